/*
 * Models one reply to an annotation: its metadata, its author, a status limited to two values and
 * a numeric timestamp. setFromJSON reads a reply from its JSON form, and toJSONObj writes the same
 * keys back, with the timestamp converted through the Fonto text format. The index and the reply
 * text are not separate fields; they are stored inside the metadata JSON.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.StructuredContentErrorTags;
import com.dorviza.webcenter.exceptions.StructuredContentException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.TimestampUtility;

import java.text.ParseException;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FontoAnnotationReply extends BaseObject
{
	private static final long serialVersionUID = 1L;
	private static Logger log = LogMgr.getLogger(FontoAnnotationReply.class);
	public static final String REPLY_STATUS_SHARED = "REPLY_STATUS_SHARED";
	public static final String REPLY_STATUS_ARCHIVED = "REPLY_STATUS_ARCHIVED";

	protected FontoAnnotationMetadata metadata = new FontoAnnotationMetadata();
	protected FontoAuthor author = null;
	protected String status = REPLY_STATUS_SHARED;
	/**
	 * Zero means unset; getTimestampAsString turns it into an empty string, which toJSONObj then
	 * writes.
	 */
	protected long timestamp = 0;
	private String annotationId = "";	

	public FontoAnnotationReply()
	{
		super();
	}

	/**
	 * Only an ID in the generator's format replaces the object ID. A missing status key reads as
	 * "", which setStatus rejects with an exception, and a missing author leaves the current
	 * author in place. successfulUpdate runs only after all fields are set.
	 */
	public void setFromJSON(JSONObject json) throws JSONException
	{
		String id = json.optString("id");
		if (IdGenerator.isIDFormat(id))
			setObjectID(id);
		setMetadataFromJSON(json.optJSONObject("metadata"));
		setAuthor(json.optJSONObject("author"));
		setStatus(json.optString("status"));
		setTimestamp(json.optString("timestamp"));
		successfulUpdate();
	}

	/**
	 * Needs an author to be set first, because author starts as null and only a setAuthor call
	 * fills it.
	 */
	public JSONObject toJSONObj() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("id", getObjectID());
		json.put("metadata", getMetadata().toJSONObj());
		json.put("author", getAuthor().toJSONObj());
		json.put("timestamp", getTimestampAsString());
		json.put("status", getStatus());
		return json;
	}

	public boolean isArchived()
	{
		return REPLY_STATUS_ARCHIVED.equalsIgnoreCase(this.getStatus());
	}

	public boolean isShared()
	{
		return REPLY_STATUS_SHARED.equalsIgnoreCase(this.getStatus());
	}

	public int getIndex()
	{
		return getMetadata().getIndex();
	}

	public void setIndex(int index)
	{
		getMetadata().setIndex(index);
	}

	public FontoAnnotationMetadata getMetadata()
	{
		return metadata;
	}

	public void setMetadata(FontoAnnotationMetadata metadata)
	{
		this.metadata = metadata;
	}

	/**
	 * Fills the existing metadata object in place rather than creating a new one.
	 */
	public void setMetadataFromJSON(JSONObject json)
	{
		metadata.setFromJSONObj(json);
	}

	public FontoAuthor getAuthor()
	{
		return author;
	}

	public void setAuthor(User user)
	{
		this.author = new FontoAuthor(user.getObjectID(), user.getDisplayName());
	}

	public void setAuthor(JSONObject authorJSON)
	{
		// A null or empty author object is ignored, so any earlier author is kept.
		if ((authorJSON != null) && (authorJSON.length() > 0)) {
			author = new FontoAuthor(authorJSON.optString("id"), authorJSON.optString("displayName"));
		}
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		// The match ignores case, but the status is stored as given; for example,
		// "reply_status_archived" keeps its lower case, and isArchived still reports true.
		if (REPLY_STATUS_SHARED.equalsIgnoreCase(status) || REPLY_STATUS_ARCHIVED.equalsIgnoreCase(status)) {
			this.status = status;
		}
		else {
			throw new StructuredContentException(StructuredContentErrorTags.SC_INVALID_REQUEST, "Not supported Reply status: " + (status == null ? "<empty>" : status));
		}
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public String getTimestampAsString()
	{
		if (timestamp == 0)
			return "";
		return TimestampUtility.convertTimestampToFontoFormat(timestamp);
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setTimestamp(String timestampString)
	{
		// Only values that pass checkForValue are parsed; a string that fails to parse is logged
		// as a warning and leaves the previous timestamp in place.
		if (StringUtils.checkForValue(timestampString))
			try {
				this.timestamp = TimestampUtility.convertTimestampFromFontoFormat(timestampString);
			}
			catch (ParseException ex) {
				log.log(Level.WARNING, "Cannot process Fonto Reply timestamp '" + timestampString + "'");
			}
	}

	public Optional<String> getReply()
	{
		return Optional.ofNullable(metadata.toJSONObj().optString("reply"));
	}

	public String getAnnotationId()
	{
		return annotationId;
	}
	
	public void setAnnotationId(String id)
	{
		annotationId=id;
	}
}
