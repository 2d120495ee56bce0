package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Data access for rows linking a project task to a document version, keyed by project, task and
 * version IDs.
 */
public class ProjectWcTaskDocDB extends BaseObjectDB<ProjectWcTaskDoc> implements IDestroy
{
    
    /**
     * Physical table used for every select, insert, update, mark-deleted and destroy in this
     * class.
     */
    public static final String TABLENAME = "Project_WCTask_Documents";

    /**
     * View whose column names carry the PTDV_ prefix; only loadDataFromView reads them, and it
     * also supplies the task name the table lacks.
     */
    public static final String VIEWNAME = "Project_WCTask_DocVersionQ";

    public class Columns {
        public static final String PROJECT_ID = "Project_ID";
        public static final String TASK_ID = "Task_ID";
        public static final String VERSION_ID = "doc_version_ID";
    }
	public class ViewColumns {
		public static final String ID = "PTDV_ID";
		public static final String DELETED = "PTDV_deleted";
		public static final String LAST_MODIFIED = "PTDV_Last_Modified";
		public static final String PROJECT_ID = "PTDV_Project_ID";
		public static final String TASK_ID = "PTDV_Task_ID";
		public static final String VERSION_ID = "PTDV_doc_version_ID";

		public static final String TASK_NAME = "PTDV_Task_Name";
	}

    private static final Logger _logger = LogMgr
            .getLogger(ProjectWcTaskDocDB.class);

    public ProjectWcTaskDocDB() { }
    
    @Override
    protected ProjectWcTaskDoc makeItem()
    {
        return new ProjectWcTaskDoc();
    }

