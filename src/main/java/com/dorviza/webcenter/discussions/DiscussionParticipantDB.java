/*
 * Maps discussion participant records between the database and DiscussionParticipant objects.
 * Reads come in two forms: loadDataFromView fills names, email and activity from the joined view,
 * while loadData fills only the ID references from the base table. Writes go through insert and
 * update, which hand the table name to BaseObjectDB, and BaseObjectDB calls back into setupData to
 * add the column values. destroy removes a row by ID from the same base table.
 */
package com.dorviza.webcenter.discussions;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Database object class representing a DiscussionParticipant in the database.
 * <p>
 * <b>Notes</b>
 * <br> To fully and normally load, the view should be used.
 * <br> Use loadData instead for the base table, which should mainly be used for saving or of certain internal checks where only the
 * id reference is interesting.
 *
 */
public class DiscussionParticipantDB extends BaseObjectDB<BaseObject> implements IDestroy {

    private static final Logger _logger = LogMgr.getLogger(DiscussionParticipantDB.class);

    /**
     * The base table is used for writes, destroy and loadData; the view is read only by
     * loadDataFromView.
     */
    public static final String TABLENAME = "Discussion_Participant";
    public static final String VIEWNAME = "Discussion_ParticipantQ";

    /**
     * Column names in the base table; loadData also reads the literal "ID" column.
     */
    public class Columns {
        public static final String DISCUSSION_THREAD_ID = "Discussion_Thread_ID";
        public static final String USER_ID = "User_ID";
        public static final String GROUP_ID = "Group_ID";
    }

    /**
     * View column names: DP_ columns come from the participant row, U_ columns from the joined
     * user and G_ columns from the joined group.
     */
    public class ViewColumns {
        public static final String PARTICIPANT_OBJECT_ID = "DP_ID";
        public static final String DISCUSSION_THREAD_ID = "DP_Discussion_Thread_ID";
        public static final String USER_ID = "DP_User_ID";
        public static final String GROUP_ID = "DP_Group_ID";

        public static final String USER_NAME = "U_Username";
        public static final String USER_FIRSTNAME = "U_First_Name";
        public static final String USER_LASTNAME = "U_Last_Name";
        public static final String USER_EMAIL = "U_Email";
        public static final String USER_ACTIVE_UNTIL = "U_Active_Until";

        public static final String GROUP_NAME = "G_GroupName";
        public static final String IS_ROLE = "G_IsRole";
    }


    public DiscussionParticipantDB() {
    }


    /**
     * Loads participant info from the Discussion_ParticipantQ view.
     *
     * @param rs
     * @param participant
     * @return
     */
    public boolean loadDataFromView(ResultSet rs, DiscussionParticipant participant) throws SQLException {

        // The method returns true whenever it returns normally; a SQLException is logged and then
        // rethrown rather than turned into false.
        boolean retval = false;

        try {
            String userId = JdbcUtility.getID(rs, ViewColumns.USER_ID);
            String groupId = JdbcUtility.getID(rs, ViewColumns.GROUP_ID);

            // The group ID is checked first, so a row with both IDs loads as a group. If neither
            // ID has a value, only the object and thread IDs are set, and the flags keep whatever
            // the object held before.
            if (StringUtils.checkForValue(groupId)) {
                participant.setIsGroup(true);
                participant.setGroupID(groupId);
                participant.setName(JdbcUtility.getString(rs, ViewColumns.GROUP_NAME));
                // isGroup is set to true for both groups and roles here; only IS_ROLE tells them
                // apart.
                participant.setIsRole(JdbcUtility.getBoolean(rs, ViewColumns.IS_ROLE));
            }
            else if (StringUtils.checkForValue(userId)) {
                // Both flags are cleared so that an object which earlier held group state ends up
                // as a plain user.
                participant.setIsGroup(false);
                participant.setIsRole(false);
                participant.setUserID(userId);
                participant.setName(JdbcUtility.getString(rs, ViewColumns.USER_NAME));
                participant.setFirstName(JdbcUtility.getString(rs, ViewColumns.USER_FIRSTNAME));
                participant.setLastName(JdbcUtility.getString(rs, ViewColumns.USER_LASTNAME));
                participant.setEmail(JdbcUtility.getString(rs, ViewColumns.USER_EMAIL));

                // The active flag comes from the user's active-until timestamp through
                // User.isActiveUserTimestamp. The registered flag is not loaded from the view.
                Timestamp activeUntil = rs.getTimestamp(ViewColumns.USER_ACTIVE_UNTIL);
                participant.setIsActive(User.isActiveUserTimestamp(activeUntil));
            }

            participant.setObjectID(JdbcUtility.getID(rs, ViewColumns.PARTICIPANT_OBJECT_ID));
            // setDiscussionThreadID ignores null, so a row without a thread ID leaves the object's
            // earlier thread ID in place.
            participant.setDiscussionThreadID(JdbcUtility.getID(rs, ViewColumns.DISCUSSION_THREAD_ID));

            retval = true;
            return retval;
        } catch(SQLException ex){
            _logger.log(Level.SEVERE, ex.getMessage());
            throw ex;
        }
    }


    /**
     * Will load ID references only
     *
     * @param rs
     * @param participant
     * @return
     */
    public boolean loadData(ResultSet rs, DiscussionParticipant participant) throws SQLException  {

        boolean retval = false;

        try {

            String userId = JdbcUtility.getID(rs, Columns.USER_ID);
            String groupId = JdbcUtility.getID(rs, Columns.GROUP_ID);

            // Only isGroup and the group ID are set; isRole is not read from the base table and
            // keeps its prior value.
            if (StringUtils.checkForValue(groupId)) {
                participant.setIsGroup(true);
                participant.setGroupID(groupId);
            }
            else if (StringUtils.checkForValue(userId)) {
                participant.setIsGroup(false);
                participant.setIsRole(false);
                participant.setUserID(userId);
            }

            participant.setObjectID(JdbcUtility.getID(rs, "ID"));
            participant.setDiscussionThreadID(JdbcUtility.getID(rs, Columns.DISCUSSION_THREAD_ID));

            retval = true;
            return retval;
        }
        catch(SQLException ex){
            _logger.log(Level.SEVERE, ex.getMessage());
            throw ex;
        }
    }

   
    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        BaseObjectDB.destroy(ctx, Id, TABLENAME);
    }
 
    
    @Override
    public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {
        super.insert(ctx, DiscussionParticipantDB.TABLENAME, Id, base);
    }

    @Override
    public void update(AppContext ctx, BaseObject base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }


    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    @Override
    protected void setupData(SqlUpdateFormatter formatter, BaseObject participant) {
        
        // isGroup alone picks the single reference column that is written; isRole is not
        // consulted.
        if(((DiscussionParticipant)participant).isGroup()) {
            formatter.addIdField(Columns.GROUP_ID, ((DiscussionParticipant)participant).getGroupID());
        } else {
            formatter.addIdField(Columns.USER_ID, ((DiscussionParticipant)participant).getUserID());
        }
        // The thread ID is written for every participant, whether group or user.
        formatter.addIdField(Columns.DISCUSSION_THREAD_ID, ((DiscussionParticipant)participant).getDiscussionThreadID());
        
    }

    /**
     * Will just ignore
     */
    @Override
    protected void saveSubitems(AppContext ctx, BaseObject base) throws SQLException, Exception {
   
    }
        
}
