/*
 * Builds one worksheet per referenced table-content document. Label/value rows for the document
 * name, document attributes and reference properties are written in the order the setup lists its
 * fields. A rich-text preview of the table can follow when grid layout is on. Sheets take the
 * setup's name and are numbered whenever more than one table exists across all documents. The
 * preview turns TableContent into TableData via TableDataFactory, takes the custom indentation
 * symbol from the layout HTML, writes each cell as rich text with colspan merges, then sizes
 * columns and grows merged rows with the base class helpers. Styles are cached per generate call
 * in tableCellStyles.
 */
package com.dorviza.webcenter.pcm.report.excel.generator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.pcm.lists.ElementType;
import com.dorviza.webcenter.pcm.rck.data.Body;
import com.dorviza.webcenter.pcm.rck.data.SimpleTextFragment;
import com.dorviza.webcenter.pcm.rck.data.StyledTextFragment;
import com.dorviza.webcenter.pcm.rck.data.TextFragment;
import com.dorviza.webcenter.pcm.rck.parser.XSSFRichTextProfile;
import com.dorviza.webcenter.pcm.report.excel.ExcelReport;
import com.dorviza.webcenter.pcm.report.excel.generator.table.factory.TableDataFactory;
import com.dorviza.webcenter.pcm.report.excel.generator.table.model.CellData;
import com.dorviza.webcenter.pcm.report.excel.generator.table.model.RowData;
import com.dorviza.webcenter.pcm.report.excel.generator.table.model.TableData;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportTableContentSheetSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportTableSheetFieldSetup;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.textcontent.ReferencedTableContentDocument;
import com.dorviza.webcenter.textcontent.TableContent;
import com.dorviza.webcenter.textcontent.TableLanguageLayoutView;
import com.dorviza.webcenter.textcontent.TextContentLanguageSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.IgnoredErrorType;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ExcelReportTableContentSheetGenerator
		extends ExcelReportSheetGenerator<ExcelReportTableContentSheetSetup> {

	public static Logger _logger = LogMgr.getLogger(ExcelReportTableContentSheetGenerator.class);

	/**
	 * Set at the start of generate; getCellStyle reads the workbook and base styles from it, so
	 * generate must run before any preview is written.
	 */
	private ExcelReport excelReport;
	private TextContentLanguageSet languageSet;
	private Map<String, ElementType> elementTypes;
	private Map<String, List<ReferencedTableContentDocument>> referencedTableContents;
	/**
	 * When false, PREVIEW fields are skipped entirely and add no rows.
	 */
	private boolean isGridLayout = true;
	/**
	 * Keys are indentation plus direction, for example "2|false", and each value is a style
	 * created in the current report's workbook.
	 */
	private Map<String, XSSFCellStyle> tableCellStyles = new HashMap<>();

	public ExcelReportTableContentSheetGenerator(TextContentLanguageSet languageSet,
			Map<String, ElementType> elementTypes,
			Map<String, List<ReferencedTableContentDocument>> referencedTableContents, boolean isGridLayout) {
		this.languageSet = languageSet;
		this.elementTypes = elementTypes;
		this.referencedTableContents = referencedTableContents;
		this.isGridLayout = isGridLayout;
	}

	@Override
	public void generate(ExcelReport excelReport, ExcelReportTableContentSheetSetup setup) {
		this.excelReport = excelReport;
		// Cached styles belong to the workbook they were created in, so they are dropped before a
		// new report is written.
		tableCellStyles.clear();
		// Listing the tables of all referenced documents, so the resulting table list
		// includes the duplicated tables.
		List<ReferencedTableContentDocument> allTableContents = new ArrayList<ReferencedTableContentDocument>();
		// The flattened list serves only to count all tables across documents; that count decides
		// whether sheet names get numbered.
		for (List<ReferencedTableContentDocument> tablesInDocref : referencedTableContents.values()) {
			allTableContents.addAll(tablesInDocref);
		}
		int tableCount = 0;
		for (Map.Entry<String, List<ReferencedTableContentDocument>> entry : referencedTableContents.entrySet()) {
			for (ReferencedTableContentDocument refTableContentDocument : entry.getValue()) {
				String sheetName = setup.getSheetName();
				// For example, two documents with one table each under a setup name S give sheets
				// "S 1" and "S 2", while a single table overall keeps "S".
				if (allTableContents.size() > 1) {
					// Postfixing e.g. "Table Content 1", "Table Content 2", etc. in case of
					// multiple tables
					sheetName += " " + (tableCount + 1);
				}
				XSSFWorkbook wb = this.excelReport.getWorkbook();
				// POI rejects duplicate sheet names, and the numbering keeps names distinct when
				// there are several tables.
				XSSFSheet sheet = wb.createSheet(sheetName);

				int rowNum = 0;
				// rowNum is shared by all fields of this sheet. Each label field takes one row,
				// and the preview returns the next free row.
				for (ExcelReportTableSheetFieldSetup fieldSetup : setup.getFields()) {

					if (fieldSetup.getType().equals(ExcelReportTableSheetFieldSetup.TableFieldType.DOC_NAME)) {
						XSSFRow row = sheet.createRow(rowNum);
						rowNum++;
						Cell labelCell = row.createCell(0);
						labelCell.setCellStyle(excelReport.getLabelCellStyleLTR());
						labelCell.setCellValue(fieldSetup.getLabel());
						Cell valueCell = row.createCell(1);
						valueCell.setCellStyle(excelReport.getFieldValueCellStyleLTR());
						valueCell.setCellValue(refTableContentDocument.getDocumentName());
					} else if (fieldSetup.getType().equals(ExcelReportTableSheetFieldSetup.TableFieldType.DOC_ATTRIBUTE)) {
						XSSFRow row = sheet.createRow(rowNum);
						rowNum++;
						Cell labelCell = row.createCell(0);
						labelCell.setCellStyle(excelReport.getLabelCellStyleLTR());
						labelCell.setCellValue(fieldSetup.getLabel());
						String value = refTableContentDocument.getRequiredAttributes()
								.get(fieldSetup.getAttributeName());

						// A missing attribute still leaves the label row in place, with no value
						// cell; reference properties below are handled the same way.
						if (value != null) {
							Cell valueCell = row.createCell(1);

							valueCell.setCellStyle(excelReport.getFieldValueCellStyleLTR());
							valueCell.setCellValue(value);
						}

					} else if (fieldSetup.getType()
							.equals(ExcelReportTableSheetFieldSetup.TableFieldType.REFERENCE_PROPERTY)) {
						XSSFRow row = sheet.createRow(rowNum);
						rowNum++;
						Cell labelCell = row.createCell(0);
						labelCell.setCellStyle(excelReport.getLabelCellStyleLTR());
						labelCell.setCellValue(fieldSetup.getLabel());
						BaseAttrValue value = refTableContentDocument.getReferenceProperties()
								.get(fieldSetup.getReferencePropertyName());
						if (value != null) {
							Cell valueCell = row.createCell(1);

							valueCell.setCellStyle(excelReport.getFieldValueCellStyleLTR());
							valueCell.setCellValue(value.getValueAsString());
						}
					} else if (fieldSetup.getType().equals(ExcelReportTableSheetFieldSetup.TableFieldType.PREVIEW)
							&& isGridLayout) {

						// A table without a language layout writes no preview and consumes no
						// rows.
						TableContent tableContent = refTableContentDocument.getTableContent();
						TableLanguageLayoutView layoutView = tableContent.getLanguageLayout();
						if (layoutView != null) {
							rowNum = generateTablePreview(tableContent, setup, sheet, rowNum);
						}
					}
				}
				tableCount++;

			}
		}

	}

	/**
	 * Leaves one blank row, writes the TableData rows below it and returns the index after the
	 * last preview row. For example, rowNum 3 with 5 data rows leaves row 3 blank, fills rows 4..8
	 * and returns 9.
	 */
	private int generateTablePreview(TableContent tableContent, ExcelReportTableContentSheetSetup setup, XSSFSheet sheet,
			int rowNum) {
		sheet.createRow(rowNum);
		rowNum++;

		// build the table model from the table content
		TableDataFactory tablePreviewFactory = new TableDataFactory(tableContent, languageSet, elementTypes);
		TableData tableData = tablePreviewFactory.getTableData();

		// prepare custom indentation and table config
		TableLanguageLayoutView layoutView = tableContent.getLanguageLayout();
		String masterLayoutConfig = layoutView.getLayoutConfig();
		String masterLayoutHtml = StringEscapeUtils.unescapeXml(masterLayoutConfig);
		Document document = Jsoup.parse(masterLayoutHtml);
		Element tableElement = document.body().getElementsByTag("table").first();
		String customIndentString = "";
		// Jsoup's attr returns an empty string when the attribute is absent, which turns symbol
		// prefixing off for every cell of this table.
		customIndentString = tableElement.attr("custom-indentationsymbol");

		List<RowData> rowDatas = tableData.getRowDatas();
		int maxColNum = tableData.getMaxCols();

		Set<XSSFRow> rowsWithMergedCells = new HashSet<>(); // calculate the hight of the rows in the cell later

		// Table Preview rows
		for (int nftRowNum = 0; nftRowNum < rowDatas.size(); nftRowNum++) {
			XSSFRow excelRow = sheet.createRow(rowNum + nftRowNum);
			RowData rowData = rowDatas.get(nftRowNum);
			// Every column up to maxCols gets a cell. Those without CellData in this row get the
			// shared empty style, so the grid stays uniform.
			for (int nftColNum = 0; nftColNum < maxColNum; nftColNum++) {
				XSSFCell cell = excelRow.createCell(nftColNum);
				CellData cellData = rowData.getCellDataFor(nftColNum);
				if (cellData != null) {

					// merge cells if required
					if (cellData.getColspan() > 1) {
						// For example, colspan 3 at column 1 merges columns 1..3 of this row. The
						// row is recorded so its height is later re-estimated against the wider
						// merged width.
						sheet.addMergedRegion(
								new CellRangeAddress(cell.getRowIndex(), cell.getRowIndex(), cell.getColumnIndex(), cell.getColumnIndex() + cellData.getColspan() -1));
						rowsWithMergedCells.add(excelRow); // add to row with merged cells
					}
					Pair<Body, CellData.TextDirection> contentPair = cellData.getContent();
					CellData.TextDirection direction = contentPair.getRight();
					Body body = contentPair.getLeft();
					
					boolean hasCustomIndent = false;
					if (StringUtils.checkForValue(customIndentString)) {
						hasCustomIndent = true;
					}

					// For example, indentation 2 with symbol "ab" prefixes "abab" and uses an
					// unindented style, while without a symbol the style itself is indented by 2.
					int indent = cellData.getIndentation();
					if (indent > 0 && hasCustomIndent) {
						prefixCustomIndent(body, indent, customIndentString);
						indent = 0; // we prefixed indentation we do not want to xlsx cells indentation now.
					}

					XSSFRichTextString richText = body
							.toXSSFRichTextString(new XSSFRichTextProfile(sheet.getWorkbook()));

					cell.setCellValue(richText);
					CellReference cellRef = new CellReference(cell);
					// The contents are written as rich text strings, so Excel's
					// number-stored-as-text warning is suppressed for each filled cell.
					sheet.addIgnoredErrors(cellRef, IgnoredErrorType.NUMBER_STORED_AS_TEXT);

					CellStyle cellStyle = getCellStyle(indent, false, direction == CellData.TextDirection.RTL);
					cell.setCellStyle(cellStyle);

				} else {
					CellStyle cellStyle = getCellStyle(0, true, false);
					cell.setCellStyle(cellStyle);
				}

			}
		}

		// Sizing runs after all rows are written so that auto-sizing (a table width of zero or
		// less) can see the content; columns 0 and 1 lose any width set for them earlier.
		for (int i = 0; i < maxColNum; i++) {
			sizeCol(sheet, i, setup.getTableColWidth(), setup.getTableColMaxWidth());
		}

		// Only rows containing colspan merges are re-estimated, and this must follow the column
		// sizing because the estimate reads column widths.
		estimateRowHeight(sheet, rowsWithMergedCells);
		return rowNum + rowDatas.size();
	}

	/**
	 * Empty cells share a single style. Other cells get a new cloned style, because setting an
	 * indent on the shared one would change every cell using it. Cloned styles are reused for
	 * cells with the same indentation and direction.
	 */
	private CellStyle getCellStyle(Integer indentation, boolean isEmpty, boolean isRTL) {

		if (isEmpty) {
			return excelReport.getTableCellStyleEmtpy();
		}
		// For example, indentation 3 with RTL gives the key "3|true"; the same pair reuses the
		// same style object.
		String styleKey = indentation + "|" + isRTL;
		XSSFCellStyle cachedStyle = tableCellStyles.get(styleKey);
		if (cachedStyle != null) {
			return cachedStyle;
		}
		// clone else we change the style for the others
		XSSFCellStyle cellStyle = excelReport.getWorkbook().createCellStyle();
		if (isRTL) {
			cellStyle.cloneStyleFrom(excelReport.getTableCellStyleRTL());
		} else {
			cellStyle.cloneStyleFrom(excelReport.getTableCellStyleLTR());
		}

		// At indentation 0 the cloned base style keeps whatever indent it already had.
		if (indentation > 0) {
			cellStyle.setIndention(indentation.shortValue());
		}
		tableCellStyles.put(styleKey, cellStyle);
		return cellStyle;
	}
	
	/*
	 * This method prefixes the cell content with the custom indentation symbol. It
	 * iterates through the body to find the first text fragment and prefixes the
	 * customIndentString multiple times based on the indentation level.
	 * 
	 * @param body The body object or model element that is using the stored custom
	 * indentation. @param indentLevel The level of cell indentation. @param
	 * indentString The custom indentation string.
	 */
	private void prefixCustomIndent(Body body, int indentLevel, String indentString) {
		// Repeats the whole indent string indentLevel times, so level 2 with "ab" gives the
		// characters a, b, a, b.
		List<Character> indentChars = new ArrayList<>();
		for (int i = 0; i < indentLevel; i++) {
			for (int j = 0; j < indentString.length(); j++) {
				indentChars.add(indentString.charAt(j));
			}
		}

		Iterator<TextFragment> textFragementIterator = body.getTextFragmentIterator();
		// A body without fragments is left as it is, and only the first fragment receives the
		// prefix.
		if (textFragementIterator.hasNext()) {
			TextFragment textFragment = textFragementIterator.next();

			if (textFragment instanceof SimpleTextFragment simpleTextFragment) {
				// Prepending from the last character back to the first leaves the prefix in its
				// original order in front of the text.
				for (int i = indentChars.size() - 1; i >= 0; i--) {
					simpleTextFragment.prepend(indentChars.get(i));
				}

			} else if (textFragment instanceof StyledTextFragment styledTextFragment) {
				for (int i = indentChars.size() - 1; i >= 0; i--) {
					styledTextFragment.prepend(indentChars.get(i));
				}
			}
		}
	}

}
