/*
 * Maps rows of the PROJECT_WORKFLOW table to ProjectWorkflow objects and back, on top of the
 * generic load, insert and update logic inherited from BaseObjectDB. Reads go through loadData,
 * which fills the base fields first and then the workflow-specific columns; writes go through
 * setupData, which lists the columns for the update formatter. After every insert or update the
 * shared ConnectionWorkflowCache is flushed. Two lookup methods build their own SELECT through the
 * context's SqlSelectFormatter, and the by-workflow lookup then loads each linked project to
 * filter the results.
 */
package com.dorviza.webcenter.projectworkflow;

import com.dorviza.webcenter.cache.ConnectionWorkflowCache;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;

public class ProjectWorkflowDB extends BaseObjectDB<BaseObject> {

    /**
     * Column names shared by loadData, setupData and the WHERE clauses of the lookup methods, so
     * all three must agree on them.
     */
    public class Columns {

        public static final String PROJECT_ID = "PROJECT_ID";
        public static final String WORKFLOW_ID = "WORKFLOW_ID";
        public static final String COPY_DOC_OPTION = "COPY_DOC_OPTION";
        public static final String ALLOW_MANUAL_SYNC = "ALLOW_MANUAL_SYNC";
        public static final String TEMPLATE = "TEMPLATE_NAME";
        public static final String ORDER_ID = "ORDER_ID";
        public static final String SUBORDER_ID = "SUBORDER_ID";
        public static final String ON_PROJ_STATUS_CHANGE = "On_Proj_Status_Change";
        public static final String DOC_FOLDER_ID = "Doc_Folder_ID";
        public static final String SPLITCOMPANYLOCATIONID = "SplitCompanyLocationID";
    }
    public static final String TABLENAME = "PROJECT_WORKFLOW";
    public static final String CLASSNAME = "ProjectWorkflowDB";

    /**
     * Runs the base loader first and reads the workflow columns only if it reports success. The
     * three short columns are cast from int, so values outside the short range wrap. A wrong
     * object type fails on the cast with a ClassCastException, which is logged and rethrown like
     * any SQL error.
     */
    @Override
    protected boolean loadData(ResultSet rs, BaseObject object) throws SQLException {

        boolean retval = false;
        retval = super.loadData(rs, object);

        if (retval) {
            try {
                ((ProjectWorkflow) object).setProjectID(JdbcUtility.getString(rs, ProjectWorkflowDB.Columns.PROJECT_ID));
                ((ProjectWorkflow) object).setWorkflowID(JdbcUtility.getString(rs, ProjectWorkflowDB.Columns.WORKFLOW_ID));
                ((ProjectWorkflow) object).setTemplate(JdbcUtility.getString(rs, ProjectWorkflowDB.Columns.TEMPLATE));
                ((ProjectWorkflow) object).setCopyDocOption((short) JdbcUtility.getInt(rs, ProjectWorkflowDB.Columns.COPY_DOC_OPTION));
                ((ProjectWorkflow) object).setAllowManualSync((short) JdbcUtility.getInt(rs, ProjectWorkflowDB.Columns.ALLOW_MANUAL_SYNC));
                ((ProjectWorkflow) object).setOrderID(JdbcUtility.getString(rs, ProjectWorkflowDB.Columns.ORDER_ID));
                ((ProjectWorkflow) object).setSubOrderID(JdbcUtility.getString(rs, ProjectWorkflowDB.Columns.SUBORDER_ID));
                ((ProjectWorkflow) object).setOnProjStatusChange((short) JdbcUtility.getInt(rs, ProjectWorkflowDB.Columns.ON_PROJ_STATUS_CHANGE));
                ((ProjectWorkflow) object).setDocFolderID(JdbcUtility.getString(rs, ProjectWorkflowDB.Columns.DOC_FOLDER_ID));
                ((ProjectWorkflow) object).setSplitCompanyLocationID(JdbcUtility.getBoolean(rs, ProjectWorkflowDB.Columns.SPLITCOMPANYLOCATIONID));

                ((ProjectWorkflow) object).setLoaded(true);
                retval = true;

            } catch (SQLException ex) {
                LogMgr.getLogger().logp(Level.SEVERE, "FolderDB", "loadData", ex.getMessage());
                throw ex;

            } catch (RuntimeException ex) {
                LogMgr.getLogger().logp(Level.SEVERE, "FolderDB", "loadData", ex.getMessage());
                throw ex;
            }
        }
        return (retval);
    }

