package com.dorviza.webcenter.search.model;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides the configuration options in search defaults.
 * It is used only for serialisation, and should be stable between products.
 * See inline tags to determine which parts are relevant where.
 *
 * WARNING: If you change anything here that persists to the server, make sure to check
 * all databases for settings the manager or viewer uio might try to load with 
 * no checks whatsoever.
 * 
 */
@SuppressWarnings("synthetic-access")
public class SearchLayoutOptions implements Serializable {
	/**
	 * Fixed at 1. Stored settings are read back without checks, so changing fields or keys changes
	 * what the manager and viewer load.
	 */
	private static final long serialVersionUID = 1L;

	public enum Setting {
		SEARCHTITLE_USE("chkbox_SearchTitle", DataType.BOOLEAN, "0"), // manager only
		SEARCHTITLE_TITLE("selectSearchTitle", DataType.STRING, ""), // short free text
		SHOW_KEYWORDSEARCH("view_KeywordSearch", DataType.BOOLEAN, "0"), // manager only
		SHOW_SAVESEARCH("chkbox_SaveSearch", DataType.BOOLEAN, "1"), // manager only
		SHOW_SAVEEXCEL("exportResultsButton", DataType.BOOLEAN, "1"), // manager only
		SELECT_SAVEEXCELUNITS("selectSaveExcelUnits", DataType.STRING, "metric"),
		SHOW_ROLE_ASSIGNMENT("showRoleAssignment", DataType.BOOLEAN, "0"), // manager only "bulkedit" exclusive
		/**
		 * Kept as a string although numeric; callers parse it, and an empty default means no value
		 * set.
		 */
		MAX_RESULTS_PER_PAGE("maxSearchResultsPerPage", DataType.STRING, ""), // strictly numeric! manager only
		SHOW_CLEARTHISFORM("clearFormButton", DataType.BOOLEAN, "1"), // manager only
		SHOW_REMEMBERFILTERS("chkbox_rememberFilters", DataType.BOOLEAN, "1"), // manager only
		SHOW_THUMBNAILTOGGLE("showThumbnailsButtons", DataType.BOOLEAN, "1"), // manager only
		SHOW_RESULTSSTYLETOGGLE("resultStyleButtons", DataType.BOOLEAN, "1"), // manager only
		SHOW_GRID_LABELS("showLabels", DataType.BOOLEAN, "1"), // manager only, only relevant when showing grid view
		SHOW_GRID_BOLDLABELS("boldLabels", DataType.BOOLEAN, "0"), // manager only, only relevant where showing grid view and also showing grid labels
		SHOW_SEARCHBUTTON("showSearchButton", DataType.BOOLEAN, "0"), // manager and viewer
		SEARCH_ON_PAGE_LOAD("searchOnPageLoad", DataType.BOOLEAN, "1"), // manager and viewer
		SHOW_CART("chkbox_ShowCart", DataType.BOOLEAN, "0"), // manager only

		BACKGROUND_COLOR("backgroundColor", DataType.STRING, "#f5f5f5"), // viewer main search page; also used in viewview
		LINK_AVAILABLE("linkAvailableVisibility", DataType.BOOLEAN, "0"), // searchdefaultsview only

