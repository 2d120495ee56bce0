/*
 * Configures the database-backed search over cascading list configurations. init records the
 * List_Cascading table and the type's identifying characters in the searcher properties. It then
 * builds an internal group, a fixed group holding thumbnail, name, description, list name and
 * modification date fields, and an actions group holding history, create and delete entries.
 * getDefaultSearch chooses default columns and sorting from the field ids created in init, and
 * getStandardActionMenuMapping places the action ids into header and table menus, so renaming an
 * id in init means updating those methods too.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldExternalFiltering;
import com.dorviza.webcenter.search.fields.SearchFieldSDKRenderType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearchQueryInterpretationModeEnum;
import com.dorviza.webcenter.search.fields.types.groups.CommonSearchFieldGroupUtil;
import com.dorviza.webcenter.search.fields.types.groups.StaticSearchFieldGroup;
import com.dorviza.webcenter.search.model.SearchConfigurationItemVisibility;
import com.dorviza.webcenter.search.model.SearchDesignPanelItem;
import com.dorviza.webcenter.search.model.SearchLayoutOptions;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import com.dorviza.webcenter.src.util.i18n.LabelEntryEncodingUtil;
import com.dorviza.webcenter.tablebuilder.ActionMenuType;

import java.util.HashMap;
import java.util.Map;

/**
 * Relies on the inherited configAPI, searcherConfigMap and fields members, which init assigns; the
 * constructor only forwards its three strings to the superclass.
 */
public class CascadingListConfigsSearchInformationProvider extends SearchInformationProviderOnDatabase {

	public CascadingListConfigsSearchInformationProvider(String typeID, String basePageName, String pageTitle) {
		super(typeID, basePageName, pageTitle);
	}
	
