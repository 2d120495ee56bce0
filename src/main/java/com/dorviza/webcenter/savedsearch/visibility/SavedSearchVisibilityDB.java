package com.dorviza.webcenter.savedsearch.visibility;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides the database functions pointing to the Saved_Search_Visibility DB table.
 */
public class SavedSearchVisibilityDB extends BaseObjectDB<BaseObject> implements IDestroy {
	/**
	 * Data access for visibility rows. Inserts check for duplicates and revive soft-deleted rows
	 * instead of adding new ones.
	 */
	private static final Logger log = LogMgr.getLogger(SavedSearchVisibilityDB.class);


	/**
	 * Column names of the 'Saved_Search_Visibility' table.
	 */
	public static class Columns {
		public static final String SAVED_SEARCH_ID = "Saved_Search_ID";
		public static final String GROUP_ID = "Group_ID";
		public static final String COMPANY_ID = "Company_ID";
		public static final String LOCATION_ID = "Location_ID";
	}


	/**
	 * Names of the 'Saved_Search_Visibility' table and its view.
	 */
	public static final String TABLENAME = "Saved_Search_Visibility";
	public static final String VIEWNAME = "Saved_Search_VisibilityQ";


	public static class ViewColumns {
		public static final String SAVED_SEARCH_VISIBILITY_ID = "SSV_ID";
		public static final String SAVED_SEARCH_ID = "SS_Id";
		public static final String SAVED_SEARCH_NAME = "SS_Name";
		public static final String GROUP_ID = "G_Id";
		public static final String GROUP_NAME = "G_GroupName";
		public static final String COMPANY_ID = "C_Id";
		public static final String COMPANY_NAME = "C_CompanyName";
		public static final String LOCATION_ID = "L_Id";
		public static final String LOCATION_NAME = "L_LocationName";
	}


