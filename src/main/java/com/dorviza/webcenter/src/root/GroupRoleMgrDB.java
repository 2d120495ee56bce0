/*
 * Loads the non-deleted group-role rows for one role id from the Group_Roles view into a vector
 * that the caller supplies, ordered by group id. The query is built with the context's select
 * formatter. A fresh GroupRoleDB maps each row into a GroupRole. The statement and result set are
 * closed in the finally block whether or not the query succeeds.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;

public class GroupRoleMgrDB extends GroupRoleDB
{
	public void loadGroupRolesByRoleid(AppContext ctx,String roleId,Vector groupRoleList,Vector filterList) throws java.sql.SQLException,Exception
	{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		GroupRole groupRole = null;
		GroupRoleDB groupRoleDB = null;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			// The formatter comes from the context rather than being created here, so it is
			// cleared before the view, fields and conditions of this query are set.
			formatter.clear();
			formatter.setView("Group_Roles");
			setupResultFields(formatter);
			formatter.addIdWhereField(roleId,"Role_Id",(short) 1);
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addOrderByField("Group_Id");
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			groupRoleDB = new GroupRoleDB();
			groupRole = null;
			// The caller's vector is emptied before any row is read, so an empty result leaves it
			// empty rather than holding older entries.
			groupRoleList.removeAllElements();
			while (rs.next())
			{
				groupRole = new GroupRole();
				retval = groupRoleDB.loadData(rs, groupRole);
				// Rows for which loadData returns false are skipped without an error; only mapped
				// rows get successfulUpdate() and join the list.
				if (retval != false)
				{
					groupRole.successfulUpdate();
					groupRoleList.addElement(groupRole);
				}
			}
			rs.close();
		}
		catch (SQLException ex)
		{
			LogMgr.getLogger().logp(Level.SEVERE, "GroupRoleMgrDB", "getGroupRolesByRoleid", statementString, ex);
			throw ex;
		}
		catch (Exception ex)
		{
			LogMgr.getLogger().logp(Level.SEVERE, "GroupRoleMgrDB", "getGroupRolesByRoleid", statementString, ex);
			throw ex;
		}
		finally
		{
			if (rs != null)
			{
				try { rs.close(); } catch (Exception ignore) { }
			}
			if (s != null)
			{
				try { s.close(); } catch (Exception ignore) { }
			}
		}
	}
}
