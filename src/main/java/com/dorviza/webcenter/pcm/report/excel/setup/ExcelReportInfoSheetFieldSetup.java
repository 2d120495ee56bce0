package com.dorviza.webcenter.pcm.report.excel.setup;

import java.io.Serializable;

/**
 * Describes one field (a label and value row) of the Info sheet of the Excel Report.
 */
public class ExcelReportInfoSheetFieldSetup implements Serializable {

	/**
	 * Kept fixed so stored setups can still be deserialized. Change it only when the serialized
	 * form changes incompatibly.
	 */
	private static final long serialVersionUID = -3180794311740745911L;

	/**
	 * Only DOC_ATTRIBUTE, PROJ_ATTRIBUTE and REFERENCE_PROPERTY read attributeName.
	 */
	public static enum InfoFieldType {
		DOC_NAME,
		DOC_VERSION,
		PROJ_NAME,
		PROJ_DESCRIPTION,
		DOC_ATTRIBUTE,
		PROJ_ATTRIBUTE,
		REFERENCE_PROPERTY
	}

	/* ------------------------- MEMBERS ------------------------- */
	protected InfoFieldType type;

	/**
	 * The label shown in front of the value.
	 */
	private String label;

	/**
	 * If type is DOC_ATTRIBUTE, PROJ_ATTRIBUTE or REFERENCE_PROPERTY this names the attribute or
	 * reference property.
	 */
	private String attributeName;

	/* ------------------------- FUNCTIONS ------------------------- */

	public ExcelReportInfoSheetFieldSetup() {
	}

	/**
	 * Leaves attributeName null; set it separately for the attribute and reference property types.
	 */
	public ExcelReportInfoSheetFieldSetup(InfoFieldType type, String label) {
		this.type = type;
		this.label = label;
	}

	public InfoFieldType getType() {
		return type;
	}

	public void setType(InfoFieldType type) {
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
}
