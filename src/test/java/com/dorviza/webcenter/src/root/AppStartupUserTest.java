package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * The context built by the start reaches the database: a user goes through insert, load, update
 * and soft delete, with its ids from the IdGenerator.
 */
class AppStartupUserTest
{
	@Test
	void contextFromStartKeepsUsers() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// Checked first, as every DB call below goes through this context.
			assertTrue(ctx.isInitialized());
			UserDB db = new UserDB();
			String name = "START_" + System.nanoTime(); // user names are stored upper case

			String id = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			User user = new User();
			user.setName(name);
			user.setLastName("Tester");
			user.setFirstName("Ann");
			db.insert(ctx, id, user);

			User loaded = new User();
			assertTrue(db.load(ctx, id, loaded));
			// The name is upper case already, so the stored form equals it.
			assertEquals(name, loaded.getName());
			assertEquals("Ann", loaded.getFirstName());

			loaded.setFirstName("Bea");
			db.update(ctx, loaded);
			User updated = new User();
			db.load(ctx, id, updated);
			assertEquals("Bea", updated.getFirstName());

			// the soft delete of UserDB: sets Deleted and renames the user, which frees the name
			db.markAsDeleted(ctx, id);
			User deleted = new User();
			db.load(ctx, id, deleted);
			assertTrue(deleted.isDeleted());
			// The renamed user no longer holds the name, which the second insert below reuses.
			assertNotEquals(name, deleted.getName());

			String id2 = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			assertNotEquals(id, id2);
			User second = new User();
			second.setName(name);
			second.setLastName("Tester");
			db.insert(ctx, id2, second);
			// A new user under the freed name is stored without conflict.
			assertTrue(db.load(ctx, id2, new User()));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
