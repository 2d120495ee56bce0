package com.dorviza.webcenter.pcm.report.excel.setup;

import java.util.ArrayList;

/**
 * 	Setup object defining an image sheet for the Excel Report.
 * 	Includes column definitions
 * 	Extends super class attributes
 *
 */
public class ExcelReportImageSheetSetup extends ExcelReportTabularSheetSetup {

	/* ------------------------- MEMBERS ------------------------- */

	/**
	 * Version ID
	 */
	private static final long serialVersionUID = 3089884028462751731L;

	/* ------------------------- FUNCTIONS ------------------------- */

	/**
	 * Defines the type of sheet report.
	 */
	public ExcelReportImageSheetSetup() {
		type = ExcelReportSheetSetupType.IMAGE;
	}

	@Override
	public Object clone() {
		// Copies the column list but shares the column objects. Page settings, rescale mode and
		// width percents are copied too.
		ExcelReportImageSheetSetup newSS = new ExcelReportImageSheetSetup();
		newSS.columns = new ArrayList<ExcelReportTabularSheetColumnSetup>(this.columns);
		newSS.sheetName = this.sheetName;
		newSS.showAllDocRefs = this.showAllDocRefs;
		newSS.showDocRefNames = new ArrayList<String>(this.showDocRefNames);
		newSS.pageSize = this.pageSize;
		newSS.pageOrientation = this.pageOrientation;
		newSS.rescaleMode = this.rescaleMode;
		newSS.labelColWidthPercent = this.labelColWidthPercent;
		newSS.valueColWidthPercent = this.valueColWidthPercent;
		return newSS;
	}
	
	
}
