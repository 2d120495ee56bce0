/*
 * Reads wfelement entries, taking the name attribute plus preflocx, preflocy and label text
 * children. It also reads the layout wrapper straight into a Layout, which lets
 * WorkflowDefinitionXmlAdapter fill the definition's existing layout object. It cannot use the
 * XmlListAdapter path, which takes a plain collection.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.Layout;
import com.dorviza.webcenter.configuration.xml.workflow.model.WFElement;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.google.inject.Singleton;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

@Singleton
public class WFElementXmlAdapter extends XmlAdapter<WFElement> {

	public static final String TAG = "wfelement";
	public static final String LIST_TAG = "layout";
	
	public static final String NAME_ATTR = "name";
	
	public static final String PREFLOCX_TAG = "preflocx";
	public static final String PREFLOCY_TAG = "preflocy";
	public static final String LABEL_TAG = "label";
	
	public WFElementXmlAdapter() {
		super(TAG, WFElement.class);
	}
	
	/**
	 * Checks that the wrapper is layout and reports each of its attributes, unlike XmlListAdapter,
	 * which reports only the first. It then deserializes each child as a wfelement and adds each
	 * one that succeeds. A child with another tag yields empty and is skipped, or throws when
	 * validating.
	 */
	public void deserializeList(Layout layout, Element xml, XmlContext context) {
		if(!context.validateTag(xml, LIST_TAG))
			return;
		XMLUtils.attributes(xml)
			.forEach(attr -> context.onUnexpectedContent(attr, "Attribute not handled"));
		XMLUtils.children(xml)
			.forEach(child -> deserialize(child, context).ifPresent(layout::add));
	}
	
	@Override
	protected void deserializeAttribute(WFElement data, Attr attribute, XmlContext context) {
		String tag = attribute.getName();
		if(NAME_ATTR.equals(tag)) {
			data.setName(attribute.getValue());
		} else {
			super.deserializeAttribute(data, attribute, context);
		}
	}
	
	@Override
	protected void deserializeChild(WFElement data, Element child, XmlContext context) {
		String childName = child.getNodeName();
		// Unlike in StickyNote, position values arrive here as text child elements, not as
		// attributes.
		if(PREFLOCX_TAG.equals(childName)) {
			context.validateTextOnly(child)
				.ifPresent(data::setPreflocx);
		} else if (PREFLOCY_TAG.equals(childName)) {
			context.validateTextOnly(child)
				.ifPresent(data::setPreflocy);
		} else if (LABEL_TAG.equals(childName)) {
			context.validateTextOnly(child)
				.ifPresent(data::setLabel);
		} else {
			super.deserializeChild(data, child, context);
		}
	}
}