	@Override
	public SearchSetupInformation getDefaultSearch(boolean SDKSearch) {
		// Every id used for columns and sorting here is a field id that init adds to the fixed
		// group; the thumbnail field is not among the default columns.
		SearchSetupInformation ssi = new SearchSetupInformation(getTypeID());
		ssi.addDisplayColumn("db_name");
		ssi.addDisplayColumn("db_description");
		ssi.addDisplayColumn("db_list_name");
		ssi.addDisplayColumn("db_modDate");
		ssi.addSorting("db_name");
		ssi.addSorting("db_modDate");
		// Design panel items and layout options are set only when SDKSearch is false, so an SDK
		// search gets just the four columns and the two sort entries.
		if (!SDKSearch) 
		{
			// Only name and list name go into the design panel, with arguments 1,1 and 1,2, both
			// visible; description and modification date are columns but not panel items.
			ssi.getDesignPanelItems().getList().add(new SearchDesignPanelItem("db_name", 1, 1, SearchConfigurationItemVisibility.VISIBLE));
			ssi.getDesignPanelItems().getList().add(new SearchDesignPanelItem("db_list_name", 1, 2, SearchConfigurationItemVisibility.VISIBLE));
			// Saving the search, saving to Excel and the thumbnail toggle are switched off, while
			// the search title option is switched on and given the text set below.
			ssi.getLayoutOptions().setBooleanOption(SearchLayoutOptions.Setting.SHOW_SAVESEARCH, false);
			ssi.getLayoutOptions().setBooleanOption(SearchLayoutOptions.Setting.SHOW_SAVEEXCEL, false);
			ssi.getLayoutOptions().setBooleanOption(SearchLayoutOptions.Setting.SEARCHTITLE_USE, true);
			ssi.getLayoutOptions().setBooleanOption(SearchLayoutOptions.Setting.SHOW_THUMBNAILTOGGLE, false);
			// The title is stored as a string, encoded from a one-element LabelEntry array that
			// holds a translated entry from the JSP_Strings bundle.
			ssi.getLayoutOptions().setStringOption(SearchLayoutOptions.Setting.SEARCHTITLE_TITLE, LabelEntryEncodingUtil.convertLabelEntriesToString(new LabelEntry[]{LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "CASCADING_LIST_CONFIGS_TAG")}));
		}
		return ssi;
	}
	
	
	@Override
	public void init(SearchConfigAPI configAPI) 
	{
		// State is assigned in order: configAPI, then a fresh searcher property map, then a fresh
		// SearchFields, so calling init again discards the groups built by an earlier call.
		this.configAPI = configAPI;
		searcherConfigMap = new HashMap<String, String>();
		searcherConfigMap.put("searcherprop_tablename", "List_Cascading");
		searcherConfigMap.put("searcherprop_identifiablechars", RFDataObjectTypeEnum.CASCADINGLISTCONFIG.getIdentifyingChars());
		fields = new SearchFields();
		// The shared internal group is added before the fixed group that holds this provider's own
		// fields.
		fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());
		StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE", "FIELDGROUP_FIXEDPAGE", true);
		fields.addGroup(fieldsgroup);

		// The thumbnail field has no index keys, label, filter settings or SDK publication, and
		// users cannot configure it for display.
		SearchField field = new SearchField("thumbnail");
		field.setSectionSpecificFieldId("thumbnail");
		field.setSection(SearchFieldSectionEnum.NORMAL);
		field.setJSPluginForRenderCellUI("thumbnail");
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.THUMBNAIL);
		field.setUserConfigurableAsCanDisplay(false);
		field.freeze();
		fieldsgroup.add(field);

		// Sorting and searching use the Name key; the filter also accepts database ids of
		// cascading list configurations, and the field is published to the SDK as
		// listcascadingconfig.name.
		SearchField field1 = new SearchField("db_name");
		field1.setSectionSpecificFieldId("db_name");
		field1.setSection(SearchFieldSectionEnum.NORMAL);
		field1.setIndexSortingKey("Name");
		field1.setIndexSearchingKey("Name");
		field1.setJSPluginForRenderCellUI("listcascadingconfig");
		field1.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field1.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field1.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
		field1.setJSPluginForFilterUI("Filter_text.js");
		field1.enableConditionalFormatting(ConditionType.TEXT, "value");
		field1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHFIELD_CASCLISTCONFIG_NAME"));
		field1.setExcelWillContainValuesWithNewlines(false);
		field1.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field1.setUserConfigurableAsCanDisplay(true);
		field1.setUserConfigurableAsCanFilter(true);
		field1.setUserConfigurableAsCanSort(true);
		field1.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.CASCADINGLISTCONFIG);
		field1.freeze();
		fieldsgroup.add(field1);
		fieldsgroup.makeAvailableInPublicSearchSDK("listcascadingconfig.name", field1.getFieldId());

		// Description has an index sorting key, yet users may only display it, since filtering and
		// sorting are switched off below.
		SearchField field2 = new SearchField("db_description");
		field2.setSectionSpecificFieldId("db_description");
		field2.setSection(SearchFieldSectionEnum.NORMAL);
		field2.setIndexSortingKey("Description");
		field2.setIndexSearchingKey("Description");
		field2.setJSPluginForRenderCellUI("default");
		field2.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field2.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field2.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
		field2.setJSPluginForFilterUI("Filter_text.js");
		field2.enableConditionalFormatting(ConditionType.TEXT, "value");
		field2.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTDESCRIPTION"));
		field2.setExcelWillContainValuesWithNewlines(false);
		field2.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field2.setUserConfigurableAsCanDisplay(true);
		field2.setUserConfigurableAsCanFilter(false);
		field2.setUserConfigurableAsCanSort(false);
		field2.freeze();
		fieldsgroup.add(field2);
		fieldsgroup.makeAvailableInPublicSearchSDK("listcascadingconfig.description", field2.getFieldId());
		 
		// List name is filtered through a join on the Wc_Lists table
		SearchField field3 = new SearchField("db_list_name");
		// Unlike db_name, this field has only a searching key and no sorting key, which matches
		// CanSort being false further down.
		field3.setSectionSpecificFieldId("db_list_name");
		field3.setSection(SearchFieldSectionEnum.NORMAL);
		// The searching key is the same "Name" used by db_name, so the Wc_Lists join on List_ID
		// added next is what separates the two fields.
		field3.setIndexSearchingKey("Name");
		field3.addIndexFilteringRequiresJoin(SearchFieldExternalFiltering.getSimpleDBTableFilter("Wc_Lists", "List_ID"));
		field3.setJSPluginForRenderCellUI("list");
		field3.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field3.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field3.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
		field3.setJSPluginForFilterUI("Filter_text.js");
		field3.enableConditionalFormatting(ConditionType.TEXT, "value");
		field3.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_LISTNAME"));
		field3.setExcelWillContainValuesWithNewlines(false);
		field3.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field3.setUserConfigurableAsCanDisplay(true);
		field3.setUserConfigurableAsCanFilter(true);
		field3.setUserConfigurableAsCanSort(false);
		// The filter accepts database ids of lists, not of cascading list configurations, matching
		// the joined Wc_Lists table.
		field3.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.LIST);
		field3.freeze();
		fieldsgroup.add(field3);
		fieldsgroup.makeAvailableInPublicSearchSDK("listcascadingconfig.listname", field3.getFieldId());
		
		
		// Sorting and searching use last_modified, and the filter takes a DATE criterion instead
		// of text.
		SearchField field4 = new SearchField("db_modDate");
		field4.setSectionSpecificFieldId("db_modDate");
		field4.setSection(SearchFieldSectionEnum.NORMAL);
		field4.setIndexSortingKey("last_modified");
		field4.setIndexSearchingKey("last_modified");
		field4.setJSPluginForRenderCellUI("default");
		field4.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field4.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field4.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
		// The datetimeoption plugin adds a field-specific configuration UI, and the two custom
		// properties set the date render type to date_time and the mode to past.
		field4.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
		field4.setCustomProperty("date_render_type", "date_time");
		field4.setCustomProperty("mode", "past");
		field4.enableConditionalFormatting(ConditionType.DATE, "value");
		field4.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "LAST_MODIFIED"));
		field4.setJSPluginForFilterUI("Filter_date.js");
		field4.enableConditionalFormatting(ConditionType.DATE, "value");
		field4.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "LAST_MODIFIED"));
		field4.setExcelWillContainValuesWithNewlines(false);
		field4.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
		field4.setUserConfigurableAsCanDisplay(true);
		field4.setUserConfigurableAsCanFilter(true);
		field4.setUserConfigurableAsCanSort(true);
		field4.freeze();
		fieldsgroup.add(field4);
		fieldsgroup.makeAvailableInPublicSearchSDK("listcascadingconfig.modifieddate", field4.getFieldId());
	
		// Action entries live in their own group; they are not frozen and carry no index keys.
		StaticSearchFieldGroup actions = new StaticSearchFieldGroup("ACTIONS", "FIELDGROUP_DOCSOURCES", true);
		fields.addGroup(actions);
		
		// History redirects to history.jsp with type=listconfig, opening a new tab because newtab
		// is "1", with menu priority "2".
		SearchField action = new SearchField("action_showhistory");
		action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "HISTORY"));
		action.setActionImpl("redirect");
		action.setCustomProperty("menuitemactionpriority", "2");
		action.setCustomProperty("url", "history.jsp?type=listconfig");
		action.setCustomProperty("newtab", "1");
		actions.add(action);
		
		// Create redirects to listcascadingedit.jsp with priority "2" and an icon; it sets no
		// newtab property.
		action = new SearchField("action_create");
		action.setIcon("icon-WCR_Actions-Plus12");
		action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "CONFIG_NEW_TAG"));
		action.setActionImpl("redirect");
		action.setCustomProperty("menuitemactionpriority", "2");
		action.setCustomProperty("url", "listcascadingedit.jsp");
		actions.add(action);
		
		// Delete uses the delete_cascading_config implementation rather than a redirect, with
		// priority "0" and a menuitemactionselectionmin of "1".
		action = new SearchField("action_delete");
		action.setIcon("icon-WCR_Trash12");
		action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "CONFIG_DELETE_TAG"));
		action.setActionImpl("delete_cascading_config");
		action.setCustomProperty("menuitemactionpriority", "0");
		action.setCustomProperty("menuitemactionselectionmin", "1");
		actions.add(action);
		
	}

	@Override
	public SearchInformationTypeEnum getInformationType() {
		return SearchInformationTypeEnum.CASCADING_LIST_CONFIGS;
	}

	@Override
	public boolean handlesPermissionChecksWhileSearching() {
		// Returns false, reporting that this provider does not perform permission checks while
		// searching.
		return false;
	}

	@Override
	public Map<ActionMenuType, SearchInformationProvider.StandardActionGroup> getStandardActionMenuMapping() {
		// A new map is built on each call. It maps HEADER to the history action and TABLE to
		// create and delete, each entry named by the action's field id.
		Map<ActionMenuType, SearchInformationProvider.StandardActionGroup> standardActions = new HashMap<ActionMenuType, SearchInformationProvider.StandardActionGroup>();

		standardActions.put(ActionMenuType.HEADER, new SearchInformationProvider.StandardActionGroup(
				new SearchInformationProvider.StandardActionEntry("action_showhistory")
				));
		
		// The TABLE menu refers to "action_create", the id under which init registers the create
		// action, since an entry only resolves if it matches a field id added to a group.
		standardActions.put(ActionMenuType.TABLE, new SearchInformationProvider.StandardActionGroup(
				new SearchInformationProvider.StandardActionEntry("action_create"),
				new SearchInformationProvider.StandardActionEntry("action_delete")
				));

		return standardActions;
	}
	
	@Override
	public String getExtraInfoFieldId() {
		// The name field from init is returned as the id for extra information.
		return "db_name";
	}
}
