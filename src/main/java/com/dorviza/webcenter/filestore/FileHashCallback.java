package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;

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

	/**
	 * Volatile so that a factory set on the start thread is seen by the threads that close
	 * streams.
	 */
	private static volatile Callable<AppContext> _contextFactory;

	/**
	 * Set by the start: the way to open a context on a new connection to the database.
	 */
	public static void setContextFactory(Callable<AppContext> contextFactory)
	{
		_contextFactory = contextFactory;
	}

	/**
	 * Writes the pointer's hash and size (those that are set) to its row.
	 *
	 * @throws IllegalStateException while the start has not set the connection factory
	 */
	public static void doNotUseThisMethod(FilePointer fp) throws Exception
	{
		// Read once, so a concurrent change cannot swap the factory between the null check and the
		// call.
		Callable<AppContext> factory = _contextFactory;
		if (factory == null)
		{
			throw new IllegalStateException("FileHashCallback has no database connection set");
		}
		AppContext ctx = null;
		try
		{
			ctx = factory.call();
			new FilePointerDB().updateFileHashAndOrSize(ctx, fp);
		}
		catch (Exception e)
		{
			_logger.log(Level.SEVERE, "Failed to save the hash of file pointer " + fp.getObjectID(), e);
			// Rethrown after logging, so the caller still sees the failure.
			throw e;
		}
		finally
		{
			// Runs whether or not the update fails, so the connection opened here is released. If
			// factory.call() throws, ctx stays null and there is nothing to release.
			if (ctx != null)
			{
				ctx.releaseConnections();
			}
		}
	}
}
