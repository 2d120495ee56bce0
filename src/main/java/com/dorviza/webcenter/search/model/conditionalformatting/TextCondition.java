/*
 * Tests a field's string values against a literal or against another field's values using
 * equality, substring, regular expression, prefix and suffix operators. The condition holds when
 * any pair of left and right values satisfies the operator. Unlike the float condition, it has a
 * public constructor and setters for the operator, the value and the static flag, which callers
 * can use instead of fromValueData. These three are saved under the same keys "operator", "value"
 * and "static".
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

public class TextCondition extends Condition {
    private static final String VALUE_OPERATOR = "operator";
    private static final String VALUE_VALUE = "value";
    private static final String VALUE_ISSTATIC = "static";
    
    private static final long serialVersionUID = 1L;
    
    public enum TEXT_OPERATOR {
        IS_EMPTY,
        IS_NOT_EMPTY,
        IS_EQUAL_TO,
        IS_NOT_EQUAL_TO,
        CONTAINS,
        DOES_NOT_CONTAIN,
        MATCHES,
        DOES_NOT_MATCH,
        BEGINS_WITH,
        ENDS_WITH
    }
    
    public TextCondition(String fieldId) {
        super(fieldId);
    }

    private String value;
    /**
     * When true, value is the literal text to compare against. When false, value is the id of
     * another field whose values are compared.
     */
    private boolean isStatic;
    private TEXT_OPERATOR operator;
    
	public String getValue() {
		return value;
	}

	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

	public void setValue(String newValue) {
		value = newValue;
	}

	public TEXT_OPERATOR getOperator() {
		return operator;
	}

	public void setOperator(TEXT_OPERATOR operator) {
		this.operator = operator;
	}

	public boolean isStatic() {
		return isStatic;
	}

    @Override
    public boolean eval(EvalContext evalContext) {
        
        Collection<String> leftFieldValues = evalContext.getFieldValues(getFieldId(), getOverruleKey());
        boolean isEmpty = isEmptyValue(leftFieldValues);
        
        // The empty checks return before the right-hand side is built, so the value and the static
        // flag do not matter for them.
        if (operator == TEXT_OPERATOR.IS_EMPTY) {
            return isEmpty;
        } else if (operator == TEXT_OPERATOR.IS_NOT_EMPTY) {
            return !isEmpty;
        }

		Collection<String> rightFieldValues;
		if (isStatic) {
			rightFieldValues = new ArrayList<String>();
			rightFieldValues.add(value);
		} else {
			// Reads the other field with its default key; the overrule key applies only to the
			// left side.
			rightFieldValues = evalContext.getFieldValues(value);
        }
        
        // An empty side becomes a single empty string, so every operator still runs once. For
        // example, with no left values, IS_NOT_EQUAL_TO "x" compares "" with "x" and returns true.
        // This works because getFieldValues always returns a new modifiable list.
        if(leftFieldValues.isEmpty()) {
            leftFieldValues.add("");
        }
        if(rightFieldValues.isEmpty()) {
            rightFieldValues.add("");
        }
        
        // Every pair is tried, and the first match returns true. For example, left
        // ["alpha","beta"], right ["et"] and CONTAINS fail on "alpha" and succeed on "beta".
        for (String leftFieldValue : leftFieldValues) {
            for (String rightFieldValue : rightFieldValues) {
                
                if(evalImpl(leftFieldValue, rightFieldValue)) {
                    return true;
                }
            }
        }
        return false;
    }

	/**
	 * Negated operators are judged per pair, so left ["a","b"] with DOES_NOT_CONTAIN "a" is true
	 * because of the pair ("b","a").
	 */
	private boolean evalImpl(String leftValue, String rightValue) {
        switch (operator) {
            case IS_EQUAL_TO:
                return StringUtils.equals(leftValue, rightValue);
            case IS_NOT_EQUAL_TO:
                return !StringUtils.equals(leftValue, rightValue);
            case CONTAINS:
                return leftValue.contains(rightValue);
            case DOES_NOT_CONTAIN:
                return !leftValue.contains(rightValue);
            case MATCHES:
                // String.matches must match the whole string: "abc".matches("b") is false and
                // "abc".matches(".*b.*") is true. An invalid pattern throws PatternSyntaxException
                // out of eval.
                return leftValue.matches(rightValue);
            case DOES_NOT_MATCH:
                return !leftValue.matches(rightValue);
            case BEGINS_WITH:
                return leftValue.startsWith(rightValue);
            case ENDS_WITH:
                return leftValue.endsWith(rightValue);
            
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
        data.setValue(VALUE_ISSTATIC, "" + this.isStatic);
    }

    /** {@inheritDoc} */
    @Override
    public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
    	// The value and flag are read before the operator, so a stored operator name that valueOf
    	// rejects sends control to the catch. The catch then resets all three fields to
    	// IS_EQUAL_TO, an empty value and static true.
    	try{
    		this.value = data.getValue(VALUE_VALUE, "");
    		this.isStatic=Boolean.parseBoolean(data.getValue(VALUE_ISSTATIC));
    		this.operator = TEXT_OPERATOR.valueOf(data.getValue(VALUE_OPERATOR));
    	}catch(Exception e){
    		//condition is not available, set to initial values.
    		this.operator = TEXT_OPERATOR.IS_EQUAL_TO;
    		this.value = "";
    		this.isStatic = true;
    	}
    }

    /**
     * Factory that creates a TextCondition for a given field id.
     */
    public static final SearchDataEntryGenerator<Condition> generator = new SearchDataEntryGenerator<Condition>() {
        @Override
        public Condition make(String fieldid) {
            return new TextCondition(fieldid);
        }
    };

	@Override
	public <R, D> R visit(ConditionVisitor<R, D> visitor, D data) {
		return visitor.visitTextCondition(this, data);
	}
}
