package com.dorviza.webcenter.src.root;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.cache.TaskManagementLicense;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Builds and runs the select statements for Homepage sections and keeps per-user section setups
 * consistent after a section's scope, license type or role groups change.
 */
public class HomepageSectionMgrDB extends BaseMgr
{
	/**
	 * Loads the list of Homepage sections available to this user
	 * @param ctx Application Context used by this action
	 * @param userID ID of current user
	 * @param loadRoles Indicates if roles should be attached to the HP sections
	 * @param listOfHPSections list of Homepage sections associated to this user
	 * @throws SQLException, Exception
	 */
	public boolean loadAllHPSectionsForUser(AppContext ctx,	String userID,
										boolean loadRoles, List<HomepageSection> listOfHPSections)
															throws SQLException, Exception
	{

		HomepageSectionRoleMgrDB hpSectionRoleMgrDB = new HomepageSectionRoleMgrDB();
		GroupDB groupDB = new GroupDB();
	    UserDB userDB = new UserDB();
		boolean isAdmin = userDB.isAdmin(ctx,userID);
		boolean isPM = userDB.isProjectManager(ctx,userID,null);

		// A list created here is local to this method, so the caller only sees results when it
		// passes its own non-null list.
		if( listOfHPSections == null )
		{
			listOfHPSections = new Vector<HomepageSection>();
		}
		// The caller's list is always emptied first, so results never accumulate across calls.
		listOfHPSections.clear();

        String statementString = "";

		Statement s = null;
		ResultSet rs = null;
		boolean retval = true;

		try
		{
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView("Homepage_sections");

            // filter by scope
			if( isAdmin == false && isPM == true)
			{
				formatter.addIntWhereField(1, "Scope",
                		(short) 6,
                		(short) -1);
			}
			else if(isAdmin == false && isPM == false)
			{
				formatter.addIntWhereField(0, "Scope",
                		(short) 1,
                		(short) -1);
			}

			// Without a Task Management license, sections with License_type 1 are left out for
			// every user, admin included.
			boolean hasTMLicense = TaskManagementLicense.hasTaskManagementLicense();
			if( !hasTMLicense )
			{
				formatter.addIntWhereField(0, "License_type",
                		(short) 1,
                		(short) -1);
			}

            formatter.addBooleanWhereField(false, "Deleted");

			// Rows come sorted by Default_order and then Name, and the list keeps that order after
			// filtering.
			formatter.addOrderByField("Default_order");
			formatter.addOrderByField("Name");

            statementString = formatter.getStatement();
            LogMgr.getLogger().logp (Level.INFO, "HomepageSectionMgrDB",
                    "loadAllHPSectionsForUser", statementString);

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

			HomepageSection curObject = null;
			Vector<HomepageSectionRole> roles = null;
			boolean doAddObject = true;
            while( rs.next() )
            {
            	HomepageSectionDB hpSectionDB = new HomepageSectionDB();
				curObject = new HomepageSection();

                // Assignment, not comparison: a row that fails to load is skipped, and retval
                // keeps the result of the last row read.
                if( retval = hpSectionDB.loadData(rs, curObject) )
                {
                	doAddObject = true;
                	if( loadRoles )
                	{
                		String curHPSectionID = curObject.getObjectID();
                		roles = new Vector<HomepageSectionRole>();

                		// When role loading fails or returns no roles, the section stays visible
                		// to everyone, because doAddObject is still true.
                		if( (retval = hpSectionRoleMgrDB.loadRoleGroupsByHPSectionID(ctx, curHPSectionID, roles))
                			&& !VectorUtils.isEmptyOrNull(roles) )
                		{
                			curObject.setRoleGroups(roles);
                			// Admins see every section whatever role groups it has; other users
                			// need membership in at least one of them.
                			if( !isAdmin )
                			{
	                			// as there are role groups attached to this HP, filter by user access
                				doAddObject = false;
                				for (HomepageSectionRole curHPSectionRole : roles)
                				{
                					String curRoleGroupID = curHPSectionRole.getRoleGroupID();
                					if( groupDB.isUserGroupMember(ctx, curRoleGroupID, userID) )
                					{
                						doAddObject = true;
                						// One matching group is enough, so the remaining groups
                						// are not checked.
                						break;
                					}
                				}
                			}
                		}
                	}
                	if(doAddObject)
                	{
                		listOfHPSections.add(curObject);
                	}
                }
            }
		}
		catch(SQLException e)
		{
			LogMgr.getLogger().logp ( Level.WARNING, "HomepageSectionMgrDB",
            	"loadAllHPSectionsForUser", statementString, e);
			retval = false;
			// The exception is rethrown after logging, so the false retval is never returned from
			// this path.
			throw (e);
		}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( s != null )
			{
				s.close();
			}
		}

