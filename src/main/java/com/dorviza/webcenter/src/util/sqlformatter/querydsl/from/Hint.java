/*
 * Sealed hint type. Its only permitted variant is IndexHint, which holds an index name and is
 * built by index().
 */
package com.dorviza.webcenter.src.util.sqlformatter.querydsl.from;

public sealed interface Hint permits Hint.IndexHint{
	public static IndexHint index(String indexName){
		return new IndexHint(indexName);
	}

	record IndexHint(String name) implements Hint {

	}
}
