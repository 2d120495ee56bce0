/*
 * Saves the default theme twice through ThemeMgrDB against the TestContext database. It reads it
 * back with the default load and then by id, to check that the second save overwrites the same
 * row. The nanoTime stamp makes each run's configuration unique.
 */
package com.dorviza.webcenter.theme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * The default dashboard theme is saved (inserted or overwritten under its fixed id) and read back
 * with its button variants.
 */
class ThemeJobsTest
{
	@Test
	void defaultThemeIsSavedAndLoadedBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			ThemeMgrDB mgr = new ThemeMgrDB();
			String stamp = String.valueOf(System.nanoTime());
			// The stamp in the color proves the loaded configuration comes from this run's save.
			String first = "{\"ButtonBlock\":{\"primary\":{\"backgroundcolor\":\"#" + stamp + "\"}}}";
			Theme theme = new Theme();
			theme.setConfiguration(first);
			mgr.saveDefaultTheme(ctx, theme);

			Theme loaded = mgr.loadDefaultTheme(ctx);
			assertEquals(ThemeDB.DEFAULT_THEME_ID, loaded.getObjectID());
			assertEquals(first, loaded.getConfiguration());
			assertFalse(loaded.isLocalModified());
			// getButtonVariants is expected to return the ButtonBlock object, keyed by variant
			// name.
			assertEquals("#" + stamp, loaded.getButtonVariants().getJSONObject("primary")
					.getString(Theme.ThemeParameterName.backgroundcolor.name()));

			String second = "{\"ButtonBlock\":{\"secondary\":{\"style\":\"iconText\"}},\"n\":\"" + stamp + "\"}";
			Theme changed = new Theme();
			changed.setConfiguration(second);
			mgr.saveDefaultTheme(ctx, changed);
			assertEquals(second, mgr.loadTheme(ctx, ThemeDB.DEFAULT_THEME_ID).getConfiguration());
		}
		finally
		{
			// Runs even when an assertion fails, so the connections are always given back.
			ctx.releaseConnections();
		}
	}
}
