/*
 * Maps ExternalWebConnection objects to the ExternalWeb_Configurations table through BaseObjectDB.
 * For reads, loadData fills the name, URL and type after the base class has loaded its own
 * columns. For writes, setupData supplies the Deleted flag and the same three columns. loadList
 * and findByName build a select with the context's SqlSelectFormatter, run it on the context
 * connection and close the result set and statement in finally. load, insert and update pass
 * TABLENAME to the generic base methods.
 */
package com.dorviza.webcenter.src.extweb;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExternalWebConnectionDB extends BaseObjectDB<BaseObject> 
{
	private static final Logger log = LogMgr.getLogger(ExternalWebConnectionDB.class);

	//constants
	public static final String 		TABLENAME = "ExternalWeb_Configurations";
	public class Columns
	{
		public static final String	NAME			= "Name";
		public static final String 	URL				= "Url";
		public static final String	TYPE			= "Type";
	}
	
	/**
	 * The object must be an ExternalWebConnection, or the casts throw ClassCastException, which is
	 * logged and rethrown. The fields are read only when super.loadData() reports success, and the
	 * object is then marked as loaded.
	 */
	@Override
	protected boolean loadData(ResultSet rs, BaseObject object) throws SQLException 
	{
		boolean retval = false;
		
		retval = super.loadData(rs, object);
		if (retval)
		{
			try
			{
				((ExternalWebConnection)object).setName(JdbcUtility.getString(rs, Columns.NAME));
				((ExternalWebConnection)object).setUrl(JdbcUtility.getString(rs, Columns.URL));
				((ExternalWebConnection)object).setType((short)JdbcUtility.getInt(rs, Columns.TYPE));
				
				((ExternalWebConnection)object).setLoaded(true);
				retval = true;
			}
			catch (SQLException ex)
			{
				log.logp(Level.SEVERE, "FolderDB", "loadData", ex.getMessage());
				throw ex;
			}
			catch (RuntimeException ex)
			{
				log.logp(Level.SEVERE, "FolderDB", "loadData", ex.getMessage());
				throw ex;
			}	
		}
		return retval;
	}
	
	/**
	 * Adds nothing, so both queries keep whatever result fields the formatter has after clear().
	 */
	@Override
	protected void setupResultFields(SqlSelectFormatter formatter) 
	{

	}

	/**
	 * Writes the inherited deleted state into the Deleted column together with the three columns
	 * that loadData reads back.
	 */
	@Override
	protected void setupData(SqlUpdateFormatter formatter, BaseObject object) {
		
		formatter.addBooleanField("Deleted", object.isDeleted());
		formatter.addStringField(Columns.NAME, ((ExternalWebConnection)object).getName(), false);
		formatter.addStringField(Columns.URL, ((ExternalWebConnection)object).getUrl(), false);
		formatter.addShortField(Columns.TYPE, ((ExternalWebConnection)object).getType());
	}
	
	@Override
	protected void saveSubitems(AppContext ctx, BaseObject object)
			throws SQLException, Exception {
		
		//Currently have no subelements to the External Web Configuration Table
	}

	public void markAsDeleted(AppContext ctx, String id) throws SQLException, Exception
	{
		// The row is found by its id; its Name is changed to a deleted name, which frees the name.
		markAsDeleted(ctx, id, TABLENAME, Columns.NAME, false);
	}

	public boolean load(AppContext ctx, String Id, BaseObject base)
			throws SQLException {
		return super.load(ctx, TABLENAME, Id, base);
	}
	
	/**
	 * Loads all ExternalWebConnection instances that are not marked as deleted,
	 * ordered by name, into the given list.
	 *
	 * @param ctx          AppContext object to use
	 * @param configList   List to fill; it is cleared first
	 * @return                  true if the list was loaded
	 * @throws SQLException     On database error
	 */
	public boolean loadList(AppContext ctx, ArrayList<ExternalWebConnection> configList) throws SQLException, Exception {
		
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;
		boolean retval = false;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);

			// A separate instance runs setupResultFields and loadData for each row.
			ExternalWebConnectionDB externalWebConfigDb = new ExternalWebConnectionDB();

			externalWebConfigDb.setupResultFields(formatter);
			// Only rows whose Deleted column is false are listed, which hides rows removed by
			// markAsDeleted.
			formatter.addBooleanWhereField(false, "Deleted");
			formatter.addOrderByField(Columns.NAME, (short) 4);

			statementString = formatter.getStatement();

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);

			ExternalWebConnection folder = null;

			// The caller's list is cleared only after the query has run, so a failed query leaves
			// the list unchanged.
			configList.clear();

			while (rs.next())
			{
				folder = new ExternalWebConnection();

				// A row for which loadData returns false is skipped. Unlike findByName,
				// successfulUpdate() is not called on these objects.
				if (true == externalWebConfigDb.loadData(rs, folder))
					configList.add(folder);
			}

			// Also true when no rows match, which leaves the list empty.
			retval = true;
		}
		catch (SQLException ex)
		{
			log.logp(Level.SEVERE, "ExternalWebConnectionDB", "load", statementString, ex);
			throw ex;
		}
		catch (Exception ex)
		{
			log.logp(Level.SEVERE, "ExternalWebConnectionDB", "load", statementString, ex);
			throw ex;
		}
		finally
		{
			// Errors while closing are swallowed, so they cannot replace the result or an
			// exception already thrown.
			try
			{
				if (rs != null) rs.close();
				if (s != null) s.close();
			}
			catch (SQLException e)
			{
			}
		}

		return retval;
	}

	/**
	 * Finds ExternalWebConnection instances by searching using the name. Returns
	 * null if none found.
	 *
	 * @param ctx          AppContext object to use
	 * @param Name         Name of ExternalWebConnection instance to find
	 * @return                  ExternalWebConnection instance if found by name, null otherwise
	 * @throws SQLException     On database error
	 */
	public ExternalWebConnection findByName(AppContext ctx, String Name) throws SQLException, IllegalArgumentException, Exception
	{
		// The object is created before the argument checks, but it is returned only after a
		// successful load.
		ExternalWebConnection extWebConn = new ExternalWebConnection();
		if(null == ctx)
		{
			throw new IllegalArgumentException("context parameter cannot be null");
		}
		if(null == Name)
		{
			throw new IllegalArgumentException("name parameter cannot be null");
		}

		boolean retval = false;
		String statementString = "";
		Statement s = null;
		ResultSet rs = null;

		try
		{
			SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
			formatter.clear();
			formatter.setView(TABLENAME);
			setupResultFields(formatter);
			formatter.addStringWhereField(Name, Columns.NAME, (short) 1, (short) 4);
			statementString = formatter.getStatement();

			log.logp(Level.INFO, "ExternalWebConnectionDB", "findByName", statementString);

			s = ctx.getConnection().createStatement();
			rs = s.executeQuery(statementString);
			// Only the first matching row is read, and any further rows with the same name are
			// ignored.
			if (rs.next())
			{
				retval = loadData(rs, extWebConn);
				if (retval)
					extWebConn.successfulUpdate();
			}
		}
		catch (SQLException ex)
		{
			log.logp(Level.SEVERE, "ExternalWebConnectionDB", "findByName", statementString, ex);
			throw ex;
		}
		catch (Exception ex)
		{
			log.logp(Level.SEVERE, "ExternalWebConnectionDB", "findByName", statementString, ex);
			throw ex;
		}
		finally
		{
			try
			{
				if (rs != null) rs.close();
				if (s != null) s.close();
			}
			catch (SQLException e)
			{
			}
		}
		// No matching row and a failed loadData both give null.
		if (retval)
			return extWebConn;

		return null;
	}

	@Override
	public void update(AppContext ctx, BaseObject base) throws SQLException,
			Exception {

		// The generic update is pointed at this class's table.
		super.update(ctx, TABLENAME, base);
		
	}

	@Override
	public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception, NameConflictException {
		// The generic insert is given this class's table; its declared exceptions include
		// NameConflictException.
		super.insert(ctx, TABLENAME, Id, base);
	}
}
