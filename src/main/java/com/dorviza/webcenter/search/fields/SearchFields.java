/*
 * Holds search field groups keyed by group id, along with the order in which they were added, and
 * answers field lookups by asking each group in turn. A field id may carry an instance number
 * after "~" (e.g. "size~3"). splitFieldInstanceIdString strips that number, the base id is
 * resolved in a group, and the number is then put back on the result. Facet ids are read as a
 * field id, an optional sub-facet and an optional ":" variation, using the longest field-id prefix
 * that any group reports. Iteration and natural ordering follow the order of addGroup calls, while
 * lookups walk the map in HashMap order.
 */
package com.dorviza.webcenter.search.fields;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;
import com.dorviza.webcenter.shared.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

public class SearchFields implements Serializable, Iterable<SearchField> {

    private static final long serialVersionUID = -1807665157043220667L;
    private static final String FIELD_INSTANCE_SEPARATOR = "~";

    /**
     * Keyed by group id. Loops over entrySet visit groups in no defined order, so when two groups
     * both match, which one answers is unspecified.
     */
    private Map<String, SearchFieldGroup> fields = new HashMap<>();

    /**
     * Group ids in the order of addGroup calls; iteration, getGroupsInOrder, getGroupIdsInOrder
     * and compareNaturalOrder all rely on it.
     */
    private FixedOrder groupOrder = new FixedOrder();

    public void addGroup(SearchFieldGroup groupFields) {
        String id = groupFields.getGroupId();
        // A duplicate id is rejected before either structure changes, so the map and groupOrder
        // always hold the same ids.
        if (fields.containsKey(id)) {
            throw new IllegalArgumentException("Cannot add a group with the same id twice!");
        }
        fields.put(id, groupFields);
        groupOrder.append(id);
    }

    public SearchField findFieldInformationByFieldId(String fieldId) {
        SearchField mappingSearchField;
        if (fieldId == null) {
            throw new IllegalArgumentException("Cannot lookup null.");
        }
        // For example, "size~3" becomes ("size", 3): "size" is looked up in the groups and the
        // match is then derived as instance 3.
        Pair<String, Integer> fieldInstanceInfo = splitFieldInstanceIdString(fieldId);
        Optional<SearchField> mappingSearchFieldOpt = fields.values().stream()
                .map(group -> group.getFieldById(fieldInstanceInfo.getLeft()))
                .filter(field -> field != null)
                .findFirst();
        // Returns null when no group knows the base id; the instance number is never applied in
        // that case.
        if (!mappingSearchFieldOpt.isPresent()) {
            return null;
        }
        mappingSearchField = mappingSearchFieldOpt.get();
        // check if we have an instance - if yes, derive that in the result
        if (fieldInstanceInfo.getRight() != null) {
            mappingSearchField = mappingSearchField.deriveInstanceSearchField(fieldInstanceInfo.getRight());
        }
        return mappingSearchField;
    }

    public SearchField findFieldBySectionAndLocalName(SearchFieldSectionEnum section, String localFieldName) {
        Pair<String, Integer> fieldInstanceInfo = splitFieldInstanceIdString(localFieldName);
        for (Map.Entry<String, SearchFieldGroup> fieldgroupentry : fields.entrySet()) {
            SearchField field = fieldgroupentry.getValue().lookupFieldBySectionAndLocalFieldName(section, fieldInstanceInfo.getLeft());
            if (field != null) {
                // check if we have an instance - if yes, derive that in the result
                if (fieldInstanceInfo.getRight() != null) {
                    field = field.deriveInstanceSearchField(fieldInstanceInfo.getRight());
                }

                return field;
            }
        }
        return null;
    }

    public String lookupFieldIdByPublicFieldId(PublicFieldIdEncoding.ParsedPublicSearchId publicid) {
        for (Map.Entry<String, SearchFieldGroup> fieldgroupentry : fields.entrySet()) {
            String internalid = fieldgroupentry.getValue().lookupFieldIdByPublicFieldId(publicid.parts);
            if (internalid != null) {
                return internalid;
            }
        }
        return null;
    }

