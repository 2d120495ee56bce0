/*
 * Holds one discussion thread: its title, author, message count, creation and last-update times
 * and a vector of messages. It extends BaseObject and sets the inherited _Modified flag when a
 * value changes, so a caller can tell whether the thread needs saving. clear resets every field
 * along with the base state.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.TimestampUtility;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Vector;

public class DiscussionThread extends BaseObject implements Serializable {

    protected String _Title = "";

    protected String _AuthorID = "";

    protected int _TotalMessages = 0;

    protected Timestamp _CreatedDate = null;

    protected Timestamp _LastUpdatedDate = null;

    /**
     * Messages are held untyped; clear empties this vector in place rather than replacing it.
     */
    protected Vector _MessageList = new Vector();

    public void clear()
    {
        super.clear();

        _Title = "";
        _AuthorID = "";
        _TotalMessages = 0;
        _CreatedDate = null;
        _LastUpdatedDate = null;
        _MessageList.removeAllElements();
    }

    public String getAuthorID()
    {
    	return _AuthorID;
    }

    public Timestamp getCreatedDate()
    {
    	return _CreatedDate;
    }

    public Timestamp getLastUpdatedDate()
    {
    	return _LastUpdatedDate;
    }

    public String getTitle()
    {
    	return _Title;
    }

    public int getTotalMessages()
    {
    	return _TotalMessages;
    }

    /**
     * A null value is ignored, and _Modified is set only when the value differs, so setting the
     * same author again leaves a loaded object unmodified.
     */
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

    /**
     * The string must be in the JDBC escape format that Timestamp.valueOf accepts, yyyy-[m]m-[d]d
     * hh:mm:ss[.f...], or IllegalArgumentException is thrown. The first assignment always marks
     * the object modified; later ones do so only when TimestampUtility.compareTo reports the times
     * as different.
     */
    public void setCreatedDate(String dateTimeString)
    {
        if (null == dateTimeString)
            return;

        Timestamp ts = Timestamp.valueOf(dateTimeString);

        if (null != _CreatedDate) {
            boolean equalTimestamp = TimestampUtility.compareTo(_CreatedDate, ts);
            if (!equalTimestamp) {
                _CreatedDate = ts;
                _Modified = true;
            }
        }
        else
        {
            _CreatedDate = ts;
            _Modified = true;
        }
    }

    /**
     * Unlike the string overload, this one accepts null and marks the object modified even when
     * the time is unchanged.
     */
    public void setCreatedDate(Timestamp dateTimeString)
    {
        _CreatedDate = dateTimeString;
        _Modified = true;
    }

    public void setLastUpdatedDate(String dateTimeString)
    {
        if (null == dateTimeString)
            return;

        Timestamp ts = Timestamp.valueOf(dateTimeString);

        if (null != _LastUpdatedDate)
        {
            boolean equalTimestamp = TimestampUtility.compareTo(_LastUpdatedDate, ts);
            if (!equalTimestamp)
            {
                _LastUpdatedDate = ts;
                _Modified = true;
            }
        }
        else
        {
            _LastUpdatedDate = ts;
            _Modified = true;
        }
    }


    public void setLastUpdatedDate(Timestamp timestamp)
    {
        _LastUpdatedDate = timestamp;
        _Modified = true;
    }

    public void setTitle(String value)
    {
    	if (null == value)
	    return;

    	if (0 != value.compareTo(_Title))
    	{
    		_Title = value;
    		_Modified = true;
    	}
    }

    /**
     * Marks the object modified on every call, whether or not the count changed.
     */
    public void setTotalMessages(int totalMessages)
    {
		_TotalMessages = totalMessages;
		_Modified = true;
    }

    public Vector getMessageList()
    {
        return _MessageList;
    }

    /**
     * The old vector is emptied before it is dropped, so a vector a caller got earlier from
     * getMessageList becomes empty. The new one is a shallow copy: later changes to the caller's
     * vector are not seen, but the message objects are shared. _Modified is not touched.
     */
    public void setMessageList(Vector messageList)
    {
        _MessageList.removeAllElements();

        _MessageList = (Vector) messageList.clone();
    }
}
