package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GroupRoleDB extends BaseObjectDB<GroupRole> {

    private static final Logger logger = LogMgr.getLogger(GroupRoleDB.class);

    public static final String TABLENAME = "Group_Roles";
    public static final String USERGROUPVIEWNAME = "UserInGroupsRolesQ";

    /**
     * Column names of the Group_Roles table.
     */
    public class Columns {

        public static final String GROUP_ID = "Group_Id";
        public static final String ROLE_ID = "Role_Id";
    }

    /**
     * Column names of the UserInGroupsRolesQ view, which carries the prefixed role, group and user
     * fields.
     */
    public class UserGroupViewColumns {

        public static final String RoleId = "R_id";
        public static final String RoleDeleted = "R_Deleted";
        public static final String RoleLast_Modified = "R_Last_Modified";
        public static final String RoleName = "R_DefName";
        public static final String RoleDescription = "R_Description";
        public static final String RoleCompanyId = "R_Company_Id";
        public static final String GroupId = "G_Group_Id";
        public static final String UserId = "U_User_Id";
    }

    /**
     * Loads the group and role ids on top of the base record fields.
     *
     * @param rs
     * @param role
     * @return
     * @throws SQLException
     */
    @Override
    protected boolean loadData(ResultSet rs, GroupRole role) throws SQLException {
        boolean retval = false;
        retval = super.loadData(rs, role);
        if (retval) {
            try {
                role.setGroupID(JdbcUtility.getID(rs, GroupRoleDB.Columns.GROUP_ID));
                role.setRoleDefinitionID(JdbcUtility.getID(rs, GroupRoleDB.Columns.ROLE_ID));
                retval = true;
            } catch (SQLException ex) {
                logger.logp(Level.SEVERE, "GroupRoleDB", "loadData", ex.getMessage());
                throw ex;
            } catch (RuntimeException ex) {
                logger.logp(Level.SEVERE, "GroupRoleDB", "loadData", ex.getMessage());
                throw ex;
            }
        }
        return retval;
    }

    public boolean load(AppContext ctx, String Id, GroupRole base) throws SQLException, Exception {
        return super.load(ctx, TABLENAME, Id, base);
    }

    /**
     * Returns the first row matching the group and role IDs, or null if none matches. With
     * applyDeletedFlag false, rows flagged deleted are also returned, which lets insert revive
     * them.
     */
    public GroupRole findGroupInRole(AppContext ctx, String groupId, String roleId, boolean applyDeletedFlag) throws SQLException, Exception {
        GroupRole groupRole = null;

        String statementString = "";
        ResultSet rs = null;
        Statement s = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addStringWhereField(groupId, Columns.GROUP_ID,
                    (short) 1, (short) -1);
            formatter.addStringWhereField(roleId, Columns.ROLE_ID,
                    (short) 1, (short) -1);
            if (applyDeletedFlag == true) {
                formatter.addBooleanWhereField(false, "Deleted");
            }
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                groupRole = new GroupRole();
                loadData(rs, groupRole);
                groupRole.setLoaded(true);
                // Set after loadData because the setters used while loading raise _Modified; a
                // freshly read record must not look changed.
                groupRole.setModified(false);
            }
        } catch (SQLException ex) {
            logger.logp(Level.SEVERE, "GroupRoleDB", "findGroupInRole", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            logger.logp(Level.SEVERE, "GroupRoleDB", "findGroupInRole", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ignored) {
            }
        }


        return groupRole;
    } // end findGroupInRole

    @Override
    public void insert(AppContext ctx, String Id, GroupRole base) throws SQLException, Exception {
        // Check if group_roles record already exists in the table
        String groupId;
        String roleId;
        boolean applyDeletedFlagFalse = false;
        GroupRole existGroupRole;

        groupId = base.getGroupID();
        roleId = base.getRoleDefinitionID();
        existGroupRole = findGroupInRole(ctx, groupId, roleId, applyDeletedFlagFalse);

        // Record exists
        if (existGroupRole != null) {
            // If not marked as deleted, throw an exception to say it is
            // already a member of the role
            if (!existGroupRole.isDeleted()) {
                throw new Exception("Gorup ID " + groupId + " is already a member of the role ID " + roleId);
            } else {
                // Existing record has been marked as deleted, just unmark it
                unmarkAsDeleted(ctx, existGroupRole.getObjectID(), TABLENAME);
                // The passed Id is replaced by the existing row's ID, so the caller's new ID goes
                // unused.
                Id = existGroupRole.getObjectID();

                // Clear the GroupRole Object once the record has been
                //   unmarked as deleted, then load the newly removed
                //   record as a loaded GroupRole Object to act as a
                //   loaded Object instead as a newly inserted Object
                base.clear();
                // Reloaded so that base carries the reused row's ID and loaded state, and later
                // deletes only flag it rather than drop it.
                load(ctx, Id, base);
            }
        } else {
            // Record does not exist, go through normal inserting

            super.insert(ctx, TABLENAME, Id, base);
        }
    } // end insert

    @Override
    public void update(AppContext ctx, GroupRole base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    @Override
    protected void setupData(SqlUpdateFormatter formatter, GroupRole object) {
        formatter.addIdField(GroupRoleDB.Columns.GROUP_ID, object.getGroupID());
        formatter.addIdField(GroupRoleDB.Columns.ROLE_ID, object.getRoleDefinitionID());
        formatter.addBooleanField("Deleted", object.isDeleted());
    }

    @Override
    protected void saveSubitems(AppContext ctx, GroupRole object) {
    }

    /**
     * The GroupRole is loaded by Id and its group by the group ID, and the ADMINS and USERS names are
     * refused case-insensitively before the row is flagged deleted.
     */
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
        GroupRole groupRole = new GroupRole();
        this.load(ctx, Id, groupRole);

        Group group;
        GroupDB groupDB;

        group = new Group();
        groupDB = new GroupDB();
        groupDB.load(ctx, groupRole.getGroupID(), group);

        // Checks to see that the group to be deleted is not ADMINS or USERS
        if ((0 == group.getName().compareToIgnoreCase(Group.ADMINS))
            || (0 == group.getName().compareToIgnoreCase(Group.USERS))) {
            throw new Exception("Cannot delete " + group.getName() + " group");
        } else {
            markAsDeleted(ctx, Id, TABLENAME, null, false);
        }
    }

}
