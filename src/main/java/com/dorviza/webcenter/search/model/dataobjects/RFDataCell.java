/*
 * Holds one field's content in a result row: a metadata value plus an ordered list of values, each
 * added through addValue. The shared INVALIDCELL sentinel stands in for cells that do not exist,
 * refusing additions and returning null for its metadata and value list.
 */
package com.dorviza.webcenter.search.model.dataobjects;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.apache.poi.openxml4j.exceptions.InvalidOperationException;

public class RFDataCell implements Serializable{
	private static final long serialVersionUID = -8386113422166259460L;

	private RFDataValue metaData;
	private List<RFDataValue> values;
	
	protected RFDataCell() {
		metaData = new RFDataValue();
		values = new LinkedList<RFDataValue>();
	}
	
	public void putMetaData (String key, String value)	{
		metaData.setValue(key, value);
	}
	public String getMetaData (String key) {
		return metaData.getString(key);
	}
	public RFDataValue getMetaData() {
		return metaData;
	}
	
	/**
	 * Creates an empty value, appends it to the list and returns it for the caller to fill.
	 */
	public RFDataValue addValue() {
		RFDataValue value = new RFDataValue();
		values.add(value);
		return value;
	}
	public List<RFDataValue> getValues() {
		return values;
	}
	

	/**
	 * Returned by RFDataRow.getDataCell for unknown field ids; one instance shared by all rows.
	 */
	public final static RFDataCell INVALIDCELL = new InvalidCellImpl();
	
	private static class InvalidCellImpl extends RFDataCell {
		private static final long serialVersionUID = 1L;

		@Override
		public RFDataValue addValue() {
			throw new InvalidOperationException("Cannot add a value on a non-existing cell.");
		}

		@Override
		public void putMetaData(String key, String value) {
			// Changing the shared sentinel would leak metadata into every missing cell, so it fails
			// instead.
			throw new InvalidOperationException("Cannot put metadata on a non-existing cell.");
		}
	
		@Override
		public RFDataValue getMetaData() {
			return null;
		}
		
		@Override
		public List<RFDataValue> getValues() {
			return null;
		}
	}
}
