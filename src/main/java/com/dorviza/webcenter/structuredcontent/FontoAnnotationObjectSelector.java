/*
 * Selector that points at an object by a query string; its JSON adds the query to the revisionId
 * and type keys written by the base class.
 */
package com.dorviza.webcenter.structuredcontent;

import org.json.JSONException;
import org.json.JSONObject;

public class FontoAnnotationObjectSelector extends FontoAnnotationSelector
{
	private static final long serialVersionUID = 1L;
	protected String query = "";

	public FontoAnnotationObjectSelector(String revisionId, String query)
	{
		super(revisionId);
		this.query = query;
		this.type = "OBJECT_SELECTOR";
	}

	@Override
	public JSONObject toJSONObj() throws JSONException
	{
		JSONObject json = super.toJSONObj();
		json.put("query", query);
		return json;
	}
}
