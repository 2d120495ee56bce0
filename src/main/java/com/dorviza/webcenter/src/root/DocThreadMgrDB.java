/*
 * Reads every undeleted thread from Doc_Threads into a list and hands the same table to the shared
 * BaseMgr cleanup.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @purpose:
 * Class that has methods for DB activities and returning arraylists
 */


public class DocThreadMgrDB extends BaseMgr {
	/**
	 * try-with-resources closes the statement and result set. Rows for which DocThreadDB.loadData
	 * returns false are skipped, so the list holds only loaded threads, each marked with
	 * successfulUpdate. An empty result gives an empty list, not null.
	 */
	public List<DocThread> loadAllDocThreads(AppContext ctx) throws Exception, SQLException {
		SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
		formatter.clear();
		formatter.setView("Doc_Threads");
		formatter.addBooleanWhereField(false, "Deleted");
		try (Statement s = ctx.getConnection().createStatement();
				ResultSet rs = s.executeQuery(formatter.getStatement())) {

			List<DocThread> docThreads = new ArrayList<>();

			DocThreadDB docThreadDB = new DocThreadDB();
			while (rs.next()) {
				DocThread docThread = new DocThread();
				if (docThreadDB.loadData(rs, docThread)) {
					docThread.successfulUpdate();
					docThreads.add(docThread);
				}
			}
			return docThreads;
		}
	}

	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
		cleanup(ctx, age, running, "Doc_Threads",new DocThreadDB());
	}
}
