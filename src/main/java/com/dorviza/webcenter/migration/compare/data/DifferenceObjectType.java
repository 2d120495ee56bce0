/*
 * Kind tag reported by each difference class; collections receive theirs through the constructor.
 */
package com.dorviza.webcenter.migration.compare.data;

public enum DifferenceObjectType {
	List, Single, Object, Field
}
