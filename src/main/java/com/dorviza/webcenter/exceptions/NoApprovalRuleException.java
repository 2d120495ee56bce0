package com.dorviza.webcenter.exceptions;

/**
 * Thrown in case of creating a new approval rule already existing within the same project.
 * This means that the conditions set in this approvalRule have been met already before by another approval rule.
 * No tag yet, don't bother localizing
 */
public class NoApprovalRuleException extends Exception {
	
	/**
	 * Constructs an instance of <code>NoApprovalRuleException</code> without detail message
	 */
	public NoApprovalRuleException() {
	}

	/**
	 * Constructs an instance of <code>NoApprovalRuleException</code> with the specified detail message.
	 * @param string the detail message.
	 */
	public NoApprovalRuleException(String string) {
		// The detail message is shown as given because this exception has no localized tag.
		super(string);
	}

	/**
	 * Constructs an instance of <code>NoApprovalRuleException</code> with the specified detail message and root cause.
	 * @param string the detail message.
	 * @param e the root cause.
	 */
	public NoApprovalRuleException(String string, Throwable e) {
		// Keeps the root cause so the rule conflict can be traced.
		super(string, e);
	}	

	/**
	 * Constructs an instance of <code>NoApprovalRuleException</code> with the specified root cause.
	 * @param e the root cause.
	 */
	public NoApprovalRuleException(Throwable e) {
		// With only a cause, the message is taken from the cause's toString.
		super(e);
	}	
}
