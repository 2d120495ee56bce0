/*
 * Configures search over task statuses held in the database table WC_Statuses. init sets the table
 * name, the identifying characters of the TASKSTATUS object type and the default sorting field,
 * then builds an internal field group and a FIXEDPAGE group holding three fields: name, display
 * order and task type id. The task type id field is hidden from every user setting and its filter
 * goes through a join with WCTask_Type_Status. getInformationType, getExtraInfoFieldId and
 * getDefaultSearch report the type, name the extra-info field and give a default search that shows
 * the name and sorts by display order. The default sorting property, the default search and the
 * field ids all use the same strings, so they must change together.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldExternalFiltering;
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

public class TaskStatusSearchInformationProvider extends SearchInformationProviderOnDatabase {

    /**
     * Passes all three arguments unchanged to the parent constructor.
     */
    public TaskStatusSearchInformationProvider(String typeID, String basePageName, String pageTitle) {
        super(typeID, basePageName, pageTitle);
    }
    
    @Override
    public void init(SearchConfigAPI configApi) {
        // ///////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Basic Information
        // ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    	
        configAPI = configApi;
        // A new map on each init call, so properties from an earlier call are not kept.
        searcherConfigMap = new HashMap<String, String>();
        searcherConfigMap.put("searcherprop_tablename", "WC_Statuses");
        // The identifying characters come from TASKSTATUS, the same type db_name accepts database
        // ids for.
        searcherConfigMap.put("searcherprop_identifiablechars", RFDataObjectTypeEnum.TASKSTATUS.getIdentifyingChars());
        // Names db_displayorder as the default sort, the field declared below and also sorted on
        // in getDefaultSearch.
        searcherConfigMap.put("searcherprop_defaultsortingfieldid", "db_displayorder");

        fields = new SearchFields();

        // ///////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Category => Basic Task Information
        // ///////////////////////////////////////////////////////////////////////////////////////////////////////////
     
        fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());

        // The internal group is added first and this group second; all three fields below go into
        // this one.
        StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE", "FIELDGROUP_FIXEDPAGE", true);
        fields.addGroup(fieldsgroup);

        // //////// db_name ////////
        {
            SearchField field = new SearchField("db_name");

            field.setSectionSpecificFieldId("db_name");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            // Sorting and searching both use the Status_Name column directly, not a key built from
            // the field id.
            field.setIndexSortingKey("Status_Name");
            field.setIndexSearchingKey("Status_Name");

            // The taskstatus plugin renders the cell and also supplies the field-specific
            // configuration UI, whose custom "style" property is set to "OnlyLabel".
            field.setJSPluginForRenderCellUI("taskstatus");
            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("taskstatus");
            field.setCustomProperty("style", "OnlyLabel");

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
            field.setJSPluginForFilterUI("Filter_text.js");

            field.enableConditionalFormatting(ConditionType.TEXT, "value");

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TASKSTATUSNAME"));

            field.setExcelWillContainValuesWithNewlines(false);
            
            // Sorting and alignment use the STATUS data type, not TEXT.
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.STATUS);

            field.setUserConfigurableAsCanDisplay(true);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanSort(true);

            // The name filter also accepts database ids of TASKSTATUS objects in addition to text.
            field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.TASKSTATUS);
            
            field.freeze();

            fieldsgroup.add(field);

            fieldsgroup.makeAvailableInPublicSearchSDK("taskstatus.name", field.getFieldId());
        }

        // //////// db_displayorder ////////
        {
            SearchField field = new SearchField("db_displayorder");

            field.setSectionSpecificFieldId("db_displayorder");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            // Sorting and searching both use the Display_Order column.
            field.setIndexSortingKey("Display_Order");
            field.setIndexSearchingKey("Display_Order");

            field.setJSPluginForRenderCellUI("default");
            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DISPLAYORDER"));

            field.setExcelWillContainValuesWithNewlines(false);
            
            // Display order is an integer column and is sorted as a number, so "9" sorts before
            // "10".
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.INT);

            field.setUserConfigurableAsCanDisplay(true);
            // Users may show and sort display order but not filter on it, and no filter criterion
            // or filter plugin is set for it.
            field.setUserConfigurableAsCanFilter(false);
            field.setUserConfigurableAsCanSort(true);

            field.freeze();

            fieldsgroup.add(field);

            fieldsgroup.makeAvailableInPublicSearchSDK("taskstatus.displayorder", field.getFieldId());
        }

        // //////// db_taskType_id ////////
        {
            SearchField field = new SearchField("db_taskType_id");

            field.setSectionSpecificFieldId("db_taskType_id");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            // Only a searching key is set, with no sort key or cell renderer.
            field.setIndexSearchingKey("Task_Type_ID");

            // Filtering on this field needs a join with the table WCTask_Type_Status, described by
            // its columns "ID" and "Status_ID".
            field.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering("WCTask_Type_Status", "ID", "Status_ID"));
            
            // Uses the NEVER_USE_STARS interpretation mode, where db_name uses DEFAULT.
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, false));
            field.setJSPluginForFilterUI("Filter_text.js");

            // A fixed, untranslated label, unlike the translated labels of the other two fields.
            field.setLabel(LabelEntry.makeStaticStringLabelEntry("Task Type ID"));

            field.setExcelWillContainValuesWithNewlines(false);
            
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            // All three user flags are false and the field is not exposed to the public SDK, so it
            // serves only as a filter that code sets up.
            field.setUserConfigurableAsCanDisplay(false);
            field.setUserConfigurableAsCanFilter(false);
            field.setUserConfigurableAsCanSort(false);

            field.freeze();

            fieldsgroup.add(field);
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Functionality
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public SearchInformationTypeEnum getInformationType() {
        // Reports the TASKSSTATUS information type.
        return SearchInformationTypeEnum.TASKSSTATUS;
    }

    @Override
    public String getExtraInfoFieldId() {
        // The name field serves as the extra-info field.
        return "db_name";
    }
    
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Defaults
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public SearchSetupInformation getDefaultSearch(boolean isPublicSDKSearch) {
        // The setup is keyed by this provider's type id.
        SearchSetupInformation setup = new SearchSetupInformation(getTypeID());

        setup.addDisplayColumn("db_name");
        
        // Sorts by display order; isPublicSDKSearch is not read, so SDK and non-SDK searches get
        // the same setup.
        setup.addSorting("db_displayorder");

        return setup;
    }

}
