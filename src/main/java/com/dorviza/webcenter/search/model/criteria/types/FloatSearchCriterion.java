/*
 * Numeric search criterion for float values, which passes the FLOAT unit and the "float" literal
 * to the shared numeric base. It dispatches to the visitor's float method and offers a generator
 * that builds one per field id.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;

public class FloatSearchCriterion extends AbstractNumericSearchCriterion {
    private static final long serialVersionUID = -2155463870032021743L;
    public static final String FLOAT_UNIT = "FLOAT";

    public FloatSearchCriterion(String name) {
        // The unit constant and the "float" literal are the only arguments this class adds to the
        // base constructor.
        super(name, FLOAT_UNIT, "float");
    }
    
    @Override
    public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
        return visitor.visitFloatSearchCriterion(this, data);
    }
    
    public static final SearchDataEntryGenerator<SearchCriterion> generator = (new SearchDataEntryGenerator<SearchCriterion>() {
        @Override
        public SearchCriterion make(String fieldid) {
            return new FloatSearchCriterion(fieldid);
        }
    });
}
