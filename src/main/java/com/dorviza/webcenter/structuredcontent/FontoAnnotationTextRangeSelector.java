/*
 * Selector for a text range given by start and end container queries, each with an offset;
 * toJSONObj writes them under startContainerQuery, startOffset, endContainerQuery and endOffset,
 * next to the base fields.
 */
package com.dorviza.webcenter.structuredcontent;

import org.json.JSONException;
import org.json.JSONObject;

public class FontoAnnotationTextRangeSelector extends FontoAnnotationSelector
{
	private static final long serialVersionUID = 1L;
	/**
	 * The offsets default to 0 and are set only through the constructor, which does no range
	 * check.
	 */
	protected String startQuery = "";
	protected int startOffset = 0;
	protected String endQuery = "";
	protected int endOffset = 0;

	public FontoAnnotationTextRangeSelector(String revisionId, String startQuery, int startOffset, String endQuery, int endOffset)
	{
		super(revisionId);
		this.startQuery = startQuery;
		this.startOffset = startOffset;
		this.endQuery = endQuery;
		this.endOffset = endOffset;
		this.type = "TEXT_RANGE_SELECTOR";
	}

	@Override
	public JSONObject toJSONObj() throws JSONException
	{
		JSONObject json = super.toJSONObj();
		json.put("startContainerQuery", startQuery);
		json.put("startOffset", startOffset);
		json.put("endContainerQuery", endQuery);
		json.put("endOffset", endOffset);
		return json;
	}
}
