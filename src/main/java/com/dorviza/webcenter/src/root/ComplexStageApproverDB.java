/*
 * Reads and writes stage approver rows, each of which ties an approval stage to a user or a group,
 * together with the forwarded actions attached to them. Row data flows through loadDataWithPrefix,
 * which reads columns named as a prefix plus the column name; these match the aliases
 * setupInfoQuery builds when it is given the same prefix. Queries that join Forwarded_Actions
 * return one approver and one forward action per row, and each forward action becomes an extra,
 * separately held approver entry. Bulk loads go through Fetcher inner classes handed to a
 * FetchHandler; each load method takes a list of keys and returns a map keyed the same way. Writes
 * go through saveComplexStageApprover, which reuses a matching row (even a soft-deleted one)
 * before inserting a new one, and through setupData, which supplies the column values for insert
 * and update.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.forwardaction.ForwardAction;
import com.dorviza.webcenter.forwardaction.ForwardActionDB;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Encapsulates the DB interface
 *
 * @see ComplexStageApprover
 */
public class ComplexStageApproverDB extends BaseObjectDB<ComplexStageApprover> implements IDestroy {
    /**
     * Shared logger; the query methods log the failing SQL text, or a method or exception name, at
     * SEVERE and then rethrow, so callers still see the error.
     */
    private static final Logger _logger = LogMgr.getLogger(ComplexStageApproverDB.class);

    // Name of the table in the WC schema.
    public static final String TABLENAME = "Stage_Approvers";

    /**
     * Physical column names of Stage_Approvers. They are used unprefixed in where clauses and by
     * setupData, and joined to a prefix as result aliases by setupInfoQuery and read back that way
     * by loadDataWithPrefix.
     */
    public class Columns {
        public static final String STAGE_ID = "Stage_ID"; // field which references to STAGES ID field
        public static final String USERID = "User_ID";
        public static final String GROUPID = "Group_ID";
        public static final String TYPE = "Approver_Type";
        public static final String ORIGINAL_APPROVER_ID = "Original_Approver_ID";
        public static final String ORIGINAL_APPROVER_GROUP_ID = "Original_Approver_Group_ID";
        public static final String ORIGINAL_APPROVER_Type = "Original_Approver_Type";
        public static final String ACTIVE = "ACTIVE";
    }

    /**
     * Column names that carry the SA_ prefix; loadViewData reads all of them, and the two document
     * queries on the App_Rule_Stage_ApproversQ view read ID.
     */
    public class ViewColumns {
        public static final String ID = "SA_ID";
        public static final String STAGE_ID = "SA_Stage_ID";// field which references to STAGES ID field
        public static final String USERID = "SA_User_ID";
        public static final String GROUPID = "SA_Group_ID";
        public static final String TYPE = "SA_Approver_Type";
        public static final String ORIGINAL_APPROVER_ID = "SA_Original_Approver_ID";
        public static final String ORIGINAL_APPROVER_GROUP_ID = "SA_Original_Approver_GROUP_ID";
        public static final String ORIGINAL_APPROVER_Type = "SA_Original_Approver_Type";
        public static final String ACTIVE = "SA_ACTIVE";
    }

    @Override
    protected String tableName() {
        return TABLENAME;
    }

    @Override
    protected ComplexStageApprover makeItem() {
        return new ComplexStageApprover();
    }

    /**
     * Adds no result fields; the stage/user fetcher below calls it before building its query, and
     * the rows it gets are then read by loadData with column names that have no prefix.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
        // If there are any other fields besides those few in the base object,
        // we would add them here.
    }

    /**
     * Loads one row by ID from Stage_Approvers into base through the base class and returns its
     * success flag; updateActiveFlag uses a false result to detect a row it cannot load.
     */
    public boolean load(AppContext ctx, String Id, final ComplexStageApprover base) throws SQLException {
        return super.load(ctx, TABLENAME, Id, base);
    }

    /**
     * Hands the (stage ID, user ID) key and a new fetcher to the FetchHandler; the fetcher's load
     * takes a list of such pairs and returns a map keyed by them, from which this pair's approver
     * comes.
     */
    public FetchResult<ComplexStageApprover> loadApproverInTheSetupByStageIdAndUserId(FetchHandler fh, AppContext ctx, String stageID, String userId) {
        return fh.requestItem(ctx, new Pair<String, String>(stageID, userId), new LoadApproverInTheSetupByStageIdAndUserId());
    }

    /**
     * Fetcher for single live approvers keyed by the pair of stage ID and user ID.
     */
    public class LoadApproverInTheSetupByStageIdAndUserId implements Fetcher<AppContext, Pair<String, String>, ComplexStageApprover> {

        /**
         * Returns the fully qualified class name, so every instance of this fetcher reports the
         * same identifier even though a new instance is made for each request.
         */
        @Override
        public String getBulkIdentifier() {
            return getClass().getName();
        }

        /**
         * Builds one select on Stage_Approvers filtered by the (Stage_ID, User_ID) tuples in Ids
         * and by Deleted = false, then keys each row by the pair rebuilt from the loaded approver.
         * A requested pair with no live row gets no map entry, and if two rows share a pair the
         * later row replaces the earlier one in the map.
         */
        @Override
        public Map<Pair<String, String>, ComplexStageApprover> load(AppContext ctx, List<Pair<String, String>> Ids) throws Exception {
            Map<Pair<String, String>, ComplexStageApprover> result = new HashMap<>();
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            // Cleared first so the query starts with no view, fields or conditions left from
            // earlier use of the formatter.
            formatter.clear();
            formatter.setView(TABLENAME);
            setupResultFields(formatter);
            formatter.addIdTupleSetWhereField(Ids, Columns.STAGE_ID, Columns.USERID);
            formatter.addBooleanWhereField(false, "Deleted");

            String statementString = formatter.getStatement();
            try (Statement s = ctx.getConnection().createStatement();
                    ResultSet rs = s.executeQuery(statementString)) {
                while (rs.next()) {
                    ComplexStageApprover approver = new ComplexStageApprover();
                    // loadData always returns true; a read failure comes out as an exception from
                    // loadDataWithPrefix instead of a false result.
                    if (loadData(rs, approver)) {
                        result.put(new Pair<String, String>(approver.approvalStageID(), approver.approverUserID()), approver);
                    }
                }
            } catch (SQLException ex) {
                // The full SQL text is logged with the exception before rethrowing, so the failing
                // tuple set can be seen in the log.
                _logger.log(Level.SEVERE, statementString, ex);
                throw ex;
            }
            return result;
        }

    }

