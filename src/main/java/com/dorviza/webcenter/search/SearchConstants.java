/*
 * Holds the fixed strings used for search: page-type keys, XML tag and attribute names for search
 * criteria and saved searches, request field IDs, session keys, facet setting keys, scopes and
 * action IDs. Fields of an interface are public, static and final even without those modifiers. A
 * class that implements the interface can use the fields unqualified. A value made only of
 * literals is a compile-time constant, and Java copies it into each class that reads it, so
 * changing such a value needs those classes rebuilt.
 */
package com.dorviza.webcenter.search;

public interface SearchConstants {
	// Search page types
	public static final String SearchPageAllDoc = "alldoc";
	/**
	 * Every page-type key is a distinct string with lowercase letters, apart from digits and
	 * underscores. String equality is case-sensitive, so a key matches only in this exact form.
	 */
	public static final String SearchPageOtherDoc = "generic";
	public static final String SearchPageDesignDoc = "des";
	public static final String SearchPageMfgDoc = "mfg";
	public static final String SearchPageA3dDoc = "3d";
	public static final String SearchPageCanvasDoc = "canvas";
	public static final String SearchPageCapeDoc = "cape";
	public static final String SearchPageGraphicsDoc = "graphic";
	/**
	 * The value begins with graphic, the value of SearchPageGraphicsDoc, so a startsWith test on
	 * the shorter key would also accept this one; only whole-string equality tells them apart.
	 */
	public static final String SearchPageGraphicImageDoc = "graphicimage";
	public static final String SearchPagePageListDoc = "pagelist";
	public static final String SearchPageColladaDoc = "collada";
	public static final String SearchPageChiliDoc = "chilipack";
	public static final String SearchPageTextDoc = "text";
	public static final String SearchPageComponentDoc = "component";
	public static final String SearchPageStructuredContentDoc = "structuredcontent";
	public static final String SearchPageInDesignDoc = "indesign";
	// Project search
	public static final String SearchPageProj = "proj";
	/**
	 * Starts with proj, the value of SearchPageProj, so as with graphic and graphicimage only
	 * exact comparison separates the two keys.
	 */
	public static final String SearchPageProjStatus = "projstatus";
	// Task search
	public static final String SearchPageTask = "wctask";

	// Task statuses
	public static final String SearchPageTaskStatus = "taskstatus";
	// Task types
	public static final String SearchPageTaskType = "tasktype";
	
	public static final String SearchPageDiscussions = "discussion";
	

	public static final String SearchPageRestrictedSet = "restrictedset";
	public static final String SearchPageRestrictedSetValues = "restrsetentry";

	public static final String SearchPageDocsPage = "docspage";
	
	public static final String SearchPageAttCat = "attrcat";
	/**
	 * Same string as the id of SearchDisplayStyleEnum.LIST, and a prefix of SearchPageListValues'
	 * listentry.
	 */
	public static final String SearchPageList = "list";
	public static final String SearchPageListValues = "listentry";
	/**
	 * A prefix of attrcat, the value of SearchPageAttCat declared above it.
	 */
	public static final String SearchPageAttributes = "attr";
	
	/**
	 * Same string as USER_ATTRIBUTE_STRING and a prefix of SearchPageUsersDB's user_db;
	 * SearchPageGroups likewise equals GROUP_ATTRIBUTE_STRING.
	 */
	public static final String SearchPageUsers = "user";
	public static final String SearchPageUsersDB = "user_db";
	public static final String SearchPageGroups = "group";
	
	public static final String SearchPageCompany = "company";
	
	public static final String SearchPageGlobalSavedSearch = "globalsavedsearch";
	
	/**
	 * Same string as the id of SearchDisplayStyleEnum.DASHBOARD, and a prefix of
	 * SearchPageDashboardScript's dashboard_script.
	 */
	public static final String SearchPageDashboard = "dashboard";
	
