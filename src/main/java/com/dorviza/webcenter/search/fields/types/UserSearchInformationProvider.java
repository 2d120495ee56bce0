/*
 * Builds the search setup for user records. init fills a SearchFields set with four groups: the
 * user information columns, an internal group, a facet group and a group of bulk actions. Most
 * column fields go through the same chain of setters, are frozen, are added to their group and are
 * then published under a "user.*" name for the public search SDK. Data fields that support bulk
 * editing name an action id through setBatchAction, and the matching action field points back
 * through its expandcolumnfieldid property, so both sides must change together. init must run
 * before the field set is used, because it creates fields and searcherConfigMap; the other
 * overrides return fixed choices or delegate to shared helpers.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.DisplayExampleUtils;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldActionContext;
import com.dorviza.webcenter.search.fields.SearchFieldActionType;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownConfig;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntry;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntryScope;
import com.dorviza.webcenter.search.fields.SearchFieldExcelSection;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldFacetConfig;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
import com.dorviza.webcenter.search.fields.SearchFieldSDKRenderType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearchQueryInterpretationModeEnum;
import com.dorviza.webcenter.search.fields.types.groups.CommonSearchFieldGroupUtil;
import com.dorviza.webcenter.search.fields.types.groups.StaticSearchFieldGroup;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import com.dorviza.webcenter.tablebuilder.ActionMenuType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works through the inherited configApi, searcherConfigMap and fields members, which init assigns.
 * The fields, groups and actions built here are linked to each other only by matching string ids,
 * so renaming an id means finding every place that repeats it.
 */
public class UserSearchInformationProvider extends SearchInformationProviderOnSearchIndex {
	/**
	 * Plugin and mode names passed to the field setters. One string can serve several setter
	 * kinds: DEFAULT is both a cell render plugin and an inline-edit handler, and TEXT is both an
	 * inline editor and a value range editor.
	 */
	private static final String SIMPLEVALUE = "simplevalue";
	private static final String DEFAULT = "default";
	private static final String TEXT = "text";
	private static final String XDROPDOWN = "xdropdown";
	private static final String DROPDOWN = "dropdown";
	/**
	 * Ids of the four table button actions. Each is used both as a SearchField id in the actions
	 * group and as the first argument of a StandardActionEntry in the menu mapping, so one
	 * constant keeps the two in step.
	 */
	private static final String ACTIONBULK_ACTIVATE = "actionbulk_activate";
	private static final String ACTIONBULK_DEACTIVATE = "actionbulk_deactivate";
	private static final String ACTIONBULK_UNBLOCK = "actionbulk_unblock";
	private static final String ACTIONBULK_APPLYPREFERENCES = "actionbulk_applyprefs";
	/**
	 * Translation keys for the Yes and No dropdown labels, looked up in the JSP_Strings bundle by
	 * the four yes/no filter fields.
	 */
	private static final String YESUSEKEYWORD = "YESUSEKEYWORD";
	private static final String NOUSEKEYWORD = "NOUSEKEYWORD";
	private static final String DATETIMEOPTION = "datetimeoption";
	/**
	 * Used together by the bulk-edit action fields: EXPAND_EDIT_ACTIONS is the configuration
	 * plugin, EXPAND_COLUMN_FIELD_ID is the property holding the id of the data field being
	 * edited, and EDITACTION is the action implementation.
	 */
	private static final String EDITACTION = "editaction";
	private static final String EXPAND_EDIT_ACTIONS = "expand_editactions";
	private static final String EXPAND_COLUMN_FIELD_ID = "expandcolumnfieldid";
	/**
	 * Inline-edit editor and handler pair used only by the groups field, which holds several
	 * values; the single-valued dropdown fields use XDROPDOWN with SINGLEID instead.
	 */
	private static final String XDROPDOWNMULTIVALUE = "xdropdownmultivalue";
	private static final String MULTIVALUE = "multivalue";
	private static final String SINGLEID = "singleid";

	/**
	 * Passes the type id, page name and title to the superclass unchanged; no field exists until
	 * init is called.
	 */
	public UserSearchInformationProvider(String typeID, String basePageName, String pageTitle) {
		super(typeID, basePageName, pageTitle);
	}
	
	/**
	 * Rebuilds the whole setup on each call, because searcherConfigMap and fields are replaced and
	 * anything from an earlier call is dropped. The groups are registered first, in the order user
	 * info, internal, facet, actions; only after that is the user info group filled. The column
	 * add calls run in the same order as their legacy Excel positions: username is 1, first name
	 * 2, last name 3, and so on up to creation date at 24.
	 */
	@Override
	public void init(SearchConfigAPI configAPI) {
		this.configApi = configAPI;
		searcherConfigMap = new HashMap<>();
		
		// Only one searcher property is set, the index id list, and its value is passed through as
		// a literal.
		searcherConfigMap.put("searcherprop_indexids", "00000_0000000006");
		
		fields = new SearchFields();
		
		// Registered with fields before any column exists; the add* calls below then fill this
		// same object. The actions group, by contrast, is filled completely inside
		// makeActionsFieldGroup before it is added.
		StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("USERINFO", "FIELDGROUP_USERINFO", true);
		fieldsgroup.setVisibleInDashboardGallery(true);
		fieldsgroup.setDashboardGalleryPriority(3);
		fields.addGroup(fieldsgroup);
		// The internal group carries the table-action checkbox properties that the standard action
		// menu mapping refers to by key.
		addInternalSearchFieldGroup();
		fields.addGroup(CommonSearchFieldGroupUtil.makeFacetSearchFieldGroup());
		fields.addGroup(makeActionsFieldGroup());

		// All column fields share this one Excel section, so the number passed to
		// setLegacyExcelColumnDisplayOrder alone orders the columns within it.
		SearchFieldExcelSection excelSection = SearchFieldExcelSection.BASIC_DETAILS;

		addThumbnailField(fieldsgroup);//not applicable for excel
		addUsernameField(fieldsgroup, excelSection);
		addFirstNameField(fieldsgroup, excelSection);
		addLastNameField(fieldsgroup, excelSection);
		addEmailField(fieldsgroup, excelSection);
		addCompanyAndLocationField(fieldsgroup, excelSection);
		addUserStatusField(fieldsgroup, excelSection);
		addLastLoginDate(fieldsgroup, excelSection);
		addFunctionField(fieldsgroup, excelSection);
		addGroupsField(fieldsgroup, excelSection);
		addUserTypeField(fieldsgroup, excelSection);
		addOwnerField(fieldsgroup, excelSection);
		addCanCreateTaskTypeField(fieldsgroup, excelSection);
		addCanCreateUserField(fieldsgroup, excelSection);
		addMenuField(fieldsgroup, excelSection);
		addLanguageField(fieldsgroup, excelSection);
		addStartPageField(fieldsgroup, excelSection);
		addSSOOptions(fieldsgroup, excelSection);
		addPasswordBlockedField(fieldsgroup, excelSection);
		// The guaranteed-access column is added only when the config API reports that guaranteed
		// access makes sense. When it is skipped, Excel position 19 is left empty and positions 18
		// and 20 become neighbours.
		if (configAPI.doesGuaranteedAccessMakeSense()) {
			addHasGuaranteedAccessField(fieldsgroup, excelSection);
		}
		addGuaranteedSessions(fieldsgroup, excelSection);
		addActiveUntilDate(fieldsgroup, excelSection);
		addLastProfileUpdateDate(fieldsgroup, excelSection);
		addPasswordUpdateRequestedField(fieldsgroup, excelSection);
		addUserCreationDate(fieldsgroup,excelSection);
		// The keyword field and the action cell are added last, and neither is given an Excel
		// position.
		addKeywordsField(fieldsgroup);
		addCellForActions(fieldsgroup);

	}

