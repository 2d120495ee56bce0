package com.dorviza.webcenter.search.model.dataobjects;

/**
 * Contains String constants for the DisplayOptions (which are used in SearchFormFields).
 * The DisplayOptions can be set an added to the SearchFormFields in the FormConf.xml files
 *
 */
public abstract class SearchDisplayOptionConstants
{
	/**
	 * constructor -> private to prevent instantiation.
	 */
	private SearchDisplayOptionConstants()
	{
	}

	// ========================================= editor specific ========================================
	// boolean
	/**
	 * Value can be cleared
	 */
	public static final String DISPOPT_EDITOR_VALUE_CAN_BE_CLEARED = "editCanClearValue";
    /**
     * Bulk-edit counterpart of editCanClearValue. It is a separate key, so clearing can be allowed
     * in single edit and in bulk edit independently.
     */
    public static final String DISPOPT_EDITOR_VALUE_CAN_BE_CLEARED_BULK_EDIT = "editCanClearValueBulkEdit";
	/**
	 * Key only; the length limit itself is whatever value the form configuration gives this
	 * option.
	 */
	public static final String DISPOPT_EDITOR_MAX_LENGTH = "editMaxLength";
	// string
	/**
	 * Separator for multivalue edit fields
	 */
	public static final String DISPOPT_EDITOR_VALUE_SEPARATOR = "valueSeparator";
	/**
	 * Regex counterpart of valueSeparator. It is a separate key, so a plain separator and a
	 * pattern can be configured side by side.
	 */
	public static final String DISPOPT_EDITOR_VALUE_SEPARATOR_REGEX = "valueSeparatorRegex";
	/**
	 * Name of the otd element that contains the help text
	 */
	public static final String DISPOPT_HELP_TOPIC = "helpTopic";

	// ========================================= user specific ========================================
	// attribute is: user render option
	/**
	 * boolean DisplayOption: Shall the generated option content get a icon ?
	 */
	public static final String DISPOPT_USER_SHOWICON = "show_icon";
	/**
	 * boolean DisplayOption: Shall the search return only real users (no groups)
	 */
	public static final String DISPOPT_USER_CANONLYBEUSER = "only_user";
	/**
	 * Approval assignee key; the detail variant below is a different key that only adds a _detail
	 * suffix.
	 */
	public static final String DISPOPT_APPROVAL_ASSIGNEE = "approval_assignee";

	/**
	 * Distinct from approval_assignee, so list and detail rendering can be configured separately.
	 */
	public static final String DISPOPT_DETAIL_APPROVAL_ASSIGNEE = "approval_assignee_detail";
    /**
     * Role given by name; roleID below gives it by id, and the two keys are independent.
     */
    public static final String DISPOPT_ROLENAME = "roleName";
	/**
	 * Role given by id; compare roleName above.
	 */
	public static final String DISPOPT_ROLEID = "roleID";
	/**
	 * String DisplayOption: description of how users shall be rendered
	 */
	public static final String DISPOPT_USER_RENDER_OPTION = "userrenderoption";
	/**
	 * Key for rendering a group as a link. It carries no user or group prefix in its string.
	 */
	public static final String DISPOPT_GROUP_RENDER_ASLINK = "showGroupAsLink";
	/**
	 * The string isAdminMode has no group prefix, so any option set using that name matches this
	 * constant.
	 */
	public static final String DISPOPT_GROUP_RENDER_IS_ADMIN_MODE = "isAdminMode";
	/**
	 * String userrenderoption.
	 * user render is in mode: avatar image and name.
	 */
	public static final String DISPOPT_USER_RENDER_AVATAR_AND_NAME = "avatar_and_name";
	/**
	 * String DisplayOption: the size of the avatar picture
	 */
	public static final String DISPOPT_USER_AVATAR_SIZE = "avatarsize";
	/**
	 * Value of avatarsize. The same string "default" is also DISPOPT_THUMBNAIL_SIZE_DEFAULT; only
	 * the key it is stored under tells them apart.
	 */
	public static final String DISPOPT_USER_AVATAR_SIZE_DEFAULT = "default";
	/**
	 * Value of avatarsize: the avatar size adapts instead of using the default size.
	 */
	public static final String DISPOPT_USER_AVATAR_SIZE_ADAPT = "adapt";

	/**
	 * The role header shall be shown
	 */
	public static final String DISPOPT_ROLE_SHOW_ROLEHEADER = "show_roleheader";
	
	
	// ========================================= Attribute specific ========================================
	// attribute is: AttributeFactory.FIELD_TYPE_DOUBLE
	public static final String DISPOPT_ATTR_FLOAT_DECIMALS_MODE			= "float_decimals_mode";
	/**
	 * Value of float_decimals_mode: decimals are shown without rounding off.
	 */
	public static final String DISPOPT_ATTR_FLOAT_DECIMALS_NO_ROUNDOFF	= "no_roundoff";
	
