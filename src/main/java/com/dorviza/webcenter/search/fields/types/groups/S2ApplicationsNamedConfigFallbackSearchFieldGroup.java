/*
 * Accepts any field id starting with "action_s2app_", but only while the API reports that data is
 * loaded from a named configuration. In that case the id yields a bare frozen SearchField that
 * carries nothing but the id. Every other operation, including listing, public-id mapping, prefix
 * splitting and remapping, answers with null, empty or zero, and the group is always constructed
 * invisible.
 */
package com.dorviza.webcenter.search.fields.types.groups;

import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldFilter;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
import com.dorviza.webcenter.search.fields.SearchFieldSectionEnum;
import com.dorviza.webcenter.search.fields.SearchPublicFieldIdReverseLookupTypeEnum;
import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;
import com.dorviza.webcenter.shared.util.Pair;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class S2ApplicationsNamedConfigFallbackSearchFieldGroup extends AbstractSearchFieldGroup {

	private static final long serialVersionUID = 7313422711499272153L;

	/**
	 * Matching against this prefix is case-sensitive.
	 */
	public static String S2APP_FIELD_PREFIX = "action_s2app_";

	public S2ApplicationsNamedConfigFallbackSearchFieldGroup(SearchConfigAPI api) {
		super("S2APPS", api, false);
	}

	private SearchField makeFieldForFieldId(String fieldId) {
		// The prefix is checked first, so ids outside this group never query the API.
		if (!fieldId.startsWith(S2APP_FIELD_PREFIX))
			return null;
		if (!api.isDataLoadingFromNamedConfiguration())
			return null;

		// No section, label or plugins are set, so the field is known by its id alone.
		SearchField field = new SearchField(fieldId);
		field.freeze();
		return field;
	}

	@Override
	public SearchField getFieldById(String fieldId) {
		return makeFieldForFieldId(fieldId);
	}

	@Override
	public SearchField lookupFieldBySectionAndLocalFieldName(SearchFieldSectionEnum section, String localFieldName) {
		// The section is ignored, and the local name is treated as a full field id.
		return makeFieldForFieldId(localFieldName);
	}

	@Override
	public String getGroupTranslationKey() {
		return "";
	}

	@Override
	public SearchFieldGroup.FilteredFieldsInteractor getFieldsByFilter(SearchFieldFilter filter) {
		return new StaticSearchFieldGroup.StaticFilteredFieldsInteractor(filter, Collections.emptyList());
	}

	@Override
	public String lookupFieldIdByPublicFieldId(List<String> publicid) {
		return null;
	}

	@Override
	public String lookupPublicFieldIdByFieldId(String fieldid, SearchPublicFieldIdReverseLookupTypeEnum lookupType) {
		return null;
	}

	@Override
	public Pair<String, String> findFieldIdPrefixInString(String prefixedString) {
		return null;
	}

	@Override
	public Iterator<SearchField> iterator() {
		// Always empty. next returns null instead of throwing.
		return new Iterator<SearchField>() {

			@Override
			public boolean hasNext() {
				return false;
			}

			@Override
			public SearchField next() {
				return null;
			}

		};
	}

	@Override
	public String remapInFieldId(SearchFieldSectionEnum section, String oldFieldId, SearchDependenciesRemapData remapData, RemapErrorHandler errorLogger) {
		return null;
	}

	@Override
	public int compareNaturalOrder(String fieldId1, String fieldId2) {
		return 0;
	}

}
