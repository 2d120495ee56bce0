/*
 * Enum of three constants, DOCS, NAME and ID, with no other members.
 */
package com.dorviza.webcenter.search.fields;

public enum SearchPublicFieldIdReverseLookupTypeEnum {
		DOCS,
		NAME,
		ID,
}
