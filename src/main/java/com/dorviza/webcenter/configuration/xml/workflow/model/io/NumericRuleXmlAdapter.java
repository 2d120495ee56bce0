/*
 * Reads a numericrule element into a NumericRule by copying the validated text of its op, value,
 * output, value_1, value_2 and unit children onto matching setters. It shares the op, value and
 * output children with EnumRuleXmlAdapter and adds the two bounds and a unit. Any other child goes
 * to the XmlAdapter superclass.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.NumericRule;

import org.w3c.dom.Element;

public class NumericRuleXmlAdapter extends XmlAdapter<NumericRule> {

    public final static String TAG = "numericrule";

    public final static String OP_TAG = "op";
    public final static String VALUE_TAG = "value";
    public final static String OUTPUT_TAG = "output";

    /**
     * value_1 and value_2 are separate children from value, and each maps to its own setter. Text
     * that fails validateTextOnly leaves that field unset, and a repeated child overwrites the
     * earlier value.
     */
    public final static String VALUE1 = "value_1";
    public final static String VALUE2 = "value_2";
    public final static String UNIT = "unit";

    public NumericRuleXmlAdapter() {
        super(TAG, NumericRule.class);
    }

    @Override
    protected void deserializeChild(NumericRule data, Element child, XmlContext context) {

        String childName = child.getNodeName();
        if(OP_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setOp);
        else if(VALUE_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setValue);
        else if(OUTPUT_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setOutput);
        else if(VALUE1.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setValue1);
        else if(VALUE2.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setValue2);
        else if(UNIT.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setUnit);
        else
            super.deserializeChild(data, child, context);
    }
}
