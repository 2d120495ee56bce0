/*
 * Describes the searchable columns of task types for a database-backed search. init stores the
 * config API, fills the searcher settings map with the task type table, its id column, the
 * identifying characters and a default sort field, and then builds the field list. That list holds
 * the shared internal group followed by one fixed-page group. Each field is built in its own block
 * and then added to that group, and four of those fields are also published under a public SDK
 * name. The settings map and the field list are created from scratch on every init call.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownConfig;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntry;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldSDKRenderType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchQueryInterpretationModeEnum;
import com.dorviza.webcenter.search.fields.types.groups.CommonSearchFieldGroupUtil;
import com.dorviza.webcenter.search.fields.types.groups.StaticSearchFieldGroup;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.util.HashMap;

/**
 * Supplies the TASKTYPES information type. Its constructor only passes the three strings on to the
 * database-backed base class.
 */
public class TaskTypeSearchInformationProvider extends SearchInformationProviderOnDatabase { //tasktype

	public TaskTypeSearchInformationProvider(String typeID, String basePageNameID, String title) {
		super(typeID, basePageNameID, title);
	}

	@Override
	public void init(SearchConfigAPI configApi) {
		this.configAPI = configApi;

		searcherConfigMap = new HashMap<>();
		// The settings are plain string entries that name the task type table and its id column.
		// The template provider sets neither an id column nor a default sort.
		searcherConfigMap.put("searcherprop_tablename", "wctask_typesQ");
		searcherConfigMap.put("searcherprop_columnid", "WCTT_Id");
		searcherConfigMap.put("searcherprop_identifiablechars", RFDataObjectTypeEnum.TASKTYPE.getIdentifyingChars());
		// The default sort names a field id, db_name, and not a column. It must keep matching the
		// id of the first field built below.
		searcherConfigMap.put("searcherprop_defaultsortingfieldid", "db_name");

		fields = new SearchFields();
		// The internal group is added first, so it comes before the fixed-page group in the list.
		fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());
		StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE", "FIELDGROUP_FIXEDPAGE", true);
		
		fields.addGroup(fieldsgroup);
		
		{
			// The name field sorts and searches on WCTT_type_Name and filters as free text with
			// text conditional formatting. Along with the workflow field, it is one of only two
			// fields whose display, filter and sort flags are all set true.
			SearchField field = new SearchField("db_name");
			field.setSectionSpecificFieldId("db_name");
			field.setSection(SearchFieldSectionEnum.NORMAL);
			field.setIndexSortingKey("WCTT_type_Name");	
			field.setIndexSearchingKey("WCTT_type_Name");
			field.setJSPluginForRenderCellUI("default");
			field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
			field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
			field.setJSPluginForFilterUI("Filter_text.js");
			field.enableConditionalFormatting(ConditionType.TEXT, "value");
			field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKTYPENAME"));
			field.setExcelWillContainValuesWithNewlines(false);
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
			field.setUserConfigurableAsCanDisplay(true);
			field.setUserConfigurableAsCanFilter(true);
			field.setUserConfigurableAsCanSort(true);
			// Tells the filter that users may enter database ids of the TASKTYPE kind, which is
			// the same kind whose identifying characters the settings map uses.
			field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.TASKTYPE);
			// Every configured block ends with freeze() and then add(). Any further setter call
			// belongs before freeze().
			field.freeze();
			fieldsgroup.add(field);

