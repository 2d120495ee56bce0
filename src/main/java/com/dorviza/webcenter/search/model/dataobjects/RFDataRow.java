/*
 * Represents one result row: cells keyed by field id, string metadata, a uid and item-type-to-uid
 * links. Cells come from addCell and are read with getDataCell, which never returns null.
 */
package com.dorviza.webcenter.search.model.dataobjects;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RFDataRow implements Serializable {
	private static final long serialVersionUID = -9009741916550490443L;

	private Map<String, RFDataCell> cells = new HashMap<String, RFDataCell>();
	private Map<String, String> metaData = new HashMap<String, String>();
	private Map<String, String> uidlinks = new HashMap<String, String>();
	
	private String uid;
	public void putMetaData (String key, String value)	{
		metaData.put(key, value);
	}
	public String getMetaData (String key) {
		return metaData.get(key);
	}
	/**
	 * Returns the live map; RFDataRowUtils reads it to write metadata into JSON.
	 */
	protected Map<String, String> getMetaData() {
		return metaData;
	}
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	public void putUidLink (String itemtype, String uid)	{
		uidlinks.put(itemtype, uid);
	}
	public String getUidLink (String itemType) {
		return uidlinks.get(itemType);
	}
	public Map<String, String> getUidLinks() {
		return uidlinks;
	}
	
	/**
	 * Unknown field ids yield the shared INVALIDCELL, so callers can read without checking; adding
	 * values or metadata to it throws.
	 */
	public RFDataCell getDataCell(String fieldid) {
		if (cells.containsKey(fieldid)) {
			return cells.get(fieldid);
		}
		//this is a trick to support invocation without previous checks of cell existence
		return RFDataCell.INVALIDCELL;
	}
	
	public Map <String, RFDataCell> getDataCells() {
		return cells;
	}
	
	/**
	 * Get-or-create: a second call with the same id returns the existing cell, keeping its values.
	 */
	public RFDataCell addCell(String fieldid) {
		RFDataCell cell = cells.get(fieldid);
		if (cell == null) {
			cell = new RFDataCell();
			cells.put(fieldid, cell);
		}
		return cell;
	}
}
