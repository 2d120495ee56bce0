/*
 * One test makes two carts for a fresh user id, hangs an item on the one it then soft-deletes, and
 * runs the static CartMgrDB.cleanup twice with the same second argument, 0. The first run has its
 * AtomicBoolean running flag false and the second has it true. Only the second run's results tell
 * deleted from live rows.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

/**
 * The purge of soft-deleted rows (BaseMgr.cleanup through CartMgrDB.cleanup): a cart marked as
 * deleted is removed for good, with its items, while a live cart stays; nothing is removed once
 * the running flag is cleared.
 */
class CartCleanupTest
{
	@Test
	void cleanupPurgesOnlyDeletedRows() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			CartDB cartDB = new CartDB();
			// The user id is only drawn from the generator; no user row is inserted for it.
			String userID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			String deletedID = newCart(ctx, cartDB, userID, "old");
			String liveID = newCart(ctx, cartDB, userID, "live");
			CartItem item = new CartItem();
			item.setCartID(deletedID);
			new CartItemDB().insert(ctx, ctx.getIdGenerator().getNextCartItemID(ctx.getSiteID()), item);
			cartDB.markAsDeleted(ctx, deletedID);

			CartMgrDB.cleanup(ctx, 0, new AtomicBoolean(false));
			// With the flag false, the soft-deleted cart must still load afterwards.
			assertTrue(cartDB.load(ctx, deletedID, new Cart()), "a stopped cleanup removes nothing");

			CartMgrDB.cleanup(ctx, 0, new AtomicBoolean(true));
			assertFalse(cartDB.load(ctx, deletedID, new Cart()));
			// The item goes along with its cart. It is checked through its own object id, which
			// insert filled in.
			assertFalse(new CartItemDB().load(ctx, item.getObjectID(), new CartItem()));
			assertTrue(cartDB.load(ctx, liveID, new Cart()));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * Inserts a named cart for the user and returns the id drawn for it.
	 */
	private static String newCart(AppContext ctx, CartDB cartDB, String userID, String name) throws Exception
	{
		Cart cart = new Cart();
		cart.setName(name);
		cart.setUserID(userID);
		String id = ctx.getIdGenerator().getNextCartID(ctx.getSiteID());
		cartDB.insert(ctx, id, cart);
		return id;
	}
}
