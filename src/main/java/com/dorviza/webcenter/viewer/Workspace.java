/*
 * Represents a named workspace holding its configuration as JSON text. Setters flag _Modified only
 * when a value actually changes, and toJSON turns the stored text into an object.
 */
package com.dorviza.webcenter.viewer;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class Workspace extends BaseObject implements Serializable {

	private static final long serialVersionUID = 9143685934745114107L;

	private String name;
	/**
	 * Defaults to an empty JSON object so toJSON can parse it before any configuration is set.
	 */
	private String configuration = "{}";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (name != null && !name.equals(this.name)) {
			this.name = name;
			_Modified = true;
		}
	}

	public String getConfiguration() {
		return configuration;
	}

	public void setConfiguration(String configuration) {
		if (StringUtils.checkForValue(configuration) && !configuration.equals(this.configuration)) {
			this.configuration = configuration;
			_Modified = true;
		}
	}

	public void copy(Workspace base) {
		super.copy(base);
		setName(base.getName());
		setConfiguration(base.getConfiguration());
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		json.put("id", _ObjectId);
		json.put("name", this.name);
		// Parsing the stored text here means an invalid configuration makes toJSON throw
		// JSONException.
		json.put("configuration", new JSONObject(this.configuration));
		return json;
	}
}
