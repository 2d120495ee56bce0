/*
 * Saves and looks up perspective status records. It uses PerspectiveStatusDB for writes and for
 * mapping rows, and builds its own select queries through the context's shared SqlSelectFormatter.
 * saveStatus chooses update or insert by whether the object already carries an id in generator
 * format, drawing a new id for the site on insert. getStatus returns the first row for a document
 * version and perspective name, and getPendingStatuses collects started statuses with cloud data
 * within an age window. Both read methods log SQL failures with the query text and rethrow them as
 * WebCenterRemoteException.
 */
package com.dorviza.webcenter.src.perspectivestatus;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * PerspectiveStatusMgr database operations
 */
public class PerspectiveStatusMgrDB {
    private static final Logger logger = LogMgr.getLogger(PerspectiveStatusMgrDB.class);

    /**
     * Status types
     */
    public static class StatusTypes {
        /**
         * Status ids matched as exact strings against the Status_Id column by isStarted and
         * getPendingStatuses.
         */
        public static final String started = "00001_0000000002";
        public static final String success = "00001_0000000003";
        public static final String warning = "00001_0000000004";
        public static final String error = "00001_0000000005";
    }

    public PerspectiveStatusMgrDB() {}

    /**
     * Saves perspective status object: updates it if it already has an id, inserts it otherwise.
     */
    public void saveStatus(AppContext ctx, PerspectiveStatus perspectiveStatus) throws Exception {
        PerspectiveStatusDB perspectiveStatusDB = new PerspectiveStatusDB();
        // An object whose id already matches the generator format takes the update path; any other
        // object gets a fresh id from the site's generator and is inserted under it.
        if(IdGenerator.isIDFormat(perspectiveStatus.getObjectID())) {
            perspectiveStatusDB.update(ctx, perspectiveStatus);
        } else {
            String id = ctx.getIdGenerator().getNextPerspectiveStatusID(ctx.getSiteID());
            perspectiveStatusDB.insert(ctx, id, perspectiveStatus);
        }
    }

    /**
     * @return Returns status of specific document version based on perspective name or null if status is not found.
     */
    public PerspectiveStatus getStatus(AppContext ctx, String docVersionId, String perspectiveName) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        // The formatter is shared through the context, so it is cleared first to keep conditions
        // from an earlier query out of this one.
        formatter.clear();
        formatter.setView(PerspectiveStatusDB.TABLENAME);
        formatter.addIdWhereField(docVersionId, PerspectiveStatusDB.Columns.DOC_VERSION_ID, (short) 1);
        formatter.addStringWhereField(perspectiveName, PerspectiveStatusDB.Columns.PERSPECTIVE_NAME);
        formatter.addNotDeletedWhereField();

        String query = formatter.getStatement();
        PerspectiveStatus perspectiveStatus = null;
        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(query);) {
            // Only the first row is used; no ORDER BY is set, so if several rows share the same
            // version and name, the database's row order decides which is returned. No row gives
            // null.
            if (rs.next()) {
                perspectiveStatus = new PerspectiveStatus();
                new PerspectiveStatusDB().loadData(rs, perspectiveStatus);
                perspectiveStatus.successfulUpdate();
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Failed to get perspective status: " + query, e);
            // The SQLException is logged with the full query and rethrown wrapped with the generic
            // SQL error tag, so callers get no checked SQLException.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }

        return perspectiveStatus;
    }

    /**
     * @param ageThresholdMS Age limit in milliseconds; only statuses started within this time are returned
     * @return Returns list of pending (in progress) perspective statuses
     */
    public List<PerspectiveStatus> getPendingStatuses(AppContext ctx, long ageThresholdMS) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(PerspectiveStatusDB.TABLENAME);
        formatter.addStringWhereField(StatusTypes.started, PerspectiveStatusDB.Columns.STATUS_ID);
        // Only started statuses that also have cloud data count as pending; started rows with a
        // null Cloud_Data are left out.
        formatter.addIsNotNullWhereField(PerspectiveStatusDB.Columns.CLOUD_DATA);
        // The threshold is the current time minus the age: with ageThresholdMS of 3,600,000 and a
        // current time T, Started_Date is compared against T minus one hour.
        Timestamp ageThreshold = new Timestamp(System.currentTimeMillis() - ageThresholdMS);
        formatter.addTimestampWhereField(ageThreshold, PerspectiveStatusDB.Columns.STARTED_DATE, (short) 3);
        formatter.addNotDeletedWhereField();

        String query = formatter.getStatement();
        List<PerspectiveStatus> perspectiveStatusList = new ArrayList<>();
        try(Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(query)) {
            PerspectiveStatusDB perspectiveStatusDB = new PerspectiveStatusDB();
            while (rs.next()) {
                PerspectiveStatus perspectiveStatus = new PerspectiveStatus();
                // Rows for which loadData reports nothing loaded are skipped rather than added as
                // empty objects; no matching rows gives an empty list, never null.
                if(perspectiveStatusDB.loadData(rs, perspectiveStatus)) {
                    perspectiveStatus.successfulUpdate();
                    perspectiveStatusList.add(perspectiveStatus);
                }
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Failed to get pending perspective statuses: " + query, e);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
        return perspectiveStatusList;
    }
}
