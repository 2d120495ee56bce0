/*
 * Sets up the search definition for dashboard script records. init stores the config API and fills
 * the searcher config map with the resolved table name and the identifying characters. It then
 * builds a SearchFields holding an internal group and a static "FIXEDPAGE" group, and fills the
 * static group with five fields, one at a time. Name, context and type get sort and search keys,
 * filter UIs and public SDK names, and the context and type filters list values taken from enums.
 * Description, script and version comment are registered with only an id and a section.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.enums.DashboardContext;
import com.dorviza.webcenter.enums.DashboardScriptType;
import com.dorviza.webcenter.enums.DatabaseConstant;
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
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.search.model.instanceconfig.SearchInstanceConfigDataTypeEnum;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.util.HashMap;

/**
 * Searcher-information for the dashboard scripts table
 */
public class DashboardScriptSearchInformationProvider extends SearchInformationProviderOnDatabase {

    /**
     * Hands the identifiers to the database-backed base class unchanged; the field set is built
     * only when init runs.
     */
    public DashboardScriptSearchInformationProvider(String typeID, String basePageName, String pageTitle) {
        super(typeID, basePageName, pageTitle);
    }

    // ============================================================================================
    // - INIT
    // ============================================================================================

    @Override
    public void init(SearchConfigAPI configAPI) {
        // Kept on the inherited field; the column resolutions below read the parameter directly.
        this.configAPI = configAPI;

        //config
        searcherConfigMap = new HashMap<String, String>();
        // The table name comes from the config API's constant resolution rather than a literal, so
        // the searcher follows whatever name that constant resolves to.
        searcherConfigMap.put("searcherprop_tablename", configAPI.resolveDatabaseTableConstant(DatabaseConstant.TABLE_DASHBOARDSCRIPTS));
        searcherConfigMap.put("searcherprop_identifiablechars", RFDataObjectTypeEnum.DASHBOARDSCRIPTS.getIdentifyingChars());


        // === FIELDS
        fields = new SearchFields();
        // The internal group is added before the static one, and the static group is added while
        // still empty; fields are put into it afterwards through the fieldsgroup reference.
        fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());

        StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE", "FIELDGROUP_FIXEDPAGE", true);
        fields.addGroup(fieldsgroup);

        // One variable is reused for every field, so each field is frozen and added to the group
        // before the variable is reassigned to the next one.
        SearchField field = null;

        // =========================
        // SEARCHFIELD: NAME
        // =========================
        field = new SearchField("db_name");

        // common
        field.setSectionSpecificFieldId("db_name");
        // The name field is the most fully configured field in this group: it renders in results,
        // filters as text, has a translated label and can be displayed, filtered and sorted.
        field.setSection(SearchFieldSectionEnum.NORMAL);

