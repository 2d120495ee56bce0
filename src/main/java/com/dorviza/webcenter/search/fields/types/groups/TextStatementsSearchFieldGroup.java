/*
 * Builds text statement search fields on demand from their ids instead of storing them. Each id
 * has the form textcontent_<code>_<Any|Master|Translated>, where code is a fuzzified language
 * code, the pseudo language lang, or smartName. splitFieldId parses such an id and buildFieldId
 * rebuilds it, while makeFieldById turns the parsed parts into a fully configured SearchField,
 * asking the config API for the language when none is passed. Lookup by id, by public id and by
 * prefix, the iterator and filtering all go through these methods, so nothing is cached and each
 * call creates new SearchField objects.
 */
package com.dorviza.webcenter.search.fields.types.groups;

import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.fields.SearchFieldExcelSection;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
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
import com.dorviza.webcenter.shared.util.Triplet;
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
 * Text statement fields, one per language and content type (Any, Master, Translated),
 * plus the "lang" and "smartName" pseudo languages.
 */
public class TextStatementsSearchFieldGroup extends AbstractSearchFieldGroup {

    private static final long serialVersionUID = -824970281553027929L;
    /**
     * Base offset for the legacy Excel column order, given at construction; makeFieldById adds
     * per-language and per-content-type offsets to it.
     */
    private int excelOrder;
    
    /**
     * The four segments a public id must start with; lookupFieldIdByPublicFieldId expects exactly
     * one more segment holding the language and content type.
     */
    private String[] publicidprefix = "doc.content.textcontent.statements".split("\\.");
    public static final String TEXTCONTENTGROUPID = "textcontentgroup";
    private final String ANY_LANG_DESC_STR = "LABEL_ANY_LANGUAGE";
    /**
     * Leading part of every field id in this group; splitFieldId strips it and buildFieldId
     * prepends it.
     */
    private String prefix = "textcontent_";
    
    public TextStatementsSearchFieldGroup(SearchConfigAPI api, int nextROMDExcelOrder, boolean visibleInUI) {
        super(TEXTCONTENTGROUPID, api, visibleInUI);
        excelOrder = nextROMDExcelOrder;
    }
    
    @Override
    public String getGroupTranslationKey() {
        return "FIELDGROUP_TEXTCONTENT";
    } 
    
    /**
     * Parses an id into language code, content type and any trailing text, or returns null when
     * the prefix or all three content-type markers are missing. For "textcontent_enus_Master" the
     * result is ("enus", "Master", ""); for "textcontent_enus_Any_x" it is ("enus", "Any", "_x").
     */
    private Triplet<String, String, String> splitFieldId(String fieldId) {
        
        if (fieldId.startsWith(prefix)) {
            fieldId = fieldId.substring(prefix.length());
            
            int indexOfMaster = fieldId.indexOf("_Master");
            int indexOfAny = fieldId.indexOf("_Any");
            int indexOfTranslated = fieldId.indexOf("_Translated");
            
            if (indexOfMaster != -1 || indexOfAny != -1 || indexOfTranslated != -1) {
                // The language code ends at the rightmost of the found markers, since a missing
                // marker has index -1 and never wins the max.
                String langCode = fieldId.substring(0, Math.max(indexOfMaster, Math.max(indexOfTranslated, indexOfAny)));
                String contentType = "Any";
                
                //later checks take precedence
                if (indexOfMaster != -1) contentType = "Master";
                if (indexOfTranslated != -1) contentType = "Translated";
                
                // Skips the code, one underscore and the content type name, so the suffix keeps
                // its own leading underscore, e.g. "enus_Any_x" gives substring(4 + 1 + 3) = "_x".
                String suffix = fieldId.substring(langCode.length() + 1 + contentType.length());
                return new Triplet<String, String, String>(langCode, contentType, suffix);                
            }
        }
        return null;        
    }
    
    /**
     * Lowercases and drops hyphens, e.g. "en-US" becomes "enus"; field ids always carry the code
     * in this form.
     */
    public final static String fuzzifyLangCode(String langCode) {
        return langCode.replace("-", "").toLowerCase();
    }
    