	/**
	 * what documents are allowed to be referenced in attribute
	 */
	public static final String DISPOPT_ATTR_DOC_REF_MODE = "docRefMode";

	/**
	 * the attribute ref/prop cat
	 */
	public static final String DISPOPT_ATTR_REFPROP_CAT = "refpropattcat";

    /**
     * Support for single checkbox mode for attibute properties
     */
    public static final String DISPOPT_ATTR_SUPPORTS_SINGLE_CHECKBOX= "singleCheckboxOptionAvailable";
    /**
     * Turns multiline text input on for one field. supportsTextMultiLine below only states whether
     * the attribute offers this setting at all.
     */
    public static final String DISPOPT_ATTR_TEXT_INPUT_MULTILINE = "textInputMultiLine";
    /**
     * Does the attribute support multiline text configuration
     */
    public static final String DISPOPT_ATTR_SUPPORTS_MULTILINE_TEXT_SETTING= "supportsTextMultiLine";
    /**
     * Showing the attribute as a selection control
     */
    public static final String  DISPOPT_ATTR_SELECTION_CTRL_OPTION                 = "showAsSelectionCtrl";
    /**
     * Value of showAsSelectionCtrl: the attribute is shown as a plain input.
     */
    public static final String DISPOPT_ATTR_SELECTION_CTRL_OPTION_INPUT="inputVal";
    /**
     * Value of showAsSelectionCtrl: the attribute is shown as a single checkbox. It pairs with
     * singleCheckboxOptionAvailable above.
     */
    public static final String DISPOPT_ATTR_SELECTION_CTRL_OPTION_SINGLECHECKBOX = "singleCheckboxVal";
    
    /**
     * Indicates whether the configured defaultisplay is not valid, and needs to be migrated
     */
    public static final String  DISPOPT_ATTR_REQUIRES_MIGRATION_DEFAULTDISPLAY      = "migrateDefaultDisplay";
    
    /**
     * List the possible modes to check if a required-field satisfies its requirement.
     */
	public static final String DISPOPT_ATTR_REQUIRED_CHECK_MODE = "requiredCheckMode";
    /**
     * richtext - Bulk edit: To check if the attribute is empty, jquery.richtext.js checks if the attribute matches '^[&nbsp;\s\n\r]*$'
     */
    public static final String DISPOPT_ATTR_REQURIED_CHECK_MODE_RICHTEXT = "richtext";
    /**
     * boolean - for the various yes/no checkboxes.
     */
    public static final String DISPOPT_ATTR_REQURIED_CHECK_MODE_YESNOCHECKBOX = "yesnocheckbox";

	
	
	// ========================================= Date specific ========================================
	// attribute is: AttributeFactory.FIELD_TYPE_DATE
	// String
	/**
	 * String value: options pertaining to how to render a date-field
	 */
	public static final String DISPOPT_DATE_RENDERTYPE= "date_render_type";
	/**
	 * value of DISPOPT_DATE_RENDERTYPE: Only the date without time shall be rendered
	 */
	public static final String DISPOPT_DATE_RENDERTYPE_DATE = "date";
	/**
	 * value of DISPOPT_DATE_RENDERTYPE: Date and Time should be rendered
	 */
	public static final String DISPOPT_DATE_RENDERTYPE_DATETIME = "date_time";
	/**
	 * value of DISPOPT_DATE_RENDERTYPE: The from-preference attribute is used to decide which option shall be used.
	 */
	public static final String DISPOPT_DATE_RENDERTYPE_ATTRPREF = "attribute_preference";
	
	/**
	 * String value: Which direction in time shall be allowed (future and / or past) relative to the current date
	 * if set to date er date_time only the past date (relative to current date) will be allowed to be picked.
	 */
	public static final String DISPOPT_DATE_MODE = "mode";
	/**
	 * String value: editing mode shall be allowed only for past dates
	 */
	public static final String DISPOPT_DATE_MODIFY_MODE= "modify_mode";
	/**
	 * Value of mode (DISPOPT_DATE_MODE): only dates before the current date may be picked. Its
	 * siblings are future and past_and_future.
	 */
	public static final String DISPOPT_DATE_MODE_PAST = "past";
	/**
	 * String value: Selection of present or future dates is allowed, but not selection of any past date.
	 */
	public static final String DISPOPT_DATE_MODE_FUTURE = "future";
	/**
	 * String value: Date-selection is allowed for both, present and future dates as well as past dates.
	 */
	public static final String DISPOPT_DATE_MODE_PASTANDFUTURE= "past_and_future"; 
	/**
	 * Boolean value: Set to true if date shall also support entering milestone dates like (+1, -1, -3).
	 */
	public static final String DISPOPT_DATE_EDIT_SUPPORTS_MILESTONES = "supports_milestones";
	
	
	
