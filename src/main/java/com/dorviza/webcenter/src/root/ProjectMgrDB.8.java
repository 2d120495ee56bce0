package com.dorviza.webcenter.src.root;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.NameGenerator;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentWrapper;
import com.dorviza.webcenter.textcontent.util.ContentUtil;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.xml.bind.JAXBException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import org.apache.commons.io.IOUtils;

public class ProjectMgrDB extends BaseMgr {

    private static final Logger _logger = LogMgr.getLogger(ProjectMgrDB.class);

    /**
     * Applies the content of the template to the content to the Source File.
     * <p>
     * Merges the source and template content, a new object representing the
     * combined content is created and marshalled into an XML byte stream. The byte stream is written back to the
     * source file, effectively updating it with the merged content.
     *
     * @param sourcefilePath
     *                   Source File the content template should be applied
     *                   to.
     * @param templatefilePath
     *                   File which holds the content template that should be
     *                   applied.
     * @throws FileDoesNotExistException
     *                   Exception thrown when a file does not exist in a file
     *                   storage.
     * @throws IOException
     *                   Thrown when for example a file can not be read or
     *                   written.
     */
    private void applyContentTemplate(
            RemoteFile sourcefilePath,
            RemoteFile templatefilePath, AppContext ctx, Pattern smartInheritWhiteListPattern)
            throws FileDoesNotExistException, IOException {
        // Both input streams stay open until the write-back finishes, because the source file's
        // output stream is opened inside this try.
        try (InputStream sourceInputStream = sourcefilePath.openInputStream();
             InputStream templateInputStream = templatefilePath.openInputStream();) {
            // Open input stream on the source file, wrap the output in a
            // Content object.
            ContentWrapper sourceContentWrapper = new ContentWrapper(
                    sourceInputStream);
            Content sourceContent = sourceContentWrapper
                    .getContent();
            // Open input stream on the template, wrap the output in a Content
            // object.
            ContentWrapper templateTextContentWrapper = new ContentWrapper(
                    templateInputStream);
            Content templateContent = templateTextContentWrapper
                    .getContent();
            // Apply the content template to the source file Content object.
            ContentUtil.applyContentTemplate(templateContent, sourceContent,
                    null, smartInheritWhiteListPattern);
            // Write back the source file Content object to the original source
            // file.
            ContentWrapper contentWrapper = new ContentWrapper(
                    sourceContent);
            // Marshall the ContentWrapper object to a byte Array.
            ByteArrayOutputStream baos = contentWrapper
                    .marshallContentObj();
            // The source file is overwritten only after the merge has been fully marshalled into
            // memory. A marshalling failure therefore leaves the file untouched, but a failure
            // while writing can leave it partly written.
            try (OutputStream sourceOutputStream = sourcefilePath.openOutputStream()) {
                IOUtils.write(baos.toByteArray(), sourceOutputStream);
            }
        } catch (JAXBException ex) {
            _logger.logp(Level.SEVERE, "ProjectMgrDB", "applyContentTemplate", ex.getMessage());
        }
    }

    /**
     * Copies the content properties from the template to the content of the
     * file.
     *
     * @param ctx
     *            current application context
     * @param textContentTemplateDocVersionId
     *            id of the doc version that holds the content template
     * @param docfile
     *            file which is to receive the copied properties
     * @throws FileDoesNotExistException
     *             Exception thrown when a file does not exist in a file
     *             storage.
     * @throws SQLException
     *            Superclass of other SQL related exceptions.
     * @throws IOException
     *             Superclass generic exception for IO operations.
     */
    private void copyContentPropertiesFromTemplate(AppContext ctx, String textContentTemplateDocVersionId, RemoteFile docfile, Pattern smartInheritWhiteListPattern)
            throws FileDoesNotExistException, SQLException, IOException {
        // A null template id, an unloadable template version or a version without a file all
        // result in no change, with no error.
        if (null != textContentTemplateDocVersionId) {
            DocVersion templateDocVersion = new DocVersion();
            DocVersionMgrDB mgr = new DocVersionMgrDB();
            mgr.load(ctx, textContentTemplateDocVersionId, templateDocVersion);
            if (templateDocVersion.isLoaded()) {
                RemoteFile templateFile = ctx.fileAPI()
                        .getDocVersionFile(templateDocVersion);
                if (null != templateFile) {
                    this.applyContentTemplate(docfile, templateFile, ctx, smartInheritWhiteListPattern);
                }
            }
        }
    }

