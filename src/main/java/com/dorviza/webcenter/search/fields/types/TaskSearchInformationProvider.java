/*
 * Builds the search configuration for tasks and approvals. init stores the config API, sets two
 * searcher index-id properties and assembles the field groups; two of those groups, the task
 * criteria group and the actions group, are built in this class. makeTaskCriteriaGroup creates one
 * SearchField per task column. For each field it sets the index keys, renderers, filter and edit
 * plugins, dropdowns, label and user permissions, then freezes the field, adds it to the group and
 * usually publishes it under a dotted public SDK name. Editable fields name bulk actions that
 * makeActionsFieldGroup defines and getStandardActionMenuMapping lists, so those ids must match in
 * all three places. The remaining overrides supply the information type, default facet, default
 * columns and sorting, keyword handling and the extra-info field id.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.DisplayExampleUtils;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownConfig;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntry;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntryScope;
import com.dorviza.webcenter.search.fields.SearchFieldExcelSection;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldFacetConfig;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
import com.dorviza.webcenter.search.fields.SearchFieldSDKRenderType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFieldUnit;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearchQueryInterpretationModeEnum;
import com.dorviza.webcenter.search.fields.types.groups.AttributesSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.CommonSearchFieldGroupUtil;
import com.dorviza.webcenter.search.fields.types.groups.ProjectStatusCompletedDateSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.ProjectStatusDueDateSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.ProjectStatusDurationSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.ProjectStatusOverdueDurationSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.ProjectStatusStartDateSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.RolesSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.StaticSearchFieldGroup;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.instanceconfig.SearchInstanceConfigDataTypeEnum;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.search.IndexConstants;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import com.dorviza.webcenter.tablebuilder.ActionMenuType;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Extends the search-index provider base, whose configApi, searcherConfigMap and fields members
 * are assigned in init rather than in the constructor. An instance therefore carries no field
 * configuration until init has been called on it.
 */
public class TaskSearchInformationProvider extends SearchInformationProviderOnSearchIndex
{
    /**
     * Hands the type id, base page name id and title to the superclass unchanged; getDefaultSearch
     * later reads the type id back through getTypeID to build its setup.
     */
    public TaskSearchInformationProvider(String typeID, String basePageNameID, String title)
    {
        super(typeID, basePageNameID, title);
    }

    /**
     * Rebuilds everything on each call: the searcher map and the SearchFields container are new
     * objects. A second call therefore replaces the groups from the first instead of adding a
     * duplicate set.
     */
    @Override
    public void init(SearchConfigAPI configapi)
    {
        this.configApi = configapi;

        // The searcher reads its index ids from this map under the two keys set below, one for the
        // main index and one for the extended index; the id strings are passed through as opaque
        // values.
        searcherConfigMap = new HashMap<>();
        searcherConfigMap.put("searcherprop_indexids", "00000_0000000002");  
        searcherConfigMap.put("searcherprop_extendedindexids", "00000_0000000001");

        // Groups are added to this container in the order of the calls that follow, starting with
        // the internal group and ending with the actions group.
        this.fields = new SearchFields();

        // The internal group receives four customizer lambdas, each of which only sets custom
        // properties on the element it is given. The first sets the opt_ flags, the second sets
        // chkbox_tableedititems to 0, the third sets nothing, and the fourth blanks script, name
        // and scriptId. chkbox_tableedititems is the same key that every TABLE entry in
        // getStandardActionMenuMapping names.
        this.fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup(
                        "task",
                "task",
                el -> {
                    // Only approve, reject and comment get the value 1; every other opt_ key in
                    // this block gets 0, and opt_customtags gets the word default rather than a
                    // flag.
                    el.setCustomProperty("opt_approve", "1");
                    el.setCustomProperty("opt_reject", "1");
                    el.setCustomProperty("opt_comment", "1");
                    el.setCustomProperty("opt_view", "0");
                    el.setCustomProperty("opt_view3D", "0");
                    el.setCustomProperty("opt_openreview", "0");
                    el.setCustomProperty("opt_acad", "0");
                    el.setCustomProperty("opt_download", "0");
                    el.setCustomProperty("opt_attr", "0");
                    el.setCustomProperty("opt_apprinfo", "0");
                    el.setCustomProperty("opt_maildownload", "0");
                    el.setCustomProperty("opt_maillinkto", "0");
                    el.setCustomProperty("opt_newversion", "0");
                    el.setCustomProperty("opt_lock", "0");
                    el.setCustomProperty("opt_rename", "0");
                    el.setCustomProperty("opt_addtocart", "0");
                    el.setCustomProperty("opt_regenerate", "0");
                    el.setCustomProperty("opt_delete", "0");
                    el.setCustomProperty("opt_custom", "0");
                    el.setCustomProperty("opt_customtags", "default");
                },
                el -> el.setCustomProperty("chkbox_tableedititems", "0"),
                el -> {},
                el -> { el.setCustomProperty("script", ""); el.setCustomProperty("name", ""); el.setCustomProperty("scriptId", "");
                }));

