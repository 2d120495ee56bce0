/*
 * Keeps a user's filter selections between visits by storing part of a search setup as JSON and
 * later merging it back into a fresh setup. extractDataToStore parses the full setup JSON and
 * writes three keys: the non-empty Design Panel criteria plus the facet selection, the Design
 * Panel field IDs, and the facet IDs. applyFiltersToSetup returns early unless preferences are
 * given and the remember-filters layout option is on. It then groups both the setup's criteria and
 * the stored criteria through ParsedAndGroupedCriteriaInfo.parseAndGroup and rebuilds the setup's
 * criteria list in place. In the rebuilt list, stored values replace setup values field by field,
 * and facet selections are merged per facet ID.
 */
package com.dorviza.webcenter.search.utils;

import com.dorviza.webcenter.search.fields.FacetIdData;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.search.model.SearchDesignPanelItem;
import com.dorviza.webcenter.search.model.SearchInstancedFieldConfiguration;
import com.dorviza.webcenter.search.model.SearchLayoutOptions;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.criteria.types.FacetSelectionCriterion;
import com.dorviza.webcenter.search.model.criteria.types.SearchCriterion;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.instanceconfig.types.FacetSearchInstanceConfig;
import com.dorviza.webcenter.search.model.io.SearchModelJsonReader;
import com.dorviza.webcenter.search.model.io.SearchModelJsonWriter;
import com.dorviza.webcenter.shared.util.Pair;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * Helper class to deal with the storing - and applying - of filter selections for the current user, remembered in the user preferences.
 */
public class StoredFilterSelectionHelper {
    /**
     * Keys of the stored JSON object: extractDataToStore writes all three, while parsePreferences
     * reads only CRITERIA and FIELD_IDS_IN_DESIGN_PANEL.
     */
    public static final String CRITERIA = "criteria";
    public static final String FIELD_IDS_IN_DESIGN_PANEL = "fieldIDsInDesignPanel";
    public static final String FACET_IDS = "facetIDs";

    /**
     * Splits a criteria list into three buckets: the facet criterion, criteria keyed by Design
     * Panel field ID, and everything else.
     */
    @VisibleForTesting
    protected static class ParsedAndGroupedCriteriaInfo
    {
        /**
         * Holds criteria whose field is not in the setup's Design Panel, plus any Design Panel
         * criterion moved out because the resolving source binds that field to a Smart Name.
         */
        private final List<SearchCriterion> criteriaNotInDesignPanel = new LinkedList<>();
        /**
         * Maps a Design Panel field ID to its criterion; Optional.empty() marks a field that is
         * listed but has no criterion, and hasCriteriaInDesignPanel still returns true for it.
         */
        private final Map<String, Optional<SearchCriterion>> criteriaInDesignPanel = new HashMap<>();
        /**
         * Each FacetSelectionCriterion found overwrites this field, so only the last one in the
         * list is kept, and it is then cut down to the setup's facet IDs.
         */
        @Nullable
        private FacetSelectionCriterion facet;
        /**
         * Replaced with an immutable copy when Smart Name fields are removed.
         */
        private List<String> fieldIDsInDesignPanelInSetup;
        private List<String> facetIDsInSetup;

        public Optional<FacetSelectionCriterion> getFacet() {
            return Optional.ofNullable(facet);
        }

        public List<SearchCriterion> getCriteriaNotInDesignPanel() {
            return criteriaNotInDesignPanel;
        }

        public boolean hasCriteriaInDesignPanel(String fieldID) {
            return criteriaInDesignPanel.containsKey(fieldID);
        }

        /**
         * Drops the empty placeholders; the order follows HashMap iteration, not the order of the
         * criteria list.
         */
        public List<SearchCriterion> getNonEmptyCriteriaInDesignPanel() {
            return criteriaInDesignPanel.values().stream().filter(Optional::isPresent).map(Optional::get).toList();
        }

        public List<String> getFieldIDsInDesignPanelInSetup() {
            return fieldIDsInDesignPanelInSetup;
        }

        public List<String> getFacetIDsInSetup() {
            return facetIDsInSetup;
        }

        @VisibleForTesting
        protected static ParsedAndGroupedCriteriaInfo parseAndGroup(SearchInformationProvider info, SearchSetupInformation setup)
        {
            // Passing null as the ensure list gives every Design Panel field of the setup a key,
            // empty if the setup has no criterion for it.
            return parseAndGroup(info, setup, setup.getCriteriaList().getList(), null);
        }