	/**
	 * Loads result set object's values to the provided BaseObject object parameter
	 */
	@Override
	protected boolean loadData(ResultSet rs, BaseObject obj) throws SQLException {
		boolean retval = false;
		retval = super.loadData(rs, obj);
		
		// Fields are read only when the base columns loaded successfully. Otherwise false is
		// passed through.
		if (retval) {
			try {
				SavedSearchVisibility savedSearchVisibilityRecord = (SavedSearchVisibility)obj;
				savedSearchVisibilityRecord.setSavedSearchID(JdbcUtility.getID(rs, Columns.SAVED_SEARCH_ID));
				savedSearchVisibilityRecord.setGroupID(JdbcUtility.getID(rs, Columns.GROUP_ID, true));
				savedSearchVisibilityRecord.setCompanyID(JdbcUtility.getID(rs, Columns.COMPANY_ID, true));
				// The setters turn empty IDs into null, so unused references end up null.
				savedSearchVisibilityRecord.setLocationID(JdbcUtility.getID(rs, Columns.LOCATION_ID, true));
				retval = true;
			}
			catch (SQLException ex) {
				log.logp(Level.SEVERE, "SavedSearchVisibilityDB", "loadData", ex.getMessage());
				throw ex;
			}
			catch (Exception ex) {
				log.logp(Level.SEVERE, "SavedSearchVisibilityDB", "loadData", ex.getMessage());
				throw ex;
			}
		}
		return retval;
	}

	
	protected boolean loadDataFromView(ResultSet rs, SavedSearchVisibilityView viewObj) throws SQLException {
		boolean retval = false;
		try {
			//1. Setup SavedSearchVisibility object first
			SavedSearchVisibility ssVisObj = new SavedSearchVisibility();
			
			// The visibility object is attached before its fields are filled. If loading fails,
			// viewObj is left holding a partial object.
			viewObj.setSavedSearchVisibility(ssVisObj);

			String ssVisID = JdbcUtility.getID(rs, ViewColumns.SAVED_SEARCH_VISIBILITY_ID);
			ssVisObj.setObjectID(ssVisID);
			String savedSearchID = JdbcUtility.getID(rs, ViewColumns.SAVED_SEARCH_ID);
			ssVisObj.setSavedSearchID(savedSearchID);

			//Group - related information:
			String groupID = JdbcUtility.getID(rs, ViewColumns.GROUP_ID);

			// The group branch wins. Company and location columns are not read at all when a group
			// is present.
			if (StringUtils.checkForValue(groupID)) {
				ssVisObj.setGroupID(groupID);
				viewObj.setGroupName(JdbcUtility.getString(rs, ViewColumns.GROUP_NAME));
			}
			else {//Company {Location}
				String companyID = JdbcUtility.getID(rs, ViewColumns.COMPANY_ID);
				// A row with neither a group nor a company cannot be represented. The whole list
				// load is aborted, not just this row skipped.
				if (!StringUtils.checkForValue(companyID)) {
					String errMsg = "Could not load Saved Search Visibility view object (Saved_Search_Visibility.ID =" + ssVisID + ")"
						+ " as it does not correspond to any of the supported combination of Group/Company/Location Visivility restriction types";
					log.log(Level.WARNING,  errMsg);
					throw new SQLException(errMsg);
				}
				ssVisObj.setCompanyID(companyID);
				viewObj.setCompanyName(JdbcUtility.getString(rs, ViewColumns.COMPANY_NAME));

				//Company & Location ID combination:
				String locationID = JdbcUtility.getID(rs, ViewColumns.LOCATION_ID);
				if (StringUtils.checkForValue(locationID)) {
					ssVisObj.setLocationID(locationID);
					viewObj.setLocationName(JdbcUtility.getString(rs, ViewColumns.LOCATION_NAME));
				}
			}//if-else(FK references
		}
		catch (SQLException ex) {
			log.logp(Level.SEVERE, "SavedSearchVisibilityDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}
		catch (RuntimeException ex) {
			log.logp(Level.SEVERE, "SavedSearchVisibilityDB", "loadDataFromView", ex.getMessage());
			throw ex;
		}
		 		
		// Reaching this point always gives true, because every failure ends in a throw.
		retval = true;
		return retval;
	}//loadDataFromView

	
	/**
	 * Loads record from the database table using the provided object ID. Provides wrapper function over the base class's method.
	 *
	 * @param ctx Application context reference
	 * @param Id The Saved Search Visibility ID to be loaded
	 * @param base The Saved Search Visibility object reference
	 * @return TRUE if the record is successfully loaded
	 * @throws SQLException
	 */
	public boolean load(AppContext ctx, String Id, BaseObject base) throws SQLException {
		return super.load(ctx, TABLENAME, Id, base);
	}

	
	@Override
	public void update(AppContext ctx, BaseObject base) throws SQLException, Exception {
		super.update(ctx, TABLENAME, base);
	}

	
	/**
	 * Overriding the parent's insert() method to be able to perform the below validations enforced prior to do SQL insert operation:
	 *		- The mandatory parameters have to have valid values
	 *		- The record should be available for insertion - does not already exist. If it exists as deleted - use the recycled record.
	 */
	@Override
	public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {
		SavedSearchVisibility obj = null;

		// A null or wrong-typed object is rejected before any database access.
		if ((base == null) || (!(base instanceof SavedSearchVisibility))) {
			throw new InvalidParameterException("Inserting new Saved_Search_Visibility record in the DB failed: Invalid SavedSearchVisibility parameter");
		}

		obj = (SavedSearchVisibility)base;

		//Validation:
		String savedSearchID = obj.getSavedSearchID();
		if (!StringUtils.checkForValue(savedSearchID)) {
			throw new InvalidParameterException("Inserting new Saved_Search_Visibility record in the DB failed: Invalid Saved Search ID - required property value.");
		}

		String groupID = obj.getGroupID();
		String companyID = obj.getCompanyID();
		String locationID = obj.getLocationID();
		// These checks repeat the constructor's rules, because objects built through setters skip
		// them.
		if ((!StringUtils.checkForValue(groupID)) && (!StringUtils.checkForValue(companyID))) {
			throw new SavedSearchVisibilityException("Inserting new Saved_Search_Visibility record in the DB failed: Either Group ID or Company ID reference has to be provided.");
		}

		// The message says "or", but the condition refuses a group and a company together.
		if (StringUtils.checkForValue(companyID) && StringUtils.checkForValue(groupID)) {
			throw new SavedSearchVisibilityException("Inserting new Saved_Search_Visibility record in the DB failed: Both Group ID or Company ID references cannot be stored in a single record.");
		}

		if (StringUtils.checkForValue(locationID) && (!StringUtils.checkForValue(companyID))) {
			throw new SavedSearchVisibilityException("Inserting new Saved_Search_Visibility record in the DB failed: Location ID reference has to be accompanied by a valid Company ID reference as well.");
		}

		//Check if record does not already exist:
		SavedSearchVisibility existSSVisObj = existsSavedSearchVisiblityRecord(ctx, obj);
		
		// The lookup does not filter on Deleted, so a soft-deleted duplicate is found and reused.
		if (existSSVisObj != null) {
			if (existSSVisObj.isDeleted()) {
				// Undeletes and then reloads, so the caller's object gets the existing row's ID
				// and stored values. The Id argument is replaced by the reused row's ID.
				unmarkAsDeleted(ctx, existSSVisObj.getObjectID(), TABLENAME);
				Id = existSSVisObj.getObjectID();
				obj.clear();
				load(ctx, Id, obj);
			}
			else {
				// A live duplicate is an error. It is never silently merged.
				throw new SQLException("The Saved Search Visibility object already exists. Please use 'update' operation instead of 'insert'");
			} 
		}
		else {		
			super.insert(ctx, TABLENAME, Id, base);
		}
	}

	
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
		//Not used here
	}

	
	@Override
	protected void setupData(SqlUpdateFormatter formatter, BaseObject object) { 
		// Every reference column is written, including nulls, so an update clears references the
		// object no longer has.
		SavedSearchVisibility ssVis = (SavedSearchVisibility)object;
		
		//Always set all the ID references:
		formatter.addIdField(Columns.SAVED_SEARCH_ID, ssVis.getSavedSearchID());
		
		String groupID = ssVis.getGroupID();
		formatter.addIdField(Columns.GROUP_ID, groupID);
		
		formatter.addIdField(Columns.COMPANY_ID, ssVis.getCompanyID());
		
		//Location ID can be empty/NULL (for the Company-level visibility reference)
		formatter.addIdField(Columns.LOCATION_ID, ssVis.getLocationID());
	}
	

	@Override
	protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception { }
	

	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception, SQLForeignKeyException {
		markAsDeleted(ctx, Id, TABLENAME);
	}

	
	/**
	 * Real deletion (delete SQL command) removes record from the Saved_Search_Visibility table.
	 * SQL errors are logged and not rethrown.
	 */
	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
		// SQL failures are only logged, so callers cannot tell whether the row was removed. Other
		// exceptions still propagate.
		try {
			destroy(ctx, Id, TABLENAME);
		}
		catch (SQLException x) {
			log.logp(Level.SEVERE, "SavedSearchVisbilityDB", "destroy", x.getMessage());
		}
	}

