/*
 * Defines how user records are searched, filtered, sorted and exposed through the public search
 * SDK, all backed by the Users table. `init` fills the inherited `searcherConfigMap` and `fields`
 * state: an internal field group first, then a static group of `SearchField` definitions. Each
 * field is configured, frozen, added to the group and then registered under a public `user.*` key
 * by its field id. `getDefaultSearch` and `getExtraInfoFieldId` refer to those fields only by
 * their string ids, so they depend on `init` having defined fields with exactly these names. The
 * four public constants name common table expressions that several filter joins use in place of
 * physical tables.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.flexibleadmin.FlexibleAdminRight;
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

/**
 * A searchinformationprovider for searching stuff in the user data
 *
 */
public class UserDatabaseSearchInformationProvider extends SearchInformationProviderOnDatabase {
  /**
   * Name of the common table expression that the `db_user_rights` filter joins against on `ID` =
   * `ID`. These four constants are public and are used here as table names in
   * `SearchFieldExternalFiltering`, so a rename changes the join target of every field that uses
   * them.
   */
  public static final String USER_RIGHTS_CTE = "userRightsCTE";
  /**
   * CTE name used by the `db_user_proj_mgr` join, where it is matched on `ID` and `U_Id`.
   */
  public static final String USER_PM_CTE = "userPM";
  /**
   * CTE name used by the `db_user_proj_member` join, matched on `ID` and `User_ID`, alongside the
   * `Projects` join.
   */
  public static final String PROJECT_MEMBER_CTE = "projectMemberCTE";
  /**
   * CTE name used by the `db_user_role_member` join, matched on `ID` and `User_ID`, alongside the
   * `Groups` join.
   */
  public static final String ROLE_MEMBER_CTE = "roleMemberCTE";

  /**
   * Only forwards the identifiers to the superclass. No search configuration exists until `init`
   * has run.
   */
  public UserDatabaseSearchInformationProvider(String typeID, String basePageName, String pageTitle) {
    super(typeID, basePageName, pageTitle);
  }

