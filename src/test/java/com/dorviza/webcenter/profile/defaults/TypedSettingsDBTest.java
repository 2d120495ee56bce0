/*
 * Round-trips several settings types. EmailConfig and LogSystemConfig go through ProfileDefaultDB
 * key rows, ProfileDefault's general settings are saved after a load, PasswordSettings goes
 * through PasswordSettingsDB, a JSON blob goes through ProfileDefaultBlobDB, and the last test
 * checks the EmailConfig Gson form. Most tests clear the rows they depend on first with deleteRows
 * or a table-wide delete, so values from earlier runs cannot satisfy the assertions. The advanced
 * search test instead records the keys present before the save and deletes only the added ones
 * afterwards.
 */
package com.dorviza.webcenter.profile.defaults;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.enums.EmailAuthProtocols;
import com.dorviza.webcenter.logconfig.LogSystemConfig;
import com.dorviza.webcenter.mail.EmailConfig;
import com.dorviza.webcenter.src.root.PasswordSettings;
import com.dorviza.webcenter.src.root.PasswordSettingsDB;
import com.dorviza.webcenter.src.root.ProfileDefaultBlob;
import com.dorviza.webcenter.src.root.ProfileDefaultBlobDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;
import com.google.gson.Gson;

import java.sql.PreparedStatement;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Typed settings classes are saved to and read back from the profile defaults table through their
 * value wrappers; the password policy (password_settings) and the long profile defaults
 * (Profile_Default_Blob) are saved and read back through their own tables.
 */
class TypedSettingsDBTest
{
	/**
	 * Deletes profile default rows whose name matches each key regardless of case, reusing one
	 * prepared statement for all keys; an empty key set deletes nothing.
	 */
	private static void deleteRows(AppContext ctx, Iterable<String> keys) throws Exception
	{
		try (PreparedStatement ps = ctx.getJDBCConnection().prepareStatement("DELETE FROM profile_defaults WHERE lower(DefaultName) = lower(?)"))
		{
			for (String key : keys)
			{
				ps.setString(1, key);
				ps.executeUpdate();
			}
		}
	}

	/**
	 * Every field here differs from a fresh EmailConfig's value as far as the asserts check, and
	 * the password includes a space and a non-ASCII letter so encoding is exercised.
	 */
	private static EmailConfig sample()
	{
		EmailConfig config = new EmailConfig();
		config.setEnabled(false);
		config.setHostURL("smtp.example.org");
		config.setHostPort(587);
		config.setTLSVersion("TLSv1.3");
		config.setEmailAuthProtocol(EmailAuthProtocols.OFFICE365_AUTH);
		config.setUsername("mailer");
		config.setPassword("pa55 wörd");
		config.setClientSecret("client-secret");
		return config;
	}

	@Test
	void emailConfigSavedAndReadBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			ProfileDefaultDB db = new ProfileDefaultDB();
			EmailConfig saved = sample();
			// The config's own keys are cleared first so the load reads only what this update
			// writes.
			deleteRows(ctx, saved.getDBKeys());

			db.update(ctx, saved);
			EmailConfig loaded = new EmailConfig();
			db.load(ctx, loaded);

			assertFalse(loaded.isEnabled());
			assertEquals("smtp.example.org", loaded.getHostUrl());
			assertEquals(587, loaded.getHostPort());
			assertEquals("TLSv1.3", loaded.getTLSVersion());
			assertEquals(EmailAuthProtocols.OFFICE365_AUTH, loaded.getEmailAuthProtocol());
			assertEquals("mailer", loaded.getUsername());
			assertEquals("pa55 wörd", loaded.getPassword());
			assertEquals("client-secret", loaded.getClientSecret());
			// untouched settings keep their defaults through the round trip
			assertEquals("smtp", loaded.getProtocol());

			// flags are stored as 1/0, secrets only in encrypted form
			assertEquals("0", db.loadKey(ctx, "WC_MAILSETTINGS_ENABLED"));
			// This key is given in lower case while the key above uses upper case; both lookups
			// are expected to find their rows.
			String storedPassword = db.loadKey(ctx, "wc_mailsettings_user_password");
			assertNotEquals("pa55 wörd", storedPassword);
			// Even a substring of the plain password must not show up in the stored value.
			assertFalse(storedPassword.contains("pa55"));

			// a later save overwrites the stored values
			saved.setHostPort(2525);
			// The same object is saved again with one value changed; the reload must show the new
			// port.
			db.update(ctx, saved);
			EmailConfig reloaded = new EmailConfig();
			db.load(ctx, reloaded);
			assertEquals(2525, reloaded.getHostPort());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void missingOrUnreadableRowsGiveDefaults() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			ProfileDefaultDB db = new ProfileDefaultDB();
			LogSystemConfig config = new LogSystemConfig();
			deleteRows(ctx, config.getDBKeys());
			// A missing row reads as null.
			assertNull(db.loadKey(ctx, "wc_log_max_age_days"));

			db.load(ctx, config);
			// With no row present, the load leaves the default of 50.
			assertEquals(50, config.getLogMaxAgeDays());

			db.updateProfile(ctx, "wc_log_max_age_days", "not a number");
			db.load(ctx, config);
			// An unparseable stored value still yields 50 rather than an error.
			assertEquals(50, config.getLogMaxAgeDays());

