/*
 * Every query, update, execute and batch call goes through one generic helper, which times the
 * JDBC call and logs it with a caller stack frame even when the call fails. A feature flag chooses
 * between two deadlock policies. The current policy turns a deadlock error code into
 * DeadlockException at once, and the legacy policy sleeps and resubmits outside transactions. The
 * update formatter decides which error codes count as deadlocks, so without one every SQLException
 * is rethrown unchanged.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.exceptions.DeadlockException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultFeatureFlags;
import com.dorviza.webcenter.shared.util.vm.StackTools;
import com.dorviza.webcenter.src.util.sql.Connection;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * Wraps a JDBC statement, logs every execution with its duration and reports
 * deadlocks as {@link DeadlockException}.
 */
public class Statement implements AutoCloseable
{
	/**
	 * The first deadlock counts as attempt zero, so in legacy mode a statement runs at most eleven
	 * times before DeadlockException is thrown.
	 */
	public static final short DEADLOCK_ATTEMPTS = 10;
	/**
	 * Milliseconds slept before each legacy resubmission; ten resubmissions add 2.5 seconds of
	 * waiting.
	 */
	public static final long DEADLOCK_RESUBMISSION_WAIT = 250l;
	
	private static final Logger log = LogMgr.getLogger( Statement.class );
	
	protected java.sql.Statement _statement = null;
	protected SqlSelectFormatter _selFormatter = null; 
	protected SqlUpdateFormatter _updFormatter = null;
	/**
	 * When true, legacy mode throws DeadlockException on the first deadlock instead of
	 * resubmitting.
	 */
	protected boolean _inTransaction = false;
	
	public Statement(java.sql.Statement a_statement,
			  SqlSelectFormatter a_selFormatter,
			  SqlUpdateFormatter a_updFormatter,
			  boolean a_transaction )
	{
		this._statement = a_statement;
		this._selFormatter = a_selFormatter;
		this._updFormatter = a_updFormatter;
		this._inTransaction = a_transaction;
	}
	
	public ResultSet executeQuery( final String a_query ) throws SQLException
	{
		return this.execute( statement -> statement.executeQuery( a_query ), null, a_query );
	}
	
	public int executeUpdate( final String a_query ) throws SQLException
	{
		return this.execute( statement -> statement.executeUpdate( a_query ), 0, a_query );
	}
	
	public boolean execute( final String a_query ) throws SQLException
	{
		// The timeout is set only for this method and only when Connection selects the query. It
		// stays set on the underlying JDBC statement for later calls through this wrapper.
		if (Connection.useTimeout(a_query)) {
			_statement.setQueryTimeout(Connection.QUERY_TIMEOUT);
		}
		return this.execute( statement-> statement.execute(a_query), false, a_query );
	}
	
	public int [] executeBatch() throws SQLException
	{
		// The log line identifies the batch by this wrapper's toString, the same text that
		// addBatch logs.
		return this.execute( java.sql.Statement::executeBatch, new int[0], "Batch " + toString() + " was executed" );
	}

	/**
	 * Lets each public method pass its JDBC call as a lambda, so timing, logging and deadlock
	 * handling live in one place.
	 */
	@FunctionalInterface
	private static interface StatementCallback<T>
	{
		public T doIt( java.sql.Statement yourinputstatement ) throws SQLException;
	}

	/**
	 * If {@link ProfileDefaultFeatureFlags#WC_LEGACY_STATEMENT_DEADLOCK_PROTECTION} is set, we use {@link #executeLegacy(StatementCallback, Object, String)}, 
	 * otherwise a deadlock is reported at once as a {@link DeadlockException} without retrying.
	 */
	private <T> T execute( final StatementCallback<T> a_callback, final T a_defaultReturn, final String a_logLine ) throws SQLException
	{
		if(ProfileDefaultFeatureFlags.WC_LEGACY_STATEMENT_DEADLOCK_PROTECTION.value()) {
			return executeLegacy(a_callback, a_defaultReturn, a_logLine);
		}
		// Timing starts only after the flag check, so a legacy call is timed and logged once, by
		// executeLegacy.
		long st = System.currentTimeMillis();
		try
		{
			return a_callback.doIt( this._statement );
		}
		catch(SQLException x) {
			if( this._updFormatter != null && this._updFormatter.isDeadlocked( x.getErrorCode() ) )
			{
				throw new DeadlockException( x.getMessage(), x.getSQLState(), x.getErrorCode() );
			}
			throw x;
		}
		finally
		{
			// The finally block runs on both success and failure, so failed statements are logged
			// with their duration too.
			long lt = System.currentTimeMillis() - st;
			log( a_logLine, lt, new Throwable() );
		}
	}

	/** 
	 * Outside a transaction, a statement that failed with a deadlock is resubmitted after
	 * {@link #DEADLOCK_RESUBMISSION_WAIT} milliseconds, up to {@link #DEADLOCK_ATTEMPTS} times.
	 * Inside a transaction a deadlock is thrown at once as a {@link DeadlockException}.
	 */
	private <T> T executeLegacy( final StatementCallback<T> a_callback, final T a_defaultReturn, final String a_logLine ) throws SQLException
	{
		boolean resubmit = false;
		int deadlockAttempts = 0;
		// One timer spans all attempts, so the logged duration includes every resubmission and
		// sleep.
		long st = System.currentTimeMillis();
		try
		{
			do {
				resubmit = false;
				try
				{
					return a_callback.doIt( this._statement );
				}
				catch( SQLException x )
				{
					// only deadlocks reported by the update formatter are resubmitted
					if( this._updFormatter == null || !this._updFormatter.isDeadlocked( x.getErrorCode() ) )
						throw x;
					else
					{
						// a deadlock inside a transaction cannot be retried here
						if( this._inTransaction )
							throw new DeadlockException( x.getMessage(), x.getSQLState(), x.getErrorCode() );
						
						// This check comes before the sleep, so the deadlock that ends the retries
						// is thrown without waiting.
						if( deadlockAttempts++ >= DEADLOCK_ATTEMPTS )
							throw new DeadlockException( x.getMessage(), x.getSQLState(), x.getErrorCode() );
						resubmit = true;
						try
						{
							Thread.currentThread().sleep( DEADLOCK_RESUBMISSION_WAIT );
						}
						catch( InterruptedException e ){}
						if( resubmit == false )
							return a_defaultReturn;
					}
				}
			}
			while( resubmit );
			return a_defaultReturn;
		}
		finally
		{
			long lt = System.currentTimeMillis() - st;
			log( a_logLine, lt, new Throwable() );
		}
	}

	
	
	private static void log( String a_statement, long a_time, Throwable a_x )
	{
		// The Throwable is never thrown. It only carries the current stack, from which StackTools
		// picks a frame relative to this class for the log entry.
		Connection.log(log, a_statement, a_time, StackTools.findFirstStackTraceElement( a_x, Statement.class ));
	}
	
	
	public void addBatch( String a_query ) throws SQLException
	{
		// addBatch is timed and logged, but it calls JDBC directly with no deadlock handling, so
		// its errors are thrown unchanged.
		long st = System.currentTimeMillis();
		this._statement.addBatch( a_query );
		long lt = System.currentTimeMillis() - st;
		log( a_query + " was added to batch " + toString(), lt, new Throwable() );
	}
	
	@Override
	public void close() throws SQLException {
		_statement.close();
	}
}
