/*
 * Maps ProjectTaskGroupPermission objects to and from the Project_Task_Group_Permissions table
 * through the BaseObjectDB template. update and load pass TABLENAME to the base class, which uses
 * setupData to build the written columns and loadData to fill an object from a result row.
 * loadDataFromView reads a joined row that carries both a Group and the permission, and turns an
 * admin flag into full permissions. Inserting is refused, and rows are removed by ID through
 * markAsDeleted or destroy.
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

public class ProjectTaskGroupPermissionDB extends BaseObjectDB<ProjectTaskGroupPermission> implements IDestroy
{
	private static final Logger logger = LogMgr.getLogger( ProjectTaskGroupPermissionDB.class );
	
	public static final String TABLENAME = "Project_Task_Group_Permissions";
	public static final String VIEWNAME = "Group_Task_PermissionsQ";

	/**
	 * Table column names for the key fields; setupData writes them and loadData reads them, so
	 * both stay in step through these constants.
	 */
	public class Columns 
	{
		public static final String PROJECT_ID = "Project_Id";
		public static final String GROUP_ID = "Group_Id"; 
		public static final String MEMBER_ID = "Group_Member_Id";
	}
	
	/**
	 * Column names for the permission part of the view row read by loadDataFromView, all with the
	 * PRT_ prefix.
	 */
	public class ViewColumns
	{
		public static final String PERM_ID = "PRT_Id";
		public static final String PERM_DELETED = "PRT_Deleted";
		public static final String PERM_LAST_MOD = "PRT_Last_Modified";
		public static final String PERM_PROJECT_ID = "PRT_Project_id";
		public static final String PERM_GROUP_ID = "PRT_Group_Id";
		public static final String PERM_MEMBER_ID ="PRT_Group_Member_Id";
		public static final String STEP = "PRT_Step";
		public static final String TEMPLATE_STEP = "PRT_TemplateStep";
		public static final String FTP = "PRT_FTP";
		public static final String DELIVERABLE = "PRT_Deliverable";
		public static final String PERM_IS_ADMIN ="PRT_isAdmin";
	}
	
	@Override
	public void insert( AppContext ctx, String Id, ProjectTaskGroupPermission base ) throws SQLException, Exception
	{
		// Every call fails, so new rows cannot be added through this class.
		throw new UnsupportedOperationException( "No longer supported." );
	}
	
	@Override
	protected void saveSubitems( AppContext ctx, ProjectTaskGroupPermission _projectUserMember ) throws SQLException,
			Exception {
		// nothing to do here
	}
	
	@Override
	public void update( AppContext ctx, ProjectTaskGroupPermission _projectUserMember ) throws SQLException,
			Exception {
		super.update( ctx, TABLENAME, _projectUserMember );
	}

	@Override
	protected void setupData( SqlUpdateFormatter formatter, ProjectTaskGroupPermission base ) 
	{
		formatter.addIdField( Columns.PROJECT_ID, base.getProjectID() );
		formatter.addIdField( Columns.GROUP_ID, base.getGroupID() );
		formatter.addIdField( Columns.MEMBER_ID, base.getMemberID() );
		
		TaskPermission perm = base.getPerm();
		
		// The flag columns are named as literals, and loadData reads the same four literals, so a
		// rename must change both. The pairing is generate to Deliverable, tabularSR to Step and
		// templateSR to TemplateStep.
		formatter.addBooleanField( "FTP", perm.isFtp() );
		formatter.addBooleanField( "Deliverable", perm.isGenerate() );
		formatter.addBooleanField( "Step", perm.isTabularSR() );
		formatter.addBooleanField( "TemplateStep", perm.isTemplateSR() );
	}
		
	public boolean load( AppContext ctx, String Id, ProjectTaskGroupPermission _projectUserMember ) throws SQLException,
			Exception 
	{
		return super.load( ctx, TABLENAME, Id, _projectUserMember );
	}
	
	@Override
	protected boolean loadData( ResultSet rs, ProjectTaskGroupPermission base ) throws SQLException 
	{
        boolean retval = false;
        
        // Key fields are read only when the base class accepted the row; if it returns false, the
        // object is left as the base left it and false is returned.
        retval = super.loadData( rs, base );
        if ( retval ) {
	        
        	try {        		
	    		base.setProjectID( JdbcUtility.getString( rs, Columns.PROJECT_ID ) );
	    		base.setGroupID( JdbcUtility.getString( rs, Columns.GROUP_ID ) );
	    		base.setMemberID( JdbcUtility.getString( rs, Columns.MEMBER_ID) );
	    		
	    		// A fresh TaskPermission is built and handed to setPerm, so the object ends up
	    		// holding this new instance rather than its earlier one.
	    		TaskPermission perm = new TaskPermission();
	    		
	    		perm.setFtp( JdbcUtility.getBoolean( rs, "FTP" ) );
	    		perm.setGenerate( JdbcUtility.getBoolean( rs, "Deliverable" ) );
	    		perm.setTabularSR( JdbcUtility.getBoolean( rs, "Step" ) );
	    		perm.setTemplateSR( JdbcUtility.getBoolean( rs, "TemplateStep" ) );
	    		
	    		base.setPerm( perm );
	            retval = true;
	        }
	        catch( SQLException ex ) {
	            // Failures are logged and rethrown unchanged, so the caller still sees the
	            // original exception.
	            logger.logp( Level.SEVERE, "ProjectTaskGroupPermissionDB", "findGroupPermission", ex.getMessage() );
	            throw ex;
	        } 
	        catch( RuntimeException ex ) {
	            logger.logp( Level.SEVERE, "ProjectTaskGroupPermissionDB", "findGroupPermission", ex.getMessage() );
	            throw ex;
	        }    		
    	}
        
        return retval;
	}

	/**
	 * Fills both group and base from one view row; it either returns true or throws, since every
	 * exception is logged and rethrown.
	 */
	protected boolean loadDataFromView( ResultSet rs, JdbcUtility jdbcUtil, ProjectTaskGroupPermission base, Group group ) throws Exception {
		boolean retval = false;
				
		try {
			group.setObjectID( JdbcUtility.getID( rs, "G_Id" ) );
			group.setDeleted( JdbcUtility.getBoolean( rs, "G_Deleted" ) );
			group.setModTimeStamp( rs.getTimestamp( "G_Last_Modified" ) );
			group.setName( JdbcUtility.getString( rs, "G_GroupName" ) );
			
			// Admin is stored as an integer: any value above zero, such as 1, counts as admin,
			// while 0 or a negative value does not.
			boolean isAdmin = JdbcUtility.getInt( rs, ViewColumns.PERM_IS_ADMIN ) > 0;
			
			base.setObjectID( JdbcUtility.getID( rs, ViewColumns.PERM_ID ) );
			base.setDeleted( JdbcUtility.getBoolean( rs, ViewColumns.PERM_DELETED ) );
			base.setModTimeStamp( rs.getTimestamp( ViewColumns.PERM_LAST_MOD ) );
			base.setProjectID( JdbcUtility.getString( rs, ViewColumns.PERM_PROJECT_ID ) );
			base.setGroupID( JdbcUtility.getString( rs, ViewColumns.PERM_GROUP_ID ) );
			base.setMemberID( JdbcUtility.getString( rs, ViewColumns.PERM_MEMBER_ID ) );

			TaskPermission perm = new TaskPermission();
			
			// An admin row gets setAdminPerm and its four individual flag columns are not read;
			// otherwise each flag comes from its own column.
			if ( isAdmin ) {
				perm.setAdminPerm();
			}
			else {
				perm.setFtp( JdbcUtility.getBoolean( rs, ViewColumns.FTP ) );
				perm.setTabularSR( JdbcUtility.getBoolean( rs, ViewColumns.STEP ) );
				perm.setGenerate( JdbcUtility.getBoolean( rs, ViewColumns.DELIVERABLE ) );
				perm.setTemplateSR( JdbcUtility.getBoolean( rs, ViewColumns.TEMPLATE_STEP ) );
			}
			
			base.setPerm( perm );
			
			retval = true;
		}
        catch( Exception ex ) {
            logger.logp( Level.SEVERE, "ProjectTaskUserPermissionDB", "loadDataFromView", ex.getMessage() );
            throw ex;
        }

		return retval;
	}
	
	@Override
	protected void setupResultFields( SqlSelectFormatter formatter ) {
		// nothing to add
	}	
	
	public void markAsDeleted( AppContext ctx, String Id ) throws SQLException, Exception {
		
		ProjectTaskGroupPermission projPerm = new ProjectTaskGroupPermission();
		// The row is loaded before it is marked deleted by ID in TABLENAME.
		load( ctx, Id, projPerm );

		markAsDeleted( ctx, Id, TABLENAME, null, false );
	}
	
	@Override
	public void destroy( AppContext ctx, String Id ) throws SQLException, Exception {
		BaseObjectDB.destroy( ctx, Id, TABLENAME );
	}
}
