/*
 * Describes who an event notifies, as text for history display.
 */
package com.dorviza.webcenter.history.util;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.root.WcEventBase;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingsHumanReadableUtil {


	public static String getRecipients(WcEventBase event) {
		List<String> recipients = new ArrayList<String>();
		if (event.notifyManager()) {
			recipients.add("Project Manager");
		}
		if (event.notifyInvolvedPeople()) {
			recipients.add("Involved People");
		}
		if (event.notifyMembers()) {
			recipients.add("Members");
		}

    // Joins the chosen groups in a fixed order, e.g. manager and members give "Project Manager,
    // Members"; with none chosen the result is "nobody".
    return CollectionUtils.checkForValue(recipients)
        ? Joiner.on(", ").join(recipients) : "nobody";
    

	}
}
