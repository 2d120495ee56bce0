/*
 * A QueryDropdownSearchCriterion with the same query, picks, operator and ValueData layout; it
 * differs only in visitor dispatch and in the generator that creates it.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;

public class RestrictedSetSearchCriterion extends QueryDropdownSearchCriterion {

    private static final long serialVersionUID = -5034278957035608538L;

    public RestrictedSetSearchCriterion(String name) {
        super(name);
    }
    
    @Override
    public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
        // Routes visitors to their restricted-set handler rather than the query-dropdown one,
        // which is how they tell the two apart.
        return visitor.visitRestrictedSetSearchCriterion(this, data);
    }

    public static final SearchDataEntryGenerator<SearchCriterion> generator = new SearchDataEntryGenerator<SearchCriterion>() {
    @Override
        public SearchCriterion make(final String fieldid) {
            return new RestrictedSetSearchCriterion(fieldid);
        }
    };
}
