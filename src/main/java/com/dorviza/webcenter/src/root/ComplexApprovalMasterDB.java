/*
 * Reads and writes approval-master rows, which tie a document version to the user, group or
 * project manager who oversees its approval, and builds the follow-up query that lists such
 * approvals for one user. The plain loaders select from the table or one of two views through a
 * shared SqlSelectFormatter and map each row with loadData or loadDataFromView. loadByUserID
 * assembles a chain of CTEs: rows assigned directly to the user, optionally rows the user oversees
 * as project manager, then a union of both joined to version, document, approval-info, project and
 * group data, filtered and sorted by an outer query. createApprovalMasterObject and
 * reAssignAppMaster keep the master table and the Approval_Rule table in step.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.view.ComplexApprovalMasterView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Persistence class for ComplexApprovalMaster; insert, update, soft delete and destroy go through
 * BaseObjectDB with TABLENAME, while the query builders below produce SQL text that is run on
 * statements created from the context connection.
 */
public class ComplexApprovalMasterDB extends BaseObjectDB<ComplexApprovalMaster> implements IDestroy {
    public static final String CLASSNAME = "ComplexApprovalMasterDB";
    /**
     * Base table for master rows; the derived view names below append a suffix to it, so renaming
     * the table also renames the views these loaders expect.
     */
    public static final String TABLENAME = "Approval_Master";
    public static final String VIEWNAME = TABLENAME + "Q";
    /**
     * Selected instead of the table by loadByDocVersionID when PM resolution is requested.
     */
    public static final String RESOLVED_PM_VIEWNAME = TABLENAME + "_resolvePMQ";
    private static final Logger _logger = LogMgr.getLogger(ComplexApprovalMasterDB.class);

    /**
     * Column names of the base table, used both when writing rows in setupData and when reading
     * them in loadData.
     */
    public class Columns {
        public static final String DOCVER_ID = "DocVersion_Id";
        public static final String USER_ID = "User_Id";
        public static final String GROUP_ID = "Group_Id";
        public static final String PROJECT_ID = "Project_Id";
        public static final String PMISMASTER = "PMIsMaster";
    }

    /**
     * Same names as Columns, used when reading rows that come from a view or from the follow-up
     * query rather than from the base table.
     */
    public class ViewColumns {
        public static final String DOCVER_ID = "DocVersion_Id";
        public static final String USER_ID = "User_Id";
        public static final String GROUP_ID = "Group_Id";
        public static final String PROJECT_ID = "Project_Id";
        public static final String PMISMASTER = "PMIsMaster";
    }

    /**
     * Result-column aliases that addSortingSubStatement puts in ORDER BY; each must match an alias
     * given in setApprovalsToFollowUpResultFields, because the outer query sorts the rows of the
     * final CTE by those aliases.
     */
    public class SortOrder {
        public static final String byApprovalStatus = "DVAI_ApprovalState";
        public static final String byApprovalCycleState = "DVAI_ApprovalCycleState";
        public static final String byDocName = "D_DocName";
        public static final String byDocVersionCount = "V_Version_counter";
        public static final String byApprovalStageName = "DVAI_Stage_Name";
        public static final String byApprovalDueDate = "DVAI_Approval_Due_Date";
        public static final String byApprovalFinishedDate = "DVAI_Last_Modified";
        public static final String byProjectName = "P_ProjectName";
    }

    /**
     * Codes accepted by addSortingSubStatement; odd values sort descending and even values
     * ascending, e.g. 3 is document name descending and 4 the same column ascending.
     */
    public class SortCode {
        public static final short byApprovalStatusDesc = 1;
        public static final short byApprovalStatusAsc = 2;
        public static final short byDocNameDesc = 3;
        public static final short byDocNameAsc = 4;
        public static final short byDocVersionCountDesc = 5;
        public static final short byDocVersionCountAsc = 6;
        public static final short byApprovalStageNameDesc = 7;
        public static final short byApprovalStageNameAsc = 8;
        public static final short byApprovalDueDateDesc = 9;
        public static final short byApprovalDueDateAsc = 10;
        public static final short byApprovalFinishedDateDesc = 11;
        public static final short byApprovalFinishedDateAsc = 12;
        public static final short byProjectNameDesc = 13;
        public static final short byProjectNameAsc = 14;

    }

    /**
     * Left empty, so this hook contributes no result fields; the loaders in this class set a view
     * and where fields, and the follow-up query adds its own result fields.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    /**
     * Maps one base-table row onto a master; loadExtInfo adds the joined group, version, document
     * and project columns, which exist only in result sets that carry those aliases, so callers
     * reading the plain table pass false.
     */
    protected boolean loadData(ResultSet rs, ComplexApprovalMaster object, boolean loadExtInfo) throws Exception {
        boolean retval = false;
        // The base fields are read first; the master-specific columns are filled in only when the
        // base class reports success, otherwise false is returned and the object is left as the
        // base loader left it.
        retval = super.loadData(rs, object);
        if (retval) {
            try {
                object.setDocVersionID(JdbcUtility.getString(rs, Columns.DOCVER_ID));
                object.setUserID(JdbcUtility.getString(rs, Columns.USER_ID));
                object.setGroupID(JdbcUtility.getString(rs, Columns.GROUP_ID));
                object.setProjectID(JdbcUtility.getString(rs, Columns.PROJECT_ID));
                object.setPMIsMaster(JdbcUtility.getBoolean(rs, Columns.PMISMASTER));
                // These columns use the prefixed aliases (G_, V_, D_, P_) produced by the
                // follow-up query's result fields; a result set without them would make the nested
                // loaders fail and the exception is logged and rethrown.
                if (loadExtInfo) {
                    object.setGroupName(JdbcUtility.getString(rs, "G_GroupName"));
                    // DocVersion DocVersionDB
                    DocVersion docVersion = new DocVersion();
                    DocVersionDB docVersionDB = new DocVersionDB();
                    docVersionDB.loadDataFromView(rs, docVersion);
                    object.setDocVersion(docVersion);
                    // Document DocumentDB
                    Document document = new Document();
                    DocumentDB documentDB = new DocumentDB();
                    documentDB.loadDataFromView(rs, document);
                    object.setDoc(document);
                    object.setProjectName(JdbcUtility.getString(rs, "P_ProjectName"));
                    object.setProjectStatus(JdbcUtility.getString(rs, "P_Status_id"));
                }

                // Reached only after every getter succeeded, so a true result means all requested
                // columns were mapped.
                retval = true;
            } catch (Exception ex) {
                // The exception is logged with its message and rethrown unchanged, so callers
                // still see the original failure.
                _logger.logp(Level.SEVERE, CLASSNAME, "load", ex.getMessage());
                throw ex;
            }
        }
        return retval;
    }

