/*
 * Holds, for each kind of search result, the export file name, pages, display styles, drilldown
 * defaults and data object types that belong to it, as fixed settings read through getters. Each
 * constant is built either by the full constructor or by the short one, which sets every page,
 * node, label and drilldown value to null. The constructor merges the result id type and any extra
 * types into one primary-type array. findBestSearchInformationType scans those arrays across all
 * constants to map a data object type back to its search kind.
 */
package com.dorviza.webcenter.search;

import com.dorviza.webcenter.src.root.SavedSearch;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum SearchInformationTypeEnum {
	/**
	 * Arguments in order: export file name, setup page, results page, sdkXmlDumpDataNode, display
	 * styles in their shown order, drilldown label key, default drilldown search, result id type,
	 * then any further primary types. So DOCUMENTS ends up with primary types DOCVERSIONS,
	 * DOCUMENTS and REFPROPLINK.
	 */
	DOCUMENTS(						"document_search_results",
									"docsearch.jsp",
									"docsearchresults.jsp",
									"doc_ver_search_result_list",
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST, SearchDisplayStyleEnum.GRID, SearchDisplayStyleEnum.CARD, SearchDisplayStyleEnum.FOCUS, SearchDisplayStyleEnum.DASHBOARD},
									"DRILLDOWN_DEFAULT_DOC",
									new SavedSearch("every_doc_type_search", "<search_criteria v=\"3\"><main_search_criteria><smart_name_context value=\"1\"/><column_display_criterion editable=\"0\" key=\"db_description\" sequence=\"2\" value=\"1\"/><sorting_criterion key=\"db_name_sort\" number=\"1\" order=\"asc\"/><docref_search_criterion key=\"db_referenceddocs\" mode=\"matches\" value=\"{Document Version ID}\"/></main_search_criteria><saved_search_criteria/><extended_search_criteria><column_display_criterion editable=\"0\" key=\"db_name\" sequence=\"3\" value=\"1\"/></extended_search_criteria><displayPreferences><chkbox_ShowDrillDownColumn>1</chkbox_ShowDrillDownColumn><chkbox_mergeDrilldown>1</chkbox_mergeDrilldown></displayPreferences></search_criteria>"),
									RFDataObjectTypeEnum.DOCVERSIONS, RFDataObjectTypeEnum.DOCUMENTS, RFDataObjectTypeEnum.REFPROPLINK),
	PROJECTS(						"project_search_results",
									"projsearch.jsp",
									"projsearchresults.jsp",
									"project_list",
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST, SearchDisplayStyleEnum.GRID, SearchDisplayStyleEnum.CARD, SearchDisplayStyleEnum.FOCUS},
									"DRILLDOWN_DEFAULT_PROJ",
									new SavedSearch("project_search", "<search_criteria><main_search_criteria><smart_name_context value=\"1\"/><column_display_criterion editable=\"0\" key=\"db_description\" sequence=\"2\" value=\"1\"/><column_display_criterion editable=\"0\" key=\"db_modDate\" sequence=\"3\" value=\"1\"/><column_display_criterion editable=\"0\" key=\"db_dueDate\" sequence=\"4\" value=\"1\"/><column_display_criterion editable=\"0\" key=\"db_projMgr\" sequence=\"5\" value=\"1\"/><sorting_criterion key=\"db_name_sort\" number=\"1\" order=\"asc\"/><text_search_criterion modus=\"FIRST\" value=\"{Project ID}\" isDropdown=\"false\" key=\"db_parentProjects\"/></main_search_criteria><displayPreferences><chkbox_ShowDrillDownColumn>1</chkbox_ShowDrillDownColumn><chkbox_mergeDrilldown>1</chkbox_mergeDrilldown></displayPreferences></search_criteria>"),
									RFDataObjectTypeEnum.PROJECTS),
	/**
	 * Constants like this one pass null for every page, node, label and drilldown search, so
	 * callers of those getters must handle null. Only the display style array and the id type are
	 * set for every constant.
	 */
	PROJECTSTATUS(					"project_status_search_results",
									null,
									null,
									null,
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
									null,
									null,
									RFDataObjectTypeEnum.PROJECTSTATUS),
	USER(							"user_search_results",
									"usersearch.jsp",
									"usersearchresults.jsp",
									null,
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST, SearchDisplayStyleEnum.GRID, SearchDisplayStyleEnum.CARD},
									null,
									null,
									RFDataObjectTypeEnum.USERS),
	GROUP(							"group_search_results",
									null,
									null,
									null,
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
									null,
									null,
									RFDataObjectTypeEnum.GROUPS),
	TASKS_AND_APPROVALS(			"task_search_results",
									"wctasksearch.jsp",
									"wctasksearchresults.jsp",
									"wc_task_list",
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST, SearchDisplayStyleEnum.FOCUS},
									null,
									null,
									RFDataObjectTypeEnum.TASKS, RFDataObjectTypeEnum.STAGEAPPROVER, RFDataObjectTypeEnum.FORCESTAGEAPPROVER, RFDataObjectTypeEnum.FORWARDEDAPPROVER),
	TASKSSTATUS(					"task_status_search_results",
									null,
									null,
									null,
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
									null,
									null,
									RFDataObjectTypeEnum.TASKSTATUS),
	TASKTYPES(						"task_types_search_results",
									null,
									null,
									null,
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
									null,
									null,
									RFDataObjectTypeEnum.TASKTYPE),
	ATTRIBUTES(						"attribute_search_results",
									null,
									null,
									null,
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
									null,
									null,
									RFDataObjectTypeEnum.ATTRIBUTES),
	ATTRIBUTECATEGORIES(			"attribute_category_search_results",
									null,
									null,
									null,
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
									null,
									null,
									RFDataObjectTypeEnum.ATTRIBUTECATEGORY),
	DISCUSSIONTHREADS(				"discussionthread_search_results",
									null,
									null,
									null,
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
									null,
									null,
									RFDataObjectTypeEnum.DISCUSSIONTHREADS),
	DOC_PAGE(						"document_page_search_results",
									"docspagesearch.jsp",
									"docspagesearchresults.jsp",
									null,
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
									null,
									null,
									RFDataObjectTypeEnum.PAGECONTENT),
	RESTRICTEDSETS(					"restricted_sets_search_results",
									null,
									null,
									null,
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
									null,
									null,
									RFDataObjectTypeEnum.RESTRICTEDSET),
	RESTRICTEDSETVALUES(			"restricted_set_values_search_results",
									null,
									null,
									null,
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
									null,
									null,
									RFDataObjectTypeEnum.RESTRICTEDSETVALUES),
	LIST(							"list_search_results",
									null,
									null,
									null,
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
									null,
									null,
									RFDataObjectTypeEnum.LIST),
	LISTVALUE(						"listvalues_search_results",
									null,
									null,
									null,
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
									null,
									null,
									RFDataObjectTypeEnum.LISTVALUE),
	CASCADING_LIST_CONFIGS(			"cascading_list_configs_search_results",
									null,
									null,
									null,
									new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
									null,
									null,
									RFDataObjectTypeEnum.CASCADINGLISTCONFIG),
	/**
	 * Uses the short constructor. The one type given becomes both the result id type and the only
	 * primary type.
	 */
	COMPANIES(						"company_search_results",
			new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
			RFDataObjectTypeEnum.COMPANIES),
	GLOBAL_SAVED_SEARCHES(			"global_saved__search_results",
			new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
			RFDataObjectTypeEnum.SAVEDSEARCH),
	TEMPLATES(						"template_search_results",
			new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
			RFDataObjectTypeEnum.TEMPLATE),
	DASHBOARDS(						"dashboard_search_results",
			new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
			RFDataObjectTypeEnum.DASHBOARDS),
	MENUS(							"menu_search_results",
			new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
			RFDataObjectTypeEnum.MENUS),
	DASHBOARDSCRIPT(				"dashboardscript_search_results",
			new SearchDisplayStyleEnum[] {SearchDisplayStyleEnum.LIST},
			RFDataObjectTypeEnum.DASHBOARDSCRIPTS),
	/**
	 * The lone semicolon ends the constant list; the trailing comma after the last constant is
	 * legal.
	 */
	;

	/**
	 * Styles in the order given to the constructor. This array is kept beside the set because the
	 * set does not keep that order.
	 */
	private SearchDisplayStyleEnum[] supportedDisplayStylesInOrder;
	/**
	 * The same styles as a HashSet, for membership checks.
	 */
	private Set<SearchDisplayStyleEnum> supportedDisplayStyles;
	private String defaultExcelFileName;
	private String mainSearchSetupPage;
	private String searchResultsPageName;
	private String searchDefaultDrilldownLabelKey;
	private SavedSearch defaultDrilldownSearch;
	private String sdkXmlDumpDataNode;
	private RFDataObjectTypeEnum defaultResultIdType;
	/**
	 * Always starts with defaultResultIdType, followed by the extra types in the order they were
	 * passed.
	 */
	private RFDataObjectTypeEnum[] primaryTypes;

	/**
	 * Arrays.asList throws on a null style array, so every constant must pass one; each constant
	 * here does.
	 */
	private SearchInformationTypeEnum(String defaultExcelFileName, String mainSearchSetupPage, String searchResultsPageName, String sdkXmlDumpDataNode, SearchDisplayStyleEnum[] supportedDisplayStyles, String searchDefaultDrilldownLabelKey, SavedSearch defaultDrilldownSearch, RFDataObjectTypeEnum defaultIdType, RFDataObjectTypeEnum...additionalPrimaryTypes) {
		this.defaultExcelFileName = defaultExcelFileName;
		this.mainSearchSetupPage = mainSearchSetupPage;
		this.searchResultsPageName = searchResultsPageName;
		this.sdkXmlDumpDataNode = sdkXmlDumpDataNode;
		this.supportedDisplayStylesInOrder = supportedDisplayStyles;
		this.supportedDisplayStyles = new HashSet<>(Arrays.asList(supportedDisplayStyles));
		this.searchDefaultDrilldownLabelKey = searchDefaultDrilldownLabelKey;
		this.defaultDrilldownSearch = defaultDrilldownSearch;
		this.defaultResultIdType = defaultIdType;
		// Example: DOCUMENTS passes DOCVERSIONS plus two extra types, so the array has length 3
		// with DOCVERSIONS at index 0. With no extra types it has length 1.
		RFDataObjectTypeEnum[] primaryTypes = new RFDataObjectTypeEnum[additionalPrimaryTypes.length+1];
		primaryTypes[0] = defaultIdType;
		for (int i = 0; i < additionalPrimaryTypes.length; i++) {
			primaryTypes[i+1] = additionalPrimaryTypes[i];
		}
		this.primaryTypes = primaryTypes;
	}
	/**
	 * Despite its parameter name, the type passed here becomes defaultResultIdType and no further
	 * primary types are added.
	 */
	private SearchInformationTypeEnum(String defaultExcelFileName, SearchDisplayStyleEnum[] supportedDisplayStyles, RFDataObjectTypeEnum additionalPrimaryType) {
		this(defaultExcelFileName, null, null, null, supportedDisplayStyles, null, null, additionalPrimaryType);
	}

	/**
	 * Returns the stored set itself, so a change made by one caller is seen by every later user of
	 * this constant.
	 */
	public Set<SearchDisplayStyleEnum> getSupportedDisplayStyles() {
		return supportedDisplayStyles;
	}

	/**
	 * Returns the stored array itself, so a change made by one caller is seen by every later user
	 * of this constant.
	 */
	public SearchDisplayStyleEnum[] getSupportedDisplayStylesInOrder() {
		return supportedDisplayStylesInOrder;
	}

	public String getDefaultExcelFileName() {
		return defaultExcelFileName;
	}

	public String getSearchResultsPageName() {
		return searchResultsPageName;
	}

	public String getMainSearchSetupPageName() {
		return mainSearchSetupPage;
	}

	public String getSearchDefaultDrilldownLabelKey() {
		return searchDefaultDrilldownLabelKey;
	}

	public SavedSearch getDefaultDrilldownSearch() {
		return defaultDrilldownSearch;
	}

	public String getSdkXmlDumpDataNode() {
		return sdkXmlDumpDataNode;
	}

	/**
	 * Always LIST, whatever the constant. Every constant lists LIST among its supported styles, so
	 * this default is always one of them.
	 */
	public SearchDisplayStyleEnum getDefaultDisplayStyle() {
		return SearchDisplayStyleEnum.LIST;
	}

	public RFDataObjectTypeEnum getDefaultResultIdType() {
		return defaultResultIdType;
	}

	public RFDataObjectTypeEnum[] getPrimaryTypes() {
		return primaryTypes;
	}

	/**
	 * Walks the constants in declaration order and each constant's primary types in array order,
	 * returning the first constant that holds the given type. For example, FORWARDEDAPPROVER
	 * yields TASKS_AND_APPROVALS. If a type were listed under two constants, the earlier one would
	 * win, so reordering constants can change the result.
	 */
	public static SearchInformationTypeEnum findBestSearchInformationType(RFDataObjectTypeEnum findDataObjectType) {
		for (SearchInformationTypeEnum type : values()) {
			for (RFDataObjectTypeEnum dataObjectType : type.primaryTypes) {
				// Identity comparison is exact for enum constants. No constant has a null primary
				// type, so a null argument matches nothing.
				if (dataObjectType == findDataObjectType) {
					return type;
				}
			}
		}
		// Reached when no constant lists the type; callers must check for null.
		return null;
	}
}
