/*
 * Builds the search field for one project status that reports how long a record has spent in that
 * status, as a floating-point number of days. The inherited group code calls makeSearchField with
 * a status id and, optionally, the status object it already holds. This subclass supplies only the
 * constructor arguments, the field's configuration and the group translation key. makeSearchField
 * reads inherited state (api, prefix, localfieldprefix, section, extended, excelSection,
 * dataDescriptionSection), so the superclass must have set it up first.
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

public class ProjectStatusDurationSearchFieldGroup extends AbstractProjectStatusSearchFieldGroup
{
	private static final long serialVersionUID = 1L;

	/**
	 * Passes the group's identifiers to the superclass, then sets dashboardBlockLabel to the same
	 * key that getGroupTranslationKey returns, so the dashboard block and the group share one
	 * label.
	 */
	public ProjectStatusDurationSearchFieldGroup(boolean extended, SearchConfigAPI api, boolean visible)
	{
		super("DURATION_PROJSTATUS", "db_duration_projstatus_", 
				"duration", extended, api, visible);
		dashboardBlockLabel = "FIELDGROUP_DURATION_PROJSTATUS";
	}
	
	@Override
	protected SearchField makeSearchField(String projectstatusid, CustomProjectStatus projectstatus)
	{
		// A caller may pass just the id, in which case the status is fetched through api; if that
		// lookup also finds nothing, null is returned instead of a field, so callers must be ready
		// to skip a null result.
		if (projectstatus == null)
			projectstatus = api.getProjectStatus(projectstatusid);

		if (projectstatus == null)
			return null;

		SearchField searchField = new SearchField(prefix+projectstatusid);
		searchField.setSectionSpecificFieldId(localfieldprefix+projectstatusid);
		searchField.setSection(section);
		// Sorting, searching and the facet below all use one key, the field's own id wrapped in
		// duration(); for status id 12 that is duration(): followed by prefix and 12.
		searchField.setIndexSortingKey( "duration():"+searchField.getFieldId() );
		searchField.setIndexSearchingKey("duration():"+searchField.getFieldId());
		// Only fields in the NORMAL section get a numeric range facet; fields in other sections
		// keep their sort and filter settings but have no facet.
		if (section == SearchFieldSectionEnum.NORMAL)
			searchField.setFacetInfo(
					"duration():"+searchField.getFieldId(), 
					SearchFieldFacetConfig.FacetDataType.NUMBER, 
					SearchFieldFacetConfig.FacetValueFormat.DOUBLERANGE, 
					false);
		// Float filter values go with the fractionaldays render type, the float filter and range
		// editor, float conditional formatting and the DURATION_DAYS unit set below; changing one
		// of these alone leaves the others out of step.
		searchField.setJavaClassForRepresentingFilterValue( SearchCriterionConfig.FLOAT );
		searchField.setJSPluginForRenderCellUI( "default" );
		searchField.setJavaPluginForRenderSDKResult( SearchFieldSDKRenderType.DEFAULT );
		searchField.setJavaPluginForRenderExcelResult( SearchFieldExcelType.DEFAULT );
		searchField.setLegacyExcelColumnDisplayOrder(this.excelSection, 0);

		searchField.addJSPluginForAdditionalFieldSpecificConfigurationUI( "duration" ); 
		searchField.setCustomProperty("duration_render_type", "fractionaldays");

		searchField.setFieldTag( SearchFieldGroupTag.DURATION_PROJSTATUS );

		searchField.setJSPluginForFilterUI( "Filter_float.js" );
		searchField.setJSEditorPluginForCustomizeValueRangesUI( "range_float" );
		searchField.enableConditionalFormatting( ConditionType.FLOAT, "value" );
		searchField.setUnits( new SearchFieldUnit("DURATION_DAYS", "DURATION_DAYS", "DURATION_DAYS") ); 
		searchField.getDataDescription().describe( dataDescriptionSection, searchField.getSectionSpecificFieldId(), DisplayExampleUtils::buildDurationExample );
		// The label has three parts: the status name, optionally translated through the status's
		// translation tag, then a literal space, then the shared SEARCHFIELD_DURATION text; a
		// status named Review therefore shows as Review followed by that text.
		searchField.setLabel( new LabelEntry[]{ LabelEntry.makeOptionallyTranslatedStringLabelEntry("JSP_Strings", projectstatus.getTranslationTag(), projectstatus.getStatusName()), LabelEntry.makeStaticStringLabelEntry(" "), LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DURATION") });
		searchField.setExcelWillContainValuesWithNewlines( false );
		searchField.setDataTypeForSortingAndAlignment( SearchFieldDataType.DURATION );
		searchField.setUserConfigurableAsCanDisplay( true );
		searchField.setSupportsBatchActions( false );
		searchField.setUserConfigurableAsCanFilter( true );
		searchField.setUserConfigurableAsCanCustomizeLabel( true );
		// Users may sort on the field only when the group is not extended.
		searchField.setUserConfigurableAsCanSort( !extended );
		searchField.setUserConfigurableAsCanEdit( false );
		searchField.addExternalDependencyId( SearchFieldDatabaseReference.PROJECT_STATUS, projectstatusid );
		// Each of the alldoc, wctask and proj contexts maps to this field's own id, so the id
		// stays the same in all three.
		searchField.copyPasteToDifferentContextFieldId("alldoc", searchField.getFieldId());
		searchField.copyPasteToDifferentContextFieldId("wctask", searchField.getFieldId());
		searchField.copyPasteToDifferentContextFieldId("proj", searchField.getFieldId());
		searchField.addJSPluginForAdditionalFieldSpecificConfigurationUI( "column_visibility_script","edittable_only" );
		searchField.addJavaClassForRepresentingCustomConfiguration( SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG );
		// freeze comes last, and every setting above must come before it; any new configuration
		// belongs above this call.
		searchField.freeze();
		return searchField;
	}

	
	@Override
	public String getGroupTranslationKey() 
	{
		return "FIELDGROUP_DURATION_PROJSTATUS";
	}

}
