/*
 * Reads and writes project-document rows, each tying a document and one of its versions to a
 * project and folder, on top of the generic table logic in BaseObjectDB. The single-row finders
 * clear the caller's ProjectDoc and build a SELECT with the context's shared SqlSelectFormatter.
 * They then copy only the first matching row, through loadData for the Project_Docs table or
 * loadViewData for the ProjectDocumentQ view. Writes go through setupData and the base insert and
 * update, and insert first rejects a document name already used in the project; the markAsDeleted
 * overloads set the Deleted flag by id, by folder, or by folder and document. Group and user view
 * permissions can be read with direct JDBC queries, or through FetchHandler wrappers that request
 * each id through a Fetcher and merge the per-id lists into one FetchResult.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.DocVersionCheckoutView;
import com.dorviza.webcenter.src.root.view.ProjDocGroupVPermView;
import com.dorviza.webcenter.src.root.view.ProjDocUserVPermView;
import com.dorviza.webcenter.src.root.view.ProjectDocView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.FetchConsumer;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ProjectDocDB implements access to the Project_Docs table.
 */
public class ProjectDocDB extends BaseObjectDB<ProjectDoc>
{
	private static final Logger _logger = LogMgr.getLogger( ProjectDocDB.class );

	/**
	 * Base table for load, update, insert, destroy and the Deleted-flag updates; its column names
	 * are gathered in Columns.
	 */
	public static final String TABLENAME = "Project_Docs";
	public static final String VIEWNAME 				= "Project_DocumentsQ";
	public static final String PROJDOCVERSION_VIEWNAME 	= "Project_Doc_VersionQ";
	/**
	 * View queried by the name, document-id, version-id and type lookups; its row fields are named
	 * in ViewColumns, while D_DocName, D_Deleted and V_Doc_Type_Id are named inline where they are
	 * used.
	 */
	public static final String PROJECTDOCUMENT_VIEWNAME = "ProjectDocumentQ";
	public static final String DOCVERSIONAPPROVAL_VIEWNAME = "Project_DocVersion_ApprovalQ";
	/**
	 * Views behind the group and user view-permission loaders, whose columns are listed in
	 * GroupVPermViewColumns and UserVPermViewColumns.
	 */
	public static final String PROJDOC_GROUPVPERMVIEWNAME = "ProjDoc_ByGroupViewPermQ";
	public static final String PROJDOC_USERVPERMVIEWNAME = "ProjDoc_ByUserViewPermQ";
	public static final String ROOT_FOLDER_NAME = "ROOT";
	public static final String ROOT_FOLDER_ID = "0";
	/**
	 * Column names of Project_Docs as read by loadData and written by setupData; the Deleted and
	 * ID columns are named inline at their uses.
	 */
	public class Columns{

		public static final String PROJECT_ID = "Project_Id";
		public static final String FOLDER_ID = "Folder_Id";
		public static final String DOCUMENT_ID = "Doc_Id";
		public static final String VERSION_ID = "Version_Id";
		public static final String PUSHTHROUGHSTATUS = "PushThroughStatus";
	}
	
	/**
	 * PFDV_-prefixed names read by loadProjDocQViewData, and in part by loadDataFromView for the
	 * project id and the push-through status.
	 */
	public class ProjDocQViewColumns{		
		public static final String OBJECT_ID = "PFDV_Id";
		public static final String PROJECT_ID = "PFDV_Project_Id";
		public static final String FOLDER_ID = "PFDV_Folder_Id";
		public static final String PROJECT_DOC_DELETED = "PFDV_Deleted";
		public static final String PROJECT_DOC_LAST_MODIFIED = "PFDV_Last_Modified";
		public static final String PROJECT_DOC_PUSHTHROUGH_STATUS = "PFDV_PushThrough_Status";
		public static final String PROJECT_DOC_ID = "PFDV_Doc_Id";
		public static final String PROJECT_VERSION_ID = "PFDV_Version_Id";
	}
	
	/**
	 * pd_-prefixed columns of ProjectDocumentQ, read by loadViewData and used as WHERE columns by
	 * the view lookups.
	 */
	public class ViewColumns{
		
		public static final String ID = "pd_Id";
		public static final String Deleted = "pd_Deleted";
		public static final String Last_Modified = "pd_Last_Modified";
		public static final String PROJECT_ID = "pd_Project_Id";
		public static final String FOLDER_ID = "pd_Folder_Id";
		public static final String DOCUMENT_ID = "pd_Doc_Id";
		public static final String VERSION_ID = "pd_Version_Id";

	}
	public class GroupVPermViewColumns {
		public static final String PROJDOCID = "projdoc_Id";
		public static final String GROUPID = "group_Id";
		public static final String ISROLE = "isRole";
		public static final String VIEWPERM = "view_Permission";
	}


	public class UserVPermViewColumns {
		public static final String PROJDOCID = "projdoc_Id";
		public static final String USERID = "user_Id";
		public static final String ROLEID = "role_Id";
		public static final String VIEWPERM = "view_Permission";
	}

	/**
	 * @inheritDoc
	 */
	@Override
	protected ProjectDoc makeItem() 
	{
		// Supplies empty ProjectDoc buffers to the generic loaders and to markAsDeleted(ctx, Id).
		return new ProjectDoc(); 
	}
	