	public static final String SearchPageTemplate = "template";
	
	public static final String SearchPageMenu = "menu";
	public static final String SearchPageDashboardScript = "dashboard_script"; 

	public static final String SearchPageCascadingListConfigs = "cascadinglistconfig";
	
	/**
	 * Outer tag for the entire set of search criteria
	 */
	public static final String MAIN_SEARCH_STRING = "main_search_criteria";
	
	/**
	 * Tag denoting a single date search criterion
	 */
	public static final String SEARCH_DATE_STRING = "date_search_criterion";
	/**
	 * Tag denoting a single context-level date search criterion (main date search criteria that decides if search context is kept or not)
	 */
	public static final String SEARCH_DATE_CONTEXT_STRING = "contextual_date_search_criterion";
	
	/**
	 * Tag denoting a single text search criterion
	 */
	public static final String SEARCH_TEXT_STRING = "text_search_criterion";
	
	/**
	 * Tag denoting a query tree search criterion.
	 */
	public static final String SEARCH_TREE_STRING = "querytree_search_criterion";
	
	/**
	 * Tag denoting a multitoggle search criterion.
	 */
	public static final String SEARCH_TOGGLE_STRING = "toggle_search_criterion";
	/**
	 * These three single-criterion tags use the same _search_criterion ending as the documented
	 * tags around them; INK_SEARCH_STRING further down is the _search_criteria form with the same
	 * ink prefix.
	 */
	public static final String SEARCH_INK_STRING = "ink_search_criterion";
	public static final String SEARCH_DOCREF_STRING = "docref_search_criterion";
	public static final String SEARCH_TEXTCONTENT_STRING = "textcontent_search_criterion";
	
	/**
	 * Tag denoting a logical OPERATOR search criterion.
	 */
	public static final String SEARCH_LOGICAL_OPERATOR_STRING = "logical_operator_search_criterion";
	
	/**
	 * Tag denoting the selected approval state
	 */
	public static final String SEARCH_APPROVAL_STRING = "approval_search_criterion";
	
	/**
	 * Tag denoting the selected revision state
	 */
	public static final String SEARCH_REVISION_STRING = "revision_search_criterion";
	
	/**
	 * Tag denoting the selected columns to be displayed
	 */
	public static final String COLUMN_DISPLAY_CRITERION = "column_display_criterion";
	
	/**
	 * Tag denoting the selected sorting field and order
	 */
	public static final String SORTING_CRITERION = "sorting_criterion";
	
	/**
	 * Tag denoting the selected facet fields
	 */
	public static final String SEARCH_FACET_SELECTION_CRITERION = "facet_selection_criterion";
	
	/**
	 * Main Attribute search tag
	 */
	public static final String ATTR_SEARCH_CRITERIA = "attr_search_criteria";
	
	/**
	 * Tag denoting a single attribute search criterion
	 */
	public static final String ATTR_SEARCH_CRITERION = "attr_search_criterion";
	/**
	 * Its value lacks the search part that ATTR_SEARCH_CRITERION has, so the two tags differ in
	 * more than their prefix.
	 */
	public static final String RES_ATTR_CRITERION = "res_attr_criterion";
	
	/**
	 * Tag for characteristics search
	 */
	public static final String CHAR_SEARCH_CRITERIA = "char_search_criteria";
	/**
	 * Differs from CHAR_SEARCH_CRITERIA only in ending with criterion rather than criteria, as
	 * with the ATTR pair above, so swapping the two still compiles and shows up only as a wrong
	 * tag name.
	 */
	public static final String CHAR_SEARCH_CRITERION = "char_search_criterion";
	
	/**
	 * For extended/advanced search
	 */
	public static final String EXTENDED_SEARCH_STRING = "extended_search_criteria";
	/**
	 * Both extended values keep the plural criteria ending and put attr or char after extended,
	 * mirroring ATTR_SEARCH_CRITERIA and CHAR_SEARCH_CRITERIA.
	 */
	public static final String EXTENDED_ATTR_SEARCH_STRING = "extended_attr_search_criteria";
	public static final String EXTENDED_CHAR_SEARCH_STRING = "extended_char_search_criteria";
	
