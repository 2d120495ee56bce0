package com.dorviza.webcenter.search.fields;

import com.dorviza.webcenter.src.search.SortingCriteria;
import com.dorviza.webcenter.src.search.SortingCriteria.SortingType;

/**
 * Values for the data type of a search field. The possible search values and
 * actions to be shown to the user depend on the search field data type.
 */
public enum SearchFieldDataType {

	
	/**
	 * The arguments are the search engine sort type, the script-side type name and the result
	 * column CSS class. An empty class means the column gets no extra styling.
	 */
	FLOAT(SortingType.DOUBLE, "float", "td-number"),
	INT(SortingType.LONG, "int", "td-number"), 
	DATE(SortingType.LONG, "date", "td-date"), 
	TEXT(SortingType.STRING, "string", ""), 
	STATUS(SortingType.STRING, "string", "td-centered"),
	/**
	 * Sorted as a long although the script side treats the value as a string.
	 */
	LETTERNUMBER(SortingCriteria.SortingType.LONG, "string", ""), 
	DURATION(SortingType.DOUBLE, "duration", "td-number"),
	/**
	 * NONE has no sort type, so getSearchEngineSortType returns null for it and callers must
	 * handle that.
	 */
	NONE(null,"","")
	
	;

	private SortingType searchenginesorttype;
	private String jsName;
	private String columnClass;
	

	SearchFieldDataType(SortingType searchenginesorttype, String jsName, String columnClass) {
		this.searchenginesorttype = searchenginesorttype;
		this.jsName = jsName;
		this.columnClass=columnClass;
	}

	/**
	 * Returns null only for NONE.
	 */
	public SortingType getSearchEngineSortType() {
		return this.searchenginesorttype;
	}

	public String getJsName() {
		return this.jsName;
	}

	/**
	 * Get the column type that is used in the result table of the search page.
	 * 
	 * @return the CSS class of the result table column
	 */
	public String getColumnClass() {
		return columnClass;
	}

}
