/*
 * Numeric search criterion for integer values, which passes the NUMBER unit and the "int" literal
 * to the shared numeric base. It dispatches to the visitor's integer method and offers a generator
 * that builds one per field id.
 */
package com.dorviza.webcenter.search.model.criteria.types;

import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;

public class IntegerSearchCriterion extends AbstractNumericSearchCriterion {
    private static final long serialVersionUID = -2155463870032021743L;
    public static final String INTEGER_UNIT = "NUMBER";

    public IntegerSearchCriterion(String name) {
        // The unit constant and the "int" literal are the only arguments this class adds to the
        // base constructor.
        super(name, INTEGER_UNIT, "int");
    }
    
    @Override
    public <R, D> R visit(SearchCriterionVisitor<R, D> visitor, D data) {
        return visitor.visitIntegerSearchCriterion(this, data);
    }
    
    public static final SearchDataEntryGenerator<SearchCriterion> generator = (new SearchDataEntryGenerator<SearchCriterion>() {
        @Override
        public SearchCriterion make(String fieldid) {
            // Factory that lets generic code create a fresh integer criterion for a given field
            // id.
            return new IntegerSearchCriterion(fieldid);
        }
    });
}
