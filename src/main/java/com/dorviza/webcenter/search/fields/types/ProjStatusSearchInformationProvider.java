/*
 * Describes project statuses for a database-backed search. init stores the config API, fills
 * searcherConfigMap with the table name, identifying chars and default sort field, and then builds
 * the SearchFields. Those fields are the shared internal group plus one fixed-page group with
 * name, color, type, deleted and display-order fields, and a hidden project-ID filter field. Each
 * field is configured, then frozen, then added, and most are published under a dotted public SDK
 * name. getDefaultSearch and getExtraInfoFieldId refer to field ids that init declares, so those
 * ids must stay in step with init.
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
import com.dorviza.webcenter.src.root.CustomProjectStatus;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.util.HashMap;
import java.util.Map;

public class ProjStatusSearchInformationProvider extends SearchInformationProviderOnDatabase {

	
	public ProjStatusSearchInformationProvider(String typeID, String basePageNameID, String title)
	{
		super(typeID,basePageNameID,title);
	}
	

	/**
	 * Each call replaces searcherConfigMap and fields with new objects, so running init again
	 * discards the earlier configuration instead of adding duplicate groups.
	 */
	public void init(SearchConfigAPI configAPI)
	{
		
		this.configAPI = configAPI;
		
		searcherConfigMap = new HashMap();
		// The index ids value is stored exactly as written and is not read anywhere in this class.
		searcherConfigMap.put("searcherprop_indexids" , "00000_0000000001");
		searcherConfigMap.put("searcherprop_tablename" , "Project_Statuses" );
		// The identifying chars come from the same PROJECTSTATUS enum constant that the name field
		// later uses to accept database ids in its filter.
		searcherConfigMap.put("searcherprop_identifiablechars" ,RFDataObjectTypeEnum.PROJECTSTATUS.getIdentifyingChars());
		// This id must match a field declared below; getDefaultSearch sorts by the same
		// "db_displayorder" id.
		searcherConfigMap.put("searcherprop_defaultsortingfieldid" , "db_displayorder");
		
		
		fields = new SearchFields();
		fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());
		
		// Both variables are reused for every field, but each field is a new SearchField, so no
		// settings carry over from one field to the next.
		StaticSearchFieldGroup fieldsgroup;
		SearchField field;
		
		fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE" , "FIELDGROUP_FIXEDPAGE" , true);
		fields.addGroup(fieldsgroup);
		
		
		
			field = new SearchField("db_name");
			field.setSectionSpecificFieldId("db_name");
			field.setSection( SearchFieldSectionEnum.NORMAL );
			field.setIndexSortingKey("Status_Name");
			field.setIndexSearchingKey("Status_Name");
			// Name searches also go through translations under the "PROJSTATUS" key, with
			// "Translation_Tag" as the third argument.
			field.enableTranslationSearching("PROJSTATUS", null , "Translation_Tag");
			
			
			field.setJSPluginForRenderCellUI("projstatus");
			field.setJavaPluginForRenderSDKResult( SearchFieldSDKRenderType.DEFAULT );
			field.setJavaPluginForRenderExcelResult( SearchFieldExcelType.DEFAULT);
			// The custom properties are strings for the "projstatus" cell plugin: only the label
			// is switched on ("1"), while the icon and color label are off ("0").
			field.setCustomProperty("show_status_icon","0" );
			field.setCustomProperty("show_label", "1" );
			field.setCustomProperty("show_color_label", "0" );
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false) );
			field.setJSPluginForFilterUI("Filter_text.js");
			field.addJSPluginForAdditionalFieldSpecificConfigurationUI("projstatus");
			field.enableConditionalFormatting(ConditionType.TEXT , "value");
			field.setLabel( LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_PROJECTSTATUSNAME") );
			field.setExcelWillContainValuesWithNewlines(false);
			// The name sorts and aligns as STATUS, unlike the other text-valued fields here, which
			// use TEXT.
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.STATUS);
			field.setUserConfigurableAsCanDisplay(true);
			field.setUserConfigurableAsCanFilter( true );
			field.setUserConfigurableAsCanSort(true);
			// Lets users type project-status database ids into the name filter.
			field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.PROJECTSTATUS);
			// Every field is frozen after its last setter and before it is added to the group, so
			// new settings belong above the freeze call.
			field.freeze();
			
			fieldsgroup.add( field );
			// SDK clients address this field as "projstatus.name", which maps to the internal id
			// "db_name".
			fieldsgroup.makeAvailableInPublicSearchSDK("projstatus.name", field.getFieldId() );
		
			field = new SearchField("db_color");
			field.setSectionSpecificFieldId("db_color");
			field.setSection( SearchFieldSectionEnum.NORMAL );
			field.setIndexSortingKey("Color_RGB");
			field.setIndexSearchingKey("Color_RGB");
			field.setJSPluginForRenderCellUI("default");
			field.setJavaPluginForRenderSDKResult( SearchFieldSDKRenderType.DEFAULT);
			field.setJavaPluginForRenderExcelResult( SearchFieldExcelType.DEFAULT);
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false) );
			field.setJSPluginForFilterUI("Filter_text.js");
			field.setLabel( LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_PROJECTSTATUSCOLOR") );
			field.setExcelWillContainValuesWithNewlines(false);
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
			field.setUserConfigurableAsCanDisplay(true);
			// The color can be shown as a column, but users cannot turn on filtering or sorting
			// for it.
			field.setUserConfigurableAsCanFilter( false );
			field.setUserConfigurableAsCanSort(false);
			field.freeze();
			
			fieldsgroup.add( field );
			fieldsgroup.makeAvailableInPublicSearchSDK("projstatus.color", field.getFieldId() );
			
		
		
			field = new SearchField("db_projstatus_type");
			field.setSectionSpecificFieldId("db_projstatus_type");
			field.setSection( SearchFieldSectionEnum.NORMAL );
			// The type field sorts and searches on the "IsActiveFlag" index key.
			field.setIndexSortingKey("IsActiveFlag");
			field.setIndexSearchingKey("IsActiveFlag");
			field.setJSPluginForRenderCellUI("default");
			field.setJavaPluginForRenderSDKResult( SearchFieldSDKRenderType.DEFAULT);
			field.setJavaPluginForRenderExcelResult( SearchFieldExcelType.DEFAULT);
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, false) );
			field.setJSPluginForFilterUI("Filter_xdropdown.js");
			
			// ID mode with query support off means the filter offers only the fixed entries added
			// below.
			field.getDropdownConfig().setFilterDropdownMode( SearchFieldDropdownConfig.FilterDropdownMode.ID );
			field.getDropdownConfig().setSupportsQuery( false );
					
			SearchFieldDropdownConfig.DropdownValuesGroup group = field.getDropdownConfig().addValuesGroup();
			// One entry is made per pair in statusTypesK, with a label translated from JSP_Strings
			// by the map value and the short key turned into a string for "db_value"; for example,
			// key 1 becomes "1". An empty map leaves the group without entries.
			for(Map.Entry<Short,String> entry : CustomProjectStatus.statusTypesK.entrySet())
				group.addDropdownStaticEntry( new SearchFieldDropdownEntry( LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings",entry.getValue()), null, entry.getValue() , "db_value", ""+entry.getKey() )   );
			
			field.setLabel( LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_PROJECTSTATUSTYPE") );
			field.setExcelWillContainValuesWithNewlines(false);
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
			field.setUserConfigurableAsCanDisplay(true);
			field.setUserConfigurableAsCanFilter( true );
			field.setUserConfigurableAsCanSort(true);
			field.freeze();
			
			fieldsgroup.add( field );
			fieldsgroup.makeAvailableInPublicSearchSDK("projstatus.type", field.getFieldId() );
			
			
			field = new SearchField("db_deleted");
			field.setSectionSpecificFieldId("db_deleted");
			field.setSection( SearchFieldSectionEnum.NORMAL );
			field.setIndexSortingKey("Deleted");
			field.setIndexSearchingKey("Deleted");
			// Deleted values use the "boolean" cell plugin.
			field.setJSPluginForRenderCellUI("boolean");
			field.setJavaPluginForRenderSDKResult( SearchFieldSDKRenderType.DEFAULT);
			field.setJavaPluginForRenderExcelResult( SearchFieldExcelType.DEFAULT);
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false) );
			field.setJSPluginForFilterUI("Filter_dropdown.js");
			field.getDropdownConfig().setFilterDropdownMode( SearchFieldDropdownConfig.FilterDropdownMode.ID );
			field.getDropdownConfig().setSupportsQuery( false );
			// addDropdownStaticEntry returns the group, so the three fixed choices "nondeleted",
			// "deleted" and "both" are chained onto one new values group.
			field.getDropdownConfig().addValuesGroup()
			.addDropdownStaticEntry( new SearchFieldDropdownEntry( LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings","SHOWNONDELETED"), null, "nondeleted" ) )
			.addDropdownStaticEntry( new SearchFieldDropdownEntry( LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings","SHOWDELETED"), null, "deleted" ) )
			.addDropdownStaticEntry( new SearchFieldDropdownEntry( LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings","SHOWDELETEDBOTH"), null, "both" ) );
			field.setLabel( LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DELETED") );
			field.setExcelWillContainValuesWithNewlines(false);
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
			field.setUserConfigurableAsCanDisplay(true);
			field.setUserConfigurableAsCanFilter( true );
			field.setUserConfigurableAsCanSort(true);
			field.freeze();
			
			fieldsgroup.add( field );
			fieldsgroup.makeAvailableInPublicSearchSDK("projstatus.deleted", field.getFieldId() );
			
			
			
			field = new SearchField("db_displayorder");
			field.setSectionSpecificFieldId("db_displayorder");
			field.setSection( SearchFieldSectionEnum.NORMAL );
			field.setIndexSortingKey("Display_Order");
			field.setIndexSearchingKey("Display_Order");
			field.setJSPluginForRenderCellUI("projectstatus");
			field.setJavaPluginForRenderSDKResult( SearchFieldSDKRenderType.DEFAULT);
			field.setJavaPluginForRenderExcelResult( SearchFieldExcelType.DEFAULT);
			field.setLabel( LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DISPLAYORDER") );
			field.setExcelWillContainValuesWithNewlines(false);
			// Display order is declared INT for sorting and alignment, unlike the TEXT fields
			// above.
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.INT);
			field.setUserConfigurableAsCanDisplay(true);
			// Users may sort by display order but cannot filter on it; it is also the default
			// sort.
			field.setUserConfigurableAsCanFilter( false );
			field.setUserConfigurableAsCanSort(true);
			field.freeze();
			fieldsgroup.add( field );
			fieldsgroup.makeAvailableInPublicSearchSDK("projstatus.displayorder", field.getFieldId() );
			
			
		// hidden filter-only field: finds statuses by project via the Project_Statuses_List join
		field = new SearchField("db_projstatus_proj_id");
		field.setSection( SearchFieldSectionEnum.NORMAL );
		field.setIndexSearchingKey("Project_Id");
		field.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering("Project_Statuses_List" , "ID" , "Status_Id") );
		// This filter text uses NEVER_USE_STARS, where the other text filters in this provider use
		// DEFAULT.
		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false , SearchQueryInterpretationModeEnum.NEVER_USE_STARS , false));
		// The label is a static English string rather than a translated SharedLabels entry.
		field.setLabel(LabelEntry.makeStaticStringLabelEntry("Project ID"));
		field.setJSPluginForFilterUI("Filter_text.js");
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		// Users cannot display, filter or sort on this field, and it is not given a public SDK
		// name, although it is still added to the group.
		field.setUserConfigurableAsCanDisplay(false);
		field.setUserConfigurableAsCanFilter( false );
		field.setUserConfigurableAsCanSort(false);
		field.freeze();
		fieldsgroup.add( field );
		
	}
	
	
	/**
	 * Returns "db_name", so the status name is the extra-info field.
	 */
	public String getExtraInfoFieldId()
	{
		return "db_name";
	}
	
	
	@Override
	public SearchInformationTypeEnum getInformationType() {
		return SearchInformationTypeEnum.PROJECTSTATUS;
	}
	
	/**
	 * isPublicSDKSearch is ignored: both cases get the name column sorted by display order.
	 */
	public SearchSetupInformation getDefaultSearch(boolean isPublicSDKSearch)
	{
		SearchSetupInformation setup = new SearchSetupInformation(getTypeID());
		setup.addDisplayColumn("db_name");
		setup.addSorting("db_displayorder");
		return setup;
	}

}
