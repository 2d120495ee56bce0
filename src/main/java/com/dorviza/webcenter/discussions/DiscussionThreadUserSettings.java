/*
 * Holds one user's settings for one discussion thread: whether the user watches it, when the user
 * last read it, an unread message count, and delete and read-only permission flags. The ID,
 * watching and last-read setters set the inherited _Modified flag only when the value actually
 * changes, and the constructors that take values mark a new object modified. The count and
 * permission setters never touch the flag.
 */
package com.dorviza.webcenter.discussions;

import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.TimestampUtility;

import java.io.Serializable;
import java.sql.Timestamp;

public class DiscussionThreadUserSettings extends BaseObject implements Serializable
{
	private static final long		serialVersionUID	= -1036030286908477040L;

	private String					_UserID;
	private String					_DiscussionThreadID;
	private boolean					_Watching;
	private Timestamp				_LastRead;
	private long					_NumberOfUnreadMessages;
	private boolean					_canDelete;
	private boolean					_canMakeReadOnly;

	/**
	 * Leaves the object unmodified; later calls to the tracking setters mark it.
	 */
	public DiscussionThreadUserSettings()
	{
	}

	public DiscussionThreadUserSettings(final String userID, final String discussionThreadID, final boolean watching)
	{
		_UserID = userID;
		_DiscussionThreadID = discussionThreadID;
		_Watching = watching;
		
		_Modified = true;
	}

	public DiscussionThreadUserSettings(final String userID, final String discussionThreadID, final boolean watching, final Timestamp lastRead)
	{
		_UserID = userID;
		_DiscussionThreadID = discussionThreadID;
		_Watching = watching;
		_LastRead = lastRead;

		_Modified = true;
	}

	public String getUserID()
	{
		return _UserID;
	}

	/**
	 * A null argument is ignored, so the user ID cannot be cleared here; setDiscussionThreadID
	 * works the same way.
	 */
	public void setUserID(final String userID)
	{
		if (userID != null && !userID.equals(_UserID))
		{
			_UserID = userID;
			_Modified = true;
		}
	}

	public String getDiscussionThreadID()
	{
		return _DiscussionThreadID;
	}

	public void setDiscussionThreadID(final String discussionThreadID)
	{
		if (discussionThreadID != null && !discussionThreadID.equals(_DiscussionThreadID))
		{
			_DiscussionThreadID = discussionThreadID;
			_Modified = true;
		}
	}

	public boolean isWatching()
	{
		return _Watching;
	}

	public void setWatching(final boolean watching)
	{
		if (watching != _Watching)
		{
			_Watching = watching;
			_Modified = true;
		}
	}

	public Timestamp getLastRead()
	{
		return _LastRead;
	}

	/**
	 * Unlike the ID setters, this accepts null. While no last-read time is stored, any value, null
	 * included, is taken and marks the object modified. After that, TimestampUtility.compareTo
	 * decides whether the two are equal, and only a differing value is stored.
	 */
	public void setLastRead(final Timestamp timestamp)
	{
		if (_LastRead != null)
		{
			boolean equalTimestamp = TimestampUtility.compareTo(_LastRead, timestamp);
			if (!equalTimestamp)
			{
				_LastRead = timestamp;
				_Modified = true;
			}
		}
		else
		{
			_LastRead = timestamp;
			_Modified = true;
		}
	}
	
	/**
	 * Plain assignment with no change to _Modified, as for the two permission setters below.
	 */
	public void setNumberOfUnreadMessages(long numberOfUnreadMessages)
	{
		this._NumberOfUnreadMessages = numberOfUnreadMessages;
	}

	public void setCanDelete(final boolean canDelete)
	{
		_canDelete = canDelete;
	}

	public void setCanMakeReadOnly(final boolean canMakeReadOnly)
	{
		_canMakeReadOnly = canMakeReadOnly;
	}
}
