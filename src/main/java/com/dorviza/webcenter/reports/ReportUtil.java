/*
 * Describes the report output formats, each with a descriptive name, extension, display label and
 * numeric code, and turns format tokens into those constants. toFileFormat reads request strings,
 * while getAllFileFormats builds a code-ordered label table from the constants.
 */
package com.dorviza.webcenter.reports;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class ReportUtil {
	
	/**
	 * Empty marker; its only use here is as the bound on the type parameter of getAllFileFormats.
	 */
	public static interface WCRFileFormats {

	}
	
	public static enum FileFormat implements WCRFileFormats {
		
		PDF("Portable Document Format", "pdf", "PDF", (short) 1),
		XML("Extensible Markup Language", "xml", "XML", (short) 2),
		XLS("Microsoft Excel Sheet", "xls", "XLS", (short) 3),
		/**
		 * XLSX carries code 9 though it is declared fourth, so code-ordered output lists it after
		 * XHTML.
		 */
		XLSX("Microsoft Excel Sheet Extension", "xlsx", "XLSX",  (short) 9),
		HTML("Microsoft Excel Sheet", "html", "HTML", (short) 4),
		CSV("Comma Separated Values", "csv", "CSV", (short) 5),
		TEXT("Plain Text", "txt", "TXT", (short) 6),
		RTF("Rich Text Format", "rtf", "RTF", (short) 7),
		XHTML("eXtensible HyperText Markup Language", "html", "XHTML", (short) 8), 
		DOCX("Microsoft Word Extension", "docx", "DOCX",  (short) 10);
		
		private String name;
		private String ext;
		private String viewName;
		private short formatCode;
	
		
		private FileFormat(String name, String ext, String viewName, short frmatCode) {
			this.name = name;
			this.ext = ext;
			this.viewName = viewName;
			this.formatCode = frmatCode;
			
		}

		/**
		 * Returns the descriptive name, not the constant name from Enum.name(): PDF yields
		 * Portable Document Format.
		 */
		public String getName() {
			return name;
		}
		
		public String getExtension() {
			return ext;
		}
		
		public String getViewName() {
			return viewName;
		}

		public short getFormatCode() {
			return formatCode;
		}
		
	}
	
	/**
	 * Tokens match case-insensitively, so unmatched tokens and null elements are dropped while
	 * order and duplicates are kept. TEXT is reached by the token text, not txt. A null list
	 * throws NullPointerException.
	 */
	public static List<FileFormat> toFileFormat(List<String> listFileFmt) {
		List<FileFormat> fileFmts = new ArrayList<FileFormat>();
		for (String fmt : listFileFmt) {
			if ("pdf".equalsIgnoreCase(fmt)) {
				fileFmts.add(FileFormat.PDF);
			} else if ("xml".equalsIgnoreCase(fmt)) {
				fileFmts.add(FileFormat.XML);
			} else if ("xls".equalsIgnoreCase(fmt)) {
				fileFmts.add(FileFormat.XLS);
			} else if ("xlsx".equalsIgnoreCase(fmt)) {
				fileFmts.add(FileFormat.XLSX);
			} else if ("html".equalsIgnoreCase(fmt)) {
				fileFmts.add(FileFormat.HTML);
			} else if ("csv".equalsIgnoreCase(fmt)) {
				fileFmts.add(FileFormat.CSV);
			} else if ("text".equalsIgnoreCase(fmt)) {
				fileFmts.add(FileFormat.TEXT);
			} else if ("rtf".equalsIgnoreCase(fmt)) {
				fileFmts.add(FileFormat.RTF);
			} else if ("xhtml".equalsIgnoreCase(fmt)) {
				fileFmts.add(FileFormat.XHTML);
			} else if ("docx".equalsIgnoreCase(fmt)) {
				fileFmts.add(FileFormat.DOCX);
			}
		}
		
		return fileFmts;
		
	}
	
	/**
	 * Each constant is cast to FileFormat, so only FileFormat.class fits. The TreeMap sorts by
	 * code, giving 1=PDF up to 8=XHTML, then 9=XLSX and 10=DOCX.
	 */
	public static <E extends Enum<E> & WCRFileFormats> SortedMap<Short , String> getAllFileFormats(Class<E> enumClass) {
		E[] values = enumClass.getEnumConstants();
		SortedMap<Short , String> humanReadableCollection = new TreeMap<Short , String>();
		for (E value : values) {
			String viewName = ((FileFormat) value).getViewName();
			Short codeFmt = ((FileFormat) value).getFormatCode();
			humanReadableCollection.put(codeFmt, viewName);
		}
		return humanReadableCollection;
	}
	
}
