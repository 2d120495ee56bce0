/*
 * Maps ProjectTaskUserPermission objects to and from the Project_Task_User_Permissions table
 * through BaseObjectDB. update and load pass TABLENAME to the base class, which uses setupData for
 * the written columns and loadData to fill objects from rows. Inserts are refused, and rows are
 * removed by ID through markAsDeleted or destroy.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectTaskUserPermissionDB extends
		BaseObjectDB<ProjectTaskUserPermission> implements IDestroy {

	private static final Logger logger = LogMgr.getLogger( ProjectTaskUserPermissionDB.class );
	
	public static final String TABLENAME = "Project_Task_User_Permissions";
	public static final String VIEWNAME = "User_Task_PermissionsQ";

	/**
	 * Key column names shared by setupData and loadData.
	 */
	public class Columns 
	{
		public static final String PROJECT_ID = "Project_Id";
		public static final String USER_ID = "User_Id"; 
		public static final String MEMBER_ID = "User_Member_Id";
	}
	
	/**
	 * Column names for the permission fields of the user task permission view, including the
	 * PRT_isAdmin flag.
	 */
	public class ViewColumns
	{
		public static final String PERM_ID = "PRT_Id";
		public static final String PERM_DELETED = "PRT_Deleted";
		public static final String PERM_LAST_MOD = "PRT_Last_Modified";
		public static final String PERM_PROJECT_ID = "PRT_Project_id";
		public static final String PERM_USER_ID = "PRT_User_Id";
		public static final String PERM_MEMBER_ID ="PRT_User_Member_Id";
		public static final String STEP = "PRT_Step";
		public static final String TEMPLATE_STEP = "PRT_TemplateStep";
		public static final String FTP = "PRT_FTP";
		public static final String DELIVERABLE = "PRT_Deliverable";
		public static final String PERM_IS_ADMIN = "PRT_isAdmin";
	}
	
	@Override
	public void insert( AppContext ctx, String Id, ProjectTaskUserPermission base ) throws SQLException, Exception
	{
		// Every call throws, so rows cannot be created through this class.
		throw new UnsupportedOperationException( "No longer supported" );
	}
	
	@Override
	protected void saveSubitems( AppContext ctx, ProjectTaskUserPermission _projectUserPerm ) throws SQLException,
			Exception {
		// nothing to do here
	}
	
	@Override
	public void update( AppContext ctx, ProjectTaskUserPermission _projectUserPerm ) throws SQLException,
			Exception {
		// Delegates to the base update with TABLENAME; the column values come from setupData.
		super.update( ctx, TABLENAME, _projectUserPerm );
	}

	@Override
	protected void setupData( SqlUpdateFormatter formatter, ProjectTaskUserPermission permission ) 
	{
		formatter.addIdField( Columns.PROJECT_ID, permission.getProjectID() );
		formatter.addIdField( Columns.USER_ID, permission.getUserID() );
		formatter.addIdField( Columns.MEMBER_ID, permission.getMemberID() );
		
		TaskPermission perm = permission.getPerm();
		
		// These are the same four flag literals that loadData reads, paired generate to
		// Deliverable, tabularSR to Step and templateSR to TemplateStep; renaming one column means
		// changing both methods.
		formatter.addBooleanField( "FTP", perm.isFtp() );
		formatter.addBooleanField( "Deliverable", perm.isGenerate() );
		formatter.addBooleanField( "Step", perm.isTabularSR() );
		formatter.addBooleanField( "TemplateStep", perm.isTemplateSR() );
	}
		
	public boolean load( AppContext ctx, String Id, ProjectTaskUserPermission _projectUserPerm ) throws SQLException,
			Exception 
	{
		return super.load( ctx, TABLENAME, Id, _projectUserPerm );
	}
	
	@Override
	protected boolean loadData( ResultSet rs, ProjectTaskUserPermission base ) throws SQLException 
	{
        boolean retval = false;
        
        // Returns false without reading any field when the base class rejects the row; otherwise
        // the key fields and flags are read and true is returned.
        retval = super.loadData( rs, base );
        if ( retval ) {
	        
        	try {        		
	    		base.setProjectID( JdbcUtility.getString( rs, Columns.PROJECT_ID ) );
	    		base.setUserID( JdbcUtility.getString( rs, Columns.USER_ID ) );
	    		base.setMemberID( JdbcUtility.getString( rs, Columns.MEMBER_ID) );
	    		
	    		// A new TaskPermission replaces the object's current one through setPerm.
	    		TaskPermission perm = new TaskPermission();
	    		
	    		perm.setFtp( JdbcUtility.getBoolean( rs, "FTP" ) );
	    		perm.setGenerate( JdbcUtility.getBoolean( rs, "Deliverable" ) );
	    		perm.setTabularSR( JdbcUtility.getBoolean( rs, "Step" ) );
	    		perm.setTemplateSR( JdbcUtility.getBoolean( rs, "TemplateStep" ) );
	    		
	    		base.setPerm( perm );
	            retval = true;
	        }
	        catch( SQLException ex ) {
	            // SQL and runtime failures are logged at SEVERE and rethrown, so the caller still
	            // gets the original exception.
	            logger.logp( Level.SEVERE, "ProjecttaskUserPermissionDB", "loadData", ex.getMessage() );
	            throw ex;
	        } 
	        catch( RuntimeException ex ) {
	            logger.logp( Level.SEVERE, "ProjecttaskUserPermissionDB", "loadData", ex.getMessage() );
	            throw ex;
	        }    		
    	}
        
        return retval;
	}

	@Override
	protected void setupResultFields( SqlSelectFormatter formatter ) {
		// nothing to add
	}	
	
	public void markAsDeleted( AppContext ctx, String Id ) throws SQLException, Exception {
		
		ProjectTaskUserPermission projPerm = new ProjectTaskUserPermission();
		// Loads the row first, then marks it deleted by ID in TABLENAME.
		load( ctx, Id, projPerm );

		markAsDeleted( ctx, Id, TABLENAME, null, false );
	}
	
	@Override
	public void destroy( AppContext ctx, String Id ) throws SQLException, Exception {
		// Hands the ID and TABLENAME to the static BaseObjectDB.destroy.
		BaseObjectDB.destroy( ctx, Id, TABLENAME );
	}
	
}
