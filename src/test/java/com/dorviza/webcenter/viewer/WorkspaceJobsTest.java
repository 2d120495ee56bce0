/*
 * Creates a workspace through WorkspaceMgrDB, reads it by name, then updates it and reads it by id
 * and in the full list. A second workspace with the same name must be refused. A role that points
 * at the workspace must then be found through GroupMgrDB, and after the delete both lookups return
 * null. The nanoTime suffixes keep names unique across runs on a shared database.
 */
package com.dorviza.webcenter.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.GroupDB;
import com.dorviza.webcenter.src.root.GroupMgrDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import org.junit.jupiter.api.Test;

/**
 * Viewer workspaces through the context built by the start: saved by WorkspaceMgrDB (insert, then
 * update), read back by name, id and in the list, refused under a name another workspace has,
 * found through the role that uses it (GroupMgrDB.getRolesUsingWorkspace) and soft-deleted.
 */
class WorkspaceJobsTest
{
	@Test
	void saveWorkspaceUseItInRoleAndDeleteIt() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			WorkspaceMgrDB mgr = new WorkspaceMgrDB();
			String name = "WS_" + System.nanoTime();
			Workspace workspace = new Workspace();
			workspace.setName(name);
			// The umlaut checks that non-ASCII text survives storage and JSON parsing.
			workspace.setConfiguration("{\"layout\":\"compare\",\"title\":\"Größe\"}");
			// The first save inserts, and the returned object carries the new id.
			String id = mgr.save(ctx, workspace).getObjectID();

			Workspace loaded = mgr.loadWorkspaceByName(ctx, name);
			assertEquals(id, loaded.getObjectID());
			// toJSON gives the configuration as a parsed object, not as a string.
			assertEquals("Größe", loaded.toJSON().getJSONObject("configuration").getString("title"));
			loaded.setConfiguration("{\"layout\":\"single\"}");
			// The loaded object already has an id, so this save updates the row.
			mgr.save(ctx, loaded);
			assertEquals("{\"layout\":\"single\"}", mgr.loadWorkspaceById(ctx, id).getConfiguration());
			assertTrue(mgr.loadWorkspaces(ctx).stream().anyMatch(w -> id.equals(w.getObjectID())));

			Workspace twin = new Workspace();
			twin.setName(name);
			// A new workspace with no id under a name already in use is refused with
			// WebCenterRemoteException.
			assertThrows(WebCenterRemoteException.class, () -> mgr.save(ctx, twin));

			Group role = new Group();
			role.setName("Viewer role " + System.nanoTime());
			role.setIsRole(true);
			role.setViewerWorkspace(id);
			// GroupDB.insert takes the id from the caller, so it comes from the site's id
			// generator.
			String roleID = ctx.getIdGenerator().getNextGroupID(ctx.getSiteID());
			new GroupDB().insert(ctx, roleID, role);
			// get(0) relies on this fresh role being the first role returned for the new workspace
			// id.
			assertEquals(roleID, new GroupMgrDB().getRolesUsingWorkspace(ctx, id).get(0).getObjectID());

			mgr.delete(ctx, id);
			// After the soft delete, the load by id and the load by name both return null.
			assertNull(mgr.loadWorkspaceById(ctx, id));
			assertNull(mgr.loadWorkspaceByName(ctx, name));
		}
		finally
		{
			// Released in finally so a failed assertion does not leave connections open.
			ctx.releaseConnections();
		}
	}
}
