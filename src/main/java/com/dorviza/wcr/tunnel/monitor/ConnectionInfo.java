/*
 * Serializable traffic counters for one tunnel connection, stamped with their creation time and
 * emitted as JSON inside BindingInfo.
 */
package com.dorviza.wcr.tunnel.monitor;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionInfo implements Serializable {

	private static final long serialVersionUID = 9215951989316896815L;
	private String id;
	private Date timeStamp;
	private long bwUp = 0;
	private long packetsUp = 0;
	private long bwDown = 0;
	private long packetsDown = 0;

	/**
	 * Argument order is bwUp, bwDown, packetsUp, packetsDown, unlike the field order, so swapped
	 * arguments silently swap counters.
	 */
	public ConnectionInfo(String id, long bwUp, long bwDown, long packetsUp, long packetsDown) {
		this.id = id;
		this.bwUp = bwUp;
		this.bwDown = bwDown;
		this.packetsUp = packetsUp;
		this.packetsDown = packetsDown;

		// Construction time, not a value passed in.
		this.timeStamp = new Date();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", id);
		// Written as epoch milliseconds.
		jsonObject.put("timeStamp", timeStamp.getTime());
		jsonObject.put("bwUp", bwUp);
		jsonObject.put("bwDown", bwDown);
		jsonObject.put("packetsUp", packetsUp);
		jsonObject.put("packetsDown", packetsDown);
		return jsonObject;
	}

}