			db.updateProfile(ctx, "wc_log_max_age_days", "14");
			db.load(ctx, config);
			// A numeric row replaces the default.
			assertEquals(14, config.getLogMaxAgeDays());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void advancedSearchCharsReadBackAsSaved() throws Exception
	{
		AppContext ctx = TestContext.build();
		ProfileDefaultDB db = new ProfileDefaultDB();
		// The key snapshot is taken before the try, so the finally block can tell which rows the
		// save added.
		Set<String> before = new HashSet<>(db.loadKeys(ctx).keySet());
		try
		{
			ProfileDefault profile = new ProfileDefault();
			// Loading first means the update writes back the current general settings with only
			// these two changed.
			db.load(ctx, profile);
			profile.setProfileShowNonStartedTasks("0");
			profile.setProfileUseAdvancedSearchChars("1");
			db.update(ctx, profile);

			ProfileDefault loaded = new ProfileDefault();
			db.load(ctx, loaded);
			assertEquals("1", loaded.getProfileUseAdvancedSearchChars());
			assertEquals("0", loaded.getProfileShowNonStartedTasks());
		}
		finally
		{
			// the save writes every general setting; the rows it added are taken out again
			Set<String> added = new HashSet<>(db.loadKeys(ctx).keySet());
			added.removeAll(before);
			deleteRows(ctx, added);
			ctx.releaseConnections();
		}
	}

	@Test
	void passwordSettingsSavedAndReadBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			PasswordSettingsDB db = new PasswordSettingsDB();
			PasswordSettings settings = new PasswordSettings();
			// The load returning true shows a password settings row already exists before the
			// update.
			assertTrue(db.load(ctx, settings));
			settings.setMinimumPasswordLength(10);
			settings.setMaxConsecutiveFailedLoginsEnabled(true);
			settings.setMaxConsecutiveFailedLogins(5);
			// The enum is set through its int value and is expected back as the enum constant.
			settings.setRequireUserNameRetype(PasswordSettings.RequireUserNameRetype.JUST_ONCE.getIntValue());
			db.update(ctx, settings);

			PasswordSettings loaded = new PasswordSettings();
			assertTrue(db.load(ctx, loaded));
			assertEquals(10, loaded.getMinimumPasswordLength());
			assertTrue(loaded.isMaxConsecutiveFailedLoginsEnabled());
			assertEquals(5, loaded.getMaxConsecutiveFailedLogins());
			assertEquals(PasswordSettings.RequireUserNameRetype.JUST_ONCE, loaded.getRequireUserNameRetype());
			// This setting is not touched here but must still read true after the round trip.
			assertTrue(loaded.isSignatureAutoCompleteEnabled());
			// The raw stored value for the minimum length is the decimal text.
			assertEquals("10", db.loadKey(ctx, "wc_min_password_length"));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void pdfDownloadOptionsSavedAndReadBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// The whole blob table is emptied so the first lookup finds nothing.
			try (PreparedStatement ps = ctx.getJDBCConnection().prepareStatement("DELETE FROM Profile_Default_Blob"))
			{
				ps.executeUpdate();
			}
			ProfileDefaultBlobDB db = new ProfileDefaultBlobDB();
			ProfileDefaultBlob.DefaultName key = ProfileDefaultBlob.DefaultName.PDF_DOWNLOAD_OPTIONS;
			// A missing row comes back as an unloaded object rather than null.
			assertFalse(db.findByDefaultName(ctx, key).isLoaded());
			db.insert(ctx, key.getValue(), "{\"annotations\":true}", "JSON");

			ProfileDefaultBlob loaded = db.findByDefaultName(ctx, key);
			assertEquals(key, loaded.getDefaultName());
			assertEquals("{\"annotations\":true}", loaded.getValue());
			loaded.setValue("{\"annotations\":false}");
			// Only the value changes; the stored format stays JSON, as the last assert shows.
			db.updateProfile(ctx, loaded);
			assertEquals("{\"annotations\":false}", db.findByDefaultName(ctx, key).getValue());
			assertEquals("JSON", db.findByDefaultName(ctx, key).getValueFormat());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * Runs without a database and checks only the Gson form of EmailConfig.
	 */
	@Test
	void emailConfigJsonKeepsValuesAndHidesSecrets()
	{
		Gson gson = new Gson();
		String json = gson.toJson(sample());
		// JSON property names are the database key names, and the port is written as a number.
		assertTrue(json.contains("\"wc_mailsettings_host_port\":587"));
		// The password never appears in plain text in the JSON, yet fromJson below restores it
		// exactly.
		assertFalse(json.contains("pa55"));

		EmailConfig copy = gson.fromJson(json, EmailConfig.class);
		assertEquals("pa55 wörd", copy.getPassword());
		assertEquals(EmailAuthProtocols.OFFICE365_AUTH, copy.getEmailAuthProtocol());
		assertEquals(587, copy.getHostPort());
		assertFalse(copy.isEnabled());
		// The client secret read from JSON is compared with what the copy constructor yields for
		// the same sample, not with the literal.
		assertEquals(new EmailConfig(sample()).getClientSecret(), copy.getClientSecret());
	}
}
