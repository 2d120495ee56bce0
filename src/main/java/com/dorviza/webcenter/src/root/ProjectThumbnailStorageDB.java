package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * Stores project thumbnail records in proj_folder_thumbnail_storage; the image itself sits in the
 * File_Blob column.
 */
public class ProjectThumbnailStorageDB extends BaseObjectDB<BaseObject> implements IDestroy
{

	/**
	 * Name of the table used to store ProjectThumbnailStorage objects
	 */
	public static final String TABLENAME = "proj_folder_thumbnail_storage";

	/**
	 * Column names of the ProjectThumbnailStorage table
	 */
	public class Columns
	{
		public static final String PROJECT_ID = "Project_ID"; // ID of the associated Project or Folder
		/**
		 * FOLDER_ID is declared but never read or written by this class.
		 */
		public static final String FOLDER_ID = "Folder_ID";
		public static final String ISPROJECT = "isProject";
		public static final String URL = "Thumbnail_Url";
		public static final String FILE_BLOB = "File_Blob";
	};

	/**
	 * @param rs The result set returned from query
	 * @param doc The ProjectThumbnailStorage object to load data into
	 * @param loadBlob Set to true when the object blob data should be loaded, otherwise false
	 * @return Returns val of the success/fail of the load/update
	 * @see BaseObjectDB#load(AppContext, String, BaseObject)
	 * @see ProjectThumbnailStorageDB#setupResultFields(SqlSelectFormatter)
	 */
	protected boolean loadData( final ResultSet rs, final ProjectThumbnailStorage doc, final boolean loadBlob ) throws Exception
	{
		boolean retval = false;

		// Base data loads first; if it fails, the method returns false without touching the
		// thumbnail fields.
		retval = super.loadData( rs, doc );

		if( retval )
		{
			try
			{
				doc.setProjectID( JdbcUtility.getID( rs, Columns.PROJECT_ID ));
				doc.setIsProject( JdbcUtility.getBoolean( rs, Columns.ISPROJECT ));
				doc.setThumbnailUrl(JdbcUtility.getString( rs, Columns.URL ));
				
				if( loadBlob )
				{
					// The blob is read only when asked for; the select from setupResultFields has
					// no blob column, so loadBlob=true would fail there.
					doc.setBlobData( JdbcUtility.getBlobByteArray( rs, Columns.FILE_BLOB ));
				}
				// The object is marked as loaded only after every field, including the optional
				// blob, has been read.
				doc.successfulUpdate();
				retval = true;

			}
			catch( Exception ex )
			{
				LogMgr.getLogger().logp( Level.SEVERE, "ProjectThumbnailStorage", "loadData", ex.getMessage() );
				throw( ex );
			}
		}

		return( retval );
	}

	/***************************************************************
	 * Extracts the data from the ResultSet parameter and stores the data in the
	 * ProjectThumbnailStorage provided, without the blob data.
	 * 
	 * @param rs The result set returned from query
	 * @param doc The ProjectThumbnailStorage object to load data into
	 * @return Returns true in case of success or false if the call failed
	 *         trying to apply the data into the object
	 * @throws Exception
	 * @see ProjectThumbnailStorageDB#loadData(ResultSet, ProjectThumbnailStorage, boolean)
	 */
	public boolean loadData( final ResultSet rs, final ProjectThumbnailStorage doc ) throws Exception
	{
		boolean loadBlob = false;

		return( loadData( rs, doc, loadBlob ));
	}

	/**
	 * This method loads a row from the TABLENAME and stores all to the object specified.
	 * AppContext#getSqlSelectFormatter() will be used to build the statement.
	 * 
	 * @see ProjectThumbnailStorageDB#loadData(ResultSet, ProjectThumbnailStorage)
	 */
	public boolean load( AppContext ctx, String Id, BaseObject base ) throws SQLException, Exception
	{
		return( super.load( ctx, TABLENAME, Id, base ));
	}

