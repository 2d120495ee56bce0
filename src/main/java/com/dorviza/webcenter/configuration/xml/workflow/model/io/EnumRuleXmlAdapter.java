/*
 * Reads an enumrule element into an EnumRule by taking the text of its op, value and output
 * children, each checked with validateTextOnly before it is set. Any other child is passed to the
 * XmlAdapter superclass.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.EnumRule;
import com.google.inject.Singleton;

import org.w3c.dom.Element;

@Singleton
public class EnumRuleXmlAdapter extends XmlAdapter<EnumRule> {

    public final static String TAG = "enumrule";

    public final static String OP_TAG = "op";
    public final static String VALUE_TAG = "value";
    public final static String OUTPUT_TAG = "output";

    public EnumRuleXmlAdapter() {
        super(TAG, EnumRule.class);
    }

    @Override
    protected void deserializeChild(EnumRule data, Element child, XmlContext context) {

        String childName = child.getNodeName();
        // If a child's text fails validation, that field stays unset; a repeated child overwrites
        // the earlier value.
        if(OP_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setOp);
        else if(VALUE_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setValue);
        else if(OUTPUT_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setOutput);
        else
            super.deserializeChild(data, child, context);
    }


}
