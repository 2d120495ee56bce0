/*
 * Date-time-reached trigger with subtype PROJECT_DUEDATE that carries only an offset; after the
 * no-argument constructor getOffset returns null rather than the base class's 0.
 */
package com.dorviza.webcenter.ruleengine.rule;

public class DateTimeReachedProjectDueDateTriggerData extends DateTimeReachedTriggerData {

	private static final long serialVersionUID = 1L;
	private Long offset;
	
	public DateTimeReachedProjectDueDateTriggerData() {
		super(SUBTYPE.PROJECT_DUEDATE.getValue());
	}
	
	public DateTimeReachedProjectDueDateTriggerData(long offset) {
		super(SUBTYPE.PROJECT_DUEDATE.getValue());
		this.offset = offset;
	}

	public Long getOffset() {
		return offset;
	}

	public void setOffset(Long offset) {
		this.offset = offset;
	}
	
}