	/**
	 * Checks whether a project thumbnail exists for the given project.
	 * 
	 * @param ctx AppContext
	 * @param projectID The project ID for which the Thumbnail is looked up
	 * @param applyDeletedFlag Set to true or false depending upon if the Deleted flag should be applied or not
	 * @return true if at least one project thumbnail was found
	 * @see AppContext#getConnection()
	 * @see JdbcUtility#getInt(ResultSet, int)
	 * @see LogMgr#getLogger()
	 * @see SqlSelectFormatter#addIdWhereField(String, String, short)
	 */
	public boolean isProjectThumbnailExist(AppContext ctx, String projectID, boolean applyDeletedFlag ) throws SQLException, Exception
	{
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		boolean res = false;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView( TABLENAME );
			// Field type 9 makes the formatter select a count, per the inline note, so exactly one
			// row with the number of matches comes back.
			formatter.addResultField( "ID", (short) 9 ); //Count(ID)
			formatter.addIdWhereField( projectID, Columns.PROJECT_ID, (short) 1 );
			// Only rows flagged as projects count; folder thumbnails with the same ID are
			// excluded.
			formatter.addBooleanWhereField( true, Columns.ISPROJECT );
			
			// With false, soft-deleted thumbnails also count, so the method can report true for a
			// thumbnail no longer shown.
			if( applyDeletedFlag )
			{
				formatter.addBooleanWhereField( false, "Deleted" );
			}

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery( statementString );

			if( rs.next() )
			{
				// Reads the count by column position because the counted column has no stable
				// name.
				if( JdbcUtility.getInt( rs, 1 ) > 0 )
				{
					res = true;
				}
			}
		}
		catch( SQLException ex )
		{
			LogMgr.getLogger().logp( Level.SEVERE, "ProjectThumbnailStorageDB", "isProjectThumbnailExist", statementString, ex );
			throw( ex );
		}
		catch( Exception ex )
		{
			LogMgr.getLogger().logp( Level.SEVERE, "ProjectThumbnailStorageDB", "isProjectThumbnailExist", statementString, ex );
			throw( ex );
		}
		finally
		{
			try
			{
				if( rs != null ) rs.close();
				if( s != null ) s.close();
			}
			catch( SQLException ex2 )
			{
			}
		}