	/**
	 * Tag surrounding the entire search criteria list
	 */
	public static final String SEARCH_STRING = "search_criteria";
	
	/**
	 * Tags surrounding the entire saved search criteria list
	 */
	public static final String SAVED_SEARCH_CRITERIA_STRING = "saved_search_criteria";
	/**
	 * Singular partner of SAVED_SEARCH_CRITERIA_STRING; the two values differ only in the last
	 * word.
	 */
	public static final String SAVED_SEARCH_CRITERION_STRING = "saved_search_criterion";

	/**
	 * A plural and singular pair in the same pattern as the saved search tags: item_sources and
	 * item_source differ only by the trailing s.
	 */
	public static final String ACTIONSLIST_GROUP_STRING = "item_sources";
	public static final String ACTIONSLIST_CRITERION_STRING = "item_source";

	
	/**
	 * Tags surrounding the saved search localized labels
	 */
	public static final String SEARCH_LABELS_SECTION = "labels";
	public static final String SEARCH_LABEL_NODE = "label";
	/**
	 * Same string as KEY_ATTRIBUTE_STRING; either constant yields the attribute name key.
	 */
	public static final String SEARCH_LABEL_KEY_ATTRIBUTE = "key";

	
	/**
	 * Tag surrounding keyword search criteria
	 */
	public static final String KEYWORD_SEARCH_STRING = "keyword_search_criteria";
	/**
	 * Group form for ink criteria, paired with the single-criterion form in SEARCH_INK_STRING.
	 */
	public static final String INK_SEARCH_STRING = "ink_search_criteria";
	/**
	 * The bare word row carries no prefix and differs by one letter from
	 * SAVED_SEARCH_CONDITIONAL_FORMATTING_ROWS.
	 */
	public static final String SAVED_SEARCH_ROW_STRING = "row";

	/**
	 * Standard Column tag attributes
	 */
	public static final String KEY_ATTRIBUTE_STRING = "key";
	/**
	 * Same string as NAME_NODE_STRING, so an attribute and a node named with these two constants
	 * carry an identical name.
	 */
	public static final String NAME_ATTRIBUTE_STRING = "name";
	public static final String EDITABLE_ATTRIBUTE_STRING = "editable";
	public static final String SEQUENCE_ATTRIBUTE_STRING = "sequence";
	public static final String EXPANDED_STRING = "expanded";

	/**
	 * Tag for the setup of the dashboard in the Saved Search
	 */
	public static final String SAVED_SEARCH_DASHBOARD_CONFIGURATION = "dashboard_configuration";
	
	/**
	 * Tag for the setup and data of the instanced field configurations in the saved search
	 */
	public static final String SAVED_SEARCH_INSTANCED_FIELD_CONFIGURATION = "instanced_field_configuration";
	public static final String SAVED_SEARCH_IFC_INSTANCE = "ifc_instance";
	
	/**
	 * Tag for the setup of the conditional formatting configuration in the Saved Search
	 */
	public static final String SAVED_SEARCH_CONDITIONAL_FORMATTING_CONFIGURATION = "conditional_formatting_configuration";
	/**
	 * These formatting values are bare words without a prefix; rules and rule, like styles and
	 * style, differ only by a trailing s.
	 */
	public static final String SAVED_SEARCH_CONDITIONAL_FORMATTING_RULES = "rules";
	public static final String SAVED_SEARCH_CONDITIONAL_FORMATTING_RULE = "rule";
	public static final String SAVED_SEARCH_CONDITIONAL_FORMATTING_CELLS = "cells";
	public static final String SAVED_SEARCH_CONDITIONAL_FORMATTING_ROWS = "rows";	
	public static final String SAVED_SEARCH_CONDITIONAL_FORMATTING_STYLES = "styles";
	public static final String SAVED_SEARCH_CONDITIONAL_FORMATTING_STYLE = "style";	
	
