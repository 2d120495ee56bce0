/*
 * Maps ForwardAction objects to and from the Forwarded_Actions table, delegating the generic load,
 * insert, update and delete calls to BaseObjectDB and adding the forward-specific columns listed
 * in Columns. Rows are read back through loadData, or through loadDataWithPrefix when the query
 * gave the columns a label prefix. Writing goes through setupData, which hands each column value
 * to a SqlUpdateFormatter. setupInfoQuery builds the aliased select list that loadDataWithPrefix
 * later reads, so both must be given the same prefix. Every table-level call uses TABLENAME,
 * either directly or through tableName().
 */
package com.dorviza.webcenter.forwardaction;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ForwardActionDB extends BaseObjectDB<ForwardAction> implements IDestroy
{
	/**
	 * Receives the message of any SQLException raised while reading columns, just before that
	 * exception is rethrown.
	 */
	private static final Logger _logger = LogMgr.getLogger(ForwardActionDB.class);

	/** The name of the table where the forward resides. */
	public static final String TABLENAME = "Forwarded_Actions";

	/**
	 * Column names shared by the read methods (loadData, loadDataWithPrefix), the write method
	 * (setupData) and both select builders, so renaming a column here changes every query and
	 * mapping at once.
	 */
	public class Columns
	{
		// The following is the list of column names used by the database.
		public static final String FORWARDED_TO = "FORWARDED_TO_ID";
		public static final String FORWARDED_BY = "FORWARDED_BY_ID";
		public static final String FORWARDED_BY_DEL = "FORWARDED_BY_DELEGATE_ID";
		public static final String ORG_FORWARDED_ACTION = "ORG_FORWARDED_ACTION_ID";
		public static final String VERSION = "VERSION_ID";
		public static final String STAGEAPPROVER = "STAGE_APPROVER_ID";
		public static final String COMMENTS = "COMMENTS";
		public static final String ACTIVEUNTIL = "ACTIVE_UNTIL";
		public static final String ACTIVE = "ACTIVE";
	}

	/**
	 * Loads the row whose ID is Id into base and returns whatever the base class load reports; the
	 * table comes from tableName(), so it matches insert and update.
	 */
	public boolean load(AppContext ctx, String Id, ForwardAction base) throws SQLException
	{
		return super.load(ctx, tableName(), Id, base);
	}

	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception
	{
		// Passes TABLENAME directly, which is the value tableName() returns, so delete and load
		// address the same table.
		destroy(ctx, Id, TABLENAME);
	}

	@Override
	public boolean loadData(ResultSet rs, ForwardAction forwardAction) throws SQLException
	{
		boolean retval = false;
		// The base class reads its common fields first, and its result decides whether the
		// forward-specific columns are read at all; on false those fields of forwardAction are
		// left untouched and false is returned.
		retval = super.loadData(rs, forwardAction);

		if (retval)
		{
			try
			{
				// ID columns go through JdbcUtility.getID, while ACTIVE_UNTIL is read as a raw
				// Timestamp, which JDBC returns as null when the column is SQL NULL.
				String forwardedTo = JdbcUtility.getID(rs, Columns.FORWARDED_TO);
				String forwardedBy = JdbcUtility.getID(rs, Columns.FORWARDED_BY);
				String forwardedByDel = JdbcUtility.getID(rs, Columns.FORWARDED_BY_DEL);
				String orgForwardAction = JdbcUtility.getID(rs, Columns.ORG_FORWARDED_ACTION);
				String stageApprover = JdbcUtility.getID(rs, Columns.STAGEAPPROVER);
				String docVersion = JdbcUtility.getID(rs, Columns.VERSION);
				String comment = JdbcUtility.getString(rs, Columns.COMMENTS);
				boolean active = JdbcUtility.getBoolean(rs, Columns.ACTIVE);
				Timestamp activeUntil = rs.getTimestamp(Columns.ACTIVEUNTIL);

				// All forward fields are set in one call, and only after every column has been
				// read, so a failed column read leaves them as they were.
				forwardAction.initForwardAction(forwardedTo, forwardedBy, forwardedByDel, orgForwardAction,
						docVersion, stageApprover, comment, activeUntil, active);

				forwardAction.successfulUpdate();
				retval = true;
			}
			catch (SQLException ex)
			{
				// Only the message is logged; the exception is rethrown so the caller still sees
				// the failure and this method reports no success.
				_logger.log(Level.SEVERE, ex.getMessage());
				throw ex;
			}
		}

		return retval;
	}

	@Override
	public void loadDataWithPrefix(ResultSet rs, ForwardAction forwardAction, String prefix)	throws SQLException
	{
		// A null prefix becomes the empty string, so the labels read are the bare names such as
		// FORWARDED_TO_ID; with prefix "fa_" the label read is "fa_FORWARDED_TO_ID", matching what
		// setupInfoQuery produces for the same prefix.
		String prefixNormalized = "";
		if(prefix != null)
			prefixNormalized = prefix;
		try
		{
			// Unlike loadData there is no success flag here: the forward fields are read right
			// after the base fields unless an exception is thrown, and an SQLException from either
			// step is logged and rethrown.
			super.loadDataWithPrefix(rs, forwardAction, prefixNormalized);

			String forwardedTo = JdbcUtility.getID(rs, prefixNormalized + Columns.FORWARDED_TO);
			String forwardedBy = JdbcUtility.getID(rs, prefixNormalized + Columns.FORWARDED_BY);
			String forwardedByDel = JdbcUtility.getID(rs,prefixNormalized + Columns.FORWARDED_BY_DEL);
			String orgForwardAction = JdbcUtility.getID(rs, prefixNormalized + Columns.ORG_FORWARDED_ACTION);
			String stageApprover = JdbcUtility.getID(rs, prefixNormalized + Columns.STAGEAPPROVER);
			String docVersion = JdbcUtility.getID(rs, prefixNormalized + Columns.VERSION);
			String comment = JdbcUtility.getString(rs, prefixNormalized + Columns.COMMENTS);
			boolean active = JdbcUtility.getBoolean(rs, prefixNormalized + Columns.ACTIVE);
			Timestamp activeUntil = rs.getTimestamp(prefixNormalized + Columns.ACTIVEUNTIL);

			forwardAction.initForwardAction(forwardedTo, forwardedBy, forwardedByDel, orgForwardAction,
					docVersion,	stageApprover, comment, activeUntil, active);
			forwardAction.successfulUpdate();
		}
		catch (SQLException ex)
		{
			_logger.log(Level.SEVERE, ex.getMessage());
			throw ex;
		}
	}


	@Override
	public void insert(AppContext ctx, String Id, ForwardAction base) throws SQLException, Exception
	{
		super.insert(ctx, tableName(), Id, base);
	}

	@Override
	public void update(AppContext ctx, ForwardAction base) throws SQLException, Exception
	{
		// Calls the inherited three-argument update with the table from tableName(), the same
		// table that insert and load use.
		update(ctx, tableName(), base);
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter formatter)
	{
	}

	@Override
	protected void setupData(SqlUpdateFormatter formatter,	ForwardAction object)
	{
		final ForwardAction fa = object;

		// Each getter feeds the column that loadData reads it back from. The six reference columns
		// go through addIdField, ACTIVE_UNTIL is added as a timestamp, ACTIVE as a boolean and
		// COMMENTS as a string.
		formatter.addIdField(Columns.FORWARDED_TO, fa.getForwardTo());
		formatter.addIdField(Columns.FORWARDED_BY, fa.getForwardBy());
		formatter.addIdField(Columns.FORWARDED_BY_DEL, fa.getForwardByDelegate());
		formatter.addIdField(Columns.ORG_FORWARDED_ACTION, fa.getOriginalForwardAction());
		formatter.addIdField(Columns.VERSION, fa.getDocVersion());
		formatter.addIdField(Columns.STAGEAPPROVER, fa.getStageApprover());
		formatter.addTimestampField(Columns.ACTIVEUNTIL, fa.getActiveUntil());
		formatter.addBooleanField(Columns.ACTIVE, fa.isActive());
		formatter.addStringField(Columns.COMMENTS, fa.getComment(), false);
	}

	@Override
	protected void saveSubitems(AppContext ctx,	ForwardAction object) throws SQLException, Exception
	{
	}

	/**
	 * Will setup the information part of the query.
	 * @param formatter
	 *            the formatter used to generate the query.
	 * @param tableAs the name to give the table or null if the default should be used.
	 * @param prefix the prefix to place per column for the result set or null if no prefix should be used.
	 */
	public void setupInfoQuery(SqlSelectFormatter formatter, final String tableAs, String prefix)
	{
		// A null prefix gives unprefixed labels, and a null tableAs qualifies the columns with
		// TABLENAME, so a join that aliases the table can still use this method.
		if(prefix == null)
			prefix = "";

		final String tableName = tableAs == null ? TABLENAME : tableAs;

		// Each column is selected as table.column and labelled prefix+column; for example, tableAs
		// "fa" and prefix "f_" give fa.FORWARDED_TO_ID labelled f_FORWARDED_TO_ID, which
		// loadDataWithPrefix(rs, obj, "f_") then reads. ID, last_modified and Deleted are included
		// alongside the forward columns.
		formatter.addResultField(tableName + ".ID", prefix + "ID");
		formatter.addResultField(tableName + ".last_modified", prefix + "last_modified");
		formatter.addResultField(tableName + ".Deleted", prefix + "Deleted");
		formatter.addResultField(tableName + "." + Columns.FORWARDED_TO, prefix + Columns.FORWARDED_TO);
		formatter.addResultField(tableName + "." + Columns.FORWARDED_BY, prefix + Columns.FORWARDED_BY);
		formatter.addResultField(tableName + "." + Columns.FORWARDED_BY_DEL, prefix + Columns.FORWARDED_BY_DEL);
		formatter.addResultField(tableName + "." + Columns.ORG_FORWARDED_ACTION, prefix + Columns.ORG_FORWARDED_ACTION);
		formatter.addResultField(tableName + "." + Columns.VERSION, prefix + Columns.VERSION);
		formatter.addResultField(tableName + "." + Columns.STAGEAPPROVER, prefix + Columns.STAGEAPPROVER);
		formatter.addResultField(tableName + "." + Columns.COMMENTS, prefix + Columns.COMMENTS);
		formatter.addResultField(tableName + "." + Columns.ACTIVE, prefix + Columns.ACTIVE);
		formatter.addResultField(tableName + "." + Columns.ACTIVEUNTIL, prefix + Columns.ACTIVEUNTIL);
	}
	/**
	 * Will perform a soft deletion, which means that it will not be actually removed from the database but
	 * marked as deleted instead.
	 */
	public void markAsDeleted(AppContext ctx, String id) throws SQLException, Exception
	{
		markAsDeleted(ctx, id, TABLENAME);
	}

	/**
	 * Here prefix is a table or view qualifier, not a label prefix: prefix "v" yields "v.ACTIVE"
	 * with no alias, and a null prefix yields bare column names, so the result columns keep their
	 * unprefixed names.
	 */
	public static void setupResultFields(SqlSelectFormatter formatter, String prefix)
	{
		final String viewprefix = prefix == null ? "" : prefix + ".";
		formatter.addResultField(viewprefix + "ID");
		formatter.addResultField(viewprefix + "Deleted");
		formatter.addResultField(viewprefix + "last_modified");
		formatter.addResultField(viewprefix + Columns.ACTIVE);
		formatter.addResultField(viewprefix + Columns.ACTIVEUNTIL);
		formatter.addResultField(viewprefix + Columns.COMMENTS);
		formatter.addResultField(viewprefix + Columns.FORWARDED_BY);
		formatter.addResultField(viewprefix + Columns.FORWARDED_BY_DEL);
		formatter.addResultField(viewprefix + Columns.FORWARDED_TO);
		formatter.addResultField(viewprefix + Columns.ORG_FORWARDED_ACTION);
		formatter.addResultField(viewprefix + Columns.STAGEAPPROVER);
		formatter.addResultField(viewprefix + Columns.VERSION);
	}

	@Override
	protected String tableName()
	{
		// Single source of the table name for load, insert and update.
		return TABLENAME;
	}

}
