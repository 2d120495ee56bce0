/*
 * Supplies the search setup for documents on the search index. init stores the SearchConfigAPI,
 * records the searcher index ids and builds the SearchFields by adding the document groups first
 * and the project groups second. The document information group is a StaticSearchFieldGroup
 * subclass whose filter drops PCM-tagged fields when the config API reports no PCM license; it
 * checks this on every filter call through the stored configApi. makeActionsFieldGroup collects
 * the source, inline and bulk action fields, and the inline set comes from the static
 * addInlineActionsToFieldGroup, which takes a task-search flag. getMenuBuilderActionsMappingDoc
 * pairs those action field ids with option keys, most of which the internal group sets in init, so
 * init must run before any field or option is read.
 */
package com.dorviza.webcenter.search.fields.types;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.types.groups.AttributesSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.CommonSearchFieldGroupUtil;
import com.dorviza.webcenter.search.fields.types.groups.ProjectStatusCompletedDateSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.ProjectStatusDueDateSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.ProjectStatusDurationSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.ProjectStatusOverdueDurationSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.ProjectStatusStartDateSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.RolesSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.S2ApplicationsNamedConfigFallbackSearchFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.TextStatementModifiedFieldGroup;
import com.dorviza.webcenter.search.fields.types.groups.TextStatementsSearchFieldGroup;

import java.util.Arrays;
import java.util.HashMap;
import java.util.stream.Collectors;
import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.fields.DisplayExampleUtils;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownConfig;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntry;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntryScope;
import com.dorviza.webcenter.search.fields.SearchFieldExcelSection;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldFacetConfig;
import com.dorviza.webcenter.search.fields.SearchFieldFilter;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
import com.dorviza.webcenter.search.fields.SearchFieldGroupTag;
import com.dorviza.webcenter.search.fields.SearchFieldSDKRenderType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFieldUnit;
import com.dorviza.webcenter.search.fields.SearchQueryInterpretationModeEnum;
import com.dorviza.webcenter.search.fields.types.groups.StaticSearchFieldGroup;
import com.dorviza.webcenter.search.model.SearchLayoutOptions;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.instanceconfig.SearchInstanceConfigDataTypeEnum;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import com.dorviza.webcenter.search.fields.SearchFieldActionContext;
import com.dorviza.webcenter.search.fields.SearchFieldActionType;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceSavedSearchInstanceConfig;
import com.dorviza.webcenter.applications.S2Application;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultFeatureFlags;
import com.dorviza.webcenter.search.fields.types.immutableInlineActions.CreateTaskAction;
import com.dorviza.webcenter.search.fields.types.immutableInlineActions.InlineActionRunScript;
import com.dorviza.webcenter.search.fields.types.immutableInlineActions.OpenDiscussionAction;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.tablebuilder.ActionMenuType;
import java.util.Map;

/**
 * Fills the inherited configApi, searcherConfigMap and fields members, and reads the inherited
 * basePageNameID while building the text-in-document field; in this class they are assigned only
 * in init.
 */
public class AllDocSearchInformationProvider extends SearchInformationProviderOnSearchIndex {

	/**
	 * Only hands the three identifiers to the superclass; no search fields exist until init is
	 * called.
	 */
	public AllDocSearchInformationProvider(String typeID, String basePageNameID, String title) {
		super(typeID, basePageNameID, title);
	}

	/**
	 * Initializes the searcher config map and the search fields.
	 */
	@Override
	public void init(SearchConfigAPI api) {
		// Must come before the field groups are built: the text-in-document field calls
		// configApi.hasStructuredContentLicense() during building, and the DOCINFO group's filter
		// reads configApi every time it runs.
		this.configApi = api;
		// A fresh map on every init call, so calling init twice leaves only the entries written
		// below.
		searcherConfigMap = new HashMap<>();
		// Joins the document type ids for the base page name with semicolons, for example ids a
		// and b become "a;b", and a single id is stored unchanged.
		searcherConfigMap.put("searcherprop_indexids", Arrays.<String>asList(api.getDocTypeIdsFromBasePageName(null))
				.stream().collect(Collectors.joining(";")));
		// A fixed value stored under the extended index key; nothing in this class computes it.
		searcherConfigMap.put("searcherprop_extendedindexids", "00000_0000000001");

		// Fields
		fields = new SearchFields();
		// Document groups are added before project groups, so the SearchFields collection gets the
		// document groups first.
		addDocumentSearchDocumentFields(fields, api);
		addDocumentSearchProjectFields(fields, api);

	}

	/**
	 * Adds the document-level groups in a fixed sequence: the internal group with its four
	 * configuration callbacks, the facet and drilldown groups, DOCINFO, the two document attribute
	 * groups, the two text statement groups, the actions group and the S2 application fallback
	 * group.
	 */
	public void addDocumentSearchDocumentFields(SearchFields fields, SearchConfigAPI api) {
		// Document Info fields
		fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup("docversion", "document", eainf -> {
			// The opt_ keys set here are the same strings passed as the third argument of the
			// INLINE entries in getMenuBuilderActionsMappingDoc, for example "opt_approve" for
			// action_docop_approve; "1" and "0" are the two values used.
			eainf.setCustomProperty("opt_approve", "1");
			eainf.setCustomProperty("opt_reject", "1");
			eainf.setCustomProperty("opt_comment", "1");
			eainf.setCustomProperty("opt_view", "1");
			eainf.setCustomProperty("opt_view3D", "1");
			// The "0" group here includes opt_openreview, opt_apprinfo and both mail download
			// keys, while the approval, view and download options are set to "1".
			eainf.setCustomProperty("opt_openreview", "0");
			eainf.setCustomProperty("opt_acad", "1");
			eainf.setCustomProperty("opt_download", "1");
			eainf.setCustomProperty("opt_attr", "1");
			eainf.setCustomProperty("opt_apprinfo", "0");
			// opt_maildownload is set here, but the INLINE mapping entry for
			// action_docop_maildownload names "opt_mailsecuredownload", set on the next line; both
			// hold "0".
			eainf.setCustomProperty("opt_maildownload", "0");
			eainf.setCustomProperty("opt_mailsecuredownload", "0");
			eainf.setCustomProperty("opt_maillinkto", "0");
			eainf.setCustomProperty("opt_newversion", "0");
			eainf.setCustomProperty("opt_lock", "1");
			eainf.setCustomProperty("opt_rename", "1");
			eainf.setCustomProperty("opt_addtocart", "1");
			eainf.setCustomProperty("opt_regenerate", "1");
			eainf.setCustomProperty("opt_delete", "1");
			eainf.setCustomProperty("opt_custom", "1");
			// opt_customtags and opt_custom are shared by all three custom inline entries in the
			// INLINE mapping.
			eainf.setCustomProperty("opt_customtags", "default");
		}, tableinf -> {
			// Table-level keys matching the third argument of TABLE mapping entries:
			// chkbox_ChangeAttributeCategory goes with actionbulk_changeattrcat.
			tableinf.setCustomProperty("chkbox_ChangeAttributeCategory", "0");
			// Do not show the multiple download mail link in the table

			tableinf.setCustomProperty("chkbox_MailMultipleDownloadLink", "0");

			// These five chkbox_tableaction_ keys line up one-to-one with the view, compare,
			// download, add-to-cart and regenerate TABLE entries, all set to "1".
			tableinf.setCustomProperty("chkbox_tableaction_doc_viewannotate", "1");
			tableinf.setCustomProperty("chkbox_tableaction_comparedocs", "1");
			tableinf.setCustomProperty("chkbox_tableaction_downloaddocs", "1");
			tableinf.setCustomProperty("chkbox_tableaction_addtocart", "1");
			tableinf.setCustomProperty("chkbox_tableaction_regenerate", "1");
			// Both actionbulk_setdescription and actionbulk_setattribute are mapped to this single
			// key in the TABLE group, so this one "0" covers both.
			tableinf.setCustomProperty("chkbox_tableedititems", "0");

			// The table callback sets its own opt_custom and opt_customtags, separate from the
			// values set in the item callback above.
			tableinf.setCustomProperty("opt_custom", "1");
			tableinf.setCustomProperty("opt_customtags", "default");
		}, focuslayoutinf -> {
					// Points the focus layout at a named default dashboard key and turns it on
					// with "1".
					focuslayoutinf.setCustomProperty("opt_defaultDashboardKey", "focusLayoutDefaultDashboardDoc");
					focuslayoutinf.setCustomProperty("enabled", "1");
				}, singleclickinf -> {
					// Empty display script
					singleclickinf.setCustomProperty("script", "");
					// The single-click script, its id and its name are all set to empty strings.
					singleclickinf.setCustomProperty("scriptId", "");
					singleclickinf.setCustomProperty("name", "");
				}));
		// The facet group is added right after the internal group and before the field groups it
		// draws on.
		fields.addGroup(CommonSearchFieldGroupUtil.makeFacetSearchFieldGroup());
		// The second argument names "docversioninfo", the same id as the bare field added near the
		// end of the DOCINFO group.
		fields.addGroup(CommonSearchFieldGroupUtil.makeDrilldownSearchFieldGroup("docVerID", "docversioninfo",
				"alldoc", "docversion"));

		// Built here rather than in the constructor because the group reads configApi, which only
		// exists after init assigned it.
		fields.addGroup(makeDocumentCriteriaGroup());

		// Document attributes
		fields.addGroup(new AttributesSearchFieldGroup(false, Attribute.AttributeTypes.Docs, api, "doc.attributes", true));
		// Same attribute type as the line above, but with a different group key and an extra true
		// argument.
		fields.addGroup(new AttributesSearchFieldGroup(false, Attribute.AttributeTypes.Docs, api, "doc.referenceproperty", true,true));
		// Text statements
		fields.addGroup(new TextStatementsSearchFieldGroup(api, 10000, true));
		// Text statement groups get the values 10000 and 20000 as their second argument, so each
		// group gets its own value.
		fields.addGroup(new TextStatementModifiedFieldGroup(api,20000,true));
		// Inline Actions