    /**
     * Restores a deleted project by clearing deletion marks on all linked rows that match the
     * timestamp ts. It then renames the project, its folders, documents and tasks with
     * NameGenerator.getUndeletedName. The steps are not wrapped in a transaction here, so a
     * failure part way leaves some tables restored and others not.
     */
    public void restoreProject(AppContext ctx, String projectID, Timestamp ts) throws SQLException, Exception {

        // 1. Restore all objects linked to a project
        // Also restore project folders, groups, users, settings
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Attributes", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Characteristics", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Folder", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Group_Members", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Group_Permissions", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_History", "Project_id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "PROJECT_WORKFLOW", "PROJECT_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "DOCTYPE_AUTONAMING", "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Statuses_List", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "WC_Reports_Output_Setup", "Project_ID", projectID, ts);
        // This table is keyed by Template_Id, and the project id is passed as that value.
        BaseObjectDB.unmarkAsDeleted(ctx, "Template_Config_Setup", "Template_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_User_Members", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_User_Permissions", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "project_wc_event", "Project_Id", projectID, ts);

        // Tasks and all it's linked objects
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_WCTask_Checklist", "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_WCTask_Documents", "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_WCTask_Specifications", "Project_Id", projectID, ts);
        // Restore task thread
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Discussion_Thread",
                "PROJECT_WCTASKS", "ID",
                "Task_ID", "Project_ID",
                projectID, ts);
        // Restore the following thread objects:
        BaseObjectDB.unmarkAsDeleted(ctx,
                // - Discussion_Message linked to the restored Discussion_Thread by Discussion_Thread_ID, which in turn is linked to the PROJECT_WCTASKS
                "Discussion_Message",
                "Discussion_Thread", "Discussion_Thread_ID", "ID",
                "PROJECT_WCTASKS", "PROJECT_WCTASKS.ID", "Task_ID", "PROJECT_WCTASKS.Project_ID",
                projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                // - Discussion_Participant linked to the restored Discussion_Thread by Discussion_Thread_ID, which in turn is linked to the PROJECT_WCTASKS
                "Discussion_Participant",
                "Discussion_Thread", "Discussion_Thread_ID", "ID",
                "PROJECT_WCTASKS", "PROJECT_WCTASKS.ID", "Task_ID", "PROJECT_WCTASKS.Project_ID",
                projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                // - Discussion_Mention linked to the restored Discussion_Thread by Discussion_Thread_ID, which in turn is linked to the PROJECT_WCTASKS
                "Discussion_Mention",
                "Discussion_Thread", "Discussion_Thread_ID", "ID",
                "PROJECT_WCTASKS", "PROJECT_WCTASKS.ID", "Task_ID", "PROJECT_WCTASKS.Project_ID",
                projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                // - Discussion_User_Settings linked to the restored Discussion_Thread by Discussion_Thread_ID, which in turn is linked to the PROJECT_WCTASKS
                "Discussion_User_Settings",
                "Discussion_Thread", "Discussion_Thread_ID", "ID",
                "PROJECT_WCTASKS", "PROJECT_WCTASKS.ID", "Task_ID", "PROJECT_WCTASKS.Project_ID",
                projectID, ts);
        // Restore tasks
        BaseObjectDB.unmarkAsDeleted(ctx, "PROJECT_WCTASKS", "Project_ID", projectID, ts);

