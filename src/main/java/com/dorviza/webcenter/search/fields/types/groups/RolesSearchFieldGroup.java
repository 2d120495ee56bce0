/*
 * Builds role fields on demand rather than holding a fixed list. A field id is "db_role" followed
 * by a 16-character role id. Lookups by field id, section-local name and prefix parse that id with
 * extractRoleId, fetch the role from the config API and assemble a frozen SearchField in
 * makeSearchField. Listing happens only through getFieldsByFilter, which asks the API for roles
 * matching the filter text, since plain iteration yields nothing. The extended flag picks the
 * section and Excel section, and facets and batch actions exist only in the normal section.
 */
package com.dorviza.webcenter.search.fields.types.groups;

import com.dorviza.webcenter.search.fields.DisplayExampleUtils;
import com.dorviza.webcenter.search.fields.PublicFieldIdEncoding;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDataType;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.fields.SearchFieldExcelSection;
import com.dorviza.webcenter.search.fields.SearchFieldExcelType;
import com.dorviza.webcenter.search.fields.SearchFieldFacetConfig;
import com.dorviza.webcenter.search.fields.SearchFieldFilter;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
import com.dorviza.webcenter.search.fields.SearchFieldGroupTag;
import com.dorviza.webcenter.search.fields.SearchFieldSDKRenderType;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchPublicFieldIdReverseLookupTypeEnum;
import com.dorviza.webcenter.search.fields.SearchQueryInterpretationModeEnum;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionConfig;
import com.dorviza.webcenter.search.model.instanceconfig.SearchInstanceConfigDataTypeEnum;
import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class RolesSearchFieldGroup extends AbstractSearchFieldGroup {

	private static final long serialVersionUID = 1L;

	private final String prefix;
	private final String localfieldprefix;
	private final SearchFieldSectionEnum section;
	private final SearchFieldExcelSection excelSection;
	private final String dataDescriptionSection;
	/**
	 * Start and end (exclusive) of the role id inside a field id, so the id occupies characters 7
	 * to 22.
	 */
	private final int indexStartId;
	private final int indexEndId;

	public RolesSearchFieldGroup(boolean extended, SearchConfigAPI api, boolean visible) {
		super("ROLES", api, visible);
		prefix = "db_role";
		localfieldprefix = "db_role";
		this.section = extended ? SearchFieldSectionEnum.EXTENDED : SearchFieldSectionEnum.NORMAL;
		this.dataDescriptionSection = "project";
		this.excelSection = extended ? SearchFieldExcelSection.EXTENDED_ROLES : SearchFieldExcelSection.BASIC_ROLES;

		// db_roleXXXXXXXXXXXXXXXX
		indexStartId = prefix.length();
		// "db_role" is 7 characters, so indexEndId is 23, and a bare field id is exactly 23
		// characters long.
		indexEndId = prefix.length() + 16;

		// These inherited dashboard settings are fixed for every role group, whatever the extended
		// flag.
		visibleInDashboardGallery = false;
		dashboardGalleryPriority = 9;
		fallbackCategory = "PROJINFO";
		fallbackCategoryLabel = "FIELDGROUP_PROJINFO";
		dashboardBlockLabel = "ROLE";
		isFavorite = true;

	}

	// if id is in this group, extract the id from the fieldid
	private String extractRoleId(String fieldId) {
		// The prefix is matched case-insensitively, but the cut positions assume its length.
		// Longer strings are accepted and their trailing text is ignored, which
		// findFieldIdPrefixInString relies on.
		if (null != fieldId && fieldId.toLowerCase().startsWith(prefix.toLowerCase()) && fieldId.length() >= indexEndId) {
			String id = fieldId.substring(indexStartId, indexEndId);
			// A 16-character cut that is not in IdGenerator's id format yields null, so "db_role"
			// plus arbitrary text is not a role field.
			if (IdGenerator.isIDFormat(id))
				return id;
		}
		return null;
	}

	/**
	 * getFieldsByFilter passes the role it already has, while getFieldById passes null so the role
	 * is fetched here by id.
	 */
	private SearchField makeSearchField(String roleId, Group role) {

		if (role == null) {
			role = api.getRole(roleId);
		}

		// An id that parses but names no existing role gives null, so getFieldById returns null
		// for it too.
		if (role == null) {
			return null;
		}

		// Both prefixes are "db_role", so the global id and the section-specific id are the same
		// string.
		SearchField field = new SearchField(prefix + roleId);
		field.setSectionSpecificFieldId(localfieldprefix + roleId);
		field.setSection(this.section);
		field.setIndexSortingKey(field.getFieldId() + "_sort");
		field.setIndexSearchingKey(field.getSectionSpecificFieldId());
		// Facets are only configured in the normal section, matching getFieldsByFilter, which
		// returns no facet fields for extended groups.
		if (this.section == SearchFieldSectionEnum.NORMAL) {
			field.setFacetInfo("facet_" + field.getFieldId(), field.getIndexSearchingKey() + "_id",
					SearchFieldFacetConfig.FacetDataType.STRING,
					SearchFieldFacetConfig.FacetValueFormat.USER_OR_GROUP, true);
		}
		field.setJavaClassForRepresentingFilterValue(SearchCriterionConfig.USERORMEORGROUP(SearchQueryInterpretationModeEnum.DEFAULT));
		field.setJSPluginForRenderCellUI("user");
		field.addJSPluginForEditingPreview("user");
		field.setJavaPluginForRenderExcelResult(SearchFieldExcelType.USER);
		field.setJavaPluginForRenderSDKResult(SearchFieldSDKRenderType.USER);
		field.setLegacyExcelColumnDisplayOrder(this.excelSection, 0);
		field.setFieldTag(SearchFieldGroupTag.ROLE);
		field.setJSPluginForFilterUI("Filter_userormeorgroup.js");

		field.enableConditionalFormatting(ConditionType.TEXT_USER, "value");

		// multi role plugin options
		field.setCustomProperty("show_icon", "1");
		// The role's name and object id are stored for the user-rendering plugins.
		field.setCustomProperty("roleName", role.getName());
		field.setCustomProperty("roleID", role.getObjectID());
		// no role header in tables
		field.setCustomProperty("show_roleheader", "0");

		// data description
		field.getDataDescription().describe(this.dataDescriptionSection, field.getSectionSpecificFieldId(), DisplayExampleUtils::buildUserExample);

		// The label is the role's name as a static string, so it is not translated.
		field.setLabel(LabelEntry.makeStaticStringLabelEntry(role.getName()));
		field.setExcelWillContainValuesWithNewlines(true);
		field.setDataTypeForSortingAndAlignment(SearchFieldDataType.TEXT);

		// administrator features
		field.setUserConfigurableAsCanDisplay(true);
		// Batch actions are supported only in the normal section, even though the batch action
		// name is set in both sections.
		field.setSupportsBatchActions(this.section == SearchFieldSectionEnum.NORMAL);
		field.setBatchAction("actionbulk_setrole");
		field.setUserConfigurableAsCanFilter(true);
		field.setUserConfigurableAsCanCustomizeLabel(true);
		field.setUserConfigurableAsCanSort(false);
		field.setUserConfigurableAsCanEdit(true);
		field.setJSEditorPluginForInlineEditingUI("role");
		field.setJSHandlerPluginForInlineEditingUI("defaultmultivalue");
		field.setUserConfigurableAsCanMakeRequired(true);

		// external references
		field.addExternalDependencyId(SearchFieldDatabaseReference.ROLE, roleId);

		// instance configuration
		field.setJavaClassForRepresentingCustomConfiguration(SearchInstanceConfigDataTypeEnum.USER, SearchInstanceConfigDataTypeEnum.NAMED_USER_SCRIPT_CONFIG);
		field.addJSPluginForAdditionalFieldSpecificConfigurationUI("user");
		field.addJSPluginForAdditionalFieldSpecificConfigurationUI("roleheader");
		field.addJSPluginForAdditionalFieldSpecificConfigurationUI("column_visibility_script", "edittable_only");

		// add default custom script configuration
		field.setCustomProperty("userrenderoption", "avatar_and_name");
		field.setCustomProperty("avatarsize", "default");

		// customized transformation for sending roles to search for sections
		field.copyPasteToDifferentContextFieldId("alldoc", prefix + roleId);
		field.copyPasteToDifferentContextFieldId("wctask", prefix + roleId);
		field.copyPasteToDifferentContextFieldId("proj", prefix + roleId);

		// Freezing comes last, after every setter has run.
		field.freeze();

		return field;
	}

	@Override
	public SearchField getFieldById(String fieldId) {
		String id = extractRoleId(fieldId);
		if (id != null) {
			// A role that no longer exists gives null.
			return makeSearchField(id, null);
		}
		return null;
	}

	@Override
	public SearchField lookupFieldBySectionAndLocalFieldName(SearchFieldSectionEnum section, String localFieldName) {
		// Only names in this group's own section match. The rebuilt id equals localFieldName, so
		// "db_role" + id resolves to the same field as getFieldById.
		if (section == this.section && localFieldName.startsWith(localfieldprefix)) {
			return getFieldById(prefix + localFieldName.substring(localfieldprefix.length()));
		}
		return null;
	}

	@Override
	public String lookupFieldIdByPublicFieldId(List<String> publicid) {
		// Expects exactly ["proj", "roles", X], compared case-sensitively. An X in id format
		// becomes "db_role" + X without checking that the role exists. Any other X is resolved by
		// name, for example "Reviewer" becomes "db_role" + that role's object id, or null if no
		// role has that name.
		if (publicid.size() == 3 && "proj".equals(publicid.get(0)) && "roles".equals(publicid.get(1))) {
			String roleNameOrId = publicid.get(2);
			if (IdGenerator.isIDFormat(roleNameOrId)) {
				return prefix + roleNameOrId;
			} else {
				Group roleByName = this.api.getRoleByName(roleNameOrId);
				if (roleByName != null)
					return prefix + roleByName.getObjectID();
			}
		}
		return null;
	}

	@Override
	public String lookupPublicFieldIdByFieldId(String fieldid, SearchPublicFieldIdReverseLookupTypeEnum lookupType) {
		SearchField field = getFieldById(fieldid);
		if (field != null) {
			// The role is fetched a second time through the field's ROLE reference.
			Group role = api.getRole(field.getExternalReferenceId(SearchFieldDatabaseReference.ROLE));
			if (lookupType == SearchPublicFieldIdReverseLookupTypeEnum.DOCS) {
				// DOCS gives both forms joined by OR, for example proj.roles[Name] OR
				// proj.roles[id]. Only the NAME form escapes the name, and any other lookup type
				// falls through to null.
				return "proj.roles[" + role.getName() + "] OR " + "proj.roles[" + role.getObjectID() + "]";
			} else if (lookupType == SearchPublicFieldIdReverseLookupTypeEnum.NAME) {
				return "proj.roles[" + PublicFieldIdEncoding.escapeStringBetweenBraces(role.getName()) + "]";
			} else if (lookupType == SearchPublicFieldIdReverseLookupTypeEnum.ID) {
				return "proj.roles[" + role.getObjectID() + "]";
			}
		}
		return null;
	}

	@Override
	public Pair<String, String> findFieldIdPrefixInString(String prefixedString) {
		String id = extractRoleId(prefixedString);
		if (id != null) {
			// For "db_role" + id + "_count", part1 is "db_role" + id in the input's own casing,
			// and part2 is "count" with one leading underscore dropped.
			String part1 = prefixedString.substring(0, indexEndId);
			String part2 = prefixedString.substring(indexEndId);
			if (part2.startsWith("_")) {
				part2 = part2.substring(1);
			}
			return new Pair<>(part1, part2);
		}
		return null;
	}

	@Override
	public String remapInFieldId(SearchFieldSectionEnum section, String oldFieldId, SearchDependenciesRemapData remapData, RemapErrorHandler errorLogger) {
		// A null section means a global field id, which must be exactly 23 characters with no
		// suffix. The old role id is swapped for its looked-up counterpart.
		if (section == null) {
			String oldId = extractRoleId(oldFieldId);
			if (oldId != null && oldFieldId.length() == indexEndId) {
				String dbId = remapData.lookup(SearchFieldDatabaseReference.ROLE, oldId);
				return prefix + dbId;
			}
		} else {
			// In a section, the local name must start with "db_role" (case-sensitive) and be
			// followed by exactly 16 characters in id format.
			if (oldFieldId.startsWith(localfieldprefix)) {
				String oldId = oldFieldId.substring(localfieldprefix.length(), localfieldprefix.length() + 16);
				if (IdGenerator.isIDFormat(oldId) && oldFieldId.length() == localfieldprefix.length() + 16) {
					String dbId = remapData.lookup(SearchFieldDatabaseReference.ROLE, oldId);
					return localfieldprefix + dbId;
				}
			}
		}
		return null;
	}

	@Override
	public Iterator<SearchField> iterator() {

		// There is no fixed list of role fields, so iteration yields none. Listing goes through
		// getFieldsByFilter.
		return Collections.EMPTY_LIST.iterator();

	}

	@Override
	public SearchFieldGroup.FilteredFieldsInteractor getFieldsByFilter(SearchFieldFilter filter) {
		// Role fields provide no actions, so an actions filter always gets an empty result.
		if (filter.getFilterType() == SearchFieldFilter.Type.ACTIONS) {
			return new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, Collections.emptyList());
		}
		if (this.section != SearchFieldSectionEnum.NORMAL && filter.getFilterType() == SearchFieldFilter.Type.FACETS) {
			// no facets for roles in extended search
			return new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, Collections.emptyList());
		}
		// Each role matched by the filter text becomes a field, and the interactor then applies
		// filter.matches and sorts by translated label. makeSearchField is given the role, so it
		// makes no second fetch and never returns null here.
		List<SearchField> fields = api.getRolesByNameFilter(filter.getFilter()).stream().map(role -> makeSearchField(role.getObjectID(), role)).collect(Collectors.toList());
		return new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, fields);

	}

	@Override
	public String getGroupTranslationKey() {
		return "FIELDGROUP_ROLES";
	}

	@Override
	public int compareNaturalOrder(String fieldId1, String fieldId2) {
		// Every pair of role fields compares as equal, so this group imposes no order of its own.
		return 0;
	}

}
