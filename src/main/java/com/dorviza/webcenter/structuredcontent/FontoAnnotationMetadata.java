/*
 * Holds an annotation's metadata as the text of a JSON object and answers questions about it.
 * Every reader re-parses that text through toJSONObj, and a missing key reads as an empty string
 * or zero through the opt getters. setIndex parses the text, changes one key and serializes the
 * whole object back, so every write replaces the stored text.
 */
package com.dorviza.webcenter.structuredcontent;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The meta data of a Fonto annotation
 */
public class FontoAnnotationMetadata implements Serializable
{
	private static final long serialVersionUID = 1L;
	public static final String ACCEPTED_VALUE = "accepted";
	public static final String REJECTED_VALUE = "rejected";
	public static final String GENERAL = "general";
	public static final String TECHNICAL = "technical";
	public static final String EDITORIAL = "editorial";

	/**
	 * Kept as text rather than as a JSONObject; equals and hashCode work on this exact string.
	 */
	protected String data = ""; // the meta data as a String

	public FontoAnnotationMetadata()
	{
		super();
	}

	public FontoAnnotationMetadata(JSONObject json)
	{
		super();
		setData(json);
	}

	public void setFromJSONObj(JSONObject json)
	{
		setData(json);
	}

	public JSONObject toJSONObj() throws JSONException
	{
		return new JSONObject(data);
	}

	/**
	 * A null argument is stored as an empty string, so data is never null, which equals and
	 * hashCode depend on.
	 */
	public void setData(String data)
	{
		if (data == null)
			data = "";
		this.data = data;
	}

	public void setData(JSONObject jsonData)
	{
		if (jsonData == null) {
			data = "";
		}
		else {
			data = jsonData.toString();
		}
	}

	public void setIndex(int index)
	{
		JSONObject json = toJSONObj();
		json.put("index", index);
		this.setData(json);
	}

	public int getIndex()
	{
		return toJSONObj().optInt("index");
	}

	/**
	 * True when either resolution key is non-empty; for example, resolution "accepted" with no
	 * resolutionComment gives 0 + 8 > 0.
	 */
	public boolean isResolvedComment()
	{
		JSONObject json = toJSONObj();
		return (json.optString("resolutionComment").length() + json.optString("resolution").length() > 0);
	}

	public boolean isAccepted()
	{
		return ("accepted".equalsIgnoreCase(toJSONObj().optString("resolution")));
	}

	public boolean isRejected()
	{
		return ("rejected".equalsIgnoreCase(toJSONObj().optString("resolution")));
	}

	/**
	 * Compares the stored text, not the parsed content, so two objects holding the same keys are
	 * equal only if their strings match.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if ((obj == null) || (!(obj instanceof FontoAnnotationMetadata)))
			return false;
		FontoAnnotationMetadata other = (FontoAnnotationMetadata) obj;
		return data.equals(other.data);
	}

	@Override
	public int hashCode()
	{
		return data.hashCode();
	}

	public String getComment()
	{
		// NB - if the comment is resolved, the resolution comment is returned !
		if (isResolvedComment()) {
			return toJSONObj().optString("resolutionComment");
		}
		return toJSONObj().optString("comment");
	}

	public String getCommentType()
	{
		JSONObject json = toJSONObj();
		// an explicit comment type wins; otherwise a reply is reported as "reply"
		if (json.optString("commentType").length() > 0)
			return (json.optString("commentType"));
		else if (json.optString("reply").length() > 0)
			return ("reply");
		return "";
	}

	/**
	 * optString gives an empty string for a missing key, so this returns the value or "".
	 */
	public String getProposedChange()
	{
		JSONObject json = toJSONObj();
		String result = json.optString("proposedChange");
		if (result.length() > 0)
			return result;
		return "";
	}

	public boolean isCommentGeneral()
	{
		return GENERAL.equalsIgnoreCase(getCommentType());
	}

	public boolean isCommentTechnical()
	{
		return TECHNICAL.equalsIgnoreCase(getCommentType());
	}

	public boolean isCommentEditorial()
	{
		return EDITORIAL.equalsIgnoreCase(getCommentType());
	}
}
