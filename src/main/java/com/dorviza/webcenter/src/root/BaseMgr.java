package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import com.dorviza.webcenter.src.util.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base of the *MgrDB classes, which query lists of objects. It also holds the purge of soft-deleted
 * rows that their static cleanup methods share.
 */
public class BaseMgr
{
	private static final Logger _logger = LogMgr.getLogger(BaseMgr.class);

	public BaseMgr()
	{
	}

	/**
	 * closes the given result set and statement, logging any error on closing
	 */
	protected static void closeQuietly(Statement s, ResultSet rs)
	{
		// Each close has its own try, so a failing result set close still lets the statement
		// close.
		try
		{
			if (rs != null)
			{
				rs.close();
			}
		}
		catch (Exception e)
		{
			_logger.log(Level.FINE, "Could not close result set", e);
		}
		try
		{
			if (s != null)
			{
				s.close();
			}
		}
		catch (Exception e)
		{
			_logger.log(Level.FINE, "Could not close statement", e);
		}
	}

	/**
	 * Creates an empty item of the kind this manager loads; managers that build their items through
	 * it override this.
	 */
	protected Object makeItem()
	{
		throw new UnsupportedOperationException("Manager does not override makeItem method");
	}

	/**
	 * @param age in days
	 * @return the time age days ago: rows last modified up to then are old enough for the cleanup
	 */
	protected static Timestamp initializedAgeTimeStamp(int age)
	{
		// 24L makes the product a long. For example, age 30 gives 2,592,000,000 ms, which would
		// overflow an int. Age 0 gives the current time.
		long oldAge = 24L * 3600L * 1000L * age;
		return new Timestamp(System.currentTimeMillis() - oldAge);
	}

	/**
	 * Removes from table the rows marked as deleted whose last change is at least age days old:
	 * one by one through the destroy of db when it has one (which also removes what depends on the
	 * row), otherwise in batches of {@link BaseObjectDB#BATCH_SIZE}. Clearing running stops the purge
	 * between two rows (or batches).
	 *
	 * @param age   in days
	 * @param table table holding the ID, Deleted and last_modified columns
	 * @param db    the DAO of the table's objects
	 */
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running, String table, BaseObjectDB<?> db)
			throws SQLException, Exception
	{
		Timestamp oldTS = initializedAgeTimeStamp(age);
		List<String> ids = new ArrayList<String>();
		String statementString = "";

		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(table);
		formatter.addResultField(BaseObjectDB.columnID);
		formatter.addBooleanWhereField(true, BaseObjectDB.columnDeleted);
		formatter.addTimestampWhereField(oldTS, BaseObjectDB.columnLastModified, (short) 5);
		statementString = formatter.getStatement();

		// All ids are read and the result set is closed before any row is removed.
		try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statementString))
		{
			while (rs.next())
			{
				String id = JdbcUtility.getID(rs, BaseObjectDB.columnID);
				if (id != null && !id.isEmpty())
					ids.add(id);
			}
		}
		catch (SQLException ex)
		{
			_logger.logp(Level.SEVERE, "BaseMgr", "cleanup", statementString, ex);
			throw ex;
		}

		if (db instanceof IDestroy)
		{
			// the DAO's own destroy also removes what depends on the row
			IDestroy destroyer = (IDestroy) db;
			for (int i = 0; i < ids.size() && running.get(); i++)
			{
				try
				{
					destroyer.destroy(ctx, ids.get(i));
				}
				catch (Exception ex)
				{
					// one row that cannot be removed does not stop the purge of the others
					_logger.log(Level.SEVERE, "cleanup of " + table + ": cannot remove " + ids.get(i), ex);
				}
			}
		}
		else
		{
			for (int start = 0; start < ids.size() && running.get(); start += BaseObjectDB.BATCH_SIZE)
			{
				// The sublist is copied, so destroyBulk gets a list independent of ids. For
				// example, with a batch size of 100, 250 ids give batches of 100, 100 and 50.
				List<String> batch = new ArrayList<String>(ids.subList(start, Math.min(start + BaseObjectDB.BATCH_SIZE, ids.size())));
				db.destroyBulk(ctx, batch, table);
			}
		}
		// The count is of the rows found, not the rows removed. It is higher when the purge was
		// stopped early or a row failed.
		if (!ids.isEmpty())
			_logger.log(Level.FINE, () -> "cleanup of " + table + ": " + ids.size() + " deleted rows older than " + oldTS);
	}
}
