/*
 * Pairs one Condition with one Formatting. Both references are fixed at construction and stored as
 * given, without copies, and the getters return those same objects.
 */
package com.dorviza.webcenter.search.model;

import com.dorviza.webcenter.search.model.conditionalformatting.Condition;
import com.dorviza.webcenter.search.model.conditionalformatting.Formatting;

import java.io.Serializable;

public class SearchConditionalFormattingRule implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private final Condition condition;
	private final Formatting formatting;
	
	public SearchConditionalFormattingRule(Condition condition, Formatting formatting) {
		this.condition = condition;
		this.formatting = formatting;
	}

	public Condition getCondition() {
		return condition;
	}

	public Formatting getFormatting() {
		return formatting;
	}
	
	

}
