package com.dorviza.webcenter.sql;

import com.dorviza.webcenter.hacks.IdGeneratorAPI;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.SiteDB;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands out the next index of a Last...Index counter of the site's row in the sites table
 * (SiteDB.Columns). Each index is taken and written back in one UPDATE ... RETURNING statement on
 * a connection of its own in auto-commit mode, so an index is never handed out twice and is not
 * given back when the caller's transaction rolls back. IdGenerator finds this class by reflection
 * through doNotUseThisMethod().
 */
public class IdGeneratorBean implements IdGeneratorAPI
{
	private static final Logger _logger = LogMgr.getLogger(IdGeneratorBean.class);

	private static final IdGeneratorBean INSTANCE = new IdGeneratorBean();

	/**
	 * The counter columns: every name in SiteDB.Columns except the site's name and description.
	 */
	private static final Set<String> _counterColumns = new HashSet<>();

	/**
	 * Every public static String of SiteDB.Columns, lower-cased; a new constant there becomes a
	 * counter unless it is removed below.
	 */
	static
	{
		for (Field f : SiteDB.Columns.class.getFields())
		{
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class)
			{
				try
				{
					_counterColumns.add(((String) f.get(null)).toLowerCase());
				}
				catch (IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
		_counterColumns.remove(SiteDB.Columns.NAME.toLowerCase());
		_counterColumns.remove(SiteDB.Columns.DESCRIPTION.toLowerCase());
	}

	/**
	 * volatile so the null check in doNotUseThisMethod sees a factory set by another thread.
	 */
	private static volatile Callable<Connection> _connectionFactory;

	private Connection _con;

	/**
	 * Set by the start before the first index is asked for: opens the connection the counters are
	 * read and written on.
	 */
	public static void setConnectionFactory(Callable<Connection> connectionFactory)
	{
		_connectionFactory = connectionFactory;
		// Under the instance lock, so the old connection is closed only between index requests;
		// the next request opens one from the new factory.
		synchronized (INSTANCE)
		{
			INSTANCE.closeConnection();
		}
	}

	/**
	 * Called by IdGenerator through reflection. Fails while no connection factory is set, so an
	 * IdGenerator is not inited before the start has run.
	 */
	public static IdGeneratorAPI doNotUseThisMethod()
	{
		if (_connectionFactory == null)
		{
			throw new IllegalStateException("IdGeneratorBean has no database connection factory");
		}
		return INSTANCE;
	}

	/**
	 * synchronized because every caller shares the single _con.
	 */
	@Override
	public synchronized int getNextAvailableIndex(int siteId, String fieldName)
	{
		// The check ignores case; the name then goes into the SQL text exactly as given.
		if (fieldName == null || !_counterColumns.contains(fieldName.toLowerCase()))
		{
			throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Unknown id counter: " + fieldName);
		}
		// The column name is one of the SiteDB.Columns constants checked above; the site is bound.
		String sql = "UPDATE " + SiteDB.TABLENAME + " SET " + fieldName + " = " + fieldName + " + 1"
				+ " WHERE ID = ? RETURNING " + fieldName;
		try
		{
			try (PreparedStatement ps = getConnection().prepareStatement(sql))
			{
				ps.setInt(1, siteId);
				try (ResultSet rs = ps.executeQuery())
				{
					// No row means an unknown site id; nothing was updated.
					if (!rs.next())
					{
						throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "No row for site " + siteId + " in " + SiteDB.TABLENAME);
					}
					return rs.getInt(1);
				}
			}
		}
		catch (SQLException e)
		{
			_logger.log(Level.SEVERE, "getNextAvailableIndex " + fieldName, e);
			// Dropped so that the next call opens a fresh connection.
			closeConnection();
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
		}
	}

	private Connection getConnection() throws SQLException
	{
		if (_con == null || _con.isClosed())
		{
			try
			{
				_con = _connectionFactory.call();
			}
			catch (Exception e)
			{
				// Any factory failure surfaces as SQLException and is handled as a SQL failure by
				// the caller.
				throw e instanceof SQLException sqlEx ? sqlEx : new SQLException(e);
			}
			// Auto-commit makes each increment permanent at once, whatever happens to the caller's
			// transaction.
			_con.setAutoCommit(true);
		}
		return _con;
	}

	private void closeConnection()
	{
		if (_con != null)
		{
			try
			{
				_con.close();
			}
			catch (SQLException e)
			{
				_logger.log(Level.FINE, "closing id connection", e);
			}
			// Cleared even when close fails, so the next call opens a new connection.
			_con = null;
		}
	}
}