		return retval;
	}

	/**
	 * Loads the list of all non-deleted Homepage sections.
	 * The roles are not loaded. Filtering has to be done
	 * on calling code.
	 * @param ctx Application Context used by this action
	 * @param listOfHPSections list receiving the Homepage sections
	 * @throws SQLException, Exception
	 */
	public boolean loadAllHPSections(AppContext ctx,	List<HomepageSection> listOfHPSections )
																throws SQLException, Exception
	{
		if( listOfHPSections == null )
		{
			listOfHPSections = new Vector<HomepageSection>();
		}
		listOfHPSections.clear();

        String statementString = "";

		Statement s = null;
		ResultSet rs = null;
		boolean retval = true;

		try
		{
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

			formatter.clear();
			formatter.setView("Homepage_sections");

            formatter.addBooleanWhereField(false, "Deleted");

			formatter.addOrderByField("Default_order");
			formatter.addOrderByField("Name");

			// Adding this filter after the order-by fields is harmless, because the formatter
			// assembles the statement only in getStatement.
			boolean hasTMLicense = TaskManagementLicense.hasTaskManagementLicense();
			if( !hasTMLicense )
			{
				formatter.addIntWhereField(0, "License_type",
                		(short) 1,
                		(short) -1);
			}

            statementString = formatter.getStatement();
            LogMgr.getLogger().logp ( Level.INFO, "HomepageSectionMgrDB", "loadAllHPSections", statementString);

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

			HomepageSection curObject = null;
            while( rs.next() )
            {
            	HomepageSectionDB hpSectionDB = new HomepageSectionDB();
				curObject = new HomepageSection();

                // Rows whose data fails to load are skipped without changing the returned value.
                if( ( hpSectionDB.loadData(rs, curObject) ) )
                {
					listOfHPSections.add(curObject);
                }
            }
		}
		catch(SQLException e)
		{
			LogMgr.getLogger().logp ( Level.WARNING, "HomepageSectionMgrDB",
            							"loadAllHPSections", statementString, e);
			retval = false;
			throw (e);
		}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( s != null )
			{
				s.close();
			}
		}

		return retval;
	}
	
	/**
	 * Loads one non-deleted section by ID into targetHPSection and can attach its role groups as
	 * well.
	 */
	public boolean loadSectionByID(AppContext ctx, String sectionID,
	                                    HomepageSection targetHPSection, boolean loadRoleGroups)
	                                    throws Exception
	{
		HomepageSectionDB hpSectionDB = new HomepageSectionDB();
		
		String statementString = "";	
		Statement s = null;
		ResultSet rs = null;
		boolean retval = true;
		
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			
			formatter.clear();
			formatter.setView("Homepage_sections");
			
			formatter.addIdWhereField(sectionID, "ID",
			        (short) 1);
			formatter.addBooleanWhereField(false, "Deleted");
			statementString = formatter.getStatement();
			LogMgr.getLogger().logp(Level.INFO, "HomepageSectionMgrDB", "loadSectionByID",
			        statementString);
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			// A section created here stays local and is lost to the caller, which then learns only
			// the boolean.
			if( targetHPSection == null )
			{
				targetHPSection = new HomepageSection();
			}
			// With no matching row retval stays true, so role groups are loaded for the object's
			// current ID and successfulUpdate still runs on it.
			while (rs.next())
			{
				retval = hpSectionDB.loadData(rs, targetHPSection);
			}
			rs.close();
			
			if( loadRoleGroups && retval )
			{
				HomepageSectionRoleMgrDB hpSectionRoleGroupMgrDB = new HomepageSectionRoleMgrDB();
				Vector<HomepageSectionRole> hpSectionRoleGroups = new Vector<HomepageSectionRole>();
				// Assignment: a failed role-group load makes the whole method return false and
				// skips successfulUpdate.
				if( retval = hpSectionRoleGroupMgrDB.loadRoleGroupsByHPSectionID(ctx, targetHPSection.getObjectID(),
																					hpSectionRoleGroups) )
				{
					targetHPSection.setRoleGroups(hpSectionRoleGroups);
				}
			}

			if(retval)
			{
				targetHPSection.successfulUpdate();
				
			}
		}
		catch (Exception e)
		{
			LogMgr.getLogger().logp(Level.WARNING, "HomepageSectionMgrDB", "loadSectionByID",	statementString, e);
			retval = false;
			throw e;
		}
		finally
		{
			if( rs != null )
			{
				rs.close();
			}
			if( s != null )
			{
				s.close();
			}
		}
		
		return retval;
	}


	/**
	 * Loads the Homepage section referenced by the passed sectionID
	 * The role group information will be loaded in case they exist
	 * @param ctx Application Context used by this action
	 * @param sectionID ID of section to load
	 * @param targetHPSection return the loaded HP section
	 * @return boolean indicating if load was successful
	 * @throws Exception
	 */
	public boolean loadSectionByID(AppContext ctx, String sectionID,
	        HomepageSection targetHPSection)
          throws Exception
	{
		return loadSectionByID(ctx, sectionID, targetHPSection, true);
	}
	/**
	 * Updates any user HP step item in case the scope on the HP section changed
	 * value or the license type changed value
	 */
	public boolean handleHPSectionUpdateConsistence(AppContext ctx, HomepageSection object,
											HomepageSection prevObject)
													throws SQLException, Exception
	{
		boolean result = true;
		// scope counts as modified only when the new scope is a restricted one (not 0)
		boolean scopeModified = (prevObject.getScope() != object.getScope()) && (object.getScope() != 0);
		// Only a change of license type from 0 to 1 on a server without a Task Management license
		// counts here.
		boolean licenseModified = (prevObject.getLicenseType() == 0)&& (object.getLicenseType() == 1)
										&& !(TaskManagementLicense.hasTaskManagementLicense());
		HomepageSectionSetupMgrDB HPSSMgrDB = new HomepageSectionSetupMgrDB();
		UserHomepageSectionSetupDB UHPSSDB = new UserHomepageSectionSetupDB();
		UserDB userDB = new UserDB();
		Vector<UserHomepageSectionSetup> list = new Vector<>();

		if( scopeModified || licenseModified )
		{
			String curHPSectionID = object.getObjectID();
			if( HPSSMgrDB.loadUserHPSectionListSetupBySectionID(ctx, curHPSectionID, list)
					&& (list.size() > 0) )
			{
				for (UserHomepageSectionSetup curUHPSSObject: list)
				{
					String curUHPSSID = curUHPSSObject.getObjectID();
					
					// section now needs a Task Management license, which is missing, so remove UserHomepageSectionSetup.
					if(licenseModified)
					{
						UHPSSDB.markAsDeleted(ctx, curUHPSSID);
					}
					else if(scopeModified)
					{
						String curUserID = curUHPSSObject.getUserID();
						
						boolean isAdmin = userDB.isAdmin(ctx , curUserID);
						boolean isPM = userDB.isProjectManager(ctx , curUserID, null);
						// remove UserHomepageSectionSetup when user is not a PM or admin
						// and scope update is to PM or ADMIN
						if( !isAdmin && !isPM
								&& ((object.getScope() == 2) || (object.getScope() == 1)) )
						{
							UHPSSDB.markAsDeleted(ctx, curUHPSSID);
						}
						else if( !isAdmin && object.getScope() == 1 )
						{
							// remove PM UserHomepageSectionSetup when scope is moved to ADMIN only
							UHPSSDB.markAsDeleted(ctx, curUHPSSID);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Will inspect the user Homepage sections setup and determine if the users are still part of
	 * the remaining active role groups associated to the specific HPSection.
	 * When a user is not part of the remaining active roles, their HPSection Items will be
	 * removed.
	 * @param ctx Used by this action
	 * @param hpSectionRoleID ID of the Homepage section whose role group was removed
	 * @return boolean indicating success or not of operation.
	 */
	public boolean handleGroupRoleRemovalConsistency(AppContext ctx, String hpSectionRoleID)
	                                                throws SQLException, Exception
	{
		boolean result = true;
		// will contain the list of all users with their HPSectionItem Items.
		Vector<UserHomepageSectionSetup> userHPSSItemsList = new Vector<>();
		HomepageSectionSetupMgrDB hpSSMgrDB = new HomepageSectionSetupMgrDB();
		UserHomepageSectionSetupDB userHPSSMgrDB = new UserHomepageSectionSetupDB();

		if( (hpSSMgrDB.loadUserHPSectionListSetupBySectionID(ctx,
														hpSectionRoleID, userHPSSItemsList))
			&& !VectorUtils.isEmptyOrNull(userHPSSItemsList) )
		{
			// need to reload the other active Section Roles attached to the this Homepage item
			HomepageSectionRoleMgrDB hpSectionRoleMgrDB = new HomepageSectionRoleMgrDB();
			Vector<HomepageSectionRole> curHPSectionRolesList = new Vector<>();

			// When the section has no role groups left, nothing is removed and every user keeps
			// their setup.
			if( (hpSectionRoleMgrDB.loadRoleGroupsByHPSectionID(ctx, hpSectionRoleID,
												curHPSectionRolesList))
				&& !VectorUtils.isEmptyOrNull(curHPSectionRolesList) )
			{
				GroupDB groupDB = new GroupDB();
				for (UserHomepageSectionSetup curUHPSSObject: userHPSSItemsList)
				{
					String curUserID = curUHPSSObject.getUserID();
					boolean removeUHPSSObject = true;

					for (HomepageSectionRole curRoleGroup: curHPSectionRolesList)
					{
						String curRoleGroupID = curRoleGroup.getRoleGroupID();
						if( groupDB.isUserGroupMember(ctx, curRoleGroupID, curUserID) )
						{
							removeUHPSSObject = false;
							break;
						}
					}

					// A setup is marked deleted only when its user belongs to none of the
					// remaining groups.
					if( removeUHPSSObject )
					{
						userHPSSMgrDB.markAsDeleted(ctx, curUHPSSObject.getObjectID());
					}
				}
			}
		}

		return result;
	}
}
