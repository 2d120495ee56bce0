package com.dorviza.webcenter.migration;

import java.io.Serializable;

/**
 * This class stores some data read from a WebCentre database or export package. It is a value object for the link between
 * Advanced Connect export columns and WebCentre attributes.
 * 
 *
 */
public class ImportColumnAttributeLink implements Serializable
{
	/**
	 * Links an Advanced Connect column to a WebCentre attribute; order keeps the position of the
	 * column.
	 */
	private static final long serialVersionUID = 7526472295622776148L;

	// this is the name of an Advanced Connect column (aka field)
	private final String columnName;

	// this is the name of an attribute in WebCentre
	private final String attributeName;

	// whether multiple values are allowed for the attribute
	private final boolean	_multipleValues;
	private final int order;

	public ImportColumnAttributeLink(final String columnName, final String attrName, final boolean multiVal, final int order) {
		super();

		this.columnName = columnName;
		this.attributeName = attrName;
		this._multipleValues = multiVal;
		this.order = order;
	}

	public String getColumnName() {
		return this.columnName;
	}

	public String getAttributeName() {
		return this.attributeName;
	}

	public boolean isMultiValsAllowed() {
		return this._multipleValues;
	}

	public int getOrder() {
		return this.order;
	}
}
