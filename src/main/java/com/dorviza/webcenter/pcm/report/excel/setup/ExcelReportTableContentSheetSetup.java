package com.dorviza.webcenter.pcm.report.excel.setup;

import java.util.ArrayList;
import java.util.List;

/**
 * 	Setup object defining a Content table sheet for the Excel Report.
 * 	Includes the column definitions.
 *
 */
public class ExcelReportTableContentSheetSetup extends ExcelReportSheetSetup {
	
	/* ------------------------- MEMBERS ------------------------- */
	
	/**
	 * 	UID
	 */
	private static final long serialVersionUID = -8283642819804831583L;

	/**
	 * 	The actual list of columns assigned to this sheet
	 */
	protected List<ExcelReportTableSheetFieldSetup> fields = new ArrayList<ExcelReportTableSheetFieldSetup>();

	/**
	 * 	Default width of the table columns.
	 */
	protected int tableColWidth = 0;
	
	/**
	 * 	Maximum width of the table columns.
	 */
	protected int tableColMaxWidth = 10000;
	
	
	/* ------------------------- FUNCTIONS ------------------------- */
	
	/**
	 * Defines the type of sheet report.
	 */
	public ExcelReportTableContentSheetSetup() {
		type = ExcelReportSheetSetupType.TABLE;
	}

	/**
	 * 	Gets the list of columns assigned to this Content table sheet.
	 * 	@return  list of columns
	 */
	public List<ExcelReportTableSheetFieldSetup> getFields() {
		return fields;
	}
	
	/**
	 * 	Sets the list of columns to the given list.
	 * 	Use when initializing from an outside source, i.e. from stored parameters to set up the original state of this object.
	 * 	@param fields  list of columns
	 */
	public void setFields(List<ExcelReportTableSheetFieldSetup> fields) {
		// Keeps the given list itself, so later changes by the caller show up here; a null list
		// makes addField and the attribute scans throw.
		this.fields = fields;
	}
	
	/**
	 * 	Adds a column to the end of the list of columns.
	 */
	public void addField(ExcelReportTableSheetFieldSetup fieldSetup) {
		fields.add(fieldSetup);
	}
	
	public int getTableColWidth() {
		return tableColWidth;
	}

	public void setTableColWidth(int tableColWidth) {
		this.tableColWidth = tableColWidth;
	}

	public int getTableColMaxWidth() {
		return tableColMaxWidth;
	}

	public void setTableColMaxWidth(int tableColMaxWidth) {
		this.tableColMaxWidth = tableColMaxWidth;
	}
	
	@Override
	public List<String> getAllRequiredDocAttributeNames() {
		List<String> attNames = new ArrayList<String>();
		for (ExcelReportTableSheetFieldSetup fieldSetup : fields) {
			// Doc and project attribute names go into one list, duplicates included; a field with
			// a null type throws NullPointerException.
			if ((fieldSetup.getType().equals(ExcelReportTableSheetFieldSetup.TableFieldType.DOC_ATTRIBUTE) ||
					(fieldSetup.getType().equals(ExcelReportTableSheetFieldSetup.TableFieldType.PROJ_ATTRIBUTE))) && 
					(fieldSetup.getAttributeName() != null)) {
				attNames.add(fieldSetup.getAttributeName());
			}
		}
		return attNames;
	}

	@Override
	public List<String> getAllRequiredRefDocAttributeNames() {
		List<String> docRefAttNames = new ArrayList<String>();
		for (ExcelReportTableSheetFieldSetup fieldSetup : fields) {
			// Reference properties are matched by attributeName, not by a separate reference
			// property name.
			if (fieldSetup.getType().equals(ExcelReportTableSheetFieldSetup.TableFieldType.REFERENCE_PROPERTY) &&
					fieldSetup.getAttributeName() != null) {
				docRefAttNames.add(fieldSetup.getAttributeName());
			}
		}
		return docRefAttNames;
	}
	
	@Override
	public Object clone() {
		// Copies fields, sheet name, column widths, page settings and rescale mode. Field objects
		// are shared with the source.
		ExcelReportTableContentSheetSetup newSS = new ExcelReportTableContentSheetSetup();
		newSS.fields = new ArrayList<ExcelReportTableSheetFieldSetup>(this.fields);
		newSS.sheetName = this.sheetName;
		newSS.tableColWidth = this.tableColWidth;
		newSS.tableColMaxWidth = this.tableColMaxWidth;
		newSS.pageSize = this.pageSize;
		newSS.pageOrientation = this.pageOrientation;
		newSS.rescaleMode = this.rescaleMode;
		newSS.labelColWidthPercent = this.labelColWidthPercent;
		newSS.valueColWidthPercent = this.valueColWidthPercent;
		return newSS;
	}
	
}
