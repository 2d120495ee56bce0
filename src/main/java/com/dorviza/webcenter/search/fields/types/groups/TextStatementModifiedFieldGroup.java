package com.dorviza.webcenter.search.fields.types.groups;

import com.dorviza.webcenter.search.fields.DisplayExampleUtils;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.fields.SearchFieldExcelSection;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldFacetConfig;
import com.dorviza.webcenter.search.fields.SearchFieldFilter;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
import com.dorviza.webcenter.search.fields.SearchFieldGroupTag;
import com.dorviza.webcenter.search.fields.SearchFieldInstancingType;
import com.dorviza.webcenter.search.fields.SearchFieldSDKRenderType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchPublicFieldIdReverseLookupTypeEnum;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.search.model.instanceconfig.SearchInstanceConfigDataTypeEnum;
import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import com.dorviza.webcenter.textcontent.TextContentLanguage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * This class represents the "Text Statement Modified field group".
 * That field group contains "Language Modified" and "Smart Name" fields and as such is dynamic.
 */
public class TextStatementModifiedFieldGroup extends AbstractSearchFieldGroup {
    private static final long serialVersionUID = -7632571308437963481L;

    /**
     * The public id prefix is kept split into parts so it can be matched part by part in
     * lookupFieldIdByPublicFieldId and joined with dots again for reverse lookup.
     */
    private String[] publicidprefix = "doc.content.textcontent.language.modified".split("\\.");

    /**
     * The group ID for this group
     */
    public static final String LANGMODIFIEDGROUPID = "languagelastmodifiedgroup";

    private static final String ANY_LANG_DESC_STR = "LABEL_ANY_LANGUAGE";

    /**
     * Index of the first ROMD column that will be displayed in Excel from this field group
     */
    private int excelOrder;

    /**
     * Constructor for this field group
     * @param api the API to use
     * @param nextROMDExcelOrder the index of the first ROMD column that will be displayed in Excel from this field group
     * @param visible whether the constructed group will be visible
     */
    public TextStatementModifiedFieldGroup(SearchConfigAPI api, int nextROMDExcelOrder, boolean visible) {
        super(LANGMODIFIEDGROUPID, api, visible);
        this.excelOrder = nextROMDExcelOrder;
    }

    @Override
    public String getGroupTranslationKey() {
        return "FIELDGROUP_TEXTCONTENT_MODIFIED";
    }

    /**
     * Extracts a language code and suffix (if any) from a given fieldId
     * @param fieldId the id to process
     * @return a {@link Pair} of the format (<code>langCode, suffix</code>) where <code>suffix</code> may be empty, or <code>null</code>
     * if no valid language code can be extracted from the id
     */
    private Pair<String, String> splitFieldId(String fieldId) {
        if (fieldId.startsWith("languagemodified_")) {
            fieldId = fieldId.substring("languagemodified_".length());
            int indexOfSuffix = fieldId.indexOf("_updated");
            if (indexOfSuffix != -1) {
                String langCode = fieldId.substring(0, indexOfSuffix);
                // Everything after "_updated" becomes the suffix, which may be empty; for
                // "languagemodified_nlbe_updated_x" the pair is ("nlbe", "_x"), with the leading
                // underscore kept.
                String suffix = fieldId.substring(langCode.length() + "_updated".length());;
                return new Pair<>(langCode, suffix);
            }
        }
        return null;
    }

    /**
     * Converts a given language code to a fuzzy language code by ignoring case and removing the optional "-" for country or region
     * @param langCode the language code to convert
     * @return the fuzzy language code
     */
    private String fuzzifyLangCode(String langCode) {
        return langCode.replace("-", "").toLowerCase();
    }

