/*
 * Supplies one date field per project status, holding when a project completed that status. Field
 * ids are "db_completedDate_projstatus_" plus the status id, and public ids use
 * proj.status.datecompleted[...]. The base group drives parsing, lookup and listing, and calls
 * makeSearchField to configure the date filter, facet, label, permissions and cross-context copy
 * targets.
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

public class ProjectStatusCompletedDateSearchFieldGroup extends AbstractProjectStatusSearchFieldGroup
{
	private static final long serialVersionUID = 1L;

	public ProjectStatusCompletedDateSearchFieldGroup(boolean extended, SearchConfigAPI api, boolean visible)
	{
		super("COMPLETEDDATE_PROJSTATUS", "db_completedDate_projstatus_", "datecompleted", extended, api, visible);
		this.dashboardBlockLabel = "FIELDGROUP_COMPLETEDDATE_PROJSTATUS";
	}

	@Override
	protected SearchField makeSearchField(String statusId, CustomProjectStatus status)
	{
		// Listing passes the status in; id lookups pass null, and the status is fetched here.
		if (status == null)
			status = this.api.getProjectStatus(statusId);
		if (status == null)
			return null;

		// Full and section-specific ids are the same string here, because localfieldprefix equals
		// prefix.
		SearchField retval = new SearchField(prefix + statusId);
		retval.setSectionSpecificFieldId(localfieldprefix + statusId);
		retval.setSection(section);

		// Sorting uses the full id and searching uses the section-specific id, which also serves
		// as the facet key below.
		retval.setIndexSortingKey(retval.getFieldId());
		retval.setIndexSearchingKey(retval.getSectionSpecificFieldId());
		// Facets exist only outside the extended section, matching the facet filter in
		// getFieldsByFilter.
		if (section == SearchFieldSectionEnum.NORMAL)
			retval.setFacetInfo(retval.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME, SearchFieldFacetConfig.FacetValueFormat.DATE, false);

		retval.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
		retval.setJSPluginForRenderCellUI("default");
		retval.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		retval.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		retval.setLegacyExcelColumnDisplayOrder(this.excelSection, 0);
		retval.setFieldTag(SearchFieldGroupTag.COMPLETEDDATE_PROJSTATUS);

		retval.setJSPluginForFilterUI("Filter_date.js");
		retval.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
		retval.setCustomProperty("date_render_type", "date");
		// "past" limits the date filter mode, unlike the due-date group, which sets
		// "past_and_future".
		retval.setCustomProperty("mode", "past");
		retval.enableConditionalFormatting(ConditionType.DATE, "value");

		retval.getDataDescription().describe(this.dataDescriptionSection, retval.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);

		// The label reads status name, space, shared completed-date text. The name goes through
		// JSP_Strings translation with the status's translation tag.
		retval.setLabel(new LabelEntry[] {
			LabelEntry.makeOptionallyTranslatedStringLabelEntry("JSP_Strings", status.getTranslationTag(), status.getStatusName()), LabelEntry.makeStaticStringLabelEntry(" "),
			LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_COMPLETEDDATE")});

		retval.setExcelWillContainValuesWithNewlines(false);
		retval.setDataTypeForSortingAndAlignment(SearchFieldDataType.DATE);
		retval.setUserConfigurableAsCanDisplay(true);
		retval.setSupportsBatchActions(false);
		retval.setUserConfigurableAsCanFilter(true);
		retval.setUserConfigurableAsCanCustomizeLabel(true);
		// Extended fields cannot be made sortable; normal ones can.
		retval.setUserConfigurableAsCanSort(!extended);
		retval.setUserConfigurableAsCanEdit(false);

		// The base group reads this reference back to rebuild public ids and find the status for
		// remapping.
		retval.addExternalDependencyId(SearchFieldDatabaseReference.PROJECT_STATUS, statusId);

		retval.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");
		retval.addJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);

		// copy paste config to the same field id in other contexts:
		retval.copyPasteToDifferentContextFieldId("alldoc", retval.getFieldId());
		// The same field id is registered for the "alldoc", "wctask" and "proj" contexts, so
		// configuration copied there keeps this field.
		retval.copyPasteToDifferentContextFieldId("wctask", retval.getFieldId());
		retval.copyPasteToDifferentContextFieldId("proj", retval.getFieldId());
		// Called last, after every setting above is applied.
		retval.freeze();

		return retval;
	}


	@Override
	public String getGroupTranslationKey()
	{
		return "FIELDGROUP_COMPLETEDDATE_PROJSTATUS";
	}
}