	// ========================================= Filter Indicator Specific ========================================
	// attribute is: AttributeFactory.FIELD_TYPE_FILTER_INDICATOR
	//
	/**
	 * indicates that certain filters must not be calculated for the filter indicator
	 */
	public static final String DISPOPT_DISABLE_FILTERING = "disable_filtering";

	
	// ========================================= Locations specific (for events + activities)========================================
	public static final String DISPOPT_PROJECTS_LINKTO="linkto";
	/**
	 * Values of linkto. The key string linkto is the same as DISPOPT_THUMBNAIL_LINKTOTYPE, so both
	 * constants name one and the same key.
	 */
	public static final String DISPOPT_PROJECTS_LINKTO_DECIDEFOLDER="linkto_decidefolder";
	/**
	 * Value of linkto that links to the root folder, as opposed to deciding the folder.
	 */
	public static final String DISPOPT_PROJECTS_LINKTO_ROOTFOLDER="linkto_rootfolder";
	/**
	 * Key whose value names another field; the constant belongs to the location options.
	 */
	public static final String DISPOPT_LOCATION_FIELDTOWATCH="field_to_watch";
	
	

	// ========================================= Project Status specific ========================================
	// attribute is: AttributeFactory.FIELD_TYPE_PROJECT_STATUS
	/**
	 * boolean displayoption: shall the project-status be rendered as an icon
	 */
	public static final String DISPOPT_PROJSTATUS_SHOWICON         = "show_status_icon";
	/**
	 * boolean displayoption: shall the project-status be rendered as a text label
	 */
	public static final String DISPOPT_PROJSTATUS_SHOWLABEL        = "show_label";
	/**
	 * boolean displayoption: shall the project-status be rendered as a color-label
	 */
	public static final String DISPOPT_PROJSTATUS_SHOWCOLORLABEL        = "show_color_label";
	
	/**
	 * Values shared by show_status_icon, show_label and show_color_label. Yes and no are the
	 * strings "1" and "0", not true or false.
	 */
	public static final String DISPOPT_PROJSTATUS_VALUE_YES        = "1";
	/**
	 * The "no" value; see "1" above.
	 */
	public static final String DISPOPT_PROJSTATUS_VALUE_NO         = "0";
	/**
	 * The choice comes from a preference instead of a fixed yes or no.
	 */
	public static final String DISPOPT_PROJSTATUS_VALUE_FROM_PREFERENCE = "preference";
	/**
	 * Named for the show-icon option. The same string "auto" is also
	 * DISPOPT_THUMBNAIL_TYPE_DEFAULT_AUTO.
	 */
	public static final String DISPOPT_PROJSTATUS_VALUE_SHOWICON_AUTO = "auto";


	// ========================================= Task Status specific ========================================
    // attribute is: AttributeFactory.FIELD_TYPE_TASK_STATUS
    /**
     * String displayoption: how should the taskstatus be rendered
     */
    public static final String DISPOPT_TASKSTATUS_STYLE = "style";
    /**
     * Values of style. Both strings start with an upper-case letter ("OnlyIcon", "OnlyLabel") and
     * are written that way in configuration.
     */
    public static final String DISPOPT_TASKSTATUS_STYLE_ICONONLY = "OnlyIcon";
    /**
     * Shows only the label of the task status.
     */
    public static final String DISPOPT_TASKSTATUS_STYLE_LABELONLY = "OnlyLabel";

	// ========================================= Thumbnail specific ========================================
	// attribute is: AttributeFactory.FIELD_TYPE_THUMBNAIL
	/**
	 * String: Which attribute (in results) is to be used to load the image.
	 */
	public static final String DISPOPT_THUMBNAIL_RESULTSCOLUMNKEY= "resultscolumnkey";
	/**
	 * String: Full url Defines to which url a zoom-action shall link.
	 * (can be used to open a bigger thumbnail OR to open the document-view)
	 */
	public static final String DISPOPT_THUMBNAIL_ZOOMURL = "zoomurl";
	/**
	 * String: zoom-size to be used
	 */
	public static final String DISPOPT_THUMBNAIL_ZOOMSIZE = "zoomsize";
    /**
     * String: When zooaction shall be rendered as link: Defines which object-type the zoom-link is to open
     */
	public static final String DISPOPT_THUMBNAIL_LINKTOTYPE = "linkto";