    private String buildFieldId(String fuzzyLangCode, String contentType) {
        return prefix + fuzzyLangCode + "_" + contentType;        
    }
    
    /**
     * Returns null when the code is not already fuzzified (smartName is allowed despite its
     * capital letter), the content type is unknown, or no language matches the code. Pass
     * languageObject to skip the API lookup.
     */
    private SearchField makeFieldById(String fuzzyLangCode, String contentType, TextContentLanguage languageObject) {
        //check correct parameters
        if (fuzzifyLangCode(fuzzyLangCode).equals(fuzzyLangCode) || "smartName".equals(fuzzyLangCode)) {
            
            // Any, Master and Translated take slots 0, 1 and 2 within a block of three columns.
            int excelOrderInGroup;
            
            if ("Any".equals(contentType)) {
                excelOrderInGroup = 0 + excelOrder;
            } else if ("Master".equals(contentType)) {
                excelOrderInGroup = 1 + excelOrder;
            } else if ("Translated".equals(contentType)) {
                excelOrderInGroup = 2 + excelOrder;
            } else {
                return null;
            }            
            
            LabelEntry languageDescLableEntry;
            String realLanguageCode;
            String originalLanguageCode;
            boolean rightToLeft;
            String fontFamily;
            
            if ("lang".equals(fuzzyLangCode) || "smartName".equals(fuzzyLangCode)) {
                languageDescLableEntry = LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", ANY_LANG_DESC_STR);
                realLanguageCode = "any";
                originalLanguageCode = null;
                rightToLeft = false;
                fontFamily = null;
                // The lang block uses slots 0 to 2 and smartName uses 3 to 5, so real languages
                // start after them at 6.
                excelOrderInGroup += ("lang".equals(fuzzyLangCode) ? 0 : 3);
            } else {
                
                // Callers like getFieldById pass null, so the language is resolved here; an
                // unknown code yields null and the id counts as not belonging to this group.
                if (languageObject == null) {
                    languageObject = this.api.getTextContentLanguageByFuzzyLangCode(fuzzyLangCode);
                }
                
                if (languageObject == null) {
                    return null;
                } else {
                    languageDescLableEntry = LabelEntry.makeStaticStringLabelEntry(languageObject.getDescriptor());
                    realLanguageCode = languageObject.getLanguageCode();
                    originalLanguageCode = languageObject.getLanguageCode();
                    rightToLeft = "rtl".equalsIgnoreCase(languageObject.getDirection());
                    fontFamily = languageObject.getFontFamily();
                    
                    // Each language gets its own block of three, e.g. excelOrder 100, language
                    // index 2, Master gives 100 + 1 + 6 + 2 * 3 = 113. A non-numeric index falls
                    // back to 0 and shares the first language block.
                    int langIndex = 0;
                    try {
                        langIndex = Integer.parseInt(languageObject.getLanguagIndex());
                    } catch (NumberFormatException e) {
                        //keep index 0 when not numeric
                    }
                    
                    excelOrderInGroup += 6 + langIndex * 3;
                }
            }
           
            // The label is composed of three parts: content type name, separator and language
            // description; for Any the first two are empty, so only the language shows.
            LabelEntry[] labelNames = {null, null, null};
            
            if ("Master".equals(contentType)) {
                labelNames[0] = LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_TEXTCONTENT_MASTER");
                labelNames[1] = LabelEntry.makeStaticStringLabelEntry(": ");
            } else if ("Translated".equals(contentType)) {
                labelNames[0] = LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_TEXTCONTENT_TRANSLATED");
                labelNames[1] = LabelEntry.makeStaticStringLabelEntry(": ");
            } else {
                labelNames[0] = LabelEntry.makeStaticStringLabelEntry("");
                labelNames[1] = LabelEntry.makeStaticStringLabelEntry("");
            }
            labelNames[2] = languageDescLableEntry;
        
            SearchField searchField = new SearchField(buildFieldId(fuzzyLangCode, contentType));
            
            // The searching key uses the section-specific id while the sorting key uses the plain
            // field id.
            searchField.setIndexSearchingKey("db_romd_text_" + searchField.getSectionSpecificFieldId());
            searchField.setIndexSortingKey("db_romd_text_" + searchField.getFieldId());
            searchField.setLabel(labelNames);
            
            searchField.setJSPluginForRenderCellUI("textcontent");
            
            searchField.addJSPluginForAdditionalFieldSpecificConfigurationUI("textcontent_discussion");
            searchField.addJSPluginForAdditionalFieldSpecificConfigurationUI("textcontent_widgetoptions_apply_only");
            searchField.addJSPluginForEditingPreview("discussionCount");

            searchField.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_ROMD, excelOrderInGroup);
            searchField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
            searchField.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.TEXTCONTENT_STATEMENT);
            searchField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.HTMLASRICHTEXT);
            searchField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXTCONTENT);
            searchField.setJSPluginForFilterUI("Filter_textcontent.js");

            searchField.setCustomProperty("langcode", realLanguageCode);
            searchField.setCustomProperty("translationtype", contentType);
            
            searchField.setCustomProperty("righttoleft", rightToLeft ? "1" : "0");
            searchField.setCustomProperty("fontFamily", fontFamily);
            // For lang and smartName this is null when the caller passed no language object, as
            // the iterator does.
            searchField.setCustomProperty("languagedesc", languageObject != null ? languageObject.getDescriptor() : null);

            // lang with Any is flagged instead of linked to a last-updated field; every non-lang
            // field gets a last-updated field id built from its code, which the smartName branch
            // below replaces.
            if ("lang".equals(fuzzyLangCode) && "Any".equals(contentType)) {
                searchField.setCustomProperty("noSupportForAny", "1");
            } else if (!"lang".equals(fuzzyLangCode)) {
                searchField.setCustomProperty("lastupdatedfieldid", TextStatementModifiedFieldGroup.generateFieldId(fuzzyLangCode));
            }

            searchField.setSection(SearchFieldSectionEnum.NORMAL);
            searchField.setFieldTag(SearchFieldGroupTag.PCM);
            searchField.addExternalDependencyId(SearchFieldDatabaseReference.ROMD, "textcontent.statement$" + searchField.getFieldId());
            searchField.setExcelWillContainValuesWithNewlines(true);

            searchField.setUserConfigurableAsCanFilter(true);
            searchField.setUserConfigurableAsCanCustomizeLabel(true);
            searchField.addJSPluginForAdditionalFieldSpecificConfigurationUI("textcontentlanguage");
            
            searchField.setJSEditorPluginForInlineEditingUI("contentelementwidget");
            searchField.setJSHandlerPluginForInlineEditingUI("pcmmodel");
            searchField.addJSPluginForEditingPreview("pcmreadonly_statement");
            searchField.getDataDescription().describe("docversion", searchField.getSectionSpecificFieldId(), null);
            searchField.setUserConfigurableAsCanEdit(true);
            
            searchField.setSupportsEditingFormOnly(true);
            
            // The lang fields are kept for filtering only, so sorting, display and editing are
            // turned off; all others depend on their PCM language and get HTML conditional
            // formatting.
            if ("lang".equals(fuzzyLangCode)) {
                searchField.setUserConfigurableAsCanSort(false);
                searchField.setUserConfigurableAsCanDisplay(false);
                searchField.setUserConfigurableAsCanEdit(false);
            } else {
                searchField.setUserConfigurableAsCanSort(true);
                searchField.setUserConfigurableAsCanDisplay(true);
                searchField.addExternalDependencyId(SearchFieldDatabaseReference.PCM_LANGUAGE, originalLanguageCode);
                searchField.enableConditionalFormatting(ConditionType.HTML, "value");
            }
            
            // Must stay after the block above, because it overrides the sort and edit settings,
            // the conditional formatting and the last-updated id set there for smartName. The
            // identity pattern has a wildcard for the language, e.g. "textcontent_%_Master".
            if ("smartName".equals(fuzzyLangCode)) {
                searchField.setCustomProperty("identityfieldpattern", prefix + "%_"  + contentType);
                searchField.setCustomProperty("lastupdatedfieldid", TextStatementModifiedFieldGroup.generateFieldId("smartname"));
                searchField.setInstancingType(SearchFieldInstancingType.MULTI_INFORMATION_MULTI_CONFIGURATION);
                searchField.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SMARTNAMEDFIELDIDENTITY);
                searchField.setUserConfigurableAsCanSort(false);
                searchField.enableConditionalFormatting(null, null);
                searchField.setUserConfigurableAsCanCustomizeLabel(false);
                searchField.setUserConfigurableAsCanEdit(false);
            }
            
            // Every field is limited to the search_only scope, which getFieldsByFilter checks
            // before listing fields.
            searchField.setAvailableInScopes(new String[]{"search_only"});
            
            return searchField;
        }        
        return null;
    }

    @Override
    public String lookupFieldIdByPublicFieldId(List<String> publicid) {
        // Accepts only the four prefix segments plus one segment like "en-US;master", which maps
        // to "textcontent_enus_Master".
        if (publicid.size() == publicidprefix.length + 1) {

            for (int i = 0; i < publicidprefix.length; i++) {
                if (!publicid.get(i).equals(publicidprefix[i])) {
                    return null;
                }
            }

            // Lowercasing here makes the match case-insensitive and is why the content type tokens
            // are compared in lower case below.
            String dynamicinfo = publicid.get(publicidprefix.length).toLowerCase();
            String[] split = dynamicinfo.split(";");

            String languageCode = "any";
            String contentType = "any";
            
            if (split.length > 0) {
                languageCode = split[0];
            }

            if (split.length > 1) {
                contentType = split[1];
            }

            // The public language "any" stands for the lang pseudo language; other codes are
            // fuzzified the same way as fuzzifyLangCode does.
            if ("any".equals(languageCode)) {
                languageCode = "lang";
            } else {
                languageCode = languageCode.replace("-", "").toLowerCase();
            }

            if ("master".equals(contentType)) {
                contentType = "Master";
            } else if ("translated".equals(contentType)) {
                contentType = "Translated";
            } else {
                contentType = "Any";
            }
            
            // The id is built without checking that the language exists; getFieldById does that
            // check later.
            return this.buildFieldId(languageCode, contentType);
                
        }
        return null;        
    }

    @Override
    public String lookupPublicFieldIdByFieldId(String fieldid, SearchPublicFieldIdReverseLookupTypeEnum lookupType) {        
        // smartName fields carry the smart-name identity configuration and have no public id.
        SearchField field = getFieldById(fieldid);
        if (field != null && field.hasJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SMARTNAMEDFIELDIDENTITY)) {
            return null;
        }
        
        if (field != null && (lookupType == SearchPublicFieldIdReverseLookupTypeEnum.DOCS || lookupType == SearchPublicFieldIdReverseLookupTypeEnum.NAME)) {
            
            // For an id such as "textcontent_enus_Master" the parts are textcontent, enus, Master,
            // so index 2 is the content type.
            String[] sectionIdParts = fieldid.split("_");

            String languageDoc = field.getCustomProperty("langcode");
            String contentType = sectionIdParts[2].toLowerCase();
            
            String publicidprefixstr = StringUtils.join(publicidprefix, '.');
            // Uses the stored real language code, giving e.g.
            // "doc.content.textcontent.statements[en-US;master]"; lang fields give "[any;any]" and
            // similar, which lookupFieldIdByPublicFieldId maps back to the lang fields.
            return publicidprefixstr + "[" + languageDoc + ";" + contentType + "]";
        }
        
        return null;
    }

    @Override
    public SearchField getFieldById(String fieldId) {
        Triplet<String, String, String> fieldSplit = splitFieldId(fieldId);
        if (fieldSplit != null) {
            // Only a bare id with no trailing text names a field; ids with a suffix go through
            // findFieldIdPrefixInString instead.
            if (! com.dorviza.util.StringUtils.checkForValue(fieldSplit.getC())) {
                return makeFieldById(fieldSplit.getA(), fieldSplit.getB(), null);
            }
        }
        return null;
    }

    @Override
    public SearchField lookupFieldBySectionAndLocalFieldName(SearchFieldSectionEnum section, String localFieldName) {
        // All fields of this group live in the NORMAL section, where the local name equals the
        // field id.
        if (section != SearchFieldSectionEnum.NORMAL) {
            return null;
        }
        return getFieldById(localFieldName);        
    }

    @Override
    public Pair<String, String> findFieldIdPrefixInString(String prefixedString) {
        Triplet<String, String, String> fieldSplit = splitFieldId(prefixedString);
        
        if (fieldSplit != null) {
            // The field is built only to check that the language exists; it is then discarded.
            SearchField field = makeFieldById(fieldSplit.getA(), fieldSplit.getB(), null);
            if (field == null) {
                return null;
            }
            String suffix = fieldSplit.getC();
            
            //remove the leading _ if present
            if (suffix.startsWith("_")) {
                suffix = suffix.substring(1);
            }
            // Returns the bare field id and the suffix without its separator, e.g.
            // "textcontent_enus_Any_foo" gives ("textcontent_enus_Any", "foo").
            return new Pair<String, String>(buildFieldId(fieldSplit.getA(), fieldSplit.getB()), suffix);
        }
        return null;
    }

    @Override
    public Iterator<SearchField> iterator() {
        List<SearchField> allFields = new ArrayList<SearchField>();
        // Tracks the Any id of each language already added, so two language codes with the same
        // fuzzified form, such as "en-US" and "enUS", add only one set of three fields.
        Set<String> fieldIds = new HashSet<String>();
        
        // The six pseudo-language fields always come first, before the per-language fields in the
        // API's set order.
        allFields.add(makeFieldById("lang", "Any", null));
        allFields.add(makeFieldById("lang", "Master", null));
        allFields.add(makeFieldById("lang", "Translated", null));
        
        allFields.add(makeFieldById("smartName", "Any", null));
        allFields.add(makeFieldById("smartName", "Master", null));
        allFields.add(makeFieldById("smartName", "Translated", null));

        Set<TextContentLanguage> allLanguageSet = api.getAllTextContentLanguages();
        for (TextContentLanguage languageObject: allLanguageSet) {
            String fuzzyLangCode = fuzzifyLangCode(languageObject.getLanguageCode());
            
            if (! fieldIds.contains(buildFieldId(fuzzyLangCode, "Any"))) {
                fieldIds.add(buildFieldId(fuzzyLangCode, "Any"));
                
                allFields.add(makeFieldById(fuzzyLangCode, "Any", languageObject));
                allFields.add(makeFieldById(fuzzyLangCode, "Master", languageObject));
                allFields.add(makeFieldById(fuzzyLangCode, "Translated", languageObject));
            }            
        }

        return allFields.iterator();
    }
    
    @Override
    public int compareNaturalOrder(String fieldId1, String fieldId2) {
        // Returns 0 for every pair, so all fields of this group rank equal.
        return 0;
    }  

    @Override
    public SearchFieldGroup.FilteredFieldsInteractor getFieldsByFilter(SearchFieldFilter filter) {
        // Without a PCM license, and for action or facet filters, this group contributes no
        // fields.
        if (! api.hasPCMLicense()) {
            return new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, Collections.emptyList());
        }
        
        if (filter.getFilterType() == SearchFieldFilter.Type.ACTIONS) {
            return new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, Collections.emptyList());
        }
        
        if (filter.getFilterType() == SearchFieldFilter.Type.FACETS) {
            return new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, Collections.emptyList());
        }
        
        List<SearchField> searchFields = new ArrayList<SearchField>();
        
        // Since every field is in the search_only scope, fields are listed only when the filter
        // has no scope restriction or includes that scope; each pass rebuilds all fields through
        // the iterator.
        if (filter.getIncludeScopes() == null || filter.getIncludeScopes().isEmpty() || filter.getIncludeScopes().contains("search_only")) {
            for (SearchField field: this) {
                if (filter.matches(field)) {
                    searchFields.add(field);
                }
            }
        }
        
        return new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, searchFields);
    }

    @Override
    public boolean isVisibleInDashboardGallery() {
        return true;
    }

    @Override
    public String remapInFieldId(SearchFieldSectionEnum section, String oldFieldId, SearchDependenciesRemapData remapData, RemapErrorHandler errorLogger) {
        // Returns null for every input.
        return null;
    }   
}
