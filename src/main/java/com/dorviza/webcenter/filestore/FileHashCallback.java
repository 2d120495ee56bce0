package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.DBType;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.QueryDSLSqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.QueryDSLSqlUpdateFormatter;

import java.sql.Connection;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stores the hash and size of a file, computed while it was written, on its file pointer row.
 * Reached through hacks.FileAPITemporaryCallback when a file store output stream closes, where no
 * context is at hand, so the update runs on a connection of its own that the start provides.
 */
public class FileHashCallback
{
	private static final Logger _logger = LogMgr.getLogger(FileHashCallback.class);

	private static volatile DBType _dbType;
	private static volatile Callable<Connection> _connectionFactory;

	/**
	 * Set by the start: the database type and the way to open a connection to the database.
	 */
	public static void setConnectionFactory(DBType dbType, Callable<Connection> connectionFactory)
	{
		_dbType = dbType;
		_connectionFactory = connectionFactory;
	}

	/**
	 * Writes the pointer's hash and size (those that are set) to its row.
	 *
	 * @throws IllegalStateException while the start has not set the connection factory
	 */
	public static void doNotUseThisMethod(FilePointer fp) throws Exception
	{
		Callable<Connection> factory = _connectionFactory;
		DBType dbType = _dbType;
		if (factory == null || dbType == null)
		{
			throw new IllegalStateException("FileHashCallback has no database connection set");
		}
		AppContext ctx = new AppContext();
		try
		{
			ctx.setDbtype(dbType);
			ctx.setSqlSelectFormatter(new QueryDSLSqlSelectFormatter(dbType));
			ctx.setSqlUpdateFormatter(new QueryDSLSqlUpdateFormatter(dbType));
			ctx.setConnection(factory.call());
			new FilePointerDB().updateFileHashAndOrSize(ctx, fp);
		}
		catch (Exception e)
		{
			_logger.log(Level.SEVERE, "Failed to save the hash of file pointer " + fp.getObjectID(), e);
			throw e;
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
