/*
 * Builds SQL common-table-expression strings that select the approval to-do rows relevant to one
 * user. Each public entry point merges approval IDs from several lookups into one set, then hands
 * the set to getViewLoadingCTE; constructCTE is the override that writes the final select over
 * User_ToDo_List with its joined version, document, project, group and approval-info columns.
 * Every query builder takes the one SqlSelectFormatter from the context and clears it first, so
 * one query must be finished (loadIDs or getStatement) before the next builder starts. The
 * requiresJoinWithProjects flag picks which of two hooks adds the Projects join.
 */
package com.dorviza.webcenter.mywork;

import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/**
 * Loader for Approvals in MyWork widget.
 */
public class ApprovalMyWorkLoader extends AMyWorkLoader {

    /**
     * Chooses where the Projects join is added: when true addGenericFilteringCriteria adds it,
     * when false only addViaGroupExtraCriteria does, so exactly one of the two hooks adds it.
     */
    private final boolean requiresJoinWithProjects;

    public ApprovalMyWorkLoader(boolean requiresJoinWithProjects) {
        this.requiresJoinWithProjects = requiresJoinWithProjects;
    }

    /**
     * Load approval IDs assigned to <code>userID</code> or forwarded by <code>userID</code>.
     * Returns single Common Table Expressions (CTE) which defines only "Work" IDs relevant to the user.
     * @param ctx the Application Context to use
     * @param userID the user for whom to load work IDs
     * @return the CTE loading the found work IDs
     * @throws SQLException
     */
    public Optional<String> assignedToMeOrForwardedCTE(AppContext ctx, String userID) throws SQLException {
        // A HashSet merges the lookups, so an approval found by more than one route is listed
        // once; for example {a, b} from the user lookup and {b, c} from the role lookup give {a,
        // b, c}.
        Set<String> workIDs = new HashSet<>();
        workIDs.addAll(findWorkViaUser(ctx, userID));
        workIDs.addAll(findWorkViaUserRoleMember(ctx, userID));
        workIDs.addAll(findWorkViaRoleGroupAssignee(ctx, userID));
        workIDs.addAll(findApprovalsViaForwarded(ctx, userID));
        return getViewLoadingCTE(ctx, workIDs);
    }

    /**
     * Load approval IDs assigned to groups <code>userID</code> is in or forwarded by <code>userID</code>.
     * Returns single Common Table Expressions (CTE) which defines only "Work" IDs relevant to the user.
     * @param ctx the Application Context to use
     * @param userID the user for whom to load work IDs
     * @return the CTE loading the found work IDs
     * @throws SQLException
     */
    public Optional<String> assignedToMyGroupsOrForwardedCTE(AppContext ctx, String userID) throws SQLException {
        // Unlike the other entry points, this set leaves out the direct-user, user-role and
        // role-group lookups, so approvals reach it only through the user's groups, group roles or
        // forwarding.
        Set<String> workIDs = new HashSet<>();
        workIDs.addAll(findWorkViaGroups(ctx, userID));
        workIDs.addAll(findWorkViaGroupRoleMember(ctx, userID));
        workIDs.addAll(findApprovalsViaForwarded(ctx, userID));
        return getViewLoadingCTE(ctx, workIDs);
    }

    /**
     * Load approval IDs assigned to <code>userID</code>, groups which <code>userID</code> is in or forwarded by <code>userID</code>.
     * Returns single Common Table Expressions (CTE) which defines only "Work" IDs relevant to the user.
     * @param ctx the Application Context to use
     * @param userID the user for whom to load work IDs
     * @return the CTE loading the found work IDs
     * @throws SQLException
     */
    public Optional<String> assignedToMeOrMyGroupsOrForwardedCTE(AppContext ctx, String userID) throws SQLException {
        // Union of all six lookups, the four of assignedToMeOrForwardedCTE and the two group
        // lookups; forwarded approvals are still included.
        Set<String> workIDs = new HashSet<>();
        workIDs.addAll(findWorkViaUser(ctx, userID));
        workIDs.addAll(findWorkViaUserRoleMember(ctx, userID));
        workIDs.addAll(findWorkViaRoleGroupAssignee(ctx, userID));
        workIDs.addAll(findWorkViaGroups(ctx, userID));
        workIDs.addAll(findWorkViaGroupRoleMember(ctx, userID));
        workIDs.addAll(findApprovalsViaForwarded(ctx, userID));
        return getViewLoadingCTE(ctx, workIDs);
    }

