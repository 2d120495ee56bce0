/*
 * Gathers the inputs of one facet request into a holder whose fields are set once by the
 * constructor: arrays that describe the faceted fields, the search query and its operator, a
 * top-values count, and optional specific values. The constructor stores each array by reference
 * and changes only a null specific-values array, which becomes an empty one. The getters hand back
 * the stored arrays themselves, so callers share them with this object.
 */
package com.dorviza.webcenter.src.search;

import com.dorviza.webcenter.search.model.criteria.types.FacetSelectionCriterion;
import com.dorviza.webcenter.shared.util.Pair;

/**
 * Stores all necessary data for a request which
 * will obtain facet results.
 * <p/>
 * The data can either be requested for all facets or for specific categories.
 * <p/>
 * For requesting all facets, the constructor should be called with all parameters
 * except the 'requestSpecificValues' argument, which may be null.
 * <p/>
 */
public class FacetRequestData {

    /**
     * One specific value to request, identified by id, that carries either a category query or a
     * numeric range; whichever constructor is used sets the other field to null.
     */
    public static class FacetRequestValue {

        public final String id;
        public final String categoryQuery;
        /**
         * Null whenever the instance was built with a category query string.
         */
        public final Pair<? extends Number, ? extends Number> rangeQuery;

        public FacetRequestValue(String id, String categoryQuery) {
            this.id = id;
            this.categoryQuery = categoryQuery;
            this.rangeQuery = null;
        }

        public FacetRequestValue(String id, Pair<? extends Number, ? extends Number> rangeQuery) {
            this.id = id;
            this.rangeQuery = rangeQuery;
            this.categoryQuery = null;
        }
    }

    // -------------------------
    //   Fields
    // -------------------------

    private final String[] facetComponentIDs;
    private final String[] facetedFieldIDs;
    private final FacetRequestType[] facetRequestTypes;
    private final String[] facetIndexFieldNames;
    private final SearchQuery query;
    private final FacetSelectionCriterion.FacetSearchOperator searchQueryOperator;
    /**
     * Read back through getRequestedTopValuesCount; no range check is applied, so zero or negative
     * counts pass through unchanged.
     */
    private final int requestTopFacets;
    private final FacetRequestValue[] requestSpecificValues;

    // -------------------------
    //      Constructor
    // -------------------------

    public FacetRequestData(String[] facetedFieldIDs, FacetRequestType[] facetRequestTypes,
                            String[] facetIndexFieldNames, String[] facetComponentIDs,
                            int requestTopFacets, FacetRequestValue[] requestSpecificValues, SearchQuery query,
                            FacetSelectionCriterion.FacetSearchOperator searchQueryOperator) {
        this.facetComponentIDs = facetComponentIDs;
        this.facetedFieldIDs = facetedFieldIDs;
        this.facetRequestTypes = facetRequestTypes;
        this.facetIndexFieldNames = facetIndexFieldNames;
        this.query = query;
        this.searchQueryOperator = searchQueryOperator;
        this.requestTopFacets = requestTopFacets;
        // A null argument becomes a zero-length array, so getSpecificRequestedValues never returns
        // null and callers can loop over it directly; a non-null array is kept by reference, so
        // later changes the caller makes to it show through.
        this.requestSpecificValues = requestSpecificValues == null ? new FacetRequestValue[0] : requestSpecificValues;
    }

    // -------------------------
    //      Methods
    // -------------------------

    public String[] getFacetedFieldIDs() {
        // Only requestSpecificValues gets a null replacement; this and the other array getters
        // return whatever the constructor received, null included.
        return this.facetedFieldIDs;
    }

    public FacetRequestType[] getFacetRequestTypes() {
        return this.facetRequestTypes;
    }

    public SearchQuery getQuery() {
        return this.query;
    }

    public FacetSelectionCriterion.FacetSearchOperator getQueryOperator() {
        return this.searchQueryOperator;
    }

    public String[] getFacetComponentIDs() {
        return this.facetComponentIDs;
    }

    public String[] getFacetIndexFieldNames() {
        return this.facetIndexFieldNames;
    }

    public int getRequestedTopValuesCount() {
        return this.requestTopFacets;
    }

    public FacetRequestValue[] getSpecificRequestedValues() {
        return this.requestSpecificValues;
    }

    /**
     * Request kinds the names set apart: a category facet, and ranges over long or double values.
     */
    public static enum FacetRequestType {
        CATEGORY, LONGRANGE, DOUBLERANGE;
    }
}
