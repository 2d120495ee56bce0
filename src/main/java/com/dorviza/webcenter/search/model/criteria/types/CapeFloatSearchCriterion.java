/*
 * Float criterion that differs from FloatSearchCriterion only in visitor dispatch, which calls
 * visitCapeFloatSearchCriterion, and in its generator, which builds this class for a field id.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;

public class CapeFloatSearchCriterion extends FloatSearchCriterion{
	public CapeFloatSearchCriterion(String name) {
		super(name);	}

	private static final long serialVersionUID = 1L;

	@Override
	public <R, D> R visit(SearchCriterionVisitor<R, D> searchCriterionCapeFloatSearchCriterionVisitor, D data) {
		return 	searchCriterionCapeFloatSearchCriterionVisitor.visitCapeFloatSearchCriterion(this, data);
	}
	

	 /**
	  * Factory that builds an empty instance of this class for the given field id.
	  */
	 public static final SearchDataEntryGenerator<SearchCriterion> generator = new SearchDataEntryGenerator<SearchCriterion>()
	    {
	        @Override
	        public SearchCriterion make(String fieldid) {
	            return new CapeFloatSearchCriterion(fieldid);
	        }
	    };
	    
	
}
