/*
 * Defines the database search over lists, reading the "Wc_Lists" table. `init` adds the shared
 * internal field group and a fixed-page group with two fields. The name field is searchable,
 * sortable and filterable; the columns field can only be displayed. The fields are published to
 * the public SDK as "list.name" and "list.columns". `init` must run before the fields are used and
 * replaces `configAPI`, `searcherConfigMap` and `fields` on every call.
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

public class ListSearchInformationProvider extends SearchInformationProviderOnDatabase {

	public ListSearchInformationProvider(
			String typeID,
			String basePageName,
			String pageTitle) {
		super(typeID, basePageName, pageTitle);
	}

	@Override
	public void init(SearchConfigAPI configAPI) {
        this.configAPI = configAPI;
		searcherConfigMap = new HashMap<>();
		searcherConfigMap.put("searcherprop_tablename", "Wc_Lists");
		// Identifying characters come from the `LIST` data-object type, which the name field also
		// accepts database ids for.
		searcherConfigMap.put("searcherprop_identifiablechars", RFDataObjectTypeEnum.LIST.getIdentifyingChars());
		this.fields = new SearchFields();
		fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());
		
		StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE","FIELDGROUP_FIXEDPAGE",true);
		fields.addGroup(fieldsgroup);
		// Name field, sorted and searched through the "Name" index key. Its section-specific id
		// repeats the field id "db_name".
		SearchField nameField = new SearchField("db_name");
		nameField.setSectionSpecificFieldId("db_name");
		nameField.setSection(SearchFieldSectionEnum.NORMAL);
		nameField.setIndexSortingKey("Name");
		nameField.setIndexSearchingKey("Name");
		nameField.setJSPluginForRenderCellUI("default");
		nameField.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		nameField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		nameField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
		nameField.setJSPluginForFilterUI("Filter_text.js");
		nameField.enableConditionalFormatting(ConditionType.TEXT, "value");
		nameField.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels","SEARCHFIELD_LISTNAME"));
		nameField.setExcelWillContainValuesWithNewlines(false);
		nameField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		nameField.setUserConfigurableAsCanDisplay(true);
		nameField.setUserConfigurableAsCanFilter(true);
		nameField.setUserConfigurableAsCanSort(true);
		// Lets the name filter accept list database ids as well as typed text.
		nameField.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.LIST);
		nameField.freeze();
		fieldsgroup.add(nameField);
		fieldsgroup.makeAvailableInPublicSearchSDK("list.name", nameField.getFieldId());


		
		// Columns field, with no section, index key, filter class, label or data type set. Because
		// filtering and sorting are disabled below, users can only display it.
		SearchField columnsField = new SearchField("db_list_columns");
		columnsField.setJSPluginForRenderCellUI("default");
		columnsField.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		columnsField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		columnsField.enableConditionalFormatting(ConditionType.TEXT,"value");
		columnsField.setUserConfigurableAsCanDisplay(true);
		columnsField.setUserConfigurableAsCanFilter(false);
		columnsField.setUserConfigurableAsCanSort(false);
		columnsField.freeze();
		fieldsgroup.add(columnsField);
		fieldsgroup.makeAvailableInPublicSearchSDK("list.columns", columnsField.getFieldId());

		
	}

	@Override
	public SearchInformationTypeEnum getInformationType() {
		return SearchInformationTypeEnum.LIST;
	}

	@Override
	public String getExtraInfoFieldId() {
		// Returns "db_name", the name field defined in `init`.
		return "db_name";
	}

	@Override
	public boolean handlesPermissionChecksWhileSearching() {
		return false;
	}

}
