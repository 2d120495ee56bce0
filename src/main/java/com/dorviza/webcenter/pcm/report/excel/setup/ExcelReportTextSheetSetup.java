package com.dorviza.webcenter.pcm.report.excel.setup;

import java.util.ArrayList;

/**
 * 	Setup object defining a text sheet for the Excel Report.
 * 	Includes column definitions
 * 	Extends super class attributes
 *
 */
public class ExcelReportTextSheetSetup extends ExcelReportTabularSheetSetup {
	
	/* ------------------------- MEMBERS ------------------------- */
	
	/**
	 * 	UID
	 */
	private static final long serialVersionUID = 925412609835809975L;
	
	/**
	 * Off by default, so text cells get no element type background until enabled.
	 */
	protected boolean showElementTypeBackGroundColor = false;
	
	
	/* ------------------------- FUNCTIONS ------------------------- */
	
	/**
	 * Defines the type of sheet report.
	 */
	public ExcelReportTextSheetSetup() {
		type = ExcelReportSheetSetupType.TEXT;
	}
	
	public boolean isShowElementTypeBackGroundColor() {
		return showElementTypeBackGroundColor;
	}

	public void setShowElementTypeBackGroundColor(boolean showElementTypeBackGroundColor) {
		this.showElementTypeBackGroundColor = showElementTypeBackGroundColor;
	}
	
	@Override
	public Object clone() {
		ExcelReportTextSheetSetup newSS = new ExcelReportTextSheetSetup();
		// This copy also carries page size, orientation, rescale mode and width percents; the
		// column objects stay shared.
		newSS.columns = new ArrayList<ExcelReportTabularSheetColumnSetup>(this.columns);
		newSS.sheetName = this.sheetName;
		newSS.showAllDocRefs = this.showAllDocRefs;
		newSS.showDocRefNames = new ArrayList<String>(this.showDocRefNames);
		newSS.pageSize = this.pageSize;
		newSS.pageOrientation = this.pageOrientation;
		newSS.rescaleMode = this.rescaleMode;
		newSS.labelColWidthPercent  = this.labelColWidthPercent; 
		newSS.valueColWidthPercent = this.valueColWidthPercent;
		newSS.showElementTypeBackGroundColor = this.showElementTypeBackGroundColor;
		return newSS;
	}
}
