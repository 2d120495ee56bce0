package com.dorviza.webcenter.src.util;

import com.dorviza.util.DbConfig;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

import org.junit.jupiter.api.Assumptions;

/**
 * The way tests reach the database: builds an AppContext through AppStartup from the sample
 * configuration files shipped at the repository root, on the test database.
 * <ul>
 * <li>{@code webcenter.config.dir}: directory of WebCenter4_0-Config.xml and DbConfigurations.xml
 * (default: the working directory, or the nearest parent holding them)</li>
 * <li>{@code webcenter.test.db}: database to use instead of the configured one (default
 * webcenter_test)</li>
 * </ul>
 * Tests are skipped only when no database server answers.
 */
public final class TestContext
{
	/**
	 * Set only after the test database has answered. After a failed probe it stays null, so every
	 * later build() probes again and aborts again.
	 */
	private static DbConfig _dbConfig;

	private TestContext()
	{
	}

	/**
	 * A new context on its own connection; release it with {@link AppContext#releaseConnections()}.
	 */
	public static synchronized AppContext build() throws Exception
	{
		if (_dbConfig == null)
		{
			File dir = configDir();
			// Must run before buildContext, which takes AppConfig.getInstance() as read from this
			// file.
			AppStartup.readAppConfig(new File(dir, "WebCenter4_0-Config.xml"));
			DbConfig dbConfig = AppStartup.readDbConfig(new File(dir, "DbConfigurations.xml"));
			dbConfig.setDbName(System.getProperty("webcenter.test.db", "webcenter_test"));
			// Opened only to prove the server answers and closed at once; each context gets its
			// own connection from buildContext.
			try (Connection con = AppStartup.openConnection(dbConfig))
			{
				_dbConfig = dbConfig;
			}
			catch (SQLException e)
			{
				// Aborting marks the test as skipped rather than failed.
				Assumptions.abort("No test database reachable: " + e.getMessage());
			}
		}
		return AppStartup.buildContext(AppConfig.getInstance(), _dbConfig);
	}

	private static File configDir()
	{
		String dir = System.getProperty("webcenter.config.dir");
		if (dir != null)
		{
			return new File(dir);
		}
		// Walks up to the filesystem root, so tests started from a subdirectory still find the
		// files.
		for (File f = new File(System.getProperty("user.dir")).getAbsoluteFile(); f != null; f = f.getParentFile())
		{
			if (new File(f, "DbConfigurations.xml").isFile())
			{
				return f;
			}
		}
		throw new IllegalStateException("DbConfigurations.xml not found; set -Dwebcenter.config.dir");
	}
}
