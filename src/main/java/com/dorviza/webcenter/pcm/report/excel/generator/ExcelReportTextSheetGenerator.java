/*
 * Writes an Excel sheet of text content documents, with one text column or row per language.
 * generate clones the setup, clears the per-run color style cache, replaces each ALL_TEXT column
 * with one TEXT column per language, and then passes the expanded setup to the superclass. The
 * header and cell hooks below fill TEXT, element type, invariant and state values and defer other
 * column types to the superclass. The printable layout calls the same hooks itself: per document
 * it writes label/value rows, then a language table, then two spacer rows. The header labels set
 * during column expansion and the report stored by the printable layout are shared by the later
 * steps.
 */
package com.dorviza.webcenter.pcm.report.excel.generator;

import com.dorviza.webcenter.pcm.lists.ElementType;
import com.dorviza.webcenter.pcm.report.excel.ExcelReport;
import com.dorviza.webcenter.pcm.report.excel.provider.ExcelReportThumbnailProvider;
import com.dorviza.webcenter.pcm.report.excel.provider.ExcelReportUrlProvider;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportTabularSheetColumnSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportTextSheetSetup;
import com.dorviza.webcenter.textcontent.ReferencedTextContentDocument;
import com.dorviza.webcenter.textcontent.TextContentLanguage;
import com.dorviza.webcenter.textcontent.TextContentLanguageSet;
import com.dorviza.webcenter.textcontent.util.ContentUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Generates a workbook sheet that contains translations assets
 */
public class ExcelReportTextSheetGenerator extends ExcelReportTabularSheetGenerator<ReferencedTextContentDocument, ExcelReportTextSheetSetup> {

	/**
	 * Expands ALL_TEXT columns and resolves each TEXT column's language code; the lookup result is
	 * dereferenced unchecked, so every TEXT column's code must belong to this set.
	 */
	private TextContentLanguageSet languageSet;
	/**
	 * Keyed by the element type code from a document's content storage; an unknown code shows the
	 * code itself as description and gets the plain solid style for color.
	 */
	private Map<String, ElementType> elementTypes;
	/**
	 * Label of the language column in printable language tables; each expanded ALL_TEXT column
	 * overwrites it and the text label, so the last one wins.
	 */
	private String languageHeader = "Languages";
	private String textHeader = "Text";
	/**
	 * Copied from the setup on every generate call; when true, description cells are also colored.
	 */
	private boolean showElementTypeBackGroundColor = false;
	/**
	 * One cloned style per distinct color; java.awt.Color compares by RGBA value, so element types
	 * with the same color share a style.
	 */
	private Map<Color, XSSFCellStyle> colorCellStyles = new HashMap<>();

	public ExcelReportTextSheetGenerator(TextContentLanguageSet languageSet, Map<String, List<ReferencedTextContentDocument>> referencedTextContents, 
			Map<String, ElementType> elementTypes, ExcelReportThumbnailProvider thumbnailProvider, ExcelReportUrlProvider downloadUrlProvider, boolean isGridLayout) {
		
		super(referencedTextContents, thumbnailProvider, downloadUrlProvider, isGridLayout);
		this.languageSet = languageSet;
		this.elementTypes = elementTypes;
	}

	@Override
	public void generate(ExcelReport excelReport, ExcelReportTextSheetSetup setup) {
		// use a clone to not interfere with repeated report configuration 
		setup = (ExcelReportTextSheetSetup) setup.clone();
		// Cleared per run so that a run only reuses styles it created itself.
		colorCellStyles.clear();
		showElementTypeBackGroundColor = setup.isShowElementTypeBackGroundColor();
		// Edits the list returned by getColumns in place, before the superclass sees the setup.
		setupColumnsForLanguages(setup);
		super.generate(excelReport,setup);
	}
	

