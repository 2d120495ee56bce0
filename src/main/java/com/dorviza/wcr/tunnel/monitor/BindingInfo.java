/*
 * Serializable snapshot of one tunnel binding, with its addresses, direction and connections,
 * turned into JSON by toJSONObject. TunnelInfo.toJSONObject calls it for each binding, and it
 * calls ConnectionInfo.toJSONObject for each connection, so the three classes build one nested
 * JSON tree.
 */
package com.dorviza.wcr.tunnel.monitor;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindingInfo implements Serializable {

	private static final long serialVersionUID = 15765203930412305L;
	private String id;
	private String name;
	private String status;
	private String remoteAdress;
	private String localAdress;
	private boolean isUpStream;
	private List<ConnectionInfo> connectionsInfo;

	public BindingInfo(String id, String name, String status, String remoteAdress,
			String localAdress, boolean isUpStream, List<ConnectionInfo> connectionsInfo) {
		this.id = id;
		this.name = name;
		this.status = status;
		this.remoteAdress = remoteAdress;
		this.localAdress = localAdress;
		this.isUpStream = isUpStream;
		this.connectionsInfo = connectionsInfo;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", id);
		jsonObject.put("name", name);
		jsonObject.put("status", status);

		// Key names follow the field spelling, so renaming either changes the JSON output.
		jsonObject.put("remoteAdress", remoteAdress);
		jsonObject.put("localAdress", localAdress);
		jsonObject.put("isUpStream", isUpStream);

		JSONArray connectionsJSON = new JSONArray();
		// connectionsInfo must be non-null; an empty list yields an empty "connections" array.
		for (ConnectionInfo connectionInfo : connectionsInfo) {
			connectionsJSON.put(connectionInfo.toJSONObject());
		}
		jsonObject.put("connections", connectionsJSON);

		return jsonObject;
	}

}