    /**
     * Delegates to the base loader with this class's table name; the result is whatever that
     * loader reports.
     */
    public boolean load(AppContext ctx, String Id, BaseObject base) throws SQLException {
        return (super.load(ctx, ProjectWorkflowDB.TABLENAME, Id, base));
    }

    /**
     * The cache is flushed only after the base update returns, so a failed update throws before
     * the flush and leaves the cache as it was.
     */
    @Override
    public void update(AppContext ctx, BaseObject base) throws SQLException, Exception {
        super.update(ctx, ProjectWorkflowDB.TABLENAME, base);
        ConnectionWorkflowCache.flushCache();
    }

    /**
     * Like update: the base insert runs first and the flush is skipped if it throws.
     */
    @Override
    public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception, NameConflictException {
        super.insert(ctx, ProjectWorkflowDB.TABLENAME, Id, base);
        ConnectionWorkflowCache.flushCache();
    }

    /**
     * Intentionally empty: a project workflow row has no child rows to save.
     */
    @Override
    protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception {
    }

    /**
     * Adds no result fields, so the SELECT built by the lookup methods carries only the view and
     * WHERE clauses set on the formatter.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    /**
     * Returns the row for one project, or null when none matches; if several rows match, only the
     * first returned by the query is used. With applyDeletedFlag set, rows marked Deleted are
     * excluded.
     */
    public ProjectWorkflow loadByProjectID(AppContext ctx, String projectID, boolean applyDeletedFlag) throws SQLException, IllegalArgumentException {

        if (null == ctx) {
            throw new IllegalArgumentException("context parameter cannot be null");
        }

        // An empty string is rejected here as well as null.
        if ((null == projectID) || (projectID.length() == 0)) {
            throw new IllegalArgumentException("projectID parameter cannot be null");
        }

        // A single object is reused for the result and is only returned when a row is found.
        ProjectWorkflow projectWorkflow = new ProjectWorkflow();

        boolean retval = false;

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            // The formatter comes from the shared context, so clearing it drops clauses left from
            // any earlier query.
            formatter.clear();
            formatter.setView(TABLENAME);

            setupResultFields(formatter);

            formatter.addStringWhereField(projectID, ProjectWorkflowDB.Columns.PROJECT_ID, (short) 1, (short) -1);

            // skip deleted objects
            if (applyDeletedFlag) {
                formatter.addBooleanWhereField(false, "Deleted");

            }
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            // successfulUpdate is called only when loadData reports success; otherwise the partly
            // filled object is still returned.
            if (rs.next()) {
                retval = loadData(rs, projectWorkflow);
                if (retval) {
                    projectWorkflow.successfulUpdate();
                }
                return (projectWorkflow);
            } else {
                return (null);
            }

        } catch (SQLException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "ProjectDB", "findByName", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "ProjectDB", "findByName", statementString, ex);
            throw ex;
        } finally {
            // Close errors are ignored so they cannot replace the returned value or the exception
            // already being thrown.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Returns every non-deleted workflow row for the given workflow ID whose project can still be
     * loaded and is not marked deleted. An ID that fails the ID-format check is rejected before
     * any query runs.
     */
    public Vector<ProjectWorkflow> loadProjectIDsByWFID(AppContext ctx, String workflowID) throws SQLException, IllegalArgumentException {

        if (null == ctx) {
            throw new IllegalArgumentException("context parameter cannot be null");
        }

        if (!IdGenerator.isIDFormat(workflowID)) {
            throw new IllegalArgumentException("workflowID parameter cannot be null");
        }

        Vector<ProjectWorkflow> wfList = new Vector<ProjectWorkflow>();

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);

            setupResultFields(formatter);
            formatter.addStringWhereField(workflowID, ProjectWorkflowDB.Columns.WORKFLOW_ID, (short) 1, (short) -1);

            // skip deleted objects
            formatter.addBooleanWhereField(false, "Deleted");

            // Both this row and the project it points to are checked for deletion: the Deleted
            // filter covers the row, the loop below covers the project.
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            while (rs.next()) {
                ProjectWorkflow projectWorkflow = new ProjectWorkflow();
                // The return value of loadData is not checked, so each row is added to the list
                // whatever the load reports.
                loadData(rs, projectWorkflow);
                wfList.add(projectWorkflow);
            }

            //check if these projectID are not 'deleted'
            ProjectDB projectDB = new ProjectDB();
            // One Project instance is reused for every lookup; each load overwrites it before
            // isDeleted is read.
            Project project = new Project();
            String projectID;
            boolean projectExists;

            //loop through entries in list (reversed)
            for (int i = wfList.size();i > 0; i--) {
                // The loop walks from the end so that removing element i-1 never shifts entries
                // that still have to be checked. For a list of 3, indexes 2, 1 and 0 are visited.
                ProjectWorkflow projectWorkflow = wfList.elementAt(i-1);

                //check if project entry exists
                projectID = projectWorkflow.getProjectID();
                // One extra query runs per row, so the cost grows with the number of linked
                // projects.
                projectExists = projectDB.load(ctx, projectID, project);

                //if project doesn't exist or if project is deleted, remove the entry from list
                if (!projectExists || project.isDeleted()) {
                    // Removes by index; the entry is dropped if its project is missing or deleted.
                    wfList.remove(i-1);
                }
            }

        } catch (SQLException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, ProjectWorkflowDB.CLASSNAME, "loadProjectIDsByWFID", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, ProjectWorkflowDB.CLASSNAME, "loadProjectIDsByWFID", statementString, ex);
            throw ex;
        } finally {
            // Unlike loadByProjectID, a close failure here is logged and rethrown.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
                LogMgr.getLogger().logp(Level.SEVERE, ProjectWorkflowDB.CLASSNAME, "loadProjectIDsByWFID", statementString, ex);
                throw ex;
            }
        }
        return (wfList);
    }

    /**
     * Supplies the column values the base insert and update write; the columns mirror those read
     * in loadData.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, BaseObject object) {

        formatter.addBooleanField("Deleted", object.isDeleted());

        formatter.addStringField(ProjectWorkflowDB.Columns.PROJECT_ID, ((ProjectWorkflow) object).getProjectID(), false);
        formatter.addStringField(ProjectWorkflowDB.Columns.WORKFLOW_ID, ((ProjectWorkflow) object).getWorkflowID(), false);

        formatter.addStringField(ProjectWorkflowDB.Columns.TEMPLATE, ((ProjectWorkflow) object).getTemplate(), false);
        formatter.addShortField(ProjectWorkflowDB.Columns.COPY_DOC_OPTION, ((ProjectWorkflow) object).getCopyDocOption());
        formatter.addShortField(ProjectWorkflowDB.Columns.ALLOW_MANUAL_SYNC, ((ProjectWorkflow) object).getManualSync());
        formatter.addStringField(ProjectWorkflowDB.Columns.ORDER_ID, ((ProjectWorkflow) object).getOrderID(), false);

        formatter.addStringField(ProjectWorkflowDB.Columns.SUBORDER_ID, ((ProjectWorkflow) object).getSubOrderID(), false);
        formatter.addShortField(ProjectWorkflowDB.Columns.ON_PROJ_STATUS_CHANGE, ((ProjectWorkflow) object).getOnProjStatusChange());
        // Written through addIdField, while loadData reads the same column back with getString.
        formatter.addIdField(ProjectWorkflowDB.Columns.DOC_FOLDER_ID, ((ProjectWorkflow) object).getDocFolderID());
        formatter.addBooleanField(ProjectWorkflowDB.Columns.SPLITCOMPANYLOCATIONID, ((ProjectWorkflow) object).isSplitCompanyLocationID());
    }

}
