/*
 * Records where a field sits in the design panel, by row and column, together with the visibility
 * it had when placed. The visibility can never be null, because the constructor and
 * setOriginalVisibility both go through the same check. An item with HIDDEN visibility counts as
 * empty. SearchDesignPanelItems orders items by visibility, then row, then column.
 */
package com.dorviza.webcenter.search.model;

import java.io.Serializable;

public class SearchDesignPanelItem implements Serializable, Cloneable {
	
	private static final long serialVersionUID = 7291712280491181922L;
	
	private String fieldId;
	private int row;
	private int column;
	private SearchConfigurationItemVisibility originalVisibility;
	
	public SearchDesignPanelItem(String fieldId, int row, int column, SearchConfigurationItemVisibility originalVisibility) {
		this.fieldId = fieldId;
		this.setRow(row);
        this.setColumn(column);
        this.setOriginalVisibility(originalVisibility);
	}

	public String getFieldId() {
		return fieldId;
	}
	
	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public SearchConfigurationItemVisibility getOriginalVisibility() {
		return originalVisibility;
	}

	/**
	 * Throws IllegalArgumentException for null, so getOriginalVisibility, isEmpty and the sort in
	 * SearchDesignPanelItems never see null.
	 */
	public void setOriginalVisibility(SearchConfigurationItemVisibility originalVisibility) {
		if (originalVisibility == null) {
			throw new IllegalArgumentException("The design panel item visibility should not be null.");
		}
		
		this.originalVisibility = originalVisibility;
	}

	public boolean isEmpty(){
		return originalVisibility == SearchConfigurationItemVisibility.HIDDEN;
	}
	
	@Override
	public SearchDesignPanelItem clone() {
		// Object.clone copies the fields directly; they are a String, two ints and an enum
		// constant, so the copy can be changed without touching the original.
		SearchDesignPanelItem searchDesignPanelItem = null;
    	try {
    		searchDesignPanelItem = (SearchDesignPanelItem) super.clone();
        } catch (CloneNotSupportedException e) {
        	// Not expected, this class implements Cloneable.
        } 
    	return searchDesignPanelItem;
	}
}
