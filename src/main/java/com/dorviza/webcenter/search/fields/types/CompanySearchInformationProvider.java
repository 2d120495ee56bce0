/*
 * Configures the database-backed search over companies. init records the Companies table and the
 * type's identifying characters in the searcher properties. It then builds an internal group and a
 * fixed group of three text fields, company name, legal name and location name, each sortable,
 * filterable, displayable and published to the SDK under a company prefix. No default search or
 * action menu mapping is overridden here, so those come from the superclass; getExtraInfoFieldId
 * names the company name field.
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

public class CompanySearchInformationProvider extends SearchInformationProviderOnDatabase {
	
	/**
	 * Used as the cell render plugin name for all three fields.
	 */
	private static final String DEFAULT = "default";
	
	public CompanySearchInformationProvider(String typeID, String basePageName, String pageTitle) {
		super(typeID, basePageName, pageTitle);
	}
	
	@Override
	public void init(SearchConfigAPI configAPI) 
	{
		// The order matches the other providers: configAPI, then the searcher property map, then a
		// fresh SearchFields, so a repeated call rebuilds every group.
		this.configAPI = configAPI;
		searcherConfigMap = new HashMap<String, String>();
		searcherConfigMap.put("searcherprop_tablename", "Companies");
		searcherConfigMap.put("searcherprop_identifiablechars", RFDataObjectTypeEnum.COMPANIES.getIdentifyingChars());
		fields = new SearchFields();
		fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());
		StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE", "FIELDGROUP_FIXEDPAGE", true);
		fields.addGroup(fieldsgroup);

		// Company name sorts and searches on CompanyName, renders for the SDK with the
		// COMPANYLOCATION type, and accepts company database ids in its filter.
		SearchField field = new SearchField("db_name");
		field.setSectionSpecificFieldId("db_name");
		field.setSection(SearchFieldSectionEnum.NORMAL);
		field.setIndexSortingKey("CompanyName");
		field.setIndexSearchingKey("CompanyName");
		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.COMPANYLOCATION);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,SearchQueryInterpretationModeEnum.DEFAULT, false));
		field.setJSPluginForFilterUI("Filter_text.js");
		field.enableConditionalFormatting(ConditionType.TEXT, "value");
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_COMPANYNAME"));
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanSort(true);
		field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.COMPANIES);
		field.freeze();
		fieldsgroup.add(field);
		
		// The public SDK name company.name maps to the internal id db_name, so renaming either
		// side changes what SDK callers can address.
		fieldsgroup.makeAvailableInPublicSearchSDK("company.name", field.getFieldId());
		
		// Legal name sorts and searches on LegalName and, like company name, accepts company
		// database ids in its filter.
		SearchField field1 = new SearchField("db_name_LEGALNAME");
		field1.setSectionSpecificFieldId("db_name_LEGALNAME");
		field1.setSection(SearchFieldSectionEnum.NORMAL);
		field1.setIndexSortingKey("LegalName");
		field1.setIndexSearchingKey("LegalName");
		field1.setJSPluginForRenderCellUI(DEFAULT);
		field1.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.COMPANYLOCATION);
		field1.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field1.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,SearchQueryInterpretationModeEnum.DEFAULT, false));
		field1.setJSPluginForFilterUI("Filter_text.js");
		field1.enableConditionalFormatting(ConditionType.TEXT, "value");
		field1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_COMPANY_LEGALNAME"));
		field1.setExcelWillContainValuesWithNewlines(false);
		field1.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field1.setUserConfigurableAsCanDisplay(true);
		field1.setUserConfigurableAsCanFilter(true);
		field1.setUserConfigurableAsCanSort(true);
		field1.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.COMPANIES);
		field1.freeze();
		fieldsgroup.add(field1);
		
		fieldsgroup.makeAvailableInPublicSearchSDK("company.legalname", field1.getFieldId());
		
		// Location name sorts and searches on LocationName; unlike the other two fields, it sets
		// no database-id filter entry.
		SearchField field2 = new SearchField("db_company_location");
		field2.setSectionSpecificFieldId("db_company_location");
		field2.setSection(SearchFieldSectionEnum.NORMAL);
		field2.setIndexSortingKey("LocationName");
		field2.setIndexSearchingKey("LocationName");
		field2.setJSPluginForRenderCellUI(DEFAULT);
		field2.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.COMPANYLOCATION);
		field2.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field2.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,SearchQueryInterpretationModeEnum.DEFAULT, false));
		field2.setJSPluginForFilterUI("Filter_text.js");
		field2.enableConditionalFormatting(ConditionType.TEXT, "value");
		field2.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_LOCATIONNAME"));
		field2.setExcelWillContainValuesWithNewlines(false);
		field2.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field2.setUserConfigurableAsCanDisplay(true);
		field2.setUserConfigurableAsCanFilter(true);
		field2.setUserConfigurableAsCanSort(true);
		field2.freeze();
		fieldsgroup.add(field2);
		fieldsgroup.makeAvailableInPublicSearchSDK("company.location", field2.getFieldId());
		
	}

	@Override
	public SearchInformationTypeEnum getInformationType() {
		// Identifies this provider as the COMPANIES information type.
		return SearchInformationTypeEnum.COMPANIES;
	}
	
	@Override
	public String getExtraInfoFieldId() {
		// The company name field, db_name, is returned as the id for extra information.
		return "db_name";
	}
}
