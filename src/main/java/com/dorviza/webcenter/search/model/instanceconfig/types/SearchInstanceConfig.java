/*
 * Base of the search instance configuration types: each concrete type passes its field id to
 * SearchDataEntry and dispatches to its own visitor method.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.dataentries.SearchDataEntry;

public abstract class SearchInstanceConfig extends SearchDataEntry {
	private static final long serialVersionUID = 5628335073439528663L;

	// for creation inside the DataEntryGenerator
	public SearchInstanceConfig(String fieldId) {
		super(fieldId);
	}

	public abstract <R, D> R visit(SearchInstanceConfigVisitor<R, D> visitor, D data);

}
