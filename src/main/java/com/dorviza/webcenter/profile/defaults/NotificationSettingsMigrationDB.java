/*
 * Writes the notification and reminder settings of a ProfileDefault to five profile keys in order,
 * rethrowing the first SQLException as a WebCenterRemoteException.
 */
package com.dorviza.webcenter.profile.defaults;

import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;

public class NotificationSettingsMigrationDB extends ProfileDefaultDB {

	@Override
	public void update(AppContext ctx, ProfileDefault ps) throws SQLException {
		try {
			updateProfile(ctx, "WC_SEND_REMINDER_NOTIFICATIONS", ps.getAdminPrefSendReminder());
			updateProfile(ctx, "WC_RESEND_REMINDER_NOTIFICATIONS", ps.getAdminPrefResendReminder());
			updateProfile(ctx, "WC_RESEND_REMINDER_INTERVAL_DAYS", ps.getAdminPrefResendReminderIntervalDays());
			// The short reminder type is stored as decimal text, so 2 becomes "2".
			updateProfile(ctx, "WC_SEND_TASK_REMINDER_TYPE", Short.toString(ps.getAdminPrefTaskDueDateReminderType()));
			// The opt-out flag is stored as "1" when opting out is allowed and "0" otherwise.
			updateProfile(ctx, "WC_ENABLE_NOTIFICATION_OPT_OUT", ps.optOutOfEmailsIsAllowed() ? "1" : "0");
		} catch (SQLException sqle) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, "Failed to update Notification Settings.", sqle);
		}
	}

}
