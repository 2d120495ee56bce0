package com.dorviza.webcenter.pcm.report.excel.setup;

/**
 * Describes Column of any Table or Tabular Sheet available in the Excel Report.
 * The Column definitions allow to determine various options how the table is formatted.
 *
 */
public class ExcelReportTabularSheetColumnSetup implements java.io.Serializable {

	public static enum ColumnType {
		DOC_NAME,
		TEXT,
		ALL_TEXT,
		INVARIANT,
		STATE,
		PROJ_ATTRIBUTE,
		DOC_ATTRIBUTE,
		REFERENCE_PROPERTY,
		ELEMENT_TYPE_CODE,
		ELEMENT_TYPE_DESCRIPTION,
		ELEMENT_TYPE_COLOR,
		THUMBNAIL,
		URL,
		DOWNLOAD_URL
	}
	
	
	/* ------------------------- MEMBERS ------------------------- */
	protected ColumnType type;
	
	/* Width of the column */
	private int width = 6000;
	
	private int maxWidth = 10000;
	
	private String columnName;
	
	private boolean showMaster = true;
	
	private boolean showTranslation = true;
	
	/**
	 * The prefix of the column
	 */
	private String prefix;
	
	/**
	 * If type is set to DOC_ATTRIBUTE this refers to the corresponding attribute 
	 */
	private String attributeName;
	
	/**
	 * If type is set to REFERENCE_PROPERTY this refers to the reference property   
	 */
	private String refPropName;
	
	/**
	 * Language code of the column 
	 */
	private String langCode;
	/**
	 * Default header texts used until set.
	 */
	private String languageHeaderName = "Languages";
	private String textHeaderName = "Text";
	
	
	/* ------------------------- FUNCTIONS ------------------------- */
	
	public ExcelReportTabularSheetColumnSetup() {
	}
	
	public ExcelReportTabularSheetColumnSetup(ColumnType type) {
		this.type = type;
	}
	
	public ColumnType getType() {
		return type;
	}

	public void setType(ColumnType type) {
		this.type = type;
	}
	
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}
	
	/**
	 * 	Gets the display name for the column. 
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * 	Sets the display name for the column. 
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	
	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	public boolean isShowMaster() {
		return showMaster;
	}

	public void setShowMaster(boolean showMaster) {
		this.showMaster = showMaster;
	}

	public boolean isShowTranslation() {
		return showTranslation;
	}

	public void setShowTranslation(boolean showTranslation) {
		this.showTranslation = showTranslation;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	
	public String getReferencePropertyName() {
		return refPropName;
	}

	public void setReferencePropertyName(String referencePropertyName) {
		this.refPropName = referencePropertyName;
	}
	
	/**
	 * Gets the language code of the column
	 */
	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}
	
	/**
	 * Gets the Language header.
	 */
	public String getLanguageHeaderName() {
		return languageHeaderName;
	}

	/**
	 * Sets the Language header.
	 */
	public void setLanguageHeaderName(String languageHeaderName) {
		this.languageHeaderName = languageHeaderName;
	}

	/**
	 * Gets the Text header.
	 */
	public String getTextHeaderName() {
		return textHeaderName;
	}

	/**
	 * Sets the Text header.
	 */
	public void setTextHeaderName(String textHeaderName) {
		this.textHeaderName = textHeaderName;
	}
	
	/**
	 * Copies only width, max width and prefix; name, header names, show flags, attribute and
	 * reference property names keep their defaults. Example: a column of width 8000 cloned for
	 * "de" keeps 8000 and gets langCode "de".
	 */
	public ExcelReportTabularSheetColumnSetup clone(String langCode, ColumnType type) {
		ExcelReportTabularSheetColumnSetup clone = new ExcelReportTabularSheetColumnSetup(type);
		clone.setWidth(this.width);
		clone.setMaxWidth(this.maxWidth);
		clone.setPrefix(this.prefix);
		clone.setLangCode(langCode);
		return clone;
	}

}
