/*
 * Shared state for one deserialization run. It holds a validating flag that decides whether
 * unexpected content throws or is ignored, a mode that adapters consult, and a Guice injector that
 * supplies adapters and data objects. Adapters call back into it both to dispatch child elements
 * to other adapters and to report problems, so one context is passed down the whole tree.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.src.util.XMLUtils;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Supplier;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlContext {

	/**
	 * Every check consults this flag to decide between throwing WebCenterRemoteException and
	 * silently continuing.
	 */
	private boolean validating; 
	private final Injector injector;
	private final Mode mode;
	
	/**
	 * COMPARE is read by WorkflowDefinitionXmlAdapter to skip webcenterinfo.
	 */
	public enum Mode {
		DEFAULT,
		COMPARE,
	}
	
	
	public XmlContext(boolean validating, Mode mode) {
		this.validating = validating;
		this.mode = mode;
		// Each context builds its own injector, and Guice singletons are per injector, so
		// singleton adapters are shared only within one context.
		injector = Guice.createInjector();
	}
	
	public Mode getMode() {
		return mode;
	}
	
	public boolean isValidating() {
		return validating;
	}
	
	public <T> void deserialize(Collection<T> collection, Element node, Class<? extends XmlListAdapter<T>> adapterClass) {
		getInstance(adapterClass).deserialize(collection, node, this);
	}
	
	public <T> void deserialize(Collection<T> collection, String listTag, Element node, Class<? extends XmlListAdapter<T>> adapterClass) {
		getInstance(adapterClass).deserialize(collection, listTag, node, this);
	}
	
	public <T> Optional<T> deserialize(Element node, Class<? extends XmlAdapter<T>> adapterClass) {
		return getInstance(adapterClass).deserialize(node, this);
	}
	
	/**
	 * Supplies both adapters and model objects through just-in-time bindings, so each requested
	 * class needs a constructor Guice can call.
	 */
	public <T> T getInstance(Class<T> clazz) {
		return injector.getInstance(clazz);
	}

	
	/**
	 * When not validating, the problem is dropped without logging and parsing continues.
	 */
	public void onUnexpectedContent(Node n, String msg) {
		if(isValidating()) 
			throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, String.format("Unexpected content (%s):%n\t%s", n.getNodeName(), msg));
	}
	
	/**
	 * The supplier form builds the message only when it will actually be thrown.
	 */
	public void onUnexpectedContent(Node n, Supplier<String> msg) {
		if(isValidating()) 
			throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, String.format("Unexpected content (%s):%n\t%s", n.getNodeName(), msg.get()));
	}
	
	/**
	 * Returns false only when not validating, and callers must then skip the element. When
	 * validating, a mismatch throws.
	 */
	public boolean validateTag(Node node, String tag) {
		if(!node.getNodeName().equals(tag)) {
			if(isValidating()) {
				throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, String.format("Unexpected tag, expected %s but found %s", tag, node.getNodeName()));
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Only the first attribute is reported. Reporting either throws or does nothing, so later
	 * attributes would add nothing.
	 */
	public void validateNoAttributes(Element element) {
		XMLUtils.attributes(element)
			.findFirst()
			.ifPresent(attr -> onUnexpectedContent(element, () -> String.format("Unexpected attribute %s found on node %s", attr.getName(), element.getTagName())));
	}
	
	public void validateNoChildren(Element element) {
		XMLUtils.children(element)
			.findFirst()
			.ifPresent(child -> onUnexpectedContent(element, () -> String.format("Unexpected child %s found on node %s", child.getTagName(), element.getTagName())));
	}
	
	/**
	 * The text is returned even when the checks found problems in non-validating mode.
	 */
	public Optional<String> validateTextOnly(Element element) {
		validateNoAttributes(element);
		validateNoChildren(element);
		return XMLUtils.text(element);
	}
	
	/**
	 * Guards single-valued fields: a non-null current value means the tag repeated, which is
	 * reported. Returning false tells the caller to keep the first value.
	 */
	public <T> boolean validateUndefined(Supplier<T> getter, Element element) {
		T ref = getter.get();
		if(ref != null) {
			onUnexpectedContent(element, () -> String.format("An element with tag %s has already been processed", element.getTagName()));
			return false;
		}
		return true;
	}
}