    public String lookupPublicFieldIdByFieldId(String fieldid, SearchPublicFieldIdReverseLookupTypeEnum lookupType) {
        Pair<String, Integer> fieldInstanceId = splitFieldInstanceIdString(fieldid);
        for (Map.Entry<String, SearchFieldGroup> fieldgroupentry : fields.entrySet()) {
            String publiciddoc = fieldgroupentry.getValue().lookupPublicFieldIdByFieldId(fieldInstanceId.getLeft(), lookupType);
            if (publiciddoc != null) {
                // The suffix is added only when the group's public id has a value. For example,
                // public id "p.size" with instance 3 gives "p.size~3", while an empty public id is
                // returned as it is.
                if (StringUtils.checkForValue(publiciddoc) && fieldInstanceId.getRight() != null) {
                    publiciddoc = String.format("%s%s%d", publiciddoc, FIELD_INSTANCE_SEPARATOR, fieldInstanceId.getRight());
                }
                return publiciddoc;
            }
        }
        return null;
    }

    public Pair<String, String> findFieldIdPrefixInString(String prefixedString) {
        Pair<String, String> longestPrefix = null;
        for (Map.Entry<String, SearchFieldGroup> fieldgroupentry : fields.entrySet()) {
            Pair<String, String> splitstring = fieldgroupentry.getValue().findFieldIdPrefixInString(prefixedString);
            // Only a strictly longer prefix replaces the current best; on equal length the group
            // seen first in map order is kept.
            if (splitstring != null && (longestPrefix == null || splitstring.getLeft().length() > longestPrefix.getLeft().length())) {
                // found, and a longer prefix was found
                longestPrefix = splitstring;
            }
        }
        return longestPrefix;
    }

    public FacetIdData splitFacetIdString(String facetId) {
        String fieldid = null;
        String subfacetid = null;
        String variation = null;

        {
            // split off the variation suffix
            int variationIndex = facetId.indexOf(':');
            if (variationIndex >= 0) {
                variation = facetId.substring(variationIndex + 1);
                facetId = facetId.substring(0, variationIndex);
            }
        }

        // if we don't find a field here, it's ok
        Pair<String, String> facetFieldSplit = findFieldIdPrefixInString(facetId);

        // When no group finds a prefix, fieldid and subfacetid stay null and only the variation is
        // returned.
        if (facetFieldSplit != null) {
            fieldid = facetFieldSplit.getLeft();
            subfacetid = facetFieldSplit.getRight();
            if (subfacetid.length() == 0) {
                subfacetid = null; // better consistency: use null, not empty string
            }
        }

        return new FacetIdData(fieldid, subfacetid, variation);
    }

    public Pair<String, Integer> splitFieldInstanceIdString(String fieldInstanceId) {
        // The first "~" is used. A separator at index 0 is not treated as an instance, so "~5"
        // stays whole. Text after the separator must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        int instanceSplit = fieldInstanceId.indexOf(FIELD_INSTANCE_SEPARATOR);
        if (instanceSplit > 0) {
            // found instance separator
            return new Pair<>(
                    fieldInstanceId.substring(0, instanceSplit),
                    Integer.parseInt(fieldInstanceId.substring(instanceSplit + 1))
                    );
        }
        return new Pair<>(fieldInstanceId, null);
    }

    public String joinFacetIdString(FacetIdData facetIdData) {
        String fieldid = facetIdData.getActualFieldId();
        String subfacetid = facetIdData.getOptSubFacetSuffix();
        String variation = facetIdData.getOptVariation();
        // Without a field id the result is null, even when a sub-facet or variation is set.
        if (fieldid == null) {
            return null;
        }
        String result = fieldid;
        if (subfacetid != null) {
            result += "_" + subfacetid;
        }
        if (variation != null) {
            result += ":" + variation;
        }
        return result;
    }

    public String remapInFieldId(@Nullable SearchFieldSectionEnum section, String oldFieldId, SearchDependenciesRemapData remapData, RemapErrorHandler errorLogger) {
        Pair<String, Integer> fieldInstanceInfo = splitFieldInstanceIdString(oldFieldId);
        String oldInstanceId = fieldInstanceInfo.getLeft();
        for (Map.Entry<String, SearchFieldGroup> fieldgroupentry : fields.entrySet()) {
            String remapped = fieldgroupentry.getValue().remapInFieldId(section, oldInstanceId, remapData, errorLogger);
            if (remapped != null) {
                // The instance suffix is re-attached to the remapped base id. If no group remaps
                // the id, the original id, suffix included, is returned unchanged.
                return remapped + (fieldInstanceInfo.getRight() == null ? "" : FIELD_INSTANCE_SEPARATOR + fieldInstanceInfo.getRight());
            }
        }
        return oldFieldId;
    }

