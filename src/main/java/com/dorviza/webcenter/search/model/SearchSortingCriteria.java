package com.dorviza.webcenter.search.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The sorting entries of a search setup, in list order.
 */
public class SearchSortingCriteria implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<SearchSortingCriterion> sortingCriteria = new ArrayList<SearchSortingCriterion>();

	/**
	 * Returns the live list itself; changes to it change the setup.
	 */
	public List<SearchSortingCriterion> getList() {
		return sortingCriteria;
	}
}
