/*
 * One named report layout with a type and separate Excel and PDF setups; isGridLayout and
 * isPrintLayout let callers branch on the type without comparing enum values themselves.
 */
package com.dorviza.webcenter.pcm.report.setup;

import java.io.Serializable;

public class ContentSheetReportLayoutSetup implements Serializable {

	private static final long serialVersionUID = -2011111613117095496L;

	/**
	 * Gson matches these constant names exactly when reading the report JSON, so the JSON must
	 * spell them "gridLayout" and "printLayout", with this case.
	 */
	public static enum Type {
		gridLayout, printLayout
	}

	private String name;
	private Type type;
	private ContentSheetReportExcelSetup excelSetup;
	private ContentSheetReportPDFSetup pdfSetup;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public ContentSheetReportExcelSetup getExcelSetup() {
		return excelSetup;
	}

	public void setExcelSetup(ContentSheetReportExcelSetup excelSetup) {
		this.excelSetup = excelSetup;
	}

	public ContentSheetReportPDFSetup getPdfSetup() {
		return pdfSetup;
	}

	public void setPdfSetup(ContentSheetReportPDFSetup pdfSetup) {
		this.pdfSetup = pdfSetup;
	}

	/**
	 * @return True if Type is gridLayout
	 */
	public boolean isGridLayout() {
		// The constant sits on the left, so a null type returns false instead of throwing; when
		// the type is null, both checks return false.
		return Type.gridLayout.equals(type);
	}

	/**
	 * @return True if Type is printLayout
	 */
	public boolean isPrintLayout() {
		return Type.printLayout.equals(type);
	}

}
