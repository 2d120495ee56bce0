/*
 * Merges imported notification settings into the existing in-memory global preferences and reads
 * that section back from the data model. The update copies a few administrator reminder options
 * from the profile default, some of them only under a condition. It then copies four per-event
 * options, pairing the existing and incoming events by their list index. The existing preferences
 * object is changed in place and returned.
 */
package com.dorviza.webcenter.graph.loader.memory.preferences;

import com.dorviza.webcenter.enums.GlobalPreferenceType;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.memory.InMemoryGlobalPreferencesLoader;
import com.dorviza.webcenter.profile.defaults.GlobalPreferences;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.src.root.NotificationSettings;
import com.dorviza.webcenter.src.root.WcEvent;

import java.util.List;
import java.util.Optional;

public class InMemoryNotificationSettingsLoader extends InMemoryGlobalPreferencesLoader {

    @Override
    public GlobalPreferences update(GlobalPreferences data, final ImportData<GlobalPreferences> existing) throws Exception {
        updateNotificationSettings(data.getNotifications(), existing.getData().getNotifications());
        return existing.getData();
    }

    private void updateNotificationSettings(NotificationSettings data, NotificationSettings existing) {

        // A missing notifications section on either side skips the merge entirely.
        if (data == null || existing == null) {
            return;
        }

        ProfileDefault existingNotificationSettings, newNotificationSettings;
        existingNotificationSettings = existing.getProfileDefault();
        newNotificationSettings = data.getProfileDefault();

        List<WcEvent> exisitingWcEventList, newWcEventList;
        exisitingWcEventList = existing.getEventList();
        newWcEventList = data.getEventList();

        WcEvent existingWcEvent, newWcEvent;

        existingNotificationSettings.setAdminPrefResendReminder(newNotificationSettings.getAdminPrefResendReminder());
        // The resend interval is copied only when the incoming resend flag is "1", compared
        // ignoring case. With "0", the flag is updated but the existing interval days remain.
        if (newNotificationSettings.getAdminPrefResendReminder().equalsIgnoreCase("1")) {
            existingNotificationSettings.setAdminPrefResendReminderIntervalDays(newNotificationSettings.getAdminPrefResendReminderIntervalDays());
        }
        existingNotificationSettings.setAdminPrefSendReminder(newNotificationSettings.getAdminPrefSendReminder());
        // Likewise, the due-date reminder type follows only when the incoming send-reminder flag
        // is "1".
        if (newNotificationSettings.getAdminPrefSendReminder().equalsIgnoreCase("1")) {
            existingNotificationSettings.setAdminPrefTaskDueDateReminderType(newNotificationSettings.getAdminPrefTaskDueDateReminderType());
        }
        existingNotificationSettings.setOptOutOfEmailsIsAllowed(newNotificationSettings.optOutOfEmailsIsAllowed());

        // events are matched by their position in the lists
        for (int eventIndex = 0; eventIndex < exisitingWcEventList.size(); eventIndex++) {
            // The bound comes from the existing list, so the incoming event list must be at least
            // as long. Surplus incoming events are never read.
            existingWcEvent = exisitingWcEventList.get(eventIndex);
            newWcEvent = newWcEventList.get(eventIndex);

            // History, mail, workflow-sync and notify-at are the only event fields overwritten.
            existingWcEvent.setFireHistoryEvent(newWcEvent.isFireHistoryEvent());
            existingWcEvent.setFireMailEvent(newWcEvent.isFireMailEvent());
            existingWcEvent.setSyncWithWorkflow(newWcEvent.isSyncWithWorkflow());
            existingWcEvent.setNotifyAt(newWcEvent.getNotifyAt());
        }
    }

    @Override
    public void load(final GlobalPreferences globalPreferences) {
        // Copies just the notifications from the stored node; if it is absent, the argument is
        // unchanged.
        Optional<GlobalPreferences> notificationSettingsFromGraph = datamodel.getByKey(EntityType.GLOBAL_PREFERENCES, GlobalPreferenceType.NOTIFICATIONS.getName());
        notificationSettingsFromGraph.ifPresent(gp -> globalPreferences.setNotifications(gp.getNotifications()));
    }
}
