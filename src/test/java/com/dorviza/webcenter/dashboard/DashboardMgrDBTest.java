/*
 * Inserts a dashboard row with DashboardDB under a generated ID, then loads it through
 * DashboardMgrDB both by type and user and as part of the user's dashboard map. The user ID is
 * only generated, never inserted as a user row, so all lookups key on that string. Per-user
 * settings are then saved twice with different JSON. The second save must reuse the first row's ID
 * rather than add a new row.
 */
package com.dorviza.webcenter.dashboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.dashboard.migration.DashboardMigration;
import com.dorviza.webcenter.dashboard.usersettings.DashboardUserSettings;
import com.dorviza.webcenter.dashboard.usersettings.DashboardUserSettingsMgrDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * A user's dashboard saved and loaded back (its configuration migrated on load), then the user's
 * settings of that dashboard saved, loaded, and saved again over the same row.
 */
class DashboardMgrDBTest
{
	@Test
	void dashboardAndUserSettingsAreSavedAndLoadedBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			Dashboard dashboard = new Dashboard();
			dashboard.setUserID(userID);
			dashboard.setContext("project");
			// The stored configuration is the serialized empty configuration. The loaded one must
			// carry DashboardMigration's current version number and a listlayout1 block of type
			// ListLayout.
			dashboard.setConfiguration(Dashboard.getEmptyDashboardConfiguration().toString());
			String id = ctx.getIdGenerator().getNextDashboardID(ctx.getSiteID());
			new DashboardDB().insert(ctx, id, dashboard);

			DashboardMgrDB mgr = new DashboardMgrDB();
			Dashboard loaded = mgr.loadDashboard(ctx, Dashboard.Type.USER, userID);
			assertNotNull(loaded);
			assertEquals(id, loaded.getObjectID());
			assertEquals(Dashboard.Type.USER, loaded.getType());
			assertEquals("project", loaded.getContext());
			// The category was never set, and the load yields an empty string rather than null.
			assertEquals("", loaded.getCategoryID());
			JSONObject configuration = new JSONObject(loaded.getConfiguration());
			assertEquals(DashboardMigration.getVersionNumber(), configuration.getInt(DashboardConstants.VERSION));
			assertEquals("dashboard/layout/ListLayout",
					configuration.getJSONObject(DashboardConstants.BLOCKS).getJSONObject("listlayout1").getString(DashboardConstants.TYPE));
			// The result is a map keyed by Dashboard.Type, and its USER entry must be the
			// dashboard inserted above.
			assertEquals(id, mgr.loadDashboardsForUser(ctx, userID, null).get(Dashboard.Type.USER).getObjectID());

			DashboardUserSettingsMgrDB settingsMgr = new DashboardUserSettingsMgrDB();
			DashboardUserSettings settings = new DashboardUserSettings();
			settings.setUserID(userID);
			settings.setDashboardID(id);
			settings.setUserSettingsJSON("{\"width\":300}");
			// The ID returned by the first save is kept so the later loads can prove the same row
			// is read and updated.
			String settingsID = settingsMgr.save(ctx, settings).getObjectID();

			DashboardUserSettings read = settingsMgr.loadByUserAndDashboardRef(ctx, userID, id, null, true);
			assertNotNull(read);
			assertEquals(settingsID, read.getObjectID());
			assertEquals(id, read.getDashboardID());
			assertEquals("{\"width\":300}", read.getUserSettingsJSON());

			// A new settings object with no object ID but the same user and dashboard. The asserts
			// below show that save updates the existing row, keeping settingsID, and replaces
			// width 300 with 500.
			DashboardUserSettings again = new DashboardUserSettings();
			again.setUserID(userID);
			again.setDashboardID(id);
			again.setUserSettingsJSON("{\"width\":500}");
			settingsMgr.save(ctx, again);
			read = settingsMgr.loadByUserAndDashboardRef(ctx, userID, id, null, true);
			assertEquals(settingsID, read.getObjectID());
			assertEquals("{\"width\":500}", read.getUserSettingsJSON());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