        this.fields.addGroup(CommonSearchFieldGroupUtil.makeFacetSearchFieldGroup());
        // The drilldown group is built from a null first argument, the taskinfo and wctask names
        // and the task type name; the meaning of each argument lives in the shared utility.
        this.fields.addGroup(CommonSearchFieldGroupUtil.makeDrilldownSearchFieldGroup(null, "taskinfo", "wctask", "task"));
        // makeTaskCriteriaGroup is static and keeps no cache, so each init builds a fresh set of
        // criteria fields and a fresh excel ordering.
        this.fields.addGroup(makeTaskCriteriaGroup());
        // Task attributes pass false as the first flag and publish under the task.specifications
        // prefix. The project attribute group, the role group and the five project status groups
        // below all pass true instead, together with the same configapi.
        this.fields.addGroup(new AttributesSearchFieldGroup(false, Attribute.AttributeTypes.Tasks, configapi, "task.specifications", true));
        // Reuses the project provider's extended criteria builder, called with the argument task,
        // rather than defining project columns here. The db_projects id that getDefaultSearch and
        // getExtraInfoFieldId use is not one of the fields this class creates itself.
        this.fields.addGroup(ProjSearchInformationProvider.makeExtendedProjectCriteriaGroup("task"));
        this.fields.addGroup(new AttributesSearchFieldGroup(true, Attribute.AttributeTypes.Projects, configapi, "proj.attributes", true));
        this.fields.addGroup(new RolesSearchFieldGroup(true, configapi, true));
        this.fields.addGroup(new ProjectStatusDurationSearchFieldGroup(true, configapi, true));
        this.fields.addGroup(new ProjectStatusStartDateSearchFieldGroup(true, configapi, true));
        this.fields.addGroup(new ProjectStatusCompletedDateSearchFieldGroup(true, configapi, true));
        this.fields.addGroup(new ProjectStatusDueDateSearchFieldGroup(true, configapi, true));
        this.fields.addGroup(new ProjectStatusOverdueDurationSearchFieldGroup(true, configapi, true));
        // The actions group comes last and is the only group built here that needs the config API,
        // which it passes on for the inline actions.
        this.fields.addGroup(makeActionsFieldGroup(configapi));
    }

    /**
     * Builds every task column in one StaticSearchFieldGroup. The same SearchField variable is
     * reused for each field. Every setter for a field runs before freeze, and every explicitly
     * built field is frozen before it is added to the group. Most fields are then registered under
     * a dotted public SDK name with makeAvailableInPublicSearchSDK, which maps that name to the
     * field id. The local excelIndex gives each exported column its place in the legacy Excel
     * basic-details section.
     */
    private static SearchFieldGroup makeTaskCriteriaGroup()
    {
        StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("TASKINFO", "FIELDGROUP_TASKINFO", true);
        // The group is offered in the dashboard gallery with priority 2; the fields that call
        // setShowAsFavoriteInDashboardGallery(true) are the ones flagged as favourites there.
        fieldsgroup.setVisibleInDashboardGallery(true);
        fieldsgroup.setDashboardGalleryPriority(2);
        // Pre-incremented before each use, so db_name receives 1, db_description 2, db_taskType 3
        // and so on, ending at 25 for db_reasonsForRejection. The thumbnail, keyword and
        // db_referenceddocs fields take no number. Inserting a field in the middle shifts every
        // later column by one.
        int excelIndex = 0;

        SearchField field;
        // The thumbnail column has no index sorting, searching or filter keys, so it is
        // display-only. It renders differently per row type through the keyed render plugins
        // below.
        field = new SearchField("thumbnail");
        field.setSectionSpecificFieldId("thumbnail");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        // The two-argument calls bind a cell renderer to a row type key (tasks get taskicon, stage
        // approvers get thumbnail); the one-argument call sets a renderer with no type key.
        field.setJSPluginForRenderCellUI("type_task", "taskicon");
        field.setJSPluginForRenderCellUI("type_stageapprover", "thumbnail");
        field.setJSPluginForRenderCellUI("taskicon");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.THUMBNAIL);
        field.setCustomProperty("resultscolumnkey", "thumbnail");
        // zoomurl and zoomsize are set to empty strings, while linkto, thumbnailsize,
        // thumbnailtype and thumbnailpopout below get concrete defaults.
        field.setCustomProperty("zoomurl", "");
        field.setCustomProperty("zoomsize", "");

        // configure thumbnail specific features
        field.setCustomProperty("linkto", "viewdoc");
        field.setCustomProperty("thumbnailsize", "default");
        field.setCustomProperty("thumbnailtype", "docversion");
        field.setCustomProperty("thumbnailpopout", "button");

        // additional metadata
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTaskIconExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKICON"));

        // configure dashboard related features
        field.setUserConfigurableAsCanDisplay(true);
        // thumbnailtype and thumbnailsize are tagged dashboard_only, while the popout and the two
        // link options carry no such tag.
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("thumbnailtype", "dashboard_only");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("thumbnailsize", "dashboard_only");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("thumbnailpopout");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkfortasks");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkforapprovals");
        // ITEMLIST is also the custom configuration type of db_name and db_docNames; these are the
        // fields that register link configuration plugins.
        field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.ITEMLIST);
        field.setShowAsFavoriteInDashboardGallery(true);

        field.freeze();
        fieldsgroup.add(field);

        fieldsgroup.makeAvailableInPublicSearchSDK("task.thumbnail", field.getFieldId());

        // Task name column. Like the other text columns, it sorts on a separate key made by
        // appending _sort to the field id (db_name_sort) and searches on the section-specific id.
        field = new SearchField("db_name");
        field.setSectionSpecificFieldId("db_name");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setJSPluginForRenderCellUI("type_task", "tasks");
        field.setJSPluginForRenderCellUI("type_stageapprover", "stageapprovername");
        field.setJSPluginForRenderCellUI("tasks");
        field.addJSPluginForEditingPreview("tasknames");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        // Name filtering uses TEXT with false as the first flag, whereas description, task type
        // description, creator, documents and comment condition pass true.
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
        // Allows database ids of tasks to be typed into the name filter in place of text.
        field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.TASKS);
        field.setJSPluginForFilterUI("Filter_text.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("text");
        field.setJSEditorPluginForInlineEditingUI("text");
        field.setJSHandlerPluginForInlineEditingUI("default");
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        // Inline edits may not clear the name and are capped at 250 characters; the description
        // allows 800 and does not set editCanClearValue.
        field.setCustomProperty("editCanClearValue", "0");
        field.setCustomProperty("editMaxLength", "250");
        // additional metadata
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTaskNameExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_NAME"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

        // configure dashboard related features
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkfortasks");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkforapprovals");
        field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.ITEMLIST);

        field.setUserConfigurableAsCanDisplay(true);
        // Name supports inline editing and can be made required, but it has no bulk action, unlike
        // description, status, due date, estimated date and assignee.
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(true);
        field.setUserConfigurableAsCanMakeRequired(true);
        field.setShowAsFavoriteInDashboardGallery(true);

        field.freeze();
        fieldsgroup.add(field);

        fieldsgroup.makeAvailableInPublicSearchSDK("task.name", field.getFieldId());

        // The shared keyword field is added as returned by the utility. It gets no excel number,
        // and this method neither configures nor freezes it.
        field = CommonSearchFieldGroupUtil.makeDefaultKeywordSearchField();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.keywords", field.getFieldId());

        // Description column, edited inline through a textarea editor, filtered as text, and
        // bulk-editable.
        field = new SearchField("db_description");
        field.setSectionSpecificFieldId("db_description");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.DEFAULT, false));
        field.setJSPluginForFilterUI("Filter_text.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("text");
        field.setJSEditorPluginForInlineEditingUI("textarea");
        field.setJSHandlerPluginForInlineEditingUI("default");
        field.addJSPluginForEditingPreview("simplevalue");
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        field.setCustomProperty("editMaxLength", "800");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDescriptionExample);

        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKDESCRIPTION"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(true);
        // This batch action id must match the actionbulk_setdescription field created in
        // makeActionsFieldGroup and the TABLE menu entry in getStandardActionMenuMapping. The same
        // rule applies to the status, due date, estimated date and assignee actions.
        field.setBatchAction("actionbulk_setdescription");
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(true);
        field.setUserConfigurableAsCanMakeRequired(true);
        field.setShowAsFavoriteInDashboardGallery(true);

        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.description", field.getFieldId());

        field = new SearchField("db_taskType");
        field.setSectionSpecificFieldId("db_taskType");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        // For db_taskType the facet id is facet_db_taskType and the facet values come from
        // db_taskType_id, the searching key with _id appended, formatted as task types.
        field.setFacetInfo("facet_" + field.getFieldId(), field.getIndexSearchingKey() + "_id", SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.TASK_TYPE, false);
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        // Uses the dedicated TASKTYPE Excel writer rather than DEFAULT, while the SDK render stays
        // DEFAULT.
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.TASKTYPE);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        // Filter values come from a query dropdown; the fourth flag is true here and false for
        // db_taskStatus, db_stageAppStatus and db_docAppStatus.
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, true));
        field.setJSPluginForFilterUI("Filter_xdropdown.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("tasktypeworkflowoption");
        // Conditional formatting on task type compares the entry id rather than its display value,
        // as db_taskStatus does; the two approval status fields compare value instead.
        field.enableConditionalFormatting(ConditionType.ENUM, "id");

        field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.NAME);
        // The unnamed static group defines all-approvals entries for three scopes. The FACET entry
        // uses the lower-cased value all_approvals, while FILTER and RULE use ALL_APPROVALS. The
        // two all-manual and all-workflow entries exist only for FILTER.
        field.getDropdownConfig().addValuesGroup()
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "APPROVAL_TASK"), "ALL_APPROVALS".toLowerCase(), "ALL_APPROVALS".toLowerCase()), SearchFieldDropdownEntryScope.FACET)
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ADVSEARCH_TASKTYPE_ALL_APPROVAL"), "ALL_APPROVALS", "ALL_APPROVALS"), SearchFieldDropdownEntryScope.FILTER)
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "APPROVAL_TASK"), "ALL_APPROVALS", "ALL_APPROVALS"), SearchFieldDropdownEntryScope.RULE)
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ADVSEARCH_TASKTYPE_ALL_MANUAL"), "ALL_MANUAL_TASKS", "ALL_MANUAL_TASKS"), SearchFieldDropdownEntryScope.FILTER)
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ADVSEARCH_TASKTYPE_ALL_WORKFLOW"), "ALL_WORKFLOW_TASKS", "ALL_WORKFLOW_TASKS"), SearchFieldDropdownEntryScope.FILTER)
        ;

        field.getDropdownConfig().setDropdownValuesDatabaseReference(SearchFieldDatabaseReference.TASK_TYPE);

        // Two option maps differ only in the db_tasktype_workflow value inside the
        // additionalFilters JSON: 0 selects the manual task types and 1 the workflow task types
        // from the tasktype list.
        Map<String, String> manualTaskTypeDropdownOptions = new HashMap<>();
        manualTaskTypeDropdownOptions.put("additionalFilters", "{\"db_tasktype_workflow\": \"0\"}");

        Map<String, String> workflowTaskTypeDropdownOptions = new HashMap<>();
        workflowTaskTypeDropdownOptions.put("additionalFilters", "{\"db_tasktype_workflow\": \"1\"}");

        // Each of the manual and workflow lists is registered twice. The FILTER-only groups pass
        // db_name as the third argument, while the groups for RULE, FACET and EDIT pass null
        // there. The FILTER dropdown therefore shows manual and workflow headings built
        // differently from the other scopes.
        field.getDropdownConfig()
                .addValuesGroup(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHCATEGORY_TASKTYPE_MANUAL"), SearchFieldDropdownEntryScope.FILTER)
                .setDropdownDynamicEntriesValuesListId("tasktype", "db_name", "db_name", manualTaskTypeDropdownOptions);

        field.getDropdownConfig()
                .addValuesGroup(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHCATEGORY_TASKTYPE_WORKFLOW"), SearchFieldDropdownEntryScope.FILTER)
                .setDropdownDynamicEntriesValuesListId("tasktype", "db_name", "db_name", workflowTaskTypeDropdownOptions);

        field.getDropdownConfig()
                .addValuesGroup(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHCATEGORY_TASKTYPE_MANUAL"), SearchFieldDropdownEntryScope.RULE, SearchFieldDropdownEntryScope.FACET, SearchFieldDropdownEntryScope.EDIT)
                .setDropdownDynamicEntriesValuesListId("tasktype", "db_name", null, manualTaskTypeDropdownOptions);

        field.getDropdownConfig()
                .addValuesGroup(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHCATEGORY_TASKTYPE_WORKFLOW"), SearchFieldDropdownEntryScope.RULE, SearchFieldDropdownEntryScope.FACET, SearchFieldDropdownEntryScope.EDIT)
                .setDropdownDynamicEntriesValuesListId("tasktype", "db_name", null, workflowTaskTypeDropdownOptions);

        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTaskTypeExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TYPENAME"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        // Task type is displayed, filtered and sorted but not edited inline, even though EDIT is
        // one of the dropdown scopes above.
        field.setUserConfigurableAsCanEdit(false);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.tasktype.name", field.getFieldId());

        // Task type description column: plain text filtering, DEFAULT rendering, and the same
        // description example builder as db_description.
        field = new SearchField("db_taskType_desc");
        field.setSectionSpecificFieldId("db_taskType_desc");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.DEFAULT, false));
        field.setJSPluginForFilterUI("Filter_text.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("text");
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDescriptionExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKTYPEDESCRIPTION"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.tasktype.description", field.getFieldId());

        // Task status column. It sorts and searches on the field id itself without a _sort suffix,
        // and it is the facet preselected by getDefaultSelectedFacetId.
        field = new SearchField("db_taskStatus");
        field.setSectionSpecificFieldId("db_taskStatus");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId());
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        // This facetInfo form has no separate value key, so the facet is facet_db_taskStatus over
        // the searching key itself, formatted as task statuses.
        field.setFacetInfo("facet_" + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.TASK_STATUS, false);
        field.setJSPluginForRenderCellUI("type_task", "taskstatus");
        field.setJSPluginForRenderCellUI("type_stageapprover", "stageapproverstatus");
        field.setJSPluginForRenderCellUI("taskstatus");
        field.addJSPluginForEditingPreview("taskstatus");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("taskstatus");
        // The OnlyIcon style and the non-clearable edit setting apply to the status cell and its
        // inline editor.
        field.setCustomProperty("style", "OnlyIcon");
        field.setCustomProperty("editCanClearValue", "0");

        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.TASKSTATUS);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.TASKSTATUS);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, false));
        field.setJSPluginForFilterUI("Filter_xdropdown.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
        // Inline status edits use the taskstatus editor with the singleid handler, and dropdown
        // filtering compares the id property, as filterDropdownProperty says.
        field.setJSEditorPluginForInlineEditingUI("taskstatus");
        field.setJSHandlerPluginForInlineEditingUI("singleid");
        field.enableConditionalFormatting(ConditionType.ENUM, "id");
        field.setCustomProperty("filterDropdownProperty", "id");

        field.getDropdownConfig().setDropdownValuesDatabaseReference(SearchFieldDatabaseReference.TASK_STATUS);
        // The FILTER-only aggregate entries pass null as the second argument and a group value
        // such as ALL_NOTSTARTED or NOTCOMPLETEDSTATUS as the third. The approved and rejected
        // aggregates also carry an icon from IndexConstants.
        field.getDropdownConfig().addValuesGroup()
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ADVSEARCH_TASKSTATUS_ALL_NOT_STARTED"), null, "ALL_NOTSTARTED"), SearchFieldDropdownEntryScope.FILTER)
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ADVSEARCH_TASKSTATUS_ALL_PENDING_INPROGRESS"), null, "ALL_PENDING_INPROGRESS"), SearchFieldDropdownEntryScope.FILTER)
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ADVSEARCH_TASKSTATUS_ALL_NOT_COMPLETED"), null, "NOTCOMPLETEDSTATUS"), SearchFieldDropdownEntryScope.FILTER)
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ADVSEARCH_TASKSTATUS_ALL_COMPLETED"), null, "ALL_COMPLETED"), SearchFieldDropdownEntryScope.FILTER)
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ADVSEARCH_TASKSTATUS_ALL_APPROVED_APPROVALS"), null, "ALL_APPROVED_APPROVALS", "icon", IndexConstants.getIconForApprovalStatus("ALL_APPROVED_APPROVALS")), SearchFieldDropdownEntryScope.FILTER)
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ADVSEARCH_TASKSTATUS_ALL_REJECTED_APPROVALS"), null, "ALL_REJECTED_APPROVALS", "icon", IndexConstants.getIconForApprovalStatus("ALL_REJECTED_APPROVALS")), SearchFieldDropdownEntryScope.FILTER);
        // Task statuses from the taskstatus list appear under their own heading for FILTER, FACET
        // and RULE. A separate unlabelled group supplies the same list for EDIT, so inline editing
        // offers only these statuses and none of the approval statuses added next.
        field.getDropdownConfig()
                .addValuesGroup(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHCATEGORY_TASKSTATUSES_TASK"), SearchFieldDropdownEntryScope.FILTER, SearchFieldDropdownEntryScope.FACET, SearchFieldDropdownEntryScope.RULE)
                .setDropdownDynamicEntriesValuesListId("taskstatus", "db_name", null, null);
        field.getDropdownConfig()
                .addValuesGroup(SearchFieldDropdownEntryScope.EDIT)
                .setDropdownDynamicEntriesValuesListId("taskstatus", "db_name", null, null);
        // Appends a further labelled group of approval statuses for FILTER, FACET and RULE; it
        // must run after the groups above because the helper fills whichever group is last.
        addApprovalStatusesToDropdownStatic(field);

        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTaskStatusExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKSTATUS"));
        field.setExcelWillContainValuesWithNewlines(false);
        // STATUS is the sorting and alignment type of the three status-like columns,
        // db_taskStatus, db_stageAppStatus and db_docAppStatus.
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.STATUS);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(true);
        field.setBatchAction("actionbulk_setstatus");
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(true);
        field.setUserConfigurableAsCanMakeRequired(true);
        field.setShowAsFavoriteInDashboardGallery(true);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.status", field.getFieldId());

        // Start date column, read-only. Its facet id is the searching key itself with a past-only
        // datetime facet, matching mode past in the custom properties.
        field = new SearchField("db_startDate");
        field.setSectionSpecificFieldId("db_startDate");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId());
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME_PAST, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
        field.setJSPluginForFilterUI("Filter_date.js");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");

        // date_render_type date_time shows date and time; only db_createDate below uses plain
        // date.
        field.setCustomProperty("date_render_type", "date_time");
        field.setCustomProperty("mode", "past");

        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKSTARTDATE"));
        field.setExcelWillContainValuesWithNewlines(false);

        field.enableConditionalFormatting(ConditionType.DATE, "value");
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.datestarted", field.getFieldId());

        // Due date column, editable inline through the date editor and handler and bulk-editable.
        // Its facet is DATETIME rather than DATETIME_PAST, matching mode past_and_future, because
        // due dates can lie ahead.
        field = new SearchField("db_dueDate");
        field.setSectionSpecificFieldId("db_dueDate");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId());
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
        field.setJSEditorPluginForInlineEditingUI("date");
        field.setJSHandlerPluginForInlineEditingUI("date");
        field.addJSPluginForEditingPreview("date");
        // The cell uses the duedate renderer instead of default, and the duedate configuration
        // plugin is added next to datetimeoption.
        field.setJSPluginForRenderCellUI("duedate");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("duedate");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
        field.setJSPluginForFilterUI("Filter_date.js");
        field.setCustomProperty("date_render_type", "date_time");
        field.setCustomProperty("mode", "past_and_future");
        // Only the due date sets supports_milestones; it is also the only date field here that
        // forbids clearing its value through editCanClearValue 0.
        field.setCustomProperty("supports_milestones", "1");
        field.setCustomProperty("editCanClearValue", "0");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKDUEDATE"));
        field.setExcelWillContainValuesWithNewlines(false);

        field.enableConditionalFormatting(ConditionType.DATE, "value");
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(true);
        field.setBatchAction("actionbulk_setduedate");
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(true);
        field.setUserConfigurableAsCanMakeRequired(true);
        field.setShowAsFavoriteInDashboardGallery(true);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.datedue", field.getFieldId());

        // Completed date column, read-only, with a past-only facet and date_time rendering like
        // the start date.
        field = new SearchField("db_completedDate");
        field.setSectionSpecificFieldId("db_completedDate");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId());
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME_PAST, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
        field.setJSPluginForFilterUI("Filter_date.js");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
        field.setCustomProperty("date_render_type", "date_time");
        field.setCustomProperty("mode", "past");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKCOMPLETEDDATE"));
        field.setExcelWillContainValuesWithNewlines(false);

        field.enableConditionalFormatting(ConditionType.DATE, "value");
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.datecompleted", field.getFieldId());

        // Estimated date column, set up like the due date: inline date editing, a past-and-future
        // facet and the actionbulk_setestimateddate bulk action. It has no milestone support, no
        // duedate renderer and no gallery favourite flag.
        field = new SearchField("db_estimatedDate");
        field.setSectionSpecificFieldId("db_estimatedDate");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId());
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
        field.setJSEditorPluginForInlineEditingUI("date");
        field.setJSHandlerPluginForInlineEditingUI("date");
        field.addJSPluginForEditingPreview("date");

        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
        field.setJSPluginForFilterUI("Filter_date.js");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
        field.setCustomProperty("date_render_type", "date_time");
        field.setCustomProperty("mode", "past_and_future");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKESTIMATEDATE"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.enableConditionalFormatting(ConditionType.DATE, "value");
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(true);
        field.setBatchAction("actionbulk_setestimateddate");
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(true);
        field.setUserConfigurableAsCanMakeRequired(true);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.dateestimated", field.getFieldId());

        // Modified date column, read-only and past-only; unlike the created date it is flagged as
        // a dashboard gallery favourite.
        field = new SearchField("db_modDate");
        field.setSectionSpecificFieldId("db_modDate");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId());
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME_PAST, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
        field.setJSPluginForFilterUI("Filter_date.js");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
        field.setCustomProperty("date_render_type", "date_time");
        field.setCustomProperty("mode", "past");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKMODIFIEDDATE"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.enableConditionalFormatting(ConditionType.DATE, "value");
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        field.setShowAsFavoriteInDashboardGallery(true);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.datemodified", field.getFieldId());

        field = new SearchField("db_createDate");
        field.setSectionSpecificFieldId("db_createDate");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId());
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME_PAST, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
        field.setJSPluginForFilterUI("Filter_date.js");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
        // Rendered as date only, so the created date shows no time of day, unlike the other five
        // date columns.
        field.setCustomProperty("date_render_type", "date");
        field.setCustomProperty("mode", "past");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKCREATEDDATE"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.enableConditionalFormatting(ConditionType.DATE, "value");
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        field.freeze();
        fieldsgroup.add(field);

        fieldsgroup.makeAvailableInPublicSearchSDK("task.datecreated", field.getFieldId());

        // Creator column, rendered through the user plugins. Its facet uses USER format over
        // db_creator_id, so only users appear, and only_user is 1.
        field = new SearchField("db_creator");
        field.setSectionSpecificFieldId("db_creator");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setFacetInfo("facet_" + field.getFieldId(), field.getIndexSearchingKey() + "_id", SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.USER, false);
        field.setJSPluginForRenderCellUI("user");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.USER);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        // The creator filter is plain text, while the assignee and approval master use the
        // user-or-me-or-group filter and completedBy uses user-or-me.
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.DEFAULT, false));
        field.setJSPluginForFilterUI("Filter_text.js");
        field.setCustomProperty("show_icon", "0");
        field.setCustomProperty("only_user", "1");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildUserExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKCREATEDBY"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.enableConditionalFormatting(ConditionType.TEXT_USER, "value");
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        // USER custom configuration, the user plugin and the avatar_and_name rendering default are
        // shared with db_owner, db_approvalmaster and db_completedBy.
        field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.USER);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
        field.setCustomProperty("userrenderoption", "avatar_and_name");
        field.setCustomProperty("avatarsize", "default");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.createdby", field.getFieldId());

        // Assignee column. Its facet format is USER_OR_GROUP because an assignee may be a group,
        // and the filter always adds wildcard stars to the typed text.
        field = new SearchField("db_owner");
        field.setSectionSpecificFieldId("db_owner");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setFacetInfo("facet_" + field.getFieldId(), field.getIndexSearchingKey() + "_id", SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.USER_OR_GROUP, false);
        field.setJSPluginForRenderCellUI("user");
        field.addJSPluginForEditingPreview("user");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.USER);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.USERORMEORGROUP(SearchQueryInterpretationModeEnum.ALWAYS_ADD_STARS));
        field.setJSPluginForFilterUI("Filter_userormeorgroup.js");
        // approval_assignee and approval_assignee_detail are both 1 only on this field;
        // editCanClearValue 0 keeps inline edits from leaving a task without an assignee value.
        field.setCustomProperty("approval_assignee", "1");
        field.setCustomProperty("approval_assignee_detail", "1");
        field.setCustomProperty("editCanClearValue", "0");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildUserExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKASSIGNEE"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.enableConditionalFormatting(ConditionType.TEXT_USER, "value");
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(true);
        field.setBatchAction("actionbulk_setassignee");
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(true);
        field.setUserConfigurableAsCanMakeRequired(true);
        // Inline editing uses the assignee editor with the default handler, and bulk edits go
        // through actionbulk_setassignee, whose action field expands db_owner.
        field.setJSEditorPluginForInlineEditingUI("assignee");
        field.setJSHandlerPluginForInlineEditingUI("default");
        field.setShowAsFavoriteInDashboardGallery(true);
        field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.USER);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
        field.setCustomProperty("userrenderoption", "avatar_and_name");
        field.setCustomProperty("avatarsize", "default");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.assignee", field.getFieldId());

        // Approval master column, read-only, with the same user-or-group facet and star-adding
        // filter as the assignee.
        field = new SearchField("db_approvalmaster");
        field.setSectionSpecificFieldId("db_approvalmaster");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setFacetInfo("facet_" + field.getFieldId(), field.getIndexSearchingKey() + "_id", SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.USER_OR_GROUP, false);
        field.setJSPluginForRenderCellUI("user");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.USER);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.USERORMEORGROUP(SearchQueryInterpretationModeEnum.ALWAYS_ADD_STARS));
        field.setJSPluginForFilterUI("Filter_userormeorgroup.js");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildUserExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_APPROVALMASTER"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.enableConditionalFormatting(ConditionType.TEXT_USER, "value");
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.USER);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
        field.setCustomProperty("userrenderoption", "avatar_and_name");
        field.setCustomProperty("avatarsize", "default");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.approvalmaster", field.getFieldId());

        // Assignee location column. field_to_watch ties it to db_owner. Its facet uses the
        // company-location data type without a separate value key.
        field = new SearchField("db_owner_location");
        field.setSectionSpecificFieldId("db_owner_location");
        field.setSection(SearchFieldSectionEnum.NORMAL);

        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setFacetInfo("facet_" + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.COMPANYLOCATION, SearchFieldFacetConfig.FacetValueFormat.COMPANY_OR_LOCATION, false);
        field.setJSPluginForRenderCellUI("location");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.COMPANYLOCATION);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.COMPANYLOCATION);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        // A text filter that always adds stars, with the location filter plugin; values may span
        // several lines in Excel, so setExcelWillContainValuesWithNewlines is true.
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.ALWAYS_ADD_STARS, false));
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildCompanyLocationExample);
        field.setJSPluginForFilterUI("Filter_location.js");
        field.setCustomProperty("field_to_watch", "db_owner");
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKASSIGNEELOCATION"));
        field.setExcelWillContainValuesWithNewlines(true);
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.assignee.location", field.getFieldId());

        // Completed-by column. It is user-only like the creator, with a USER facet over
        // db_completedBy_id, but it is filtered with the user-or-me criterion in DEFAULT mode.
        field = new SearchField("db_completedBy");
        field.setSectionSpecificFieldId("db_completedBy");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setFacetInfo("facet_" + field.getFieldId(), field.getIndexSearchingKey() + "_id", SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.USER, false);
        field.setJSPluginForRenderCellUI("user");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.USER);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.USERORME(SearchQueryInterpretationModeEnum.DEFAULT));
        field.setJSPluginForFilterUI("Filter_userorme.js");
        field.setCustomProperty("show_icon", "0");
        field.setCustomProperty("only_user", "1");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildUserExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKCOMPLETEDBY"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.enableConditionalFormatting(ConditionType.TEXT_USER, "value");
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.USER);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
        field.setCustomProperty("userrenderoption", "avatar_and_name");
        field.setCustomProperty("avatarsize", "default");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.completedby", field.getFieldId());

        // Lead time column. Unlike the other columns, its sorting, searching and facet keys are
        // all the plain field id rather than the section-specific id, although here both ids are
        // db_leadTime.
        field = new SearchField("db_leadTime");
        field.setSectionSpecificFieldId("db_leadTime");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId());
        field.setIndexSearchingKey(field.getFieldId());

        field.setFacetInfo(field.getFieldId(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.DOUBLERANGE, false);
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        // Rendered as days and hours with multiple units, whereas duration and time left use
        // fractionaldays; all three store and filter values as floats in DURATION_DAYS units.
        field.setCustomProperty("duration_render_type", "dayshours");
        field.setCustomProperty("hasMultipleUnits", "1");
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.FLOAT);
        field.setJSPluginForFilterUI("Filter_float.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("range_float");
        // Lead time is the only duration field that is editable inline, through the leadtime
        // editor, with a simplevalue preview.
        field.setJSEditorPluginForInlineEditingUI("leadtime");
        field.setJSHandlerPluginForInlineEditingUI("default");
        field.addJSPluginForEditingPreview("simplevalue");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildLeadTimeExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_LEADTIME"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.enableConditionalFormatting(ConditionType.FLOAT, "value");
        field.setUnits(new SearchFieldUnit("DURATION_DAYS", "DURATION_DAYS", "DURATION_DAYS"));
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DURATION);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(true);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.leadtime", field.getFieldId());

        field = new SearchField("db_duration");
        field.setSectionSpecificFieldId("db_duration");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        // Sorting, searching and faceting all use the expression duration():db_duration instead of
        // a stored field name. Any change to this key must be made in all three places together.
        field.setIndexSortingKey("duration():" + field.getFieldId());
        field.setIndexSearchingKey("duration():" + field.getFieldId());

        field.setFacetInfo("duration():" + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.DOUBLERANGE, false);
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("duration");
        field.setCustomProperty("duration_render_type", "fractionaldays");
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.FLOAT);
        field.setJSPluginForFilterUI("Filter_float.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("range_float");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDurationExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DURATION"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.enableConditionalFormatting(ConditionType.FLOAT, "value");
        field.setUnits(new SearchFieldUnit("DURATION_DAYS", "DURATION_DAYS", "DURATION_DAYS"));
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DURATION);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.duration", field.getFieldId());

        // Time left has no index field of its own. Its sort, search and facet keys are all
        // invertedduration():db_duration_overdue, an expression over the overdue duration value.
        field = new SearchField("db_timeLeft");
        field.setSectionSpecificFieldId("db_timeLeft");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey("invertedduration():db_duration_overdue");
        field.setIndexSearchingKey("invertedduration():db_duration_overdue");

        field.setFacetInfo("invertedduration():db_duration_overdue", SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.DOUBLERANGE, false);
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("duration");
        field.setCustomProperty("duration_render_type", "fractionaldays");
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.FLOAT);
        field.setJSPluginForFilterUI("Filter_float.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("range_float");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDurationExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DURATION_TIMELEFT"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.enableConditionalFormatting(ConditionType.FLOAT, "value");
        field.setUnits(new SearchFieldUnit("DURATION_DAYS", "DURATION_DAYS", "DURATION_DAYS"));
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DURATION);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.timeleft", field.getFieldId());

        // Documents column, listing a task's documents through the documents renderer and three
        // editing previews; values may contain newlines in Excel.
        field = new SearchField("db_docNames");
        field.setSectionSpecificFieldId("db_docNames");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setJSPluginForRenderCellUI("documents");
        field.addJSPluginForEditingPreview("documents");
        field.addJSPluginForEditingPreview("docnames");
        field.addJSPluginForEditingPreview("latestversion");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DOCUMENTS);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.DEFAULT, false));
        // Users can type document version database ids into this text filter, whereas db_name
        // accepts task ids.
        field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.DOCVERSIONS);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("displaymode", "dashboard_only");
        // listtype alldoc, docRefMode 0, allowedDashboardType document and extrascope
        // taskdocs_only are passed to the renderers as given, and displaymode is offered only on
        // dashboards.
        field.setCustomProperty("listtype", "alldoc");
        field.setCustomProperty("docRefMode", "0");
        field.setCustomProperty("allowedDashboardType", "document");
        field.setCustomProperty("extrascope", "taskdocs_only");
        field.setJSPluginForFilterUI("Filter_text.js");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDocumentListExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKDOCUMENTS"));
        field.setExcelWillContainValuesWithNewlines(true);
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

        // configure dashboard related features
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkfordocuments");
        field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.ITEMLIST);

        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        field.setUserConfigurableAsCanMakeRequired(true);
        field.setShowAsFavoriteInDashboardGallery(true);

        field.freeze();
        fieldsgroup.add(field);

        fieldsgroup.makeAvailableInPublicSearchSDK("task.documents", field.getFieldId());

        // Referenced documents exist for filtering only: there is no cell renderer, Excel output
        // is NONE, there is no excel number, and display and sorting are not user-configurable.
        field = new SearchField("db_referenceddocs");
        field.setSectionSpecificFieldId("db_referenceddocs");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setJSPluginForRenderCellUI(null);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
        // Uses the document-reference criterion with the docref filter UI, and accepts document
        // version ids typed into the filter.
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DOCUMENTREFERENCE);
        field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.DOCVERSIONS);
        field.setJSPluginForFilterUI("Filter_docref.js");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DOCUMENTS);
        field.setCustomProperty("showemptyoption", "0");
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKREFERENCEDDOCS"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(false);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(false);
        field.setUserConfigurableAsCanEdit(false);
        field.freeze();
        fieldsgroup.add(field);
        // Registered under two SDK names, task.referenceddocs and task.referenceddocuments, which
        // both resolve to the same field id.
        fieldsgroup.makeAvailableInPublicSearchSDK("task.referenceddocs", field.getFieldId());
        fieldsgroup.makeAvailableInPublicSearchSDK("task.referenceddocuments", field.getFieldId());


        // Stage name column: read-only text filtered with the false flag like db_name, and
        // described with the stage example builder.
        field = new SearchField("db_stageName");
        field.setSectionSpecificFieldId("db_stageName");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
        field.setJSPluginForFilterUI("Filter_text.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("text");
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildStageExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKSTAGENAME"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.stagename", field.getFieldId());

        // Stage approval status column. It sorts on the unsuffixed field id and facets as task
        // statuses, and its cell always uses the stageapproverstatus renderer in OnlyIcon style.
        field = new SearchField("db_stageAppStatus");
        field.setSectionSpecificFieldId("db_stageAppStatus");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId());
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setFacetInfo("facet_" + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.TASK_STATUS, false);
        field.setJSPluginForRenderCellUI("stageapproverstatus");
        field.setCustomProperty("style", "OnlyIcon");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.TASKSTATUS);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.TASKSTATUS);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        // This query dropdown never adds stars and passes true as the third flag, as
        // db_docAppStatus does; its dropdown below disables query support.
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, true, false));
        field.setJSPluginForFilterUI("Filter_xdropdown.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
        field.enableConditionalFormatting(ConditionType.ENUM, "value");

        field.getDropdownConfig().setSupportsQuery(false);
        // Three FILTER-only aggregates come first: all completed, all approved and all rejected.
        // The helper call then appends the approval status group, so this field's dropdown has two
        // value groups.
        field.getDropdownConfig().addValuesGroup()
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ADVSEARCH_TASKSTATUS_ALL_COMPLETED"), null, "ALL_COMPLETED"), SearchFieldDropdownEntryScope.FILTER)
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ADVSEARCH_TASKSTATUS_ALL_APPROVED_APPROVALS"), null, "ALL_APPROVED_APPROVALS", "icon", IndexConstants.getIconForApprovalStatus("ALL_APPROVED_APPROVALS")), SearchFieldDropdownEntryScope.FILTER)
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ADVSEARCH_TASKSTATUS_ALL_REJECTED_APPROVALS"), null, "ALL_REJECTED_APPROVALS", "icon", IndexConstants.getIconForApprovalStatus("ALL_REJECTED_APPROVALS")), SearchFieldDropdownEntryScope.FILTER);
        addApprovalStatusesToDropdownStatic(field);

        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTaskStatusExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_STAGEAPPSTATUS"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.STATUS);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.stageapprovalstatus", field.getFieldId());

        // Final document approval status column. The task row type renders with default, stage
        // approver rows with approvalstatus, and the facet uses the APPROVALSTATUS format.
        field = new SearchField("db_docAppStatus");
        field.setSectionSpecificFieldId("db_docAppStatus");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId());
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setFacetInfo("facet_" + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.APPROVALSTATUS, false);
        field.setJSPluginForRenderCellUI("type_task", "default");
        field.setJSPluginForRenderCellUI("type_stageapprover", "approvalstatus");
        field.setJSPluginForRenderCellUI("approvalstatus");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.APPROVALSTATUS);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.APPROVALSTATUS);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, true, false));
        field.setJSPluginForFilterUI("Filter_xdropdown.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
        field.enableConditionalFormatting(ConditionType.ENUM, "value");

        field.getDropdownConfig().setSupportsQuery(false);
        // The dropdown values come from a shared utility rather than the approval-status helper
        // used by the two fields above; query support is switched off first, as for stage approval
        // status.
        SearchInformationProviderUtil.addDocApprovalValuesToTheDropdown(field);

        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTaskStatusExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCAPPSTATUS"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.STATUS);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.finalapprovalstatus", field.getFieldId());

        // Approval comment column, read-only text, described with the approval comment example
        // builder.
        field = new SearchField("db_commentCondition");
        field.setSectionSpecificFieldId("db_commentCondition");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.DEFAULT, false));
        field.setJSPluginForFilterUI("Filter_text.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("text");
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildApprovalCommentExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKCOMMENTCONDITION"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.approvalcomment", field.getFieldId());

        // The id is kept in a local because the field and its section-specific id share it, and
        // the sorting key uses the section-specific id with no _sort suffix.
        String reasonForRejectionFieldId = "db_reasonsForRejection";
        field = new SearchField(reasonForRejectionFieldId);
        field.setSectionSpecificFieldId(reasonForRejectionFieldId);
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey(field.getSectionSpecificFieldId());
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        // This facet takes the REASONSFORREJECTION data type with case-sensitive plain values and
        // passes true as its last flag, where every other facetInfo call in this method passes
        // false.
        field.setFacetInfo("facet_" + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.REASONSFORREJECTION, SearchFieldFacetConfig.FacetValueFormat.CASE_SENSITIVE_PLAIN_VALUE, true);
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.REASONSFORREJECTION);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelIndex);
        // Filtering uses the simple multi-mode text criterion and plugin.
        // reasonforrejectioncombinedfacetid points back at this field's own id, and defaultmode
        // names the value of the first mode added below.
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.SIMPLEMULTIMODETEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
        field.setJSPluginForFilterUI("Filter_simplemultimodetext.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("reasonforrejection");
        field.setCustomProperty("reasonforrejectioncombinedfacetid", field.getFieldId());
        field.setCustomProperty("defaultmode", "default");

        ValueData mode;
        // Three modes are appended to the modes list, in order default, category and reason. Each
        // holds a value, a label key and an indexsuffix of "", _category and _reason respectively.
        mode = field.getCustomProperties().addNewItemToList("modes");
        mode.setValue("value", "default");
        mode.setValue("label", "SEARCH_REASONFORREJECTION_DEFAULT");
        mode.setValue("indexsuffix", "");

        mode = field.getCustomProperties().addNewItemToList("modes");
        mode.setValue("value", "category");
        mode.setValue("label", "SEARCH_REASONFORREJECTION_CATEGORYONLY");
        mode.setValue("indexsuffix", "_category");


        mode = field.getCustomProperties().addNewItemToList("modes");
        mode.setValue("value", "reason");
        mode.setValue("label", "SEARCH_REASONFORREJECTION_REASONONLY");
        mode.setValue("indexsuffix", "_reason");
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        field.getDataDescription().describe("task", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildRejectionReasonExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_REASONSFORREJECTION"));
        field.setExcelWillContainValuesWithNewlines(true);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanEdit(false);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("task.reasonsforrejection", field.getFieldId());

        // docversioninfo and the two approval fields after it only get an id, frozen as they are.
        // They have no label, renderer, excel number or SDK name; only docversioninfo has its
        // section set.
        field = new SearchField("docversioninfo");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.freeze();
        fieldsgroup.add(field);

        field = new SearchField("db_approval_info");
        field.freeze();
        fieldsgroup.add(field);

        field = new SearchField("db_approval_on_todo_list");
        field.freeze();
        fieldsgroup.add(field);

        // Returns the group with every field already frozen, apart from the keyword field supplied
        // by the utility.
        return fieldsgroup;
    }

    /**
     * Builds the actions group: the inline actions shared with document search come first,
     * followed by six bulk edit actions. Each bulk action runs editaction and expands one column,
     * the one whose field names it as its batch action.
     */
    private static SearchFieldGroup makeActionsFieldGroup(SearchConfigAPI searchConfigAPI)
    {
        // The group label reuses FIELDGROUP_DOCSOURCES; the group id ACTIONS is what distinguishes
        // it.
        StaticSearchFieldGroup actions = new StaticSearchFieldGroup("ACTIONS", "FIELDGROUP_DOCSOURCES", true);

        // Inline actions are copied in from the all-documents provider with the flag true, so the
        // task action set follows that provider's list.
        AllDocSearchInformationProvider.addInlineActionsToFieldGroup(searchConfigAPI, actions, true);

        SearchField action = new SearchField("actionbulk_setdescription");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
        // expandcolumnfieldid names the column the edit action expands; it must stay equal to the
        // id of the field that calls setBatchAction with this action's id.
        action.setCustomProperty("expandcolumnfieldid", "db_description");
        action.setActionImpl("editaction");
        actions.add(action);


        action = new SearchField("actionbulk_setassignee");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
        action.setCustomProperty("expandcolumnfieldid", "db_owner");
        action.setActionImpl("editaction");
        actions.add(action);

        action = new SearchField("actionbulk_setstatus");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
        action.setCustomProperty("expandcolumnfieldid", "db_taskStatus");
        action.setActionImpl("editaction");
        actions.add(action);

        action = new SearchField("actionbulk_setduedate");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
        action.setCustomProperty("expandcolumnfieldid", "db_dueDate");
        action.setActionImpl("editaction");
        actions.add(action);

        action = new SearchField("actionbulk_setestimateddate");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
        action.setCustomProperty("expandcolumnfieldid", "db_estimatedDate");
        action.setActionImpl("editaction");
        actions.add(action);

        // The attribute action has no matching column field. It carries its own label and uses
        // expandcolumnprefix db_attr_0 instead of a single field id.
        action = new SearchField("actionbulk_setattribute");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "CHANGE_TASKSETSPECIFICATION"));
        action.setCustomProperty("expandcolumnprefix", "db_attr_0");
        action.setActionImpl("editaction");

        actions.add(action);

        return actions;
    }

    /**
     * Adds a labelled approval status group for FILTER, FACET and RULE and fills it with one entry
     * per id in IndexConstants.APPROVALTASKSTATUS_LIST. Each entry uses the id as both value
     * arguments, a STAGEAPPROVERSTATUS_ label key, a color and an icon.
     */
    private static void addApprovalStatusesToDropdownStatic(SearchField field)
    {
        // The lambda looks up the last values group on every apply rather than when it is created.
        // It therefore fills whichever group is last at that moment, which is why the
        // addValuesGroup call must come before the loop.
        Function<String, SearchFieldDropdownConfig.DropdownValuesGroup> addValue = key -> field.getDropdownConfig()
                .getValuesGroups(null).get(field.getDropdownConfig().getValuesGroups(null).size() - 1)
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("SearchInputs", "STAGEAPPROVERSTATUS_" + key), key, key,
                        "color", getColorForStageApproverStatus(key),
                        "icon", IndexConstants.getIconForApprovalStatus(key)));

        field.getDropdownConfig().addValuesGroup(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHCATEGORY_TASKSTATUSES_APPROVAL"), SearchFieldDropdownEntryScope.FILTER, SearchFieldDropdownEntryScope.FACET, SearchFieldDropdownEntryScope.RULE);

        // Statuses are added in list order; for an id that getColorForStageApproverStatus does not
        // know, the entry gets a null color.
        for (String approvalStatus : IndexConstants.APPROVALTASKSTATUS_LIST)
            addValue.apply(approvalStatus);
    }


    /**
     * Maps a stage approver status id to a hex color string by exact, case-sensitive comparison
     * over ten known ids, returning null for any other id. id must not be null, because equals is
     * called on it.
     */
    public static String getColorForStageApproverStatus(String id)
    {
        if (id.equals("rejected"))
            return "#d43f3a";
        else if (id.equals("pending"))
            return "#46b8da";
        else if (id.equals("approved"))
            return "#4cae4c";
        else if (id.equals("force_rejected"))
            return "#b23232";
        else if (id.equals("force_approved"))
            return "#3e8c3e";
        else if (id.equals("approved_with_comments"))
            return "#eea236";
        else if (id.equals("force_approved_with_comments"))
            return "#cc852f";
        else if (id.equals("stopped"))
            return "#89a0a5";
        else if (id.equals("notstarted"))
            return "#b3b3b3";
        else if (id.equals("canceled"))
            return "#8db4c3";
        else
            return null;
    }

    /**
     * Classifies this provider as tasks and approvals.
     */
    @Override
    public SearchInformationTypeEnum getInformationType()
    {
        return SearchInformationTypeEnum.TASKS_AND_APPROVALS;
    }

    /**
     * Returns the field id of the task status column, so that facet is selected first.
     */
    @Override
    public String getDefaultSelectedFacetId()
    {
        return "db_taskStatus";
    }

    /**
     * Always shows and sorts by db_name. For non-SDK searches it also shows status, start date,
     * due date, assignee and db_projects; an SDK default search returns only the name column.
     */
    @Override
    public SearchSetupInformation getDefaultSearch(boolean isPublicSDKSearch)
    {
        SearchSetupInformation setup = new SearchSetupInformation(this.getTypeID());
        setup.addDisplayColumn("db_name");
        if (!isPublicSDKSearch)
        {
            setup.addDisplayColumn("db_taskStatus");
            setup.addDisplayColumn("db_startDate");
            setup.addDisplayColumn("db_dueDate");
            setup.addDisplayColumn("db_owner");
            setup.addDisplayColumn("db_projects");
        }
        setup.addSorting("db_name");
        return setup;
    }

    /**
     * Keyword search uses the shared default adaptation with no task-specific changes.
     */
    @Override
    public void adaptAsKeywordSearch(SearchSetupInformation keywordsetup, String keywords)
    {
        CommonSearchFieldGroupUtil.adaptAsKeywordSearchDefault(keywordsetup, keywords);
    }

    /**
     * Builds a new map on each call. TABLE holds the six bulk edit actions, each gated by
     * chkbox_tableedititems, and INLINE reuses the all-documents inline mapping.
     */
    @Override
    public Map<ActionMenuType, SearchInformationProvider.StandardActionGroup> getStandardActionMenuMapping()
    {
        Map<ActionMenuType, SearchInformationProvider.StandardActionGroup> standardActions = new HashMap<>();

        // The entry ids here must match the action fields from makeActionsFieldGroup; the builtin:
        // labels are the menu captions.
        standardActions.put(ActionMenuType.TABLE, new SearchInformationProvider.StandardActionGroup(
                "TASK_SEARCHRESULTS_LIST_ACTIONS",
                new SearchInformationProvider.StandardActionEntry( "actionbulk_setdescription", "builtin:TASK_SEARCHRESULTS_ACTION_SETTASKDESCRIPTION", "chkbox_tableedititems"),
                new SearchInformationProvider.StandardActionEntry( "actionbulk_setassignee",    "builtin:TASK_SEARCHRESULTS_ACTION_ASSIGNEE", "chkbox_tableedititems"),
                new SearchInformationProvider.StandardActionEntry( "actionbulk_setstatus",      "builtin:TASK_SEARCHRESULTS_ACTION_STATUS", "chkbox_tableedititems"),
                new SearchInformationProvider.StandardActionEntry( "actionbulk_setduedate",     "builtin:TASK_SEARCHRESULTS_ACTION_DUEDATE", "chkbox_tableedititems"),
                new SearchInformationProvider.StandardActionEntry( "actionbulk_setestimateddate", "builtin:TASK_SEARCHRESULTS_ACTION_ESTIMATEDDATE", "chkbox_tableedititems"),
                new SearchInformationProvider.StandardActionEntry( "actionbulk_setattribute",   "builtin:TASK_SEARCHRESULTS_ACTION_SETATTR", "chkbox_tableedititems")
                ));

        // Only the INLINE entry is taken from the document provider's mapping; if that mapping has
        // no INLINE key, null is stored.
        standardActions.put(ActionMenuType.INLINE, AllDocSearchInformationProvider.getMenuBuilderActionsMappingDoc().get(ActionMenuType.INLINE));

        return standardActions;
    }

    /**
     * Returns db_projects, the same id getDefaultSearch adds as its last default column.
     */
    @Override
    public String getExtraInfoFieldId()
    {
        return "db_projects";
    }

    /**
     * Leaves the setup unchanged; no default actions are disabled for tasks.
     */
    @Override
    public void disableAllDefaultActions(SearchSetupInformation setup)
    {
    }
}
