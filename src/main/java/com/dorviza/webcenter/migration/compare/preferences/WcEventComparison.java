/*
 * Compares two workflow events on three settings: who is notified, whether the event syncs with
 * the workflow, and whether it fires a history event. The notification difference compares the
 * recipient values built by NotificationSettingsHumanReadableUtil. The two flags use the function
 * form of addDifference with getters from WcEventBase.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.WcEventComparator;
import com.dorviza.webcenter.history.util.NotificationSettingsHumanReadableUtil;
import com.dorviza.webcenter.migration.compare.ConfigComparison;
import com.dorviza.webcenter.src.root.WcEvent;
import com.dorviza.webcenter.src.root.WcEventBase;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class WcEventComparison extends ConfigComparison<WcEvent> implements WcEventComparator<WcEvent> {

    /**
     * These are the tags for all three event settings.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{"EVENT_NOTIFY_AT", "EVENT_SYNC_WF", "EVENT_FIRE_HISTORY"});

    /**
     * This is a subset that holds only the notification tag.
     */
    public static final Collection<String> notifyOnlyFields = ImmutableList.copyOf(new String[]{"EVENT_NOTIFY_AT"});


    public WcEventComparison(WcEvent source, WcEvent target) {
        super(source, target);
    }

    @Override
    public void handleNotifyAtDifference(WcEvent obj1, WcEvent obj2) {
        // Compares the recipients built from each event by the utility, rather than the raw
        // notification settings.
        addDifference("EVENT_NOTIFY_AT", NotificationSettingsHumanReadableUtil.getRecipients(obj1),
                NotificationSettingsHumanReadableUtil.getRecipients(obj2));
    }

    @Override
    public void handleSyncWithWorkflowDifference(WcEvent obj1, WcEvent obj2) {
        // Passes the getter rather than two values, and the handler's two event arguments are not
        // read.
        addDifference("EVENT_SYNC_WF", WcEventBase::isSyncWithWorkflow);
    }

    @Override
    public void handleFireHistoryEventDifference(WcEvent obj1, WcEvent obj2) {
        addDifference("EVENT_FIRE_HISTORY", WcEventBase::isFireHistoryEvent);
    }
}
