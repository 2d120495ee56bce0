package com.dorviza.webcenter.pcm.report.excel.setup;

import java.util.ArrayList;

/**
 * 	Setup object defining a barcode sheet for the Excel Report.
 * 	Includes column definitions
 * 	Extends super class attributes
 *
 */
public class ExcelReportBarcodeSheetSetup extends ExcelReportTabularSheetSetup {

	/* ------------------------- MEMBERS ------------------------- */

	/**
	 * Version ID
	 */
	private static final long serialVersionUID = 5070466579977208663L;

	/* ------------------------- FUNCTIONS ------------------------- */

	/**
	 * Defines the type of sheet report.
	 */
	public ExcelReportBarcodeSheetSetup() {
		type = ExcelReportSheetSetupType.BARCODE;
	}

	@Override
	public Object clone() {
		ExcelReportBarcodeSheetSetup newSS = new ExcelReportBarcodeSheetSetup();
		// Copies the column list but shares the column objects with the original. Page settings,
		// rescale mode and width percents are copied too.
		newSS.columns = new ArrayList<ExcelReportTabularSheetColumnSetup>(this.columns);
		newSS.sheetName = this.sheetName;
		newSS.showAllDocRefs = this.showAllDocRefs;
		// A null showDocRefNames makes this copy throw NullPointerException.
		newSS.showDocRefNames = new ArrayList<String>(this.showDocRefNames);
		newSS.pageSize = this.pageSize;
		newSS.pageOrientation = this.pageOrientation;
		newSS.rescaleMode = this.rescaleMode;
		newSS.labelColWidthPercent = this.labelColWidthPercent;
		newSS.valueColWidthPercent = this.valueColWidthPercent;
		return newSS;
	}


}
