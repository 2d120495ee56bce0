package com.dorviza.webcenter.pcm.report.excel.setup;

import java.util.ArrayList;
import java.util.List;

/**
 * 	Setup object defining an Info sheet for the Excel Report.
 * 	Includes the field definitions.
 *
 */
public class ExcelReportInfoSheetSetup extends ExcelReportSheetSetup {
	/* ------------------------- MEMBERS ------------------------- */
	
	/**
	 * 	UID
	 */
	private static final long serialVersionUID = 7887723907851611095L;
	
	/**
	 * 	The actual list of fields assigned to this sheet
	 */
	protected List<ExcelReportInfoSheetFieldSetup> fields = new ArrayList<ExcelReportInfoSheetFieldSetup>();

	/**
	 * A width of 0 is the default; the max widths default to 10000.
	 */
	protected int labelColWidth  = 0; 
	
	protected int labelColMaxWidth = 10000;
	
	protected int valueColWidth = 0;
	
	protected int valueColMaxWidth = 10000;
	
	
	/* ------------------------- FUNCTIONS ------------------------- */
	
	/**
	 * Defines the type of sheet report.
	 */
	public ExcelReportInfoSheetSetup() {
		type = ExcelReportSheetSetupType.INFO;
	}

	/**
	 * 	Gets the list of fields assigned to this Info sheet.
	 * 	@return  list of fields
	 */
	public List<ExcelReportInfoSheetFieldSetup> getFields() {
		return fields;
	}

	/**
	 * 	Sets the field list to the given list.
	 * 	Use when initializing from an outside source, i.e. from stored parameters to set up the original state of this object.
	 * 	@param fields  list of fields
	 */
	public void setFields(List<ExcelReportInfoSheetFieldSetup> fields) {
		this.fields = fields;
	}
	
	/**
	 * 	Adds a field to the end of the list of fields.
	 */
	public void addField(ExcelReportInfoSheetFieldSetup field) {
		fields.add(field);
	}
	
	public int getLabelColWidth() {
		return labelColWidth;
	}

	public void setLabelColWidth(int labelColWidth) {
		this.labelColWidth = labelColWidth;
	}
	
	public int getLabelColMaxWidth() {
		return labelColMaxWidth;
	}

	public void setLabelColMaxWidth(int labelColMaxWidth) {
		this.labelColMaxWidth = labelColMaxWidth;
	}

	public int getValueColWidth() {
		return valueColWidth;
	}

	public void setValueColWidth(int valueColWidth) {
		this.valueColWidth = valueColWidth;
	}

	public int getValueColMaxWidth() {
		return valueColMaxWidth;
	}

	public void setValueColMaxWidth(int valueColMaxWidth) {
		this.valueColMaxWidth = valueColMaxWidth;
	}

	@Override
	public List<String> getAllRequiredDocAttributeNames() {
		List<String> attNames = new ArrayList<String>();
		for (ExcelReportInfoSheetFieldSetup fieldSetup : fields) {
			// Doc and project attributes share one list; a duplicate attribute name is added once
			// per field. A field with a null type throws NullPointerException here.
			if ((fieldSetup.getType().equals(ExcelReportInfoSheetFieldSetup.InfoFieldType.DOC_ATTRIBUTE) ||
					(fieldSetup.getType().equals(ExcelReportInfoSheetFieldSetup.InfoFieldType.PROJ_ATTRIBUTE))) && 
					(fieldSetup.getAttributeName() != null)) {
				attNames.add(fieldSetup.getAttributeName());
			}
		}
		return attNames;
	}

	@Override
	public List<String> getAllRequiredRefDocAttributeNames() {
		List<String> docRefAttNames = new ArrayList<String>();
		for (ExcelReportInfoSheetFieldSetup fieldSetup : fields) {
			// Reference properties are matched on attributeName, not on a reference property name.
			if (fieldSetup.getType().equals(ExcelReportInfoSheetFieldSetup.InfoFieldType.REFERENCE_PROPERTY) &&
					fieldSetup.getAttributeName() != null) {
				docRefAttNames.add(fieldSetup.getAttributeName());
			}
		}
		return docRefAttNames;
	}
	
	@Override
	public Object clone() {
		// Copies fields, sheet name, the column widths, page settings and rescale mode. The field
		// objects are shared with the original.
		ExcelReportInfoSheetSetup newSS = new ExcelReportInfoSheetSetup();
		newSS.fields = new ArrayList<ExcelReportInfoSheetFieldSetup>(this.fields);
		newSS.sheetName = this.sheetName;
		newSS.labelColWidth = this.labelColWidth;
		newSS.labelColMaxWidth = this.labelColMaxWidth;
		newSS.valueColWidth = this.valueColWidth;
		newSS.valueColMaxWidth = this.valueColMaxWidth;
		newSS.pageSize = this.pageSize;
		newSS.pageOrientation = this.pageOrientation;
		newSS.rescaleMode = this.rescaleMode;
		newSS.labelColWidthPercent = this.labelColWidthPercent;
		newSS.valueColWidthPercent = this.valueColWidthPercent;
		return newSS;
	}
	
}
