package com.dorviza.webcenter.configuration.xml.workflow.impl;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.configuration.xml.workflow.model.Action;
import com.dorviza.webcenter.configuration.xml.workflow.model.NodeDefinition;
import com.dorviza.webcenter.configuration.xml.workflow.model.ProcessControl;
import com.dorviza.webcenter.configuration.xml.workflow.model.WcTaskTypeReference;
import com.dorviza.webcenter.configuration.xml.workflow.model.WorkflowDefinition;
import com.dorviza.webcenter.configuration.xml.workflow.model.io.ActionXmlAdapter;
import com.dorviza.webcenter.configuration.xml.workflow.model.io.ForkXmlAdapter;
import com.dorviza.webcenter.configuration.xml.workflow.model.io.JoinXmlAdapter;
import com.dorviza.webcenter.configuration.xml.workflow.model.io.NodeDefinitionXmlAdapter;
import com.dorviza.webcenter.configuration.xml.workflow.model.io.StateXmlAdapter;
import com.dorviza.webcenter.configuration.xml.workflow.model.io.WcTaskTypeReferenceXmlAdapter;
import com.dorviza.webcenter.configuration.xml.workflow.model.io.WorkflowDefinitionParser;
import com.dorviza.webcenter.configuration.xml.workflow.model.io.XmlContext;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.dorviza.webcenter.src.util.XmlDomWriter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * One workflow definition read twice from the same DOM: as the model (WorkflowDefinitionParser,
 * not validating) and as the document it came from, so that each task type reference of the model
 * is paired with the wctask_type element it was read from and can be rewritten there.
 */
class WorkflowTaskTypeReferences {

	/**
	 * Only children with these tags yield a process control. The constructor walks exactly these
	 * to stay in step with the model's list.
	 */
	private static final Set<String> PROCESS_CONTROL_TAGS = Set.of(NodeDefinitionXmlAdapter.TAG, ForkXmlAdapter.TAG,
			JoinXmlAdapter.TAG, StateXmlAdapter.TAG);

	private final Document document;
	private final List<TaskTypeReference> references = new ArrayList<>();

	private WorkflowTaskTypeReferences(Document document, WorkflowDefinition definition) {
		this.document = document;
		// The adapters add one process control per node/fork/join/state child, in document order,
		// and keep only the first action of a node and the first wctask_type of an action.
		Iterator<ProcessControl> controls = definition.getProcessControls().iterator();
		XMLUtils.children(document.getDocumentElement())
			.filter(child -> PROCESS_CONTROL_TAGS.contains(child.getNodeName()))
			.forEach(child -> {
				// This relies on one control per matching child, in the same order. If the model
				// has fewer controls, the iterator throws NoSuchElementException.
				ProcessControl control = controls.next();
				// Forks, joins and states still take their control from the iterator, which keeps
				// later nodes paired. Only a node can carry a task type.
				if (control instanceof NodeDefinition) {
					Action action = ((NodeDefinition) control).getAction();
					if (action != null && action.getTasktype() != null) {
						// If the action or wctask_type element is missing, the model reference is
						// skipped rather than paired with some other element.
						XMLUtils.child(child, ActionXmlAdapter.TAG)
							.flatMap(actionElement -> XMLUtils.child(actionElement, WcTaskTypeReferenceXmlAdapter.TAG))
							.ifPresent(element -> references.add(new TaskTypeReference(action.getTasktype(), element)));
					}
				}
			});
	}

	/**
	 * Empty for empty input and for a document that is not a workflow definition. Unreadable XML
	 * throws an illegal-argument remote error.
	 */
	static Optional<WorkflowTaskTypeReferences> read(byte[] xml) {
		if (!StringUtils.checkForValue(xml)) {
			return Optional.empty();
		}
		try (ByteArrayInputStream bis = new ByteArrayInputStream(xml)) {
			Document document = SecureXmlProcessingFactoryProvider.parseXMLDocument(bis);
			// The model is parsed from the DOM built above, so model and elements come from one
			// tree. Non-validating mode reads unknown content rather than rejecting it.
			WorkflowDefinition definition = WorkflowDefinitionParser.parse(document, new XmlContext(false, XmlContext.Mode.DEFAULT));
			if (definition == null) {
				return Optional.empty();
			}
			return Optional.of(new WorkflowTaskTypeReferences(document, definition));
		}
		catch (IOException | SAXException | ParserConfigurationException e) {
			// Every parse failure becomes an illegal-argument remote error. Callers get this
			// error, not an empty result.
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Cannot parse workflow xml", e);
		}
	}

	/**
	 * This is the live list. Callers rewrite references through setId, and toXML then reflects the
	 * change.
	 */
	List<TaskTypeReference> getReferences() {
		return references;
	}

	byte[] toXML() {
		// Encoded as UTF-8.
		return new XmlDomWriter().writeToString(document).getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * A task type reference of the model together with its element.
	 */
	static class TaskTypeReference {
		private final WcTaskTypeReference reference;
		private final Element element;

		TaskTypeReference(WcTaskTypeReference reference, Element element) {
			this.reference = reference;
			this.element = element;
		}

		Optional<String> getId() {
			// An empty id counts as absent, as StringUtils.checkForValue judges it.
			return Optional.ofNullable(reference.getId()).filter(StringUtils::checkForValue);
		}

		Optional<String> getName() {
			return Optional.ofNullable(reference.getName()).filter(StringUtils::checkForValue);
		}

		void setId(String id) {
			reference.setId(id);
			// The model and the element change together, so toXML writes the new id. A null id is
			// written as an empty attribute value.
			element.setAttribute(WcTaskTypeReferenceXmlAdapter.ID_ATTRIBUTE, id == null ? "" : id);
		}

		/**
		 * The name is the key; an id is kept only when it has the database identifier format.
		 */
		EntityReference toEntityReference() {
			// Example: name "Proof" with id "abc", which is not in id format, gives a reference
			// with key "Proof" and no id.
			return new EntityReference(getName().orElse(null), EntityType.TASK_TYPE,
					getId().filter(IdGenerator::isIDFormat).orElse(null));
		}
	}
}
