/*
 * Builds a new XSSF workbook together with the fonts and cell styles a report uses, creating all
 * of them in the constructor and handing them out through getters and setters. Header and label
 * styles fill solidly with the primary color and use bold fonts in black or white, whichever
 * getContrastColor picks for that color. Most styles come in left-to-right and right-to-left pairs
 * that differ only in reading order and right alignment. Every style gets thin borders in
 * borderColor through applyBorders.
 */
package com.dorviza.webcenter.pcm.report.excel;

import java.awt.Color;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openxmlformats.schemas.spreadsheetml.x2006.main.CTCellAlignment;

public class ExcelReport {
	/**
	 * Created in the constructor and used to create every font and style below; setWorkbook swaps
	 * only this reference, leaving those objects tied to the first workbook.
	 */
	private XSSFWorkbook workbook;

	/**
	 * Fill of the header and label styles and the basis for their font color; setPrimaryColor
	 * later only replaces this field and does not restyle anything already built.
	 */
	private Color primaryColor = new Color(96, 102, 109);
	/**
	 * Color of the thin borders on all four sides of every style, applied by applyBorders.
	 */
	private Color borderColor = new Color(34, 38, 42);
	private XSSFFont headerFont;
	private XSSFFont labelFont;
	private XSSFFont linkFont;
	private XSSFCellStyle headerCellStyleLTR;
	private XSSFCellStyle headerCellStyleRTL;
	private XSSFCellStyle labelCellStyleLTR;
	private XSSFCellStyle labelCellStyleRTL;
	private XSSFCellStyle colValueCellStyleLTR;
	private XSSFCellStyle colValueCellStyleRTL;
	private XSSFCellStyle fieldValueCellStyleLTR;
	private XSSFCellStyle fieldValueCellStyleRTL;
	/**
	 * Has a solid fill pattern but no fill color set here.
	 */
	private XSSFCellStyle solidColorCellStyle;
	private XSSFCellStyle linkCellStyle;
	private XSSFCellStyle tableCellStyleLTR;
	private XSSFCellStyle tableCellStyleRTL;
	/**
	 * Same settings as tableCellStyleLTR but a separate style object, so changing one leaves the
	 * other alone.
	 */
	private XSSFCellStyle tableCellStyleEmpty;