	/**
	 * Internally, this method is used to check whether the database store contains already a record with the passed values.
	 * If at least one record would be found with following conditions, it will be returned. Otherwise, method returns NULL.
	 */
	private SavedSearchVisibility existsSavedSearchVisiblityRecord(AppContext ctx, SavedSearchVisibility sourceObj) throws SQLException, Exception {
		SavedSearchVisibility result = null;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		

		try {
			
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			// Matches on all four columns, including nulls as passed to the formatter, and ignores
			// the Deleted flag. Only the first matching row is returned.
			formatter.addIdWhereField(sourceObj.getSavedSearchID(), Columns.SAVED_SEARCH_ID, (short) 1);
			formatter.addIdWhereField(sourceObj.getGroupID(), Columns.GROUP_ID, (short) 1);
			formatter.addIdWhereField(sourceObj.getCompanyID(), Columns.COMPANY_ID, (short) 1);
			formatter.addIdWhereField(sourceObj.getLocationID(), Columns.LOCATION_ID, (short) 1);
			
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			if (rs.next()) {
				//Return the full Saved Search Visibility record to the caller:
				result = new SavedSearchVisibility();
				loadData(rs, result);
			}
		}
		catch (SQLException ex) {
			log.logp(Level.SEVERE, "SavedSearchVisiblityDB", "existsSavedSearchVisiblityRecord", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "SavedSearchVisiblityDB", "existsSavedSearchVisiblityRecord", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}

		return result;
	}//existsSavedSearchVisiblityRecord()


	
	/**
	 * Queries the database table for any non-deleted visibility records associated with the provided Saved Search ID.
	 * (Resultset loads SavedSearchVisibility objects into the provided list.)
	 * @param ctx
	 * @param savedSearchID
	 * @param list Receives the SavedSearchVisibility records for the provided Saved Search ID.
	 * @return TRUE if at least one record was found.
	 * @throws Exception
	 */
	public boolean loadListBySavedSearchID(AppContext ctx, String savedSearchID, List<SavedSearchVisibility> list) throws SQLException, Exception {
		boolean retval = false;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(savedSearchID, Columns.SAVED_SEARCH_ID, (short) 1);
			
			//Deleted records should not take part in any operations:
			formatter.addBooleanWhereField(false, "Deleted");
			
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			// The list is cleared only after the query succeeds. If the query throws, the caller's
			// old contents stay.
			list.clear();
			SavedSearchVisibility curSSVis = null;
			
			while (rs.next()) {
				curSSVis = new SavedSearchVisibility();
				if (this.loadData(rs, curSSVis)) {
					list.add(curSSVis);
				}
				// Set for every fetched row, even when loadData returns false. True therefore
				// means "rows existed", not "rows were added".
				retval = true;
			}
		}
		catch (SQLException ex) {
			log.logp(Level.SEVERE, "SavedSearchVisiblityDB", "loadListBySavedSearchID", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "SavedSearchVisiblityDB", "loadListBySavedSearchID", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}
		
		return retval;
	}//loadListBySavedSearchID()

	
	public SavedSearchVisibility findByFKReferenceID(AppContext ctx, String savedSearchID, String targetGroupID, String targetCompanyID, String targetLocationID, boolean skipDeleted) throws SQLException, Exception {
		SavedSearchVisibility curSSVis = null;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addIdWhereField(savedSearchID, Columns.SAVED_SEARCH_ID, (short) 1);
			
			// Priority goes group, then company with an optional location. A company filter
			// without a location also matches rows that have a location.
			if (IdGenerator.isIDFormat(targetGroupID)) {
				formatter.addIdWhereField(targetGroupID, Columns.GROUP_ID, (short) 1);
			}
			else {
		        if (IdGenerator.isIDFormat(targetCompanyID)) {
		        	formatter.addIdWhereField(targetCompanyID, Columns.COMPANY_ID, (short) 1);
		        	if (IdGenerator.isIDFormat(targetLocationID)) {
		        		formatter.addIdWhereField(targetLocationID, Columns.LOCATION_ID, (short) 1);
		        	}
		        }//if ()
				else {
					//exit as no valid ID values were provided:
					return null; 
				}
			}//if/else()
			
			if (skipDeleted) {
				formatter.addBooleanWhereField(false, "Deleted");
			}

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			// Only the first row is loaded. When nothing is found the result is null.
			if (rs.next()) {
				curSSVis = new SavedSearchVisibility();
				if (this.loadData(rs, curSSVis)) {
					curSSVis.setLoaded(true);
				}
			}
		}
		catch (SQLException ex) {
			log.logp(Level.SEVERE, "SavedSearchVisiblityDB", "loadByFKReferenceID", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "SavedSearchVisiblityDB", "loadByFKReferenceID", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}

		return curSSVis;
	}//findByFKReferenceID()



	
	/**
	 * Queries the 'Saved_Search_VisibilityQ' view for any visibility records associated with the provided Saved Search ID,
	 * including the associated group/company/location names.
	 * @param ctx
	 * @param savedSearchID
	 * @param list Receives the SavedSearchVisibilityView records for the provided Saved Search ID.
	 * @return TRUE if at least one record was found.
	 * @throws Exception
	 */
	public boolean loadViewListBySavedSearchID(AppContext ctx, String savedSearchID, Vector<SavedSearchVisibilityView> list) throws SQLException, Exception {
		boolean retval = false;
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(VIEWNAME);
			// Unlike the table queries, this view query does not filter on Deleted.
			formatter.addIdWhereField(savedSearchID, ViewColumns.SAVED_SEARCH_ID, (short) 1);

			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			list.clear();
			SavedSearchVisibilityView curSSVisView = null;
			
			while (rs.next()) {
				curSSVisView = new SavedSearchVisibilityView();
				if (this.loadDataFromView(rs, curSSVisView)) {
					list.add(curSSVisView);
				}
				// True whenever a row was fetched. It does not depend on the load result.
				retval = true;
			}//while()
		}
		catch (SQLException ex) {
			log.logp(Level.SEVERE, "SavedSearchVisiblityDB", "findByFKReferenceID", statementString, ex);
			throw ex;
		} catch (Exception ex) {
			log.logp(Level.SEVERE, "SavedSearchVisiblityDB", "findByFKReferenceID", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}
		
		return retval;
	}//loadViewListBySavedSearchID()


	/**
	 * Downloads a complete collection of non-deleted Saved Search Visibility reference records, groups the result collection by the Saved Search ID.
	 * @param ctx
	 * @return HashMap where keys are the Saved Search IDs, values - collections of Saved Search Visibility references belonging to each of the Saved Search ID.
	 * @throws SQLException
	 */
	public HashMap<String, Vector<SavedSearchVisibility>> loadAllVisibilityRecordsGroupedBySavedSearchID(AppContext ctx) throws SQLException {
		Vector<SavedSearchVisibility> completeVisList = new Vector<SavedSearchVisibility>();
		String statementString = "";
		ResultSet rs = null;
		Statement s = null;
		
		try {
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			SavedSearchVisibility curSSVis = null;

			while (rs.next()) {
				curSSVis = new SavedSearchVisibility();
				if (this.loadData(rs, curSSVis)) {
					completeVisList.add(curSSVis);
				}
			}//while()
		}
		catch (SQLException ex) {
			log.logp(Level.SEVERE, "SavedSearchVisiblityDB", "loadAllVisibilityRecordsGroupedBySavedSearchID", statementString, ex);
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (SQLException e) {
			}
		}
		

		// An empty table yields an empty map, not null.
		return SavedSearchVisibility.groupListBySavedSearch(completeVisList);
	}//loadAllVisibilityRecordsGroupedBySavedSearchID()
}
