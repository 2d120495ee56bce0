package com.dorviza.webcenter.search.model;

import java.io.Serializable;

public class SearchLabelItem implements Serializable, Cloneable {

	private static final long serialVersionUID = 7291712280491181922L;

	private String fieldId;
	private String label;
	private String translatedlabel;
	
	/**
	 * Constructor.
	 * @param fieldId Id of the field
	 * @param label customized label of the field
	 */
	public SearchLabelItem(String fieldId, String label) {
		this.fieldId = fieldId;
		// Goes through the setter so an empty label is stored as null, the same as through
		// setLabel.
		setLabel(label); // normalize value
	}
	
	/**
	 * @return Id of the field
	 */
	public String getFieldId() {
		return fieldId;
	}

	/**
	 * @param fieldId Id of the field
	 */
	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	/**
	 * @return customized label of the field
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label customized label of the field; an empty label is stored as null
	 */
	public void setLabel(String label) {
		if( label!=null && label.length()==0 ) {
			label = null;
		}
		this.label = label;
	}

	/**
	 * @return translated label of the field
	 */
	public String getTranslatedLabel() {
		return translatedlabel;
	}

	/**
	 * @param translatedlabel translated label of the field
	 */
	public void setTranslatedLabel(String translatedlabel) {
		this.translatedlabel = translatedlabel;
	}

	/**
	 * @return true when no customized label is set. 
	 */
	public boolean isEmpty() {
		// Because empty strings become null in setLabel, this also treats "" as empty.
		return getLabel()==null;
	}

	/**
	 * Returns a shallow copy of this object.
	 */
	@Override
	public SearchLabelItem clone() {
		// Shallow copy: the strings are shared, which is fine because String is immutable.
		SearchLabelItem searchLabelItem = null;
		try {
			// Cannot fail because the class implements Cloneable, so null is never returned in
			// practice.
			searchLabelItem = (SearchLabelItem) super.clone();
		} catch (CloneNotSupportedException e) {
			// should not happen
		}
		return searchLabelItem;
	}

}