	/**
	 * Tags surrounding integer attribute search criteria
	 */
	public static final String SEARCH_INT_STRING = "int_search_criterion";
	/**
	 * The int and float groups follow one pattern: a criterion tag, an equals tag and a range tag,
	 * differing only in the int or float prefix of their values.
	 */
	public static final String SEARCH_INT_EQUALS_STRING = "int_equals_criterion";
	public static final String SEARCH_INT_RANGE_STRING = "int_range_criterion";
	
	/**
	 * Tags surrounding float attribute search criteria
	 */
	public static final String SEARCH_FLOAT_STRING = "float_search_criterion";
	public static final String SEARCH_FLOAT_EQUALS_STRING = "float_equals_criterion";
	public static final String SEARCH_FLOAT_RANGE_STRING = "float_range_criterion";
	
	/**
	 * Tags surrounding range fields
	 */
	public static final String SEARCH_EQUALS_VALUE_STRING = "equals_value";
	/**
	 * These four values carry no int or float prefix, unlike the criterion tags above.
	 */
	public static final String SEARCH_GREATER_VALUE_STRING = "greater_than_value";
	public static final String SEARCH_LESS_VALUE_STRING = "less_than_value";
	public static final String SEARCH_TOLERANCE_STRING = "tolerance";
	
	/**
	 * attr field ID
	 */
	public static final String ID_NODE_STRING = "id";
	/**
	 * The id value above is also FACET_RESULT_ID's value, and NAME_NODE_STRING below equals
	 * NAME_ATTRIBUTE_STRING.
	 */
	public static final String UNIT_NODE_STRING = "unit";
	public static final String TYPE_NODE_STRING = "type";
	public static final String NAME_NODE_STRING = "name";
	public static final String RESTRICTED_SET_ID_NODE_STRING = "restricted_set_id";
	public static final String RSET_VAL_ID_NODE_STRING = "rset_val_id";
	/**
	 * VAL_NODE_STRING and DATE_VAL_NODE_STRING differ only by the date_ prefix in their values.
	 */
	public static final String VAL_NODE_STRING = "val_string";
	public static final String DATE_VAL_NODE_STRING = "date_val_string";
	public static final String EXTENDED_FIELD_ATTR_STRING = "extended_field_name";
	public static final String OPERATOR_ID = "operator";
	/**
	 * Deliverable ID field
	 */
	public static final String DELIVERABLES_PARM = "db_deliverables";
	/**
	 * Same word as DELIVERABLES_PARM without its db_ prefix, so the two are different strings.
	 */
	public static final String DELIVERABLES = "deliverables";
	/**
	 * Project Calendar field
	 */
	public static final String FIELDID_PROJECTCALENDAR = "db_projcalendar"; // must be lowercase
	/**
	 * Project Gantt chart view permission post parameters
	 */
	public static final String FIELDID_PROJECT_UPDATE_PERMISSION = "db_update_permission"; //lowercase
	/**
	 * Each permission ID keeps the db_ prefix and the _permission ending, with the kind of
	 * permission in between.
	 */
	public static final String FIELDID_PROJECT_ADD_PERMISSION = "db_add_permission"; //lowercase
	public static final String FIELDID_PROJECT_VIEW_PERMISSION = "db_view_permission"; //lowercase
	public static final String FIELDID_PROJECT_CHANGETASK_PERMISSION = "db_changetask_permission"; //lowercase


