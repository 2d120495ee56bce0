/*
 * Builds the catalogue of search fields, bulk actions and defaults for project search results on
 * top of the index-backed base provider. init fills the inherited configApi, searcherConfigMap and
 * fields with a fixed sequence of groups, and one of those groups comes from
 * makeProjectCriteriaGroup. The same builder also serves, through
 * makeExtendedProjectCriteriaGroup, an extended variant with different field ids, labels and Excel
 * order, with no facets or batch actions and with sorting off for most columns. Action fields from
 * makeActionsFieldGroup are tied to columns by setBatchAction ids and to option keys by
 * getStandardActionMenuMapping, and init gives those keys their defaults.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.DisplayExampleUtils;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldActionContext;
import com.dorviza.webcenter.search.fields.SearchFieldActionType;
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
import com.dorviza.webcenter.search.fields.SearchInformationProvider.StandardActionEntry;
import com.dorviza.webcenter.search.fields.SearchInformationProvider.StandardActionGroup;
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
import com.dorviza.webcenter.search.fields.types.immutableInlineActions.CreateTaskAction;
import com.dorviza.webcenter.search.fields.types.immutableInlineActions.InlineActionRunScript;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.search.model.instanceconfig.SearchInstanceConfigDataTypeEnum;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import com.dorviza.webcenter.tablebuilder.ActionMenuType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no instance fields of its own; after init returns, the whole configuration sits in the
 * inherited configApi, searcherConfigMap and fields members.
 */
public class ProjSearchInformationProvider extends SearchInformationProviderOnSearchIndex {

    /**
     * Passes all three values straight to the base constructor and builds no fields itself; the
     * field groups come only from init.
     */
    public ProjSearchInformationProvider(String typeID, String basePageNameID, String title) {
        super(typeID, basePageNameID, title);
    }

