/*
 * Holds one table column's settings: a field id, editable and required flags, a sequence for
 * ordering, a pin value and a visibility mode. A sequence of -1 marks a column with no position,
 * and SearchDisplayColumns sorts such columns last. A column counts as empty when it is HIDDEN and
 * not editable, and removeAllAvailableColumns drops such columns.
 */
package com.dorviza.webcenter.search.model;

import java.io.Serializable;

/**
 * This column is a single field as it is configured for the display in the table in the Search instance
 *
 */
public class SearchDisplayColumn implements Serializable, Cloneable {

	private static final long serialVersionUID = 8563997074033276968L;

	private String fieldId;
	private boolean editable;
	private boolean required;
	private int sequence;
	private String pinned;
	/**
	 * HIDDEN is the starting value that setVisibilityMode compares against while the object is
	 * being constructed.
	 */
	private SearchConfigurationItemVisibility visibilityMode = SearchConfigurationItemVisibility.HIDDEN;
	
	/**
	 * This constructor leaves required false.
	 */
	public SearchDisplayColumn(String fieldId, SearchConfigurationItemVisibility visibility, int sequence, boolean editable) {
		this.fieldId = fieldId;
		this.sequence = sequence;
		// pinned starts as an empty string rather than null.
		pinned = "";
		this.editable = editable;
		setVisibilityMode(visibility);
	}

	public SearchDisplayColumn(String fieldId, SearchConfigurationItemVisibility visibility, int sequence, boolean editable, boolean required) {
		this.fieldId = fieldId;
		this.sequence = sequence;
		pinned = "";
		this.editable = editable;
		this.required = required;
		setVisibilityMode(visibility);
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
    	this.fieldId = fieldId;
    }
	
	public boolean isEditable() {
		return editable;
	}
	
	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isRequired() {
		return required;
	}
	
	public void setEditable(boolean editable) {
		this.editable = editable;
	}


	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getPinned() {
		return pinned;
	}

	public void setPinned(String pinned) {
		this.pinned = pinned;
	}

	public SearchConfigurationItemVisibility getVisibilityMode() {
		return visibilityMode;
	}

	/**
	 * Assigns only when the new mode differs, so afterwards the field always equals the argument.
	 */
	public void setVisibilityMode(SearchConfigurationItemVisibility visibilityMode) {
		if (!this.visibilityMode.equals(visibilityMode)) {
			this.visibilityMode = visibilityMode;
		}
	}
	
	/**
	 * The editable flag keeps a hidden column from counting as empty: a column that is HIDDEN but
	 * editable is not empty.
	 */
	public boolean isEmpty(){
		return visibilityMode == SearchConfigurationItemVisibility.HIDDEN && !editable;
	}

    @Override
    public SearchDisplayColumn clone() {
        // Object.clone copies every field; they are Strings, booleans, an int and an enum
        // constant, so the copy shares nothing that can change.
        SearchDisplayColumn searchDisplayColumn = null;
        try {
            searchDisplayColumn = (SearchDisplayColumn) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not expected, this class implements Cloneable.
        }
        return searchDisplayColumn;
    }
}
