/*
 * Error tags for the rule engine: rules edited outside templates, templates that still hold rules,
 * limits on tasks and JavaScript actions, and deleted task types.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public class RuleEngineErrorTags extends ErrorTag
{
	private static final long serialVersionUID = 1L;

	/**
	 * The key is RULE_CREATED_IN_PROJECT_ERROR, not the field name.
	 */
	public static final ErrorTag RULE_CHANGED_IN_PROJECT       = makeErrorTag("RULE_CREATED_IN_PROJECT_ERROR", "Rules can only be changed in Templates");

	public static final ErrorTag DEPENDENT_ON_TEMPLATE         = makeErrorTag("RULEENGINE_DEPENDENT_ON_TEMPLATE", "The Template you try to delete still has Rules configured. If you want to delete the Template, go to the Template Rule Set configuration page and remove all the rules first");

	/**
	 * The two MAX_AMOUNT tags share a RULEENGINE_ key prefix and differ only in which limit was
	 * hit, tasks or JavaScript actions.
	 */
	public static final ErrorTag MAX_AMOUNT_OF_TASKS_REACHED       = makeErrorTag("RULEENGINE_MAX_AMOUNT_OF_TASKS_REACHED", "The rule could not be executed because the maximum number of Project Tasks was reached");
	
	public static final ErrorTag MAX_AMOUNT_OF_JS_ACTIONS_REACHED  = makeErrorTag("RULEENGINE_MAX_AMOUNT_OF_JS_ACTIONS_REACHED", "The rule could not be executed because the maximum number of JavaScript actions was reached");
	
	/**
	 * The key RULEENGINE_TASK_NOT_FOUND differs from the field name TASK_DELETED.
	 */
	public static final ErrorTag TASK_DELETED                      = makeErrorTag("RULEENGINE_TASK_NOT_FOUND", "The rule could not be executed because the specified task type is deleted");
}
