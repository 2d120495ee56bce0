/*
 * Self-bounded so isSameLocation compares a location only with one of its own type.
 */
package com.dorviza.webcenter.filestore;

interface IMigratableLocation<T extends IMigratableLocation<T>>
{
	boolean isSameLocation(T other);

	void deleteData();
}
