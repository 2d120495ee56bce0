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
		// width percents are not copied and fall back to defaults.
		ExcelReportImageSheetSetup newSS = new ExcelReportImageSheetSetup();
		newSS.columns = new ArrayList<ExcelReportTabularSheetColumnSetup>(this.columns);
		newSS.sheetName = this.sheetName;
		newSS.showAllDocRefs = this.showAllDocRefs;
		newSS.showDocRefNames = new ArrayList<String>(this.showDocRefNames);
		return newSS;
	}
	
	
}
