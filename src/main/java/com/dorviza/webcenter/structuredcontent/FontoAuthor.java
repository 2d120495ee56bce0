package com.dorviza.webcenter.structuredcontent;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The author of a Fonto annotation or reply as the editor shows it: the user id and display
 * name, written as {"id": ..., "displayName": ...}.
 */
public class FontoAuthor implements Serializable {

	private static final long serialVersionUID = -1985236001402468311L;

	private final String id;
	private final String displayName;

	public FontoAuthor(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * A null id or name leaves its key out, because JSONObject.put with a null value removes the
	 * key.
	 */
	public JSONObject toJSONObj() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("displayName", displayName);
		return json;
	}
}