			// Publishes this field under the SDK name tasktype.name, mapped to the internal id
			// db_name returned by getFieldId().
			fieldsgroup.makeAvailableInPublicSearchSDK("tasktype.name", field.getFieldId());
		}
		{
			// The workflow field is keyed on WCTT_HasWorkflow. It filters through a dropdown
			// instead of free text and sets no conditional formatting.
			SearchField field = new SearchField("db_tasktype_workflow");
			field.setSectionSpecificFieldId("db_tasktype_workflow");
			field.setSection(SearchFieldSectionEnum.NORMAL);
			field.setIndexSortingKey("WCTT_HasWorkflow");	
			field.setIndexSearchingKey("WCTT_HasWorkflow");
			field.setJSPluginForRenderCellUI("default");
			field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
			field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, false));
			field.setJSPluginForFilterUI("Filter_xdropdown.js");
			// The dropdown works in ID mode with query support turned off, so its choices come
			// only from the static entries added below.
			field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
			field.getDropdownConfig().setSupportsQuery(false);
			
			// One values group holds two chained static entries. The manual label carries the
			// value "0" and the workflow label carries the value "1".
			field.getDropdownConfig().addValuesGroup().addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ADVSEARCH_TASKTYPE_ALL_MANUAL"), null, "0")).addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ADVSEARCH_TASKTYPE_ALL_WORKFLOW"), null, "1"));	
			
			field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKTYPETYPE"));
			field.setExcelWillContainValuesWithNewlines(false);
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
			field.setUserConfigurableAsCanDisplay(true);
			field.setUserConfigurableAsCanFilter(true);
			field.setUserConfigurableAsCanSort(true);
			field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.TASKTYPE);
			field.freeze();
			fieldsgroup.add(field);

			fieldsgroup.makeAvailableInPublicSearchSDK("tasktype.workflow", field.getFieldId());
		}
		{
			// The dashboard fields sort and search on dashboard id columns. Unlike name and
			// workflow, they set only display as user-configurable, and they never switch on
			// filtering or sorting.
			SearchField field = new SearchField("dashboard");
			field.setSectionSpecificFieldId("dashboard");
			field.setSection(SearchFieldSectionEnum.NORMAL);
			field.setIndexSortingKey("WCTT_Dashboard_ID");	
			field.setIndexSearchingKey("WCTT_Dashboard_ID");
			field.setJSPluginForRenderCellUI("default");
			field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
			field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
			field.setJSPluginForFilterUI("Filter_text.js");
			field.enableConditionalFormatting(ConditionType.TEXT, "value");
			field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKTYPEDASHBOARD"));
			field.setExcelWillContainValuesWithNewlines(false);
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
			field.setUserConfigurableAsCanDisplay(true);
			field.freeze();
			fieldsgroup.add(field);

			fieldsgroup.makeAvailableInPublicSearchSDK("tasktype.dashboard", field.getFieldId());
		}
		{
			// Built like the dashboard field above, but keyed on WCTT_Creation_Dashboard_ID and
			// published as tasktype.creationdashboard.
			SearchField field = new SearchField("db_tasktype_creationdashboard");
			field.setSectionSpecificFieldId("db_tasktype_creationdashboard");
			field.setSection(SearchFieldSectionEnum.NORMAL);
			field.setIndexSortingKey("WCTT_Creation_Dashboard_ID");
			field.setIndexSearchingKey("WCTT_Creation_Dashboard_ID");
			field.setJSPluginForRenderCellUI("default");
			field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
			field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
			field.setJSPluginForFilterUI("Filter_text.js");
			field.enableConditionalFormatting(ConditionType.TEXT, "value");
			field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKTYPECREATIONDASHBOARD"));
			field.setExcelWillContainValuesWithNewlines(false);
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
			field.setUserConfigurableAsCanDisplay(true);
			field.freeze();
			fieldsgroup.add(field);

			fieldsgroup.makeAvailableInPublicSearchSDK("tasktype.creationdashboard", field.getFieldId());
		}
		{
			// These bare fields set only the id, the section-specific id and the section. They get
			// no index keys, label, plugins, user-configurable flags or SDK name.
			SearchField field = new SearchField("db_tasktype_duedatelink");
			field.setSectionSpecificFieldId("db_tasktype_duedatelink");
			field.setSection(SearchFieldSectionEnum.NORMAL);
			field.freeze();
			fieldsgroup.add(field);
		}
		{
			SearchField field = new SearchField("db_tasktype_estimatedduration");
			field.setSectionSpecificFieldId("db_tasktype_estimatedduration");
			field.setSection(SearchFieldSectionEnum.NORMAL);
			field.freeze();
			fieldsgroup.add(field);
		}	
		{
			SearchField field = new SearchField("db_tasktype_assignee");
			field.setSectionSpecificFieldId("db_tasktype_assignee");
			field.setSection(SearchFieldSectionEnum.NORMAL);
			field.freeze();
			fieldsgroup.add(field);
		}	
		{
			SearchField field = new SearchField("db_tasktype_creator");
			field.setSectionSpecificFieldId("db_tasktype_creator");
			field.setSection(SearchFieldSectionEnum.NORMAL);
			field.freeze();
			fieldsgroup.add(field);
		}	

		{
			// The first-in-progress status field has no sorting key. Its data type, STATUS, is the
			// only one here that is not TEXT.
			SearchField field = new SearchField("db_firstInProgress_taskStatus");
			field.setSectionSpecificFieldId("db_firstInProgress_taskStatus");
			field.setSection(SearchFieldSectionEnum.NORMAL);
			// It searches on its own section-specific id, db_firstInProgress_taskStatus, and not
			// on a WCTT_ column.
			field.setIndexSearchingKey(field.getSectionSpecificFieldId());
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, false));
			field.setJSPluginForFilterUI("Filter_xdropdown.js");
			// This is a fixed, untranslated label, while every other labelled field uses a
			// translated entry.
			field.setLabel(LabelEntry.makeStaticStringLabelEntry("First In Progress status"));
			field.setExcelWillContainValuesWithNewlines(false);
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.STATUS);
			// All three user-configurable flags are set false, and no SDK name is published for
			// this field.
			field.setUserConfigurableAsCanDisplay(false);
			field.setUserConfigurableAsCanFilter(false);
			field.setUserConfigurableAsCanSort(false);
			field.freeze();
			fieldsgroup.add(field);
		}

		{
			// A bare field like those above, holding only its ids and section.
			SearchField field = new SearchField("db_tasktype_allowdocs");
			field.setSectionSpecificFieldId("db_tasktype_allowdocs");
			field.setSection(SearchFieldSectionEnum.NORMAL);
			field.freeze();
			fieldsgroup.add(field);
		}
		{
			SearchField field = new SearchField("db_tasktype_syncprojectattrs");
			field.setSectionSpecificFieldId("db_tasktype_syncprojectattrs");
			field.setSection(SearchFieldSectionEnum.NORMAL);
			field.freeze();
			fieldsgroup.add(field);
		}

		{
			SearchField field = new SearchField("db_tasktype_listspecattrsid");
			field.setSectionSpecificFieldId("db_tasktype_listspecattrsid");
			field.setSection(SearchFieldSectionEnum.NORMAL);
			field.freeze();
			fieldsgroup.add(field);
		}

		{
			// Only the field id is set here. Unlike every other field in this group, it gets no
			// section and no section-specific id.
			SearchField field = new SearchField("db_attributes_config");
			field.freeze();
			fieldsgroup.add(field);
		}


	}

	@Override
	public SearchInformationTypeEnum getInformationType() {
		// Every instance reports TASKTYPES, whatever typeID the constructor received.
		return SearchInformationTypeEnum.TASKTYPES;
	}

	@Override
	public String getExtraInfoFieldId() {
		// Returns a fixed id string that does not come from the field list built in init.
		return "db_taskType";
	}

}
