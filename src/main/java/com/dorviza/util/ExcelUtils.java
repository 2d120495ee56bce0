package com.dorviza.util;

import com.dorviza.webcenter.filestore.RemoteFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Excel (xls/xlsx) helpers on Apache POI.
 */
public final class ExcelUtils {

	private ExcelUtils() {
	}

	/**
	 * The names of the workbook's sheets, in workbook order.
	 */
	public static List<String> readSheetNames(RemoteFile file) throws Exception {
		// Closes both the workbook and the stream, also on failure; WorkbookFactory tells xls from
		// xlsx by the content, not by a file name.
		try (InputStream in = file.openInputStream(); Workbook workbook = WorkbookFactory.create(in)) {
			List<String> names = new ArrayList<>();
			for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
				names.add(workbook.getSheetName(i));
			}
			return names;
		}
	}
}
