/*
 * Shared sheet-layout helpers for Apache POI XSSF report generators. Subclasses implement generate
 * and call these helpers to size columns, set the paper size, grow row heights and merge rows that
 * hold long text. Both the row-height and the merge estimates come from estimateMaxLines. It
 * measures each non-empty cell's string with a Calibri 14 font and LineBreakMeasurer against the
 * cell's pixel width, summing column widths when a merged region starts at that cell. Estimation
 * failures are logged at SEVERE and skipped rather than thrown, so the sheet is still produced.
 * Printable column widths are derived from the page size and orientation that PDFReportDimensions
 * supplies.
 */
package com.dorviza.webcenter.pcm.report.excel.generator;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.pcm.report.excel.ExcelReport;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportSheetSetup;
import com.dorviza.webcenter.pcm.report.pdf.PDFReportDimensions;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.Units;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public abstract class ExcelReportSheetGenerator<T extends ExcelReportSheetSetup> {
	
	public static Logger _logger = LogMgr.getLogger(ExcelReportSheetGenerator.class);
	
	public abstract void generate(ExcelReport excelReport, T setup);
	
	/**
	 * Width and maxWidth are in POI's 1/256-character column units. A width of zero or less
	 * auto-sizes from the content that is already written, and the result is then capped, so width
	 * 0 with an autosize of 12000 and maxWidth 8000 ends at 8000.
	 */
	protected void sizeCol(XSSFSheet sheet, int colNum, int width, int maxWidth) {
		if (width > 0) {
			sheet.setColumnWidth(colNum, width);
		} else {
			sheet.autoSizeColumn(colNum);
		}
		if (sheet.getColumnWidth(colNum) > maxWidth) {
			sheet.setColumnWidth(colNum, maxWidth);
		}
	}
	
	/**
	 * Only ever grows a row: the height becomes maxLines times the sheet's default row height plus
	 * 200 twips, but never less than the current height. For example, 3 lines with a default of
	 * 300 gives 1100.
	 */
	protected  void estimateRowHeight(XSSFSheet sheet, Set<XSSFRow> rows) {

		for (XSSFRow row : rows) {
			// The try is per row, so a row whose estimate throws (for example because of a numeric
			// cell) keeps its height while the remaining rows are still processed.
			try {
				int maxLines = estimateMaxLines(sheet, row);

				int newRowHeight = maxLines * sheet.getDefaultRowHeight() + 200;
				newRowHeight = Integer.max(newRowHeight, row.getHeight());
				row.setHeight((short) newRowHeight);
			} catch (Exception e) {
				// not able to estimate row size. None-fatal so log exeption and continue.
				_logger.log(Level.SEVERE, e.getMessage(), e);
			}
		}
	}
	
	/**
	 * rowNum is expected to be one past this row's index, because the merge starts at rowNum - 1.
	 * With the row at index 4, rowNum 5 and 60 estimated lines, floor(60/26) = 2, so each column
	 * is merged over rows 4..6 and 7 is returned, letting the caller continue below the merged
	 * block.
	 */
	protected int mergeRequiredRows(XSSFSheet sheet, XSSFRow row, int rowNum) {
		int requriredRowToMerge = estimateRequiredrowsToMerge(sheet, row);
		if (requriredRowToMerge > 0) {
			// first merge cells to avoid white space around cell text
			int cellCount = 0;
			// Columns are numbered by iteration order from 0, so the merges match the real columns
			// only when the row's cells sit contiguously from column 0.
			for (Cell cell : row) {
				sheet.addMergedRegion(new CellRangeAddress(rowNum -1, rowNum - 1 + requriredRowToMerge, cellCount,
						cellCount));
				cellCount++;
			}
			rowNum += requriredRowToMerge; // next row count adjust
		}

		// calculate the hight of the this row
		Set<XSSFRow> rows = new HashSet<>();
		rows.add(row);
		// The height is estimated on this first row alone; the rows merged below it keep their own
		// heights and add to the block's total.
		estimateRowHeight(sheet, rows);
		return rowNum;
	}
	
	/**
	 * Counts lines per newline-separated piece. Blank or whitespace-only pieces count as one line,
	 * and the others are wrapped at width pixels with a fixed Calibri 14 font rather than the
	 * cell's real font. Because split drops trailing empty strings, "a\n\nb" counts 3 lines while
	 * "a\n\n" counts 1.
	 */
	private int estimateLines(String cellValue, int width) {
		int nLines = 0;
		for (String cellValuePiece : cellValue.split("\n")) {
			if (cellValuePiece != null && cellValuePiece.trim().length() > 0) {
				Font currFont = new Font("Calibri", Font.PLAIN, 14);
	
				// Create an AttributedString in order to use LineBreakMeasurer
				AttributedString attrStr = new AttributedString(cellValuePiece);
				attrStr.addAttribute(TextAttribute.FONT, currFont);
				// Uses a null (identity) transform with antialiasing and fractional metrics on;
				// the line breaks depend on these metrics.
				FontRenderContext frc = new FontRenderContext(null, true, true);
	
				LineBreakMeasurer measurer = new LineBreakMeasurer(attrStr.getIterator(), frc);
				// calculate
				int nextPos = 0;
				int lineCnt = 0;
				// Each pass takes the longest run that fits in width and advances to its end, so
				// lineCnt is the number of wrapped lines in this piece.
				while (measurer.getPosition() < cellValuePiece.length()) {
					nextPos = measurer.nextOffset(width);
					lineCnt++;
					measurer.setPosition(nextPos);
				}
				nLines += lineCnt;
			} else {
				// empty line
				nLines++;
			}
		}
		return nLines;
	}
	
	private int estimateMaxLines(XSSFSheet sheet, XSSFRow row) {
		List<Integer> lineCounts = new ArrayList<Integer>();
		// The seed value 1 makes rows with no text report one line and keeps Collections.max from
		// ever seeing an empty list.
		lineCounts.add(1); // default row height

		for (Cell cell : row) {
			// POI's getStringCellValue throws for numeric cells, and both callers catch this and
			// log it.
			String cellValue = cell.getStringCellValue();
			if (cellValue != null && cellValue.length() > 0) {
				// get cellwidth, this is defined in the width units of the column widths
				int cellWidth = getCellWidth(sheet, cell);
				
				// For example, 2560 units divided by 256 gives 10 characters, which is then
				// multiplied by POI's default character width in pixels and rounded.
				int cellWidthPx = Math.round(cellWidth / 256f * Units.DEFAULT_CHARACTER_WIDTH); // convert column width units to pixels

				int nLines = estimateLines(cellValue, cellWidthPx);
				lineCounts.add(nLines);
			}
		}

		return Collections.max(lineCounts);
	}
	
	private int estimateRequiredrowsToMerge(XSSFSheet sheet, XSSFRow row) {
		int count = 0;
		try {
			int maxLines = this.estimateMaxLines(sheet, row);
			// Each full 26 estimated lines asks for one extra merged row, so 25 lines gives 0 and
			// 52 gives 2. The count stays 0 if estimation throws.
			count = (int) Math.floor(maxLines / 26f);
		} catch (Exception e) {
			// not able to estimate the requried rows merging is none-fatal so log exeption
			// and continue.
			_logger.log(Level.SEVERE, e.getMessage(), e);
		}
		return count;
	}
	
	/**
	 * A merged region counts only if it starts exactly at this cell; the result is then the summed
	 * widths from the cell's column to the region's last column. A region that merely covers the
	 * cell from elsewhere is ignored, and the cell's own column width is returned instead. Every
	 * merged region of the sheet is scanned on each call.
	 */
	private int getCellWidth(Sheet sheet, Cell cell) {
		for (CellRangeAddress mergedRegionRange : sheet.getMergedRegions()) {
			Integer cellColumn = cell.getColumnIndex();
			Integer cellRow = cell.getRowIndex();
			if (mergedRegionRange.getFirstColumn() == cellColumn && mergedRegionRange.getFirstRow() == cellRow) {
				int width = 0;
				for (int i = cellColumn; i <= mergedRegionRange.getLastColumn(); i++) {
					width += sheet.getColumnWidth(i);
				}
				return width;
			}
		}
		return sheet.getColumnWidth(cell.getColumnIndex());
	}
	
	protected void resizeColsForPrintableSheet(XSSFSheet sheet, T setup) {
		// For example, a label percentage of 30 becomes the factor 0.30 of the page width.
		float firstColumnWidthPercent = setup.getLabelColWidthPercent() / 100F;
		float secondColumnWidthPercent = setup.getValueColWidthPercent() / 100F;
		float pageWidth = 0;

		// valueOf throws IllegalArgumentException when the setup's page size is not the exact name
		// of a Pagesize constant.
		PDFReportDimensions.Pagesize setupPageSize = PDFReportDimensions.Pagesize.valueOf(setup.getPageSize());
		String setupPageOrientation = setup.getPageOrientation();

		if ("LANDSCAPE".equalsIgnoreCase(setupPageOrientation)) {
			// In landscape the page height becomes the usable width, plus 35 mm; in portrait the
			// width is used, plus 5 mm.
			pageWidth = PDFReportDimensions.getHeight(setupPageSize, PDFReportDimensions.Units.mm) + 35;
		} else {
			pageWidth = PDFReportDimensions.getWidth(setupPageSize, PDFReportDimensions.Units.mm) + 5; // add 5 mm for
																										// the 2 colums
																										// sheet
		}

		double excelUnits256 = PDFReportDimensions.convertMMtoExcelUnit(pageWidth);

		// Passing the same value as both width and max makes column 0 exactly its share of the
		// page, and column 1 likewise.
		sizeCol(sheet, 0, (int) (excelUnits256 * firstColumnWidthPercent),
				(int) (excelUnits256 * firstColumnWidthPercent));
		sizeCol(sheet, 1, (int) (excelUnits256 * secondColumnWidthPercent),
				(int) (excelUnits256 * secondColumnWidthPercent));
	}
	
	/**
	 * A4 is the default. Only the exact, case-sensitive names A3 and A5 change it, so any other
	 * value, including null, prints on A4.
	 */
	protected void setPageSize(XSSFSheet sheet, T setup) {
		short papersize = PrintSetup.A4_PAPERSIZE;
		if (PDFReportDimensions.Pagesize.A3.name().equals(setup.getPageSize())) {
			papersize = PrintSetup.A3_PAPERSIZE;
		}
		else if (PDFReportDimensions.Pagesize.A5.name().equals(setup.getPageSize())) {
			papersize = PrintSetup.A5_PAPERSIZE;
		}
		sheet.getPrintSetup().setPaperSize(papersize);
	}
	
}