    /**
     * Creates and returns an appropriate {@link SearchField} for the given (fuzzy) language code.
     * If the given <code>fuzzyLangCode</code> isn't actually fuzzified, this function may return <code>null</code>
     * @param fuzzyLangCode the fuzzy language code
     * @return an appropriate {@link SearchField} for the given language code;
     * may be <code>null</code> if no such field is to be found or created
     */
    private SearchField makeFieldById(String fuzzyLangCode) {
        // Only already-fuzzified codes are accepted, so "nl-BE" yields null while "nlbe" is looked
        // up; this keeps one field per fuzzy code and makes the generated ids canonical.
        if (!fuzzifyLangCode(fuzzyLangCode).equals(fuzzyLangCode))
            return null;

        int excelOrderInGroup;
        TextContentLanguage language;
        if ("smartname".equals(fuzzyLangCode)) {
            excelOrderInGroup = this.excelOrder;

            // The smart name field has no real language, so a stand-alone language object carries
            // only the code "smartname" and is never looked up through the API.
            language = new TextContentLanguage();
            language.setLanguageCode("smartname");
        }
        else {
            language = api.getTextContentLanguageByFuzzyLangCode(fuzzyLangCode);
            if (language == null)
                return null;

            int langIndex = 0;
            try {
                // The language index comes as a string, so a missing or non-numeric value reaches
                // the catch below and places the column right after the smart name one.
                langIndex = Integer.parseInt(language.getLanguagIndex());
            } catch (NumberFormatException e) {
                // A missing or invalid language index falls back to 0
            }

            // Language columns start one past the group's base order, because the smart name field
            // takes the base slot itself; with excelOrder 40 and language index 3 the column order
            // is 44.
            excelOrderInGroup = 1 + this.excelOrder + langIndex;
        }

        LabelEntry[] labelNames = new LabelEntry[3];
        labelNames[0] = null;
        labelNames[1] = null;
        labelNames[2] = null;
        labelNames[0] = LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_TEXTCONTENT_MODIFIED");
        labelNames[1] = LabelEntry.makeStaticStringLabelEntry(": ");
        if("smartname".equals(language.getLanguageCode())) {
            labelNames[2] = LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", ANY_LANG_DESC_STR);
        }
        else {
            labelNames[2] = LabelEntry.makeStaticStringLabelEntry(language.getDescriptor());
        }
        String languageCode = fuzzifyLangCode(language.getLanguageCode());
        SearchField field = new SearchField(generateFieldId(languageCode));
        field.setLabel(labelNames); // Note: default label, can be changed by user
        field.setIndexSearchingKey("db_romd_long_"+field.getSectionSpecificFieldId());
        field.setIndexSortingKey("db_romd_long_"+field.getFieldId());
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
        field.enableConditionalFormatting(ConditionType.DATE, "value");
        field.setJSPluginForFilterUI("Filter_date.js");
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
        field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_ROMD, excelOrderInGroup);
        field.setCustomProperty("date_render_type", "date_time");
        field.setCustomProperty("mode", "past");
        field.setCustomProperty("langcode", language.getLanguageCode());
        field.setCustomProperty("translationtype", "Any");
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setFieldTag(SearchFieldGroupTag.PCM);
        field.addExternalDependencyId(SearchFieldDatabaseReference.ROMD, "textcontent.modified$" + field.getFieldId());
        field.setExcelWillContainValuesWithNewlines(false);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanCustomizeLabel(true);
        field.setUserConfigurableAsCanSort(true);
        field.setUserConfigurableAsCanDisplay(true);
        field.addExternalDependencyId(SearchFieldDatabaseReference.PCM_LANGUAGE, language.getLanguageCode());
        field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME_PAST, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
        field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
        field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);

        // not editable via Pb
        field.setSupportsBatchActions(false);
        field.setUserConfigurableAsCanEdit(false);
        field.setShowAsFavoriteInDashboardGallery(true);

        // The smart name field stands for any language modified field, chosen per instance through
        // the identity pattern, so sorting, conditional formatting and label changes set above are
        // switched off here again.
        if ("smartname".equals(languageCode)) {
            // Smartname field is pseudo languagemodified field
            field.setCustomProperty("identityfieldpattern", "languagemodified_%_updated");
            field.setInstancingType(SearchFieldInstancingType.MULTI_INFORMATION_MULTI_CONFIGURATION);
            field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SMARTNAMEDFIELDIDENTITY);
            field.setUserConfigurableAsCanSort(false);
            field.enableConditionalFormatting(null, null);
            field.setUserConfigurableAsCanCustomizeLabel(false);
        }

        // Fields are offered only in the "search_only" scope, which is why getFieldsByFilter
        // returns them only when that scope is included or no scope is given.
        field.setAvailableInScopes(new String[] { "search_only" });
        // The field is frozen after all its settings, so nothing further may change it.
        field.freeze();
        return field;
    }

    @Override
    public String lookupFieldIdByPublicFieldId(List<String> publicid) {
        // A public id is the five prefix parts plus one dynamic part, so any other length is not
        // from this group.
        if (publicid.size()==publicidprefix.length+1) {
            // An exact match on the prefix should be there
            for (int i=0;i<publicidprefix.length;i++)
                if (!publicid.get(i).equals(publicidprefix[i])) return null;
            String dynamicinfo = publicid.get(publicidprefix.length).toLowerCase();
            // Dynamic info starts with the language code, separated by ';'
            String[] split = dynamicinfo.split(";");
            String languageCode = "";
            if (split.length > 0)
                languageCode = split[0].replace("-","").toLowerCase();
            return generateFieldId(languageCode);
        }
        return null;
    }

    @Override
    public String lookupPublicFieldIdByFieldId(String fieldid, SearchPublicFieldIdReverseLookupTypeEnum lookupType) {
        SearchField field = getFieldById(fieldid);
        // The smart name field has no public id because it stands for a language chosen per
        // instance, not a fixed language.
        if (field != null && field.hasJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SMARTNAMEDFIELDIDENTITY))
            return null;

        if (field != null && (lookupType == SearchPublicFieldIdReverseLookupTypeEnum.DOCS || lookupType == SearchPublicFieldIdReverseLookupTypeEnum.NAME)) {
            String languageDoc = field.getCustomProperty("langcode");
            String publicidprefixstr = StringUtils.join(publicidprefix,'.');
            // The stored langcode is the unfuzzified language code, so the public id keeps its
            // original form, e.g. "doc.content.textcontent.language.modified[nl-BE]".
            return publicidprefixstr+"["+languageDoc+"]";
        }
        return null;
    }

    @Override
    public SearchField getFieldById(String fieldId) {
        Pair<String, String> fieldSplit = splitFieldId(fieldId);
        // Only ids with nothing after "_updated" resolve to a field here; ids carrying a suffix
        // are handled by findFieldIdPrefixInString instead.
        if (fieldSplit != null && !com.dorviza.util.StringUtils.checkForValue(fieldSplit.getRight())) {
            return makeFieldById(fieldSplit.getLeft());
        }
        return null;
    }

    @Override
    public SearchField lookupFieldBySectionAndLocalFieldName(SearchFieldSectionEnum section, String localFieldName) {
        if (section != SearchFieldSectionEnum.NORMAL)
            return null;
        return getFieldById(localFieldName);
    }

    @Override
    public Pair<String, String> findFieldIdPrefixInString(String prefixedString) {
        Pair<String, String> fieldSplit = splitFieldId(prefixedString);
        if (fieldSplit != null) {
            // we need to see if the language code exists or not
            SearchField field = makeFieldById(fieldSplit.getLeft());
            if (field == null)
                return null;

            String suffix = fieldSplit.getRight();
            // The separating underscore is dropped so the returned suffix is the bare remainder,
            // e.g. "_x" becomes "x".
            if (suffix.startsWith("_"))
                suffix = suffix.substring(1);
            return new Pair<>(generateFieldId(fieldSplit.getLeft()), suffix);
        }
        return null;
    }

    @Override
    public Iterator<SearchField> iterator() {
        List<SearchField> allFields = new ArrayList<SearchField>();
        Set<String> fieldIds = new HashSet<>();

        // The smart name field is always listed first, ahead of the languages returned by the API.
        allFields.add(makeFieldById("smartname"));
        Set<TextContentLanguage> allLanguageSet = api.getAllTextContentLanguages();

        for(TextContentLanguage languageObject: allLanguageSet) {
            String fuzzyLangCode = fuzzifyLangCode(languageObject.getLanguageCode());

            // Several languages can share one fuzzy code, such as "nl-BE" and "nlBE"; only the
            // first one met produces a field, so the ids stay unique.
            if (!fieldIds.contains(generateFieldId(fuzzyLangCode))) {
                fieldIds.add(generateFieldId(fuzzyLangCode));
                allFields.add(makeFieldById(fuzzyLangCode));
            }

        }

        return allFields.iterator();
    }

    @Override
    public SearchFieldGroup.FilteredFieldsInteractor getFieldsByFilter(SearchFieldFilter filter) {
        // Without a PCM license the group shows no fields at all.
        if(!api.hasPCMLicense()){
            return new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, Collections.emptyList());
        }

        // These fields support no batch actions, so an actions filter always gets an empty result.
        if(filter.getFilterType() == SearchFieldFilter.Type.ACTIONS){
            return new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, Collections.emptyList());
        }

        List<SearchField> searchFields = new ArrayList<>();
        if(filter.getIncludeScopes() == null || filter.getIncludeScopes().isEmpty() || filter.getIncludeScopes().contains("search_only")){
            for (SearchField field: this) {
                if (filter.matches(field)) {
                    searchFields.add(field);
                }
            }

        }
        return new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, searchFields);
    }

    public static String generateFieldId(String languageCode) {
        return "languagemodified_"+languageCode+"_updated";
    }

    @Override
    public String remapInFieldId(SearchFieldSectionEnum section, String oldFieldId,
            SearchDependenciesRemapData remapData, RemapErrorHandler errorLogger) {
        // does not have instances
        return null;
    }

    /**
     * Every pair compares equal, so the order of fields within the group comes from iteration
     * alone.
     */
    @Override
    public int compareNaturalOrder(String fieldId1, String fieldId2) {
        // does not have order
        // all fields have the same position in group
        return 0;
    }

    @Override
    public boolean isVisibleInDashboardGallery() {
        return true;
    }
}
