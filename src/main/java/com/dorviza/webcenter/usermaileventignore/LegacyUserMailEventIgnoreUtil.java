/*
 * Adds a filter to an overdue-notification query that ties one outer column to a sub-select of
 * user IDs recorded as ignoring a given mail event. addMailEventIgnoreCriteria loads the profile
 * defaults first and does nothing unless opting out of emails is allowed. It then passes the
 * formatter a consumer from mailEventIgnoreFormatter that builds the inner select. The OverDueType
 * chooses both the event to look up and the outer column compared against it.
 */
package com.dorviza.webcenter.usermaileventignore;

import com.dorviza.webcenter.mail.NotificationTypes.EventType;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.SQLException;
import java.util.function.Consumer;

@Deprecated
public class LegacyUserMailEventIgnoreUtil {

    /**
     * Each constant pairs the overdue event to look up with the column of the outer query that is
     * matched against the ignored user IDs.
     */
    public enum OverDueType {
        APPROVAL(EventType.OVERDUE_APPROVAL_DUE_DATE_PASSED, "UTD_User_Id"),
        TASKS(EventType.OVERDUE_TASK_DUE_DATE_PASSED, "WCT_Owner_User_Id");

        private final EventType type;
        private final String criteriaColumn;

        OverDueType(EventType type, String criteriaColumn) {
            this.type = type;
            this.criteriaColumn = criteriaColumn;
        }
    }

    public static void addMailEventIgnoreCriteria(AppContext ctx, SqlSelectFormatter formatter, OverDueType type) throws SQLException {
        ProfileDefault pd = new ProfileDefault();
        // The defaults are loaded again on every call, so each query reflects the current opt-out
        // setting.
        new ProfileDefaultDB().load(ctx, pd);
        if (!pd.optOutOfEmailsIsAllowed()) {
            return;
        }
        // When opt-out is allowed, the criteria is added exactly once per call; calling twice on
        // one formatter adds it twice.
        formatter.addStringInWhereField(mailEventIgnoreFormatter(type.type), type.criteriaColumn, (short) 13, (short) -1);
    }

    /**
     * The returned consumer fills in the formatter it is given: it selects the userID column from
     * User_Mail_Event_Ignore, restricted to rows whose event equals the event's short ID.
     */
    private static Consumer<SqlSelectFormatter> mailEventIgnoreFormatter(EventType eventType) {
        return formatter -> {
            formatter.setView("User_Mail_Event_Ignore");
            formatter.addResultField("userID");
            formatter.addStringWhereField(eventType.shortID(), "event");
        };
    }

}