		OPTION_ALLOWIMAGEAREACHANGE("chkbox_ImageAreaAllowChange", DataType.BOOLEAN, "1"),
		OPTION_IMAGEAREASTYLE("SelectImageAreaStyle", DataType.STRING, "LeftPanelOnly"), // manager only
		OPTION_TREEPANELWIDTH("SelectTreePanelWidth", DataType.STRING, "300"),
		OPTION_INITIALRESULTSSTYLE("resultsStyle", DataType.STRING, ""), // viewer only, set once at init
		OPTION_EXCELORDERTYPE("selectExcelOrderType", DataType.STRING, "config"), // only relevant to "excel with order"
		/**
		 * ANY settings live in complexLayoutOptions and have no default, so getComplexOption
		 * returns null until set.
		 */
		OPTION_CASCADING_ATTRIBUTE_TREES("cascading_attribute_trees", DataType.ANY, null), // Save search only
		OPTION_LIMIT_CELL_HEIGHT("limitCellHeight", DataType.BOOLEAN, "0"), // viewer only
		OPTION_SHOWTHUMBNAILSBYDEFAULT("showThumbnails", DataType.STRING, ""), // called "showThumbnails" in JSP and property file, "initialThumbnailSize" on UIO side
		SHOW_SEARCH_PANEL_DESIGN("chkbox_ShowSearchPanelDesign", DataType.BOOLEAN, "0"),

		OPTION_CATEGORY_ID_ATTRS("category_id", DataType.STRING, "", EntityType.CATEGORY),
		OPTION_CATEGORY_ID_ATTRS_EXT("extended_category_id", DataType.STRING, "", EntityType.CATEGORY),
		OPTION_FILTERBYTASKTYPE_SPECS("chkbox_FilterSpecsByTaskType", DataType.BOOLEAN, "1"),
		OPTION_SEQUENCE_ATTRIBUTES("attr_search_screen_sequence", DataType.STRINGARRAY, null, EntityType.ATTRIBUTE), // Save search; only the basic ones
		OPTION_SEQUENCE_EXT_ATTRIBUTES("extended_attr_search_screen_sequence", DataType.STRINGARRAY, null, EntityType.ATTRIBUTE),
		OPTION_SEQUENCE_ROLES("roles_search_screen_sequence", DataType.STRINGARRAY, null, EntityType.ROLE),
		OPTION_SEQUENCE_DURATION_PROJSTATUS("duration_projstatus_search_screen_sequence", DataType.STRINGARRAY, null, EntityType.PROJECT_STATUS),
		OPTION_SEQUENCE_DURATION_TIMELEFT_PROJSTATUS("timeLeft_projstatus_search_screen_sequence", DataType.STRINGARRAY, null, EntityType.PROJECT_STATUS),
		OPTION_SEQUENCE_STARTDATE_PROJSTATUS("startDate_projstatus_search_screen_sequence", DataType.STRINGARRAY, null, EntityType.PROJECT_STATUS),
		/**
		 * Like the other project-status sequences, this one has the project status as its
		 * database object type.
		 */
		OPTION_SEQUENCE_COMPLETEDDATE_PROJSTATUS("completedDate_projstatus_search_screen_sequence", DataType.STRINGARRAY, null, EntityType.PROJECT_STATUS),
		OPTION_SEQUENCE_DUEDATE_PROJSTATUS("dueDate_projstatus_search_screen_sequence", DataType.STRINGARRAY, null, EntityType.PROJECT_STATUS),

		OPTION_DRILLDOWN_PCM_NFT("chkbox_ShowDrillDownColumnInPCMNFT", DataType.BOOLEAN, "0"),
		OPTION_SHOW_DRILLDOWN_COLUMN("showDrilldownButton", DataType.BOOLEAN, "0"),
		OPTION_SHOW_DRILLDOWN_IN_DASHBOARD("chkbox_ShowDrillDownColumnInDashboard", DataType.BOOLEAN, "0"),
		OPTION_DRILLDOWN_DASHBOARD_ID("selectDrillDownDashboardId", DataType.STRING, "", EntityType.DASHBOARD),
		OPTION_MERGE_DRILLDOWN("chkbox_mergeDrilldown", DataType.BOOLEAN, "0"),
		OPTION_MERGE_DRILLDOWN_SELECTION("chkbox_shareDrilldownSelection", DataType.BOOLEAN, "0"),
		OPTION_DRILLDOWN_SAVEDSEARCH_NAME("selectDrillDownSavedSearchName", DataType.STRING, "", EntityType.SAVED_SEARCH),
		OPTION_DASHBOARD_RESULT_LAYOUT_PAGE_SIZE("dashboardResultLayoutPageSize", DataType.STRING, "5"),

