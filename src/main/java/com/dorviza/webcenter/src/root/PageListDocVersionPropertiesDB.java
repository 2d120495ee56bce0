/*
 * Maps rows of the PageList_DocVersion_Properties table to PageListDocVersionProperties objects
 * and back. Generic load, insert and update pass this class's table name to BaseObjectDB, which
 * calls back into loadData to read a row and into setupData to write one. The two query methods
 * build their SQL through the formatter held by the AppContext, which they clear first, and both
 * skip rows flagged Deleted. loadByDocVersionID returns one object or null, while loadList refills
 * a caller's vector with the rows it reads.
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

public class PageListDocVersionPropertiesDB extends BaseObjectDB<PageListDocVersionProperties> {
	private static final Logger logger = LogMgr.getLogger(PageListDocVersionPropertiesDB.class);
	
	/**
	 * Set as the view for both selects and passed to every BaseObjectDB delegate, so reads and
	 * writes always target the same table.
	 */
	public static final String TABLENAME = "PageList_DocVersion_Properties";	
	/**
	 * These names are used both when reading in loadData and when writing in setupData, so a
	 * renamed column must be changed here only once.
	 */
	public class Columns{
		public static final String DOCVERSIONID = "DocVersion_Id";
		public static final String INDEXINPAGELIST = "IndexInPageList";
		public static final String VERSIONNRPAGES = "VersionNrPages";

	}

    /**
     * loads the object with the given document version ID
     * @param ctx the requester context
     * @param docVersionID  the objectID of the document version
     * @return the loaded DocVersion object or null if nothing was found or loading failed
     */
    public PageListDocVersionProperties loadByDocVersionID(AppContext ctx, String docVersionID) {
    	boolean retval = false;
    	String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		
		PageListDocVersionProperties pageListDocVersionProperties = null;

		try{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(PageListDocVersionPropertiesDB.TABLENAME);
			// Filters on the DocVersion_Id column rather than on the row's own object id.
			formatter.addIdWhereField(docVersionID, PageListDocVersionPropertiesDB.Columns.DOCVERSIONID, (short) 1);
			// Rows whose Deleted column is true are left out, which matches the Deleted value
			// written by setupData.
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
	    	s = ctx.getConnection().createStatement();
	    	rs = s.executeQuery(statementString);
	    	// Only the first matching row is read; any further matches are ignored.
	    	if (rs.next()){	    		
				pageListDocVersionProperties = new PageListDocVersionProperties();    
	    		loadData(rs, pageListDocVersionProperties);  // do this first
	    		// The setters used by loadData set _Modified whenever a column differs from the
	    		// constructor defaults, for example any non-empty DocVersion_Id, so the modified
	    		// state has to be reset after loading.
	    		pageListDocVersionProperties.successfulUpdate();						// and after that remove the modified check
	    	}
	    	else
	    		retval = false;
			} catch(SQLException ex){
				// Errors are logged and swallowed, so the caller gets null both when no row
				// matches and when the query fails.
				logger.logp(Level.SEVERE, "FolderDB", "existByName", statementString, ex);
			} catch( Exception ex ){
				logger.logp(Level.SEVERE, "FolderDB", "existByName", statementString, ex);			
			}
			finally{
				// Errors while closing are ignored so that they cannot replace the result or an
				// earlier exception.
				try {
					if (rs != null) rs.close();
					if (s != null) s.close();
				} catch (SQLException ignore) {
				}
			}
        return pageListDocVersionProperties;
    }

