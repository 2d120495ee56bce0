/*
 * Builds the search field for one project status that holds the date on which that status started,
 * set up for date filtering, date facets and date conditional formatting. The inherited group code
 * calls makeSearchField with a status id and possibly the status itself. The field is built from
 * inherited state (api, prefix, localfieldprefix, section, extended) and is frozen before it is
 * returned.
 */
package com.dorviza.webcenter.search.fields.types.groups;

import com.dorviza.webcenter.search.fields.DisplayExampleUtils;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldFacetConfig;
import com.dorviza.webcenter.search.fields.SearchFieldGroupTag;
import com.dorviza.webcenter.search.fields.SearchFieldSDKRenderType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.search.model.instanceconfig.SearchInstanceConfigDataTypeEnum;
import com.dorviza.webcenter.src.root.CustomProjectStatus;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

public class ProjectStatusStartDateSearchFieldGroup extends AbstractProjectStatusSearchFieldGroup
{
	private static final long serialVersionUID = 1L;

	/**
	 * Forwards the group identifiers to the superclass and gives the dashboard block the same key
	 * as getGroupTranslationKey.
	 */
	public ProjectStatusStartDateSearchFieldGroup(boolean extended, SearchConfigAPI api, boolean visible)
	{
		super("STARTDATE_PROJSTATUS", "db_startDate_projstatus_", 
		      "datestarted", extended, api, visible);
		dashboardBlockLabel = "FIELDGROUP_STARTDATE_PROJSTATUS";
	}
	
	@Override
	protected SearchField makeSearchField(String projectstatusid, CustomProjectStatus projectstatus)
	{
		// With no status object, the id is resolved through api; if that also fails, the method
		// returns null and no field is built.
		if (projectstatus == null)
			projectstatus = api.getProjectStatus(projectstatusid);

		if (projectstatus == null)
			return null;

		SearchField searchField = new SearchField(prefix+projectstatusid);
		searchField.setSectionSpecificFieldId(localfieldprefix+projectstatusid);
		searchField.setSection(section);
		// Unlike the duration groups, sorting uses the global field id (prefix plus status id)
		// while searching uses the section-specific id (localfieldprefix plus status id). The
		// facet below reuses the searching key, so the two keys must not be swapped.
		searchField.setIndexSortingKey( searchField.getFieldId() );
		searchField.setIndexSearchingKey(searchField.getSectionSpecificFieldId() );
		// NORMAL-section fields get a facet with the DATETIME data type and DATE value format;
		// fields in other sections get no facet.
		if (section == SearchFieldSectionEnum.NORMAL)
			searchField.setFacetInfo(searchField.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME, SearchFieldFacetConfig.FacetValueFormat.DATE, false);
		// The date filter value, the Filter_date.js filter, the datetimeoption plugin and DATE
		// conditional formatting all treat the value as a date and have to change together.
		searchField.setJavaClassForRepresentingFilterValue( SearchCriterionConfig.DATE );
		searchField.setJSPluginForRenderCellUI( "default" );
		searchField.setJavaPluginForRenderSDKResult( SearchFieldSDKRenderType.DEFAULT );
		searchField.setJavaPluginForRenderExcelResult( SearchFieldExcelType.DEFAULT );
		searchField.setLegacyExcelColumnDisplayOrder(this.excelSection, 0);

		searchField.setFieldTag( SearchFieldGroupTag.STARTDATE_PROJSTATUS );

		searchField.setJSPluginForFilterUI( "Filter_date.js" );
		searchField.addJSPluginForAdditionalFieldSpecificConfigurationUI( "datetimeoption" ); 
		searchField.setCustomProperty("date_render_type", "date");
		searchField.setCustomProperty("mode", "past");
		searchField.enableConditionalFormatting( ConditionType.DATE, "value" );
		searchField.getDataDescription().describe( dataDescriptionSection, searchField.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample );
		// The label is the optionally translated status name, a space, and the shared
		// SEARCHFIELD_STARTEDDATE text.
		searchField.setLabel( new LabelEntry[]{ LabelEntry.makeOptionallyTranslatedStringLabelEntry("JSP_Strings", projectstatus.getTranslationTag(), projectstatus.getStatusName()), LabelEntry.makeStaticStringLabelEntry(" "), LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_STARTEDDATE") });
		searchField.setExcelWillContainValuesWithNewlines( false );
		searchField.setDataTypeForSortingAndAlignment( SearchFieldDataType.DATE );
		searchField.setUserConfigurableAsCanDisplay( true );
		searchField.setSupportsBatchActions( false );
		searchField.setUserConfigurableAsCanFilter( true );
		searchField.setUserConfigurableAsCanCustomizeLabel( true );
		// User sorting is allowed only when the group is not extended.
		searchField.setUserConfigurableAsCanSort( !extended );
		searchField.setUserConfigurableAsCanEdit( false );
		searchField.addExternalDependencyId( SearchFieldDatabaseReference.PROJECT_STATUS, projectstatusid );
		// In this group the column visibility plugin and the script configuration come before the
		// context mappings, the reverse of the duration groups; both orders still run before
		// freeze.
		searchField.addJSPluginForAdditionalFieldSpecificConfigurationUI( "column_visibility_script","edittable_only" );
		searchField.addJavaClassForRepresentingCustomConfiguration( SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG );
		searchField.copyPasteToDifferentContextFieldId("alldoc", searchField.getFieldId());
		searchField.copyPasteToDifferentContextFieldId("wctask", searchField.getFieldId());
		searchField.copyPasteToDifferentContextFieldId("proj", searchField.getFieldId());
		// Nothing may be configured after freeze, so any new setting must be added above it.
		searchField.freeze();
		return searchField;
	}	

	@Override
	public String getGroupTranslationKey() 
	{
		return "FIELDGROUP_STARTDATE_PROJSTATUS";
	}

}
