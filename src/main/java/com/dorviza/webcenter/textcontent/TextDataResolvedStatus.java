/*
 * Lists the three resolved states of a smart name, each carrying the hyphenated text that toString
 * returns and TextDataAdapter stores in the status element.
 */
package com.dorviza.webcenter.textcontent;

/**
 * Enum to hold the resolved status of a smart name.
 *
 *
 */
public enum TextDataResolvedStatus {

	NOT_RESOLVED("not-resolved"), RESOLVED("resolved"), FAILED_RESOLVE("failed-resolve");

	private String status;

	private TextDataResolvedStatus(String status) {
		this.status = status;
	}

	public String toString() {
		return status;
	}

	/**
	 * Matching is exact and case-sensitive, so "RESOLVED", null or "" all fall back to
	 * NOT_RESOLVED.
	 */
	public static TextDataResolvedStatus toEnum(String status) {
		for (TextDataResolvedStatus statusEnum : TextDataResolvedStatus.values()) {
			if (statusEnum.toString().equals(status)) {
				return statusEnum;
			}
		}
		return NOT_RESOLVED;
	}

}