	/**
	 * Fills the generic columns through BaseObjectDB.loadData and, only when that returns true,
	 * adds the four IDs and the push-through status from the table columns; a false result from
	 * the base leaves these fields untouched and is passed back.
	 */
	@Override
	protected boolean loadData( java.sql.ResultSet rs, ProjectDoc doc ) throws java.sql.SQLException  
	{
		boolean retval = false;
		retval = super.loadData( rs, doc );

		if( retval )
		{
			try
			{
				doc.setProjectID(JdbcUtility.getID( rs, Columns.PROJECT_ID ));
				doc.setFolderID(JdbcUtility.getID( rs, Columns.FOLDER_ID ));
				doc.setDocumentID(JdbcUtility.getID( rs, Columns.DOCUMENT_ID ));
				doc.setVersionID(JdbcUtility.getID( rs, Columns.VERSION_ID ));
				// The status is read as an int and narrowed to short, so a value outside the short
				// range wraps; for example, 40000 becomes -25536.
				doc.setPushThroughStatus(new Integer(JdbcUtility.getInt( rs, Columns.PUSHTHROUGHSTATUS )).shortValue());
				retval = true;		
			}
			catch( java.sql.SQLException ex )
			{
				_logger.logp( Level.SEVERE, "ProjectDocDB", "loadData", ex.getMessage() );			
				throw ex;
			}
			catch( RuntimeException ex )
			{
				_logger.logp( Level.SEVERE, "ProjectDocDB", "loadData", ex.getMessage() );			
				throw ex;
			}
		}
		return retval;
	}
	
	
	/**
	 * Fills a ProjectDoc from PFDV_ columns, including the id, deleted flag and timestamp that
	 * loadData leaves to the base class. The parameter is cast to ProjectDoc, so any other
	 * BaseObject raises ClassCastException, which is logged and rethrown like other runtime
	 * errors. The push-through status is not read here, and the result is true whenever no
	 * exception occurs.
	 */
	public boolean loadProjDocQViewData( java.sql.ResultSet rs, BaseObject doc ) throws java.sql.SQLException  
	{
		boolean retval = false;

		try
		{
			((ProjectDoc)doc).setObjectID( JdbcUtility.getID( rs, ProjDocQViewColumns.OBJECT_ID ));
			((ProjectDoc)doc).setDeleted( JdbcUtility.getBoolean( rs, ProjDocQViewColumns.PROJECT_DOC_DELETED ));
			((ProjectDoc)doc).setModTimeStamp( rs.getTimestamp( ProjDocQViewColumns.PROJECT_DOC_LAST_MODIFIED ));
			((ProjectDoc)doc).setProjectID(JdbcUtility.getID( rs, ProjDocQViewColumns.PROJECT_ID ));
			((ProjectDoc)doc).setFolderID(JdbcUtility.getID( rs, ProjDocQViewColumns.FOLDER_ID ));
			((ProjectDoc)doc).setDocumentID(JdbcUtility.getID( rs, ProjDocQViewColumns.PROJECT_DOC_ID ));
			((ProjectDoc)doc).setVersionID(JdbcUtility.getID( rs, ProjDocQViewColumns.PROJECT_VERSION_ID ));
			retval = true;		
		}
		catch( RuntimeException ex )
		{
			_logger.logp( Level.SEVERE, "ProjectDocDB", "loadViewData", ex.getMessage() );			
			throw ex;
		}
		
		return retval;
	}
	
	/**
	 * Same mapping as loadProjDocQViewData, but for the pd_ columns of ProjectDocumentQ; the view
	 * finders below use it. Push-through status is not set here either.
	 */
	protected boolean loadViewData( java.sql.ResultSet rs, ProjectDoc doc ) throws java.sql.SQLException  
	{
		boolean retval = false;

		try
		{
			doc.setObjectID( JdbcUtility.getID( rs, ViewColumns.ID ));
			doc.setDeleted( JdbcUtility.getBoolean( rs, ViewColumns.Deleted ));
			doc.setModTimeStamp( rs.getTimestamp( ViewColumns.Last_Modified ));
			doc.setProjectID(JdbcUtility.getID( rs, ViewColumns.PROJECT_ID ));
			doc.setFolderID(JdbcUtility.getID( rs, ViewColumns.FOLDER_ID ));
			doc.setDocumentID(JdbcUtility.getID( rs, ViewColumns.DOCUMENT_ID ));
			doc.setVersionID(JdbcUtility.getID( rs, ViewColumns.VERSION_ID ));
			
			retval = true;		
		}
		catch( RuntimeException ex )
		{
			_logger.logp( Level.SEVERE, "ProjectDocDB", "loadViewData", ex.getMessage() );			
			throw ex;
		}
		
		return retval;
	}
	
	/**
	 * Splits one joined row into several objects: the folder from F_ columns, the document,
	 * version and checked-out owner through the loadDataFromView methods of DocumentDB,
	 * DocVersionDB and UserDB, and the push-through status into the caller's
	 * DocVersionCheckoutView. Each helper reads its own columns at the same cursor position, so rs
	 * must already be on the row and must not be advanced in between.
	 */
	protected boolean loadDataFromView(ResultSet rs, Folder folder, DocVersionCheckoutView docView) throws SQLException
	{

		boolean retval = false;

		try
		{
			folder.setObjectID( JdbcUtility.getID( rs, "F_Folder_ID" ));
			folder.setDeleted( JdbcUtility.getBoolean( rs, "F_Deleted" ));
			folder.setModTimeStamp( rs.getTimestamp( "F_Last_Modified" ));
			folder.setDescription( JdbcUtility.getString( rs, "F_Description" ));
			folder.setEncodedThumbnailUrl( JdbcUtility.getString( rs, "F_Thumbnail_Url" ) );
			folder.setThumbnailRemoteID( JdbcUtility.getString( rs, "F_Thumbnail_FP_ID" ));
			folder.setName( JdbcUtility.getString( rs, "F_FolderName" ) );
			
			folder.setProjectID(JdbcUtility.getID(rs, "PFDV_Project_Id"));
			

			Document doc = new Document();
			DocumentDB documentDB = new DocumentDB();
			documentDB.loadDataFromView(rs, doc);
			
			DocVersion docVersion = new DocVersion();
			DocVersionDB docVersionDB = new DocVersionDB();
			docVersionDB.loadDataFromView(rs, docVersion);
			
			// The delegate id is copied onto the version even when it is not in ID format; only
			// building the delegate User below depends on that check.
			docVersion.setDelegateId( JdbcUtility.getID( rs, "DEL_Id" ) );
			
			User checkedOwner = new User();
			UserDB userDB = new UserDB();
			userDB.loadDataFromView(rs, checkedOwner);

			User delegate = null;				
			
			// A delegate User is built from the DEL_-prefixed columns only when DEL_Id passes
			// IdGenerator.isIDFormat; otherwise setDelegateUser is not called and the view keeps
			// whatever delegate it already had.
			if(IdGenerator.isIDFormat(JdbcUtility.getID( rs, "DEL_Id" )))
			{
				delegate = userDB.loadSimpleUserInfo(rs, "DEL_");
				docView.setDelegateUser(delegate);
			}	
			docView.setCheckedOwner(checkedOwner);
			docView.setDoc(doc);
			docView.setDocVersion(docVersion);
			// The push-through status goes onto the view itself, read from the PFDV_ column, not
			// onto the folder or version.
			docView.setPushThroughStatus(new Integer(JdbcUtility.getInt( rs, ProjectDocDB.ProjDocQViewColumns.PROJECT_DOC_PUSHTHROUGH_STATUS )).shortValue());
			retval = true;		
		}
		catch( RuntimeException ex )
		{
			_logger.logp( Level.SEVERE, "ProjectDocDB", "loadDataFromView", ex.getMessage() );			
			throw ex;
		}
		
		return retval;
	}
	
