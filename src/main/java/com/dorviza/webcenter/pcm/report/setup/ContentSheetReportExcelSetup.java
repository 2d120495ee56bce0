/*
 * Holds the Excel part of a layout: an ordered list of sheet setups plus a label background
 * colour, and gathers the document and reference-document attribute names that all its sheets
 * require.
 */
package com.dorviza.webcenter.pcm.report.setup;

import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportSheetSetup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContentSheetReportExcelSetup implements Serializable {

	private static final long serialVersionUID = 2899059868506668035L;

	/**
	 * Starts empty so that addSheet works at once; setSheets replaces the list, and the getter
	 * returns the live list, so a caller's changes show up here.
	 */
	private List<ExcelReportSheetSetup> sheets = new ArrayList<>();

	/**
	 * Three-value default; the getter returns this array itself, not a copy.
	 */
	protected int labelBackgroundColor[] = { 96, 102, 109 };

	public List<ExcelReportSheetSetup> getSheets() {
		return sheets;
	}

	public void setSheets(List<ExcelReportSheetSetup> sheets) {
		this.sheets = sheets;
	}

	public void addSheet(ExcelReportSheetSetup sheet) {
		this.sheets.add(sheet);
	}

	public void addSheets(List<ExcelReportSheetSetup> sheets) {
		this.sheets.addAll(sheets);
	}

	public int[] getLabelBackgroundColor() {
		return labelBackgroundColor;
	}

	public void setLabelBackgroundColor(int[] labelBackgroundColor) {
		this.labelBackgroundColor = labelBackgroundColor;
	}

	/**
	 * Concatenates each sheet's names in sheet order without removing duplicates; an empty sheets
	 * list gives an empty result.
	 */
	public List<String> getAllDocAttNames() {
		List<String> requiredAttributeNames = new ArrayList<>();
		for (ExcelReportSheetSetup sheetSetup : sheets) {
			requiredAttributeNames.addAll(sheetSetup.getAllRequiredDocAttributeNames());
		}
		return requiredAttributeNames;
	}

	public List<String> getAllDocRefAttNames() {
		List<String> requiredAttributeNames = new ArrayList<>();
		for (ExcelReportSheetSetup sheetSetup : sheets) {
			requiredAttributeNames.addAll(sheetSetup.getAllRequiredRefDocAttributeNames());
		}
		return requiredAttributeNames;
	}
}
