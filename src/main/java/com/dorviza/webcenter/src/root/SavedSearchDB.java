/*
 * Stores and reads SavedSearch records in the Saved_Searches table. It maps result rows onto
 * SavedSearch objects and writes them with hand-built INSERT and UPDATE statements. Both writes
 * first check that the name is not already taken among the same user's non-deleted rows, and throw
 * NameConflictException if it is. Name lookups by personal, global or any scope all go through
 * executeFindSavedSearchByName, which builds its query with the context's shared
 * SqlSelectFormatter, as the two name checks do. Each of those methods clears the formatter before
 * adding its own view and conditions.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each query method here takes its connection and SQL formatter from the AppContext it is given,
 * rather than holding them in fields.
 */
public class SavedSearchDB extends BaseObjectDB<SavedSearch> implements IDestroy {
	private static final Logger log = LogMgr.getLogger(SavedSearchDB.class);
	
	public static final String TABLENAME = "Saved_Searches";
	
	/**
	 * Column names used to build the SQL and to read result rows. DELETED and LAST_MODIFIED are
	 * written only by update, not by insert.
	 */
	public class Columns {
		public static final String NAME = "Name";
		public static final String TITLE = "Title";
		public static final String TYPE = "Type";
		public static final String USER_ID = "User_Id";
		public static final String XML_CRITERIA = "XMLCriteria";
		public static final String SCOPE_TYPE = "Scope_Type";
		public static final String SMART_NAME_CONTEXT = "Smart_Name_Context";
		public static final String CONDITIONAL_FORMATTING = "Conditional_Formatting";
		public static final String DELETED = "Deleted";
		public static final String LAST_MODIFIED = "Last_Modified";
	}
	
	/** Different kinds of SavedSearch */
	private static final int PersonalSearch = 1; 
	/**
	 * GlobalSearch and GenericSearch only choose which filters executeFindSavedSearchByName adds.
	 * PersonalSearch is also compared with a record's scope type in loadAccessibleSavedSearchById,
	 * where it stands for scope value 1, the same value the personal lookup filters on.
	 */
	private static final int GlobalSearch = 2;
	private static final int GenericSearch = 3;
	
	public SavedSearchDB() {
	}

	@Override
	protected SavedSearch makeItem() {
		return new SavedSearch();
	}
	
	@Override
	protected String tableName() {
		return TABLENAME;
	}
	
