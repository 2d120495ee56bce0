/*
 * Reads every row the formatter selects from the Conversions table into Conversion objects, using
 * ConversionDB.loadData for the column mapping, and hands periodic cleanup of that table to
 * BaseMgr.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sql.Connection;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConversionManagerDB extends BaseMgr
{

	private static final Logger log = LogMgr.getLogger(ConversionManagerDB.class);

	/**
	 * Retrieve conversions from DB
	 */
	public Vector<Conversion> loadConversions(AppContext ctx) throws Exception
	{
		if (null == ctx)
			throw new IllegalArgumentException("null argument (AppContext)");

		// The select formatter is shared through the context, so it is cleared before the view is
		// set.
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView(ConversionDB.TABLENAME);

		String statementString = formatter.getStatement();
		log.logp(Level.INFO, "ConversionManagerDB", "loadConversions",statementString);
		Connection connection = ctx.getConnection();
		Statement s = connection.createStatement();

		ResultSet rs = s.executeQuery(statementString);
		JdbcUtility jdbcUtil = new JdbcUtility();
		Conversion conversion = null;

		ConversionDB cdb = new ConversionDB();
		Vector<Conversion> list = new Vector<Conversion>();

		while (rs.next())
		{
			conversion = new Conversion();
			// The loadData result is not checked, so each row becomes a list entry;
			// successfulUpdate is then called on every object before it is added.
			cdb.loadData(rs, jdbcUtil, conversion);

			conversion.successfulUpdate();
			list.add(conversion);
		}

		rs.close();
		s.close();
		return list;
	}

	/**
	 * The age and the running flag pass straight through to BaseMgr.cleanup, together with this
	 * table and a ConversionDB to act on its rows.
	 */
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception
	{
		cleanup(ctx, age, running, ConversionDB.TABLENAME, new ConversionDB());
	}
	
}
