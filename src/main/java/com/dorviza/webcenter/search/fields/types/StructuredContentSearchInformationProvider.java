/*
 * Builds the search setup for structured-content documents and supplies its default search. init
 * stores a new searcher property map holding two index ids joined by ";" and an extended index id,
 * then starts a new SearchFields. It adds the inherited document fields, places two content fields
 * (content language and content type) in the DOCINFO group, and then adds the inherited project
 * fields. The DOCINFO group is looked up only after addDocumentSearchDocumentFields has filled
 * fields, so the lookup relies on that call having added the group. getDefaultSearch refers to
 * "db_contentType" and its "structured_content" value by the same strings init declares, so
 * renaming either breaks the default filter.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownConfig;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntry;
import com.dorviza.webcenter.search.fields.SearchFieldExcelSection;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldFacetConfig;
import com.dorviza.webcenter.search.fields.SearchFieldSDKRenderType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchQueryInterpretationModeEnum;
import com.dorviza.webcenter.search.fields.types.groups.StaticSearchFieldGroup;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.search.model.criteria.types.QueryDropdownSearchCriterion;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.stream.Collectors;

public class StructuredContentSearchInformationProvider extends AllDocSearchInformationProvider {

    /**
     * Passes all three arguments unchanged to the parent constructor.
     */
    public StructuredContentSearchInformationProvider(String typeID, String basePageNameID, String title) {
        super(typeID, basePageNameID, title);
    }

    @Override
    public void init(SearchConfigAPI configApi) {
        this.configApi = configApi;
        searcherConfigMap = new HashMap<>();
        String[] indexIds = { "00001_0000000019", "00001_0000000022" };
        searcherConfigMap = new HashMap<>();
        // Streams the two ids in array order and joins them with ";", so the property holds one
        // string with both ids separated by a semicolon.
        searcherConfigMap.put("searcherprop_indexids",Arrays.asList(indexIds).stream().collect(Collectors.joining(";")));
        searcherConfigMap.put("searcherprop_extendedindexids", "00000_0000000001");

        // A new SearchFields replaces any earlier one, so each init call rebuilds the whole field
        // set in the order below.
        fields = new SearchFields();

        // //////// application-related fields ////////
        addDocumentSearchDocumentFields(fields, configApi);

        // get group
        StaticSearchFieldGroup fieldsgroup = (StaticSearchFieldGroup) fields.getFieldGroup("DOCINFO");

        // //////// db_contentLanguage ////////

        int excelindex = 1000;
        {
            // excelindex starts at 1000 and is pre-incremented at each use, so content language
            // gets Excel order 1001 and content type gets 1002 in the basic-details section.
            SearchField field = new SearchField("db_contentLanguage");

            field.setSectionSpecificFieldId("db_contentLanguage");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            // The sort key is the field id plus "_sort", here "db_contentLanguage_sort", while
            // searching uses the section-specific id, which equals the field id.
            field.setIndexSortingKey(field.getFieldId() + "_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // The facet keeps values as case-sensitive plain strings; its last flag is true here
            // but false on the content-type facet.
            field.setFacetInfo("facet_" + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.CASE_SENSITIVE_PLAIN_VALUE, true);

            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            // Filters on language are plain text with the default query interpretation, matching
            // the text filter plugin and the TEXT conditional formatting below.
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
            field.setJSPluginForFilterUI("Filter_text.js");

            field.setJSEditorPluginForCustomizeValueRangesUI("text");
            field.enableConditionalFormatting(ConditionType.TEXT, "value");

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_CONTENT_LANGUAGE_CODE"));

            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);

            // Every setter runs before freeze, and the field is added to the group only after it
            // is frozen.
            field.freeze();

            fieldsgroup.add(field);
            // Exposes the field to the public search SDK under the key "doc.content.language",
            // mapped to its field id.
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.content.language", field.getFieldId());
        }

        // //////// db_contentType ////////
        {
            SearchField field = new SearchField("db_contentType");

            field.setSectionSpecificFieldId("db_contentType");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId() + "_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // Facet values are formatted as document types rather than as case-sensitive plain
            // values.
            field.setFacetInfo("facet_" + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.DOC_TYPE, false);

            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
            // Excel export uses the CONTENTTYPE renderer instead of DEFAULT; this column takes
            // order 1002.
            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.CONTENTTYPE);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            // Filters use a query dropdown criterion, the same kind getDefaultSearch builds for
            // this field, paired with the xdropdown filter plugin and ENUM conditional formatting.
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, true));
            field.setJSPluginForFilterUI("Filter_xdropdown.js");

            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
            field.enableConditionalFormatting(ConditionType.ENUM, "value");

            // The dropdown uses NAME mode and three static entries; each one pairs a translated
            // label with the same string as its name and value, e.g. "structured_content".
            field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.NAME);
            field.getDropdownConfig().addValuesGroup()
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings","TEXT_SEGMENT"),"text_segment", "text_segment"))
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings","STRUCTURED_CONTENT"),"structured_content", "structured_content"))
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings","TEXT_CONTENT"),"text_content", "text_content"));

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_CONTENT_TYPE"));

            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);

            field.freeze();

            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.content.type", field.getFieldId());
        }

        // //////// continue with project-related fields ////////

        addDocumentSearchProjectFields(fields, configApi);
    }



    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Defaults
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public SearchSetupInformation getDefaultSearch(boolean isPublicSDKSearch) {
        // The setup is keyed by this provider's type id.
        SearchSetupInformation setup = new SearchSetupInformation(getTypeID());

        setup.addDisplayColumn("db_name");
        
        // Only non-SDK searches get the content-type filter and the description and projects
        // columns; an SDK search shows the name column alone.
        if (!isPublicSDKSearch) {
            QueryDropdownSearchCriterion criterion = new QueryDropdownSearchCriterion("db_contentType");
            // The pick "structured_content" equals the value of one static dropdown entry from
            // init, so the default search lists only that content type.
            criterion.getPicks().add("structured_content");
            setup.getCriteriaList().addCriterion(criterion);
            setup.addDisplayColumn("db_description");
            setup.addDisplayColumn("db_projects");
        }
        
        // Both kinds of search sort by name.
        setup.addSorting("db_name");

        return setup;
    }

}
