/*
 * Audit record of one group-management event, adding the affected group and an optional user to
 * the fields inherited from HistoryRecord. The JSON form carries both IDs, and new IDs come from
 * the context's ID generator for the current site.
 */
package com.dorviza.webcenter.audittrail.group;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.HistoryRecord;
import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONObject;

public class GroupManagementHistory extends HistoryRecord  {
   
	private static final long serialVersionUID = 1L;
	private String groupID;
    private String userID;
    public String getGroupID() {
        return groupID;
    }
    public void setGroupID(String groupID) {
        // Objects.equals treats null to null as no change, so the record is flagged modified only
        // on a real change of value.
        if(!Objects.equals(groupID, this.groupID)) {
            this.groupID = groupID;
            super.setModified(true);
        }
    }
    public Optional<String> getUserID() {
        return Optional.ofNullable(this.userID);
    }
    public void setUserID(String userID) {
        if(!Objects.equals(this.userID, userID)) {
            this.userID = userID;
            super.setModified(true);
        }
    }
    @Override
    public void addExtraPropertiesToJSON(JSONObject json) {
        json.put("group_id", this.groupID);
        // The user ID is written to JSON only when StringUtils.checkForValue accepts it, so
        // records without a user have no user_id key.
        if (StringUtils.checkForValue(userID))
            json.put("user_id", this.userID);
    }

    @Override
    public String generateID(AppContext ctx) throws SQLException {
        return ctx.getIdGenerator().getNextGroupManagementHistoryID(ctx.getSiteID());
    }
}