		fields.addGroup(makeActionsFieldGroup(api));
		// Its S2APP_FIELD_PREFIX constant is also used to build the ids of the S2 application
		// inline actions in addInlineActionsToFieldGroup.
		fields.addGroup(new S2ApplicationsNamedConfigFallbackSearchFieldGroup(api));

	}

	/**
	 * Static so other providers can add the same project groups; it starts with the project
	 * criteria group built for the "docversion" context, then adds project attributes, roles and
	 * five project status groups.
	 */
	public static void addDocumentSearchProjectFields(SearchFields fields, SearchConfigAPI api) {
		// Project fields
		fields.addGroup(
				ProjSearchInformationProvider.makeExtendedProjectCriteriaGroup("docversion"));
		// Unlike the document attribute groups, these project groups all get true as their first
		// argument.
		fields.addGroup(new AttributesSearchFieldGroup(true, Attribute.AttributeTypes.Projects, api, "proj.attributes", true));
		fields.addGroup(new RolesSearchFieldGroup(true, api, true));
		// The five project status groups take the same argument list (true, api, true) and differ
		// only in their class.
		fields.addGroup(new ProjectStatusDurationSearchFieldGroup(true, api, true));
		fields.addGroup(new ProjectStatusStartDateSearchFieldGroup(true, api, true));
		fields.addGroup(new ProjectStatusCompletedDateSearchFieldGroup(true, api, true));
		fields.addGroup(new ProjectStatusDueDateSearchFieldGroup(true, api, true));
		fields.addGroup(new ProjectStatusOverdueDurationSearchFieldGroup(true, api, true));

	}

    /**
     * Builds the document information field group. Fields tagged as PCM are hidden when there is no PCM license.
     */
    private SearchFieldGroup makeDocumentCriteriaGroup()
    {
        // An anonymous subclass so that getFieldsByFilter can hide PCM-tagged fields; its other
        // behavior comes from StaticSearchFieldGroup.
        StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup("DOCINFO","FIELDGROUP_DOCINFO",true){
            // Gives the anonymous subclass its own serialization id, because the group type is
            // serializable.
            private static final long serialVersionUID = -3703569189999690083L;

            @Override
            public FilteredFieldsInteractor getFieldsByFilter(SearchFieldFilter filter) {
                // Read on every filter call rather than once at build time, so a license change
                // shows up in the next filter result without rebuilding the fields.
                boolean pcmLicense = AllDocSearchInformationProvider.this.configApi.hasPCMLicense();
                // Relies on the superclass returning a StaticFilteredFieldsInteractor. With no PCM
                // license, any field tagged SearchFieldGroupTag.PCM is dropped, for example
                // ElementType and DocumentStatus; untagged fields such as pcm_db_discussionCount
                // stay.
                return new StaticFilteredFieldsInteractor(filter,
                        ((StaticFilteredFieldsInteractor)super.getFieldsByFilter(filter)).getSearchFields().stream()
                                .filter(f -> pcmLicense || f.getFieldTag()!= SearchFieldGroupTag.PCM)
                                .collect(Collectors.toList()));
            }
        };

        // Shows the whole group in the dashboard gallery with priority 2.
        fieldsgroup.setVisibleInDashboardGallery(true);
        fieldsgroup.setDashboardGalleryPriority(2);

        // Shared counter for legacy Excel column order. Each Excel-exported field pre-increments
        // it, so db_name gets 1, db_orig_file_name 2, db_author 3, and so on to
        // db_doc_download_count at 34; inserting a field shifts every later number.
        int excelindex = 0;

        {
            // The thumbnail field has no index keys, no filter and no Excel order, so it can only
            // be displayed.
            SearchField field = new SearchField("thumbnail");
            field.setSectionSpecificFieldId("thumbnail");
            field.setSection(SearchFieldSectionEnum.NORMAL);

            field.setJSPluginForRenderCellUI("thumbnail");
            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.THUMBNAIL);
            field.setCustomProperty("resultscolumnkey", "thumbnail");
            // {#id} in the URL is replaced per result; pix=500 in the URL matches the zoomsize of
            // "500" on the next line.
            field.setCustomProperty("zoomurl", "DownloadViewerThumbnail.jsp?docversionid={#id}&pix=500&ajax=1");
            field.setCustomProperty("zoomsize", "500");
            field.setCustomProperty("linkto", "viewdoc");
            field.setCustomProperty("thumbnailsize", "default");
            field.setCustomProperty("thumbnailtype", "auto");
            field.setCustomProperty("thumbnailpopout", "button");

            // The example builder is passed as a method reference, so the example is not built at
            // this point.
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDocumentThumbnailExample);

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTTHUMBNAIL"));
            field.setUserConfigurableAsCanDisplay(true);
            // The thumbnail type and size options are limited to the "dashboard_only" scope, while
            // the popout and link options have no scope argument.
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("thumbnailtype", "dashboard_only");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("thumbnailsize", "dashboard_only");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("thumbnailpopout");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkfordocuments");
            field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.ITEMLIST);

            field.setShowAsFavoriteInDashboardGallery(true);
            // All configuration for this field is done before freeze(); add new setter calls above
            // this line.
            field.freeze();

            fieldsgroup.add(field);
            // Maps the public SDK name "doc.thumbnail" to the field id, so renaming the field id
            // changes what the SDK name points to.
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.thumbnail", field.getFieldId());
        }

        {
            // The main document name column: searchable, sortable, filterable, inline-editable and
            // marked as the main result column.
            SearchField field = new SearchField("db_name");
            field.setSectionSpecificFieldId("db_name");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            // The sort key is the field id plus "_sort", giving "db_name_sort", while the search
            // key is the plain "db_name".
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setJSPluginForRenderCellUI("documents");
            field.addJSPluginForEditingPreview("docnames");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            // The first Excel-exported field, so it gets column order 1 in BASIC_DETAILS.
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
            // Lets users type document version database ids into this text filter.
            field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.DOCVERSIONS);
            // The only field in this group with ismainresultcolumn set.
            field.setCustomProperty("ismainresultcolumn", "1");
            field.setCustomProperty("editCanClearValue", "0");
            // Integer.toString(256) gives "256", the same string db_description sets as a literal.
            field.setCustomProperty("editMaxLength", Integer.toString(256));
            field.setJSPluginForFilterUI("Filter_text.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("text");

            // The "value" property is the one compared by text conditional formatting.
            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.setJSEditorPluginForInlineEditingUI("text");
            field.setJSHandlerPluginForInlineEditingUI("default");
            // Described in the "document" context, while most other fields here use "docversion".
            field.getDataDescription().describe("document", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDocumentListExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTNAME"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("linkfordocuments");

            // The column visibility script plugin applies only in the "edittable_only" scope.
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            // Uses set with two types, where many other fields call add with one
            // NAMED_USER_SCRIPT_CONFIG.
            field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.ITEMLIST, SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.setUserConfigurableAsCanDisplay(true);
            // Editable inline but without batch actions; compare db_description, which links a
            // batch action.
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(true);
            field.setUserConfigurableAsCanMakeRequired(true);
            field.setShowAsFavoriteInDashboardGallery(true);
            // freeze() comes after every user-configurable flag, including CanMakeRequired.
            field.freeze();

            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.name", field.getFieldId());
        }

        {
            // Has no index sort or search key, although it is filterable as text.
            SearchField field = new SearchField("db_orig_file_name");
            field.setSectionSpecificFieldId("db_orig_file_name");
            field.setSection(SearchFieldSectionEnum.NORMAL);

            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            // Second Excel column in BASIC_DETAILS.
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
            field.setJSPluginForFilterUI("Filter_text.js");

            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.getDataDescription().describe("document", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTextExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTORIGNAME"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);

            // Only display is made user-configurable here; the other user flags are not set.
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.originalfilename", field.getFieldId());
        }

        {
            // The keyword field comes from a shared helper; it is added here without further
            // changes and exposed as "doc.keywords".
            SearchField field = CommonSearchFieldGroupUtil.makeDefaultKeywordSearchField();

            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.keywords", field.getFieldId());
        }

        {
            // Document version author, rendered as a user with avatar and name and filtered by
            // user-or-me.
            SearchField field = new SearchField("db_author");
            field.setSectionSpecificFieldId("db_author");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // Facet id "facet_db_author" reads the index column "db_author_id", the search key
            // with "_id" appended, and formats values as users.
            field.setFacetInfo("facet_"+field.getFieldId(), field.getIndexSearchingKey()+"_id", SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.USER, false);
            field.setJSPluginForRenderCellUI("user");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.USER);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            // USERORME lets a filter match a named user or the current user; Filter_userorme.js is
            // its UI plugin.
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.USERORME(SearchQueryInterpretationModeEnum.DEFAULT));
            field.setJSPluginForFilterUI("Filter_userorme.js");

            field.setCustomProperty("show_icon", "0");

            field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.USER, SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            // The render option and avatar size are custom properties, not separate setters.
            field.setCustomProperty("userrenderoption", "avatar_and_name");
            field.setCustomProperty("avatarsize", "default");

            field.enableConditionalFormatting(ConditionType.TEXT_USER, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildUserExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTVERSIONAUTHOR"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            // Author values cannot be edited from search results, and the same holds for the
            // location field.
            field.setUserConfigurableAsCanEdit(false);
            field.setShowAsFavoriteInDashboardGallery(true);
            field.freeze();

            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.author", field.getFieldId());
        }

        {
            // The author's location, shown with a location renderer and a company-or-location
            // facet.
            SearchField field = new SearchField("db_author_location");
            field.setSectionSpecificFieldId("db_author_location");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // Unlike db_author, no separate facet index column is passed, only the facet id
            // "facet_db_author_location".
            field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.COMPANYLOCATION, SearchFieldFacetConfig.FacetValueFormat.COMPANY_OR_LOCATION, false);
            field.setJSPluginForRenderCellUI("location");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.COMPANYLOCATION);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.COMPANYLOCATION);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.DEFAULT, false));
            field.setJSPluginForFilterUI("Filter_location.js");

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            // Names db_author as the field to watch, tying this column to the author field above.
            field.setCustomProperty("field_to_watch", "db_author");

            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildCompanyLocationExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTAUTHORLOCATION"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();

            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.author.location", field.getFieldId());
        }

        {
            // Description text, editable inline as a textarea and usable as a batch action target.
            SearchField field = new SearchField("db_description");
            field.setSectionSpecificFieldId("db_description");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            // Text filter built with true as its first argument, unlike db_name's false.
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.DEFAULT, false));
            field.setJSPluginForFilterUI("Filter_text.js");

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setJSEditorPluginForCustomizeValueRangesUI("text");
            // Inline editing uses the textarea editor, while db_name uses a single-line text
            // editor.
            field.setJSEditorPluginForInlineEditingUI("textarea");
            field.setJSHandlerPluginForInlineEditingUI("default");
            field.addJSPluginForEditingPreview("simplevalue");

            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.getDataDescription().describe("document", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDescriptionExample);
            field.setCustomProperty("editMaxLength", "256");
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTDESCRIPTION"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            // Batch editing is linked to "actionbulk_setdescription", the action field whose
            // expandcolumnfieldid points back to "db_description".
            field.setSupportsBatchActions(true);
            field.setBatchAction("actionbulk_setdescription");
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(true);
            field.setUserConfigurableAsCanMakeRequired(true);
            field.setShowAsFavoriteInDashboardGallery(true);
            field.freeze();

            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.description", field.getFieldId());
        }

        {
            // Full-text content field: filterable as text but not exported to Excel and without an
            // SDK renderer.
            SearchField field = new SearchField("db_page_textContent");
            field.setSectionSpecificFieldId("db_page_textContent");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());
            field.setIndexSortingKey(field.getFieldId()+"_sort");

            field.setJSPluginForRenderCellUI("textcontentpreview");
            // Passes null for the SDK renderer and NONE for Excel, so SDK and Excel output leave
            // this field out.
            field.setJavaPluginForRenderSDKResult(null);
            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("textindocdisable");
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.DEFAULT, false));

            field.setJSPluginForFilterUI("Filter_text.js");

            // Needs configApi already set by init; with a structured content license the label
            // depends on the base page name.
            if (configApi.hasStructuredContentLicense()) {
                // The base page name is compared ignoring case against three names. For example
                // "Graphic" gives SEARCHFIELD_PAGE_TEXTINDOCUMENT, while "structuredcontent" or a
                // null name gives the _SC key, because equalsIgnoreCase is called on the literal.
                field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", (!"graphic".equalsIgnoreCase(basePageNameID) && !"generic".equalsIgnoreCase(basePageNameID) && !"pagelist".equalsIgnoreCase(basePageNameID)) ? "SEARCHFIELD_PAGE_TEXTINDOCUMENT_SC" : "SEARCHFIELD_PAGE_TEXTINDOCUMENT"));
            } else {
                field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_PAGE_TEXTINDOCUMENT"));
            }

            // Displayable only when the base page name is "structuredcontent", ignoring case;
            // other pages can still filter on it.
            field.setUserConfigurableAsCanDisplay("structuredcontent".equalsIgnoreCase(basePageNameID));
            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            // A sort key is set above, but users cannot choose to sort by this field.
            field.setUserConfigurableAsCanSort(false);
            field.setUserConfigurableAsCanEdit(false);
            field.setShowAsFavoriteInDashboardGallery(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.textindocument", field.getFieldId());
        }

        {
            // Creation date of the document, a past-only date with a date-time facet.
            SearchField field = new SearchField("db_realDocCreateDate");
            field.setSectionSpecificFieldId("db_realDocCreateDate");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // The facet id is the search key itself, "db_realDocCreateDate", with no "facet_"
            // prefix.
            field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME_PAST, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
            field.setJSPluginForFilterUI("Filter_date.js");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            // Renders both date and time.
            field.setCustomProperty("date_render_type", "date_time");
            // "past" is the mode shared by the date fields here; only db_dueDate uses
            // "past_and_future".
            field.setCustomProperty("mode", "past");

            field.enableConditionalFormatting(ConditionType.DATE, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTCREATEDDATE"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.setShowAsFavoriteInDashboardGallery(true);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.datecreated", field.getFieldId());
        }

        {
            // Same setup as the created date above, except for its key and label; the label marks
            // it as the modified date.
            SearchField field = new SearchField("db_createDate");
            field.setSectionSpecificFieldId("db_createDate");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME_PAST, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
            field.setJSPluginForFilterUI("Filter_date.js");
            field.setCustomProperty("date_render_type", "date_time");
            field.setCustomProperty("mode", "past");

            field.enableConditionalFormatting(ConditionType.DATE, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
            // The field id is db_createDate, but the label key is the modified-date one.
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTMODIFIEDDATE"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.setShowAsFavoriteInDashboardGallery(true);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.datemodified", field.getFieldId());
        }

        {
            // Approval status shown with status rendering, a dropdown filter and an
            // approval-status facet.
            SearchField field = new SearchField("db_approval_status");
            field.setSectionSpecificFieldId("db_approval_status");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            // The literal equals the field id plus "_sort", written out instead of computed.
            field.setIndexSortingKey("db_approval_status_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());
            field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.APPROVALSTATUS, false);
            field.setJSPluginForRenderCellUI("approvalstatus");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.APPROVALSTATUS);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.APPROVALSTATUS);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, false));
            field.setJSPluginForFilterUI("Filter_xdropdown.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
            field.enableConditionalFormatting(ConditionType.ENUM, "value");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            // The util fills the dropdown values first; supportsQuery is switched off afterwards,
            // so this order keeps the final false.
            SearchInformationProviderUtil.addDocApprovalValuesToTheDropdown(field);
            field.getDropdownConfig().setSupportsQuery(false);

            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildApprovalStatusExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTAPPROVAL"));

            field.setExcelWillContainValuesWithNewlines(false);
            // Sorted and aligned as STATUS, not TEXT.
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.STATUS);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.setShowAsFavoriteInDashboardGallery(true);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.approvalstatus", field.getFieldId());
        }

        {
            // A bare field with only an id, frozen and added with no label, index keys or
            // rendering.
            SearchField field = new SearchField("db_approval_info");
            field.freeze();
            fieldsgroup.add(field);
        }
        {
            // Another id-only field, set up the same way as db_approval_info.
            SearchField field = new SearchField("db_approval_on_todo_list");
            field.freeze();
            fieldsgroup.add(field);
        }
        {
            // The third id-only field in this run.
            SearchField field = new SearchField("db_approval_info_new_version");
            field.freeze();
            fieldsgroup.add(field);
        }


        {
            // Approval start date; same date pattern as the created date, but its facet id comes
            // from getFieldId().
            SearchField field = new SearchField("db_startDate");
            field.setSectionSpecificFieldId("db_startDate");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // getFieldId() and the search key are the same string here, so the facet id is still
            // "db_startDate".
            field.setFacetInfo(field.getFieldId(), SearchFieldFacetConfig.FacetDataType.DATETIME_PAST, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
            field.setJSPluginForFilterUI("Filter_date.js");
            field.setCustomProperty("date_render_type", "date_time");
            field.setCustomProperty("mode", "past");

            field.enableConditionalFormatting(ConditionType.DATE, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTAPPROVAL_STARTEDDATE"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.dateapprovalstarted", field.getFieldId());
        }

        {
            // Approval due date: the one date field here that accepts past and future values.
            SearchField field = new SearchField("db_dueDate");
            field.setSectionSpecificFieldId("db_dueDate");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // DATETIME instead of DATETIME_PAST, so facet ranges are not limited to the past.
            field.setFacetInfo(field.getFieldId(), SearchFieldFacetConfig.FacetDataType.DATETIME, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
            // Uses the "duedate" cell renderer and adds a "duedate" configuration plugin on top of
            // the date-time option.
            field.setJSPluginForRenderCellUI("duedate");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("duedate");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
            field.setJSPluginForFilterUI("Filter_date.js");
            field.setCustomProperty("date_render_type", "date_time");
            // Pairs with the DATETIME facet so filters can reach dates after today.
            field.setCustomProperty("mode", "past_and_future");
            field.enableConditionalFormatting(ConditionType.DATE, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTAPPROVAL_DUEDATE"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.dateapprovaldue", field.getFieldId());
        }


        {
            // Approval completion date for the version, with past-only facet and filter mode.
            SearchField field = new SearchField("db_approval_date");
            field.setSectionSpecificFieldId("db_approval_date");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo(field.getFieldId(), SearchFieldFacetConfig.FacetDataType.DATETIME_PAST, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
            field.setJSPluginForFilterUI("Filter_date.js");
            field.setCustomProperty("date_render_type", "date_time");
            field.setCustomProperty("mode", "past");

            field.enableConditionalFormatting(ConditionType.DATE, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTAPPROVAL_COMPLETEDDATE"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.dateapprovalcompleted", field.getFieldId());
        }

        {
            // A second completion date with its own label key (the document-level one) next to
            // db_approval_date.
            SearchField field = new SearchField("db_completedDate");
            field.setSectionSpecificFieldId("db_completedDate");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo(field.getFieldId(), SearchFieldFacetConfig.FacetDataType.DATETIME_PAST, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
            field.setJSPluginForFilterUI("Filter_date.js");
            field.setCustomProperty("date_render_type", "date_time");
            field.setCustomProperty("mode", "past");

            field.enableConditionalFormatting(ConditionType.DATE, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTAPPROVAL_DOCUMENT_COMPLETEDDATE"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.datecompleted", field.getFieldId());
        }

        {
            // Approval duration in days, with float filtering and a numeric range facet.
            SearchField field = new SearchField("db_duration");
            field.setSectionSpecificFieldId("db_duration");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            // The index keys wrap the id in "duration():", giving "duration():db_duration" for
            // sort, search and facet alike.
            field.setIndexSortingKey("duration():"+field.getFieldId());
            field.setIndexSearchingKey("duration():"+field.getSectionSpecificFieldId());

            field.setFacetInfo("duration():"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.DOUBLERANGE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("duration");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            // Durations are rendered as fractional days, matching the DURATION_DAYS unit set
            // below.
            field.setCustomProperty("duration_render_type", "fractionaldays");

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.FLOAT);
            field.setJSPluginForFilterUI("Filter_float.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("range_float");

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_DURATION"));
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDurationExample);

            field.setExcelWillContainValuesWithNewlines(false);
            field.enableConditionalFormatting(ConditionType.FLOAT, "value");
            // The same unit key is passed for all three arguments.
            field.setUnits(new SearchFieldUnit("DURATION_DAYS", "DURATION_DAYS", "DURATION_DAYS"));
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DURATION);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.duration", field.getFieldId());
        }

        {
            // Time left is read from the index as inverted overdue duration, not from a column
            // named after this field.
            SearchField field = new SearchField("db_timeLeft");
            field.setSectionSpecificFieldId("db_timeLeft");
            field.setSection(SearchFieldSectionEnum.NORMAL);

            // Sort and search keys are "invertedduration():db_duration_overdue"; renaming this
            // field does not change which index column it reads.
            field.setIndexSortingKey("invertedduration():db_duration_overdue");
            field.setIndexSearchingKey("invertedduration():db_duration_overdue");

            // The facet uses the same inverted expression as the keys.
            field.setFacetInfo("invertedduration():db_duration_overdue", SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.DOUBLERANGE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("duration");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setCustomProperty("duration_render_type", "fractionaldays");

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.FLOAT);
            field.setJSPluginForFilterUI("Filter_float.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("range_float");

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_DURATION_TIMELEFT"));
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildDurationExample);

            field.setExcelWillContainValuesWithNewlines(false);
            field.enableConditionalFormatting(ConditionType.FLOAT, "value");
            field.setUnits(new SearchFieldUnit("DURATION_DAYS", "DURATION_DAYS", "DURATION_DAYS"));
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.DURATION);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.timeleft", field.getFieldId());
        }

        {
            // Current approval stage as plain text, with a case-insensitive facet.
            SearchField field = new SearchField("db_approvalstage");
            field.setSectionSpecificFieldId("db_approvalstage");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            // Built from the section-specific id, giving "db_approvalstage_sort".
            field.setIndexSortingKey(field.getSectionSpecificFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());
            field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.CASE_INSENSITIVE_PLAIN_VALUE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            // NEVER_USE_STARS is passed as the interpretation mode, where most text filters here
            // pass DEFAULT.
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, false));
            field.setJSPluginForFilterUI("Filter_text.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("text");

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildStageExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTCURRENTAPPROVALSTAGE"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.approvalstage", field.getFieldId());
        }

        {
            // Pending approvers: users or groups, possibly more than one per row, which is why
            // Excel values may contain newlines.
            SearchField field = new SearchField("db_pendingapprovers");
            field.setSectionSpecificFieldId("db_pendingapprovers");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // Facet "facet_db_pendingapprovers" reads "db_pendingapprovers_id" with a
            // user-or-group format; its final argument is true, while most facets above pass
            // false.
            field.setFacetInfo("facet_"+field.getFieldId(), field.getIndexSearchingKey()+"_id", SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.USER_OR_GROUP, true);
            field.setJSPluginForRenderCellUI("user");
            field.addJSPluginForEditingPreview("user");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.USER);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            // ALWAYS_ADD_STARS is passed as the interpretation mode for the user-or-me-or-group
            // filter.
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.USERORMEORGROUP(SearchQueryInterpretationModeEnum.ALWAYS_ADD_STARS));
            field.setJSPluginForFilterUI("Filter_userormeorgroup.js");

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("approvalassignee");
            // Both approval assignee properties are turned on, matching the "approvalassignee"
            // plugin added just above.
            field.setCustomProperty("approval_assignee", "1");
            field.setCustomProperty("approval_assignee_detail", "1");

            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildUserExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTPENDINGAPPROVERS"));

            // true, unlike the single-value fields above.
            field.setExcelWillContainValuesWithNewlines(true);
            field.enableConditionalFormatting(ConditionType.TEXT_USER, "value");
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            // Set late in the block, after conditional formatting, with USER and
            // NAMED_USER_SCRIPT_CONFIG, the same pair db_author uses.
            field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.USER, SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.setCustomProperty("userrenderoption", "avatar_and_name");
            field.setCustomProperty("avatarsize", "default");

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.pendingapprovers", field.getFieldId());
        }

        {
            // field id, public SDK name, label key
            Triplet<String, String, String>[] reasonForRejectionFields = new Triplet[] {
                new Triplet<>("db_approval_reasonsforrejection_latest", "doc.reasonsforrejection.currentversion", "SEARCHFIELD_DOCUMENTVERSION_REASONSFORREJECTION"),
                new Triplet<>("db_approval_reasonsforrejection_all", "doc.reasonsforrejection.allversions", "SEARCHFIELD_DOCUMENT_REASONSFORREJECTION")
            };

            // Each Triplet holds the field id (A), the public SDK name (B) and the label key (C);
            // the loop builds one field per entry, so the two fields take Excel orders 17 and 18.
            for(Triplet<String, String, String> reasonForRejectionFieldToAdd : reasonForRejectionFields){
                // The id is used for the field id, the section-specific id and both index keys.
                String reasonForRejectionFieldId = reasonForRejectionFieldToAdd.getA();

                SearchField field = new SearchField(reasonForRejectionFieldId);
                field.setSectionSpecificFieldId(reasonForRejectionFieldId);
                field.setSection(SearchFieldSectionEnum.NORMAL);
                field.setIndexSortingKey(field.getSectionSpecificFieldId());
                field.setIndexSearchingKey(field.getSectionSpecificFieldId());
                // Facet "facet_<id>" with a reasons-for-rejection data type, case-sensitive values
                // and true as the last argument.
                field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.REASONSFORREJECTION, SearchFieldFacetConfig.FacetValueFormat.CASE_SENSITIVE_PLAIN_VALUE, true);
                field.setJSPluginForRenderCellUI("default");

                field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.REASONSFORREJECTION);

                field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
                field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

                // SIMPLEMULTIMODETEXT pairs with the "modes" list built below and the
                // Filter_simplemultimodetext.js plugin.
                field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.SIMPLEMULTIMODETEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false));
                field.setJSPluginForFilterUI("Filter_simplemultimodetext.js");
                field.setJSEditorPluginForCustomizeValueRangesUI("reasonforrejection");

                // Stores the field id itself, while the facet id set above is that id with
                // "facet_" in front.
                field.setCustomProperty("reasonforrejectioncombinedfacetid", field.getFieldId());
                // "default" here matches the value of the first mode added below.
                field.setCustomProperty("defaultmode", "default");

                // addNewItemToList appends, so the three modes are stored in order default,
                // category, reason.
                ValueData mode = field.getCustomProperties().addNewItemToList("modes");
                mode.setValue("value", "default");
                mode.setValue("label", "SEARCH_REASONFORREJECTION_DEFAULT");
                // The three modes use the index suffixes "", "_category" and "_reason".
                mode.setValue("indexsuffix", "");

                ValueData mode1 = field.getCustomProperties().addNewItemToList("modes");
                mode1.setValue("value", "category");
                mode1.setValue("label", "SEARCH_REASONFORREJECTION_CATEGORYONLY");
                mode1.setValue("indexsuffix", "_category");

                ValueData mode2 = field.getCustomProperties().addNewItemToList("modes");
                mode2.setValue("value", "reason");
                mode2.setValue("label", "SEARCH_REASONFORREJECTION_REASONONLY");
                mode2.setValue("indexsuffix", "_reason");

                field.enableConditionalFormatting(ConditionType.TEXT, "value");
                field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
                field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
                field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildRejectionReasonExample);
                // The label key comes from the third Triplet element, so each of the two fields
                // gets its own label.
                field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", reasonForRejectionFieldToAdd.getC()));

                field.setExcelWillContainValuesWithNewlines(true);
                field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

                field.setUserConfigurableAsCanDisplay(true);
                field.setSupportsBatchActions(false);
                field.setUserConfigurableAsCanFilter(true);
                field.setUserConfigurableAsCanCustomizeLabel(true);
                field.setUserConfigurableAsCanSort(true);
                field.setUserConfigurableAsCanEdit(false);
                field.freeze();
                fieldsgroup.add(field);
                // The SDK name comes from the second Triplet element,
                // "doc.reasonsforrejection.currentversion" or
                // "doc.reasonsforrejection.allversions".
                fieldsgroup.makeAvailableInPublicSearchSDK(reasonForRejectionFieldToAdd.getB(), field.getFieldId());
            }
        }

        {
            // Shows where a version is used, with a fixed set of dropdown values split by scope.
            SearchField field = new SearchField("db_version_used_in");
            field.setSectionSpecificFieldId("db_version_used_in");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getSectionSpecificFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.VERSIONUSEDTYPE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.VERSIONUSEDIN);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            // Text filter built with (false, true), the form used by the dropdown-like text fields
            // here.
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, true));
            field.setJSPluginForFilterUI("Filter_dropdown.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.enableConditionalFormatting(ConditionType.ENUM, "value");
            // Dropdown filters work on the entry id, the third argument of each
            // SearchFieldDropdownEntry below.
            field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
            field.getDropdownConfig().setSupportsQuery(false);
            // FACET and RULE entries use the ids project, docrefonly and notused (notused is RULE
            // only), while the FILTER entries use their own ids, including projectordocref; only
            // docrefonly appears in both.
            field.getDropdownConfig().addValuesGroup()
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCH_VERSIONUSEDIN_RESULTS_PROJECT"), null, "project"), SearchFieldDropdownEntryScope.FACET, SearchFieldDropdownEntryScope.RULE)
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCH_VERSIONUSEDIN_RESULTS_DOCREFONLY"), null, "docrefonly"), SearchFieldDropdownEntryScope.FACET, SearchFieldDropdownEntryScope.RULE)
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCH_VERSIONUSEDIN_RESULTS_NOTUSED"), null, "notused"), SearchFieldDropdownEntryScope.RULE)
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCH_VERSIONUSEDIN_PROJECT"           ), null, ""              ), SearchFieldDropdownEntryScope.FILTER)
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCH_VERSIONUSEDIN_DOCREFONLY"         ), null, "docrefonly"    ), SearchFieldDropdownEntryScope.FILTER)
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCH_VERSIONUSEDIN_PROJECTORDOCREF"         ), null, "projectordocref"    ), SearchFieldDropdownEntryScope.FILTER)
            ;

            // The example comes from the version-used-in builder in the "docversion" context.
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildVersionUsedInExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTVERSIONUSEDIN"));
            field.setExcelWillContainValuesWithNewlines(false);

            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.versionusedin", field.getFieldId());
        }

        {
            // Revision text with its own REVISION filter.
            SearchField field = new SearchField("db_revision");
            field.setSectionSpecificFieldId("db_revision");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            // REVISION is a dedicated criterion type, with Filter_revision.js as its UI.
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.REVISION);
            field.setJSPluginForFilterUI("Filter_revision.js");

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildRevisionExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTREVISION"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            // LETTERNUMBER, not TEXT, is set as the sort and alignment type for revision values.
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.LETTERNUMBER);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.revision", field.getFieldId());
        }

        {
            // Version number as an integer with a long-range facet keyed by "db_version".
            SearchField field = new SearchField("db_version");
            field.setSectionSpecificFieldId("db_version");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // LONGRANGE groups the integer values into ranges for the facet.
            field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.LONGRANGE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.INT);
            field.setJSPluginForFilterUI("Filter_integer.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("range_integer");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.enableConditionalFormatting(ConditionType.INTEGER, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildVersionNumberExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTVERSIONCOUNT"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.INT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.version", field.getFieldId());
        }

        {
            // Only gets a data description and an editing preview plugin; no section, label or
            // freeze call is made for this field.
            SearchField field = new SearchField("versions");
            field.getDataDescription().describe("document", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildVersionsExample);

            field.addJSPluginForEditingPreview("trackversions");

            fieldsgroup.add(field);
        }

        {
            // Count of versions that went through approval, configured like db_version.
            SearchField field = new SearchField("db_approval_versions_count");
            field.setSectionSpecificFieldId("db_approval_versions_count");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.LONGRANGE, false);

            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.INT);
            field.setJSPluginForFilterUI("Filter_integer.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("range_integer");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.enableConditionalFormatting(ConditionType.INTEGER, "value");
            // Reuses the version number example builder used by db_version.
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildVersionNumberExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_APPROVALVERSIONSCOUNT"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.INT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.versionswithapproval", field.getFieldId());
        }

        {
            // Version comment text, filterable and sortable but not editable by users.
            SearchField field = new SearchField("db_versioncomment");
            field.setSectionSpecificFieldId("db_versioncomment");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.DEFAULT, false));
            field.setJSPluginForFilterUI("Filter_text.js");

            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildVersionCommentExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTVERSIONCOMMENT"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            // Inline editor plugins are set even though CanEdit is false just above.
            field.setJSEditorPluginForInlineEditingUI("text");
            field.setJSHandlerPluginForInlineEditingUI("default");
            field.addJSPluginForEditingPreview("simplevalue");
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.versioncomment", field.getFieldId());
        }

        {
            // Attribute category, with dropdown entries taken from the attribute category list.
            SearchField field = new SearchField("db_attrcategory");
            field.setSectionSpecificFieldId("db_attrcategory");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());
            field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.ATTRIBUTECAT, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, true));
            field.setJSPluginForFilterUI("Filter_xdropdown.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
            // Conditional formatting and the dropdown property both use "id", not "value".
            field.enableConditionalFormatting(ConditionType.ENUM, "id");
            field.setCustomProperty("filterDropdownProperty", "id");
            field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
            field.getDropdownConfig().setSupportsQuery(false);
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            // Points the dropdown at the attribute category reference; the dynamic entries below
            // come from list "attrcat", labelled by "db_name".
            field.getDropdownConfig().setDropdownValuesDatabaseReference(SearchFieldDatabaseReference.ATTRIBUTE_CATEGORY);
            // One static find-empty entry goes to filters only, and the dynamic entries follow in
            // the same values group.
            field.getDropdownConfig()
                    .addValuesGroup()
                    .addDropdownStaticEntry(SearchFieldDropdownEntry.makeFindEmptyEntry(), SearchFieldDropdownEntryScope.FILTER)
                    .setDropdownDynamicEntriesValuesListId("attrcat", "db_name", null, null)
            ;
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildAttributeCategoryExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTATTRCAT"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            // Not user-sortable even though a sort key is set.
            field.setUserConfigurableAsCanSort(false);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.attributecategory", field.getFieldId());
        }

        {
            // Filter-only: no cell renderer, no SDK renderer and no Excel export, and users cannot
            // display it.
            SearchField field = new SearchField("db_referenceddocs");
            field.setSectionSpecificFieldId("db_referenceddocs");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // null clears the cell renderer for this field.
            field.setJSPluginForRenderCellUI(null);

            field.setJavaPluginForRenderSDKResult(null);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);

            // Filters by document reference and accepts document version database ids.
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DOCUMENTREFERENCE);
            field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.DOCVERSIONS);

            field.setJSPluginForFilterUI("Filter_docref.js");
            // The empty option is hidden and the multi-level option is shown in the filter UI.
            field.setCustomProperty("showemptyoption", "0");
            field.setCustomProperty("showmultileveloption", "1");

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTREFERENCEDDOCS"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            // Display is switched off, while filtering stays on.
            field.setUserConfigurableAsCanDisplay(false);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(false);
            field.setUserConfigurableAsCanEdit(false);

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("referencingdocs");

            field.freeze();

            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.referenceddocs", field.getFieldId());
        }

        {
            // Mirrors db_referenceddocs for the reverse direction, with the same filter-only
            // setup.
            SearchField field = new SearchField("db_referencingdocs");
            field.setSectionSpecificFieldId("db_referencingdocs");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setJSPluginForRenderCellUI(null);

            field.setJavaPluginForRenderSDKResult(null);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DOCUMENTREFERENCE);
            field.setIndexUserCanEnterDatabaseIdsInFilter(RFDataObjectTypeEnum.DOCVERSIONS);

            field.setJSPluginForFilterUI("Filter_docref.js");
            field.setCustomProperty("showemptyoption", "0");
            field.setCustomProperty("showmultileveloption", "1");

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTREFERENCINGDOCS"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(false);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(false);
            field.setUserConfigurableAsCanEdit(false);

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("referencingdocs");

            field.freeze();

            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.referencingdocs", field.getFieldId());
        }

        {
            // Characteristics, searched through a separate index column.
            SearchField field = new SearchField("db_char");
            field.setSectionSpecificFieldId("db_char");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            // The search key is "db_characteristic_ids", while the sort key is "db_char_sort"; the
            // two index columns differ.
            field.setIndexSearchingKey("db_characteristic_ids");
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.CHARACTERISTICS);
            field.setJSPluginForFilterUI("Filter_characteristics.js");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildCharacteristicsExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTCHARACTERISTICS"));

            // A row can carry several characteristics, so Excel cells may contain newlines.
            field.setExcelWillContainValuesWithNewlines(true);

            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);

            field.setUserConfigurableAsCanSort(false);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.characteristics", field.getFieldId());
        }

        {
            // Version size in bytes, with integer filter and range facet.
            SearchField field = new SearchField("db_docsize");
            field.setSectionSpecificFieldId("db_docsize");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.LONGRANGE, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.INT);
            field.setJSPluginForFilterUI("Filter_integer.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("range_integer");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.enableConditionalFormatting(ConditionType.INTEGER, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildVersionSizeExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTVERSIONSIZE"));
            // BYTES is passed for all three unit arguments.
            field.setUnits(new SearchFieldUnit("BYTES", "BYTES", "BYTES"));
            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.INT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.versionsize", field.getFieldId());
        }

        {
            // Check-and-register status, with a fixed list of status strings as dropdown entries.
            SearchField field = new SearchField("db_check_and_register_status");
            field.setSectionSpecificFieldId("db_check_and_register_status");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            // The data type is set early here; the other fields set it near the end, with the same
            // effect on the field.
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.STATUS);
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo("facet_"+field.getFieldId(), SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.DOC_CHECK_AND_REGISTER_STATUS, false);
            field.setJSPluginForRenderCellUI("doccheckandregisterstatus");

            // No SDK renderer is set for this field, only the Excel one.
            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.DEFAULT, false, true));
            field.setJSPluginForFilterUI("Filter_xdropdown.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");

            field.enableConditionalFormatting(ConditionType.ENUM, "value");

            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("checkandregisterstatus");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
            // true, unlike approval status and version-used-in, which set supportsQuery to false.
            field.getDropdownConfig().setSupportsQuery(true);
            // Entry ids are literal strings such as "Finished Successfully"; filtering in ID mode
            // matches them exactly, so changing an id changes what is matched.
            field.getDropdownConfig()
                    .addValuesGroup()
                    .addDropdownStaticEntry(SearchFieldDropdownEntry.makeFindEmptyEntry(), SearchFieldDropdownEntryScope.FILTER)
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "STARTED_TASK_STATUS"), null, "Started"))
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "RUNNING_TASK_STATUS"), null, "Running"))
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DONE_SUCCESS_TASK_STATUS"), null, "Finished Successfully"))
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DONE_WARNING_TASK_STATUS"), null, "Finished with Warnings"))
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DONE_ERROR_TASK_STATUS"), null, "Failed"))
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DONE_FILES_DELETED"), null, "View files are deleted"));

            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildCheckAndRegisterStatusExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_CHECK_AND_REGISTER_STATUS"));

            field.setExcelWillContainValuesWithNewlines(false);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.checkandregisterstatus", field.getFieldId());
        }

        {
            // Folder or root location, with a matching facet type and filter.
            SearchField field = new SearchField("db_folders");
            field.setSectionSpecificFieldId("db_folders");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId()+"_sort");
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            // The facet id is "facet_db_folders" and its index column is passed explicitly as the
            // search key "db_folders".
            field.setFacetInfo("facet_"+field.getFieldId(), field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.FOLDERORROOT, SearchFieldFacetConfig.FacetValueFormat.FOLDERORROOT, false);
            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.FOLDER);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.FOLDERORROOT(SearchQueryInterpretationModeEnum.DEFAULT));
            field.setJSPluginForFilterUI("Filter_folderorroot.js");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.enableConditionalFormatting(ConditionType.TEXT, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildFolderExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_FOLDERNAME"));

            // A document can sit in several folders, so Excel cells may contain newlines.
            field.setExcelWillContainValuesWithNewlines(true);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.folders", field.getFieldId());
        }

        {
            // Delta comparison column with a dedicated renderer and no index keys.
            SearchField field = new SearchField("db_delta_compare");
            field.setSectionSpecificFieldId("db_delta_compare");
            field.setSection(SearchFieldSectionEnum.NORMAL);

            field.setJSPluginForRenderCellUI("deltacompare");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DELTA_COMPARE);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, true));
            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");

            field.enableConditionalFormatting(ConditionType.TEXT, "value");

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DELTA_COMPARE"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            // Users cannot display, filter or relabel it, but sorting stays on.
            field.setUserConfigurableAsCanDisplay(false);
            field.setUserConfigurableAsCanFilter(false);
            field.setUserConfigurableAsCanCustomizeLabel(false);
            field.setUserConfigurableAsCanSort(true);
            field.freeze();
            fieldsgroup.add(field);
        }

        {
            // Same id as the drilldown group argument in addDocumentSearchDocumentFields; only the
            // section is set.
            SearchField field = new SearchField("docversioninfo");
            field.setSection(SearchFieldSectionEnum.NORMAL);

            field.freeze();
            fieldsgroup.add(field);
        }

        {
            // Holds action tag data, shown with the latest-version action tag preview.
            SearchField field = new SearchField("actionsdata");
            field.setSectionSpecificFieldId("actionsdata");
            field.setSection(SearchFieldSectionEnum.NORMAL);

            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildActionTagsExample);

            field.addJSPluginForEditingPreview("actiontaglatestversion");
            field.freeze();
            fieldsgroup.add(field);
        }

        {
            // PCM element type; the PCM tag makes the DOCINFO filter hide it when there is no PCM
            // license.
            SearchField field = new SearchField("ElementType");
            field.setSectionSpecificFieldId("ElementType");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setFieldTag(SearchFieldGroupTag.PCM);
            // Declares a ROMD dependency on "textcontent.elementtype", also declared by
            // ElementTypeColor and db_pcm_doc_name.
            field.addExternalDependencyId(SearchFieldDatabaseReference.ROMD, "textcontent.elementtype");

            // Both keys become "db_romd_text_ElementType".
            field.setIndexSortingKey("db_romd_text_"+field.getFieldId());
            field.setIndexSearchingKey("db_romd_text_"+field.getSectionSpecificFieldId());

            // Gives "facet_db_romd_text_ElementType".
            String textcontent_elementtype_facetindexcolumnid = "facet_db_romd_text_"+field.getFieldId();
            field.setFacetInfo(textcontent_elementtype_facetindexcolumnid, SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.TEXTCONTENTELEMENTTYPE, false);
            field.setJSPluginForRenderCellUI("textcontent_elementtype");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.TEXTCONTENT_ELEMENTTYPE);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.QUERYDROPDOWN(false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, false, true));
            field.setJSPluginForFilterUI("Filter_xdropdown.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.enableConditionalFormatting(ConditionType.ENUM, "value");

            field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
            field.getDropdownConfig().setSupportsQuery(true);
            // Dropdown values come from the PCM element type reference and can be queried.
            field.getDropdownConfig().setDropdownValuesDatabaseReference(SearchFieldDatabaseReference.PCM_ELEM_TYPE);
            // Dynamic entries come from list "listentry_ELEMENT_TYPES"; the label and id columns
            // are resolved through ListValuesSearchInformationProvider.getFieldIdForColumn.
            field.getDropdownConfig()
                    .addValuesGroup()
                    .setDropdownDynamicEntriesValuesListId("listentry_ELEMENT_TYPES", ListValuesSearchInformationProvider.getFieldIdForColumn("HUMAN_READABLE_FORM"), ListValuesSearchInformationProvider.getFieldIdForColumn("ELEMENT_TYPES"), null)
            ;

            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildPCMElementTypeExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_TEXTCONTENT_ELEMENTTYPE"));
            // A second label, taken from JSP_Strings, used for finding the field in the dropdown.
            field.setLabelForFindingFieldInDropdown(new LabelEntry[]{LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHFIELD_DASHGALLERY_TEXTCONTENT_ELEMENTTYPE")});

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.freeze();
            fieldsgroup.add(field);

            fieldsgroup.makeAvailableInPublicSearchSDK("doc.content.textcontent.elementtype", field.getFieldId());
        }

        {
            // Element type colour, PCM-tagged, with no index keys and a colour renderer.
            SearchField field = new SearchField("ElementTypeColor");
            field.setSectionSpecificFieldId("ElementTypeColor");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setFieldTag(SearchFieldGroupTag.PCM);
            field.addExternalDependencyId(SearchFieldDatabaseReference.ROMD, "textcontent.elementtype");

            field.setJSPluginForRenderCellUI("elemtypecolor");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.TEXTCONTENT_ELEMENTTYPE_COLOR);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, true));
            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");

            field.enableConditionalFormatting(ConditionType.TEXT, "value");

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_TEXTCONTENT_ELEMENTTYPE_COLOR"));
            field.setLabelForFindingFieldInDropdown(new LabelEntry[]{LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHFIELD_DASHGALLERY_TEXTCONTENT_ELEMENTTYPECOLOR")});

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            // Only sorting is left user-configurable.
            field.setUserConfigurableAsCanDisplay(false);
            field.setUserConfigurableAsCanFilter(false);
            field.setUserConfigurableAsCanCustomizeLabel(false);
            field.setUserConfigurableAsCanSort(true);
            field.freeze();
            fieldsgroup.add(field);
        }

        {
            // PCM document status, read from the ROMD "textcontent.status" dependency.
            SearchField field = new SearchField("DocumentStatus");
            field.setSectionSpecificFieldId("DocumentStatus");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setFieldTag(SearchFieldGroupTag.PCM);
            field.addExternalDependencyId(SearchFieldDatabaseReference.ROMD, "textcontent.status");

            field.setIndexSortingKey("db_romd_text_"+field.getFieldId());
            field.setIndexSearchingKey("db_romd_text_"+field.getSectionSpecificFieldId());

            // Despite its name, this variable holds "facet_db_romd_text_DocumentStatus".
            String textcontent_elementtype_facetindexcolumnid = "facet_db_romd_text_"+field.getFieldId();
            // The second argument is an explicit null, where ElementType uses the overload without
            // it.
            field.setFacetInfo(textcontent_elementtype_facetindexcolumnid, null, SearchFieldFacetConfig.FacetDataType.STRING, SearchFieldFacetConfig.FacetValueFormat.TEXTCONTENTDOCUMENTSTATUS, false);
            field.setJSPluginForRenderCellUI("textcontent_docstate");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.TEXTCONTENT_DOCSTATUS);


            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            // Uses the BASIC_ROMD section but the same counter, so it gets order 32.
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_ROMD, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, true));
            field.setJSPluginForFilterUI("Filter_dropdown.js");
            field.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");

            field.enableConditionalFormatting(ConditionType.ENUM, "value");

            field.getDropdownConfig().setFilterDropdownMode(SearchFieldDropdownConfig.FilterDropdownMode.ID);
            field.getDropdownConfig().setSupportsQuery(false);
            // A nothing entry for filters only, then two static states with ids "draft" and
            // "signedoff".
            field.getDropdownConfig()
                    .addValuesGroup()
                    .addDropdownStaticEntry(SearchFieldDropdownEntry.makeNothingEntry(), SearchFieldDropdownEntryScope.FILTER)
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("TextContentSearchStrings", "DRAFT"), null, "draft"))
                    .addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("TextContentSearchStrings", "SIGNED_OFF"), null, "signedoff"));
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildPCMDocumentStatusExample);

            field.addJSPluginForEditingPreview("pcmreadonly_docstatus");

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_TEXTCONTENT_DOCUMENTSTATUS"));
            field.setLabelForFindingFieldInDropdown(new LabelEntry[]{LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHFIELD_DASHGALLERY_TEXTCONTENT_DOCUMENTSTATUS")});

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(true);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.content.textcontent.status", field.getFieldId());
        }

        {
            // Operator selector for text content filters; not displayable and not exported to
            // Excel.
            SearchField field = new SearchField("textcontentoperator");
            field.setJSPluginForFilterUI("Filter_operator.js");
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.OPERATOR);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
            field.setSection(SearchFieldSectionEnum.NORMAL);

            field.setUserConfigurableAsCanDisplay(false);
            field.setUserConfigurableAsCanFilter(false);
            field.setUserConfigurableAsCanCustomizeLabel(false);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.NONE);

            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "operator"));

            field.setExcelWillContainValuesWithNewlines(false);
            field.freeze();
            fieldsgroup.add(field);
            // Passes the literal id instead of getFieldId(); the two are the same string.
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.content.textcontent.operator", "textcontentoperator");
        }

        {
            // PCM document name column with a blank static label.
            SearchField field = new SearchField("db_pcm_doc_name");
            field.setSectionSpecificFieldId("db_pcm_doc_name");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTextExample);
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setFieldTag(SearchFieldGroupTag.PCM);
            field.addExternalDependencyId(SearchFieldDatabaseReference.ROMD, "textcontent.elementtype");

            // The label is a single space, which is not empty.
            field.setLabel(new LabelEntry[]{LabelEntry.makeStaticStringLabelEntry(" ")});
            field.setJSPluginForRenderCellUI("pcmdocname");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("textcontent_discussion");
            field.addJSPluginForEditingPreview("discussionCount");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.PCM_DOCNAME);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, true));

            field.setExcelWillContainValuesWithNewlines(false);
            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanDisplay(false);
            field.setUserConfigurableAsCanFilter(false);
            field.setUserConfigurableAsCanCustomizeLabel(false);
            field.setUserConfigurableAsCanSort(true);
            field.freeze();
            fieldsgroup.add(field);
        }

        {
            // Discussion count preview only; the describe call uses a section-specific id that is
            // never set in this block.
            SearchField field = new SearchField("pcm_db_discussionCount");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildTextExample);

            field.addJSPluginForEditingPreview("discussionCount");
            field.freeze();
            fieldsgroup.add(field);
        }

        {
            // Master text column limited to the editing table and the editing form.
            SearchField field = new SearchField("db_textcontent_expandmastertext");
            // Only available in the "edittable_only" scope.
            field.setAvailableInScopes(new String[]{"edittable_only"});
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_TEXTCONTENT_MASTERTEXT"));
            field.setLabelForFindingFieldInDropdown(new LabelEntry[]{LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHFIELD_DASHGALLERY_TEXTCONTENT_MASTERTEXT")});

            field.setJSPluginForRenderCellUI("textcontent");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_textcontentlanguages");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            // Expands by the MASTER_TEXT_LANGUAGE attribute; the translation column below uses
            // TRANSLATION_LANGUAGE.
            field.setCustomProperty("expandattribute", "MASTER_TEXT_LANGUAGE");
            field.setCustomProperty("sidebyside", "0");

            field.setCustomProperty("showDiscussionIcon", "false");

            field.setCustomProperty("errorMessage", "TEXTCONTENTCOLUMN_NOLANGUAGESELECTED");
            // Marks the column as needing a PCM license, on top of the PCM tag set below.
            field.setCustomProperty("needsPCMLicense", "1");

            // The option name is the XML id of the matching SearchLayoutOptions setting.
            field.setCustomProperty("findinparent_optionname", SearchLayoutOptions.Setting.OPTION_LANGUAGE_LOOK_IN_PARENTCONTEXT_MASTER.getXmlId());
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("textcontent_widgetoptions");
            field.setCustomProperty("show_pin_multi_column_tooltip", "1");

            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanCustomizeLabel(false);
            field.setUserConfigurableAsCanDisplay(true);
            field.setUserConfigurableAsCanEdit(true);
            // Can only be edited in the editing form.
            field.setSupportsEditingFormOnly(true);
            field.setFieldTag(SearchFieldGroupTag.PCM);

            field.freeze();
            fieldsgroup.add(field);
        }

        {
            // Translation text column, set up like the master text column plus the back- and
            // auto-translation buttons.
            SearchField field = new SearchField("db_textcontent_expandtranslationtext");
            field.setAvailableInScopes(new String[]{"edittable_only"});
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENT_TEXTCONTENT_TRANSLATIONTEXT"));
            field.setLabelForFindingFieldInDropdown(new LabelEntry[]{LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCHFIELD_DASHGALLERY_TEXTCONTENT_TRANSLATIONTEXT")});

            field.setJSPluginForRenderCellUI("textcontent");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_textcontentlanguages");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setCustomProperty("expandattribute", "TRANSLATION_LANGUAGE");
            field.setCustomProperty("sidebyside", "0");
            // Both buttons are switched on with "1"; the master text column does not set these
            // keys.
            field.setCustomProperty("showBackTranslationsButton", "1");
            field.setCustomProperty("showAutoTranslationsButton", "1");

            field.setCustomProperty("showDiscussionIcon", "false");

            field.setCustomProperty("errorMessage", "TEXTCONTENTCOLUMN_NOLANGUAGESELECTED");
            field.setCustomProperty("needsPCMLicense", "1");

            // Uses the translation setting's XML id, the translation counterpart of the master
            // text setting.
            field.setCustomProperty("findinparent_optionname", SearchLayoutOptions.Setting.OPTION_LANGUAGE_LOOK_IN_PARENTCONTEXT_TRANSLATON.getXmlId());
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("textcontent_widgetoptions");
            field.setCustomProperty("show_pin_multi_column_tooltip", "1");

            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

            field.setUserConfigurableAsCanCustomizeLabel(false);
            field.setUserConfigurableAsCanDisplay(true);
            field.setUserConfigurableAsCanEdit(true);
            field.setSupportsEditingFormOnly(true);
            field.setFieldTag(SearchFieldGroupTag.PCM);


            field.freeze();
            fieldsgroup.add(field);
        }

        {
            // Download count as an integer with range facet and integer filter.
            SearchField field = new SearchField("db_doc_download_count");
            field.setSectionSpecificFieldId("db_doc_download_count");
            field.setSection(SearchFieldSectionEnum.NORMAL);
            field.setIndexSortingKey(field.getFieldId());
            field.setIndexSearchingKey(field.getSectionSpecificFieldId());

            field.setFacetInfo(field.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.NUMBER, SearchFieldFacetConfig.FacetValueFormat.LONGRANGE, false);

            field.setJSPluginForRenderCellUI("default");

            field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);

            field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
            field.setLegacyExcelColumnDisplayOrder(SearchFieldExcelSection.BASIC_DETAILS, ++excelindex);

            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.INT);
            field.setJSPluginForFilterUI("Filter_integer.js");
            field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
            field.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
            field.setJSEditorPluginForCustomizeValueRangesUI("range_integer");

            field.enableConditionalFormatting(ConditionType.INTEGER, "value");
            field.getDataDescription().describe("docversion", field.getSectionSpecificFieldId(), DisplayExampleUtils::buildNumberExample);
            field.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DOCUMENTDOWNLOADCOUNT"));

            field.setExcelWillContainValuesWithNewlines(false);

            field.setDataTypeForSortingAndAlignment(SearchFieldDataType.INT);
            field.setUserConfigurableAsCanDisplay(true);
            field.setSupportsBatchActions(false);
            field.setUserConfigurableAsCanFilter(true);
            field.setUserConfigurableAsCanCustomizeLabel(true);
            field.setUserConfigurableAsCanSort(true);
            field.setUserConfigurableAsCanEdit(false);
            field.freeze();
            fieldsgroup.add(field);
            fieldsgroup.makeAvailableInPublicSearchSDK("doc.download.count", field.getFieldId());
        }

        {
            // Carries PCM model data for the editing preview and is hidden without a PCM license.
            SearchField field = new SearchField("db_pcm_data");
            field.addJSPluginForEditingPreview("pcmmodel");
            // Passes null as the example builder, and db_pcm_references below does the same.
            field.getDataDescription().describe("docversion", "db_pcm_data", null);
            field.setFieldTag(SearchFieldGroupTag.PCM);
            field.freeze();
            fieldsgroup.add(field);
        }

        {
            // Not PCM-tagged, so the license filter keeps it.
            SearchField field = new SearchField("db_pcm_references");

            field.getDataDescription().describe("docversion", "db_pcm_references", null);

            field.freeze();
            fieldsgroup.add(field);
        }

        {
            // Only a text filter type is set, with no label or section.
            SearchField field = new SearchField("db_folderwidget");
            field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, false));
            field.freeze();
            fieldsgroup.add(field);
        }

        // Returns the anonymous subclass, so the PCM filter applies wherever the group is used.
        return fieldsgroup;
    }



    // Builds the static field group of actions offered on documents: the document-source
    // actions, the inline update and revert actions, and the bulk and cart actions.
    private static SearchFieldGroup makeActionsFieldGroup(SearchConfigAPI searchConfigAPI) {
        // Holds all document action fields; none of them is frozen before being added.
        final StaticSearchFieldGroup actions = new StaticSearchFieldGroup("ACTIONS", "FIELDGROUP_DOCSOURCES", true);
        {
            // Browse-to-upload source: add context, button, editing table only.
            SearchField action = new SearchField("source_add_browse");
            action.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SOURCE_UPLOAD);
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("source_upload");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_hasaddperm");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_BROWSE"));
            // All the add-source actions store basicCopy as a string under copyOperationType.
            action.setCustomProperty("copyOperationType", SourceSavedSearchInstanceConfig.CopyOperationType.basicCopy.toString());
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("upload");
            action.setCustomProperty("flow", "add");
            // The ADD context together with flow "add" marks this as a source for adding
            // documents.
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.ADD));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            // The dropzone counterpart of the browse button, with the same "upload"
            // implementation.
            SearchField action = new SearchField("source_add_upload");
            action.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SOURCE_UPLOAD);
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("source_upload");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_hasaddperm");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_UPLOAD"));
            action.setCustomProperty("copyOperationType", SourceSavedSearchInstanceConfig.CopyOperationType.basicCopy.toString());
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("upload");
            action.setCustomProperty("flow", "add");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.ADD));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.DROPZONE));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            // Adds documents from a saved search with a button.
            SearchField action = new SearchField("source_add_savedsearch");
            action.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SOURCE_SAVEDSEARCH);
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("source_savedsearch");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_hasaddperm");
            // This action sets "operationCopy" to "1", while the drag-and-drop variant sets
            // "operation" to "copy".
            action.setCustomProperty("operationCopy", "1");
            action.setCustomProperty("copyOperationType", SourceSavedSearchInstanceConfig.CopyOperationType.basicCopy.toString());
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_SAVEDSEARCH"));
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("savedsearch");
            action.setCustomProperty("flow", "add");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.ADD));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            // Adds documents from templates.
            SearchField action = new SearchField("source_document_templates");
            action.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SOURCE_DOCUMENTTEMPLATES);
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("source_documenttemplates");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_hasaddperm");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_DOCUMENTTEMPLATES"));
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("documenttemplates");
            action.setCustomProperty("flow", "add");
            // Limits the templates to type "AnyDocTemplate".
            action.setCustomProperty("type", "AnyDocTemplate");
            action.setCustomProperty("copyOperationType", SourceSavedSearchInstanceConfig.CopyOperationType.basicCopy.toString());
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.ADD));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            // Drag-and-drop from a saved search as a dropzone.
            SearchField action = new SearchField("source_add_savedsearch_dragdrop");
            action.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SOURCE_DROPFROMSAVEDSEARCH);
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("source_savedsearch_dragdrop");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_hasaddperm");
            // The copy key and value differ in form from the button variant's "operationCopy".
            action.setCustomProperty("operation", "copy");
            action.setCustomProperty("copyOperationType", SourceSavedSearchInstanceConfig.CopyOperationType.basicCopy.toString());
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_SAVEDSEARCH_DRAGDROP"));
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("savedsearch_dragdrop");
            action.setCustomProperty("flow", "add");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.ADD));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.DROPZONE));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            // Adds documents from the "dam" source.
            SearchField action = new SearchField("source_dam");
            action.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SOURCE_DAM);
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("source_dam");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_hasaddperm");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_DAM"));
            action.setCustomProperty("copyOperationType", SourceSavedSearchInstanceConfig.CopyOperationType.basicCopy.toString());
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("dam");
            action.setCustomProperty("flow", "add");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.ADD));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            // Uploads a new version in the update context.
            SearchField action = new SearchField("source_upload_new_version");
            action.setIcon("icon-WCR_Actions-Upload12");
            action.setCustomProperty("btnstyle", "SMALL_FILL");
            action.setCustomProperty("style", "icon_style");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("source_uploadnewversion");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requires_not_forced_readonly");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_UPLOADNEWVERSION"));
            // The tags require the latest version, an editable parent table, check-in permission
            // and no lock by the current user.
            ValueDataUtils.setStringListValue(action.getCustomProperties(), "tags", Arrays.asList(
                    "doc_islatest",
                    "type_caneditparenttable",
                    "can_checkin",
                    "doc_notLockedByCurrentUser"));
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("upload");
            action.setCustomProperty("flow", "update");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            // Dropzone variant with the same tags, but without button styling or label
            // customization.
            SearchField action = new SearchField("source_upload_new_version_dropzone");
            action.setIcon("icon-WCR_Actions-Upload12");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("source_uploadnewversion");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requires_not_forced_readonly");
            action.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.SOURCE_UPLOAD);
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_UPLOADNEWVERSION"));
            ValueDataUtils.setStringListValue(action.getCustomProperties(), "tags", Arrays.asList(
                    "doc_islatest",
                    "type_caneditparenttable",
                    "can_checkin",
                    "doc_notLockedByCurrentUser"));

            action.setActionImpl("upload");
            action.setCustomProperty("flow", "update");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.DROPZONE));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            // Removes an item from a reference list.
            SearchField action = new SearchField("source_remove");
            action.setIcon("icon-WCR_Remove12");
            action.setCustomProperty("btnstyle", "SMALL_FILL");
            action.setCustomProperty("style", "icon_style");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("action_removefromdocref");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requires_not_forced_readonly");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_REMOVE"));
            // "not_created" is the only tag here, while the update actions carry "created".
            ValueDataUtils.setStringListValue(action.getCustomProperties(), "tags", Arrays.asList("not_created"));
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("source_remove_doc");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            // Offered only in "docref_only" and "taskdocs_only", not in the editing table.
            action.setAvailableInScopes(new String[]{"docref_only", "taskdocs_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            // Switches the reference to the latest version.
            SearchField action = new SearchField("source_update_latest");
            action.setIcon("icon-WCR_Actions-CurrentVersion12");
            action.setCustomProperty("btnstyle", "SMALL_FILL");
            action.setCustomProperty("style", "icon_style");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requires_not_forced_readonly");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_revert_update_to_latest");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_UPDATE_LATEST"));
            // Tagged "created" and "doc_isnotlatest", so it applies to created rows whose version
            // is not the latest.
            ValueDataUtils.setStringListValue(action.getCustomProperties(), "tags", java.util.Arrays.asList("created", "doc_isnotlatest", "type_caneditparentattributes"));
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("source_update_latest");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            // Undoes the update to latest; no action context is set for it.
            SearchField action = new SearchField("source_revert_update_latest");
            action.setIcon("icon-WCR_Revert12");
            action.setCustomProperty("btnstyle", "SMALL_FILL");
            action.setCustomProperty("style", "icon_style");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requires_not_forced_readonly");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_REVERT_UPDATE_LATEST"));
            ValueDataUtils.setStringListValue(action.getCustomProperties(), "tags", java.util.Arrays.asList("created", "type_caneditparentattributes"));
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("source_revert_update_latest");
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action.setAvailableInScopes(new String[]{"edittable_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }

        {
            // Duplicates an entry in a reference list.
            SearchField action = new SearchField("source_duplicate");
            action.setIcon("icon-WCR_Duplicate");
            action.setCustomProperty("btnstyle", "SMALL_FILL");
            action.setCustomProperty("style", "icon_style");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requires_not_forced_readonly");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_multi_value_only");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SOURCE_DUPLICATE"));
            ValueDataUtils.setStringListValue(action.getCustomProperties(), "tags", Arrays.asList(
                    "can_duplicate",
                    "type_caneditparentattributes"));
            action.setUserConfigurableAsCanCustomizeLabel(true);

            action.setActionImpl("source_duplicate");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            // "docref_only" is the one scope given here, and the multi-value visibility plugin is
            // added above.
            action.setAvailableInScopes(new String[]{"docref_only"});
            action.setSupportsEditingFormOnly(true);

            actions.add(action);
        }
        {
            // false here gives the document search variant: approval actions get the to-do
            // visibility plugin and both create-task actions are added.
            final boolean isForTaskSearch = false;
            addInlineActionsToFieldGroup(searchConfigAPI, actions, isForTaskSearch);
        }

        {
            // Table actions start here: TABLE context buttons with icon-and-label style.
            SearchField action = new SearchField("actionbulk_view_and_annotate");
            action.setIcon("icon-WCR_Actions-View12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DOCDETAILSVIEWANNOTATE_TAG"));
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.setCustomProperty("style", "iconlabel_style");
            action.setCustomProperty("btnstyle", "LARGE");
            // The table actions set this to "1", except compare, which sets it to "2".
            action.setCustomProperty("menuitemactionselectionmin", "1");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.TABLE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));

            action.setActionImpl("view_and_annotate");

            actions.add(action);
        }

        {
            SearchField action = new SearchField("actionbulk_compare");
            action.setIcon("icon-WCR_Actions-Compare12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DOCDETAILSVIEWCOMPARE_TAG"));
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.setCustomProperty("style", "iconlabel_style");
            action.setCustomProperty("btnstyle", "LARGE");
            // "2", the only table action here with a value other than "1".
            action.setCustomProperty("menuitemactionselectionmin", "2");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.TABLE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));

            action.setActionImpl("compare");

            actions.add(action);
        }

        {
            SearchField action = new SearchField("actionbulk_download");
            action.setIcon("icon-WCR_Actions-Download12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DOWNLOAD"));
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.setCustomProperty("style", "iconlabel_style");
            action.setCustomProperty("btnstyle", "LARGE");
            action.setCustomProperty("menuitemactionselectionmin", "1");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.TABLE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));

            action.setActionImpl("download");

            actions.add(action);
        }

        {
            SearchField action = new SearchField("actionbulk_add_to_cart");
            action.setIcon("icon-WCR_Actions-Cart12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "ADDTOCART_TAG"));
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.setCustomProperty("style", "iconlabel_style");
            action.setCustomProperty("btnstyle", "LARGE");
            action.setCustomProperty("menuitemactionselectionmin", "1");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.TABLE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));

            action.setActionImpl("add_to_cart");

            actions.add(action);
        }

        {
            SearchField action = new SearchField("actionbulk_regenerate");
            action.setIcon("icon-WCR_Actions-RegenerateView12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DELETEANDREGENERATEVIEWFILES"));
            // Visible to admins only, like the inline regenerate action.
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_adminonly");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.setCustomProperty("style", "iconlabel_style");
            action.setCustomProperty("btnstyle", "LARGE");
            action.setCustomProperty("menuitemactionselectionmin", "1");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.TABLE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));

            action.setActionImpl("regenerate_view_files");

            actions.add(action);
        }

        {
            SearchField action = new SearchField("actionbulk_send_download_link");
            action.setIcon("icon-WCR_Actions-Mail-DlLink12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SEARCH_LAYOUT_DOC_OPS_MAIL_DOWNLOAD_LINK"));
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.setCustomProperty("style", "iconlabel_style");
            action.setCustomProperty("btnstyle", "LARGE");
            action.setCustomProperty("menuitemactionselectionmin", "1");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.TABLE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            // Only shown when download link generation is available.
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requiredownloadlinkgeneration");

            action.setActionImpl("send_download_link");

            actions.add(action);
        }

        {
            // Changes attribute category through the generic edit action.
            SearchField action = new SearchField("actionbulk_changeattrcat");
            action.setIcon("icon-WCR_Actions-Attr12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "CHANGE_ATTR_CAT"));
            action.setCustomProperty("type", "documents");
            action.setCustomProperty("operation", "setAttributeCategory");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action.setCustomProperty("style", "iconlabel_style");
            action.setCustomProperty("btnstyle", "LARGE");
            action.setCustomProperty("menuitemactionselectionmin", "1");
            action.setActionContexts(Arrays.asList(SearchFieldActionContext.TABLE));
            action.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));

            // "editaction" is shared with setdescription and setattribute, and the custom
            // properties above pick the operation.
            action.setActionImpl("editaction");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_inline_editing_only");


            actions.add(action);
        }

        {
            // No action context or type is set here; it shares its implementation with the cart
            // action below.
            SearchField action = new SearchField("actionbulk_create_project_from_documents");
            action.setIcon("icon-WCR_Actions-CreateProject12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "CREATEPROJECTFROMSELECTED"));
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_pmonly");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("action_createprojectfromdocs");

            action.setActionImpl("create_project_from_documents");

            actions.add(action);
        }
        {
            // Target of db_description's batch action; "expandcolumnfieldid" names that field.
            SearchField action = new SearchField("actionbulk_setdescription");
            action.setIcon("icon-WCR_Actions-Rename12");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
            action.setCustomProperty("expandcolumnfieldid", "db_description");

            action.setActionImpl("editaction");

            actions.add(action);
        }
        {
            // Expands over columns whose ids start with "db_attr_0".
            SearchField action = new SearchField("actionbulk_setattribute");
            action.setIcon("icon-WCR_Actions-Attr12");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("expand_editactions");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "SACT_setAttribute"));
            action.setCustomProperty("expandcolumnprefix", "db_attr_0");

            action.setActionImpl("editaction");

            actions.add(action);
        }

        {
            // Custom table actions carry only an implementation; startworkflow also names the item
            // id "docversionid".
            SearchField action = new SearchField("actionbulk_custom_startworkflow");
            action.setCustomProperty("itemidname", "docversionid");
            action.setActionImpl("custom_startworkflow");
            actions.add(action);
        }
        {
            SearchField action = new SearchField("actionbulk_custom_runjavascript_table");
            action.setActionImpl("custom_runjavascript_table");
            actions.add(action);
        }
        {
            SearchField action = new SearchField("actionbulk_custom_assistedqa");
            action.setActionImpl("custom_assistedqa");
            actions.add(action);
        }

        {
            // The only field in the CART mapping group; same implementation as creating a project
            // from selected documents.
            SearchField action = new SearchField("actioncart_create_project_from_cart");
            action.setIcon("icon-WCR_Actions-CreateProject12");
            action.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "CREATE_PROJ_FROM_CART"));
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_pmonly");
            action.addJSPluginForAdditionalFieldSpecificConfigurationUI("action_createprojectfromdocs");

            action.setActionImpl("create_project_from_documents");

            actions.add(action);
        }


        // Returns the plain group; unlike DOCINFO it has no license filter.
        return actions;
    }

    /**
     * Public so other providers can reuse it. When isForTaskSearch is true, the approval actions
     * skip the to-do visibility plugin and the two create-task actions are left out.
     */
    public static void addInlineActionsToFieldGroup(SearchConfigAPI searchConfigAPI, StaticSearchFieldGroup actions, boolean isForTaskSearch) {
        //actions

        {
            // Approve, reject and comment share the tags doc_userCanApprove and created.
            SearchField action1 = new SearchField("action_docop_approve");
            action1.setIcon("icon-WCR_Actions-Appr12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_APPROVE"));
            action1.setCustomProperty("color", "#5cb85c");
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_userCanApprove", "created"));
            // Added only outside task search.
            if (!isForTaskSearch) action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_if_approval_todo");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_approve");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_reject");
            action1.setIcon("icon-WCR_Actions-Reject12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_REJECT"));
            action1.setCustomProperty("color", "#d9534f");
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_userCanApprove", "created"));
            if (!isForTaskSearch) action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_if_approval_todo");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_reject");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_comment");
            action1.setIcon("icon-WCR_Actions-Comment12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_APPROVALCOMMENT"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_userCanApprove", "created"));
            if (!isForTaskSearch) action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_if_approval_todo");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_comment");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }

        {
            // Needs a 3D view and a non-URL document.
            SearchField action1 = new SearchField("action_docop_view3D");
            action1.setIcon("icon-WCR_Actions-3D12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_VIEW3D"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_has3Dview", "doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_view3D");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_view");
            action1.setIcon("icon-WCR_Actions-View12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_VIEW"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_view");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }

        {
            final SearchField action1 = new SearchField("action_docop_openreview");
            action1.setIcon("icon-WCR_Dash-Preview");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "OPEN_FONTO_REVIEW"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_openreview");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            // Requires a tag for this open type in addition to doc_notURL and created.
            final SearchField action1 = new SearchField("action_docop_openacad");
            action1.setIcon("icon-WCR_Actions-ACAD12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_OPENINACAD"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_hasArtiosCADOpenType", "doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_openacad");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_download");
            action1.setIcon("icon-WCR_Actions-Download12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_DOWNLOAD"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_download");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }

        {
            // Limited to the search and dashboard scopes.
            SearchField action1 = new SearchField("action_docop_showattrs");
            action1.setIcon("icon-WCR_Actions-Attr12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_SHOWATTR"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_showattrs");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            action1.setAvailableInScopes(new String[] {"search_only", "dashboard_only"});
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_viewapprovalinfo");
            action1.setIcon("icon-WCR_Actions-Info12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_VIEWAPPROVALINFO"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_viewapprovalinfo");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            // Also depends on download link generation being available.
            SearchField action1 = new SearchField("action_docop_maildownload");
            action1.setIcon("icon-WCR_Actions-Mail-DlLink12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_MAILDOWNLOAD"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_requiredownloadlinkgeneration");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_maildownload");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_maillinkto");
            action1.setIcon("icon-WCR_Actions-Mail-Link12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_MAILLINKTO"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_maillinkto");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            // Needs no lock by the current user, upload permission on the project, a non-URL
            // document and a created row; limited to search and dashboard.
            SearchField action1 = new SearchField("action_docop_uploadversion");
            action1.setIcon("icon-WCR_Actions-Upload12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_UPLOADNEWVERSION"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notLockedByCurrentUser", "proj_projectCanUpload", "doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_uploadversion");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            action1.setAvailableInScopes(new String[] {"search_only", "dashboard_only"});
            actions.add(action1);
        }



        {
            // Needs an unlocked document and check-in permission.
            SearchField action1 = new SearchField("action_docop_lockdocument");
            action1.setIcon("icon-WCR_Actions-Lock12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_LOCKDOCUMENT"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "doc_notLocked", "created", "can_checkin"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_lockdocument");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            SearchField action1 = new SearchField("action_docop_renamedocument");
            action1.setIcon("icon-WCR_Actions-Rename12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_RENAMEDOC"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_renamedocument");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            action1.setAvailableInScopes(new String[] {"search_only", "dashboard_only"});
            actions.add(action1);
        }


        {
            SearchField action1 = new SearchField("action_docop_addtocart");
            action1.setIcon("icon-WCR_Actions-Cart12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_ADDTOCART"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_addtocart");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }





        {
            // Admin-only, using the same label key as the bulk regenerate action.
            SearchField action1 = new SearchField("action_docop_regenerate");
            action1.setIcon("icon-WCR_Actions-RegenerateView12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "DELETEANDREGENERATEVIEWFILES"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_adminonly");
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_regenerate");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            actions.add(action1);
        }
        {
            // Needs delete permission and an unlocked document; limited to search and dashboard.
            SearchField action1 = new SearchField("action_docop_deletedoc");
            action1.setIcon("icon-WCR_Actions-Delete12");
            action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "ACTION_DELETEDOC"));
            action1.setCustomProperty("btnstyle", "SMALL_FILL");
            action1.setCustomProperty("style","icon_style");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_canDelete", "doc_notURL", "doc_notLocked", "created"));
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
            action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
            action1.setActionImpl("docop_deletedoc");
            action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
            action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
            action1.setUserConfigurableAsCanCustomizeLabel(true);
            action1.setAvailableInScopes(new String[] {"search_only", "dashboard_only"});
            actions.add(action1);
        }

        // Application actions are added only when this feature flag is on.
        if(ProfileDefaultFeatureFlags.WC_ENABLE_OPEN_IN_S2_APPLICATION.value()) {
            List<S2Application> s2Applications = searchConfigAPI.getS2Applications();

            // Iterate through applications to add an open_s2_application ui item
            // An S2Application might be defined for multiple extensions. As all applications with the same id will do the same they need to be skipped after the first occurence
            Set<String> seenApplicationIds = new HashSet<>();
            // One action per application id; the first application seen wins. For example, two
            // entries with id "viewer" for pdf and for png give a single action with the first
            // entry's icon, label, URL and extensions.
            s2Applications.stream().forEach(s2app ->{
                String applicationId = s2app.applicationId();
                if(seenApplicationIds.contains(applicationId)) {
                    return; // act as continue in forEach
                } else {
                    seenApplicationIds.add(applicationId);
                }

                // The id is the shared prefix plus the application id, the prefix that
                // S2ApplicationsNamedConfigFallbackSearchFieldGroup defines.
                SearchField action1 = new SearchField(S2ApplicationsNamedConfigFallbackSearchFieldGroup.S2APP_FIELD_PREFIX + applicationId);
                // The icon is set only when the application provides one.
                s2app.icon().ifPresent(action1::setIcon);

                // Uses the translation key when there is one, otherwise the raw application id as
                // a static label.
                Optional<String> translationKey = s2app.translationKey();
                if(translationKey.isPresent()) {
                    action1.setLabel(LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", translationKey.get()));
                } else {
                    action1.setLabel(LabelEntry.makeStaticStringLabelEntry(applicationId));
                }

                ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
                action1.setCustomProperty("btnstyle", "SMALL_FILL");
                action1.setCustomProperty("style", "icon_style");

                action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_styling");
                action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("actionbtn_buttontype");
                action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("visibility_specific_extensions");
                action1.addJSPluginForAdditionalFieldSpecificConfigurationUI("open_s2_application_help");

                action1.setActionImpl("open_s2_application");
                // Stores the application URL for the "open_s2_application" implementation.
                action1.setCustomProperty("s2_app_url", s2app.url());
                // Joins extensions with commas, for example pdf and png become "pdf,png".
                action1.setCustomProperty("extensions", String.join(",",s2app.extensions()));

                action1.setActionContexts(Arrays.asList(SearchFieldActionContext.UPDATE));
                action1.setActionTypes(Arrays.asList(SearchFieldActionType.BUTTON));
                action1.setUserConfigurableAsCanCustomizeLabel(true);
                actions.add(action1);

            });
        }

        {
            // Custom inline actions: only a static label, the tags and an implementation.
            SearchField action1 = new SearchField("action_custom_createtask_inline");
            action1.setLabel(LabelEntry.makeStaticStringLabelEntry(""));
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.setActionImpl("custom_createtask_inline");
            actions.add(action1);
        }

        {
            // Like the bulk workflow action, it names the item id "docversionid".
            SearchField action1 = new SearchField("action_custom_startworkflow");
            action1.setLabel(LabelEntry.makeStaticStringLabelEntry(""));
            action1.setCustomProperty("itemidname", "docversionid");
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.setActionImpl("custom_startworkflow");
            actions.add(action1);
        }

        {
            SearchField action1 = new SearchField("action_custom_runjavascript_inline");
            action1.setLabel(LabelEntry.makeStaticStringLabelEntry(""));
            ValueDataUtils.setStringListValue(action1.getCustomProperties(), "tags", Arrays.asList("doc_notURL", "created"));
            action1.setActionImpl("custom_runjavascript_inline");
            actions.add(action1);
        }

        // Built by a helper and added in every case.
        SearchField runScriptSearchField = InlineActionRunScript.build();
        actions.add(runScriptSearchField);

        // build(false) is added first, then build(true) in the next block; both only outside task
        // search.
        if (!isForTaskSearch) {
            SearchField createTaskSearchField = CreateTaskAction.build(false);
            actions.add(createTaskSearchField);
        }

        if (!isForTaskSearch) {
            SearchField createTaskSearchField = CreateTaskAction.build(true);
            actions.add(createTaskSearchField);
        }

        // Always added last.
        SearchField openDiscussionField = OpenDiscussionAction.build();
        actions.add(openDiscussionField);

    }

	/**
	 * Marks this provider as the documents one.
	 */
	@Override
	public SearchInformationTypeEnum getInformationType() {
		return SearchInformationTypeEnum.DOCUMENTS;
	}

	/**
	 * Names the approval status field id; that field's facet id is "facet_db_approval_status".
	 */
	@Override
	public String getDefaultSelectedFacetId() {
		return "db_approval_status";
	}

	/**
	 * Starts a fresh setup for this provider's type id.
	 */
	@Override
	public SearchSetupInformation getDefaultSearch(boolean isPublicSDKSearch) {
		SearchSetupInformation setup = new SearchSetupInformation(getTypeID());

		setup.addDisplayColumn("db_name");
		// For a public SDK search only db_name is shown; otherwise db_description and db_projects
		// are added after it.
		if (!isPublicSDKSearch) {
			setup.addDisplayColumn("db_description");
			setup.addDisplayColumn("db_projects");
		}
		// Sorted by db_name in both cases.
		setup.addSorting("db_name");
		return setup;
	}

	/**
	 * Uses the shared default keyword adaptation.
	 */
	@Override
	public void adaptAsKeywordSearch(SearchSetupInformation keywordsetup, String keywords) {
		CommonSearchFieldGroupUtil.adaptAsKeywordSearchDefault(keywordsetup, keywords);
	}

	/**
	 * Builds a new map on each call. Each StandardActionEntry holds the action field id, a display
	 * key and an option key, and most option keys are set by the internal group in
	 * addDocumentSearchDocumentFields.
	 */
	public static Map<ActionMenuType, StandardActionGroup> getMenuBuilderActionsMappingDoc() {
		Map<ActionMenuType, StandardActionGroup> standardActions = new HashMap<>();

		//// Inline menu ////////////////////
		StandardActionGroup standardActionGroup = new StandardActionGroup("DOC_SEARCHRESULTS_ITEM_ACTIONS",
				// Standard actions
				new StandardActionEntry("action_docop_approve", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_APPROVE",
						"opt_approve"), new StandardActionEntry("action_docop_reject",
						"builtin:DOC_SEARCHRESULTS_ITEM_ACTION_REJECT", "opt_reject"),
				new StandardActionEntry("action_docop_comment",
						"builtin:DOC_SEARCHRESULTS_ITEM_ACTION_COMMENT", "opt_comment"),
				new StandardActionEntry("action_docop_view3D", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_VIEW3D", "opt_view3D"),
				new StandardActionEntry("action_docop_view", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_VIEW", "opt_view"),
				new StandardActionEntry("action_docop_openreview", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_OPENREVIEW",
						"opt_openreview"),
				new StandardActionEntry("action_docop_openacad", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_OPENACAD",
						"opt_acad"),
				new StandardActionEntry("action_docop_download", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_DOWNLOAD",
						"opt_download"),
				new StandardActionEntry("action_docop_showattrs", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_ATTR", "opt_attr"),
				new StandardActionEntry("action_docop_viewapprovalinfo",
						"builtin:DOC_SEARCHRESULTS_ITEM_ACTION_VIEWAPPR", "opt_apprinfo"),
				new StandardActionEntry("action_docop_maildownload",
						"builtin:DOC_SEARCHRESULTS_ITEM_ACTION_DOWNLOADLINK", "opt_mailsecuredownload"),

				new StandardActionEntry("action_docop_maillinkto", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_MAILLINK",
						"opt_maillinkto"), new StandardActionEntry("action_docop_uploadversion",
						"builtin:DOC_SEARCHRESULTS_ITEM_ACTION_UPLOADVER", "opt_newversion"),
				new StandardActionEntry("action_docop_lockdocument", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_LOCK", "opt_lock"),
				new StandardActionEntry("action_docop_renamedocument",
						"builtin:DOC_SEARCHRESULTS_ITEM_ACTION_RENAME", "opt_rename"),
				new StandardActionEntry("action_docop_addtocart",
						"builtin:DOC_SEARCHRESULTS_ITEM_ACTION_ADDTOCART", "opt_addtocart"),
				new StandardActionEntry("action_docop_regenerate",
						"builtin:DOC_SEARCHRESULTS_ITEM_ACTION_REGENERATE", "opt_regenerate"),
				new StandardActionEntry("action_docop_deletedoc", "builtin:DOC_SEARCHRESULTS_ITEM_ACTION_DELETE",
						"opt_delete"),

				// Custom actions
				new StandardActionEntry("action_custom_createtask_inline", "create_task", "opt_custom"),
				new StandardActionEntry("action_custom_startworkflow", "start_workflow", "opt_custom"),
				new StandardActionEntry("action_custom_runjavascript_inline", "javascript", "opt_custom"));
		// The INLINE group lists the eighteen standard inline actions followed by the three custom
		// ones, and each custom one uses "opt_custom".
		standardActions.put(ActionMenuType.INLINE, standardActionGroup);

		//// Table button ////////////////////
		standardActions.put(ActionMenuType.TABLE, new StandardActionGroup("DOC_SEARCHRESULTS_LIST_ACTIONS",
				new StandardActionEntry("actionbulk_view_and_annotate",
						"builtin:DOC_SEARCHRESULTS_ACTION_VIEWANDANNOTATE", "chkbox_tableaction_doc_viewannotate"),
				new StandardActionEntry("actionbulk_compare",
						"builtin:DOC_SEARCHRESULTS_ACTION_COMPAREDOCUMENTS", "chkbox_tableaction_comparedocs"),
				new StandardActionEntry("actionbulk_download",
						"builtin:DOC_SEARCHRESULTS_ACTION_DOWNLOAD", "chkbox_tableaction_downloaddocs"),
				new StandardActionEntry("actionbulk_add_to_cart",
						"builtin:DOC_SEARCHRESULTS_ACTION_ADDTOCART", "chkbox_tableaction_addtocart"),
				new StandardActionEntry("actionbulk_regenerate",
						"builtin:DOC_SEARCHRESULTS_ACTION_REGENERATE", "chkbox_tableaction_regenerate"),
				new StandardActionEntry("actionbulk_send_download_link",
						"builtin:DOC_SEARCHRESULTS_ACTION_DOWNLOADLINK", "chkbox_MailMultipleDownloadLink"),
				new StandardActionEntry("actionbulk_changeattrcat",
						"builtin:DOC_SEARCHRESULTS_ACTION_CHANGEATTR", "chkbox_ChangeAttributeCategory"),
				new StandardActionEntry("actionbulk_create_project_from_documents",
						"builtin:DOC_SEARCHRESULTS_ACTION_CREATEPROJECT", "chkbox_CreateProject"),
				new StandardActionEntry("actionbulk_custom_startworkflow", "start_workflow", "opt_custom"),
				new StandardActionEntry("actionbulk_custom_runjavascript_table", "javascript", "opt_custom"),
				new StandardActionEntry("actionbulk_custom_assistedqa", "assistedqa", "opt_custom"),
				new StandardActionEntry("actionbulk_setdescription",
						"builtin:DOC_SEARCHRESULTS_ACTION_SETDOCDESCRIPTION", "chkbox_tableedititems"),
				new StandardActionEntry("actionbulk_setattribute", "builtin:DOC_SEARCHRESULTS_ACTION_SETATTR",
						"chkbox_tableedititems")));

		//// Cart page ////////////////////
		standardActions.put(ActionMenuType.CART, new StandardActionGroup(
				new StandardActionEntry("actioncart_create_project_from_cart", null, "chkbox_CreateProject")));

		// The map holds INLINE, TABLE and CART entries; the CART group is built without a group
		// name and with a null display key.
		return standardActions;
	}

	/**
	 * Rebuilds the mapping on every call through the static method.
	 */
	@Override
	public Map<ActionMenuType, StandardActionGroup> getStandardActionMenuMapping() {
		return getMenuBuilderActionsMappingDoc();
	}

	/**
	 * The same id that getDefaultSearch adds as a column outside the public SDK.
	 */
	@Override
	public String getExtraInfoFieldId() {
		return "db_projects";
	}

	/**
	 * The override has an empty body, so the setup is left unchanged.
	 */
	@Override
	public void disableAllDefaultActions(SearchSetupInformation setup) {
	}
}
