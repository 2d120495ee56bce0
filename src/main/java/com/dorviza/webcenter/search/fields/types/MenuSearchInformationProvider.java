/*
 * Configures a database search over the "Menus" table with a single user-visible field, the menu
 * name. init stores the table name and identifying chars in searcherConfigMap, then adds the
 * internal group and a FIXEDPAGE group holding that field. The field is published to the public
 * SDK as "menu.name". getExtraInfoFieldId returns the same id, "db_name", so the two must change
 * together.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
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

public class MenuSearchInformationProvider extends SearchInformationProviderOnDatabase {

    public MenuSearchInformationProvider(String typeID, String basePageName, String pageTitle) {
        super(typeID, basePageName, pageTitle);
    }

    @Override
    public void init(SearchConfigAPI configAPI) {
        this.configAPI = configAPI;

        //init database
        searcherConfigMap = new HashMap<>();
        // Unlike the list provider, the table name is fixed and no CTE or column id is configured.
        searcherConfigMap.put("searcherprop_tablename", "Menus");
        searcherConfigMap.put("searcherprop_identifiablechars", RFDataObjectTypeEnum.MENUS.getIdentifyingChars());

        //init search fields
        this.fields = new SearchFields();

        SearchFieldGroup fixedFieldGroup = CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup();
        fields.addGroup(fixedFieldGroup);

        StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE", "FIELDGROUP_FIXEDPAGE", true);
        fields.addGroup(fieldsgroup);

        SearchField field;

        // This id is also returned by getExtraInfoFieldId; renaming it here means changing that
        // method too.
        field = new SearchField("db_name");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        // The same Menu_Name key is used for both sorting and searching.
        field.setIndexSortingKey("Menu_Name");
        field.setIndexSearchingKey("Menu_Name");
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        // A plain TEXT filter is used here, where list values use a QUERYDROPDOWN filter.
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
        field.setJSPluginForFilterUI("Filter_text.js");
        field.enableConditionalFormatting(ConditionType.TEXT, "value");
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_MENUNAME"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanSort(true);
        field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.MENUS);
        // Every setter call comes before freeze, and the field is added to the group only after it
        // is frozen, the same order the other providers use.
        field.freeze();
        fieldsgroup.add(field);
        // Only this field is exposed to the public SDK, under "menu.name".
        fieldsgroup.makeAvailableInPublicSearchSDK("menu.name", field.getFieldId());

    }

    @Override
    public SearchInformationTypeEnum getInformationType() {
        return SearchInformationTypeEnum.MENUS;
    }


    @Override
    public String getExtraInfoFieldId() {
        return "db_name";
    }

}
