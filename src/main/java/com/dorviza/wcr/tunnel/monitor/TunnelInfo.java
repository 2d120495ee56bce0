/*
 * Serializable status of one tunnel, with an optional error message and its bindings; toJSONObject
 * is the root of the nested JSON built from BindingInfo and ConnectionInfo.
 */
package com.dorviza.wcr.tunnel.monitor;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TunnelInfo implements Serializable {

	private static final long serialVersionUID = -1436599880962212101L;
	private String id;
	private String name;
	private String status;
	private String errorMsg;
	private List<BindingInfo> bindingsInfo;

	public TunnelInfo(String id, String name, String status, String errorMsg, List<BindingInfo> bindingsInfo) {
		this.id = id;
		this.name = name;
		this.status = status;
		this.errorMsg = errorMsg;
		this.bindingsInfo = bindingsInfo;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", id);
		jsonObject.put("name", name);
		jsonObject.put("status", status);
		// With org.json, putting a null value removes the key, so a null errorMsg leaves no
		// "errorMsg" entry.
		jsonObject.put("errorMsg", errorMsg);

		JSONArray bindingsJSONArray = new JSONArray();
		// bindingsInfo must be non-null; each binding, with its connections, becomes one element
		// of "bindings".
		for (BindingInfo bindingInfo : bindingsInfo) {
			bindingsJSONArray.put(bindingInfo.toJSONObject());
		}
		jsonObject.put("bindings", bindingsJSONArray);

		return jsonObject;
	}

}
