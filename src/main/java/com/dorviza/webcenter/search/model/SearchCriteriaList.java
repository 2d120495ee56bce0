/*
 * Holds the search criteria of a configuration in insertion order and accepts duplicate field ids.
 * Lookups and removals compare field ids with equals, and visit hands every criterion to a
 * visitor.
 */
package com.dorviza.webcenter.search.model;

import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.criteria.types.SearchCriterion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * In the SearchConfiguration this holds search fields that can be used as criterion
 * to query for items
 *
 */
public class SearchCriteriaList implements Serializable {

    private static final long serialVersionUID = -4872660610566732010L;

    private List<SearchCriterion> criteria = new ArrayList<SearchCriterion>();

    public void addCriterion(SearchCriterion criterion){
        criteria.add(criterion);
    }

    /**
     * Returns the first criterion whose field id equals fieldid, or null when none matches.
     * fieldid must not be null, because equals is called on it.
     */
    public SearchCriterion lookupById(String fieldid){
        for (SearchCriterion criterion: criteria){
            if (fieldid.equals(criterion.getFieldId())) {
                return criterion;
            }
        }
        return null;
    }
    
    /**
     * Removes every criterion with this field id, not only the first, going through the iterator
     * so the list can shrink during the loop.
     */
    public void removeById(String fieldid){
    	Iterator<SearchCriterion> iter = criteria.iterator();
    	while (iter.hasNext()) {
    		SearchCriterion nextCriterion = iter.next();
    		if (fieldid.equals(nextCriterion.getFieldId())) {
    			iter.remove();
    		}
    	}
    }

    public List<SearchCriterion> getList() {
        return criteria;
    }

    /**
     * Calls visit on each criterion in list order and passes the same data object every time.
     */
    public <R,D> void visit(SearchCriterionVisitor<R, D> visitor, D data) {
        for (SearchCriterion criterion: criteria){
            criterion.visit(visitor, data);
        }
    }

}
