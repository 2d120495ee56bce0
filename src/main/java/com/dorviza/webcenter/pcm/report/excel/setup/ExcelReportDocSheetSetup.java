package com.dorviza.webcenter.pcm.report.excel.setup;

import java.util.ArrayList;

/**
 * Defines a document table sheet for the Excel Report.
 *
 */
public class ExcelReportDocSheetSetup extends ExcelReportTabularSheetSetup {

	/* ------------------------- MEMBERS ------------------------- */
	
	/**
	 * 	UID
	 */
	private static final long serialVersionUID = 8328746436464154737L;

	/**
	 * Defaults to true, so a new doc sheet shows only other documents until it is switched off.
	 */
	private boolean showOtherDocsOnly = true;

	/* ------------------------- FUNCTIONS ------------------------- */
	
	/**
	 * Defines the type of sheet report.
	 */
	public ExcelReportDocSheetSetup() {
		type = ExcelReportSheetSetupType.DOC;
	}
	
	public boolean isShowOtherDocsOnly() {
		return showOtherDocsOnly;
	}

	public void setShowOtherDocsOnly(boolean showOtherDocsOnly) {
		this.showOtherDocsOnly = showOtherDocsOnly;
	}
	
	
	@Override
	public Object clone() {
		// Copies the column list but shares the column objects. Page settings, rescale mode and
		// width percents are copied too.
		ExcelReportDocSheetSetup newSS = new ExcelReportDocSheetSetup();
		newSS.columns = new ArrayList<ExcelReportTabularSheetColumnSetup>(this.columns);
		newSS.sheetName = this.sheetName;
		newSS.showAllDocRefs = this.showAllDocRefs;
		newSS.showDocRefNames = new ArrayList<String>(this.showDocRefNames);
		newSS.showOtherDocsOnly = this.showOtherDocsOnly;
		newSS.pageSize = this.pageSize;
		newSS.pageOrientation = this.pageOrientation;
		newSS.rescaleMode = this.rescaleMode;
		newSS.labelColWidthPercent = this.labelColWidthPercent;
		newSS.valueColWidthPercent = this.valueColWidthPercent;
		return newSS;
	}
}
