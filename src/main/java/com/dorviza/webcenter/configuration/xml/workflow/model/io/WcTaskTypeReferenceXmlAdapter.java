/*
 * Builds a WcTaskTypeReference from a wctask_type element. The id comes from an attribute and the
 * name from a text-only task_type_name child. Other attributes and children are reported by the
 * base class.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.WcTaskTypeReference;
import com.google.inject.Singleton;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

@Singleton
public class WcTaskTypeReferenceXmlAdapter extends XmlAdapter<WcTaskTypeReference> {

	public static final String TAG = "wctask_type";
	public static final String NAME_TAG = "task_type_name";
	public static final String ID_ATTRIBUTE = "id";
	
	
	
	public WcTaskTypeReferenceXmlAdapter() {
		super(TAG, WcTaskTypeReference.class);
	}
	
	@Override
	protected void deserializeAttribute(WcTaskTypeReference data, Attr attribute, XmlContext context) {
		String tag = attribute.getName();
		// The id is stored as the raw attribute string, with no numeric parsing.
		if(ID_ATTRIBUTE.equals(tag)) {
			data.setId(attribute.getValue());
		} else {
			super.deserializeAttribute(data, attribute, context);
		}
	}
	
	@Override
	protected void deserializeChild(WcTaskTypeReference data, Element child, XmlContext context) {
		String childName = child.getNodeName();
		// If task_type_name carries attributes or nested elements, validation throws. Otherwise
		// its text is still used.
		if(NAME_TAG.equals(childName)) {
			context.validateTextOnly(child)
				.ifPresent(data::setName);
		} else {
			super.deserializeChild(data, child, context);
		}
	}
}
