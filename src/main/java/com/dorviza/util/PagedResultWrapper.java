package com.dorviza.util;

import java.io.Serializable;
import java.util.List;

/**
 * A class to wrap paged query results such that the total amount of the expected result can also be provided.
 */
public class PagedResultWrapper<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<T> results;
	private final int totalAmount;

	public PagedResultWrapper(int totalAmount, List<T> results) {
		this.results = results;
		this.totalAmount = totalAmount;
	}

	public List<T> getResults() {
		return results;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	/**
	 * True when the page holds fewer items than the reported total; a null results list throws.
	 */
	public boolean isClipped() {
		return totalAmount > results.size();
	}
}