	/**
	 * Replaces each ALL_TEXT column with TEXT columns: master languages first, then translation
	 * languages, each group sorted by numeric language index.
	 */
	protected void setupColumnsForLanguages(final ExcelReportTextSheetSetup setup) {
		List<ExcelReportTabularSheetColumnSetup> columns = setup.getColumns();
		for(int i=0;i<columns.size();i++){
			ExcelReportTabularSheetColumnSetup excelReportTabularSheetColumnSetup = columns.get(i);
			
			if (ExcelReportTabularSheetColumnSetup.ColumnType.ALL_TEXT == excelReportTabularSheetColumnSetup.getType()){
			
				languageHeader = excelReportTabularSheetColumnSetup.getLanguageHeaderName();
				textHeader = excelReportTabularSheetColumnSetup.getTextHeaderName();
			
				List<ExcelReportTabularSheetColumnSetup> textColumns = new ArrayList<ExcelReportTabularSheetColumnSetup> (); 
				if (excelReportTabularSheetColumnSetup.isShowMaster()) {
					List<TextContentLanguage> sortedMasterLanguage = languageSet.getMasterLanguages();					
					Comparator<TextContentLanguage> languageIndexComparator = new Comparator<TextContentLanguage>() {
						public int compare(TextContentLanguage language1, TextContentLanguage language2) {
							// Indices are parsed as integers, so "2" sorts before "10"; a
							// non-numeric index throws NumberFormatException.
							int masterLanguageIndex1 = Integer.parseInt(language1.getLanguagIndex());
							int masterLanguageIndex2 = Integer.parseInt(language2.getLanguagIndex());
							return Integer.compare(masterLanguageIndex1, masterLanguageIndex2);
						}
					};
					Collections.sort(sortedMasterLanguage, languageIndexComparator);
					for (TextContentLanguage masterLanguage : sortedMasterLanguage) {
						// Each copy keeps the ALL_TEXT column's settings but carries one language
						// code and the TEXT type.
						ExcelReportTabularSheetColumnSetup textColumn = excelReportTabularSheetColumnSetup.clone(masterLanguage.getLanguageCode(), ExcelReportTabularSheetColumnSetup.ColumnType.TEXT);
						textColumns.add(textColumn);
					}
				}
				if (excelReportTabularSheetColumnSetup.isShowTranslation()) {
					List<TextContentLanguage> sortedTranslationLanguage = languageSet.getTranslationLanguages();					
					Comparator<TextContentLanguage> languageIndexComparator = new Comparator<TextContentLanguage>() {
						public int compare(TextContentLanguage language1, TextContentLanguage language2) {
							int translationLanguageIndex1 = Integer.parseInt(language1.getLanguagIndex());
							int translationLanguageIndex2 = Integer.parseInt(language2.getLanguagIndex());
							return Integer.compare(translationLanguageIndex1, translationLanguageIndex2);
						}
					};
					Collections.sort(sortedTranslationLanguage, languageIndexComparator);
					for (TextContentLanguage transLanguage : sortedTranslationLanguage) {
						ExcelReportTabularSheetColumnSetup textColumn = excelReportTabularSheetColumnSetup.clone(transLanguage.getLanguageCode(), ExcelReportTabularSheetColumnSetup.ColumnType.TEXT);
						textColumns.add(textColumn);
					}			
				}
				// Example: [A, ALL, B] with three languages becomes [A, en, de, fr, B]. The index
				// moves from 1 to 3, and the loop step lands on B. If neither master nor
				// translation is shown, ALL is simply removed and i drops by one, so the next
				// column is still visited.
				columns.remove(i);
				columns.addAll(i, textColumns);
				i=i+textColumns.size()-1;		
			}
		}
	}			