    public SearchFieldGroup getFieldGroup(String groupId) {
        return fields.get(groupId);
    }

    public int getOrderOfGroup(String groupId) {
        return groupOrder.getOrderOfId(groupId);
    }

    public List<SearchFieldGroup> getGroupsInOrder() {
        List<SearchFieldGroup> fieldGroupsInOrder = new ArrayList<>();
        for (String groupId : groupOrder) {
            fieldGroupsInOrder.add(getFieldGroup(groupId));
        }
        return fieldGroupsInOrder;
    }

    public String[] getGroupIdsInOrder() {
        String[] groupIds = new String[groupOrder.getSize()];
        int i = 0;
        for (String id : groupOrder) {
            groupIds[i] = id;
            i++;
        }
        return groupIds;
    }

    /**
     * Check if the field belongs to this group or not.
     * @return true if the field belongs to this group.
     * false if the field id doesn't belong to this group or if the field id is a sub-field of a field that belongs to this group.
     */
    public boolean doesGroupContainField(SearchFieldGroup group, String fieldid) {
        // A field belongs to the group only when the group finds it as a prefix with nothing of
        // value left over. A leftover with a value means a sub-field, and the method answers
        // false.
        Pair<String, String> prefixSplit = group.findFieldIdPrefixInString(fieldid);
        if (prefixSplit == null) {
            return false;
        }
        if (StringUtils.checkForValue(prefixSplit.getRight())) {
            return false;
        }
        return true;
    }

    public SearchFieldGroup findGroupByFieldId(String fieldid) {
        for (Map.Entry<String, SearchFieldGroup> fieldgroupentry : fields.entrySet()) {
            if (doesGroupContainField(fieldgroupentry.getValue(), fieldid)) {
                return fieldgroupentry.getValue();
            }
        }
        return null;
    }

    @Override
    public Iterator<SearchField> iterator() {
        return new SearchFieldIterator();
    }

    public int compareNaturalOrder(String fieldId, String fieldId2) {
        // Groups are checked in addition order, and the first group that contains either id
        // decides. An id in an earlier group sorts first. The result is 0 when neither id is in
        // any group.
        for (String groupId : groupOrder) {
            SearchFieldGroup fieldGroup = getFieldGroup(groupId);
            boolean field1 = doesGroupContainField(fieldGroup, fieldId);
            boolean field2 = doesGroupContainField(fieldGroup, fieldId2);
            if (field1 && field2) {
                // same group: compare order within group
                return fieldGroup.compareNaturalOrder(fieldId, fieldId2);
            } else if (field1) {
                return -1;
            } else if (field2) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Walks the groups in groupOrder and the fields of each group in turn.
     */
    private class SearchFieldIterator implements Iterator<SearchField> {

        private Map<String, SearchFieldGroup> fieldsCopy;
        private Iterator<String> groupIdIterator;
        private SearchFieldGroup currentGroup;
        private Iterator<SearchField> groupFieldIterator;

        public SearchFieldIterator() {
            // A shallow copy of the group map taken when the iterator is created; the group
            // objects themselves are shared.
            this.fieldsCopy = new HashMap<>(fields);
            groupIdIterator = groupOrder.iterator();
        }

        @Override
        public boolean hasNext() {
            // Skips groups that have no fields, looping until a group with remaining fields is
            // found or the group ids run out.
            while ((groupFieldIterator == null || !groupFieldIterator.hasNext()) && groupIdIterator.hasNext()) {
                currentGroup = fieldsCopy.get(groupIdIterator.next());
                groupFieldIterator = currentGroup.iterator();
            }
            return groupFieldIterator != null && groupFieldIterator.hasNext();
        }

        @Override
        public SearchField next() {
            // Moves only within the current group, since advancing to the next group happens in
            // hasNext; callers must call hasNext before each next.
            return groupFieldIterator.next();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Removing a SearchField is not supported this way.");
        }
    }
}
