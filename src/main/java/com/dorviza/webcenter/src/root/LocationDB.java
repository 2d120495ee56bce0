package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.filter.Parameters;
import com.dorviza.webcenter.src.root.view.LocationView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Database access for Location objects.
 */
public class LocationDB extends BaseObjectDB <Location> {
	public static final String TABLENAME = "Locations";

	// define table columns
	public class Columns
	{
		public static final String NAME 		= "LocationName";
		public static final String SHORTNAME	= "LocationShortName";
		public static final String COMPANY_ID	= "Company_ID";
		public static final String ADDR1 		= "Addr1";
		public static final String ADDR2 		= "Addr2";
		public static final String STATE 		= "LocationState";
		public static final String ZIP 			= "Zip";
		public static final String COUNTRY 		= "Country";
		public static final String PHONE 		= "Phone";
		public static final String FAX 			= "Fax";
		public static final String CITY 		= "City";
	}

	public class ViewColumns
	{
		public static final String Id					= "L_Id";
		public static final String Deleted				= "L_Deleted";
		public static final String Last_Modified		= "L_Last_Modified";
		public static final String Name					= "L_LocationName";
		public static final String ShortName			= "L_LocationShortName";
		public static final String Company_ID			= "L_Company_ID";
		public static final String Addr1				= "L_Addr1";
		public static final String Addr2				= "L_Addr2";
		public static final String City					= "L_City";
		public static final String State				= "L_LocationState";
		public static final String Zip					= "L_Zip";
		public static final String Country				= "L_Country";
		public static final String Phone				= "L_Phone";
		public static final String Fax					= "L_Fax";
	}
	
