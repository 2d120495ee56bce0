/*
 * Copies the buildString, type and userAgent attributes of a wfEditor element onto a WFEditor as
 * strings. Children are not handled here, so each child is reported through the base class. Tag
 * matching is exact, so an element named wfeditor fails validateTag.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.WFEditor;
import com.google.inject.Singleton;

import org.w3c.dom.Attr;

@Singleton
public class WFEditorXmlAdapter extends XmlAdapter<WFEditor> {

	public static final String TAG = "wfEditor";
	
	public static final String BUILDSTRING_ATTR = "buildString";
	public static final String TYPE_ATTR = "type";
	public static final String USER_AGENT_ATTR = "userAgent";
	
	
	public WFEditorXmlAdapter() {
		super(TAG, WFEditor.class);
	}
	
	@Override
	protected void deserializeAttribute(WFEditor data, Attr attribute, XmlContext context) {
		String tag = attribute.getName();
		// Names are compared case-sensitively, so an attribute spelled useragent falls to the base
		// handler.
		if(BUILDSTRING_ATTR.equals(tag)) {
			data.setBuildString(attribute.getValue());
		} else if (TYPE_ATTR.equals(tag)) {
			data.setType(attribute.getValue());
		} else if (USER_AGENT_ATTR.equals(tag)) {
			data.setUserAgent(attribute.getValue());
		} else {
			super.deserializeAttribute(data, attribute, context);
		}
	}
}
