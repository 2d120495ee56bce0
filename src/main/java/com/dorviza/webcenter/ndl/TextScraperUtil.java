/*
 * Decides whether a document path can go to text scraping: a lazily cached execution count must be
 * positive, and then only extensions starting with "pdf" or equal to "ai" qualify.
 */
package com.dorviza.webcenter.ndl;

import org.apache.commons.io.FilenameUtils;

public class TextScraperUtil {
	public static String TSfileExtension = ".tsvg";
	
	private static int EXEC_COUNT = -1;
	
	public static int getExecCount() {
		if (EXEC_COUNT == -1) {
			// Without the system property, 8 processors give min(4, 8/2) = 4 and a single
			// processor gives max(1, 0) = 1.
			EXEC_COUNT = 
					Integer.getInteger("esko.webcenter.ndl.textscraper.exec.count",
						Math.max(1,Math.min(4,Runtime.getRuntime().availableProcessors() / 2)));
		}
		return EXEC_COUNT;
	}
	
	public static boolean supportedFileType(String docFilePath) {
		if (getExecCount() <= 0) {
			return false;
		}
		String extension = FilenameUtils.getExtension(docFilePath).toLowerCase();
		return (extension.startsWith("pdf") || extension.equals("ai"));
	}
}