	/**
	 * An array that is null or not exactly three long keeps the default primary color; {0, 0, 128}
	 * is read as red, green, blue, and any value outside 0..255 makes java.awt.Color throw
	 * IllegalArgumentException.
	 */
	public ExcelReport(int[] primaryColorCode) {
		if (primaryColorCode != null && primaryColorCode.length == 3) {
			Color pColor = new Color(primaryColorCode[0], primaryColorCode[1], primaryColorCode[2]);
			primaryColor = pColor;
		}
		// Created only after the primary color is settled, because the fonts and fills below read
		// it.
		workbook = new XSSFWorkbook();

		labelFont = workbook.createFont();
		labelFont.setBold(true);
		// Label and header fonts get the same contrast color; with the default primary gray this
		// is white.
		labelFont.setColor(new XSSFColor(getContrastColor(primaryColor), null));

		headerFont = workbook.createFont();
		headerFont.setBold(true);
		headerFont.setColor(new XSSFColor(getContrastColor(primaryColor), null));

		linkFont = workbook.createFont();
		linkFont.setUnderline(Font.U_SINGLE);
		// Links use the indexed palette blue rather than an RGB color, underlined once.
		linkFont.setColor(IndexedColors.BLUE.index);

		headerCellStyleLTR = workbook.createCellStyle();
		headerCellStyleLTR.setVerticalAlignment(VerticalAlignment.CENTER);
		headerCellStyleLTR.setFont(headerFont);
		// Headers do not wrap, while the label and value styles below do.
		headerCellStyleLTR.setWrapText(false);
		headerCellStyleLTR.setFillForegroundColor(new XSSFColor(primaryColor, null));
		headerCellStyleLTR.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		applyBorders(headerCellStyleLTR);

		headerCellStyleRTL = workbook.createCellStyle();
		headerCellStyleRTL.setFont(headerFont);
		// Installs a new alignment element and sets reading order 2, the spreadsheet format's
		// right-to-left value; this must precede the alignment setters, since replacing the
		// element would discard what they wrote.
		headerCellStyleRTL.getCoreXf().setAlignment(CTCellAlignment.Factory.newInstance());
		headerCellStyleRTL.getCoreXf().getAlignment().setReadingOrder(2);
		headerCellStyleRTL.setVerticalAlignment(VerticalAlignment.CENTER);
		headerCellStyleRTL.setAlignment(HorizontalAlignment.RIGHT);
		headerCellStyleRTL.setWrapText(false);
		headerCellStyleRTL.setFillForegroundColor(new XSSFColor(primaryColor, null));
		headerCellStyleRTL.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		applyBorders(headerCellStyleRTL);

		labelCellStyleLTR = workbook.createCellStyle();
		// Labels align to the top, unlike headers, which are centered.
		labelCellStyleLTR.setVerticalAlignment(VerticalAlignment.TOP);
		labelCellStyleLTR.setFont(labelFont);
		labelCellStyleLTR.setWrapText(true);
		labelCellStyleLTR.setFillForegroundColor(new XSSFColor(primaryColor, null));
		labelCellStyleLTR.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		applyBorders(labelCellStyleLTR);

		labelCellStyleRTL = workbook.createCellStyle();
		labelCellStyleRTL.setFont(labelFont);
		labelCellStyleRTL.getCoreXf().setAlignment(CTCellAlignment.Factory.newInstance());
		labelCellStyleRTL.getCoreXf().getAlignment().setReadingOrder(2);
		labelCellStyleRTL.setVerticalAlignment(VerticalAlignment.TOP);
		labelCellStyleRTL.setAlignment(HorizontalAlignment.RIGHT);
		labelCellStyleRTL.setWrapText(true);
		labelCellStyleRTL.setFillForegroundColor(new XSSFColor(primaryColor, null));
		labelCellStyleRTL.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		applyBorders(labelCellStyleRTL);

		// Field values have no font or fill of their own, only top alignment, wrapping and
		// borders.
		fieldValueCellStyleLTR = workbook.createCellStyle();
		fieldValueCellStyleLTR.setVerticalAlignment(VerticalAlignment.TOP);
		fieldValueCellStyleLTR.setWrapText(true);
		applyBorders(fieldValueCellStyleLTR);

		fieldValueCellStyleRTL = workbook.createCellStyle();
		fieldValueCellStyleRTL.getCoreXf().setAlignment(CTCellAlignment.Factory.newInstance());
		fieldValueCellStyleRTL.getCoreXf().getAlignment().setReadingOrder(2);
		fieldValueCellStyleRTL.setVerticalAlignment(VerticalAlignment.TOP);
		fieldValueCellStyleRTL.setAlignment(HorizontalAlignment.RIGHT);
		fieldValueCellStyleRTL.setWrapText(true);
		applyBorders(fieldValueCellStyleRTL);

		// Column values differ from field values only in centering vertically instead of aligning
		// to the top.
		colValueCellStyleLTR = workbook.createCellStyle();
		colValueCellStyleLTR.setVerticalAlignment(VerticalAlignment.CENTER);
		colValueCellStyleLTR.setWrapText(true);
		applyBorders(colValueCellStyleLTR);

		colValueCellStyleRTL = workbook.createCellStyle();
		colValueCellStyleRTL.getCoreXf().setAlignment(CTCellAlignment.Factory.newInstance());
		colValueCellStyleRTL.getCoreXf().getAlignment().setReadingOrder(2);
		colValueCellStyleRTL.setVerticalAlignment(VerticalAlignment.CENTER);
		colValueCellStyleRTL.setAlignment(HorizontalAlignment.RIGHT);
		colValueCellStyleRTL.setWrapText(true);
		applyBorders(colValueCellStyleRTL);

		solidColorCellStyle = workbook.createCellStyle();
		solidColorCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		applyBorders(solidColorCellStyle);

		// Link cells set no vertical alignment, so they keep the workbook default.
		linkCellStyle = workbook.createCellStyle();
		linkCellStyle.setFont(linkFont);
		linkCellStyle.setWrapText(true);
		applyBorders(linkCellStyle);

		// Right-to-left counterpart of tableCellStyleLTR, built the same way as the other RTL
		// styles.
		tableCellStyleRTL = workbook.createCellStyle();
		tableCellStyleRTL.getCoreXf().setAlignment(CTCellAlignment.Factory.newInstance());
		tableCellStyleRTL.getCoreXf().getAlignment().setReadingOrder(2);
		tableCellStyleRTL.setVerticalAlignment(VerticalAlignment.CENTER);
		tableCellStyleRTL.setAlignment(HorizontalAlignment.RIGHT);
		tableCellStyleRTL.setWrapText(true);
		applyBorders(tableCellStyleRTL);
		
		tableCellStyleLTR = workbook.createCellStyle();
		tableCellStyleLTR.setVerticalAlignment(VerticalAlignment.CENTER);
		tableCellStyleLTR.setWrapText(true);
		applyBorders(tableCellStyleLTR);

		tableCellStyleEmpty = workbook.createCellStyle();
		tableCellStyleEmpty.setVerticalAlignment(VerticalAlignment.CENTER);
		tableCellStyleEmpty.setWrapText(true);
		applyBorders(tableCellStyleEmpty);
	}

	public XSSFWorkbook getWorkbook() {
		return workbook;
	}

	public void setWorkbook(XSSFWorkbook workbook) {
		this.workbook = workbook;
	}

	/**
	 * Declared as Font, so callers get the general interface rather than XSSFFont.
	 */
	public Font getHeaderFont() {
		return headerFont;
	}

	public void setHeaderFont(XSSFFont headerFont) {
		this.headerFont = headerFont;
	}

	public XSSFFont getLabelFont() {
		return labelFont;
	}

	public void setLabelFont(XSSFFont labelFont) {
		this.labelFont = labelFont;
	}

	public XSSFCellStyle getHeaderCellStyleLTR() {
		return headerCellStyleLTR;
	}