	@Override
	protected void generatePrintableLayout(ExcelReport excelReport, ExcelReportTextSheetSetup setup) {	
		
		// Stored so the header, cell and section helpers use this report's styles.
		this.excelReport = excelReport;	  
		
		XSSFWorkbook wb = this.excelReport.getWorkbook();
		XSSFSheet sheet = wb.createSheet(setup.getSheetName());		
		
		resizeColsForPrintableSheet(sheet, setup);
							
		// Running row index, threaded through generateLanguageSection and returned updated.
		Integer rowNum = 0;		
		// One block per document, in the map's iteration order, then within each list's order.
		for (Map.Entry<String, List<ReferencedTextContentDocument>> entry: referencedDocuments.entrySet()) {
			for (ReferencedTextContentDocument referencedDocument: entry.getValue()) {
				List<ExcelReportTabularSheetColumnSetup> languagesSectionList = new ArrayList<>();
				// TEXT columns are held back for the language table after the other fields; every
				// other column gets its own label/value row.
				for (ExcelReportTabularSheetColumnSetup field: setup.getColumns()) {			
					if (ExcelReportTabularSheetColumnSetup.ColumnType.TEXT == field.getType()) {
						languagesSectionList.add(field);					
					} else {
						//generate section
						XSSFRow row = sheet.createRow(rowNum);	
						rowNum++;
						
						XSSFCell labelCell = row.createCell(0);			
						labelCell.setCellStyle(excelReport.getLabelCellStyleLTR());
						labelCell.setCellValue(field.getColumnName());
						
						XSSFCell valueCell = row.createCell(1);
						// Reuses the cell-filling hook, so printable and tabular layouts show the
						// same values.
						populatePrintableCellValue(valueCell, referencedDocument, field);
					}
				}
				// write the language section
				if (!languagesSectionList.isEmpty()) {
					rowNum = generateLanguageSection(sheet, referencedDocument, languagesSectionList, rowNum);
				}
				
				// Two empty rows separate one document's block from the next.
				sheet.createRow(rowNum); //spacer
				rowNum++;
			    
			    sheet.createRow(rowNum); //spacer
			    rowNum++;
			}
		}
		
		setBordersToMergedCells(sheet);
		setPageSize(sheet, setup);		
	}

	@Override
	protected void populateColumHeader(XSSFCell headerCell, ExcelReportTabularSheetColumnSetup colSetup) {
		if (ExcelReportTabularSheetColumnSetup.ColumnType.TEXT ==  colSetup.getType()) {
			// Header reads the column prefix, a space, then the language descriptor.
			TextContentLanguage lang = languageSet.getLanguageByCode(colSetup.getLangCode());
			headerCell.setCellValue(colSetup.getPrefix()+" "+lang.getDescriptor());
			headerCell.setCellStyle(excelReport.getHeaderCellStyleLTR());
		} else {
			super.populateColumHeader(headerCell, colSetup);
		}
	}

	@Override
	protected void populateCellValue(XSSFCell cell, ReferencedTextContentDocument referencedTextDocument, ExcelReportTabularSheetColumnSetup colSetup) {
		if (ExcelReportTabularSheetColumnSetup.ColumnType.TEXT == colSetup.getType()) {
			TextContentLanguage lang = languageSet.getLanguageByCode(colSetup.getLangCode());
			// A direction of "rtl" in any case selects the RTL value style, but only when text
			// exists; empty cells always get the LTR style.
			boolean isRTL = "rtl".equalsIgnoreCase(lang.getDirection());
			String xhtml = referencedTextDocument.getContentStorage().getTextValueForLanguage(colSetup.getLangCode());
			if (xhtml != null) {
				XSSFWorkbook wb = cell.getRow().getSheet().getWorkbook();
				// The stored value is XHTML and is converted to rich text with the cell's
				// workbook.
				XSSFRichTextString cellValue = ContentUtil.convertRichtextToEXCELText(xhtml, wb);
				if (isRTL) {
					cell.setCellStyle(excelReport.getColValueCellStyleRTL());
				} else {
					cell.setCellStyle(excelReport.getColValueCellStyleLTR());	
				}
				cell.setCellValue(cellValue);
			} else {
				cell.setCellStyle(excelReport.getColValueCellStyleLTR());
			}		
		} else if (colSetup.getType() == ExcelReportTabularSheetColumnSetup.ColumnType.ELEMENT_TYPE_DESCRIPTION) {	
			String elementTypeCode = referencedTextDocument.getContentStorage().getElementType();
			ElementType elementType = elementTypes.get(elementTypeCode);
			// Example: code "HDL" missing from elementTypes is written as "HDL".
			String elementTypeDescription; // fall back is to use the code as displayed description
			if (elementType != null) {
				elementTypeDescription = elementType.getReadableForm();
			} else {
				elementTypeDescription = elementTypeCode;
			}				
			cell.setCellStyle(excelReport.getColValueCellStyleLTR());
			cell.setCellValue(elementTypeDescription);
			// Replaces the value style just set with a color fill while keeping the description
			// text.
			if (showElementTypeBackGroundColor) {
				setElementTypeColour(cell, referencedTextDocument, colSetup);
			}
		} else if (colSetup.getType() == ExcelReportTabularSheetColumnSetup.ColumnType.ELEMENT_TYPE_CODE) {
			cell.setCellStyle(excelReport.getColValueCellStyleLTR());
			cell.setCellValue(referencedTextDocument.getContentStorage().getElementType());
		} else if (colSetup.getType() == ExcelReportTabularSheetColumnSetup.ColumnType.ELEMENT_TYPE_COLOR) {	
			setElementTypeColour(cell, referencedTextDocument, colSetup);
		} else if (colSetup.getType() == ExcelReportTabularSheetColumnSetup.ColumnType.INVARIANT) {	
			cell.setCellStyle(excelReport.getColValueCellStyleLTR());
			// Written as the text "1" or "0", not as a number or boolean.
			cell.setCellValue(referencedTextDocument.getContentStorage().isInvariant() ? "1" :"0");
		} else if (colSetup.getType() == ExcelReportTabularSheetColumnSetup.ColumnType.STATE) {	
			cell.setCellStyle(excelReport.getColValueCellStyleLTR());
			// Writes the state's enum constant name.
			cell.setCellValue(referencedTextDocument.getContentStorage().getState().name());
		} else {
			super.populateCellValue(cell, referencedTextDocument, colSetup);
		}	
	}

