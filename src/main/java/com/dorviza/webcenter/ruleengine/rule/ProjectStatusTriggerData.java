/*
 * Trigger data of type PROJECT_STATUS_TYPE holding an optional status ID; statusID() wraps the
 * possibly null field in an Optional.
 */
package com.dorviza.webcenter.ruleengine.rule;

import jakarta.annotation.Nullable;

import java.util.Optional;

public class ProjectStatusTriggerData extends RuleTriggerData {

	private static final long serialVersionUID = 1L;
	private String statusID;
	
	public ProjectStatusTriggerData(@Nullable String statusID) {
		super(RuleTriggerData.TriggerStrings.PROJECT_STATUS_TYPE.getValue());
		this.statusID = statusID;
	}
	
	public void setStatusID(String statusID) {
		this.statusID = statusID;
	}

	public Optional<String> statusID() {
		return Optional.ofNullable(this.statusID);
	}
}
