package com.dorviza.webcenter.search.model;

import java.io.Serializable;

/**
 * One sorting entry of a search setup: the field to sort by, its order ("asc"/"desc") and its
 * position among the sorting entries (starting at 1).
 */
public class SearchSortingCriterion implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String fieldId;
	private final String order;
	private final int number;

	/**
	 * Neither order nor number is checked here. addSorting passes "asc" and the list size plus
	 * one.
	 */
	public SearchSortingCriterion(String fieldId, String order, int number) {
		this.fieldId = fieldId;
		this.order = order;
		this.number = number;
	}

	public String getFieldId() {
		return fieldId;
	}

	public String getOrder() {
		return order;
	}

	public int getNumber() {
		return number;
	}
}