    @Override
    public void init(SearchConfigAPI api) {
        // Each call rebuilds from scratch: a new HashMap and a new SearchFields replace whatever
        // an earlier call left, so calling init twice discards the first catalogue rather than
        // merging into it.
        configApi = api;
        searcherConfigMap = new HashMap<>();
        // The searcher configuration holds exactly one entry, a fixed identifier under the
        // "searcherprop_indexids" key; any further searcher property has to be added to this map.
        searcherConfigMap.put("searcherprop_indexids", "00000_0000000001");

        fields = new SearchFields();

        // The internal group gets four configurators and one list of defaults. The first consumer
        // seeds the custom-action options, the second seeds the checkbox and radio options, the
        // third is an empty placeholder and the fourth blanks the display script. All keys and
        // values are plain strings, so a misspelled key here is not caught at compile time.
        fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup("project","project",
                actions -> {
                    // opt_custom is the option key that getStandardActionMenuMapping assigns to
                    // the start-workflow and run-JavaScript entries; the second consumer sets it
                    // to "1" as well.
                    actions.setCustomProperty("opt_custom",  "1");
                    actions.setCustomProperty("opt_customtags", "default");
                },
                actions -> {
                    // These keys reappear as the third argument of the StandardActionEntry objects
                    // in getStandardActionMenuMapping. Traced for the defaults: delete points to
                    // chkbox_tableaction_proj_delete and the two view-file actions to
                    // chkbox_tableadminactions, both "1". The seven edit actions point to
                    // chkbox_tableedititems, and attribute-category change, member management and
                    // child unlinking point to their own chkbox keys; all of those are "0".
                    actions.setCustomProperty("chkbox_ChangeAttributeCategory",  "0");
                    actions.setCustomProperty("chkbox_ChangeProjectMembers",  "0");
                    actions.setCustomProperty("chkbox_DeleteChildProject",  "0");
                    actions.setCustomProperty("chkbox_CreateProject",  "0");
                    // The two template radio options are set as a complementary pair, NoTemplate
                    // "1" and SelectTemplate "0", and selectTemplateId and selectCharPath start as
                    // empty strings.
                    actions.setCustomProperty("radiobtn_NoTemplate",  "1");
                    actions.setCustomProperty("radiobtn_SelectTemplate",  "0");
                    actions.setCustomProperty("selectTemplateId", "");
                    actions.setCustomProperty("selectCharPath", "");
                    actions.setCustomProperty("chkbox_tableaction_proj_delete",  "1");
                    actions.setCustomProperty("chkbox_tableadminactions",  "1");
                    actions.setCustomProperty("chkbox_tableedititems",  "0");
                    actions.setCustomProperty("opt_custom",  "1");
                    actions.setCustomProperty("opt_customtags",  "default");
                },
                displayFocusLayout ->{/*Nothing to configure here.*/ },
                displayScript -> {
                    // The display script starts with empty strings for the script text, its name
                    // and its id.
                    displayScript.setCustomProperty("script", "");
                    displayScript.setCustomProperty("name", "");
                    displayScript.setCustomProperty("scriptId", "");
                },
                Arrays.asList(new String[]{"action_standardinlineactions"})
                ));
        fields.addGroup(CommonSearchFieldGroupUtil.makeFacetSearchFieldGroup());
        // The drilldown group is keyed on "projectID" and "projectinfo". "projectinfo" is also the
        // resultscolumnkey of the thumbnail field and a bare field added near the end of
        // makeProjectCriteriaGroup, so renaming it means changing all three places.
        fields.addGroup(CommonSearchFieldGroupUtil.makeDrilldownSearchFieldGroup("projectID", "projectinfo","proj","project"));
        // Builds the normal (non-extended) variant. The "project" argument has no effect in this
        // mode, because parentUidLinkType is read only in the extended branch of the name column.
        fields.addGroup(makeProjectCriteriaGroup("project"));
        // Project attributes get their own group with the string "proj.attributes", which belongs
        // to the same "proj." family used by every makeAvailableInPublicSearchSDK call in
        // makeProjectCriteriaGroup.
        fields.addGroup(new AttributesSearchFieldGroup(false,Attribute.AttributeTypes.Projects, api,"proj.attributes",true));
        fields.addGroup(new RolesSearchFieldGroup(false, api,true));
        // The five project-status groups (duration, start, completed, due and overdue duration)
        // take the same three arguments as the roles group. Their order here fixes the order in
        // which they are added to fields.
        fields.addGroup(new ProjectStatusDurationSearchFieldGroup(false, api,true));
        fields.addGroup(new ProjectStatusStartDateSearchFieldGroup(false, api,true));
        fields.addGroup(new ProjectStatusCompletedDateSearchFieldGroup(false, api,true));
        fields.addGroup(new ProjectStatusDueDateSearchFieldGroup(false, api,true));
        fields.addGroup(new ProjectStatusOverdueDurationSearchFieldGroup(false, api,true));
        // The actions group comes last, after every column group. It carries the bulk-action
        // fields whose ids getStandardActionMenuMapping and the setBatchAction calls refer to.
        fields.addGroup(makeActionsFieldGroup());
    }

    /**
     * Returns the extended variant of the project criteria, with the EXTENDED section, the
     * EXTENDED_DETAILS Excel section and parentUidLinkType as the data-description key of the name
     * column. This is the only public entry to the builder; the normal variant is reached only
     * from init through the private overload.
     */
    public static SearchFieldGroup makeExtendedProjectCriteriaGroup(String parentUidLinkType) {
        return makeProjectCriteriaGroup(true, parentUidLinkType);
    }
    /**
     * Private shortcut for the normal variant, called only from init.
     */
    private static SearchFieldGroup makeProjectCriteriaGroup(String parentUidLinkType) {
        return makeProjectCriteriaGroup(false, parentUidLinkType);
    }
    /**
     * Builds one static group, PROJINFO, in a fixed field order. The extended flag switches the
     * section, the Excel section and column order, several field ids (for example "db_description"
     * becomes "db_project_description") and most label keys (SEARCHFIELD_PROJECT... becomes
     * SEARCHFIELD_EXTPROJECT...). It also drops facets and batch actions and turns off sorting for
     * most columns. Most fields are published to the public SDK under the same "proj." name in
     * both variants, so SDK callers see one name for two different field ids.
     */
    private static SearchFieldGroup makeProjectCriteriaGroup(boolean extended, String parentUidLinkType) {
        StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("PROJINFO", "FIELDGROUP_PROJINFO", true);
        // The gallery visibility and priority 3 are set the same way in both variants; the
        // extended flag does not reach these two settings.
        fieldsgroup.setVisibleInDashboardGallery(true);
        fieldsgroup.setDashboardGalleryPriority(3);

        // Both section values are chosen once here and reused by almost every field below. Fields
        // that set their section or Excel section directly do not follow this switch: db_name,
        // db_projects, the extended keyword field, db_projectdocs and the bare fields at the end.
        SearchFieldSectionEnum section = extended ? SearchFieldSectionEnum.EXTENDED : SearchFieldSectionEnum.NORMAL;
        SearchFieldExcelSection excelSection = extended ? SearchFieldExcelSection.EXTENDED_DETAILS :
                SearchFieldExcelSection.BASIC_DETAILS;
        // Every field uses "project" as its data-description section, except the extended name
        // column, which uses parentUidLinkType, and db_projectdocs, which passes the same literal
        // directly.
        String dataDescriptionSection = "project";


        int excelorder_name;
        int excelorder_description;
        int excelorder_customer;
        int excelorder_projmgr;
        int excelorder_moddate;
        int excelorder_createdate;
        int excelorder_duedate;
        int excelorder_status;
        int excelorder_characteristics;
        int excelorder_salesperson;
        int excelorder_projmgrlocation;
        // isprojsearch is just the inverse of extended; every later branch tests this name rather
        // than extended.
        boolean isprojsearch = !extended;

        // Two column orders for the first eleven Excel columns. For example, status is column 8 in
        // a project search but column 3 in the extended variant, and characteristics moves from 9
        // to 11, while name and description stay at 1 and 2 in both. All eleven variables are
        // assigned in both branches, which Java's definite-assignment check requires before their
        // use below.
        if (isprojsearch) {
            excelorder_name = 1;
            excelorder_description = 2;
            excelorder_customer = 3;
            excelorder_projmgr = 4;
            excelorder_moddate = 5;
            excelorder_createdate = 6;
            excelorder_duedate = 7;
            excelorder_status = 8;
            excelorder_characteristics = 9;
            excelorder_salesperson = 10;
            excelorder_projmgrlocation = 11;
        } else {
            excelorder_name = 1;
            excelorder_description = 2;
            excelorder_status=3;
            excelorder_createdate=4;
            excelorder_moddate=5;
            excelorder_duedate=6;
            excelorder_customer=7;
            excelorder_salesperson = 8;
            excelorder_projmgr = 9;
            excelorder_projmgrlocation=10;
            excelorder_characteristics=11;
        }
        // Columns 12 to 21 are the same in both variants. Column 21 is used only by
        // db_projectdocs, which is built only for project searches. Several fields get no Excel
        // position at all: thumbnail, keywords, role assignments, referenced documents,
        // deliverables, has-deliverables, calendar, folders and the bare fields.
        int excelorder_parentprojects = 12;
        int excelorder_childprojects = 13;
        int excelorder_attributecategory = 14;
        int excelorder_projecttemplate = 15;
        int excelorder_projectcreator = 16;

        int excelorder_starteddate = 17;
        int excelorder_completeddate = 18;
        int excelorder_projectduration = 19;
        int excelorder_projectoverdueduration = 20;
        int excelorder_documents = 21;

        // The thumbnail id is "thumbnail" for project searches and "project_thumbnail" in the
        // extended variant. The three copyPasteToDifferentContextFieldId calls list, per search
        // context, the id this same column carries there. The "proj" context uses the plain id,
        // and "alldoc" and "wctask" use the prefixed one, which are exactly the two ids this
        // method can produce. Most fields below repeat that pattern.
        SearchField field = new SearchField(isprojsearch ? "thumbnail" : "project_thumbnail");
        field.copyPasteToDifferentContextFieldId("alldoc", "project_thumbnail");
        field.copyPasteToDifferentContextFieldId("wctask", "project_thumbnail");
        field.copyPasteToDifferentContextFieldId("proj", "thumbnail");
        // The section-specific id stays "thumbnail" in both variants, and it is the key passed to
        // describe below, so the data description is shared while the field id differs.
        field.setSectionSpecificFieldId("thumbnail");
        field.setSection(section);
        field.setJSPluginForRenderCellUI("thumbnail");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.THUMBNAIL);
        // resultscolumnkey points at "projectinfo", the bare field added near the end of this
        // method and the column given to the drilldown group in init. zoomurl and zoomsize start
        // empty, and thumbnailsize and thumbnailpopout get matching configuration plugins further
        // down.
        field.setCustomProperty("resultscolumnkey","projectinfo");
        field.setCustomProperty("zoomurl", "");
        field.setCustomProperty("zoomsize", "");
        field.setCustomProperty("linkto", "projdetails");
        field.setCustomProperty("thumbnailsize", "default");
        field.setCustomProperty("thumbnailpopout", "never");
        // Passing DisplayExampleUtils::buildProjectThumbnailExample does not run it at this point;
        // describe receives the method reference together with the section and key.
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildProjectThumbnailExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTTHUMBNAIL" : "SEARCHFIELD_EXTPROJECTTHUMBNAIL"));
        // The second argument limits a configuration plugin to one scope: thumbnail size only to
        // "dashboard_only" and the column-visibility script only to "edittable_only". The same
        // "edittable_only" restriction is repeated for the visibility script on nearly every
        // column below.
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("thumbnailsize", "dashboard_only");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("thumbnailpopout");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkforprojects");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script","edittable_only");
        // Custom configuration for this column uses the item-list type plus the named user script
        // type; the script type accompanies the column_visibility_script plugin added just above.
        field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.ITEMLIST,
                SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.setUserConfigurableAsCanDisplay(true);
        // Only the project-search thumbnail is marked as a gallery favourite; the extended one
        // passes false.
        field.setShowAsFavoriteInDashboardGallery(isprojsearch);
        // Every field built directly in this method is frozen right before fieldsgroup.add, so all
        // configuration calls on it must come before freeze. The only field added here without a
        // freeze call is the keyword field from CommonSearchFieldGroupUtil.
        field.freeze();
        fieldsgroup.add(field);
        // The SDK name "proj.thumbnail" is bound to whichever id was chosen above, so SDK callers
        // use the same name in both variants.
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.thumbnail",field.getFieldId());

        // The two name blocks differ in more than id and label. The extended one keeps the
        // section-specific id "db_name" under the field id "db_projects", renders SDK results as a
        // project list, links to a folder, allows newlines in Excel and cannot be edited. The
        // project-search one is marked as the main result column and stays editable.
        if (isprojsearch) {
            field = new SearchField("db_name");
            field.setSectionSpecificFieldId("db_name");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            // The sort key is the field id plus "_sort" ("db_name_sort") and the search key is the
            // section-specific id ("db_name"). Most text columns below use the same suffix rule.
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());
            field.setJSPluginForRenderCellUI("projects");
            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            // Name is Excel column 1 under both orders set above.
            field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_name);
            field.addJSPluginForEditingPreview("projnames");
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,
                    SearchQueryInterpretationModeEnum.DEFAULT, false));
            // Besides free text, the filter accepts project database ids.
            field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.PROJECTS);
            // ismainresultcolumn is set only on this field in the whole method. editCanClearValue
            // is "0", and editMaxLength is the string "333", against "700" on the description
            // column.
            field.setCustomProperty("ismainresultcolumn","1");
            field.setCustomProperty("editCanClearValue", "0");
            field.setCustomProperty("editMaxLength", "333");
            field.setJSPluginForFilterUI("Filter_text.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("text");
            field.setJSEditorPluginForInlineEditingUI("text");
            field.setJSHandlerPluginForInlineEditingUI("default");
            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildProjectListExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_PROJECTNAME"));
            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkforprojects");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script","edittable_only");
            field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.ITEMLIST,
                    SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            // Users may display, filter, relabel, sort, require and edit the name. Editing is
            // further restricted by setOnlySupportsEditingByAdminOrPm, and batch actions are off;
            // no action in makeActionsFieldGroup expands this column.
            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanMakeRequired(true);
            field.setUserConfigurableAsCanEdit(true);
            field.setOnlySupportsEditingByAdminOrPm(true);
            field.setShowAsFavoriteInDashboardGallery(true);
            // In the document and task contexts this column maps to "db_projects", which is the
            // field id the extended variant below uses.
            field.copyPasteToDifferentContextFieldId("alldoc","db_projects");
            field.copyPasteToDifferentContextFieldId("wctask","db_projects");
            field.copyPasteToDifferentContextFieldId("proj", "db_name");

            field.freeze();
            fieldsgroup.add(field);
            // Both name blocks publish under "proj.name", each with its own field id.
            fieldsgroup.makeAvailableInPublicSearchSDK("proj.name",field.getFieldId());
        } else {
            // Extended variant: the field id is "db_projects" but the section-specific id is
            // "db_name", which gives the sort key "db_projects_sort" and the search key "db_name".
            field = new SearchField("db_projects");
            field.setSectionSpecificFieldId("db_name");
            field.setSection(SearchFieldSectionEnum.EXTENDED);
            field.setIndexSortingKey(field.getFieldId() + "_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());
            field.setJSPluginForRenderCellUI("projects");
            // SDK results are rendered as PROJECTS here, against DEFAULT in the project-search
            // block, and the link target is "linkto_decidefolder" instead of the main-column flag.
            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.PROJECTS);
            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_name);
            field.addJSPluginForEditingPreview("projnames");
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,
                    SearchQueryInterpretationModeEnum.DEFAULT, false));
            field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.PROJECTS);
            field.setCustomProperty("linkto", "linkto_decidefolder");
            field.setCustomProperty("editCanClearValue", "0");
            field.setCustomProperty("editMaxLength", "333");
            field.setJSPluginForFilterUI("Filter_text.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("text");
            field.setJSEditorPluginForInlineEditingUI("text");
            field.setJSHandlerPluginForInlineEditingUI("default");
            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            // Unlike every other field, the data description is keyed by the caller's
            // parentUidLinkType and the literal "db_projects" rather than by "project" and the
            // section-specific id.
            field.getDataDescription().describe(parentUidLinkType, "db_projects", DisplayExampleUtils::buildProjectListExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_EXTPROJECTNAME"));
            // Excel values here may contain newlines, unlike the single-line name in the
            // project-search block.
            field.setExcelWillContainValuesWithNewlines(true);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkforprojects");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script","edittable_only");
            field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.ITEMLIST,
                    SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            // Editing is switched off in the extended variant even though the inline text editor
            // and handler plugins above are still set.
            field.setUserConfigurableAsCanEdit(false);
            field.setOnlySupportsEditingByAdminOrPm(true);
            field.setShowAsFavoriteInDashboardGallery(true);
            field.copyPasteToDifferentContextFieldId("alldoc","db_projects");
            field.copyPasteToDifferentContextFieldId("wctask","db_projects");
            field.copyPasteToDifferentContextFieldId("proj", "db_name");

            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("proj.name",field.getFieldId());
        }

        // Project searches reuse the shared default keyword field, and its SDK name
        // "proj.keywords" is bound to whatever id that helper assigns.
        if (isprojsearch) {
            field = CommonSearchFieldGroupUtil.makeDefaultKeywordSearchField();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("proj.keywords",field.getFieldId());
        } else {
            // The extended keyword field takes its search key "db_keyword" from the
            // section-specific id. It has no sort key, no cell renderer and no Excel output, so it
            // exists only to be filtered on; display and sort are off, and filtering and
            // relabelling stay on.
            field = new SearchField("db_proj_keyword");
            field.setSectionSpecificFieldId("db_keyword");
            field.setSection(SearchFieldSectionEnum.EXTENDED);
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());
            field.setJSPluginForRenderCellUI(null);
            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true,
                    SearchQueryInterpretationModeEnum.DEFAULT, false));
            field.setJSPluginForFilterUI("Filter_text.js");
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_PROJKEYWORDS"));
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
            field.setUserConfigurableAsCanDisplay(false);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(false);

            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("proj.keywords",field.getFieldId());
        }

        // Description is "db_description" for project searches and "db_project_description" when
        // extended, with the section-specific id "db_description" as the search key in both.
        // Inline edits use a textarea, and editMaxLength is "700".
        field = new SearchField(isprojsearch ? "db_description" : "db_project_description");
        field.setSectionSpecificFieldId("db_description");
        field.copyPasteToDifferentContextFieldId("alldoc","db_project_description");
        field.copyPasteToDifferentContextFieldId("wctask","db_project_description");
        field.copyPasteToDifferentContextFieldId("proj", "db_description");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_description);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true,
                SearchQueryInterpretationModeEnum.DEFAULT, false));
        field.setCustomProperty("editMaxLength", "700");
        field.setJSPluginForFilterUI("Filter_text.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("text");
        field.setJSEditorPluginForInlineEditingUI("textarea");
        field.setJSHandlerPluginForInlineEditingUI("default");
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDescriptionExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch?"SEARCHFIELD_PROJECTDESCRIPTION" : "SEARCHFIELD_EXTPROJECTDESCRIPTION"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        // Only project searches get a batch action. Its name "actionbulk_setdescription" is the id
        // of the action built in makeActionsFieldGroup, whose expandcolumnfieldid points back to
        // "db_description". In the extended variant batch support is never set on this field.
        if (isprojsearch) {
            field.setSupportsBatchActions(true);
            field.setBatchAction("actionbulk_setdescription");
        }
        field.addJSPluginForEditingPreview("simplevalue");
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        // Sorting follows isprojsearch, so the extended description cannot be sorted; the same
        // rule is applied to most columns below.
        field.setUserConfigurableAsCanSort(isprojsearch);
        field.setUserConfigurableAsCanEdit(true);
        field.setUserConfigurableAsCanMakeRequired(true);
        field.setOnlySupportsEditingByAdminOrPm(true);
        field.setShowAsFavoriteInDashboardGallery(true);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.description",field.getFieldId());


        // Customer keeps the id "db_customer" in both variants. Its facet, set only for project
        // searches, is named "facet_db_customer" and uses the company-or-location format.
        field = new SearchField("db_customer");
        field.setSectionSpecificFieldId("db_customer");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        // Every setFacetInfo call in this method sits behind isprojsearch, so the extended group
        // carries no facets at all.
        if (isprojsearch)  {
            field.setFacetInfo("facet_"+field.getFieldId(),
                    SearchFieldFacetConfig.FacetDataType.COMPANYLOCATION,SearchFieldFacetConfig.FacetValueFormat.COMPANY_OR_LOCATION,false);
        }
        // Rendering, Excel export, editing preview and example all treat the value as a company
        // location, while the filter is plain text and editing is off.
        field.setJSPluginForRenderCellUI("location");
        field.addJSPluginForEditingPreview("customerlocation");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.COMPANYLOCATION);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.COMPANYLOCATION);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_customer);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true,
                SearchQueryInterpretationModeEnum.DEFAULT, false));
        field.setJSPluginForFilterUI("Filter_text.js");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildCompanyLocationExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTCUSTOMERLOCATION" : "SEARCHFIELD_EXTPROJECTCUSTOMERLOCATION"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(isprojsearch);
        field.setUserConfigurableAsCanEdit(false);
        field.setShowAsFavoriteInDashboardGallery(true);
        field.copyPasteToDifferentContextFieldId("alldoc","db_customer");
        field.copyPasteToDifferentContextFieldId("wctask","db_customer");
        field.copyPasteToDifferentContextFieldId("proj", "db_customer");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.customer",field.getFieldId());

        // Project manager: the facet name is "facet_db_projMgr" and its extra key is the search
        // key plus "_id", "db_projMgr_id". The salesperson and creator facets use the same "_id"
        // rule.
        field = new SearchField("db_projMgr");
        field.setSectionSpecificFieldId("db_projMgr");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        if (isprojsearch)  {
            field.setFacetInfo("facet_"+field.getFieldId(), field.getIndexSearchingKey()+"_id",
                    SearchFieldFacetConfig.FacetDataType.STRING,SearchFieldFacetConfig.FacetValueFormat.USER_OR_GROUP,false);
        }
        field.setJSPluginForRenderCellUI("user");
        field.addJSPluginForEditingPreview("user");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.USER);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_projmgr);
        // The filter accepts a user, the current user or a group, with ALWAYS_ADD_STARS
        // interpretation, whereas the text filters above use DEFAULT.
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.USERORMEORGROUP(SearchQueryInterpretationModeEnum.ALWAYS_ADD_STARS));
        field.setJSPluginForFilterUI("Filter_userormeorgroup.js");
        field.setCustomProperty("show_icon", "0");
        field.setCustomProperty("editCanClearValue", "0");
        field.enableConditionalFormatting(ConditionType.TEXT_USER, "value");
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildUserExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTMANAGER" : "SEARCHFIELD_EXTPROJECTMANAGER"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        // Batch support is first set to false and then turned on for project searches. The net
        // result is true with the action "actionbulk_setpm" for project searches, and false when
        // extended.
        field.setSupportsBatchActions(false);
        if (isprojsearch) {
            field.setSupportsBatchActions(true);
            field.setBatchAction("actionbulk_setpm");
        }
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(isprojsearch);
        field.setUserConfigurableAsCanEdit(true);
        field.setUserConfigurableAsCanMakeRequired(true);
        field.setOnlySupportsEditingByAdminOrPm(true);
        // Inline editing uses the "projectmanager" editor with the default handler, and editing is
        // limited by setOnlySupportsEditingByAdminOrPm.
        field.setJSEditorPluginForInlineEditingUI("projectmanager");
        field.setJSHandlerPluginForInlineEditingUI("default");
        field.setShowAsFavoriteInDashboardGallery(true);
        field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.USER,
                SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        // Users are rendered with "avatar_and_name" at the default avatar size; the salesperson
        // and creator columns set the same two properties.
        field.setCustomProperty("userrenderoption", "avatar_and_name");
        field.setCustomProperty("avatarsize", "default");
        field.copyPasteToDifferentContextFieldId("alldoc","db_projMgr");
        field.copyPasteToDifferentContextFieldId("wctask","db_projMgr");
        field.copyPasteToDifferentContextFieldId("proj", "db_projMgr");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.manager",field.getFieldId());

        // Created date uses the field id itself as its sort key, without "_sort" ("db_createDate"
        // or "db_project_createDate"), and "db_createDate" as its search key. All five date
        // columns in this method follow this rule.
        field = new SearchField(isprojsearch ? "db_createDate" : "db_project_createDate");
        field.setSectionSpecificFieldId("db_createDate");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId());
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        // The facet is named after the search key itself ("db_createDate") rather than with a
        // "facet_" prefix. It uses DATETIME_PAST, as do the modified and completed dates, while
        // started and due dates use DATETIME.
        if (isprojsearch)  {
            field.setFacetInfo(field.getIndexSearchingKey(),SearchFieldFacetConfig.FacetDataType.DATETIME_PAST,SearchFieldFacetConfig.FacetValueFormat.DATE,false);
        }
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_createdate);
        // The DATE criterion with the date filter plugin and the "datetimeoption" configuration
        // plugin is the shared setup of all five date columns.
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
        field.setJSPluginForFilterUI("Filter_date.js");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        // The value is rendered as a date in "past" mode; the due date below is the only date
        // column set to "past_and_future".
        field.setCustomProperty("date_render_type", "date");
        field.setCustomProperty("mode", "past");
        field.enableConditionalFormatting(ConditionType.DATE, "value");
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTCREATEDDATE" : "SEARCHFIELD_EXTPROJECTCREATEDDATE"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(isprojsearch);
        field.setUserConfigurableAsCanEdit(false);
        field.setShowAsFavoriteInDashboardGallery(true);
        field.copyPasteToDifferentContextFieldId("alldoc", "db_project_createDate");
        field.copyPasteToDifferentContextFieldId("wctask", "db_project_createDate");
        field.copyPasteToDifferentContextFieldId("proj", "db_createDate");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.datecreated",field.getFieldId());

        // Started date takes Excel column 17 from the fixed block, not from the mode-dependent
        // orders. Unlike the created and modified dates, it does not call
        // setShowAsFavoriteInDashboardGallery.
        field = new SearchField(isprojsearch ? "db_startDate" : "db_project_startedDate");
        field.setSectionSpecificFieldId("db_startDate");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId());
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        if (isprojsearch) {
            field.setFacetInfo(field.getIndexSearchingKey(),SearchFieldFacetConfig.FacetDataType.DATETIME,SearchFieldFacetConfig.FacetValueFormat.DATE,false);
        }
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_starteddate);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
        field.setJSPluginForFilterUI("Filter_date.js");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.setCustomProperty("date_render_type", "date");
        field.setCustomProperty("mode", "past");
        field.enableConditionalFormatting(ConditionType.DATE, "value");
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTSTARTEDDATE" : "SEARCHFIELD_EXTPROJECTSTARTEDDATE"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(isprojsearch);
        field.setUserConfigurableAsCanEdit(false);
        field.copyPasteToDifferentContextFieldId("alldoc", "db_project_startedDate");
        field.copyPasteToDifferentContextFieldId("wctask", "db_project_startedDate");
        field.copyPasteToDifferentContextFieldId("proj", "db_startDate");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.datestarted",field.getFieldId());

        // Modified date is Excel column 5 in both orders; apart from its ids and labels it follows
        // the created date setup.
        field = new SearchField(isprojsearch ? "db_modDate" : "db_project_modDate");
        field.setSectionSpecificFieldId("db_modDate");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId());
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        if (isprojsearch) {
            field.setFacetInfo(field.getIndexSearchingKey(),SearchFieldFacetConfig.FacetDataType.DATETIME_PAST,SearchFieldFacetConfig.FacetValueFormat.DATE,false);
        }
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_moddate);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
        field.setJSPluginForFilterUI("Filter_date.js");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.setCustomProperty("date_render_type", "date");
        field.setCustomProperty("mode", "past");
        field.enableConditionalFormatting(ConditionType.DATE, "value");
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTMODIFIEDDATE" : "SEARCHFIELD_EXTPROJECTMODIFIEDDATE"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(isprojsearch);
        field.setUserConfigurableAsCanEdit(false);
        field.setShowAsFavoriteInDashboardGallery(true);
        field.copyPasteToDifferentContextFieldId("alldoc", "db_project_modDate");
        field.copyPasteToDifferentContextFieldId("wctask", "db_project_modDate");
        field.copyPasteToDifferentContextFieldId("proj", "db_modDate");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.datemodified",field.getFieldId());


        // Due date is the only date column that can be edited. It has date editor, handler and
        // preview plugins, "modify_mode" "future" and milestone support, and for project searches
        // the batch action "actionbulk_setduedate".
        field = new SearchField(isprojsearch ? "db_dueDate" : "db_project_dueDate");
        field.setSectionSpecificFieldId("db_dueDate");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId());
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        if (isprojsearch) {
            field.setFacetInfo(field.getIndexSearchingKey(),SearchFieldFacetConfig.FacetDataType.DATETIME,SearchFieldFacetConfig.FacetValueFormat.DATE,false);
        }
        field.setJSEditorPluginForInlineEditingUI("date");
        field.setJSHandlerPluginForInlineEditingUI("date");
        field.addJSPluginForEditingPreview("date");
        // The cell renderer is "duedate" instead of "default", and three extra configuration
        // plugins (duedate, projectduedate, datetimeoption) come before the visibility script.
        field.setJSPluginForRenderCellUI("duedate");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_duedate);

        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
        field.setJSPluginForFilterUI("Filter_date.js");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("duedate");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("projectduedate");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.setCustomProperty("date_render_type", "date");
        field.setCustomProperty("mode", "past_and_future");
        field.setCustomProperty("modify_mode", "future");
        field.setCustomProperty("supports_milestones", "1");
        field.enableConditionalFormatting(ConditionType.DATE, "value");
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTDUEDATE" : "SEARCHFIELD_EXTPROJECTDUEDATE"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        if (isprojsearch) {
            field.setSupportsBatchActions(true);
            field.setBatchAction("actionbulk_setduedate");
        }
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(isprojsearch);
        field.setUserConfigurableAsCanEdit(true);
        field.setOnlySupportsEditingByAdminOrPm(true);
        field.setUserConfigurableAsCanMakeRequired(true);
        field.setShowAsFavoriteInDashboardGallery(true);
        field.copyPasteToDifferentContextFieldId("alldoc", "db_project_dueDate");
        field.copyPasteToDifferentContextFieldId("wctask", "db_project_dueDate");
        field.copyPasteToDifferentContextFieldId("proj", "db_dueDate");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.datedue",field.getFieldId());


        // Completed date is Excel column 18 in both variants and is read-only with "past" mode.
        field = new SearchField(isprojsearch ? "db_completedDate" : "db_project_completedDate");
        field.setSectionSpecificFieldId("db_completedDate");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId());
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        if (isprojsearch) {
            field.setFacetInfo(field.getIndexSearchingKey(),SearchFieldFacetConfig.FacetDataType.DATETIME_PAST,SearchFieldFacetConfig.FacetValueFormat.DATE,false);
        }
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_completeddate);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
        field.setJSPluginForFilterUI("Filter_date.js");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.setCustomProperty("date_render_type", "date");
        field.setCustomProperty("mode", "past");
        field.enableConditionalFormatting(ConditionType.DATE, "value");
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTCOMPLETEDDATE" : "SEARCHFIELD_EXTPROJECTCOMPLETEDDATE"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(isprojsearch);
        field.setUserConfigurableAsCanEdit(false);
        field.copyPasteToDifferentContextFieldId("alldoc", "db_project_completedDate");
        field.copyPasteToDifferentContextFieldId("wctask", "db_project_completedDate");
        field.copyPasteToDifferentContextFieldId("proj", "db_completedDate");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.datecompleted",field.getFieldId());


        // Status keeps the id "db_status" in both variants. The filter is a query dropdown with
        // NEVER_USE_STARS interpretation, inline edits use the "singleid" handler, and conditional
        // formatting and filterDropdownProperty both work on "id".
        field = new SearchField("db_status");
        field.setSectionSpecificFieldId("db_status");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        if (isprojsearch) {
            field.setFacetInfo("facet_"+field.getFieldId(),
                    SearchFieldFacetConfig.FacetDataType.STRING,SearchFieldFacetConfig.FacetValueFormat.PROJECT_STATUS,false);
        }
        field.setJSPluginForRenderCellUI("projstatus");
        field.addJSPluginForEditingPreview("projstatus");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.PROJECTSTATUS);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_status);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, true, false));
        field.setJSPluginForFilterUI("Filter_xdropdown.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
        field.setJSEditorPluginForInlineEditingUI("xdropdown");
        field.setJSHandlerPluginForInlineEditingUI("singleid");
        field.enableConditionalFormatting(ConditionType.ENUM, "id");
        field.setCustomProperty("filterDropdownProperty", "id");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("projstatus");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        // Dropdown values come from the project-status database reference. The values group adds
        // four static entries, each with a null second argument and scoped to FILTER, with the
        // values "ALL_ACTIVE", "ALL_NONACTIVE", "ALL_COMPLETE" and "ALL_ARCHIVED". The dynamic
        // list "projstatus", displayed by "db_name", follows them.
        field.getDropdownConfig().setDropdownValuesDatabaseReference(SearchFieldDatabaseReference.PROJECT_STATUS);
        // A fresh options map is built on each call. Its "additionalAttributes" value is a JSON
        // string that maps "color" to "db_color", and it is passed with the dynamic entries.
        Map<String, String> projStatusDropdownOptions = new HashMap<>();
        projStatusDropdownOptions.put("additionalAttributes", "{\"color\": \"db_color\"}");
        field.getDropdownConfig()
                .addValuesGroup()
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SHOWALLACTIVE"),null,"ALL_ACTIVE"),SearchFieldDropdownEntryScope.FILTER)
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SHOWALLNONACTIVE"),null,"ALL_NONACTIVE"),SearchFieldDropdownEntryScope.FILTER)
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SHOWALLCOMPLETED"),null,"ALL_COMPLETE"),SearchFieldDropdownEntryScope.FILTER)
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SHOWALLARCHIVED"),null,"ALL_ARCHIVED"),SearchFieldDropdownEntryScope.FILTER)
                .setDropdownDynamicEntriesValuesListId("projstatus","db_name", null, projStatusDropdownOptions);

        // Status icon, label and colour label are all set to "preference", and the style is
        // "Auto".
        field.setCustomProperty("show_status_icon", "preference");
        field.setCustomProperty("show_label", "preference");
        field.setCustomProperty("show_color_label", "preference");
        field.setCustomProperty("editCanClearValue", "0");
        field.setCustomProperty("style", "Auto");
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildProjStatusExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTSTATUS" : "SEARCHFIELD_EXTPROJECTSTATUS"));
        field.setExcelWillContainValuesWithNewlines(false);
        // Sorting and alignment use the STATUS data type, which no other field in this method
        // uses.
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.STATUS);
        field.setUserConfigurableAsCanDisplay(true);
        if (isprojsearch) {
            field.setSupportsBatchActions(true);
            field.setBatchAction("actionbulk_setstatus");
        }
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(isprojsearch);
        field.setUserConfigurableAsCanEdit(true);
        field.setOnlySupportsEditingByAdminOrPm(true);
        field.setUserConfigurableAsCanMakeRequired(true);
        field.setShowAsFavoriteInDashboardGallery(true);
        field.copyPasteToDifferentContextFieldId("alldoc", "db_status");
        field.copyPasteToDifferentContextFieldId("wctask", "db_status");
        field.copyPasteToDifferentContextFieldId("proj", "db_status");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.status",field.getFieldId());


        // Characteristics use the section-specific id "db_char" but the search key
        // "db_characteristic_ids", while sorting uses "db_char_sort" or
        // "db_project_characteristics_sort". The filter is the CHARACTERISTICS criterion, sorting
        // and editing are off in both variants, and Excel values may contain newlines.
        field = new SearchField(isprojsearch ? "db_char" : "db_project_characteristics");
        field.setSectionSpecificFieldId("db_char");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey("db_characteristic_ids");
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_characteristics);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.CHARACTERISTICS);
        field.setJSPluginForFilterUI("Filter_characteristics.js");
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildCharacteristicsExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTCHARACTERISTICS" : "SEARCHFIELD_EXTPROJECTCHARACTERISTICS"));
        field.setExcelWillContainValuesWithNewlines(true);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(false);
        field.setUserConfigurableAsCanEdit(false);
        field.copyPasteToDifferentContextFieldId("alldoc", "db_project_characteristics");
        field.copyPasteToDifferentContextFieldId("wctask", "db_project_characteristics");
        field.copyPasteToDifferentContextFieldId("proj", "db_char");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.characteristics",field.getFieldId());


        // Salesperson has the facet "facet_db_salesPerson" on "db_salesPerson_id" with the USER
        // format and a user-or-me filter. It sets "only_user" to "1", whereas the creator column
        // below sets "0".
        field = new SearchField("db_salesPerson");
        field.setSectionSpecificFieldId("db_salesPerson");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        if (isprojsearch) {
            field.setFacetInfo("facet_"+field.getFieldId(),
                    field.getIndexSearchingKey()+"_id",
                    SearchFieldFacetConfig.FacetDataType.STRING,SearchFieldFacetConfig.FacetValueFormat.USER,false);
        }
        field.setJSPluginForRenderCellUI("user");
        field.addJSPluginForEditingPreview("user");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.USER);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_salesperson);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.USERORME(SearchQueryInterpretationModeEnum.DEFAULT));
        field.setJSPluginForFilterUI("Filter_userorme.js");
        // Inline editing uses the "salesperson" editor, and in project searches the batch action
        // "actionbulk_setsalesperson" expands this column through its expandcolumnfieldid.
        field.setJSEditorPluginForInlineEditingUI("salesperson");
        field.setJSHandlerPluginForInlineEditingUI("default");
        field.setCustomProperty("show_icon", "0");
        field.setCustomProperty("only_user", "1");
        field.enableConditionalFormatting(ConditionType.TEXT_USER, "value");
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildUserExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTSALESPERSON" : "SEARCHFIELD_EXTPROJECTSALESPERSON"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        if (isprojsearch) {
            field.setSupportsBatchActions(true);
            field.setBatchAction("actionbulk_setsalesperson");
        }
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(isprojsearch);
        field.setUserConfigurableAsCanEdit(true);
        field.setOnlySupportsEditingByAdminOrPm(true);
        field.setUserConfigurableAsCanMakeRequired(true);
        field.setShowAsFavoriteInDashboardGallery(true);
        field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.USER,
                SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.setCustomProperty("userrenderoption", "avatar_and_name");
        field.setCustomProperty("avatarsize", "default");
        field.copyPasteToDifferentContextFieldId("alldoc", "db_salesPerson");
        field.copyPasteToDifferentContextFieldId("wctask", "db_salesPerson");
        field.copyPasteToDifferentContextFieldId("proj", "db_salesPerson");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.salesperson",field.getFieldId());


        // Project creator has the same facet and filter shape as the salesperson but is read-only.
        // It has no inline editor, no batch action and no editing preview plugin.
        field = new SearchField("db_projectCreator");
        field.setSectionSpecificFieldId("db_projectCreator");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        if (isprojsearch) {
            field.setFacetInfo("facet_"+field.getFieldId(),
                    field.getIndexSearchingKey()+"_id",
                    SearchFieldFacetConfig.FacetDataType.STRING,SearchFieldFacetConfig.FacetValueFormat.USER,false);
        }
        field.setJSPluginForRenderCellUI("user");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.USER);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_projectcreator);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.USERORME(SearchQueryInterpretationModeEnum.DEFAULT));
        field.setJSPluginForFilterUI("Filter_userorme.js");
        field.setCustomProperty("show_icon", "0");
        field.setCustomProperty("only_user", "0");
        field.enableConditionalFormatting(ConditionType.TEXT_USER, "value");
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildUserExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTCREATOR" : "SEARCHFIELD_EXTPROJECTCREATOR"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(isprojsearch);
        field.setUserConfigurableAsCanEdit(false);
        field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.USER,
                SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
        field.setCustomProperty("userrenderoption", "avatar_and_name");
        field.setCustomProperty("avatarsize", "default");

        field.copyPasteToDifferentContextFieldId("alldoc", "db_projectCreator");
        field.copyPasteToDifferentContextFieldId("wctask", "db_projectCreator");
        field.copyPasteToDifferentContextFieldId("proj", "db_projectCreator");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.projectcreator",field.getFieldId());


        // Manager location sets "field_to_watch" to "db_projMgr", the id of the project manager
        // column above. It uses the location filter plugin and is read-only.
        field = new SearchField("db_projMgrLocation");
        field.setSectionSpecificFieldId("db_projMgrLocation");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        if (isprojsearch) {
            field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.COMPANYLOCATION,SearchFieldFacetConfig.FacetValueFormat.COMPANY_OR_LOCATION, false);
        }
        field.setJSPluginForRenderCellUI("location");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.COMPANYLOCATION);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.COMPANYLOCATION);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_projmgrlocation);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true,
                SearchQueryInterpretationModeEnum.DEFAULT, false));
        field.setJSPluginForFilterUI("Filter_location.js");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.setCustomProperty("field_to_watch", "db_projMgr");
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildCompanyLocationExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTMANAGERLOCATION" : "SEARCHFIELD_EXTPROJECTMANAGERLOCATION"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(isprojsearch);
        field.setUserConfigurableAsCanEdit(false);
        field.copyPasteToDifferentContextFieldId("wctask", "db_projMgrLocation");
        field.copyPasteToDifferentContextFieldId("alldoc", "db_projMgrLocation");
        field.copyPasteToDifferentContextFieldId("proj", "db_projMgrLocation");

        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.manager.location",field.getFieldId());


        // For the template column, facet values use CASE_SENSITIVE_PLAIN_VALUE. The text filter
        // also accepts project database ids, and values are edited only through the value-range
        // editor, not inline.
        field = new SearchField("db_projTemplate");
        field.setSectionSpecificFieldId("db_projTemplate");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        if (isprojsearch) {
            field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.CASE_SENSITIVE_PLAIN_VALUE, false);
        }
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_projecttemplate);
        field.addJSPluginForEditingPreview("projnames");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,
                SearchQueryInterpretationModeEnum.DEFAULT, false));
        field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.PROJECTS);
        field.setJSPluginForFilterUI("Filter_text.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("text");
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTemplateListExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTTEMPLATE" : "SEARCHFIELD_EXTPROJECTTEMPLATE"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(isprojsearch);
        field.setUserConfigurableAsCanEdit(false);
        field.copyPasteToDifferentContextFieldId("wctask", "db_projTemplate");
        field.copyPasteToDifferentContextFieldId("alldoc", "db_projTemplate");
        field.copyPasteToDifferentContextFieldId("proj", "db_projTemplate");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.template",field.getFieldId());


        // Parent projects use the FIRSTORANY filter, with an icon and tooltip pair for each of the
        // "any", "first" and "none" choices. Project ids are accepted and links go to
        // "linkto_rootfolder". The sort data type is TEXT, but users cannot sort, and Excel values
        // may contain newlines.
        field = new SearchField("db_parentProjects");
        field.setSectionSpecificFieldId("db_parentProjects");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setJSPluginForRenderCellUI("projects");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.PROJECTS);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.addJSPluginForEditingPreview("projnames");
        field.addJSPluginForEditingPreview("projparentchildprojects");
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_parentprojects);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.FIRSTORANY);
        field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.PROJECTS);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("displaymode","dashboard_only");
        // listtype "proj", allowedDashboardType "project" and extrascope
        // "projects_edit_table_only" are the same three values the child projects column sets.
        field.setCustomProperty("listtype", "proj");
        field.setCustomProperty("allowedDashboardType", "project");
        field.setCustomProperty("extrascope", "projects_edit_table_only");
        field.setJSPluginForFilterUI("Filter_firstorany.js");
        field.setCustomProperty("linkto", "linkto_rootfolder");
        field.setCustomProperty("any_icon", "icon icon-WCR_Actions-Search-AllParents12");
        field.setCustomProperty("any_tooltip", "SEARCH_ANY_PARENT");
        field.setCustomProperty("first_icon", "icon icon-WCR_Actions-Search-DirectParent12");
        field.setCustomProperty("first_tooltip", "SEARCH_FIRST_PARENT");
        field.setCustomProperty("none_icon", "icon icon-WCR_Actions-Search-NoParent12");
        field.setCustomProperty("none_tooltip", "SEARCH_NO_PARENT");
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildProjectListExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTPARENTS" : "SEARCHFIELD_EXTPROJECTPARENTS"));
        field.setExcelWillContainValuesWithNewlines(true);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkforprojects");
        field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.ITEMLIST,
                SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(false);
        field.setUserConfigurableAsCanEdit(false);
        field.copyPasteToDifferentContextFieldId("wctask", "db_parentProjects");
        field.copyPasteToDifferentContextFieldId("alldoc", "db_parentProjects");
        field.copyPasteToDifferentContextFieldId("proj", "db_parentProjects");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.parentprojects",field.getFieldId());


        // Role assignments have search and sort keys but every user option is off. The column has
        // no label, no Excel position and no data description, yet it is still published as
        // "proj.roleassignments".
        field = new SearchField("db_roleAssignments");
        field.setSectionSpecificFieldId("db_roleAssignments");
        field.setSection(section);
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setUserConfigurableAsCanDisplay(false);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(false);
        field.setUserConfigurableAsCanCustomizeLabel(false);
        field.setUserConfigurableAsCanSort(false);
        field.setUserConfigurableAsCanEdit(false);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.roleassignments",field.getFieldId());


        // Child projects mirror the parent projects column, with child icons and tooltips and
        // Excel column 13.
        field = new SearchField("db_childProjects");
        field.setSectionSpecificFieldId("db_childProjects");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setJSPluginForRenderCellUI("projects");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.PROJECTS);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_childprojects);
        field.addJSPluginForEditingPreview("projnames");
        field.addJSPluginForEditingPreview("projparentchildprojects");
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.FIRSTORANY);
        field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.PROJECTS);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("displaymode","dashboard_only");
        field.setCustomProperty("listtype", "proj");
        field.setCustomProperty("allowedDashboardType", "project");
        field.setCustomProperty("extrascope", "projects_edit_table_only");
        field.setJSPluginForFilterUI("Filter_firstorany.js");
        field.setCustomProperty("linkto", "linkto_rootfolder");
        field.setCustomProperty("any_icon", "icon icon-WCR_Actions-Search-AllChildren12");
        field.setCustomProperty("any_tooltip", "SEARCH_ANY_CHILD");
        field.setCustomProperty("first_icon", "icon icon-WCR_Actions-Search-DirectChild12");
        field.setCustomProperty("first_tooltip", "SEARCH_FIRST_CHILD");
        field.setCustomProperty("none_icon", "icon icon-WCR_Actions-Search-NoChild12");
        field.setCustomProperty("none_tooltip", "SEARCH_NO_CHILD");
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildProjectListExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTCHILDREN" : "SEARCHFIELD_EXTPROJECTCHILDREN"));
        field.setExcelWillContainValuesWithNewlines(true);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkforprojects");
        field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.ITEMLIST,
                SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(false);
        field.setUserConfigurableAsCanEdit(false);
        field.copyPasteToDifferentContextFieldId("wctask", "db_childProjects");
        field.copyPasteToDifferentContextFieldId("alldoc", "db_childProjects");
        field.copyPasteToDifferentContextFieldId("proj", "db_childProjects");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.childprojects",field.getFieldId());


        // Duration keys wrap the id in "duration():". The sort key is "duration():db_duration" or
        // "duration():db_project_duration", and the search key and facet are
        // "duration():db_duration". Values are shown as fractional days with DURATION_DAYS units,
        // filtered as a float and faceted as a DOUBLERANGE number range.
        field = new SearchField(isprojsearch ? "db_duration" : "db_project_duration");
        field.setSectionSpecificFieldId("db_duration");
        field.setSection(section);
        field.setIndexSortingKey("duration():" + field.getFieldId());
        field.setIndexSearchingKey("duration():" + field.getSectionSpecificFieldId());
        if (isprojsearch) {
            field.setFacetInfo("duration():" + field.getSectionSpecificFieldId(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.DOUBLERANGE, false);
        }
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDurationExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_DURATION" : "SEARCHFIELD_EXTPROJECTDURATION"));
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_projectduration);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("duration");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.setCustomProperty("duration_render_type", "fractionaldays");
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.FLOAT);
        field.setJSPluginForFilterUI("Filter_float.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("range_float");
        field.setExcelWillContainValuesWithNewlines(false);
        field.enableConditionalFormatting(ConditionType.FLOAT, "value");
        field.setUnits(new SearchFieldUnit("DURATION_DAYS", "DURATION_DAYS", "DURATION_DAYS"));
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DURATION);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(isprojsearch);
        field.setUserConfigurableAsCanEdit(false);
        field.copyPasteToDifferentContextFieldId("alldoc", "db_project_duration");
        field.copyPasteToDifferentContextFieldId("wctask", "db_project_duration");
        field.copyPasteToDifferentContextFieldId("proj", "db_duration");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.duration", field.getFieldId());

        // Time left uses none of its own ids in a key. Sort, search and facet all use
        // "invertedduration():db_duration_overdue" in both variants, while the field id still
        // switches between "db_timeLeft" and "db_project_timeLeft".
        field = new SearchField(isprojsearch ? "db_timeLeft" : "db_project_timeLeft");
        field.setSectionSpecificFieldId("db_timeLeft");
        field.setSection(section);
        field.setIndexSortingKey("invertedduration():db_duration_overdue");
        field.setIndexSearchingKey("invertedduration():db_duration_overdue");
        if (isprojsearch) {
            field.setFacetInfo("invertedduration():db_duration_overdue", SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.DOUBLERANGE, false);
        }
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_projectoverdueduration);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("duration");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.setCustomProperty("duration_render_type", "fractionaldays");
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.FLOAT);
        field.setJSPluginForFilterUI("Filter_float.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("range_float");
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDurationExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_DURATION_TIMELEFT" : "SEARCHFIELD_EXTPROJECTDURATION_TIMELEFT"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.enableConditionalFormatting(ConditionType.FLOAT, "value");
        field.setUnits(new SearchFieldUnit("DURATION_DAYS", "DURATION_DAYS", "DURATION_DAYS"));
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DURATION);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(isprojsearch);
        field.setUserConfigurableAsCanEdit(false);
        field.copyPasteToDifferentContextFieldId("alldoc", "db_project_timeLeft");
        field.copyPasteToDifferentContextFieldId("wctask", "db_project_timeLeft");
        field.copyPasteToDifferentContextFieldId("proj", "db_timeLeft");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.timeleft", field.getFieldId());

        // Attribute category filters through a query dropdown in ID mode with query support off.
        // Values come from the attribute-category reference and the dynamic list "attrcat" shown
        // by "db_name". A static entry from makeFindEmptyEntry is added for the FILTER scope ahead
        // of the dynamic entries, and sorting is off in both variants.
        field = new SearchField(isprojsearch ? "db_attrcategory" : "db_extattrcategory");
        field.setSectionSpecificFieldId("db_attrcategory");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        if (isprojsearch) {
            field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING,SearchFieldFacetConfig.FacetValueFormat.ATTRIBUTECAT, false);
        }
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setLegacyExcelColumnDisplayOrder(excelSection, excelorder_attributecategory);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, true));
        field.setJSPluginForFilterUI("Filter_xdropdown.js");
        field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.enableConditionalFormatting(ConditionType.ENUM, "id");
        field.setCustomProperty("filterDropdownProperty", "id");
        field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
        field.getDropdownConfig().setSupportsQuery(false);
        field.getDropdownConfig().setDropdownValuesDatabaseReference(SearchFieldDatabaseReference.ATTRIBUTE_CATEGORY);
        field.getDropdownConfig().addValuesGroup()
                .addDropdownStaticEntry(SearchFieldDropdownEntry.makeFindEmptyEntry(), SearchFieldDropdownEntryScope.FILTER)
                .setDropdownDynamicEntriesValuesListId("attrcat", "db_name", null, null);
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildAttributeCategoryExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTATTRCAT" : "SEARCHFIELD_EXTPROJECTATTRCAT"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(false);
        field.setUserConfigurableAsCanEdit(false);
        // For the document and task contexts the mapped id is "db_extattrcategory", the id this
        // method gives the extended variant.
        field.copyPasteToDifferentContextFieldId("alldoc", "db_extattrcategory");
        field.copyPasteToDifferentContextFieldId("wctask", "db_extattrcategory");
        field.copyPasteToDifferentContextFieldId("proj", "db_attrcategory");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.attributecategory",field.getFieldId());


        // Referenced documents form a filter-only column. There is no cell, SDK or Excel renderer
        // and the column cannot be displayed or sorted. Its DOCUMENTREFERENCE filter accepts
        // document version ids, and "showemptyoption" is "0".
        field = new SearchField(isprojsearch ? "db_referenceddocs" : "db_project_referenceddocs");
        field.setSectionSpecificFieldId("db_referenceddocs");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setJSPluginForRenderCellUI(null);
        field.setJavaPluginForRenderSDKResult(null);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DOCUMENTREFERENCE);
        field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.DOCVERSIONS);
        field.setJSPluginForFilterUI("Filter_docref.js");
        field.setCustomProperty("showemptyoption", "0");
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTREFERENCEDDOCS" : "SEARCHFIELD_EXTPROJECTREFERENCEDDOCS"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(false);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(false);
        field.setUserConfigurableAsCanEdit(false);
        field.copyPasteToDifferentContextFieldId("alldoc", "db_project_referenceddocs");
        field.copyPasteToDifferentContextFieldId("wctask", "db_project_referenceddocs");
        field.copyPasteToDifferentContextFieldId("proj", "db_referenceddocs");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.referenceddocs",field.getFieldId());

        // Deliverables are displayed with the "billofmaterials" cell renderer and described with
        // the bill-of-materials example. The field has a sort key but no search key, its filter
        // criterion and filter UI are null, and it has no SDK or Excel renderer.
        field = new SearchField("db_deliverables");
        field.setSectionSpecificFieldId("db_deliverables");
        field.setSection(section);
        field.setIndexSortingKey(field.getFieldId() + "_sort");
        field.setJSPluginForRenderCellUI("billofmaterials");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script","edittable_only");
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.setJavaPluginForRenderSDKResult(null);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
        field.setJavaClassForRepresentingFilterValue(null);
        field.setJSPluginForFilterUI(null);
        field.getDataDescription().describe(dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildBillOfMaterialsExample);
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTBOM" : "SEARCHFIELD_EXTPROJECTBOM"));
        field.setExcelWillContainValuesWithNewlines(true);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(false);
        field.setUserConfigurableAsCanEdit(false);
        field.copyPasteToDifferentContextFieldId("alldoc", "db_deliverables");
        field.copyPasteToDifferentContextFieldId("wctask", "db_deliverables");
        field.copyPasteToDifferentContextFieldId("proj", "db_deliverables");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.billofmaterials",field.getFieldId());


        // Has-deliverables goes with db_deliverables and has only a search key. Its filter is a
        // two-entry dropdown in ID mode, SHOWALL with value "" and deliverables-only with value
        // "1", built on the two-argument TEXT criterion; the column cannot be displayed.
        field = new SearchField("db_has_deliverables");
        field.setSectionSpecificFieldId("db_has_deliverables");
        field.setSection(section);
        field.setIndexSearchingKey(field.getSectionSpecificFieldId());
        field.setJSPluginForRenderCellUI(null);
        field.setJavaPluginForRenderSDKResult(null);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, false));
        field.setJSPluginForFilterUI("Filter_dropdown.js");
        field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
        field.getDropdownConfig().setSupportsQuery(false);
        field.getDropdownConfig()
                .addValuesGroup()
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SHOWALL"),null,""))
                .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "bomsearch.deliverables_only"),null,"1"));
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTBOM" : "SEARCHFIELD_EXTPROJECTBOM"));
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(false);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(false);
        field.setUserConfigurableAsCanEdit(false);
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.hasbillofmaterials",field.getFieldId());

        // The calendar is a display-only column with the "projcalendar" renderer and configuration
        // plugin. It sets style "Calendar", "applyForwardPlanning" "0", columnWidth "700" and
        // labelType "Name". Its data type is NONE, and filtering, relabelling, sorting and editing
        // are all off.
        field = new SearchField("db_projcalendar");
        field.setSectionSpecificFieldId("db_projcalendar");
        field.setSection(section);
        field.setJSPluginForRenderCellUI("projcalendar");
        field.setJavaPluginForRenderSDKResult(null);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("projcalendar");
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script","edittable_only");
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
        field.setCustomProperty("style", "Calendar");
        field.setCustomProperty("applyForwardPlanning", "0");
        field.setCustomProperty("columnWidth", "700");
        field.setCustomProperty("labelType", "Name");
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", isprojsearch ? "SEARCHFIELD_PROJECTCALENDAR" : "SEARCHFIELD_EXTPROJECTCALENDAR"));
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.NONE);
        field.setUserConfigurableAsCanDisplay(true);
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanFilter(false);
        field.setUserConfigurableAsCanCustomizeLabel(false);
        field.setUserConfigurableAsCanSort(false);
        field.setUserConfigurableAsCanEdit(false);
        field.copyPasteToDifferentContextFieldId("alldoc", "db_projcalendar");
        field.copyPasteToDifferentContextFieldId("wctask", "db_projcalendar");
        field.copyPasteToDifferentContextFieldId("proj", "db_projcalendar");
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("proj.calendar",field.getFieldId());

        // Project documents exist only for project searches, so the Excel section is fixed at
        // BASIC_DETAILS with column 21. The list type is "alldoc" with docRefMode "1" and
        // extrascope "projectdocs_only", shown as "table:list", and the text filter accepts
        // document version ids.
        if (isprojsearch) {
            field = new SearchField("db_projectdocs");
            field.setSectionSpecificFieldId("db_projectdocs");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());
            field.setJSPluginForRenderCellUI("documents");
            field.addJSPluginForEditingPreview("documents");
            field.addJSPluginForEditingPreview("docnames");
            field.addJSPluginForEditingPreview("projectdocuments");
            field.addJSPluginForEditingPreview("latestversion");
            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DOCUMENTS);
            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, excelorder_documents);
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true,
                    SearchQueryInterpretationModeEnum.DEFAULT, false));
            field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.DOCVERSIONS);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("displaymode","dashboard_only");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkfordocuments");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script","edittable_only");

            field.setCustomProperty("listtype", "alldoc");
            field.setCustomProperty("docRefMode", "1");
            field.setCustomProperty("extrascope", "projectdocs_only");
            field.setCustomProperty("display_modus", "table:list");
            field.setCustomProperty("allowedDashboardType", "document");

            field.setJSPluginForFilterUI("Filter_text.js");
            field.getDataDescription().describe("project", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDocumentListExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_EXT_PROJDOCUMENTS"));
            field.setExcelWillContainValuesWithNewlines(true);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
            field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.ITEMLIST,
                    SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(false);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(false);
            field.setUserConfigurableAsCanEdit(false);
            field.setShowAsFavoriteInDashboardGallery(true);
            field.freeze();
            fieldsgroup.add(field);
        }

        // Store the folders where the project documents are located
        field = new SearchField("db_project_folders");
        // The folder column has no section set, no label and no Excel position. Its SDK renderer
        // is FOLDER, it takes a text filter and it is not published to the SDK.
        field.setSectionSpecificFieldId("db_project_folders");
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.FOLDER);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true,
                SearchQueryInterpretationModeEnum.DEFAULT, false));
        field.freeze();
        fieldsgroup.add(field);

        // projectinfo, db_tasks and the four permission fields carry only an id and the NORMAL
        // section, even in the extended variant. projectinfo is the column named by the
        // thumbnail's resultscolumnkey and by the drilldown group in init.
        field = new SearchField("projectinfo");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.freeze();
        fieldsgroup.add(field);

        // The update, view, add and change-task permission columns are added one after another
        // with identical setup, and none is published to the SDK.
        field = new SearchField("db_update_permission");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.freeze();
        fieldsgroup.add(field);
        field = new SearchField("db_view_permission");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.freeze();
        fieldsgroup.add(field);

        field = new SearchField("db_add_permission");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.freeze();
        fieldsgroup.add(field);
        field = new SearchField("db_changetask_permission");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.freeze();
        fieldsgroup.add(field);

        field = new SearchField("db_tasks");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.freeze();
        fieldsgroup.add(field);

        // Each call returns a new group holding new SearchField objects, so the normal and
        // extended groups share no field instances apart from whatever CommonSearchFieldGroupUtil
        // returns for the keyword field.
        return fieldsgroup;

    }

    /**
     * Builds the ACTIONS group, in which each action is a SearchField with an icon, a label key,
     * custom properties and an action implementation name; none of them is frozen. Their ids are
     * named by setBatchAction in makeProjectCriteriaGroup and by getStandardActionMenuMapping, so
     * renaming an action means changing it in all of those places.
     */
    private static SearchFieldGroup makeActionsFieldGroup() {
        StaticSearchFieldGroup actions = new StaticSearchFieldGroup("ACTIONS", "FIELDGROUP_DOCSOURCES", true);
        SearchField action;

        // Delete is a table button with style "iconlabel_style" and button style "LARGE" that
        // needs at least one selected row ("menuitemactionselectionmin" "1"). It uses the
        // visibility_pmonly plugin and is limited to the "search_only" and "dashboard_only"
        // scopes.
        action = new SearchField("actionbulk_delete");
        action.setIcon("icon-WCR_Actions-Delete12");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DELETE_TAG"));
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_pmonly");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
        action.setCustomProperty("style", "iconlabel_style");
        action.setCustomProperty("btnstyle", "LARGE");
        action.setCustomProperty("menuitemactionselectionmin", "1");
        action.setActionContexts(Arrays.asList(new SearchFieldActionContext[]{SearchFieldActionContext.TABLE}));
        action.setActionTypes(Arrays.asList(new SearchFieldActionType[]{SearchFieldActionType.BUTTON}));
        action.setActionImpl("delete");
        action.setAvailableInScopes(new String[]{"search_only", "dashboard_only"});
        actions.add(action);

        // Delete-view-files and delete-and-regenerate share the delete button setup. They use the
        // admin-only visibility plugin plus the inline-editing-only plugin instead of explicit
        // scopes.
        action = new SearchField("actionbulk_deleteviewfiles");
        action.setIcon("icon-WCR_Actions-DeleteView12");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DELETEVIEWFILES"));
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_adminonly");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
        action.setCustomProperty("style", "iconlabel_style");
        action.setCustomProperty("btnstyle", "LARGE");
        action.setCustomProperty("menuitemactionselectionmin", "1");
        action.setActionContexts(Arrays.asList(new SearchFieldActionContext[]{SearchFieldActionContext.TABLE}));
        action.setActionTypes(Arrays.asList(new SearchFieldActionType[]{SearchFieldActionType.BUTTON}));
        action.setActionImpl("deleteviewfiles");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_inline_editing_only");
        actions.add(action);

        action = new SearchField("actionbulk_deleteandregenerateviewfiles");
        action.setIcon("icon-WCR_Actions-RegenerateView12");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DELETEANDREGENERATEVIEWFILES"));
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_adminonly");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
        action.setCustomProperty("style", "iconlabel_style");
        action.setCustomProperty("btnstyle", "LARGE");
        action.setCustomProperty("menuitemactionselectionmin", "1");
        action.setActionContexts(Arrays.asList(new SearchFieldActionContext[]{SearchFieldActionContext.TABLE}));
        action.setActionTypes(Arrays.asList(new SearchFieldActionType[]{SearchFieldActionType.BUTTON}));
        action.setActionImpl("deleteandregenerateviewfiles");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_inline_editing_only");
        actions.add(action);

        // Attribute-category change uses the generic "editaction" implementation. Only its
        // "operation" value "setAttributeCategory" and its plugins set it apart from member
        // management, which uses the same implementation and "type" with "manageProjectMembers".
        action = new SearchField("actionbulk_changeattrcat");
        action.setIcon("icon-WCR_Actions-Attr12");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "CHANGE_ATTR_CAT"));
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
        action.setCustomProperty("style", "iconlabel_style");
        action.setCustomProperty("btnstyle", "LARGE");
        action.setCustomProperty("menuitemactionselectionmin", "1");
        action.setActionContexts(Arrays.asList(new SearchFieldActionContext[]{SearchFieldActionContext.TABLE}));
        action.setActionTypes(Arrays.asList(new SearchFieldActionType[]{SearchFieldActionType.BUTTON}));
        action.setCustomProperty("type", "projects");
        action.setCustomProperty("operation", "setAttributeCategory");
        action.setActionImpl("editaction");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_inline_editing_only");
        actions.add(action);


        action = new SearchField("actionbulk_changemembers");
        action.setIcon("icon-WCR_Actions-ManagePermissions12");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "MANAGE_PROJ_MEMBERS_PERMS"));
        action.setCustomProperty("type", "projects");
        action.setCustomProperty("operation", "manageProjectMembers");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_pmonly");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
        action.setCustomProperty("style", "iconlabel_style");
        action.setCustomProperty("btnstyle", "LARGE");
        action.setCustomProperty("menuitemactionselectionmin", "1");
        action.setActionContexts(Arrays.asList(new SearchFieldActionContext[]{SearchFieldActionContext.TABLE}));
        action.setActionTypes(Arrays.asList(new SearchFieldActionType[]{SearchFieldActionType.BUTTON}));
        // Allow editing actions in the search results table
        action.setActionImpl("editaction");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_inline_editing_only");
        actions.add(action);

        // The five expand actions (description, salesperson, due date, manager, status) have no
        // button setup, and each names the column it expands through "expandcolumnfieldid". For
        // example, "actionbulk_setpm" expands "db_projMgr", and the project manager column names
        // "actionbulk_setpm" as its batch action.
        action = new SearchField("actionbulk_setdescription");
        action.setIcon("icon-WCR_Actions-Rename12");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "CHANGE_PROJDESCRIPTION"));
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_pmonly");
        action.setCustomProperty("expandcolumnfieldid", "db_description");
        // Allow editing actions in the search results table
        action.setActionImpl("editaction");
        actions.add(action);

        action = new SearchField("actionbulk_setsalesperson");
        action.setIcon("icon-WCR_Dash-Proj-Salesperson");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "STEP_DEF_SALESPERSON"));
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_pmonly");
        action.setCustomProperty("expandcolumnfieldid", "db_salesPerson");
        // Allow editing actions in the search results table
        action.setActionImpl("editaction");
        actions.add(action);

        action = new SearchField("actionbulk_setduedate");
        action.setIcon("icon-WCR_Actions-ChangeDueDate12");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "PROJ_TASK_MOVEDUEDATE"));
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_pmonly");
        action.setCustomProperty("expandcolumnfieldid", "db_dueDate");
        // Allow editing actions in the search results table
        action.setActionImpl("editaction");
        actions.add(action);

        action = new SearchField("actionbulk_setpm");
        action.setIcon("icon-WCR_Actions-ChangeManager12");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "STEP_DEF_MANAGER"));
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_pmonly");
        action.setCustomProperty("expandcolumnfieldid", "db_projMgr");
        // Allow editing actions in the search results table
        action.setActionImpl("editaction");
        actions.add(action);

        action = new SearchField("actionbulk_setstatus");
        action.setIcon("icon-WCR_Actions-ChangeStatus12");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "CHANGE_PROJECT_STATUS"));
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_pmonly");
        action.setCustomProperty("expandcolumnfieldid", "db_status");
        // Allow editing actions in the search results table
        action.setActionImpl("editaction");
        actions.add(action);

        // Set-attribute and set-role expand by column prefix instead of a single id, "db_attr_0"
        // and "db_role0". No column in makeProjectCriteriaGroup names either of them as its batch
        // action.
        action = new SearchField("actionbulk_setattribute");
        action.setIcon("icon-WCR_Actions-Attr12");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SACT_setAttribute"));
        action.setCustomProperty("expandcolumnprefix", "db_attr_0");
        // Allow editing actions in the search results table
        action.setActionImpl("editaction");
        actions.add(action);

        // Set-role adds "type" "projects", "operation" "setRole" and "inputType" "role" on top of
        // the prefix, and it also carries the inline-editing-only visibility plugin.
        action = new SearchField("actionbulk_setrole");
        action.setIcon("icon-WCR_Actions-AssignRole12");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ASSIGN_ROLE"));
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ASSIGN_ROLE"));
        action.setCustomProperty("expandcolumnprefix", "db_role0");
        action.setCustomProperty("type", "projects");
        action.setCustomProperty("operation", "setRole");
        action.setCustomProperty("inputType", "role");
        // Allow editing actions in the search results table
        action.setActionImpl("editaction");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_inline_editing_only");
        actions.add(action);

        // Start-workflow sets "itemidname" to "projectid". Like the JavaScript action, it has no
        // visibility plugin and is tied to "opt_custom" in the action menu mapping.
        action = new SearchField("actionbulk_custom_startworkflow");
        action.setIcon("icon-WCR_Actions-Workflow12");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "OPTION_ACTION_START_WORKFLOW"));
        action.setCustomProperty("itemidname", "projectid");
        action.setActionImpl("custom_startworkflow");
        actions.add(action);

        action = new SearchField("actionbulk_custom_runjavascript_table");
        action.setIcon("icon-WCR_Actions-JavaScript12");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "OPTION_ACTION_JAVASCRIPT"));
        action.setActionImpl("custom_runjavascript_table");
        actions.add(action);

        // Unlink-child-project is a table button set up like delete. It is limited to
        // "search_only", uses the visibility_canattachchildproject plugin and carries a help topic
        // path.
        action = new SearchField("actionbulk_unlinkchildproject");
        action.setIcon("icon-WCR_Actions-Proj-RemoveChild12");
        action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "OPTION_UNLINK_CHILDREN"));
        action.setCustomProperty("helpTopic", "common/wc/task/ta_wc_detach_child_projects");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_canattachchildproject");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
        action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
        action.setCustomProperty("style", "iconlabel_style");
        action.setCustomProperty("btnstyle", "LARGE");
        action.setCustomProperty("menuitemactionselectionmin", "1");
        action.setActionContexts(Arrays.asList(new SearchFieldActionContext[]{SearchFieldActionContext.TABLE}));
        action.setActionTypes(Arrays.asList(new SearchFieldActionType[]{SearchFieldActionType.BUTTON}));
        action.setActionImpl("unlinkchildproject");
        action.setAvailableInScopes(new String[]{"search_only"});
        actions.add(action);

        // The inline actions are appended after all bulk actions, so they come last in the group.
        List<SearchField> inlineActionsForProject = getInlineActionsForProject();
        actions.addAll(inlineActionsForProject);

        return actions;
    }

    /**
     * Returns a new list on each call, with the run-script action first and the create-task action
     * second, so callers may modify it without affecting later calls.
     */
    public static List<SearchField> getInlineActionsForProject() {
        // Inline actions offered for project search results.
        ArrayList<SearchField> inlineActionsForProject = new ArrayList<>();

        SearchField runScriptSearchField = InlineActionRunScript.build();
        inlineActionsForProject.add(runScriptSearchField);

        SearchField createTaskSearchField = CreateTaskAction.build(false);
        inlineActionsForProject.add(createTaskSearchField);

        return inlineActionsForProject;
    }

    @Override
    public SearchInformationTypeEnum getInformationType() {
        // Marks this provider as the PROJECTS information type.
        return SearchInformationTypeEnum.PROJECTS;
    }

    @Override
    public String getDefaultSelectedFacetId() {
        // The default facet is named by the status field id "db_status".
        return "db_status";
    }

    /**
     * Starts from the provider's type id and always shows and sorts by "db_name". A public SDK
     * search gets just that one column; otherwise five more follow in order: db_name,
     * db_description, db_status, db_modDate, db_dueDate, db_projMgr. These are the project-search
     * ids, and the extended ids such as "db_project_description" are not used here.
     */
    @Override
    public SearchSetupInformation getDefaultSearch(boolean isPublicSDKSearch) {
        SearchSetupInformation setup = new SearchSetupInformation(getTypeID());
        setup.addDisplayColumn("db_name");
        if (!isPublicSDKSearch) {
            setup.addDisplayColumn("db_description");
            setup.addDisplayColumn("db_status");
            setup.addDisplayColumn("db_modDate");
            setup.addDisplayColumn("db_dueDate");
            setup.addDisplayColumn("db_projMgr");
        }
        setup.addSorting("db_name");
        return setup;
    }

    @Override
    public void adaptAsKeywordSearch(SearchSetupInformation keywordsetup, String keywords) {
        // Keyword searches use the shared default adaptation with no project-specific change.
        CommonSearchFieldGroupUtil.adaptAsKeywordSearchDefault(keywordsetup, keywords);
    }

    /**
     * Builds a new map on each call with a single TABLE entry. Each StandardActionEntry links an
     * action field id from makeActionsFieldGroup, a second string ("builtin:..." or
     * "start_workflow"/"javascript") and the option key whose default init sets. For example,
     * "actionbulk_setstatus" is tied to "chkbox_tableedititems", which init sets to "0".
     */
    @Override
    public Map<ActionMenuType, StandardActionGroup> getStandardActionMenuMapping() {
        Map<ActionMenuType, StandardActionGroup> standardActions = new HashMap<ActionMenuType, StandardActionGroup>();
        standardActions.put(ActionMenuType.TABLE, new StandardActionGroup("PROJ_SEARCHRESULTS_LIST_ACTIONS",
            new StandardActionEntry("actionbulk_delete", "builtin:PROJ_SEARCHRESULTS_ACTION_DELETE", "chkbox_tableaction_proj_delete"),
            new StandardActionEntry("actionbulk_deleteviewfiles", "builtin:PROJ_SEARCHRESULTS_ACTION_DELETEVIEW", "chkbox_tableadminactions"),
            new StandardActionEntry("actionbulk_deleteandregenerateviewfiles", "builtin:PROJ_SEARCHRESULTS_ACTION_REGENVIEW", "chkbox_tableadminactions"),
            new StandardActionEntry("actionbulk_changeattrcat", "builtin:PROJ_SEARCHRESULTS_ACTION_CHANGEATTRCAT", "chkbox_ChangeAttributeCategory"),
            new StandardActionEntry("actionbulk_changemembers", "builtin:PROJ_SEARCHRESULTS_ACTION_MEMBERSPERMS", "chkbox_ChangeProjectMembers"),
            new StandardActionEntry("actionbulk_setdescription", "builtin:PROJ_SEARCHRESULTS_ACTION_SETPROJDESCRIPTION", "chkbox_tableedititems"),
            new StandardActionEntry("actionbulk_setsalesperson", "builtin:PROJ_SEARCHRESULTS_ACTION_SALESPERSON", "chkbox_tableedititems"),
            new StandardActionEntry("actionbulk_setduedate", "builtin:PROJ_SEARCHRESULTS_ACTION_DUEDATE", "chkbox_tableedititems"),
            new StandardActionEntry("actionbulk_setpm", "builtin:PROJ_SEARCHRESULTS_ACTION_PM", "chkbox_tableedititems"),
            new StandardActionEntry("actionbulk_setstatus", "builtin:PROJ_SEARCHRESULTS_ACTION_STATUS", "chkbox_tableedititems"),
            new StandardActionEntry("actionbulk_setattribute", "builtin:PROJ_SEARCHRESULTS_ACTION_SETATTR", "chkbox_tableedititems"),
            new StandardActionEntry("actionbulk_setrole", "builtin:PROJ_SEARCHRESULTS_ACTION_SETROLE", "chkbox_tableedititems"),
            new StandardActionEntry("actionbulk_custom_startworkflow", "start_workflow", "opt_custom"),
            new StandardActionEntry("actionbulk_custom_runjavascript_table", "javascript", "opt_custom"),
            new StandardActionEntry("actionbulk_unlinkchildproject", "builtin:PROJ_SEARCHRESULTS_DELETE_CHILD", "chkbox_DeleteChildProject")
        ));
        return standardActions;
    }

    @Override
    public String getExtraInfoFieldId() {
        // The description column, by its project-search id, serves as the extra-info field.
        return "db_description";
    }

    /**
     * An empty override, so calling it has no effect on the setup passed in.
     */
    @Override
    public void disableAllDefaultActions(SearchSetupInformation setup) {
    }
}
