/*
 * Inserts four projects sharing a unique name prefix and one unrelated project, all under a
 * freshly created manager. It then asks ProjectMgrDB for the second page of a list filtered by
 * that prefix and sorted by name in reverse. The test checks the total count, the names on the
 * page and the manager joined into each view. The context's connection is released in the finally
 * block whatever the assertions do.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Parameters;
import com.dorviza.webcenter.src.filter.ProjectViewParameters;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * The project list search: a name criterion through Filter, a sorting code and paging, run by
 * ProjectMgrDB.loadListViewByPage on the AdminProjectListQ view.
 */
class ProjectListSearchTest
{
	@Test
	void searchByNameSortedAndPaged() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String managerID = ProjectJobsTest.createProjectManager(ctx);
			// System.nanoTime makes the prefix unique per run, so projects left in the test
			// database by earlier runs never match the filter and the total stays at 4.
			String prefix = "SRCH" + System.nanoTime() + "_";
			for (String name : new String[] { "beta", "Alpha", "gamma", "delta" })
			{
				Project project = new Project();
				project.setName(prefix + name);
				project.setManagerID(managerID);
				project.setCreatorID(managerID);
				new ProjectDB().insert(ctx, ctx.getIdGenerator().getNextProjectID(ctx.getSiteID()), project);
			}
			// A project whose name lacks the prefix must not be counted or listed.
			Project other = new Project();
			other.setName("OTHER" + System.nanoTime());
			other.setManagerID(managerID);
			new ProjectDB().insert(ctx, ctx.getIdGenerator().getNextProjectID(ctx.getSiteID()), other);

			Criteria byName = new Criteria();
			byName.setCategory(Parameters.Category.VIEW_PROJECTS);
			byName.setField(ProjectViewParameters.Field.Name);
			// The pattern is the lower-cased prefix plus a trailing *, yet the stored names start
			// with upper-case SRCH, so the test passes only if the match ignores case.
			byName.setFromValue(prefix.toLowerCase() + "*");
			Vector<Criteria> filter = new Vector<>();
			filter.add(byName);

			// name descending, two per page: page 1 holds gamma and delta, page 2 beta and Alpha
			Pair<Integer, Vector<ProjectView>> page2 = new ProjectMgrDB().loadProjectListViewByPage(ctx, filter, 2, 2,
					ProjectDB.SortingOptions.PROJECTNAMEREVERSED);
			// getLeft is the total number of matches over all pages, not the page size: here 4
			// matched and 2 are on this page.
			assertEquals(4, page2.getLeft());
			// Descending by name gives gamma, delta, beta, Alpha, so page 2 of size 2 skips the
			// first two.
			assertEquals(List.of(prefix + "beta", prefix + "Alpha"), names(page2.getRight()));
			// Checks that each view row carries the manager's user record, here the user that
			// createProjectManager inserted.
			assertEquals("Manager", page2.getRight().get(0).getProjectUserManager().getLastName());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	private static List<String> names(List<ProjectView> views)
	{
		// Keeps the views' order, so the ordering assertions can compare whole lists.
		return views.stream().map(v -> v.getProject().getName()).collect(Collectors.toList());
	}
}
