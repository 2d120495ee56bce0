/*
 * Converts a cell to a JSON object with its metadata under "meta" and its values, in list order,
 * under "values".
 */
package com.dorviza.webcenter.search.model.dataobjects;

import com.dorviza.webcenter.log.LogMgr;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RFDataCellUtils {
	private static Logger log = LogMgr.getLogger(RFDataCellUtils.class);
	public static JSONObject toJSON(RFDataCell cell) {
		JSONObject obj = new JSONObject();
		
		JSONObject metaDataInJSON = cell.getMetaData().toJSON();

		// A failure is logged rather than thrown, so the object is returned without the "meta"
		// key.
		try {
			obj.put("meta", metaDataInJSON);
		} catch (JSONException e) {
			log.log(Level.SEVERE,"Trouble converting RFDataCell to JSON : meta",e);
		}
		
		List<RFDataValue> sl = cell.getValues();
		JSONArray valuedatalist = new JSONArray();
		// A value that fails to convert is logged and left out, so the array keeps the others in
		// order.
		for (RFDataValue valuedata : sl) {
			try {
				valuedatalist.put(valuedata.toJSON());
			} catch (JSONException e) {
				log.log(Level.SEVERE,"Trouble converting RFDataCell to JSON : values",e);
			}
		}
		try {
			obj.put("values",valuedatalist);
		} catch (JSONException e) {
			log.log(Level.SEVERE,"Trouble converting RFDataCell to JSON : values",e);
		}
		return obj;
	}
}
