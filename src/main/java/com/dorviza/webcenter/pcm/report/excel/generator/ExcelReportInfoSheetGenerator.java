/*
 * Writes the info sheet: one row per configured field, with the field label in column 0 and, in
 * column 1, a value taken from the parent document version view. The constructor stores the view
 * and picks its first project. generate then creates the named sheet, sizes the columns for grid
 * or printable layout, and fills rows in field order. A value is the document name, the version
 * counter, the project name or description, or a document version attribute looked up by name.
 */
package com.dorviza.webcenter.pcm.report.excel.generator;

import com.dorviza.webcenter.pcm.report.excel.ExcelReport;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportInfoSheetFieldSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportInfoSheetSetup;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.view.DocVersionView;

import java.util.Vector;

import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelReportInfoSheetGenerator extends ExcelReportSheetGenerator<ExcelReportInfoSheetSetup> {

    private DocVersionView parentDocVersionView;
    private Project project;
    private boolean isGridLayout;

    public ExcelReportInfoSheetGenerator(DocVersionView parentDocVersionView, boolean isGridLayout) {
        this.parentDocVersionView = parentDocVersionView;
        this.isGridLayout = isGridLayout;

        // Only the first project is used. If the list is empty, project stays null, and the
        // PROJ_NAME and PROJ_DESCRIPTION value cells are then left blank.
        Vector<Project> projects = this.parentDocVersionView.getProjectList();
        if (!projects.isEmpty()) {
            project = projects.get(0);
        }
    }

    @Override
    public void generate(ExcelReport excelReport, ExcelReportInfoSheetSetup setup) {
        XSSFWorkbook wb = excelReport.getWorkbook();
        XSSFSheet sheet = wb.createSheet(setup.getSheetName());

        // Grid layout sizes the label and value columns from their configured width and maximum;
        // otherwise the printable-sheet routine sizes the columns.
        if (isGridLayout) {
            sizeCol(sheet, 0, setup.getLabelColWidth(), setup.getLabelColMaxWidth());
            sizeCol(sheet, 1, setup.getValueColWidth(), setup.getValueColMaxWidth());
        } else {
            resizeColsForPrintableSheet(sheet, setup);
        }

        // Index of the next row to write, starting at the top of the sheet.
        int rowNum = 0;
        for (ExcelReportInfoSheetFieldSetup field : setup.getFields()) {
            XSSFRow row = sheet.createRow(rowNum);
            rowNum++;
            XSSFCell labelCell = row.createCell(0);
            labelCell.setCellStyle(excelReport.getLabelCellStyleLTR());
            labelCell.setCellValue(field.getLabel());

            // A field type outside the five handled here still gets its label cell but no value
            // cell.
            if (field.getType().equals(ExcelReportInfoSheetFieldSetup.InfoFieldType.DOC_NAME)) {
                XSSFCell valueCell = row.createCell(1);
                valueCell.setCellStyle(excelReport.getFieldValueCellStyleLTR());
                valueCell.setCellValue(parentDocVersionView.getDoc().getName());
            } else if (field.getType().equals(ExcelReportInfoSheetFieldSetup.InfoFieldType.DOC_VERSION)) {
                XSSFCell valueCell = row.createCell(1);
                // This changes the style object taken from the report. If the report returns the
                // same object each time, left alignment then also applies to every other value
                // cell that uses it.
                excelReport.getFieldValueCellStyleLTR().setAlignment(HorizontalAlignment.LEFT);
                valueCell.setCellStyle(excelReport.getFieldValueCellStyleLTR());
                valueCell.setCellValue(parentDocVersionView.getDocVersion().getVersionCounter());
            } else if (field.getType().equals(ExcelReportInfoSheetFieldSetup.InfoFieldType.PROJ_NAME)) {
                XSSFCell valueCell = row.createCell(1);
                valueCell.setCellStyle(excelReport.getFieldValueCellStyleLTR());
                if (project != null) {
                    valueCell.setCellValue(project.getName());
                }
            } else if (field.getType().equals(ExcelReportInfoSheetFieldSetup.InfoFieldType.PROJ_DESCRIPTION)) {
                XSSFCell valueCell = row.createCell(1);
                valueCell.setCellStyle(excelReport.getFieldValueCellStyleLTR());
                if (project != null) {
                    valueCell.setCellValue(project.getDescription());
                }
            } else if (field.getType().equals(ExcelReportInfoSheetFieldSetup.InfoFieldType.DOC_ATTRIBUTE)) {
                DocVerAttrValue fieldValue = null;
                // The loop does not stop at the first match, so when several attributes share the
                // name the last one wins. With no match, the value cell is still created but left
                // empty.
                for (DocVerAttrValue attributeValue : parentDocVersionView.getDocVersion().getAttributeList()) {
                    if (attributeValue.getAttribute().getName().equals(field.getAttributeName())) {
                        fieldValue = attributeValue;
                    }
                }
                XSSFCell valueCell = row.createCell(1);
                valueCell.setCellStyle(excelReport.getFieldValueCellStyleLTR());
                if (fieldValue != null) {
                    valueCell.setCellValue(fieldValue.getValueAsString());
                }
            }
            // The counter takes the result of mergeRequiredRows, so the next field starts at
            // whatever row index that method returns, not simply the next row.
            rowNum = mergeRequiredRows(sheet, row, rowNum);
        }
    }
}
