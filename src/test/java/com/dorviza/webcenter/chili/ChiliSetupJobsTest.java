package com.dorviza.webcenter.chili;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * CHILI server setups through the context built by the start (ChiliSetupDB): a setup is stored with
 * its password encrypted, read back with the password and listed; a document version with no
 * recorded setup gets the default one.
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
			// The password is stored encrypted but load returns it in plain form.
			assertEquals("s3cret", loaded.getUserPassword());
			List<ChiliSetup> setups = new ArrayList<>();
			assertTrue(setupDB.loadList(ctx, setups));
			// Other setups may already exist, so only the presence of this ID is checked.
			assertTrue(setups.stream().anyMatch(s -> id.equals(s.getObjectID())));
			// A freshly generated version ID has no recorded setup, so getChiliId falls back to
			// the default.
			assertEquals(ChiliSetup.DEFAULT_ID, setupDB.getChiliId(ctx, ctx.getIdGenerator().getNextDocVersionID(ctx.getSiteID())));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
