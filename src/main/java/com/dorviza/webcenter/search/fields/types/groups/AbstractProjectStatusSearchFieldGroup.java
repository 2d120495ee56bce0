/*
 * Builds search fields on demand, one per project status, instead of holding a fixed list. A field
 * id is the prefix followed by a 16-character status id. extractStatusId parses that shape, and
 * getFieldById, findFieldIdPrefixInString and remapInFieldId go through it before the subclass's
 * makeSearchField builds the field from a status fetched via api. Public ids of the form
 * proj.status.<publicFieldGroup>[name or id] are translated to and from field ids through the
 * api's status lookups. Plain iteration yields no fields; getFieldsByFilter lists one field per
 * status the api returns.
 */
package com.dorviza.webcenter.search.fields.types.groups;

import com.dorviza.webcenter.search.fields.PublicFieldIdEncoding;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.fields.SearchFieldExcelSection;
import com.dorviza.webcenter.search.fields.SearchFieldFilter;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchPublicFieldIdReverseLookupTypeEnum;
import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.CustomProjectStatus;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractProjectStatusSearchFieldGroup extends AbstractSearchFieldGroup
{
	private static final long serialVersionUID = 1L;
	/**
	 * Every field id of the group starts with this. The subclasses pass "db_dueDate_projstatus_"
	 * or "db_completedDate_projstatus_".
	 */
	protected final String prefix;
	/**
	 * Set to the same value as prefix, so a field's section-specific id and its full id come out
	 * identical.
	 */
	protected final String localfieldprefix;
	protected final String publicFieldGroup;
	protected final SearchFieldSectionEnum section;
	protected final SearchFieldExcelSection excelSection;
	protected final String dataDescriptionSection;

	/**
	 * Position window of the status id inside a field id. For "db_dueDate_projstatus_" (22 chars)
	 * the window is 22 to 38; for "db_completedDate_projstatus_" (28 chars) it is 28 to 44.
	 */
	protected final int indexStartId;
	protected final int indexEndId;
	/**
	 * Fixed in the constructor. It picks section and excelSection, and subclasses read it to
	 * decide sortability.
	 */
	protected boolean extended;

	public AbstractProjectStatusSearchFieldGroup(
		String groupId, String prefix, String publicFieldGroup, boolean extended, SearchConfigAPI api, boolean visible)
	{
		super(groupId, api, visible);
		this.prefix = prefix;
		this.localfieldprefix = prefix;
		this.publicFieldGroup = publicFieldGroup;
		this.extended = extended;
		// Only NORMAL groups offer facets, in getFieldsByFilter and in the subclasses'
		// makeSearchField, and lookupFieldBySectionAndLocalFieldName answers only for this exact
		// section.
		this.section = extended ? SearchFieldSectionEnum.EXTENDED : SearchFieldSectionEnum.NORMAL;
		this.dataDescriptionSection = "project";
		this.excelSection = extended ? SearchFieldExcelSection.EXTENDED_DURATIONS : SearchFieldExcelSection.BASIC_DURATIONS;

		indexStartId = prefix.length(); // the status id starts right after the prefix
		indexEndId = prefix.length() + 16; // the status id is 16 characters long

		this.visibleInDashboardGallery = false;
		this.dashboardGalleryPriority = 9;
		this.fallbackCategory = "PROJINFO";
		this.fallbackCategoryLabel = "FIELDGROUP_PROJINFO";
	}

	// e.g. for prefix "ww_duration_projstatus_" and fieldId "ww_duration_projstatus_wYrbhH3Scru75nUv" it will return "wYrbhH3Scru75nUv",
	//      otherwise null
	protected String extractStatusId(String fieldId)
	{
		// The prefix match ignores case, but the id is cut by position, so it keeps its own case.
		// Longer strings pass too, which lets findFieldIdPrefixInString split off a trailing part.
		if (null != fieldId && fieldId.toLowerCase().startsWith(this.prefix.toLowerCase()) && fieldId.length() >= this.indexEndId)
		{
			String id = fieldId.substring(this.indexStartId, this.indexEndId);
			// Sixteen characters that are not in id format give null, the same as a prefix
			// mismatch.
			if (IdGenerator.isIDFormat(id))
				return id;
		}
		return null;
	}

	/**
	 * Implementations load the status by statusId when status is null, and return null when no
	 * such status exists.
	 */
	abstract protected SearchField makeSearchField(String statusId, CustomProjectStatus status);  // returns null if status is no longer found

	@Override
	public SearchField getFieldById(String fieldId)
	{
		String id = extractStatusId(fieldId);
		// A null status makes the subclass fetch it, so ids of deleted statuses yield null. Text
		// after the 16-character id is ignored here.
		if (id != null)
			return this.makeSearchField(id, null);
		return null;
	}

	@Override
	public SearchField lookupFieldBySectionAndLocalFieldName(SearchFieldSectionEnum section, String localFieldName)
	{
		// Because localfieldprefix equals prefix, the rebuilt id equals localFieldName; the
		// section must match this group's section exactly.
		if (section == this.section && localFieldName.startsWith(this.localfieldprefix))
			return getFieldById(this.prefix + localFieldName.substring(this.localfieldprefix.length()));
		return null;
	}

	@Override
	public String lookupFieldIdByPublicFieldId(List<String> publicid)
	{
		// Needs exactly four parts. For example ["proj","status","datedue","wYrbhH3Scru75nUv"]
		// becomes "db_dueDate_projstatus_wYrbhH3Scru75nUv".
		if (publicid.size() == 4 && "proj".equals(publicid.get(0)) && "status".equals(publicid.get(1)) && this.publicFieldGroup.equals(publicid.get(2)))
		{
			String statusNameOrId = publicid.get(3);
			// Text in id format is taken as an id without checking that the status exists;
			// anything else is looked up as a status name.
			if (IdGenerator.isIDFormat(statusNameOrId))
				return this.prefix + statusNameOrId;
			CustomProjectStatus statusByName = this.api.getProjectStatusByName(statusNameOrId);
			if (statusByName != null)
				return this.prefix + statusByName.getObjectID();
		}
		return null;
	}

	/*
	 * cases:
	 * public id:
	 * proj.status.<publicFieldGroup>[name or id]
	 * field id:
	 * <prefix><statusid>
	 */
	@Override
	public String lookupPublicFieldIdByFieldId(String fieldid, SearchPublicFieldIdReverseLookupTypeEnum lookupType)
	{
		SearchField field = this.getFieldById(fieldid);

		if (field != null)
		{
			// The status id comes back from the PROJECT_STATUS dependency that makeSearchField
			// records. getFieldById has just confirmed the status exists.
			CustomProjectStatus status = this.api.getProjectStatus(field.getExternalReferenceId(SearchFieldDatabaseReference.PROJECT_STATUS));

			if (lookupType == SearchPublicFieldIdReverseLookupTypeEnum.DOCS)
			{
				// DOCS shows both spellings joined by " OR "; only NAME escapes the name. Any
				// other lookup type falls through to null.
				return "proj.status." + this.publicFieldGroup + "[" + status.getStatusName() + "] OR proj.status." + this.publicFieldGroup + "[" + status.getObjectID() + "]";
			}
			else if (lookupType == SearchPublicFieldIdReverseLookupTypeEnum.NAME)
			{
				return "proj.status." + this.publicFieldGroup + "[" + PublicFieldIdEncoding.escapeStringBetweenBraces(status.getStatusName()) + "]";
			}
			else if (lookupType == SearchPublicFieldIdReverseLookupTypeEnum.ID)
			{
				return "proj.status." + this.publicFieldGroup + "[" + status.getObjectID() + "]";
			}
		}
		return null;
	}

	@Override
	public Pair<String, String> findFieldIdPrefixInString(String prefixedString)
	{
		String id = extractStatusId(prefixedString);
		if (id != null)
		{
			// Example: "db_dueDate_projstatus_wYrbhH3Scru75nUv_sum" splits into the first 38
			// characters (prefix plus id) and "sum", after one leading underscore is dropped.
			String part1 = prefixedString.substring(0, this.indexEndId);
			String part2 = prefixedString.substring(this.indexEndId);
			if (part2.startsWith("_"))
				part2 = part2.substring(1);
			return new Pair<String, String>(part1, part2);
		}
		return null;

	}

	@Override
	public String remapInFieldId(SearchFieldSectionEnum section, String oldFieldId, SearchDependenciesRemapData remapData, RemapErrorHandler errorLogger)
	{
		// A null section means a full field id, which must be exactly prefix plus 16 characters.
		// Otherwise the id is section-specific and is matched case-sensitively against
		// localfieldprefix.
		if (section == null)
		{
			String oldId = extractStatusId(oldFieldId);
			if (oldId != null && oldFieldId.length() == this.indexEndId)
			{
				// The new id is whatever remapData maps the old status id to, appended to the
				// prefix.
				return this.prefix + remapData.lookup(SearchFieldDatabaseReference.PROJECT_STATUS, oldId);
			}
		}
		else
		{
			if (oldFieldId.startsWith(this.localfieldprefix) && oldFieldId.length() == this.localfieldprefix.length() + 16)
			{
				String oldId = oldFieldId.substring(this.localfieldprefix.length(), this.localfieldprefix.length() + 16);
				if (IdGenerator.isIDFormat(oldId))
				{
					return this.localfieldprefix + remapData.lookup(SearchFieldDatabaseReference.PROJECT_STATUS, oldId);
				}
			}
		}
		return null;
	}

	@Override
	public Iterator<SearchField> iterator()
	{
		// Fields are reached only through id lookups or getFieldsByFilter, never by iterating the
		// group.
		return Collections.EMPTY_LIST.iterator();
	}

	@Override
	public SearchFieldGroup.FilteredFieldsInteractor getFieldsByFilter(SearchFieldFilter filter)
	{
		// No action fields. Facets are listed only for the NORMAL section; every other filter type
		// gets one field per status.
		if (filter.getFilterType() == SearchFieldFilter.Type.ACTIONS)
			return new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, Collections.<SearchField>emptyList());

		if (this.section != SearchFieldSectionEnum.NORMAL && filter.getFilterType() == SearchFieldFilter.Type.FACETS)
			return new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, Collections.<SearchField>emptyList());

		// The status is passed in, so makeSearchField builds from it without fetching it again.
		List<SearchField> fields = this.api.getProjectStatuses().values().stream().map((status) -> makeSearchField(status.getObjectID(), status))
			.collect(Collectors.toList());
		return new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, fields);
	}

	@Override
	public int compareNaturalOrder(String fieldId1, String fieldId2)
	{
		// All fields of the group compare equal, so natural order sets no order among them.
		return 0;
	}

	@Override
	public abstract String getGroupTranslationKey();  // used for langkey FIELDGROUP_<group key>;
}