        /**
         * Parses all the given criteria and groups them as applicable in this scenario.
         * @param ensureFieldIDs if provided, ensures ALL of those (FROM THE DESIGN PANEL IN THE SETUP) are present in the resulting object.
         */
        @VisibleForTesting
        protected static ParsedAndGroupedCriteriaInfo parseAndGroup(SearchInformationProvider info, SearchSetupInformation setup, List<SearchCriterion> listToFilter, @Nullable List<String> ensureFieldIDs) {
            ParsedAndGroupedCriteriaInfo criteriaInfo = new ParsedAndGroupedCriteriaInfo();

            criteriaInfo.fieldIDsInDesignPanelInSetup = getDesignPanelFieldIDs(setup);
            if(ensureFieldIDs == null) {
                ensureFieldIDs = criteriaInfo.fieldIDsInDesignPanelInSetup;
            } else // it was provided, so filter the list to only the relevant entries
            {
                // Stored IDs that are no longer in the setup's Design Panel are dropped, so stale
                // preferences never create entries for fields the panel no longer shows.
                ensureFieldIDs = ensureFieldIDs.stream().filter(id -> criteriaInfo.fieldIDsInDesignPanelInSetup.contains(id)).toList();
            }
            for(SearchCriterion searchCriterion : listToFilter) {
                // Tested first, so a facet criterion never lands in the Design Panel buckets even
                // if its field ID matches.
                if(searchCriterion instanceof FacetSelectionCriterion) {
                    criteriaInfo.facet = (FacetSelectionCriterion)searchCriterion;
                } else if(criteriaInfo.fieldIDsInDesignPanelInSetup.contains(searchCriterion.getFieldId())) {
                    // If two criteria share a field ID, put keeps the later one.
                    criteriaInfo.criteriaInDesignPanel.put(searchCriterion.getFieldId(), Optional.of(searchCriterion));
                } else { // just put in the default bucket
                    criteriaInfo.criteriaNotInDesignPanel.add(searchCriterion);
                }
            }

            // fill in any missing criteria as empty entries
            ensureFieldIDs.forEach(id -> criteriaInfo.criteriaInDesignPanel.putIfAbsent(id, Optional.empty()));

            // ensure any criteria bound to by Smart Names are ignored as well
            if(setup.getResolvingSource() != null) {
                // Takes a snapshot of the keys and collects removals separately, so the map and ID
                // list are changed only after the loop. Each field is looked up in the resolving
                // source's own setup; where that criterion contains a Smart Name, a present
                // criterion moves to the non-Design-Panel bucket and the ID leaves both the map
                // and the ID list.
                List<String> fieldIds = new ArrayList<>(criteriaInfo.criteriaInDesignPanel.keySet());
                List<String> idsToRemove = new ArrayList<>();
                List<String> idsInDesignPanelInSetup = new ArrayList<>(criteriaInfo.fieldIDsInDesignPanelInSetup);
                for(String fieldId : fieldIds) {
                    SearchCriterion criterion = setup.getResolvingSource().getSetup().getCriteriaList().lookupById(fieldId);
                    if(criterion != null && criterion.containsSmartName()) {
                        criteriaInfo.criteriaInDesignPanel.get(fieldId).ifPresent(criteriaInfo.criteriaNotInDesignPanel::add);
                        idsToRemove.add(fieldId);
                    }
                }
                idsToRemove.forEach(fieldId -> {
                    criteriaInfo.criteriaInDesignPanel.remove(fieldId);
                    idsInDesignPanelInSetup.remove(fieldId);
                });
                criteriaInfo.fieldIDsInDesignPanelInSetup = List.copyOf(idsInDesignPanelInSetup);
            }

            // Facet IDs must be set before the reduction below, which filters the facet against
            // them.
            criteriaInfo.facetIDsInSetup = getFacetFieldIDsInSetup(info, setup);
            reduceFacetToIncludedFields(criteriaInfo);
            return criteriaInfo;
        }

        /**
         * Example: a facet selecting fields x and y, with only x in the setup's facet IDs, keeps
         * only x's selection; if none match, the facet is set to null. setSelection is called on
         * the clone, not on the criterion from the input list.
         */
        private static void reduceFacetToIncludedFields(ParsedAndGroupedCriteriaInfo criteriaInfo) {
            if(criteriaInfo.getFacet().isEmpty()) {
                return;
            }

            FacetSelectionCriterion facetCriterion = (FacetSelectionCriterion)criteriaInfo.getFacet().get().clone();
            Set<String> ids = facetCriterion.getFacetedFieldIDs();
            HashMap<String, FacetSelectionCriterion.FacetSelection> newList = new HashMap<>();
            for(String facetID : ids) {
                if(criteriaInfo.getFacetIDsInSetup().contains(facetID)) {
                    newList.put(facetID, facetCriterion.getSelectionForFacet(facetID));
                }
            }
            if(newList.isEmpty()) {
                criteriaInfo.facet = null;
            } else {
                facetCriterion.setSelection(newList);
                criteriaInfo.facet = facetCriterion;
            }
        }
    }

