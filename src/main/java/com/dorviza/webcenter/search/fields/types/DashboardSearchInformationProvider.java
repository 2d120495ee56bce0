/*
 * Sets up the search definition for dashboard records in the same pattern as the other providers.
 * init stores the config API and puts a literal table name and the dashboards' identifying
 * characters into the searcher config map. It then adds an internal group and a "FIXEDPAGE" static
 * group holding two fields. The name field sorts and searches on a literal "Name" column, filters
 * as text, supports text conditional formatting and is published to the SDK. The "function" field
 * is registered with only an id and a section.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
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
 * Searcher-information for the 'Dashboards' table
 */
public class DashboardSearchInformationProvider extends SearchInformationProviderOnDatabase {

    public DashboardSearchInformationProvider(String typeID, String basePageName, String pageTitle) {
        // Hands the identifiers to the database-backed base class unchanged; the fields exist only
        // after init.
        super(typeID, basePageName, pageTitle);
    }

    // ============================================================================================
    // - INIT
    // ============================================================================================

    @Override
    public void init(SearchConfigAPI configAPI) {
        this.configAPI = configAPI;

        //config
        searcherConfigMap = new HashMap<String, String>();
        // Here the table name is the literal "Dashboards", not a constant resolved through the
        // config API.
        searcherConfigMap.put("searcherprop_tablename", "Dashboards");
        searcherConfigMap.put("searcherprop_identifiablechars", RFDataObjectTypeEnum.DASHBOARDS.getIdentifyingChars());


        // === FIELDS
        fields = new SearchFields();
        fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());

        // The static group is added to fields while still empty; the two fields below are added to
        // it through this reference.
        StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE", "FIELDGROUP_FIXEDPAGE", true);
        fields.addGroup(fieldsgroup);

        SearchField field = null;

        // =========================
        // SEARCHFIELD: NAME
        // =========================
        field = new SearchField("db_name");

        // common
        field.setSectionSpecificFieldId("db_name");
        field.setSection(SearchFieldSectionEnum.NORMAL);

        // render in the result table
        field.setIndexSortingKey("Name");
        // The literal "Name" serves as both the sort key and the search key, so sorting and text
        // filtering act on the same column.
        field.setIndexSearchingKey("Name");
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);

        // render filter UI
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
        // The filter UI plugin is named "Filter_text.js", and the name values also get TEXT
        // conditional formatting keyed on "value".
        field.setJSPluginForFilterUI("Filter_text.js");

        // conditional formatting
        field.enableConditionalFormatting(ConditionType.TEXT, "value");

        // labels
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DASHBOARDNAME"));

        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanSort(true);

        //db ids for filtering
        field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.DASHBOARDS);

        // freeze
        field.freeze();
        // The name field is frozen before it is added and published as "dashboard.name".
        fieldsgroup.add(field);
        fieldsgroup.makeAvailableInPublicSearchSDK("dashboard.name", field.getFieldId());

        // =========================
        // SEARCHFIELD: Function
        // =========================
        field = new SearchField("function");

        // common
        field.setSectionSpecificFieldId("function");
        // The "function" field has no sort key, search key, label, filter or SDK name.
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
        // Reports this searcher as the DASHBOARDS information type.
        return SearchInformationTypeEnum.DASHBOARDS;
    }

    @Override
    public String getExtraInfoFieldId() {
        // Names the "db_name" field from init as the extra-info field; this string and that field
        // id must stay the same.
        return "db_name";
    }

}
