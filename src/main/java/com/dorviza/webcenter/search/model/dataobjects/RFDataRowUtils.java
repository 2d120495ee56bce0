/*
 * Flattens a row into one JSON object: "uid", then each cell under its field id, then each
 * metadata entry, then "uidlinks".
 */
package com.dorviza.webcenter.search.model.dataobjects;

import com.dorviza.webcenter.log.LogMgr;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RFDataRowUtils {
	private static Logger log = LogMgr.getLogger(RFDataRowUtils.class);
	public static JSONObject toJSON(RFDataRow row) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", row.getUid());
		} catch (JSONException e) {
			log.log(Level.SEVERE,"Trouble converting RFDataRow to JSON : uid",e);
		}
		// Each cell that fails to convert is logged and skipped.
		for (Map.Entry<String, RFDataCell> field : row.getDataCells().entrySet()) {
			try {
				obj.put(field.getKey(), RFDataCellUtils.toJSON(field.getValue()));
			} catch (JSONException e) {
				log.log(Level.SEVERE,"Trouble converting RFDataRow to JSON : " + field.getKey(),e);
			}
		}
		// Written after the cells, so a metadata key equal to a field id or "uid" replaces that
		// entry.
		for (Map.Entry<String, String> field : row.getMetaData().entrySet()) {
			try {
				obj.put(field.getKey(), field.getValue());
			} catch (JSONException e) {
				log.log(Level.SEVERE,"Trouble converting RFDataRow to JSON : " + field.getKey(),e);
			}
		}
		// The link map becomes a nested JSON object keyed by item type, placed last.
		JSONObject uids = new JSONObject(row.getUidLinks());
		obj.put("uidlinks",uids);
		return obj;
	}
}
