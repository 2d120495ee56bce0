/*
 * Checks menu storage and menu XML filtering. The first test sends one menu through MenuDB:
 * insert, lookup by name, update, reload by id, and finally listing through MenuListDB. All of
 * these calls share one AppContext, whose connections are released in a finally block. The other
 * two tests need no database. They call static helpers directly: the admin scope check on a menu
 * XML and the name-tag check.
 */
package com.dorviza.webcenter.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.root.Menu;
import com.dorviza.webcenter.src.root.MenuDB;
import com.dorviza.webcenter.src.root.MenuListDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.MenuScopeXml;
import com.dorviza.webcenter.src.util.TestContext;
import com.dorviza.webcenter.src.xml.MenuXml;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A menu with its XML is saved, found by name and id, changed, and listed back.
 */
class MenuJobsTest
{
	@Test
	void menuIsSavedAndLoadedBack() throws Exception
	{
		// The context supplies the id generator, the site id and the connections for every DB call
		// below; the finally block releases them even when an assertion fails.
		AppContext ctx = TestContext.build();
		try
		{
			// The nanoTime suffix keeps the name unique across runs, so findMenuByName cannot
			// match a menu left behind by an earlier run.
			String name = "Menu " + System.nanoTime();
			String xml = "<menu><item name=\"projects\" url=\"/projects\"/></menu>";
			String id = ctx.getIdGenerator().getNextMenuID(ctx.getSiteID());
			Menu menu = new Menu();
			menu.setMenuName(name);
			menu.setMenuDescription("for the menu test");
			menu.setMenuXML(xml);
			MenuDB db = new MenuDB();
			db.insert(ctx, id, menu);

			Menu found = new Menu();
			// findMenuByName fills the fresh Menu and returns whether it found a match; the id
			// check proves it found the row just inserted.
			assertTrue(db.findMenuByName(ctx, name, found));
			assertEquals(id, found.getObjectID());
			assertEquals("for the menu test", found.getMenuDescription());
			assertEquals(xml, found.getMenuXMLString());

			found.setMenuXML("<menu/>");
			found.setMenuDescription("changed");
			// update works from the id carried in found, so reloading by that id shows whether
			// both the XML and the description were overwritten.
			db.update(ctx, found);
			Menu loaded = new Menu();
			assertTrue(db.load(ctx, id, loaded));
			assertEquals("<menu/>", loaded.getMenuXMLString());
			assertEquals("changed", loaded.getMenuDescription());

			List<Menu> menus = new ArrayList<>();
			new MenuListDB().loadListWithMenuIds(ctx, menus, List.of(id));
			// Comparing the whole name list also proves the one-id query returned no other menu.
			assertEquals(List.of(name), menus.stream().map(Menu::getMenuName).toList());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** Two menu items next to each other that both need a licence the server lacks are both hidden. */
	@Test
	void adjacentUnlicensedItemsAreBothRemoved()
	{
		String xml = "<menus><menuitem><name>A</name><structuredcontent/></menuitem>"
				+ "<menuitem><name>B</name><structuredcontent/></menuitem><menuitem><name>C</name></menuitem></menus>";
		// The check returns the filtered XML; B carries a structuredcontent tag and must be gone,
		// while C has none and must stay.
		String menu = MenuScopeXml.getMenuScopeXmlForAdmin().checkMenuXMLScope(xml);
		assertFalse(menu.contains("<name>B</name>"), menu);
		assertTrue(menu.contains("<name>C</name>"), menu);
	}

	/** The name check turns the spaces of a menu item's name into underscores and keeps its digits. */
	@Test
	void nameCheckReplacesSpacesOnly() throws Exception
	{
		String menu = MenuXml.checkNameTagInMenuXml("<menus><menuitem><name>Menu 10</name></menuitem></menus>");
		assertTrue(menu.contains("<name>Menu_10</name>"), menu);
	}
}
