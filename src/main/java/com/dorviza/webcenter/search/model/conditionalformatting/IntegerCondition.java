/*
 * A FloatCondition that inherits all of its parsing, comparison and saving, so integer fields are
 * compared as doubles. It differs only in its own generator and in dispatching to
 * visitIntegerCondition, which lets visitors tell the two apart.
 */
package com.dorviza.webcenter.search.model.conditionalformatting;

import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;

public class IntegerCondition extends FloatCondition {

    IntegerCondition(String fieldId) {
        super(fieldId);
    }

    private static final long serialVersionUID = 1L;
    
    public static final SearchDataEntryGenerator<Condition> generator = new SearchDataEntryGenerator<Condition>() {
        @Override
        public Condition make(String fieldid) {
            return new IntegerCondition(fieldid);
        }
    };
    
    @Override
	public <R, D> R visit(ConditionVisitor<R, D> visitor, D data) {
		return visitor.visitIntegerCondition(this, data);
	}
}