    /**
     * String: Defines in which impl.-type a thumbnail is to be rendered (e.g. list, grid).
     */
    public static final String DISPOPT_THUMBNAIL_LINKTYPE = "link_type";
    /**
     * type of object to which thumbnail to be linked: a project
     */
    public static final String DISPOPT_THUMBNAIL_LINKTOTYPE_PROJDETAILS = "projdetails";
    /**
     * Link to individual file details
     */
    public static final String DISPOPT_THUMBNAIL_LINKTOTYPE_DOCDETAILS = "docdetails";
    /**
     * Link to user details
     */
    public static final String DISPOPT_THUMBNAIL_LINKTOTYPE_USERDETAILS = "Userdetails";
    /**
     * Link to doc view
     */
    public static final String DISPOPT_THUMBNAIL_LINKTOTYPE_DOCVIEW = "viewdoc";
    /**
     * String: How big shall the thumbnail be.
     */
    public static final String DISPOPT_THUMBNAIL_SIZE = "thumbnailsize";
    /**
     * The default thumbnail size
     */
    public static final String DISPOPT_THUMBNAIL_SIZE_DEFAULT = "default";
    /**
     * String: what is the source of thumbnail
     */
    public static final String DISPOPT_THUMBNAIL_TYPE = "thumbnailtype";
    /**
     * Defines that the thumbnail to be rendered based on type, and that it it is a doc-ref the "referenced" thumbnail be taken.
     * @see #DISPOPT_THUMBNAIL_TYPE
     */
    public static final String DISPOPT_THUMBNAIL_TYPE_DEFAULT_AUTO = "auto";
    /**
     * Specific type of thumbnail was chosen:
     * a) for a document, a thumbnail of this exact document
     * b) for a referenced document, even if the referenced document has an own thumbnail, the thumbnail of the referencing document is loaded
     * the thumbnail of the referencing document is rendered
     * @see #DISPOPT_THUMBNAIL_TYPE
     */
    public static final String DISPOPT_THUMBNAIL_TYPE_DEFAULT_DOC = "doc";
    /**
     * The thumbnail for the welements's current version is shall be rendered
     * @see #DISPOPT_THUMBNAIL_TYPE
     */
    public static final String DISPOPT_THUMBNAIL_TYPE_DEFAULT_DOCVERSION = "docversion";
    /**
     * Key thumbnailpopout and its three values: the popout is always shown, never shown, or opened
     * through a button.
     */
    public static final String DISPOPT_THUMBNAIL_POPOUT              = "thumbnailpopout";
    /**
     * Popout is always shown.
     */
    public static final String DISPOPT_THUMBNAIL_POPOUT_ALWAYS       = "always";
    /**
     * Popout is never shown.
     */
    public static final String DISPOPT_THUMBNAIL_POPOUT_NEVER        = "never";
    /**
     * Popout is opened through a button.
     */
    public static final String DISPOPT_THUMBNAIL_POPOUT_BUTTON       = "button";

	// ========================================= Enumeration currently only specific ========================================
	// attribute is: AttributeFactory.FIELD_TYPE_ENUMERATION_RADIO
	/**
	 * value to identify that the first only the first icon shall be rendered for an enumeration
	 */
	public static final String DISPOPT_FIRST_ICON = "first_icon";
	/**
	 * value to identify that any of the icons shall be rendered for an enumeration
	 */
	public static final String DISPOPT_ANY_ICON = "any_icon";
	/**
	 * value to identify that none of the icons shall be rendered for an enumeration.
	 * In this mode the texts are rendered as radio buttons (if single-valued) or checkboxes (if multi-valued)
	 * In addition if this flag is used, the FIELD_TYPE_SELECTION attribute will be rendered as a listbox (no icons are used in that mode)
	 */
	public static final String DISPOPT_NONE_ICON = "none_icon";
	/**
	 * value to identify that only the first tooltip shall be used in rendering user-actions in search-results
	 */
	public static final String DISPOPT_FIRST_TOOLTIP = "first_tooltip";
	/**
	 * value to identify that the first tooltip that exists for an enumeration shall be used in rendering user-actions in search-results
	 */
	public static final String DISPOPT_ANY_TOOLTIP = "any_tooltip";
	/**
	 * value to identify that no tooltip is used for an enumeration shall be used in rendering user-actions in search-results
	 */
	public static final String DISPOPT_NONE_TOOLTIP = "none_tooltip";
	
	// ========================================= Field-specific (text, int..) ========================================
	/**
	 * String: full URL to the Action's URL, which (if specified) shall be used instead of the default edit-action URL
	 */
	public static final String DISPOPT_EDITFETCHED_URL = "SDropURL";


