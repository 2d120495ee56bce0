/*
 * Enum of two searcher kinds, with no fields or methods.
 */
package com.dorviza.webcenter.search.fields;

public enum SearcherTypeEnum {
	INDEXSEARCHER,
	DATABASEGENERIC
}