		OPTION_SMALLBULKEDITINGBUTTONS_ENABLED("bulkEditHeaderButtons", DataType.BOOLEAN, "1"),

		OPTION_DROPZONE_STYLING_SHOW("dropzoneStylingShowOption", DataType.STRING, "standard"),
		OPTION_DROPZONE_STYLING_LAYOUT("dropzoneStylingLayoutOption", DataType.STRING, "standard"),
		OPTION_DROPZONE_STYLING_SPACING("dropzoneStylingSpacingOption", DataType.STRING, "standard"),
		OPTION_DROPZONE_STYLING_ICON_TYPE("dropzoneStylingIconType", DataType.STRING, ""),
		OPTION_DROPZONE_STYLING_ICON_SRC("dropzoneStylingIconSrc", DataType.STRING, ""),
		OPTION_DROPZONE_STYLING_LABEL("dropzoneStylingLabel", DataType.STRING, ""),
		OPTION_DROPZONE_STYLING("dropzoneStyling", DataType.STRING, "dropzoneInTable"),
		OPTION_DROPZONE_COUNTER_COLOR("dropzoneStylingCounterColor", DataType.STRING, "#5cb85c"),
		OPTION_EXTENDEDCRITERIAEXPANDED("extendedcriteria_expanded", DataType.BOOLEAN, "0"), // Save search only
		OPTION_SEQUENCE_TEXT_SEARCH_SETUP("text_search_setup_screen_sequence", DataType.STRINGARRAY, null),
		OPTION_LANGUAGE_LOOK_IN_PARENTCONTEXT_MASTER("language_find_in_parent_context_master", DataType.BOOLEAN, "0"),
		OPTION_LANGUAGE_LOOK_IN_PARENTCONTEXT_TRANSLATON("language_find_in_parent_context_translation", DataType.BOOLEAN, "0"),

		OPTION_ALLOW_REORDERING("allowReordering", DataType.BOOLEAN, "0"),

		OPTION_MAX_SEARCH_RESULTS_COUNT("resultsCount", DataType.STRING, "");

		public enum DataType {
			STRING,
			BOOLEAN,
			STRINGARRAY,
			ANY
		};

		private final String xmlId;
		private final DataType dataType;
		private final String defaultValue;
		private final EntityType databaseObjectType;

		/**
		 * Built once after all constants exist. Each xmlId must be unique, or a later constant
		 * would replace an earlier one in this lookup.
		 */
		private static final HashMap<String, Setting> lookupByXmlId;
		static {
			lookupByXmlId = new HashMap<String, SearchLayoutOptions.Setting>();
			for (Setting setting : Setting.values()) {
				lookupByXmlId.put(setting.getXmlId(), setting);
			}
		}

		Setting(String xmlid, DataType type, String defaultvalue) {
			this.xmlId = xmlid;
			this.dataType = type;
			this.defaultValue = defaultvalue;
			this.databaseObjectType = null;
		}

		Setting(String xmlid, DataType type, String defaultvalue, EntityType databaseObjectType) {
			this.xmlId = xmlid;
			this.dataType = type;
			this.defaultValue = defaultvalue;
			this.databaseObjectType = databaseObjectType;
		}

		/**
		 * Optional database object type for options which reference one. May be the 
		 * type of an element in a sequence.
		 * @return null if no type is specified, else the type.
		 */
		public EntityType getDatabaseObjectType() {
			return databaseObjectType;
		}

		/**
		 * Returns the XML id associated with the option. 
		 * @return The XML key used for the option.  
		 */
		public String getXmlId() {
			return xmlId;
		}

		/**
		 * Returns the default value to use when this is not part of the settings.
		 * @return The default value.
		 */
		public String getDefaultValue() {
			return defaultValue;
		}

