/*
 * Base for the element adapters. It checks the element's tag, obtains the data object from the
 * context's injector, and then feeds the element's text, each attribute and each child element to
 * hooks that subclasses override. Attributes and children that no subclass handles fall through to
 * defaults that report them to the context.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.src.util.XMLUtils;

import java.util.Optional;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public abstract class XmlAdapter<T> {

	
	private final String tag;
	private final Class<T> dataClass;
	
	
	protected XmlAdapter(String tag, Class<T> dataClass) {
		this.tag = tag;
		this.dataClass = dataClass;
	}
	
	public final Optional<T> deserialize(Element node, XmlContext context) {
		if(!context.validateTag(node, tag))
			return Optional.empty();
		// Text is handled first, then attributes, then children, all on the same object, so a
		// later hook sees the values already set.
		T result = context.getInstance(dataClass);
		deserializeText(result, node, context);
		XMLUtils.attributes(node)
			.forEach(attr -> deserializeAttribute(result, attr, context));
		XMLUtils.children(node)
			.forEach(child -> deserializeChild(result, child, context));
		return Optional.of(result);
	}
	
	/**
	 * The default ignores element text; only adapters that override this method read it.
	 */
	protected void deserializeText(T data, Element node, XmlContext context) { }
	
	protected void deserializeChild(T data, Element child, XmlContext context) {
		context.onUnexpectedContent(child, "Child not handled");
	}
	
	protected void deserializeAttribute(T data, Attr attribute, XmlContext context) {
		context.onUnexpectedContent(attribute, "Attribute not handled");
	}
	
}
