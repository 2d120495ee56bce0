package com.dorviza.webcenter.textcontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.root.ContentPermission;
import com.dorviza.webcenter.src.root.ContentPermissionDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Text content permissions through the context built by the start: a named permission set is saved
 * with its entries (ContentPermissionDB.saveContentPermission) and read back by name; saving the name
 * again replaces the entries of the same row.
 */
class ContentPermissionJobsTest
{
	@Test
	void permissionSavedByNameAndReplaced() throws Exception
	{
		// Skipped, not failed, when no database server answers.
		AppContext ctx = TestContext.build();
		try
		{
			// A name unique to this run, so rows left by earlier runs on the same database do not
			// collide.
			String name = "CP_" + System.nanoTime();
			ContentPermissionDB permissionDB = new ContentPermissionDB();
			permissionDB.saveContentPermission(ctx, new ContentPermission(name, List.of(entry("en", "Editor", "rw"))));
			ContentPermission loaded = new ContentPermission();
			assertTrue(permissionDB.loadByName(ctx, name, loaded));
			// Comparing lists needs TextContentPermission equality to compare lang, role and tcp.
			assertEquals(List.of(entry("en", "Editor", "rw")), loaded.getTCP());

			permissionDB.saveContentPermission(ctx, new ContentPermission(name, List.of(entry("fr", "Translator", "r"))));
			ContentPermission replaced = new ContentPermission();
			assertTrue(permissionDB.loadByName(ctx, name, replaced));
			// The same object ID proves the second save under that name replaced the entries of
			// the existing row, not a new one.
			assertEquals(loaded.getObjectID(), replaced.getObjectID());
			assertEquals(List.of(entry("fr", "Translator", "r")), replaced.getTCP());
		}
		finally
		{
			// Runs even when an assertion fails, so the connection is released.
			ctx.releaseConnections();
		}
	}

	private static TextContentPermission entry(String lang, String role, String tcp)
	{
		TextContentPermission permission = new TextContentPermission();
		permission.setLang(lang);
		permission.setRole(role);
		permission.setTcp(tcp);
		return permission;
	}
}
