/*
 * Registers the search setup for attribute records on a database-backed search page: which fields
 * exist, how each one is sorted, filtered and rendered, and what a fresh search shows. init must
 * run first, because it builds the searcher settings and the field list that the search machinery
 * reads later. Fields are built one at a time into a single static group and frozen before being
 * added, and most are also given public SDK names. getDefaultSearch and getExtraInfoFieldId both
 * refer to the "db_name" field, so that field id has to stay registered in init.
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
import com.dorviza.webcenter.search.model.SearchConfigurationItemVisibility;
import com.dorviza.webcenter.search.model.SearchDesignPanelItem;
import com.dorviza.webcenter.search.model.SearchLayoutOptions;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.src.search.AttributeTypeConstant;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import com.dorviza.webcenter.src.util.i18n.LabelEntryEncodingUtil;

import java.util.HashMap;
import java.util.Map;

public class AttrSearchInformationProvider extends SearchInformationProviderOnDatabase {

    public AttrSearchInformationProvider(String typeID, String basePageName, String pageTitle) {
        super(typeID, basePageName, pageTitle);
    }

    @Override
    public void init(SearchConfigAPI configAPI) {
        // init assigns the inherited configAPI, searcherConfigMap and fields from scratch, so
        // calling it again discards any earlier configuration instead of adding to it.
        this.configAPI = configAPI;

        //General config
        searcherConfigMap = new HashMap<>();
        searcherConfigMap.put("searcherprop_tablename", "Attributes");
        // Unlike the category provider, no default sorting field id is put into this map; the
        // default search sorts by db_name through getDefaultSearch instead.
        searcherConfigMap.put("searcherprop_identifiablechars", RFDataObjectTypeEnum.ATTRIBUTES.getIdentifyingChars());


        //SearchFields init
        fields = new SearchFields();

        //Add default Internal group
        fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());

        //Add group with all static fields
        StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE", "FIELDGROUP_FIXEDPAGE", true);
        // The group is added to the field list while still empty; the fields added to the same
        // group object below still appear in it, because the list holds that same reference.
        fields.addGroup(fieldsgroup);



        //Thumbnail
        SearchField thumbnailField = new SearchField("thumbnail");
        thumbnailField.setSectionSpecificFieldId("thumbnail");
        thumbnailField.setSection(SearchFieldSectionEnum.NORMAL);
        thumbnailField.setJSPluginForRenderCellUI("thumbnail");
        thumbnailField.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.THUMBNAIL);
        // The thumbnail can never be shown or hidden by the user and gets no public SDK name, so
        // it stays available only to internal rendering.
        thumbnailField.setUserConfigurableAsCanDisplay(false);
        thumbnailField.freeze();
        fieldsgroup.add(thumbnailField);

        //Name
        SearchField nameField = new SearchField("db_name");
        nameField.setSectionSpecificFieldId("db_name");
        nameField.setSection(SearchFieldSectionEnum.NORMAL);
        nameField.setIndexSortingKey("AttributeName");
        nameField.setIndexSearchingKey("AttributeName");
        nameField.setJSPluginForRenderCellUI("default");
        nameField.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        nameField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        nameField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
        nameField.setJSPluginForFilterUI("Filter_text.js");
        nameField.enableConditionalFormatting(ConditionType.TEXT, "value");
        nameField.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_ATTRIBUTENAME"));
        nameField.setExcelWillContainValuesWithNewlines(false);
        nameField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        nameField.setUserConfigurableAsCanDisplay(true);
        nameField.setUserConfigurableAsCanFilter(true);
        nameField.setUserConfigurableAsCanSort(true);
        // Ties the name filter to the ATTRIBUTES object type so that the filter is told which kind
        // of database ids users may enter in it.
        nameField.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.ATTRIBUTES);
        nameField.freeze();
        fieldsgroup.add(nameField);
        // Callers of the public SDK refer to this field as "attr.name", not by its internal id, so
        // renaming either side breaks the mapping.
        fieldsgroup.makeAvailableInPublicSearchSDK("attr.name", nameField.getFieldId());


        //AttributeType
        SearchField typeField = new SearchField("db_attr_type");
        typeField.setSectionSpecificFieldId("db_attr_type");
        typeField.setSection(SearchFieldSectionEnum.NORMAL);
        typeField.setIndexSortingKey("Unit_Type_id");
        typeField.setIndexSearchingKey("Unit_Type_id");
        typeField.setJSPluginForRenderCellUI("default");
        typeField.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        typeField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        // The type filter uses a query-dropdown criterion, but with query support switched off
        // just below, the user only picks from the static entries built in the loop.
        typeField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, false));
        typeField.setJSPluginForFilterUI("Filter_xdropdown.js");
        typeField.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
        typeField.getDropdownConfig().setSupportsQuery(false);
        SearchFieldDropdownConfig.DropdownValuesGroup group = typeField.getDropdownConfig().addValuesGroup();
        // Each entry of the ATTRTYPE map, keyed by unit id, becomes one dropdown choice, so the
        // choices come out in the map's iteration order. For example, an entry ("5", "Text") gives
        // a choice with the fixed label "Text" and "Text" as its two value arguments, plus
        // "db_value" and "5", matching FilterDropdownMode.ID, which selects by id.
        for (Map.Entry<String, String> entry : AttributeTypeConstant.ATTRTYPE.entrySet()) {
            String unitId = entry.getKey();
            String type = entry.getValue();
            // makeStaticStringLabelEntry is used here, so type names appear exactly as they are
            // stored in the map and are not translated.
            group.addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeStaticStringLabelEntry(type), type, type, "db_value", unitId));
        }
        typeField.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_ATTRIBUTETYPE"));
        typeField.setExcelWillContainValuesWithNewlines(false);
        typeField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        typeField.setUserConfigurableAsCanDisplay(true);
        typeField.setUserConfigurableAsCanFilter(true);
        typeField.setUserConfigurableAsCanSort(true);
        typeField.freeze();
        fieldsgroup.add(typeField);
        fieldsgroup.makeAvailableInPublicSearchSDK("attr.type", typeField.getFieldId());


        //Restricted Set
        SearchField restrictedSetField = new SearchField("db_attr_rs");
        // This field gets no section-specific id, label or sort data type of its own, unlike the
        // name and type fields.
        restrictedSetField.setSection(SearchFieldSectionEnum.NORMAL);
        restrictedSetField.setIndexSortingKey("RSet_Id");
        restrictedSetField.setIndexSearchingKey("RSet_Id");
        restrictedSetField.setJSPluginForRenderCellUI("boolean");
        restrictedSetField.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        restrictedSetField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        restrictedSetField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
        restrictedSetField.setJSPluginForFilterUI("dropdown");
        restrictedSetField.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
        restrictedSetField.getDropdownConfig().setSupportsQuery(false);
        // The dropdown holds one static choice with the translated NO_RS label, "norestrictedset"
        // as its id and null in place of a value.
        restrictedSetField.getDropdownConfig().addValuesGroup().addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "NO_RS"), null, "norestrictedset"));
        restrictedSetField.setUserConfigurableAsCanDisplay(true);
        restrictedSetField.setUserConfigurableAsCanFilter(true);
        restrictedSetField.setUserConfigurableAsCanSort(true);
        restrictedSetField.freeze();
        fieldsgroup.add(restrictedSetField);
        fieldsgroup.makeAvailableInPublicSearchSDK("attr.restrictedset", restrictedSetField.getFieldId());


        //Reference Category (not user-configurable)
        SearchField referenceCategoryField = new SearchField("referenceCategory");
        referenceCategoryField.setSectionSpecificFieldId("referenceCategory");
        referenceCategoryField.setSection(SearchFieldSectionEnum.NORMAL);
        referenceCategoryField.setIndexSortingKey("Reference_Category_Id");
        referenceCategoryField.setIndexSearchingKey("Reference_Category_Id");
        referenceCategoryField.setJSPluginForRenderCellUI("default");
        referenceCategoryField.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        referenceCategoryField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        referenceCategoryField.setExcelWillContainValuesWithNewlines(false);
        referenceCategoryField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        // All three user settings are false, so users cannot show, filter or sort by this column.
        // It is still mapped for the public SDK below, so SDK callers can read it.
        referenceCategoryField.setUserConfigurableAsCanDisplay(false);
        referenceCategoryField.setUserConfigurableAsCanFilter(false);
        referenceCategoryField.setUserConfigurableAsCanSort(false);
        referenceCategoryField.freeze();
        fieldsgroup.add(referenceCategoryField);
        // The SDK name exposes the underlying Reference_Category_Id index key rather than a
        // display name.
        fieldsgroup.makeAvailableInPublicSearchSDK("attr.reference_category_id", referenceCategoryField.getFieldId());

    }

    @Override
    public SearchInformationTypeEnum getInformationType() {
        return SearchInformationTypeEnum.ATTRIBUTES;
    }

    @Override
    public SearchSetupInformation getDefaultSearch(boolean isPublicSDKSearch) {
        // The setup is keyed by this provider's type id, so it applies only to the page type
        // passed to the constructor.
        SearchSetupInformation ssi = new SearchSetupInformation(this.getTypeID());

        //Set the columns and sorting
        ssi.addDisplayColumn("db_name");
        // A fresh search shows and sorts by the name column only; db_name must be a field id
        // registered in init.
        ssi.addSorting("db_name");
        // Public SDK searches get only the column and sort order; the page layout below is added
        // just for the web UI.
        if(!isPublicSDKSearch) {
            // Places the name item at position 1,1 in the design panel and marks it visible.
            ssi.getDesignPanelItems().getList().add(new SearchDesignPanelItem("db_name", 1, 1, SearchConfigurationItemVisibility.VISIBLE));
            // In the UI default, saving the search, Excel export and the thumbnail toggle are
            // hidden, while a search title is shown.
            ssi.getLayoutOptions().setBooleanOption(SearchLayoutOptions.Setting.SHOW_SAVESEARCH, false);
            ssi.getLayoutOptions().setBooleanOption(SearchLayoutOptions.Setting.SHOW_SAVEEXCEL, false);
            ssi.getLayoutOptions().setBooleanOption(SearchLayoutOptions.Setting.SEARCHTITLE_USE, true);
            ssi.getLayoutOptions().setBooleanOption(SearchLayoutOptions.Setting.SHOW_THUMBNAILTOGGLE, false);
            // The title is stored as an encoded string made from an array of one translated label,
            // because setStringOption takes a string and not a LabelEntry.
            ssi.getLayoutOptions().setStringOption(SearchLayoutOptions.Setting.SEARCHTITLE_TITLE, LabelEntryEncodingUtil.convertLabelEntriesToString(new LabelEntry[]{LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "PROJDETAILSATTRS_TAG")}));

        }
        return ssi;
    }

    @Override
    public String getExtraInfoFieldId() {
        // Returns the id of the field that supplies extra information for a record, here the name;
        // this must match a field id added in init.
        return "db_name";
    }
}