		return res;
	}
	
	/**
	 * Loads the project thumbnail of the given project.
	 * This method loads only the object data and does not load the actual binary image data.
	 * 
	 * @param ctx AppContext
	 * @param projectID The project ID for which the Thumbnail has to be loaded
	 * @param applyDeletedFlag Set to true or false depending upon if the Deleted flag should be applied or not
	 * @return returnObj Returns the loaded ProjectThumbnailStorage object, or null if none was found
	 * @see ProjectThumbnailStorageDB#loadData(ResultSet, ProjectThumbnailStorage, boolean)
	 * @see ProjectThumbnailStorageDB#setupResultFields(SqlSelectFormatter)
	 * @see AppContext#getConnection()
	 * @see LogMgr#getLogger()
	 * @see SqlSelectFormatter#addIdWhereField(String, String, short)
	 */
	public ProjectThumbnailStorage loadProjectThumbnail(AppContext ctx, String projectID, boolean applyDeletedFlag) throws SQLException, Exception
	{
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		ProjectThumbnailStorage returnObj = null;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView( TABLENAME );
			// The select lists explicit columns without the blob, so loading stays cheap and blob
			// data cannot be requested here.
			setupResultFields( formatter );
			formatter.addIdWhereField( projectID, Columns.PROJECT_ID, (short) 1 );
			formatter.addBooleanWhereField( true, Columns.ISPROJECT );
			
			if( applyDeletedFlag )
			{
				formatter.addBooleanWhereField( false, "Deleted" );
			}

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery( statementString );
			boolean loadBlob = false;
			
			// Only the first match is used; if there are several rows, which one comes first is
			// not fixed, as no ORDER BY is given.
			if( rs.next() )
			{
				returnObj = new ProjectThumbnailStorage();
				// The success flag is ignored, so a non-null object may be returned whose base
				// data did not load.
				loadData( rs, returnObj, loadBlob );
			}
		}
		catch( SQLException ex )
		{
			LogMgr.getLogger().logp( Level.SEVERE, "ProjectThumbnailStorageDB", "loadProjectThumbnail", statementString, ex );
			throw( ex );
		}
		catch( Exception ex )
		{
			LogMgr.getLogger().logp( Level.SEVERE, "ProjectThumbnailStorageDB", "loadProjectThumbnail", statementString, ex );
			throw( ex );
		}
		finally
		{
			try
			{
				if( rs != null ) rs.close();
				if( s != null ) s.close();
			}
			catch( SQLException ex2 )
			{
			}
		}

		return returnObj;
	}

	/**
	 * Inserts the object with the given ID into TABLENAME
	 * 
	 * @see BaseObjectDB#insert(AppContext, String, BaseObject)
	 */
	public void insert( AppContext ctx, String Id, BaseObject base ) throws SQLException, Exception
	{
		super.insert( ctx, TABLENAME, Id, base );
	}

	/**
	 * Inserts the object with the given ID into TABLENAME and stores the image file into its blob column
	 * 
	 * @see BaseObjectDB#insert(AppContext, String, BaseObject)
	 * @see BaseObjectDB#updateImage(AppContext, String, String,
	 *      String, File)
	 */
	public void insertImage( AppContext ctx, String Id, ProjectThumbnailStorage base, File imageFile ) throws SQLException, Exception
	{
		// The row must exist before the blob can be written into it; if the image write fails, the
		// inserted row stays without an image.
		super.insert( ctx, TABLENAME, Id, base );
		updateImage( ctx, TABLENAME, Columns.FILE_BLOB, Id, imageFile );
	}

	/**
	 * @see BaseObjectDB#update(AppContext, String, BaseObject)
	 */
	public void update( AppContext ctx, BaseObject base ) throws SQLException, Exception
	{
		super.update( ctx, TABLENAME, base );
	}

	/**
	 * This method sets all result fields that should be loaded from the database via
	 * the formatter: the base columns followed by the remaining columns of the table,
	 * without the blob column.
	 * 
	 * @param formatter Sets up a columns formatter for SELECT SQL statements
	 * @see BaseObjectDB#setupResultFields(SqlSelectFormatter)
	 * @see SqlSelectFormatter#addResultField(String)
	 */
	protected void setupResultFields( final SqlSelectFormatter formatter )
	{
		// Base columns
		formatter.addResultField( "ID" );
		// The base columns must be selected, because super.loadData reads them before the fields
		// specific to this table.
		formatter.addResultField( "Deleted" );
		formatter.addResultField( "last_modified" );

		// The remaining columns from the Table
		formatter.addResultField( ProjectThumbnailStorageDB.Columns.PROJECT_ID );
		formatter.addResultField( ProjectThumbnailStorageDB.Columns.ISPROJECT );
		formatter.addResultField( ProjectThumbnailStorageDB.Columns.URL );

		return;
	}

	/**
	 * This method sets the data that will be saved in the database on update or insert.
	 * 
	 * @see BaseObjectDB#setupData(SqlUpdateFormatter, BaseObject)
	 * @see SqlUpdateFormatter#addIdField(String, String)
	 * @see SqlUpdateFormatter#addBooleanField(String, boolean)
	 * @see SqlUpdateFormatter#addStringField(String, String, boolean)
	 */
	protected void setupData( final SqlUpdateFormatter formatter, final BaseObject object )
	{
		try
		{
			// The cast assumes every object saved through here is a ProjectThumbnailStorage; any
			// other object causes a ClassCastException, which the catch below only logs.
			formatter.addIdField( ProjectThumbnailStorageDB.Columns.PROJECT_ID, ((ProjectThumbnailStorage) object).getProjectID() );
			// Every row is written as a project, whatever isProject the object holds.
			formatter.addBooleanField( ProjectThumbnailStorageDB.Columns.ISPROJECT, true );
			// The URL is passed with true, while the thread messages pass false for their strings.
			formatter.addStringField( ProjectThumbnailStorageDB.Columns.URL, ((ProjectThumbnailStorage) object).getThumbnailUrl(), true );
			formatter.addBooleanField( "Deleted", object.isDeleted() );
		}
		catch( Exception ex )
		{
			LogMgr.getLogger().logp( Level.SEVERE, "ProjectThumbnailStorageDB", "setupData", ex.getMessage() );
		}
	}

	/**
	 * This class has no sub items to save
	 * 
	 * @param ctx AppContext
	 * @param object BaseObject
	 * @throws SQLException
	 * @throws Exception
	 */
	protected void saveSubitems( final AppContext ctx, final BaseObject object ) throws SQLException, Exception
	{
		/*
		 * Do nothing
		 */
	}

	/**
	 * Removes the specified object from the database; SQL errors are logged
	 * 
	 * @see BaseObjectDB#destroy(AppContext, String, String)
	 */
	public void destroy( AppContext ctx, String Id ) throws SQLException, Exception
	{
		try
		{
			try
			{
				// SQL errors are only logged, so the caller cannot tell whether the row was
				// removed.
				destroy( ctx, Id, TABLENAME );
			}
			catch( SQLException x )
			{
				LogMgr.getLogger().logp( Level.SEVERE, "ProjectThumbnailStorageDB", "destroy", x.getMessage() );
			}
		}
		finally
		{
		}
	}
}
