/*
 * Reports differences between two project event settings under three field keys. The recipient
 * lists are turned into readable text before being compared, and the two flags are read through
 * getters shared with WcEventBase.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.WcEventComparator;
import com.dorviza.webcenter.history.util.NotificationSettingsHumanReadableUtil;
import com.dorviza.webcenter.src.root.ProjectWcEvent;
import com.dorviza.webcenter.src.root.WcEventBase;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class ProjectWcEventComparison extends ConfigComparison<ProjectWcEvent> implements WcEventComparator<ProjectWcEvent>
{
	/**
	 * Holds the three keys the handlers below report under, in the same order as the handlers.
	 */
	final public static Collection<String> fields = ImmutableList.copyOf(new String[]{"EVENT_NOTIFY_AT", "EVENT_SYNC_WF", "EVENT_FIRE_HISTORY"});

	public ProjectWcEventComparison(ProjectWcEvent source, ProjectWcEvent target)
	{
		super(source, target);
	}

	@Override
	public void handleNotifyAtDifference(final ProjectWcEvent obj1, final ProjectWcEvent obj2)
	{
			// Compares readable recipient text rather than the raw notification settings, so the
			// difference shows text on both sides.
			addDifference("EVENT_NOTIFY_AT", NotificationSettingsHumanReadableUtil.getRecipients(obj1), NotificationSettingsHumanReadableUtil.getRecipients(obj2));
	}

	@Override
	public void handleSyncWithWorkflowDifference(final ProjectWcEvent obj1, final ProjectWcEvent obj2)
	{
		// Only the getter is handed on. obj1 and obj2 are not read, and the inherited overload
		// reads the flag.
		addDifference("EVENT_SYNC_WF", WcEventBase::isSyncWithWorkflow);
	}

	@Override
		public void handleFireHistoryEventDifference(final ProjectWcEvent obj1, final ProjectWcEvent obj2)
		{
			addDifference("EVENT_FIRE_HISTORY", WcEventBase::isFireHistoryEvent);
		}
	}
