package com.dorviza.webcenter.pcm.report.excel.setup;

import java.io.Serializable;

/**
 * Describes one field of a Content table sheet of the Excel Report: a label and value row, or
 * the preview of the table itself.
 */
public class ExcelReportTableSheetFieldSetup implements Serializable {

	/**
	 * Kept fixed so stored setups can still be deserialized. Change it only when the serialized
	 * form changes incompatibly.
	 */
	private static final long serialVersionUID = 2291306580446093528L;

	/**
	 * Unlike the Info sheet setup, a reference property is named in referencePropertyName, not in
	 * attributeName.
	 */
	public static enum TableFieldType {
		DOC_NAME,
		DOC_ATTRIBUTE,
		PROJ_ATTRIBUTE,
		REFERENCE_PROPERTY,
		PREVIEW
	}

	/* ------------------------- MEMBERS ------------------------- */
	protected TableFieldType type;

	/**
	 * The label shown in front of the value.
	 */
	private String label;

	/**
	 * If type is DOC_ATTRIBUTE or PROJ_ATTRIBUTE this refers to the corresponding attribute.
	 */
	private String attributeName;

	/**
	 * If type is REFERENCE_PROPERTY this refers to the reference property.
	 */
	private String referencePropertyName;

	/* ------------------------- FUNCTIONS ------------------------- */

	public ExcelReportTableSheetFieldSetup() {
	}

	/**
	 * Leaves attributeName and referencePropertyName null; set the one the type needs.
	 */
	public ExcelReportTableSheetFieldSetup(TableFieldType type, String label) {
		this.type = type;
		this.label = label;
	}

	public TableFieldType getType() {
		return type;
	}

	public void setType(TableFieldType type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getReferencePropertyName() {
		return referencePropertyName;
	}

	public void setReferencePropertyName(String referencePropertyName) {
		this.referencePropertyName = referencePropertyName;
	}
}
