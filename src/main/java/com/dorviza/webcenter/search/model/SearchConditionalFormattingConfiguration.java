/*
 * Groups two independent rule sets for conditional formatting, one for whole rows and one for
 * single cells. Both are created with the object and never replaced, so callers edit them in place
 * through the getters.
 */
package com.dorviza.webcenter.search.model;

import java.io.Serializable;

public class SearchConditionalFormattingConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private final SearchConditionalFormattingRules rowRules = new SearchConditionalFormattingRules();
	private final SearchConditionalFormattingRules cellRules = new SearchConditionalFormattingRules();

	public SearchConditionalFormattingRules getRowRules() {
		return rowRules;
	}

	public SearchConditionalFormattingRules getCellRules() {
		return cellRules;
	}
	
	

}
