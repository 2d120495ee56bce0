package com.dorviza.webcenter.chili;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.util.HashUtil;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.RC4CryptixEncryption;
import com.dorviza.webcenter.src.util.TestContext;

import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * CHILI server setups through the context built by the start (ChiliSetupDB): a setup is stored with
 * its password encrypted, read back with the password and listed; a document version with no
 * recorded setup gets the default one. Two setups with the same password do not store the same
 * encrypted text, and a password stored in the earlier form still loads.
 */
class ChiliSetupJobsTest
{
	@Test
	void setupStoredAndListedAndDefaultForVersion() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			ChiliSetup setup = new ChiliSetup();
			setup.setName("CHILI_" + System.nanoTime());
			setup.setEnvironmentName("Production");
			setup.setUserLogin("editor");
			setup.setUserPassword("s3cret");
			String id = ctx.getIdGenerator().getNextCHILISetupID(ctx.getSiteID());
			ChiliSetupDB setupDB = new ChiliSetupDB();
			setupDB.insert(ctx, id, setup);

			ChiliSetup loaded = new ChiliSetup();
			assertTrue(setupDB.load(ctx, id, loaded));
			assertEquals("Production", loaded.getEnvironmentName());
			assertEquals("s3cret", loaded.getUserPassword());
			List<ChiliSetup> setups = new ArrayList<>();
			assertTrue(setupDB.loadList(ctx, setups));
			assertTrue(setups.stream().anyMatch(s -> id.equals(s.getObjectID())));
			assertEquals(ChiliSetup.DEFAULT_ID, setupDB.getChiliId(ctx, ctx.getIdGenerator().getNextDocVersionID(ctx.getSiteID())));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void equalPasswordsAreStoredAsDifferentTexts() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			ChiliSetupDB setupDB = new ChiliSetupDB();
			String[] stored = new String[2];
			for (int i = 0; i < stored.length; i++)
			{
				ChiliSetup setup = new ChiliSetup();
				setup.setName("CHILI_" + System.nanoTime());
				setup.setUserLogin("editor");
				setup.setUserPassword("s3cret");
				String id = ctx.getIdGenerator().getNextCHILISetupID(ctx.getSiteID());
				setupDB.insert(ctx, id, setup);
				try (PreparedStatement ps = ctx.getConnection().prepareStatement("SELECT User_Passwd FROM Chili_Setup WHERE ID = ?"))
				{
					ps.setString(1, id);
					try (ResultSet rs = ps.executeQuery())
					{
						assertTrue(rs.next());
						stored[i] = rs.getString(1);
					}
				}
			}
			assertNotEquals(stored[0], stored[1]);

			// A password stored in the earlier RC4 form, under ChiliSetupDB's key, still loads.
			byte[] key = {0x52, 0x45, 0x50, 0x4c, 0x41, 0x43, 0x45, 0x5f, 0x4d, 0x45};
			String id = ctx.getIdGenerator().getNextCHILISetupID(ctx.getSiteID());
			ChiliSetup setup = new ChiliSetup();
			setup.setName("CHILI_" + System.nanoTime());
			setupDB.insert(ctx, id, setup);
			try (PreparedStatement ps = ctx.getConnection().prepareStatement("UPDATE Chili_Setup SET User_Passwd = ? WHERE ID = ?"))
			{
				ps.setString(1, HashUtil.bin2Hex(new RC4CryptixEncryption().crypt("s3cret".getBytes(StandardCharsets.UTF_8), key)));
				ps.setString(2, id);
				ps.executeUpdate();
			}
			ChiliSetup loaded = new ChiliSetup();
			assertTrue(setupDB.load(ctx, id, loaded));
			assertEquals("s3cret", loaded.getUserPassword());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
