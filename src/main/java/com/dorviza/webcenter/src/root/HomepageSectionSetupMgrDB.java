package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.cache.TaskManagementLicense;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.profile.defaults.UserProfileDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HomepageSectionSetupMgrDB extends BaseMgr
{
	
	private static final Logger _logger = LogMgr.getLogger(HomepageSectionSetupMgrDB.class);

	
	//--------------------------------- load all default home page setup items
	public boolean loadDefaultHPSetup(AppContext ctx,
			Vector<HomepageSectionSetup> listOfDefaultHPSections)
			throws SQLException, Exception
	{
		// A null list returns false without touching the database; otherwise the list is cleared
		// first, so callers always get only this query's rows.
		if (listOfDefaultHPSections == null)
		{
			return false;
		}

		listOfDefaultHPSections.clear();

		// -------------------------------- get SqlSelectFormatter from AppContext
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = true;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			// ---------------------------- build the SELECT statement
			formatter.setView("Default_Homepage_SetupQ");

			// ---------------------- add the appropriate ORDER BY conditions

			formatter.addOrderByField("DHPSS_Layout_Column");
			formatter.addOrderByField("DHPSS_Default_Order");

			statementString = formatter.getStatement();

			_logger.logp(Level.INFO, "HomepageSectionSetupMgrDB", "loadDefaultHPSetup",
					statementString);

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			DefaultHomepageSectionSetupDB defaultHPSectionDB = null;

			HomepageSectionSetup curObject = null;
			while (rs.next())
			{
				defaultHPSectionDB = new DefaultHomepageSectionSetupDB();
				curObject = new HomepageSectionSetup();
				// retval takes the result of every row, so the method returns the outcome of the
				// last row only; a row that fails to load is skipped without stopping the loop,
				// and an empty result set leaves retval true.
				if ((retval = defaultHPSectionDB.loadDataFromView(rs, curObject)))
				{// -------------- successful load ---------------
					listOfDefaultHPSections.addElement(curObject);
				}
			}
		} // end try
		catch (SQLException e)
		{
			_logger.logp(Level.WARNING, "HomepageSectionSetupMgrDB", "loadDefaultHPSetup",
					statementString, e);
			retval = false;
			
			throw e;
		}
		finally
		{
			closeQuietly(s, rs);
		}
		// True with an empty list means no site-wide defaults exist; false is only returned for a
		// null list, since SQL errors are rethrown.
		return retval;
	}

	
	
	//--------------------------------- load the default home page setup items for a user (company defaults, else site-wide defaults)
	public boolean loadDefaultHPSetupForUser(AppContext ctx,
			String userID, Vector<HomepageSectionSetup> listOfDefaultHPSections)
			throws SQLException, Exception
	{
		//---------------- first, try company-specific defaults
		CompanyMgrDB companyMgrDB = new CompanyMgrDB();
		String userCompanyID = companyMgrDB.getCompanyIDForUser(ctx, userID);
		
		// A user without a company, or whose company has no setup items or fails to load, falls
		// through to the site-wide defaults.
		if (StringUtils.checkForValue(userCompanyID))
		{
			Vector<CompanyHomepageSectionSetup> companyHPSetupDefaultsList = new Vector<CompanyHomepageSectionSetup>();
			//---------------- load Company HP Setup list
			if (loadCompanyHPSetup(ctx, userCompanyID, companyHPSetupDefaultsList) &&
					(!VectorUtils.isEmptyOrNull(companyHPSetupDefaultsList)))
			{//---------- if there are Company HP Setup items, then use those instead of the site-wide defaults and exit
				for (CompanyHomepageSectionSetup curCHPSS : companyHPSetupDefaultsList)
				{
					// Items are appended without clearing the list first, unlike the site-wide
					// path which clears it.
					listOfDefaultHPSections.add(curCHPSS);
				}

				// ---------- return TRUE---------------
				return true;
			}
		}

		//---------------- otherwise, fall back to the site-wide defaults
		return loadDefaultHPSetup(ctx, listOfDefaultHPSections);
		
		
	}
	
	//--------------------------------- load the list of user-customized home page setup items
	public boolean loadUserHPSetup(AppContext ctx,
			String userID,
			Vector<UserHomepageSectionSetup> listOfUserHPSections)
			throws SQLException, Exception
	{
		
		// The role and license lookups run before the null check, so they cost database calls even
		// when the list is null.
		UserDB userDB = new UserDB();
		boolean isAdmin = userDB.isAdmin(ctx, userID);
		boolean isPM = userDB.isProjectManager(ctx, userID, null);
		
		//this way we save extra calls to check the status of license in cache and/or DB
		boolean hasTMLicense = TaskManagementLicense.hasTaskManagementLicense();
		
				
		if (listOfUserHPSections == null)
		{
			return false;
		}

		listOfUserHPSections.clear();

		// -------------------------------- get SqlSelectFormatter from AppContext
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = true;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			// ---------------------------- build the SELECT statement
			formatter.setView("User_Homepage_SetupQ");

			// ---------------------- add the appropriate WHERE and ORDER BY conditions
			
			formatter.addIdWhereField(userID, "U_Id", (short)1);
			
			// Project managers who are not admins are limited to HPS_Scope up to 1, and plain
			// users to scope 0; admins get every scope. The short arguments select the comparison
			// operator used by the formatter.
			if (!isAdmin && isPM)
			{
				formatter.addIntWhereField(1, "HPS_Scope", 
						(short)6,
						(short)-1);				
			}
			
			else if (!isAdmin && !isPM) //only admin and PM can see this
			{
				formatter.addIntWhereField(0, "HPS_Scope", 
						(short)1,
						(short)-1);
			}
			
			// Without the task management license only sections of license type 0 are returned.
			if (!hasTMLicense)
			{
				formatter.addIntWhereField(0, "HPS_License_Type", 
						(short)1,
						(short)-1);
			}
			
			formatter.addOrderByField("UHPSS_Layout_Column");
			formatter.addOrderByField("UHPSS_Section_Order");

			statementString = formatter.getStatement();

			_logger.logp(Level.INFO, "HomepageSectionSetupMgrDB", "loadUserHPSetup",
					statementString);

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			UserHomepageSectionSetupDB userHPSectionDB = null;

			UserHomepageSectionSetup curObject = null;
			while (rs.next())
			{
				userHPSectionDB = new UserHomepageSectionSetupDB();
				curObject = new UserHomepageSectionSetup();
				if ((retval = userHPSectionDB.loadDataFromView(rs, curObject)))
				{// -------------- successful load ---------------
					listOfUserHPSections.addElement(curObject);
				}
			}
		} // end try
		catch (SQLException e)
		{
			// The warning is logged under the method name loadDefaultHPSetup, so a search of the
			// log for this method has to use that name.
			_logger.logp(Level.WARNING, "HomepageSectionSetupMgrDB", "loadDefaultHPSetup",
					statementString, e);
			retval = false;
			
			throw e;
		}
		finally
		{
			closeQuietly(s, rs);
		}
		return retval;
	}
	
	//---------------------- load a map of all possible users and collections of their UserHomepageSectionSetup items
	public Map<String, Collection<UserHomepageSectionSetup>> loadAllUsersHPSetup(AppContext ctx)
	throws SQLException, Exception
	{
		// -------------------------------- get SqlSelectFormatter from AppContext
		String statementString = "";
		
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		// ---------------------------- build the SELECT statement
		formatter.setView("User_Homepage_SetupQ");

		// ---------------------- add the appropriate ORDER BY conditions
		
		formatter.addOrderByField("UHPSS_Layout_Column");
		formatter.addOrderByField("UHPSS_Section_Order");

		statementString = formatter.getStatement();

		_logger.logp(Level.INFO, "HomepageSectionSetupMgrDB", "loadUserHPSetup",
				statementString);


		// One loader instance is reused for all rows here, while the single-user methods create a
		// new one per row.
		UserHomepageSectionSetupDB userHPSectionDB = new UserHomepageSectionSetupDB();

		UserHomepageSectionSetup curObject = null;

		Map<String, Collection<UserHomepageSectionSetup>> usersHPSetupMap = new HashMap<String, Collection<UserHomepageSectionSetup>> ();
		Collection<UserHomepageSectionSetup> userHPSetupList = null;
				
		try
		{
			
			// The statement and result set are closed by try-with-resources here.
			try (
					Statement s = ctx.getConnection().createStatement();
					ResultSet rs = s.executeQuery(statementString);
					)
			{
			
				while (rs.next())
				{
				
					curObject = new UserHomepageSectionSetup();
					// Rows that fail to load are dropped without affecting the return value;
					// within each user's list the view's column and order sorting is kept because
					// rows are appended in result order.
					if (userHPSectionDB.loadDataFromView(rs, curObject))
					{// -------------- successful load ---------------
						
						userHPSetupList = usersHPSetupMap.get(curObject.getUserID());
						if (userHPSetupList == null)
						{
							userHPSetupList = new ArrayList<UserHomepageSectionSetup>();
							usersHPSetupMap.put(curObject.getUserID(), userHPSetupList);
						}
							
						userHPSetupList.add(curObject);
						
					}
				}
			}
		} // end try
		catch (SQLException e)
		{
			_logger.logp(Level.WARNING, "HomepageSectionSetupMgrDB", "loadDefaultHPSetup",
					statementString, e);
						
			throw e;
		}
		
		return usersHPSetupMap;
		
	}
	
	//--------------------------------- load all company home page setup items for a company
	public boolean loadCompanyHPSetup(AppContext ctx,
			String companyID,
			Vector<CompanyHomepageSectionSetup> listOfCompanyHPSections)
			throws SQLException, Exception
	{
		if (listOfCompanyHPSections == null)
		{
			return false;
		}

		listOfCompanyHPSections.clear();

		// -------------------------------- get SqlSelectFormatter from AppContext
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = true;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			// ---------------------------- build the SELECT statement
			formatter.setView("Company_Homepage_SetupQ");

			// ---------------------- add the appropriate WHERE and ORDER BY conditions

			formatter.addIdWhereField(companyID, "C_Id", (short)1);
			
			//this way we save extra calls to check the status of license in cache and/or DB
			boolean hasTMLicense = TaskManagementLicense.hasTaskManagementLicense();
			
			if (!hasTMLicense)
			{
				formatter.addIntWhereField(0, "HPS_License_Type", 
						(short)1,
						(short)-1);
			}
			
			formatter.addOrderByField("CHPSS_Layout_Column");
			formatter.addOrderByField("CHPSS_Section_Order");

			statementString = formatter.getStatement();

			_logger.logp(Level.INFO, "HomepageSectionSetupMgrDB", "loadCompanyHPSetup",
					statementString);

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			CompanyHomepageSectionSetupDB companyHPSectionDB = null;

			CompanyHomepageSectionSetup curObject = null;
			while (rs.next())
			{
				companyHPSectionDB = new CompanyHomepageSectionSetupDB();
				curObject = new CompanyHomepageSectionSetup();
				if ((retval = companyHPSectionDB.loadDataFromView(rs, curObject)))
				{// -------------- successful load ---------------
					listOfCompanyHPSections.addElement(curObject);
				}
			}
		} // end try
		catch (SQLException e)
		{
			_logger.logp(Level.WARNING, "HomepageSectionSetupMgrDB", "loadCompanyHPSetup",
					statementString, e);
			retval = false;
			
			throw e;
		}
		finally
		{
			closeQuietly(s, rs);
		}
		return retval;
	}

	/**
	 * Loads setup items for all companies in one query, keyed by company ID, with no license
	 * filtering; companies without rows are not in the map.
	 */
	public Map<String, Collection<CompanyHomepageSectionSetup>> loadAllCompanyHPSetups(AppContext ctx)
			throws SQLException, Exception
	{

		// -------------------------------- get SqlSelectFormatter from AppContext
		String statementString = "";
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();

		// ---------------------------- build the SELECT statement
		formatter.setView("Company_Homepage_SetupQ");

		// ---------------------- add the appropriate ORDER BY conditions

		formatter.addOrderByField("CHPSS_Layout_Column");
		formatter.addOrderByField("CHPSS_Section_Order");

		statementString = formatter.getStatement();

		_logger.logp(Level.INFO, "HomepageSectionSetupMgrDB", "loadCompanyHPSetup",
				statementString);

		Map<String, Collection<CompanyHomepageSectionSetup>> companyHPSetupMap 
		= new HashMap<String, Collection<CompanyHomepageSectionSetup>> ();

		try
		{

			try (Statement s = ctx.getConnection().createStatement();
					ResultSet rs = s.executeQuery(statementString);)
			{

				CompanyHomepageSectionSetup curObject = null;
				while (rs.next())
				{
					CompanyHomepageSectionSetupDB companyHPSectionDB = 
					new CompanyHomepageSectionSetupDB();
							
					curObject = new CompanyHomepageSectionSetup();
					
					if (companyHPSectionDB.loadDataFromView(rs, curObject))
					{// -------------- successful load ---------------

						Collection<CompanyHomepageSectionSetup> curCompanyHPSectionList = companyHPSetupMap
								.get(curObject.getCompanyID());
						if (curCompanyHPSectionList == null)
						{
							curCompanyHPSectionList = new ArrayList<CompanyHomepageSectionSetup>();
							companyHPSetupMap.put(curObject.getCompanyID(), curCompanyHPSectionList);
						}

						curCompanyHPSectionList.add(curObject);
						
					}
				}
			}
		} // end try
		catch (SQLException e)
		{
			_logger.logp(Level.WARNING, "HomepageSectionSetupMgrDB", "loadCompanyHPSetup",
					statementString, e);
			throw e;
		}

		return companyHPSetupMap;
	}

	
	//--------------------------------- load the homepage sections list for a specific user, if any
	public Vector<HomepageSectionSetup> loadHomepageForUser(AppContext ctx, String userID)
	throws SQLException, Exception
	{
		Vector<HomepageSectionSetup> hpSectionsList = new Vector<HomepageSectionSetup>();
		
		Vector<UserHomepageSectionSetup> customUHPSSList = new Vector<UserHomepageSectionSetup>();
		
		//---------------- load UserHPSS list
		if (loadUserHPSetup(ctx, userID, customUHPSSList) &&
				(!VectorUtils.isEmptyOrNull(customUHPSSList)))
		{//---------- if there are customized items, then use those instead of the company or site-wide defaults and EXIT
			
			//---------- must filter out any section that the user is not allowed to access based on the updated role/group settings
			
			hpSectionsList = filterOutInvalidHPSectionsForUser(ctx, userID, customUHPSSList);
			
			
			// ---------- return valid sections for this user---------------
			return hpSectionsList;
		}
		
		//---------------- next, try company-specific defaults
		CompanyMgrDB companyMgrDB = new CompanyMgrDB();
		String userCompanyID = companyMgrDB.getCompanyIDForUser(ctx, userID);
		
		if (StringUtils.checkForValue(userCompanyID))
		{
			Vector<CompanyHomepageSectionSetup> companyHPSetupDefaultsList = new Vector<CompanyHomepageSectionSetup>();
			//---------------- load Company HP Setup list
			if (loadCompanyHPSetup(ctx, userCompanyID, companyHPSetupDefaultsList) &&
					(!VectorUtils.isEmptyOrNull(companyHPSetupDefaultsList)))
			{//---------- if there are Company HP Setup items, then use those instead of the site-wide defaults and exit
				
				
				//---------- must filter out any section that the user is not allowed to access based on the updated role/group settings
				
				hpSectionsList = filterOutInvalidHPSectionsForUser(ctx, userID, companyHPSetupDefaultsList);
				
				// ---------- return valid sections for this user---------------
				return hpSectionsList;
				
			}
		}
		
		
		Vector<HomepageSectionSetup> defaultHPSSList = new Vector<HomepageSectionSetup>();
		//---------------- load default HPSS list
		if (loadDefaultHPSetup(ctx, defaultHPSSList) &&
				(!VectorUtils.isEmptyOrNull(defaultHPSSList)))
		{//---------- if there are site-wide defaults, then use those and exit
			
			//---------- must filter out any section that the user is not allowed to access based on the updated role/group settings
			
			hpSectionsList = filterOutInvalidHPSectionsForUser(ctx, userID, defaultHPSSList);
				
			//                         ---------- return valid sections for this user---------------
			return hpSectionsList;
			
		}
		
		//---------- at this point, we have not found any user, company, or site-wide default  
		//                      	           Home Page Section Setup items
		
		return null;
	}
	
	//----------------- filter out invalid home page section setup items for a user 
	//                  (because of scope, license and role/group checks)
	public Vector<HomepageSectionSetup> filterOutInvalidHPSectionsForUser(AppContext ctx, String userID, 
			Vector<? extends HomepageSectionSetup> hpSectionSetupList) throws SQLException, Exception
	{
		// Returns a new Vector holding only the items the user may see, keeping the input order;
		// the input list is never modified.
		Vector<HomepageSectionSetup> result = new Vector<HomepageSectionSetup> ();
		
		UserDB userDB = new UserDB();
		boolean isAdmin = userDB.isAdmin(ctx, userID);
		boolean isPM = userDB.isProjectManager(ctx, userID, null);
		
		// Administrators skip the scope, license and group checks entirely and get a shallow copy
		// of the input list, so the returned Vector shares its elements with the caller's list.
		if (isAdmin) //Admin gets everything
		{
			result = (Vector<HomepageSectionSetup>)hpSectionSetupList.clone();
			return result;
		}
		
		
		HomepageSectionDB hpSectionDB = new HomepageSectionDB();
		GroupDB groupDB = new GroupDB();
		
		HomepageSectionRoleMgrDB hpSectionRoleMgrDB = new HomepageSectionRoleMgrDB();
		Vector<HomepageSectionRole> hpSectionRoles = null;
		
		HomepageSection hpSection = null;
		
		String curHPSid;
		
		boolean addItem = true;
		
		for (HomepageSectionSetup curHPSS : hpSectionSetupList)
		{
			addItem = true;
			
			hpSection = new HomepageSection();
			
			curHPSid = curHPSS.getHomepageSectionID();
			
			// Every setup item must resolve to a loaded section; one that does not aborts the
			// whole filter with an exception instead of being skipped, so a dangling section ID
			// hides the user's entire home page.
			if (hpSectionDB.load(ctx, curHPSid, hpSection) && hpSection.isLoaded())
			{
				// The checks run in order (scope, then license, then groups), so the group lookups
				// are only paid for sections that already passed the cheaper checks.
				if (!hpSection.isSectionInUserScope(isAdmin, isPM)) //check scope
				{
					addItem = false;
				}
				
				else if (!TaskManagementLicense.hasTaskManagementLicense() && 
						(hpSection.getLicenseType() == 1))
				{
					addItem = false; // check for presence of the TM license
				}
				
				else {//check by roles and groups
					hpSectionRoles = new Vector<HomepageSectionRole> ();
				
					//if any groups were found for the current Home Page section, look through them to find out if the current user belongs to any
					if (hpSectionRoleMgrDB.loadRoleGroupsByHPSectionID(ctx, hpSection.getObjectID(), hpSectionRoles)
							&& !VectorUtils.isEmptyOrNull(hpSectionRoles))
					{
						// A section with role groups attached is hidden by default and shown only
						// if the user belongs to at least one of them; a section with no role
						// groups passes this check.
						addItem = false; // if there are groups required but the user is not part of any of them, then it cannot be displayed
						
						String curRoleGroupID = null;
						for (HomepageSectionRole curHPSectionRole : hpSectionRoles)
						{
							curRoleGroupID = curHPSectionRole.getRoleGroupID();
							
							if (groupDB.isUserGroupMember(ctx, curRoleGroupID, userID)) //it is enough for the user to be part of a group out of the several assigned to the element being checked
							{
								addItem = true; 	//allow addition to resulting Vector whenever the user belongs to any of the assigned groups
								break;	
							}
						}
						
					}
				}
				
				if (addItem)
				{
					result.add(curHPSS);
				}
			}
			else
			{
				throw new Exception("Could not load a HPSection from the list of Default Home Page Setup items.");
			}
			
			
		}//loop on hpSectionSetupList
		
		
		return result;
		
	}
	
	//--------------------------------- load a specific DefaultHomepageSectionSetup object from its ID
	public boolean loadDefaultHPSectionSetupByID(AppContext ctx, String ID,
			HomepageSectionSetup defaultHPSectionSetup) throws SQLException,
			Exception
	{
		if (defaultHPSectionSetup == null)
		{
			return false;
		}

		defaultHPSectionSetup.clear();

		// -------------------------------- get SqlSelectFormatter from AppContext
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = true;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			// ---------------------------- build the SELECT statement
			formatter.setView("Default_Homepage_SetupQ");

			// ---------------------- add the appropriate WHERE conditions

			formatter.addIdWhereField(ID, "DHPSS_ID", (short)1);

			statementString = formatter.getStatement();

			_logger.logp(Level.INFO, "HomepageSectionMgrDB", "loadDefaultHPSectionSetupByID",
					statementString);

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			DefaultHomepageSectionSetupDB defaultHPSectionDB = null;

			// If several rows match, each overwrites the same object and the last row wins.
			while (rs.next())
			{
				defaultHPSectionDB = new DefaultHomepageSectionSetupDB();
				retval = defaultHPSectionDB.loadDataFromView(rs, defaultHPSectionSetup);
			}
		} // end try
		catch (SQLException e)
		{
			_logger.logp(Level.WARNING, "HomepageSectionMgrDB",
					"loadDefaultHPSectionSetupByID", statementString, e);
			retval = false;
			throw e;
		}
		finally
		{
			closeQuietly(s, rs);
		}
		return retval;
	}

	
	
	//--------------------------------- load a specific DefaultHomepageSectionSetup object from Section ID and layout column code
	public boolean loadDefaultHPSectionSetupBySectionIDAndColumn(AppContext ctx, String sectionID,
			short columnCode, boolean alsoDeleted, HomepageSectionSetup defaultHPSectionSetup) throws SQLException,
			Exception
	{
		if (defaultHPSectionSetup == null)
		{
			return false;
		}

		defaultHPSectionSetup.clear();

		// -------------------------------- get SqlSelectFormatter from AppContext
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = true;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			// ---------------------------- build the SELECT statement
			formatter.setView("Default_Homepage_Setup");

			// ---------------------- add the appropriate WHERE conditions

			formatter.addIdWhereField(sectionID, "Homepage_Section_ID", (short)1);

			// The column match uses the same operator code as the ID match, one, an equality
			// check.
			formatter.addIntWhereField(columnCode, "Layout_Column", 
					(short)1, (short)-1);
			
			if (!alsoDeleted)
			{
				formatter.addBooleanWhereField(false, "Deleted");
			}
		
			statementString = formatter.getStatement();

			_logger.logp(Level.INFO, "HomepageSectionMgrDB", "loadDefaultHPSectionSetupBySectionIDAndColumn",
					statementString);

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			DefaultHomepageSectionSetupDB defaultHPSectionDB = null;

			while (rs.next())
			{
				defaultHPSectionDB = new DefaultHomepageSectionSetupDB();
				retval = defaultHPSectionDB.loadData(rs, defaultHPSectionSetup);
			}
		} // end try
		catch (SQLException e)
		{
			_logger.logp(Level.WARNING, "HomepageSectionMgrDB",
					"loadDefaultHPSectionSetupBySectionIDAndColumn", statementString, e);
			retval = false;
			throw e;
		}
		finally
		{
			closeQuietly(s, rs);
		}
		return retval;
	}

	
	
	//--------------------------------- load a specific DefaultHomepageSectionSetup object from its section ID
	public boolean loadDefaultHPSectionSetupBySectionID(AppContext ctx, String sectionID,
			boolean deletedAlso, HomepageSectionSetup defaultHPSectionSetup) throws SQLException,
			Exception
	{
		if (defaultHPSectionSetup == null)
		{
			return false;
		}

		defaultHPSectionSetup.clear();

		// -------------------------------- get SqlSelectFormatter from AppContext
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = true;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			// ---------------------------- build the SELECT statement
			formatter.setView("Default_Homepage_Setup");

			// ---------------------- add the appropriate WHERE conditions

			formatter.addIdWhereField(sectionID, "Homepage_Section_ID", (short)1);
			
			if (!deletedAlso)
			{
				formatter.addBooleanWhereField(false, "Deleted");
			}
		
			statementString = formatter.getStatement();

			_logger.logp(Level.INFO, "HomepageSectionMgrDB", "loadDefaultHPSectionSetupBySectionID",
					statementString);

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			DefaultHomepageSectionSetupDB defaultHPSectionDB = null;

			while (rs.next())
			{
				defaultHPSectionDB = new DefaultHomepageSectionSetupDB();
				retval = defaultHPSectionDB.loadData(rs, defaultHPSectionSetup);
			}
		} // end try
		catch (SQLException e)
		{
			_logger.logp(Level.WARNING, "HomepageSectionMgrDB",
					"loadDefaultHPSectionSetupBySectionID", statementString, e);
			retval = false;
			throw e;
		}
		finally
		{
			closeQuietly(s, rs);
		}
		return retval;
	}

	//--------------------------------- load a specific CompanyHomepageSectionSetup object from its section ID and company ID
	public boolean loadCompanyHPSectionSetupBySectionIDAndCompanyID(AppContext ctx, String sectionID, String companyID,
			boolean deletedAlso, CompanyHomepageSectionSetup companyHPSectionSetup) throws SQLException,
			Exception
	{
		if (companyHPSectionSetup == null)
		{
			return false;
		}

		companyHPSectionSetup.clear();

		// -------------------------------- get SqlSelectFormatter from AppContext
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = true;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			// ---------------------------- build the SELECT statement
			formatter.setView("Company_Homepage_Setup");

			// ---------------------- add the appropriate WHERE conditions

			formatter.addIdWhereField(sectionID, "Homepage_Section_ID", (short)1);
			
			formatter.addIdWhereField(companyID, "Company_ID", (short)1);
			
			if (!deletedAlso)
			{
				formatter.addBooleanWhereField(false, "Deleted");
			}
		
			statementString = formatter.getStatement();

			_logger.logp(Level.INFO, "HomepageSectionMgrDB", "loadCompanyHPSectionSetupBySectionID",
					statementString);

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			CompanyHomepageSectionSetupDB companyHPSectionDB = null;

			while (rs.next())
			{
				companyHPSectionDB = new CompanyHomepageSectionSetupDB();
				retval = companyHPSectionDB.loadData(rs, companyHPSectionSetup);
			}
		} // end try
		catch (SQLException e)
		{
			_logger.logp(Level.WARNING, "HomepageSectionMgrDB",
					"loadCompanyHPSectionSetupBySectionID", statementString, e);
			retval = false;
			throw e;
		}
		finally
		{
			closeQuietly(s, rs);
		}
		return retval;
	}

	
	//--------------------------------- load a specific UserHomepageSectionSetup object from its section ID and user ID
	public boolean loadUserHPSectionSetupBySectionIDAndUserID(AppContext ctx, String sectionID, String userID,
			boolean deletedAlso, UserHomepageSectionSetup userHPSectionSetup) throws SQLException,
			Exception
	{
		if (userHPSectionSetup == null)
		{
			return false;
		}

		userHPSectionSetup.clear();

		// -------------------------------- get SqlSelectFormatter from AppContext
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = true;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			// ---------------------------- build the SELECT statement
			formatter.setView("User_Homepage_Setup");

			// ---------------------- add the appropriate WHERE conditions

			formatter.addIdWhereField(sectionID, "Homepage_Section_ID", (short)1);
			
			formatter.addIdWhereField(userID, "User_ID", (short)1);
			
			if (!deletedAlso)
			{
				formatter.addBooleanWhereField(false, "Deleted");
			}
		
			statementString = formatter.getStatement();

			_logger.logp(Level.INFO, "HomepageSectionMgrDB", "loadUserHPSectionSetupBySectionIDAndUserID",
					statementString);

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			UserHomepageSectionSetupDB userHPSectionDB = null;

			while (rs.next())
			{
				userHPSectionDB = new UserHomepageSectionSetupDB();
				retval = userHPSectionDB.loadData(rs, userHPSectionSetup);
			}
		} // end try
		catch (SQLException e)
		{
			_logger.logp(Level.WARNING, "HomepageSectionMgrDB",
					"loadUserHPSectionSetupBySectionIDAndUserID", statementString, e);
			retval = false;
			throw e;
		}
		finally
		{
			closeQuietly(s, rs);
		}
		return retval;
	}

	
	//--------------------------------- load a specific user home page setup list from its section ID
	public boolean loadUserHPSectionListSetupBySectionID(AppContext ctx, String sectionID, Vector<UserHomepageSectionSetup> userHPSectionSetupList 
			) throws SQLException,
			Exception
	{
		if (userHPSectionSetupList == null)
		{
			return false;
		}

		userHPSectionSetupList.clear();

		// -------------------------------- get SqlSelectFormatter from AppContext
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = true;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			// ---------------------------- build the SELECT statement
			formatter.setView("User_Homepage_Setup");

			// ---------------------- add the appropriate WHERE conditions

			formatter.addIdWhereField(sectionID, "Homepage_Section_ID", (short)1);
			
			formatter.addBooleanWhereField(false, "Deleted");
		
			statementString = formatter.getStatement();

			_logger.logp(Level.INFO, "HomepageSectionMgrDB", "loadUserHPSectionSetupBySectionID",
					statementString);

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			UserHomepageSectionSetupDB userHPSectionDB = new UserHomepageSectionSetupDB();
			
			UserHomepageSectionSetup curUHPSS = null;

			while (rs.next())
			{
				curUHPSS = new UserHomepageSectionSetup();
				if ((retval = userHPSectionDB.loadData(rs, curUHPSS)))
				{
					userHPSectionSetupList.add(curUHPSS);
				}				
			}
		} // end try
		catch (SQLException e)
		{
			_logger.logp(Level.WARNING, "HomepageSectionMgrDB",
					"loadUserHPSectionSetupBySectionID", statementString, e);
			retval = false;
			throw e;
		}
		finally
		{
			closeQuietly(s, rs);
		}
		return retval;
	}

	//-------------------function to get the last or highest default HP section setup index for a specific Layout Column number
	public short getLastDefaultHPSectionSetupIndexByColumn(AppContext ctx, short columnCode)
			throws SQLException, Exception
	{
		// -------------------------------- get SqlSelectFormatter from AppContext
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		short result = 0;
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			// ---------------------------- build the SELECT query
			formatter.setView("Default_Homepage_Setup");

			// -------------------------------- add the result column
			formatter.addResultField("Default_Order", (short)11);

			// -------------------------------- add the WHERE column Code = given code
			formatter.addIntWhereField(columnCode,
					"Layout_Column", (short)1,
					(short)-1);

			formatter.addBooleanWhereField(false, "Deleted");
			
			// ----------------- run the query 
			statementString = formatter.getStatement();

			_logger.logp(Level.INFO, "HomepageSectionMgrDB",
					"getLastDefaultHPSectionByColumn", statementString);

			s = ctx.getConnection().createStatement();

			rs = s.executeQuery(statementString);

			// ------------------------------------------------------------------
			// read the resulting order value
			// ------------------------------------------------------------------
			while (rs.next())
			{
				int int_result = JdbcUtility.getInt(rs, 1);
				// The int is narrowed to a short, so an order above 32767 would wrap to a negative
				// value.
				result = (new Integer(int_result)).shortValue();
			}
		} // end try
		catch (SQLException e)
		{
			_logger.logp(Level.WARNING, "HomepageSectionMgrDB",
					"getLastDefaultHPSectionByColumn", statementString, e);
			throw e;
		}
		finally
		{
			closeQuietly(s, rs);
		}
		return result;
	}
	
	
	//-------------------function to get the last or highest User HP section setup index for a specific Layout Column number and User ID
	public short getLastUserHPSectionSetupIndexByColumn(AppContext ctx, String userID, short columnCode)
			throws SQLException, Exception
	{
		// -------------------------------- get SqlSelectFormatter from AppContext
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		short result = 0;
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			// ---------------------------- build the SELECT query
			formatter.setView("User_Homepage_Setup");

			// -------------------------------- add the result column
			formatter.addResultField("Section_Order", (short)11);

			// -------------------------------- add the WHERE column Code = given code
			formatter.addIntWhereField(columnCode,
					"Layout_Column", (short)1,
					(short)-1);

			formatter.addIdWhereField(userID, 
					"User_ID", (short)1);
			
			formatter.addBooleanWhereField(false, "Deleted");
			
			// ----------------- run the query 
			statementString = formatter.getStatement();

			_logger.logp(Level.INFO, "HomepageSectionMgrDB",
					"getLastUserHPSectionSetupIndexByColumn", statementString);

			s = ctx.getConnection().createStatement();

			rs = s.executeQuery(statementString);

			// ------------------------------------------------------------------
			// read the resulting order value
			// ------------------------------------------------------------------
			while (rs.next())
			{
				int int_result = JdbcUtility.getInt(rs, 1);
				result = (new Integer(int_result)).shortValue();
			}
		} // end try
		catch (SQLException e)
		{
			_logger.logp(Level.WARNING, "HomepageSectionMgrDB",
					"getLastUserHPSectionSetupIndexByColumn", statementString, e);
			throw e;
		}
		finally
		{
			closeQuietly(s, rs);
		}
		return result;
	}
	
	//-------------------function to get the last or highest Company HP section setup index for a specific Layout Column number and Company ID
	public short getLastCompanyHPSectionSetupIndexByColumn(AppContext ctx, String companyID, short columnCode)
			throws SQLException, Exception
	{
		// -------------------------------- get SqlSelectFormatter from AppContext
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		short result = 0;
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();

			// ---------------------------- build the SELECT query
			formatter.setView("Company_Homepage_Setup");

			// -------------------------------- add the result column
			formatter.addResultField("Section_Order", (short)11);

			// -------------------------------- add the WHERE column Code = given code
			formatter.addIntWhereField(columnCode,
					"Layout_Column", (short)1,
					(short)-1);

			formatter.addIdWhereField(companyID, 
					"Company_ID", (short)1);
			
			formatter.addBooleanWhereField(false, "Deleted");
			
			// ----------------- run the query 
			statementString = formatter.getStatement();

			_logger.logp(Level.INFO, "HomepageSectionMgrDB",
					"getLastCompanyHPSectionSetupIndexByColumn", statementString);

			s = ctx.getConnection().createStatement();

			rs = s.executeQuery(statementString);

			// ------------------------------------------------------------------
			// read the resulting order value
			// ------------------------------------------------------------------
			while (rs.next())
			{
				int int_result = JdbcUtility.getInt(rs, 1);
				result = (new Integer(int_result)).shortValue();
			}
		} // end try
		catch (SQLException e)
		{
			_logger.logp(Level.WARNING, "HomepageSectionMgrDB",
					"getLastCompanyHPSectionSetupIndexByColumn", statementString, e);
			throw e;
		}
		finally
		{
			closeQuietly(s, rs);
		}
		return result;
	}
	
	
	/**
	 * Loads the site-wide default state of the show simplified GUI flag for the home page.
	 * @param ctx	the application context
	 * @return		true for site-wide default set to Show Simplified Home Page or false for normal (full) User Manager and System Settings panels
	 */
	public boolean getSiteDefaultShowSimplifiedGUIFlag(AppContext ctx) throws SQLException, Exception
	{
		boolean result = false;
		
		ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
		String showSimplifiedGUI = profileDefaultDB.loadKey(ctx, "WC_MW_SHOW_SIMPLIFIED_GUI");
		
		// Only the string "1" (case-insensitive) counts as true; a missing key or any other value
		// gives false.
		if (showSimplifiedGUI != null && showSimplifiedGUI.equalsIgnoreCase("1"))
		{
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Modifies if needed the site-wide default state of the show simplified GUI flag for the home page.
	 * @param ctx				the application context
	 * @param flagForSaving		the state for saving
	 */
	public void saveSiteDefaultShowSimplifiedGUIFlag(AppContext ctx, boolean flagForSaving) throws SQLException, Exception
	{
		ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
		String showSimplifiedGUI = profileDefaultDB.loadKey(ctx, "WC_MW_SHOW_SIMPLIFIED_GUI");
		
		boolean doSaveFlagValue = false;
		
		//check for existence - reject if profile default does not exist in DB
		
		if (showSimplifiedGUI != null)
		{
			//check if any modification is needed (only update the value if the boolean for saving is different from the current DB state)	
			
			if (showSimplifiedGUI.equalsIgnoreCase("1") && !flagForSaving)
			{
				//db is to be changed from defined to default state
				doSaveFlagValue = true;
			}
			
			else if (showSimplifiedGUI.equalsIgnoreCase("0") && flagForSaving)
			{
				//db is to be changed from default to defined state
				doSaveFlagValue = true;
			}
			if (doSaveFlagValue)
			{
				String value = (flagForSaving) ? "1" : "0";
				profileDefaultDB.updateProfile(ctx, "WC_MW_SHOW_SIMPLIFIED_GUI", value);
			}
				
		}
		
	}
	
	/**
	 * Modifies if needed the company-wide default state of the show simplified GUI flag for the home page.
	 * @param ctx				the application context
	 * @param flagForSaving		the state for saving
	 * @param companyID			the ID of the company to be checked or set
	 */
	public void saveCompanyDefaultShowSimplifiedGUIFlag(AppContext ctx, boolean flagForSaving, String companyID) throws SQLException, Exception
	{
		boolean doSaveFlagValue = false;
		boolean doUpdate = false;
		CompanySimplifiedGUIFlagDB companySimpleGuiFlagDB = new CompanySimplifiedGUIFlagDB();
		CompanySimplifiedGUIFlag showSimplifiedGUIFlag = new CompanySimplifiedGUIFlag();
		
		// Deleted rows are loaded too (last argument true), so a soft-deleted company setting is
		// brought back by the update below instead of a second row being inserted.
		if (companySimpleGuiFlagDB.loadCompanySimplifiedGUIFlag(ctx, companyID, showSimplifiedGUIFlag, true)
				&& showSimplifiedGUIFlag.isLoaded())
		{
		
			//must update the value & deleted status for this company to the value in flagForSaving
			doUpdate = true;
			
			//check if any modification is needed (only update the value if the boolean for saving is different from the current DB state or the setting is deleted)
			CompanySimplifiedGUIFlag activeFlag = new CompanySimplifiedGUIFlag();
			if (flagForSaving != showSimplifiedGUIFlag.isUseSimpleGUI()
					|| !(companySimpleGuiFlagDB.loadCompanySimplifiedGUIFlag(ctx, companyID, activeFlag, false)
							&& activeFlag.isLoaded()))
			{
				doSaveFlagValue = true;
			}
		}
		
		else
		{//must insert a new company-specific setting
			doSaveFlagValue = true;
		}
		
		if (doSaveFlagValue)
		{
			if (doUpdate)
			{
				showSimplifiedGUIFlag.setUseSimpleGUI(flagForSaving);
				showSimplifiedGUIFlag.setDeleted(false);
				companySimpleGuiFlagDB.unmarkAsDeleted(ctx, showSimplifiedGUIFlag.getObjectID(), CompanySimplifiedGUIFlagDB.TABLENAME);
				companySimpleGuiFlagDB.update(ctx, showSimplifiedGUIFlag);
			}
			else
			{
				// A new ID is created only on the insert path, where no row, not even a deleted
				// one, exists for the company.
				String newObjectID = ctx.getIdGenerator().getNextCompanyHPSimpleGUIFlagIndex(ctx.getSiteID());
				
				showSimplifiedGUIFlag = new CompanySimplifiedGUIFlag();
				
				showSimplifiedGUIFlag.setObjectID(newObjectID);
				showSimplifiedGUIFlag.setCompanyID(companyID);
				showSimplifiedGUIFlag.setUseSimpleGUI(flagForSaving);
				
				companySimpleGuiFlagDB.insert(ctx, newObjectID, showSimplifiedGUIFlag);
				
			}
		}
			
	}
	
	
	/**
	 * Modifies if needed the default state of the show simplified GUI flag for the home page for a specific user.
	 * @param ctx				the application context
	 * @param flagForSavingString		the state for saving as a String
	 * @param userID			the ID of the user to be checked or set
	 */
	public void saveUserShowSimplifiedGUIFlag(AppContext ctx, String flagForSavingString, String userID) throws SQLException, Exception
	{
		boolean doSaveFlagValue = false;
		boolean doUpdate = false;
		
		UserProfileDB userProfileDB = new UserProfileDB();
		// Deleted values are included here so that an existing profile row is updated rather than
		// a duplicate inserted.
		String userShowSimpleHPGuiFlagString = userProfileDB.loadUserProfileValueByKey(ctx, "WC_MW_SHOW_SIMPLIFIED_GUI", userID, true);
		
		if (StringUtils.checkForValue(userShowSimpleHPGuiFlagString))
		{//must just update and force the deleted status to zero
			
			doUpdate = true;
			
			//check if any modification is needed (only update the value if it differs from the current DB state or the value is deleted)		
			if (!flagForSavingString.equalsIgnoreCase(userShowSimpleHPGuiFlagString)
					|| isUserShowSimpleHPGuiProfileValueDeleted(ctx, userID))
			{
				doSaveFlagValue = true;
			}
		}
		
		else
		{//must insert a new user-specific setting
			doSaveFlagValue = true;
		}
		
		if (doSaveFlagValue)
		{
			if (doUpdate)
			{
				userProfileDB.updateSingleUserProfileValue(ctx, "WC_MW_SHOW_SIMPLIFIED_GUI", flagForSavingString, userID);
			}
			else
			{
				userProfileDB.insertSingleUserProfileValue(ctx, "WC_MW_SHOW_SIMPLIFIED_GUI", flagForSavingString, userID);
				
			}
		}
		
	}
	
	/**
	 * checks whether the WC_MW_SHOW_SIMPLIFIED_GUI Boolean Profile Value for the specific user is deleted
	 * but also present in the DB
	 */
	private boolean isUserShowSimpleHPGuiProfileValueDeleted(AppContext ctx, String userID) throws SQLException, Exception
	{
		boolean result = false;
		
		UserProfileDB userProfileDB = new UserProfileDB();
		String userShowSimpleHPGuiFlagStringAll = userProfileDB.loadUserProfileValueByKey(ctx, "WC_MW_SHOW_SIMPLIFIED_GUI", userID, true);
		String userShowSimpleHPGuiFlagStringNonDeleted = userProfileDB.loadUserProfileValueByKey(ctx, "WC_MW_SHOW_SIMPLIFIED_GUI", userID, false);
		
		// Deleted means the value is found when deleted rows are included but missing when they
		// are excluded; this takes two lookups.
		if (StringUtils.checkForValue(userShowSimpleHPGuiFlagStringAll)
				&& !StringUtils.checkForValue(userShowSimpleHPGuiFlagStringNonDeleted))
		{
			//deleted = 1 is the only possible reason for the DB load method to fail
			//with no SQL exception for non-deleted value
			result = true;
		}
			
		return result;
	}
	
	/**
	 * Clears if needed the company-wide default state of the show simplified GUI flag for the home page.
	 * @param ctx				the application context
	 * @param companyID			the ID of the company to be checked or set
	 */
	public void clearCompanyDefaultShowSimplifiedGUIFlag(AppContext ctx, String companyID) throws SQLException, Exception
	{
		CompanySimplifiedGUIFlagDB companySimpleGuiFlagDB = new CompanySimplifiedGUIFlagDB();
		CompanySimplifiedGUIFlag showSimplifiedGUIFlag = new CompanySimplifiedGUIFlag();
		
		// Only a non-deleted company setting is marked deleted, so clearing twice does nothing the
		// second time.
		if (companySimpleGuiFlagDB.loadCompanySimplifiedGUIFlag(ctx, companyID, showSimplifiedGUIFlag, false)
				&& showSimplifiedGUIFlag.isLoaded())
		{
		
			//must delete
			companySimpleGuiFlagDB.markAsDeleted(ctx, showSimplifiedGUIFlag.getObjectID());
		}
		
			
	}
	
	/**
	 * clears if needed the default state of the show simplified GUI flag for the home page for a specific user.
	 * @param ctx				the application context
	 * @param userID			the ID of the user to be checked or set
	 */
	public void clearUserShowSimplifiedGUIFlag(AppContext ctx, String userID) throws SQLException, Exception
	{
		UserProfileDB userProfileDB = new UserProfileDB();
		// Only a non-deleted user value is marked deleted; a missing or already deleted one is
		// left alone.
		String userShowSimpleHPGuiFlagString = userProfileDB.loadUserProfileValueByKey(ctx, "WC_MW_SHOW_SIMPLIFIED_GUI", userID, false);
		
		if (StringUtils.checkForValue(userShowSimpleHPGuiFlagString))
		{//must set the deleted status to 1 ("true")	
			userProfileDB.deleteSingleUserProfileValue(ctx, "WC_MW_SHOW_SIMPLIFIED_GUI", userID);
		}
		
	}
	
	
	/**
	 * Returns the current default state of the show simplified GUI flag for
	 * the given company, or, if this is not defined, then the site-wide default value.
	 * @param ctx				the application context
	 * @param companyID			the id of the company/tenant which should be checked
	 */
	public boolean getCompanyDefaultShowSimplifiedGUIFlag(AppContext ctx, String companyID)
			throws SQLException, Exception
	{
		boolean result = false;
		
		CompanySimplifiedGUIFlag companyHPGuiFlag = new CompanySimplifiedGUIFlag();
		
		//pick the setting for the company if one is available
		CompanySimplifiedGUIFlagDB companyHPGuiFlagDB = new CompanySimplifiedGUIFlagDB();
		
		// A soft-deleted company setting is ignored and the site-wide default is used.
		if (companyHPGuiFlagDB.loadCompanySimplifiedGUIFlag(ctx, companyID, companyHPGuiFlag, false)
				&& companyHPGuiFlag.isLoaded())
		{//company-specific default setting was found - done
			result = companyHPGuiFlag.isUseSimpleGUI();
		}
		
		else
		{//company-specific default was not found - go to site-wide default
			result = getSiteDefaultShowSimplifiedGUIFlag(ctx);
		}
		
		//and now return result
		return result;
		
	}
	
	/**
	 * Returns the current state of the show simplified GUI flag for the home page for the current
	 * user, or, if this is not defined, then the user's company default or the site-wide default.
	 * @param ctx				the application context
	 * @param userID			the id of the user which should be checked
	 */
	public boolean getShowSimplifiedGUIFlagForUser(AppContext ctx, String userID) 
			throws SQLException, Exception
	{
		boolean result = false;
		boolean useSiteDefaultFlagValue = false;
		
		//first search for an explicit setting in the user's profile
		UserProfileDB userProfileDB = new UserProfileDB();
		// A soft-deleted user value counts as missing, so the company or site-wide default
		// applies; any value other than "1" means false.
		String userShowSimpleHPGuiFlagString = userProfileDB.loadUserProfileValueByKey(ctx, "WC_MW_SHOW_SIMPLIFIED_GUI", userID, false);
		
		if (StringUtils.checkForValue(userShowSimpleHPGuiFlagString))
		{
			//explicit value defined for this user - done (assuming this is not deleted)
			result = userShowSimpleHPGuiFlagString.equalsIgnoreCase("1"); //returns true if value in DB == '1', else returns false
		}
		
		else
		{//no value found for this user - either deleted or company default
			
			CompanyMgrDB companyMgrDB = new CompanyMgrDB();
			String userCompanyID = companyMgrDB.getCompanyIDForUser(ctx, userID);
			
			if (StringUtils.checkForValue(userCompanyID))
			{
				CompanySimplifiedGUIFlag companyHPGuiFlag = new CompanySimplifiedGUIFlag();
				
				//pick the setting for the company if one is available
				CompanySimplifiedGUIFlagDB companyHPGuiFlagDB = new CompanySimplifiedGUIFlagDB();
				
				if (companyHPGuiFlagDB.loadCompanySimplifiedGUIFlag(ctx, userCompanyID, companyHPGuiFlag, false)
						&& companyHPGuiFlag.isLoaded())
				{//company-specific default setting was found - done
					result = companyHPGuiFlag.isUseSimpleGUI();
				}
				
				else
				{//company-specific default was not found - go to site-wide default
					useSiteDefaultFlagValue = true;
				}
				
			}
			
			else
			{//no company found for user - go to site-wide default
				useSiteDefaultFlagValue = true;
			}
		}
		
		//if the flag is still unset, then we can fall back to the site-wide default setting
		if (useSiteDefaultFlagValue)
		{
			result = getSiteDefaultShowSimplifiedGUIFlag(ctx);
		}
		
		//and now return result
		return result;
		
	}
	
	
	/**
	 * Returns the default state of the show simplified GUI flag for the specified user:
	 * the company default, or the site-wide default if the company has none.
	 * @param ctx				the application context
	 * @param userID			the id of the user which should be checked
	 */
	public boolean getDefaultShowSimplifiedGUIFlagForUser(AppContext ctx, String userID)
			throws SQLException, Exception
	{
		boolean result = false;
		boolean useSiteDefaultFlagValue = false;
		
		CompanyMgrDB companyMgrDB = new CompanyMgrDB();
		String userCompanyID = companyMgrDB.getCompanyIDForUser(ctx, userID);
		
		if (StringUtils.checkForValue(userCompanyID))
		{
			CompanySimplifiedGUIFlag companyHPGuiFlag = new CompanySimplifiedGUIFlag();
			
			//pick the setting for the company if one is available
			CompanySimplifiedGUIFlagDB companyHPGuiFlagDB = new CompanySimplifiedGUIFlagDB();
			
			if (companyHPGuiFlagDB.loadCompanySimplifiedGUIFlag(ctx, userCompanyID, companyHPGuiFlag, false)
					&& companyHPGuiFlag.isLoaded())
			{//company-specific default setting was found - done
				result = companyHPGuiFlag.isUseSimpleGUI();
			}
			
			else
			{//company-specific default was not found - go to site-wide default
				useSiteDefaultFlagValue = true;
			}
			
		}
		
		else
		{//no company found for user - go to site-wide default
			useSiteDefaultFlagValue = true;
		}
		
		//if the flag is still unset, then we can fall back to the site-wide default setting
		if (useSiteDefaultFlagValue)
		{
			result = getSiteDefaultShowSimplifiedGUIFlag(ctx);
		}
		
		//and now return result
		return result;
		
	}
	
}
