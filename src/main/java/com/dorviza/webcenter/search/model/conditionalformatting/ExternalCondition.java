/*
 * A condition fixed to the field id "#external" that never matches by itself: eval always returns
 * false and toValueData writes nothing. Visitors receive it through visitExternalCondition.
 */
package com.dorviza.webcenter.search.model.conditionalformatting;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class ExternalCondition extends Condition {
    private static final long serialVersionUID = 1577958679164938070L;
    public static final String EXTERNALFIELDIDKEY = "#external";

    /**
     * Constructor 
     * 
     * @param fieldId must be {@link #EXTERNALFIELDIDKEY}
     */
    public ExternalCondition(String fieldId) {
        super(fieldId);
        // Any other id is rejected at construction, so every instance carries EXTERNALFIELDIDKEY
        // as its field id.
        if (!ExternalCondition.EXTERNALFIELDIDKEY.equals(fieldId)) {
            throw new IllegalArgumentException("External condition expected fixed fieldid.");
        }
    }

	@Override
	public boolean eval(EvalContext evalContext) {
		return false;
	}

	@Override
	public <R, D> R visit(ConditionVisitor<R, D> visitor, D data) {
		return visitor.visitExternalCondition(this, data);
	}

	@Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
	    
    }

}