	// ========================================= Drilldown-specific ========================================
	/**
	 * Value of ContextParam (String attribute)
	 */
	public static final String DISPOPT_DRILLDOWN_CONTEXTPARAM      = "contextparam";
	/**
	 * When ContextSource is set to drilldownArg, report-argument shall be taken into account as well
	 */
	public static final String DISPOPT_DRILLDOWN_CONTEXTSOURCE     = "contextsource";
    /**
     * default type of drilldowns when no-merge for search configured
     * default value allowed:
     * drilldown,  drilldown_attribute, drilldown_int, drilldown_text, drilldown_size
     */
    public static final String DISPOPT_DRILLDOWN_NOMERGE_DEFAULTTYPE= "defaultNoMergeDrilldownType";


	// ========================================= Doc-Version specific ========================================
	// attribute is: AttributeFactory.FIELD_TYPE_VERSION
	/**
	 * Shall an empty option be used in version dropdown
	 */
	public static final String DISPOPT_DOCREF_SHOWEMPTYOPTION	= "showemptyoption";
	/**
	 * Key for a multi-level option in the version dropdown, alongside showemptyoption above.
	 */
	public static final String DISPOPT_DOCREF_MULTILEVEL        = "showmultileveloption";
	// ========================================= Perspective Settings Option specific ========================================
	// attribute is: AttributeFactory.FIELD_TYPE_PERSPECTIVE_TOGGLE
	/**
	 * Settign of interest: If the indexed information of the perspective doesn't have a value for this objects,
	 * then shall the "preferencefallback-mechanism" be used in rendering, in order to see if any user has a preference for an attribute.
	 */
	public static final String DISPOPT_PERSTOGGLE_DELEGATE_FALLBACK= "delegatefallback";
	/**
	 * Settign of interest: The index is inverted. In this mode "YES" and "NO" will be inverted by the indexer.
	 * However from user-satndpoint, the value is still selected as indicated by the value path.
	 */
	public static final String DISPOPT_PERSTOGGLE_INVERTED_INDEX                    = "invertedindex";

	// ========================================= Reason For Rejection Edit specific ========================================
	// attribute is: AttributeFactory.FIELD_TYPE_REASON_FOR_REJECTION_EDIT
	/**
	 * Reference to the combined field that handles untypical - combined update of Approval-Reason and Last-Action-Date field
	 */
	public static final String DISOPT_REASONFORREJECTIONEDITCOMPONENT_COMBINEDFIELDNAME          = "reasonforrejectioncombinedfacetid";


	
	// ========================================= Simple multi-value ("OR") search ========================================
	// Search definition written in xml(or FormConf.OTD), and also contained in displayOptions of searchFields.
	// specification of a simple multivalue edit component that allows navigating the different value modes.
	// String value
	public static final String DISPOPT_SIMPLEMULTIMODE_DEFAULTMODE = "defaultmode";

	// List of SearchSimpleMultiModeDefinition
	public static final String DISPOPT_SIMPLEMULTIMODE_MODELIST = "modes";

	/**
	 * Per-mode entry inside the modes list. It uses the same string as
	 * SearchFieldDropdownEntryConstants.SVL_DATA_LABEL.
	 */
	public static final String DISPOPT_SIMPLEMULTIMODE_MODE_LABEL = "label";

	/**
	 * Per-mode value entry. It is the same string "value" as other value keys, so it only has
	 * meaning inside one mode definition.
	 */
	public static final String DISPOPT_SIMPLEMULTIMODE_MODE_VALUE = "value";
	/**
	 * Per-mode key indexsuffix, read next to label and value of the same mode.
	 */
	public static final String DISPOPT_SIMPLEMULTIMODE_MODE_INDEXSUFFIX  = "indexsuffix";

	// ========================================= Text Statements ========================================
	/**
	 * Language Code option
	 */
	public static final String DISPOPT_TEXTSTATEMENT_LANGUAGECODE = "langcode";
    /**
     * Font family option
     */
    public static final String DISPOPT_TEXTSTATEMENT_FONTFAMILY = "fontFamily";

