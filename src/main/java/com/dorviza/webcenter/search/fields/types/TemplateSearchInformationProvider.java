/*
 * Describes the searchable columns of templates. init stores the config API, points the searcher
 * at the Projects table with the TEMPLATE identifying characters, and builds a field list made of
 * the shared internal group plus a fixed-page group that holds a single name field. The settings
 * map and the field list are rebuilt on every init call.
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

public class TemplateSearchInformationProvider extends SearchInformationProviderOnDatabase {

	public TemplateSearchInformationProvider(String typeID, String basePageName, String pageTitle) {
		super(typeID, basePageName, pageTitle);
	}

	@Override
	public void init(SearchConfigAPI configAPI) {
		this.configAPI = configAPI;
		
		searcherConfigMap = new HashMap<>();
		// Only the table name and the identifying characters are set. No id column or default sort
		// field entry is added, unlike in the task type provider.
		searcherConfigMap.put("searcherprop_tablename", "Projects");
		searcherConfigMap.put("searcherprop_identifiablechars", RFDataObjectTypeEnum.TEMPLATE.getIdentifyingChars());
		
		fields = new SearchFields();
		// The internal group goes in first, ahead of the fixed-page group.
		fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());
		
		StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE", "FIELDGROUP_FIXEDPAGE", true);
		
		fields.addGroup(fieldsgroup);
		
		{
			// The only field sorts and searches on ProjectName, filters as text, is fully
			// user-configurable and accepts TEMPLATE database ids in its filter. Unlike task
			// type's db_name, it never sets a section-specific id.
			SearchField field = new SearchField("db_name");
			field.setSection(SearchFieldSectionEnum.NORMAL);
			field.setIndexSortingKey("ProjectName");	
			field.setIndexSearchingKey("ProjectName");
			field.setJSPluginForRenderCellUI("default");
			field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
			field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
			field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
			field.setJSPluginForFilterUI("Filter_text.js");
			field.enableConditionalFormatting(ConditionType.TEXT, "value");
			field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_TEMPLATENAME"));
			field.setExcelWillContainValuesWithNewlines(false);
			field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
			field.setUserConfigurableAsCanDisplay(true);
			field.setUserConfigurableAsCanFilter(true);
			field.setUserConfigurableAsCanSort(true);
			field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.TEMPLATE);
			// Configuration must be finished before freeze(), and the field is added to the group
			// only after that call.
			field.freeze();
			fieldsgroup.add(field);

			// Publishes the field to the SDK as template.name, mapped to field id db_name.
			fieldsgroup.makeAvailableInPublicSearchSDK("template.name", field.getFieldId());
		}
		
	}

	@Override
	public SearchInformationTypeEnum getInformationType() {
		return SearchInformationTypeEnum.TEMPLATES;
	}

	@Override
	public String getExtraInfoFieldId() {
		// Returns db_name, which is the id of the single field registered in init.
		return "db_name";
	}

}
