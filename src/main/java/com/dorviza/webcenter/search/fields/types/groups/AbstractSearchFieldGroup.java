/*
 * Base for field groups that keeps the shared state: group id, config api, visibility and
 * dashboard gallery settings. Subclass constructors assign the protected fields, and the getters
 * return them unchanged.
 */
package com.dorviza.webcenter.search.fields.types.groups;

import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;

public abstract class AbstractSearchFieldGroup implements SearchFieldGroup
{
	private static final long serialVersionUID = 7848913432753088216L;

	protected String groupId;
	protected SearchConfigAPI api;
	/**
	 * Private, with no setter, so visibility stays as passed to the constructor.
	 */
	private boolean visible;
	protected boolean visibleInDashboardGallery = false;
	/**
	 * Left at 0 and the labels at null unless a subclass constructor assigns them; gallery
	 * visibility and the favorite flag default to false.
	 */
	protected int dashboardGalleryPriority;
	protected String dashboardBlockLabel;
	protected String fallbackCategory;
	protected String fallbackCategoryLabel;
	protected boolean isFavorite;



	public AbstractSearchFieldGroup(String groupId, SearchConfigAPI api, boolean visible)
	{
		this.groupId = groupId;
		this.api = api;
		this.visible = visible;
	}

	@Override
	public String getGroupId()
	{
		return this.groupId;
	}

	@Override
	public boolean isVisible()
	{
		return this.visible;
	}

	@Override
	public boolean isVisibleInDashboardGallery()
	{
		return this.visibleInDashboardGallery;
	}

	@Override
	public int getDashboardGalleryPriority()
	{
		return this.dashboardGalleryPriority;
	}

	@Override
	public String getDashboardBlockLabel()
	{
		return this.dashboardBlockLabel;
	}

	@Override
	public String getFallbackDashboardCategory()
	{
		return this.fallbackCategory;
	}

	@Override
	public String getFallbackDashboardCategoryLabel()
	{
		return this.fallbackCategoryLabel;
	}

	@Override
	public boolean isFavoriteDashboardBlock()
	{
		return this.isFavorite;
	}
}
