package com.dorviza.webcenter.dashboardscript;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dorviza.webcenter.enums.DashboardContext;
import com.dorviza.webcenter.enums.DashboardScriptType;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;

/**
 * A dashboard script stored gzipped (the repository has no class that writes them, so the row is
 * put in directly) is found by name with its script unpacked; a deleted one is not; an empty one,
 * stored without script bytes, is found with an empty script.
 */
class DashboardScriptMgrDBTest
{
	@Test
	void scriptIsLoadedByName() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String name = "SCRIPT_" + System.nanoTime();
			// The non-ASCII character checks that compressing and unpacking keep the characters
			// intact.
			String script = "return field('é') > 1;";
			String sql = "INSERT INTO " + DashboardScriptMgrDB.TABLE_NAME + " (ID, Deleted, Name, Context, Type, Script) VALUES (?, ?, ?, ?, ?, ?)";
			try (PreparedStatement p = ctx.getJDBCConnection().prepareStatement(sql))
			{
				// the second script is empty, which is stored as a NULL column
				for (String[] row : new String[][] { { name, script }, { name + "_EMPTY", "" } })
				{
					p.setString(1, ctx.getIdGenerator().getNextDashboardID(ctx.getSiteID()));
					// Zero marks the row as not deleted, so loadByName can find it.
					p.setShort(2, (short) 0);
					p.setString(3, row[0]);
					// Context and type are stored as lower-case text and load as the PROJECT and
					// ONCHANGE enum values.
					p.setString(4, "project");
					p.setString(5, "onchange");
					p.setBytes(6, DashboardScriptUtil.compressScript(row[1]));
					p.executeUpdate();
				}
			}

			// The lookup uses the lower-cased name and still finds the row, and the name comes
			// back in its stored case.
			DashboardScript loaded = new DashboardScriptMgrDB().loadByName(ctx, name.toLowerCase());
			assertNotNull(loaded);
			assertEquals(name, loaded.getName());
			assertEquals(script, loaded.getScript());
			assertEquals(DashboardContext.PROJECT, loaded.getContext());
			assertEquals(DashboardScriptType.ONCHANGE, loaded.getType());
			// The NULL script column reads back as an empty script, not null.
			assertEquals("", new DashboardScriptMgrDB().loadByName(ctx, name + "_EMPTY").getScript());

			try (PreparedStatement p = ctx.getJDBCConnection().prepareStatement(
					"UPDATE " + DashboardScriptMgrDB.TABLE_NAME + " SET Deleted = 1 WHERE Name = ?"))
			{
				p.setString(1, name);
				p.executeUpdate();
			}
			assertNull(new DashboardScriptMgrDB().loadByName(ctx, name));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