	/**
	 * load <br>
	 * loads the project document with the specified id from the database into the specified buffer
	 * @param ctx a reference to the transaction context.
	 * @param Id the key of the project document to load.
	 * @param base the buffer into which to load the project document record.
	 */
	public boolean load( AppContext ctx, String Id, ProjectDoc base ) throws SQLException   
	{
		// Primary-key load through the base loader against Project_Docs; unmarkAsDeleted and
		// markAsDeleted(ctx, Id) use this overload.
		return super.load( ctx, TABLENAME, Id, base );
	}
	
	
	/**
	 * Loads the database row with the matching projectId and docId into the passed in BaseObject.
	 * @Param AppContext ctx, the database context
	 * @Param String projectId
	 * @Param String docId
	 * @Param ProjectDoc base - where the row is loaded into
	 */
	@Override
	public boolean load( AppContext ctx, String projectId, String docId, ProjectDoc base ) throws SQLException   
	{
		// Passes false, so this overload also matches rows whose Deleted flag is set.
		return load( ctx, projectId, docId, base, false );
	}
	
	
	/**
	 * Queries the table, not the view, on project and document id, and optionally only non-deleted
	 * rows. base is cleared first, so on a miss false is returned and base stays cleared; when
	 * several rows match, only the first is copied. A hit marks base loaded and unmodified, while
	 * the view finders below call successfulUpdate() instead.
	 */
	public boolean load( AppContext ctx, String projectId, String documentId, ProjectDoc base , boolean applyDeletedFlag ) throws SQLException   
	{
		base.clear();

		boolean retval = false;

		String statementString = "";
		Statement s = null;
		ResultSet rs  = null;

		try{

			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			// The formatter belongs to the context and is reused between queries, so clearing it
			// drops the view, fields and conditions of the previous statement.
			formatter.clear();
			formatter.setView( TABLENAME );
			// setupResultFields in this class adds nothing, so the result list stays as clear()
			// left it.
			setupResultFields( formatter );

			formatter.addIdWhereField( projectId, Columns.PROJECT_ID, (short)1);
			formatter.addIdWhereField( documentId, Columns.DOCUMENT_ID, (short)1);
			if (applyDeletedFlag){
				formatter.addBooleanWhereField(false, "Deleted");
			}

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery( statementString );

			if( rs.next() ){
				retval = loadData( rs, base );

				if( retval ){
					base.setLoaded( true );
					base.setModified( false );
				}
			}	
		}catch( SQLException ex ){
			// The SQL text is logged with the exception before it is rethrown; statementString is
			// still empty when the failure happened before getStatement().
			_logger.logp( Level.SEVERE, "ProjectDocDB", "load", statementString, ex);
			throw ex;
		}
		catch( RuntimeException ex ) {
			_logger.logp( Level.SEVERE, "ProjectDocDB", "load", statementString, ex);
			throw ex;
		}
		finally{
			// Close errors are ignored so that they cannot replace an exception from the query
			// itself.
			try{
				if( rs != null )
					rs.close();

				if( s != null )
					s.close();
			}catch( SQLException e ){}
		}

		return retval;
	}
	
