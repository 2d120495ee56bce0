/*
 * A history record for a user-management event, which adds to HistoryRecord the ID of the user the
 * event concerns. The ID starts empty and clear resets it to empty. It is written to JSON as
 * event_user_id, and new record IDs come from the site's ID generator.
 */
package com.dorviza.webcenter.audittrail.user;

import com.dorviza.webcenter.src.root.HistoryRecord;
import com.dorviza.webcenter.src.util.AppContext;

import java.io.Serializable;
import java.sql.SQLException;

import org.json.JSONObject;

public class UserManagementHistory extends HistoryRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    protected String _EventUserID = "";

    @Override
    public void clear() {
        super.clear();
        _EventUserID = "";
    }

    public String getEventUserID() {
        return _EventUserID;
    }

    public void setEventUserID(String userID) {
        // A null argument is ignored and keeps the current value. The modified flag is set only
        // when the new ID differs from the stored one.
        if (null == userID)
            return;

        if (0 != userID.compareTo(_EventUserID)) {
            _EventUserID = userID;
            _Modified = true;
        }
    }

    @Override
    public void addExtraPropertiesToJSON(JSONObject json) {
        json.put("event_user_id", _EventUserID);
    }

    @Override
    public String generateID(AppContext ctx) throws SQLException {
        return ctx.getIdGenerator().getNextUserManagementHistoryID(ctx.getSiteID());
    }
}
