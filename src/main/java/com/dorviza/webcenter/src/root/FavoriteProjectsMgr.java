package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * FavoriteProjectsMgr contains delete logic
 */
public class FavoriteProjectsMgr extends BaseMgr {
	
/**
 * function to remove older deleted object from database
 * @param ctx : the application context
 * @param keepForDays : the keep days before purging from the database
 * @param running : a flag to determine if the program continue to run
 * @throws SQLException
 * @throws Exception
 */
	public void cleanup(AppContext ctx, int keepForDays, AtomicBoolean running) throws SQLException, Exception {
		// Purges favorites that were marked deleted more than keepForDays ago, and stops early
		// once running is cleared.
		cleanup(ctx, keepForDays, running, FavoriteProjectDB.TABLENAME, new FavoriteProjectDB());
}
}
