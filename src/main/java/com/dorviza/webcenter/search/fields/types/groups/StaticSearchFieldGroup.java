/*
 * Holds a caller-filled set of SearchFields keyed by field id. Alongside them it keeps the
 * insertion order, a per-section map from section-specific id to field id, and two maps between
 * public SDK ids and field ids. Fields are registered with add or addAll, which freeze them, and
 * are then exposed with makeAvailableInPublicSearchSDK, which requires the field to have been
 * added first. clear resets all five collections. Iteration and getFieldsByFilter follow insertion
 * order, while StaticFilteredFieldsInteractor, also used by other groups, filters a list and sorts
 * it by translated name on first read.
 */
package com.dorviza.webcenter.search.fields.types.groups;

import com.dorviza.webcenter.search.fields.FixedOrder;
import com.dorviza.webcenter.search.fields.PublicFieldIdEncoding;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldFilter;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchPublicFieldIdReverseLookupTypeEnum;
import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;
import com.dorviza.webcenter.shared.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public class StaticSearchFieldGroup implements SearchFieldGroup {

	private static final long serialVersionUID = 7848913432753088216L;

	/**
	 * Public id parts are lowercased and joined with this separator into one map key, for example
	 * ["proj", "name"] becomes "proj###name".
	 */
	private static final String LOOKUPSEPARATOR = "###";
	private String groupId;
	private Map<String, SearchField> fields;
	private Map<String, String> publicfieldidmap;
	private Map<String, String> publicfieldidinversemap;
	private FixedOrder fieldOrderInGroup;
	/**
	 * Section, then section-specific id, then global field id.
	 */
	private Map<SearchFieldSectionEnum, Map<String, String>> fieldsByLocalNamesInSection;
	private String groupTranslationKey;
	private boolean visible;
	private boolean visibleInDashboardGallery;
	private int dashboardGalleryPriority;

	public StaticSearchFieldGroup(String groupId, String groupTranslationKey, boolean visible) {
		this.groupId = groupId;
		this.groupTranslationKey = groupTranslationKey;
		this.visible = visible;
		// The constructor relies on clear to create the collections, while the gallery settings
		// start at false and 0.
		clear();
	}

	@Override
	public String getGroupId() {
		return groupId;
	}

	@Override
	public SearchField getFieldById(String fieldId) {
		return fields.get(fieldId);
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public boolean isVisibleInDashboardGallery() {
		return visibleInDashboardGallery;
	}

	public void setVisibleInDashboardGallery(boolean isVisibleInDashboardGallery) {
		this.visibleInDashboardGallery = isVisibleInDashboardGallery;
	}

	@Override
	public int getDashboardGalleryPriority() {
		return dashboardGalleryPriority;
	}

	public void setDashboardGalleryPriority(int priority) {
		this.dashboardGalleryPriority = priority;
	}

	@Override
	public String getDashboardBlockLabel() {
		return "";
	}

	@Override
	public String getFallbackDashboardCategory() {
		return "";
	}

	@Override
	public String getFallbackDashboardCategoryLabel() {
		return "";
	}

	@Override
	public boolean isFavoriteDashboardBlock() {
		return false;
	}

	@Override
	public SearchField lookupFieldBySectionAndLocalFieldName(SearchFieldSectionEnum section, String localFieldName) {
		// Checking both levels returns null for an unknown section instead of failing on a missing
		// inner map.
		if (fieldsByLocalNamesInSection.containsKey(section) && fieldsByLocalNamesInSection.get(section).containsKey(localFieldName)) {
			String fieldId = fieldsByLocalNamesInSection.get(section).get(localFieldName);
			return getFieldById(fieldId);
		} else {
			return null;
		}
	}

	@Override
	public String lookupFieldIdByPublicFieldId(List<String> publicid) {
		// Lowercasing makes the lookup case-insensitive, matching the keys built in
		// makeAvailableInPublicSearchSDK.
		String publicidstr = StringUtils.join(publicid, LOOKUPSEPARATOR).toLowerCase();
		return publicfieldidmap.get(publicidstr);
	}

	@Override
	public String lookupPublicFieldIdByFieldId(String fieldid, SearchPublicFieldIdReverseLookupTypeEnum lookupType) {
		SearchField field = getFieldById(fieldid);
		if (field == null) {
			// field doesn't exist, there can be no public id
			return null;
		}

		// There are three outcomes: null for an unknown field, the first registered public id, or
		// "" for a field that was never made public. lookupType is ignored.
		if (publicfieldidinversemap.containsKey(fieldid)) {
			return publicfieldidinversemap.get(fieldid);
		}

		// field does exist, but no public field id was defined
		return "";
	}

	@Override
	public Pair<String, String> findFieldIdPrefixInString(String prefixedString) {
		Pair<String, String> longestPrefix = null;

		for (SearchField field : this) {
			// Comparison is case-insensitive and the longest matching field id wins. With fields
			// "a" and "a_b", the string "a_b_c" splits into ("a_b", "c"), not ("a", "b_c").
			if (prefixedString.toLowerCase().startsWith(field.getFieldId().toLowerCase())) {
				String suffix = prefixedString.substring(field.getFieldId().length());
				if (suffix.startsWith("_"))
					suffix = suffix.substring(1);
				Pair<String, String> splitstring = new Pair<>(field.getFieldId(), suffix);
				if (longestPrefix == null || splitstring.getLeft().length() > longestPrefix.getLeft().length()) {
					longestPrefix = splitstring;
				}
			}
		}

		return longestPrefix;
	}

	private void addFieldToLocalFieldNameLookup(SearchField field) {
		if (!fieldsByLocalNamesInSection.containsKey(field.getSection())) {
			fieldsByLocalNamesInSection.put(field.getSection(), new HashMap<>());
		}
		// A later field with the same section-specific id in the same section replaces the earlier
		// mapping.
		fieldsByLocalNamesInSection.get(field.getSection()).put(field.getSectionSpecificFieldId(), field.getFieldId());
	}

	@Override
	public String remapInFieldId(@Nullable SearchFieldSectionEnum section, String oldFieldId, SearchDependenciesRemapData remapData, RemapErrorHandler errorLogger) {
		return null;
	}

	public void clear() {
		fields = new HashMap<>();
		publicfieldidmap = new HashMap<>();
		publicfieldidinversemap = new HashMap<>();
		fieldOrderInGroup = new FixedOrder();
		fieldsByLocalNamesInSection = new HashMap<>();
	}

	public void add(SearchField field) {
		// Freezing happens before the field is stored, so every field held here is frozen.
		field.freeze();
		fields.put(field.getFieldId(), field);
		fieldOrderInGroup.append(field.getFieldId());
		addFieldToLocalFieldNameLookup(field);
	}

	public void addAll(List<SearchField> searchFields) {
		searchFields.forEach(this::add);
	}

	public void makeAvailableInPublicSearchSDK(String publicid, String fieldid) {
		// A field must be added before it can be made public.
		if (!fields.containsKey(fieldid)) {
			throw new IllegalArgumentException("No such field. Cannot make it public.");
		}
		// Several public ids may point at the same field, but the reverse map keeps only the first
		// one registered.
		publicfieldidmap.put(PublicFieldIdEncoding.splitSinglePublicFieldIdOnly(publicid.toLowerCase()).parts.stream().collect(Collectors.joining(LOOKUPSEPARATOR)), fieldid);
		if (!publicfieldidinversemap.containsKey(fieldid)) {
			publicfieldidinversemap.put(fieldid, publicid);
		}
	}

	@Override
	public Iterator<SearchField> iterator() {
		return new StaticSearchFieldGroupIterator();
	}

	public static class StaticFilteredFieldsInteractor implements SearchFieldGroup.FilteredFieldsInteractor {

		private List<SearchField> searchFields;
		private int pointer;
		private boolean sorted = false;
		private SearchFieldFilter filter;

		public StaticFilteredFieldsInteractor(SearchFieldFilter filter, List<SearchField> searchFields) {
			// Filtering runs eagerly here, while sorting waits until the first next call.
			this.searchFields = searchFields.stream().filter(field -> filter.matches(field)).collect(Collectors.toList());
			pointer = 0;
			this.filter = filter;
		}

		private void init() {
			if (!sorted) {

				// sort for translated text
				sorted = true;
				// The sort runs at most once, comparing translated labels case-insensitively.
				searchFields.sort((f1, f2) -> filter.translateField(f1).compareToIgnoreCase(filter.translateField(f2)));
			}

		}

		@Override
		public boolean hasNext() {
			return pointer < searchFields.size();
		}

		@Override
		public void skip(int count) {
			// Only the pointer moves. Because next sorts before reading, skipped positions still
			// refer to the sorted order. Skipping past the end just makes hasNext false.
			pointer += count;
		}

		@Override
		public SearchField next() {
			if (hasNext()) {
				// Sorting is triggered only when there is an element to return.
				init();
				SearchField field = searchFields.get(pointer);
				pointer++;
				return field;
			} else
				return null;
		}

		/**
		 * Until next has been called at least once, this list is in filtered but unsorted order.
		 */
		public List<SearchField> getSearchFields() {
			return searchFields;
		}
	}

	@Override
	public FilteredFieldsInteractor getFieldsByFilter(SearchFieldFilter filter) {
		// collect the fields in the order they were added to this group
		List<SearchField> searchFields = new ArrayList<>();
		for (String fieldId : fieldOrderInGroup) {
			searchFields.add(fields.get(fieldId));
		}

		return new StaticFilteredFieldsInteractor(filter, searchFields);

	}

	private class StaticSearchFieldGroupIterator implements Iterator<SearchField> {

		private Map<String, SearchField> fieldsCopy;
		private Iterator<String> idIterator;

		public StaticSearchFieldGroupIterator() {
			// copy the fields so the iterator is resilient against fields being removed from the group
			fieldsCopy = new HashMap<>(fields);
			idIterator = fieldOrderInGroup.iterator();
		}

		@Override
		public boolean hasNext() {
			return idIterator.hasNext();
		}

		@Override
		public SearchField next() {
			String id = idIterator.next();
			return fieldsCopy.get(id);
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("Removing a SearchField is not supported this way.");
		}
	}

	@Override
	public String getGroupTranslationKey() {
		return groupTranslationKey;
	}

	@Override
	public int compareNaturalOrder(String fieldId1, String fieldId2) {
		// This never returns 0. The earlier-added field sorts first, and equal positions give 1.
		return fieldOrderInGroup.getOrderOfId(fieldId1) < fieldOrderInGroup.getOrderOfId(fieldId2) ? -1 : 1;
	}
}
