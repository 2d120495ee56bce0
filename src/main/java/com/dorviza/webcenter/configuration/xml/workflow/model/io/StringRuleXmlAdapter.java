/*
 * Reads a stringrule element into a StringRule from four text-only child elements: op, value,
 * output and casesensitive, each kept as a raw string. Anything else goes to the base class and is
 * reported as unexpected content. This class has no Singleton annotation, so the injector can
 * build a new adapter on each lookup.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.StringRule;

import org.w3c.dom.Element;

public class StringRuleXmlAdapter extends XmlAdapter<StringRule> {
	
	public static final String TAG = "stringrule";	
	public static final String OP_TAG = "op";
	public static final String VALUE_TAG = "value";
	public static final String OUTPUT_TAG = "output";
	public static final String CASESENSITIVE_TAG = "casesensitive";
	
	public StringRuleXmlAdapter() {
		super(TAG, StringRule.class);
	}
	
	@Override
	protected void deserializeChild(StringRule data, Element child, XmlContext context) {
		String childName = child.getNodeName();
		if(OP_TAG.equals(childName)) {
			// validateTextOnly reports attributes or nested elements on the child. When not
			// validating it still returns the child's text, and casesensitive stays unparsed text.
			context.validateTextOnly(child)
				.ifPresent(data::setOp);
		} else if (VALUE_TAG.equals(childName)) {
			context.validateTextOnly(child)
				.ifPresent(data::setValue);
		} else if (OUTPUT_TAG.equals(childName)) {
			context.validateTextOnly(child)
				.ifPresent(data::setOutput);
		} else if (CASESENSITIVE_TAG.equals(childName)) {
			context.validateTextOnly(child)
				.ifPresent(data::setCasesensitive);
		} else {
			super.deserializeChild(data, child, context);
		}
	}
}