	public void setHeaderCellStyleLTR(XSSFCellStyle headerCellStyleLTR) {
		this.headerCellStyleLTR = headerCellStyleLTR;
	}
	
	public XSSFCellStyle getHeaderCellStyleRTL() {
		return headerCellStyleRTL;
	}

	public void setHeaderCellStyleRTL(XSSFCellStyle headerCellStyleRTL) {
		this.headerCellStyleRTL = headerCellStyleRTL;
	}

	public XSSFCellStyle getLabelCellStyleLTR() {
		return labelCellStyleLTR;
	}

	public void setLabelCellStyleLTR(XSSFCellStyle labelCellStyleLTR) {
		this.labelCellStyleLTR = labelCellStyleLTR;
	}

	public XSSFCellStyle getLabelCellStyleRTL() {
		return labelCellStyleRTL;
	}

	public void setLabelCellStyleRTL(XSSFCellStyle labelCellStyleRTL) {
		this.labelCellStyleRTL = labelCellStyleRTL;
	}

	public XSSFCellStyle getColValueCellStyleLTR() {
		return colValueCellStyleLTR;
	}

	public void setColValueCellStyleLTR(XSSFCellStyle colValueCellStyleLTR) {
		this.colValueCellStyleLTR = colValueCellStyleLTR;
	}

	public XSSFCellStyle getColValueCellStyleRTL() {
		return colValueCellStyleRTL;
	}

	public void setColValueCellStyleRTL(XSSFCellStyle colValueCellStyleRTL) {
		this.colValueCellStyleRTL = colValueCellStyleRTL;
	}

	public XSSFCellStyle getFieldValueCellStyleLTR() {
		return fieldValueCellStyleLTR;
	}

	public void setFieldValueCellStyleLTR(XSSFCellStyle fieldValueCellStyleLTR) {
		this.fieldValueCellStyleLTR = fieldValueCellStyleLTR;
	}

	public XSSFCellStyle getFieldValueCellStyleRTL() {
		return fieldValueCellStyleRTL;
	}

	public void setFieldValueCellStyleRTL(XSSFCellStyle fieldValueCellStyleRTL) {
		this.fieldValueCellStyleRTL = fieldValueCellStyleRTL;
	}

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(Color primaryColor) {
		this.primaryColor = primaryColor;
	}

	public XSSFCellStyle getSolidColorCellStyle() {
		return solidColorCellStyle;
	}

	public void setSolidColorCellStyle(XSSFCellStyle solidColorCellStyle) {
		this.solidColorCellStyle = solidColorCellStyle;
	}

	public XSSFCellStyle getLinkCellStyle() {
		return linkCellStyle;
	}

	public void setLinkCellStyle(XSSFCellStyle linkCellStyle) {
		this.linkCellStyle = linkCellStyle;
	}

	public void setTableCellStyleLTR(XSSFCellStyle tableCellStyleLTR) {
		this.tableCellStyleLTR = tableCellStyleLTR;
	}	

	public XSSFCellStyle getTableCellStyleLTR() {
		return tableCellStyleLTR;
	}

	public void setTableCellStyleRTL(XSSFCellStyle tableCellStyleRTL) {
		this.tableCellStyleRTL = tableCellStyleRTL;
	}	

	public XSSFCellStyle getTableCellStyleRTL() {
		return tableCellStyleRTL;
	}

	/**
	 * Sets the tableCellStyleEmpty field that getTableCellStyleEmtpy returns.
	 */
	public void setTableCellStyleEmtpy(XSSFCellStyle tableCellStyleEmpty) {
		this.tableCellStyleEmpty = tableCellStyleEmpty;
	}
	
	public XSSFCellStyle getTableCellStyleEmtpy() {
		return tableCellStyleEmpty;
	}
	
	/**
	 * Sets thin borders on all four sides, each with its own new XSSFColor built from borderColor.
	 */
	private void applyBorders(final XSSFCellStyle cellStyle) {
		BorderStyle borderStyle = BorderStyle.THIN;
		cellStyle.setBorderBottom(borderStyle);
		cellStyle.setBottomBorderColor(new XSSFColor(borderColor, null));
		cellStyle.setBorderTop(borderStyle);
		cellStyle.setTopBorderColor(new XSSFColor(borderColor, null));
		cellStyle.setBorderLeft(borderStyle);
		cellStyle.setLeftBorderColor(new XSSFColor(borderColor, null));
		cellStyle.setBorderRight(borderStyle);
		cellStyle.setRightBorderColor(new XSSFColor(borderColor, null));
	}

	private Color getContrastColor(Color color) {
		// Weighted luminance from 0 to 1; the default primary (96, 102, 109) gives (28.70 + 59.87
		// + 12.43) / 255 ≈ 0.396, so the font is white.
		double luminance = (0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue()) / 255.0;
		// Exactly 0.5 counts as dark and gets white; pure white (255, 255, 255) gives 1.0 and
		// black.
		if (luminance > 0.5) {
			return Color.BLACK; // Bright colors - black font
		} else {
			return Color.WHITE; // Dark colors - white font
		}
	}
}
