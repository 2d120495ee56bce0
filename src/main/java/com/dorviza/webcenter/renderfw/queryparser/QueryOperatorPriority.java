package com.dorviza.webcenter.renderfw.queryparser;

/** Used to estimate the necessity of brackets by the operator it is dropped in */
public enum QueryOperatorPriority {
	/**
	 * A lower number binds tighter; a child is bracketed when its priority is at least its
	 * context's.
	 */
	ROOT(5), OR(4), AND(3), NOT(2), TERM(1);

	public final int priority;

	QueryOperatorPriority(int priority) {
		this.priority = priority;
	}
}
