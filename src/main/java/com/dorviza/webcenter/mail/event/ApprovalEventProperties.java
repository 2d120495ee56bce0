/*
 * Groups approval events by key, appending each added event to that key's vector instead of
 * replacing it.
 */
package com.dorviza.webcenter.mail.event;

import java.util.Hashtable;
import java.util.Vector;

public class ApprovalEventProperties extends Hashtable<String, Vector<ApprovalEvent>>
{
	private static final long serialVersionUID = 1L;
	
	public ApprovalEventProperties()
	{
	}
	
	/**
	 * put("k", e1) then put("k", e2) maps "k" to [e1, e2], and the second call returns that same
	 * vector; a null key throws NullPointerException.
	 */
	public Object put(String key, ApprovalEvent value)
	{
		Vector<ApprovalEvent> events;
		if (containsKey(key))
		{
			events = get(key);
		}
		else
		{
			events = new Vector<ApprovalEvent>();
		}
		events.add(value);
		return super.put(key, events);
	}
}
