/*
 * Builds one worksheet of an Excel report listing referenced documents, in either a grid layout (a
 * header row of column names, then one row per document) or a printable layout (one label/value
 * row per configured column, with a blank row after each document). Both layouts first store the
 * report in the excelReport field, and the populate methods then read it for styles and the
 * workbook, so generate must run before any populate call. The setup decides which references
 * appear: all of them, or only the map keys it names. Cell values come from the document itself,
 * its reference properties and attributes, the URL provider, or the thumbnail provider, whose
 * bytes are embedded as PNG pictures.
 */
package com.dorviza.webcenter.pcm.report.excel.generator;

import com.dorviza.webcenter.pcm.report.excel.ExcelReport;
import com.dorviza.webcenter.pcm.report.excel.provider.ExcelReportThumbnailProvider;
import com.dorviza.webcenter.pcm.report.excel.provider.ExcelReportUrlProvider;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportTabularSheetColumnSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportTabularSheetColumnSetup.ColumnType;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportTabularSheetSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportTextSheetSetup;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.textcontent.ReferencedContentDocument;

import java.util.List;
import java.util.Map;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.RegionUtil;
import org.apache.poi.util.Units;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFCreationHelper;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFHyperlink;
import org.apache.poi.xssf.usermodel.XSSFPicture;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Documents of type T1 are grouped by reference name; T2 is the sheet setup that gives the
 * columns, the sheet name and which reference names to show.
 */
public class ExcelReportTabularSheetGenerator<T1 extends ReferencedContentDocument, T2 extends ExcelReportTabularSheetSetup> extends ExcelReportSheetGenerator<T2> {

    /**
     * Assigned by each layout method rather than by the constructor, so it stays null until
     * generate runs, and the populate methods cannot be used on their own.
     */
    protected ExcelReport excelReport;
    protected Map<String, List<T1>> referencedDocuments;
    protected ExcelReportThumbnailProvider thumbnailProvider;
    protected ExcelReportUrlProvider downloadUrlProvider;
    /**
     * Fixed at construction; generate chooses the layout from it for every sheet it builds.
     */
    protected boolean isGridLayout;

    public ExcelReportTabularSheetGenerator(Map<String, List<T1>> referencedDocuments, ExcelReportThumbnailProvider thumbnailProvider, ExcelReportUrlProvider downloadUrlProvider, boolean isGridLayout) {
        this.referencedDocuments = referencedDocuments;
        this.thumbnailProvider = thumbnailProvider;
        this.downloadUrlProvider = downloadUrlProvider;
        this.isGridLayout = isGridLayout;
    }

    @Override
    public void generate(ExcelReport excelReport, T2 setup) {
        if (isGridLayout)
            generateGridLayout(excelReport, setup);
        else
            generatePrintableLayout(excelReport, setup);
    }

    protected void generateGridLayout(ExcelReport excelReport, T2 setup) {
        this.excelReport = excelReport;
        XSSFWorkbook wb = this.excelReport.getWorkbook();
        XSSFSheet sheet = wb.createSheet(setup.getSheetName());

        // first create the header row
        XSSFRow headerRow = sheet.createRow(0);
        // Row 0 holds the headers, so data rows start at index 1.
        int colNum = 0;
        int rowNum = 1;
        for (ExcelReportTabularSheetColumnSetup colSetup : setup.getColumns()) {
            XSSFCell cell = headerRow.createCell(colNum++);
            populateColumHeader(cell, colSetup);
        }

        // For text sheet setups, sizing happens before any data row exists; with rowNum still 1,
        // the row-height loop in resize covers no row, so only column widths change.
        if (setup instanceof ExcelReportTextSheetSetup)
            resize(sheet, setup, rowNum);

        // add the document names in the first col and the column values
        for (Map.Entry<String, List<T1>> entry : this.referencedDocuments.entrySet()) {
            // Reference names that are not listed are skipped, along with all their documents.
            if (setup.showAllDocRefs() || setup.getShowDocRefNames().contains(entry.getKey())) {
                for (T1 referencedDocument : entry.getValue()) {
                    XSSFRow row = sheet.createRow(rowNum++);
                    colNum = 0; // reset the column count

                    for (ExcelReportTabularSheetColumnSetup colSetup : setup.getColumns()) {
                        XSSFCell cell = row.createCell(colNum++);
                        populateCellValue(cell, referencedDocument, colSetup);
                    }

                    // merge the rows if required
                    rowNum = mergeRequiredRows(sheet, row, rowNum);
                }
            }
        }

        // Other setups are sized after all rows exist, so the thumbnail height reaches every data
        // row; for example, with 3 documents rowNum is 4, and rows 1 to 3 get the fixed height.
        if (!(setup instanceof ExcelReportTextSheetSetup))
            resize(sheet, setup, rowNum);

        // Runs last so that it sees every merged region created while the rows were filled.
        setBordersToMergedCells(sheet);
    }


