/*
 * Enum of three constants for query interpretation, with no other members.
 */
package com.dorviza.webcenter.search.fields;

public enum SearchQueryInterpretationModeEnum {
	DEFAULT,
	NEVER_USE_STARS,
	ALWAYS_ADD_STARS
}
