/*
 * Sets up search over saved searches with global scope, read from a database. init fills
 * searcherConfigMap with the GLOBAL scope, the Saved_Searches table and the saved-search
 * identifying characters. It then builds fields from the shared internal group plus one fixed-page
 * group. That group holds a single name field, which the public search SDK reaches through
 * "savedsearch.name", and getExtraInfoFieldId returns the id of that same field.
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

public class GlobalSavedSearchInformationProvider extends SearchInformationProviderOnDatabase {
	
	public GlobalSavedSearchInformationProvider(String typeID, String basePageName, String pageTitle) {
		super(typeID,basePageName,pageTitle);
	}
	
	@Override
	public void init(SearchConfigAPI configAPI)	{
		// configAPI here is the SearchInformationProviderOnDatabase field; the index-based
		// providers store it under a different name.
		this.configAPI = configAPI;
		
		searcherConfigMap = new HashMap<String, String>();
		searcherConfigMap.put("searcherprop_savedsearchscope", "GLOBAL");
		searcherConfigMap.put("searcherprop_tablename", "Saved_Searches");
		// The identifying characters come from the SAVEDSEARCH enum constant, so they always match
		// the type used in the name filter below.
		searcherConfigMap.put("searcherprop_identifiablechars", RFDataObjectTypeEnum.SAVEDSEARCH.getIdentifyingChars());
		fields = new SearchFields();
		
		//===INTERNAL SEARCH===
		fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());
		
		//===FIXED WEBCENTER PAGE FILTERS===
		//A group 'for the page itself', which contains the fields that are centrally provided for the page.
		StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup(
				"FIXEDPAGE", "FIELDGROUP_FIXEDPAGE", true);
		fields.addGroup(fieldsgroup);
		
		SearchField nameField = new SearchField("db_name");
		nameField.setSection(SearchFieldSectionEnum.NORMAL);
		// Sorting and searching both point straight at the Name column.
		nameField.setIndexSortingKey("Name");
		nameField.setIndexSearchingKey("Name");
		nameField.setJSPluginForRenderCellUI("default");
		nameField.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		nameField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		// DEFAULT interpretation is used here, whereas the discussion fields pin star handling
		// explicitly.
		nameField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
		nameField.setJSPluginForFilterUI("Filter_text.js");
		// Conditional formatting treats the value as text, addressed as "value".
		nameField.enableConditionalFormatting(ConditionType.TEXT, "value");
		
		nameField.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_SAVEDSEARCHNAME"));
		nameField.setExcelWillContainValuesWithNewlines(false);
		
		nameField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		
		nameField.setUserConfigurableAsCanDisplay(true);
		nameField.setUserConfigurableAsCanFilter(true);
		nameField.setUserConfigurableAsCanSort(true);
		// Users may type saved-search database ids into the name filter as well as names.
		nameField.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.SAVEDSEARCH);
		
		nameField.freeze();
		
		fieldsgroup.add(nameField);
		
		// The SDK key is mapped to the field's id, so it only resolves once nameField has been
		// added above.
		fieldsgroup.makeAvailableInPublicSearchSDK("savedsearch.name", nameField.getFieldId());
	}
	
	@Override
	public SearchInformationTypeEnum getInformationType() {
		return SearchInformationTypeEnum.GLOBAL_SAVED_SEARCHES;
		
	}
	
	@Override
	public String getExtraInfoFieldId() {
		// Matches the id given to nameField in init.
		return "db_name";
		
	}
	
}
