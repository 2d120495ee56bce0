/*
 * Holds one message in a discussion thread: the thread it belongs to, its author, the message it
 * replies to, its text, a quoted text and the time it was posted. Like DiscussionThread, it
 * extends BaseObject and sets _Modified only through its setters. The string setters ignore null
 * and mark a change only when the value differs.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.TimestampUtility;

import java.io.Serializable;
import java.sql.Timestamp;

public class DiscussionThreadMessage extends BaseObject implements Serializable {

    protected String _ThreadID = "";

    protected String _AuthorID = "";

    /*
	 * The _ReplyID is the ID of the previous message that this message is replying to.
	 */

    protected String _ReplyID = "";

    protected String _Message = "";

    protected String _QuotedMessage = "";

    protected Timestamp _PostedDate = null;


    /**
     * Resets the base state, then puts every field back to the defaults it starts with.
     */
    public void clear()
    {
        super.clear();

	_ThreadID = "";
        _AuthorID = "";
	_ReplyID = "";
        _Message = "";
        _QuotedMessage = "";
        _PostedDate = null;
    }


    public String getAuthorID()
    {
    	return _AuthorID;
    }


    public String getMessage()
    {
    	return _Message;
    }

    public Timestamp getPostedDate()
    {
    	return _PostedDate;
    }

    public String getQuotedMessage()
    {
    	return _QuotedMessage;
    }

    public String getReplyID()
    {
    	return _ReplyID;
    }

    public String getThreadID()
    {
    	return _ThreadID;
    }

    public void setAuthorID(String value)
    {
    	if (null == value)
	    return;

    	if (0 != value.compareTo(_AuthorID))
    	{
    		_AuthorID = value;
    		_Modified = true;
    	}
    }


    public void setMessage(String value)
    {
    	if (null == value)
	        return;

    	if (0 != value.compareTo(_Message))
    	{
    		_Message = value;
    		_Modified = true;
    	}
    }

    /**
     * Accepts null and marks the object modified on every call, unlike the string overload.
     */
    public void setPostedDate(Timestamp timestamp)
    {
        _PostedDate = timestamp;
        _Modified = true;
    }

    /**
     * Parses the JDBC escape format of Timestamp.valueOf and throws IllegalArgumentException on
     * other text. The first assignment always marks the object modified; later ones do so only
     * when TimestampUtility.compareTo reports a different time.
     */
    public void setPostedDate(String dateTimeString)
    {
        if (null == dateTimeString)
            return;

        Timestamp ts = Timestamp.valueOf(dateTimeString);

        if (null != _PostedDate)
        {
            boolean equalTimestamp = TimestampUtility.compareTo(_PostedDate, ts);
            if (!equalTimestamp)
            {
                _PostedDate = ts;
                _Modified = true;
            }
        }
        else
        {
            _PostedDate = ts;
            _Modified = true;
        }
    }

    /**
     * compareTo is case-sensitive, so a difference in case alone still counts as a change.
     */
    public void setQuotedMessage(String value)
    {
    	if (null == value)
	        return;

    	if (0 != value.compareTo(_QuotedMessage))
    	{
    		_QuotedMessage = value;
    		_Modified = true;
    	}
    }


    public void setReplyID(String value)
    {
    	if (null == value)
	        return;

    	if (0 != value.compareTo(_ReplyID))
    	{
    		_ReplyID = value;
    		_Modified = true;
    	}
    }

    public void setThreadID(String value)
    {
    	if (null == value)
	        return;

    	if (0 != value.compareTo(_ThreadID))
    	{
    		_ThreadID = value;
    		_Modified = true;
    	}
    }
}
