/*
 * Builds predefined search field definitions and field groups for the search setup, plus one
 * helper that rewrites a setup's keyword criterion. Each factory constructs a SearchField by id
 * and sets its ids, section, render and filter plugins, label and user-configurability flags. It
 * freezes the field as the last step, then returns it or adds it to a StaticSearchFieldGroup. The
 * internal-components builder is the core: its two shorter overloads delegate to the
 * seven-argument form, which adds up to fourteen fields, skips any whose id appears in the
 * exclusion list, and hands four of them to caller callbacks before freezing. Every method is
 * static and builds new objects on each call, so no state is shared between calls.
 */
package com.dorviza.webcenter.search.fields.types.groups;

import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldActionContext;
import com.dorviza.webcenter.search.fields.SearchFieldActionType;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
import com.dorviza.webcenter.search.fields.SearchFieldInstancingType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchQueryInterpretationModeEnum;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.search.model.criteria.types.TextSearchCriterion;
import com.dorviza.webcenter.search.model.instanceconfig.SearchInstanceConfigDataTypeEnum;
import com.dorviza.webcenter.search.model.instanceconfig.types.GlobalSmartNameSettingsInstanceConfig;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stateless holder of static factories; nothing here keeps a reference to the fields or groups it
 * returns.
 */
public class CommonSearchFieldGroupUtil {

