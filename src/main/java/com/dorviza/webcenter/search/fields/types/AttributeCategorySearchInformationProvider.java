/*
 * Registers the search setup for attribute categories on a database-backed page, building the
 * searcher settings and one static group of fields in init. Only the name field is fully set up
 * for sorting, filtering, rendering and the public SDK. The other two fields are registered by id
 * alone. Sorting defaults to db_name through the searcher settings, and getDefaultSearch is not
 * overridden.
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

public class AttributeCategorySearchInformationProvider extends SearchInformationProviderOnDatabase {

    public AttributeCategorySearchInformationProvider(String typeID, String basePageName, String pageTitle) {
        super(typeID, basePageName, pageTitle);
    }

    @Override
    public void init(SearchConfigAPI configAPI) {
        // As in the attribute provider, init replaces the inherited configAPI, searcherConfigMap
        // and fields, so a repeated call rebuilds everything.
        this.configAPI = configAPI;

        //General config
        searcherConfigMap = new HashMap<>();
        searcherConfigMap.put("searcherprop_tablename", "Categories");
        searcherConfigMap.put("searcherprop_identifiablechars", RFDataObjectTypeEnum.ATTRIBUTECATEGORY.getIdentifyingChars());
        // The default sort is set here through the searcher settings, not through a default-search
        // override; the value must name a field registered below.
        searcherConfigMap.put("searcherprop_defaultsortingfieldid", "db_name");

        //SearchFields init
        fields = new SearchFields();

        //Add default Internal group
        fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());

        //Add group with all static fields
        StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE", "FIELDGROUP_FIXEDPAGE", true);
        // The group is added first and filled afterwards, and the fields still land in it because
        // the same object is shared.
        fields.addGroup(fieldsgroup);



        //Name
        SearchField nameField = new SearchField("db_name");
        nameField.setSectionSpecificFieldId("db_name");
        nameField.setSection(SearchFieldSectionEnum.NORMAL);
        nameField.setIndexSortingKey("CategoryName");
        nameField.setIndexSearchingKey("CategoryName");
        nameField.setJSPluginForRenderCellUI("default");
        nameField.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        nameField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        nameField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
        nameField.setJSPluginForFilterUI("Filter_text.js");
        nameField.enableConditionalFormatting(ConditionType.TEXT, "value");
        nameField.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_ATTRIBUTECATEGORYNAME"));
        nameField.setExcelWillContainValuesWithNewlines(false);
        nameField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        nameField.setUserConfigurableAsCanDisplay(true);
        nameField.setUserConfigurableAsCanFilter(true);
        nameField.setUserConfigurableAsCanSort(true);
        // The name filter is tied to the ATTRIBUTECATEGORY object type, not to ATTRIBUTES, for the
        // database ids users may enter.
        nameField.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.ATTRIBUTECATEGORY);
        nameField.freeze();
        fieldsgroup.add(nameField);
        // "attrcat.name" is the only public SDK name this provider defines.
        fieldsgroup.makeAvailableInPublicSearchSDK("attrcat.name", nameField.getFieldId());



        //Attrs in this category
        SearchField attrsInCategoryField = new SearchField("attrs_in_category");
        attrsInCategoryField.setSectionSpecificFieldId("attrs_in_category");
        attrsInCategoryField.setSection(SearchFieldSectionEnum.NORMAL);
        // Only an id and a section are set before freezing, with no index keys, plugins, label or
        // user settings.
        attrsInCategoryField.freeze();
        fieldsgroup.add(attrsInCategoryField);

        //Config for this category
        SearchField configField = new SearchField("db_attributes_config");
        // This field is frozen with only its id; it has no section and no public SDK name.
        configField.freeze();
        fieldsgroup.add(configField);


    }

    @Override
    public SearchInformationTypeEnum getInformationType() {
        return SearchInformationTypeEnum.ATTRIBUTECATEGORIES;
    }

    @Override
    public String getExtraInfoFieldId() {
        // Points the extra-information lookup at the name field, whose id must stay in step with
        // the field added in init.
        return "db_name";
    }
}
