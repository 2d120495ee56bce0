/*
 * Carries a condition's stored data as an opaque ValueData without interpreting it, so the data
 * can be written back out. fromValueData fills a new ValueData from the JSON form of the input,
 * and toValueData writes the held data into the target the same way. eval throws
 * UnsupportedOperationException, so this condition only carries data and cannot be evaluated.
 */
package com.dorviza.webcenter.search.model.conditionalformatting;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;

public class UnknownCondition extends Condition {
    private static final long serialVersionUID = 1L;

    public UnknownCondition(String fieldId) {
        super(fieldId);
    }

    /**
     * Stays null until fromValueData runs, which toValueData relies on having happened first.
     */
    private ValueData data;
    
    public ValueData getData() {
        return data;
    }

    @Override
    public boolean eval(EvalContext evalContext) {
        // Callers need to handle this type, for example through visitUnknownCondition, and must
        // not evaluate it.
        throw new UnsupportedOperationException();
    }

    @Override
    public <R, D> R visit(ConditionVisitor<R, D> visitor, D data) {
        return visitor.visitUnknownCondition(this, data);
    }

    @Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features,SearchDataEntryOriginEnum origin){
    	// Fills the caller's ValueData from the JSON form of the held data, not by handing out the
    	// held object.
    	ValueDataUtils.fromJSON(data, ValueDataUtils.toJSON(this.data));
    }

    @Override
    protected void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        this.data = new ValueData();
        // A fresh ValueData is filled from the JSON text of the input, so this object does not
        // keep the caller's instance.
        ValueDataUtils.fromJSON(this.data, ValueDataUtils.toJSON(data));
    }

    
    public static final SearchDataEntryGenerator<Condition> generator = new SearchDataEntryGenerator<Condition>() {
        @Override
        public Condition make(String fieldid) {
            return new UnknownCondition(fieldid);
        }
    };
}
