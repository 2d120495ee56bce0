/*
 * Compares a field's values, parsed as doubles, with either a literal number stored in value or
 * the values of another field whose id is stored in value. The condition holds when any pair of
 * left and right values satisfies the operator. The operator, the value and the static flag are
 * saved under "operator", "value" and "static". The operator field starts as null, so
 * fromValueData has to run before eval or toValueData.
 */
package com.dorviza.webcenter.search.model.conditionalformatting;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

import java.util.ArrayList;
import java.util.Collection;

public class FloatCondition extends Condition {
    private static final String VALUE_OPERATOR = "operator";
    private static final String VALUE_VALUE = "value";
    private static final String VALUE_ISSTATIC = "static";
    
    FloatCondition(String fieldId) {
        super(fieldId);
    }

    private String value;
    /**
     * When true, value is a literal number. When false, value is the id of another field whose
     * values form the right-hand side.
     */
    private boolean isStatic;
    private FLOAT_OPERATOR operator;

    private static final long serialVersionUID = 1L;
    
    private enum FLOAT_OPERATOR {
        IS_EMPTY,
        IS_NOT_EMPTY,
        IS_SMALLER_THAN,
        IS_SMALLER_OR_EQUAL_THAN,
        IS_EQUAL_TO,
        IS_LARGER_THAN,
        IS_LARGER_OR_EQUAL_THAN
    }

	public String getValue() {
		return value;
	}

	public void setValue(String newValue) {
		value = newValue;
	}

	public boolean isStatic() {
		return isStatic;
	}

    @Override
    public boolean eval(EvalContext evalContext) {
        Collection<String> leftFieldValues = evalContext.getFieldValues(getFieldId(), getOverruleKey());
        boolean isEmpty = isEmptyValue(leftFieldValues);
        
        // The two empty checks return before any parsing, so they work on fields whose values are
        // not numeric.
        if (operator == FLOAT_OPERATOR.IS_EMPTY) {
            return isEmpty;
        } else if (operator == FLOAT_OPERATOR.IS_NOT_EMPTY) {
            return !isEmpty;
        }

		// With no left values there is nothing to compare, and the result is false.
		if (!leftFieldValues.isEmpty()) {
			Collection<String> rightFieldValues;
			if (isStatic) {
				rightFieldValues = getStaticValues(value);
			} else {
				// Reads the other field with its default key; the overrule key applies only to the
				// left side.
				rightFieldValues = evalContext.getFieldValues(value);
            }

			for (String leftFieldValue : leftFieldValues) {
				// Values rejected by checkForValue are skipped. A non-numeric string makes
				// parseDouble throw NumberFormatException out of eval.
				if (StringUtils.checkForValue(leftFieldValue)) {
					double leftValue = Double.parseDouble(leftFieldValue);
					// For example, left ["3","8"], right ["5"] and IS_LARGER_THAN: 3 > 5 fails, 8
					// > 5 succeeds, so the method returns true.
					for (String rightFieldValue : rightFieldValues) {
						if (StringUtils.checkForValue(rightFieldValue)) {
							double rightValue = Double
									.parseDouble(rightFieldValue);
							if (evalImpl(leftValue, rightValue)) {
								return true;
                            }
						}
					}
				}
			}
		}
		return false;
    }

	private Collection<String> getStaticValues(String value) {
		Collection<String> result = new ArrayList<String>();
		result.add(value);
		return result;
	}

    /**
     * Handles only the comparison operators, because eval has already returned for the two empty
     * checks. IS_EQUAL_TO uses exact double equality, so "1" and "1.0" are equal.
     */
    private boolean evalImpl(double leftValue, double rightValue) {
        switch (operator) {
            case IS_SMALLER_THAN:
                return leftValue < rightValue;
            case IS_SMALLER_OR_EQUAL_THAN:
                return leftValue <= rightValue;
            case IS_EQUAL_TO:
                return leftValue == rightValue;
            case IS_LARGER_THAN:
                return leftValue > rightValue;
            case IS_LARGER_OR_EQUAL_THAN:
                return leftValue >= rightValue;
        }
        throw new IllegalStateException("Invalid operator " + operator);
    }

    /** {@inheritDoc} */
    @Override
    @Deprecated
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
        // Delegates with a null provider; the four-argument version does not read it.
        toValueData(data, features, origin, null);
    }

    @Override
    public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin,
            SearchInformationProvider info) {
        data.setValue(VALUE_OPERATOR, this.operator.name());
        data.setValue(VALUE_VALUE, this.value);
        // Concatenating with "" writes "true" or "false", which Boolean.parseBoolean reads back in
        // fromValueData.
        data.setValue(VALUE_ISSTATIC, "" + this.isStatic);
    }

    /** {@inheritDoc} */
    @Override
    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
    	// The value and flag are read before the operator. If valueOf throws, the catch overwrites
    	// all three fields with IS_EQUAL_TO, an empty value and static true, discarding what was
    	// already read.
    	try{
    		this.value = data.getValue(VALUE_VALUE);
    		this.isStatic=Boolean.parseBoolean(data.getValue(VALUE_ISSTATIC));
    		this.operator = FLOAT_OPERATOR.valueOf(data.getValue(VALUE_OPERATOR));
    	}catch(Exception e){
    		//condition is not available, set to initial values.
    		this.operator = FLOAT_OPERATOR.IS_EQUAL_TO;
    		this.value = "";
    		this.isStatic = true;
    	}
    }

    /**
     * The constructor is package-private, so this factory is how other code creates a
     * FloatCondition for a field id.
     */
    public static final SearchDataEntryGenerator<Condition> generator = new SearchDataEntryGenerator<Condition>() {
        @Override
        public Condition make(String fieldid) {
            return new FloatCondition(fieldid);
        }
    };

	@Override
	public <R, D> R visit(ConditionVisitor<R, D> visitor, D data) {
		return visitor.visitFloatCondition(this, data);
	}
}