	/**
	 * Project Documents page: Role assignments to Project Members (subfolders where a member can manage project documents)
	 */
	public static final String FIELDID_PROJECT_ROLE_ASSIGNMENTS = "db_roleAssignments";
	/**
	 * Discussion Thread: "My Unread"
	 */
	public static final String FIELDID_DISCUSSTHREAD_MY_UNREAD = "db_discuss_myunread";
	/**
	 * Discussion Thread: "Watching"
	 */
	public static final String FIELDID_DISCUSSTHREAD_MY_WATCH = "db_discuss_mywatching";
	/**
	 * Discussion Thread: "My Unresolved"
	 */
	public static final String FIELDID_DISCUSSTHREAD_MY_UNRESOLVED = "db_discuss_myunresolved";
	/**
	 * Project Documents Page
	 */
	public static final String FIELDID_PROJDOCS_FOLDERWIDGET = "db_folderwidget";
	/**
	 * Docs Page
	 */
	public static final String FIELDID_AUTO_EXPAND = "db_auto_expand";

	/**
	 * Group and user attribute names
	 */
	public static final String GROUP_ATTRIBUTE_STRING = "group";
	public static final String USER_ATTRIBUTE_STRING = "user";

	/**
	 * To define Project Manager type User or Group
	 */
	public static final String PROJ_MGR_TYPE_PARM = "db_projMgr_type";
	/**
	 * To define Project Manager
	 */
	public static final String PROJ_MGR_PARM = "db_projMgr";
	/**
	 * To define Project Manager Group
	 */
	public static final String PROJ_MGR_GROUP_PARM = "db_projMgrGroup";
	/**
	 * To define Owner User
	 */
	public static final String OWNER_PARM = "db_owner";
	/**
	 * To define Owner Group
	 */
	public static final String OWNER_GROUP_PARM = "db_ownerGroup";
	
	/**
	 * For Smartname functionality: search the value
	 */
	public static final String VALUE_ATTR_STRING = "value";
	public static final String NUMBER_ATTR_STRING = "number";
	
	public static final String DISPLAY_VALUE_ATTR_STRING = "display_value";
	
	public static final String HP_SECTION_ID = "hp_section_id";
	/**
	 * The value is camel case, showSimpleGUI, while HP_SECTION_ID is lowercase with underscores;
	 * matching is case-sensitive, so the exact capitalisation counts.
	 */
	public static final String HP_SIMPLIFIED_GUI = "showSimpleGUI";
	public static final String SEARCH_RE_RUN = "searchReRun";
	
	/**
	 * Unit names are uppercase, so a comparison with equals must use TEXT, NUMBER, FLOAT or
	 * DATETIME exactly as written.
	 */
	public static final String SEARCH_ATTR_UNIT_TEXT = "TEXT";
	public static final String SEARCH_ATTR_UNIT_NUMBER = "NUMBER";
	public static final String SEARCH_ATTR_UNIT_FLOAT = "FLOAT";
	public static final String SEARCH_ATTR_UNIT_DATETIME = "DATETIME";
	
	/*
	 *  Search panels User Preferences Constants 
	 * */
	public static final String SEARCH_PANEL_VISIBILITY_PARM = "_visibility";
	/**
	 * Every panel preference value from _visibility to _sort begins with an underscore, the same
	 * form as DISPPREF_EDITABLE_SUFFIX.
	 */
	public static final String SEARCH_PANEL_LABEL_PARM = "_label";
	public static final String SEARCH_PANEL_ROW_PARM = "_row";
	public static final String SEARCH_PANEL_COLUMN_PARM = "_column"; 
	public static final String SEARCH_PANEL_ID_PARM = "_id";
	public static final String SEARCH_PANEL_SORT_PARM = "_sort";
	
	/**
	 * Unlike SEARCH_PANEL_VISIBILITY_PARM, this value has no leading underscore: visibility versus
	 * _visibility.
	 */
	public static final String SAVED_SEARCH_VISIBILITY = "visibility";
	
