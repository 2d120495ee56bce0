package com.dorviza.webcenter.pcm.report.excel.setup;

import java.io.Serializable;
import java.util.List;

/**
 * 	Setup object describing a sheet of the the Excel Report.
 *
 */
public abstract class ExcelReportSheetSetup implements Serializable {

	/* ------------------------- CONSTANTS ------------------------- */
	
	/**
	 * 	Types of sheets available in Excel Report.
	 * 	Each sheet in workbook has a setup with a type. 
	 *
	 */
	public static enum ExcelReportSheetSetupType {
		/**
		 * The concrete setups fix their type in the constructor: INFO, TEXT, TABLE, IMAGE, BARCODE
		 * or DOC.
		 */
		INFO,
		TEXT,
		TABLE,
		IMAGE,
		BARCODE,
		DOC
	}

	
	/* ------------------------- MEMBERS ------------------------- */

	/**
	 * 	UID
	 */
	private static final long serialVersionUID = 1603942590365207777L;

	/**
	 * Name of the sheet in Excel WB
	 */
	protected String sheetName;
	
	/**
	 * Type of the sheet
	 */
	protected ExcelReportSheetSetupType type;

	/**
	 * Page size for the print out area.
	 */
	protected String pageSize = "A4";
	
	/**
	 * Values: PORTRAIT / LANDSCAPE
	 */
	protected String pageOrientation = "PORTRAIT";
	
	/**
	 * 	Printing parameter that defines how to match the Excel contents to the Print out area.
	 */
	protected String rescaleMode;
	
	/**
	 * Width of the label column, in percent of the total page width.
	 */
	protected int labelColWidthPercent = 30;
	
	/**
	 * Width of the value column, in percent of the total page width.
	 */
	protected int valueColWidthPercent = 70;
	
	/**
	 * Gets the name of the sheet in Excel WB
	 */
	public String getSheetName() {
		return sheetName;
	}

	/**
	 * Sets the name of the sheet in Excel WB
	 */
	public void setSheetName(String definitionName) {
		this.sheetName = definitionName;
	}
	
	/**
	 * 	Gets the type of this sheet.
	 * 	@return  sheet type
	 */
	public ExcelReportSheetSetupType getType() {
		return type;
	}

	/**
	 * Can overwrite the type set by a subclass constructor, so getType may then disagree with the
	 * concrete class.
	 */
	public void setType(ExcelReportSheetSetupType type) {
		this.type = type;
	}
	
	/**
	 * Gets the page size.
	 */
	public String getPageSize() {
		return pageSize;
	}

	/**
	 * Sets the page size.
	 */
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	
	/**
	 * Gets the page orientation.
	 */
	public String getPageOrientation() {
		return pageOrientation;
	}

	/**
	 * Sets the page orientation.
	 */
	public void setPageOrientation(String pageOrientation) {
		this.pageOrientation = pageOrientation;
	}
	
	/**
	 * Gets the printing parameter, how to match document with the page.
	 */
	public String getRescaleMode() {
		return rescaleMode;
	}

	/**
	 * Sets the printing parameter, how to match document with the page.
	 */
	public void setRescaleMode(String rescaleMode) {
		this.rescaleMode = rescaleMode;
	}
	
	/**
	 * Get how large the label column is, in percent of the total page width.  
	 * @return The Label column width in percent
	 */
	public int getLabelColWidthPercent() {
		return labelColWidthPercent;
	}

	/**
	 * Set how large the label column is, in percent of the total page width.  
	 * @param widthPercent The Label column width in percent
	 */
	public void setLabelColWidthPercent(int widthPercent) {
		// No range check, and nothing ties this to the value percent; the defaults 30 and 70 add
		// up to 100.
		labelColWidthPercent = widthPercent;
	}
	
	/**
	 * Get how large the Value column is, in percent of the total page width.  
	 * @return The Value column width in percent
	 */
	public int getValueColWidthPercent() {
		return valueColWidthPercent;
	}

	/**
	 * Set how large the Value column is, in percent of the total page width.  
	 * @param widthPercent The Value column width in percent
	 */
	public void setValueColWidthPercent(int widthPercent) {
		valueColWidthPercent = widthPercent;
	}
	
	/**
	 * Return a complete list of document attributes that must be loaded to be able to populate the report details
	 * @return List of the required attribute names
	 */
	public abstract List<String> getAllRequiredDocAttributeNames();
	
	/**
	 * Return a complete list of document attributes stored in a referenced doc that must be loaded to be able to populate the report details
	 * @return List of the required attribute names
	 */
	public abstract List<String> getAllRequiredRefDocAttributeNames();
}
