package com.dorviza.webcenter.src.search;

import com.dorviza.webcenter.shared.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores all necessary data obtained by a facet search result.
 * <p/>
 * If a facet could include millions of different values, the data can be filtered
 * on 2 ways:
 * <ol>
 * <li> Top xxx of the most common values
 * <li> Values specified by the user
 * </ol>
 * </p>
 * The data can be requested for all facets or for specific categories:
 * <ol>
 * <li> If all facets were requested, then the member variables {@code topFacetCounts} and
 * {@code hasMoreTopResults} are
 * set, {@code specificFacetCounts} is an empty map.
 * <li> If specific facets were requested, then the member variable {@code specificFacetCounts} is
 * set and contains the facet counts for the requested facets.
 * </ol>
 * <p/>
 */
public class FacetResultData {

    // ------------------------
    //    Fields
    // ------------------------

    /**
     * Most common found values for the facets.
     * It will be an empty list if specific values were requested.
     * Then, read the field from {@code specificFacetCounts} for the different facets.
     */
    public final List<Pair<String, Number>> topFacetCounts = new ArrayList<Pair<String, Number>>();

    /**
     * Boolean indicates if complete result sets (i.e. several criteria) contain more facets
     * besides the most common ones. This can only be true if {@code topFacetCounts} is set
     * (meaning if the search was restricted max. xxx top facet values).
     */
    public boolean hasMoreTopResults;

    /**
     * Facet values and their counts.
     * Corresponds to the requested specific values.
     */
    public final Map<String, Number> specificFacetCounts = new HashMap<String, Number>();

}