/* (non-Javadoc)
 * @see com.dorviza.webcenter.src.root.BaseObjectDB#loadData(java.sql.ResultSet, java.lang.Object)
 */
    @Override
    protected boolean loadData(ResultSet rs, PageListDocVersionProperties  object) throws SQLException {
        boolean retval = false;
        
        // Base fields are read first; if that returns false, the three columns are not read and
        // false is returned.
        retval = super.loadData(rs, object);
        if( retval ){
	        try{
	        	// setDocVersionID ignores null and compares without regard to case, so a null
	        	// column keeps the current value and a value differing only in case is not stored.
	        	object.setDocVersionID(	JdbcUtility.getString (rs, Columns.DOCVERSIONID));
		        object.setIndex(JdbcUtility.getInt (rs, Columns.INDEXINPAGELIST));
		        object.setVersionNrPages(JdbcUtility.getInt (rs, Columns.VERSIONNRPAGES));
	            object.setLoaded(true);
		        retval = true;
	        } catch(SQLException ex){  // catch any SQL exception
	        	logger.logp(Level.SEVERE, "PageListDocVersionPropertiesDB", "loadData", ex.getMessage());
	        	throw ex;
	        } catch(RuntimeException ex){
	        	logger.logp(Level.SEVERE, "PageListDocVersionPropertiesDB", "loadData", ex.getMessage());
	        	throw ex;
	        }
        }
        return retval;
	}

	public boolean load(AppContext ctx, String Id, PageListDocVersionProperties base) throws SQLException, Exception {
		return super.load(ctx, TABLENAME, Id, base);
	}

	/**
	 * Loads the objects from the database into the pageList list
	 * 
	 * @param ctx
	 * @param pageListDocVersionPropertiesList
	 * @return true when the list was loaded
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean loadList(
			AppContext ctx, 
			Vector <PageListDocVersionProperties> pageListDocVersionPropertiesList )
			throws SQLException, Exception {
		
    	boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		try{
			
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(PageListDocVersionPropertiesDB.TABLENAME);
			// A separate instance supplies the result fields and reads each row; its
			// setupResultFields adds nothing.
			PageListDocVersionPropertiesDB pageListDocVersionPropertiesDB = new PageListDocVersionPropertiesDB();
			pageListDocVersionPropertiesDB.setupResultFields(formatter);
			formatter.addBooleanWhereField(false, "Deleted");			
			statementString = formatter.getStatement();
	    	s = ctx.getConnection().createStatement();
	    	rs = s.executeQuery(statementString);
	    	PageListDocVersionProperties pageListDocVersionProperties = null;
	    	// The list is emptied only after the query has run, so a failure in building or
	    	// running the statement leaves the previous contents in place.
	    	pageListDocVersionPropertiesList.removeAllElements();
	    	// put every 'normal' object in the list
	    	while(rs.next()){
	    		pageListDocVersionProperties = new PageListDocVersionProperties();
	    		// Rows for which loadData returns false are skipped rather than added.
	    		if(true == pageListDocVersionPropertiesDB.loadData(rs, pageListDocVersionProperties)){
	    			pageListDocVersionPropertiesList.addElement(pageListDocVersionProperties);
	    		}
	    	}
	    	// Failures are rethrown after logging, so the method returns true or throws, never
	    	// false.
	    	retval = true;
		} catch(SQLException ex){
			logger.logp(Level.SEVERE, "UserMgrDB", "load", statementString, ex);
			throw ex;
		}
		catch( Exception ex ){
			logger.logp(Level.SEVERE, "UserMgrDB", "load", statementString, ex);
			throw ex;
		}
		finally{
			try {
				if (rs != null) rs.close();
				if (s != null) s.close();
			} catch (SQLException ignore) {
			}
		}
		return retval;
	}

	/* (non-Javadoc)
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#update(com.dorviza.webcenter.src.util.AppContext, java.lang.Object)
	 */
	public void update(AppContext ctx, PageListDocVersionProperties base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);

	}

	/* (non-Javadoc)
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#insert(com.dorviza.webcenter.src.util.AppContext, java.lang.String, java.lang.Object)
	 */
	public void insert(AppContext ctx, String Id, PageListDocVersionProperties base) throws SQLException, Exception,  NameConflictException {

		super.insert(ctx, TABLENAME, Id, base);

	}
	

	/*
	 * (non-Javadoc)
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#setupResultFields(com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter)
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
    }

	/*
	 * (non-Javadoc)
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#setupData(com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter, java.lang.Object)
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, PageListDocVersionProperties object) {
		// The same columns that loadData reads are written here, plus the Deleted flag that both
		// select methods filter on.
		formatter.addStringField(PageListDocVersionPropertiesDB.Columns.DOCVERSIONID, object.getDocVersionID(), false);
		formatter.addIntField(PageListDocVersionPropertiesDB.Columns.INDEXINPAGELIST, object.getIndex());
		formatter.addIntField(PageListDocVersionPropertiesDB.Columns.VERSIONNRPAGES, object.getVersionNrPages());
		formatter.addBooleanField( "Deleted", object.isDeleted() );
	}

	/* (non-Javadoc)
	 * @see com.dorviza.webcenter.src.root.BaseObjectDB#saveSubitems(com.dorviza.webcenter.src.util.AppContext, java.lang.Object)
	 */
	@Override
	protected void saveSubitems(AppContext ctx, PageListDocVersionProperties object) throws SQLException, Exception {
		// there are no subitems

	}

}
