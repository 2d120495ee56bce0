/*
 * Base of every difference node; by default a node counts as non-equal.
 */
package com.dorviza.webcenter.migration.compare.data;

import com.dorviza.webcenter.gson.GSONObject;

public abstract class DifferencesObject extends GSONObject {
	
	public boolean hasNonEqualResults() {
		return true;
	}

}