    /**
     * Reads one string column by name, used by loadUserIDsByDocVersionID to pick the user ID from
     * each view row.
     */
    public String loadKeyFromView(ResultSet rs, String key) throws Exception {
        return JdbcUtility.getString(rs, key);
    }

    /**
     * Builds a full view object from one row of the follow-up query or the Q view: a master built
     * from the ID columns, plus version, document and approval info each loaded by its own DB
     * class from the same row using their column prefixes.
     */
    public void loadDataFromView(ResultSet rs, ComplexApprovalMasterView object) throws Exception {
        try {
            String userID = JdbcUtility.getString(rs, ViewColumns.USER_ID);
            String groupID = JdbcUtility.getString(rs, ViewColumns.GROUP_ID);
            String docVersionID = JdbcUtility.getString(rs, ViewColumns.DOCVER_ID);
            String projectID = JdbcUtility.getString(rs, ViewColumns.PROJECT_ID);
            boolean pmIsMaster = JdbcUtility.getBoolean(rs, ViewColumns.PMISMASTER);
            // Only the user, group, version, project and PM flag are set on this master through
            // init; no row ID or timestamps are read for it here.
            ComplexApprovalMaster cAppMaster = new ComplexApprovalMaster();
            cAppMaster.init(cAppMaster, userID, groupID, docVersionID, projectID, pmIsMaster);
            // DocVersion
            DocVersionDB docVersionDB = new DocVersionDB();
            DocVersion docVersion = new DocVersion();
            docVersionDB.loadDataFromView(rs, docVersion);

            // Document
            DocumentDB documentDB = new DocumentDB();
            Document document = new Document();
            documentDB.loadDataFromView(rs, document);
            // Approval Info
            DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();
            DocVersionApprovalInfo docVersionApprovalInfo = new DocVersionApprovalInfo();
            // Approval info is read from the DVAI_ prefixed aliases that
            // setApprovalsToFollowUpResultFields defines, so renaming an alias there breaks this
            // loader.
            docVersionApprovalInfoDB.loadViewData(rs, docVersionApprovalInfo);

            // Project and group names are plain columns of the row; a user-only assignment yields
            // an empty group name because of the CASE in the result fields.
            String projectName = JdbcUtility.getString(rs, "P_ProjectName");
            String groupName = JdbcUtility.getString(rs, "G_GroupName");
            object.setMaster(cAppMaster);
            object.setDocVersion(docVersion);
            object.setDocument(document);
            object.setProjectInfo(projectName, projectID);
            object.setDocVersionApprovalInfo(docVersionApprovalInfo);
            object.setGroupName(groupName);

        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "loadData", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Returns a parenthesised condition on V_App_Cycle for the pending, stopped and
     * waiting-for-workflow choices, or null when all three are false so the caller can skip the
     * status filter entirely.
     */
    private static String buildPendingStatus(AppContext ctx, boolean showPendingDocs, boolean showStoppedDocs,
            boolean showWaitingForWorkflowDocs) {
        // At least one flag is true inside this branch, so at least one where field is added and
        // the built statement holds a WHERE keyword.
        if (showPendingDocs || showStoppedDocs || showWaitingForWorkflowDocs) {
            // --Where Clause- For V_App_Cycle
            String statusSubString = null;
            SqlSelectFormatter formatterStatusSubClause = ctx.getSqlSelectFormatter();
            formatterStatusSubClause.clear();
            // The view name is only needed so the formatter produces a complete statement;
            // everything up to and including WHERE is cut off below and only the condition text is
            // kept.
            formatterStatusSubClause.setView("docVersion_approval_info");

            // Each chosen state adds its own condition on V_App_Cycle with the values 1, 0 and 3
            // respectively; with all three flags set the condition text holds three comparisons.
            if (showPendingDocs) {
                formatterStatusSubClause.addIntWhereField(1, "V_App_Cycle",
                        (short) 1, (short) -1, 2, (short) 0);
            }
            if (showStoppedDocs) {
                formatterStatusSubClause.addIntWhereField(0, "V_App_Cycle",
                        (short) 1, (short) -1, 2, (short) 0);
            }
            if (showWaitingForWorkflowDocs) {
                formatterStatusSubClause.addIntWhereField(3, "V_App_Cycle",
                        (short) 1, (short) -1, 2, (short) 0);
            }
            // Only the part after WHERE is kept: substring(index + 6) skips the five letters of
            // WHERE and the one character after them, and the rest is wrapped in parentheses so it
            // can be combined with OR by the caller.
            statusSubString = formatterStatusSubClause.getStatement();
            if (statusSubString.toUpperCase().contains("WHERE")) {
                int index = statusSubString.toUpperCase().indexOf("WHERE");
                statusSubString = " ( " + statusSubString.substring(index + 6) + " ) ";
            }
            return statusSubString;
        }
        return null;
    }

    /**
     * Returns a parenthesised condition on V_App_Status_ID for the rejected,
     * approved-with-comments and approved choices, optionally ANDed with a DVAI_Last_Modified
     * bound, or null when none of the three flags is set.
     */
    private static String buildStatusAndFinishedSinceString(AppContext ctx, boolean showRejectedDocs,
            boolean showApprovedCommentsDocs, boolean showApprovedDocs, Timestamp finishedSince) {
        if (showRejectedDocs || showApprovedCommentsDocs || showApprovedDocs) {
            // --Where Clause- For V_App_Status_ID and last modified timestamp
            String timeRestrictionClause = null;
            // The time bound applies only when a finishedSince value is given; with null, finished
            // rows of any age match.
            if (finishedSince != null) {
                SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
                formatter.clear();
                formatter.setView("docVersion_approval_info");
                // Builds the timestamp condition on DVAI_Last_Modified in its own formatter pass
                // and keeps only the text after WHERE, as with the status condition.
                formatter.addTimestampWhereField(finishedSince, "DVAI_Last_Modified",
                        (short) 4);
                timeRestrictionClause = formatter.getStatement();
                if (timeRestrictionClause.toUpperCase().contains("WHERE")) {
                    int index = timeRestrictionClause.toUpperCase().indexOf("WHERE");
                    timeRestrictionClause = " ( " + timeRestrictionClause.substring(index + 6) + " ) ";
                }
            }

            // The status condition is built after the time condition has been read out, because
            // the formatter is cleared again before the status fields are added.
            String statusSubString = null;
            SqlSelectFormatter formatterStatusSubClause = ctx.getSqlSelectFormatter();
            formatterStatusSubClause.clear();
            formatterStatusSubClause.setView("approval_status");

            // Each chosen outcome adds two status IDs to the condition, so enabling all three
            // flags yields six comparisons on V_App_Status_ID.
            if (showRejectedDocs) {
                formatterStatusSubClause.addIdWhereField("00001_0000000001", "V_App_Status_ID",
                        (short) 1, 2, (short) 0);
                formatterStatusSubClause.addIdWhereField("00001_0000000004", "V_App_Status_ID",
                        (short) 1, 2, (short) 0);
            }
            if (showApprovedCommentsDocs) {
                formatterStatusSubClause.addIdWhereField("00001_0000000006", "V_App_Status_ID",
                        (short) 1, 2, (short) 0);
                formatterStatusSubClause.addIdWhereField("00001_0000000007", "V_App_Status_ID",
                        (short) 1, 2, (short) 0);
            }
            if (showApprovedDocs) {
                formatterStatusSubClause.addIdWhereField("00001_0000000003", "V_App_Status_ID",
                        (short) 1, 2, (short) 0);
                formatterStatusSubClause.addIdWhereField("00001_0000000005", "V_App_Status_ID",
                        (short) 1, 2, (short) 0);
            }
            // Extracts the condition text in the same way as buildPendingStatus, skipping WHERE
            // and the character after it.
            statusSubString = formatterStatusSubClause.getStatement();
            if (statusSubString.toUpperCase().contains("WHERE")) {
                int index = statusSubString.toUpperCase().indexOf("WHERE");
                statusSubString = " ( " + statusSubString.substring(index + 6) + " ) ";
            }
            // When both parts exist the result is "( ( time ) AND ( statuses ) )", so the date
            // bound narrows only the finished states and not the pending ones added by the caller
            // with OR.
            if (timeRestrictionClause != null)
                return " ( " + timeRestrictionClause + " AND " + statusSubString + " ) ";
            else
                return statusSubString;

        }
        return null;
    }

    /**
     * Lists the approvals a user should follow up, newest query built as text: WITH normal_user,
     * optionally pm_user, then y as the union of both joined to detail tables, and an outer SELECT
     * from y with the status, project and group filters and an ORDER BY chosen by sortingCode.
     */
    public Vector<ComplexApprovalMasterView> loadByUserID(AppContext ctx, String userId, boolean isPM,
            boolean expandGroups, boolean showPendingDocs, boolean showRejectedDocs, boolean showApprovedCommentsDocs,
            boolean showApprovedDocs, boolean showStoppedDocs, boolean showWaitingForWorkflowDocs,
            boolean showActiveProjectsOnly, boolean excludeArchivedProjects, int max_records, Timestamp finishedSince,
            short sortingCode) throws SQLException, Exception {
        UserToDoDB userToDoDB = new UserToDoDB();
        // Columns the assignment CTEs carry through unchanged; user, group and project are
        // supplied separately so each CTE can take them from a different source.
        List<Pair<String, String>> baseColumns = new ArrayList<Pair<String, String>>();
        baseColumns.add(new Pair<String, String>("ID", "ID"));
        baseColumns.add(new Pair<String, String>("Deleted", "Deleted"));
        baseColumns.add(new Pair<String, String>("last_modified", "last_modified"));
        baseColumns.add(new Pair<String, String>(Columns.DOCVER_ID, Columns.DOCVER_ID));
        baseColumns.add(new Pair<String, String>(Columns.PMISMASTER, Columns.PMISMASTER));
        // Aliases for the joined tables; the same values are passed to the result-field and join
        // builders for both halves of y so the two SELECTs produce identical column lists, as
        // UNION ALL requires.
        String cteAlias = null;
        String docVersionAlias = "dv";
        String docAlias = "d";
        String dvai = "dvai";
        String projectAlias = "p";
        String projectStatusAlias = "ps";
        String groupAlias = "g";
        String normalUser = "normal_user";
        String PMUser = "pm_user";
        // build one CTE to list assigned approvals to one user (by
        // user/group id)
        String baseQuery = "WITH " + normalUser + " as( " + userToDoDB.getAssignedToUser(ctx, baseColumns,
                TABLENAME, Columns.USER_ID, Columns.GROUP_ID, Columns.PROJECT_ID, userId) + ")";
        // Only project managers get the second CTE; for others y is built from normal_user alone.
        if (isPM == true) {
            // build another CTE to list approvals assigned to the pm
            // user by project manager role
            baseQuery += ", " + PMUser + " as( " + getAssignedToPM(ctx, baseColumns, userId) + ")";
        }
        cteAlias = normalUser;
        // The statements of getAssignedToUser and getAssignedToPM are already captured in
        // baseQuery at this point, so clearing the formatter here cannot lose them.
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        // select the fields in the main-query using e.g. both pm_user and
        // normal_user tables
        setApprovalsToFollowUpResultFields(formatter, cteAlias, docVersionAlias, docAlias, dvai, projectAlias,
                projectStatusAlias, groupAlias);
        // The CTE name is used as the FROM view, and the joins below hang every detail table off
        // this alias.
        formatter.setView(cteAlias);
        setApprovalsToFollowUpJoinFields(formatter, cteAlias, docVersionAlias, docAlias, dvai, projectAlias,
                projectStatusAlias, groupAlias);
        String finalCTE = "y"; // put another CTE before this main query
        // The y CTE is opened here and closed after the optional UNION ALL, so its parenthesis
        // must stay balanced with the append below.
        baseQuery += ", " + finalCTE + " as ( " + formatter.getStatement();
        // The second SELECT reuses the same builders with pm_user as the source; UNION ALL keeps
        // duplicates, so an approval assigned both directly and through the PM role appears twice.
        if (isPM == true) {
            baseQuery += " UNION ALL ";
            // using the same as before but this time for other cte
            cteAlias = PMUser;
            formatter.clear();
            setApprovalsToFollowUpResultFields(formatter, cteAlias, docVersionAlias, docAlias, dvai, projectAlias,
                    projectStatusAlias, groupAlias);
            formatter.setView(cteAlias);
            setApprovalsToFollowUpJoinFields(formatter, cteAlias, docVersionAlias, docAlias, dvai, projectAlias,
                    projectStatusAlias, groupAlias);
            baseQuery += formatter.getStatement();
        }
        // Closes the y CTE; every outer filter and sort below refers to its result aliases, not to
        // base table columns.
        baseQuery += ")";
        formatter.clear();
        formatter.setView(finalCTE);
        // The outer query selects from y, so its where fields name the aliases produced in y, such
        // as G_GroupName, Deleted and P_Is_project_status_active.
        String finalQuery = setApprovalsToFollowUpWhereFields(ctx, formatter, expandGroups, showPendingDocs,
                showRejectedDocs, showApprovedCommentsDocs, showApprovedDocs, showStoppedDocs,
                showWaitingForWorkflowDocs, showActiveProjectsOnly, excludeArchivedProjects, max_records, finishedSince,
                sortingCode);
        // Joins the CTE chain and the outer SELECT into one statement run in a single executeQuery
        // call.
        String query = baseQuery + " " + finalQuery;

        // The statement and result set are closed by try-with-resources even when mapping a row
        // throws.
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(query)
                ) {
            Vector<ComplexApprovalMasterView> docs = new Vector<ComplexApprovalMasterView>();
            // max_records of zero or less means no cap; otherwise reading stops after that many
            // rows, e.g. 50 returns at most 50 views even if the query yields more, and the order
            // follows the ORDER BY.
            while ((max_records <= 0 || docs.size() < max_records) && rs.next()) {
                ComplexApprovalMasterView element = new ComplexApprovalMasterView();
                loadDataFromView(rs,element);
                docs.add(element);
            }
            return docs;
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, CLASSNAME + ".loadByUserID", ex);
            throw ex;
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, CLASSNAME + ".loadByUserID", ex);
            throw ex;
        }
    }

    /**
     * Builds the outer query on the y CTE: group, project-status and deletion filters first, then
     * the combined status condition, then ORDER BY, and returns the whole text.
     */
    private String setApprovalsToFollowUpWhereFields(AppContext ctx, SqlSelectFormatter formatter, boolean expandGroups,
           boolean showPendingDocs, boolean showRejectedDocs, boolean showApprovedCommentsDocs, boolean showApprovedDocs,
           boolean showStoppedDocs, boolean showWaitingForWorkflowDocs, boolean showActiveProjectsOnly,
           boolean excludeArchivedProjects, int max_records, Timestamp finishedSince, short sortingCode) {
        // Filled from the formatter once its where fields are set; the status condition and sort
        // clause are appended as raw text afterwards.
        String query = "";
        // When groups are not expanded, G_GroupName is compared against the empty string that the
        // CASE in the result fields yields for rows with no group.
        if (!expandGroups)
            formatter.addStringWhereField("", "G_GroupName",
                    (short) 11, (short) 4);
        // showActiveProjectsOnly takes precedence; excludeArchivedProjects is consulted only when
        // the active-only flag is false.
        if (showActiveProjectsOnly)
            formatter.addBooleanWhereField(true, "P_Is_project_status_active");
        else if (excludeArchivedProjects)
            formatter.addIntWhereField(3,
                    "P_Is_project_status_active", (short) 6,
                    (short) -1);
        // Refers to the Deleted alias of y, i.e. the deletion flag of the master row itself;
        // version and document deletion are filtered inside y.
        formatter.addBooleanWhereField(false, "Deleted");
        // The statement is read before the helper builders run, since they also take a formatter
        // from the context and clear it.
        query = formatter.getStatement();
        String statusSubString = null;
        String finishedSinceSubString = buildStatusAndFinishedSinceString(ctx, showRejectedDocs,
                showApprovedCommentsDocs, showApprovedDocs, finishedSince);
        String pendingSubString = buildPendingStatus(ctx, showPendingDocs, showStoppedDocs, showWaitingForWorkflowDocs);
        // Finished and pending conditions are combined with OR, so selecting, say, pending and
        // approved lists rows in either state; with neither set no status condition is appended.
        if (finishedSinceSubString != null && pendingSubString != null)
            statusSubString = finishedSinceSubString + " OR " + pendingSubString;
        else if (finishedSinceSubString != null)
            statusSubString = finishedSinceSubString;
        else if (pendingSubString != null)
            statusSubString = pendingSubString;
        // The status condition is appended with AND after the formatter's WHERE clause, which
        // always exists because the Deleted field is added above.
        if (statusSubString != null)
            query = query + " AND  ( " + statusSubString + " ) ";
        // Sorting is appended last so ORDER BY follows all conditions.
        query = addSortingSubStatement(query, sortingCode);
        return query;
    }

    /**
     * Adds the joins and row filters shared by both halves of y; the CTE alias is the only part
     * that differs between them.
     */
    private void setApprovalsToFollowUpJoinFields(SqlSelectFormatter formatter, String cteAlias, String docVersionAlias,
            String docAlias, String dvai, String projectAlias, String projectStatusAlias, String groupAlias) {
        // Inner joins drop master rows whose version, document, approval info, project or project
        // status has no matching row.
        formatter.addJoin("Doc_Version", docVersionAlias, docVersionAlias + ".ID",
                cteAlias + "." + Columns.DOCVER_ID, JoinField.JOIN_INNER);
        // Joining on Last_Version_Index equal to Version_counter keeps only rows for a document's
        // latest version; e.g. a master on version 2 of a document now at version 3 drops out.
        formatter.addJoin("Documents", docAlias, JoinField.JOIN_INNER,
                Arrays.asList(
                        new Pair<String, String>(docAlias + ".ID",
                                docVersionAlias + ".Doc_Id"),
                        new Pair<String, String>(docAlias + ".Last_Version_Index",
                                docVersionAlias + ".Version_counter")));
        // Approval info is matched by version ID, and the Is_Current_Stage filter below narrows it
        // to the current stage's rows.
        formatter.addJoin("docVersion_approval_info", dvai,
                dvai + ".DocVer_ID",
                cteAlias + "." + Columns.DOCVER_ID, JoinField.JOIN_INNER);
        // Project status is joined through the project, so its IsActiveFlag can be exposed as
        // P_Is_project_status_active for the outer filter.
        formatter.addJoin("Projects", projectAlias, projectAlias + ".ID",
                cteAlias + "." + Columns.PROJECT_ID, JoinField.JOIN_INNER);
        formatter.addJoin("Project_Statuses", projectStatusAlias,
                projectAlias + ".Status_id",
                projectStatusAlias + ".ID", JoinField.JOIN_INNER);
        // Unlike the other joins, this one is added with a different join type (JOIN_LEFT). Assignments
        // without a group still produce rows; G_GroupName then falls to the CASE expression.
        formatter.addJoin("Groups", groupAlias, cteAlias + "." + Columns.GROUP_ID,
                groupAlias + ".ID", JoinField.JOIN_LEFT);
        // These filters sit inside each half of y, so deleted versions and documents never reach
        // the outer query.
        formatter.addBooleanWhereField(true, dvai + ".Is_Current_Stage");
        formatter.addBooleanWhereField(false, docVersionAlias + ".Deleted");
        formatter.addBooleanWhereField(false, docAlias + ".Deleted");
    }

    /**
     * Returns SQL for the approvals a user oversees as project manager: a direct part where the
     * project's manager is the user, and a group part where the project's manager ID names a group
     * the user belongs to, joined by UNION ALL.
     */
    public String getAssignedToPM(AppContext ctx, List<Pair<String, String>> columnList, String userID) {
        UserToDoDB userToDoDB = new UserToDoDB();
        StringBuilder query = new StringBuilder();
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        // filter by pm=true
        String baseTable = TABLENAME;
        String baseProjectColumn = baseTable + "." + Columns.PROJECT_ID;
        String baseDeleted = baseTable + ".Deleted";
        String projectAlias = "p";
        // The user column is taken from the project's Manager_Id instead of the master row, so
        // each row is reported as assigned to the manager; the group and project columns come from
        // the master row.
        userToDoDB.addColumnsToQuery(formatter, baseTable, columnList,
                new Pair<String, String>(projectAlias + ".Manager_Id", Columns.USER_ID),
                new Pair<String, String>(baseTable + "." + Columns.GROUP_ID, Columns.GROUP_ID),
                new Pair<String, String>(baseProjectColumn, Columns.PROJECT_ID));
        formatter.setView(baseTable);
        // Inner join to Projects; a master whose project row is missing is excluded.
        formatter.addJoin("Projects", projectAlias, projectAlias + ".ID",
                baseProjectColumn, JoinField.JOIN_INNER);
        // Matches the user against Manager_Id directly, which is meaningful only for projects with
        // Group_PM false, as filtered below.
        formatter.addIdWhereField(userID, projectAlias + ".Manager_Id", (short) 1);
        formatter.addBooleanWhereField(false, baseDeleted);
        formatter.addBooleanWhereField(false, projectAlias + ".Deleted");
        formatter.addBooleanWhereField(true, baseTable + "." + Columns.PMISMASTER);// PMIsMaster
        formatter.addBooleanWhereField(false, projectAlias + ".Group_PM");
        // The first SELECT is captured before clear() so the second part can be built in the same
        // formatter.
        query.append(formatter.getStatement()).append(" UNION ALL ");
        formatter.clear();
        // and by pm groups
        String uigAlias = "uig";
        // For the group part the user column comes from Users_In_Group, so each member is reported
        // as the assigned user.
        userToDoDB.addColumnsToQuery(formatter, baseTable, columnList,
                new Pair<String, String>(uigAlias + ".User_Id", Columns.USER_ID),
                new Pair<String, String>(baseTable + "." + Columns.GROUP_ID, Columns.GROUP_ID),
                new Pair<String, String>(baseProjectColumn, Columns.PROJECT_ID));
        formatter.setView(baseTable);
        formatter.addJoin("Projects", projectAlias, projectAlias + ".ID",
                baseProjectColumn, JoinField.JOIN_INNER);
        // Manager_Id is matched to a group ID here; a project whose manager is a group yields one
        // row per member of that group, then the where field keeps only the requested user.
        formatter.addJoin("Users_In_Group", uigAlias, uigAlias + ".Group_Id",
                projectAlias + ".Manager_Id", JoinField.JOIN_INNER);
        formatter.addIdWhereField(userID, uigAlias + ".User_Id",
                (short) 1);
        formatter.addBooleanWhereField(false, baseDeleted);
        formatter.addBooleanWhereField(false, projectAlias + ".Deleted");
        formatter.addBooleanWhereField(false, uigAlias + ".Deleted");
        formatter.addBooleanWhereField(true, baseTable + "." + Columns.PMISMASTER);
        // Group_PM true keeps this part disjoint from the direct part, which requires false, so a
        // project contributes through only one of the two.
        formatter.addBooleanWhereField(true, projectAlias + ".Group_PM");
        query.append(formatter.getStatement());
        return query.toString();
    }

    /**
     * Defines every column of y with the prefixed aliases that the row loaders, the outer filters
     * and addSortingSubStatement read; both halves of the union call it with the same aliases so
     * their columns match in count and order.
     */
    private void setApprovalsToFollowUpResultFields(SqlSelectFormatter formatter, String cteAlias,
            String docVersionAlias, String docAlias, String dvai, String projectAlias, String projectStatusAlias,
            String groupAlias) {
        // The master's own columns keep their base names, so loadDataFromView can read them with
        // ViewColumns.
        formatter.addResultField(cteAlias + ".ID", "ID");
        formatter.addResultField(cteAlias + ".Deleted", "Deleted");
        formatter.addResultField(cteAlias + ".last_modified", "last_modified");
        formatter.addResultField(cteAlias + "." + Columns.DOCVER_ID, Columns.DOCVER_ID);
        formatter.addResultField(cteAlias + "." + Columns.USER_ID, Columns.USER_ID);
        formatter.addResultField(cteAlias + "." + Columns.GROUP_ID, Columns.GROUP_ID);
        formatter.addResultField(cteAlias + "." + Columns.PROJECT_ID, Columns.PROJECT_ID);
        formatter.addResultField(cteAlias + "." + Columns.PMISMASTER, Columns.PMISMASTER);
        formatter.addResultField(projectAlias + ".ProjectName", "P_ProjectName");
        formatter.addResultField(projectAlias + ".Status_id", "P_Status_id");
        formatter.addResultField(projectStatusAlias + ".IsActiveFlag", "P_Is_project_status_active");
        // Rows without a group ID give an empty string instead of null, which the group filter in
        // setApprovalsToFollowUpWhereFields compares against.
        formatter.addResultField("CASE WHEN " + cteAlias + "." + Columns.GROUP_ID + " IS NULL THEN '' ELSE " + groupAlias + ".GroupName END", "G_GroupName");
        // V_ aliases feed DocVersionDB.loadDataFromView, and V_App_Status_ID and V_App_Cycle are
        // the columns the status conditions test.
        formatter.addResultField(docVersionAlias + ".ID", "V_Id");
        formatter.addResultField(docVersionAlias + ".Deleted", "V_Deleted");
        formatter.addResultField(docVersionAlias + ".last_modified", "V_Last_Modified");

        formatter.addResultField(docVersionAlias + ".Doc_Id", "V_Doc_Id");
        formatter.addResultField(docVersionAlias + ".Encoded_Name", "V_Encoded_Name");
        formatter.addResultField(docVersionAlias + ".Doc_Data_FP_ID", "V_Doc_Data_FP_ID");
        formatter.addResultField(docVersionAlias + ".Comments", "V_Comments");
        formatter.addResultField(docVersionAlias + ".Category_Id", "V_Category_Id");
        formatter.addResultField(docVersionAlias + ".Author_Id", "V_Author_Id");
        formatter.addResultField(docVersionAlias + ".Created_Date", "V_Created_Date");
        formatter.addResultField(docVersionAlias + ".Romd", "V_Romd");
        formatter.addResultField(docVersionAlias + ".ROMD_Data_FP_ID", "V_ROMD_Data_FP_ID");
        formatter.addResultField(docVersionAlias + ".Version_counter", "V_Version_counter");
        formatter.addResultField(docVersionAlias + ".upload_doc_type_id", "V_Doc_Type_Id");
        formatter.addResultField(docVersionAlias + ".orig_file_name", "V_Orig_File_Name");
        formatter.addResultField(docVersionAlias + ".PDF_proofing", "V_PDF_proofing");
        formatter.addResultField(docVersionAlias + ".File_Size", "V_File_Size");
        formatter.addResultField(docVersionAlias + ".App_Status_ID", "V_App_Status_ID");
        formatter.addResultField(docVersionAlias + ".App_Cycle", "V_App_Cycle");
        formatter.addResultField(docVersionAlias + ".Revision", "V_Revision");
        formatter.addResultField(docAlias + ".DocName", "D_DocName");
        formatter.addResultField(docAlias + ".ID", "D_Id");
        formatter.addResultField(docAlias + ".Deleted", "D_Deleted");
        formatter.addResultField(docAlias + ".last_modified", "D_Last_Modified");
        formatter.addResultField(docAlias + ".Description", "D_Description");
        formatter.addResultField(docAlias + ".Checked_Owner_Id", "D_Checked_Owner_Id");
        formatter.addResultField(docAlias + ".Checked_TS", "D_Checked_TS");
        formatter.addResultField(docAlias + ".Thumbnail_Url", "D_Thumbnail_Url");
        formatter.addResultField(docAlias + ".Thumbnail_FP_ID", "D_Thumbnail_FP_ID");
        formatter.addResultField(docAlias + ".Last_Version_Index", "D_Last_Version_Index");
        formatter.addResultField(docAlias + ".isUrl", "D_IsUrl");
        formatter.addResultField(docAlias + ".UrlName", "D_UrlName");
        formatter.addResultField(docAlias + ".last_Revision", "D_last_Revision");
        // DVAI_ aliases feed DocVersionApprovalInfoDB.loadViewData, and several of them (state,
        // due date, last modified, stage name) are sort keys.
        formatter.addResultField(dvai + ".ID", "DVAI_Id");
        formatter.addResultField(dvai + ".Deleted", "DVAI_Deleted");
        formatter.addResultField(dvai + ".last_modified", "DVAI_Last_Modified");
        formatter.addResultField(dvai + ".ApprovalCycleState", "DVAI_ApprovalCycleState");
        formatter.addResultField(dvai + ".ApprovalState", "DVAI_ApprovalState");
        formatter.addResultField(dvai + ".Approval_Due_Date", "DVAI_Approval_Due_Date");
        formatter.addResultField(dvai + ".OverDue_Notification_Sent", "DVAI_OverDue_Notification_Sent");
        formatter.addResultField(dvai + ".OverDue_Notification_Sent_At", "DVAIODue_Notification_Sent_At");
        formatter.addResultField(dvai + ".Cond_Approval_Allowed", "DVAI_Cond_Approval_Allowed");
        formatter.addResultField(dvai + ".Fwd_Approval_Link_Allowed", "DVAI_Fwd_Approval_Link_Allowed");
        formatter.addResultField(dvai + ".Keep_Fwd_App_Upon_New_Version", "DVAI_Keep_Fwd_App_New_Version");
        formatter.addResultField(dvai + ".Stage_Name", "DVAI_Stage_Name");
        formatter.addResultField(dvai + ".Stage_Counter", "DVAI_Stage_Counter");
        formatter.addResultField(dvai + ".DueDate_Attribute_ID", "DVAI_DueDate_Attribute_ID");
        formatter.addResultField(dvai + ".DueDate_Offset", "DVAI_DueDate_Offset");
        formatter.addResultField(dvai + ".Workflow_Task_ID", "DVAI_Workflow_Task_ID");
        formatter.addResultField(dvai + ".NewVersionPinStatus", "DVAI_NewVersionPinStatus");
    }

    /**
     * Returns the view row for one user and one version from the Q view, or null when none
     * matches; only the first row is read even if several match.
     */
    public ComplexApprovalMasterView loadByUserIDDocVersionID(AppContext ctx, String userId, String docVersionID)
            throws SQLException, Exception {
        Statement s = null;
        ResultSet rs = null;
        String statementString = "";
        ComplexApprovalMasterView element = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(VIEWNAME);
            // Both conditions use the same formatter call, so the query matches rows where the
            // user and the version both agree.
            formatter.addIdWhereField(userId, Columns.USER_ID, (short) 1);
            formatter.addIdWhereField(docVersionID, Columns.DOCVER_ID, (short) 1);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                element = new ComplexApprovalMasterView();
                loadDataFromView(rs,element);
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "loadByUserIDDocVersionID", statementString,
                    ex);
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, "ComplexApprovalRuleDB", "loadByUserIDDocVersionID", statementString,
                    ex);
            throw ex;
        } finally {
            // Closing failures are ignored so they cannot replace an exception already being
            // thrown from the try block.
            try {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            } catch (SQLException e) {
            }
        }
        return element;
    }

    /**
     * Creates or refreshes the master of a version from its approval rule and saves it, updating
     * the existing row when one is found and inserting a new one with a generated ID otherwise.
     */
    public ComplexApprovalMaster createApprovalMasterObject(AppContext ctx, String projectID, DocVersion docVersion)
            throws SQLException, Exception {
        // The two-argument loader skips deleted rows, so a version whose master was soft-deleted
        // gets a fresh master and a new row.
        ComplexApprovalMaster appMaster = loadByDocVersionID(ctx, docVersion.getObjectID());
        if (appMaster == null) {
            appMaster = new ComplexApprovalMaster();
        } 
        String userID = null;
        String groupID = null;
        boolean pmOption = false;

        // load Approval rule
        ComplexApprovalRuleDB ruleDB = new ComplexApprovalRuleDB();
        // The rule is looked up by document and version only, with project and folder passed as
        // null.
        ComplexApprovalRule appRule = ruleDB.loadByProjectFolderDocumentDocVersionID(ctx, null, null,
                docVersion.getDocumentID(), docVersion.getObjectID());
        if (appRule != null) {
            // With the PM option the user and group stay null and the PM flag is set; with no rule
            // at all everything stays null and the flag false.
            if (appRule.stageMasterOption() == ComplexApprovalRule.ApprovalMasterOptions.PM) {
                pmOption = true;
            } else if (appRule.stageMasterOption() == ComplexApprovalRule.ApprovalMasterOptions.UPLOADER) {
                // For the uploader option the version's author becomes the master user and no
                // group is set.
                userID = docVersion.getAuthorID();
                groupID = null;
            } else {
                // Any other option copies the rule's own master user and group.
                userID = appRule.masterUserID();
                groupID = appRule.masterGroupID();
            }
        }

        // initialize
        appMaster.init(appMaster, userID, groupID, docVersion.getObjectID(), projectID, pmOption);
        // A master loaded above carries an object ID when loadData set one, which selects update;
        // a newly created master has none and is inserted.
        String appMasterObjectID = appMaster.getObjectID();
        if (appMasterObjectID != null && appMasterObjectID.length() != 0) {
            update(ctx, appMaster);
        } else {
            // The new ID is generated per site before insert is called with it.
            appMasterObjectID = ctx.getIdGenerator().getNextCAppMasterIndex(ctx.getSiteID());
            insert(ctx, appMasterObjectID, appMaster);
        }
        return appMaster;
    }

    // loads the complex approval master of a doc version
    public ComplexApprovalMaster loadByDocVersionID(AppContext ctx, String docVersionID) throws SQLException, Exception {
        return loadByDocVersionID(ctx, docVersionID, false, false); // doesn't
                                                                    // resolve
                                                                    // PM
                                                                    // stages
    }

    /**
     * Loads the master of a version from the table, or from the PM-resolving view when doResolvePM
     * is true; only the first matching row is read, and null is returned when none matches.
     */
    public ComplexApprovalMaster loadByDocVersionID(AppContext ctx, String docVersionID, boolean doResolvePM,
            boolean loadDeleted) throws SQLException, Exception {
        Statement s = null;
        ResultSet rs = null;
        String statementString = "";
        ComplexApprovalMaster master = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            String tableToUse = TABLENAME;
            // The view is used instead of the table, so the same column names must exist there for
            // loadData to work.
            if (doResolvePM == true)
                tableToUse = RESOLVED_PM_VIEWNAME; // use a view to resolve PM
                                                   // to his PM group
            formatter.setView(tableToUse);
            formatter.addIdWhereField(docVersionID, Columns.DOCVER_ID, (short) 1);
            // Deleted rows are included only when loadDeleted is true; the two-argument overload
            // always excludes them.
            if (loadDeleted == false)
                formatter.addBooleanWhereField(false, "Deleted");
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            if (rs.next()) {
                master = new ComplexApprovalMaster();
                // loadData is called with loadExtInfo false because neither the table nor this
                // view query selects the joined alias columns.
                if (true == loadData(rs, master, false)) {
                    master.successfulUpdate();
                }
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, "UserInGroupDB", "loadByUserID", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, "UserInGroupDB", "loadByUserID", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            } catch (SQLException e) {
            }
        }
        return master;
    }

    /**
     * Returns the user ID of every view row for the version, in the order the database returns
     * them, keeping duplicates; an empty vector means no rows matched.
     */
    public Vector<String> loadUserIDsByDocVersionID(AppContext ctx, String docVersionID)
            throws SQLException, Exception {
        Statement s = null;
        ResultSet rs = null;
        String statementString = "";
        Vector<String> userIDList= new Vector<String>();
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(VIEWNAME);
            formatter.addIdWhereField(docVersionID, Columns.DOCVER_ID, (short) 1);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next()) {
                String userID = loadKeyFromView(rs, Columns.USER_ID);
                userIDList.add(userID);
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, ComplexApprovalMasterDB.CLASSNAME, "loadByUserID", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, ComplexApprovalMasterDB.CLASSNAME, "loadByUserID", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            } catch (SQLException e) {
            }
        }
        return userIDList;
    }

    /**
     * Passes null as both new IDs, which makes the project manager the master in both tables, as
     * derived in reAssignAppMaster.
     */
    public void reAssignAppMasterToPM(AppContext ctx, String userId, String groupId, String projectID)
            throws Exception {
        reAssignAppMaster(ctx, userId, groupId, projectID, null, null);
    }

    /**
     * Rewrites master assignments in the master table and then in Approval_Rule, matching rows by
     * the old user, group and project and setting the new user and group; each non-null old value
     * narrows the match, and a null one adds no condition for that column.
     */
    public void reAssignAppMaster(AppContext ctx, String userId, String groupId, String projectID, String newUserId,
            String newGroupId) throws Exception {
        String statementString = "";
        // update approval master table
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        // The same formatter is reused for both updates; clear() before each keeps fields of the
        // first update out of the second.
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addTimestampField("last_modified");
        // Null new IDs are written as the new user and group, which is how reassignment to the PM
        // clears the previous assignee.
        formatter.addIdField(Columns.USER_ID, newUserId);
        formatter.addIdField(Columns.GROUP_ID, newGroupId);
        // For example, newUserId set and newGroupId null writes PMIsMaster false; only
        // reAssignAppMasterToPM-style calls with both null write true.
        formatter.addBooleanField(Columns.PMISMASTER, newUserId == null && newGroupId == null); // PM
                                                                                                // is
                                                                                                // master
                                                                                                // if
                                                                                                // no
                                                                                                // new
                                                                                                // user
                                                                                                // or
                                                                                                // group
                                                                                                // is
                                                                                                // given
        if (userId != null)
            formatter.addIdWhereField(userId, Columns.USER_ID, (short) 1);
        if (groupId != null)
            formatter.addIdWhereField(groupId, Columns.GROUP_ID, (short) 1);
        if (projectID != null)
            formatter.addIdWhereField(projectID, Columns.PROJECT_ID, (short) 1);
        // The statement is logged before it runs, so the exact SQL is recorded even if execution
        // fails.
        statementString = formatter.getUpdateStatement();
        _logger.logp(Level.INFO, ComplexApprovalMasterDB.CLASSNAME, "reAssignAppMaster", statementString);
        try (Statement s = ctx.getConnection().createStatement()) {
            s.executeUpdate(statementString);
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, ComplexApprovalMasterDB.CLASSNAME, "reAssignAppMaster", statementString, ex);
            throw ex;
        }
        // update approval rule table
        formatter.clear();
        // The rule table uses its own column names for the same assignment, so the old values are
        // matched against STAGEMASTERUSERID, STAGEMASTERGROUPID and Project_ID.
        formatter.setView("Approval_Rule");
        formatter.addTimestampField("last_modified");
        formatter.addIdField("STAGEMASTERUSERID", newUserId);
        formatter.addIdField("STAGEMASTERGROUPID", newGroupId);
        // The master type follows the new values: PM when both are null (PM is master), USER for
        // a user only, GROUP when a group is given. This matches PMIsMaster on the master table.
        formatter.addIntField("STAGEMASTERTYPE", newUserId == null && newGroupId == null
                ? ComplexApprovalRule.ApprovalMasterOptions.PM
                : newGroupId == null ? ComplexApprovalRule.ApprovalMasterOptions.USER : ComplexApprovalRule.ApprovalMasterOptions.GROUP);
        if (userId != null)
            formatter.addIdWhereField(userId, "STAGEMASTERUSERID", (short) 1);
        if (groupId != null)
            formatter.addIdWhereField(groupId, "STAGEMASTERGROUPID", (short) 1);
        if (projectID != null)
            formatter.addIdWhereField(projectID, "Project_ID",
                    (short) 1);
        statementString = formatter.getUpdateStatement();
        _logger.logp(Level.INFO, ComplexApprovalMasterDB.CLASSNAME, "reAssignAppMaster", statementString);
        // The master-table update has already run when this one executes; an SQLException here is
        // logged with the statement and rethrown.
        try (Statement s = ctx.getConnection().createStatement()) {
            s.executeUpdate(statementString);
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, ComplexApprovalMasterDB.CLASSNAME, "reAssignAppMaster", statementString, ex);
            throw ex;
        }
    }

    /**
     * Lists the columns written by the base class's insert and update for a master, including the
     * soft-delete flag from the object.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, ComplexApprovalMaster object) {
        formatter.addIdField(Columns.USER_ID, object.getUserID());
        formatter.addIdField(Columns.DOCVER_ID, object.getDocVersionID());
        formatter.addIdField(Columns.GROUP_ID, object.getGroupID());
        formatter.addIdField(Columns.PROJECT_ID, object.getProjectID());
        formatter.addBooleanField(Columns.PMISMASTER, object.getPMIsMaster());
        formatter.addBooleanField("Deleted", object.isDeleted());

    }

    /**
     * Updates and inserts target the base table only; saveSubitems below writes no child rows.
     */
    @Override
    public void update(AppContext ctx, ComplexApprovalMaster base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }

    @Override
    public void insert(AppContext ctx, String Id, ComplexApprovalMaster base) throws SQLException, Exception {
        super.insert(ctx, TABLENAME, Id, base);
    }

    /**
     * Soft-deletes by ID in the base table, passing null and false for the base method's remaining
     * options.
     */
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception {
        markAsDeleted(ctx, Id, TABLENAME, null, false);
    }

    /**
     * Removes the row by ID through the base class, as opposed to markAsDeleted, which only flags
     * it.
     */
    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        destroy(ctx, Id, TABLENAME);
    }

    /**
     * Empty because a master has no child records to save along with it.
     */
    @Override
    protected void saveSubitems(AppContext ctx, ComplexApprovalMaster object) throws SQLException, Exception {
    }

    /**
     * Appends an ORDER BY clause chosen by sortingCode to the given statement and returns the
     * combined text; the caller must pass a statement that ends where ORDER BY may follow.
     */
    public static String addSortingSubStatement(String statementString, short sortingCode) {
        StringBuffer buf = new StringBuffer();
        buf.append(" ORDER BY ");
        // Text columns are wrapped in UPPER so names sort without regard to case; dates, counters
        // and status columns are sorted as stored.
        String UPPER_Option = " UPPER ( ";
        String Closing_Brackets = " ) ";

        // Codes map to SortCode values, e.g. 4 appends " ORDER BY  UPPER ( D_DocName ) " and 10
        // appends " ORDER BY DVAI_Approval_Due_Date".
        switch (sortingCode) {
        // Status sorting adds the cycle state as a second key so rows with equal status are still
        // ordered, both keys descending here and ascending in the next case.
        case SortCode.byApprovalStatusDesc:
            buf.append(SortOrder.byApprovalStatus).append(" DESC,").append(SortOrder.byApprovalCycleState)
                    .append(" DESC");
            break;
        case SortCode.byApprovalStatusAsc:
            buf.append(SortOrder.byApprovalStatus).append(",").append(SortOrder.byApprovalCycleState);
            break;
        case SortCode.byDocNameDesc:
            buf.append(UPPER_Option + SortOrder.byDocName + Closing_Brackets).append(" DESC");
            break;
        case SortCode.byDocNameAsc:
            buf.append(UPPER_Option + SortOrder.byDocName + Closing_Brackets);
            break;
        case SortCode.byDocVersionCountDesc:
            buf.append(SortOrder.byDocVersionCount).append(" DESC");
            break;
        case SortCode.byDocVersionCountAsc:
            buf.append(SortOrder.byDocVersionCount);
            break;
        case SortCode.byApprovalStageNameDesc:
            buf.append(UPPER_Option + SortOrder.byApprovalStageName + Closing_Brackets).append(" DESC");
            break;
        case SortCode.byApprovalStageNameAsc:
            buf.append(UPPER_Option + SortOrder.byApprovalStageName + Closing_Brackets);
            break;
        case SortCode.byApprovalDueDateDesc:
            buf.append(SortOrder.byApprovalDueDate).append(" DESC");
            break;
        case SortCode.byApprovalDueDateAsc:
            buf.append(SortOrder.byApprovalDueDate);
            break;
        case SortCode.byApprovalFinishedDateDesc:
            buf.append(SortOrder.byApprovalFinishedDate).append(" DESC");
            break;
        case SortCode.byApprovalFinishedDateAsc:
            buf.append(SortOrder.byApprovalFinishedDate);
            break;
        case SortCode.byProjectNameDesc:
            buf.append(UPPER_Option + SortOrder.byProjectName + Closing_Brackets).append(" DESC");
            break;
        case SortCode.byProjectNameAsc:
            buf.append(UPPER_Option + SortOrder.byProjectName + Closing_Brackets);
            break;
        // Any other code, including 0 or a negative value, falls back to approval status
        // descending without the cycle-state second key.
        default:
            buf.append(SortOrder.byApprovalStatus).append(" DESC");
            break;
        }
        // The clause is appended directly to the statement text with no separator beyond the
        // leading space in " ORDER BY ".
        return statementString + buf.toString();
    }
}