    protected void generatePrintableLayout(ExcelReport excelReport, T2 setup) {
        this.excelReport = excelReport;
        XSSFWorkbook wb = this.excelReport.getWorkbook();
        XSSFSheet sheet = wb.createSheet(setup.getSheetName());

        // Column widths are set before any row is written.
        resizeColsForPrintableSheet(sheet, setup);

        // There is no header row here; the column name is repeated beside each value instead.
        int rowNum = 0;
        for (Map.Entry<String, List<T1>> entry : this.referencedDocuments.entrySet()) {
            if (setup.showAllDocRefs() || setup.getShowDocRefNames().contains(entry.getKey())) {
                for (T1 referencedDocument : entry.getValue()) {

                    for (ExcelReportTabularSheetColumnSetup colSetup : setup.getColumns()) {
                        // Each column gets its own sheet row, so a document with 5 columns takes 5
                        // rows plus the spacer row.
                        XSSFRow row = sheet.createRow(rowNum++);

                        // populate column header in 1st cell
                        XSSFCell cell = row.createCell(0);
                        populateColumHeader(cell, colSetup);
                        // Replaces the header style that populateColumHeader just applied, so
                        // labels in this layout use the label style.
                        cell.setCellStyle(this.excelReport.getLabelCellStyleLTR());

                        // populate value in 2nd cell
                        XSSFCell valueCell = row.createCell(1);
                        // The row is made tall before the picture is added, so the picture's
                        // scaled size is worked out against the full height; the second call then
                        // shrinks the row to fit the scaled picture. Both calls leave
                        // non-thumbnail columns unchanged.
                        resizeRowForThumbnail(sheet, colSetup, setup, row, false);
                        populatePrintableCellValue(valueCell, referencedDocument, colSetup);
                        resizeRowForThumbnail(sheet, colSetup, setup, row, true);

                        // merge the rows if required
                        rowNum = mergeRequiredRows(sheet, row, rowNum);
                    }
                    // Created empty, with no cells.
                    sheet.createRow(rowNum++); // as a document spacer
                }
            }
        }

        setPageSize(sheet, setup);
    }

    /**
     * Used both for the grid header row and for the printable label column, where the caller
     * restyles the cell afterwards.
     */
    protected void populateColumHeader(XSSFCell headerCell, ExcelReportTabularSheetColumnSetup colSetup) {
        headerCell.setCellStyle(this.excelReport.getHeaderCellStyleLTR());
        headerCell.setCellValue(colSetup.getColumnName());
    }

