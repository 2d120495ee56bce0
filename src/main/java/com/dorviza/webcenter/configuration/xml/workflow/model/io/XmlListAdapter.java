/*
 * Adds reading of wrapper elements that hold repeated items. The wrapper tag is checked, its first
 * attribute is reported, and each child is read by the XmlAdapter item logic and added to the
 * caller's collection.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.src.util.XMLUtils;

import java.util.Collection;

import org.w3c.dom.Element;

public abstract class XmlListAdapter<T> extends XmlAdapter<T> {
	
	private final String listTag;
	
	protected XmlListAdapter(String tag, String listTag, Class<T> dataClass) {
		super(tag, dataClass);
		this.listTag = listTag;
	}
	
	public final void deserialize(Collection<T> data, Element xml, XmlContext context) {
		// Uses the list tag from the constructor. The overload below lets a caller read the same
		// items under another wrapper name.
		deserialize(data, listTag, xml, context);
	}
	
	public final void deserialize(Collection<T> data, String listTag, Element xml, XmlContext context) {
		if(!context.validateTag(xml, listTag))
			return;
		context.validateNoAttributes(xml);
		// Children that fail the tag check are skipped, so the collection receives only valid
		// items, in document order.
		XMLUtils.children(xml)
			.forEach(child -> deserialize(child, context).ifPresent(data::add));
	}
}
