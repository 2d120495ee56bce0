/*
 * Trigger data with no fields of its own; its constructor only sets the after-project-creation
 * type.
 */
package com.dorviza.webcenter.ruleengine.rule;

public class AfterProjectCreationTriggerData extends RuleTriggerData {

	private static final long serialVersionUID = 1L;
	
	public AfterProjectCreationTriggerData() {
		super(RuleTriggerData.TriggerStrings.AFTER_PROJECT_CREATION_TYPE.getValue());
	}
}