    /**
     * Load approval IDs forwarded by <code>userID</code>.
     * @param ctx the Application Context to use
     * @param userID the user for whom to load work IDs
     * @return loaded work IDs
     * @throws SQLException
     */
    private Set<String> findApprovalsViaForwarded(AppContext ctx, String userID) throws SQLException {

        // The formatter comes from the shared context and still holds whatever the previous query
        // left in it, so it is cleared before this query is built.
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

        formatter.setView("Forwarded_Actions");
        // The inner join keeps only forwarded actions that some to-do row points back to through
        // Forwarded_Approver_ID, which ties each forwarding record to an approval row.
        formatter.addJoin("User_ToDo_List", "User_ToDo_List", "Forwarded_Actions.ID", "User_ToDo_List.Forwarded_Approver_ID", JoinField.JOIN_INNER);
        setupGenericFields(formatter);
        // Forwarding records marked deleted are skipped, and only those forwarded by this user are
        // kept.
        formatter.addBooleanWhereField(false, "Forwarded_Actions.Deleted");
        formatter.addIdWhereField(userID, "Forwarded_Actions.FORWARDED_BY_ID");

        return loadIDs(ctx, formatter);
    }

    @Override
    protected final String sourceTableName() {
        // The overrides in this group supply table and column names for the inherited lookups:
        // User_ToDo_List is the source table, with Group_ID for group or role and Project_ID for
        // the project.
        return "User_ToDo_List";
    }

    @Override
    protected final String sourceTableGroupRoleIDColumn() {
        return "Group_ID";
    }

    @Override
    protected final String sourceTableProjectIDColumn() {
        return "Project_ID";
    }

    @Override
    protected final void addViaUserExtraCriteria(SqlSelectFormatter formatter, String userID) {
        // The direct lookup narrows the source rows to those whose User_ID is this user; the
        // role-based hooks below add nothing beyond the inherited criteria.
        formatter.addIdWhereField(userID, "User_ToDo_List.User_ID");
    }

    @Override
    protected final void addViaUserRoleMemberExtraCriteria(SqlSelectFormatter formatter, String userID) {
        // nothing to do
    }

    @Override
    protected final void addViaRoleGroupAssigneeExtraCriteria(SqlSelectFormatter formatter, String userID) {
        // nothing to do
    }

    @Override
    protected final void addViaGroupExtraCriteria(SqlSelectFormatter formatter, String userID) {
        // This mirrors the check in addGenericFilteringCriteria: only when the generic criteria
        // leave Projects out does the group lookup add the Projects join.
        if (!requiresJoinWithProjects) {
            formatter.addJoin("Projects", "Projects", "User_ToDo_List.Project_ID", "Projects.ID", JoinField.JOIN_INNER);
        }
    }

    @Override
    protected final void addViaGroupRoleMemberExtraCriteria(SqlSelectFormatter formatter, String userID) {
        // nothing to do
    }

