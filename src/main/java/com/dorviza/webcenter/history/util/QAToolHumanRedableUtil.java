package com.dorviza.webcenter.history.util;

import com.dorviza.webcenter.src.qatools.QATool;

public class QAToolHumanRedableUtil {
	
	/**
	 * getReportFolderType() is compared to REPORT_CURRENTFOLDER and REPORT_CUSTOMFOLDER only. Any
	 * other value, including 0, is reported as the project root.
	 */
	public static String getReportFolderString(QATool tool) {

		// report folder type: REPORT_CURRENTFOLDER = current folder, REPORT_CUSTOMFOLDER = custom
		// folder, anything else = project root
		if (tool.getReportFolderType() == QATool.REPORT_CURRENTFOLDER) {
			return "Folder of Current Document";
		} else if (tool.getReportFolderType() == QATool.REPORT_CUSTOMFOLDER) {
			return "Custom Folder \"" + tool.getReportFolder() +"\"";
		} else {
			return "Project Root Folder";
		}
	}
}
