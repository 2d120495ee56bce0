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

/**
 * Search provider for document versions: the index ids come from every doc type the API returns,
 * and the fields combine document and project criteria.
 */
public class AllDocSearchInformationProvider extends SearchInformationProviderOnSearchIndex {

	public AllDocSearchInformationProvider(String typeID, String basePageNameID, String title) {
		super(typeID, basePageNameID, title);
	}

	/**
	 * Initializes the searcher config map and the search fields.
	 */
	@Override
	public void init(SearchConfigAPI api) {
		// The API is stored before the fields are built because the field groups below are handed
		// the same instance.
		this.configApi = api;
		searcherConfigMap = new HashMap<>();
		// Every doc type id from the API is joined with ';' into one value. For example, ids A and
		// B give "A;B". An empty array gives an empty string.
		searcherConfigMap.put("searcherprop_indexids", Arrays.<String>asList(api.getDocTypeIdsFromBasePageName(null))
				.stream().collect(Collectors.joining(";")));
		// Fixed extended index id, stored beside the doc type ids rather than joined into them.
		searcherConfigMap.put("searcherprop_extendedindexids", "00000_0000000001");

		// Fields
		fields = new SearchFields();
		// Document groups are added before project groups, so they come first in the field list.
		addDocumentSearchDocumentFields(fields, api);
		addDocumentSearchProjectFields(fields, api);

	}

	public void addDocumentSearchDocumentFields(SearchFields fields, SearchConfigAPI api) {
		// Document Info fields
		fields.addGroup(CommonSearchFieldGroupUtil.makeInternalSearchFieldGroup("docversion", "document", eainf -> {
			eainf.setCustomProperty("opt_approve", "1");
			eainf.setCustomProperty("opt_reject", "1");
			eainf.setCustomProperty("opt_comment", "1");
			eainf.setCustomProperty("opt_view", "1");
			eainf.setCustomProperty("opt_view3D", "1");
			// In the per-item options, "1" turns an action on and "0" turns it off.
			eainf.setCustomProperty("opt_openreview", "0");
			eainf.setCustomProperty("opt_acad", "1");
			eainf.setCustomProperty("opt_download", "1");
			eainf.setCustomProperty("opt_attr", "1");
			eainf.setCustomProperty("opt_apprinfo", "0");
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
			eainf.setCustomProperty("opt_customtags", "default");
		}, tableinf -> {
			// The table settings use the same "0"/"1" convention as the per-item options above,
			// but with their own keys.
			tableinf.setCustomProperty("chkbox_ChangeAttributeCategory", "0");
			// Do not show the multiple download mail link in the table

			tableinf.setCustomProperty("chkbox_MailMultipleDownloadLink", "0");

			tableinf.setCustomProperty("chkbox_tableaction_doc_viewannotate", "1");
			tableinf.setCustomProperty("chkbox_tableaction_comparedocs", "1");
			tableinf.setCustomProperty("chkbox_tableaction_downloaddocs", "1");
			tableinf.setCustomProperty("chkbox_tableaction_addtocart", "1");
			tableinf.setCustomProperty("chkbox_tableaction_regenerate", "1");
			tableinf.setCustomProperty("chkbox_tableedititems", "0");

			tableinf.setCustomProperty("opt_custom", "1");
			tableinf.setCustomProperty("opt_customtags", "default");
		}, focuslayoutinf -> {
					focuslayoutinf.setCustomProperty("opt_defaultDashboardKey", "focusLayoutDefaultDashboardDoc");
					focuslayoutinf.setCustomProperty("enabled", "1");
				}, singleclickinf -> {
					// Empty display script
					singleclickinf.setCustomProperty("script", "");
					singleclickinf.setCustomProperty("scriptId", "");
					singleclickinf.setCustomProperty("name", "");
				}));
		fields.addGroup(CommonSearchFieldGroupUtil.makeFacetSearchFieldGroup());
		// Drilldown links the docVerID field to the docversioninfo page within the
		// alldoc/docversion context.
		fields.addGroup(CommonSearchFieldGroupUtil.makeDrilldownSearchFieldGroup("docVerID", "docversioninfo",
				"alldoc", "docversion"));

		fields.addGroup(makeDocumentCriteriaGroup());

		// Document attributes
		fields.addGroup(new AttributesSearchFieldGroup(false, 8, api, "doc.attributes", true));
		// Same group type as the line above but on the reference property, with the extra trailing
		// flag set.
		fields.addGroup(new AttributesSearchFieldGroup(false, 8, api, "doc.referenceproperty", true,true));
		// Text statements
		fields.addGroup(new TextStatementsSearchFieldGroup(api, 10000, true));
		// Text statements and their modified variant are given different numeric arguments (10000
		// and 20000).
		fields.addGroup(new TextStatementModifiedFieldGroup(api,20000,true));
		// Inline Actions


		fields.addGroup(makeActionsFieldGroup(api));
		// Added last among the document groups, after the inline actions.
		fields.addGroup(new S2ApplicationsNamedConfigFallbackSearchFieldGroup(api));

	}

	/**
	 * Static, so other providers can add the same project criteria. Each group gets true as its
	 * first argument, unlike the document groups above.
	 */
	public static void addDocumentSearchProjectFields(SearchFields fields, SearchConfigAPI api) {
		// Project fields
		fields.addGroup(
				ProjSearchInformationProvider.makeExtendedProjectCriteriaGroup("docversion"));
		fields.addGroup(new AttributesSearchFieldGroup(true, 4, api, "proj.attributes", true));
		fields.addGroup(new RolesSearchFieldGroup(true, api, true));
		fields.addGroup(new ProjectStatusDurationSearchFieldGroup(true, api, true));
		fields.addGroup(new ProjectStatusStartDateSearchFieldGroup(true, api, true));
		fields.addGroup(new ProjectStatusCompletedDateSearchFieldGroup(true, api, true));
		fields.addGroup(new ProjectStatusDueDateSearchFieldGroup(true, api, true));
		fields.addGroup(new ProjectStatusOverdueDurationSearchFieldGroup(true, api, true));

	}
}
