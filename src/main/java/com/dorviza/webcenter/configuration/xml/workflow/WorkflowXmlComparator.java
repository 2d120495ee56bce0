package com.dorviza.webcenter.configuration.xml.workflow;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.configuration.xml.workflow.model.Extra;
import com.dorviza.webcenter.configuration.xml.workflow.model.WorkflowDefinition;
import com.dorviza.webcenter.configuration.xml.workflow.model.io.WorkflowDefinitionParser;
import com.dorviza.webcenter.configuration.xml.workflow.model.io.XmlContext;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.WcTaskType;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Compares two workflow definitions as parsed in compare mode: parameters are sorted and the
 * webcenterinfo is skipped. What only the editor keeps (layout positions, sticky notes, editor
 * build) is left out as well; the priority in extra still counts.
 */
public class WorkflowXmlComparator {
	private static final Logger logger = LogMgr.getLogger(WorkflowXmlComparator.class);

	private final boolean validating;

	/**
	 * @param validating when true, content the parser does not know makes the comparison throw
	 */
	public WorkflowXmlComparator(boolean validating) {
		this.validating = validating;
	}

	public boolean isEqual(WcTaskType taskType1, WcTaskType taskType2) {
		return isEqual(taskType1.getWorkflowXML(), taskType2.getWorkflowXML());
	}

	/**
	 * Two empty workflows are equal; an empty one never equals a non-empty one. When either side
	 * cannot be read as a workflow definition (and the comparator is not validating), the texts are
	 * compared without their webcenterinfo part.
	 */
	public boolean isEqual(byte[] workflowXml1, byte[] workflowXml2) {
		boolean empty1 = !StringUtils.checkForValue(workflowXml1);
		boolean empty2 = !StringUtils.checkForValue(workflowXml2);
		if (empty1 || empty2) {
			return empty1 && empty2;
		}
		// Identical bytes are equal without parsing, even when the parser would reject them.
		if (Arrays.equals(workflowXml1, workflowXml2)) {
			return true;
		}
		WorkflowDefinition definition1;
		WorkflowDefinition definition2;
		// Both sides are parsed in one try. If either fails, both fall back to the text
		// comparison, so parsed and unparsed forms are never mixed.
		try {
			definition1 = WorkflowDefinitionParser.parse(workflowXml1, new XmlContext(validating, XmlContext.Mode.COMPARE));
			definition2 = WorkflowDefinitionParser.parse(workflowXml2, new XmlContext(validating, XmlContext.Mode.COMPARE));
		}
		catch (IOException | SAXException | ParserConfigurationException e) {
			// Logged at FINE only, since the failure is handled by the text fallback below.
			logger.log(Level.FINE, "Workflow xml could not be parsed, comparing the text", e);
			definition1 = null;
			definition2 = null;
		}
		// A null result from the parser is treated like a parse failure.
		if (definition1 == null || definition2 == null) {
			return WcTaskType.workflowXMLEquals(workflowXml1, workflowXml2);
		}
		return isEqual(definition1, definition2);
	}

	private static boolean isEqual(WorkflowDefinition definition1, WorkflowDefinition definition2) {
		// Compared field by field rather than with equals on the whole definition. Anything not
		// listed, such as the editor parts of extra, is ignored, and of extra only the priority
		// counts.
		return Objects.equals(definition1.getNamespace(), definition2.getNamespace())
				&& Objects.equals(definition1.getStartState(), definition2.getStartState())
				&& definition1.getEndStates().equals(definition2.getEndStates())
				&& definition1.getProcessControls().equals(definition2.getProcessControls())
				&& Objects.equals(definition1.getResources(), definition2.getResources())
				&& Objects.equals(getPriority(definition1), getPriority(definition2));
	}

	/**
	 * A missing extra and an extra without priority both give null, so they compare as equal.
	 */
	private static String getPriority(WorkflowDefinition definition) {
		Extra extra = definition.getExtra();
		return extra == null ? null : extra.getPriority();
	}
}
