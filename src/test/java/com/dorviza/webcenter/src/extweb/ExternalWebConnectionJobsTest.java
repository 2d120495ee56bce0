/*
 * Takes one external web connection through insert, lookup by name, update, listing and soft
 * delete, all with a single ExternalWebConnectionDB. System.nanoTime in the name keeps repeated
 * runs from clashing on the name lookup. After markAsDeleted, findByName returns null, yet the
 * record still loads by id with its deleted flag set.
 */
package com.dorviza.webcenter.src.extweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * External web connections through the context built by the start: a connection stored by
 * ExternalWebConnectionDB, found by name and in the list, changed, and soft-deleted, which
 * renames it so its name is free again.
 */
class ExternalWebConnectionJobsTest
{
	@Test
	void saveConnectionFindItAndDeleteIt() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			ExternalWebConnectionDB db = new ExternalWebConnectionDB();
			String name = "Stock " + System.nanoTime();
			ExternalWebConnection connection = new ExternalWebConnection();
			connection.setName(name);
			connection.setUrl("https://stock.example.org/items");
			connection.setType(ExternalWebConnection.Types.XML);
			String id = ctx.getIdGenerator().getNextExternalWebConnectionIndex(ctx.getSiteID());
			db.insert(ctx, id, connection);

			ExternalWebConnection found = db.findByName(ctx, name);
			assertEquals(id, found.getObjectID());
			assertEquals(ExternalWebConnection.Types.XML, found.getType());
			// The URL is changed on the object that findByName returned, so update works on the
			// loaded record and its object id.
			found.setUrl("https://stock.example.org/v2/items");
			db.update(ctx, found);
			ArrayList<ExternalWebConnection> list = new ArrayList<>();
			// The list is searched by id because other connections may already be stored. If the
			// updated connection is missing, get() throws and the test fails.
			assertTrue(db.loadList(ctx, list));
			assertEquals("https://stock.example.org/v2/items",
					list.stream().filter(c -> id.equals(c.getObjectID())).findFirst().get().getUrl());

			db.markAsDeleted(ctx, id);
			assertNull(db.findByName(ctx, name));
			ExternalWebConnection deleted = new ExternalWebConnection();
			assertTrue(db.load(ctx, id, deleted));
			assertTrue(deleted.isDeleted());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