	/**
	 * The three visibility values are capitalised words, Visible, Hidden and Available; a
	 * lowercase visible would not equal any of them.
	 */
	public static final String SEARCH_PANEL_VISIBILITY_VISIBLE = "Visible";
	public static final String SEARCH_PANEL_VISIBILITY_HIDDEN = "Hidden";
	public static final String SEARCH_PANEL_VISIBILITY_AVAILABLE = "Available";
	
	/*
	 * User Display Pref Field. Used with "_editable" suffix.
	 * */
	public static final String DISPPREF_EDITABLE_SUFFIX = "_editable";
	
	/*
	 * DocRef values
	 * */
	public static final String DOCREF_EMPTY = "Empty";
	/**
	 * DocRef values are capitalised words as well, Empty, Matches and Select, in contrast to the
	 * lowercase tag names elsewhere.
	 */
	public static final String DOCREF_MATCHES = "Matches";
	public static final String DOCREF_SELECT = "Select";
	
	
	/**
	 * Facet block keys are camel case, for example parameterFieldType and graphWidth, so their
	 * capitalisation must be kept exactly.
	 */
	public static final String FACETBLOCK_CHARTTYPE = "chartType";
	public static final String FACETBLOCK_FIELDTYPE = "parameterFieldType";
	public static final String FACETBLOCK_TITLE = "title";
	public static final String FACETBLOCK_GRAPHWIDTH = "graphWidth";
	public static final String FACETBLOCK_GRAPHHEIGHT = "graphHeight";
	public static final String FACETBLOCK_COUNTERSTYLE = "counterStyle";
	
	public static final String FACET_FACET_IDS_SUBLIST_KEY = "facetids";
	
	public static final String FACET_RESULT_SUBLIST_KEY = "facet";
	
	public static final String FACET_RESULT_ID = "id";
	public static final String FACET_RESULT_HIDDEN = "hidden";
	public static final String FACET_RESULT_CONFLABEL = "conflabel";
	public static final String FACET_RESULT_CONFCOLOR = "confcolor";
	public static final String FACET_RESULT_COUNT = "count";
	
	public static final String FACET_RESULT_RANGE_EQUALS = "range_equals";
	public static final String FACET_RESULT_RANGE_LOWERBOUND = "range_lowerbound";
	public static final String FACET_RESULT_RANGE_UPPERBOUND = "range_upperbound";
	/**
	 * The inclusive flags' values end in incl, range_lowerincl and range_upperincl, so text
	 * matching must use these short forms.
	 */
	public static final String FACET_RESULT_RANGE_LOWERBOUND_INCLUSIVE = "range_lowerincl";
	public static final String FACET_RESULT_RANGE_UPPERBOUND_INCLUSIVE = "range_upperincl";
	
	public static final String FACET_RESULT_DATE = "periodmillisstart";
	
	public static final String FACET_NUMBER_OF_FACETS_PARAM = "numberOfFacets";
	
	public static final String FACET_ENABLE_SPECIFIC_VALUES = "enableSpecificValues";
	public static final String FACET_SPECIFIED_VALUES = "facetValues";
	public static final String FACET_SPECIFIED_VALUES_COLOR = "color";
	/**
	 * label here equals SEARCH_LABEL_NODE, and FACET_SPECIFIED_VALUES_ID's value equals
	 * VALUE_ATTR_STRING.
	 */
	public static final String FACET_SPECIFIED_VALUES_LABEL = "label";
	public static final String FACET_SPECIFIED_VALUES_ID = "value";

	public static final String FACET_APPLYORDER = "useSpecifiedOrder";
	
	
	public static final String FACET_ID = "facetId";
	
	public static final String FACET_MAX_NUMBER_EXCEEDED = "maxFacetsExceeded";
	
	/**
	 * Section IDs are kept as strings, so the leading zeros and the underscore stay part of the
	 * value.
	 */
	public static final String DOCUMENT_UPLOAD_SECTION_ID = "00001_9000000000";
	public static final String SANDBOX_RESULTS_GUI_SECTION_ID = "00001_8900000000";
	
