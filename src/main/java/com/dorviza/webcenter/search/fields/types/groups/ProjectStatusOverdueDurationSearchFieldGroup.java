/*
 * Builds the search field for one project status that reports the time left in that status as a
 * floating-point number of days. It is configured almost exactly like the plain duration group.
 * The difference is its index key, which is built from a separate overdue-duration entry for the
 * status rather than from the field's own id, and which is used for sorting, searching and
 * faceting. The inherited group code supplies the status id and inherited state such as api,
 * prefix, section and extended.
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
import com.dorviza.webcenter.search.fields.SearchFieldUnit;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.search.model.instanceconfig.SearchInstanceConfigDataTypeEnum;
import com.dorviza.webcenter.src.root.CustomProjectStatus;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

public class ProjectStatusOverdueDurationSearchFieldGroup extends AbstractProjectStatusSearchFieldGroup
{
	private static final long serialVersionUID = 1L;

	/**
	 * Hands the superclass this group's identifiers and makes the dashboard block label equal to
	 * the key returned by getGroupTranslationKey.
	 */
	public ProjectStatusOverdueDurationSearchFieldGroup(boolean extended, SearchConfigAPI api, boolean visible)
	{
		super("DURATION_TIMELEFT_PROJSTATUS", "db_timeLeft_projstatus_", 
				"timeleft", extended, api, visible);
		dashboardBlockLabel = "FIELDGROUP_DURATION_TIMELEFT_PROJSTATUS";
	}
	
	@Override
	protected SearchField makeSearchField(String projectstatusid, CustomProjectStatus projectstatus)
	{
		// When only the id is given, the status is looked up through api; an unknown id yields
		// null rather than a field, and callers have to handle that.
		if (projectstatus == null)
			projectstatus = api.getProjectStatus(projectstatusid);

		if (projectstatus == null)
			return null;

		SearchField searchField = new SearchField(prefix+projectstatusid);
		searchField.setSectionSpecificFieldId(localfieldprefix+projectstatusid);
		searchField.setSection(section);
		
		// sorts and searches on the inverted overdue duration of this status
		String fiedIDSearch = "invertedduration():db_duration_overdue_projstatus_" + projectstatusid;
		// The key depends only on the status id and not on prefix or the field id; for status id 7
		// it is invertedduration():db_duration_overdue_projstatus_7, so renaming that index entry
		// means changing this string as well.
		searchField.setIndexSortingKey(fiedIDSearch);
		searchField.setIndexSearchingKey(fiedIDSearch);
		// The facet reuses that same inverted key, and only fields in the NORMAL section get it.
		if (section == SearchFieldSectionEnum.NORMAL)
			searchField.setFacetInfo(
					fiedIDSearch, 
					SearchFieldFacetConfig.FacetDataType.NUMBER, 
					SearchFieldFacetConfig.FacetValueFormat.DOUBLERANGE, 
					false);
		
		// The float filter value, the float filter and range editors, float conditional formatting
		// and the DURATION_DAYS unit all describe one fractional-day number and have to change
		// together.
		searchField.setJavaClassForRepresentingFilterValue( SearchCriterionConfig.FLOAT );
		searchField.setJSPluginForRenderCellUI( "default" );
		searchField.setJavaPluginForRenderSDKResult( SearchFieldSDKRenderType.DEFAULT );
		searchField.setJavaPluginForRenderExcelResult( SearchFieldExcelType.DEFAULT );
		searchField.setLegacyExcelColumnDisplayOrder(this.excelSection, 0);
		

		searchField.addJSPluginForAdditionalFieldSpecificConfigurationUI( "duration" );
		searchField.setCustomProperty("duration_render_type", "fractionaldays");
		
		
		// The tag and the label suffix are the settings that tell this group apart from the plain
		// duration group, whose other settings match it.
		searchField.setFieldTag( SearchFieldGroupTag.DURATION_TIMELEFT_PROJSTATUS );

		searchField.setJSPluginForFilterUI( "Filter_float.js" );
		searchField.setJSEditorPluginForCustomizeValueRangesUI( "range_float" );
		searchField.enableConditionalFormatting( ConditionType.FLOAT, "value" );
		searchField.setUnits( new SearchFieldUnit("DURATION_DAYS", "DURATION_DAYS", "DURATION_DAYS") );
		searchField.getDataDescription().describe( dataDescriptionSection, searchField.getSectionSpecificFieldId(), DisplayExampleUtils::buildDurationExample );
		// The label is the status name, optionally translated through its translation tag, then a
		// space, then the shared SEARCHFIELD_DURATION_TIMELEFT text.
		searchField.setLabel( new LabelEntry[]{ LabelEntry.makeOptionallyTranslatedStringLabelEntry("JSP_Strings", projectstatus.getTranslationTag(), projectstatus.getStatusName()), LabelEntry.makeStaticStringLabelEntry(" "), LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DURATION_TIMELEFT") });
		searchField.setExcelWillContainValuesWithNewlines( false );
		searchField.setDataTypeForSortingAndAlignment( SearchFieldDataType.DURATION );
		searchField.setUserConfigurableAsCanDisplay( true );
		searchField.setSupportsBatchActions( false );
		searchField.setUserConfigurableAsCanFilter( true );
		searchField.setUserConfigurableAsCanCustomizeLabel( true );
		// Sorting is offered to users only when the group is not extended.
		searchField.setUserConfigurableAsCanSort( !extended );
		searchField.setUserConfigurableAsCanEdit( false );
		searchField.addExternalDependencyId( SearchFieldDatabaseReference.PROJECT_STATUS, projectstatusid );
		// The alldoc, wctask and proj contexts each map to this same field id.
		searchField.copyPasteToDifferentContextFieldId("alldoc", searchField.getFieldId());
		searchField.copyPasteToDifferentContextFieldId("wctask", searchField.getFieldId());
		searchField.copyPasteToDifferentContextFieldId("proj", searchField.getFieldId());
		searchField.addJSPluginForAdditionalFieldSpecificConfigurationUI( "column_visibility_script","edittable_only" );
		searchField.addJavaClassForRepresentingCustomConfiguration( SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG );
		
		// The field is frozen only after every setter has run; new settings must go above this
		// line.
		searchField.freeze();
		return searchField;
	}
	
	@Override
	public String getGroupTranslationKey() 
	{
		return "FIELDGROUP_DURATION_TIMELEFT_PROJSTATUS";
	}

}
