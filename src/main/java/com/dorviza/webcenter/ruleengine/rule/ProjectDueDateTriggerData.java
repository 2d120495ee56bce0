/*
 * Trigger data with no fields of its own, typed as the project-due-date trigger.
 */
package com.dorviza.webcenter.ruleengine.rule;

public class ProjectDueDateTriggerData extends RuleTriggerData {

	private static final long serialVersionUID = 1L;
	
	public ProjectDueDateTriggerData() {
		super(RuleTriggerData.TriggerStrings.PROJECT_DUE_DATE_TYPE.getValue());
	}
}