	/**
	 * Indicate that edit-option shall not show the any-language entry
	 */
	public static final String DISPOPT_TEXTSTATEMENT_NOANY = "noSupportForAny";
	/**
	 * Provide for a RTE the field-id to store the modification Last-Updated Date value
	 */
	public static final String	DISPOPT_TEXTSTATEMENT_LASTUPDATED						= "lastupdatedfieldid";
	/**
	 * The translation type. Master or Translations or Both are supported
	 */
	public static final String	DISPOPT_TEXTSTATEMENT_TRANSLATIONTYPE					= "translationtype";
	/**
	 * Values of translationtype. They are capitalised, and the translation value is the string
	 * "Translated", not "Translation".
	 */
	public static final String	DISPOPT_TEXTSTATEMENT_TRANSLATIONTYPE_MASTER			= "Master";
	/**
	 * Matches only "Translated", exactly as written.
	 */
	public static final String	DISPOPT_TEXTSTATEMENT_TRANSLATIONTYPE_TRANSLATION		= "Translated";
	/**
	 * Either master or translated text.
	 */
	public static final String	DISPOPT_TEXTSTATEMENT_TRANSLATIONTYPE_ANY				= "Any";
	/**
	 * The Language Descriptor originally searched
	 */
	public static final String DISPOPT_TEXTSTATEMENT_LANGUAGEDESC = "languagedesc";
	/**
	 * Text-statement key expandattribute.
	 */
	public static final String DISPOPT_TEXTSTATEMENT_EXPANDATTRIBUTE = "expandattribute";
	/**
	 * Text-statement key sidebyside.
	 */
	public static final String	DISPOPT_TEXTSTATEMENT_SIDEBYSIDE						= "sidebyside";
	/**
	 * The key string is errorMessage, although the constant is named CONFIGERROR.
	 */
	public static final String	DISPOPT_TEXTSTATEMENT_CONFIGERROR						= "errorMessage";
	/**
	 * The key string is needsPCMLicense; the constant name leaves out that part of it.
	 */
	public static final String	DISPOPT_TEXTSTATEMENT_NEEDSLICENSE						= "needsPCMLicense";
    
    /**
     * Option to activate the "Show back translations" Button for this attribute
     */
    public static final String DISPOPT_TEXTSTATEMENT_SHOWBACKTRANSLATIONSBUTTON= "showBackTranslationsButton";
    /**
     * Option to activate auto-translation functionality
     */
    public static final String DISPOPT_TEXTSTATEMENT_SHOWAUTOTRANSLATIONSBUTTON= "showAutoTranslationsButton";
    /**
     * Show an icon to discuss
     */
    public static final String DISPOPT_TEXTSTATEMENT_SHOWDISCUSSIONICON = "showDiscussionIcon";
    /**
     * Key whose value is itself an option name; the string stays lower case with underscores,
     * unlike the camel-case keys around it.
     */
    public static final String DISPOPT_TEXTSTATEMENT_FINDINPARENT_OPTIONNAME = "findinparent_optionname";

	/**
	 * Right-to-left key; it sits outside the text-statement section and carries no section prefix.
	 */
	public static final String DISPOPT_RIGHTTOLEFT = "righttoleft";
	/**
	 * Marks a field as the main result column; a generic key with no section prefix.
	 */
	public static final String DISPOPT_ISMAINRESULTCOLUMN = "ismainresultcolumn";

    /**
     * Key searchbyids, named for user, me and group lookups.
     */
    public static final String DISPOPT_USERMEGROUP_SEARCHBYIDS= "searchbyids";


	// ========================================= Duration Attribute ========================================

    public static final String DISPOPT_DURATION_RENDERTYPE= "duration_render_type";
    /**
     * Values of duration_render_type. fractionaldays shows days with a fraction. The others split
     * into whole days, then hours, then minutes.
     */
    public static final String	DISPOPT_DURATION_RENDERTYPE_FRACTIONALDAYS	= "fractionaldays";
    /**
     * Whole days only.
     */
    public static final String	DISPOPT_DURATION_RENDERTYPE_DAYS	= "days";
    /**
     * Days and hours.
     */
    public static final String	DISPOPT_DURATION_RENDERTYPE_DAYSHOURS	= "dayshours";
    /**
     * Days, hours and minutes.
     */
    public static final String	DISPOPT_DURATION_RENDERTYPE_DAYSHOURSMINUTES	= "dayshoursminutes";


	// ========================================= Pinning Tooltip ========================================
    /**
     * Independent of column type, should the tooltip be different in case a column already contains pinned item
     */
    public static final String DISPOPT_PINNING_CONFIG_SHOW_MULTI_COLUMN_TIP ="show_pin_multi_column_tooltip";

	// ========================================= Result Table Cell specific ========================================

