/*
 * Supplies one date field per project status, holding when a project is due in that status. Field
 * ids are "db_dueDate_projstatus_" plus the status id, and public ids use
 * proj.status.datedue[...]. The base group handles parsing, lookup and listing, and calls
 * makeSearchField to configure each field. The setup follows the completed-date group, except for
 * the due-date cell renderer, an extra "duedate" configuration plugin and a filter mode that
 * allows future dates.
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

public class ProjectStatusDueDateSearchFieldGroup extends AbstractProjectStatusSearchFieldGroup
{
	private static final long serialVersionUID = 1L;

	public ProjectStatusDueDateSearchFieldGroup(boolean extended, SearchConfigAPI api, boolean visible)
	{
		super("DUEDATE_PROJSTATUS", "db_dueDate_projstatus_", "datedue", extended, api, visible);
		this.dashboardBlockLabel = "FIELDGROUP_DUEDATE_PROJSTATUS";
	}

	@Override
	protected SearchField makeSearchField(String statusId, CustomProjectStatus status)
	{
		// Listing passes the status in; id lookups pass null, and the status is fetched here. An
		// unknown id yields null.
		if (status == null)
			status = this.api.getProjectStatus(statusId);
		if (status == null)
			return null;

		
		// Full and section-specific ids are the same string, because localfieldprefix equals
		// prefix.
		SearchField retval = new SearchField(prefix + statusId);
		retval.setSectionSpecificFieldId(localfieldprefix + statusId);
		retval.setSection(section);

		retval.setIndexSortingKey(retval.getFieldId());
		retval.setIndexSearchingKey(retval.getSectionSpecificFieldId());
		// Facets only for the NORMAL section, keyed by the section-specific searching key.
		if (section == SearchFieldSectionEnum.NORMAL)
			retval.setFacetInfo(retval.getIndexSearchingKey(), SearchFieldFacetConfig.FacetDataType.DATETIME, SearchFieldFacetConfig.FacetValueFormat.DATE, false);

		retval.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.DATE);
		// "duedate" replaces the "default" cell renderer used by the completed-date group.
		retval.setJSPluginForRenderCellUI("duedate");
		retval.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.DEFAULT);
		retval.setJavaPluginForRenderExcelResult(SearchFieldExcelType.DEFAULT);
		retval.setLegacyExcelColumnDisplayOrder(this.excelSection, 0);
		retval.setFieldTag(SearchFieldGroupTag.DUEDATE_PROJSTATUS);

		retval.setJSPluginForFilterUI("Filter_date.js");
		// Added before "datetimeoption", so both configuration plugins are registered for this
		// field.
		retval.addJSPluginForAdditionalFieldSpecificConfigurationUI("duedate");
		retval.addJSPluginForAdditionalFieldSpecificConfigurationUI("datetimeoption");
		retval.setCustomProperty("date_render_type", "date");
		// "past_and_future" lets the date filter cover due dates on either side of today.
		retval.setCustomProperty("mode", "past_and_future");
		retval.enableConditionalFormatting(ConditionType.DATE, "value");

		retval.getDataDescription().describe(this.dataDescriptionSection, retval.getSectionSpecificFieldId(), DisplayExampleUtils::buildDateExample);

		// The label reads status name, space, shared due-date text. The name goes through
		// JSP_Strings translation with the status's translation tag.
		retval.setLabel(new LabelEntry[] {
			LabelEntry.makeOptionallyTranslatedStringLabelEntry("JSP_Strings", status.getTranslationTag(), status.getStatusName()), LabelEntry.makeStaticStringLabelEntry(" "),
			LabelEntry.makeTranslatedStringLabelEntry("SharedLabels", "SEARCHFIELD_DUEDATE")});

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
		return "FIELDGROUP_DUEDATE_PROJSTATUS";
	}
}
