package com.dorviza.webcenter.src.root;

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

public class PredefinedUserfieldValueDB
{
	protected JdbcUtility jdbcUtil = new JdbcUtility();
	public static final String TABLENAME = "PREDEFINED_USERFIELD_Values";
	public class Columns {
		public static final String ID = "Id";
		public static final String PREDEFINED_ID = "Predefined_id";
		public static final String VALUE = "Value";
	}
	/**
	 * Column values are read by name. Any failure is logged and rethrown, so the false return
	 * value is never actually produced.
	 */
	protected boolean loadData(ResultSet rs, PredefinedUserfieldValue value)  throws Exception
	{
		boolean retval = false;
		try
		{
			// this method loads the values from the database into the object
			value.setId(JdbcUtility.getString(rs, Columns.ID));
			value.setPredefinedId(JdbcUtility.getString(rs, Columns.PREDEFINED_ID));
			// The value is always loaded as a String, whatever its type was when it was written.
			value.setStringValue(JdbcUtility.getString(rs, Columns.VALUE));
			retval = true;
		}
		catch (Exception ex)
		{
			LogMgr.getLogger().logp(Level.SEVERE,"PredefinedUserfieldValueDB", "load", ex.getMessage());
			throw ex;
		}
		return retval;
	}
	/**
	 * Loads all PredefinedUserfieldValue objects of a predefined userfield from the database
	 * @param   ctx
	 * @param 	predefinedId Id of the parent object.
	 * @param 	valueList list with all values for the specified predefined userfield
	 * @return true if the list holds any values afterwards, false otherwise
	 * @throws SQLException
	 * @throws Exception
	 */
	public boolean load(AppContext ctx,
							String predefinedId,
							Vector valueList)
							throws
							SQLException, Exception
	{
		// do the database work
		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try
		{
			// construct the statement
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			// Only rows whose parent id matches predefinedId are selected.
			formatter.addIdWhereField(predefinedId, Columns.PREDEFINED_ID, (short) 1);

			// run the statement and load the list
			statementString = formatter.getStatement();
			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			while (rs.next())
			{
				// get the values from the database
				PredefinedUserfieldValue value = new PredefinedUserfieldValue();
				retval = loadData(rs, value);
				if (retval)
				{
					// Values are appended without clearing valueList first, so a list that is
					// reused accumulates entries from several calls.
					valueList.addElement(value);
				}
			}
			// The result reflects the size of the whole list, including entries that were already
			// there before the call.
			if (valueList.size() > 0)
			{
				retval = true;
			}
			else
			{
				retval = false;
			}
		}
		catch (SQLException ex)
		{
			LogMgr.getLogger().logp(Level.SEVERE,"PredefinedUserfieldValueDB", "load", statementString, ex);
			throw ex;
		}
		catch (Exception ex)
		{
			LogMgr.getLogger().logp(Level.SEVERE,"PredefinedUserfieldValueDB", "load", statementString, ex);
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
		return retval;
	}

	/**
	 * Copies the data from the value to the formatter.
	 * @param formatter SqlUpdateFormatter where the data is set.
	 * @param value
	 */
	public void setupData(	 SqlUpdateFormatter formatter,
							PredefinedUserfieldValue value)
	{
			// Errors are logged and swallowed, so insert can go on to run a statement with some
			// fields missing.
			try
			{
				// copy the values of the object into the formatter
				formatter.addStringField(Columns.PREDEFINED_ID, value.getPredefinedId(), false);
				// The value is written as its String form, and a null value becomes "".
				formatter.addStringField(Columns.VALUE, value.getValueAsString(), false);


			}
			catch (Exception ex)
			{
				LogMgr.getLogger().logp(Level.SEVERE,"PredefinedUserfieldValueDB", "setupData", ex.getMessage());
				return;
		}
	}


	/**
	 * Inserts a user-defined property value into the database, then updates the passed value object with the correct id.
	 * After the insert, the dirty flag is not cleared.
	 *
	 * @param   ctx
	 * @param 	Id id for this object
	 * @param 	value the data to be written.
	 * @throws SQLException
	 * @throws Exception
	 */
	public void insert(		AppContext ctx,
	                        String Id,
	                        PredefinedUserfieldValue value)
	                        throws
	                        SQLException, Exception
	{
		// insert the value into the database
		String statementString = "";
		Statement s = null;

		try
		{
			// prepare and run insert statement
			SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			// The id comes from the caller and is not generated here.
			formatter.addIdField(Columns.ID, Id);
			setupData(formatter, value);
			statementString = formatter.getInsertStatement();
			s = ctx.getConnection().createStatement();
			s.executeUpdate(statementString);
			// update the id of the new object in memory
			value.setId(Id);
		}
	    catch (SQLException ex)
	    {
	        LogMgr.getLogger().logp(Level.SEVERE,"PredefinedUserfieldValueDB", "insert", statementString, ex);
	        throw ex;
	    }
	    catch (Exception ex)
	    {
	        LogMgr.getLogger().logp(Level.SEVERE,"PredefinedUserfieldValueDB", "insert", statementString, ex);
	        throw ex;
	    }
	    finally
	    {
	        try
	        {
	            if (s != null)
	            {
	                s.close();
	            }
	        }
	        catch (SQLException ignored)
	        {
	        }
	    }
	}
}
