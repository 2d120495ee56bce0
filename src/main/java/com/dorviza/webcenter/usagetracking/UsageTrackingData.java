package com.dorviza.webcenter.usagetracking;

import com.dorviza.webcenter.src.root.BaseObject;

import java.util.Objects;

/**
 * One recorded usage event; its data is free text (at most 800 characters, see UsageTrackingDB).
 */
public class UsageTrackingData extends BaseObject
{
	private static final long serialVersionUID = 1L;

	private String _eventData = null;

	public UsageTrackingData()
	{
		super();
	}

	@Override
	public void clear()
	{
		super.clear();
		// Clearing does not set _Modified.
		_eventData = null;
	}

	public String getEventData()
	{
		return _eventData;
	}

	public void setEventData(String eventData)
	{
		// Only a real change marks the object modified, so setting equal text, or null over null,
		// does not.
		if (!Objects.equals(_eventData, eventData))
		{
			_eventData = eventData;
			_Modified = true;
		}
	}
}
