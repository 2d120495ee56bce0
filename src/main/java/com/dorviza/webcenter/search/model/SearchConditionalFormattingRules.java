/*
 * Holds an ordered list of conditional formatting rules and a map of custom styles keyed by
 * string. Both collections are final and returned directly, so callers add, remove and look up
 * entries on them in place. The HashMap does not keep insertion order.
 */
package com.dorviza.webcenter.search.model;

import com.dorviza.webcenter.search.model.conditionalformatting.CustomStyle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchConditionalFormattingRules implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private final List<SearchConditionalFormattingRule> rules = new ArrayList<SearchConditionalFormattingRule>();
	private final Map<String, CustomStyle> styles = new HashMap<String, CustomStyle>();

	public List<SearchConditionalFormattingRule> getRules() {
		return rules;
	}

	public Map<String, CustomStyle> getStyles() {
		return styles;
	}

}