        // render in the result table
        field.setIndexSortingKey(configAPI.resolveDatabaseTableConstant(DatabaseConstant.DASHBOARDSCRIPTS_COLUMN_NAME));
        // Sorting and searching resolve to the same name column, so the order shown and the text
        // filter act on the same stored value.
        field.setIndexSearchingKey(configAPI.resolveDatabaseTableConstant(DatabaseConstant.DASHBOARDSCRIPTS_COLUMN_NAME));
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);

        // render filter UI
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
        // Pairs the TEXT criterion built above with the "text" filter UI plugin.
        field.setJSPluginForFilterUI("text");

        // labels
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_NAME"));

        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanSort(true);

        //db ids for filtering
        field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.DASHBOARDSCRIPTS);

        // freeze
        field.freeze();
        // freeze is called before add for every field here, so each field is fully configured by
        // the time the group holds it.
        fieldsgroup.add(field);
        // Exposes the field to the public search SDK as "dashboard_script.name", mapped through
        // getFieldId, which here is "db_name".
        fieldsgroup.makeAvailableInPublicSearchSDK("dashboard_script.name", field.getFieldId());


        // =========================
        // SEARCHFIELD: DESCRIPTION
        // =========================
        field = new SearchField("db_description");

        // common
        field.setSectionSpecificFieldId("db_description");
        // The description field gets only an id and a section: no sort or search key, label,
        // filter or SDK name.
        field.setSection(SearchFieldSectionEnum.NORMAL);

        // freeze
        field.freeze();
        fieldsgroup.add(field);

        // =========================
        // SEARCHFIELD: Context
        // =========================
        field = new SearchField("db_dashboard_script_context");

        // common
        field.setSectionSpecificFieldId("db_dashboard_script_context");
        field.setSection(SearchFieldSectionEnum.NORMAL);

        // render in the result table
        field.setIndexSortingKey(configAPI.resolveDatabaseTableConstant(DatabaseConstant.DASHBOARDSCRIPTS_COLUMN_CONTEXT));
        // As with the name field, one resolved column serves both sorting and searching.
        field.setIndexSearchingKey(configAPI.resolveDatabaseTableConstant(DatabaseConstant.DASHBOARDSCRIPTS_COLUMN_CONTEXT));
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);

        // render filter UI
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, false));
        // The context filter is a dropdown in ID mode with query support turned off, so the only
        // values it offers are the static entries added below.
        field.setJSPluginForFilterUI("Filter_xdropdown.js");
        field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
        field.getDropdownConfig().setSupportsQuery(false);

        // static dropdowns
        SearchFieldDropdownConfig.DropdownValuesGroup dropdownField9 = field.getDropdownConfig().addValuesGroup();

        // Adds one entry per DashboardContext constant, in the enum's declaration order; the
        // context name serves as both the untranslated label and the key, and the middle argument
        // is null.
        for (DashboardContext type : DashboardContext.values()) {
            String key = type.getContextName();

            dropdownField9.addDropdownStaticEntry(new SearchFieldDropdownEntry(
                    LabelEntry.makeStaticStringLabelEntry(key),
                    null,
                    key));
        }

        // freeze
        field.freeze();
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("dashboard_script.context", field.getFieldId());

        // =========================
        // SEARCHFIELD: TYPE
        // =========================
        field = new SearchField("db_dashboard_script_type");

        // common
        field.setSectionSpecificFieldId("db_dashboard_script_type");
        field.setSection(SearchFieldSectionEnum.NORMAL);

        // render in the result table
        field.setIndexSortingKey(configAPI.resolveDatabaseTableConstant(DatabaseConstant.DASHBOARDSCRIPTS_COLUMN_TYPE));
        field.setIndexSearchingKey(configAPI.resolveDatabaseTableConstant(DatabaseConstant.DASHBOARDSCRIPTS_COLUMN_TYPE));
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);

        // render filter UI
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, false));
        // Uses the same dropdown filter setup as the context field: ID mode, no query, static
        // entries only.
        field.setJSPluginForFilterUI("Filter_xdropdown.js");
        field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
        field.getDropdownConfig().setSupportsQuery(false);

        // static dropdowns
        SearchFieldDropdownConfig.DropdownValuesGroup dropdownField10 = field.getDropdownConfig().addValuesGroup();

        for (DashboardScriptType type : DashboardScriptType.values()) {
            // UNKNOWN is left out of the choices, so a type filter can select every
            // DashboardScriptType except that one.
            if (type == DashboardScriptType.UNKNOWN) {
                continue;
            }

            // As with the context field, the type name serves as both the static label and the key
            // of the entry.
            String key = type.getTypeName();

            dropdownField10.addDropdownStaticEntry(new SearchFieldDropdownEntry(
                    LabelEntry.makeStaticStringLabelEntry(key),
                    null,
                    key));
        }

        // freeze
        field.freeze();
        fieldsgroup.add(field);
        // Published to the SDK as "dashboard_script.type" under the field id
        // "db_dashboard_script_type".
        fieldsgroup.makeAvailableInPublicSearchSDK("dashboard_script.type", field.getFieldId());

        // =========================
        // SEARCHFIELD: SCRIPT
        // =========================
        field = new SearchField("db_dashboard_script");

        // common
        field.setSectionSpecificFieldId("db_dashboard_script");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        // The script field is the only field here that carries a custom configuration type,
        // NAMED_USER_SCRIPT_CONFIG; it has no sort key, filter or SDK name.
        field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

        // freeze
        field.freeze();
        fieldsgroup.add(field);

        // =========================
        // SEARCHFIELD: versioncomment
        // =========================
        field = new SearchField("db_versioncomment");

        // common
        field.setSectionSpecificFieldId("db_versioncomment");
        // The version comment field, like the description, is registered with only its id and
        // section.
        field.setSection(SearchFieldSectionEnum.NORMAL);

        // freeze
        field.freeze();
        fieldsgroup.add(field);
    }

    // ============================================================================================
    // - Functions
    // ============================================================================================

    @Override
    public SearchInformationTypeEnum getInformationType() {
        // Reports this searcher as the DASHBOARDSCRIPT information type.
        return SearchInformationTypeEnum.DASHBOARDSCRIPT;
    }

    @Override
    public String getExtraInfoFieldId() {
        // Names "db_name", the name field created in init, as the extra-info field; renaming that
        // field id means changing this string as well.
        return "db_name";
    }

}
