/*
 * Two tests, each releasing its context's connections in finally. The first builds a project
 * manager, a project and an uploaded document through the helpers of ProjectJobsTest and
 * ProjectDocumentJobsTest, so the cart items point at real rows. It then checks the user's cart
 * list and a reload of one cart after an item is soft-deleted. The second test exercises the cart
 * name check of CartDB on both insert and update, using a newCart helper that returns the cart
 * itself so its object id, set by insert, can be reused.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The cart: a user creates a cart (CartDB.insert), puts a document version and a project into it
 * (CartItemDB.insert), lists the cart with its items from the joined view
 * (CartMgrDB.loadCartListWithCartItemsForUser) and removes one item (CartItemDB.markAsDeleted);
 * a user's live carts have distinct names.
 */
class CartJobsTest
{
	@Test
	void createCartAddListAndRemoveItems() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = ProjectDocumentJobsTest.createProject(ctx, userID, folder);
			// addDocument returns both the document and version ids, and the cart item below
			// refers to the version id.
			DocVersionPair pair = ProjectDocumentJobsTest.addDocument(ctx, userID, projectID,
					folder.getObjectID(), "cart_" + System.nanoTime() + ".txt",
					"cart".getBytes(StandardCharsets.UTF_8));

			Cart cart = new Cart();
			cart.setName(Cart.DEFAULT_CART_NAME);
			cart.setUserID(userID);
			String cartID = ctx.getIdGenerator().getNextCartID(ctx.getSiteID());
			CartDB cartDB = new CartDB();
			cartDB.insert(ctx, cartID, cart);

			CartItemDB itemDB = new CartItemDB();
			CartItem docItem = new CartItem();
			docItem.setCartID(cartID);
			// Each item refers to one target: docItem to a document version and projectItem to a
			// project.
			docItem.setDocVersionID(pair.getVersionID());
			itemDB.insert(ctx, ctx.getIdGenerator().getNextCartItemID(ctx.getSiteID()), docItem);
			CartItem projectItem = new CartItem();
			projectItem.setCartID(cartID);
			projectItem.setProjectID(projectID);
			itemDB.insert(ctx, ctx.getIdGenerator().getNextCartItemID(ctx.getSiteID()), projectItem);

			List<Cart> carts = new ArrayList<>();
			// The call returns true and fills carts. The user's only cart comes back with its
			// version ids and project ids in separate lists.
			assertTrue(new CartMgrDB().loadCartListWithCartItemsForUser(ctx, userID, true, carts, null));
			assertEquals(1, carts.size());
			assertEquals(cartID, carts.get(0).getObjectID());
			assertEquals(List.of(pair.getVersionID()), carts.get(0).getDocVersionIDList());
			assertEquals(List.of(projectID), carts.get(0).getProjectIDList());

			itemDB.markAsDeleted(ctx, docItem.getObjectID());
			Cart reloaded = new Cart();
			// After the soft delete, the reloaded cart holds only the project item.
			assertTrue(new CartMgrDB().loadCartWithCartItems(ctx, cartID, reloaded));
			assertEquals(1, reloaded.getCartItems().size());
			assertEquals(projectItem.getObjectID(), reloaded.getCartItems().get(0).getObjectID());
			// The lookup by cart and version no longer finds the removed document item.
			assertFalse(itemDB.findByCartIdAndDocVersionId(ctx, cartID, pair.getVersionID(), new CartItem()));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void liveCartsOfAUserHaveDistinctNames() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			CartDB cartDB = new CartDB();
			String userID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			Cart first = newCart(ctx, cartDB, userID, "Parts");
			Cart second = newCart(ctx, cartDB, userID, "Drawings");

			// The name check ignores case, so "parts" clashes with the live "Parts" of the same
			// user.
			assertThrows(NameConflictException.class, () -> newCart(ctx, cartDB, userID, "parts"));
			second.setName("PARTS");
			// Renaming another cart to a clashing name is refused on update as well.
			assertThrows(NameConflictException.class, () -> cartDB.update(ctx, second));
			cartDB.update(ctx, first); // saving a cart under its own name is no conflict

			cartDB.markAsDeleted(ctx, first.getObjectID());
			// Once first is soft-deleted its name is free again, and a different user may use the
			// same name at any time.
			newCart(ctx, cartDB, userID, "Parts");
			newCart(ctx, cartDB, ctx.getIdGenerator().getNextUserID(ctx.getSiteID()), "Parts");
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	private static Cart newCart(AppContext ctx, CartDB cartDB, String userID, String name) throws Exception
	{
		Cart cart = new Cart();
		cart.setName(name);
		cart.setUserID(userID);
		cartDB.insert(ctx, ctx.getIdGenerator().getNextCartID(ctx.getSiteID()), cart);
		return cart;
	}
}