	/**
	 * Matches by document name within the project, always excluding deleted project docs and
	 * deleted documents.
	 */
	public boolean loadByProjectIdAndName(AppContext ctx, String projectId, String name, ProjectDoc base) throws SQLException
	{
		return findProjectIdAndDocName(ctx, projectId, name, base, true);
	}
	
	
	/**
	* Finds the row matching projectId, document name in the View and loads 
	* the data in the passed project document.
	* @param ctx  The context to the database.
	* @param projectId The project ID.
	* @param name The document name.
	* @param base the buffer to load the data into.
	* @param applyDeletedFlag whether only non-deleted project documents are matched.
	*/
	public boolean findProjectIdAndDocName( AppContext ctx, String projectId, String name, ProjectDoc base, boolean applyDeletedFlag ) throws SQLException
	{
		// Matches on D_DocName of ProjectDocumentQ and fills base from the pd_ fields of the first
		// match. D_Deleted is always filtered, while pd_Deleted is filtered only when
		// applyDeletedFlag is true.
		base.clear();

		boolean retval = false;

		String statementString = "";
		

		try{

			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView( PROJECTDOCUMENT_VIEWNAME );
			setupResultFields( formatter );

			formatter.addIdWhereField( projectId, ViewColumns.PROJECT_ID, (short)1);
			formatter.addStringWhereField( name, "D_DocName", (short)1, (short)4);
			
			if (applyDeletedFlag){
				formatter.addBooleanWhereField(false, ViewColumns.Deleted);
			}
			// add deleted for document
			formatter.addBooleanWhereField(false, "D_Deleted");


			statementString = formatter.getStatement();

			// try-with-resources closes the result set and then the statement, even when
			// loadViewData throws.
			try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery( statementString )) {
				if( rs.next() ){
					retval = loadViewData( rs, base );

					if( retval ){
						base.successfulUpdate();
					}
				}	
			}
		}catch( SQLException | RuntimeException ex ) {
				_logger.logp( Level.SEVERE, "ProjectDocDB", "findProjectIdAndDocName", statementString, ex);
				throw ex;
		}
		return retval;
	}
	
	/**
	* Finds the row matching projectId, docId in the View and loads 
	* the data in the passed project document.
	* @param ctx  The context to the database.
	* @param projectId The project ID.
	* @param docId The document ID.
	* @param applyDeletedFlag Boolean to check if the view is required to apply this condition.
	* @param base the buffer to load the data into.
	*/
	public boolean findProjectIdAndDocId( AppContext ctx, String projectId, String docId, ProjectDoc base, boolean applyDeletedFlag ) throws SQLException
	{
		// Same query as findProjectIdAndDocName, but keyed on pd_Doc_Id instead of the name; here
		// the resources are closed by hand in the finally block.
		base.clear();

		boolean retval = false;

		String statementString = "";
		Statement s = null;
		ResultSet rs  = null;

		try{

			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView( PROJECTDOCUMENT_VIEWNAME );
			setupResultFields( formatter );

			formatter.addIdWhereField( projectId, ViewColumns.PROJECT_ID, (short)1);
			formatter.addIdWhereField( docId, ViewColumns.DOCUMENT_ID, (short)1);
			
			if (applyDeletedFlag){
				formatter.addBooleanWhereField(false, ViewColumns.Deleted);
			}
			// add deleted for document
			formatter.addBooleanWhereField(false, "D_Deleted");


			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery( statementString );

			if( rs.next() ){
				retval = loadViewData( rs, base );

				if( retval ){
					base.successfulUpdate();
				}
			}	
		}catch( SQLException ex ){
			_logger.logp( Level.SEVERE, "ProjectDocDB", "findProjectIdAndDocId", statementString, ex);
			throw ex;
		}
		catch( RuntimeException ex ) {
			_logger.logp( Level.SEVERE, "ProjectDocDB", "findProjectIdAndDocId", statementString, ex);
			throw ex;
		}
		finally{
			try{
				if( rs != null )
					rs.close();

				if( s != null )
					s.close();
			}catch( SQLException e ){}
		}

		return retval;
	}

	/**
	 * update<br>
	 * updates the contents of the specified project document in the database.
	 * @param ctx the transaction context.
	 * @param base a buffer with the project document to save.
	 */	
	@Override
	public void update( AppContext ctx, ProjectDoc base ) throws SQLException, Exception  
	{
		// The columns written come from setupData.
		super.update( ctx, TABLENAME, base );
	}

	/**
	 * insert<br>
	 * stores the specified project document into the Project_Docs table.
	 * @param ctx the transaction context.
	 * @param Id the ID to assign to the inserted project document.
	 * @param base a buffer with the project document to save.
	 */	
	@Override
	public void insert( AppContext ctx, String Id, ProjectDoc base ) throws SQLException, Exception , NameConflictException
	{
		// The name check runs before the base insert, so a clash throws NameConflictException and
		// no row is written. The check uses the name of the document that base points to, loaded
		// by its document id.
		String projectId = base.getProjectID();
		String docId = base.getDocumentID();
		//check if there exists a document with same name in the same project
		if(existDocNameInProject(ctx, docId, projectId))
			throw new NameConflictException("Name is in use.");
		super.insert( ctx, TABLENAME, Id, base );
	}

	/**
	 * unmarkAsDeleted marks an object as not deleted
	 * @param ctx a reference to the active database object.
	 * @param Id the key of the object to mark as undeleted.
	 * @param projectDoc the buffer into which the undeleted object is reloaded.
	 */
	public void unmarkAsDeleted(AppContext ctx, String Id, ProjectDoc projectDoc) throws SQLException, Exception   
	{
		// Clears the Deleted flag with one UPDATE on the ID column, then reloads projectDoc by
		// primary key so the caller sees the stored row. Any exception, including one from the
		// reload, is logged and rethrown, and the statement is closed in finally either way.
		String statementString = "";
		Statement s = null;
		
		try{
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView( TABLENAME );
			formatter.addBooleanField( "Deleted", false);
			formatter.addIdWhereField( Id, "ID", (short)1);
			statementString = formatter.getUpdateStatement();

			s = ctx.getConnection().createStatement();
			s.executeUpdate( statementString );
			projectDoc.clear( );
			load(ctx, Id, projectDoc);
		}catch( Exception ex ){
			_logger.logp( Level.SEVERE, "BaseObjectDB", "unmarkAsDeleted", statementString, ex);
			throw ex;
		}
		finally{
			try{
				if( s != null )
					s.close();
			}catch( SQLException e ){}
		}
	}

	
	/**
	 * returns true if a non-deleted project document with the name of the specified document
	 * exists in the specified project.
	 */
	private boolean existDocNameInProject( AppContext ctx, String docID, String projectID ) throws SQLException
	{
		// Get the Document Name 
		Document doc = new Document();
		// The Document is loaded only to get its name. That name is then searched among the
		// non-deleted project docs of projectID in the view, so a row for any document with the
		// same name in the project counts as a conflict, and one returned row is enough for true.
		DocumentDB docDB = new DocumentDB();
		docDB.load(ctx, docID, doc);
		
		boolean retval = false;

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try{
			
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView( PROJECTDOCUMENT_VIEWNAME );

			formatter.addResultField( ViewColumns.ID );

			formatter.addStringWhereField( doc.getName(), "D_DocName", (short)1,  (short)4 );
			formatter.addIdWhereField( projectID, ViewColumns.PROJECT_ID, (short)1);
			formatter.addBooleanWhereField(false, ViewColumns.Deleted);

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery( statementString );

			if( rs.next() ){
				retval = true;
			}
			else{
				retval = false;
			}
		}catch( SQLException ex ){
			_logger.logp( Level.SEVERE, "ProjectDocDB", "existByName", statementString, ex);
			throw ex;
		}
		catch( RuntimeException ex ) {
			_logger.logp( Level.SEVERE, "ProjectDocDB", "existByName", statementString, ex);
			throw ex;
		}
		finally {
			try{
				if( rs != null )
					rs.close();
				if( s != null )
					s.close();
			}catch (SQLException e){}
		}

		return retval;
	}
	
	/**
	 * getExistingProjectDocumentsByName returns those of the specified document names that exist
	 * as non-deleted documents in the specified project
	 */
	public ArrayList<String> getExistingProjectDocumentsByName( AppContext ctx, ArrayList<String> docNames, String projectID ) throws SQLException
	{
		// Returns the D_DocName value of each matching non-deleted project doc in the project. One
		// entry is added per row, so a name held by two project docs appears twice; the caller's
		// docNames list is not changed.
		ArrayList<String> retval = new ArrayList<String>();

		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try{
			
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView( PROJECTDOCUMENT_VIEWNAME );
			formatter.addResultField( "D_DocName" );
			
			// With two or more names, the first, middle and last names are added as separate
			// D_DocName conditions that differ only in their trailing formatter arguments, and a
			// single name gets a plain condition. An empty list adds no name condition, so the
			// query then returns the names of every non-deleted document in the project.
			if (docNames.size() > 1){
				formatter.addStringWhereField( docNames.get(0), "D_DocName", (short)1, (short)4, 2, (short)1);
				for (int i = 1; i < docNames.size()-1; i++ ){
					formatter.addStringWhereField( docNames.get(i), "D_DocName", (short)1, (short)4, 2, (short)0);
				}
				formatter.addStringWhereField( docNames.get(docNames.size()-1), "D_DocName", (short)1, (short)4, 1, (short)2);
			} else if (docNames.size() == 1){
				formatter.addStringWhereField( docNames.get(0), "D_DocName", (short)1,  (short)4 );
			}
			
			formatter.addIdWhereField( projectID, ViewColumns.PROJECT_ID, (short)1);
			formatter.addBooleanWhereField(false, ViewColumns.Deleted);

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery( statementString );

			while ( rs.next() ){
				retval.add(JdbcUtility.getString( rs , "D_DocName" ));
			}
		}catch( SQLException ex ){
			_logger.logp( Level.SEVERE, "ProjectDocDB", "getExistingProjectDocumentsByName", statementString, ex);
			throw ex;
		}
		catch( RuntimeException ex ) {
			_logger.logp( Level.SEVERE, "ProjectDocDB", "getExistingProjectDocumentsByName", statementString, ex);
			throw ex;
		}
		finally {
			try{
				if( rs != null )
					rs.close();
				if( s != null )
					s.close();
			}catch (SQLException e){}
		}

		return retval;
	}

	/**
	 * Loads the non-deleted row with the matching projectId and docVersionId from the view into the
	 * passed in Object.
	 * @Param AppContext ctx, the database context
	 * @Param String projectId
	 * @Param String docVersionId
	 * @Param ProjectDoc base - where the row is loaded into
	 */
	public boolean loadByProjectIdAndVersionId( AppContext ctx, String projectId, String docVersionId, ProjectDoc base ) throws SQLException   
	{
		// Defaults to reading the ProjectDocumentQ view rather than the table.
		return loadByProjectIdAndVersionId( ctx, projectId, docVersionId, base, true );
	}
	
	/**
	 * Loads the non-deleted row with the matching projectId and docVersionId into the
	 * passed in Object.
	 * @Param AppContext ctx, the database context
	 * @Param String projectId
	 * @Param String docVersionId
	 * @Param ProjectDoc base - where the row is loaded into
	 * @param loadFromView whether to read from the view instead of the table
	 */
	public boolean loadByProjectIdAndVersionId( AppContext ctx, String projectId, String docVersionId, ProjectDoc base, boolean loadFromView ) throws SQLException   
	{
		// The two branches must stay paired. The view path uses pd_ columns both in the WHERE
		// clause and in loadViewData, and also drops rows whose document is deleted. The table
		// path uses Project_Docs columns with loadData, which also reads the push-through status.
		// Either way only non-deleted project docs match, and base is cleared first, so a miss
		// returns false with base cleared.
		base.clear();

		boolean retval = false;

		String statementString = "";
		Statement s = null;
		ResultSet rs  = null;
		
		try{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			if(loadFromView)
				formatter.setView( PROJECTDOCUMENT_VIEWNAME);
			else
				formatter.setView( TABLENAME );
			setupResultFields( formatter );
			
			if(loadFromView){
				formatter.addIdWhereField( projectId, ViewColumns.PROJECT_ID ,(short)1 );
				formatter.addIdWhereField( docVersionId, ViewColumns.VERSION_ID, (short)1);
				formatter.addBooleanWhereField(false, ViewColumns.Deleted);
				
				// add deleted check for document
				formatter.addBooleanWhereField(false, "D_Deleted");
				
			} else {
				formatter.addIdWhereField( projectId, Columns.PROJECT_ID ,(short)1 );
				formatter.addIdWhereField( docVersionId, Columns.VERSION_ID, (short)1);
				formatter.addBooleanWhereField(false, "Deleted" );
			}
			
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery( statementString );

			if( rs.next() ){
				if(loadFromView)
					retval = loadViewData( rs, base );
				else
					retval = loadData(rs, base);

				if( retval ){
					base.successfulUpdate();
				}
			}
		}
		catch( SQLException ex ){
			_logger.logp( Level.SEVERE, "ProjectDocDB", "loadByProjectIdAndName", statementString, ex);
			throw ex;
		}
		catch( RuntimeException ex ) {
			_logger.logp( Level.SEVERE, "ProjectDocDB", "loadByProjectIdAndName", statementString, ex);
			throw ex;
		}
		finally{
			try{
				if( rs != null )
					rs.close();
	
				if( s != null )
					s.close();
			}catch( SQLException e ){}
		}
		return retval;
  }

	
	/**
	 * @inheritDoc
	 */
	@Override
	protected void setupResultFields( SqlSelectFormatter formatter )  {}

	/**
	 * @inheritDoc
	 */
	@Override
	protected void setupData( SqlUpdateFormatter formatter, ProjectDoc object )  
	{
		// Adds every persisted column for insert and update, including Deleted taken from the
		// object's own flag. An exception while adding fields is logged and not rethrown, so the
		// write continues with the fields added up to that point.
		try{		
			formatter.addIdField (Columns.PROJECT_ID, object.getProjectID());
			formatter.addIdField (Columns.FOLDER_ID, object.getFolderID());
			formatter.addIdField (Columns.DOCUMENT_ID, object.getDocumentID());
			formatter.addIdField (Columns.VERSION_ID, object.getVersionID());
			formatter.addShortField(Columns.PUSHTHROUGHSTATUS, object.getPushThroughStatus());
			formatter.addBooleanField("Deleted", object.isDeleted());
			
		}catch(Exception ex){
			_logger.logp( Level.SEVERE, "ProjectDocDB", "setupData", ex.getMessage() );
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	protected void saveSubitems( AppContext ctx, ProjectDoc object ) throws SQLException , Exception {}
	
	
	/**
	 * Soft-deletes one project doc and the rows tied to it, in this order: task documents matching
	 * its project and version, BOM rows matching its project and document, then the row itself.
	 * The row is loaded first because those foreign-key values come from it. Hashtable refuses
	 * null values, so a null ID after the load makes put throw NullPointerException before
	 * anything is marked.
	 */
	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception 
	{		
		// Mark the task documents referring to this project and version as deleted.
		ProjectDoc projDoc = makeItem();
		load(ctx, Id, projDoc);
		
		Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();
		foriegnKeyTable.put("Project_ID", projDoc.getProjectID());
		foriegnKeyTable.put("doc_version_ID", projDoc.getVersionID());
				
		super.markAsDeletedByForeignKey(ctx, 
				foriegnKeyTable, 
				"Project_WCTask_Documents", 
				null, 
				false);
		
		// Mark Boms as deleted . 
		foriegnKeyTable.clear();
		// The table is cleared before reuse so that the task-document keys are not passed along to
		// the BOM update.
		foriegnKeyTable.put("Project_Id", projDoc.getProjectID());
		foriegnKeyTable.put("Doc_Id", projDoc.getDocumentID());
		super.markAsDeletedByForeignKey(ctx, 
				foriegnKeyTable, 
				"Project_Doc_Bom", 
				null, 
				false);


		
		// Finally mark the ProjectDocument as deleted.
		super.markAsDeleted(ctx, Id, TABLENAME);
		
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public void markAsDeleted( AppContext ctx, String projectId, String folderId ) throws SQLException  
	{
		// Marks every project doc in the given folder of the project as deleted in one UPDATE;
		// unlike markAsDeleted(ctx, Id), it does not touch task-document or BOM rows.
		String statementString = "";
		Statement s = null;
		
		try{
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();

			formatter.clear();
			formatter.setView( TABLENAME );

			formatter.addBooleanField( "Deleted", true );

			formatter.addIdWhereField( projectId, Columns.PROJECT_ID ,(short)1 );
			formatter.addIdWhereField( folderId, Columns.FOLDER_ID ,(short)1 );

			statementString = formatter.getUpdateStatement();
			s = ctx.getConnection().createStatement();
			// Runs the UPDATE with executeUpdate, as does the overload that also takes a document id.
			s.executeUpdate( statementString );
			
		}catch( SQLException ex ){
			_logger.logp( Level.SEVERE, "ProjectDocDB", "markAsDeleted", statementString, ex);
			throw ex;
		}
		catch( RuntimeException ex ) {
			_logger.logp( Level.SEVERE, "ProjectDocDB", "markAsDeleted", statementString, ex);
			throw ex;
		}
		finally{
			try{
				if( s != null )
					s.close();
			}catch( SQLException e ){}
		}
	}
	
	/**
	 * Narrows the folder-wide update to one document id; as with the folder overload, related rows
	 * are not marked. When no row matches, the update changes nothing and no error is raised.
	 */
	public void markAsDeleted( AppContext ctx, String projectId, String folderId, String DocId) throws SQLException , Exception 
	{
		String statementString = "";
		Statement s = null;
		
		try{
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();

			formatter.clear();
			formatter.setView( TABLENAME );

			formatter.addBooleanField( "Deleted", true );

			formatter.addIdWhereField( projectId, Columns.PROJECT_ID ,(short)1 );
			formatter.addIdWhereField( folderId, Columns.FOLDER_ID ,(short)1 );
			formatter.addIdWhereField( DocId, Columns.DOCUMENT_ID ,(short)1 );

			statementString = formatter.getUpdateStatement();
			s = ctx.getConnection().createStatement();
			s.executeUpdate( statementString );
			
		}catch( SQLException ex ){
			_logger.logp( Level.SEVERE, "ProjectDocDB", "markAsDeleted", statementString, ex);
			throw ex;
		}
		catch( Exception ex ) {
			_logger.logp( Level.SEVERE, "ProjectDocDB", "markAsDeleted", statementString, ex);
			throw ex;
		}
		finally{
			try{
				if( s != null )
					s.close();
			}catch( SQLException e ){}
		}
	}

	/**
	 * @inheritDoc
	 */
	public void destroy( AppContext ctx, String Id ) throws SQLException, Exception  
	{
		// Delegates to the base destroy with the Project_Docs table.
		destroy( ctx, Id, TABLENAME );
	}
	
	/**
	 * Gets all the non-deleted project documents for the given docTypeID
	 * @param ctx the transaction context
	 * @param docTypeID the document type ID
	 * @param projectDocViewList vector into which the project/document pairs are added
	 * @return true when the documents were loaded
	 * @throws SQLException
	 */
	public boolean loadProjectDocsByType(AppContext ctx, String docTypeID, Vector<ProjectDocView> projectDocViewList) throws SQLException, Exception {
			// Builds one ProjectDocView for each non-deleted project doc whose V_Doc_Type_Id
			// equals docTypeID, and appends it to the caller's vector without clearing the vector.
			// The Project carries only its id, and the Document carries only its id, name and
			// timestamp. Returns true once the loop finishes, also when no rows match; errors are
			// logged and rethrown.
			boolean retval = false;
			String statementString = "";
			ResultSet rs = null;
			Statement s = null;

			try {
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.setView( PROJECTDOCUMENT_VIEWNAME);
				this.setupResultFields(formatter);
				formatter.addIdWhereField(docTypeID, "V_Doc_Type_Id", (short)1);
				formatter.addBooleanWhereField(false, ViewColumns.Deleted);
				
				statementString = formatter.getStatement();
				s = ctx.getConnection().createStatement();

				rs = s.executeQuery(statementString);
				// The statement is logged at INFO after it has run.
				_logger.logp(Level.INFO, "ProjectDocDB", "loadProjectDocsByType", statementString);				
				while (rs.next()) {					
					Project project = new Project();
					Document  doc   = new Document();

					// Project and Document of the current row
					project.setObjectID(JdbcUtility.getID(rs, ViewColumns.PROJECT_ID));
					doc.setObjectID(JdbcUtility.getID(rs, ViewColumns.DOCUMENT_ID));
					doc.setName(JdbcUtility.getID(rs, "D_DocName"));
					// The timestamp comes from pd_Last_Modified, the project doc's own column, not
					// from a document column.
					doc.setModTimeStamp(rs.getTimestamp(ViewColumns.Last_Modified));

					// create a new ProjectDocView (Project, Document)
					ProjectDocView projectDocView = new ProjectDocView(project, doc); 
					projectDocViewList.add(projectDocView);
				}
			retval = true;
			} catch (SQLException ex) {	
				_logger.logp(Level.SEVERE, "ProjectDocDB", "loadProjectDocsByType", statementString, ex);
				throw ex;
			} catch (Exception ex) {
				_logger.logp( Level.SEVERE, "ProjectDocDB", "loadProjectDocsByType", statementString, ex);
				throw ex;
			} finally {
				try{
					if (rs != null) 
						rs.close();
					if (s != null)
						s.close();
				}
				catch(SQLException e){}
			}
			return retval;
	}
	
	/**
	 * Batch loader for group view permissions, handed to FetchHandler.requestItem; load receives a
	 * list of project-doc ids and returns one list per id.
	 */
	private class LoadVPermGroupsByProjDocIdFetcher implements Fetcher<AppContext, String, List<ProjDocGroupVPermView>>{
		
		private final boolean includeRoles;

		public LoadVPermGroupsByProjDocIdFetcher(boolean includeRoles) {
			this.includeRoles = includeRoles;
		}

		@Override
		public String getBulkIdentifier() {
			// The identifier embeds includeRoles, so fetchers built with true and with false
			// report different identifiers, e.g.
			// com.dorviza.webcenter.src.root.ProjectDocDB$LoadVPermGroupsByProjDocIdFetcher-true.
			return LoadVPermGroupsByProjDocIdFetcher.class.getName()+ "-" + includeRoles;
		}

		@Override
		public Map<String, List<ProjDocGroupVPermView>> load(AppContext ctx, List<String> ids) throws Exception {
			Vector<ProjDocGroupVPermView> out = new Vector<ProjDocGroupVPermView>();
			HashMap<String,List<ProjDocGroupVPermView>> outmap= new HashMap<>();
			// Each requested id gets an empty list first, so an id without permission rows maps to
			// an empty list instead of being absent. Rows are then bucketed by projdoc_Id, which
			// must equal one of the requested ids for get to find its bucket.
			for(String id: ids)
				outmap.put(id,  new ArrayList<ProjDocGroupVPermView>());
			
			if (loadVPermGroupsByProjDocIds(ctx, new HashSet<>(ids), out, includeRoles)){
				for(ProjDocGroupVPermView projDocGroupVPermView:out){
					outmap.get(projDocGroupVPermView.getProjDoc_Id()).add(projDocGroupVPermView);
				}	
			}
			return outmap;
		}
		
	}
	
	/**
	 * Requests each id separately through loadVPermGroupsByProjDocId and, once fh.all yields every
	 * per-id list, resolves returnValue with their concatenation, skipping null entries. Errors
	 * from each per-id result and from fh.all are attached to returnValue through errorsBubbleTo.
	 * returnValue is returned right away and is resolved only from the consumer callback.
	 */
	public FetchResult<List<ProjDocGroupVPermView>> loadVPermGroupsByProjDocIds(FetchHandler fh, AppContext ctx, Set<String> projectDocIds, boolean includeRoles) 
	{
		final FetchResult<List<ProjDocGroupVPermView>> returnValue = new FetchResult<>();
		
		List<FetchResult<List<ProjDocGroupVPermView>>> resList = new ArrayList<>();
		
		for(String id :projectDocIds) {
			FetchResult<List<ProjDocGroupVPermView>> iterRes = new FetchResult<List<ProjDocGroupVPermView>>().errorsBubbleTo(returnValue);

			iterRes.resolve(loadVPermGroupsByProjDocId(fh,ctx, id, includeRoles).errorsBubbleTo(returnValue));
			resList.add(iterRes);		
		}
		
		fh.all(resList).errorsBubbleTo(returnValue).consume(new FetchConsumer<List<List<ProjDocGroupVPermView>>>() {
			
			@Override
			public void withResult(List<List<ProjDocGroupVPermView>> fulllist) throws Exception {
				
				List<ProjDocGroupVPermView> finallist = new ArrayList<ProjDocGroupVPermView>();
				
				//combine a list of lists into a single list
				for(List<ProjDocGroupVPermView> list: fulllist){
					for(ProjDocGroupVPermView item: list){
						if (item != null)
							finallist.add(item);
					}
				}
				
				returnValue.resolve(finallist);
			}
		});	

		return returnValue;
	}
	
	/**
	 * Routes one id through FetchHandler.requestItem with a new fetcher on each call; the
	 * includeRoles flag travels inside the fetcher.
	 */
	public FetchResult<List<ProjDocGroupVPermView>> loadVPermGroupsByProjDocId(FetchHandler fh,AppContext ctx, String projectDocId, boolean includeRoles) 
	{
		return fh.requestItem(ctx, projectDocId, new LoadVPermGroupsByProjDocIdFetcher(includeRoles));
	}

	/**
	 * loads the list of groups (with 'is role' and 'view perm' information) for the project documents with the specified IDs
	 * @param ctx the active transaction context.
	 * @param projectDocIds the IDs of the project documents to load the group associations for.
	 * @param list the list object into which to load the associated groups and info.
	 * @param includeRoles whether roles are included.
	 */
	public boolean loadVPermGroupsByProjDocIds(AppContext ctx, Set<String> projectDocIds, Vector<ProjDocGroupVPermView> list, boolean includeRoles) throws SQLException
	{
		// Appends one ProjDocGroupVPermView per row of the group permission view whose projdoc_Id
		// is in the set. Returns false without querying when CollectionUtils.checkForValue rejects
		// the set, and also when no row comes back; true means at least one row was appended.
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		if(!CollectionUtils.checkForValue(projectDocIds))
			return retval;
		try
		{
	    	SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		    formatter.clear();

	    	formatter.setView( PROJDOC_GROUPVPERMVIEWNAME );
	    	setupResultFields( formatter );

	    	formatter.addIdSetWhereField(projectDocIds, GroupVPermViewColumns.PROJDOCID);

	    	/* hide roles or not*/
	    	if (!includeRoles) {
	    		// Without roles, only rows whose isRole is false are kept.
	    		formatter.addBooleanWhereField(false, GroupVPermViewColumns.ISROLE);
	    	}

	    	statementString = formatter.getStatement();
		    s = ctx.getConnection().createStatement();
			rs = s.executeQuery( statementString );

			ProjDocGroupVPermView object = null;

			while( rs.next() )
			{
				object = new ProjDocGroupVPermView();

				object.setProjDoc_Id( JdbcUtility.getString(rs, GroupVPermViewColumns.PROJDOCID ));
				object.setGroup_Id( JdbcUtility.getString(rs, GroupVPermViewColumns.GROUPID ));
				object.setIs_Role(  JdbcUtility.getBoolean(rs, GroupVPermViewColumns.ISROLE) );
				object.setView_Permission(	JdbcUtility.getBoolean(rs, GroupVPermViewColumns.VIEWPERM) );
			    object.setLoaded( true );

				list.addElement( object );
				retval = true;
			}
		}
		catch( SQLException ex )
		{
			_logger.log(Level.SEVERE, "loadVPermGroupsByVersionId", ex);
			throw ex;
		}
		catch( RuntimeException ex )
		{
			_logger.log(Level.SEVERE, "loadVPermGroupsByVersionId", ex);
			throw ex;
		}
		finally
		{
			try
			{
				if( null != rs )
					rs.close();

				if( null != s )
					s.close();
			}
			catch( SQLException e )
			{}
		}
	    return retval;
	}
	
	/**
	 * Batch loader for user view permissions. It always asks the JDBC loader for unordered rows,
	 * because ordering is applied after merging in loadVPermUsersByProjDocIds.
	 */
	private class LoadVPermUsersByProjDocIdFetcher implements Fetcher<AppContext, String, List<ProjDocUserVPermView>>{
		
		@Override
		public String getBulkIdentifier() {
			return LoadVPermGroupsByProjDocIdFetcher.class.getName();
		}

		@Override
		public Map<String, List<ProjDocUserVPermView>> load(AppContext ctx, List<String> ids) throws Exception {
			Vector<ProjDocUserVPermView> out = new Vector<ProjDocUserVPermView>();
			HashMap<String , List<ProjDocUserVPermView>> outmap = new HashMap<>();
			
			
			if (loadVPermUsersByProjDocIds(ctx, new HashSet<>(ids), out, false)){
				for(ProjDocUserVPermView projDocUserVPermView : out) {
					// Unlike the group fetcher, a bucket is created only when an id first appears
					// in the rows, so an id without rows has no key in the returned map.
					if (!outmap.containsKey(projDocUserVPermView.getProjDoc_Id())){
						outmap.put(projDocUserVPermView.getProjDoc_Id(), new ArrayList<ProjDocUserVPermView>());
					}
					outmap.get(projDocUserVPermView.getProjDoc_Id()).add(projDocUserVPermView);
				}
			}

			return outmap;
		}
		
	}

	/**
	 * Same request-and-merge flow as the group variant, with a new
	 * LoadVPermUsersByProjDocIdFetcher for each id. Flattening skips null sublists, and a second
	 * pass drops null items after the optional sort.
	 */
	public FetchResult<List<ProjDocUserVPermView>> loadVPermUsersByProjDocIds(FetchHandler fh, AppContext ctx, Set<String> projectDocIds, boolean order) 
	{
		final FetchResult<List<ProjDocUserVPermView>> returnValue = new FetchResult<>();
		List<FetchResult<List<ProjDocUserVPermView>>> resList = new ArrayList<>();
		for(String id : projectDocIds)	{	
			FetchResult<List<ProjDocUserVPermView>> iterRes = new FetchResult<List<ProjDocUserVPermView>>().errorsBubbleTo(returnValue);

			iterRes.resolve(fh.requestItem(ctx, id, new LoadVPermUsersByProjDocIdFetcher()).errorsBubbleTo(returnValue));
			resList.add(iterRes);
		}
		fh.all(resList).errorsBubbleTo(returnValue).consume(nestedlist -> {
			List<ProjDocUserVPermView> unorderedlist = new ArrayList<ProjDocUserVPermView>(); 
			for(List<ProjDocUserVPermView> sublist : nestedlist){
				if (sublist != null){
					for(ProjDocUserVPermView view: sublist)
						unorderedlist.add(view);
				}
			}
			
			if (order){
				Collections.sort(unorderedlist, new Comparator<ProjDocUserVPermView>(){
					
					@Override
					public int compare(ProjDocUserVPermView o1, ProjDocUserVPermView o2) {
						// The comparator returns o2's flag minus o1's. With o1 lacking and o2
						// holding view permission it gives 1 - 0 = 1, so o1 sorts after o2 and
						// permitted users come first. Collections.sort is stable, so users with
						// equal flags keep their merged order.
						return (o2.isView_Permission()? 1 : 0) - (o1.isView_Permission()? 1 : 0);
					}});
			}
			
			List<ProjDocUserVPermView> finalList = new ArrayList<ProjDocUserVPermView>();		
			
			for(ProjDocUserVPermView item: unorderedlist){
				if (item != null)
					finalList.add(item);
			}
			
			returnValue.resolve(finalList);		
		});	

		return returnValue;
	}
	
	/**
	 * loads the list of users (with role and 'view perm' information) for the project documents with the specified IDs
	 * @param ctx the active transaction context.
	 * @param projectDocIds the IDs of the project documents to load the user associations for.
	 * @param list the list object into which to load the associated users and info.
	 * @param order whether users with view permission come first.
	 */
	public boolean loadVPermUsersByProjDocIds(AppContext ctx, Set<String> projectDocIds, Vector<ProjDocUserVPermView> list, boolean order) throws SQLException
	{
		// Same contract as the group loader, over the user view; each row gives the project-doc
		// id, user id, role id and view flag. With order set, the query sorts by view_Permission
		// descending, while the fetcher path passes false and sorts in memory instead.
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		if(!CollectionUtils.checkForValue(projectDocIds))
			return retval;
		
		try
		{
	    	SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		    formatter.clear();

	    	formatter.setView( PROJDOC_USERVPERMVIEWNAME );
	    	setupResultFields( formatter );

	    	formatter.addIdSetWhereField(projectDocIds, UserVPermViewColumns.PROJDOCID);

	    	/* order or not */
	    	if (order){
	    		formatter.addOrderByField(UserVPermViewColumns.VIEWPERM, (short)-1, SqlSelectFormatter.Order.DESCENDING);
	    	}

	    	statementString = formatter.getStatement();
		    s = ctx.getConnection().createStatement();
			rs = s.executeQuery( statementString );

			ProjDocUserVPermView object = null;

			while( rs.next() )
			{
				object = new ProjDocUserVPermView();

				object.setProjDoc_Id( JdbcUtility.getString(rs, UserVPermViewColumns.PROJDOCID ));
				object.setUser_Id( JdbcUtility.getString(rs, UserVPermViewColumns.USERID ));
				object.setRole_Id(  JdbcUtility.getString(rs, UserVPermViewColumns.ROLEID) );
				object.setView_Permission(	JdbcUtility.getBoolean(rs, UserVPermViewColumns.VIEWPERM) );
			    object.setLoaded( true );

				list.addElement( object );
				retval = true;
			}
		}
		catch( SQLException ex )
		{
			_logger.log(Level.SEVERE, "loadVPermUsersByVersionId", ex);
			throw ex;
		}
		catch( RuntimeException ex )
		{
			_logger.log(Level.SEVERE, "loadVPermUsersByVersionId", ex);
			throw ex;
		}
		finally
		{
			try
			{
				if( null != rs )
					rs.close();

				if( null != s )
					s.close();
			}
			catch( SQLException e )
			{}
		}
	    return retval;
	}
	
	/**
	 * Return only the versionIDs which are used in any Project
	 * @param ctx
	 * @param docVersionIDs ids to check
	 * @return list of used versionIDs
	 * @throws SQLException
	 */
	public List<String> checkIfDocVersionUsed(AppContext ctx, List<String> docVersionIDs) throws SQLException{
		// Returns the distinct version ids among the given ones that appear on a non-deleted
		// Project_Docs row, so the result can be shorter than the input and holds each id at most
		// once. The formatter is set up before the try, and the statement and result set are
		// closed by try-with-resources.
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setDistinct(true);
		formatter.setView( TABLENAME );
		formatter.addResultField( Columns.VERSION_ID );
		formatter.addBooleanWhereField( false, "Deleted" );
		formatter.addStringSetWhereField(docVersionIDs, Columns.VERSION_ID);
		
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery( formatter.getStatement() )){
			List<String> versionIDList = new ArrayList<>();;
			while( rs.next()){
				String versionID = JdbcUtility.getID(rs, Columns.VERSION_ID);
				versionIDList.add(versionID);
			}
			return versionIDList;
		} catch (SQLException e) {
			_logger.log(Level.SEVERE, "ProjectDocDB::checkIfDocVersionUsed", e);
			throw e;
		}
		
	}
}
