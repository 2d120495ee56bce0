/*
 * Keeps category-to-dashboard links in step from either side of the relation. The collection
 * overload hands both lists to the injected diff handler, with this saver as listener. The
 * dashboard overload instead compares the old and new category IDs itself and calls the inherited
 * onUpdate, onInsert or onRemove once on DATA-type links it builds. The category overload gathers
 * both categories' dashboard links, stamps the source category ID on the new ones and then
 * delegates to the collection overload.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.dashboard.Dashboard;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.CategoryDashboardType;
import com.dorviza.webcenter.graph.saver.diff.CategoryDashboardDiff;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.CategoryDashboard;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;

public class CategoryDashboardSaver extends GenericDiffSaver<CategoryDashboard>
{
	@Inject CategoryDashboardDiff diffHandler;

	public boolean saveCategoryDashboards(Collection<CategoryDashboard> src, Collection<CategoryDashboard> tgt)
	{
		return diffHandler.diff(src, tgt, this);
	}

	public void saveCategoryDashboards(Dashboard src, Dashboard tgt) throws Exception
	{
		// A null tgt gives no old category, so only the insert branch or no branch can run; src
		// itself must not be null.
		String oldCategoryID = tgt != null ? tgt.getCategoryID() : null;
		String newCategoryID = src.getCategoryID();
		// Branch choice, with checkForValue as the test: old "A" and new "B" gives an update; no
		// old and new "B" gives an insert; old "A" and no new gives a removal; neither gives no
		// call at all.
		if (StringUtils.checkForValue(oldCategoryID) && StringUtils.checkForValue(newCategoryID))
		{
			/* Dashboard has previous category relation, and still has one */
			CategoryDashboard newLink = new CategoryDashboard(src.getCategoryID(), src.getObjectID(),
					CategoryDashboardType.DATA);
			CategoryDashboard oldLink = new CategoryDashboard(oldCategoryID, tgt.getObjectID(),
					CategoryDashboardType.DATA);
			// The inherited onUpdate copies oldLink's object ID onto newLink.
			this.onUpdate(newLink, oldLink);
		}
		else if (StringUtils.checkForValue(newCategoryID))
		{
			/* Dashboard has a newly linked category relation */
			CategoryDashboard newLink = new CategoryDashboard(src.getCategoryID(), src.getObjectID(),
					CategoryDashboardType.DATA);
			this.onInsert(newLink);
		}
		else if (StringUtils.checkForValue(oldCategoryID))
		{
			/* Dashboard has old link which needs to be removed */
			CategoryDashboard oldLink = new CategoryDashboard(oldCategoryID, tgt.getObjectID(),
					CategoryDashboardType.DATA);
			// The inherited onRemove marks oldLink as deleted.
			this.onRemove(oldLink);
		}
	}

	public boolean saveCategoryDashboards(Category src, Category tgt)
	{
		// When castResolved yields nothing, an empty list stands in, so a missing target makes
		// every source link reach the diff unmatched.
		Collection<CategoryDashboard> newDashboards = EntityTypes.category.castResolved(src).map(c -> c.getDashboards())
				.orElse(Collections.emptyList());
		Collection<CategoryDashboard> existingDashboards = EntityTypes.category.castResolved(tgt)
				.map(c -> c.getDashboards()).orElse(Collections.emptyList());
		// Ensure CategoryID is set
		for (CategoryDashboard categoryDashboard : newDashboards)
		{
			// The source links are changed in place before diffing.
			categoryDashboard.setCategoryID(src.getObjectID());
		}
		return saveCategoryDashboards(newDashboards, existingDashboards);
	}
}
