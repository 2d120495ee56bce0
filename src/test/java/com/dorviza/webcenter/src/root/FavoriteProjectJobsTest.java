package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * Favourite projects through the context built by the start: a user marks a project favourite
 * (FavoriteMgrDB.addProjectsToFavorites), lists favourites from the table and the
 * Favorite_ProjectsQ view, unmarks it (removeProjectsFromFavorites) and marks it again, which
 * revives the old row.
 */
class FavoriteProjectJobsTest
{
	@Test
	void markListAndUnmarkFavoriteProject() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ProjectJobsTest.createProjectManager(ctx);
			Project project = new Project();
			String name = "FAVPRJ_" + System.nanoTime();
			project.setName(name);
			project.setManagerID(userID);
			project.setCreatorID(userID);
			String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, projectID, project);
			Vector<String> ids = new Vector<>(List.of(projectID));

			FavoriteMgrDB mgr = new FavoriteMgrDB();
			mgr.addProjectsToFavorites(ctx, userID, ids);
			Vector<FavoriteProject> favorites = new Vector<>();
			assertTrue(mgr.loadList(ctx, userID, favorites));
			assertEquals(1, favorites.size());
			assertEquals(projectID, favorites.get(0).getProjectID());
			// The row id is kept to show that marking the project again revives this same row.
			String favoriteID = favorites.get(0).getObjectID();

			List<ProjectView> page = new ArrayList<>();
			// The view joins the project with its managing user.
			assertTrue(mgr.loadFavoriteViewListByPage(ctx, userID, page, null, 1, 10, 1, false));
			assertEquals(name, page.get(0).getProject().getName());
			assertEquals(userID, page.get(0).getProjectUserManager().getObjectID());
			assertEquals(1, mgr.getTotalFavoriteProjects(ctx, userID, null, false));

			mgr.removeProjectsFromFavorites(ctx, userID, ids);
			// Once the project is unmarked, the list is empty and the count drops to zero.
			assertFalse(mgr.loadList(ctx, userID, favorites));
			assertEquals(0, mgr.getTotalFavoriteProjects(ctx, userID, null, false));

			// marking it again revives the old row instead of adding a second one
			mgr.addProjectsToFavorites(ctx, userID, ids);
			assertTrue(mgr.loadList(ctx, userID, favorites));
			// The same row id comes back, with no second row added.
			assertEquals(favoriteID, favorites.get(0).getObjectID());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
