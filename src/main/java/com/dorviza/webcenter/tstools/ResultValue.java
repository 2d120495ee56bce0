package com.dorviza.webcenter.tstools;

/**
 * Possible results for tools tests
 *
 */
public enum ResultValue {
	/** The test was successful and everything is OK */
	OK,

	/** There's something wrong. */
	BAD,

	/** The test failed */
	FAILED,

	/** The test was skipped */
	SKIPPED
}