    /**
     * Saves an approver by first looking for an existing row with the same stage, approver and
     * original approver values, including soft-deleted rows, and reusing it; only when none exists
     * is a new row inserted. On reuse the reloaded stored object is returned, not the caller's
     * approver; on insert the caller's approver is returned.
     */
    public ComplexStageApprover saveComplexStageApprover(AppContext ctx, ComplexStageApprover approver) throws SQLException, Exception {
        ComplexStageApprover savedApprover;

        // With neither a user ID nor a group ID in ID format there is nothing to save; the method
        // logs and returns null without throwing, so callers must check for null.
        if (!IdGenerator.isIDFormat(approver.approverUserID()) && !IdGenerator.isIDFormat(approver.approverGroupID())) {
            String errMsg = "No UserID or GroupId found while trying to add an approver to the stage.";
            _logger.log(Level.SEVERE, errMsg);
            return null;
        }

        // Approver type USER is looked up by user ID, and the lookup is pinned to USER. Any other
        // type is looked up by group ID with that type.
        if (approver.approverType() == ComplexStageApprover.USER) {

            // The final true includes soft-deleted rows, so an approver removed earlier with the
            // same stage, user and original approver values is revived rather than added twice.
            savedApprover =
                findApproverByUserID(
                    ctx,
                    approver.approvalStageID(),
                    approver.approverUserID(),
                    approver.originalApproverID(),
                    approver.originalApproverGroupID(),
                    approver.originalApproverType(), true);
        } else {
            // The group lookup matches on group ID and approver type, and like the user lookup it
            // also considers soft-deleted rows.
            savedApprover =
                findApproverByGroupID(
                    ctx,
                    approver.approvalStageID(),
                    approver.approverGroupID(),
                    approver.approverType(),
                    approver.originalApproverID(),
                    approver.originalApproverGroupID(),
                    approver.originalApproverType(),
                    true);
        }

        // A match means the row already exists; it is brought back to life and brought in line
        // with the caller's active flag instead of being inserted again.
        if (savedApprover != null) {
            if (savedApprover.isDeleted()) {
                // Clears the soft-delete mark on the stored row so it counts as live again.
                super.unmarkAsDeleted(ctx, savedApprover.getObjectID(), TABLENAME);
            }
            // Only the active flag is compared. When it differs, the caller's approver takes the
            // stored row's ID and update writes all of the caller's fields to that row.
            if (!Objects.equals(savedApprover.isActive(), approver.isActive())) {
                approver.setObjectID(savedApprover.getObjectID());
                update(ctx, approver);
            }
            // Reloads savedApprover from the table so the returned object reflects the undelete
            // and any update made just above.
            super.load(ctx, TABLENAME, savedApprover.getObjectID(), savedApprover);
            return savedApprover;
        } else {

            // A new group approver with no original approver ID records its own group ID and
            // approver type as its original approver, keeping its existing original approver group
            // ID.
            if (IdGenerator.isIDFormat(approver.approverGroupID()) && !IdGenerator.isIDFormat(approver.originalApproverID())) {
                approver.setOriginalApprover(approver.approverGroupID(), approver.originalApproverGroupID(), approver.approverType());
            }
            // A fresh ID is drawn from the site's generator only on this insert path; reused rows
            // keep their existing ID.
            String id = ctx.getIdGenerator().getNextCStageApproverIndex(ctx.getSiteID());
            insert(ctx, id, approver);
            return approver;

        }
    }

