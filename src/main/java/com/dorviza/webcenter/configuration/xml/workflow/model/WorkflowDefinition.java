/*
 * Collects the parts of one workflow. Parsing code sets the single parts and appends end states
 * and process controls one at a time. The lists created here are final and grow only through the
 * add methods or the live lists the getters return. Resources is the exception, since setResources
 * replaces it whole. Equality compares every part, and lists in order, so two definitions match
 * only when both the parts and their order agree.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A parsed workflow definition (bswf:process-definition). Singular parts stay null until the
 * adapters set them; end states and process controls keep document order; the layout is never null.
 */
public class WorkflowDefinition {

	private String namespace;
	private WebCenterInfo webcenterInfo;
	private StartState startState;
	private final List<EndState> endStates = new ArrayList<>();
	private final List<ProcessControl> processControls = new ArrayList<>();
	/**
	 * Not created here, unlike the other lists, so getResources returns null until setResources is
	 * called.
	 */
	private List<ResourceDefinition> resources;
	private Extra extra;
	/**
	 * Layout is an ArrayList, so the same order-sensitive list equality applies to its elements.
	 */
	private final Layout layout = new Layout();

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public WebCenterInfo getWebcenterInfo() {
		return webcenterInfo;
	}

	public void setWebcenterInfo(WebCenterInfo webcenterInfo) {
		this.webcenterInfo = webcenterInfo;
	}

	public StartState getStartState() {
		return startState;
	}

	public void setStartState(StartState startState) {
		this.startState = startState;
	}

	public List<EndState> getEndStates() {
		return endStates;
	}

	public void addEndState(EndState endState) {
		endStates.add(endState);
	}

	/**
	 * Nodes, forks, joins and states in document order.
	 */
	public List<ProcessControl> getProcessControls() {
		// Returns the live list, so adding through it has the same effect as calling
		// addProcessControl.
		return processControls;
	}

	public void addProcessControl(ProcessControl processControl) {
		processControls.add(processControl);
	}

	public List<ResourceDefinition> getResources() {
		return resources;
	}

	public void setResources(List<ResourceDefinition> resources) {
		this.resources = resources;
	}

	public Extra getExtra() {
		return extra;
	}

	public void setExtra(Extra extra) {
		this.extra = extra;
	}

	public Layout getLayout() {
		return layout;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		WorkflowDefinition other = (WorkflowDefinition) obj;
		return Objects.equals(namespace, other.namespace) && Objects.equals(webcenterInfo, other.webcenterInfo)
				&& Objects.equals(startState, other.startState) && endStates.equals(other.endStates)
				&& processControls.equals(other.processControls) && Objects.equals(resources, other.resources)
				&& Objects.equals(extra, other.extra) && layout.equals(other.layout);
	}

	@Override
	public int hashCode() {
		// Hashes the same eight parts that equals compares; the lists hash by their elements, in
		// order.
		return Objects.hash(namespace, webcenterInfo, startState, endStates, processControls, resources, extra, layout);
	}
}