	/**
	 * Option to render the view3D-option
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_VIEW3D						= "opt_view3D";
	/**
	 * Option to render the doc-view- option
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_VIEW						= "opt_view";
	/**
	 * Option to render the option to open a doc in a review
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_OPENREVIEW					= "opt_openreview";
	/**
	 * Option to render the odd "rich document" option
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_ACAD						= "opt_acad";
	/**
	 * Option to render the download option
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_DOWNLOAD					= "opt_download";
	/**
	 * Option to render the define-attributes option
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_DEFINEATTRS					= "opt_attr";
	/**
	 * Option to render the approval-info option
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_APPRINFO					= "opt_apprinfo";
	/**
	 * Option to render the mail-download option
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_MAILDOWNLOAD				= "opt_maildownload";
	/**
	 * Option to render the mail-secure-download option
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_MAILSECUREDOWNLOAD				= "opt_mailsecuredownload";
	/**
	 * Option to render the mail-linkto option
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_MAILLINKTO					= "opt_maillinkto";
	/**
	 * Option to render the newversion option
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_NEWVERSION						= "opt_newversion";
	/**
	 * Option to render the lock option
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_LOCK						= "opt_lock";
	/**
	 * Option to render the rename option
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_RENAME						= "opt_rename";
	/**
	 * Option to render the addtocart option
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_ADDTOCART						= "opt_addtocart";
	/**
	 * Option to render the delete option
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_DELETE						= "opt_delete";
	/**
	 * Option to render the regenerate option
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_REGENERATE						= "opt_regenerate";
	/**
	 * Option to render the all regarded custom-actions
	 */
	public static final String	DISPOPT_INLINEACTION_CUSTOM						= "opt_custom";
	/**
	 * Option to render the custom-action tags
	 */
	public static final String	DISPOPT_INLINEACTION_CUSTOMTAGS						= "opt_customtags";
	/**
	 * Option to render document Approve option
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_APPROVE					 	= "opt_approve";
	/**
	 * Option to render document Reject option 
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_REJECT							= "opt_reject";
	/**
	 * Option to render document Comment option 
	 */
	public static final String	DISPOPT_INLINEACTION_DOC_COMMENT						= "opt_comment";
	/**
	 * Option to render user Activate option 
	 */
	public static final String	DISPOPT_INLINEACTION_USER_ACTIVATE						= "opt_activate";
	/**
	 * Option to render user Deactivate option 
	 */
	public static final String	DISPOPT_INLINEACTION_USER_DEACTIVATE						= "opt_deactivate";
	/**
	 * Option to render tags option
	 */
	public static final String	DISPOPT_INLINEACTION_TAGS						= "tags";
	
	/**
	 * ========================================= Result Table Checkbox Action Enablement  ========================================
	 */

    /**
     * Activation Option for Action Delete
     */
    public static final String DISPOPT_TABLEACTION_PROJ_DEL                  = "chkbox_tableaction_proj_delete";
	/**
	 * Activation Option for Action View-Annotate
	 */
	public static final String	DISPOPT_TABLEACTION_DOC_VIEWANNOTATE				= "chkbox_tableaction_doc_viewannotate";
	/**
	 * Activation Option for Action Compare-Documents
	 */
	public static final String	DISPOPT_TABLEACTION_DOC_COMPAREDOCUMENTS			= "chkbox_tableaction_comparedocs";
	/**
	 * Activation Option for Action Download-Documents
	 */
	public static final String	DISPOPT_TABLEACTION_DOC_DOWNLOADDOCS				= "chkbox_tableaction_downloaddocs";
	/**
	 * Activation Option for Action Add to cart
	 */
	public static final String	DISPOPT_TABLEACTION_DOC_ADDTOCART				= "chkbox_tableaction_addtocart";
	/**
	 * Activation Option for Action Regenerate
	 */
	public static final String	DISPOPT_TABLEACTION_DOC_REGENERATE				= "chkbox_tableaction_regenerate";
	/**
	 * Activation Option for Action Activate
	 */
	public static final String	DISPOPT_TABLEACTION_USER_ACTIVATE				= "chkbox_tableaction_activate";
	/**
	 * Activation Option for Action Deactivate.
	 */
	public static final String	DISPOPT_TABLEACTION_USER_DEACTIVATE				= "chkbox_tableaction_deactivate";

	/**
	 * Activation Option for Action Unblock
	 */
    public static final String DISPOPT_TABLEACTION_USER_UNBLOCK = "chkbox_tableaction_unblock";

	/**
	 * Activation Option for Action ApplyPreferences
	 */
	public static final String	DISPOPT_TABLEACTION_USER_APPLYPREFERENCES			= "chkbox_tableaction_applyprefs";
	/**
	 * Activation Option for Action Admin tasks.
	 */
	public static final String	DISPOPT_TABLEACTION_ADMINACTIONS					= "chkbox_tableadminactions";
	/**
	 * Activation Option for Action Edit Items.
	 */
	public static final String	DISPOPT_TABLEACTION_EDITITEMS						= "chkbox_tableedititems";

