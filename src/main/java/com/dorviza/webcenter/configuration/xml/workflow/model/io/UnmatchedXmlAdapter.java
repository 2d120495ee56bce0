/*
 * Reads an unmatched element into an Unmatched, whose only accepted content is a text-only output
 * child. Attributes and other children go to the base class.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.Unmatched;
import com.google.inject.Singleton;

import org.w3c.dom.Element;

@Singleton
public class UnmatchedXmlAdapter extends XmlAdapter<Unmatched> {

	public static final String TAG = "unmatched";
	
	public static final String OUTPUT_TAG = "output";
	
	
	public UnmatchedXmlAdapter() {
		super(TAG, Unmatched.class);
	}
	
	@Override
	protected void deserializeChild(Unmatched data, Element child, XmlContext context) {
		String childName = child.getNodeName();
		// A repeated output child overwrites the earlier value, because nothing here checks for
		// duplicates.
		if(OUTPUT_TAG.equals(childName)) {
			context.validateTextOnly(child)
				.ifPresent(data::setOutput);
		} else {
			super.deserializeChild(data, child, context);
		}
	}
}
