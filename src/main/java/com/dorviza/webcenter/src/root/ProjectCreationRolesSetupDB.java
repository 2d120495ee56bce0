/*
 * Maps per-project role setup entries (show, required and allow-multiple flags plus a default
 * assignee for each project and role) to and from the Project_Creation_Roles_Setup table. Reads go
 * through loadData, which fills one object from the current result-set row after the base class
 * has read its common fields. loadByProjectID and loadByProjectIDRoleID build SELECTs with the
 * context's SqlSelectFormatter and call loadData for each row. Writes go through setupData. insert
 * first looks up an existing row for the same project and role, so it can revive or update that
 * row instead of adding a second one.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectCreationRolesSetupDB extends BaseObjectDB<ProjectCreationRolesSetup> {

	public static final String TABLENAME	= "Project_Creation_Roles_Setup";

	private static final String CLASSNAME = "ProjectCreationRolesSetupDB";
	private final static Logger		_logger								= LogMgr.getLogger(ProjectCreationRolesSetupDB.class);

	
	/**
	 * Database column names; setupData writes and loadData reads these same names, so renaming one
	 * affects both reading and writing.
	 */
	public class Columns
    {
        public static final String PROJECT_ID          = "Project_Id";
        public static final String ROLE_ID   = "Role_Id";
        public static final String SHOW = "Show";
        public static final String REQUIRED = "Required";
        public static final String ALLOWMULTIPLE = "AllowMultiple";
        public static final String DEFAULT_ASSIGNEE = "Default_Assignee";
    }

	public class ViewColumns
    {
        public static final String ID         = "R_Id";
        public static final String Deleted    = "R_Deleted";
        public static final String LastMod    = "R_Last_Modified";
    }

	@Override
	protected boolean loadData (ResultSet rs, ProjectCreationRolesSetup object) throws SQLException
	{
		boolean retval = false;
		
		// The base class reads the shared fields first; when it reports false, the role-specific
		// columns are not read and false is returned unchanged.
		retval = super.loadData(rs, object);
		if (retval == true) {
	        try {
	            // Load in the values
	
	        	object.setProjectID(JdbcUtility.getID(rs, Columns.PROJECT_ID));
	        	object.setRoleID(JdbcUtility.getID(rs, Columns.ROLE_ID));
	            object.setRoleID(JdbcUtility.getID(rs, Columns.ROLE_ID));
	            object.setShow(JdbcUtility.getBoolean(rs, Columns.SHOW));
	            object.setRequired(JdbcUtility.getBoolean(rs, Columns.REQUIRED));
	            object.setAllowMultiple(JdbcUtility.getBoolean(rs, Columns.ALLOWMULTIPLE));
	            object.setDefaultAssignee(JdbcUtility.getString(rs, Columns.DEFAULT_ASSIGNEE));
	            object.successfulUpdate();
	            retval = true;
	        } catch (SQLException ex) {
	        	_logger.logp(Level.SEVERE, CLASSNAME, "loadData", ex.getMessage());
	            throw ex;
	        } catch (RuntimeException ex) {
	        	_logger.logp(Level.SEVERE, CLASSNAME, "loadData", ex.getMessage());
	            throw ex;
	        }
		}
		return retval;
	}

	/**
	 * Loads one row by object ID; the table name is fixed here, so callers pass only the ID.
	 */
	public boolean load(AppContext ctx, String Id, ProjectCreationRolesSetup base)
    throws SQLException, Exception
	{
		return super.load(ctx, ProjectCreationRolesSetupDB.TABLENAME, Id, base);
	}

	@Override
	protected void setupResultFields (SqlSelectFormatter formatter)
	{
		
	}

	/**
	 * Returns every row for the project; a project with no rows gives an empty vector, never null.
	 */
	public Vector<ProjectCreationRolesSetup> loadByProjectID (AppContext ctx, String projectId) throws SQLException
	{
		// The method name used for logging
		final String methodName = "loadByProjectID";
		
		Vector<ProjectCreationRolesSetup> rolesSetupList = new Vector<ProjectCreationRolesSetup>();

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			
            // The formatter comes from the context and may still hold an earlier query, so it is
            // cleared before the view and filter are set.
            formatter.clear();
            formatter.setView(ProjectCreationRolesSetupDB.TABLENAME);
            setupResultFields(formatter);
            formatter.addIdWhereField(projectId, Columns.PROJECT_ID, (short) 1);
            statementString = formatter.getStatement();
            _logger.logp(Level.INFO, CLASSNAME, methodName, statementString);
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			while (rs.next()) {
				ProjectCreationRolesSetup rolesSetup = new ProjectCreationRolesSetup();

				// Rows the loader rejects are skipped rather than added as empty entries.
				if (this.loadData(rs,rolesSetup)) {
					rolesSetup.setLoaded(true);
					rolesSetup.setModified(false);

					rolesSetupList.add(rolesSetup);
				}
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, methodName, statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, CLASSNAME, methodName, statementString, ex);
			throw ex;
		} finally {
			// The result set is closed before its statement; close failures are ignored so they
			// cannot replace an exception thrown by the query.
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException ex) {
				
			}
		}
		
		return rolesSetupList;
	}
	
	 /**
     * Load an object from the database
     *
     */
    public ProjectCreationRolesSetup loadByProjectIDRoleID (AppContext ctx, final String projectId,  final String roleID)
        throws SQLException
    {
        // The method name used for logging
        final String methodName = "loadByProjectIDRoleID";

        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

        // Pre-filled with the requested IDs and returned as is when no row matches;
        // setLoaded(true) is never called on it, which insert relies on to tell that no entry
        // exists.
        ProjectCreationRolesSetup rolesSetup = new ProjectCreationRolesSetup();
        rolesSetup.setProjectID(projectId);
        rolesSetup.setRoleID(roleID);
        
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(ProjectCreationRolesSetupDB.TABLENAME);
            setupResultFields(formatter);
            formatter.addIdWhereField(projectId, Columns.PROJECT_ID, (short) 1);
            // Both filters are applied, and only the first matching row is read; any further rows
            // for the same pair are ignored.
            formatter.addIdWhereField(roleID, Columns.ROLE_ID, (short) 1);
           
            statementString = formatter.getStatement();
            _logger.logp(Level.INFO, CLASSNAME, methodName, statementString);
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            if (rs.next()) {
            	// Replaced with a fresh object so the returned entry holds only what was read from
            	// the row.
            	rolesSetup = new ProjectCreationRolesSetup();
                if (this.loadData(rs, rolesSetup)) {
                	rolesSetup.setLoaded(true);
                	rolesSetup.setModified(false);
                }
            }
        } catch (SQLException ex) {
            _logger.logp(Level.SEVERE, CLASSNAME, methodName, statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.logp(Level.SEVERE, CLASSNAME, methodName, statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (s != null)
                    s.close();
            } catch (SQLException ex) { /* Ignore */
            }
        }
        return rolesSetup;
    }


	/**
     * 
     * Insert an entry. If an entry for the same project and role already exists, it is
     * un-deleted and reloaded, or updated, instead.
     * 
     */
	@Override
	public void insert (AppContext ctx, String Id, ProjectCreationRolesSetup base) throws SQLException, Exception
	{
		// The project and role of the incoming entry, not Id, decide whether a row already exists.
		final String projectId = base.getProjectID();
		final String roleID = base.getRoleID();
		
		ProjectCreationRolesSetup existingRole = this.loadByProjectIDRoleID(ctx, projectId, roleID);

		if (existingRole.isLoaded()) {
		    // Example: if project P and role R already have a deleted row, that row is revived and
		    // base is refilled from it, so the caller's flags are discarded; if the row is live,
		    // base takes its object ID and its values overwrite that row.
		    if (existingRole.isDeleted()) {
		            // Role exists, and is marked as deleted => undelete it
		        unmarkAsDeleted(ctx, existingRole.getObjectID(), ProjectCreationRolesSetupDB.TABLENAME);
		        // Load the just un-deleted object into the parameter
		        Id = existingRole.getObjectID();
		        // Cleared first so no field of the caller's entry survives the reload.
		        base.clear();
		        this.load(ctx, Id, base);
            } else {
            	// Using the existing object ID makes the update target the stored row instead of
            	// creating a duplicate for the same project and role.
            	base.setObjectID(existingRole.getObjectID());
                super.update(ctx, ProjectCreationRolesSetupDB.TABLENAME, base);
            }
        } else {
            // Only this branch uses Id as passed in.
            super.insert(ctx, ProjectCreationRolesSetupDB.TABLENAME, Id, base);
        }
	}

	/**
     * Updates an entry
     * 
     */
    @Override
    public void update (AppContext ctx, ProjectCreationRolesSetup base)
        throws NameConflictException, Exception
    {
        super.update(ctx, ProjectCreationRolesSetupDB.TABLENAME, base);
    }

	/**
	 * Adds every column written on insert and update; the Deleted flag is written too, under a
	 * literal column name that is not part of Columns.
	 */
	@Override
	protected void setupData (SqlUpdateFormatter formatter, ProjectCreationRolesSetup object)
	{
		try
        {
			formatter.addIdField(Columns.PROJECT_ID, object.getProjectID());
			formatter.addIdField(Columns.ROLE_ID, object.getRoleID());
			
			formatter.addBooleanField(Columns.SHOW, object.getShow());
			formatter.addBooleanField(Columns.REQUIRED, object.getRequired());
			formatter.addBooleanField(Columns.ALLOWMULTIPLE, object.getAllowMultiple());
			formatter.addStringField(Columns.DEFAULT_ASSIGNEE, object.getDefaultAssignee(), false);
			
			formatter.addBooleanField("Deleted",         object.isDeleted());
			
        }
        catch (Exception ex)
        {
        	// Any exception raised while adding fields is logged here and not passed on to the
        	// caller.
        	_logger.logp(Level.SEVERE, CLASSNAME, "setupData", ex.toString());
        }
	}
	
	/**
     * Save any subitems used by this object.
     * 
     * We don't have subitems here, so we just implement this method here to satisfy Java.
     * 
     */
	@Override
	protected void saveSubitems (AppContext ctx, ProjectCreationRolesSetup object) throws SQLException, Exception
	{
		// Not needed here, since no subitems exist
	}
	
}