	/**
	 * These keys use the chkbox_ prefix with a mixed-case suffix, unlike the lower-case
	 * chkbox_tableaction_ keys above.
	 */
	public static final String DISPOPT_TABLEACTION_CHANGEPROJECTMEMBERS = "chkbox_ChangeProjectMembers";
	/**
	 * Same mixed-case pattern as ChangeProjectMembers.
	 */
	public static final String DISPOPT_TABLEACTION_CHANGEATTRIBUTECATEGORY = "chkbox_ChangeAttributeCategory";
	/**
	 * Same mixed-case pattern as ChangeProjectMembers.
	 */
	public static final String DISPOPT_TABLEACTION_MAILMULTIPLEDOWNLOADLINK = "chkbox_MailMultipleDownloadLink";

	/**
	 * Same mixed-case pattern as ChangeProjectMembers.
	 */
	public static final String DISPOPT_TABLEACTION_DELETECHILDPROJECT = "chkbox_DeleteChildProject";


	// ========================================= CUSTOMLAYOUT Specific ON RESULT CELLS  ========================================
	/**
	 * If set to true, the result row will get a focus layer icon, and can be invoked in focus dashboard
	 */
	public static final String	DISPOPT_FOCUS_LAYOUT_ENABLED									= "enabled";
	/**
	 * The key of the json tile to be loaded
	 */
	public static final String	DISPOPT_FOCUS_LAYOUT_DEFAULT_DASHBOARD_KEY						= "opt_defaultDashboardKey";
	/**
	 * Document variant of the dashboard key. Its string has no opt_ prefix, unlike
	 * opt_defaultDashboardKey. The focus layout enabled key and the dashboard enabled key below
	 * are the same string "enabled".
	 */
	public static final String	DISPOPT_FOCUS_LAYOUT_DEFAULT_DASHBOARD_KEY_DOC						= "focusLayoutDefaultDashboardDoc";

	// ========================================= DASHBOARD SPECIFIC  ========================================
	// The option set configured in the search form field
	/**
	 * Shall the project dashboard be made accessible
	 */
	public static final String	DISPOPT_DASHBOARD_RESULTLAYOUT_ENABLED										= "enabled";
	/**
	 * The dashboard of this result
	 */
	public static final String	DISPOPT_DASHBOARD_RESULTLAYOUT_DASHBOARD									= "dashboard";
	/**
	 * Whether the dashboard should be displayed as a card 
	 */
	public static final String	DISPOPT_DASHBOARD_RESULTLAYOUT_SHOWASCARD									= "showAsCard";
	
	/**
	 * Type of object the dashboard is allowed for
	 */
    public static final String DISPOPT_DASHBOARD_ALLOWED_TYPE = "allowedDashboardType";
	/**
	 * Values of allowedDashboardType: document, project, task or user.
	 */
	public static final String	DISPOPT_DASHBOARD_ALLOWED_TYPE_DOCUMENT								= "document";
	public static final String	DISPOPT_DASHBOARD_ALLOWED_TYPE_PROJECT								= "project";
	public static final String	DISPOPT_DASHBOARD_ALLOWED_TYPE_TASK								= "task";
	public static final String	DISPOPT_DASHBOARD_ALLOWED_TYPE_USER								= "user";
	
	// ========================================= Generic Other (All text attributes and selection)  ========================================
	
	/**
	 * Shall the edit-field render a particular list - using a listpicker
	 */
	public static final String	DISPOPT_LIST_ID							= "list_id";
	
	/**
	 * Key for a restricted set id, kept next to list_id.
	 */
	public static final String	DISPOPT_REST_SET_ID							= "restricted_set_id";

	/**
	 * Key identityfieldpattern, a generic text and selection option.
	 */
	public static final String	DISPOPT_IDENTITYFIELDPATTERN					= "identityfieldpattern";
    /**
     * Field/facet including this display-option will be added to search querys filter portion
     */
    public static final String DISPOPT_FILTER                  = "filter";
	/**
	 *	Add additional filter sql   
	 */
	public static final String DISPOPT_SQL_FILTER                  = "sql";
	/**
	 *	Add additional include filter  
	 */
	public static final String DISPOPT_INCLUDE			    = "include";
	/**
	 *	Add additional exclude filter  
	 */
	public static final String DISPOPT_EXCLUDE			    = "exclude";
    /**
     * XML.DisplayOption: Can be "add", "update" or "replace"
     */
    public static final String DISPOPT_SOURCE_FLOW      = "flow";
    /**
     * SQL.DisplayOption
     */
    public static final String DISPOPT_SOURCE_FLOW_ADD  = "add";
    /**
     * SQL.DisplayOption
     */
    public static final String DISPOPT_SOURCE_FLOW_UPDATE  = "update";
    /**
     * SQL.DisplayOption
     */
    public static final String DISPOPT_SOURCE_FLOW_REPLACE  = "replace";

}