	public class ViewColumns {
		public static final String ID = "SS_Id";
		public static final String NAME = "SS_Name";		
	}
	
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
		
	}
	
	@Override
	protected void setupData(SqlUpdateFormatter formatter, SavedSearch object) {
		
	}
	
	/**
	 * Fields are filled only when the base loadData reports that the row was read. When
	 * loadXMLCriteria is false the criteria column is never read and the object keeps its current
	 * criteria. Scope_Type is read as an int and narrowed to short. SQL and runtime errors are
	 * logged by message and rethrown unchanged.
	 */
	protected boolean loadData(ResultSet rs, SavedSearch savedSearch, boolean loadXMLCriteria)
			throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, savedSearch);
		if (retval) {
			try {
				String name = JdbcUtility.getString(rs, Columns.NAME);
				
				savedSearch.setName(name);
				savedSearch.setNameI18nLabel(JdbcUtility.getString(rs, Columns.TITLE));
				savedSearch.setType(JdbcUtility.getString(rs, Columns.TYPE));
				savedSearch.setUserID(JdbcUtility.getString(rs, Columns.USER_ID));
				if (loadXMLCriteria) {
					savedSearch.setXmlCriteria(JdbcUtility.getString(rs,
							Columns.XML_CRITERIA)); 
				}
				savedSearch.setScopeType(((short) JdbcUtility.getInt(rs,
						Columns.SCOPE_TYPE)));
				savedSearch.setIsSmartNameContext(JdbcUtility.getBoolean(rs,
						Columns.SMART_NAME_CONTEXT));
				savedSearch.setHasConditionalFormatting(JdbcUtility.getBoolean(
						rs, Columns.CONDITIONAL_FORMATTING));
				retval = true;
			} catch (SQLException ex) {
				log.logp(Level.SEVERE, "SavedSearchDB", "loadData", ex
						.getMessage());
				throw ex;			
			} catch (RuntimeException ex) {
				log.logp(Level.SEVERE, "SavedSearchDB", "loadData", ex
						.getMessage());
				throw ex;			
			}
		}
		return retval;		
	}

	@Override
	protected boolean loadData(ResultSet rs, SavedSearch savedSearch) throws SQLException {
		// The two-argument form always loads the XML criteria. The name lookups use this form, so
		// their results include the criteria.
		return loadData(rs, savedSearch, true);
	}
	
	@Override
	protected void saveSubitems(AppContext ctx, SavedSearch object) throws SQLException, Exception {
	}	
	
	/**
     * Load an object using unique primary key Id
     *
     * @param ctx
     * @param Id unique object identifier
     * @param base The object that is loaded
     * @return true if object is found
     * @throws java.sql.SQLException
     */
    public boolean load(AppContext ctx, String Id, SavedSearch base) throws SQLException {
   		// Delegates to the base loader, passing this class's table name.
   		return super.load(ctx, TABLENAME, Id, base);
    }
	
	/**
	 * Build <code>UPDATE</code> statement and update record. Do not update subitems. Overwritten by
	 * sub - classes for it's own sub - items.
	 * 
	 * @param ctx
	 * @param savedSearch The item to be updated
	 * @throws java.sql.SQLException
	 * @throws Exception
	 */
	@Override
	public void update(AppContext ctx, SavedSearch savedSearch) throws SQLException, Exception {
		String statementString;
		PreparedStatement pstmt = null;
		// The name check runs before any SQL is prepared, so a conflict throws
		// NameConflictException and nothing is written. The check is limited to the same user's
		// non-deleted rows and is also filtered on this record's ID.
		if (checkNameOnUpdate(ctx, TABLENAME, Columns.NAME, savedSearch
				.getName(), savedSearch.getObjectID(), savedSearch.getUserID()))
			throw new NameConflictException("Name is in use."); // $NON-NLS-1$
		// Ten SET columns followed by the ID condition give eleven placeholders. The
		// setString/setInt calls below must follow exactly this column order, with the object ID
		// last at index 11.
		statementString = String
				.format(
						"UPDATE %s SET %s= ?, %s= ?, %s= ?, %s= ?, %s= ?, %s= ?, %s= ?, %s= ?, %s= ?, %s= ? WHERE ID = ?", TABLENAME, Columns.NAME, Columns.TYPE, Columns.USER_ID, Columns.XML_CRITERIA, Columns.SCOPE_TYPE, Columns.SMART_NAME_CONTEXT, Columns.LAST_MODIFIED, Columns.TITLE, Columns.CONDITIONAL_FORMATTING, Columns.DELETED); //$NON-NLS-1$
		try {
			try (PreparedStatement prepStmt = ctx.getConnection().prepareStatement(statementString)) {
				pstmt = prepStmt;
				pstmt.setString(1, savedSearch.getName());
				pstmt.setString(2, savedSearch.getType());
				pstmt.setString(3, savedSearch.getUserID());
				// The XML criteria is streamed as characters through a StringReader. A null
				// criteria string makes the StringReader constructor throw NullPointerException,
				// which is logged and rethrown like other failures.
				pstmt.setCharacterStream(4, new StringReader(savedSearch.getXmlCriteria()));
				pstmt.setInt(5, savedSearch.getScopeType());
				// The boolean flags are stored as short 1 or 0. The same encoding is used for
				// conditional formatting and deleted.
				pstmt.setShort(6, (short) (savedSearch.isSmartNameContext() ? 1 : 0));
				// Last_Modified is always set to the current time of the application server, not
				// to any value held on the object.
				pstmt.setTimestamp(7, new Timestamp(System
						.currentTimeMillis()));
				pstmt.setString(8, savedSearch.getNameI18nLabel());
				pstmt.setShort(9, (short) (savedSearch.hasConditionalFormatting() ? 1 : 0));
				pstmt.setShort(10, (short) (savedSearch.isDeleted() ? 1 : 0));
				pstmt.setString(11, savedSearch.getObjectID());
				pstmt.executeUpdate();
			}
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "SavedSearchDB", "update", statementString,
					ex);
			throw ex;
		}
	}

   /**
    * Build <code>INSERT</code> statement and insert record. Do not update subitems. Overwritten by
    * sub - classes for it's own sub - items.
    *
    * @param ctx
    * @param id
    * @param savedSearch The item to be inserted
    * @throws java.sql.SQLException
    * @throws Exception
    */
	@Override
	public void insert(AppContext ctx, String id, SavedSearch savedSearch)
			throws SQLException, Exception {
		// Duplicate names are rejected per user: only the same user's rows that are not marked
		// deleted count as a conflict.
		if (existByName(ctx, TABLENAME, Columns.NAME, savedSearch.getName(),
				savedSearch.getUserID()))
			throw new NameConflictException("Name is in use."); //$NON-NLS-1$

		String statementString;
		PreparedStatement pstmt = null;

		// Nine placeholders: the given id followed by eight columns. The parameter indexes below
		// must match this order.
		statementString = "INSERT INTO "
				+ TABLENAME
				+ "(id, "
				+ Columns.NAME
				+ ", "
				+ Columns.TYPE
				+ ", "
				+ Columns.USER_ID
				+ ", "
				+ Columns.XML_CRITERIA
				+ ", "
				+ Columns.SCOPE_TYPE
				+ ", "
				+ Columns.SMART_NAME_CONTEXT
				+ ", "
				+ Columns.TITLE
				+ ", "
				+ Columns.CONDITIONAL_FORMATTING
				+ ") "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

		try {
			pstmt = ctx.getConnection().prepareStatement(statementString);
			pstmt.setString(1, id);
			pstmt.setString(2, savedSearch.getName());
			pstmt.setString(3, savedSearch.getType());
			pstmt.setString(4, savedSearch.getUserID());
			pstmt.setCharacterStream(5, new StringReader(savedSearch.getXmlCriteria()));
			pstmt.setInt(6, savedSearch.getScopeType());
			pstmt.setShort(7, (short) (savedSearch.isSmartNameContext() ? 1 : 0));
			pstmt.setString(8, savedSearch.getNameI18nLabel());
			pstmt
					.setShort(9, (short) (savedSearch.hasConditionalFormatting() ? 1 : 0));

			pstmt.executeUpdate();
			// The object receives its ID only after executeUpdate returns. A failed insert leaves
			// the object's previous ID in place.
			savedSearch.setObjectID(id);
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "SavedSearchDB", "insert", statementString,
					ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "SavedSearchDB", "insert", statementString,
					ex);
			throw ex;
		} finally {

			// Closing the statement is attempted whether or not the insert succeeded. A failure
			// while closing is ignored so that it cannot hide the original exception.
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException unused) {
			}

		}
	}

	/**
	 * Soft-deletes in three steps: rows in Saved_Search_Visibility that point to this id through
	 * Saved_Search_ID, then rows in Dashboard_User_Settings, and finally the Saved_Searches record
	 * itself. If an earlier step throws, the later steps do not run.
	 */
	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception, SQLForeignKeyException {
		Hashtable<String, String> foreignKeyTable = new Hashtable<String, String>();
		foreignKeyTable.put("Saved_Search_ID", Id);
		super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "Saved_Search_Visibility", null, false);
		// The map is cleared and refilled, so the second call receives only the Saved_Search_ID
		// entry.
		foreignKeyTable.clear();
		foreignKeyTable.put("Saved_Search_ID", Id);
		super.markAsDeletedByForeignKey(ctx, foreignKeyTable, "Dashboard_User_Settings", null, false);
		markAsDeleted(ctx, Id, TABLENAME, Columns.NAME, false);
	}
  
    /**
     * Builds and executes a <code>DELETE</code> statement and delete record. Do not delete subitems. 
     * Overwritten by sub-classes for it's own sub-items.
     * 
     * @param ctx
     * @param Id unique object identifier
     * @throws java.sql.SQLException
     */
    @Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
    	// An SQLException from the base destroy is logged and not rethrown, so the caller sees a
    	// normal return. Any other exception propagates.
    	try {
    		super.destroy(ctx, Id, TABLENAME);
    	} catch (SQLException x) {
			log.logp(Level.SEVERE, "SavedSearchDB", "destroy", x.getMessage());
    	}
    }
    
    /**
     * Check for name existence in another record. Return true if found. Otherwise return false.
     * 
     * @param ctx
     * @param tableName
     * @param columnName
     * @param name
     * @param ID
     * @param userID
     * @return indicated if name is in other record
     * @throws java.sql.SQLException
     * @throws Exception
     */
    protected boolean checkNameOnUpdate(AppContext ctx, String tableName, String columnName, String name, String ID, String userID) throws SQLException, Exception {
    	// Unlike existByName, this also filters on the record's own ID. Otherwise it uses the same
    	// name, not-deleted and user filters and reads the result the same way.
    	boolean retval = false;
        String statementString = "";
        Statement s = null;
   	    ResultSet rs = null;
		
		try   {
		    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		    formatter.clear();
		    formatter.setView(tableName);
		    formatter.addResultField("ID", (short) 9); //$NON-NLS-1$
		    formatter.addStringWhereField(name, columnName, (short) 1, (short) 4);
		    formatter.addIdWhereField(ID, "ID", (short) 11);
		    formatter.addBooleanWhereField(false, Columns.DELETED);
		    formatter.addIdWhereField(userID, Columns.USER_ID, (short) 1);
		    
            statementString = formatter.getStatement(); 
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// Only the first row is read. Its first column is read as an int, and the method
			// returns true when that value is positive. An empty result leaves the answer false.
			if (rs.next()) {
				int count = JdbcUtility.getInt(rs, 1);
                retval = count > 0;				
			}
		}
		catch(SQLException ex)  {
			log.logp(Level.SEVERE, "SavedSearchDB", "checkNameOnUpdate", statementString, ex);
			throw ex;
		}
		catch(Exception ex)  {
			log.logp(Level.SEVERE, "SavedSearchDB", "checkNameOnUpdate", statementString, ex);
			throw ex;
		}
		finally {
        	// The result set is closed before the statement that produced it. Close failures are
        	// ignored, so a logged query error is not replaced by a close error.
        	try {
        		if (rs != null)
        			rs.close();
	        	if (s != null)
		        	s.close();
        	}
        	catch (SQLException unused) {
        	}
        }
    	return retval;
    }

	/**
	 * Check for name existence in another record. Return true if found.
	 * Otherwise return false.
	 * 
	 * @param ctx
	 * @param tableName
	 * @param columnName
	 * @param value
	 * @param userID
	 * @return indicated if name is in other record
	 * @throws java.sql.SQLException
	 * @throws Exception
	 */
	protected boolean existByName(AppContext ctx, String tableName,
			String columnName, String value, String userID) throws SQLException, Exception {
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(tableName);
			formatter.addResultField("ID", (short) 9); //$NON-NLS-1$
			// The name condition is on the caller-supplied column, while the Deleted and User_Id
			// conditions always use this table's own column names.
			formatter.addStringWhereField(value, columnName, (short) 1, (short) 4);
			formatter.addBooleanWhereField(false, Columns.DELETED);
			formatter.addIdWhereField(userID, Columns.USER_ID, (short) 1);
			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			if (rs.next()) {
				int count = JdbcUtility.getInt(rs, 1);
				retval = (count > 0);
			}
		} catch (SQLException ex) {
			log.logp(Level.SEVERE, "SavedSearchDB", "existByName",
					statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "SavedSearchDB", "existByName",
					statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException unused) {
			}
		}
		return retval;
	}
	
	/**
	 * The generic lookup adds neither a user nor a scope filter. The userID argument is accepted
	 * but not used in the query, so any non-deleted record with the name can match.
	 */
	public boolean findSavedSearchByName(AppContext ctx, String savedSearchName, String userID, SavedSearch base)
		 throws SQLException {
		return executeFindSavedSearchByName(ctx, savedSearchName, userID, base, GenericSearch);		
	}
	
	public boolean findPersonalSavedSearchByName(AppContext ctx, String savedSearchName, String userID, SavedSearch base)
		 throws SQLException {
		return executeFindSavedSearchByName(ctx, savedSearchName, userID, base, PersonalSearch);		
	}
	
	/**
	 * A null user ID is passed, but the global branch of executeFindSavedSearchByName never reads
	 * it. Only Scope_Type 0 and the name restrict the match.
	 */
	public boolean findGlobalSavedSearchByName(AppContext ctx, String savedSearchName, SavedSearch base)
		 throws SQLException {
		return executeFindSavedSearchByName(ctx, savedSearchName, null, base, GlobalSearch);		
	}
	
	public boolean loadAccessibleSavedSearchByName(AppContext ctx, String savedSearchName, String userId, SavedSearch base)
		 throws SQLException {
		// Global records are tried first, so a global search with the same name wins over the
		// user's personal one. A failed global lookup has already cleared base before the personal
		// lookup runs.
		boolean found = findGlobalSavedSearchByName(ctx, savedSearchName, base);
		if (!found)
			return findPersonalSavedSearchByName(ctx, savedSearchName, userId, base);
		else
			return found;
	}
	
	public boolean loadAccessibleSavedSearchById(AppContext ctx, String savedSearchId, String userId, SavedSearch base)
	 throws SQLException {
		boolean found = super.load(ctx, TABLENAME, savedSearchId, base);
		if (!found)
			return false;
		else {
			// A personal record (scope type 1) owned by another user is treated as not found, and
			// base is cleared so nothing of that record is returned. userId must be non-null when
			// the record is personal, or equals throws NullPointerException. Records of any other
			// scope are returned to every user.
			if (base.getScopeType() == PersonalSearch && !userId.equals(base.getUserID())) {
				base.clear();
				return false;
			} else {
				return true;
			}
		}
	}
	
	private boolean executeFindSavedSearchByName(AppContext ctx, String savedSearchName, String userID, SavedSearch base, int searchType)
	 throws SQLException {	
		// base is cleared first, so on no match the caller gets an empty object rather than
		// leftover data.
		base.clear();
		boolean retval = false;
		String statementString = "";
		ResultSet rs = null; 
		Statement s = null;
		try {
		    SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		    formatter.clear();
		    formatter.setView(TABLENAME);
		    formatter.addStringWhereField(savedSearchName, Columns.NAME, (short) 1, (short) 4);
		    formatter.addBooleanWhereField(false, Columns.DELETED);
		    // For example, a personal search for name N and user U adds the conditions User_Id = U
		    // and Scope_Type = 1 to the name and not-deleted filters. The global search adds
		    // Scope_Type = 0 instead, and the generic search adds neither.
		    if (searchType == GlobalSearch)		    	
		    	formatter.addShortWhereField((short) 0, Columns.SCOPE_TYPE, (short) 1, (short) -1);
		    else if (searchType == PersonalSearch) {
			    formatter.addIdWhereField(userID, Columns.USER_ID, (short) 1);
			    formatter.addShortWhereField((short) 1, Columns.SCOPE_TYPE, (short) 1, (short) -1);
		    }
            statementString = formatter.getStatement();    		    
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			SavedSearchDB savedSearchDB = new SavedSearchDB();
			// Only the first matching row is used; any further rows are ignored. After a
			// successful load, base.successfulUpdate() is called before reporting true.
			if (rs.next())			
				if (savedSearchDB.loadData(rs, base)) {
				    base.successfulUpdate();
					retval = true;	
			  }																			 	
		}
		catch(SQLException ex)  {
			// Errors are logged under the public method name findSavedSearchByName, whichever
			// lookup kind was running.
			log.logp(Level.SEVERE, "SavedSearchDB", "findSavedSearchByName", statementString, ex);
			throw ex;
		}
		catch(Exception ex)  {
			log.logp(Level.SEVERE, "SavedSearchDB", "findSavedSearchByName", statementString, ex);
			throw ex;
		}
		finally {
		    	try {
		      if (rs != null)
		      	rs.close();		    
		      if (s != null)
		        s.close();
		    	}
		    	catch (SQLException unused) {
		    	}
		}
		return retval;
	}	
	
	protected void updateRecordTimestamp(AppContext ctx, String Id, Timestamp ts) throws SQLException, Exception {
        // Delegates to the base timestamp update, passing this class's table name.
        updateRecordTimestamp(ctx, TABLENAME, Id, ts);
    }

}
