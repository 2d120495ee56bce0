/*
 * Holds the data describing one film file: where it is and its name, the ink it carries (ink book,
 * ink name and ink type), an RGB colour and its place in file order. It has only getters and
 * setters; strings start empty and numbers start at zero.
 */
package com.dorviza.webcenter.src.root;

public class DigitalFilm {

	/**
	 * Codes for the ink book a film's ink comes from, stored as strings in _InkBook.
	 */
	public static class InkBook {
		public static final String INK_PROCESS = "1";
		public static final String INK_PANTONE = "2";
		public static final String INK_DESIGNER = "3";
	}
	
	/**
	 * Values stored in _InkType.
	 */
	public static final String INK_TYPE_NORMAL = "normal";
	public static final String INK_TYPE_OPAQUE = "opaque";

	private String _Path = "";
	private String _FileName = "";
	private String _InkBook = "";
	private String _InkName = "";
	private String _InkType = "";
	private int _R = 0;
	private int _G = 0;
	private int _B = 0;
	private int _FileOrder = 0;

	public int getR() {
		return _R;
	}

	public void setR(int r) {
		_R = r;
	}

	public int getG() {
		return _G;
	}

	public void setG(int g) {
		_G = g;
	}

	public int getB() {
		return _B;
	}

	public void setB(int b) {
		_B = b;
	}

	public String getFileName() {
		return _FileName;
	}

	public void setFileName(String fileName) {
		_FileName = fileName;
	}

	public String getInkBook() {
		return _InkBook;
	}

	public void setInkBook(String inkBook) {
		_InkBook = inkBook;
	}

	public String getInkName() {
		return _InkName;
	}

	public void setInkName(String inkName) {
		_InkName = inkName;
	}

	public String getInkType() {
		return _InkType;
	}

	public void setInkType(String inkType) {
		_InkType = inkType;
	}

	public String getPath() {
		return _Path;
	}

	public void setPath(String path) {
		_Path = path;
	}

	public int getFileOrder() {
		return _FileOrder;
	}

	public void setFileOrder(int fileOrder) {
		_FileOrder = fileOrder;
	}

}
