/*
 * Evaluates a formatting condition on one row by fetching the field's string values through
 * EvalContext, using the overrule key when one is set, and testing them against the single stored
 * value with the chosen operator. The operator and value are saved to and restored from ValueData
 * under the keys "operator" and "value". The operator field starts as null and has no setter, so
 * fromValueData has to run before eval or toValueData can use it. The static generator creates
 * instances for a field id, and visit passes this object to the visitor's enum handler.
 */
package com.dorviza.webcenter.search.model.conditionalformatting;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

import java.util.Collection;

/**
 * Condition on a field with a fixed set of values.
 */
public class EnumCondition extends Condition {
    public enum ENUM_OPERATOR {
        IS_EMPTY,
        IS_NOT_EMPTY,
        IS,
        IS_NOT
    }

    EnumCondition(String fieldId) {
        super(fieldId);
    }

    private String value;
    private ENUM_OPERATOR operator;
    
    private static final long serialVersionUID = 1L;
    private static final String VALUE_OPERATOR = "operator";
    private static final String VALUE_VALUE = "value";
    
    public String getValue() {
		return value;
	}

	public void setValue(String newValue) {
		value = newValue;
	}
    
	public ENUM_OPERATOR getOperator() {
		return operator;
	}
    

    /** {@inheritDoc} */
    @Override
    public boolean eval(EvalContext evalContext) {
        
        Collection<String> leftFieldValues = evalContext.getFieldValues(getFieldId(), getOverruleKey());
        boolean isEmpty = isEmptyValue(leftFieldValues);
        
        switch (operator) {
            case IS_EMPTY:
                return isEmpty;
            case IS_NOT_EMPTY:
                return !isEmpty;
            // True as soon as any value equals the stored one. For example, values ["A","B"] with
            // value "B" return true on the second pass.
            case IS:
                for (String leftFieldValue : leftFieldValues) {
                    if (StringUtils.equals(leftFieldValue, value)) {
                        return true;
                    }
                }
                return false;
            
            // True as soon as any single value differs, so ["A","B"] with value "A" returns true
            // because "B" differs. It returns false only when every value equals value or there
            // are no values at all.
            case IS_NOT:
                for (String leftFieldValue : leftFieldValues) {
                    if (!StringUtils.equals(leftFieldValue, value)) {
                        return true;
                    }
                }
                return false;
        }
        // Reached only when the switch matched none of the four cases.
        throw new IllegalStateException("Invalid operator " + operator);
    }

    /** {@inheritDoc} */
    @Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        data.setValue(VALUE_OPERATOR, this.operator.name());
        data.setValue(VALUE_VALUE, this.value);
    }

    /** {@inheritDoc} */
    @Override
    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
    	// The operator is read first, so if valueOf throws on a name that matches no constant,
    	// value is never read. The catch then resets the condition to IS with an empty value.
    	try{
    		this.operator = ENUM_OPERATOR.valueOf(data.getValue(VALUE_OPERATOR));
    		this.value =  data.getValue(VALUE_VALUE);
    	} catch (Exception e){
    		//condition is not available, set to initial values.
    		this.operator = ENUM_OPERATOR.IS;
        	this.value = "";
    	}
    }

    /**
     * The constructor is package-private, so code outside this package creates an EnumCondition
     * for a field id through this factory.
     */
    public static final SearchDataEntryGenerator<Condition> generator = new SearchDataEntryGenerator<Condition>() {
        @Override
        public Condition make(String fieldid) {
            return new EnumCondition(fieldid);
        }
    };

	@Override
	public <R, D> R visit(ConditionVisitor<R, D> visitor, D data) {
		return visitor.visitEnumCondition(this, data);
	}
}
