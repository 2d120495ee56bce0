/*
 * Deserializes the root process-definition element, the top of the adapter tree. The namespace
 * declaration attribute is stored. Each known child tag is routed through the context to its own
 * adapter: single-valued sections are guarded against repeats, and repeatable ones are appended.
 * Node, fork, join and state children all land in the same process-control list, in document
 * order.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.WorkflowDefinition;
import com.google.inject.Singleton;

import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

@Singleton
public class WorkflowDefinitionXmlAdapter extends XmlAdapter<WorkflowDefinition> {

	/**
	 * Matching uses getNodeName, which returns the qualified name. The root must therefore carry
	 * the bswf prefix literally, and a different prefix bound to the same namespace fails.
	 */
	public static final String TAG = "bswf:process-definition";
	public static final String NAMESPACE_ATTR = "xmlns:bswf";
	
	
	public WorkflowDefinitionXmlAdapter() {
		super(TAG, WorkflowDefinition.class);
	}
	
	@Override
	protected void deserializeAttribute(WorkflowDefinition data, Attr attribute, XmlContext context) {
		String tag = attribute.getName();
		if(NAMESPACE_ATTR.equals(tag)) {
			data.setNamespace(attribute.getValue());
		} else {
			super.deserializeAttribute(data, attribute, context);
		}
	}
	
	@Override
	protected void deserializeChild(WorkflowDefinition data, Element child, XmlContext context) {
		String childName = child.getNodeName();
		if(WebCenterInfoXmlAdapter.TAG.equals(childName)) {
			// In COMPARE mode, webcenterinfo is skipped entirely, so it never reaches the result.
			// Otherwise only the first one is accepted, and a second is reported.
			if(context.getMode() != XmlContext.Mode.COMPARE && context.validateUndefined(data::getWebcenterInfo, child)) {
				context
					.deserialize(child, WebCenterInfoXmlAdapter.class)
					.ifPresent(data::setWebcenterInfo);
			}
		} else if ("end-state".equals(childName)) {
			// End states may repeat and are appended, whereas start-state is guarded by
			// validateUndefined.
			context
				.deserialize(child, EndStateXmlAdapter.class)
				.ifPresent(data::addEndState);
		} else if ("start-state".equals(childName)) {
			if(context.validateUndefined(data::getStartState, child)) {
				context
					.deserialize(child, StartStateXmlAdapter.class)
					.ifPresent(data::setStartState);
			}
		} else if ("node".equals(childName)) {
			context
				.deserialize(child, NodeDefinitionXmlAdapter.class)
				.ifPresent(data::addProcessControl);
		} else if ("fork".equals(childName)) {
			context
				.deserialize(child, ForkXmlAdapter.class)
				.ifPresent(data::addProcessControl);
		} else if ("join".equals(childName)) {
			context
				.deserialize(child, JoinXmlAdapter.class)
				.ifPresent(data::addProcessControl);
		} else if ("state".equals(childName)) {
			context
				.deserialize(child, StateXmlAdapter.class)
				.ifPresent(data::addProcessControl);
		} else if ("resources".equals(childName)) {
			// A new list is set before reading, so a second resources section discards the entries
			// of the first.
			data.setResources(new ArrayList<>());
			context
				.deserialize(data.getResources(), child, ResourceDefinitionXmlAdapter.class);
		} else if ("extra".equals(childName)) {
			if(context.validateUndefined(data::getExtra, child)) {
				context
					.deserialize(child, ExtraXmlAdapter.class)
					.ifPresent(data::setExtra);
			}
		} else if (WFElementXmlAdapter.LIST_TAG.equals(childName)) {
			// Layout entries go into the definition's existing layout object, so getLayout must
			// not return null here.
			context
				.getInstance(WFElementXmlAdapter.class).deserializeList(data.getLayout(), child, context);
		} else {
			super.deserializeChild(data, child, context);
		}
	}
}
