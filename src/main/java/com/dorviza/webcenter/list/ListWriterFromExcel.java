package com.dorviza.webcenter.list;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.log.LogMgr;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.util.ZipSecureFile;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * This class is responsible for parsing excel documents (.xls / .xlsx)
 * 
 *
 */
public class ListWriterFromExcel extends ListWriter {

    private static final Logger log = LogMgr.getLogger(ListWriterFromExcel.class);

    static {
        // A malformed property value is only logged, and the library's own minimum ratio stays in
        // effect.
        try {
            double mininflateratio = Double
                    .parseDouble(System.getProperty("esko.wcr.zip.mininflateratio", "0.001d"));
            ZipSecureFile.setMinInflateRatio(mininflateratio);
        } catch (Exception e) {
            log.log(Level.SEVERE, "Error while parsing property esko.wcr.zip.mininflateratio", e);
        }
        // Zip bomb detection at unzipping
        ZipSecureFile.setMaxEntrySize(Long.getLong("esko.wcr.zip.maxentrysize",
                0xFFFFFFFFL));
        // maximum size of the text extracted from the workbook
        ZipSecureFile
                .setMaxTextSize(Long.getLong("esko.wcr.zip.maxtextsize", 10L * 1024L * 1024L));
    }

	@Override
	public void updateList(AtomicBoolean isRunning) throws Exception {
		// The static limits above apply here, so oversized or overly compressed entries make
		// workbook creation fail.
		try (Workbook workbook =
				WorkbookFactory.create(new BufferedInputStream(_inputDoc.openInputStream()))) {
			Sheet dataSheet = workbook.getSheet(wcList.getDataLocation());
			if (dataSheet == null)
				throw new Exception("The sheetname " + wcList.getDataLocation()
						+ " does not exist in the uploaded excel file!");

			Map<Integer, String> listOrder = null;

			for (Row row : dataSheet) {
				// A stop request ends the run quietly; rows already written stay and the header
				// check below is skipped.
				if (!isRunning.get())
					return;
				// Until a row matches every configured input column, each row is treated as a
				// header candidate, so leading title rows are skipped. Data rows are read only
				// after that match.
				if (listOrder == null) {
					listOrder = parseColumnHeader(row, wcList.getColumnsMap());
				} else {
					processDataRow(row, listOrder);
				}
			}

			// catch wrong columnnames in header
			if (listOrder == null) {
				String msg = "No header row found! Ensure that the Excel file you uploaded, is inline with the configuration of the list.\n"+
					   "Please verify that all the input columns in the list also exist in the Excel document you have uploaded!";
				throw new Exception(msg);
			}

		} catch (IOException e) {
			setErrorMsg("IOException occured while reading the Excel file and putting data in the list!");
			setErrorMsg("Details: " + e.getMessage());
			throw e;
		} catch (InvalidFormatException e) {
			setErrorMsg("InvalidFormatException occured while reading the Excel file and putting data in the list!");
			setErrorMsg("Ensure that the excel file is a valid excel document");
			setErrorMsg("Details: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			setErrorMsg("Exception occured while reading the Excel file and putting data in the list!");
			setErrorMsg("Details: " + e.getMessage());
			throw e;
		}

	}

	/**
	 * Get all column names from the first row of the given sheet of the excel file
	 *
	 * @param inputDoc The excel file
	 * @param docVersionID DocVersionID
	 * @param dataLocator Location of the data (sheetname)
	 * @return List populated with the column names of the excel file
	 * @throws Exception
	 * 
	 * 
	 */
	public static List<String> readInputDocProps(RemoteFile inputDoc, String docVersionID, String dataLocator)
			throws Exception {

		List<String> columnNames = new ArrayList<String>();

		try (Workbook workbook = WorkbookFactory.create(new BufferedInputStream(inputDoc.openInputStream()))) {
			Sheet dataSheet = workbook.getSheet(dataLocator);

			if (dataSheet == null)
				throw new Exception("The sheet name " + dataLocator + " does not exist in the uploaded excel file!");

			Iterator i = dataSheet.iterator();
			if (i.hasNext()) {
				Row row = (Row) i.next();
				columnNames = readColumnNames(row);
			}
		}

		return columnNames;
	}

	/**
	 * Parses the columns of the worksheet header row
	 *
	 * @param row Reference to the Row with all columns (header)
	 * @param columnMap Map with all columnNames (in order)
	 * @return Returns a Map with the column name ordered by column number
	 */
	private Map<Integer, String> parseColumnHeader(final Row row, final Map<String, String> columnMap) {
		final Map<Integer, String> columnOrder = new HashMap<>();
		short minColIx = row.getFirstCellNum();
		short maxColIx = row.getLastCellNum();
		// getLastCellNum is one past the last cell and -1 for an empty row, so an empty row runs
		// no iterations.
		for (int colIx = minColIx; colIx < maxColIx; colIx++) {
			Cell cell = row.getCell(colIx);
			if (cell != null && cell.getCellType() == CellType.STRING) {
				String colname = cell.getRichStringCellValue().getString().trim();
				// Only headers that are input names of the list are kept; extra columns in the
				// sheet are ignored.
				if (rowWriter.isInputName(colname)) {
					columnOrder.put(colIx, colname);
				}
			}
		}
		// check if the all inputnames have been found.
		if (columnOrder.size() == columnMap.size()) {
			return columnOrder;
		} else {
			return null;
		}
	}

	/**
	 * Parses the rows of the worksheet and writes the row into the database
	 *
	 * @param row Reference to the data Row
	 * @param columnOrder Map with column names ordered by column number
	 */
	private void processDataRow(Row row, Map<Integer, String> columnOrder) {
		if (row == null) {
			return;
		}

		this.rowWriter.openListRow();

		columnOrder.forEach((columnIndex, columnName) -> {
			String value = getCellData(row.getCell(columnIndex), columnName);
			this.rowWriter.writeCellValue(columnName, value);
		});

		// The row is written only when the row writer returns one.
		rowWriter.closeListRow().ifPresent(this::writeListRow);
	}

	/**
	 * Returns a numeric cell value, or a formula's numeric result, as a String
	 */
	private String getNumericCellData(Cell cell) {
		if (DateUtil.isCellDateFormatted(cell)) {
			return cell.getDateCellValue().toString();
		}
		double val = cell.getNumericCellValue();
		// If there is no decimal part, show it as an integer.
		if (val % 1 != 0.0) {
			return String.format("%s", val);
		} else {
			return String.format("%d", (long) val);
		}
	}

	/**
	 * Returns the cell value as a String
	 */
	private String getCellData(Cell cell, final String colName) {
		if (cell == null) {
			return null;
		}
		String cellData = null;

		switch (cell.getCellType()) {
			case STRING:
				cellData = cell.getRichStringCellValue().getString();
				break;
			case NUMERIC:
				cellData = getNumericCellData(cell);
				break;
			case BOOLEAN:
				cellData = Boolean.toString(cell.getBooleanCellValue());
				break;
			case FORMULA:
				try {
					// Numeric and boolean results are read by their cached type; other results are
					// read as a string, and one that cannot be read that way becomes blank.
					if (cell.getCachedFormulaResultType() == CellType.NUMERIC) {
						cellData = getNumericCellData(cell);
					} else if (cell.getCachedFormulaResultType() == CellType.BOOLEAN) {
						cellData = Boolean.toString(cell.getBooleanCellValue());
					} else {
						cellData = cell.getStringCellValue();
					}
				} catch (IllegalStateException e) {
					// prevent one column with illegal format from cancelling the
					// whole
					// sync, set column to blank
					String msg = "Column \"" + colName + " (row:" + cell.getRowIndex() + ")\""
							+ " contains an illegal format. The value will be set to blank.  Details: " + e.getMessage();
					log.log(Level.WARNING, msg);
					setErrorMsg("WARNING " + msg);
					cellData = "";
				}
				break;
			case BLANK:
				// Blank, error and unknown cells give null rather than an empty string, unlike a
				// failed formula.
				return null;
			case ERROR:
				return null;
			default:
				return null;
		}

		if (cellData != null) {
			cellData = cellData.trim();
		}

		return cellData;
	}

	private static List<String> readColumnNames(Row row) throws Exception {
		List<String> colnames = new ArrayList<String>();

		short minColIx = row.getFirstCellNum();
		short maxColIx = row.getLastCellNum();
		for (short colIx = minColIx; colIx < maxColIx; colIx++) {
			Cell cell = row.getCell(colIx);
			if (cell != null && cell.getCellType() == CellType.STRING) {
				String colname = cell.getRichStringCellValue().getString();
				// Blank header cells are skipped. Names are compared after trimming, so "A" and "
				// A " count as a duplicate and fail the whole read.
				if (StringUtils.checkForValue(colname)) {
					if (colnames.contains(colname.trim())) {
						String msg = "There are two columns with the same name " + colname.trim();
						throw new Exception(msg);
					} else {
						colnames.add(colname.trim());
					}
				}
			}
		}

		return colnames;
	}
}
