package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.util.Vector;
import java.util.logging.Level;

public class HomepageSectionRoleMgrDB
{
	/**
	 * Returns false only for a null target; when no row matches, it returns true and leaves the
	 * target unloaded, so callers check isLoaded.
	 */
	public boolean findByGroupIDAndSectionID(AppContext ctx, String hpSectionID,
													String roleGroupID, boolean alsoDeleted,
													HomepageSectionRole targetHPSectionRole)
													throws Exception
	{
		if( targetHPSectionRole == null )
		{
			return false;
		}
		
		HomepageSectionRoleDB hpSectionRoleDB = new HomepageSectionRoleDB();
		
		String statementString = "";	
		Statement s = null;
		ResultSet rs = null;
		boolean retval = true;
		
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			
			formatter.clear();
			formatter.setView(HomepageSectionRoleDB.TABLENAME);
			
			formatter.addIdWhereField(hpSectionID, HomepageSectionRoleDB.Columns.HPSECTIONID,
			        (short) 1);
			formatter.addIdWhereField(roleGroupID, HomepageSectionRoleDB.Columns.ROLEGROUPID,
					(short) 1);
			if( !alsoDeleted )
			{
				formatter.addBooleanWhereField(false, "Deleted");
			}

			statementString = formatter.getStatement();
			LogMgr.getLogger().logp(Level.INFO, "HomepageSectionRoleMgrDB", "findByGroupIDAndSectionID",
			        statementString);
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			// If more than one row matches, each overwrites the target and the last one wins.
			while (rs.next())
			{
				// note If a row is found then the NEW section ID is set
				// otherwise targetHPSectionRole is left intact
				if( retval = hpSectionRoleDB.loadData(rs, targetHPSectionRole) )
				{
					targetHPSectionRole.successfulUpdate();
				}
			}
		}
		catch (Exception e)
		{
			LogMgr.getLogger().logp(Level.WARNING, "HomepageSectionRoleMgrDB", "findByGroupIDAndSectionID", statementString, e);
			throw e;
		}
		finally
		{
			BaseMgr.closeQuietly(s, rs);
		}
		
		return retval;
	}

	/**
	 * Loads from the specified HP section the role groups associated to it
	 * This loads from the HPSection role view that joins the Group data and HP section
	 * @param ctx Application context
	 * @param hpSectionID section ID from which we load the role groups
	 * @param hpSectionRoleGroups valid Vector on which the role groups are added
	 * @return boolean indicating result of this load
	 * @throws Exception
	 */
	public boolean loadRoleGroupsByHPSectionID(AppContext ctx, String hpSectionID,
	        Vector<HomepageSectionRole> hpSectionRoleGroups)
	                                       throws Exception
	{
		HomepageSectionRoleDB hpSectionRoleDB = new HomepageSectionRoleDB();
		
		String statementString = "";	
		Statement s = null;
		ResultSet rs = null;
		boolean retval = true;
		
		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			
			formatter.clear();
			// Reads from the view so that each role comes with its group name; deleted roles are
			// not filtered out here.
			formatter.setView(HomepageSectionRoleDB.VIEWNAME);
			
			formatter.addIdWhereField(hpSectionID, "HPS_ID",
			        (short) 1);
			
			statementString = formatter.getStatement();
			LogMgr.getLogger().logp(Level.INFO, "HomepageSectionRoleMgrDB", "loadRoleGroupsByHPSectionID",
			        statementString);
			
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			
			// This check comes after the query has already run, so a null vector still costs a
			// database round trip.
			if( hpSectionRoleGroups == null )
			{
				return false;
			}
			HomepageSectionRole curHPSectionRoleGroup = null;
			while (rs.next())
			{
				curHPSectionRoleGroup = new HomepageSectionRole();
				// Assignment: retval reflects the last row read, and an empty result returns true.
				if( retval = hpSectionRoleDB.loadDataFromView(rs, curHPSectionRoleGroup) )
				{
					curHPSectionRoleGroup.successfulUpdate();
					hpSectionRoleGroups.add(curHPSectionRoleGroup);
				}
			}
		}
		catch (Exception e)
		{
			LogMgr.getLogger().logp(Level.WARNING, "HomepageSectionRoleMgrDB", "loadRoleGroupsByHPSectionID", statementString, e);
			throw e;
		}
		finally
		{
			BaseMgr.closeQuietly(s, rs);
		}
		
		return retval;
	}
}