    @Override
    protected final void addGenericFilteringCriteria(SqlSelectFormatter formatter) {
        // The approval-info row must match on both project and document version; a version can
        // hold approval info in several projects, and the project column keeps those apart.
        formatter.addJoin("docVersion_approval_info",
                "docVersion_approval_info",
                JoinField.JOIN_INNER,
                Arrays.asList(
                        new Pair<>("User_ToDo_List.Project_ID", "docVersion_approval_info.Project_ID"),
                        new Pair<>("User_ToDo_List.Doc_Version_ID", "docVersion_approval_info.DocVer_ID")
                )
        );
        formatter.addJoin("Doc_Version", "Doc_Version", "User_ToDo_List.Doc_Version_ID", "Doc_Version.ID", JoinField.JOIN_INNER);
        // Documents is reached through Doc_Version, so the Doc_Version join has to be added first.
        formatter.addJoin("Documents", "Documents", "Doc_Version.Doc_Id", "Documents.ID", JoinField.JOIN_INNER);
        if (requiresJoinWithProjects) {
            formatter.addJoin("Projects", "Projects", "User_ToDo_List.Project_ID", "Projects.ID", JoinField.JOIN_INNER);
        }
        // Each joined table has its own Deleted flag, and a row is kept only when none of the four
        // is set.
        formatter.addBooleanWhereField(false, "User_ToDo_List.Deleted");
        formatter.addBooleanWhereField(false, "docVersion_approval_info.Deleted");

        formatter.addIntWhereField(1, "docVersion_approval_info.ApprovalCycleState", (short) 1, (short) -1);

        formatter.addBooleanWhereField(false, "Doc_Version.Deleted");
        formatter.addBooleanWhereField(false, "Documents.Deleted");
        // only the latest version of each document
        formatter.addColumnWhereField("Doc_Version.Version_counter",
                "Documents.Last_Version_Index");

        // The subclass hook runs last, after every join is in place, so an override can filter on
        // any of the joined tables.
        addExtraFilteringCriteria(formatter);
    }

    /**
     * Does nothing here; a subclass can override it to add more where-criteria to the generic
     * filter.
     */
    protected void addExtraFilteringCriteria(SqlSelectFormatter formatter) {
        // no-op by default, can be overridden in subclasses
    }