	private void addInternalSearchFieldGroup() {
		// Builds the internal group with "user" as both type arguments and four callbacks. The
		// inline-action, focus-layout and display-script callbacks are empty; only the
		// table-actions callback sets anything.
		fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup("user", "user",
				(inlineActions) -> {
				},
				(tableActions) -> {
					// Each key set to "1" here appears as the third argument of a
					// StandardActionEntry in getMenuBuilderActionsMappingDoc; for example,
					// chkbox_tableaction_activate pairs with actionbulk_activate. A key listed
					// there but not set here, or the other way round, leaves the checkbox and the
					// menu entry out of step.
					tableActions.setCustomProperty("chkbox_tableaction_activate", "1");
					tableActions.setCustomProperty("chkbox_tableaction_deactivate", "1");
					tableActions.setCustomProperty("chkbox_tableaction_unblock", "1");
					tableActions.setCustomProperty("chkbox_tableaction_applyprefs", "1");
				},
				(focusLayout) -> {
				},
				(displayScript) -> {}));
	}

	/**
	 * Adds a bare field with id userinfo that sets only its section. It has no label, index keys
	 * or Excel position, and unlike the column fields it is not published to the public SDK.
	 */
	private void addCellForActions(StaticSearchFieldGroup fieldGroup) {
		SearchField field = new SearchField("userinfo");
		field.setSection(SearchFieldSectionEnum.NORMAL);
		field.freeze();
		fieldGroup.add(field);
	}

	/**
	 * Delegates to the static builder, so each call returns a newly built map rather than a shared
	 * one.
	 */
	@Override
	public Map<ActionMenuType, SearchInformationProvider.StandardActionGroup> getStandardActionMenuMapping() {
		return getMenuBuilderActionsMappingDoc();
	}

	/**
	 * Public and static, so the mapping can be read without an instance. The EnumMap ends up with
	 * a single key, ActionMenuType.TABLE, and get for any other menu type returns null. Each of
	 * the four entries ties an action field id to a builtin label key and to the checkbox property
	 * key set in the internal group.
	 */
	public static Map<ActionMenuType, SearchInformationProvider.StandardActionGroup> getMenuBuilderActionsMappingDoc() {
		Map<ActionMenuType, SearchInformationProvider.StandardActionGroup> standardActions = new EnumMap<ActionMenuType, SearchInformationProvider.StandardActionGroup>(
				ActionMenuType.class);
		
		standardActions.put(ActionMenuType.TABLE, new SearchInformationProvider.StandardActionGroup("USER_SEARCHRESULTS_LIST_ACTIONS",
				new SearchInformationProvider.StandardActionEntry(ACTIONBULK_ACTIVATE, "builtin:USER_SEARCHRESULTS_ACTION_EDITUSERSTATUS_ACTIVATE", "chkbox_tableaction_activate"),
				new SearchInformationProvider.StandardActionEntry(ACTIONBULK_DEACTIVATE, "builtin:USER_SEARCHRESULTS_ACTION_EDITUSERSTATUS_DEACTIVATE", "chkbox_tableaction_deactivate"),
				new SearchInformationProvider.StandardActionEntry(ACTIONBULK_UNBLOCK, "builtin:USER_SEARCHRESULTS_ACTION_EDITUSERSTATUS_UNBLOCK", "chkbox_tableaction_unblock"),
				new SearchInformationProvider.StandardActionEntry(ACTIONBULK_APPLYPREFERENCES, "builtin:USER_SEARCHRESULTS_ACTION_EDITUSERSTATUS_APPLYPREFERENCES", "chkbox_tableaction_applyprefs")
				));
		
		return standardActions;
	}

	/**
	 * Adds nine actions in this order: the activate, deactivate and unblock buttons; four
	 * bulk-edit actions for menu, function, company and location, and groups; the
	 * apply-preferences button; and a fifth bulk-edit action for guaranteed access. Only the four
	 * buttons get icons, labels, contexts and types.
	 */
	private SearchFieldGroup makeActionsFieldGroup() {
		StaticSearchFieldGroup actions = new StaticSearchFieldGroup("ACTIONS", "FIELDGROUP_USERACTIONS",true);
		addActivateUsersActionField(actions);
		addDeactivateUsersActionField(actions);
		addUnblockUsersActionField(actions);
		addBulkEditSetMenuActionField(actions);
		addBulkEditSetFunctionActionField(actions);
		addBulkEditSetCompanyAndLocationActionField(actions);
		addBulkEditSetGroupsActionField(actions);
		addApplyPreferencesActionField(actions);
		addBulkEditSetHasGuaranteedAccessActionField(actions);
		return actions;
	}

	/**
	 * The expandcolumnfieldid value must equal the data field id db_user_company_location, and
	 * that field's setBatchAction names actionbulk_setcompanyandlocation in turn. The same two-way
	 * link holds for the other four bulk-edit builders.
	 */
	private void addBulkEditSetCompanyAndLocationActionField(StaticSearchFieldGroup actions) {
		final SearchField action = new SearchField("actionbulk_setcompanyandlocation");
		action.addJSPluginForAdditionalFieldSpecificConfigurationUI(EXPAND_EDIT_ACTIONS);
		action.setCustomProperty(EXPAND_COLUMN_FIELD_ID, "db_user_company_location");
		action.setActionImpl(EDITACTION);
		actions.add(action);
	}

	/**
	 * Pairs with db_user_groups. That field sets editCanClearValue to 1 but
	 * editCanClearValueBulkEdit to 0, and it is the only field here that gives the bulk-edit
	 * property a value of its own.
	 */
	private void addBulkEditSetGroupsActionField(StaticSearchFieldGroup actions) {
		final SearchField action = new SearchField("actionbulk_setgroups");
		action.addJSPluginForAdditionalFieldSpecificConfigurationUI(EXPAND_EDIT_ACTIONS);
		action.setCustomProperty(EXPAND_COLUMN_FIELD_ID, "db_user_groups");
		action.setActionImpl(EDITACTION);
		actions.add(action);
	}

	/**
	 * Pairs with db_user_function, a free-text column that is edited inline with the TEXT editor
	 * and that names actionbulk_setfunction as its batch action.
	 */
	private void addBulkEditSetFunctionActionField(StaticSearchFieldGroup actions) {
		final SearchField action = new SearchField("actionbulk_setfunction");
		action.addJSPluginForAdditionalFieldSpecificConfigurationUI(EXPAND_EDIT_ACTIONS);
		action.setCustomProperty(EXPAND_COLUMN_FIELD_ID, "db_user_function");
		action.setActionImpl(EDITACTION);
		actions.add(action);
	}

	/**
	 * Pairs with db_user_menu, whose values come from the dynamic menu list and whose batch action
	 * is actionbulk_setmenu.
	 */
	private void addBulkEditSetMenuActionField(StaticSearchFieldGroup actions) {
		final SearchField action = new SearchField("actionbulk_setmenu");
		action.addJSPluginForAdditionalFieldSpecificConfigurationUI(EXPAND_EDIT_ACTIONS);
		action.setCustomProperty(EXPAND_COLUMN_FIELD_ID, "db_user_menu");
		action.setActionImpl(EDITACTION);
		actions.add(action);
	}

	/**
	 * Pairs with db_user_has_guaranteed_access. The makeActionsFieldGroup builder calls this
	 * builder whatever doesGuaranteedAccessMakeSense returns, while init adds the data field only
	 * when that check passes.
	 */
	private void addBulkEditSetHasGuaranteedAccessActionField(StaticSearchFieldGroup actions) {
		final SearchField action = new SearchField("actionbulk_sethasguaranteedaccess");
		action.addJSPluginForAdditionalFieldSpecificConfigurationUI(EXPAND_EDIT_ACTIONS);
		action.setCustomProperty(EXPAND_COLUMN_FIELD_ID, "db_user_has_guaranteed_access");
		action.setActionImpl(EDITACTION);
		actions.add(action);
	}

	/**
	 * Deactivate button. It has the same styling, context and button type as activate and the same
	 * editUserStatus implementation; only the action property value deactivate tells the two
	 * apart.
	 */
	private void addDeactivateUsersActionField(StaticSearchFieldGroup actions) {
		final SearchField action = new SearchField(ACTIONBULK_DEACTIVATE);
		action.setIcon("icon-WCR_Actions-User-Deactivate12");
		action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DEACTIVATE_USER"));
		action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
		action.setCustomProperty("style", "iconlabel_style");
		action.setCustomProperty("btnstyle", "LARGE");
		// menuitemactionselectionmin is set to "1" on each of the four button actions and on none
		// of the bulk-edit actions.
		action.setCustomProperty("menuitemactionselectionmin", "1");
		action.setCustomProperty("action", "deactivate");
		action.setActionContexts(List.of(SearchFieldActionContext.TABLE));
		action.setActionTypes(List.of(SearchFieldActionType.BUTTON));
		action.setActionImpl("editUserStatus");
		actions.add(action);
	}

	/**
	 * Activate button. It shares editUserStatus with deactivate and is told apart by
	 * action=activate; its id is also the first entry in the TABLE menu mapping.
	 */
	private void addActivateUsersActionField(StaticSearchFieldGroup actions) {
		final SearchField action = new SearchField(ACTIONBULK_ACTIVATE);
		action.setIcon("icon-WCR_Actions-User-Activate12");
		action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ACTIVATE_USER"));
		action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
		action.setCustomProperty("style", "iconlabel_style");
		action.setCustomProperty("btnstyle", "LARGE");
		action.setCustomProperty("menuitemactionselectionmin", "1");
		action.setCustomProperty("action", "activate");
		action.setActionContexts(List.of(SearchFieldActionContext.TABLE));
		action.setActionTypes(List.of(SearchFieldActionType.BUTTON));
		action.setActionImpl("editUserStatus");
		actions.add(action);
	}

	/**
	 * Unblock button. Unlike activate and deactivate, it has its own unblockUsers implementation,
	 * and its icon string carries the extra icon-normal class, as apply-preferences does.
	 */
	private void addUnblockUsersActionField(StaticSearchFieldGroup actions) {
		final SearchField action = new SearchField(ACTIONBULK_UNBLOCK);
		action.setIcon("icon-normal icon-WCR_Actions-Unblock12");
		action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "UNBLOCK_MULTIPLE_USERS_ACTION"));
		action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
		action.setCustomProperty("style", "iconlabel_style");
		action.setCustomProperty("btnstyle", "LARGE");
		action.setCustomProperty("menuitemactionselectionmin", "1");
		action.setCustomProperty("action", "unblock");
		action.setActionContexts(List.of(SearchFieldActionContext.TABLE));
		action.setActionTypes(List.of(SearchFieldActionType.BUTTON));
		action.setActionImpl("unblockUsers");
		actions.add(action);
	}

	/**
	 * Apply-preferences button, run by the applyPreferences implementation; its id and checkbox
	 * key make up the fourth entry of the TABLE menu mapping.
	 */
	private void addApplyPreferencesActionField(StaticSearchFieldGroup actions) {
		final SearchField action = new SearchField(ACTIONBULK_APPLYPREFERENCES);
		action.setIcon("icon-normal icon-WCR_Actions-ApplyPrefs12");
		action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "APPLYPREFERENCES"));
		action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
		action.setCustomProperty("style", "iconlabel_style");
		action.setCustomProperty("btnstyle", "LARGE");
		action.setCustomProperty("menuitemactionselectionmin", "1");
		action.setCustomProperty("action", "applypreferences");
		action.setActionContexts(List.of(SearchFieldActionContext.TABLE));
		action.setActionTypes(List.of(SearchFieldActionType.BUTTON));
		action.setActionImpl("applyPreferences");
		actions.add(action);
	}

	/**
	 * Date column at Excel position 24, the last one. Like the other column builders, it goes
	 * through ids and section, index keys, facet, render plugins and Excel position, filter setup,
	 * label, user-configurable flags, and then freeze, add and SDK publication, in that order.
	 */
	private void addUserCreationDate(StaticSearchFieldGroup fieldsgroup, final SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_creation_date");

		field.setSectionSpecificFieldId("db_user_creation_date");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		// The sort key is the field id and the search key is the section-specific id, and here
		// both are db_user_creation_date. The two differ only in the five fields whose sort key
		// gets a _sort suffix.
		field.setIndexSortingKey(field.getFieldId());
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		// Uses the four-argument setFacetInfo, with the search key itself as facet id, whereas the
		// string facets prefix facet_. The type is DATETIME here, while last login uses
		// DATETIME_PAST.
		field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME,
				SearchFieldFacetConfig.FacetValueFormat.DATE, false);

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 24);

		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
		field.setJSPluginForFilterUI("Filter_date.js");
		field.addJSPluginForAdditionalFieldSpecificConfigurationUI(DATETIMEOPTION);
		field.enableConditionalFormatting(ConditionType.DATE, "value");
		field.setCustomProperty("date_render_type", "date");
		// The mode is past here and on last login; active until uses past_and_future together with
		// modify_mode future.
		field.setCustomProperty("mode", "past");
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_CREATION_DATE"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(true);
		field.setShowAsFavoriteInDashboardGallery(true);

		field.freeze();
		fieldsgroup.add(field);
		// The SDK name user.creationDate is mapped to the field id, so changing either one breaks
		// that mapping unless both change.
		fieldsgroup.makeAvailableInPublicSearchSDK("user.creationDate", field.getFieldId());
	}

	/**
	 * Yes/No column at Excel position 23 with a fixed dropdown and no facet. It can be displayed,
	 * filtered and sorted; no customize-label or edit flag is set here.
	 */
	private void addPasswordUpdateRequestedField(StaticSearchFieldGroup fieldsGroup, final SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_password_update_requested");

		field.setSectionSpecificFieldId("db_user_password_update_requested");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);	
		field.setLegacyExcelColumnDisplayOrder(excelSection, 23);

		// TEXT(false, true) is the two-argument filter form shared by the four yes/no fields; the
		// free-text columns use the three-argument form with
		// SearchQueryInterpretationModeEnum.DEFAULT.
		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, true));
		field.enableConditionalFormatting(ConditionType.ENUM, "value");
		field.setJSPluginForFilterUI("Filter_dropdown.js");
		// NAME mode goes with entries whose middle argument repeats the value, as in ("Yes",
		// "Yes"). The ID-mode dropdowns with static entries in this file pass null there instead.
		field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.NAME);
		field.getDropdownConfig().setSupportsQuery(false);
		// The nothing entry is limited to the FILTER scope; Yes and No are added without a scope
		// argument, as they are in the other yes/no dropdowns.
		field.getDropdownConfig().addValuesGroup()
		.addDropdownStaticEntry(SearchFieldDropdownEntry.makeNothingEntry(), SearchFieldDropdownEntryScope.FILTER)
		.addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", YESUSEKEYWORD), "Yes", "Yes"))
		.addDropdownStaticEntry((new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", NOUSEKEYWORD), "No", "No")));
		
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_PASSWORD_UPDATE_REQUESTED"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanSort(true);

		field.freeze();
		fieldsGroup.add(field);
		fieldsGroup.makeAvailableInPublicSearchSDK("user.passwordUpdateRequested", field.getFieldId());

	}
	
	/**
	 * Display-only date column at Excel position 22. It has no facet, no filter value class and no
	 * filter UI, and filtering and sorting are switched off. Creation date, active until and last
	 * login, by contrast, filter through Filter_date.js.
	 */
	private void addLastProfileUpdateDate(StaticSearchFieldGroup fieldsgroup, final SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_last_profile_update_date");

		field.setSectionSpecificFieldId("db_user_last_profile_update_date");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 22);

		field.addJSPluginForAdditionalFieldSpecificConfigurationUI(DATETIMEOPTION);
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_LAST_PROFILE_UPDATE_DATE"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(false);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(false);
		field.setShowAsFavoriteInDashboardGallery(false);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.lastProfileUpdateDate", field.getFieldId());
	}
	
	/**
	 * Date column at Excel position 21. Its facet, date filter and conditional formatting match
	 * creation date; only the mode properties differ, being past_and_future and modify_mode future
	 * instead of past.
	 */
	private void addActiveUntilDate(StaticSearchFieldGroup fieldsgroup, final SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_active_until");

		field.setSectionSpecificFieldId("db_user_active_until");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME,
				SearchFieldFacetConfig.FacetValueFormat.DATE, false);

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 21);
		
		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
		field.setJSPluginForFilterUI("Filter_date.js");
		field.addJSPluginForAdditionalFieldSpecificConfigurationUI(DATETIMEOPTION);
		field.enableConditionalFormatting(ConditionType.DATE, "value");
		field.setCustomProperty("date_render_type", "date");
		field.setCustomProperty("mode", "past_and_future");
		field.setCustomProperty("modify_mode", "future");
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_ACTIVE_UNTIL"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(true);
		field.setShowAsFavoriteInDashboardGallery(true);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.activeUntil", field.getFieldId());
	}
	
	/**
	 * Numeric column at Excel position 20. It has an integer filter and range editor, a NUMBER
	 * facet in LONGRANGE format and the INT sort type, and it has both batch actions and editing
	 * switched off.
	 */
	private void addGuaranteedSessions(StaticSearchFieldGroup fieldsGroup, final SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_guaranteed_sessions");

		field.setSectionSpecificFieldId("db_user_guaranteed_sessions");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.NUMBER,
				SearchFieldFacetConfig.FacetValueFormat.LONGRANGE, false);

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 20);
		
		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.INT);
		field.setJSPluginForFilterUI("Filter_integer.js");
		field.setJSEditorPluginForCustomizeValueRangesUI("range_integer");
		field.enableConditionalFormatting(ConditionType.INTEGER, "value");
		field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildNumberExample);
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_GUARANTEED_SESSIONS"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.INT);
		field.setUserConfigurableAsCanDisplay(true);
		field.setSupportsBatchActions(false);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(true);
		field.setUserConfigurableAsCanEdit(false);

		field.freeze();
		fieldsGroup.add(field);
		fieldsGroup.makeAvailableInPublicSearchSDK("user.guaranteedSessions", field.getFieldId());
	}
	
	/**
	 * Optional Yes/No column at Excel position 19, added only when init's config check passes.
	 * Unlike the other yes/no fields, it can be edited inline through the single-id dropdown
	 * editor, has a facet, lets its dropdown support queries, and is linked to the
	 * actionbulk_sethasguaranteedaccess bulk action.
	 */
	private void addHasGuaranteedAccessField(StaticSearchFieldGroup fieldsGroup, final SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_has_guaranteed_access");

		field.setSectionSpecificFieldId("db_user_has_guaranteed_access");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		// The facet id is facet_ plus the field id, giving facet_db_user_has_guaranteed_access.
		// The four-argument setFacetInfo passes no separate facet key, unlike owner and groups,
		// which pass a key ending in _id.
		field.setFacetInfo("facet_" + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING,
				SearchFieldFacetConfig.FacetValueFormat.CASE_INSENSITIVE_PLAIN_VALUE, false);

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 19);

		// Uses the QUERYDROPDOWN filter class, as menu, user type and groups do, rather than the
		// TEXT(false, true) form of the three other yes/no fields.
		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false,
				SearchQueryInterpretationModeEnum.DEFAULT, false, true));
		field.enableConditionalFormatting(ConditionType.ENUM, "value");
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildYesNoExample);
		
		field.setJSEditorPluginForInlineEditingUI(XDROPDOWN);
		field.setJSHandlerPluginForInlineEditingUI(SINGLEID);
		field.addJSPluginForEditingPreview(SIMPLEVALUE);
		field.setJSEditorPluginForCustomizeValueRangesUI(XDROPDOWN);
		field.setUserConfigurableAsCanEdit(true);
		field.setSupportsBatchActions(true);
		field.setBatchAction("actionbulk_sethasguaranteedaccess");
		field.setJSPluginForFilterUI("Filter_dropdown.js");
		field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.NAME);
		field.getDropdownConfig().setSupportsQuery(true);
		field.getDropdownConfig().addValuesGroup()
		.addDropdownStaticEntry(SearchFieldDropdownEntry.makeNothingEntry(), SearchFieldDropdownEntryScope.FILTER)
		.addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", YESUSEKEYWORD), "Yes", "Yes"))
		.addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", NOUSEKEYWORD), "No", "No"));
		// editCanClearValue is 0 here and on menu, while groups sets it to 1.
		field.setCustomProperty("editCanClearValue", "0");
		
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_HAS_GUARANTEED_ACCESS"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanSort(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);

		field.freeze();
		fieldsGroup.add(field);
		fieldsGroup.makeAvailableInPublicSearchSDK("user.hasGuaranteedAccess", field.getFieldId());
	}
	
	/**
	 * Yes/No column at Excel position 18, set up like password update requested: it has no facet,
	 * a fixed NAME-mode dropdown and no edit flag.
	 */
	private void addPasswordBlockedField(StaticSearchFieldGroup fieldsGroup, final SearchFieldExcelSection excelSection) {
		// set up field for display in UI and assign it an ID
		final SearchField field = new SearchField("db_user_password_blocked");

		field.setSectionSpecificFieldId("db_user_password_blocked");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 18);

		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, true));
		field.enableConditionalFormatting(ConditionType.ENUM, "value");
		field.setJSPluginForFilterUI("Filter_dropdown.js");
		field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.NAME);
		field.getDropdownConfig().setSupportsQuery(false);
		field.getDropdownConfig().addValuesGroup()
		.addDropdownStaticEntry(SearchFieldDropdownEntry.makeNothingEntry(), SearchFieldDropdownEntryScope.FILTER)
		.addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", YESUSEKEYWORD), "Yes", "Yes"))
		.addDropdownStaticEntry((new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", NOUSEKEYWORD), "No", "No")));
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_PASSWORD_BLOCKED"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanSort(true);

		field.freeze();
		fieldsGroup.add(field);
		fieldsGroup.makeAvailableInPublicSearchSDK("user.passwordBlocked", field.getFieldId());
	}

	/**
	 * Text column at Excel position 17. It uses the five-argument setFacetInfo, with the search
	 * key as facet key and a trailing true that only this field and groups pass. These two are
	 * also the only columns that declare Excel values containing newlines.
	 */
	private void addSSOOptions(StaticSearchFieldGroup fieldsgroup, final SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_sso_options");

		field.setSectionSpecificFieldId("db_user_sso_options");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		field.setFacetInfo("facet_" + field.getFieldId(), field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.STRING,
				SearchFieldFacetConfig.FacetValueFormat.CASE_SENSITIVE_PLAIN_VALUE, true);

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 17);
		
		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,
				SearchQueryInterpretationModeEnum.DEFAULT, false));
		field.setJSPluginForFilterUI("Filter_text.js");
		field.setJSEditorPluginForCustomizeValueRangesUI(TEXT);
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTextExample);
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_SSO_OPTIONS"));
		
		field.setExcelWillContainValuesWithNewlines(true);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(false);
		field.setUserConfigurableAsCanEdit(false);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.sso.options", field.getFieldId());
	}
	
	/**
	 * Text column at Excel position 16 with filtering, sorting and editing switched off and no
	 * filter UI plugin. It still gets a STRING facet in START_PAGE format and a text filter value
	 * class.
	 */
	private void addStartPageField(StaticSearchFieldGroup fieldsgroup, final SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_start_page");

		field.setSectionSpecificFieldId("db_user_start_page");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		field.setFacetInfo("facet_" + field.getFieldId(), field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.STRING,
				SearchFieldFacetConfig.FacetValueFormat.START_PAGE, false);
		
		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 16);

		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,
				SearchQueryInterpretationModeEnum.DEFAULT, false));
		field.setJSEditorPluginForCustomizeValueRangesUI(TEXT);
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTextExample);
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_START_PAGE"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(false);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(false);
		field.setUserConfigurableAsCanEdit(false);
		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.start.page", field.getFieldId());
	}

	/**
	 * Text column at Excel position 15 with a case-sensitive string facet keyed on the search key.
	 * It can be filtered and sorted but is not editable.
	 */
	private void addLanguageField(StaticSearchFieldGroup fieldsgroup, final SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_language");

		field.setSectionSpecificFieldId("db_user_language");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		field.setFacetInfo("facet_" + field.getFieldId(), field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.STRING,
				SearchFieldFacetConfig.FacetValueFormat.CASE_SENSITIVE_PLAIN_VALUE, false);

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 15);
		
		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,
				SearchQueryInterpretationModeEnum.DEFAULT, false));
		field.setJSPluginForFilterUI("Filter_text.js");
		field.setJSEditorPluginForCustomizeValueRangesUI(TEXT);
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTextExample);
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_LANGUAGE"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(true);
		field.setUserConfigurableAsCanEdit(false);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.language", field.getFieldId());
	}

	/**
	 * Column at Excel position 14 whose values come from the dynamic menu list. Filtering and
	 * inline editing both use xdropdown plugins with the single-id handler, and the field is the
	 * target of the actionbulk_setmenu bulk action.
	 */
	private void addMenuField(StaticSearchFieldGroup fieldsgroup, SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_menu");

		field.setSectionSpecificFieldId("db_user_menu");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		field.setFacetInfo("facet_" + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING,
				SearchFieldFacetConfig.FacetValueFormat.CASE_SENSITIVE_PLAIN_VALUE, false);

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 14);

		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false,
				SearchQueryInterpretationModeEnum.DEFAULT, false, true));
		field.setJSPluginForFilterUI("Filter_xdropdown.js");
		field.setJSEditorPluginForInlineEditingUI(XDROPDOWN);
		field.setJSHandlerPluginForInlineEditingUI(SINGLEID);
		field.addJSPluginForEditingPreview(SIMPLEVALUE);
		field.setJSEditorPluginForCustomizeValueRangesUI(XDROPDOWN);
		field.enableConditionalFormatting(ConditionType.ENUM, "value");
		field.setCustomProperty("editCanClearValue", "0");
		// ID mode with a dynamic list whose fourth argument is null, whereas the groups field
		// passes an additionalFilters map there to narrow its list.
		field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
		field.getDropdownConfig().setSupportsQuery(true);
		field.getDropdownConfig().addValuesGroup()
		.setDropdownDynamicEntriesValuesListId("menu", "db_name",
				"db_name", null);
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTextExample);
		field.setSupportsBatchActions(true);
		field.setBatchAction("actionbulk_setmenu");
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_MENU"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(true);
		field.setUserConfigurableAsCanEdit(true);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.menu", field.getFieldId());
	}

	/**
	 * Yes/No column at Excel position 13 with a case-sensitive string facet and a NAME-mode
	 * dropdown.
	 */
	private void addCanCreateUserField(StaticSearchFieldGroup fieldsGroup, final SearchFieldExcelSection excelSection) {
		// set up field for display in UI and assign it an ID
		final SearchField field = new SearchField("db_user_can_create_user");

		field.setSectionSpecificFieldId("db_user_can_create_user");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		field.setFacetInfo("facet_" + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING,
				SearchFieldFacetConfig.FacetValueFormat.CASE_SENSITIVE_PLAIN_VALUE, false);

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 13);

		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, true));
		field.enableConditionalFormatting(ConditionType.ENUM, "value");
		field.setJSPluginForFilterUI("Filter_dropdown.js");
		field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.NAME);
		field.getDropdownConfig().setSupportsQuery(false);
		field.getDropdownConfig().addValuesGroup()
		.addDropdownStaticEntry(SearchFieldDropdownEntry.makeNothingEntry(), SearchFieldDropdownEntryScope.FILTER)
		.addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", YESUSEKEYWORD), "Yes", "Yes"))
		.addDropdownStaticEntry((new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", NOUSEKEYWORD), "No", "No")));
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_CAN_CREATE_USER"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanSort(true);

		field.freeze();
		fieldsGroup.add(field);
		fieldsGroup.makeAvailableInPublicSearchSDK("user.canCreateUser", field.getFieldId());
	}

	/**
	 * Yes/No column at Excel position 12. It matches can-create-user except that its dropdown runs
	 * in ID mode, so its Yes and No entries pass null as the middle argument.
	 */
	private void addCanCreateTaskTypeField(StaticSearchFieldGroup fieldsgroup, SearchFieldExcelSection excelSection) {
		// set up field for display in UI and assign it an ID
		final SearchField field = new SearchField("db_user_can_create_task_type");

		field.setSectionSpecificFieldId("db_user_can_create_task_type");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		field.setFacetInfo("facet_" + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING,
				SearchFieldFacetConfig.FacetValueFormat.CASE_SENSITIVE_PLAIN_VALUE, false);

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 12);

		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, true));
		field.enableConditionalFormatting(ConditionType.ENUM, "value");
		field.setJSPluginForFilterUI("Filter_dropdown.js");
		field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
		field.getDropdownConfig().setSupportsQuery(false);
		field.getDropdownConfig().addValuesGroup()
		.addDropdownStaticEntry(SearchFieldDropdownEntry.makeNothingEntry(), SearchFieldDropdownEntryScope.FILTER)
		.addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", YESUSEKEYWORD), null, "Yes"))
		.addDropdownStaticEntry((new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", NOUSEKEYWORD), null, "No")));

		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_CAN_CREATE_TASK_TYPE"));

		field.setExcelWillContainValuesWithNewlines(false);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanSort(true);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.canCreateTaskType", field.getFieldId());
	}

	/**
	 * Text column at Excel position 11. The facet id is facet_db_user_owner, while the facet key
	 * is the search key plus _id, giving db_user_owner_id, in USER_OR_GROUP format. Filtering uses
	 * plain text.
	 */
	private void addOwnerField(StaticSearchFieldGroup fieldsgroup, final SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_owner");

		field.setSectionSpecificFieldId("db_user_owner");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		field.setFacetInfo("facet_" + field.getFieldId(), field.getIndexSearchingKey() + "_id", SearchFieldFacetConfig.FacetDataType.STRING,
				SearchFieldFacetConfig.FacetValueFormat.USER_OR_GROUP, false);

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 11);
		
		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,
				SearchQueryInterpretationModeEnum.DEFAULT, false));
		field.setJSPluginForFilterUI("Filter_text.js");
		field.setJSEditorPluginForCustomizeValueRangesUI(TEXT);
		field.enableConditionalFormatting(ConditionType.TEXT, "value");
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTextExample);
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_OWNER"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(true);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.owner", field.getFieldId());
	}

	/**
	 * Column at Excel position 10 backed by seven fixed user type entries in an ID-mode dropdown.
	 * getDefaultSelectedFacetId returns this field id, so renaming it means changing that method
	 * too.
	 */
	private void addUserTypeField(StaticSearchFieldGroup fieldsgroup, final SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_type");

		field.setSectionSpecificFieldId("db_user_type");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		field.setFacetInfo("facet_" + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING,
				SearchFieldFacetConfig.FacetValueFormat.USER_TYPE, false);

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 10);

		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false,
				SearchQueryInterpretationModeEnum.DEFAULT, false, true));
		field.enableConditionalFormatting(ConditionType.ENUM, "value");
		field.setJSPluginForFilterUI("Filter_xdropdown.js");
		field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
		field.getDropdownConfig().setSupportsQuery(true);
		// Each entry passes null as the middle argument and an English type name as the value,
		// such as "Regular User". No nothing entry is added, unlike the yes/no dropdowns.
		field.getDropdownConfig().addValuesGroup()
		.addDropdownStaticEntry((new SearchFieldDropdownEntry(
				LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "USERTYPE_ADMIN_USER"), null,
				"Administrator")))
		.addDropdownStaticEntry((new SearchFieldDropdownEntry(
				LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "USERTYPE_REGULAR_USER"), null,
				"Regular User")))
		.addDropdownStaticEntry((new SearchFieldDropdownEntry(
				LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "USERTYPE_PROJECTMANAGER"), null,
				"Project Manager")))
		.addDropdownStaticEntry((new SearchFieldDropdownEntry(
				LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "USERTYPE_PROJECTCREATOR"), null,
				"Project Creator")))
		.addDropdownStaticEntry((new SearchFieldDropdownEntry(
				LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "USERTYPE_INTEGRATION_USER"), null,
				"Integration User")))
		.addDropdownStaticEntry((new SearchFieldDropdownEntry(
				LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "USERTYPE_SYSTEM_USER"), null,
				"System User")))
		.addDropdownStaticEntry((new SearchFieldDropdownEntry(
				LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "USERTYPE_SERVICE_USER"), null, "Service User")));
		
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USERTYPE"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanSort(true);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.type", field.getFieldId());
	}

	/**
	 * Multi-valued column at Excel position 9 holding group names. It is rendered with the user
	 * cell plugin as avatar and name, edited inline with the multi-value dropdown editor and
	 * handler, and is the target of actionbulk_setgroups.
	 */
	private void addGroupsField(StaticSearchFieldGroup fieldsgroup, final SearchFieldExcelSection excelSection) {
		// set up field for display in UI and assign it an ID
		final SearchField field = new SearchField("db_user_groups");

		field.setSectionSpecificFieldId("db_user_groups");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		// The facet id is facet_db_user_groups and the facet key is db_user_groups_id; the
		// trailing true is shared only with SSO options.
		field.setFacetInfo("facet_" + field.getFieldId(), field.getIndexSearchingKey() + "_id", SearchFieldFacetConfig.FacetDataType.STRING,
				SearchFieldFacetConfig.FacetValueFormat.USER_OR_GROUP, true);

		field.setJSPluginForRenderCellUI("user");
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 9);

		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false,
				SearchQueryInterpretationModeEnum.DEFAULT, false, true));
		field.setJSPluginForFilterUI("Filter_xdropdown.js");
		field.setJSEditorPluginForCustomizeValueRangesUI(XDROPDOWN);
		field.setJSEditorPluginForInlineEditingUI(XDROPDOWNMULTIVALUE);
		field.setJSHandlerPluginForInlineEditingUI(MULTIVALUE);
		field.setCustomProperty("editCanClearValue", "1");
		// Inline edit is given 1 and bulk edit 0. This is the only field that sets the
		// bulk-specific property.
		field.setCustomProperty("editCanClearValueBulkEdit", "0");
		field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
		field.getDropdownConfig().setSupportsQuery(true);
		// restricts the dropdown values to groups only
		Map<String, String> groupsOnlyFilterDropdownOptions = new HashMap<String, String>();
		groupsOnlyFilterDropdownOptions.put("additionalFilters", "{\"db_role_or_group\": \"group\"}");
		// A find-empty entry limited to FILTER comes before the dynamic group list; the yes/no
		// dropdowns start with the nothing entry instead.
		field.getDropdownConfig().addValuesGroup()
		.addDropdownStaticEntry(SearchFieldDropdownEntry.makeFindEmptyEntry(), SearchFieldDropdownEntryScope.FILTER)
		.setDropdownDynamicEntriesValuesListId("group", "db_name", "db_name", groupsOnlyFilterDropdownOptions);
		field.addJSPluginForAdditionalFieldSpecificConfigurationUI("group");
		field.setCustomProperty("userrenderoption", "avatar_and_name");
		field.setCustomProperty("avatarsize", "default");
		field.setCustomProperty("isAdminMode", "1");
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildUserExample);
		field.setSupportsBatchActions(true);
		field.setBatchAction("actionbulk_setgroups");
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USERGROUPS"));
		
		field.setExcelWillContainValuesWithNewlines(true);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(false);
		field.setUserConfigurableAsCanEdit(true);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.groups", field.getFieldId());
	}

	/**
	 * Free-text column at Excel position 8. It is edited inline with the TEXT editor and DEFAULT
	 * handler and is the target of actionbulk_setfunction. Its facet is case-insensitive, unlike
	 * those of language and menu.
	 */
	private void addFunctionField(StaticSearchFieldGroup fieldsgroup, final SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_function");

		field.setSectionSpecificFieldId("db_user_function");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		field.setFacetInfo("facet_" + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING,
				SearchFieldFacetConfig.FacetValueFormat.CASE_INSENSITIVE_PLAIN_VALUE, false);

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 8);

		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,
				SearchQueryInterpretationModeEnum.DEFAULT, false));
		field.setJSPluginForFilterUI("Filter_text.js");
		field.setJSEditorPluginForInlineEditingUI(TEXT);
		field.setJSHandlerPluginForInlineEditingUI(DEFAULT);
		field.addJSPluginForEditingPreview(SIMPLEVALUE);
		field.setJSEditorPluginForCustomizeValueRangesUI(TEXT);
		field.enableConditionalFormatting(ConditionType.TEXT, "value");
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTextExample);
		field.setSupportsBatchActions(true);
		field.setBatchAction("actionbulk_setfunction");
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USERFUNCTION"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(true);
		field.setUserConfigurableAsCanEdit(true);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.function", field.getFieldId());
	}

	/**
	 * Date column at Excel position 7 with the same setup as creation date, except for the
	 * DATETIME_PAST facet type and the Excel position.
	 */
	private void addLastLoginDate(StaticSearchFieldGroup fieldsgroup, final SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_last_login");

		field.setSectionSpecificFieldId("db_user_last_login");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME_PAST,
				SearchFieldFacetConfig.FacetValueFormat.DATE, false);

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 7);

		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
		field.setJSPluginForFilterUI("Filter_date.js");
		field.addJSPluginForAdditionalFieldSpecificConfigurationUI(DATETIMEOPTION);
		field.setCustomProperty("date_render_type", "date");
		field.setCustomProperty("mode", "past");
		field.enableConditionalFormatting(ConditionType.DATE, "value");
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USERLASTLOGINDATE"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(true);
		field.setShowAsFavoriteInDashboardGallery(true);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.lastlogin", field.getFieldId());
	}

	/**
	 * Column at Excel position 6 with a three-entry ID-mode dropdown. A show-all entry with value
	 * all exists only in the FILTER scope, followed by Active and Non-active. It has no facet and
	 * is one of the default columns for searches that are not public SDK searches.
	 */
	private void addUserStatusField(StaticSearchFieldGroup fieldsgroup, final SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_status");

		field.setSectionSpecificFieldId("db_user_status");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId());
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
		
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 6);

		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,
				SearchQueryInterpretationModeEnum.DEFAULT, false));
		field.enableConditionalFormatting(ConditionType.ENUM, "value");
		field.setJSPluginForFilterUI("Filter_dropdown.js");
		field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
		field.getDropdownConfig().setSupportsQuery(false);
		field.getDropdownConfig().addValuesGroup()
		.addDropdownStaticEntry((new SearchFieldDropdownEntry(
				LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SHOWALL"), null, "all")),
				SearchFieldDropdownEntryScope.FILTER)
		.addDropdownStaticEntry((new SearchFieldDropdownEntry(
				LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ACTIVE"), null, "Active")))
		.addDropdownStaticEntry((new SearchFieldDropdownEntry(
				LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "NON_ACTIVE"), null, "Non-active")));
		
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USERSTATUS"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanSort(true);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.status", field.getFieldId());
	}

	/**
	 * Column at Excel position 5 that uses company-location plugins for the cell, SDK and Excel
	 * output, along with its own companyandlocations inline editor. It is the target of
	 * actionbulk_setcompanyandlocation.
	 */
	private void addCompanyAndLocationField(StaticSearchFieldGroup fieldsgroup, SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_company_location");

		field.setSectionSpecificFieldId("db_user_company_location");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		// Sorting reads db_user_company_location_sort, while search uses the plain id. Username,
		// first name, last name and email use the same _sort split.
		field.setIndexSortingKey(field.getFieldId() + "_sort");
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		field.setFacetInfo("facet_" + field.getFieldId(), SearchFieldFacetConfig.FacetDataType.COMPANYLOCATION,
				SearchFieldFacetConfig.FacetValueFormat.COMPANY_OR_LOCATION, false);

		field.setJSPluginForRenderCellUI("location");
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.COMPANYLOCATION);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.COMPANYLOCATION);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 5);

		// This is the only TEXT filter in the file whose first argument is true.
		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true,
				SearchQueryInterpretationModeEnum.DEFAULT, false));
		field.setJSPluginForFilterUI("Filter_text.js");
		field.setJSEditorPluginForInlineEditingUI("companyandlocations");
		field.setJSHandlerPluginForInlineEditingUI(DEFAULT);
		field.enableConditionalFormatting(ConditionType.TEXT, "value");
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildCompanyLocationExample);
		field.setSupportsBatchActions(true);
		field.setBatchAction("actionbulk_setcompanyandlocation");
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_COMPANYLOC"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(true);
		field.setUserConfigurableAsCanEdit(true);
		field.setShowAsFavoriteInDashboardGallery(true);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.companyloc", field.getFieldId());
	}

	/**
	 * Text column at Excel position 4. It can be edited inline, has no facet, and is one of the
	 * default columns for searches that are not public SDK searches.
	 */
	private void addEmailField(StaticSearchFieldGroup fieldsgroup, SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_email");

		field.setSectionSpecificFieldId("db_user_email");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId() + "_sort");
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 4);

		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,
				SearchQueryInterpretationModeEnum.DEFAULT, false));
		field.setJSPluginForFilterUI("Filter_text.js");
		field.setJSEditorPluginForInlineEditingUI(TEXT);
		field.setJSHandlerPluginForInlineEditingUI(DEFAULT);
		field.addJSPluginForEditingPreview(SIMPLEVALUE);
		field.enableConditionalFormatting(ConditionType.TEXT, "value");
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTextExample);
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_EMAIL"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(true);
		field.setUserConfigurableAsCanEdit(true);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.email", field.getFieldId());
	}

	/**
	 * Avatar column with no Excel render plugin, no Excel position and no filter setup. Like the
	 * username cell, it carries link_type Userdetails and the linkforusers plugin.
	 */
	private void addThumbnailField(StaticSearchFieldGroup fieldsgroup) {
		final SearchField field = new SearchField("thumbnail");
		field.setSectionSpecificFieldId("thumbnail");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		// no indexSortingKey (not sortable)
		// no indexSearchingKey (not searchable)
		field.setCustomProperty("avatarsize", "adapt");
		field.setCustomProperty("link_type", "Userdetails");
		field.setJSPluginForRenderCellUI("useravatar");
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildUserExample);
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USERTHUMBNAIL"));
		
		field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkforusers");
		field.setUserConfigurableAsCanDisplay(true);
		field.setShowAsFavoriteInDashboardGallery(true);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.thumbnail", field.getFieldId());
	}
	
	/**
	 * Takes the shared keyword field as CommonSearchFieldGroupUtil builds it. No setter or freeze
	 * call is made here, so its whole setup comes from that helper.
	 */
	private void addKeywordsField(StaticSearchFieldGroup fieldsgroup) {
		final SearchField field = CommonSearchFieldGroupUtil.makeDefaultKeywordSearchField();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.keywords", field.getFieldId());
	}

	/**
	 * Text column at Excel position 3, set up like first name apart from its ids, label and
	 * position.
	 */
	private void addLastNameField(StaticSearchFieldGroup fieldsgroup, SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_lastname");

		field.setSectionSpecificFieldId("db_user_lastname");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId() + "_sort");
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 3);

		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,
				SearchQueryInterpretationModeEnum.DEFAULT, false));
		field.setJSPluginForFilterUI("Filter_text.js");
		field.setJSEditorPluginForInlineEditingUI(TEXT);
		field.setJSHandlerPluginForInlineEditingUI(DEFAULT);
		field.addJSPluginForEditingPreview(SIMPLEVALUE);
		field.enableConditionalFormatting(ConditionType.TEXT, "value");
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTextExample);
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_LASTNAME"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(true);
		field.setUserConfigurableAsCanEdit(true);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.lastname", field.getFieldId());
	}

	/**
	 * Text column at Excel position 2 with a _sort sort key, a text filter, the TEXT inline editor
	 * with DEFAULT handler and the simplevalue preview.
	 */
	private void addFirstNameField(StaticSearchFieldGroup fieldsgroup, SearchFieldExcelSection excelSection) {
		final SearchField field = new SearchField("db_user_firstname");

		field.setSectionSpecificFieldId("db_user_firstname");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId() + "_sort");
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());

		field.setJSPluginForRenderCellUI(DEFAULT);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 2);

		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,
				SearchQueryInterpretationModeEnum.DEFAULT, false));
		field.setJSPluginForFilterUI("Filter_text.js");
		field.setJSEditorPluginForInlineEditingUI(TEXT);
		field.setJSHandlerPluginForInlineEditingUI(DEFAULT);
		field.addJSPluginForEditingPreview(SIMPLEVALUE);
		field.enableConditionalFormatting(ConditionType.TEXT, "value");
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTextExample);
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_FIRSTNAME"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field.setUserConfigurableAsCanDisplay(true);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(true);
		field.setUserConfigurableAsCanEdit(true);
		
		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.firstname", field.getFieldId());
	}

	/**
	 * Column at Excel position 1. db_name is also the default display and sort column, the extra
	 * info field, and the field whose filter accepts USERS database ids.
	 */
	private void addUsernameField(StaticSearchFieldGroup fieldsgroup, final SearchFieldExcelSection excelSection) {
		// set up field for display in UI and assign it an ID
		final SearchField field = new SearchField("db_name");

		field.setSectionSpecificFieldId("db_name");
		field.setSection(SearchFieldSectionEnum.NORMAL);

		field.setIndexSortingKey(field.getFieldId() + "_sort");
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());

		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		field.setLegacyExcelColumnDisplayOrder(excelSection, 1);

		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,
				SearchQueryInterpretationModeEnum.DEFAULT, false));
		field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.USERS);
		field.setJSPluginForFilterUI("Filter_text.js");
		field.enableConditionalFormatting(ConditionType.TEXT, "value");

		field.setCustomProperty("link_type", "Userdetails");
		// Uses the username cell plugin instead of DEFAULT, and it is linked to user details
		// through link_type and the linkforusers plugin.
		field.setJSPluginForRenderCellUI("username");
		field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkforusers");
		field.getDataDescription().describe("user", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildUserExample);
		field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USERNAME"));
		
		field.setExcelWillContainValuesWithNewlines(false);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		field.setUserConfigurableAsCanDisplay(true);
		field.setSupportsBatchActions(false);
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(true);
		// The only field in this file marked as one the user can make required.
		field.setUserConfigurableAsCanMakeRequired(true);

		field.freeze();
		fieldsgroup.add(field);
		fieldsgroup.makeAvailableInPublicSearchSDK("user.name", field.getFieldId());
	}
	
	/**
	 * Reports this provider as the USER information type.
	 */
	@Override
	public SearchInformationTypeEnum getInformationType() {
		return SearchInformationTypeEnum.USER;
	}
	
	@Override
	public SearchSetupInformation getDefaultSearch(boolean isPublicSDKSearch) {
		// Public SDK searches get only db_name. Other searches add four more columns, so
		// isPublicSDKSearch=false yields db_name, db_user_firstname, db_user_lastname,
		// db_user_email and db_user_status. Both kinds sort by db_name, and each id must match a
		// field id that init builds.
		SearchSetupInformation setup = new SearchSetupInformation(getTypeID());
		setup.addDisplayColumn("db_name");
		if(!isPublicSDKSearch) {
			setup.addDisplayColumn("db_user_firstname");
			setup.addDisplayColumn("db_user_lastname");
			setup.addDisplayColumn("db_user_email");
			setup.addDisplayColumn("db_user_status");
		}
		setup.addSorting("db_name");
		return setup;
	}
	@Override
	public String getExtraInfoFieldId() {
		// Returns the username field id, the same column that getDefaultSearch displays first and
		// sorts on.
		return "db_name";
	}
	@Override
	public String getDefaultSelectedFacetId() {
		// A field id, not a facet id: the facet of this field is registered as facet_db_user_type.
		return "db_user_type";
	}
	
	@Override
	public void adaptAsKeywordSearch(SearchSetupInformation keywordsetup, String keywords) {
		// Passes the setup and keywords unchanged to the shared default keyword adaptation.
		CommonSearchFieldGroupUtil.adaptAsKeywordSearchDefault(keywordsetup, keywords);
	}
}
