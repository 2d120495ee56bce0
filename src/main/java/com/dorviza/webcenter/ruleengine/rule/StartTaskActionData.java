/*
 * Action data of type START_TASK that names the task type to start; its accessors override the
 * base no-op pair, so the ID can be set and read through a RuleActionData reference.
 */
package com.dorviza.webcenter.ruleengine.rule;

public class StartTaskActionData extends RuleActionData {

	
	private static final long serialVersionUID = 1L;
	private String taskTypeID;
	
	public StartTaskActionData() {
		super(ActionStrings.START_TASK.getValue());
	}
	
	public StartTaskActionData(String taskTypeID) {
		super(ActionStrings.START_TASK.getValue());
		this.taskTypeID = taskTypeID;
	}
	
	public String getTaskTypeID() {
		return taskTypeID;
	}

	public void setTaskTypeID(String taskTypeID) {
		this.taskTypeID = taskTypeID;
	}
}
