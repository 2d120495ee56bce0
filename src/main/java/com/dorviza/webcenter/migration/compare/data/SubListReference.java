/*
 * Wraps one DifferenceCollection and decides how it is reported. It can go to the context's
 * top-level result, grouped by entity type, or into a parent's result list, either whole or as a
 * trimmed copy. Two chainable flags, both true by default, decide whether the copy keeps object
 * children as name-only nodes or turns them into equal names, and whether entity-typed collections
 * go into the parent at all.
 */
package com.dorviza.webcenter.migration.compare.data;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SubListReference {

	private DifferenceCollection collection;
	private boolean deepCompare = true;
	private boolean addLocalResults = true;

	public SubListReference(DifferenceCollection collection) {
		this.collection = collection;
	}

	public SubListReference deepCompare(boolean state) {
		this.deepCompare = state;
		return this;
	}

	public SubListReference addLocalResults(boolean state) {
		this.addLocalResults = state;
		return this;
	}

	public DifferenceCollection getCollection() {
		return collection;
	}

	public void addTopLevelDifferences(ComparisonContext context) {
		// Only entity-typed collections with children or equal names are added. Local and remote
		// names are left out because includeMissing is passed as false.
		if (collection.getEntityType() != null && (collection.hasDifferences() || collection.hasEqualResults())) {
			context.getDifferences().add(collection.getEntityType(), collection, false);
		}
	}

	public void addLocalDifferences(ComparisonContext context, List<DifferencesObject> result) {
		if (!collection.hasValues()) {
			return;
		}

		// A collection without an entity type goes into the parent list whole, and both flags are
		// ignored.
		if (collection.getEntityType() == null) {
			result.add(collection);
			return;
		}

		if (!addLocalResults) {
			return;
		}

		DifferenceCollection shallowClone = new DifferenceCollection(collection.getType());
		// DEFAULT is stored as null, so the copy's level field stays unset, and its getter still
		// reads DEFAULT.
		shallowClone.setLevel(collection.getLevel() == DifferenceLevel.DEFAULT ? null : collection.getLevel());
		shallowClone.setEntityType(collection.getEntityType());
		shallowClone.setKey(collection.getKey());
		// The copy holds the same set instances the original's getters return, rather than new
		// sets.
		shallowClone.setEqual(collection.getEqual());
		shallowClone.setLocal(collection.getLocal());
		shallowClone.setRemote(collection.getRemote());

		// keep only the object entries, reduced to their names
		Stream<ObjectDifference> objectDifferences = collection.getDifferences().stream()
				.filter(ObjectDifference.class::isInstance).map(ObjectDifference.class::cast);
		// Without deep compare, each object child's name becomes an equal name. With it, children
		// become name-only nodes, and their own children and any non-object entries are dropped.
		// For example, children [object "a" with two fields, one primitive] give a single node "a"
		// with no children.
		if (!deepCompare) {
			objectDifferences.forEach(diff -> shallowClone.addEqual(diff.getName()));
		} else {
			shallowClone.setDifferences(objectDifferences.map(d -> new ObjectDifference(d.getName()))
					.collect(Collectors.toList()));
		}

		result.add(shallowClone);
	}

}
