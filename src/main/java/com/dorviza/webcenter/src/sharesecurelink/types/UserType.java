/*
 * Chooses how shared secure links are listed and counted, based on the user's role.
 * getUserTypeForUser works out the role through UserDB. Each constant then sends getSharedLinks
 * and getQueryForCount to the matching ShareSecureLinkMgrDB query, so callers need no role checks
 * of their own. The admin variants ignore userId, and the project-manager variants first collect
 * the projects the user manages.
 */
package com.dorviza.webcenter.src.sharesecurelink.types;

import com.dorviza.webcenter.sharelink.ShareSecureLink;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.sharesecurelink.ShareSecureLinkMgrDB;
import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.List;

/**
 * Each constant supplies its own body for both abstract methods, so a new role needs a new
 * constant with both overrides.
 */
public enum UserType {
    ADMIN("admin") {
        @Override
        public List<ShareSecureLink> getSharedLinks(AppContext ctx, String userId, int pageNum, int pageSize, SortColumn sortColumn, SortOrder sortOrder) throws SQLException {
            return ShareSecureLinkMgrDB.getSharedLinksForAdmin(ctx, pageNum, pageSize, sortColumn, sortOrder);
        }

        @Override
        public String getQueryForCount(AppContext ctx, String userId) {
            return ShareSecureLinkMgrDB.getSQLQueryForAdminTable(ctx, true);
        }
    },
    PROJECT_MANAGER("project_manager") {
        @Override
        public List<ShareSecureLink> getSharedLinks(AppContext ctx, String userId, int pageNum, int pageSize, SortColumn sortColumn, SortOrder sortOrder) throws SQLException {
            // The managed-project list is looked up again on every call, here and in
            // getQueryForCount, so a page and its count each query the database for it.
            List<String> projects = ShareSecureLinkMgrDB.buildListOfProjectsManagedByUser(ctx, userId);
            return ShareSecureLinkMgrDB.getSharedLinksForProjectManager(ctx, userId, projects, pageNum, pageSize, sortColumn, sortOrder);
        }

        @Override
        public String getQueryForCount(AppContext ctx, String userId) throws SQLException {
            List<String> projects = ShareSecureLinkMgrDB.buildListOfProjectsManagedByUser(ctx, userId);
            return ShareSecureLinkMgrDB.getSQLQueryForProjectManagerTable(ctx, userId, projects, true);
        }
    },
    USER("user") {
        @Override
        public List<ShareSecureLink> getSharedLinks(AppContext ctx, String userId, int pageNum, int pageSize, SortColumn sortColumn, SortOrder sortOrder) throws SQLException {
            return ShareSecureLinkMgrDB.getSharedLinksForUser(ctx, userId, pageNum, pageSize, sortColumn, sortOrder);
        }

        @Override
        public String getQueryForCount(AppContext ctx, String userId) {
            return ShareSecureLinkMgrDB.getSQLQueryForUserTable(ctx, userId, true);
        }
    };

    /**
     * Role string given to the constructor and exposed through getValue; getUserTypeForUser does
     * not use it.
     */
    private final String value;

    UserType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public abstract List<ShareSecureLink> getSharedLinks(AppContext ctx, String userId, int pageNum, int pageSize, SortColumn sortColumn, SortOrder sortOrder) throws SQLException;
    public abstract String getQueryForCount(AppContext ctx, String userId) throws SQLException;

    /**
     * Admin is checked before project manager, so a user who is both resolves to ADMIN, and a user
     * who is neither falls back to USER.
     */
    static public UserType getUserTypeForUser(AppContext ctx, String userId) {
        UserDB userDB = new UserDB();
        try {
            if (userDB.isAdmin(ctx, userId))
                return ADMIN;
            if (userDB.isProjectManager(ctx, userId, null))
                return PROJECT_MANAGER;
            return USER;
        }
        catch (SQLException e) {
            // Turns the checked SQLException into an unchecked one, keeping the original as the
            // cause.
            throw new RuntimeException("Failed to determine user type", e);
        }
    }
}
