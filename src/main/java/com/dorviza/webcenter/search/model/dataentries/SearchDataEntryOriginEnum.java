package com.dorviza.webcenter.search.model.dataentries;

/**
 * Chooses the ValueData layout: STORAGE uses one key, the other origins split plain and smartname
 * keys.
 */
public enum SearchDataEntryOriginEnum {
	/**
	 * To exchange a search criterion with the frontend.
	 */
	FRONTEND,
	/**
	 * To persist an object to storage, where the object should be written in a persistable format.
	 */
	STORAGE,
	/**
	 * For comparison of search criteria.
	 */
	COMPARISON
}