    @Override
    protected final Optional<String> constructCTE(AppContext ctx, Set<String> workIDs) {
        // The formatter is cleared again because the ID lookups that ran before this call left
        // their own view, joins and conditions in it. This method always returns a present
        // Optional.
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

        // Result aliases carry a prefix per source table: UTD_ for User_ToDo_List, V_ for
        // Doc_Version, D_ for Documents, P_ for Projects, G_ for Groups and DVAI_ for
        // docVersion_approval_info.
        formatter.addResultField("User_ToDo_List.ID", "UTD_Id");
        formatter.addResultField("User_ToDo_List.Deleted", "UTD_Deleted");
        formatter.addResultField("User_ToDo_List.last_modified", "UTD_Last_Modified");
        formatter.addResultField("User_ToDo_List.Doc_Version_ID", "UTD_Doc_Version_Id");
        formatter.addResultField("User_ToDo_List.User_ID", "UTD_User_Id");
        formatter.addResultField("User_ToDo_List.Group_ID", "UTD_Group_Id");
        formatter.addResultField("User_ToDo_List.Approver_ID", "UTD_Approver_Id");
        formatter.addResultField("User_ToDo_List.Approver_Group_ID", "UTD_Approver_Group_Id");
        formatter.addResultField("User_ToDo_List.Project_ID", "UTD_Project_Id");
        formatter.addResultField("User_ToDo_List.Approved_date", "UTD_Approved_date");
        formatter.addResultField("User_ToDo_List.Is_Approval_Made", "UTD_Is_Approval_Made");
        formatter.addResultField("User_ToDo_List.Forwarded_Approver_ID", "UTD_Forwarded_Approver_Id");
        formatter.addResultField("User_ToDo_List.Stage_Approver_ID", "UTD_Stage_Approver_Id");
        // IsActiveFlag comes from Project_Statuses, which is reached only through the Projects
        // join further down.
        formatter.addResultField("Project_Statuses.IsActiveFlag", "UTD_Is_Project_status_active");

        formatter.addResultField("Doc_Version.ID", "V_Id");
        formatter.addResultField("Doc_Version.Deleted", "V_Deleted");
        formatter.addResultField("Doc_Version.last_modified", "V_Last_Modified");
        formatter.addResultField("Doc_Version.Doc_Id", "V_Doc_Id");
        formatter.addResultField("Doc_Version.Encoded_Name", "V_Encoded_Name");
        formatter.addResultField("Doc_Version.Doc_Data_FP_ID", "V_Doc_Data_FP_ID");
        formatter.addResultField("Doc_Version.Comments", "V_Comments");
        formatter.addResultField("Doc_Version.Category_Id", "V_Category_Id");
        formatter.addResultField("Doc_Version.Author_Id", "V_Author_Id");
        formatter.addResultField("Doc_Version.Created_Date", "V_Created_Date");
        formatter.addResultField("Doc_Version.Romd", "V_Romd");
        formatter.addResultField("Doc_Version.ROMD_Data_FP_ID", "V_ROMD_Data_FP_ID");
        formatter.addResultField("Doc_Version.Version_counter", "V_Version_counter");
        formatter.addResultField("Doc_Version.upload_doc_type_id", "V_Doc_Type_Id");
        formatter.addResultField("Doc_Version.orig_file_name", "V_Orig_File_Name");
        formatter.addResultField("Doc_Version.PDF_proofing", "V_PDF_proofing");
        formatter.addResultField("Doc_Version.File_Size", "V_File_Size");
        formatter.addResultField("Doc_Version.App_Status_ID", "V_App_Status_ID");
        formatter.addResultField("Doc_Version.App_Cycle", "V_App_Cycle");
        formatter.addResultField("Doc_Version.Revision", "V_Revision");
        formatter.addResultField("Doc_Version.View3D", "V_View3D");

        formatter.addResultField("Documents.DocName", "D_DocName");
        formatter.addResultField("Documents.Description", "D_Description");
        formatter.addResultField("Documents.Thumbnail_Url", "D_Thumbnail_Url");
        formatter.addResultField("Documents.Thumbnail_FP_ID", "D_Thumbnail_FP_ID");

        formatter.addResultField("Projects.ID", "P_Id");
        formatter.addResultField("Projects.ProjectName", "P_ProjectName");
        formatter.addResultField("Projects.Status_id", "P_Status_id");

        formatter.addResultField("Groups.GroupName", "G_GroupName");
        // The CASE gives 0 in place of NULL, so G_IsRole has a value even when the left join on
        // Groups finds no group for the row.
        formatter.addResultField(String.format("CASE WHEN %s IS NULL THEN 0 ELSE %s END", "Groups.IsRole", "Groups.IsRole"), "G_IsRole");

        formatter.addResultField("docVersion_approval_info.ID", "DVAI_Id");
        formatter.addResultField("docVersion_approval_info.Deleted", "DVAI_Deleted");
        formatter.addResultField("docVersion_approval_info.last_modified", "DVAI_Last_Modified");
        formatter.addResultField("docVersion_approval_info.ApprovalCycleState", "DVAI_ApprovalCycleState");
        formatter.addResultField("docVersion_approval_info.ApprovalState", "DVAI_ApprovalState");
        formatter.addResultField("docVersion_approval_info.Approval_Due_Date", "DVAI_Approval_Due_Date");
        formatter.addResultField("docVersion_approval_info.OverDue_Notification_Sent", "DVAI_OverDue_Notification_Sent");
        formatter.addResultField("docVersion_approval_info.OverDue_Notification_Sent_At", "DVAIODue_Notification_Sent_At");
        formatter.addResultField("docVersion_approval_info.Cond_Approval_Allowed", "DVAI_Cond_Approval_Allowed");

        // source table
        formatter.setView("User_ToDo_List");
        formatter.addJoin("Doc_Version", "Doc_Version", "User_ToDo_List.Doc_Version_ID", "Doc_Version.ID", JoinField.JOIN_INNER);
        formatter.addJoin("Documents", "Documents", "Doc_Version.Doc_Id", "Documents.ID", JoinField.JOIN_INNER);
        // Here Projects is joined whatever requiresJoinWithProjects holds, because the project
        // columns and the Project_Statuses join both depend on it.
        formatter.addJoin("Projects", "Projects", "User_ToDo_List.Project_ID", "Projects.ID", JoinField.JOIN_INNER);
        // Uses the same two-column match as addGenericFilteringCriteria, with the pairs listed in
        // the other order.
        formatter.addJoin("docVersion_approval_info",
                "docVersion_approval_info",
                JoinField.JOIN_INNER,
                Arrays.asList(
                        new Pair<>("User_ToDo_List.Doc_Version_ID", "docVersion_approval_info.DocVer_ID"),
                        new Pair<>("User_ToDo_List.Project_ID", "docVersion_approval_info.Project_ID")
                )
        );
        // Being an inner join, this drops any row whose project status ID has no Project_Statuses
        // entry.
        formatter.addJoin("Project_Statuses", "Project_Statuses", "Projects.Status_id", "Project_Statuses.ID", JoinField.JOIN_INNER);
        // JOIN_LEFT here, unlike the JOIN_INNER on the other joins; the null handling of G_IsRole
        // above covers rows where no group columns come back.
        formatter.addJoin("Groups", "Groups", "User_ToDo_List.Group_ID", "Groups.ID", JoinField.JOIN_LEFT);

        // Restricts the output to the IDs found by the lookups, so the CTE returns only the rows
        // those lookups selected.
        formatter.addIdSetWhereField(workIDs, "User_ToDo_List.ID");
        // Repeats the ApprovalCycleState condition from addGenericFilteringCriteria, so the final
        // select applies it again to the collected IDs.
        formatter.addIntWhereField(1, "docVersion_approval_info.ApprovalCycleState", (short) 1, (short) -1);
        return Optional.of(formatter.getStatement());
    }

