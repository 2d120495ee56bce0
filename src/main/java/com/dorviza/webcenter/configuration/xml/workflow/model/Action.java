/*
 * Holds the text fields of a workflow node's action as read, and defines equality over all of
 * them, so that two actions read from different documents compare by content. Most fields have
 * only setters and are read back solely by equals and hashCode.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.List;
import java.util.Objects;

/**
 * The action of a node: implementation class, event, parameters, an optional resource reference
 * and an optional task type reference, plus the policy and implementation texts.
 */
public class Action {

	private String actionClass;
	private String event;
	/**
	 * Null until set; a null list and an empty list are not equal, and Parameter lists compare
	 * element by element in order.
	 */
	private List<Parameter> parameters;
	private String resourceref;
	/**
	 * Null until set; compared through WcTaskTypeReference's own equals.
	 */
	private WcTaskTypeReference tasktype;
	private String warningPolicy;
	private String errorPolicy;
	private String uiImpl;
	private String srvImpl;
	private String grouped;
	private String mark;
	private String markFlavour;

	public void setActionClass(String actionClass) {
		this.actionClass = actionClass;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
	}

	public String getResourceref() {
		return resourceref;
	}

	public void setResourceref(String resourceref) {
		this.resourceref = resourceref;
	}

	public WcTaskTypeReference getTasktype() {
		return tasktype;
	}

	public void setTasktype(WcTaskTypeReference tasktype) {
		this.tasktype = tasktype;
	}

	public void setWarningPolicy(String warningPolicy) {
		this.warningPolicy = warningPolicy;
	}

	public void setErrorPolicy(String errorPolicy) {
		this.errorPolicy = errorPolicy;
	}

	public void setUiImpl(String uiImpl) {
		this.uiImpl = uiImpl;
	}

	public void setSrvImpl(String srvImpl) {
		this.srvImpl = srvImpl;
	}

	public void setGrouped(String grouped) {
		this.grouped = grouped;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setMarkFlavour(String markFlavour) {
		this.markFlavour = markFlavour;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Action other = (Action) obj;
		// Null-safe comparison over all twelve fields; an instance of a subclass never equals an
		// Action because getClass must match exactly.
		return Objects.equals(actionClass, other.actionClass) && Objects.equals(event, other.event)
				&& Objects.equals(parameters, other.parameters) && Objects.equals(resourceref, other.resourceref)
				&& Objects.equals(tasktype, other.tasktype) && Objects.equals(warningPolicy, other.warningPolicy)
				&& Objects.equals(errorPolicy, other.errorPolicy) && Objects.equals(uiImpl, other.uiImpl)
				&& Objects.equals(srvImpl, other.srvImpl) && Objects.equals(grouped, other.grouped)
				&& Objects.equals(mark, other.mark) && Objects.equals(markFlavour, other.markFlavour);
	}

	@Override
	public int hashCode() {
		// Built from the same twelve fields as equals, so equal actions hash alike; the hash
		// changes whenever a setter is called, so an Action kept in a hash-based collection must
		// not be changed.
		return Objects.hash(actionClass, event, parameters, resourceref, tasktype, warningPolicy, errorPolicy, uiImpl,
				srvImpl, grouped, mark, markFlavour);
	}
}
