/*
 * Stores and reads notification-center events in the Notification_Center_Event table.
 * saveNotificationEvent chooses between insert and update, and both hand off to the BaseObjectDB
 * versions together with this table's name. setupData turns an event into column values, and
 * loadData turns a result row back into an event. Each query is built on a formatter taken from
 * the AppContext, cleared first, and run through a Statement from the context's connection. Read
 * and display state are kept as nullable Last_Read and Last_Displayed timestamps, and deletion as
 * a Deleted flag. SQL failures are logged with the statement text and rethrown as
 * WebCenterRemoteException.
 */
package com.dorviza.webcenter.src.notificationcenter;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.notificationcenter.NotificationEvent;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectMgrDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NotificationCenterEventDB extends BaseObjectDB<NotificationEvent> implements IDestroy {
    private static final Logger logger = LogMgr.getLogger(NotificationCenterEventDB.class);

    public static final String TABLENAME = "Notification_Center_Event";

    /**
     * These column names are shared by the queries, setupData and loadData; the ID, Deleted and
     * last_modified columns are written as literals instead.
     */
    public static class Columns {
        public static final String EVENT_ID = "Event_ID";
        public static final String RECIPIENT_USER_ID = "Recipient_User_ID";
        public static final String MESSAGE = "Message";
        public static final String CREATED_DATE = "Created_Date";
        public static final String LAST_READ = "Last_Read";
        public static final String LAST_DISPLAYED = "Last_Displayed";
    }

    public void saveNotificationEvent(AppContext ctx, NotificationEvent notificationEvent) throws Exception {
        logger.log(Level.INFO, String.format("Saving Notification Event: %s", notificationEvent.getObjectID()));
        // An object ID already in the generator's ID format marks an existing row to update; any
        // other ID gets a fresh site-scoped ID and is inserted.
        if (IdGenerator.isIDFormat(notificationEvent.getObjectID())) {
            update(ctx, notificationEvent);
        } else {
            String id = ctx.getIdGenerator().getNextNotificationCenterEventID(ctx.getSiteID());
            insert(ctx, id, notificationEvent);
        }
    }

    /**
     * Filters by recipient, and by event ID when one is given. The list is sorted by field only
     * when field has a value, using direction as the order, and then paged. Each loaded event is
     * given a project name, which costs one project lookup per row whose message has a projectId.
     */
    public List<NotificationEvent> getNotificationEvents(AppContext ctx, String userId, String eventId, int pageNum, int pageSize, String field, int direction) {
        SqlSelectFormatter in = ctx.getSqlSelectFormatter();
        in.clear();
        in.setView(NotificationCenterEventDB.TABLENAME);

        in.addStringWhereField(userId, NotificationCenterEventDB.Columns.RECIPIENT_USER_ID);

        // When eventId has no value, all of the recipient's events that are not deleted are
        // returned.
        if (StringUtils.checkForValue(eventId)) {
            in.addStringWhereField(eventId, NotificationCenterEventDB.Columns.EVENT_ID);
        }

        in.addNotDeletedWhereField();
        if (StringUtils.checkForValue(field)) {
            in.addOrderByField(field, (short) -1, (short) direction);
        }
        String selectStmt = in.getPagedStatement(pageNum, pageSize);
        List<NotificationEvent> notificationEventList = new ArrayList<>();

        try (Statement stmt = ctx.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(selectStmt);) {
            while (rs.next()) {
                NotificationEvent notificationEvent = new NotificationEvent();
                if (loadData(rs, notificationEvent)) {
                    String projectId = null;
                    // A message without a projectId key leaves projectId null, so
                    // getProjectNameFromId returns "" without touching the database.
                    if (notificationEvent.getMessage().containsKey("projectId")) {
                        projectId = notificationEvent.getMessage().get("projectId").toString();
                    }
                    notificationEvent.setProjectName(getProjectNameFromId(ctx, projectId));
                    // This runs after setProjectName, so the event is returned without its
                    // modified flag set even though its project name changed.
                    notificationEvent.successfulUpdate(); // reset the modified flag
                    notificationEventList.add(notificationEvent);
                }
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Failed to get notification center events: " + selectStmt, e);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }

        return notificationEventList;
    }

    /**
     * The result is the integer in the first column of the first row, or 0 when the query returns
     * no row. It uses the same recipient, event and not-deleted conditions as
     * getNotificationEvents, but with no paging.
     */
    public int getNotificationEventCount(AppContext ctx, String userId, String eventId) {
        SqlSelectFormatter in = ctx.getSqlSelectFormatter();
        in.clear();
        in.setView(NotificationCenterEventDB.TABLENAME);
        in.addResultField("ID", (short) 9);
        in.addStringWhereField(userId, NotificationCenterEventDB.Columns.RECIPIENT_USER_ID);

        if (StringUtils.checkForValue(eventId)) {
            in.addStringWhereField(eventId, NotificationCenterEventDB.Columns.EVENT_ID);
        }

        in.addNotDeletedWhereField();

        String selectStmt = in.getStatement();
        int count = 0;

        try (Statement stmt = ctx.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(selectStmt);) {
            if (rs.next()) {
                count = JdbcUtility.getInt(rs, 1);
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Failed to get notification center event count: " + selectStmt, e);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }

        return count;
    }

    /**
     * An event is unread while Last_Read is NULL. Results come newest first by Created_Date, are
     * not paged, and do not get a project name, unlike getNotificationEvents.
     */
    public List<NotificationEvent> getUnreadNotificationEvents(AppContext ctx, String userId) {
        SqlSelectFormatter in = ctx.getSqlSelectFormatter();
        in.clear();
        in.setView(NotificationCenterEventDB.TABLENAME);
        in.addStringWhereField(userId, NotificationCenterEventDB.Columns.RECIPIENT_USER_ID);

        in.addIsNullWhereField(NotificationCenterEventDB.Columns.LAST_READ);

        in.addNotDeletedWhereField();
        in.addOrderByField(NotificationCenterEventDB.Columns.CREATED_DATE, (short) -1, SqlSelectFormatter.Order.DESCENDING);

        String selectStmt = in.getStatement();
        List<NotificationEvent> notificationEventList = new ArrayList<>();

        try (Statement stmt = ctx.getConnection().createStatement();
                ResultSet rs = stmt.executeQuery(selectStmt);) {
            while (rs.next()) {
                NotificationEvent event = new NotificationEvent();
                if (loadData(rs, event)) {
                    event.successfulUpdate(); // reset the modified flag
                    notificationEventList.add(event);
                }
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Failed to get notification center events: " + selectStmt, e);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }

        return notificationEventList;
    }

    /**
     * Stamps the current time into Last_Read for the rows whose ID is in ids. There is no
     * condition on recipient or Deleted, so the caller must pass only IDs it may change.
     */
    public void markAsRead(AppContext ctx, List<String> ids) {
        SqlUpdateFormatter in = ctx.getSqlUpdateFormatter();
        in.clear();
        in.setView(NotificationCenterEventDB.TABLENAME);
        in.addTimestampField(NotificationCenterEventDB.Columns.LAST_READ, new java.sql.Timestamp(new Date().getTime()));
        in.addIdSetWhereField(ids, "ID");

        String updateStmt = in.getUpdateStatement();

        try (Statement stmt = ctx.getConnection().createStatement();) {
            stmt.executeUpdate(updateStmt);
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Failed to mark events as read: " + updateStmt, e);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
    }

    /**
     * Every non-deleted row of the user is stamped, including rows already read, so any earlier
     * Last_Read time is overwritten.
     */
    public void markAllAsRead(AppContext ctx, String userId) {
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        formatter.clear();

        formatter.setView(NotificationCenterEventDB.TABLENAME);
        formatter.addTimestampField(NotificationCenterEventDB.Columns.LAST_READ, new java.sql.Timestamp(new Date().getTime()));
        formatter.addStringWhereField(userId, NotificationCenterEventDB.Columns.RECIPIENT_USER_ID);
        formatter.addBooleanWhereField(false, "Deleted");

        String updateStmt = formatter.getUpdateStatement();

        try (Statement stmt = ctx.getConnection().createStatement();) {
            stmt.executeUpdate(updateStmt);
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "markAllAsRead", e);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
    }

    /**
     * Overwrites Last_Displayed on the single row with this ID every time it is called.
     */
    public void markAsDisplayed(AppContext ctx, String id) {
        SqlUpdateFormatter in = ctx.getSqlUpdateFormatter();
        in.clear();
        in.setView(NotificationCenterEventDB.TABLENAME);
        in.addTimestampField(NotificationCenterEventDB.Columns.LAST_DISPLAYED, new java.sql.Timestamp(new Date().getTime()));
        in.addIdWhereField(id, "ID");

        String updateStmt = in.getUpdateStatement();

        try (Statement stmt = ctx.getConnection().createStatement();) {
            stmt.executeUpdate(updateStmt);
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Failed to mark events as displayed: " + updateStmt, e);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
    }

    @Override
    public void insert(AppContext ctx, String id, NotificationEvent nce) throws Exception {
        super.insert(ctx, NotificationCenterEventDB.TABLENAME, id, nce);
    }

    @Override
    public void update(AppContext ctx, NotificationEvent nce) throws Exception {
        super.update(ctx, NotificationCenterEventDB.TABLENAME, nce);
    }

    /**
     * Adds no result fields; loadData reads its columns by name.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter in) {
    }

    @Override
    protected void setupData(SqlUpdateFormatter in, NotificationEvent nce) {
        try {
            Timestamp ts = null, td = null;

            // A stored time of 0 or less is written as a NULL timestamp. For example,
            // getLastRead() == 0 leaves ts null, and the row stays unread for
            // getUnreadNotificationEvents.
            if (nce.getLastRead() > 0) {
                ts = new java.sql.Timestamp(nce.getLastRead());
            }

            if (nce.getLastDisplayed() > 0) {
                td = new java.sql.Timestamp(nce.getLastDisplayed());
            }

            in.addStringField(NotificationCenterEventDB.Columns.EVENT_ID, nce.getEventId(), false);
            in.addStringField(NotificationCenterEventDB.Columns.RECIPIENT_USER_ID, nce.getUserId(), false);

            ObjectMapper mapper = new ObjectMapper();
            // The message map is stored as JSON text. loadData parses it back with Gson, which
            // turns JSON numbers in a Map into Double, so a value written as 7 reads back as 7.0.
            in.addStringField(NotificationCenterEventDB.Columns.MESSAGE, mapper.writeValueAsString(nce.getMessage()), false);

            in.addTimestampField(NotificationCenterEventDB.Columns.CREATED_DATE, new java.sql.Timestamp(nce.getCreatedDate()));
            in.addTimestampField(NotificationCenterEventDB.Columns.LAST_READ, ts);
            in.addTimestampField(NotificationCenterEventDB.Columns.LAST_DISPLAYED, td);

            // Deleted is set to false in every set of column values built here.
            in.addBooleanField("Deleted", false);
        } catch (Exception e) {
            // Any failure here, including JSON serialization, surfaces as WebCenterRemoteException
            // rather than a checked exception.
            logger.log(Level.SEVERE, "Failed to set up data", e);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
    }

    @Override
    protected boolean loadData(ResultSet rs, NotificationEvent nce) throws SQLException {
        try {
            // When the base class reports no load, the event's fields are left unset and the
            // callers skip the row.
            boolean isLoaded = super.loadData(rs, nce);

            if (isLoaded) {

                String s = JdbcUtility.getString(rs, NotificationCenterEventDB.Columns.EVENT_ID);
                nce.setEventId(s);
                nce.setUserId(JdbcUtility.getID(rs, NotificationCenterEventDB.Columns.RECIPIENT_USER_ID));

                Map myMap = new Gson().fromJson(JdbcUtility.getString(rs, NotificationCenterEventDB.Columns.MESSAGE), Map.class);
                nce.setMessage(myMap);

                // A NULL Created_Date makes getTime throw, and the catch below wraps that as
                // WebCenterRemoteException.
                nce.setCreatedDate(rs.getTimestamp(NotificationCenterEventDB.Columns.CREATED_DATE).getTime());

                Timestamp lastRead = rs.getTimestamp(NotificationCenterEventDB.Columns.LAST_READ);
                // A NULL column leaves the event's value at whatever NotificationEvent holds by
                // default.
                if (lastRead != null) {
                    nce.setLastRead(lastRead.getTime());
                }

                Timestamp lastDisplayed = rs.getTimestamp(NotificationCenterEventDB.Columns.LAST_DISPLAYED);
                if (lastDisplayed != null) {
                    nce.setLastDisplayed(lastDisplayed.getTime());
                }

                // This clears the modified flag that the setters above may have raised, so a
                // freshly loaded event counts as unchanged.
                nce.successfulUpdate();
            }

            return isLoaded;
        } catch (Exception ex) {
            // Every exception, including SQLException, is wrapped as WebCenterRemoteException, so
            // the declared SQLException never reaches the caller.
            logger.log(Level.SEVERE, "Failed to load data", ex);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
        }
    }

    @Override
    protected void saveSubitems(AppContext ctx, NotificationEvent nce) throws Exception {}

    @Override
    public void destroy(AppContext ctx, String objectID) throws Exception {
        destroy(ctx, objectID, NotificationCenterEventDB.TABLENAME);
    }

    public void markAsDeleted(AppContext ctx, String objectID) throws SQLException, Exception {
        markAsDeleted(ctx, objectID, NotificationCenterEventDB.TABLENAME);
    }

    /**
     * Marks the user's events deleted in place by setting Deleted to true and stamping
     * last_modified. Rows that are already deleted are excluded, so they keep their earlier
     * last_modified.
     */
    public void deleteAll(AppContext ctx, String userId) {
        SqlUpdateFormatter out = ctx.getSqlUpdateFormatter();
        out.clear();

        out.setView(NotificationCenterEventDB.TABLENAME);

        out.addBooleanField("Deleted", true);
        out.addTimestampField("last_modified");

        out.addBooleanWhereField(false, "Deleted");
        out.addStringWhereField(userId, NotificationCenterEventDB.Columns.RECIPIENT_USER_ID);

        String updateStmt = out.getUpdateStatement();
        try (Statement stmt = ctx.getConnection().createStatement();) {
            stmt.executeUpdate(updateStmt);
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "clearAll", e);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
    }

    private String getProjectNameFromId(AppContext ctx, String projectId) throws SQLException {
        // A null projectId returns "" without a lookup; any other value loads the project and
        // returns its name.
        if (projectId == null) {
            return "";
        }

        Project project = ProjectMgrDB.loadByID(ctx, projectId);
        return project.getName();
    }
}