  /**
   * Rebuilds all search configuration from scratch. It assigns a new config map and a new
   * `SearchFields` on every call, so calling it twice replaces the earlier fields rather than
   * merging with them.
   */
  @Override
  public void init(SearchConfigAPI configAPI) {
    this.configAPI = configAPI;

    //Create basic config map
    searcherConfigMap = new HashMap<>();
    // Sets the base table. Column names used below as sorting or searching keys without a declared
    // join, such as `UserName` or `Email`, are therefore read from Users.
    searcherConfigMap.put("searcherprop_tablename", "Users");
    // Takes the identifying characters from the `USERS` object type, so they stay in step with
    // that enum constant rather than being written here.
    searcherConfigMap.put("searcherprop_identifiablechars", RFDataObjectTypeEnum.USERS.getIdentifyingChars());

    //Create the fields list
    fields = new SearchFields();

    // The shared internal group goes in before the user-specific group, so its fields come first
    // in the group order.
    fields.addGroup( CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup());

    // Every user field below is added to this single static group, and each one is also published
    // to the SDK through it.
    StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("FIXEDPAGE", "FIELDGROUP_FIXEDPAGE", true);
    fields.addGroup(fieldsgroup);

    // The username field, sorted and searched on the `UserName` column. The same sequence repeats
    // for every field: set properties, `freeze()`, add to the group, then
    // `makeAvailableInPublicSearchSDK` with the frozen field's id. Keeping `freeze()` after all
    // setters keeps each definition complete before it is shared.
    SearchField field = new SearchField("db_name");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.setIndexSortingKey("UserName");
    field.setIndexSearchingKey("UserName");
    field.setJSPluginForRenderCellUI("text");
    field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
    field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
    // Plain text criterion. The first name, last name, email and the other text fields use the
    // same three-argument form.
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,SearchQueryInterpretationModeEnum.DEFAULT, false));
    field.setJSPluginForFilterUI("Filter_text.js");
    // Attaches the `user` configuration plugin. Most displayable user fields add it, but the
    // membership and rights filters do not.
    field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
    field.enableConditionalFormatting(ConditionType.TEXT, "value");
    field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USERNAME"));
    field.setExcelWillContainValuesWithNewlines(false);
    field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
    field.setUserConfigurableAsCanDisplay(true);
    field.setUserConfigurableAsCanFilter(true);
    field.setUserConfigurableAsCanSort(true);
    // Marks `USERS` as the object type for database ids typed into this filter. The membership
    // fields below use `PROJECTS` or `GROUPS` instead, matching what they filter by.
    field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.USERS);
    field.freeze();
    fieldsgroup.add(field);
    // Maps the public SDK name `user.name` to the internal id `db_name`. SDK callers see only the
    // left-hand name, so changing it affects external users.
    fieldsgroup.makeAvailableInPublicSearchSDK("user.name",field.getFieldId());

    // Same template as `db_name`, but on the `FirstName` column with its own label and SDK key.
    field = new SearchField("db_user_firstname");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.setIndexSortingKey("FirstName");
    field.setIndexSearchingKey("FirstName");
    field.setJSPluginForRenderCellUI("text");
    field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
    field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,SearchQueryInterpretationModeEnum.DEFAULT, false));
    field.setJSPluginForFilterUI("Filter_text.js");
    field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
    field.enableConditionalFormatting(ConditionType.TEXT, "value");
    field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_FIRSTNAME"));
    field.setExcelWillContainValuesWithNewlines(false);
    field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
    field.setUserConfigurableAsCanDisplay(true);
    field.setUserConfigurableAsCanFilter(true);
    field.setUserConfigurableAsCanSort(true);
    field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.USERS);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.firstname",field.getFieldId());

    // Same template on the `LastName` column.
    field = new SearchField("db_user_lastname");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.setIndexSortingKey("LastName");
    field.setIndexSearchingKey("LastName");
    field.setJSPluginForRenderCellUI("text");
    field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
    field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,SearchQueryInterpretationModeEnum.DEFAULT, false));
    field.setJSPluginForFilterUI("Filter_text.js");
    field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
    field.enableConditionalFormatting(ConditionType.TEXT, "value");
    field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_LASTNAME"));
    field.setExcelWillContainValuesWithNewlines(false);
    field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
    field.setUserConfigurableAsCanDisplay(true);
    field.setUserConfigurableAsCanFilter(true);
    field.setUserConfigurableAsCanSort(true);
    field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.USERS);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.lastname",field.getFieldId());

    // Same template on the `Email` column. Email is also one of the searching keys of the combined
    // name fields further down.
    field = new SearchField("db_user_email");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.setIndexSortingKey("Email");
    field.setIndexSearchingKey("Email");
    field.setJSPluginForRenderCellUI("text");
    field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
    field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,SearchQueryInterpretationModeEnum.DEFAULT, false));
    field.setJSPluginForFilterUI("Filter_text.js");
    field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
    field.enableConditionalFormatting(ConditionType.TEXT, "value");
    field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USEREMAIL"));
    field.setExcelWillContainValuesWithNewlines(false);
    field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
    field.setUserConfigurableAsCanDisplay(true);
    field.setUserConfigurableAsCanFilter(true);
    field.setUserConfigurableAsCanSort(true);
    field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.USERS);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.email",field.getFieldId());

    // Active flag computed by SQL instead of read from a column. It has a searching key but no
    // sorting key, and uses a three-way dropdown filter instead of free text.
    field = new SearchField("db_active");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    // Evaluates to 1 when `Active_Until` is NULL or later than now, otherwise 0. For example, a
    // user with no end date gives 1, and a user whose `Active_Until` was yesterday gives 0.
    field.setIndexSearchingKey("CASE WHEN Active_Until IS NULL OR Active_Until>CURRENT_TIMESTAMP THEN 1 ELSE 0 END");
    field.setJSPluginForRenderCellUI("boolean");
    field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
    field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,SearchQueryInterpretationModeEnum.DEFAULT, false));
    field.setJSPluginForFilterUI("Filter_dropdown.js");
    // In `ID` mode the filter works with the entry ids `inactive`, `active` and `both`, not with
    // the translated labels. `getDefaultSearch` relies on the id `both`.
    field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
    field.getDropdownConfig().setSupportsQuery(false);
    // Static entries, given in order: inactive, active, both. Each takes a translated label, a
    // null second argument and the id string.
    field.getDropdownConfig().addValuesGroup()
            .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SHOWINACTIVE"), null, "inactive"))
            .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SHOWACTIVE"), null, "active"))
            .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SHOWACTIVEBOTH"), null, "both"));
    field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_ACTIVE"));
    field.setExcelWillContainValuesWithNewlines(false);
    field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
    field.setUserConfigurableAsCanDisplay(true);
    field.setUserConfigurableAsCanFilter(true);
    field.setUserConfigurableAsCanSort(true);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.active",field.getFieldId());

    // Combined name field. Rows are ordered by `LastName`, then `FirstName`, then `UserName`, so
    // two users both named Berg are ordered by first name. A search term is matched against those
    // three columns plus `Email`. Cell, SDK and Excel output all use the `USER` renderers instead
    // of plain text.
    field = new SearchField("db_user_full");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.setIndexSortingKeys(Arrays.asList("LastName","FirstName","UserName"));
    field.setIndexSearchingKeys(Arrays.asList("LastName","FirstName","UserName","Email"));
    field.setJSPluginForRenderCellUI("user");
    field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);
    field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.USER);
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,SearchQueryInterpretationModeEnum.DEFAULT, false));
    field.setJSPluginForFilterUI("Filter_text.js");
    field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
    field.enableConditionalFormatting(ConditionType.TEXT, "value");
    field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_KEYWORDS"));
    field.setExcelWillContainValuesWithNewlines(false);
    field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
    field.setUserConfigurableAsCanDisplay(true);
    field.setUserConfigurableAsCanFilter(true);
    field.setUserConfigurableAsCanSort(true);
    field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.USERS);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.fullname",field.getFieldId());

    // Company field, searched on `LegalName` and `CompanyName`. Those columns are not in Users, so
    // two joins are declared: one to `Companies` over `Company_ID`/`ID` and one to `Locations`
    // over `Location_Id`/`ID`. It has no sorting key.
    field = new SearchField("db_user_company");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.setIndexSearchingKeys(Arrays.asList("LegalName","CompanyName"));
    field.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering("Companies", "Company_ID", "ID"));
    field.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering("Locations", "Location_Id", "ID"));
    field.setJSPluginForRenderCellUI("text");
    field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
    field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,SearchQueryInterpretationModeEnum.DEFAULT, false));
    field.setJSPluginForFilterUI("Filter_text.js");
    field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
    field.enableConditionalFormatting(ConditionType.TEXT, "value");
    field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USERCOMPANY"));
    field.setExcelWillContainValuesWithNewlines(false);
    field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
    field.setUserConfigurableAsCanDisplay(true);
    field.setUserConfigurableAsCanFilter(true);
    field.setUserConfigurableAsCanSort(true);
    field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.USERS);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.company",field.getFieldId());

    // Location field, searched on `LocationName` through the `Locations` join only.
    field = new SearchField("db_user_location");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.setIndexSearchingKeys(Arrays.asList("LocationName"));
    field.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering("Locations", "Location_Id", "ID"));
    field.setJSPluginForRenderCellUI("text");
    field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
    field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,SearchQueryInterpretationModeEnum.DEFAULT, false));
    field.setJSPluginForFilterUI("Filter_text.js");
    field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
    field.enableConditionalFormatting(ConditionType.TEXT, "value");
    field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USERLOCATION"));
    field.setExcelWillContainValuesWithNewlines(false);
    field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
    field.setUserConfigurableAsCanDisplay(true);
    field.setUserConfigurableAsCanFilter(true);
    field.setUserConfigurableAsCanSort(true);
    field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.USERS);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.location",field.getFieldId());

    // Same sorting keys, searching keys and `USER` renderers as `db_user_full`; it differs only in
    // its label and SDK key. `getDefaultSearch` shows this field as its column while sorting by
    // `db_user_full`.
    field = new SearchField("db_user_full_company");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.setIndexSortingKeys(Arrays.asList("LastName","FirstName","UserName"));
    field.setIndexSearchingKeys(Arrays.asList("LastName","FirstName","UserName","Email"));
    field.setJSPluginForRenderCellUI("user");
    field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);
    field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.USER);
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,SearchQueryInterpretationModeEnum.DEFAULT, false));
    field.setJSPluginForFilterUI("Filter_text.js");
    field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
    field.enableConditionalFormatting(ConditionType.TEXT, "value");
    field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_KEYWORDS_WITH_COMPANY"));
    field.setExcelWillContainValuesWithNewlines(false);
    field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
    field.setUserConfigurableAsCanDisplay(true);
    field.setUserConfigurableAsCanFilter(true);
    field.setUserConfigurableAsCanSort(true);
    field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.USERS);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.fullnamecompany",field.getFieldId());

    // Project-membership filter, matched on `ProjectName` through a `Projects` join plus the
    // project-member CTE. It cannot be displayed or sorted, only filtered, and typed ids are read
    // as project ids.
    field = new SearchField("db_user_proj_member");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.setIndexSearchingKey("ProjectName");
    field.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering("Projects","Project_Id","ID"));
    field.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering(PROJECT_MEMBER_CTE,"ID","User_ID"));
    field.setJSPluginForRenderCellUI("default");
    field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
    field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
    // Multi-mode text criterion. Its modes are defined by the `modes` list built in the custom
    // properties below.
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.SIMPLEMULTIMODETEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
    field.setJSPluginForFilterUI("Filter_simplemultimodetext.js");
    field.setCustomProperty("defaultmode", "default");
    // First mode, `include`, with two `filter` entries that are both `include`. In these
    // membership fields the count of `filter` entries per mode equals the count of joins declared
    // on the field: two here, one for the project-manager field.
    ValueData tmpData = field.getCustomProperties().addNewItemToList("modes");
    tmpData.setValue("value", "include");
    tmpData.setValue("label", "SEARCH_USER_PROJECT_INCLUDE");
    ValueData mstate = tmpData.addNewItemToList("filter");
    mstate.setValue("sql","include");
    mstate = tmpData.addNewItemToList("filter");
    mstate.setValue("sql","include");
    // Second mode, `exclude`. Its filter entries are `include` then `exclude`, so only the second
    // entry differs from the include mode.
    tmpData = field.getCustomProperties().addNewItemToList("modes");
    tmpData.setValue("value", "exclude");
    tmpData.setValue("label", "SEARCH_USER_PROJECT_EXCLUDE");
    mstate = tmpData.addNewItemToList("filter");
    mstate.setValue("sql","include");
    mstate = tmpData.addNewItemToList("filter");
    mstate.setValue("sql","exclude");
    field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_PROJECT_MEMBER"));
    field.setJSPluginForFilterUI("Filter_text.js");
    field.setExcelWillContainValuesWithNewlines(false);
    field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
    field.setUserConfigurableAsCanDisplay(false);
    field.setUserConfigurableAsCanFilter(true);
    field.setUserConfigurableAsCanSort(false);
    // Ids typed into this filter are project ids, not user ids.
    field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.PROJECTS);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.projectmember",field.getFieldId());


    // Role-membership filter, the same structure as project membership. It searches `GroupName`
    // through a `Groups` join over `Role_ID`/`ID` and the role-member CTE, and typed ids are group
    // ids.
    field = new SearchField("db_user_role_member");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.setIndexSearchingKey("GroupName");
    field.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering("Groups","Role_ID","ID"));
    field.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering(ROLE_MEMBER_CTE,"ID","User_ID"));
    field.setJSPluginForRenderCellUI("default");
    field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
    field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.SIMPLEMULTIMODETEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
    field.setJSPluginForFilterUI("Filter_simplemultimodetext.js");
    field.setCustomProperty("defaultmode", "default");
    // Reuses the temporaries from the project field. Each `addNewItemToList` call appends a new
    // item to this field's own `modes` list.
    tmpData = field.getCustomProperties().addNewItemToList("modes");
    tmpData.setValue("value", "include");
    tmpData.setValue("label", "SEARCH_USER_ROLE_INCLUDE");
    mstate = tmpData.addNewItemToList("filter");
    mstate.setValue("sql","include");
    mstate = tmpData.addNewItemToList("filter");
    mstate.setValue("sql","include");
    tmpData = field.getCustomProperties().addNewItemToList("modes");
    tmpData.setValue("value", "exclude");
    tmpData.setValue("label", "SEARCH_USER_ROLE_EXCLUDE");
    mstate = tmpData.addNewItemToList("filter");
    mstate.setValue("sql","include");
    mstate = tmpData.addNewItemToList("filter");
    mstate.setValue("sql","exclude");
    field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_ROLE_MEMBER"));
    field.setJSPluginForFilterUI("Filter_text.js");
    field.setExcelWillContainValuesWithNewlines(false);
    field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
    field.setUserConfigurableAsCanDisplay(false);
    field.setUserConfigurableAsCanFilter(true);
    field.setUserConfigurableAsCanSort(false);
    field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.GROUPS);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.rolemember",field.getFieldId());

    // Project-manager filter with a single join to the project-manager CTE over `ID`/`U_Id`,
    // passing an extra `false` flag. The project-member join instead goes through `Projects`.
    field = new SearchField("db_user_proj_mgr");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.setIndexSearchingKey("ProjectName");
    field.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering(USER_PM_CTE,"ID","U_Id", false));
    field.setJSPluginForRenderCellUI("default");
    field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
    field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.SIMPLEMULTIMODETEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
    field.setJSPluginForFilterUI("Filter_simplemultimodetext.js");
    field.setCustomProperty("defaultmode", "default");
    // One `filter` entry per mode, `include` or `exclude`, matching this field's single join.
    tmpData = field.getCustomProperties().addNewItemToList("modes");
    tmpData.setValue("value", "include");
    tmpData.setValue("label", "SEARCH_USER_PROJECT_MANAGER_INCLUDE");
    mstate = tmpData.addNewItemToList("filter");
    mstate.setValue("sql","include");
    tmpData = field.getCustomProperties().addNewItemToList("modes");
    tmpData.setValue("value", "exclude");
    tmpData.setValue("label", "SEARCH_USER_PROJECT_MANAGER_EXCLUDE");
    mstate = tmpData.addNewItemToList("filter");
    mstate.setValue("sql", "exclude");
    field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_PROJECT_MANAGER"));
    field.setJSPluginForFilterUI("Filter_text.js");
    field.setExcelWillContainValuesWithNewlines(false);
    field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
    field.setUserConfigurableAsCanDisplay(false);
    field.setUserConfigurableAsCanFilter(true);
    field.setUserConfigurableAsCanSort(false);
    field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.PROJECTS);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.projectmanager",field.getFieldId());

    // Group-membership filter. Unlike the role and project filters, it joins the `Users_In_Group`
    // table (`ID`/`User_Id`) instead of a CTE, then `Groups` over `Group_Id`/`ID`.
    field = new SearchField("db_user_group_member");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.setIndexSearchingKey("GroupName");
    field.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering("Groups","Group_Id","ID"));
    field.addIndexFilteringRequiresJoin(new SearchFieldExternalFiltering("Users_In_Group","ID","User_Id"));
    field.setJSPluginForRenderCellUI("default");
    field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
    field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.SIMPLEMULTIMODETEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
    field.setJSPluginForFilterUI("Filter_simplemultimodetext.js");
    field.setCustomProperty("defaultmode", "default");
    // Same two-mode layout as the role filter: include/include, then include/exclude.
    tmpData = field.getCustomProperties().addNewItemToList("modes");
    tmpData.setValue("value", "include");
    tmpData.setValue("label", "SEARCH_USER_GROUP_INCLUDE");
    mstate = tmpData.addNewItemToList("filter");
    mstate.setValue("sql","include");
    mstate = tmpData.addNewItemToList("filter");
    mstate.setValue("sql","include");
    tmpData = field.getCustomProperties().addNewItemToList("modes");
    tmpData.setValue("value", "exclude");
    tmpData.setValue("label", "SEARCH_USER_GROUP_EXCLUDE");
    mstate = tmpData.addNewItemToList("filter");
    mstate.setValue("sql","include");
    mstate = tmpData.addNewItemToList("filter");
    mstate.setValue("sql","exclude");
    field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_GROUP_MEMBER"));
    field.setJSPluginForFilterUI("Filter_text.js");
    field.setExcelWillContainValuesWithNewlines(false);
    field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
    field.setUserConfigurableAsCanDisplay(false);
    field.setUserConfigurableAsCanFilter(true);
    field.setUserConfigurableAsCanSort(false);
    field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.GROUPS);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.groupmember",field.getFieldId());

    // Role-restriction field whose dropdown values come from a dynamic list instead of static
    // entries. It never calls `setUserConfigurableAsCanSort`, unlike most displayable fields.
    field = new SearchField("db_role_user_restriction");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.setIndexSearchingKey("GroupName");
    field.setJSPluginForRenderCellUI("default");
    field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
    field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
    field.getDropdownConfig().setSupportsQuery(false);
    // Options passed along with the dynamic list. The single `additionalFilters` entry is a JSON
    // string that limits the `group` list to entries whose `db_role_or_group` is `role`.
    Map<String, String> rolesOnlyFilterDropdownOptions = new HashMap<>();
    rolesOnlyFilterDropdownOptions.put("additionalFilters", "{\"db_role_or_group\": \"role\"}");
    // Reads dropdown values from the `group` list, using its `db_name` field for the two name
    // arguments.
    field.getDropdownConfig().addValuesGroup().setDropdownDynamicEntriesValuesListId("group", "db_name", "db_name", rolesOnlyFilterDropdownOptions);
    field.getDropdownConfig().setDropdownValuesDatabaseReference(SearchFieldDatabaseReference.ROLE);
    // `NAME` mode, unlike the `ID` mode of the other dropdown fields, with role as the database
    // reference set just above.
    field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.NAME);
    // Uses the two-argument `TEXT` form, which differs from the three-argument form used by most
    // text fields.
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, true));
    field.setJSPluginForFilterUI("Filter_text.js");
    field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
    field.enableConditionalFormatting(ConditionType.TEXT, "value");
    field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_ROLERESTRICTION"));
    field.setExcelWillContainValuesWithNewlines(false);
    field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
    field.setUserConfigurableAsCanDisplay(true);
    field.setUserConfigurableAsCanFilter(true);
    field.freeze();

    fieldsgroup.add(field);
    // Published under the key `user.rolerestrictionlegacy`, which differs from the field id
    // pattern used by the other keys.
    fieldsgroup.makeAvailableInPublicSearchSDK("user.rolerestrictionlegacy", field.getFieldId());

    // Expand/collapse dropdown with the static ids `expand` and `collapse`. It declares no sorting
    // or searching key and no join.
    field = new SearchField("db_expand_project_group");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.setJSPluginForRenderCellUI("boolean");
    field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
    field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false,SearchQueryInterpretationModeEnum.DEFAULT, false));
    field.setJSPluginForFilterUI("Filter_dropdown.js");
    field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
    field.getDropdownConfig().setSupportsQuery(false);
    field.getDropdownConfig().addValuesGroup()
            .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "EXPAND"), null, "expand"))
            .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "COLLAPSE"), null, "collapse"));
    field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_EXPAND_PROJECT_GROUPS"));
    field.setExcelWillContainValuesWithNewlines(false);
    field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
    field.setUserConfigurableAsCanDisplay(true);
    field.setUserConfigurableAsCanFilter(true);
    field.setUserConfigurableAsCanSort(true);
    field.freeze();

    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.expandprojectgroups", field.getFieldId());

    // Rights filter. There is no searching key; the data comes from the rights CTE joined on `ID`
    // = `ID` with the extra `false` flag. It can be filtered but not displayed or sorted.
    field = new SearchField("db_user_rights");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    //User rights field is not part of the main table we query, the bind-data will be done via a cte in the main query

    field.addIndexFilteringRequiresJoin(
            new SearchFieldExternalFiltering(USER_RIGHTS_CTE, "ID", "ID", false));
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, false));
    field.setJSPluginForFilterUI("Filter_dropdown.js");
    field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
    field.getDropdownConfig().setSupportsQuery(false);
    // Static ids `all`, `pm` and `unregistered`. `getDefaultSearch` presets `all`, so removing
    // that entry would leave the default criterion with no matching option.
    field.getDropdownConfig().addValuesGroup()
            .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ALL"), null, "all"))
            .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "PROJECT_MANAGER"), null, "pm"))
            .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "UNREGISTERED"), null, "unregistered"));
    field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_USER_RIGHTS"));
    field.setJSPluginForFilterUI("Filter_text.js");
    field.setExcelWillContainValuesWithNewlines(false);
    field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
    field.setUserConfigurableAsCanDisplay(false);
    field.setUserConfigurableAsCanFilter(true);
    field.setUserConfigurableAsCanSort(false);
    field.freeze();

    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.rights", field.getFieldId());

    // Flexible-admin-right filter. It sets no section, label, renderers or keys, only a criterion
    // and a dropdown.
    field = new SearchField("db_flexible_admin_right");
    field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
    field.setJSPluginForFilterUI("Filter_dropdown.js");
    field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
    field.getDropdownConfig().setSupportsQuery(false);
    SearchFieldDropdownConfig.DropdownValuesGroup valueGroup = field.getDropdownConfig().addValuesGroup();
    // Adds one entry for each `FlexibleAdminRight` constant, in enum order. The entry id is the
    // constant's `name()` and the label comes from its translation key, so a new enum constant
    // shows up here without editing this method, and renaming a constant changes the filter id it
    // matches.
    for(FlexibleAdminRight right : FlexibleAdminRight.values()) {
      valueGroup.addDropdownStaticEntry(new SearchFieldDropdownEntry(
              LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", right.getTranslationKey()), null, right.name()));
    }
    field.freeze();

    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.flex_admin_right", field.getFieldId());


    // These last fields set only a section-specific id equal to the field id, plus a section. They
    // have no keys, joins, labels or plugins configured here, yet they are still frozen, grouped
    // and published to the SDK like the rest.
    field = new SearchField("db_user_function");
    field.setSectionSpecificFieldId("db_user_function");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.function", field.getFieldId());


    field = new SearchField("db_user_can_create_task_type");
    field.setSectionSpecificFieldId("db_user_can_create_task_type");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.task_creator", field.getFieldId());


    field = new SearchField("db_user_menu");
    field.setSectionSpecificFieldId("db_user_menu");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.menu", field.getFieldId());


    field = new SearchField("db_user_company_location");
    field.setSectionSpecificFieldId("db_user_company_location");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.companylocation", field.getFieldId());

    // Same minimal form; published as `user.groups`, separate from the `user.groupmember`
    // membership filter.
    field = new SearchField("db_user_groups");
    field.setSectionSpecificFieldId("db_user_groups");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.groups", field.getFieldId());


    // Last minimal field. Its SDK key `user.hasGuaranteedAccess` is camel-cased, unlike the
    // lowercase keys used elsewhere.
    field = new SearchField("db_user_has_guaranteed_access");
    field.setSectionSpecificFieldId("db_user_has_guaranteed_access");
    field.setSection(SearchFieldSectionEnum.NORMAL);
    field.freeze();
    fieldsgroup.add(field);
    fieldsgroup.makeAvailableInPublicSearchSDK("user.hasGuaranteedAccess", field.getFieldId());

  }

  /**
   * Tags this provider with the `USER` information type.
   */
  @Override
  public SearchInformationTypeEnum getInformationType() {
    return SearchInformationTypeEnum.USER;
  }

  /**
   * Builds the default search setup. It never reads `isPublicSDKSearch`, so public SDK and in-app
   * searches get the same setup. The setup shows the name-with-company column, sorts by the
   * combined name, and presets two dropdown criteria.
   */
  @Override
  public SearchSetupInformation getDefaultSearch(boolean isPublicSDKSearch) {
    SearchSetupInformation setup = new SearchSetupInformation(getTypeID());
    setup.addDisplayColumn("db_user_full_company");
    // Sorting uses the `LastName`, `FirstName`, `UserName` keys of `db_user_full`, even though the
    // column shown is `db_user_full_company`.
    setup.addSorting("db_user_full");

    // Criterion ids are plain strings and must equal field ids defined in `init`. `all` is one of
    // the static ids of the rights dropdown.
    TextSearchCriterion crit = new TextSearchCriterion("db_user_rights");
    crit.getValue().setValue("all", false);
    // Marks the criterion as a dropdown to match the dropdown filter of its field.
    crit.setDropDown(true);

    setup.getCriteriaList().addCriterion(crit);

    // Presets the active filter to `both`, so by default neither active nor inactive users are
    // hidden.
    crit = new TextSearchCriterion("db_active");
    crit.getValue().setValue("both", false);
    crit.setDropDown(true);

    setup.getCriteriaList().addCriterion(crit);

    return setup;
  }

  /**
   * Names `db_name`, the username field, as the extra-info field.
   */
  @Override
  public String getExtraInfoFieldId() {
    return "db_name";
  }
}
