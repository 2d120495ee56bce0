/*
 * Bean holding a rule's name, description and rule data as one string; RuleEngine_RuleDB gzips the
 * UTF-8 bytes from getBinaryData on save and passes unzipped bytes to setData on load, while
 * getJSON parses the same string.
 */
package com.dorviza.webcenter.ruleengine;

import com.dorviza.webcenter.gson.GraphJson;
import com.dorviza.webcenter.src.root.BaseObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaBean for a RuleEngine_Rules entry
 */
public class RuleEngine_Rule extends BaseObject implements Serializable {
	private static final long serialVersionUID = 482840309375070782L;

	protected String ruleName;
	protected String ruleDescription;
	
	@GraphJson(exclude = true)
	protected String ruleData;
	
	public String getName() {
		return ruleName;
	}
	
	public void setName(String name) {
		ruleName = name;
	}
	
	public String getDescription() {
		return ruleDescription;
	}
	
	public void setDescription(String description) {
		ruleDescription = description;
	}
	
	/**
	 * Assuming ruleData is in JSON format
	 */
	public byte[] getBinaryData() throws UnsupportedEncodingException {
		// Throws NullPointerException if no data was set; the declared
		// UnsupportedEncodingException cannot arise with a StandardCharsets constant.
		return ruleData.getBytes(StandardCharsets.UTF_8);
	}
	
	/**
	 * Returns ruleData as a JSON object
	 */
	public JSONObject getJSON() throws JSONException {
		// Each call parses the string afresh, so text that is not JSON fails here with
		// JSONException.
		return new JSONObject(ruleData);
	}
	
	/**
	 * Assuming ruleData is in JSON format
	 */
	public void setData(byte[] data) throws UnsupportedEncodingException {
		ruleData = new String(data, StandardCharsets.UTF_8);
	}
	
	public String getRuleData() {
		return ruleData;
	}

}
