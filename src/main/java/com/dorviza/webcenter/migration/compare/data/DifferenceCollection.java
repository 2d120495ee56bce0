/*
 * Each instance is a node in a comparison tree. It holds child difference objects, three name sets
 * (local, remote and equal), field names, failed lookups, a severity level and remote-version
 * support data. Each collection field starts as null and is created on first add. Until then its
 * getter returns an empty immutable collection, so callers can iterate without null checks but
 * must not add through a getter's result. The has-methods check for null and emptiness, and addAll
 * merges another collection's entries into this one.
 */
package com.dorviza.webcenter.migration.compare.data;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class DifferenceCollection extends DifferencesObject {

	private final DifferenceObjectType type;
	private EntityType entityType;
	@SerializedName("lang_key")
	private String key;
	private List<DifferencesObject> differences;
	/**
	 * addLocal, addRemote and addEqual back these with TreeSets, so names added that way stay
	 * sorted and a repeated name is ignored. The setters store whatever set is passed.
	 */
	private Set<String> local;
	private Set<String> remote;
	private Set<String> equal;
	private List<String> fields;
	private List<FailedLookup> failedLookups;
	private DifferenceLevel level;
	/**
	 * Boxed, so the getter returns null until the setter is called and callers see three states
	 * rather than two.
	 */
	private Boolean isSupportedInRemoteVersion;
	private Set<String> unsupportedRemoteSubitems;

	public DifferenceCollection(DifferenceObjectType type) {
		this.type = type;
	}

	public DifferenceObjectType getType() {
		return type;
	}

	public List<FailedLookup> getFailedLookups() {
		if (failedLookups == null) {
			return Collections.emptyList();
		}
		return failedLookups;
	}

	public void addFailedLookup(FailedLookup failure) {
		if (failedLookups == null) {
			failedLookups = new ArrayList<>();
		}
		failedLookups.add(failure);
	}

	public void setFailedLookups(List<FailedLookup> failedLookups) {
		// A null or empty list is stored as null, so the field is non-null only while it holds at
		// least one failure.
		this.failedLookups = failedLookups != null && !failedLookups.isEmpty() ? failedLookups : null;
	}

	public List<String> getFields() {
		if (fields == null) {
			return Collections.emptyList();
		}
		return fields;
	}

	public void setFields(List<String> fields) {
		this.fields = fields;
	}

	/**
	 * Appends in array order and keeps duplicates; a null array throws NullPointerException at
	 * fields.length.
	 */
	public void addFields(String[] fields) {
		if (this.fields == null) {
			this.fields = new ArrayList<>();
		}
		for (int i = 0; i < fields.length; i++) {
			this.fields.add(fields[i]);
		}
	}

	public void addFields(Collection<String> fields) {
		if (this.fields == null) {
			this.fields = new ArrayList<>();
		}
		this.fields.addAll(fields);
	}

	public void addField(String field) {
		if (fields == null) {
			fields = new ArrayList<>();
		}
		fields.add(field);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setEntityType(EntityType entityType) {
		this.entityType = entityType;
	}

	public EntityType getEntityType() {
		return entityType;
	}

	public void setSupportedInRemoteVersion(boolean isSupportedInRemoteVersion) {
		this.isSupportedInRemoteVersion = isSupportedInRemoteVersion;
	}

	public Boolean isSupportedInRemoteVersion() {
		return isSupportedInRemoteVersion;
	}

	public void setUnsupportedRemoteSubitems(Set<String> unsupportedRemoteSubitems) {
		this.unsupportedRemoteSubitems = unsupportedRemoteSubitems;
	}

	public Set<String> getUnsupportedRemoteSubitems() {
		return unsupportedRemoteSubitems;
	}

	@Override
	public boolean hasNonEqualResults() {
		// True when any local or remote name exists, or when any child reports non-equal; equal
		// names alone never make it true. Any child that keeps the base rule returns true, so a
		// single PrimitiveDifference child is enough.
		return hasLocalResults() || hasRemoteResults()
				|| (differences != null && differences.stream().anyMatch(DifferencesObject::hasNonEqualResults));
	}

	public boolean hasDifferences() {
		return differences != null && !differences.isEmpty();
	}

	public boolean hasEqualResults() {
		return equal != null && !equal.isEmpty();
	}

	public boolean hasLocalResults() {
		return local != null && !local.isEmpty();
	}

	public boolean hasRemoteResults() {
		return remote != null && !remote.isEmpty();
	}

	/**
	 * Unlike hasNonEqualResults, this counts equal names and does not look inside children. A
	 * collection with only equal = {"a"} has values but no non-equal results.
	 */
	public boolean hasValues() {
		if (hasDifferences()) {
			return true;
		}
		if (hasLocalResults()) {
			return true;
		}
		if (hasRemoteResults()) {
			return true;
		}
		if (hasEqualResults()) {
			return true;
		}
		return false;
	}

	public List<DifferencesObject> getDifferences() {
		if (differences == null) {
			return Collections.emptyList();
		}
		return differences;
	}

	public void setDifferences(List<DifferencesObject> differences) {
		this.differences = differences;
	}

	public void addDifference(DifferencesObject difference) {
		if (differences == null) {
			differences = new ArrayList<>();
		}
		differences.add(difference);
	}

	public void addDifferences(List<DifferencesObject> differences) {
		if (this.differences == null) {
			this.differences = new ArrayList<>();
		}
		this.differences.addAll(differences);
	}

	public Set<String> getLocal() {
		if (local == null) {
			return Collections.emptySet();
		}
		return local;
	}

	public Set<String> getRemote() {
		if (remote == null) {
			return Collections.emptySet();
		}
		return remote;
	}

	public void setLocal(Set<String> local) {
		this.local = local;
	}

	public void setRemote(Set<String> remote) {
		this.remote = remote;
	}

	public void setEqual(Set<String> equal) {
		this.equal = equal;
	}

	public void addLocal(String field) {
		if (local == null) {
			local = new TreeSet<>();
		}
		local.add(field);
	}

	public void addRemote(String field) {
		if (remote == null) {
			remote = new TreeSet<>();
		}
		remote.add(field);
	}

	public Set<String> getEqual() {
		if (equal == null) {
			return Collections.emptySet();
		}
		return equal;
	}

	/**
	 * Children are appended and not matched by name, so merging the same collection twice
	 * duplicates its differences. Names go through the TreeSet adders and are deduplicated.
	 */
	public void addAll(DifferenceCollection other, boolean includeMissing) {
		for (DifferencesObject diff : other.getDifferences()) {
			addDifference(diff);
		}
		for (String s : other.getEqual()) {
			addEqual(s);
		}
		if (includeMissing) {
			for (String s : other.getRemote()) {
				addRemote(s);
			}
			for (String s : other.getLocal()) {
				addLocal(s);
			}
		}
	}

	public void addEqual(String field) {
		if (equal == null) {
			equal = new TreeSet<>();
		}
		equal.add(field);
	}

	/**
	 * A stored null reads as DEFAULT, so callers cannot tell unset from DEFAULT.
	 */
	public DifferenceLevel getLevel() {
		if (level == null) {
			return DifferenceLevel.DEFAULT;
		}
		return level;
	}

	public void setLevel(DifferenceLevel level) {
		this.level = level;
	}

}
