/*
 * Ranks sections by fixed numbers 1 to 9; isBefore compares these ranks, so BASIC_ATTRIBUTES comes
 * before EXTENDED_DETAILS because 4 is less than 6.
 */
package com.dorviza.webcenter.search.fields;

public enum SearchFieldExcelSection {
	BASIC_DETAILS(1), BASIC_ROLES(2), BASIC_ROMD(3), BASIC_ATTRIBUTES(4), BASIC_DURATIONS(5), EXTENDED_DETAILS(
			6), EXTENDED_ROLES(7), EXTENDED_ATTRIBUTES(8), EXTENDED_DURATIONS(9);
	private int orderOfSection;

	SearchFieldExcelSection(int orderOfSection) {
		this.orderOfSection = orderOfSection;
	}

	private int getOrderOfSection() {
		return orderOfSection;
	}

	public boolean isBefore(SearchFieldExcelSection otherSection) {
		return this.getOrderOfSection() < otherSection.getOrderOfSection();
	}

}