    /**
     * Design Panel field IDs in panel item order, with duplicates removed.
     */
    private static List<String> getDesignPanelFieldIDs(SearchSetupInformation setup) {
        return setup.getDesignPanelItems().getList().stream().map(SearchDesignPanelItem::getFieldId).distinct().toList();
    }

    /**
     * Gathers the facet IDs of every facet instance config, splits each with the fields'
     * splitFacetIdString, keeps the sub-facet ID and removes duplicates.
     */
    private static List<String> getFacetFieldIDsInSetup(SearchInformationProvider info, SearchSetupInformation setup)
    {
        SearchInstancedFieldConfiguration ifc = setup.getInstancedFieldConfiguration();
        SearchFields fields = info.getFields();
        return ifc.ofType(FacetSearchInstanceConfig.class).stream().map(Pair::getRight)
                .map(FacetSearchInstanceConfig::getFacetsIds).flatMap(Collection::stream)
                .map(fields::splitFacetIdString)
                .map(FacetIdData::getSubFacetId).distinct().toList();
    }

    /**
     * filtersToKeepFromSetup names fields whose setup criterion wins over the stored one. The
     * rebuilt order is: setup criteria outside the Design Panel, then stored Design Panel
     * criteria, then surviving setup Design Panel criteria, then the merged facet.
     */
    public static void applyFiltersToSetup(SearchSetupInformation setup, SearchInformationProvider info, @Nullable JSONObject storedPreferences, List<String> filtersToKeepFromSetup)
    {
        if(storedPreferences == null) {
            return;
        }
        if(!setup.getLayoutOptions().getBooleanOption(SearchLayoutOptions.Setting.SHOW_REMEMBERFILTERS)) {
            return;
        }

        //--- first, extract the filters currently in the setup

        ParsedAndGroupedCriteriaInfo criteriaFromSetup = ParsedAndGroupedCriteriaInfo.parseAndGroup(info, setup);

        //--- read in the filters from the storedPreferences (and specifically, the ones that are editable in the Design Panel)

        ParsedAndGroupedCriteriaInfo criteriaFromPreferences = parsePreferences(setup, storedPreferences, info);

        //--- combine back together into a single list

        LinkedList<SearchCriterion> newList = new LinkedList<>(criteriaFromSetup.getCriteriaNotInDesignPanel());

        // Stored criteria for kept fields are left out here; the setup's own criterion for those
        // fields is added in the loop below.
        List<SearchCriterion> criteriaFromPreferencesToAdd = criteriaFromPreferences.getNonEmptyCriteriaInDesignPanel().stream()
                                                                                    .filter(c -> !filtersToKeepFromSetup.contains(c.getFieldId())).toList();
        newList.addAll(criteriaFromPreferencesToAdd);

        for(SearchCriterion criterionInSetup : criteriaFromSetup.getNonEmptyCriteriaInDesignPanel()) {
            String fieldId = criterionInSetup.getFieldId();
            // Any stored entry for the field counts, even an empty one. Example: preferences
            // stored field IDs [a, b] with a criterion only for a, and the setup has criteria for
            // both. Then a comes from preferences and the setup's b is dropped, which clears it,
            // unless b is in filtersToKeepFromSetup.
            if(! filtersToKeepFromSetup.contains(fieldId) && criteriaFromPreferences.hasCriteriaInDesignPanel(fieldId)) {
                continue; // only skip when it is not in the list to keep
            }
            newList.add(criterionInSetup);
        }
        Optional<FacetSelectionCriterion> mergedFacet = merge(criteriaFromSetup.getFacet().orElse(null), criteriaFromPreferences.getFacet().orElse(null));
        mergedFacet.ifPresent(newList::add);
        // Clears and refills the setup's own list in place rather than replacing it, so the list
        // returned by getList must be mutable.
        setup.getCriteriaList().getList().clear();
        setup.getCriteriaList().getList().addAll(newList);
    }

