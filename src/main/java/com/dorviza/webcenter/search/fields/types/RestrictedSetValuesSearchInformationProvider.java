/*
 * Builds the search setup for the values of one restricted set, read from the
 * Restricted_Set_Values table. init must run before the fields or searcher config are read. It
 * takes the set id or name from the base page name, looks the set up through the config API, and
 * stores the set's object id as the parent id for the searcher. It then builds two fields,
 * db_value and db_value_image, with makeSearchField, freezes them and places them in a fixed group
 * next to the internal fields. makeSearchField picks each field's conditional formatting, unit
 * pair and sort data type from the set's attribute type and its unit record.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldSDKRenderType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFieldUnit;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchQueryInterpretationModeEnum;
import com.dorviza.webcenter.search.fields.types.groups.CommonSearchFieldGroupUtil;
import com.dorviza.webcenter.search.fields.types.groups.StaticSearchFieldGroup;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.Conversion;
import com.dorviza.webcenter.src.root.RestrictedSet;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.HashMap;
import java.util.Vector;

public class RestrictedSetValuesSearchInformationProvider extends SearchInformationProviderOnDatabase {
    public RestrictedSetValuesSearchInformationProvider(String typeID, String basePageName, String pageTitle) {
        super(typeID, basePageName, pageTitle);
    }

    /**
     * Throws WebCenterRemoteException when the base page name has no underscore or when no
     * restricted set matches. On success it replaces configAPI, searcherConfigMap and fields, so a
     * second call rebuilds everything from scratch.
     */
    public void init(SearchConfigAPI configAPI) {
        this.configAPI = configAPI;
        this.searcherConfigMap = new HashMap();
        this.searcherConfigMap.put("searcherprop_tablename", "Restricted_Set_Values");
        this.searcherConfigMap.put("searcherprop_identifiablechars", RFDataObjectTypeEnum.RESTRICTEDSETVALUES.getIdentifyingChars());
        RestrictedSet rset = null;
        String restrictedSetName = null;
        if (!this.basePageName.contains("_")) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Please pass a restricted set name");
        } else {
            // The part after the first underscore is either the restricted set id or its name
            restrictedSetName = this.basePageName.replaceFirst("^[^_]*_", "");
            // The regex removes everything up to and including the first underscore, so rsv_a_b
            // gives a_b. Text in ID format is looked up as an id, and any other text is looked up
            // as a name.
            if (IdGenerator.isIDFormat(restrictedSetName)) {
                rset = configAPI.getRestrictedSetById(restrictedSetName);
                if (rset == null) {
                    throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "No such restricted set");
                } else {
                    // In this branch the text is already the id, so it is stored unchanged.
                    this.searcherConfigMap.put("searcherprop_parentid", restrictedSetName);
                    this.fields = new SearchFields();
                    this.fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());
                    StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE", "FIELDGROUP_FIXEDPAGE", true);
                    this.fields.addGroup(fieldsgroup);
                    // Each field is fully configured by makeSearchField before it is frozen and
                    // added to the group.
                    SearchField field = this.makeSearchField("db_value", rset, restrictedSetName);
                    field.freeze();
                    fieldsgroup.add(field);
                    fieldsgroup.makeAvailableInPublicSearchSDK("restrsetentry.value", field.getFieldId());
                    SearchField field1 = this.makeSearchField("db_value_image", rset, restrictedSetName);
                    field1.freeze();
                    fieldsgroup.add(field1);
                    fieldsgroup.makeAvailableInPublicSearchSDK("restrsetentry.value", field1.getFieldId());
                }
            } else {
                rset = configAPI.getRestrictedSetByName(restrictedSetName);
                if (rset == null) {
                    throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "No such restricted set");
                }

                // A lookup by name stores the set's object id rather than the name, so both
                // branches give the searcher an id as parent.
                this.searcherConfigMap.put("searcherprop_parentid", rset.getObjectID());
                this.fields = new SearchFields();
                this.fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());
                StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE", "FIELDGROUP_FIXEDPAGE", true);
                this.fields.addGroup(fieldsgroup);
                // From here on, this branch builds the same group and two fields as the id branch.
                SearchField field = this.makeSearchField("db_value", rset, restrictedSetName);
                field.freeze();
                fieldsgroup.add(field);
                fieldsgroup.makeAvailableInPublicSearchSDK("restrsetentry.value", field.getFieldId());
                SearchField field1 = this.makeSearchField("db_value_image", rset, restrictedSetName);
                field1.freeze();
                fieldsgroup.add(field1);
                fieldsgroup.makeAvailableInPublicSearchSDK("restrsetentry.value", field1.getFieldId());
            }

        }
    }

    public SearchInformationTypeEnum getInformationType() {
        return SearchInformationTypeEnum.RESTRICTEDSETVALUES;
    }

    /**
     * Names db_value, one of the two fields built in init.
     */
    public String getExtraInfoFieldId() {
        return "db_value";
    }

    /**
     * Shows and sorts by db_value in place of the base class's db_name. Each call returns a new
     * setup.
     */
    public SearchSetupInformation getDefaultSearch(boolean isPublicSDKSearch) {
        SearchSetupInformation setup = new SearchSetupInformation(this.getTypeID());
        setup.addDisplayColumn("db_value");
        setup.addSorting("db_value");
        return setup;
    }

    /**
     * Every field gets the same index keys, filter UI, label and user options, whatever fieldId is
     * passed. configAPI must already be set, because the unit lookup below uses it.
     */
    private SearchField makeSearchField(String fieldId, RestrictedSet rset, String restrictedSetName) {
        SearchField field = new SearchField(fieldId);
        field.setSection(SearchFieldSectionEnum.NORMAL);
        field.setIndexSortingKey("Value");
        field.setIndexSearchingKey("Value");
        field.setJSPluginForRenderCellUI("default");
        field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
        field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
        field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
        field.setJSPluginForFilterUI("Filter_text.js");
        field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_RESTRICTEDSETVALUENAME"));
        field.setExcelWillContainValuesWithNewlines(false);
        field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        field.setUserConfigurableAsCanDisplay(true);
        field.setUserConfigurableAsCanFilter(true);
        field.setUserConfigurableAsCanSort(true);
        field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.RESTRICTEDSETVALUES);
        field.setCustomProperty("restricted_set_id", restrictedSetName);
        // unitInfo may be null, and every later use checks for null before calling into it.
        AttributeUnit unitInfo = this.configAPI.getAttributeUnitById(rset.getAttributeTypeID());
        // The first matching case wins. The attribute type constant checked here gets INTEGER. A
        // unit that supports a decimal point gets a float condition named after the unit. Anything
        // else gets TEXT.
        if ("00001_0000000002".equalsIgnoreCase(rset.getAttributeTypeID())) {
            field.enableConditionalFormatting(ConditionType.INTEGER, "value");
        } else if (unitInfo != null && unitInfo.supportDecimalPoint()) {
            field.enableConditionalFormatting(ConditionType.fromTypes("float", unitInfo.getName()), "value");
        } else {
            field.enableConditionalFormatting(ConditionType.TEXT, "value");
        }

        String metricUnitId = unitInfo != null ? unitInfo.getMetricConversionId() : null;
        String imperialUnitId = unitInfo != null ? unitInfo.getImperialConversionId() : null;
        // Units are set only when both conversion ids are present and differ. A unit with one id
        // missing, or with equal metric and imperial ids, gets no units.
        if (unitInfo != null && StringUtils.checkForValue(metricUnitId) && StringUtils.checkForValue(imperialUnitId) && !metricUnitId.equals(imperialUnitId)) {
            String metricUnitKey = "";
            String imperialUnitKey = "";
            Vector<Conversion> conversionList = unitInfo.getConversionList();

            // Scans every conversion and takes the to-name of each one whose id matches. If
            // several conversions share an id, the last one wins.
            for (Conversion conv : conversionList) {
                if (conv.getObjectID().equals(metricUnitId)) {
                    metricUnitKey = conv.getToName();
                }

                if (conv.getObjectID().equals(imperialUnitId)) {
                    imperialUnitKey = conv.getToName();
                }
            }

            // If either id matched no conversion, its key stays empty and no units are set. The
            // metric key fills both the first and the second SearchFieldUnit argument.
            if (StringUtils.checkForValue(metricUnitKey) && StringUtils.checkForValue(imperialUnitKey)) {
                field.setUnits(new SearchFieldUnit(metricUnitKey, metricUnitKey, imperialUnitKey));
            }
        }

        // This chain replaces the TEXT sort type set earlier. The first constant gets DATE
        // sorting, the date configuration plugin and the date render properties. The next two
        // constants stay TEXT. The constant that also got INTEGER formatting above sorts as INT.
        // Decimal units sort as FLOAT, and any other type sorts as TEXT.
        if (rset.getAttributeTypeID().equals("00001_0000000020")) {
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("date_attributes");
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
            field.setCustomProperty("date_render_type", "attribute_preference");
            field.setCustomProperty("mode", "past_and_future");
        } else if (rset.getAttributeTypeID().equals("00001_0000000001") || rset.getAttributeTypeID().equals("00001_0000000021")) {
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        } else if (rset.getAttributeTypeID().equals("00001_0000000002")) {
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.INT);
        } else if (unitInfo != null && unitInfo.supportDecimalPoint()) {
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.FLOAT);
        } else {
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
        }

        return field;
    }
}
