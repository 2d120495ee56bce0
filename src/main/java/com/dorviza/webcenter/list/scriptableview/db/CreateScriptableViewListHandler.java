/*
 * Supplies the database-backed steps for creating a scriptable view list. It draws a new list
 * identifier from the site's ID generator, stores the finished list through the injected list
 * store, and derives column definitions from the metadata of a query's result set. Each SQL or
 * query failure becomes a WebCenterRemoteException carrying the unknown-SQL-exception tag.
 */
package com.dorviza.webcenter.list.scriptableview.db;

import com.dorviza.webcenter.list.definition.ColumnDefinition;
import com.dorviza.webcenter.list.definition.ListDefinition;
import com.dorviza.webcenter.list.scriptableview.AScriptableViewListHandler;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.root.WcListDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Inject;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This object is in charge of binding the user's SQL query
 * to a result set, and pull info out of it to create the
 * list definition
 */
public class CreateScriptableViewListHandler extends AScriptableViewListHandler {

	private static final Logger _logger = LogMgr.getLogger(CreateScriptableViewListHandler.class);

	@Inject
	private AppContext ctx;
	@Inject
	private WcListDB listDB;

	@Override
	protected String generateListId() {
		try {
			// The index is scoped to the current site ID from the context. A SQLException is
			// reported only as a remote exception with a fixed message.
			return ctx.getIdGenerator().getNextWCListIndex(ctx.getSiteID());
		} catch (SQLException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG,
					"Failed to create a list identifier");
		}
	}

	@Override
	protected void saveList(String id, WcList list) {
		try {
			listDB.insert(ctx, id, list);
		} catch (SQLException e) {
			// Logged here with its stack trace, because the thrown remote exception carries only a
			// fixed message.
			_logger.log(Level.SEVERE, "Failed to create the list", e);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG,
					"Failed to create the scriptable view list object");
		}
	}

	@Override
	protected void mapColumns(ListDefinition definition, String columnQuery) {
		// We run the user-specified query and create a
		// column definition for each SQL statement column
		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(columnQuery)) {
			// Only the metadata is read, so no rows are consumed. A query returning no columns
			// adds nothing to the definition.
			final ResultSetMetaData metadata = rs.getMetaData();
			final int columnCount = metadata.getColumnCount();

			for (int i = 0; i < columnCount; i++) {
				// JDBC column indexes start at 1, hence i + 1. The label is the SQL alias when one
				// is given, e.g. SELECT name AS title yields a column titled title, and that label
				// fills both names of the definition.
				final String columnLabel = metadata.getColumnLabel(i + 1);
				final ColumnDefinition columnDefinition = new ColumnDefinition(columnLabel, columnLabel, false);
				definition.addColumn(columnDefinition);
			}
		} catch (Exception e) {
			// Any exception, including a syntax error in the query, is reported with its message
			// appended. By this point the try-with-resources block has already closed the result
			// set and the statement.
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG,
					"Invalid query generated: " + e.getMessage());
		}
	}
}