    /**
     * Finds to-do rows whose Approver_ID matches an indirect role assignment in the same project,
     * for one document that is picked by ID or, failing that, by name. It loads those IDs, then
     * passes them to getViewLoadingCTE like the other entry points.
     */
    public Optional<String> loadIndirectApprovalCTE(AppContext ctx, String userID, String docID, String docName, String projectID, String projectName) throws SQLException {

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        // Only the to-do ID is selected, because loadIDs needs nothing else from this query.
        formatter.addResultField("User_ToDo_List.ID", "src_id");

        formatter.setView("User_ToDo_List");
        formatter.addJoin("Doc_Version", "Doc_Version", "User_ToDo_List.Doc_Version_ID", "Doc_Version.ID", JoinField.JOIN_INNER);
        // The join matches on both project and role or group, so an indirect assignment in a
        // different project does not select the row.
        formatter.addJoin("Indirect_Role_AssignmentsQ",
                "Indirect_Role_AssignmentsQ",
                JoinField.JOIN_INNER,
                Arrays.asList(
                        new Pair<>("Indirect_Role_AssignmentsQ.P_Id", "User_ToDo_List.Project_ID"),
                        new Pair<>("Indirect_Role_AssignmentsQ.RG_Id", "User_ToDo_List.Approver_ID")
                )
        );

        // When docID is in ID form the filter goes straight to Doc_Version.Doc_Id with no further
        // joins. Otherwise the document is matched by docName and then narrowed by project, again
        // by ID if projectID is in ID form, else by projectName.
        if (IdGenerator.isIDFormat(docID)) {
            formatter.addIdWhereField(docID, "Doc_Version.Doc_Id");
        } else {
            formatter.addJoin("Documents", "Documents", "Doc_Version.Doc_Id", "Documents.ID", JoinField.JOIN_INNER);
            formatter.addStringWhereField(docName, "Documents.DocName");

            // Project_Docs links the version to a project, and the project filters in the branches
            // below need it.
            formatter.addJoin("Project_Docs", "Project_Docs", "User_ToDo_List.Doc_Version_ID", "Project_Docs.Version_Id", JoinField.JOIN_INNER);

            if (IdGenerator.isIDFormat(projectID)) {
                formatter.addIdWhereField(projectID, "Project_Docs.Project_Id");
            } else {
                formatter.addJoin("Projects", "Projects", "Project_Docs.Project_Id", "Projects.ID", JoinField.JOIN_INNER);
                formatter.addStringWhereField(projectName, "Projects.ProjectName");
            }
        }

        // The column is unqualified, so it is resolved from the joined tables; this limits results
        // to indirect assignments held by this user.
        formatter.addIdWhereField(userID, "Indirect_Assignee_User_ID");

        // formulate data loading query
        return getViewLoadingCTE(ctx, loadIDs(ctx, formatter));
    }
}
