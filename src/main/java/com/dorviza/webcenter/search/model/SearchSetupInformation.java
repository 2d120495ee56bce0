package com.dorviza.webcenter.search.model;

import com.dorviza.webcenter.search.fields.SearchFieldActionContext;
import com.dorviza.webcenter.search.fields.SearchFieldActionType;
import com.dorviza.webcenter.shared.util.Triplet;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * The object model of one search setup (a saved search or the search shown on a page): the
 * criteria, the columns, sorting, layout options, filter panel, labels, actions, instance
 * configurations, conditional formatting and dashboard of one search type.
 */
public class SearchSetupInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Used by addSorting; every sort it adds is ascending.
	 */
	private static final String DEFAULT_SORT_ORDER = "asc";

	private final String searchType;
	/**
	 * All parts are created up front and are final, so their getters never return null. Callers
	 * change them in place.
	 */
	private final SearchFieldFeaturesInfo features = new SearchFieldFeaturesInfo();
	private final SearchCriteriaList criteriaList = new SearchCriteriaList();
	private final SearchDisplayColumns displayColumns = new SearchDisplayColumns();
	private final SearchSortingCriteria sortingCriteria = new SearchSortingCriteria();
	private final SearchLayoutOptions layoutOptions = new SearchLayoutOptions();
	private final SearchDesignPanelItems designPanelItems = new SearchDesignPanelItems();
	private final SearchLabelItems labelItems = new SearchLabelItems();
	private final SearchInstancedFieldConfiguration instancedFieldConfiguration = new SearchInstancedFieldConfiguration();
	private final SearchConditionalFormattingConfiguration conditionalFormattingConfiguration = new SearchConditionalFormattingConfiguration();
	private final SearchDashboardConfiguration dashboardConfiguration = new SearchDashboardConfiguration();
	/**
	 * Keyed by context, each with a map keyed by action type. Both levels are filled only through
	 * getActionsList.
	 */
	private final Map<SearchFieldActionContext, Map<SearchFieldActionType, ActionsList>> actions = new EnumMap<>(SearchFieldActionContext.class);

	/**
	 * Null unless this setup was made by resolving smart names.
	 */
	private SmartNameResolvingSourceSetup resolvingSource;
	/** id, scope and name of the saved search this setup was loaded from */
	private Triplet<String, Short, String> sourceSavedSearch;
	/**
	 * False unless a reader that could not keep all information sets it.
	 */
	private boolean informationWasLost = false;

	public SearchSetupInformation(String searchType) {
		this.searchType = searchType;
	}

	/**
	 * The type id of the search information provider this setup belongs to.
	 */
	public String getSearchType() {
		return searchType;
	}

	public SearchFieldFeaturesInfo getFeatures() {
		return features;
	}

	public SearchCriteriaList getCriteriaList() {
		return criteriaList;
	}

	public SearchDisplayColumns getDisplayColumns() {
		return displayColumns;
	}

	/**
	 * Adds a visible, non-editable column after the existing ones.
	 */
	public void addDisplayColumn(String fieldId) {
		displayColumns.addByFieldId(fieldId);
	}

	public SearchSortingCriteria getSortingCriteria() {
		return sortingCriteria;
	}

	/**
	 * Adds an ascending sort on the field after the existing sorting entries.
	 */
	public void addSorting(String fieldId) {
		// Positions start at 1: with two entries present, the new one gets number 3. Removing an
		// entry does not renumber the others.
		sortingCriteria.getList().add(new SearchSortingCriterion(fieldId, DEFAULT_SORT_ORDER, sortingCriteria.getList().size() + 1));
	}

	public SearchLayoutOptions getLayoutOptions() {
		return layoutOptions;
	}

	public SearchDesignPanelItems getDesignPanelItems() {
		return designPanelItems;
	}

	public SearchLabelItems getLabelItems() {
		return labelItems;
	}

	public SearchInstancedFieldConfiguration getInstancedFieldConfiguration() {
		return instancedFieldConfiguration;
	}

	public SearchConditionalFormattingConfiguration getConditionalFormattingConfiguration() {
		return conditionalFormattingConfiguration;
	}

	public SearchDashboardConfiguration getDashboardConfiguration() {
		return dashboardConfiguration;
	}

	/**
	 * The actions of one context and type; the list is created empty on first use and kept.
	 */
	public ActionsList getActionsList(SearchFieldActionContext context, SearchFieldActionType type) {
		// Never returns null. The same list is returned on later calls, so adding to it changes
		// this setup.
		return actions.computeIfAbsent(context, c -> new EnumMap<>(SearchFieldActionType.class))
				.computeIfAbsent(type, t -> new ActionsList());
	}

	public SmartNameResolvingSourceSetup getResolvingSource() {
		return resolvingSource;
	}

	public void setResolvingSource(SmartNameResolvingSourceSetup resolvingSource) {
		this.resolvingSource = resolvingSource;
	}

	public Triplet<String, Short, String> getSourceSavedSearch() {
		return sourceSavedSearch;
	}

	public void setSourceSavedSearch(Triplet<String, Short, String> sourceSavedSearch) {
		this.sourceSavedSearch = sourceSavedSearch;
	}

	/**
	 * True when the setup was read in a way that could not keep all of its information (for
	 * example through an indexing-only configuration API); such a setup must not be written back.
	 */
	public boolean getInformationWasLost() {
		return informationWasLost;
	}

	public void setInformationWasLost(boolean informationWasLost) {
		this.informationWasLost = informationWasLost;
	}
}
