package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.fields.DisplayExampleUtils;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownConfig;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntry;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntryScope;
import com.dorviza.webcenter.search.fields.SearchFieldExcelSection;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldFacetConfig;
import com.dorviza.webcenter.search.fields.SearchFieldFilter;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
import com.dorviza.webcenter.search.fields.SearchFieldGroupTag;
import com.dorviza.webcenter.search.fields.SearchFieldSDKRenderType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFieldUnit;
import com.dorviza.webcenter.search.fields.SearchQueryInterpretationModeEnum;
import com.dorviza.webcenter.search.fields.types.groups.CommonSearchFieldGroupUtil;
import com.dorviza.webcenter.search.fields.types.groups.StaticSearchFieldGroup;
import com.dorviza.webcenter.search.model.SearchLayoutOptions;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.instanceconfig.SearchInstanceConfigDataTypeEnum;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import java.util.stream.Collectors;

public class AllDocSearchInformationProvider extends SearchInformationProviderOnSearchIndex
{
    /**
     * Builds the document information field group. Fields tagged as PCM are hidden when there is no PCM license.
     */
    private SearchFieldGroup makeDocumentCriteriaGroup()
    {
        // An anonymous subclass, so the PCM license is checked on every filter request rather than
        // once when the group is built. A license change therefore shows or hides the PCM-tagged
        // fields without rebuilding the group. The serialVersionUID is declared because the
        // subclass is itself serializable.
        StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("DOCINFO","FIELDGROUP_DOCINFO",true){
            private static final long serialVersionUID = -3703569189999690083L;

            @Override
            public FilteredFieldsInteractor getFieldsByFilter(SearchFieldFilter filter) {
                // Read per call through the enclosing provider's configApi, so the result follows
                // the current license state.
                boolean pcmLicense = AllDocSearchInformationProvider.this.configApi.hasPCMLicense();
                // Casts the inherited result to StaticFilteredFieldsInteractor, so this relies on
                // the parent returning that type. It rebuilds the interactor with the same filter
                // and drops fields tagged PCM unless the license is present. Untagged fields and
                // fields with other tags always pass, and field order is kept.
                return new StaticFilteredFieldsInteractor(filter,
                        ((StaticFilteredFieldsInteractor)super.getFieldsByFilter(filter)).getSearchFields().stream()
                                .filter(f -> pcmLicense || f.getFieldTag()!= SearchFieldGroupTag.PCM)
                                .collect(Collectors.toList()));
            }
        };

        // Priority 2 sets where this group appears in the dashboard gallery.
        fieldsgroup.setVisibleInDashboardGallery(true);
        fieldsgroup.setDashboardGalleryPriority(2);

        // Shared running counter for legacy Excel column order. Every "++excelindex" is a
        // pre-increment, so the first column gets 1, the next 2, and so on. The order of the
        // blocks below is therefore the Excel column order. Inserting, removing or reordering a
        // block that increments the counter renumbers every later column. Blocks that never call
        // setLegacyExcelColumnDisplayOrder do not use a number.
        int excelindex = 0;

        {
            SearchField field = new SearchField("thumbnail");
            field.setSectionSpecificFieldId("thumbnail");
            field.setSection(SearchFieldSectionEnum.NORMAL);

            field.setJSPluginForRenderCellUI("thumbnail");
            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.THUMBNAIL);
            field.setCustomProperty("resultscolumnkey", "thumbnail");
            field.setCustomProperty("zoomurl", "DownloadViewerThumbnail.jsp?docversionid={#id}&pix=500&ajax=1");
            field.setCustomProperty("zoomsize", "500");
            field.setCustomProperty("linkto", "viewdoc");
            field.setCustomProperty("thumbnailsize", "default");
            field.setCustomProperty("thumbnailtype", "auto");
            field.setCustomProperty("thumbnailpopout", "button");

            // Data description and example builder used when this field is shown in editing
            // previews and data descriptions.
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDocumentThumbnailExample);

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTTHUMBNAIL"));
            field.setUserConfigurableAsCanDisplay(true);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("thumbnailtype", "dashboard_only");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("thumbnailsize", "dashboard_only");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("thumbnailpopout");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkfordocuments");
            field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.ITEMLIST);

            field.setShowAsFavoriteInDashboardGallery(true);
            // Every setting for this field is applied before freeze. Add new settings above this
            // call.
            field.freeze();

            fieldsgroup.add(field);
            // Maps the public SDK name "doc.thumbnail" to this field id. SDK clients use the name,
            // so changing it breaks their queries.
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.thumbnail", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_name");
            field.setSectionSpecificFieldId("db_name");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            // The sort key is the field id plus "_sort", for example "db_name" gives
            // "db_name_sort". The search key is the section id itself.
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setJSPluginForRenderCellUI("documents");
            field.addJSPluginForEditingPreview("docnames");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
            // Lets a filter value be entered as document version database ids as well as text.
            field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.DOCVERSIONS);
            field.setCustomProperty("ismainresultcolumn", "1");
            field.setCustomProperty("editCanClearValue", "0");
            // The same limit of 256 characters is set as a literal on the description field. Keep
            // the two in step if one changes.
            field.setCustomProperty("editMaxLength", Integer.toString(256));
            field.setJSPluginForFilterUI("Filter_text.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("text");

            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.setJSEditorPluginForInlineEditingUI("text");
            field.setJSHandlerPluginForInlineEditingUI("default");
            field.getDataDescription().describe("document", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDocumentListExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTNAME"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkfordocuments");

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.ITEMLIST, SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(true);
            field.setUserConfigurableAsCanMakeRequired(true);
            field.setShowAsFavoriteInDashboardGallery(true);
            field.freeze();

            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.name", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_orig_file_name");
            field.setSectionSpecificFieldId("db_orig_file_name");
            field.setSection(SearchFieldSectionEnum.NORMAL);

            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
            field.setJSPluginForFilterUI("Filter_text.js");

            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.getDataDescription().describe("document", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTextExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTORIGNAME"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);

            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.originalfilename", field.getFieldId());
        }

        {
            SearchField field = CommonSearchFieldGroupUtil.makeDefaultKeywordSearchField();

            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.keywords", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_author");
            field.setSectionSpecificFieldId("db_author");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // Facet column "facet_db_author". The facet values come from the search key plus
            // "_id", which gives "db_author_id", so the facet groups by user id, not by display
            // name.
            field.setFacetInfo("facet_"+field.getFieldId(), field.getIndexSearchingKey()+"_id", SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.USER, false);
            field.setJSPluginForRenderCellUI("user");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.USER);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.USERORME(SearchQueryInterpretationModeEnum.DEFAULT));
            field.setJSPluginForFilterUI("Filter_userorme.js");

            field.setCustomProperty("show_icon", "0");

            field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.USER, SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.setCustomProperty("userrenderoption", "avatar_and_name");
            field.setCustomProperty("avatarsize", "default");

            field.enableConditionalFormatting(ConditionType.TEXT_USER, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildUserExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTVERSIONAUTHOR"));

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
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.author", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_author_location");
            field.setSectionSpecificFieldId("db_author_location");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // No separate value column is passed here, unlike the author facet. The
            // company/location facet reads its own column "facet_db_author_location".
            field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.COMPANYLOCATION, SearchFieldFacetConfig.FacetValueFormat.COMPANY_OR_LOCATION, false);
            field.setJSPluginForRenderCellUI("location");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.COMPANYLOCATION);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.COMPANYLOCATION);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.DEFAULT, false));
            field.setJSPluginForFilterUI("Filter_location.js");

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            // Names the author field's id. Renaming "db_author" requires changing this value too.
            field.setCustomProperty("field_to_watch", "db_author");

            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildCompanyLocationExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTAUTHORLOCATION"));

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
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.author.location", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_description");
            field.setSectionSpecificFieldId("db_description");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.DEFAULT, false));
            field.setJSPluginForFilterUI("Filter_text.js");

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setJSEditorPluginForCustomizeValueRangesUI("text");
            field.setJSEditorPluginForInlineEditingUI("textarea");
            field.setJSHandlerPluginForInlineEditingUI("default");
            field.addJSPluginForEditingPreview("simplevalue");

            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.getDataDescription().describe("document", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDescriptionExample);
            field.setCustomProperty("editMaxLength", "256");
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTDESCRIPTION"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(true);
            field.setBatchAction("actionbulk_setdescription");
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(true);
            field.setUserConfigurableAsCanMakeRequired(true);
            field.setShowAsFavoriteInDashboardGallery(true);
            field.freeze();

            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.description", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_page_textContent");
            field.setSectionSpecificFieldId("db_page_textContent");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());
            field.setIndexSortingKey(field.getFieldId()+"_sort");

            field.setJSPluginForRenderCellUI("textcontentpreview");
            // No SDK renderer and no Excel output, so this field is only searchable and shown in
            // the web cell preview.
            field.setJavaPluginForRenderSDKResult(null);
            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("textindocdisable");
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.DEFAULT, false));

            field.setJSPluginForFilterUI("Filter_text.js");

            if (configApi.hasStructuredContentLicense()) {
                // The "_SC" label is used only when the structured content license is present and
                // basePageNameID is none of graphic, generic or pagelist (compared ignoring case).
                // Calling equalsIgnoreCase on the literal means a null basePageNameID does not
                // throw; it counts as "none of these" and picks "_SC".
                field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", (!"graphic".equalsIgnoreCase(basePageNameID) && !"generic".equalsIgnoreCase(basePageNameID) && !"pagelist".equalsIgnoreCase(basePageNameID)) ? "SEARCHFIELD_PAGE_TEXTINDOCUMENT_SC" : "SEARCHFIELD_PAGE_TEXTINDOCUMENT"));
            } else {
                field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_PAGE_TEXTINDOCUMENT"));
            }

            // Displayable only when basePageNameID equals "structuredcontent" ignoring case. A
            // null basePageNameID gives false.
            field.setUserConfigurableAsCanDisplay("structuredcontent".equalsIgnoreCase(basePageNameID));
            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(false);
            field.setUserConfigurableAsCanEdit(false);
            field.setShowAsFavoriteInDashboardGallery(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.textindocument", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_realDocCreateDate");
            field.setSectionSpecificFieldId("db_realDocCreateDate");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // Date facets use the search key directly as the facet column, with no "facet_"
            // prefix. DATETIME_PAST matches the "past" mode set below.
            field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME_PAST, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
            field.setJSPluginForFilterUI("Filter_date.js");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setCustomProperty("date_render_type", "date_time");
            field.setCustomProperty("mode", "past");

            field.enableConditionalFormatting(ConditionType.DATE, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTCREATEDDATE"));

            field.setExcelWillContainValuesWithNewlines(false);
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
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.datecreated", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_createDate");
            field.setSectionSpecificFieldId("db_createDate");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME_PAST, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
            field.setJSPluginForFilterUI("Filter_date.js");
            field.setCustomProperty("date_render_type", "date_time");
            field.setCustomProperty("mode", "past");

            field.enableConditionalFormatting(ConditionType.DATE, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTMODIFIEDDATE"));

            field.setExcelWillContainValuesWithNewlines(false);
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
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.datemodified", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_approval_status");
            field.setSectionSpecificFieldId("db_approval_status");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            // The sort key is written as a literal, which equals the field id plus "_sort".
            // Renaming the field does not update it.
            field.setIndexSortingKey("db_approval_status_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());
            field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.APPROVALSTATUS, false);
            field.setJSPluginForRenderCellUI("approvalstatus");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.APPROVALSTATUS);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.APPROVALSTATUS);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, false));
            field.setJSPluginForFilterUI("Filter_xdropdown.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
            field.enableConditionalFormatting(ConditionType.ENUM, "value");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            // Fills the dropdown with the document approval values before query support is turned
            // off, so filtering offers only those listed values.
            SearchInformationProviderUtil.addDocApprovalValuesToTheDropdown(field);
            field.getDropdownConfig().setSupportsQuery(false);

            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildApprovalStatusExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTAPPROVAL"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.STATUS);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.setShowAsFavoriteInDashboardGallery(true);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.approvalstatus", field.getFieldId());
        }

        {
            // Bare fields with only an id and no section, index keys, label or renderer. They are
            // frozen and added so the group carries these ids.
            SearchField field = new SearchField("db_approval_info");
            field.freeze();
            fieldsgroup.add(field);
        }
        {
            SearchField field = new SearchField("db_approval_on_todo_list");
            field.freeze();
            fieldsgroup.add(field);
        }
        {
            SearchField field = new SearchField("db_approval_info_new_version");
            field.freeze();
            fieldsgroup.add(field);
        }


        {
            SearchField field = new SearchField("db_startDate");
            field.setSectionSpecificFieldId("db_startDate");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // Uses the field id, not the search key, as the facet column. The two are the same
            // string here because the section id equals the field id.
            field.setFacetInfo(field.getFieldId(), SearchFieldFacetConfig.FacetDataType.DATETIME_PAST, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
            field.setJSPluginForFilterUI("Filter_date.js");
            field.setCustomProperty("date_render_type", "date_time");
            field.setCustomProperty("mode", "past");

            field.enableConditionalFormatting(ConditionType.DATE, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTAPPROVAL_STARTEDDATE"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.dateapprovalstarted", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_dueDate");
            field.setSectionSpecificFieldId("db_dueDate");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // Unlike the other date fields, the facet type is DATETIME and the mode is
            // "past_and_future", because a due date can lie ahead.
            field.setFacetInfo(field.getFieldId(), SearchFieldFacetConfig.FacetDataType.DATETIME, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
            field.setJSPluginForRenderCellUI("duedate");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("duedate");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
            field.setJSPluginForFilterUI("Filter_date.js");
            field.setCustomProperty("date_render_type", "date_time");
            field.setCustomProperty("mode", "past_and_future");
            field.enableConditionalFormatting(ConditionType.DATE, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTAPPROVAL_DUEDATE"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.dateapprovaldue", field.getFieldId());
        }


        {
            SearchField field = new SearchField("db_approval_date");
            field.setSectionSpecificFieldId("db_approval_date");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo(field.getFieldId(), SearchFieldFacetConfig.FacetDataType.DATETIME_PAST, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
            field.setJSPluginForFilterUI("Filter_date.js");
            field.setCustomProperty("date_render_type", "date_time");
            field.setCustomProperty("mode", "past");

            field.enableConditionalFormatting(ConditionType.DATE, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTAPPROVAL_COMPLETEDDATE"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.dateapprovalcompleted", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_completedDate");
            field.setSectionSpecificFieldId("db_completedDate");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo(field.getFieldId(), SearchFieldFacetConfig.FacetDataType.DATETIME_PAST, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
            field.setJSPluginForFilterUI("Filter_date.js");
            field.setCustomProperty("date_render_type", "date_time");
            field.setCustomProperty("mode", "past");

            field.enableConditionalFormatting(ConditionType.DATE, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTAPPROVAL_DOCUMENT_COMPLETEDDATE"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.datecompleted", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_duration");
            field.setSectionSpecificFieldId("db_duration");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            // The "duration():" prefix is applied to the sort key, the search key and the facet
            // key alike, for example "duration():db_duration". Keep all three in step when
            // changing it.
            field.setIndexSortingKey("duration():"+field.getFieldId());
            field.setIndexSearchingKey("duration():"+field.getSectionSpecificFieldId());

            field.setFacetInfo("duration():"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.DOUBLERANGE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("duration");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setCustomProperty("duration_render_type", "fractionaldays");

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.FLOAT);
            field.setJSPluginForFilterUI("Filter_float.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("range_float");

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_DURATION"));
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDurationExample);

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
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.duration", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_timeLeft");
            field.setSectionSpecificFieldId("db_timeLeft");
            field.setSection(SearchFieldSectionEnum.NORMAL);

            // Time left has no index column of its own. Sorting, searching and facets all read the
            // overdue duration through "invertedduration():". The three keys must stay identical
            // or sorting, filtering and facet counts will disagree.
            field.setIndexSortingKey("invertedduration():db_duration_overdue");
            field.setIndexSearchingKey("invertedduration():db_duration_overdue");

            field.setFacetInfo("invertedduration():db_duration_overdue", SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.DOUBLERANGE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("duration");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setCustomProperty("duration_render_type", "fractionaldays");

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.FLOAT);
            field.setJSPluginForFilterUI("Filter_float.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("range_float");

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_DURATION_TIMELEFT"));
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDurationExample);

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
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.timeleft", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_approvalstage");
            field.setSectionSpecificFieldId("db_approvalstage");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            // Built from the section id rather than the field id. The result is the same here,
            // "db_approvalstage_sort".
            field.setIndexSortingKey(field.getSectionSpecificFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());
            field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.CASE_INSENSITIVE_PLAIN_VALUE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            // NEVER_USE_STARS keeps stage names matched as entered, with no wildcard expansion.
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, false));
            field.setJSPluginForFilterUI("Filter_text.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("text");

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildStageExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTCURRENTAPPROVALSTAGE"));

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
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.approvalstage", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_pendingapprovers");
            field.setSectionSpecificFieldId("db_pendingapprovers");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // The last flag is true here, unlike most single-valued facets, and the facet groups
            // by "db_pendingapprovers_id". One document can have several pending approvers or
            // groups.
            field.setFacetInfo("facet_"+field.getFieldId(), field.getIndexSearchingKey()+"_id", SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.USER_OR_GROUP, true);
            field.setJSPluginForRenderCellUI("user");
            field.addJSPluginForEditingPreview("user");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.USER);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            // ALWAYS_ADD_STARS widens every entered name to a wildcard match.
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.USERORMEORGROUP(SearchQueryInterpretationModeEnum.ALWAYS_ADD_STARS));
            field.setJSPluginForFilterUI("Filter_userormeorgroup.js");

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("approvalassignee");
            field.setCustomProperty("approval_assignee", "1");
            field.setCustomProperty("approval_assignee_detail", "1");

            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildUserExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTPENDINGAPPROVERS"));

            // Multi-valued, so Excel cells may hold several approvers on separate lines.
            field.setExcelWillContainValuesWithNewlines(true);
            field.enableConditionalFormatting(ConditionType.TEXT_USER, "value");
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.USER, SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.setCustomProperty("userrenderoption", "avatar_and_name");
            field.setCustomProperty("avatarsize", "default");

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.pendingapprovers", field.getFieldId());
        }

        {
            // field id, public SDK name, label key
            Triplet<String, String, String>[] reasonForRejectionFields = new Triplet[] {
                new Triplet<>("db_approval_reasonsforrejection_latest", "doc.reasonsforrejection.currentversion", "SEARCHFIELD_DOCUMENTVERSION_REASONSFORREJECTION"),
                new Triplet<>("db_approval_reasonsforrejection_all", "doc.reasonsforrejection.allversions", "SEARCHFIELD_DOCUMENT_REASONSFORREJECTION")
            };

            // One field is built per triplet. A is the field id, section id and facet base; B is
            // the public SDK name; C is the label key. Each pass increments excelindex, so the two
            // fields get consecutive Excel positions in array order.
            for(Triplet<String, String, String> reasonForRejectionFieldToAdd : reasonForRejectionFields){
                String reasonForRejectionFieldId = reasonForRejectionFieldToAdd.getA();

                SearchField field = new SearchField(reasonForRejectionFieldId);
                field.setSectionSpecificFieldId(reasonForRejectionFieldId);
                field.setSection(SearchFieldSectionEnum.NORMAL);
                field.setIndexSortingKey(field.getSectionSpecificFieldId());
                field.setIndexSearchingKey(field.getSectionSpecificFieldId());
                // Facet type REASONSFORREJECTION with case-sensitive values, so reasons differing
                // only in case are counted apart. The last flag is true, as for the other
                // multi-valued facet.
                field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.REASONSFORREJECTION, SearchFieldFacetConfig.FacetValueFormat.CASE_SENSITIVE_PLAIN_VALUE, true);
                field.setJSPluginForRenderCellUI("default");

                field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.REASONSFORREJECTION);

                field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
                field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

                field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.SIMPLEMULTIMODETEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
                field.setJSPluginForFilterUI("Filter_simplemultimodetext.js");
                field.setJSEditorPluginForCustomizeValueRangesUI("reasonforrejection");

                // The combined facet id is the field's own id, so each rejection field points at
                // itself.
                field.setCustomProperty("reasonforrejectioncombinedfacetid", field.getFieldId());
                // "default" must match the "value" of one of the modes listed below, or the filter
                // starts in a mode that is not offered.
                field.setCustomProperty("defaultmode", "default");

                // Modes are appended in order (default, category, reason), which is the order they
                // are listed. Each mode carries a translated label key and an index suffix. The
                // default mode's suffix is empty, and the other two use "_category" and "_reason".
                ValueData mode = field.getCustomProperties().addNewItemToList("modes");
                mode.setValue("value", "default");
                mode.setValue("label", "SEARCH_REASONFORREJECTION_DEFAULT");
                mode.setValue("indexsuffix", "");

                ValueData mode1 = field.getCustomProperties().addNewItemToList("modes");
                mode1.setValue("value", "category");
                mode1.setValue("label", "SEARCH_REASONFORREJECTION_CATEGORYONLY");
                mode1.setValue("indexsuffix", "_category");

                ValueData mode2 = field.getCustomProperties().addNewItemToList("modes");
                mode2.setValue("value", "reason");
                mode2.setValue("label", "SEARCH_REASONFORREJECTION_REASONONLY");
                mode2.setValue("indexsuffix", "_reason");

                field.enableConditionalFormatting(ConditionType.TEXT, "value");
                field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
                field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
                field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildRejectionReasonExample);
                field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", reasonForRejectionFieldToAdd.getC()));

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
                fieldsgroup.makeAvailableInPublicSearchSDK(reasonForRejectionFieldToAdd.getB(), field.getFieldId());
            }
        }

        {
            SearchField field = new SearchField("db_version_used_in");
            field.setSectionSpecificFieldId("db_version_used_in");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getSectionSpecificFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.VERSIONUSEDTYPE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.VERSIONUSEDIN);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            // Filter values are stored as ids (FilterDropdownMode.ID below), so entries are
            // matched on their id strings, not their labels.
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, true));
            field.setJSPluginForFilterUI("Filter_dropdown.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.enableConditionalFormatting(ConditionType.ENUM, "value");
            field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
            field.getDropdownConfig().setSupportsQuery(false);
            // Entry scopes differ. The results labels for "project" and "docrefonly" serve facets
            // and rules, "notused" serves rules only, and the last three serve only the filter
            // dropdown. The same id can therefore appear twice with different labels per scope.
            field.getDropdownConfig().addValuesGroup()
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCH_VERSIONUSEDIN_RESULTS_PROJECT"), null, "project"), SearchFieldDropdownEntryScope.FACET, SearchFieldDropdownEntryScope.RULE)
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCH_VERSIONUSEDIN_RESULTS_DOCREFONLY"), null, "docrefonly"), SearchFieldDropdownEntryScope.FACET, SearchFieldDropdownEntryScope.RULE)
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCH_VERSIONUSEDIN_RESULTS_NOTUSED"), null, "notused"), SearchFieldDropdownEntryScope.RULE)
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCH_VERSIONUSEDIN_PROJECT"           ), null, ""              ), SearchFieldDropdownEntryScope.FILTER)
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCH_VERSIONUSEDIN_DOCREFONLY"         ), null, "docrefonly"    ), SearchFieldDropdownEntryScope.FILTER)
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCH_VERSIONUSEDIN_PROJECTORDOCREF"         ), null, "projectordocref"    ), SearchFieldDropdownEntryScope.FILTER)
            ;

            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildVersionUsedInExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTVERSIONUSEDIN"));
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
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.versionusedin", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_revision");
            field.setSectionSpecificFieldId("db_revision");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.REVISION);
            field.setJSPluginForFilterUI("Filter_revision.js");

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildRevisionExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTREVISION"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.LETTERNUMBER);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.revision", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_version");
            field.setSectionSpecificFieldId("db_version");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.LONGRANGE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.INT);
            field.setJSPluginForFilterUI("Filter_integer.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("range_integer");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.enableConditionalFormatting(ConditionType.INTEGER, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildVersionNumberExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTVERSIONCOUNT"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.INT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.version", field.getFieldId());
        }

        {
            // This field is added with only a data description and an editing preview plugin.
            SearchField field = new SearchField("versions");
            field.getDataDescription().describe("document", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildVersionsExample);

            field.addJSPluginForEditingPreview("trackversions");

            fieldsgroup.add(field);
        }

        {
            SearchField field = new SearchField("db_approval_versions_count");
            field.setSectionSpecificFieldId("db_approval_versions_count");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.LONGRANGE, false);

            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.INT);
            field.setJSPluginForFilterUI("Filter_integer.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("range_integer");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.enableConditionalFormatting(ConditionType.INTEGER, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildVersionNumberExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_APPROVALVERSIONSCOUNT"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.INT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.versionswithapproval", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_versioncomment");
            field.setSectionSpecificFieldId("db_versioncomment");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.DEFAULT, false));
            field.setJSPluginForFilterUI("Filter_text.js");

            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildVersionCommentExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTVERSIONCOMMENT"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.setJSEditorPluginForInlineEditingUI("text");
            field.setJSHandlerPluginForInlineEditingUI("default");
            field.addJSPluginForEditingPreview("simplevalue");
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.versioncomment", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_attrcategory");
            field.setSectionSpecificFieldId("db_attrcategory");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());
            field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.ATTRIBUTECAT, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, true));
            field.setJSPluginForFilterUI("Filter_xdropdown.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
            // Conditional formatting compares the category id, not its display value, in line with
            // the "id" dropdown property below.
            field.enableConditionalFormatting(ConditionType.ENUM, "id");
            field.setCustomProperty("filterDropdownProperty", "id");
            field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
            field.getDropdownConfig().setSupportsQuery(false);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.getDropdownConfig().setDropdownValuesDatabaseReference(SearchFieldDatabaseReference.ATTRIBUTE_CATEGORY);
            // Allowed values come from the attribute category table. The find-empty entry is
            // offered only in the filter dropdown, and dynamic entries read list "attrcat" showing
            // "db_name".
            field.getDropdownConfig()
                    .addValuesGroup()
                    .addDropdownStaticEntry(SearchFieldDropdownEntry.makeFindEmptyEntry(), SearchFieldDropdownEntryScope.FILTER)
                    .setDropdownDynamicEntriesValuesListId("attrcat", "db_name", null, null)
            ;
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildAttributeCategoryExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTATTRCAT"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            // Not sortable, although a sort key is set.
            field.setUserConfigurableAsCanSort(false);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.attributecategory", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_referenceddocs");
            field.setSectionSpecificFieldId("db_referenceddocs");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // No cell renderer and no SDK renderer, and Excel output is NONE. Together with
            // CanDisplay false below, this field serves only as a filter.
            field.setJSPluginForRenderCellUI(null);

            field.setJavaPluginForRenderSDKResult(null);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DOCUMENTREFERENCE);
            field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.DOCVERSIONS);

            field.setJSPluginForFilterUI("Filter_docref.js");
            // Hides the empty option and offers the multi-level option in the document reference
            // filter.
            field.setCustomProperty("showemptyoption", "0");
            field.setCustomProperty("showmultileveloption", "1");

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTREFERENCEDDOCS"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(false);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(false);
            field.setUserConfigurableAsCanEdit(false);

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("referencingdocs");

            field.freeze();

            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.referenceddocs", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_referencingdocs");
            field.setSectionSpecificFieldId("db_referencingdocs");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setJSPluginForRenderCellUI(null);

            field.setJavaPluginForRenderSDKResult(null);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DOCUMENTREFERENCE);
            field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.DOCVERSIONS);

            field.setJSPluginForFilterUI("Filter_docref.js");
            field.setCustomProperty("showemptyoption", "0");
            field.setCustomProperty("showmultileveloption", "1");

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTREFERENCINGDOCS"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(false);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(false);
            field.setUserConfigurableAsCanEdit(false);

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("referencingdocs");

            field.freeze();

            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.referencingdocs", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_char");
            field.setSectionSpecificFieldId("db_char");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            // The search key is "db_characteristic_ids", not the section id, so filtering runs on
            // characteristic ids while sorting uses "db_char_sort".
            field.setIndexSearchingKey("db_characteristic_ids");
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.CHARACTERISTICS);
            field.setJSPluginForFilterUI("Filter_characteristics.js");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildCharacteristicsExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTCHARACTERISTICS"));

            field.setExcelWillContainValuesWithNewlines(true);

            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);

            field.setUserConfigurableAsCanSort(false);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.characteristics", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_docsize");
            field.setSectionSpecificFieldId("db_docsize");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.LONGRANGE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.INT);
            field.setJSPluginForFilterUI("Filter_integer.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("range_integer");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.enableConditionalFormatting(ConditionType.INTEGER, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildVersionSizeExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTVERSIONSIZE"));
            // Size values are in bytes for display, filter and Excel alike.
            field.setUnits(new SearchFieldUnit("BYTES", "BYTES", "BYTES"));
            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.INT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.versionsize", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_check_and_register_status");
            field.setSectionSpecificFieldId("db_check_and_register_status");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            // Set before the search key. Order does not matter here because everything is
            // configured before freeze.
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.STATUS);
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.DOC_CHECK_AND_REGISTER_STATUS, false);
            field.setJSPluginForRenderCellUI("doccheckandregisterstatus");

            // No SDK renderer is set, and no public SDK render type is defined for this field.
            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, true));
            field.setJSPluginForFilterUI("Filter_xdropdown.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");

            field.enableConditionalFormatting(ConditionType.ENUM, "value");

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("checkandregisterstatus");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
            // Unlike most dropdowns here, query support is on. The static entries use the literal
            // status strings as their ids, so they must match the stored status text exactly. The
            // find-empty entry is offered only in the filter.
            field.getDropdownConfig().setSupportsQuery(true);
            field.getDropdownConfig()
                    .addValuesGroup()
                    .addDropdownStaticEntry(SearchFieldDropdownEntry.makeFindEmptyEntry(), SearchFieldDropdownEntryScope.FILTER)
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "STARTED_TASK_STATUS"), null, "Started"))
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "RUNNING_TASK_STATUS"), null, "Running"))
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DONE_SUCCESS_TASK_STATUS"), null, "Finished Successfully"))
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DONE_WARNING_TASK_STATUS"), null, "Finished with Warnings"))
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DONE_ERROR_TASK_STATUS"), null, "Failed"))
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DONE_FILES_DELETED"), null, "View files are deleted"));

            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildCheckAndRegisterStatusExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_CHECK_AND_REGISTER_STATUS"));

            field.setExcelWillContainValuesWithNewlines(false);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.checkandregisterstatus", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_folders");
            field.setSectionSpecificFieldId("db_folders");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // The facet column "facet_db_folders" takes its values from the search key
            // "db_folders" and covers both folders and the root.
            field.setFacetInfo("facet_"+field.getFieldId(), field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.FOLDERORROOT, SearchFieldFacetConfig.FacetValueFormat.FOLDERORROOT, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.FOLDER);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.FOLDERORROOT(SearchQueryInterpretationModeEnum.DEFAULT));
            field.setJSPluginForFilterUI("Filter_folderorroot.js");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildFolderExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_FOLDERNAME"));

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
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.folders", field.getFieldId());
        }

        {
            // No index keys are set, so this column is display-only, yet it is marked sortable
            // below.
            SearchField field = new SearchField("db_delta_compare");
            field.setSectionSpecificFieldId("db_delta_compare");
            field.setSection(SearchFieldSectionEnum.NORMAL);

            field.setJSPluginForRenderCellUI("deltacompare");

            // Hidden from display, filter and label customisation, but still kept in the Excel
            // column order.
            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DELTA_COMPARE);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, true));
            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");

            field.enableConditionalFormatting(ConditionType.TEXT, "value");

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DELTA_COMPARE"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(false);
            field.setUserConfigurableAsCanFilter(false);
            field.setUserConfigurableAsCanCustomizeLabel(false);
            field.setUserConfigurableAsCanSort(true);
            field.freeze();
            fieldsgroup.add(field);
        }

        {
            SearchField field = new SearchField("docversioninfo");
            field.setSection(SearchFieldSectionEnum.NORMAL);

            field.freeze();
            fieldsgroup.add(field);
        }

        {
            SearchField field = new SearchField("actionsdata");
            field.setSectionSpecificFieldId("actionsdata");
            field.setSection(SearchFieldSectionEnum.NORMAL);

            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildActionTagsExample);

            field.addJSPluginForEditingPreview("actiontaglatestversion");
            field.freeze();
            fieldsgroup.add(field);
        }

        {
            SearchField field = new SearchField("ElementType");
            field.setSectionSpecificFieldId("ElementType");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            // The PCM tag makes the group's filter hide this field when there is no PCM license.
            // The external dependency ties it to the "textcontent.elementtype" data.
            field.setFieldTag(SearchFieldGroupTag.PCM);
            field.addExternalDependencyId(SearchFieldDatabaseReference.ROMD, "textcontent.elementtype");

            // Keys take the "db_romd_text_" prefix on the field id, for example
            // "db_romd_text_ElementType". The facet column then becomes
            // "facet_db_romd_text_ElementType".
            field.setIndexSortingKey("db_romd_text_"+field.getFieldId());
            field.setIndexSearchingKey("db_romd_text_"+field.getSectionSpecificFieldId());

            String textcontent_elementtype_facetindexcolumnid = "facet_db_romd_text_"+field.getFieldId();
            field.setFacetInfo(textcontent_elementtype_facetindexcolumnid, SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.TEXTCONTENTELEMENTTYPE, false);
            field.setJSPluginForRenderCellUI("textcontent_elementtype");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.TEXTCONTENT_ELEMENTTYPE);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, false, true));
            field.setJSPluginForFilterUI("Filter_xdropdown.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.enableConditionalFormatting(ConditionType.ENUM, "value");

            field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
            field.getDropdownConfig().setSupportsQuery(true);
            field.getDropdownConfig().setDropdownValuesDatabaseReference(SearchFieldDatabaseReference.PCM_ELEM_TYPE);
            // Dropdown values come from list "listentry_ELEMENT_TYPES". The label column and value
            // column are resolved through ListValuesSearchInformationProvider, and there is no
            // static entry.
            field.getDropdownConfig()
                    .addValuesGroup()
                    .setDropdownDynamicEntriesValuesListId("listentry_ELEMENT_TYPES", ListValuesSearchInformationProvider.getFieldIdForColumn("HUMAN_READABLE_FORM"), ListValuesSearchInformationProvider.getFieldIdForColumn("ELEMENT_TYPES"), null)
            ;

            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildPCMElementTypeExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_TEXTCONTENT_ELEMENTTYPE"));
            field.setLabelForFindingFieldInDropdown(new LabelEntry[]{LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHFIELD_DASHGALLERY_TEXTCONTENT_ELEMENTTYPE")});

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.freeze();
            fieldsgroup.add(field);

            fieldsgroup.makeAvailableInPublicSearchSDK("doc.content.textcontent.elementtype", field.getFieldId());
        }

        {
            SearchField field = new SearchField("ElementTypeColor");
            field.setSectionSpecificFieldId("ElementTypeColor");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setFieldTag(SearchFieldGroupTag.PCM);
            field.addExternalDependencyId(SearchFieldDatabaseReference.ROMD, "textcontent.elementtype");

            field.setJSPluginForRenderCellUI("elemtypecolor");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.TEXTCONTENT_ELEMENTTYPE_COLOR);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, true));
            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");

            field.enableConditionalFormatting(ConditionType.TEXT, "value");

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_TEXTCONTENT_ELEMENTTYPE_COLOR"));
            field.setLabelForFindingFieldInDropdown(new LabelEntry[]{LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHFIELD_DASHGALLERY_TEXTCONTENT_ELEMENTTYPECOLOR")});

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(false);
            field.setUserConfigurableAsCanFilter(false);
            field.setUserConfigurableAsCanCustomizeLabel(false);
            field.setUserConfigurableAsCanSort(true);
            field.freeze();
            fieldsgroup.add(field);
        }

        {
            SearchField field = new SearchField("DocumentStatus");
            field.setSectionSpecificFieldId("DocumentStatus");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setFieldTag(SearchFieldGroupTag.PCM);
            field.addExternalDependencyId(SearchFieldDatabaseReference.ROMD, "textcontent.status");

            field.setIndexSortingKey("db_romd_text_"+field.getFieldId());
            field.setIndexSearchingKey("db_romd_text_"+field.getSectionSpecificFieldId());

            String textcontent_elementtype_facetindexcolumnid = "facet_db_romd_text_"+field.getFieldId();
            // The facet value column is passed as null here, unlike the other facet calls that
            // pass one.
            field.setFacetInfo(textcontent_elementtype_facetindexcolumnid, null, SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.TEXTCONTENTDOCUMENTSTATUS, false);
            field.setJSPluginForRenderCellUI("textcontent_docstate");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.TEXTCONTENT_DOCSTATUS);


            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            // This field goes in the BASIC_ROMD section but still takes its number from the same
            // counter as BASIC_DETAILS. Its number continues the shared sequence and leaves a gap
            // in the BASIC_DETAILS numbering.
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_ROMD, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, true));
            field.setJSPluginForFilterUI("Filter_dropdown.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");

            field.enableConditionalFormatting(ConditionType.ENUM, "value");

            field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
            field.getDropdownConfig().setSupportsQuery(false);
            // The "nothing" entry is offered only in the filter dropdown. The document status ids
            // are "draft" and "signedoff".
            field.getDropdownConfig()
                    .addValuesGroup()
                    .addDropdownStaticEntry(SearchFieldDropdownEntry.makeNothingEntry(), SearchFieldDropdownEntryScope.FILTER)
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("TextContentSearchStrings", "DRAFT"), null, "draft"))
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("TextContentSearchStrings", "SIGNED_OFF"), null, "signedoff"));
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildPCMDocumentStatusExample);

            field.addJSPluginForEditingPreview("pcmreadonly_docstatus");

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_TEXTCONTENT_DOCUMENTSTATUS"));
            field.setLabelForFindingFieldInDropdown(new LabelEntry[]{LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHFIELD_DASHGALLERY_TEXTCONTENT_DOCUMENTSTATUS")});

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.content.textcontent.status", field.getFieldId());
        }

        {
            SearchField field = new SearchField("textcontentoperator");
            // A filter-only operator field with no section id, index keys or renderer. It is
            // hidden from display, filter and label choices, and has no Excel output.
            field.setJSPluginForFilterUI("Filter_operator.js");
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.OPERATOR);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
            field.setSection(SearchFieldSectionEnum.NORMAL);

            field.setUserConfigurableAsCanDisplay(false);
            field.setUserConfigurableAsCanFilter(false);
            field.setUserConfigurableAsCanCustomizeLabel(false);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "operator"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.freeze();
            fieldsgroup.add(field);
            // Uses the literal id, which equals this field's id, instead of field.getFieldId().
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.content.textcontent.operator", "textcontentoperator");
        }

        {
            SearchField field = new SearchField("db_pcm_doc_name");
            field.setSectionSpecificFieldId("db_pcm_doc_name");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTextExample);
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setFieldTag(SearchFieldGroupTag.PCM);
            field.addExternalDependencyId(SearchFieldDatabaseReference.ROMD, "textcontent.elementtype");

            // The label is a single space, so the column shows no visible heading.
            field.setLabel(new LabelEntry[]{LabelEntry.makeStaticStringLabelEntry(" ")});
            field.setJSPluginForRenderCellUI("pcmdocname");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("textcontent_discussion");
            field.addJSPluginForEditingPreview("discussionCount");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.PCM_DOCNAME);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, true));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(false);
            field.setUserConfigurableAsCanFilter(false);
            field.setUserConfigurableAsCanCustomizeLabel(false);
            field.setUserConfigurableAsCanSort(true);
            field.freeze();
            fieldsgroup.add(field);
        }

        {
            // No freeze-time settings other than the section and data description. It exists to
            // supply the discussion count preview, which is also attached to db_pcm_doc_name.
            SearchField field = new SearchField("pcm_db_discussionCount");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTextExample);

            field.addJSPluginForEditingPreview("discussionCount");
            field.freeze();
            fieldsgroup.add(field);
        }

        {
            SearchField field = new SearchField("db_textcontent_expandmastertext");
            // Offered only in the editable-table scope and only in the editing form.
            field.setAvailableInScopes(new String[]{"edittable_only"});
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_TEXTCONTENT_MASTERTEXT"));
            field.setLabelForFindingFieldInDropdown(new LabelEntry[]{LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHFIELD_DASHGALLERY_TEXTCONTENT_MASTERTEXT")});

            field.setJSPluginForRenderCellUI("textcontent");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_textcontentlanguages");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setCustomProperty("expandattribute", "MASTER_TEXT_LANGUAGE");
            field.setCustomProperty("sidebyside", "0");

            field.setCustomProperty("showDiscussionIcon", "false");

            field.setCustomProperty("errorMessage", "TEXTCONTENTCOLUMN_NOLANGUAGESELECTED");
            // A custom property separate from the PCM tag below. The tag drives server-side
            // hiding, and this property is passed to the client.
            field.setCustomProperty("needsPCMLicense", "1");

            // The option name is taken from the layout setting's XML id, so renaming the enum's
            // XML id changes what the client looks up.
            field.setCustomProperty("findinparent_optionname", SearchLayoutOptions.Setting.OPTION_LANGUAGE_LOOK_IN_PARENTCONTEXT_MASTER.getXmlId());
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("textcontent_widgetoptions");
            field.setCustomProperty("show_pin_multi_column_tooltip", "1");

            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanCustomizeLabel(false);
            field.setUserConfigurableAsCanDisplay(true);
            field.setUserConfigurableAsCanEdit(true);
            field.setSupportsEditingFormOnly(true);
            field.setFieldTag(SearchFieldGroupTag.PCM);

            field.freeze();
            fieldsgroup.add(field);
        }

        {
            SearchField field = new SearchField("db_textcontent_expandtranslationtext");
            field.setAvailableInScopes(new String[]{"edittable_only"});
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_TEXTCONTENT_TRANSLATIONTEXT"));
            field.setLabelForFindingFieldInDropdown(new LabelEntry[]{LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHFIELD_DASHGALLERY_TEXTCONTENT_TRANSLATIONTEXT")});

            field.setJSPluginForRenderCellUI("textcontent");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_textcontentlanguages");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setCustomProperty("expandattribute", "TRANSLATION_LANGUAGE");
            field.setCustomProperty("sidebyside", "0");
            field.setCustomProperty("showBackTranslationsButton", "1");
            field.setCustomProperty("showAutoTranslationsButton", "1");

            field.setCustomProperty("showDiscussionIcon", "false");

            field.setCustomProperty("errorMessage", "TEXTCONTENTCOLUMN_NOLANGUAGESELECTED");
            field.setCustomProperty("needsPCMLicense", "1");

            // Same as the master text column, but it points to the translation language setting
            // and adds back- and auto-translation buttons.
            field.setCustomProperty("findinparent_optionname", SearchLayoutOptions.Setting.OPTION_LANGUAGE_LOOK_IN_PARENTCONTEXT_TRANSLATON.getXmlId());
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("textcontent_widgetoptions");
            field.setCustomProperty("show_pin_multi_column_tooltip", "1");

            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanCustomizeLabel(false);
            field.setUserConfigurableAsCanDisplay(true);
            field.setUserConfigurableAsCanEdit(true);
            field.setSupportsEditingFormOnly(true);
            field.setFieldTag(SearchFieldGroupTag.PCM);


            field.freeze();
            fieldsgroup.add(field);
        }

        {
            SearchField field = new SearchField("db_doc_download_count");
            field.setSectionSpecificFieldId("db_doc_download_count");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.LONGRANGE, false);

            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.INT);
            field.setJSPluginForFilterUI("Filter_integer.js");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setJSEditorPluginForCustomizeValueRangesUI("range_integer");

            field.enableConditionalFormatting(ConditionType.INTEGER, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildNumberExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTDOWNLOADCOUNT"));

            field.setExcelWillContainValuesWithNewlines(false);

            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.INT);
            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.download.count", field.getFieldId());
        }

        {
            SearchField field = new SearchField("db_pcm_data");
            field.addJSPluginForEditingPreview("pcmmodel");
            // No example builder is supplied for this description.
            field.getDataDescription().describe("docversion", "db_pcm_data", null);
            field.setFieldTag(SearchFieldGroupTag.PCM);
            field.freeze();
            fieldsgroup.add(field);
        }

        {
            SearchField field = new SearchField("db_pcm_references");

            field.getDataDescription().describe("docversion", "db_pcm_references", null);

            field.freeze();
            fieldsgroup.add(field);
        }

        {
            SearchField field = new SearchField("db_folderwidget");
            // A filter value class only, with text criteria and no section, keys or label.
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, false));
            field.freeze();
            fieldsgroup.add(field);
        }

        return fieldsgroup;
    }
}