	/*
	 * Session parameter keys for the current search path/config/gui contents
	 */
	public static final String DocCharacteristicsPathSessionParameter = "DocCharacteristicsPath";
	/**
	 * The three path keys and the three filter keys below follow one pattern, Doc, Project or Task
	 * followed by a shared ending, so each search area gets its own session entry.
	 */
	public static final String ProjectCharacteristicsPathSessionParameter = "ProjectCharacteristicsPath";
	public static final String TaskCharacteristicsPathSessionParameter = "TaskCharacteristicsPath";
	
	public static final String SearchConfigurationSessionParameterPrefix = "searchConfigurationSessionKey_";
	/**
	 * Each key is the prefix followed by the enum constant's toString(); for an enum that does not
	 * override toString this is its name, giving for example
	 * searchConfigurationSessionKey_PROJECTS. An enum value is not a constant expression, so these
	 * three keys are set when the interface is initialised and are not copied into other classes.
	 */
	public static final String LuceneProjConfigurationSessionParameter = SearchConfigurationSessionParameterPrefix + SearchInformationTypeEnum.PROJECTS ;
	public static final String LuceneDocConfigurationSessionParameter = SearchConfigurationSessionParameterPrefix + SearchInformationTypeEnum.DOCUMENTS ;
	public static final String LuceneWcTaskConfigurationSessionParameter = SearchConfigurationSessionParameterPrefix + SearchInformationTypeEnum.TASKS_AND_APPROVALS ;
	
	public static final String DocAttributeCategoryFilterSessionParameter = "DocAttributeCategoryFilter";
	public static final String ProjectAttributeCategoryFilterSessionParameter = "ProjectAttributeCategoryFilter";
	public static final String TaskAttributeCategoryFilterSessionParameter = "TaskAttributeCategoryFilter";
	
	public static final String EXCEPTIONBUNDLE_PROJSTATUSES = "PROJSTATUS";
	
	public static final String THUMBNAIL = "thumbnail";
	public static final String PROJECT_THUMBNAIL = "project_thumbnail";
	public static final String DRILLDOWN = "drilldown";
	public static final String CHECKBOX = "checkbox";	
	/**
	 * INLINEACTIONS, TABLEACTIONS and ADVANCEDQUERYTREE carry the db_ prefix seen on the field
	 * IDs, while neighbouring values such as thumbnail and drilldown do not.
	 */
	public static final String INLINEACTIONS = "db_actions";
	public static final String VISUALIZATIONSCRIPT = "visualization";
	public static final String TABLEACTIONS = "db_tableactions";
	public static final String ADVANCEDQUERYTREE = "db_querytree";
	
	public static final String GLOBALFILTERSMARTNAMESETTINGS = "globalfiltersmartnamesettings";
	
	/**
	 * Scope values are lowercase, and all but SCOPE_GENERAL end in _only.
	 */
	public static final String SCOPE_GENERAL = "general";
	public static final String SCOPE_DASHBOARD_ONLY= "dashboard_only";
	public static final String SCOPE_SEARCH_ONLY= "search_only";
	public static final String SCOPE_EDIT_TABLE_ONLY= "edittable_only";
	public static final String SCOPE_DOCREF_ONLY= "docref_only";
	public static final String SCOPE_PROJECT_DOCS_ONLY= "projectdocs_only";
	public static final String SCOPE_TASK_DOCS_ONLY= "taskdocs_only";
	/**
	 * Its value writes edit_table with an underscore, whereas SCOPE_EDIT_TABLE_ONLY writes
	 * edittable, so the two do not share that substring.
	 */
	public static final String SCOPE_PROJECTS_EDIT_TABLE_ONLY = "projects_edit_table_only";
	
