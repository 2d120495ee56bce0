/*
 * Base for annotation selectors. Each subclass sets type in its constructor and extends toJSONObj
 * with its own keys on top of revisionId and type.
 */
package com.dorviza.webcenter.structuredcontent;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FontoAnnotationSelector implements Serializable
{
	private static final long serialVersionUID = 1L;
	protected String createdInDocVersionId = "";
	protected String type;

	public FontoAnnotationSelector(String revisionId)
	{
		super();
		// Stored as createdInDocVersionId but written to JSON under revisionId.
		this.createdInDocVersionId = revisionId;
	}

	public JSONObject toJSONObj() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("revisionId", createdInDocVersionId);
		json.put("type", type);
		return json;
	}
}