    /**
     * Per facet ID, the stored selection wins and setup selections fill the rest. Example: setup
     * {a, b} and prefs {b} give a from setup and b from prefs. The result is a clone of the setup
     * facet, so its other settings come from the setup.
     */
    private static Optional<FacetSelectionCriterion> merge(@Nullable FacetSelectionCriterion fromSetup, @Nullable FacetSelectionCriterion fromPrefs) {
        if (fromSetup == null && fromPrefs == null) {
            return Optional.empty();
        }
        if (fromSetup == null) {
            return Optional.of(fromPrefs);
        }
        if (fromPrefs == null) {
            return Optional.of(fromSetup);
        }

        FacetSelectionCriterion merged = (FacetSelectionCriterion) fromSetup.clone();
        Set<String> idsFromSetup = fromSetup.getFacetedFieldIDs();
        Set<String> idsFromPrefs = fromPrefs.getFacetedFieldIDs();
        HashMap<String, FacetSelectionCriterion.FacetSelection> newList = new HashMap<>();
        // add the selections from prefs first
        for(String idFromPrefs : idsFromPrefs) {
            newList.put(idFromPrefs, fromPrefs.getSelectionForFacet(idFromPrefs));
        }
        // now add the selections from setup
        for(String idFromSetup : idsFromSetup) {
            if(idsFromPrefs.contains(idFromSetup)) { // already added...
                continue;
            }
            newList.put(idFromSetup, fromSetup.getSelectionForFacet(idFromSetup));
        }
        merged.setSelection(newList);
        // Empty only when neither facet has any faceted field ID.
        if(newList.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(merged);
    }

    /**
     * getJSONObject and getJSONArray throw JSONException if either key is absent. The stored field
     * IDs become the ensure list, so fields that had no criterion when stored become empty
     * entries, which clear the setup's values for those fields.
     */
    private static ParsedAndGroupedCriteriaInfo parsePreferences(SearchSetupInformation setup, JSONObject fromPreferences, SearchInformationProvider info)
    {
        JSONObject filterFromPreferences = fromPreferences.getJSONObject(CRITERIA);
        List<String> editableFieldIDsFromPreferences = fromPreferences.getJSONArray(FIELD_IDS_IN_DESIGN_PANEL).toList().stream().map(Object::toString).toList();
        List<SearchCriterion> criteriaFromPrefs = SearchModelJsonReader.readCriteria(info, filterFromPreferences, SearchDataEntryOriginEnum.STORAGE, setup.getFeatures());
        return ParsedAndGroupedCriteriaInfo.parseAndGroup(info, setup, criteriaFromPrefs, editableFieldIDsFromPreferences);
    }

    /**
     * Takes the complete JSON build from the setup, and defines which data we should store based on that
     */
    @Nullable
    public static JSONObject extractDataToStore(@Nullable JSONObject fullSetupJSON, SearchInformationProviderFactory factory) {
        // Rebuilds the setup from the frontend JSON so the data is grouped the same way as in
        // applyFiltersToSetup.
        if(fullSetupJSON == null) {
            return null;
        }

        //-- parse the setup

        SearchSetupInformation parsedSetup = SearchModelJsonReader.read(factory, fullSetupJSON, SearchDataEntryOriginEnum.FRONTEND);
        SearchInformationProvider info = SearchModelJsonReader.getSearchInformationProvider(factory, fullSetupJSON);

        //--- extract the criteria from the setup

        ParsedAndGroupedCriteriaInfo criteria = ParsedAndGroupedCriteriaInfo.parseAndGroup(info, parsedSetup);
        // Only Design Panel criteria with a value, plus the facet, are stored; criteria outside
        // the panel and fields bound to Smart Names are left out.
        List<SearchCriterion> filtersIncludedInDesignPanel = criteria.getNonEmptyCriteriaInDesignPanel();
        LinkedList<SearchCriterion> filtersToStore = new LinkedList<>(filtersIncludedInDesignPanel);
        criteria.getFacet().ifPresent(filtersToStore::add);

        //-- prepare the returnable object

        JSONObject result = new JSONObject();
        // Written with the STORAGE origin, the same origin parsePreferences reads the criteria
        // back with.
        JSONObject criteriaJSON = SearchModelJsonWriter.writeCriteria(filtersToStore, factory, parsedSetup, SearchDataEntryOriginEnum.STORAGE);
        result.put(CRITERIA, criteriaJSON);
        // This list lets empty Design Panel fields clear setup values when the stored data is
        // applied.
        result.put(FIELD_IDS_IN_DESIGN_PANEL, criteria.getFieldIDsInDesignPanelInSetup());
        result.put(FACET_IDS, criteria.getFacetIDsInSetup());
        return result;
    }
}
