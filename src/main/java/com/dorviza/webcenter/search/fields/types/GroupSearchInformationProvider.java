/*
 * Defines the database search over groups and roles, reading the "Groups" table. `init` builds the
 * field set in two groups: the shared internal group, then a fixed-page group. The fixed-page
 * group holds name, role-or-group, member, project-membership, legacy role-restriction and rights
 * fields. Each field is fully configured, frozen, added, and then published to the public search
 * SDK under a "group.*" key. `getDefaultSearch` starts from the name column and a criterion on the
 * rights field. `init` must run before the fields or searcher settings are used, and each call
 * replaces `configAPI`, `searcherConfigMap` and `fields` outright.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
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
import com.dorviza.webcenter.search.model.criteria.types.TextSearchCriterion;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GroupSearchInformationProvider extends SearchInformationProviderOnDatabase {
	
	/**
	 * Name of the CTE joined to filter groups by their rights.
	 */
	public static final String RIGHTS_CTE = "groupRightsCTE";
	/**
	 * Plugin name passed to `addJSPluginForAdditionalFieldSpecificConfigurationUI`, shared by the
	 * name field and the role-restriction field.
	 */
	private static final String GROUP = "group";

	public GroupSearchInformationProvider(String typeID, String basePageName, String pageTitle) {
		super(typeID, basePageName, pageTitle);
	}

	@Override
	public void init(SearchConfigAPI configAPI) {
		this.configAPI = configAPI;
		// A new map is built on every call, so a second `init` discards earlier entries rather
		// than merging into them.
		searcherConfigMap = new HashMap<>();
		searcherConfigMap.put("searcherprop_tablename", "Groups");
		// The identifying characters come from the `GROUPS` data-object type, the same type the
		// name field accepts database ids for.
		searcherConfigMap.put("searcherprop_identifiablechars", RFDataObjectTypeEnum.GROUPS.getIdentifyingChars());
		this.fields = new SearchFields();
		fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());
		
		// The group is registered with the field set before it is filled; the fields below reach
		// it through this local reference.
		StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE","FIELDGROUP_FIXEDPAGE",true);
		fields.addGroup(fieldsgroup);
		// Name field, sorted and searched through the "GroupName" index key and filtered as plain
		// text. Its custom properties are string flags, "0" and "1" below.
		SearchField nameField = new SearchField("db_name"); 
		nameField.setSection(SearchFieldSectionEnum.NORMAL);
		nameField.setIndexSortingKey("GroupName");
		nameField.setIndexSearchingKey("GroupName");
		nameField.setJSPluginForRenderCellUI("user");
		nameField.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		nameField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		nameField.setCustomProperty("showGroupAsLink", "0");
		nameField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
		nameField.setJSPluginForFilterUI("Filter_text.js");
		nameField.enableConditionalFormatting(ConditionType.TEXT, "value");
		nameField.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels","SEARCHFIELD_GROUPNAME"));
		nameField.setExcelWillContainValuesWithNewlines(false);
		nameField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		nameField.setUserConfigurableAsCanDisplay(true);
		nameField.setUserConfigurableAsCanFilter(true);
		nameField.setUserConfigurableAsCanSort(true);
		// Lets the filter accept group database ids as well as typed text.
		nameField.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.GROUPS);
		nameField.addJSPluginForAdditionalFieldSpecificConfigurationUI(GROUP);
		nameField.setCustomProperty("isAdminMode", "1");
		// Every field here follows the same order: all setters, then `freeze`, then `add`, then
		// the SDK mapping.
		nameField.freeze();
		fieldsgroup.add(nameField);
		// Public SDK callers address this field as "group.name" instead of its internal id
		// "db_name".
		fieldsgroup.makeAvailableInPublicSearchSDK("group.name", nameField.getFieldId());
		
		// Role-or-group field, backed by the "IsRole" index key. Its filter is a dropdown with
		// three static entries whose values are "group", "role" and "both".
		SearchField roleField = new SearchField("db_role_or_group"); 
		roleField.setSection(SearchFieldSectionEnum.NORMAL);
		roleField.setIndexSortingKey("IsRole");
		roleField.setIndexSearchingKey("IsRole");
		roleField.setJSPluginForRenderCellUI("boolean");
		roleField.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		roleField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		roleField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
		roleField.setJSPluginForFilterUI("Filter_dropdown.js");
		// Unlike the role-restriction field, which uses NAME mode, this dropdown is in ID mode.
		roleField.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
		roleField.getDropdownConfig().setSupportsQuery(false);
		// The value strings here are referenced elsewhere: the role-restriction field's additional
		// filter names this field's id with the value "role".
		roleField.getDropdownConfig().addValuesGroup()
			.addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SHOWGROUP"), null, "group"))
			.addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SHOWROLE"), null, "role"))
			.addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SHOWROLEANDGROUP"), null, "both"));
		roleField.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels","SEARCHFIELD_ROLE_OR_GROUP"));
		roleField.setExcelWillContainValuesWithNewlines(false);
		roleField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		roleField.setUserConfigurableAsCanDisplay(true);
		roleField.setUserConfigurableAsCanFilter(true);
		roleField.setUserConfigurableAsCanSort(true);
		roleField.freeze();
		fieldsgroup.add(roleField);
		fieldsgroup.makeAvailableInPublicSearchSDK("group.type", roleField.getFieldId());

		// Member field, searched over three user name keys ("UserName", "FirstName", "LastName").
		// The filter needs two joins, "Users" and then "Users_In_Group", to get from a group row
		// to the names of its users.
		SearchField memberField = new SearchField("db_group_member"); 
		memberField.setSection(SearchFieldSectionEnum.NORMAL);
		memberField.setIndexSearchingKeys(Arrays.asList("UserName","FirstName","LastName"));
		memberField.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering("Users","User_Id","ID"));
		memberField.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering("Users_In_Group","ID","Group_Id"));
		memberField.setJSPluginForRenderCellUI("user");
		memberField.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);
		memberField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.USER);
		// The filter value is a user or the current user, and user database ids are accepted via
		// the `USERS` type set below.
		memberField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.USERORME(SearchQueryInterpretationModeEnum.DEFAULT));
		memberField.setJSPluginForFilterUI("Filter_userorme.js");
		memberField.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels","SEARCHFIELD_GROUPMEMBER"));
		memberField.setExcelWillContainValuesWithNewlines(false);
		memberField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		memberField.setUserConfigurableAsCanDisplay(true);
		memberField.setUserConfigurableAsCanFilter(true);
		memberField.setUserConfigurableAsCanSort(true);
		memberField.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.USERS);
		memberField.freeze();
		fieldsgroup.add(memberField);
		fieldsgroup.makeAvailableInPublicSearchSDK("group.member", memberField.getFieldId());

		// Project-membership field, searched by "ProjectName" through the same two-join pattern
		// over "Projects" and "Project_Group_Members".
		SearchField projectMemberField = new SearchField("db_group_proj_member"); 
		projectMemberField.setSection(SearchFieldSectionEnum.NORMAL);
		projectMemberField.setIndexSearchingKey("ProjectName");
		projectMemberField.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering("Projects","Project_Id","ID"));
		projectMemberField.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering("Project_Group_Members","ID","Group_ID"));
		projectMemberField.setJSPluginForRenderCellUI("default");
		projectMemberField.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		projectMemberField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		projectMemberField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.SIMPLEMULTIMODETEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
		projectMemberField.setJSPluginForFilterUI("Filter_simplemultimodetext.js");
		projectMemberField.setCustomProperty("defaultmode", "default");

			// The "modes" list holds one entry per filter mode, each with a value, a label key and
			// a list of filter entries carrying an "sql" value.
			ValueData includeMode = projectMemberField.getCustomProperties().addNewItemToList("modes");
			includeMode.setValue("value", "include");
			includeMode.setValue("label", "SEARCH_GROUP_PROJECT_INCLUDE");
				ValueData includeProjectFilter = includeMode.addNewItemToList("filter");
				includeProjectFilter.setValue("sql", "include");
				// In include mode both filter entries are "include".
				ValueData includeMemberFilter = includeMode.addNewItemToList("filter");
				includeMemberFilter.setValue("sql", "include");

			ValueData excludeMode = projectMemberField.getCustomProperties().addNewItemToList("modes");
			excludeMode.setValue("value", "exclude");
			excludeMode.setValue("label", "SEARCH_GROUP_PROJECT_EXCLUDE");
				// Exclude mode differs from include mode only in its second filter entry. For
				// example, include gives the pair include/include, while exclude gives
				// include/exclude.
				ValueData excludeProjectFilter = excludeMode.addNewItemToList("filter");
				excludeProjectFilter.setValue("sql", "include");
				ValueData excludeMemberFilter = excludeMode.addNewItemToList("filter");
				excludeMemberFilter.setValue("sql", "exclude");

		projectMemberField.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels","SEARCHFIELD_GROUP_PROJECT_MEMBER"));
		projectMemberField.setJSPluginForFilterUI("Filter_text.js");
		projectMemberField.setExcelWillContainValuesWithNewlines(false);
		projectMemberField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		// The field can be filtered on but not displayed or sorted by users.
		projectMemberField.setUserConfigurableAsCanDisplay(false);
		projectMemberField.setUserConfigurableAsCanFilter(true);
		projectMemberField.setUserConfigurableAsCanSort(false);
		projectMemberField.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.PROJECTS);
		projectMemberField.freeze();
		fieldsgroup.add(projectMemberField);
		fieldsgroup.makeAvailableInPublicSearchSDK("group.projectmember", projectMemberField.getFieldId());

		// Legacy role-restriction field, searched by "GroupName". Its dropdown offers dynamic
		// entries rather than static ones.
		SearchField restrictionField = new SearchField("db_role_group_restriction"); 
		restrictionField.setSection(SearchFieldSectionEnum.NORMAL);
		restrictionField.setIndexSearchingKey("GroupName");
		restrictionField.setJSPluginForRenderCellUI("group");
		restrictionField.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		restrictionField.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		restrictionField.getDropdownConfig().setSupportsQuery(false);

		// The value is a hand-written JSON string. Its key must stay equal to the role field's id
		// "db_role_or_group", and "role" must stay one of that field's dropdown values.
		Map<String, String> rolesOnlyFilterDropdownOptions = new HashMap<>();
		rolesOnlyFilterDropdownOptions.put("additionalFilters", "{\"db_role_or_group\": \"role\"}");

		// Dynamic entries come from the "group" values list keyed on "db_name". They are narrowed
		// by the additional filter above, so only entries whose role-or-group value is "role" are
		// offered.
		restrictionField.getDropdownConfig().addValuesGroup()
				.setDropdownDynamicEntriesValuesListId("group", "db_name", "db_name", rolesOnlyFilterDropdownOptions);
		// Entries are resolved against the `ROLE` database reference and matched by name (NAME
		// mode).
		restrictionField.getDropdownConfig().setDropdownValuesDatabaseReference(SearchFieldDatabaseReference.ROLE);
		restrictionField.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.NAME);

		restrictionField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, true));
		restrictionField.setJSPluginForFilterUI("Filter_text.js");
		restrictionField.addJSPluginForAdditionalFieldSpecificConfigurationUI(GROUP);
		restrictionField.enableConditionalFormatting(ConditionType.TEXT, "value");
		restrictionField.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels","SEARCHFIELD_ROLERESTRICTION"));
		restrictionField.setExcelWillContainValuesWithNewlines(false);
		restrictionField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		restrictionField.setUserConfigurableAsCanDisplay(true);
		restrictionField.setUserConfigurableAsCanFilter(true);
		// No `setUserConfigurableAsCanSort` call is made for this field, unlike the other fields
		// in this group.
		restrictionField.freeze();
		fieldsgroup.add(restrictionField);
		// Published under "group.rolerestrictionlegacy".
		fieldsgroup.makeAvailableInPublicSearchSDK("group.rolerestrictionlegacy", restrictionField.getFieldId());

		// Rights field, with no index search key. Filtering goes through a join on the
		// `RIGHTS_CTE` by matching "ID" columns, with an extra `false` flag that the other joins
		// in this file do not pass.
		SearchField rightsField = new SearchField("db_group_rights"); 
		rightsField.setSection(SearchFieldSectionEnum.NORMAL);
		rightsField.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering(GroupSearchInformationProvider.RIGHTS_CTE,"ID","ID",false));
		rightsField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, false));
		rightsField.setJSPluginForFilterUI("Filter_dropdown.js");
		rightsField.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
		rightsField.getDropdownConfig().setSupportsQuery(false);
		// Two static choices, "all" and "pm". The default search below selects "all".
		rightsField.getDropdownConfig().addValuesGroup()
		.addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ALL"), null, "all"))
		.addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "PROJECT_MANAGER_GROUP"), null, "pm"));

		rightsField.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels","SEARCHFIELD_GROUP_TYPE"));
		rightsField.setJSPluginForFilterUI("Filter_text.js");
		rightsField.setExcelWillContainValuesWithNewlines(false);
		rightsField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		// Filter-only, like the project-membership field: neither displayable nor sortable by
		// users.
		rightsField.setUserConfigurableAsCanDisplay(false);
		rightsField.setUserConfigurableAsCanFilter(true);
		rightsField.setUserConfigurableAsCanSort(false);
		rightsField.freeze();
		fieldsgroup.add(rightsField);
		fieldsgroup.makeAvailableInPublicSearchSDK("group.rights", rightsField.getFieldId());
	}

	@Override
	public SearchInformationTypeEnum getInformationType() {
		return SearchInformationTypeEnum.GROUP;
	}
	@Override
	public String getExtraInfoFieldId() {
		return "db_name";
	}

	@Override
	public SearchSetupInformation getDefaultSearch(boolean isPublicSDKSearch) {
		SearchSetupInformation setup = new SearchSetupInformation(this.getTypeID());

		// One visible column (the group name), sorted by that same field.
		setup.addDisplayColumn("db_name");
		setup.addSorting("db_name");
		
		// Criterion on the rights field set to its "all" dropdown value with a `false` flag, and
		// marked as a dropdown to match the field's dropdown filter.
		TextSearchCriterion groupTypeCriteria = new TextSearchCriterion("db_group_rights");
		groupTypeCriteria.getValue().setValue("all", false);
		groupTypeCriteria.setDropDown(true);
		setup.getCriteriaList().addCriterion(groupTypeCriteria);
		
		return setup;
	}
}
