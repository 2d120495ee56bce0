/*
 * A leaf difference that pairs a local value and a remote value of the same type under a key, with
 * an optional unit type for each side and a severity level. It keeps the base rule, so it always
 * counts as non-equal.
 */
package com.dorviza.webcenter.migration.compare.data;

import com.dorviza.webcenter.enums.AttributeUnits;
import com.google.gson.annotations.SerializedName;

public class PrimitiveDifference<U> extends DifferencesObject {

	private final DifferenceObjectType type = DifferenceObjectType.Field;
	@SerializedName("lang_key")
	private String key;
	private AttributeUnits localDataType;
	private AttributeUnits remoteDataType;
	private DifferenceLevel level;
	private U local;
	private U remote;

	public PrimitiveDifference(String key, U local, U remote) {
		this.key = key;
		this.local = local;
		this.remote = remote;
	}

	/**
	 * With the three-argument constructor, both unit types stay null.
	 */
	public PrimitiveDifference(String key, U local, U remote, AttributeUnits localDataType, AttributeUnits remoteDataType) {
		this.key = key;
		this.local = local;
		this.remote = remote;
		this.localDataType = localDataType;
		this.remoteDataType = remoteDataType;
	}

	public DifferenceObjectType getType() {
		return type;
	}

	public String getKey() {
		return key;
	}

	public U getLocal() {
		return local;
	}

	public U getRemote() {
		return remote;
	}

	/**
	 * Sets the level in place and returns the same instance, so it can be chained after the
	 * constructor; passing null brings back the DEFAULT reading.
	 */
	public PrimitiveDifference<U> withLevel(DifferenceLevel level) {
		this.level = level;
		return this;
	}

	public DifferenceLevel getLevel() {
		if (level == null) {
			return DifferenceLevel.DEFAULT;
		}
		return level;
	}

	public AttributeUnits getLocalUnitType() {
		return localDataType;
	}

	public AttributeUnits getRemoteUnitType() {
		return remoteDataType;
	}
}