	/**
	 * Fills the cell with the element type's RGB color on a copy of the solid color style. The
	 * shared style is never modified, because that would recolor every cell using it. Copies are
	 * reused for cells of the same color. Without a known type or color, the plain solid style is
	 * used.
	 */
	private void setElementTypeColour(XSSFCell cell, ReferencedTextContentDocument referencedTextDocument,
			ExcelReportTabularSheetColumnSetup colSetup) {
		String elementTypeCode = referencedTextDocument.getContentStorage().getElementType();
		ElementType elementType = elementTypes.get(elementTypeCode);
		
		Color elementTypeColor = null;
		if (elementType != null) {
			elementTypeColor = elementType.getRGBColor();
		}
		if (elementTypeColor != null) {
			XSSFCellStyle colorCellStyle = colorCellStyles.get(elementTypeColor);
			if (colorCellStyle == null) {
				colorCellStyle = excelReport.getWorkbook().createCellStyle();
				colorCellStyle.cloneStyleFrom(excelReport.getSolidColorCellStyle());
				colorCellStyle.setFillForegroundColor(new XSSFColor(elementTypeColor, null));
				colorCellStyles.put(elementTypeColor, colorCellStyle);
			}
			cell.setCellStyle(colorCellStyle);
		} else {
			XSSFCellStyle colorCellStyle = excelReport.getSolidColorCellStyle();
			cell.setCellStyle(colorCellStyle);		
		}
	}
	
	private Integer generateLanguageSection(XSSFSheet sheet, ReferencedTextContentDocument referencedDocument, List<ExcelReportTabularSheetColumnSetup> languagesSectionList, Integer rowNum) {
				
		// One blank row separates the field rows from the language table.
		sheet.createRow(rowNum); //blank
		rowNum++;
		
		// header
		XSSFRow headerRow = sheet.createRow(rowNum);			
		rowNum++;
		
		XSSFCell langlabelCell = headerRow.createCell(0);			
		langlabelCell.setCellStyle(excelReport.getLabelCellStyleLTR());
		langlabelCell.setCellValue(languageHeader);			
		XSSFCell textlabelCell = headerRow.createCell(1);		
		textlabelCell.setCellStyle(excelReport.getLabelCellStyleLTR());
		textlabelCell.setCellValue(textHeader);
		// language sections
		
		for (ExcelReportTabularSheetColumnSetup langColSetup: languagesSectionList) {
			XSSFRow row = sheet.createRow(rowNum);			
			rowNum++;
			
			XSSFCell labelCell = row.createCell(0);			
			// The header hook sets the header style first; the next line overrides it, so this
			// order keeps the empty table style.
			populateColumHeader(labelCell, langColSetup);
			labelCell.setCellStyle(excelReport.getTableCellStyleEmtpy());
			
			XSSFCell valueCell = row.createCell(1);
		
			// Same hook as tabular cells, so RTL styling and rich-text conversion apply here too.
			populateCellValue(valueCell, referencedDocument, langColSetup);			
			
			// The returned index replaces the counter, so later rows start after whatever this row
			// occupies.
			rowNum = mergeRequiredRows(sheet, row, rowNum);
		}
		// Returned to the caller, which adds the spacer rows after it.
		return rowNum;
	}
	
	
}