	/**
	 * Returns a new frozen keyword field whose field id, section-specific id and index searching
	 * key are all "db_keyword". Users may filter on it and relabel it, but cannot display or sort
	 * it.
	 */
	public static SearchField makeDefaultKeywordSearchField() {
		SearchField keywordfield = new SearchField("db_keyword");
		
		keywordfield.setSectionSpecificFieldId("db_keyword");
		keywordfield.setSection(SearchFieldSectionEnum.NORMAL);
		// The key is read back from the section-specific id, so this line must stay after
		// setSectionSpecificFieldId. Moved earlier, it would copy whatever value the field held
		// before that call.
		keywordfield.setIndexSearchingKey( 	keywordfield.getSectionSpecificFieldId()	);
		keywordfield.setJSPluginForRenderCellUI(null);
		keywordfield.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
		// The filter value is a text criterion built with the default interpretation mode.
		// adaptAsKeywordSearchDefault later creates a TextSearchCriterion under the same
		// "db_keyword" id.
		keywordfield.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.DEFAULT, false));
		keywordfield.setJSPluginForFilterUI("Filter_text.js");
		keywordfield.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels","SEARCHFIELD_KEYWORDS"));
		keywordfield.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		keywordfield.setUserConfigurableAsCanDisplay(false);
		keywordfield.setSupportsBatchActions(false);
		keywordfield.setUserConfigurableAsCanFilter(true);
		keywordfield.setUserConfigurableAsCanCustomizeLabel(true);
		keywordfield.setUserConfigurableAsCanSort(false);
		
		// Freeze is the last call, after every setter has run, so the returned field carries the
		// complete configuration.
		keywordfield.freeze();
		return keywordfield;
	}
	
	/**
	 * Builds the admin-permission filter field, whose filter value is represented by the
	 * PERSONALTOGGLE criterion config. Unlike the keyword field it sets no label, no filter UI
	 * plugin and no sort/alignment data type.
	 */
	public static SearchField makeFilterAdminAsNormalUserSearchField() {
		SearchField adminpermissionfield = new SearchField("db_filterpermissionsforadmin");

		adminpermissionfield.setSectionSpecificFieldId("db_filterpermissionsforadmin");
		// As in the keyword field, the index searching key is copied from the section-specific id,
		// so the two setters must keep this order.
		adminpermissionfield.setIndexSearchingKey(	adminpermissionfield.getSectionSpecificFieldId()	);
		adminpermissionfield.setSection(SearchFieldSectionEnum.NORMAL);

		adminpermissionfield.setJSPluginForRenderCellUI(null);
		adminpermissionfield.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
		adminpermissionfield.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.PERSONALTOGGLE);

		adminpermissionfield.setUserConfigurableAsCanDisplay(false);
		adminpermissionfield.setUserConfigurableAsCanSort(false);
		
		adminpermissionfield.freeze();
		return adminpermissionfield;
	}
	
	/**
	 * Removes any existing "db_keyword" criterion before adding a fresh one, so the setup never
	 * holds two keyword criteria after this call. The text is written into the new criterion only
	 * after it is added. Because the same object is referenced, the order of those two steps does
	 * not affect the result. keywordsetup must be non-null, or getCriteriaList throws
	 * NullPointerException.
	 */
	public static void adaptAsKeywordSearchDefault(SearchSetupInformation keywordsetup, String keywords) {
		keywordsetup.getCriteriaList().removeById("db_keyword");
		TextSearchCriterion keywordcriterion = new TextSearchCriterion("db_keyword");
		keywordsetup.getCriteriaList().addCriterion(keywordcriterion);
		// The keywords string is passed through unchanged, so null or empty input reaches the
		// criterion value as is.
		keywordcriterion.getValue().setValue(keywords, false);
	}
	
	/**
	 * Returns a "DRILLDOWN" group holding exactly two frozen fields, "drilldown" and
	 * "db_auto_expand". The four string arguments are stored as custom properties of the drilldown
	 * field without checks. A null argument is therefore stored as null.
	 */
	public static SearchFieldGroup makeDrilldownSearchFieldGroup(String savedsearchcontextparam, String savedsearchcontextsource, String defaultNoMergeBasePageName, String propertyOf ) {
		StaticSearchFieldGroup drilldownGroup = new StaticSearchFieldGroup("DRILLDOWN", "FIELDGROUP_DRILLDOWN", false);
		
		SearchField drilldownField = new SearchField("drilldown");
		
		drilldownField.setSectionSpecificFieldId("drilldown");
		// The section is explicitly null here, unlike the NORMAL section used by the keyword and
		// facet fields.
		drilldownField.setSection(null);
		drilldownField.setJSPluginForRenderCellUI("drilldown");
		drilldownField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
		drilldownField.setJavaClassForRepresentingFilterValue(null);
		drilldownField.setJSPluginForFilterUI(null);
		drilldownField.setCustomProperty("contextparam", savedsearchcontextparam);
		drilldownField.setCustomProperty("contextsource", savedsearchcontextsource);
		drilldownField.setCustomProperty("defaultNoMergeDrilldownType", defaultNoMergeBasePageName);
		// propertyOf is used twice: here as a custom property, and again below as the data owner
		// that db_auto_expand is described against.
		drilldownField.setCustomProperty("propertyOf",	propertyOf);
		
		
		drilldownField.addJSPluginForAdditionalFieldSpecificConfigurationUI("drilldown");
		// The label is an empty static string, so the column has no visible header text.
		drilldownField.setLabel(LabelEntry.makeStaticStringLabelEntry("") );
		drilldownField.setDataTypeForSortingAndAlignment(SearchFieldDataType.NONE);
		drilldownField.setUserConfigurableAsCanDisplay(false);
		drilldownField.setSupportsBatchActions(false);
		drilldownField.setUserConfigurableAsCanFilter(false);
		drilldownField.setUserConfigurableAsCanCustomizeLabel(false);
		drilldownField.setUserConfigurableAsCanSort(false);
		
		drilldownField.freeze();
		drilldownGroup.add(drilldownField);
		
		// This second field sets only an editing-preview plugin and a data description. Its other
		// properties stay at whatever defaults the SearchField constructor provides.
		SearchField field = new SearchField("db_auto_expand");
		field.addJSPluginForEditingPreview("simplevalue");
		// Describes the field as the "db_auto_expand" property of the object named by propertyOf;
		// the third argument is left null.
		field.getDataDescription().describe(propertyOf,"db_auto_expand",null);

		field.freeze();
		
		drilldownGroup.add(field);
		
		return drilldownGroup;
	}
	
	/**
	 * Returns a "FACETS" group with a single frozen "db_facet" field. The field filters through
	 * the FACET criterion config and stores per-instance settings as FACET custom configuration.
	 */
	public static SearchFieldGroup makeFacetSearchFieldGroup() {
		StaticSearchFieldGroup facetGroup = new StaticSearchFieldGroup("FACETS", "FIELDGROUP_FACETS", false);

		SearchField facetField = new SearchField("db_facet");
		
		facetField.setSectionSpecificFieldId("db_facet");
		facetField.setSection(SearchFieldSectionEnum.NORMAL);

		facetField.setJSPluginForRenderCellUI(null);
		facetField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
		facetField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.FACET);
		
		// The filter UI is the "Preference" plugin, not a "Filter_*.js" script like the keyword
		// field's; the extra "facet" plugin below adds field-specific configuration.
		facetField.setJSPluginForFilterUI("Preference");
		facetField.addJSPluginForAdditionalFieldSpecificConfigurationUI("facet");
		facetField.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.FACET);
		
		facetField.setLabel(LabelEntry.makeStaticStringLabelEntry("Facet"));
		// Single-information, multi-configuration instancing, in contrast to the
		// MULTI_INFORMATION_MULTI_CONFIGURATION used by the empty and block fields.
		facetField.setInstancingType(SearchFieldInstancingType.SINGLE_INFORMATION_MULTI_CONFIGURATION);

		facetField.setDataTypeForSortingAndAlignment(SearchFieldDataType.NONE);
		facetField.setUserConfigurableAsCanDisplay(false);
		facetField.setSupportsBatchActions(false);
		facetField.setUserConfigurableAsCanFilter(false);
		facetField.setUserConfigurableAsCanCustomizeLabel(false);
		facetField.setUserConfigurableAsCanSort(false);
		
		facetField.freeze();
		facetGroup.add(facetField);
		
		return facetGroup;
	}
	
	/**
	 * Uses the default settings (no inline actions, no table actions, no dashboard layout, no main uid)<br>
	 * @see CommonSearchFieldGroupUtil#makeInternalSearchFieldGroup(String, String, ConfigureInternalField, ConfigureInternalField, ConfigureInternalField, ConfigureInternalField)
	 */
	public static SearchFieldGroup makeInternalSearchFieldGroup() {
		// Passes null for mainUidLink and allowedDashboardType, no-op lambdas for all four
		// callbacks and no exclusions. All fourteen fields are built, the scripts field gets no
		// editing preview, and the dashboard field stores null as its allowedDashboardType.
		return CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup(null, null, x -> {}, x -> {}, x -> {} , x -> {}, Collections.emptyList() );
	}
	
	/**
	 * Can be used to configure both dashboards and/or edittables through the given configuration callbacks
	 */
	public static SearchFieldGroup makeInternalSearchFieldGroup(String mainUidLink, String allowedDashboardType, ConfigureInternalField inlineActionsConfig, ConfigureInternalField tableActionsConfig, ConfigureInternalField focusLayoutConfig, ConfigureInternalField displayScriptConfig ) {
		// Same as the full form with an empty exclusion list, so every internal field is built.
		// Each callback is invoked exactly once, on its target field.
		return makeInternalSearchFieldGroup(mainUidLink, allowedDashboardType, inlineActionsConfig, tableActionsConfig, focusLayoutConfig, displayScriptConfig, Collections.emptyList() );
	}
	
	/**
	 * Can be used to configure both dashboards and/or edittables through the given configuration callbacks<br> 
	 * The field exclusionFilter can contain the name of a field (e.g. "checkbox") in order to exclude it
	 */
	public static SearchFieldGroup makeInternalSearchFieldGroup(String mainUidLink, String allowedDashboardType, ConfigureInternalField inlineActionsConfig, ConfigureInternalField tableActionsConfig, ConfigureInternalField focusLayoutConfig, ConfigureInternalField displayScriptConfig, List<String> exclusionFilter ) {
		// Fields are added in a fixed order, and each is skipped when its exact id is in
		// exclusionFilter. For example, excluding ["checkbox", "dashboard"] yields twelve fields,
		// and focusLayoutConfig is never called. exclusionFilter must be non-null, because
		// contains is called on it before any field is built.
		StaticSearchFieldGroup internalCellGroup = new StaticSearchFieldGroup("EMPTY", "FIELDGROUP_COMPONENTS", true);
		{
		if (!exclusionFilter.contains("db_empty")) {
			
			SearchField emptyCellField = new SearchField("db_empty");
			
			emptyCellField.setSectionSpecificFieldId("db_empty");
			emptyCellField.setSection(SearchFieldSectionEnum.NORMAL);
			
			// This placeholder column renders through the "empty" plugin with the DEFAULT Excel
			// type. It is the only internal field here that does not use
			// SearchFieldExcelType.NONE.
			emptyCellField.setJSPluginForRenderCellUI("empty");
			emptyCellField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
			emptyCellField.setJavaClassForRepresentingFilterValue(null);
			emptyCellField.setJSPluginForFilterUI(null);
			emptyCellField.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.BASIC);
			
			// The static label marks columns that fall back to this placeholder field.
			emptyCellField.setLabel(LabelEntry.makeStaticStringLabelEntry("(unsupported column)"));
			emptyCellField.setInstancingType(SearchFieldInstancingType.MULTI_INFORMATION_MULTI_CONFIGURATION);
			
			emptyCellField.setDataTypeForSortingAndAlignment(SearchFieldDataType.NONE);
			emptyCellField.setUserConfigurableAsCanDisplay(false);
			emptyCellField.setSupportsBatchActions(false);
			emptyCellField.setUserConfigurableAsCanFilter(false);
			emptyCellField.setUserConfigurableAsCanCustomizeLabel(false);
			emptyCellField.setUserConfigurableAsCanSort(false);
			
			emptyCellField.freeze();
			internalCellGroup.add(emptyCellField);
			
		}}
		
		if (!exclusionFilter.contains("db_available")) {
			
			SearchField availableColumnField = new SearchField("db_available");
			
			availableColumnField.setSectionSpecificFieldId("db_available");
			// Null section, like the checkbox and drilldown fields, while most other internal
			// fields use NORMAL.
			availableColumnField.setSection(null);
	
			availableColumnField.setJSPluginForRenderCellUI("available");
			availableColumnField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
			availableColumnField.addJSPluginForAdditionalFieldSpecificConfigurationUI("available");
	
			availableColumnField.setJavaClassForRepresentingFilterValue(null);
			availableColumnField.setJSPluginForFilterUI(null);
			availableColumnField.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.BASIC);
	
			availableColumnField.setLabel(LabelEntry.makeStaticStringLabelEntry(""));
			availableColumnField.setDataTypeForSortingAndAlignment(SearchFieldDataType.NONE);
			availableColumnField.setUserConfigurableAsCanDisplay(false);
			availableColumnField.setSupportsBatchActions(false);
			availableColumnField.setUserConfigurableAsCanFilter(false);
			availableColumnField.setUserConfigurableAsCanCustomizeLabel(false);
			availableColumnField.setUserConfigurableAsCanSort(false);
	
			availableColumnField.freeze();
			internalCellGroup.add(availableColumnField);			
		}

		if (!exclusionFilter.contains("checkbox")) {
			SearchField checkboxColumnField = new SearchField("checkbox");
			
			checkboxColumnField.setSectionSpecificFieldId("checkbox");
			checkboxColumnField.setSection(null);
	
			// The checkbox column renders through the "rowselector" plugin and has no filter, sort
			// or custom configuration.
			checkboxColumnField.setJSPluginForRenderCellUI("rowselector");
			checkboxColumnField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
			checkboxColumnField.setJavaClassForRepresentingFilterValue(null);
			checkboxColumnField.setJSPluginForFilterUI(null);
	
			checkboxColumnField.setLabel(LabelEntry.makeStaticStringLabelEntry(""));
			checkboxColumnField.setDataTypeForSortingAndAlignment(SearchFieldDataType.NONE);
			checkboxColumnField.setUserConfigurableAsCanDisplay(false);
			checkboxColumnField.setSupportsBatchActions(false);
			checkboxColumnField.setUserConfigurableAsCanFilter(false);
			checkboxColumnField.setUserConfigurableAsCanCustomizeLabel(false);
			checkboxColumnField.setUserConfigurableAsCanSort(false);
	
			checkboxColumnField.freeze();
			internalCellGroup.add(checkboxColumnField);
		}

		// Inline actions column. It is not passed to inlineActionsConfig; that callback only
		// receives the separate action_standardinlineactions field further down.
		if (!exclusionFilter.contains("db_actions")) {
			
			SearchField inlineActionsColumnField = new SearchField("db_actions");
			
			inlineActionsColumnField.setSectionSpecificFieldId("db_actions");
			inlineActionsColumnField.setSection(SearchFieldSectionEnum.NORMAL);
	
			inlineActionsColumnField.setJSPluginForRenderCellUI("inlineactions");
			inlineActionsColumnField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
			inlineActionsColumnField.addJSPluginForAdditionalFieldSpecificConfigurationUI("inlineactions");
			// The two-argument form attaches a scope string to the plugin. Here alignment is
			// registered for "dashboard_only" and the visibility script for "edittable_only",
			// while the unscoped "inlineactions" plugin carries no scope.
			inlineActionsColumnField.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionmenublock_alignment","dashboard_only");
			inlineActionsColumnField.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
			// Uses add rather than set for the custom configuration type, unlike the other fields
			// in this method.
			inlineActionsColumnField.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
			
			inlineActionsColumnField.setCustomProperty("opt_mode", "MODE_CUSTOM"); //always the case here
	
			inlineActionsColumnField.setJavaClassForRepresentingFilterValue(null);
			inlineActionsColumnField.setJSPluginForFilterUI(null);
	
			inlineActionsColumnField.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels","SEARCHFIELD_ACTIONS"));
			inlineActionsColumnField.setDataTypeForSortingAndAlignment(SearchFieldDataType.NONE);
			inlineActionsColumnField.setUserConfigurableAsCanDisplay(true);
			// Marked as sensible to appear as several columns in one table, which the
			// visualization column also allows.
			inlineActionsColumnField.setAlwaysMakesSenseAsMultipleColumnsInTable(true);
			inlineActionsColumnField.setSupportsBatchActions(false);
			inlineActionsColumnField.setUserConfigurableAsCanFilter(false);
			inlineActionsColumnField.setUserConfigurableAsCanCustomizeLabel(false);
			inlineActionsColumnField.setUserConfigurableAsCanSort(false);
			// Restricted to the "search_only" and "edittable_only" scope strings.
			inlineActionsColumnField.setAvailableInScopes( new String[] { "search_only", "edittable_only" });	
			
			inlineActionsColumnField.freeze();
			internalCellGroup.add(inlineActionsColumnField);
		}

		if (!exclusionFilter.contains("db_tableactions")) {
			
			// The table-actions field sets only its ids, section, two configuration plugins and
			// mode. It has no render plugin, label or configurability flags of its own.
			SearchField tableActionsField = new SearchField("db_tableactions");
			
			tableActionsField.setSectionSpecificFieldId("db_tableactions");
			tableActionsField.setSection(SearchFieldSectionEnum.NORMAL);	
			tableActionsField.addJSPluginForAdditionalFieldSpecificConfigurationUI("tableactions");
			tableActionsField.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionmenublock_alignment","dashboard_only");
				
			tableActionsField.setCustomProperty("opt_mode", "MODE_CUSTOM");  //always the case here
			tableActionsField.freeze();
			
			internalCellGroup.add(tableActionsField);
			
		}
		
		if (!exclusionFilter.contains("block")) {
			
			SearchField blockField = new SearchField("block");
			
			blockField.setSectionSpecificFieldId("block");
			blockField.setSection(SearchFieldSectionEnum.NORMAL);	
			// The block field registers the same "block" id under three other contexts, "alldoc",
			// "wctask" and "proj". The visualization field does the same with its own id.
			blockField.copyPasteToDifferentContextFieldId("alldoc","block");
			blockField.copyPasteToDifferentContextFieldId("wctask","block");
			blockField.copyPasteToDifferentContextFieldId("proj","block");
	
			blockField.setJSPluginForRenderCellUI(null);
			blockField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
			blockField.setJavaClassForRepresentingFilterValue(null);
			blockField.setJSPluginForFilterUI(null);
			blockField.addJSPluginForAdditionalFieldSpecificConfigurationUI("block");
			// Two custom configuration types are given in one call: BLOCK plus
			// NAMED_USER_SCRIPT_CONFIG.
			blockField.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.BLOCK,SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
	
			blockField.setLabel(LabelEntry.makeStaticStringLabelEntry("(dashboard block)"));
			blockField.setInstancingType(SearchFieldInstancingType.MULTI_INFORMATION_MULTI_CONFIGURATION);
	
			blockField.setDataTypeForSortingAndAlignment(SearchFieldDataType.NONE);
			blockField.setUserConfigurableAsCanDisplay(false);
			blockField.setSupportsBatchActions(false);
			blockField.setUserConfigurableAsCanFilter(false);
			blockField.setUserConfigurableAsCanCustomizeLabel(false);
			blockField.setUserConfigurableAsCanSort(false);
			
			blockField.freeze();
			internalCellGroup.add(blockField);
			
		}
		
		if (!exclusionFilter.contains("visualization")) {
			
			SearchField visualizationColumnField = new SearchField("visualization");
			
			visualizationColumnField.setSectionSpecificFieldId("visualization");
			visualizationColumnField.setSection(SearchFieldSectionEnum.NORMAL);
			visualizationColumnField.copyPasteToDifferentContextFieldId("alldoc","visualization");
			visualizationColumnField.copyPasteToDifferentContextFieldId("wctask","visualization");
			visualizationColumnField.copyPasteToDifferentContextFieldId("proj","visualization");
			visualizationColumnField.setJSPluginForRenderCellUI("visualization");
			
			visualizationColumnField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
			visualizationColumnField.addJSPluginForAdditionalFieldSpecificConfigurationUI("runscript");
			visualizationColumnField.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
			// The scriptType property distinguishes this run-script column as a visualization
			// script; the "runscript" plugin above provides its configuration UI.
			visualizationColumnField.setCustomProperty("scriptType", "visualization");
			
			// The same min-width plugin is registered once per scope, so it appears in both the
			// edittable and the search scope.
			visualizationColumnField.addJSPluginForAdditionalFieldSpecificConfigurationUI("visualization_minwidth","edittable_only");
			visualizationColumnField.addJSPluginForAdditionalFieldSpecificConfigurationUI("visualization_minwidth","search_only");
	
			visualizationColumnField.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels","SEARCHFIELD_DISPLAYSCRIPT"));
			visualizationColumnField.setDataTypeForSortingAndAlignment(SearchFieldDataType.NONE);		
			visualizationColumnField.setUserConfigurableAsCanDisplay(true);;
			visualizationColumnField.setAlwaysMakesSenseAsMultipleColumnsInTable(true);
			visualizationColumnField.setSupportsBatchActions(false);
			visualizationColumnField.setUserConfigurableAsCanFilter(false);
			visualizationColumnField.setUserConfigurableAsCanCustomizeLabel(true);
			visualizationColumnField.setUserConfigurableAsCanSort(false);
			visualizationColumnField.setAvailableInScopes( new String[] { "search_only", "edittable_only" });
			
			// Unlike the other three callbacks, displayScriptConfig runs before the final setter
			// that fixes the custom configuration types. Swapping these two lines changes which of
			// them writes those types last.
			displayScriptConfig.configure(visualizationColumnField);		
			visualizationColumnField.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.VISUALIZATION_CONFIG,SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
			
			visualizationColumnField.freeze();
			internalCellGroup.add(visualizationColumnField);
		}
		
		if (!exclusionFilter.contains("dashboard")) {
			
			SearchField dashboardField = new SearchField("dashboard");
			
			dashboardField.setJSPluginForRenderCellUI("dashboard");
			dashboardField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
			dashboardField.setJavaClassForRepresentingFilterValue(null);
			dashboardField.setJSPluginForFilterUI(null);
		
			dashboardField.setLabel(LabelEntry.makeStaticStringLabelEntry("(dashboard)"));
			dashboardField.setDataTypeForSortingAndAlignment(SearchFieldDataType.NONE);
			dashboardField.setUserConfigurableAsCanDisplay(false);
			dashboardField.setSupportsBatchActions(false);
			dashboardField.setUserConfigurableAsCanFilter(false);
			dashboardField.setUserConfigurableAsCanCustomizeLabel(false);
			dashboardField.setUserConfigurableAsCanSort(false);
			dashboardField.addJSPluginForAdditionalFieldSpecificConfigurationUI("dashboard");
			dashboardField.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.DASHBOARD_RESULTLAYOUT);
		
			// Defaults for the dashboard layout: no default dashboard key and "0" for enabled.
			// allowedDashboardType is copied from the caller, and may be null when the no-argument
			// overload is used.
			dashboardField.setCustomProperty("opt_defaultDashboardKey", null);
			dashboardField.setCustomProperty("enabled", "0");
			dashboardField.setCustomProperty("allowedDashboardType", allowedDashboardType);
				
			// Runs after all defaults are set, so the callback sees them and any property it sets
			// is applied after them, before freeze.
			focusLayoutConfig.configure(dashboardField);
			
			dashboardField.freeze();
			internalCellGroup.add(dashboardField);
			
		}

		if (!exclusionFilter.contains("db_querytree")) {
			
			SearchField advancedQueryTreeField = new SearchField("db_querytree");
			
			advancedQueryTreeField.setSectionSpecificFieldId("db_querytree");
			advancedQueryTreeField.setSection(SearchFieldSectionEnum.NORMAL);
			// Index key copied from the section-specific id, so this must follow
			// setSectionSpecificFieldId.
			advancedQueryTreeField.setIndexSearchingKey(advancedQueryTreeField.getSectionSpecificFieldId());
	
			advancedQueryTreeField.setJSPluginForRenderCellUI(null);
			advancedQueryTreeField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
			// This field is the only one in the internal group with a filter value class,
			// ADVANCEDQUERYTREE, though it is not user-filterable.
			advancedQueryTreeField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.ADVANCEDQUERYTREE);
	
			advancedQueryTreeField.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels","SEARCHFIELD_ADVANCEDQUERYTREE"));
			advancedQueryTreeField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
			advancedQueryTreeField.setUserConfigurableAsCanDisplay(false);
			advancedQueryTreeField.setSupportsBatchActions(false);
			advancedQueryTreeField.setUserConfigurableAsCanFilter(false);
			advancedQueryTreeField.setUserConfigurableAsCanCustomizeLabel(false);
			advancedQueryTreeField.setUserConfigurableAsCanSort(false);
											
			advancedQueryTreeField.freeze();
			internalCellGroup.add(advancedQueryTreeField);		
		
		}
		
		if (!exclusionFilter.contains("uidlinks")) {
			
			// Only the section is set before freezing; everything else keeps the constructor's
			// defaults.
			SearchField uidlinksField = new SearchField("uidlinks");
			
			uidlinksField.setSection(SearchFieldSectionEnum.NORMAL);
			uidlinksField.freeze();
			internalCellGroup.add(uidlinksField);
			
		}
		
		if (!exclusionFilter.contains("scripts")) {	
		
			SearchField scriptsField = new SearchField("scripts");
			
			scriptsField.setSection(SearchFieldSectionEnum.NORMAL);
	
			// The editing preview and data description are added only when mainUidLink is
			// non-null. With the no-argument overload, scripts gets just its section.
			if (mainUidLink != null ) {
				scriptsField.addJSPluginForEditingPreview("impliciteditscriptlist");
				// Describes the field as the "scripts" property of the object named by
				// mainUidLink.
				scriptsField.getDataDescription().describe(mainUidLink,"scripts",null);
			}
			
			scriptsField.freeze();
			internalCellGroup.add(scriptsField);
		}
		
		if (!exclusionFilter.contains("action_standardtableactions")) {
		
			// The standard table actions use the TABLE action context with LARGE button style. The
			// matching inline field below uses UPDATE with SMALL; both share the icon, label and
			// the "opt_custom"/"opt_customtags" values.
			SearchField standardTableActionsField = new SearchField("action_standardtableactions");
			
			standardTableActionsField.setIcon("icon-WCR_Table-View-List12");
			standardTableActionsField.setLabel( LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "STANDARDACTIONS"));
			standardTableActionsField.setSection(SearchFieldSectionEnum.NORMAL);
			standardTableActionsField.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_standardtableactions");
			standardTableActionsField.setCustomProperty("btnstyle", "LARGE");
			standardTableActionsField.setCustomProperty("btnstyle_fillAllowed", "0");
			standardTableActionsField.setActionContexts( Arrays.asList( new SearchFieldActionContext[] {SearchFieldActionContext.TABLE} ));
			standardTableActionsField.setActionTypes( Arrays.asList( new SearchFieldActionType[] {SearchFieldActionType.BUTTON} ));
			standardTableActionsField.setCustomProperty("opt_custom", "1");
			standardTableActionsField.setCustomProperty("opt_customtags", "default");
			// Only this action field declares TABLEACTIONS custom configuration; the inline
			// counterpart sets no custom configuration type.
			standardTableActionsField.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.TABLEACTIONS);

			// The caller's table-actions callback runs after every default is set and before
			// freeze, so it can adjust any of them.
			tableActionsConfig.configure(standardTableActionsField);
			
			standardTableActionsField.freeze();
			internalCellGroup.add(standardTableActionsField);
		}
		
		if (!exclusionFilter.contains("action_standardinlineactions")) {
		
			SearchField standardInlineActionsField = new SearchField("action_standardinlineactions");
			
			standardInlineActionsField.setIcon("icon-WCR_Table-View-List12");;
			standardInlineActionsField.setLabel( LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "STANDARDACTIONS"));
			standardInlineActionsField.setSection(SearchFieldSectionEnum.NORMAL);
			standardInlineActionsField.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_standardinlineactions");
			// Only the inline variant adds the button-type configuration plugin.
			standardInlineActionsField.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
			standardInlineActionsField.setCustomProperty("btnstyle", "SMALL");
			standardInlineActionsField.setCustomProperty("btnstyle_fillAllowed", "0");
			standardInlineActionsField.setActionContexts( Arrays.asList( new SearchFieldActionContext[] {SearchFieldActionContext.UPDATE} ));
			standardInlineActionsField.setActionTypes( Arrays.asList( new SearchFieldActionType[] {SearchFieldActionType.BUTTON} ));
			standardInlineActionsField.setCustomProperty("opt_custom", "1");
			standardInlineActionsField.setCustomProperty("opt_customtags", "default");
			
			// The caller's inline-actions callback runs after all defaults and before freeze.
			inlineActionsConfig.configure(standardInlineActionsField);
	
			standardInlineActionsField.freeze();
			internalCellGroup.add(standardInlineActionsField);
		}
		
		if (!exclusionFilter.contains("globalfiltersmartnamesettings")) {
			
			SearchField smartnameSettingsField = new SearchField("globalfiltersmartnamesettings");
	
			smartnameSettingsField.addJSPluginForAdditionalFieldSpecificConfigurationUI("globalfiltersmartnamesettings");
			smartnameSettingsField.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.GLOBALSMARTNAMESETTINGS);
			// The default is stored as the enum constant's name string, SHOWERROR, not as the enum
			// value itself.
			smartnameSettingsField.setCustomProperty("handleemptysmartnames", GlobalSmartNameSettingsInstanceConfig.HandleEmptySmartNames.SHOWERROR.name());
	
			smartnameSettingsField.freeze();
			internalCellGroup.add(smartnameSettingsField);
		}
		
		return internalCellGroup;
	}
	
	/**
	 * Callback the internal-group builder calls once on its target field, while the field is still
	 * unfrozen. The no-op lambda x -> {} keeps all defaults.
	 */
	@FunctionalInterface
	public interface ConfigureInternalField {
		public void configure(SearchField field);
	}
	
	
}
