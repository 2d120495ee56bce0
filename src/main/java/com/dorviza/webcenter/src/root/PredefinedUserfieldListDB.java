package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Reads predefined userfields through the PREDEFINED_USERFIELDS view. Each row goes through the
 * inherited loadData, and only rows that load successfully are added to the list.
 */
public class PredefinedUserfieldListDB extends PredefinedUserfieldDB
{

	/**
	 * Load the whole list from the database, and optionally load the included values.
	 * @param   ctx
	 * @param 	objectList
	 * @param 	filterList not used
	 * @param 	loadValues if <code>true</code> also loads the included values
	 * @return true on successful execution
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean loadList(  AppContext ctx,
							Vector<PredefinedUserfield> objectList,
							Vector filterList,
							boolean loadValues)
							throws
							SQLException, Exception
	{
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		// The caller's list is emptied before the query runs. If the query then fails, the caller
		// is left with an empty list, not its old contents.
		objectList.removeAllElements();
		try
		{
			// The loop body always ends in break or an exception, so it runs exactly once.
			while (true)
			{
				// construct statement
				SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
				formatter.clear();
				formatter.setView("PREDEFINED_USERFIELDS");
				formatter.addOrderByField("PredefinedName", (short) 4);
				// run the statement and load the list
				statementString = formatter.getStatement();
				s = ctx.getConnection().createStatement();
				rs = s.executeQuery(statementString);
				
				PredefinedUserfield object = null;
				while (rs.next())
				{
					// read result rows
					object = new PredefinedUserfield();
					// The result of the last row is overwritten by retval = true below, so a row
					// that fails to load is dropped silently rather than failing the call.
					retval = loadData(rs,_jdbcUtil,object);
					if (retval)
					{
						// if everything was successful, add the object to the list
						object.setModified(false);
						objectList.addElement(object);
					}
				}
	
				// Values are loaded only after all rows have been read, because loadValues runs
				// its own statements.
				if (loadValues)
				{
					// load included values
					PredefinedUserfieldDB objectDB = new PredefinedUserfieldDB();
					for (int i = 0; i < objectList.size(); i++)
					{
						object = objectList.elementAt(i);
						if (null != object)
						{
							objectDB.loadValues(ctx,
								object.getId(),
								object.getValuesList());
						}
					}
	
				}
				retval = true;
				break;
			}
		}
		catch (SQLException ex)
		{
			LogMgr.getLogger().logp(Level.SEVERE,"PredefinedUserfieldListDB", "load", statementString, ex);
			throw ex;
		}
		catch (Exception ex)
		{
			// Exceptions are logged with the SQL text and rethrown unchanged. The method name
			// recorded in the log is "load", not "loadList".
			LogMgr.getLogger().logp(Level.SEVERE,"PredefinedUserfieldListDB", "load", statementString, ex);
			throw ex;
		}
		finally
		{
			// Resources are closed in reverse order of opening, and close failures are ignored so
			// they cannot hide the original exception.
			try
			{
				if (rs != null)
				{
					rs.close();
				}
				if (s != null)
				{
					s.close();
				}
			}
			catch (SQLException ignored)
			{
			}
		}
		return retval;
	}

	/**
	 * Loads a list of non-deleted PredefinedUserfield objects with the specified ids from the database,
	 * including their values.
	 * @param   ctx
	 * @param 	objectIdList List with the ids of the objects to be loaded.
	 * @param 	objectList List to be filled with the corresponding objects.
	 * @param 	loadValues not used; the included values are always loaded
	 * @return true on successful execution
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean loadSpecificList( AppContext ctx,
	        						Vector objectIdList,
	        						Vector objectList,
	        						boolean loadValues)
	        						throws
	        						SQLException, Exception{
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;
		// an empty id list needs no query
        if ( objectIdList.size() > 0 ) {
	        try {
	        		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
	        		formatter.clear();
	        		formatter.setView("PREDEFINED_USERFIELDS");
					// Rows flagged as deleted are excluded, unlike in loadList, which returns all
					// rows.
					formatter.addBooleanWhereField(false,"Deleted");
	        		formatter.addIdSetWhereField(objectIdList,"ID");
					formatter.addOrderByField("PredefinedName", (short) 4);
	        		//run the statement and load the list.
			    	statementString = formatter.getStatement();
			       s = ctx.getConnection().createStatement();
			       rs = s.executeQuery(statementString);

					PredefinedUserfieldDB objectDB = new PredefinedUserfieldDB();
					PredefinedUserfield object = null;
					// The list is cleared only after the query has succeeded, so a failed query
					// keeps the caller's old contents.
					objectList.removeAllElements();
					while (rs.next())
					{
						// read result rows
						object = new PredefinedUserfield();
						retval = objectDB.loadData(rs, _jdbcUtil, object);
						if (retval)
						{
							// if everything was successful, add the object to the list
							objectList.addElement(object);
						}
				    }

					// Values are always loaded here, whatever loadValues says.
					for (int i = 0; i < objectList.size(); i++)
					{
						object = (PredefinedUserfield)objectList.elementAt(i);
						if (null != object)
						{
							objectDB.loadValues(ctx,
								object.getId(),
								object.getValuesList());
						}
					}
				    
			       // This overrides the per-row results, so rows that fail to load are skipped,
			       // not reported.
			       retval = true;

        	}
			catch (SQLException ex)
			{
				LogMgr.getLogger().logp(Level.SEVERE,"PredefinedUserfieldListDB", "loadSpecificList", statementString, ex);
				throw ex;
			}
			catch (Exception ex)
			{
				LogMgr.getLogger().logp(Level.SEVERE,"PredefinedUserfieldListDB", "loadSpecificList", statementString, ex);
				throw ex;
			}
      	    finally
            {
                try
                {
                    if (rs != null)
                    {
                        rs.close();
                    }
                    if (s != null)
                    {
                        s.close();
                    }
                }
	            catch (SQLException ignored)
    	        {
        	    }
            }
        }else retval = true;
        return retval;
    }

}