		/**
		 * Returns the type of data this option affects. Some keys take a few different forms. 
		 * If the key only takes a single string (of whatever length), returns STRING.
		 * If the key expects "0" or "1", returns BOOLEAN.
		 * Some IDs are used like a list of objects, reported as STRINGARRAY.
		 * ANY means that no regular type describes the data, in this case 
		 * {@link SearchLayoutOptions#getComplexOption(Setting) getComplexOption}/{@link SearchLayoutOptions#setComplexOption(Setting, ValueData) setComplexOption}
		 * should be used.
		 * @return STRING for a regular string value, BOOLEAN for boolean settings, STRINGARRAY for sequence settings, ANY for complex things.
		 */
		public DataType getDataType() {
			return dataType;
		}

		public static Setting getByXmlId(String xmlid) {
			// Returns null for unknown or null ids instead of throwing, so callers must check the
			// result.
			if (lookupByXmlId.containsKey(xmlid)) {
				return lookupByXmlId.get(xmlid);
			}
			return null;
		}
	}

	/**
	 * The actual settings.
	 */
	private final Map<Setting, String> simpleLayoutOptions;
	private final Map<Setting, ValueData> complexLayoutOptions;
	private final Map<Setting, List<String>> sequenceLayoutOptions;

	public SearchLayoutOptions() {
		simpleLayoutOptions = new HashMap<Setting, String>();
		complexLayoutOptions = new HashMap<Setting, ValueData>();
		sequenceLayoutOptions = new HashMap<Setting, List<String>>();
	}

	/**
	 * Returns a setting by name, if passed, or the default value of the setting, if not.
	 * @param which The setting to get the value for.
	 * @return The value associated with the ID, or the associated default value.
	 */
	private String getSimpleOption(Setting which) {
		// containsKey rather than get, so an explicitly stored null string stays null and does not
		// fall back to the default.
		if (simpleLayoutOptions.containsKey(which)) {
			return simpleLayoutOptions.get(which);
		}
		return which.getDefaultValue();
	}

	/**
	 * Gets a setting as a String.
	 * @param which The setting to get.
	 * @return The value.
	 * @throws IllegalArgumentException if the setting is not a String option.
	 */
	public String getStringOption(Setting which) {
		// The type check blocks reading a boolean or sequence setting through the string path,
		// where the raw "0"/"1" or a missing value would be misread.
		if (which.dataType != Setting.DataType.STRING) {
			throw new IllegalArgumentException(which.getXmlId() + " is not a string setting.");
		}
		return getSimpleOption(which);
	}

	/**
	 * Stores a setting as a String.
	 * @param which The setting to store.
	 * @param value The value to store.
	 * @throws IllegalArgumentException if which is not a String option.
	 */
	public void setStringOption(Setting which, String value) {
		if (which.dataType != Setting.DataType.STRING) {
			throw new IllegalArgumentException(which.getXmlId() + " is not a string setting.");
		}
		simpleLayoutOptions.put(which, value);
	}

	/**
	 * Gets a setting as a boolean.
	 * @param which The name of the setting to get.
	 * @return The value. A missing value falls back to the default value of the setting.
	 * @throws IllegalArgumentException if the setting is not a boolean option.
	 * @throws IllegalStateException if the stored or default value is not a boolean value.
	 */
	public boolean getBooleanOption(Setting which) {
		if (which.dataType != Setting.DataType.BOOLEAN) {
			throw new IllegalArgumentException(which.getXmlId() + " is not a boolean setting.");
		}
		// Falls back to the default when unset; every BOOLEAN constant has default "0" or "1", so
		// only an unexpected stored value reaches the throw.
		String value = getSimpleOption(which);
		if ("0".equals(value)) {
			return false;
		}
		if ("1".equals(value)) {
			return true;
		}
		throw new IllegalStateException(which.getXmlId() + " is a boolean option without a boolean value.");
	}