        // 1.1 Restore all project doc versions and files
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Doc_Version",
                "Documents", "Doc_Id", "ID",
                "Project_Docs", "Documents.ID", "Project_Docs.Doc_Id",
                "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Documents",
                "Project_Docs", "Doc_Id", "ID",
                "Project_Id", projectID, ts);
        // Project_Docs is restored only after Doc_Version and Documents. Their restore selects
        // rows through Project_Docs joins, which presumably rely on the link rows still having
        // their deleted marking and timestamp intact.
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Docs", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Doc_Attributes",
                "Doc_Version", "Version_Id", "ID",
                "Project_Docs", "Doc_Version.Doc_Id", "Project_Docs.Doc_Id",
                "Project_Id", projectID, ts);

        BaseObjectDB.unmarkAsDeleted(ctx,
                "DocRef_Attributes",
                "Project_Attributes", "ID", "Proj_Attr_Id",
                "Project_Id", projectID, ts);

        BaseObjectDB.unmarkAsDeleted(ctx,
                "DocRef_Attributes",
                "Doc_Attributes", "Doc_Attr_Id", "ID",
                "Project_Docs", "Doc_Attributes.Version_Id", "Project_Docs.Version_Id",
                "Project_Id", projectID, ts);

        BaseObjectDB.unmarkAsDeleted(ctx,
                "DocRef_Attributes",
                "Project_WCTask_Specifications", "ID", "Task_Attr_Id",
                "Project_Id", projectID, ts);

        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Doc_Bom", "Project_Id", projectID, ts);

        // Restore discussion thread
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Discussion_Thread",
                "Project_Docs", "Doc_Id", "Document_ID",
                "Project_Id", projectID, ts);
        // Restore the following thread objects:
        BaseObjectDB.unmarkAsDeleted(ctx,
                // - Discussion_Message linked to the restored Discussion_Thread by Discussion_Thread_ID, which in turn is linked to the Project_Docs
                "Discussion_Message",
                "Discussion_Thread", "Discussion_Thread_ID", "ID",
                "Project_Docs", "Project_Docs.Doc_Id", "Discussion_Thread.Document_ID", "Project_Docs.Project_Id",
                projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                // - Discussion_Participant linked to the restored Discussion_Thread by Discussion_Thread_ID, which in turn is linked to the Project_Docs
                "Discussion_Participant",
                "Discussion_Thread", "Discussion_Thread_ID", "ID",
                "Project_Docs", "Project_Docs.Doc_Id", "Discussion_Thread.Document_ID", "Project_Docs.Project_Id",
                projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                // - Discussion_Mention linked to the restored Discussion_Thread by Discussion_Thread_ID, which in turn is linked to the Project_Docs
                "Discussion_Mention",
                "Discussion_Thread", "Discussion_Thread_ID", "ID",
                "Project_Docs", "Project_Docs.Doc_Id", "Discussion_Thread.Document_ID", "Project_Docs.Project_Id",
                projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                // - Discussion_User_Settings linked to the restored Discussion_Thread by Discussion_Thread_ID, which in turn is linked to the Project_Docs
                "Discussion_User_Settings",
                "Discussion_Thread", "Discussion_Thread_ID", "ID",
                "Project_Docs", "Project_Docs.Doc_Id", "Discussion_Thread.Document_ID", "Project_Docs.Project_Id",
                projectID, ts);

        // 1.2 Restore Approval data
        BaseObjectDB.unmarkAsDeleted(ctx, "Approval_Rule", "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Approval_Stage",
                "Approval_Rule", "ID", "Approval_Rule_ID",
                "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Stage_Approvers",
                "Approval_Stage", "Stage_ID", "ID",
                "Approval_Rule", "Approval_Rule.ID", "Approval_Stage.Approval_Rule_ID",
                "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Submitted_Approval_Identity",
                "Submitted_Approval_Status", "ID", "Submitted_Approval_Status_ID",
                "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "docVersion_approval_info", "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Approval_Master", "Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Submitted_Approval_Status", "Project_Id", projectID, ts);

        BaseObjectDB.unmarkAsDeleted(ctx, "annotation_comment", "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "User_ToDo_List", "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Creation_Roles_Setup", "Project_Id", projectID, ts);

        // A relation is restored whether this project is the child or the parent, so two calls are
        // needed.
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Relations", "Child_Project_Id", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx, "Project_Relations", "Parent_Project_Id", projectID, ts);

        // 1.3 Restore project thread
        BaseObjectDB.unmarkAsDeleted(ctx, "Discussion_Thread", "Project_ID", projectID, ts);
        // Restore messages, participants, mentions and settings for the discussion thread
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Discussion_Message",
                "Discussion_Thread", "ID", "Discussion_Thread_ID",
                "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Discussion_Participant",
                "Discussion_Thread", "ID", "Discussion_Thread_ID",
                "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Discussion_Mention",
                "Discussion_Thread", "ID", "Discussion_Thread_ID",
                "Project_ID", projectID, ts);
        BaseObjectDB.unmarkAsDeleted(ctx,
                "Discussion_User_Settings",
                "Discussion_Thread", "ID", "Discussion_Thread_ID",
                "Project_ID", projectID, ts);

        // 2. Update project and set deleted to false
        Project project = new Project();
        ProjectDB projectDB = new ProjectDB();
        projectDB.load(ctx, projectID, project);
        project.setDeleted(false);
        // Restoring the name through NameGenerator happens before the uniqueness check, so the
        // check tests the restored name and not the deleted one.
        String projectName = NameGenerator.getUndeletedName(project.getName());
        String uniqueProjectName = projectName;
        int iterator = 0;

        // Append a counter until the name is no longer taken
        while (projectDB.findByName(ctx, uniqueProjectName, new Project())) {
            iterator++;
            uniqueProjectName = projectName + " ( Restored " + iterator + " )";
        }
        project.setName(uniqueProjectName);
        projectDB.update(ctx, project);

        // 3. Set folder deleted to false
        FolderMgrDB folderMgrDB = new FolderMgrDB();
        FolderDB folderDB = new FolderDB();
        Vector<Folder> folderList = new Vector<>();
        folderMgrDB.loadList(ctx, projectID, folderList);
        for (Folder folder : folderList) {
            folder.setName(NameGenerator.getUndeletedName(folder.getName()));
            folderDB.update(ctx, folder);
        }

        // 4. Set Document deleted to false
        ProjectDocMgrDB projectDocMgrDB = new ProjectDocMgrDB();
        DocumentDB documentDB = new DocumentDB();
        // A single Document instance is reused and reloaded for each project doc. load has to
        // overwrite every field the update writes.
        Document document = new Document();
        Vector<ProjectDoc> list = new Vector<>();
        projectDocMgrDB.loadByProjectId(ctx, projectID, list);
        for (ProjectDoc projDoc : list) {
            documentDB.load(ctx, projDoc.getDocumentID(), document);
            document.setName(NameGenerator.getUndeletedName(document.getName()));
            documentDB.update(ctx, document);
        }

        // 5. Set Task deleted to false
        ProjectWcTaskDB projectWcTaskDB = new ProjectWcTaskDB();
        Vector<ProjectWcTask> tasks = projectWcTaskDB.findTasksByProject(ctx, projectID);
        // findTasksByProject may return null, which is treated as having no tasks.
        if (tasks != null) {
            for (ProjectWcTask task : tasks) {
                task.setName(NameGenerator.getUndeletedName(task.getName()));
                projectWcTaskDB.update(ctx, task);
            }
        }
    }

    public ProjectMembersTree loadProjectMembersTreeData(AppContext ctx, String projectID) throws SQLException {
        // UNION ALL keeps duplicate rows, so a user who reaches the project through several groups
        // appears once per group. The three "?" placeholders all take the same project id and must
        // stay in this order.
        String selectStatementString = "SELECT pgm.Role_ID, pgm.Group_Id , pgm.Assignee_Id , uig.User_Id, 0 as IsRole "
                + "FROM webcenter.Project_Group_Members pgm "
                + "JOIN webcenter.Users_in_Group uig ON pgm.Group_Id = uig.Group_Id "
                + "JOIN webcenter.Groups g ON pgm.Group_Id = g.Id "
                + "JOIN webcenter.Users u ON uig.User_Id = u.Id "
                + "WHERE Project_Id = ? AND u.Deleted = 0 AND g.Deleted = 0 AND pgm.Deleted = 0 AND uig.Deleted = 0 "
                + "UNION ALL "
                + "SELECT pum.Role_ID, NULL, NULL, pum.User_Id, 0 "
                + "FROM webcenter.Project_User_Members pum "
                + "JOIN webcenter.Users u ON pum.User_Id = u.Id "
                + "WHERE pum.Project_Id = ? AND u.Deleted = 0 AND pum.Deleted = 0 "
                + "UNION ALL "
                + "SELECT pgm.Role_ID, pgm.Group_Id, NULL, NULL, 1 " +
                "FROM webcenter.Project_Group_Members pgm " +
                "JOIN webcenter.Groups g ON pgm.Group_Id = g.Id " +
                "WHERE pgm.Project_Id = ? AND g.IsRole = 1 AND g.Deleted = 0 AND pgm.Deleted = 0";

        // The statement is not closed by the try-with-resources, which closes only the ResultSet.
        PreparedStatement preparedStatement = ctx.getConnection().prepareStatement(selectStatementString);
        preparedStatement.setString(1, projectID);
        preparedStatement.setString(2, projectID);
        preparedStatement.setString(3, projectID);
        try (ResultSet rs = preparedStatement.executeQuery()) {
            ProjectMembersTree result = new ProjectMembersTree(projectID);

            // Read objects from database and put in memory
            while (rs.next()) {
                // Each row has one of three shapes, decided by IsRole and which columns are NULL:
                // a group member, with group, optional assignee and user; a direct user member,
                // with user only and no group; or a role group, with group only and no user.
                // addMemberData receives NULLs for the absent columns.
                String roleID = JdbcUtility.getID(rs, "Role_ID");
                String groupID = JdbcUtility.getID(rs, "Group_ID");
                String userRepUserID = JdbcUtility.getID(rs, "Assignee_ID");
                String userID = JdbcUtility.getID(rs, "User_Id");
                boolean isRole = JdbcUtility.getBoolean(rs, "IsRole");
                result.addMemberData(roleID, groupID, userID, userRepUserID, isRole);
            }

            return result;
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, selectStatementString, ex);
            throw ex;
        }
    }

    public static String preparedQueryForProjectIdsForUser =
            // Group Members
            "SELECT pgm.Project_Id as ProjectID " +
                    "FROM webcenter.Project_Group_Members pgm " +
                    "JOIN webcenter.Users_in_Group uig " +
                    "ON pgm.Group_Id = uig.Group_Id " +
                    "WHERE uig.User_Id = ? AND uig.Deleted = 0 " +
                    "UNION " +

                    // User Members
                    "SELECT pum.Project_Id " +
                    "FROM webcenter.Project_User_Members pum " +
                    "WHERE pum.User_Id = ? AND pum.Deleted = 0 " +
                    " UNION " +
                    // Project Managers
                    "SELECT p.id " +
                    "FROM webcenter.projects p " +
                    "WHERE p.Manager_Id = ? AND p.Group_PM = 0 " +
                    "UNION " +

                    // Projects whose manager is a group the user belongs to
                    "SELECT p.id " +
                    "FROM webcenter.projects p " +
                    "JOIN webcenter.Users_in_Group uig ON (p.Manager_Id = uig.Group_Id) " +
                    "WHERE p.Group_PM = 1 AND uig.User_Id = ?";

    public List<String> loadAllArchivedProjectIDs(AppContext ctx) {
        List<String> list = new ArrayList<>();

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("ProjectsQ");
        formatter.addResultField("P_Id");
        // This keeps projects whose status-active flag matches the short value passed here,
        // combined with not being deleted. In this class that is how an archived project is
        // defined.
        formatter.addShortWhereField(
                (short) 3, "P_Is_project_status_active", (short) 1, (short) -1);
        formatter.addBooleanWhereField(false, "P_Deleted");
        String query = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(query)) {
            while (rs.next()) {
                String projID = JdbcUtility.getID(rs, "P_Id");
                // Ids that IdGenerator does not accept as an id format are dropped silently rather
                // than reported.
                if (IdGenerator.isIDFormat(projID)) {
                    list.add(projID);
                }
            }
        } catch (SQLException e) {
            // The SQLException is wrapped in an unchecked WebCenterRemoteException, so the method
            // declares no checked exception.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
        return list;
    }

    /**
     * Loads the roles and associated groups of a given set of projects for a given user.
     *
     * @param ctx app context
     * @param userID user id for the roles associated with
     * @param projectIDs project ids
     * @return map of project id vs roles of the given user
     * @throws SQLException handled by caller
     */
    public Map<String, Set<Group>> loadAllUserRolesForProjects(AppContext ctx, String userID, Collection<String> projectIDs)
            throws SQLException {
        // The formatter is shared through the context and reused for four statements. Each build
        // must start with clear() so fields from the previous statement do not leak into the next.
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

        // sub-select for project-user based role
        formatter.clear();
        formatter.addResultField("Project_Id");
        formatter.addResultField("Role_ID");
        formatter.setView("Project_User_Members");
        formatter.addBooleanWhereField(false, "Deleted");
        // Rows without a role are skipped here. The group-based sub-selects do not skip them, so a
        // NULL role there simply finds no group in the join below.
        formatter.addIsNotNullWhereField("Role_ID");
        formatter.addIdSetWhereField(projectIDs, "Project_Id");
        formatter.addIdWhereField(userID, "User_ID");
        String statement1 = formatter.getStatement();

        // sub-select for group-project based roles assigned to the user
        formatter.clear();
        formatter.addResultField("Project_Id");
        formatter.addResultField("Role_ID");
        formatter.setView("Project_Group_Members");
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addIdSetWhereField(projectIDs, "Project_Id");
        formatter.addIdWhereField(userID, "Assignee_ID");
        String statement2 = formatter.getStatement();

        // sub-select for group-project based roles without an assignee, through group membership
        formatter.clear();
        formatter.addResultField("Project_Group_Members.Project_Id");
        formatter.addResultField("Project_Group_Members.Role_ID");
        formatter.setView("Project_Group_Members");
        formatter.addJoin("Users_In_Group", "Users_In_Group",
                "Project_Group_Members.Group_ID", "Users_In_Group.Group_Id", (short) 0);
        formatter.addBooleanWhereField(false, "Project_Group_Members.Deleted");
        formatter.addBooleanWhereField(false, "Users_In_Group.Deleted");
        formatter.addIsNullWhereField("Project_Group_Members.Assignee_ID");
        formatter.addIdSetWhereField(projectIDs, "Project_Group_Members.Project_Id");
        formatter.addIdWhereField(userID, "Users_In_Group.User_Id");
        String statement3 = formatter.getStatement();

        String cteName = "x";
        String cteProjectColumn = "project_id";
        String cteRoleColumn = "role_id";
        // The three sub-selects become one CTE, "x(project_id, role_id)". UNION, not UNION ALL,
        // removes pairs reached by more than one path, for example a role held both directly and
        // through a group. Each sub-select must return exactly two columns in project-then-role
        // order to match the CTE column list.
        String cte = "with " + cteName + "(" + cteProjectColumn + ","
                + cteRoleColumn + ") as(" + statement1 + " UNION " + statement2 + " UNION " + statement3 + ") ";

        formatter.clear();
        formatter.addResultField(cteProjectColumn);
        formatter.addResultField("Groups.*");
        formatter.setView(cteName);
        formatter.addJoin("Groups", "Groups", cteName + "." + cteRoleColumn, "Groups.ID", (short) 0);
        formatter.addBooleanWhereField(false, "Groups.Deleted");

        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(cte+formatter.getStatement())) {
                GroupDB db = new GroupDB();
                Map<String, Set<Group>> result = new HashMap<>();
                while (rs.next()) {
                    String projectId = JdbcUtility.getID(rs, cteProjectColumn);
                    Group role = new Group();
                    db.loadData(rs, role);
                    // A project with no roles for the user gets no key at all, so callers see a
                    // missing entry rather than an empty set. Duplicate roles are merged only if
                    // Group defines equality.
                    result.computeIfAbsent(projectId, k -> new HashSet<>()).add(role);
                }
                return result;
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "ProjectMgrDB::loadAllUserRolesForProjects", e);
            throw e;
        }
    }
}
