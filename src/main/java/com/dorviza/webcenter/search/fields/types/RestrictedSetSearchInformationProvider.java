/*
 * Describes restricted sets for a database-backed search. init stores the config API and puts only
 * the "Restricted_Sets" table name and the RESTRICTEDSET identifying chars into searcherConfigMap,
 * with no default sort field. It then builds the shared internal group and a fixed-page group that
 * holds a single name field, published to the SDK as "restrictedset.name". The remaining methods
 * report the RESTRICTEDSETS type, name "db_name" as the extra-info field, and return false from
 * handlesPermissionChecksWhileSearching.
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

public class RestrictedSetSearchInformationProvider extends SearchInformationProviderOnDatabase {

	public RestrictedSetSearchInformationProvider(String typeID, String basePageName, String pageTitle)
	{
		super(typeID,basePageName,pageTitle);
	}
	

	/**
	 * The suppression covers the raw HashMap assignment and the unchecked put calls that follow.
	 */
	@SuppressWarnings("unchecked")
	public void init(SearchConfigAPI configAPI)
	{
		
		// init replaces searcherConfigMap and fields on every call, so a repeated call discards
		// the earlier setup.
		this.configAPI = configAPI;
		
		searcherConfigMap = new HashMap();
		searcherConfigMap.put("searcherprop_tablename" , "Restricted_Sets" );
		searcherConfigMap.put("searcherprop_identifiablechars" ,RFDataObjectTypeEnum.RESTRICTEDSET.getIdentifyingChars());
		
		
		fields = new SearchFields();
		fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());
		
		StaticSearchFieldGroup fieldsgroup;
		SearchField field;
		
		fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE" , "FIELDGROUP_FIXEDPAGE" , true);
		fields.addGroup(fieldsgroup);
		
			field = new SearchField("db_name");
			field.setSectionSpecificFieldId("db_name");
			field.setSection( SearchFieldSectionEnum.NORMAL );
			field.setIndexSortingKey("RSetName");
			field.setIndexSearchingKey("RSetName");
			field.setJSPluginForRenderCellUI("default");
			field.setJavaPluginForRenderSDKResult( SearchFieldSDKRenderType.DEFAULT );
			field.setJavaPluginForRenderExcelResult( SearchFieldExcelType.DEFAULT);
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false) );
			field.setJSPluginForFilterUI("Filter_text.js");
			// Conditional formatting compares the name as text through its "value".
			field.enableConditionalFormatting(ConditionType.TEXT , "value");
			field.setLabel( LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_RESTRICTEDSETNAME") );
			field.setExcelWillContainValuesWithNewlines(false);
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
			field.setUserConfigurableAsCanDisplay(true);
			field.setUserConfigurableAsCanFilter( true );
			field.setUserConfigurableAsCanSort(true);
			// Users can type restricted-set database ids into the name filter, matching the
			// identifying chars set above.
			field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.RESTRICTEDSET);
			// The field is frozen before it is added; any new setter must come before this call.
			field.freeze();
			
			fieldsgroup.add( field );
			fieldsgroup.makeAvailableInPublicSearchSDK("restrictedset.name", field.getFieldId() );
		
	}

	
	public SearchInformationTypeEnum getInformationType() {
		return SearchInformationTypeEnum.RESTRICTEDSETS;
	}
	
	public String getExtraInfoFieldId()
	{
		return "db_name";
	}
	
	public boolean handlesPermissionChecksWhileSearching()
	{
		// Always false, whatever the search.
		return false;
	}
}