    /**
     * Reads one approver from the current result-set row; a null prefix becomes empty. Example:
     * prefix "SA" reads "SAStage_ID", "SAUser_ID" and so on, the aliases setupInfoQuery builds
     * when given prefix "SA". The base class reads its own columns first with the same prefix,
     * then initialize sets stage, user, group, type and active, setOriginalApprover sets the three
     * original-approver values, and successfulUpdate runs last. SQL and runtime errors are logged
     * and rethrown.
     */
    @Override
    public void loadDataWithPrefix(ResultSet rs, ComplexStageApprover object, String prefix) throws SQLException {
        if (prefix == null)
            prefix = "";
        try {
            super.loadDataWithPrefix(rs, object, prefix);
            String approvalStageID = JdbcUtility.getString(rs, prefix + ComplexStageApproverDB.Columns.STAGE_ID);
            String userID = JdbcUtility.getString(rs, prefix + ComplexStageApproverDB.Columns.USERID);
            String groupID = JdbcUtility.getString(rs, prefix + ComplexStageApproverDB.Columns.GROUPID);
            String originalApproverID = JdbcUtility.getString(rs, prefix + ComplexStageApproverDB.Columns.ORIGINAL_APPROVER_ID);
            String originalApproverGroupID = JdbcUtility.getString(rs, prefix + ComplexStageApproverDB.Columns.ORIGINAL_APPROVER_GROUP_ID);
            int originalType = JdbcUtility.getInt(rs, prefix + ComplexStageApproverDB.Columns.ORIGINAL_APPROVER_Type);
            int type = JdbcUtility.getInt(rs, prefix + ComplexStageApproverDB.Columns.TYPE);
            boolean active = JdbcUtility.getBoolean(rs, prefix + ComplexStageApproverDB.Columns.ACTIVE);
            object.initialize(approvalStageID, userID, groupID, type, active);
            object.setOriginalApprover(originalApproverID, originalApproverGroupID, originalType);
            object.successfulUpdate();
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "SQLException", ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "RuntimeException", ex);
            throw ex;
        }
    }

    /**
     * Reads with no prefix and always returns true; every failure comes out as an exception from
     * loadDataWithPrefix.
     */
    @Override
    public boolean loadData(ResultSet rs, ComplexStageApprover object) throws SQLException {
        loadDataWithPrefix(rs, object, null);
        return true;
    }

    /**
     * Reads an approver from a row whose columns carry the SA_ names in ViewColumns, with no
     * prefix argument. Unlike loadDataWithPrefix it sets the object ID itself, reads the four ID
     * columns with getID, and does not call successfulUpdate. It returns true once all fields are
     * set; an SQLException is logged and rethrown rather than turned into a false result.
     */
    protected boolean loadViewData(ResultSet rs, JdbcUtility jdbcUtil, ComplexStageApprover object) throws SQLException {
        boolean retval = false;
        try {

            String objectID = JdbcUtility.getID(rs, ComplexStageApproverDB.ViewColumns.ID);
            String stageID = JdbcUtility.getID(rs, ComplexStageApproverDB.ViewColumns.STAGE_ID);
            String userID = JdbcUtility.getID(rs, ComplexStageApproverDB.ViewColumns.USERID);
            String groupID = JdbcUtility.getID(rs, ComplexStageApproverDB.ViewColumns.GROUPID);
            String originalApproverID = JdbcUtility.getString(rs, ComplexStageApproverDB.ViewColumns.ORIGINAL_APPROVER_ID);
            String originalApproverGroupID = JdbcUtility.getString(rs, ComplexStageApproverDB.ViewColumns.ORIGINAL_APPROVER_GROUP_ID);
            int originalType = JdbcUtility.getInt(rs, ComplexStageApproverDB.ViewColumns.ORIGINAL_APPROVER_Type);
            boolean active = JdbcUtility.getBoolean(rs, ComplexStageApproverDB.ViewColumns.ACTIVE);
            int type = JdbcUtility.getInt(rs, ComplexStageApproverDB.ViewColumns.TYPE);
            object.setObjectID(objectID);
            object.initialize(stageID, userID, groupID, type, active);
            object.setOriginalApprover(originalApproverID, originalApproverGroupID, originalType);

            retval = true;

        } catch (SQLException ex) { // catch SQLExceptions and log them
            _logger.log(Level.SEVERE, "Exception", ex);
            throw ex; // re-throw them
        }
        return retval;
    }

    /**
     * Writes a new row with the given ID into Stage_Approvers through the base class; the column
     * values for this table come from setupData.
     */
    @Override
    public void insert(AppContext ctx, String Id, final ComplexStageApprover base) throws SQLException, Exception {
        super.insert(ctx, TABLENAME, Id, base);
    }

    /**
     * Writes the existing row identified by base's object ID through the base class, with column
     * values from setupData.
     */
    @Override
    public void update(AppContext ctx, final ComplexStageApprover base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }

    /**
     * Adds the column values for an insert or update. The stage, group and user ID columns are
     * added only when non-null and non-empty, so an approver that has only a group writes no
     * User_ID value. Type, the three original-approver values, active and Deleted are added after
     * those checks.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, ComplexStageApprover object) {

        try {

            ComplexStageApprover complexStageApprover = object;

            String appStageID = complexStageApprover.approvalStageID();
            String groupID = complexStageApprover.approverGroupID();
            String userID = complexStageApprover.approverUserID();
            int type = complexStageApprover.approverType();
            String originalApproverID = complexStageApprover.originalApproverID();
            String originalApproverGroupID = complexStageApprover.originalApproverGroupID();
            int originalApproverType = complexStageApprover.originalApproverType();
            boolean active = complexStageApprover.isActive();

            // At least one of group ID and user ID must be in ID format for any field to be added.
            if (IdGenerator.isIDFormat(groupID) || IdGenerator.isIDFormat(userID)) {
                if (appStageID != null && appStageID.length() > 0) {
                    formatter.addIdField(ComplexStageApproverDB.Columns.STAGE_ID, appStageID);
                }

                if (groupID != null && groupID.length() > 0) {
                    formatter.addIdField(ComplexStageApproverDB.Columns.GROUPID, groupID);
                }

                if (userID != null && userID.length() > 0) {
                    formatter.addIdField(ComplexStageApproverDB.Columns.USERID, userID);
                }
            } else {

                // This throw goes to the catch below, which logs it; none of the fields after this
                // point are then added to the formatter.
                throw new Exception("The approval user ID or group ID need to be a valid ID");
            }
            formatter.addIntField(ComplexStageApproverDB.Columns.TYPE, type);
            formatter.addIdField(ComplexStageApproverDB.Columns.ORIGINAL_APPROVER_ID, originalApproverID);
            formatter.addIdField(ComplexStageApproverDB.Columns.ORIGINAL_APPROVER_GROUP_ID, originalApproverGroupID);
            formatter.addIntField(ComplexStageApproverDB.Columns.ORIGINAL_APPROVER_Type, originalApproverType);
            formatter.addBooleanField(ComplexStageApproverDB.Columns.ACTIVE, active);
            formatter.addBooleanField("Deleted", object.isDeleted());

        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "Exception", ex);
        }

    }

    /**
     * Requests the list of entries for one stage approver ID through the FetchHandler; the fetcher
     * hands the whole list of requested IDs to loadApproversByApproverIDs.
     */
    public FetchResult<List<ComplexStageApprover>> loadApproversByApproverId(FetchHandler fh, AppContext ctx, String approverID) {
        return fh.requestItem(ctx, approverID, new LoadApproversByApproverIdFetcher());
    }

    public class LoadApproversByApproverIdFetcher implements Fetcher<AppContext, String, List<ComplexStageApprover>> {

        /**
         * Returns the class name, giving every instance of this fetcher the same identifier.
         */
        @Override
        public String getBulkIdentifier() {
            return getClass().getName();
        }

        @Override
        public Map<String, List<ComplexStageApprover>> load(AppContext ctx, List<String> Ids) throws Exception {
            return loadApproversByApproverIDs(ctx, Ids);
        }
    }
    /**
     * Loads the approvers with the given IDs together with their active forwarded actions, keyed by approver ID.
     */
    public Map<String, List<ComplexStageApprover>> loadApproversByApproverIDs(AppContext ctx, List<String> IDs) throws SQLException, Exception {
        // For each approver ID the list holds the approver itself if it is active, followed by one
        // entry per active, non-deleted forward action, each carrying that action and its active
        // flag. IDs with no live row in Stage_Approvers get no key at all.
        Map<String, List<ComplexStageApprover>> approvers = new HashMap<>();

        // When checkForValue rejects the ID list, the empty map is returned without running a
        // query.
        if (!CollectionUtils.checkForValue(IDs)) {
            return approvers;
        }

        ForwardActionDB forwardActionDB = new ForwardActionDB();
        // "FA" and "SA" serve both as table aliases and as column prefixes; "SA" is also the name
        // of the WITH clause prepended for each batch.
        final String FORWARD_ACTIONS = "FA";
        final String STAGE_APPROVERS = "SA";

        // Second part of the query: joins the selected approvers with their active, non-deleted forwarded actions.
        SqlSelectFormatter forwardedFormatter = ctx.getSqlSelectFormatter();
        forwardedFormatter.clear();
        forwardedFormatter.setView(STAGE_APPROVERS);
        // Passing "SA" as both alias and prefix makes the columns come back as "SAID",
        // "SAStage_ID" and so on, which loadDataWithPrefix reads with prefix "SA" in the loop
        // below.
        setupInfoQuery(forwardedFormatter, STAGE_APPROVERS, STAGE_APPROVERS);
        forwardActionDB.setupInfoQuery(forwardedFormatter, FORWARD_ACTIONS, FORWARD_ACTIONS);
        List<Pair<String, String>> joinFields = new ArrayList<>();
        joinFields.add(new Pair<String, String>(FORWARD_ACTIONS + ".STAGE_APPROVER_ID", STAGE_APPROVERS + ".ID"));
        joinFields.add(new Pair<String, String>(FORWARD_ACTIONS + ".Deleted", "0"));
        joinFields.add(new Pair<String, String>(FORWARD_ACTIONS + ".ACTIVE", "1"));
        // The left join keeps approvers with no matching forward action; their FA columns come
        // back null and the ID-format check in the loop skips them.
        forwardedFormatter.addJoin("Forwarded_Actions", FORWARD_ACTIONS, JoinField.JOIN_LEFT, joinFields);
        // Built once outside the loop; each batch only prepends its own WITH clause to this text.
        String forwardedStatement = forwardedFormatter.getStatement();

        // Query the IDs in batches of 999.
        List<List<String>> batchedIDList = CollectionUtils.batch(IDs, 999);
        // Example: 2,500 IDs become batches of 999, 999 and 502, each run as a separate query
        // whose rows merge into the same approvers map.
        for (List<String> batchID : batchedIDList) {

            // First part of the query: the non-deleted approvers whose IDs are in the batch
            SqlSelectFormatter approverFormatter = ctx.getSqlSelectFormatter();
            approverFormatter.clear();
            approverFormatter.setView(TABLENAME);
            approverFormatter.addIdSetWhereField(batchID, "ID");
            approverFormatter.addBooleanWhereField(false, "Deleted");
            String approverStatement = "(" + approverFormatter.getStatement() + ")";
            // The statement reads "WITH SA AS (this batch's live approvers)" followed by the join
            // query, so the join sees only the approvers of this batch.
            String statementString = "WITH " + STAGE_APPROVERS + " AS " + approverStatement + forwardedStatement;
            try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
                while (rs.next()) {
                    ForwardAction forwardAction = new ForwardAction();
                    ComplexStageApprover approver = new ComplexStageApprover();
                    // An approver's columns repeat on every row, one row for each forward action
                    // that matches it.
                    loadDataWithPrefix(rs, approver, STAGE_APPROVERS);

                    boolean clone = false;
                    // The approver itself is added only once, and only if it is active.
                    List<ComplexStageApprover> apprList = null;
                    // The first row for an approver creates its list even when the approver is
                    // inactive, so an inactive approver with no forward actions maps to an empty
                    // list.
                    if (!approvers.containsKey(approver.getObjectID())) {
                        apprList = new ArrayList<>();
                        approvers.put(approver.getObjectID(), apprList);
                        if (approver.isActive() == true) {
                            approver.setForwardAction(null);
                            approver.setModified(false);
                            apprList.add(approver);
                            // clone records that this very object is now in the list, so a forward
                            // action on this same row must go onto a separate copy.
                            clone = true;
                        }
                    } else {
                        // Later rows for the same ID leave clone false, and this row's freshly
                        // loaded approver object becomes the forwarded entry directly.
                        apprList = approvers.get(approver.getObjectID());
                    }

                    forwardActionDB.loadDataWithPrefix(rs, forwardAction, FORWARD_ACTIONS);
                    // Only rows that have a forwarded action add a forwarded approver
                    if (IdGenerator.isIDFormat(forwardAction.getObjectID())) {
                        // Example: an active approver with two forward actions gives two rows; the
                        // first adds the approver and a copy carrying the first action, the second
                        // adds its own object carrying the second action, three entries in all. An
                        // inactive one gives two entries, both forwarded.
                        ComplexStageApprover forwardedApprover = approver;
                        if (clone) {
                            // The approver itself is already in the list, so add a copy for the forwarded action.
                            forwardedApprover = new ComplexStageApprover();
                            forwardedApprover.copy(approver);
                        }
                        // Set the forwarded action
                        forwardedApprover.setForwardAction(forwardAction);
                        // Forwarded action is stored as the active status of the approval
                        forwardedApprover.setActive(forwardAction.isActive());
                        // Each forwarded entry is marked unmodified after loading, as the approver
                        // itself is above.
                        forwardedApprover.setModified(false);

                        apprList.add(forwardedApprover);
                    }
                }
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, statementString, ex);
                throw ex;
            }
        }
        return approvers;
    }

    /**
     * Requests the approver that a forward action belongs to, keyed by the forward action's ID.
     */
    public FetchResult<ComplexStageApprover> loadApproversByFwApproverId(FetchHandler fh, AppContext ctx, String fwApproverID) {
        return fh.requestItem(ctx, fwApproverID, new LoadApproversByFwApproverIdFetcher());
    }

    public class LoadApproversByFwApproverIdFetcher implements Fetcher<AppContext, String, ComplexStageApprover> {

        @Override
        public String getBulkIdentifier() {
            // Returns the class name, giving every instance of this fetcher the same identifier.
            return getClass().getName();
        }

        @Override
        public Map<String, ComplexStageApprover> load(AppContext ctx, List<String> Ids) throws Exception {
            return loadApproversByFwApproverId(ctx, Ids);
        }
    }

    /**
     * Keys the result by forward action ID, each value being an approver that carries that action.
     * Only active, non-deleted forward actions among IDs whose approver row is not deleted produce
     * an entry; other IDs get no key.
     */
    public Map<String, ComplexStageApprover> loadApproversByFwApproverId(AppContext ctx, List<String> IDs) throws SQLException {
        Map<String, ComplexStageApprover> approvers = new HashMap<>();

        if (!CollectionUtils.checkForValue(IDs)) {
            return approvers;
        }

        ForwardActionDB forwardActionDB = new ForwardActionDB();
        final String FORWARD_ACTIONS = "FA";
        final String STAGE_APPROVERS = "SA";

        SqlSelectFormatter approverFormatter = ctx.getSqlSelectFormatter();
        approverFormatter.clear();
        // "FA" here names the WITH clause prepended for each batch, not the Forwarded_Actions
        // table itself.
        approverFormatter.setView(FORWARD_ACTIONS);
        setupInfoQuery(approverFormatter, STAGE_APPROVERS, STAGE_APPROVERS);
        forwardActionDB.setupInfoQuery(approverFormatter, FORWARD_ACTIONS, FORWARD_ACTIONS);
        // JOIN_INNER is used here, as opposed to JOIN_LEFT in the other joins. The non-deleted filter on
        // SA is placed in the WHERE clause.
        approverFormatter.addJoin(TABLENAME, STAGE_APPROVERS, STAGE_APPROVERS + ".ID", FORWARD_ACTIONS + ".STAGE_APPROVER_ID", JoinField.JOIN_INNER);
        approverFormatter.addBooleanWhereField(false, STAGE_APPROVERS + ".Deleted");
        // Built once before the loop; each batch prepends its own WITH FA clause to this text.
        String approverStatement = approverFormatter.getStatement();

        // Query the IDs in batches of 999.
        List<List<String>> batchedIDList = CollectionUtils.batch(IDs, 999);
        // Example: 1,200 forward action IDs run as two queries, of 999 and 201 IDs, whose rows all
        // go into the same map.
        for (List<String> batchID : batchedIDList) {
            SqlSelectFormatter forwardedFormatter = ctx.getSqlSelectFormatter();
            forwardedFormatter.clear();
            forwardedFormatter.setView("Forwarded_Actions");
            // Get all the entries from this list.
            forwardedFormatter.addIdSetWhereField(batchID, "ID");
            // Only active ones.
            forwardedFormatter.addBooleanWhereField(true, "ACTIVE");
            // Don't get ones that are marked as deleted.
            forwardedFormatter.addBooleanWhereField(false, "Deleted");
            String forwardedStatement = "(" + forwardedFormatter.getStatement() + ")";
            // Join everything together.
            String statementString = "WITH " + FORWARD_ACTIONS + " AS " + forwardedStatement + approverStatement;
            try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString)) {
                while (rs.next()) {
                    ForwardAction forwardAction = new ForwardAction();
                    ComplexStageApprover approver = new ComplexStageApprover();
                    loadDataWithPrefix(rs, approver, STAGE_APPROVERS);
                    forwardActionDB.loadDataWithPrefix(rs, forwardAction, FORWARD_ACTIONS);
                    // Set the forwarded action
                    approver.setForwardAction(forwardAction);
                    approver.setModified(false);
                    // A later row with the same forward action ID would replace the earlier entry
                    // in the map.
                    approvers.put(forwardAction.getObjectID(), approver);
                }
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, statementString, ex);
                throw ex;
            }
        }
        return approvers;
    }

    /**
     * Requests the approvers of one stage through the FetchHandler; the fetcher builds them with
     * findApproversByStageIDs, leaving out deleted rows.
     */
    public FetchResult<List<ComplexStageApprover>> loadApproversByStageId(FetchHandler fh, AppContext ctx, String stageID) {
        return fh.requestItem(ctx, stageID, new LoadApproversByStageId());
    }

    public class LoadApproversByStageId implements Fetcher<AppContext, String, List<ComplexStageApprover>> {

        @Override
        public String getBulkIdentifier() {
            return getClass().getName();
        }

        /**
         * Seeds every requested stage ID with an empty LinkedList so a stage with no approvers
         * still maps to a list, then appends each loaded entry to its stage's list. The query
         * filters on these same stage IDs, so get finds a seeded list for each returned entry.
         */
        @Override
        public Map<String, List<ComplexStageApprover>> load(AppContext ctx, List<String> Ids) throws Exception {
            Map<String, List<ComplexStageApprover>> result = new HashMap<>();
            Ids.forEach(id -> {
                result.put(id, new LinkedList<>());
                });
            Vector<ComplexStageApprover> stageApprovers = findApproversByStageIDs(ctx, Ids, false);
            stageApprovers.forEach(sa -> result.get(sa.approvalStageID()).add(sa));

            return result;
        }

    }

    /**
     * Shorthand that leaves out soft-deleted approvers.
     */
    public Vector<ComplexStageApprover> findApproversByStageID(AppContext ctx, String cAppStageID) throws SQLException, Exception {
        return findApproversByStageID(ctx, cAppStageID, false);
    }

    /**
     * Adds every approver column as a result field read through alias tableAs and named prefix
     * plus column; a null tableAs falls back to Stage_Approvers and a null prefix to none.
     * Example: tableAs "Stage_Approvers" with prefix "SA" selects Stage_Approvers.User_ID as
     * "SAUser_ID". Callers must pass the same prefix to loadDataWithPrefix.
     */
    protected void setupInfoQuery(SqlSelectFormatter formatter, String tableAs, String prefix) {
        if (tableAs == null)
            tableAs = TABLENAME;
        if (prefix == null)
            prefix = "";
        formatter.addResultField(tableAs + ".ID", prefix + "ID");
        formatter.addResultField(tableAs + ".Deleted", prefix + "Deleted");
        formatter.addResultField(tableAs + ".last_modified", prefix + "last_modified");
        formatter.addResultField(tableAs + "." + Columns.GROUPID, prefix + Columns.GROUPID);
        formatter.addResultField(tableAs + "." + Columns.ORIGINAL_APPROVER_GROUP_ID, prefix + Columns.ORIGINAL_APPROVER_GROUP_ID);
        formatter.addResultField(tableAs + "." + Columns.ORIGINAL_APPROVER_ID, prefix + Columns.ORIGINAL_APPROVER_ID);
        formatter.addResultField(tableAs + "." + Columns.ORIGINAL_APPROVER_Type, prefix + Columns.ORIGINAL_APPROVER_Type);
        formatter.addResultField(tableAs + "." + Columns.STAGE_ID, prefix + Columns.STAGE_ID);
        formatter.addResultField(tableAs + "." + Columns.TYPE, prefix + Columns.TYPE);
        formatter.addResultField(tableAs + "." + Columns.USERID, prefix + Columns.USERID);
        formatter.addResultField(tableAs + "." + Columns.ACTIVE, prefix + Columns.ACTIVE);
    }

    /**
     * A stage ID not in ID format returns an empty Vector without a query; otherwise the single ID
     * is wrapped in a list for the shared query.
     */
    public Vector<ComplexStageApprover> findApproversByStageID(AppContext ctx, String cAppStageID, boolean loadDeletedUsers) throws SQLException, Exception {
        if (!IdGenerator.isIDFormat(cAppStageID))
            return new Vector<ComplexStageApprover>();
        List<String> cAppStageIDs = new ArrayList<>();
        cAppStageIDs.add(cAppStageID);
        return findApproversByStageIDs(ctx, cAppStageIDs, loadDeletedUsers);
    }

    /**
     * Runs one query on Stage_Approvers left-joined to non-deleted forward actions. The Vector
     * holds each approver once with no forward action, plus, in row order, one copy per forward
     * action whose active flag is taken from that action. A null or empty list returns an empty
     * Vector without a query.
     */
    private Vector<ComplexStageApprover> findApproversByStageIDs(AppContext ctx, List<String> stageIDs, boolean loadDeletedUsers) throws SQLException, Exception {
        if (!CollectionUtils.checkForValue(stageIDs))
            return new Vector<>();

        ForwardActionDB forwardActionDB = new ForwardActionDB();
        final String FORWARD_ACTIONS = "FA";
        final String STAGE_APPROVERS = "SA";

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        // A single ID uses a plain ID condition and a longer list a set condition; both restrict
        // Stage_ID.
        if (stageIDs.size() == 1) {
            formatter.addIdWhereField(stageIDs.get(0), Columns.STAGE_ID, (short) 1);
        } else {
            formatter.addIdSetWhereField(stageIDs, Columns.STAGE_ID);
        }

        List<Pair<String, String>> joinFields = new ArrayList<>();
        joinFields.add(new Pair<String, String>(FORWARD_ACTIONS + ".STAGE_APPROVER_ID", TABLENAME + ".ID"));
        // Only Deleted is filtered on FA here, so inactive forward actions also yield entries,
        // unlike loadApproversByApproverIDs, which also requires ACTIVE = 1.
        joinFields.add(new Pair<String, String>(FORWARD_ACTIONS + ".Deleted", "0"));
        formatter.addJoin("Forwarded_Actions", FORWARD_ACTIONS, JoinField.JOIN_LEFT, joinFields);

        // With loadDeletedUsers true, soft-deleted approvers are returned too, with their forward
        // actions.
        if (loadDeletedUsers == false) {
            formatter.addBooleanWhereField(false, TABLENAME + ".Deleted");
        }

        // Here the table name itself is the alias, while "SA" is the column prefix that
        // loadDataWithPrefix reads below.
        setupInfoQuery(formatter, TABLENAME, STAGE_APPROVERS);
        forwardActionDB.setupInfoQuery(formatter, FORWARD_ACTIONS, FORWARD_ACTIONS);

        // Rows are sorted by original approver ID, then original approver group ID, then group ID,
        // which sets the order of entries in the returned Vector.
        formatter.addOrderByField(ComplexStageApproverDB.Columns.ORIGINAL_APPROVER_ID);
        formatter.addOrderByField(ComplexStageApproverDB.Columns.ORIGINAL_APPROVER_GROUP_ID);
        formatter.addOrderByField(ComplexStageApproverDB.Columns.GROUPID);

        Vector<ComplexStageApprover> approvers = new Vector<>();
        // approverIDs tracks which approvers already have their base entry, so repeated rows for
        // one approver add only forwarded copies.
        Set<String> approverIDs = new HashSet<>();

        String statementString = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(statementString)) {
            while (rs.next()) {
                ForwardAction forwardAction = new ForwardAction();
                ComplexStageApprover approver = new ComplexStageApprover();

                loadDataWithPrefix(rs, approver, STAGE_APPROVERS);
                approver.setLoaded(true);
                approver.setModified(false);

                // User can be forwarded more than once, but we dont want to count the duplicates
                if (!approverIDs.contains(approver.getObjectID())) {
                    approver.setForwardAction(null);
                    approvers.add(approver);
                    approverIDs.add(approver.getObjectID());
                }

                forwardActionDB.loadDataWithPrefix(rs, forwardAction, FORWARD_ACTIONS);
                if (IdGenerator.isIDFormat(forwardAction.getObjectID())) {

                    // A copy is always made here, so the base entry keeps its null forward action.
                    // Example: an approver with two forward actions yields three entries.
                    ComplexStageApprover forwardedApprover = new ComplexStageApprover();
                    forwardedApprover.copy(approver);
                    forwardedApprover.setForwardAction(forwardAction);
                    forwardedApprover.setActive(forwardAction.isActive());
                    approvers.add(forwardedApprover);
                }
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        }

        return approvers;
    }

    /**
     * Returns the IDs of approver rows naming this user as approver; a user ID not in ID format
     * gives an empty set without a query.
     */
    public HashSet<String> findApproverIDsByUserID(AppContext ctx, String userID, boolean loadDeleted) throws SQLException, Exception {
        HashSet<String> approverIDs = new HashSet<>();
        if (!IdGenerator.isIDFormat(userID)) {
            return approverIDs;
        }
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addResultField("ID", "ID");
        // Check to see if this person exists as a user ID.
        formatter.addIdWhereField(userID, Columns.USERID, (short) 1);
        // Whether to load deleted approvers or not.
        if (loadDeleted == false) {
            formatter.addBooleanWhereField(false, "Deleted");
        }

        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(formatter.getStatement())) {
            while (rs.next()) {
                String approverID = JdbcUtility.getString(rs, "ID");
                approverIDs.add(approverID);
            }
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "findApproverIDsByUserID", e);
            throw e;
        }

        return approverIDs;
    }

    /**
     * A group ID not in ID format gives an empty set without a query; the HashSet keeps each row
     * ID once even if it matches more than one condition.
     */
    public HashSet<String> findApproverIDsByGroupID(AppContext ctx, String groupID, boolean loadDeleted) throws SQLException, Exception {
        HashSet<String> approverIDs = new HashSet<>();
        if (!IdGenerator.isIDFormat(groupID)) {
            return approverIDs;
        }

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addResultField("ID", "ID");
        // Match the group as approver group,
        formatter.addIdWhereField(groupID, Columns.GROUPID, (short) 1, 2, (short) 1);
        // as original approver group,
        formatter.addIdWhereField(groupID, Columns.ORIGINAL_APPROVER_GROUP_ID, (short) 1, 2, (short) 0);
        // or as original approver.
        formatter.addIdWhereField(groupID, Columns.ORIGINAL_APPROVER_ID, (short) 1, 1, (short) 2);
        // Whether to load deleted approvers or not.
        if (loadDeleted == false) {
            formatter.addBooleanWhereField(false, "Deleted");
        }

        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(formatter.getStatement())) {
            while (rs.next()) {
                String approverID = JdbcUtility.getString(rs, "ID");
                approverIDs.add(approverID);
            }
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "findApproverIDsByGroupID", e);
            throw e;
        }

        return approverIDs;
    }

    /**
     * Returns the approver IDs the App_Rule_Stage_ApproversQ view lists for this document version;
     * an ID not in ID format gives an empty set. The HashSet keeps each ID once however many view
     * rows carry it.
     */
    public HashSet<String> findApproverIDsByDocVersionID(AppContext ctx, String docVersionID) throws SQLException, Exception {
        HashSet<String> approverIDs = new HashSet<>();
        if (!IdGenerator.isIDFormat(docVersionID)) {
            return approverIDs;
        }
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("App_Rule_Stage_ApproversQ");
        formatter.addResultField(ComplexStageApproverDB.ViewColumns.ID, ComplexStageApproverDB.ViewColumns.ID);
        // Get approvers that possibly have an assignment for that docversion ID.
        formatter.addIdWhereField(docVersionID, "DocVersion_ID", (short) 1);

        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(formatter.getStatement())) {
            while (rs.next()) {
                String approverID = JdbcUtility.getString(rs, ViewColumns.ID);
                approverIDs.add(approverID);
            }
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "findApproversByDocVersionID", e);
            throw e;
        }

        return approverIDs;
    }

    /**
     * Returns the approver IDs the App_Rule_Stage_ApproversQ view lists for this document; an ID
     * not in ID format gives an empty set, and each ID is kept once.
     */
    public HashSet<String> findApproverIDsByDocumentID(AppContext ctx, String docID) throws SQLException, Exception {
        HashSet<String> approverIDs = new HashSet<>();
        if (!IdGenerator.isIDFormat(docID)) {
            return approverIDs;
        }
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("App_Rule_Stage_ApproversQ");
        formatter.addResultField(ComplexStageApproverDB.ViewColumns.ID, ComplexStageApproverDB.ViewColumns.ID);
        // Get approvers that possibly have an assignment for that document ID.
        formatter.addIdWhereField(docID, "Document_ID", (short) 1);
        formatter.addStringWhereField(null, "DocVersion_ID", (short) 11, (short) -1);

        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(formatter.getStatement())) {
            while (rs.next()) {
                String approverID = JdbcUtility.getString(rs, ViewColumns.ID);
                approverIDs.add(approverID);
            }
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "findApproverIDsByDocumentID", e);
            throw e;
        }

        return approverIDs;
    }

    /**
     * Loads the approver related to a GROUP.
     *
     * @param cAppStageID
     *            approval stage ID for which we want the data
     * @param groupID
     *            ID of the approver group
     * @param type
     *            type of the approver
     * @return the approver, or null if none was found
     */
    private ComplexStageApprover findApproverByGroupID(
            AppContext ctx,
            String cAppStageID,
            String groupID,
            int type,
            String originalApproverID,
            String originalApproverGroupID,
            int originalApporverType,
            boolean includeDeletedRecords) throws SQLException, Exception {
        // retval takes loadData's result; only a successful read marks the approver as loaded and
        // unmodified.
        boolean retval = false;
        Statement s = null;
        ResultSet rs = null;
        String statementString = "";

        ComplexStageApprover approver = null;
        // Both the stage ID and the group ID must be in ID format, otherwise null is returned
        // without a query.
        if (!IdGenerator.isIDFormat(cAppStageID))
            return null;

        if (!IdGenerator.isIDFormat(groupID))
            return null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addIdWhereField(cAppStageID, "Stage_ID", (short) 1);
            formatter.addIdWhereField(groupID, "Group_ID", (short) 1);
            formatter.addIntWhereField(type, "Approver_Type", (short) 1, (short) -1);
            // Original approver ID and type are filtered only when that ID is valid; otherwise
            // those columns are not constrained at all, while the original approver group must
            // either match or be NULL.
            if (IdGenerator.isIDFormat(originalApproverID)) {
                formatter.addIdWhereField(originalApproverID, "Original_Approver_ID", (short) 1);
                formatter.addIntWhereField(originalApporverType, "Original_Approver_Type", (short) 1, (short) -1);
            }
            if (IdGenerator.isIDFormat(originalApproverGroupID)) {
                formatter.addIdWhereField(originalApproverGroupID, "Original_Approver_Group_ID", (short) 1);
            }
            else {
                formatter.addIsNullWhereField("Original_Approver_Group_ID");
            }
            if (!includeDeletedRecords) {
                formatter.addBooleanWhereField(false, "Deleted");
            }

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            // Try to execute this
            rs = s.executeQuery(statementString);
            // Only the first matching row is read; any further matches are ignored.
            if (rs.next()) // if we have a record
            {
                approver = new ComplexStageApprover(); // make the approver
                retval = loadData(rs, approver); // read in the approver data from the record we've got

                if (retval) // if we've succeded
                {
                    approver.setLoaded(true);
                    approver.setModified(false);

                }
            }

        } catch (Exception ex) { // catch the exception and re-throw it
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } finally { // make sure to close the result set and statement
            // The result set is closed first and any error from that is ignored; the statement is
            // closed in the inner finally, so it is closed even when closing the result set fails.
            try {
                if (rs != null) {
                    rs.close();
                }
            }
            catch (SQLException e) {
                // ignored
            }
            finally {
                if (s != null) {
                    s.close();
                }
            }
        }
        return approver; // return the approver
    }

    /**
     * Finds the first row for this stage and user with Approver_Type 0, matching the original
     * approver ID and type when that ID is valid or requiring NULL otherwise, and the original
     * approver group in the same way. Only null or empty IDs are rejected up front, not the
     * ID-format check the group lookup uses. Returns null when no row matches.
     */
    private ComplexStageApprover findApproverByUserID(
            AppContext ctx,
            String cAppStageID,
            String userID,
            String originalApproverID,
            String originalApproverGroupID,
            int originalApproverType,
            boolean includeDeletedRecords) throws SQLException, Exception {
        boolean retval = false;
        Statement s = null;
        ResultSet rs = null;
        String statementString = "";
        ComplexStageApprover approver = null;
        if (cAppStageID == null || cAppStageID.length() == 0)
            return null;

        if (userID == null || userID.length() == 0)
            return null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addIdWhereField(cAppStageID, "Stage_ID", (short) 1);
            formatter.addIdWhereField(userID, "User_ID", (short) 1);
            formatter.addIntWhereField(0, "Approver_Type", (short) 1, (short) -1);
            if (!includeDeletedRecords) {
              formatter.addBooleanWhereField(false, "Deleted");
            }
            // Unlike the group lookup, an original approver ID that is not valid still narrows the
            // match, to rows where that column is NULL.
            if (IdGenerator.isIDFormat(originalApproverID)) {
                formatter.addIdWhereField(originalApproverID, "Original_Approver_ID", (short) 1);
                formatter.addIntWhereField(originalApproverType, "Original_Approver_Type", (short) 1, (short) -1);
            } else {
                formatter.addIsNullWhereField("Original_Approver_ID");
            }
            if (IdGenerator.isIDFormat(originalApproverGroupID)) {
                formatter.addIdWhereField(originalApproverGroupID, "Original_Approver_Group_ID", (short) 1);
            } else {
                formatter.addIsNullWhereField("Original_Approver_Group_ID");
            }

            statementString = formatter.getStatement();
            // prepare to make DB call.
            s = ctx.getConnection().createStatement();
            // Try to execute this
            rs = s.executeQuery(statementString);
            if (rs.next()) // if we have a record
            {
                approver = new ComplexStageApprover(); // make the approver
                retval = loadData(rs, approver); // read in the approver data from the record we've got

                if (retval) // if we've succeded
                {
                    approver.setLoaded(true);
                    approver.setModified(false);

                }
            }

        } catch (Exception ex) { // catch the exception and re-throw it
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } finally { // make sure to close the result set and statement
            // Same closing order as the group lookup: result set first with errors ignored, then
            // the statement in the inner finally.
            try {
                if (rs != null) {
                    rs.close();
                }
            }
            catch (SQLException e) {
                // ignored
            }
            finally {
                if (s != null) {
                    s.close();
                }
            }
        }
        return approver; // return the approver
    }

    @Override
    protected void saveSubitems(AppContext ctx, ComplexStageApprover object) throws SQLException, Exception {
        // no subitems here
    }

    /**
     * Removes the rows in Forwarded_Actions and User_ToDo_List that reference this approver, then
     * the approver row itself, so nothing is left pointing at a removed ID. The same Hashtable is
     * cleared before each use so each call sees only its own key column.
     */
    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();

        foriegnKeyTable.clear();
        foriegnKeyTable.put("STAGE_APPROVER_ID", Id);
        destroyByForeignKey(ctx, foriegnKeyTable, "Forwarded_Actions");

        foriegnKeyTable.clear();
        foriegnKeyTable.put("Stage_Approver_ID", Id);
        destroyByForeignKey(ctx, foriegnKeyTable, "User_ToDo_List");

        destroy(ctx, Id, TABLENAME);
    }

    /**
     * Returns the users and groups based on the assigned approvers and forwarded approvers for the stage.
     * @param ctx
     * @param pendingApprovers - The stage approvers for which we want to find the approvers.
     * @return A pair, where the first element is a map containing the users, and the second is a map containing the groups
     * @throws Exception
     */
    public Pair<Map<String, User>, Map<String, Group>> loadUsersAndGroupsFromComplexStageApproverList(AppContext ctx, List<ComplexStageApprover> pendingApprovers) throws Exception {
        // Sets collect the IDs so a user or group shared by several approvers is loaded once.
        Set<String> groupIds = new HashSet<>();
        Set<String> userIds = new HashSet<>();

        // Null entries in the list are skipped.
        for (ComplexStageApprover pendingApprover : pendingApprovers) {
            if (pendingApprover != null) {

                if (IdGenerator.isIDFormat(pendingApprover.approverGroupID())) {
                    groupIds.add(pendingApprover.approverGroupID());
                }
                if (IdGenerator.isIDFormat(pendingApprover.originalApproverGroupID())) {
                    groupIds.add(pendingApprover.originalApproverGroupID());
                }
                // The original approver ID is collected as a group ID, alongside the approver
                // group and original approver group.
                if (IdGenerator.isIDFormat(pendingApprover.originalApproverID())) {
                    groupIds.add(pendingApprover.originalApproverID());
                }
                if (IdGenerator.isIDFormat(pendingApprover.approverUserID())) {
                    userIds.add(pendingApprover.approverUserID());
                }
                // Forward-to and forward-by users are added without an ID-format check; the
                // delegate is added only when it is a valid ID.
                if (pendingApprover.getForwardedApproval() != null) {
                    userIds.add(pendingApprover.getForwardedApproval().getForwardTo());
                    userIds.add(pendingApprover.getForwardedApproval().getForwardBy());
                    if (IdGenerator.isIDFormat(pendingApprover.getForwardedApproval().getForwardByDelegate())) {
                        userIds.add(pendingApprover.getForwardedApproval().getForwardByDelegate());
                    }
                }
            }
        }

        Set<User> users = new HashSet<>();
        Vector<Group> groups = new Vector<>();

        // All collected users are loaded in one call and all groups in another.
        new UserDB().loadUsersByIDs(ctx, userIds, users, false, false);
        if (groupIds != null) {
            new GroupMgrDB().loadSpecifiedGroupList(ctx, new Vector<>(groupIds), groups, false);
        }

        // The maps are keyed by object ID; an ID that loads nothing has no entry.
        Map<String, User> usersById = new HashMap<>(users.size());
        for (User user : users) {
            usersById.put(user.getObjectID(), user);
        }

        Map<String, Group> groupsById = new HashMap<>(groups.size());
        for (Group group : groups) {
            groupsById.put(group.getObjectID(), group);
        }

        return new Pair<>(usersById, groupsById);
    }

    /**
     * Reloads the stored row into a new object, throwing SQLException when it cannot be loaded,
     * and writes only when the active flag differs. Every other field written comes from the
     * stored row, so other changes on stageApprover are not saved; the stored copy is returned.
     */
    public ComplexStageApprover updateActiveFlag(AppContext ctx, ComplexStageApprover stageApprover) throws SQLException, Exception {
        ComplexStageApprover savedApprover = new ComplexStageApprover();
        if (!load(ctx, stageApprover.getObjectID(), savedApprover)) {
            throw new SQLException("Active flag not updated because the ComplexStageApprover object cannot be loaded");
        }
        if (savedApprover.isActive() != stageApprover.isActive()) {
            savedApprover.setActive(stageApprover.isActive());
            update(ctx, savedApprover);
        }
        return savedApprover;
    }


    /**
     * Loads the stage's live approvers including forwarded copies, finds one equal to
     * submittedApproval, and returns the forwarded entries whose forward action points back at
     * that approver's ID. With no equal entry the result is an empty list.
     */
    public List<ComplexStageApprover> findForwardedApprovals(AppContext ctx, PageListUserApproval submittedApproval)throws SQLException, Exception {
        Vector<ComplexStageApprover> approvers = findApproversByStageID(ctx, submittedApproval.getStageID(), false);

            Optional<ComplexStageApprover> approvalOptional = approvers.stream().filter(approver -> approver.equals(submittedApproval)).findAny();

            if(approvalOptional.isPresent()){
                String approverID = approvalOptional.get().getObjectID();
                // isForwardedApproval is tested first, so getForwardedApproval is called only on
                // forwarded entries.
                return approvers.stream().filter(app -> app.isForwardedApproval() && Objects.equals(approverID, app.getForwardedApproval().getStageApprover()))
                .collect(Collectors.toList());
            }

        return new ArrayList<ComplexStageApprover>();
    }

    /**
     * Soft-deletes the forward actions that reference this approver, then marks the approver row
     * in Stage_Approvers as deleted.
     */
    @Override
    protected void markAsDeleted(AppContext ctx, String Id, String viewName) throws SQLException, Exception {
        Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();
        foriegnKeyTable.put("STAGE_APPROVER_ID", Id);
        markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Forwarded_Actions", null, false);
        super.markAsDeleted(ctx, Id, TABLENAME);
    }

}
