/*
 * Compares two NotificationSettings for a migration diff, turning reminder flags into display
 * values before recording them, and matches each WcEvent by a name rebuilt from its object ID.
 * Each handler reads getProfileDefault() on both inputs and passes a tag and two values to the
 * inherited addDifference. compareEvent feeds the event sub-list through compareSubItem, which
 * gets a WcEventComparison for each pair from getSubItemComparison. The difference collection
 * lists both this class's tags and the event tags, so setting and event results share one
 * collection.
 */
package com.dorviza.webcenter.migration.compare.preferences;

import com.dorviza.webcenter.comparator.NotificationSettingsComparator;
import com.dorviza.webcenter.enums.NotificationOverdueSettingOptions;
import com.dorviza.webcenter.migration.compare.ConfigComparison;
import com.dorviza.webcenter.migration.compare.ConfigWithSublistComparison;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.NotificationSettings;
import com.dorviza.webcenter.src.root.WcEvent;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Optional;

public class NotificationSettingsComparison
        extends ConfigWithSublistComparison<NotificationSettings, WcEvent>
        implements NotificationSettingsComparator {

    /**
     * Tags for the two reminder settings, added to the collection in createDifferences;
     * ImmutableList.copyOf makes the list read-only.
     */
    public static final Collection<String> fields;

    static {
        fields = ImmutableList.copyOf(new String[]{
                "NOTIFICATIONS_SEND_REMINDER",
                "NOTIFICATIONS_RESEND_REMINDER"
        });
    }

    public NotificationSettingsComparison(NotificationSettings source, NotificationSettings target) {
        super(source, target);
    }

    @Override
    protected DifferenceCollection createDifferences() {
        DifferenceCollection coll = super.createDifferences();

        coll.addFields(fields);

        // Event tags are added as well, so the same collection also covers what WcEventComparison
        // records for each event.
        coll.addFields(WcEventComparison.fields);

        return coll;
    }

    @Override
    public void handleAdminPrefSendReminderDifference(NotificationSettings obj1, NotificationSettings obj2) {
        // When the send-reminder flag is "1" (case ignored), the stored reminder type selects the
        // option; otherwise option 0 is used. A disabled reminder therefore yields the option-0
        // tag whatever type is stored, so two disabled sides with different types compare equal.
        String value1 = NotificationOverdueSettingOptions
                .valueOf(obj1.getProfileDefault().getAdminPrefSendReminder().equalsIgnoreCase("1") ?
                        obj1.getProfileDefault().getAdminPrefTaskDueDateReminderType() : 0)
                .getComparisonTag();
        String value2 = NotificationOverdueSettingOptions
                .valueOf(obj2.getProfileDefault().getAdminPrefSendReminder().equalsIgnoreCase("1") ?
                        obj2.getProfileDefault().getAdminPrefTaskDueDateReminderType() : 0)
                .getComparisonTag();
        addDifference("NOTIFICATIONS_SEND_REMINDER", value1, value2);
    }

    /**
     * Empty; the reminder type is already folded into NOTIFICATIONS_SEND_REMINDER by
     * handleAdminPrefSendReminderDifference.
     */
    @Override
    public void handleAdminPrefTaskDueDateReminderTypeDifference(NotificationSettings obj1, NotificationSettings obj2) {
    }

    @Override
    public void handleAdminPrefResendReminderDifference(NotificationSettings obj1, NotificationSettings obj2) {
        // An enabled resend ("1") reports the interval day string itself; otherwise the label of
        // option 0 is used instead, e.g. interval "7" reads "7" when enabled but the option-0
        // label when disabled.
        String noOfDays1 = obj1.getProfileDefault().getAdminPrefResendReminder().equalsIgnoreCase("1") ?
                obj1.getProfileDefault().getAdminPrefResendReminderIntervalDays() :
                NotificationOverdueSettingOptions.valueOf((short)0).getLabel();
        String noOfDays2 = obj2.getProfileDefault().getAdminPrefResendReminder().equalsIgnoreCase("1") ?
                obj2.getProfileDefault().getAdminPrefResendReminderIntervalDays() :
                NotificationOverdueSettingOptions.valueOf((short)0).getLabel();
        addDifference("NOTIFICATIONS_RESEND_REMINDER", noOfDays1, noOfDays2);
    }

    /**
     * Empty; the interval is reported through NOTIFICATIONS_RESEND_REMINDER above.
     */
    @Override
    public void handleAdminPrefResendReminderIntervalDaysDifference(NotificationSettings obj1, NotificationSettings obj2) {
    }

    @Override
    public void handleOptOutOfEmailsIsAllowedDifference(NotificationSettings obj1, NotificationSettings obj2) {
        addDifference("ALLOW_OPT_OUT_OF_NOTIFICATIONS",
                obj1.getProfileDefault().optOutOfEmailsIsAllowed(),
                obj2.getProfileDefault().optOutOfEmailsIsAllowed()
        );
    }

    @Override
    public void compareEvent(Optional<WcEvent> source, Optional<WcEvent> target) {
        // Names are set from the object ID first because compareSubItem matches source and target
        // events by getName; note that this writes into the passed events.
        source.ifPresent(srcEvent -> {
            srcEvent.setName(WcEvent.getEventName(srcEvent.getObjectID()));
        });
        target.ifPresent(trgEvent -> {
            trgEvent.setName(WcEvent.getEventName(trgEvent.getObjectID()));
        });

        compareSubItem(source, target, WcEvent::getName);
    }

    @Override
    protected String getSubItemLanguageKey() {
        return "EVENTS";
    }

    @Override
    protected ConfigComparison<WcEvent> getSubItemComparison(WcEvent source, WcEvent target) {
        return new WcEventComparison(source, target);
    }
}