    /**
     * @param rs the database recordset to load data from
     * @param doc the destination object to load the data into
     * @return true if successful
     * @throws java.sql.SQLException
     */
    @Override
    public boolean loadData(ResultSet rs, ProjectWcTaskDoc doc)
            throws SQLException {
        // Base columns are read first; the link IDs are only read when the base load reports
        // success, so a false result leaves the IDs untouched.
        boolean retval = false;
        retval = super.loadData(rs, doc);
        if (retval) {
            try {
                doc.setTaskID(JdbcUtility.getID(rs, Columns.TASK_ID));
                doc.setVersionID(JdbcUtility.getID(rs, Columns.VERSION_ID));
                doc.setProjectID(JdbcUtility.getID(rs, Columns.PROJECT_ID));

                // Clears the modified state raised by the setters above, so a freshly loaded
                // object does not look dirty.
                doc.successfulUpdate();
                retval = true;
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, "ProjectTaskDocDB::loadData", ex);
                throw ex;
            } catch (java.lang.RuntimeException ex) {
                _logger.log(Level.SEVERE, "ProjectTaskDocDB::loadData", ex);
                throw ex;
            }
        }
        return retval;
    }

	/**
	 * Unlike loadData, this sets the object ID, deleted flag and timestamp itself from the view
	 * columns instead of calling the base loader, so it must be given a row from VIEWNAME, not
	 * TABLENAME.
	 */
	public boolean loadDataFromView(ResultSet rs, ProjectWcTaskDoc doc) throws SQLException {
        boolean retval = false;
        try {
            doc.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
            doc.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
            doc.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
            doc.setTaskID(JdbcUtility.getID(rs, ViewColumns.TASK_ID));
            doc.setVersionID(JdbcUtility.getID(rs, ViewColumns.VERSION_ID));
            doc.setProjectID(JdbcUtility.getID(rs, ViewColumns.PROJECT_ID));
            doc.setTaskName(JdbcUtility.getString(rs, ViewColumns.TASK_NAME));

            doc.successfulUpdate();
            retval = true;
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "ProjectTaskDocDB::loadDataFromView", ex);
            throw ex;
        } catch (java.lang.RuntimeException ex) {
            _logger.log(Level.SEVERE, "ProjectTaskDocDB::loadDataFromView", ex);
            throw ex;
        }
        return retval;
	}
    
    /**
     * 
     * @param ctx the application context that contains the database connection
     * @param Id
     * @param base
     * @return true is sucessful
     * @throws java.sql.SQLException
     */
    public boolean load(AppContext ctx, String Id,
            ProjectWcTaskDoc base) throws SQLException {
        return super.load(ctx, TABLENAME, Id, base);
    }

    /**
     * @param ctx the application context that contains the database connection
     * @param projectId the originating project
     * @param taskId the target task in the project
     * @param versionId the version of the document
     * @param base the destination object to load the data into
     * @return true if successful, false otherwise
     * @throws java.sql.SQLException
     */
    public boolean load(AppContext ctx, String projectId, String taskId,
            String versionId, ProjectWcTaskDoc base) throws SQLException {
        // clear out the existing data
        base.clear();
        boolean retval = false;
        // Initialised before the try so the statement text exists even if building it fails part
        // way.
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(ProjectWcTaskDocDB.TABLENAME);
            // Adds nothing here; the select relies on the formatter's default result fields.
            setupResultFields(formatter);
            // All three IDs go into the where clause; only the first matching row is loaded, so
            // duplicates beyond it are ignored.
            formatter.addIdWhereField(projectId, Columns.PROJECT_ID, (short) 1);
            formatter.addIdWhereField(taskId, Columns.TASK_ID, (short) 1);
            formatter.addIdWhereField(versionId, Columns.VERSION_ID, (short) 1);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // No matching row leaves base cleared and returns false rather than throwing.
            if (rs.next()) {
                retval = loadData(rs, base);
                if (retval) {
                    base.successfulUpdate();
                }
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "ProjectDocDB::load", ex);
            throw ex;
        } catch (java.lang.RuntimeException ex) {
            _logger.log(Level.SEVERE, "ProjectDocDB::load", ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {rs.close();}
                if (s != null) {s.close();}
            } catch (SQLException ex2) {/*ignore */}
        }

        return retval;
    }

    
    /**
     * @param ctx the application context that contains the database connection
     * @param Id the ID of the object
     * @throws com.dorviza.webcenter.exceptions.SQLForeignKeyException
     * @throws java.sql.SQLException
     * @throws java.lang.Exception
     */
    public void markAsDeleted(AppContext ctx, String Id)
        throws SQLForeignKeyException, SQLException, Exception {
            super.markAsDeleted(ctx, Id, TABLENAME);
    }

    /**
     * Marks the corresponding task document linkage as deleted
     * @param ctx the application context that contains the database connection
     * @param projectID
     * @param taskID
     * @param docVersionID
     * @throws com.dorviza.webcenter.exceptions.SQLForeignKeyException
     * @throws java.sql.SQLException
     * @throws java.lang.Exception
     */
    public void markAsDeleted(AppContext ctx, String projectID,
							  String taskID, String docVersionID)
	throws SQLForeignKeyException, SQLException, Exception {
		// All three keys must match for a row to be marked deleted; a null value cannot be stored
		// in a Hashtable and throws before any update runs.
		Hashtable <String, String> foriegnKeyTable = new Hashtable<>();

		foriegnKeyTable.put(Columns.PROJECT_ID, projectID);
		foriegnKeyTable.put(Columns.TASK_ID, taskID);
		foriegnKeyTable.put(Columns.VERSION_ID, docVersionID);

		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable,
                                            TABLENAME,
                                            null,
                                            false);
    }

    /**
     * Updates the object
     * @param ctx the application context that contains the database connection
     * @param base the object to update
     * @throws java.sql.SQLException
     * @throws java.lang.Exception
     */
    @Override
    public void update(AppContext ctx, ProjectWcTaskDoc base)
        throws SQLException, Exception {
            super.update(ctx, TABLENAME, base);
    }

    /**
     * saves the object
     * @param ctx the application context that contains the database connection
     * @param Id a ID to assign to the object being saved
     * @param base the object to save
     * @throws java.sql.SQLException
     * @throws java.lang.Exception
     */
    @Override
    public void insert(AppContext ctx, String Id,
                       ProjectWcTaskDoc base)
        throws SQLException, Exception {
            super.insert(ctx, TABLENAME, Id, base);
    }

    /**
     * @param ctx
     * @param object
     * @throws java.sql.SQLException
     * @throws java.lang.Exception
     */
    @Override
    protected void saveSubitems(AppContext ctx,
            ProjectWcTaskDoc object) throws SQLException, Exception {
    }

    /**
     * Sets up the result fields in the formatter
     * @param formatter
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
        //Result field setup for the baseclass had already been performed
    }

    /**
     * sets up the data to be insert/updated into the database
     * @param formatter
     * @param projTaskDoc
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter,
    		ProjectWcTaskDoc projTaskDoc) {
        try {
            formatter.addIdField(Columns.TASK_ID, projTaskDoc.getTaskID());
            formatter.addIdField(Columns.VERSION_ID, projTaskDoc.getVersionID());
            formatter.addIdField(Columns.PROJECT_ID, projTaskDoc.getProjectID());
            // Written under the literal column name "Deleted", the same name the queries below
            // filter on.
            formatter.addBooleanField("Deleted",
                                      projTaskDoc.isDeleted());
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "ProjectTaskDocDB::setupData", ex);
        }
    }

    /**
     * Destroys the database record associated with this id
     * @param ctx the application context that contains the database connection
     * @param Id the ID of the record to destroy
     * @throws java.sql.SQLException
     * @throws java.lang.Exception
     */
    @Override
    public void destroy(AppContext ctx, String Id)
	throws SQLException, Exception {
        // Removes the row outright, unlike markAsDeleted which only sets the flag.
        destroy(ctx, Id, TABLENAME);
    }

    /**
     * Exposing this function from BaseMgr
     * @param ctx the application context that contains the database connection
     * @param age
     * @param running
     * @throws java.sql.SQLException
     * @throws java.lang.Exception
     */
    static public void cleanup(AppContext ctx, int age,
                               AtomicBoolean running)
	throws SQLException, Exception {
	BaseMgr.cleanup(ctx, age, running, TABLENAME, new ProjectWcTaskDocDB());
    }

    /**
     * Returns which of the given version IDs are still linked by at least one non-deleted row;
     * DISTINCT gives each version at most once, and unused versions are left out.
     */
    public List<String> checkIfDocVersionUsed(AppContext ctx, List<String> docVersions) {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setDistinct(true);
        formatter.setView(TABLENAME);
        formatter.addResultField(Columns.VERSION_ID);
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addIdSetWhereField(docVersions, Columns.VERSION_ID);
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(formatter.getStatement())) {
            List<String> result = new ArrayList<>();
            while (rs.next()) {
                result.add(JdbcUtility.getID(rs, Columns.VERSION_ID));
            }
            return result;
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "ProjectWCTaskDocDB::checkIfDocVersionUsed", e);
            // SQL errors are turned into the remote exception type, so callers do not see a
            // checked SQLException here.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
    }

    public Vector<ProjectWcTaskDoc> findDocsFromProjectTask(AppContext ctx, String taskID, boolean excludeDeleted) throws SQLException {
        boolean retval = false;
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        setupResultFields(formatter);
        formatter.setView(ProjectWcTaskDocDB.TABLENAME);
        // Matches on task only; rows from every project with this task ID come back.
        formatter.addIdWhereField(taskID, Columns.TASK_ID, (short) 1);
        if (excludeDeleted) {
            formatter.addBooleanWhereField(false, "Deleted");
        }
        String statementString = formatter.getStatement();
        Vector<ProjectWcTaskDoc> docs = new Vector<>();

        try (Statement s = ctx.getConnection().createStatement();
             ResultSet rs = s.executeQuery(statementString)) {
            while (rs.next()) {
                ProjectWcTaskDoc doc = makeItem();
                retval = loadData(rs, doc);
                if (retval) {
                    doc.setLoaded(true);
                    doc.setModified(false);
                }
                // A row is added even when loadData returns false, so the vector can hold items
                // that were not fully loaded or flagged as loaded.
                docs.add(doc);
            }
            return docs;
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "findDocsFromProjectTask", ex);
            throw ex;
        } catch (java.lang.RuntimeException ex) {
            _logger.log(Level.SEVERE, "findDocsFromProjectTask", ex);
            throw ex;
        }
    }

}