    /**
     * Fills one grid cell according to the column type. A type that matches no branch leaves the
     * cell untouched, and a missing property, attribute or URL leaves the cell styled but blank.
     */
    protected void populateCellValue(XSSFCell cell, T1 referencedDocument, ExcelReportTabularSheetColumnSetup colSetup) {
        if (colSetup.getType() == ColumnType.DOC_NAME) {
            cell.setCellStyle(this.excelReport.getColValueCellStyleLTR());
            cell.setCellValue(referencedDocument.getDocumentName());
        } else if (colSetup.getType() == ColumnType.REFERENCE_PROPERTY) {
            cell.setCellStyle(this.excelReport.getColValueCellStyleLTR());
            // A missing map and a missing key both produce an empty cell rather than an error.
            Map<String, BaseAttrValue> referenceProperties = referencedDocument.getReferenceProperties();
            if (referenceProperties != null) {
                BaseAttrValue baseAttrValue = referenceProperties.get(colSetup.getReferencePropertyName());
                if (baseAttrValue != null)
                    cell.setCellValue(baseAttrValue.getValueAsString());
            }
        } else if (colSetup.getType() == ColumnType.DOC_ATTRIBUTE) {
            cell.setCellStyle(this.excelReport.getColValueCellStyleLTR());
            Map<String, String> attributes = referencedDocument.getRequiredAttributes();
            if (attributes != null) {
                String attrValue = attributes.get(colSetup.getAttributeName());
                if (attrValue != null)
                    cell.setCellValue(attrValue);
            }
        } else if (colSetup.getType() == ColumnType.URL) {
            cell.setCellStyle(this.excelReport.getLinkCellStyle());
            // Both URL kinds are looked up by document version id: this branch asks for the normal
            // URL and the next for the download URL, and each writes the URL as both the hyperlink
            // target and the visible text.
            String downloadUrl = this.downloadUrlProvider.getNormalUrl(referencedDocument.getDocVersionId());
            if (downloadUrl != null) {
                XSSFHyperlink hyperlink = this.excelReport.getWorkbook().getCreationHelper().createHyperlink(HyperlinkType.URL);
                hyperlink.setAddress(downloadUrl);
                cell.setHyperlink(hyperlink);
                cell.setCellValue(downloadUrl);
            }
        } else if (colSetup.getType() == ColumnType.DOWNLOAD_URL) {
            cell.setCellStyle(this.excelReport.getLinkCellStyle());
            String downloadUrl = this.downloadUrlProvider.getDownloadUrl(referencedDocument.getDocVersionId());
            if (downloadUrl != null) {
                XSSFHyperlink hyperlink = this.excelReport.getWorkbook().getCreationHelper().createHyperlink(HyperlinkType.URL);
                hyperlink.setAddress(downloadUrl);
                cell.setHyperlink(hyperlink);
                cell.setCellValue(downloadUrl);
            }
        } else if (colSetup.getType() == ColumnType.THUMBNAIL) {
            // No style is set when the provider returns null, so a missing thumbnail leaves a
            // fully default cell.
            byte[] thumbnail = this.thumbnailProvider.getThumbnail(referencedDocument.getDocVersionId());
            if (thumbnail != null) {
                XSSFSheet sheet = cell.getSheet();
                XSSFWorkbook wb = sheet.getWorkbook();
                cell.setCellStyle(this.excelReport.getColValueCellStyleLTR());
                // The bytes are registered as PNG whatever their actual format.
                int pictureIndex = wb.addPicture(thumbnail, Workbook.PICTURE_TYPE_PNG);
                XSSFDrawing drawing = sheet.createDrawingPatriarch();
                XSSFCreationHelper helper = wb.getCreationHelper();
                XSSFClientAnchor anchor = helper.createClientAnchor();
                // The picture moves with its cell when rows or columns shift, but keeps its own
                // size.
                anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_DONT_RESIZE);
                anchor.setCol1(cell.getColumnIndex());
                anchor.setCol2(cell.getColumnIndex() + 1);
                anchor.setRow1(cell.getRowIndex());
                anchor.setRow2(cell.getRowIndex() + 1);
                // 2px inset on each side, 1px = 9525 EMU
                anchor.setDx1(2 * Units.EMU_PER_PIXEL);
                anchor.setDx2(-2 * Units.EMU_PER_PIXEL);
                anchor.setDy1(2 * Units.EMU_PER_PIXEL);
                anchor.setDy2(-2 * Units.EMU_PER_PIXEL);
                drawing.createPicture(anchor, pictureIndex);
            }
        }
    }

    /**
     * Differs from populateCellValue only for thumbnails, where the picture is also scaled; every
     * other column type is delegated.
     */
    protected void populatePrintableCellValue(XSSFCell cell, T1 referencedDocument, ExcelReportTabularSheetColumnSetup colSetup) {
        if (colSetup.getType() == ColumnType.THUMBNAIL) {
            byte[] thumbnail = this.thumbnailProvider.getThumbnail(referencedDocument.getDocVersionId());
            if (thumbnail != null) {
                XSSFSheet sheet = cell.getSheet();
                XSSFWorkbook wb = sheet.getWorkbook();
                cell.setCellStyle(this.excelReport.getColValueCellStyleLTR());
                int pictureIndex = wb.addPicture(thumbnail, Workbook.PICTURE_TYPE_PNG);
                XSSFDrawing drawing = sheet.createDrawingPatriarch();
                XSSFCreationHelper helper = wb.getCreationHelper();
                XSSFClientAnchor anchor = helper.createClientAnchor();
                anchor.setAnchorType(ClientAnchor.AnchorType.MOVE_DONT_RESIZE);
                anchor.setCol1(cell.getColumnIndex());
                anchor.setCol2(cell.getColumnIndex()+1);
                anchor.setRow1(cell.getRowIndex());
                anchor.setRow2(cell.getRowIndex()+1);
                // 2px inset on each side, 1px = 9525 EMU
                anchor.setDx1(2*Units.EMU_PER_PIXEL);
                anchor.setDx2(-2*Units.EMU_PER_PIXEL);
                anchor.setDy1(2*Units.EMU_PER_PIXEL);
                anchor.setDy2(-2*Units.EMU_PER_PIXEL);
                XSSFPicture pic = drawing.createPicture(anchor, pictureIndex);
                // Scales the picture to 28% of its natural size in each direction, recomputing its
                // anchor from the current column width and row height.
                pic.resize(0.28, 0.28);
            }
        } else
            populateCellValue(cell, referencedDocument, colSetup);
    }

    /**
     * Changes only thumbnail columns; the height is in twentieths of a point. For example,
     * valueColWidthPercent 50 gives 730 * 0.5 = 365 px, and 365 / 96 * 72 = 273.75, rounded to 274
     * pt, times 20 = 5480. When shrinking, 365 * 0.3 = 109.5 px gives 82 pt, which is 1640.
     */
    private void resizeRowForThumbnail(XSSFSheet sheet, ExcelReportTabularSheetColumnSetup colSetup, T2 setup, XSSFRow row, boolean isShrinkRow) {
        float secondColumnWidthPercent = setup.getValueColWidthPercent() / 100.0f;

        if (colSetup.getType() == ColumnType.THUMBNAIL) {
            // row height follows the value column width; shrunk once the picture has been scaled down
            float sizePx = 730 * secondColumnWidthPercent;
            if (isShrinkRow)
                sizePx = 730 * secondColumnWidthPercent * 0.3f;
            int rowHeight = Math.round((sizePx / Units.PIXEL_DPI) * Units.POINT_DPI) * 20;
            row.setHeight((short) rowHeight);
        }
    }

    /**
     * Sizes every configured column and, when any column is a thumbnail, gives rows 1 to nRows - 1
     * one fixed height; header row 0 is never changed.
     */
    protected void resize(XSSFSheet sheet, ExcelReportTabularSheetSetup setup, int nRows) {
        int fixedRowHeight = 0;
        int colNum = 0;

        for (ExcelReportTabularSheetColumnSetup colSetup : setup.getColumns()) {
            if (colSetup.getType() == ColumnType.THUMBNAIL) {
                // fixed 75px square cell for thumbnails
                float sizePx = 75;
                // Width is in 1/256 of a character: 70 px over POI's default character width of
                // about 7 px is about 10 characters, or roughly 2560 units. The height of 75 px is
                // 56.25 pt, rounded to 56, times 20 = 1120.
                int columnWidth = Math.round((sizePx - 5) / Units.DEFAULT_CHARACTER_WIDTH * 256);
                int rowHeight = Math.round((sizePx / Units.PIXEL_DPI) * Units.POINT_DPI) * 20;
                // Every thumbnail column produces the same value, so having several of them
                // changes nothing.
                fixedRowHeight = rowHeight;
                sheet.setColumnWidth(colNum, columnWidth);
            } else {
                // Other columns take their configured width and maximum width through sizeCol.
                sizeCol(sheet, colNum, colSetup.getWidth(), colSetup.getMaxWidth());
            }
            colNum++;
        }

        // set the fixed row height for rows containing thumbnail columns
        if (fixedRowHeight > 0)
            for (int i = 1; i < nRows; i++) {
                // Rows that were never created are skipped rather than created here.
                if (sheet.getRow(i) != null) {
                    sheet.getRow(i).setHeight((short) fixedRowHeight);
                }
            }
    }

    /**
     * Draws thin left, right and bottom borders around every merged region on the sheet; the top
     * edges keep whatever their cell styles give.
     */
    protected void setBordersToMergedCells(Sheet sheet) {
        List<CellRangeAddress> mergedRegions = sheet.getMergedRegions();
        for (CellRangeAddress rangeAddress : mergedRegions) {
            RegionUtil.setBorderLeft(BorderStyle.THIN, rangeAddress, sheet);
            RegionUtil.setBorderRight(BorderStyle.THIN, rangeAddress, sheet);
            RegionUtil.setBorderBottom(BorderStyle.THIN, rangeAddress, sheet);
        }
    }
}