	static final private Logger _logger = LogMgr.getLogger(LocationDB.class);
	
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) {
	}


	/**
	 * LocationDB.loadData - fill the given object with the data currently
	 * pointed to by the passed in ResultSet.
	 * 
	 * Pre-requisits: the result set is already pointed to the object in need 
	 * of loading.
	 * 
	 * @param rs
	 *            ResultSet the query result set.
	 * @param location
	 *            Location the location object to be populated.
	 * @return true if data is loaded otherwise false
	 * @throws SQLException
	 */
	@Override
	protected boolean loadData(ResultSet rs, Location location) throws SQLException {
		boolean retval = false;

		// Only the location-specific columns are read here; common fields come from the base
		// class, and a false result from it skips them.
		retval = super.loadData(rs, location);
		if (retval) {
			try {
				location.setName(JdbcUtility.getString(rs, Columns.NAME));
				location.setShortName(JdbcUtility.getString(rs, Columns.SHORTNAME));
				location.setAddress1(JdbcUtility.getString(rs, Columns.ADDR1));
				location.setAddress2(JdbcUtility.getString(rs, Columns.ADDR2));
				location.setCity(JdbcUtility.getString(rs, Columns.CITY));
				location.setCountry(JdbcUtility.getString(rs, Columns.COUNTRY));
				location.setFax(JdbcUtility.getString(rs, Columns.FAX));
				location.setPhone(JdbcUtility.getString(rs, Columns.PHONE));
				location.setPostalCode(JdbcUtility.getString(rs, Columns.ZIP));
				location.setState(JdbcUtility.getString(rs, Columns.STATE));
				location.setCompanyId(JdbcUtility.getString(rs, Columns.COMPANY_ID));
				retval = true;
			} catch (SQLException ex) {
				_logger.logp(Level.SEVERE, "LocationDB","loadData", ex.getMessage());			
				throw ex;
			} catch (RuntimeException ex) {
				_logger.logp(Level.SEVERE, "LocationDB","loadData", ex.getMessage());			
				throw ex;
			}
		}
		
		return retval;
	}


	/**
	 * loadDataFromView -
	 *    load the object with the result set
	 * @param rs
	 * @param object
	 * @return true if successful
	 * @throws SQLException
	 */
	public boolean loadDataFromView(ResultSet rs, Location object) throws SQLException
	{
		return loadDataFromView(rs, object, "");
	}
	
	/**
	 * The prefix must match the one given to setupViewResultFields, or the aliased columns will
	 * not be found.
	 */
	public boolean loadDataFromView(ResultSet rs, Location object, String prefix) throws SQLException {

		boolean retval = false;
		
		try {
			object.setObjectID(JdbcUtility.getID(rs, prefix + ViewColumns.Id));
			object.setDeleted(JdbcUtility.getBoolean(rs, prefix + ViewColumns.Deleted));
			// Read directly, so a NULL timestamp sets null rather than going through JdbcUtility.
			object.setModTimeStamp(rs.getTimestamp(prefix + ViewColumns.Last_Modified));
			object.setName(JdbcUtility.getString(rs, prefix + ViewColumns.Name));
			object.setShortName(JdbcUtility.getString(rs, prefix + ViewColumns.ShortName));
			object.setAddress1(JdbcUtility.getString(rs, prefix + ViewColumns.Addr1));
			object.setAddress2(JdbcUtility.getString(rs, prefix + ViewColumns.Addr2));
			object.setCity(JdbcUtility.getString(rs, prefix + ViewColumns.City));
			object.setCountry(JdbcUtility.getString(rs, prefix + ViewColumns.Country));
			object.setFax(JdbcUtility.getString(rs, prefix + ViewColumns.Fax));
			object.setPhone(JdbcUtility.getString(rs, prefix + ViewColumns.Phone));
			object.setPostalCode(JdbcUtility.getString(rs, prefix + ViewColumns.Zip));
			object.setState(JdbcUtility.getString(rs, prefix + ViewColumns.State));
			object.setCompanyId(JdbcUtility.getString(rs, prefix + ViewColumns.Company_ID));
			retval = true;
		} catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, "LocationDB","loadDataFromView", ex.getMessage());			
			throw ex;
		}
		return retval;
	}
	
	/**
	 * setupViewResultFields
	 *     Add all of the location result fields of a view.
	 * @param formatter
	 * @param prefix   - add a prefix for columns (prefix + ColumnName)
	 * @param view     - add a view name or alias (view + ColumnName)
	 */
	public static void setupViewResultFields(SqlSelectFormatter formatter, String prefix, String view)
	{
		// An empty or null view yields bare column names; for example view "V" produces "V.ID"
		// aliased as prefix + "L_Id".
		String viewprefix = (view != null && view.length() > 0) ? view+"." : "";

		formatter.addResultField(viewprefix + "ID",					prefix + ViewColumns.Id);
		formatter.addResultField(viewprefix + "last_modified",		prefix + ViewColumns.Last_Modified);
		formatter.addResultField(viewprefix + "Deleted",			prefix + ViewColumns.Deleted);
		formatter.addResultField(viewprefix + "LocationName",		prefix + ViewColumns.Name);
		formatter.addResultField(viewprefix + "LocationShortName",	prefix + ViewColumns.ShortName);
		formatter.addResultField(viewprefix + "Company_ID",			prefix + ViewColumns.Company_ID);
		formatter.addResultField(viewprefix + "Addr1",				prefix + ViewColumns.Addr1);
		formatter.addResultField(viewprefix + "Addr2",				prefix + ViewColumns.Addr2);
		formatter.addResultField(viewprefix + "LocationState",		prefix + ViewColumns.State);
		formatter.addResultField(viewprefix + "Zip",				prefix + ViewColumns.Zip);
		formatter.addResultField(viewprefix + "Country",			prefix + ViewColumns.Country);
		formatter.addResultField(viewprefix + "Phone",				prefix + ViewColumns.Phone);
		formatter.addResultField(viewprefix + "Fax",				prefix + ViewColumns.Fax);
		formatter.addResultField(viewprefix + "City",				prefix + ViewColumns.City);
	}
	
	/**
	 * LocationDB.load - fill the Location bean with values from the table.
	 * 
	 * @param appContext
	 *            AppContext the application context.
	 * @param Id
	 *            String the ID of the location to be loaded.
	 * @param base
	 *            Location the location object to be loaded.
	 * @return true if the location specified is loaded
	 * @throws SQLException
	 */
	public boolean load(AppContext appContext, String Id, Location base)
		throws SQLException {
		return super.load(appContext, TABLENAME, Id, base);
	}
	
	
	/**
	 * findLocationByNameAndCompany - find the location by name and Company "ID"
	 * and load it into the given Location object.
	 * 
	 * @param appContext
	 *            AppContext the application context.
	 * @param locationName
	 *            String the location name of the Company
	 * @param companyId
	 *            String the ID parent Company
	 * @param base
	 *            Location the location object to be loaded.
	 * @return true if the location is found and loaded
	 * @throws SQLException
	 */
	public boolean findLocationByNameAndCompany(AppContext appContext, String locationName, String companyId, Location base)
		throws SQLException
	{
		// Cleared first so that a failed lookup leaves no stale data from an earlier load in the
		// caller's object.
		base.clear();
		boolean retval = false;
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		try {
			SqlSelectFormatter formatter = appContext.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			
			formatter.addIdWhereField(companyId, 	Columns.COMPANY_ID, 
									  (short) 1);
			formatter.addStringWhereField(locationName, Columns.NAME,
										  (short) 4,
										  (short) 4);
			formatter.addBooleanWhereField(false, "Deleted");

			statementString = formatter.getStatement();				
			s = appContext.getConnection().createStatement();
			rs = s.executeQuery(statementString);
		
			// Every matching row is loaded into the same object, so if several locations match,
			// the last row read wins.
			while (rs.next()) {
				retval = loadData(rs, base);
				if (retval) {
					base.setLoaded(true);
					base.setModified(false);
				}
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "LocationDB", "findLocationByNameAndCompany", statementString, ex);
			throw ex;
		}catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, "LocationDB", "findLocationByNameAndCompany", statementString, ex);
			throw ex;
		}finally{
			try{
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException ex) {
				// ignore
			}
		}
		return retval;
	}

	/**
	 * LocationDB.getLocationListModifiedSince - get a list of locations modified
	 * after the given time. List names are retrieved back in order of name.
	 * 
	 * @param appContext
	 *            AppContext the application context.
	 * @param list
	 *            Vector the result vector to fill with locations.
	 * @param modifiedSince
	 *            long milliseconds when modified.
	 * @return true on success
	 * @throws SQLException
	 */
	public boolean getLocationListModifiedSince(AppContext appContext,
			Vector<Location> list, long modifiedSince) throws SQLException {
		String statementString = "";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean retval = false;

		try {
			SqlSelectFormatter formatter = appContext.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			// The base statement has no WHERE clause of its own, so the time filter is appended as
			// raw SQL; ORDER BY must stay after it.
			statementString = formatter.getStatement();

			// A modifiedSince of zero or less returns every row, including deleted ones, since no
			// Deleted filter is applied here.
			if (modifiedSince > 0) {
				statementString += " WHERE last_modified >= ? ";
			}
			statementString += " ORDER BY " + Columns.NAME;
			pstmt = appContext.getConnection().prepareStatement(statementString);

			// Called even when no placeholder was appended, so the parameter binding must tolerate
			// a statement without a "?" when modifiedSince is not positive.
			BaseObjectDB.setTimestampAsParameter(pstmt, modifiedSince, "LocationDB");
			rs = pstmt.executeQuery();

			// A null list is replaced by a local Vector the caller never sees, so callers must
			// pass a non-null list to receive results.
			if (list == null) {
				list = new Vector<Location>();
			} else {
				list.removeAllElements();
			}

			while (rs.next()) {
				Location object = new Location();
				retval = loadData(rs, object);
				if (retval) {
					object.setLoaded(true);
					object.setModified(false);
					list.addElement(object);
				}
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "LocationDB",
					"loadLocationListModifiedSince", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, "LocationDB",
					"loadLocationListModifiedSince", statementString, ex);
			throw ex;
		}finally{
			try{
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException ex) {
				// ignore
			}
		}
		// Reflects only the last row read; an empty result returns false even though the query
		// succeeded.
		return retval;
	}

	
	/**
	 * LocationDB.loadLocationView - load the values for the LocationView view object,
	 * including the associated Company.
	 * 
	 * @param appContext
	 *            AppContext the application context.
	 * @param Id
	 *            String the Id of the Location to be loaded.
	 * @param locView
	 *            LocationView the Location view object to be loaded.
	 * @return true if the Location specified is loaded
	 * @throws SQLException
	 */
	public boolean loadLocationView(AppContext appContext, String Id, LocationView locView)
													 throws SQLException 
	{
		boolean retval = false;
		Statement s = null;
		ResultSet rs = null;
		String statementString = "";
		
		if(null != locView) {
			try {
				SqlSelectFormatter formatter = appContext.getSqlSelectFormatter();
				formatter.clear();
				// Reads from a joined view that carries both location and company columns, which
				// is why a single row can fill both objects.
				formatter.setView("company_list_with_locationsQ");
				
				formatter.addIdWhereField(Id, "L_Id", (short) 1);

				// only one Location will ever be retrieved
				statementString = formatter.getStatement();				
				s = appContext.getConnection().createStatement();
				rs = s.executeQuery(statementString);
			
				if (rs.next()) 
				{
					Location location = new Location();
					Company company = new Company();
					CompanyDB companyDB = new CompanyDB();
					retval = loadDataFromView(rs, location);
					if (retval) {
						// The same row feeds the company loader, so the view must expose the
						// company columns under the names CompanyDB expects.
						companyDB.loadDataFromView(rs, company);
					
						// Fill in Company and Location view objects
						locView.setCompany(company);
						locView.setLocation(location);
					}
				}
			} catch (SQLException ex) {
				_logger.logp(Level.SEVERE, "LocationDB", "loadLocationView", statementString, ex);
				throw ex;
			}catch (RuntimeException ex) {
				_logger.logp(Level.SEVERE, "LocationDB", "loadLocationView", statementString, ex);
				throw ex;
			}finally{
				try{
					if (rs != null) {
						rs.close();
					}
					if (s != null) {
						s.close();
					}
				} catch (SQLException ex) {
					// ignore
				}
			}
		}
		
		return retval;
	}

	/**
	 * LocationDB.setupData - setup the data object for the location with the
	 * passed in data.
	 * 
	 * @param formatter
	 *            SqlUpdateFormatter the update formatter object to load the data 
	 *            into.
	 * @param location
	 *            Location the location containing the data to be loaded
	 * 
	 */	
	@Override
	public void setupData(SqlUpdateFormatter formatter, Location location) {

		try {
			formatter.addStringField(Columns.NAME, location.getName(), false);
			formatter.addStringField(Columns.SHORTNAME, location.getShortName(), false);
			formatter.addStringField(Columns.ADDR1, location.getAddress1(), false);
			formatter.addStringField(Columns.ADDR2, location.getAddress2(), false);
			formatter.addStringField(Columns.CITY, location.getCity(), false);
			formatter.addStringField(Columns.STATE, location.getState(), false);
			formatter.addStringField(Columns.ZIP, location.getPostalCode(), false);
			formatter.addStringField(Columns.COUNTRY, location.getCountry(), false);
			formatter.addStringField(Columns.PHONE, location.getPhone(), false);
			formatter.addStringField(Columns.FAX, location.getFax(), false);
			formatter.addStringField(Columns.COMPANY_ID, location.getCompanyId(), false);
			formatter.addBooleanField("Deleted", location.isDeleted());
		} catch (Exception ex) {
			// Failures are logged only, so the formatter may be left with a partial field list.
			_logger.logp(Level.SEVERE, "LocationDB", "setupData", ex.getMessage());					
		}
	}
	
	/**
	 * LocationDB.checkLocationNameOnUpdate - Check the location name that's being updated is unique.
	 * 
	 * @param appContext
	 *            AppContext the application context.
	 * @param location (the object being updated)
	 * 
	 * @return true if the name being updated is in conflict with an existing name
	 * 
	 */	
	private boolean checkLocationNameOnUpdate(AppContext appContext, Location location) {
		
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		
		try {
			SqlSelectFormatter formatter = appContext.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addResultField("ID");
			
			formatter.addStringWhereField(location.getName(), Columns.NAME, 
									(short) 1, 
									(short) 4);
			formatter.addIdWhereField(location.getCompanyId(), Columns.COMPANY_ID,
							(short) 1);
			// The code 11 on the ID condition is what separates this check from the insert check,
			// which has no ID condition; the location being updated is meant to be excluded so it
			// does not conflict with itself.
			formatter.addIdWhereField(location.getObjectID(), "ID",
							(short) 11);
			formatter.addBooleanWhereField(false, "Deleted");
			
			statementString = formatter.getStatement();				
			s = appContext.getConnection().createStatement();
			rs = s.executeQuery(statementString);
		
			if (rs.next()) {
				retval = true;
			}else{
				retval = false;
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "LocationDB", "checkLocationNameOnUpdate", statementString, ex);
		}catch (Exception ex) {
			_logger.logp(Level.SEVERE, "LocationDB", "checkLocationNameOnUpdate", statementString, ex);
		}finally{
			try{
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException ex) {
				// ignore
			}
		}
	
		
		return retval;	
	}
	
	
	/**
	 * LocationDB.update - update the Location data object in the data base with
	 * the passed in data object.
	 * 
	 * Override the parent class so that we can perform the location name checking
	 * on update.
	 * 
	 * @param appContext
	 *            AppContext the application context.
	 * @param base
	 *            Location the location data object to be updated.
	 * 
	 * @throws SQLException
	 */
	@Override
	public void update(AppContext appContext, Location base)
			throws SQLException, Exception {
		
		//If the name is in conflict, throw an exception and return
        if (checkLocationNameOnUpdate(appContext, base)) {
        	throw new NameConflictException("Name is in use.");
        }
		
		super.update(appContext, TABLENAME, base);
	}
	

	
	/**
	 * LocationDB.insert - insert the Location object into the database.
	 * 
	 * Override the parent class so that we can perform the location name checking
	 * on insert.
	 * 
	 * @param appContext
	 *            AppContext the application context.
	 * @param Id
	 *            String The Id to be used for the object.
	 * @param base
	 *            Location the location object to be inserted.
	 * 
	 * @throws SQLException
	 */
	@Override
	public void insert(AppContext appContext, String Id, Location base)	throws SQLException, Exception, NameConflictException {
	
		
		//If the name is in conflict, throw an exception and return
        if (existLocationNameInCompany(appContext, base)) {
        	throw new NameConflictException("Name is in use.");
        }

        super.insert(appContext, TABLENAME, Id, base);
	}


	/**
	 * LocationDB.existLocationNameInCompany - Check the location name that's being
	 * inserted is unique in given company.
	 * 
	 * @param appContext
	 *            AppContext the application context.
	 * @param location (the object being inserted)
	 * 
	 * @return true name exist and therefore in conflict with an existing name
	 * 
	 */	
	private boolean existLocationNameInCompany(AppContext appContext, Location location) {
		
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		
		try {
			SqlSelectFormatter formatter = appContext.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			formatter.addResultField("ID");
			
			
			formatter.addStringWhereField(location.getName(), Columns.NAME, 
									(short) 1, 
									(short) 4);
			formatter.addIdWhereField(location.getCompanyId(), Columns.COMPANY_ID,
							(short) 1);
			formatter.addBooleanWhereField(false, "Deleted");

			
			statementString = formatter.getStatement();				
			s = appContext.getConnection().createStatement();
			rs = s.executeQuery(statementString);

		
			if (rs.next()) {
				retval = true;  // name exists.. (do not allow insert)
			}else{
				retval = false;
			}
		} catch (SQLException ex) {
			_logger.logp(Level.SEVERE, "LocationDB", "existLocationNameInCompany", statementString, ex);
		}catch (Exception ex) {
			_logger.logp(Level.SEVERE, "LocationDB", "existLocationNameInCompany", statementString, ex);
		}finally{
			try{
				if (rs != null) {
					rs.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (SQLException ex) {
				// ignore
			}
		}
	
		return retval;	
	}
			
	
	/**
	 * LocationDB.markAsDeleted - mark the deleted flag for this object.
	 * 
	 * @param appContext
	 *            AppContext the application context.
	 * @param Id
	 *            String the ID of the object to be marked for deletion.
	 * @throws SQLException
	 * @throws Exception
	 */
	public void markAsDeleted(AppContext appContext, String Id)	throws SQLException, Exception {
		
		// first check and throw a SQLForeignKeyException
		// if the object is still referenced by users.
        if (isInUse(appContext, Id)) {
        	throw new SQLForeignKeyException(
                  "Location is in use by other objects");
        }

        // now de-associate Projects that are associated with
        // this location and assign them to null/Any
        reassignProjectLocation(appContext, Id, null);

		//Delete any managers_company_visibility records where the target object is 
		//deleted.
		Hashtable<String,String> foriegnKeyTable = new Hashtable<String,String>();
		foriegnKeyTable.put("Location_ID", Id);
		markAsDeletedByForeignKey(appContext, foriegnKeyTable,
				"managers_company_visibility", null,false);
		//Delete any Saved_Search_Visibility records where the target object is 
		//deleted.
		foriegnKeyTable.clear();
		foriegnKeyTable.put("Location_ID", Id);
		// Both calls resolve to the same inherited method; the super qualifier changes nothing
		// here.
		super.markAsDeletedByForeignKey(appContext, foriegnKeyTable,
				"Saved_Search_Visibility", null,false);

		markAsDeleted(appContext, Id, TABLENAME, Columns.NAME, false);
	}
	
	/**
	 * LocationDB.isInUse - Check the internal dependencies that would prevent
	 * this object to be marked for deletion.
	 * 
	 * Note: Currently, there is only the constraints on the Users table.
	 * 
	 * @param appContext
	 * @param Id
	 * @return true if the location is referenced by a user
	 * @throws SQLException
	 */
	private boolean isInUse(AppContext appContext, String Id) throws SQLException {
		return existByForeignKey(appContext, "Users", "Location_Id", Id);
	}


    /**
     * reassignProjectLocation - Take any Projects that are associated with this
     * location and reassign them to another location.
     * 
     * @param appContext
     *            the application context
     * @param oldLocationId
     * @param newLocationId
     * @throws SQLException
     */
    public void reassignProjectLocation(AppContext appContext, String oldLocationId, String newLocationId)
     throws SQLException {
       updateByForeignKey(appContext, "Projects", "Location_Id", oldLocationId,
                   newLocationId, true);
    }
    

    /**
     * reassignUserLocation - Take any Users that are associated with this
     * location and reassign them to another location.
     * 
     * @param appContext
     *            the application context
     * @param oldLocationId
     * @param newLocationId
     * @throws SQLException
     */
	private void reassignUserLocation(AppContext appContext, String oldLocationId, 
		String newLocationId) throws SQLException 
	{
		String updateTableName	= "Users";
		String locColumn		= "Location_Id";

		updateByForeignKey(appContext, updateTableName, locColumn, oldLocationId, newLocationId);
		
	}
	
	/**
	 * LocationDB.getAssociatedUsersList
	 *     Return a list of User objects associated with this Location.
	 * 
	 * @param ctx
	 * @param locationId
	 * @param userList
	 * @param filterList
	 * @param activeOnly - return only users that are still active
	 * @param shouldOrderByAllFields
	 * @return true if the last user read was loaded
	 * @throws SQLException
	 */
	public boolean getAssociatedUsersList(AppContext ctx, String locationId,
			List<User> userList, Vector<Criteria> filterList,
			boolean activeOnly, boolean shouldOrderByAllFields) throws SQLException {
		
		boolean retval = false;
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("company_userQ");
		
		// setup user fields
		UserDB.setupViewResultFields(formatter, true);

		formatter.addIdWhereField(locationId, "L_Id",
                (short) 1);			
		formatter.addBooleanWhereField(false, "C_Deleted");
		formatter.addBooleanWhereField(false, "L_Deleted");
		
		// only alfabetize if telling us to, otherwise the order/values
		// were specified yourself
		if (shouldOrderByAllFields) {
			formatter.addOrderByField("U_LastName");
			formatter.addOrderByField("U_FirstName");
		}
		// Always the final sort key, so results are deterministic even without the name ordering.
		formatter.addOrderByField("U_UserName");
		
		// Filter clauses are added only for a non-empty list; null and empty behave the same.
		if (filterList != null && filterList.size() > 0) {	
			Filter filter = new Filter(Parameters.Connector.OR);
			filter.buildWhereClause(formatter, filterList);
		}
		if (activeOnly) {
		    // if Active_Until is null, then the user is active
			formatter.addBooleanWhereField(true, "CASE WHEN U_Active_Until IS NULL OR U_Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
		}
		formatter.addBooleanWhereField(true, "U_Registered_User");

		String statementString = formatter.getStatement(); 
			
		try (Statement s = ctx.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(statementString);) 
		{
	        UserDB userDB = new UserDB();
	        User user = new User();
	        userList.clear();
	        while (rs.next()) {
	        	user = new User();
	        	// Assignment inside the condition: retval tracks whether the last row loaded, not
	        	// the overall success.
	        	if (retval = userDB.loadDataFromView(rs, user))
	        	{
		        	user.successfulUpdate();
		            userList.add(user);
	        	}
	        }
		} catch (SQLException ex) {
			// Log entries from this method carry the class name "CompanyMgrDB".
			_logger.logp(Level.SEVERE, "CompanyMgrDB", "getAssociatedUsersList", statementString, ex);
			throw ex;
		} catch (RuntimeException ex) {
			_logger.logp(Level.SEVERE, "CompanyMgrDB", "getAssociatedUsersList", statementString, ex);
			throw ex;
		} 


		return retval;
	}

	/**
	 * Unlike markAsDeleted, no in-use check is made: both projects and users are detached (set to
	 * null) before the row is removed.
	 */
	public void destroy(AppContext appContext, String Id) throws SQLException {
		
		reassignProjectLocation(appContext, Id, null);
		reassignUserLocation(appContext, Id, null);
        
		BaseObjectDB.destroy(appContext, Id, TABLENAME);
	}

	@Override
	protected void saveSubitems(AppContext ctx, Location object)
			throws SQLException, Exception {
	}
	
	/**
	 * LocationDB.mergeLocations
	 * Merge two locations by moving foreign keys from the FROM id to
	 * the TO id, then mark the FROM location as Deleted.
	 * 
	 * NOTE: 
	 * ------------ 
	 *      The stored procedure MERGE_LOCATIONS_AND_COMPANIES
	 *      MUST be installed for this to work.
	 *     
	 * @param appContext the app context
	 * @param fromID the location to merge from
	 * @param toID the location to be merged into
	 * 
	 * @throws Exception
	 */
	public void mergeLocations(AppContext appContext, String fromID, String toID) 
		throws Exception
	{
	     //try calling stored procedure MERGE_LOCATIONS_AND_COMPANIES
		
		try (CallableStatement cs = appContext.getConnection().prepareCall("{call MERGE_LOCATIONS_AND_COMPANIES(?,?)}");)
		{
			cs.setString(1, fromID);
			cs.setString(2, toID);
			cs.execute();
		}
		catch (SQLException e)
		{
			_logger.log(Level.SEVERE, "LocationDB:mergeLocations",e);
			throw e;
		}
		
		//now make sure we mark the old one as invalid
		
		try {
			// Runs after the merge so that references have already moved to toID; if users still
			// point at fromID, markAsDeleted throws SQLForeignKeyException after the merge has
			// been applied.
			markAsDeleted(appContext, fromID);
		} catch (Exception e) {
			_logger.log(Level.SEVERE, "LocationDB:mergeLocations",e);
			throw e;
		}
	}
	
	/**
	 * List of all non-deleted Locations
	 * @param appContext
	 * @return
	 * @throws SQLException 
	 */
	public List<Location> loadList(AppContext appContext) throws SQLException {

		SqlSelectFormatter formatter = appContext.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		
		formatter.addBooleanWhereField(false, "Deleted");
		try (Statement s = appContext.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(formatter.getStatement());)
		{
			List<Location> locationList = new ArrayList<Location>();		
			while (rs.next()) {
				Location location = new Location();
				// The load result is ignored, so an object that failed to load is still added to
				// the list.
				loadData(rs, location);
				locationList.add(location);
			}
			return locationList;
		} 
		catch (SQLException e)
		{
			throw e;
		}
	}
	
	
	public List<Location> loadLocations(AppContext appContext, Collection<String> locationIDs) throws SQLException
	{
		SqlSelectFormatter formatter = appContext.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(TABLENAME);
		
		// Restricts to the given IDs, and deleted locations are still excluded even if their IDs
		// are requested.
		formatter.addIdSetWhereField(locationIDs, "ID");
		formatter.addBooleanWhereField(false, "Deleted");
		try (Statement s = appContext.getConnection().createStatement();
			 ResultSet rs = s.executeQuery(formatter.getStatement());)
		{
			List<Location> locationList = new ArrayList<Location>();		
			while (rs.next()) {
				Location location = new Location();
				loadData(rs, location);
				locationList.add(location);
			}
			return locationList;
		} 
		catch (SQLException e)
		{
			throw e;
		}
		
	}
}
