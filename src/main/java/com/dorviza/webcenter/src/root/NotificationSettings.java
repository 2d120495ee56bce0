/*
 * Immutable, serializable pair of a profile default and a list of events. The list reference is
 * kept exactly as passed in, so changes the caller makes to that list later show through
 * getEventList.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.profile.defaults.ProfileDefault;

import java.io.Serializable;
import java.util.List;

public final class NotificationSettings implements Serializable {

	private static final long serialVersionUID = 3722425951977252045L;

	private final ProfileDefault profDefault;
	private final List<WcEvent> eventList;
	public NotificationSettings(final ProfileDefault profDefault, final List<WcEvent> eventList) {
		this.profDefault = profDefault;
		this.eventList = eventList;
	}
	public ProfileDefault getProfileDefault() {
		return profDefault;
	}
	public List<WcEvent> getEventList() {
		return eventList;
	}
}
