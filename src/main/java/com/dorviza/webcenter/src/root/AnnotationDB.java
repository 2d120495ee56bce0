/*
 * Persists Annotation objects in the annotation_comment table through the generic BaseObjectDB
 * operations, passing TABLENAME to each and supplying the column mapping in both directions. Reads
 * go through loadData, which maps table columns after the base fields load, while loadViewData
 * maps the DVANNC_-prefixed columns of DocVersion_AnnotationCommentsQ onto the same object,
 * including ID, deleted flag and timestamp. Writes take their values from setupData. Query methods
 * take the context's select or update formatter and clear it first, so no earlier conditions carry
 * over. Besides single-row load, update, insert and delete, it lists annotations for a version or
 * for a project, version and user, moves a version's annotations between projects, and
 * soft-deletes one user's annotations.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AnnotationDB extends BaseObjectDB<Annotation> implements IDestroy {
	
	private static final Logger _logger = LogMgr.getLogger(AnnotationDB.class);	
	
	public static final String TABLENAME = "annotation_comment";
	public static final String VIEWNAME = "DocVersion_AnnotationCommentsQ";
	
	/**
	 * Column names of annotation_comment; setupData writes and loadData reads these same names.
	 */
	public class Columns {
        public static final String VERSION_ID			= "Doc_Version_ID";
        public static final String USER_ID			= "User_ID";
        public static final String DELEGATE_ID			= "Delegate_ID";
        public static final String PROJECT_ID			= "Project_ID";
        public static final String ANNOTATION_TEXT		= "Annotation_Text";
        public static final String ANNOTATION_FILE		= "Annotation_File";
        public static final String VERSIONPAGEINDEX	= "Version_Page_Index";		
	}
	
	/**
	 * Column names of DocVersion_AnnotationCommentsQ, read only by loadViewData.
	 */
	public class ViewColumns {
        public static final String ID = "DVANNC_Id";
        public static final String DELETED = "DVANNC_Deleted";
        public static final String LAST_MODIFIED = "DVANNC_Last_Modified";
        public static final String VERSION_ID			= "DVANNC_DocVer_ID";
        public static final String USER_ID			= "DVANNC_User_ID";
        public static final String DELEGATE_ID			= "DVANNC_Delegate_ID";
        public static final String PROJECT_ID			= "DVANNC_Project_ID";
        public static final String ANNOTATION_FILE		= "DVANNC_Annotation_File";
        public static final String ANNOTATION_TEXT		= "DVANNC_Annotation_Text";
        public static final String VERSIONPAGEINDEX	= "DVANNC_Page_Index";		

	}	
	
    /**
     * Returns false without reading anything when the base load fails. Otherwise it sets each
     * field through the Annotation setters, so a null ID or text column keeps the field's current
     * value while a null Delegate_ID clears the delegate, and then returns true. Errors are logged
     * and rethrown unchanged.
     */
    @Override
    protected boolean loadData(ResultSet rs, Annotation annotation)
    throws SQLException
    {
	boolean retval = false;
	retval = super.loadData(rs, annotation);
	if( retval ) {
	    try {
		annotation.setDocVerID( JdbcUtility.getID(rs, Columns.VERSION_ID) );
		annotation.setUserID( JdbcUtility.getID(rs, Columns.USER_ID) );
		annotation.setDelegateID( JdbcUtility.getID(rs, Columns.DELEGATE_ID) );
		annotation.setProjectID( JdbcUtility.getID(rs, Columns.PROJECT_ID) );
		annotation.setAnnotationText( JdbcUtility.getID(rs, Columns.ANNOTATION_TEXT) );
		annotation.setAnnotationFile( JdbcUtility.getString(rs, Columns.ANNOTATION_FILE) );
		annotation.setPageIndex( JdbcUtility.getInt(rs, Columns.VERSIONPAGEINDEX ) );
		retval = true;
	    } catch( SQLException ex ) {
		_logger.log(Level.SEVERE, "ApprovalStatusDB:loadData", ex);
		throw ex;
	    } catch( RuntimeException ex ) {
		_logger.log(Level.SEVERE, "ApprovalStatusDB:loadData", ex );
		throw ex;
	    }
	}
	return retval;
    }
	
	/**
	 * Fills the object entirely from the view row without calling the base loadData; returns true
	 * on success and otherwise logs and rethrows.
	 */
	public boolean loadViewData(ResultSet rs, JdbcUtility jdbcUtil, Annotation obj) throws Exception {
		
		boolean retval = false;
		
		try {	
			obj.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
			obj.setDeleted( JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
			obj.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));			
			obj.setProjectID(JdbcUtility.getID(rs, ViewColumns.PROJECT_ID));
			obj.setAnnotationFile(JdbcUtility.getID(rs, ViewColumns.ANNOTATION_FILE));						
			obj.setAnnotationText(JdbcUtility.getID(rs, ViewColumns.ANNOTATION_TEXT));
			obj.setUserID( JdbcUtility.getID(rs, ViewColumns.USER_ID) );
			obj.setDelegateID( JdbcUtility.getID(rs, ViewColumns.DELEGATE_ID) );
			obj.setDocVerID( JdbcUtility.getID(rs, ViewColumns.VERSION_ID) );
			obj.setPageIndex(JdbcUtility.getInt(rs, ViewColumns.VERSIONPAGEINDEX));
			retval = true;
		}
		catch( Exception ex ) {
			_logger.log(Level.SEVERE, "DocVersionApprovalInfoDB:loadViewData", ex);
			throw ex;
		}
		
		return retval;
	}

	/**
	 * Loads one row by ID from annotation_comment through the base class.
	 */
	public boolean load(AppContext ctx, String Id, Annotation base) throws SQLException, Exception  {
		return super.load(ctx, TABLENAME, Id, base);
	}
	
	/**
	 * return annotations from the document version.
	 * @param ctx
	 * @param docversionID
	 * @return
	 * @throws Exception
	 */
    public List<Annotation> loadByDocumentVersionID(AppContext ctx, String docversionID) throws Exception {
	// Selects rows for the version whose Deleted flag is false; a row whose load returns false is
	// skipped rather than ending the loop. The statement and result set close automatically, even
	// if a row throws.
	List<Annotation> results = new ArrayList<Annotation>();
	SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
	formatter.clear();
	formatter.setView( TABLENAME );
	setupResultFields(formatter);
	formatter.addIdWhereField(docversionID, Columns.VERSION_ID, (short) 1);
	formatter.addBooleanWhereField(false, "Deleted");
	String statementString = formatter.getStatement();
	try (Statement s = ctx.getConnection().createStatement()) {
	    try (ResultSet rs = s.executeQuery(statementString)) {
		while (rs.next()) {
		    Annotation base = makeItem();
		    if (loadData(rs, base)) {
			// Loading goes through setters that set _Modified, so successfulUpdate is called on
			// each item before it is returned.
			base.successfulUpdate();
			results.add(base);
		    }
		}
	    }
	}
	return results;
    }	
	
	/**
	 * Appends matches to the caller's vector without clearing it and adds no Deleted condition of
	 * its own. The return value comes from the last row only: false when no row matched, and false
	 * if the last row's load fails even though earlier rows were added.
	 */
	public boolean loadByForeignKeys(
			AppContext ctx, String projectId, String docVersionId, String userId, Vector<Annotation>annotationList ) throws SQLException, Exception {
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView( TABLENAME );
			setupResultFields(formatter);
			formatter.addIdWhereField(projectId, Columns.PROJECT_ID, (short) 1);
			formatter.addIdWhereField(docVersionId, Columns.VERSION_ID, (short) 1);
			formatter.addIdWhereField(userId, Columns.USER_ID, (short) 1);
			
			statementString = formatter.getStatement();
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while( rs.next() ) {
				Annotation base = makeItem();
				retval = loadData(rs,base);
				if( retval ){
					base.successfulUpdate();
					annotationList.addElement(base);
				}
			}				

		}
		catch( SQLException ex ) {
			_logger.log(Level.SEVERE, "AnnotationDB:loadByForeignKeys", ex);
			throw ex;
		}
		catch( Exception ex ) {
			_logger.logp( Level.SEVERE, "AnnotationDB", "load", statementString, ex );
			throw ex;
		}
		finally{
			try {
				if( null != rs )
					rs.close();
				if( null != s )
					s.close();
			} 
			catch (SQLException e) {}			 
		}			
		
		return retval;
	}
	
	@Override
	protected Annotation makeItem() {
		return new Annotation();
	}

	@Override
	public void update(AppContext ctx, Annotation base)
	throws SQLException, Exception
	{
		super.update(ctx, TABLENAME, base);
	}

	@Override
	public void insert(AppContext ctx, String Id, Annotation base)
	throws SQLException, Exception
	{
		super.insert(ctx, TABLENAME, Id, base);
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
		
	}
    /**
     * Writes the same seven columns that loadData reads, plus Deleted. A failure while adding a
     * field is logged and not rethrown, so the formatter keeps only the fields added before it.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, Annotation annotation)
    {
	try {
	    formatter.addIdField(Columns.VERSION_ID, annotation.getDocVerID());
	    formatter.addIdField(Columns.USER_ID, annotation.getUserID());
	    formatter.addIdField(Columns.DELEGATE_ID, annotation.getDelegateID());
	    formatter.addIdField(Columns.PROJECT_ID, annotation.getProjectID());
	    formatter.addStringField(Columns.ANNOTATION_TEXT, annotation.getAnnotationText(), false);
	    formatter.addStringField(Columns.ANNOTATION_FILE, annotation.getAnnotationFile(), false);
	    formatter.addIntField(Columns.VERSIONPAGEINDEX, annotation.getPageIndex());
	    formatter.addBooleanField("Deleted", annotation.isDeleted());
	} catch( Exception ex ) {
	    _logger.logp( Level.SEVERE, "AnnotationDB", "setupData", ex.getMessage() );
	}
    }

	@Override
	protected void saveSubitems(AppContext ctx, Annotation object)
	throws SQLException, Exception
	{	
	}
	
	/**
	 * Reassigns a version's non-deleted annotations from one project to another in a single UPDATE
	 * and refreshes Last_Modified. For example, moving from project A to B for version V changes
	 * every row with Project_ID A, Doc_Version_ID V and Deleted false, while deleted rows stay
	 * under A.
	 */
	public void moveAnnotations( AppContext ctx, String fromProjectId, String toProjectId, String docVersionId )throws SQLException, Exception {
		Statement s = null;
		String statementString = "";
		try {
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView( TABLENAME );
			formatter.addTimestampField("Last_Modified");
			formatter.addIdField(Columns.PROJECT_ID, toProjectId);
			formatter.addIdWhereField(fromProjectId, Columns.PROJECT_ID, (short) 1);
			formatter.addIdWhereField(docVersionId, Columns.VERSION_ID, (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getUpdateStatement();
			
			s = ctx.getConnection().createStatement();
			s.executeUpdate(statementString);			
				
		}
		catch( SQLException ex ) {
			_logger.logp( Level.SEVERE, "AnnotationDB", "moveAnnotations", statementString, ex );
			throw ex;
		}
		catch( Exception ex ) {
			_logger.logp( Level.SEVERE, "AnnotationDB", "moveAnnotations", statementString, ex );
			throw ex;
		}
		finally{
			try {				
				if( null != s )
					s.close();
			} 
			catch (SQLException e) {}				
		}		
	}

	public void markAsDeleted(AppContext ctx, String Id)
	throws SQLException, Exception
	{
		super.markAsDeleted(ctx, Id, TABLENAME);

	}
	
	
	/**
	 * Soft-deletes by the three foreign keys through the base class. Hashtable rejects null
	 * values, so a null ID throws NullPointerException before any SQL is built.
	 */
	public void markAsDeletedByUser(AppContext ctx, String docVersionId, String projectId, String userId)
	throws SQLException, Exception {
		Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();
		foriegnKeyTable.put(Columns.PROJECT_ID, projectId);
		foriegnKeyTable.put(Columns.USER_ID, userId);
		foriegnKeyTable.put(Columns.VERSION_ID, docVersionId);
		super.markAsDeletedByForeignKey(ctx, foriegnKeyTable, TABLENAME, null, false);
	}
	
	/**
	 * Passes TABLENAME so the base class knows which table to remove the row from.
	 */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		super.destroy(ctx, Id, TABLENAME);
	}

}
