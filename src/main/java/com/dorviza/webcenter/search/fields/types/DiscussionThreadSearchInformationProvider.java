/*
 * Defines how discussion threads are searched through a search index. init stores the config API,
 * points the searcher at one index through searcherConfigMap, and fills fields with a single
 * static group from makeDiscussionThreadCriteriaGroup. That group starts with the shared keyword
 * and admin-filter fields. It then adds hidden base filters for context, thread type and three
 * per-user toggles, followed by modification date, document name, owner and participant fields.
 * Each field gets its keys, criterion type and user options, is frozen as its last step, and only
 * then is added to the group.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntry;
import com.dorviza.webcenter.search.fields.SearchFieldFacetConfig.FacetDataType;
import com.dorviza.webcenter.search.fields.SearchFieldFacetConfig.FacetValueFormat;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchQueryInterpretationModeEnum;
import com.dorviza.webcenter.search.fields.types.groups.CommonSearchFieldGroupUtil;
import com.dorviza.webcenter.search.fields.types.groups.StaticSearchFieldGroup;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.HashMap;

public class DiscussionThreadSearchInformationProvider extends
		SearchInformationProviderOnSearchIndex {
	
	public static final String SEARCH_TYPE_ID = "discussion_type_search";
	
	public DiscussionThreadSearchInformationProvider(
			String typeID, String basePageNameID, String title) {
		super(typeID, basePageNameID, title);
	}
	
	@Override
	public void init(SearchConfigAPI configAPI)	{
		// configApi is a field inherited from SearchInformationProviderOnSearchIndex, so the
		// superclass sees the API passed here.
		this.configApi = configAPI;
		
		// A new map is built on every init call, so calling init again replaces any earlier
		// searcher settings instead of merging with them.
		searcherConfigMap = new HashMap<String, String>();
		searcherConfigMap.put("searcherprop_indexids", "00000_0000000004");
		
		// fields is also rebuilt from scratch, so after init it holds exactly the one group built
		// below.
		fields = new SearchFields();
		
		fields.addGroup(makeDiscussionThreadCriteriaGroup());
	}
	
	/**
	 * Builds the group fresh on each call, so every init gets its own field objects.
	 */
	private static SearchFieldGroup makeDiscussionThreadCriteriaGroup() {
		StaticSearchFieldGroup fieldsgroup = new StaticSearchFieldGroup(
				"DISCUSSTHREAD", "FIELDGROUP_DISCUSSTHREAD", false);
		
		//KEYWORD SEARCH
		SearchField keywordField = CommonSearchFieldGroupUtil.makeDefaultKeywordSearchField();
		fieldsgroup.add(keywordField);
		
		SearchField filterAdminField = CommonSearchFieldGroupUtil.makeFilterAdminAsNormalUserSearchField();
		fieldsgroup.add(filterAdminField);
		
		//BASE FILTERS
		SearchField contextIdField = new SearchField("db_discuss_contextid");
		// The search key is taken from the section-specific field id, which the
		// constructor-derived field was not given explicitly here.
		contextIdField.setIndexSearchingKey(contextIdField.getSectionSpecificFieldId());
		// NEVER_USE_STARS means the entered context id is matched without wildcard stars being
		// added around it.
		contextIdField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, true));
		contextIdField.setJSPluginForFilterUI("Filter_text.js");
		
		contextIdField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		
		// Neither display nor sort is user-configurable, so this field only serves as a filter.
		contextIdField.setUserConfigurableAsCanDisplay(false);
		contextIdField.setUserConfigurableAsCanSort(false);
		contextIdField.freeze();
		fieldsgroup.add(contextIdField);
		
		SearchField threadTypeField =  new SearchField("db_discuss_threadtype");
		// The search key must be set before the facet call below, because setFacetInfo reads it
		// back through getIndexSearchingKey().
		threadTypeField.setIndexSearchingKey(threadTypeField.getSectionSpecificFieldId());
		threadTypeField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, true));
		// The facet id is "facet_" followed by the field id, and facet values are compared as
		// case-insensitive plain strings.
		threadTypeField.setFacetInfo("facet_"+threadTypeField.getFieldId(), threadTypeField.getIndexSearchingKey(), FacetDataType.STRING, FacetValueFormat.CASE_INSENSITIVE_PLAIN_VALUE, false);
		threadTypeField.setJSPluginForFilterUI("Filter_dropdown.js");
		threadTypeField.setJSEditorPluginForCustomizeValueRangesUI("xdropdown");
		// The filter stores the one-letter values t, d, p and g, while users see the translated
		// labels from the JSP_Strings bundle.
		threadTypeField.getDropdownConfig().addValuesGroup()
		.addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "THREADTYPE_TASK"), null, "t"))
		.addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "THREADTYPE_DOC"), null, "d"))
		.addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "THREADTYPE_PROJ"), null, "p"))
		.addDropdownStaticEntry(new SearchFieldDropdownEntry(LabelEntry.makeTranslatedStringLabelEntry("JSP_Strings", "THREADTYPE_GLOB"), null, "g"));
		
		threadTypeField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		
		threadTypeField.setUserConfigurableAsCanDisplay(false);
		threadTypeField.setUserConfigurableAsCanSort(false);
		threadTypeField.freeze();
		fieldsgroup.add(threadTypeField);
		
		SearchField myUnreadField = new SearchField("db_discuss_myunread");
		myUnreadField.setSectionSpecificFieldId("db_discuss_myunread");
		// The search key set here is overwritten at the next setIndexSearchingKey call, so this
		// field searches db_discuss_readuserids.
		myUnreadField.setIndexSearchingKey(myUnreadField.getSectionSpecificFieldId());
		myUnreadField.setSection(SearchFieldSectionEnum.NORMAL);
		myUnreadField.setIndexSearchingKey("db_discuss_readuserids");
		// PERSONALTOGGLE is the criterion type shared by all three per-user fields and the owner
		// field.
		myUnreadField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.PERSONALTOGGLE);
		// Among the three per-user toggles, only this one sets delegatefallback and invertedindex;
		// the watching and unresolved fields leave them unset.
		myUnreadField.setCustomProperty("delegatefallback", "1");
		myUnreadField.setCustomProperty("invertedindex", "1");

		myUnreadField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		
		myUnreadField.setUserConfigurableAsCanDisplay(false);
		myUnreadField.setUserConfigurableAsCanSort(false);
		myUnreadField.freeze();
		fieldsgroup.add(myUnreadField);
		
		SearchField myWatchingField = new SearchField("db_discuss_mywatching");
		myWatchingField.setSectionSpecificFieldId("db_discuss_mywatching");
		myWatchingField.setIndexSearchingKey(myWatchingField.getSectionSpecificFieldId());
		myWatchingField.setSection(SearchFieldSectionEnum.NORMAL);
		// This later call replaces the key set two lines earlier, so the filter runs against
		// db_discuss_watchuserids.
		myWatchingField.setIndexSearchingKey("db_discuss_watchuserids");
		myWatchingField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.PERSONALTOGGLE);
		
		myWatchingField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		
		myWatchingField.setUserConfigurableAsCanDisplay(false);
		myWatchingField.setUserConfigurableAsCanSort(false);
		myWatchingField.freeze();
		fieldsgroup.add(myWatchingField);
		
		SearchField myUnresolvedField = new SearchField("db_discuss_myunresolved");
		myUnresolvedField.setSectionSpecificFieldId("db_discuss_myunresolved");
		myUnresolvedField.setIndexSearchingKey(myUnresolvedField.getSectionSpecificFieldId());
		myUnresolvedField.setSection(SearchFieldSectionEnum.NORMAL);
		// As with the other toggles, this later key wins, so the filter uses
		// db_discuss_unresolvedids.
		myUnresolvedField.setIndexSearchingKey("db_discuss_unresolvedids");
		myUnresolvedField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.PERSONALTOGGLE);
		
		myUnresolvedField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		
		myUnresolvedField.setUserConfigurableAsCanDisplay(false);
		myUnresolvedField.setUserConfigurableAsCanSort(false);
		myUnresolvedField.freeze();
		fieldsgroup.add(myUnresolvedField);
		
		//GENERIC FIELDS OF SOURCE MANAGED FILE
		
		//modDate
		SearchField modDateField = new SearchField("db_modDate");
		// Sorting uses the plain field id, while searching uses the section-specific id on the
		// next line.
		modDateField.setIndexSortingKey(modDateField.getFieldId());
		modDateField.setIndexSearchingKey(modDateField.getSectionSpecificFieldId());
		// This overload takes the search key itself as the facet source, so it must follow the
		// line above.
		modDateField.setFacetInfo(modDateField.getIndexSearchingKey(), FacetDataType.DATETIME_PAST, FacetValueFormat.DATE, false);
		modDateField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
		modDateField.setJSPluginForFilterUI("Filter_date.js");
		// These two properties match the past-only DATETIME_PAST facet set above.
		modDateField.setCustomProperty("date_render_type", "date_time");
		modDateField.setCustomProperty("mode", "past");
		modDateField.setExcelWillContainValuesWithNewlines(false);
		
		modDateField.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
		
		// The date is not offered as a display column, but users may filter on it, relabel it and
		// sort by it.
		modDateField.setUserConfigurableAsCanDisplay(false);
		modDateField.setUserConfigurableAsCanFilter(true);
		modDateField.setUserConfigurableAsCanCustomizeLabel(true);
		modDateField.setUserConfigurableAsCanSort(true);
		modDateField.freeze();
		fieldsgroup.add(modDateField);
		
		//DOCNAME
		SearchField docNameField = new SearchField("db_indexDocName");
		docNameField.setIndexSearchingKey(docNameField.getSectionSpecificFieldId());
		docNameField.setIndexSortingKey(docNameField.getFieldId());
		docNameField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, true));
		docNameField.setJSPluginForFilterUI("Filter_text.js");
		
		docNameField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		
		docNameField.setUserConfigurableAsCanDisplay(false);
		docNameField.setUserConfigurableAsCanSort(true);
		docNameField.freeze();
		fieldsgroup.add(docNameField);
		
		//OWNER/PARTICIPANT
		SearchField ownerField = new SearchField("db_owner");
		// Sorting goes through a separate key made of the field id plus "_sort".
		ownerField.setIndexSortingKey(ownerField.getFieldId()+"_sort");
		ownerField.setIndexSearchingKey(ownerField.getSectionSpecificFieldId());
		// The facet reads the search key plus "_id" and formats its values as users.
		ownerField.setFacetInfo("facet_"+ownerField.getFieldId(), ownerField.getIndexSearchingKey()+"_id", FacetDataType.STRING, FacetValueFormat.USER, false);
		ownerField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.PERSONALTOGGLE);
		ownerField.setCustomProperty("show_icon", "0");
		ownerField.setExcelWillContainValuesWithNewlines(false);
		
		ownerField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		
		ownerField.setUserConfigurableAsCanDisplay(false);
		// Only the owner field in this group switches off batch actions.
		ownerField.setSupportsBatchActions(false);
		ownerField.setUserConfigurableAsCanFilter(true);
		ownerField.setUserConfigurableAsCanCustomizeLabel(true);
		ownerField.setUserConfigurableAsCanSort(false);
		ownerField.freeze();
		fieldsgroup.add(ownerField);
		
		SearchField participantField = new SearchField("db_participant");
		participantField.setSectionSpecificFieldId("db_participant");
		participantField.setIndexSortingKey(participantField.getFieldId()+"_sort");
		participantField.setIndexSearchingKey(participantField.getSectionSpecificFieldId());
		// Unlike the text filters above, ALWAYS_ADD_STARS wraps the entered participant text in
		// wildcards.
		participantField.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.USERORMEORGROUP(SearchQueryInterpretationModeEnum.ALWAYS_ADD_STARS));
		// searchbyids tells the filter to match participants by id.
		participantField.setCustomProperty("searchbyids", "1");
		participantField.setJSPluginForFilterUI("Filter_userormeorgroup.js");
		
		participantField.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);
		
		participantField.setUserConfigurableAsCanDisplay(false);
		participantField.setUserConfigurableAsCanFilter(true);
		participantField.setUserConfigurableAsCanCustomizeLabel(true);
		participantField.setUserConfigurableAsCanSort(false);
		participantField.freeze();
		fieldsgroup.add(participantField);
		
		return fieldsgroup;
	}
	
	@Override
	public SearchInformationTypeEnum getInformationType() {
		return SearchInformationTypeEnum.DISCUSSIONTHREADS;
		
	}
	
	@Override
	public String getDefaultSelectedFacetId() {
		// Names the thread-type field built above, which is the only field here with a static
		// dropdown.
		return "db_discuss_threadtype";
	}

	
	public static void addDefaultColumns(SearchSetupInformation setup) {
		throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
				"Not implemented. No search setup page yet.");
	}

	
	@Override
	public SearchSetupInformation getDefaultSearch(boolean isPublicSDKSearch) {
		SearchSetupInformation setup = new SearchSetupInformation(getTypeID()); 
		addDefaultColumns(setup);
		return setup;
	}

	@Override
	public void adaptAsKeywordSearch(SearchSetupInformation keywordsetup, String keywords) {
		// Keyword adaptation is the shared default, which relies on the keyword field added first
		// to the group.
		CommonSearchFieldGroupUtil.adaptAsKeywordSearchDefault(keywordsetup, keywords);
	}

	@Override
	public String getExtraInfoFieldId() {
		// Returns an empty string, unlike the saved-search provider, which returns its name field
		// id.
		return "";
	}

}