	/**
	 * These three values are uppercase, and FIELDGROUP_FIXEDPAGE's value is FIXEDPAGE's value with
	 * FIELDGROUP_ in front.
	 */
	public static final String FIELDGROUP_ACTIONS = "ACTIONS";
	public static final String FIXEDPAGE = "FIXEDPAGE";
	public static final String FIELDGROUP_FIXEDPAGE = "FIELDGROUP_FIXEDPAGE";
	
	//Search Section Attributes
	public static final String SEARCHERPROPERTY_INDEXID = "searcherprop_indexids";
	/**
	 * Each searcher property key starts with searcherprop_; NONE and GLOBAL among them lack the
	 * prefix and are uppercase.
	 */
	public static final String SEARCHERPROPERTY_EXTENDEDINDEXID = "searcherprop_extendedindexids";
	public static final String SEARCHERPROPERTY_TABLENAME = "searcherprop_tablename";
	public static final String SEARCHERPROPERTY_CTE = "searcherprop_cte";
	public static final String SEARCHERPROPERTY_COLUMNID = "searcherprop_columnid";
	public static final String SEARCHERPROPERTY_COLUMNID_NONE = "NONE";//Value for SEARCHERPROPERTY_COLUMNID
	public static final String SEARCHERPROPERTY_DATAOBJECTIDENTIFIABLECHARS = "searcherprop_identifiablechars";
	public static final String SEARCHERPROPERTY_PARENTID = "searcherprop_parentid";
	public static final String SEARCHERPROPERTY_DEFAULTSORTINGFIELDID = "searcherprop_defaultsortingfieldid";
	public static final String SEARCHERPROPERTY_LISTSEARCHFACETINGSHORTCUT = "searcherprop_listsearchfacetingshortcut";
	public static final String SEARCHERPROPERTY_SAVEDSEARCH_SCOPE = "searcherprop_savedsearchscope";
	public static final String SEARCHERPROPERTY_SAVEDSEARCH_SCOPE_GLOBAL = "GLOBAL";
	
	//Cascading list Property names in PropertiesBundle
	public static final String CASCADINGPROPERTY_DATABASE = "database";
	/**
	 * Cascading list property names mix plain lowercase words such as database and column with
	 * camel case such as invalidateAutomatically, so keep the case exactly when reading the
	 * bundle.
	 */
	public static final String CASCADINGPROPERTY_INVALIDATE_AUTOMATICALLY = "invalidateAutomatically";
	public static final String CASCADINGPROPERTY_ALLOWOTHERVALUES = "allowOtherValues";
	public static final String CASCADINGPROPERTY_AUTOFILL = "autofillExternalValue";
	
	public static final String CASCADINGPROPERTY_COLUMN = "column";
	public static final String CASCADINGPROPERTY_COLUMNNAME = "columnName";
	public static final String CASCADINGPROPERTY_ATTRIBUTEID = "attributeId";


	public static final String UIDLINKS = "uidlinks";
	
	public static final String SCRIPTSFIELD = "scripts";

	/**
	 * EMPTY is uppercase, unlike DOCREF_EMPTY's Empty, so the two strings are not equal.
	 */
	public static final String DROPDOWNEMPTYOPTION = "EMPTY";
	
	public static final String TABLE_ACTION_STANDARD_ACTIONS = "action_standardtableactions";
	/**
	 * Action IDs start with action_, except INLINE_ACTIONBULK_CREATE_TASK, whose value starts with
	 * actionbulk_ and shares the createtask ending of INLINE_ACTION_CREATE_TASK.
	 */
	public static final String INLINE_ACTION_STANDARD_ACTIONS = "action_standardinlineactions";
	public static final String INLINE_ACTION_RUN_SCRIPT = "action_docop_runscript";
	public static final String INLINE_ACTION_CREATE_TASK = "action_createtask";
	
	public static final String INLINE_ACTIONBULK_CREATE_TASK = "actionbulk_createtask";
	
	public static final String INLINE_ACTION_OPEN_DISCUSSION = "action_opendiscussion";
	
}
