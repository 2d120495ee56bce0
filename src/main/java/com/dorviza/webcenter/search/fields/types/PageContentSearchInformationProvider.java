/*
 * Sets up a search-index-backed search over document page content. init points the searcher at one
 * index id, then adds the common facet group and the page criteria group. The criteria group is
 * built by the public static makePageContentCriteriaGroup, so it can be built without an instance.
 * That group holds three fields: a filter-only page text field, a document field that is the
 * default selected facet, and a page number field with a numeric range facet. The default search
 * adds no columns, and keyword searches are delegated to CommonSearchFieldGroupUtil.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldExcelSection;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldFacetConfig;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
import com.dorviza.webcenter.search.fields.SearchFieldSDKRenderType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchQueryInterpretationModeEnum;
import com.dorviza.webcenter.search.fields.types.groups.CommonSearchFieldGroupUtil;
import com.dorviza.webcenter.search.fields.types.groups.StaticSearchFieldGroup;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.util.HashMap;

public class PageContentSearchInformationProvider extends SearchInformationProviderOnSearchIndex {

    public PageContentSearchInformationProvider(String typeID, String basePageNameID, String title) {
        super(typeID, basePageNameID, title);
    }

    @Override
    public void init(SearchConfigAPI configApi) {
        super.configApi = configApi;

        //init database backing
        searcherConfigMap = new HashMap<String, String>();
        // The index id is stored as the given literal string.
        searcherConfigMap.put("searcherprop_indexids", "00000_0000000005");

        //init search fields
        fields = new SearchFields();

        //init common search fields - always present
        SearchFieldGroup groupCommon = CommonSearchFieldGroupUtil.makeFacetSearchFieldGroup();
        fields.addGroup(groupCommon);

        SearchFieldGroup zonegroupCriteriaPage = makePageContentCriteriaGroup();
        fields.addGroup(zonegroupCriteriaPage);
    }

    public static SearchFieldGroup makePageContentCriteriaGroup() {
        StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("PAGECONTENTINFO", "FIELDGROUP_PAGECONTENTINFO", true);
        fieldsgroup.setVisibleInDashboardGallery(true);
        fieldsgroup.setDashboardGalleryPriority(2);
        // Pre-incremented before each use, so the document field gets Excel position 1 and the
        // page number field gets 2. The text field takes no position because its Excel type is
        // NONE.
        int excelindex = 0;

        {   //page_text
            // A filter-only field: it cannot be displayed or sorted, has no cell or SDK renderer,
            // and is left out of Excel. Its sort key is still set, to "db_page_textContent_sort".
            SearchField field = new SearchField("db_page_textContent");
            field.setSectionSpecificFieldId("db_page_textContent");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            // Here the section-specific id equals the field id, so the search key is
            // "db_page_textContent".
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());
            field.setIndexSortingKey(field.getFieldId() + "_sort");
            field.setJSPluginForRenderCellUI(null);        //will never be shown anywhere, since this is only a filter field
            field.setJavaPluginForRenderSDKResult(null);
            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
            // This is the only field here built with true as the first TEXT argument.
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.DEFAULT, false));
            field.setJSPluginForFilterUI("Filter_text.js");
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_PAGE_TEXT"));
            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(false);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(false);
            field.setUserConfigurableAsCanEdit(false);
            field.setShowAsFavoriteInDashboardGallery(true);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("page.text", field.getFieldId());
        }

        {   //page_docname
            // The id is db_page_docVersion while the public SDK name is "page.docname".
            // getDefaultSelectedFacetId returns this id, so the two must stay in sync.
            SearchField field = new SearchField("db_page_docVersion");
            field.setSectionSpecificFieldId("db_page_docVersion");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());
            field.setIndexSortingKey(field.getFieldId());
            field.setJSPluginForRenderCellUI("documents");
            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DOCUMENTS);
            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
            field.setJSPluginForFilterUI("Filter_text.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("text");
            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_PAGE_DOCUMENT"));
            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.setShowAsFavoriteInDashboardGallery(true);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("page.docname", field.getFieldId());
        }

        {   //page_number
            SearchField field = new SearchField("db_page_number");
            field.setSectionSpecificFieldId("db_page_number");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());
            field.setIndexSortingKey(field.getFieldId());
            // The facet uses the search key "db_page_number" and groups values into long ranges.
            field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.LONGRANGE, false);
            field.setJSPluginForRenderCellUI("default");
            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);
            // The INT filter value, integer filter UI, integer range editor, INTEGER formatting
            // and INT sort type all treat the field as a whole number; change them together.
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.INT);
            field.setJSPluginForFilterUI("Filter_integer.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("range_integer");
            field.enableConditionalFormatting(ConditionType.INTEGER, "value");
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_PAGE_PAGENUMBER"));
            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.INT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.setShowAsFavoriteInDashboardGallery(true);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("page.pagenumber", field.getFieldId());
        }

        return fieldsgroup;
    }

    @Override
    public SearchInformationTypeEnum getInformationType() {
        return SearchInformationTypeEnum.DOC_PAGE;
    }

    @Override
    public String getDefaultSelectedFacetId() {
        // Must match the document field id created in makePageContentCriteriaGroup.
        return "db_page_docVersion";
    }


    @Override
    public String getExtraInfoFieldId() {
        return null;        //no intermediary link to choose from
    }

    /**
     * Adds no columns, so getDefaultSearch returns a setup carrying only the type id. It is public
     * static so that other code can call it on its own setup.
     */
    public static void addDefaultColumns(SearchSetupInformation setup) {
        //INTENTIONALLY EMPTY
    }

    @Override
    public SearchSetupInformation getDefaultSearch(boolean isPublicSDKSearch) {
        SearchSetupInformation setup = new SearchSetupInformation(getTypeID());
        addDefaultColumns(setup);
        return setup;
    }

    @Override
    public void adaptAsKeywordSearch(SearchSetupInformation keywordsetup, String keywords) {
        // Keyword searches get the default adaptation and nothing specific to page content.
        CommonSearchFieldGroupUtil.adaptAsKeywordSearchDefault(keywordsetup, keywords);
    }

    @Override
    public boolean handlesPermissionChecksWhileSearching() {
        return false;
    }
}