	/**
	 * Stores a setting as a boolean. Values other than "0" and "1" are replaced by the default value.
	 * @param which The setting to store.
	 * @param newValue The value to store.
	 * @throws IllegalArgumentException if which is not a boolean option.
	 */
	public void setBooleanOption(Setting which, String newValue) {
		if (which.dataType != Setting.DataType.BOOLEAN) {
			throw new IllegalArgumentException(which.getXmlId() + " is not a boolean setting.");
		}

		// A null or non-boolean value is replaced by the default. For example, "yes" on SHOW_CART
		// stores "0".
		if (!"0".equals(newValue) && !"1".equals(newValue)) {
			// Guards the recursion: if the default itself were not "0"/"1", the recursive call
			// would repeat forever.
			if (which.getDefaultValue().equals(newValue)) {
				throw new IllegalStateException("Default value of boolean setting is not a boolean.");
			}
			// Recurses once with the default, which then passes the check above.
			setBooleanOption(which, which.getDefaultValue());
			return;
		}

		simpleLayoutOptions.put(which, newValue);
	}

	/**
	 * Stores a setting as a boolean.
	 * @param which The setting to store.
	 * @param newValue The value to store.
	 * @throws IllegalArgumentException if which is not a boolean option.
	 */
	public void setBooleanOption(Setting which, boolean newValue) {
		setBooleanOption(which, newValue ? "1" : "0");
	}

	/**
	 * Gets a setting as a complex data object.
	 * @param which The setting to get.
	 * @return The value.
	 * @throws IllegalArgumentException if the setting is not a complex option.
	 */
	public ValueData getComplexOption(Setting which) {
		if (which.dataType != Setting.DataType.ANY) {
			throw new IllegalArgumentException(which.getXmlId() + " is not a complex-value setting.");
		}
		// Returns null when the setting was never set; there is no default for complex values.
		return complexLayoutOptions.get(which);
	}

	/**
	 * Stores a setting as a complex data object.
	 * @param which The setting to store.
	 * @param value The value to store.
	 * @throws IllegalArgumentException if which is not a complex option.
	 */
	public void setComplexOption(Setting which, ValueData value) {
		if (which.dataType != Setting.DataType.ANY) {
			throw new IllegalArgumentException(which.getXmlId() + " is not a complex-value setting.");
		}
		complexLayoutOptions.put(which, value);
	}

	/**
	 * Gets a sequence of String values as used in layout options of the save search
	 * or predefined options in search defaults.
	 * @param which The setting to get.
	 * @return An unmodifiable view of the stored sequence, or an empty list if none is set.
	 * @throws IllegalArgumentException if the setting is not a sequence option.
	 */
	public List<String> getSequenceOption(Setting which) {
		if (which.dataType != Setting.DataType.STRINGARRAY) {
			throw new IllegalArgumentException(which.getXmlId() + " is not a item-sequence setting.");
		}
		if (sequenceLayoutOptions.containsKey(which)) {
			// Read-only view over the stored copy, so callers cannot change the setting through
			// it.
			return Collections.unmodifiableList(sequenceLayoutOptions.get(which));
		}
		return Collections.emptyList();
	}

	/**
	 * Sets a sequence of string values. The given list is copied.
	 * @param which which setting of the sequence list to set
	 * @param value null for unsetting.
	 * @throws IllegalArgumentException if the setting is not a item-sequence option.
	 */
	public void setSequenceOption(Setting which, List<String> value) {
		if (which.dataType != Setting.DataType.STRINGARRAY) {
			throw new IllegalArgumentException(which.getXmlId() + " is not a item-sequence setting.");
		}
		if (value == null) {
			sequenceLayoutOptions.remove(which); // drop sequence
		} else {
			// Copied so later changes to the caller's list do not alter the stored setting. Null
			// elements are kept as given.
			sequenceLayoutOptions.put(which, new ArrayList<String>(value));
		}
	}

}
