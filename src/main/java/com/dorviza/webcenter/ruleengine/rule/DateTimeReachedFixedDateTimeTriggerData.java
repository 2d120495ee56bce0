/*
 * Date-time-reached trigger with subtype FIXED_DATE_TIME that carries one point in time as a Long.
 */
package com.dorviza.webcenter.ruleengine.rule;

public class DateTimeReachedFixedDateTimeTriggerData extends DateTimeReachedTriggerData {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Null after the no-argument constructor; getDateTime then returns null instead of the base
	 * class's 0.
	 */
	protected Long dateTime;
	
	public DateTimeReachedFixedDateTimeTriggerData() {
		super(SUBTYPE.FIXED_DATE_TIME.getValue());
	}
	
	public DateTimeReachedFixedDateTimeTriggerData(long dateTime) {
		super(SUBTYPE.FIXED_DATE_TIME.getValue());
		this.dateTime = dateTime;
	}
	
	public Long getDateTime() {
		return dateTime;
	}

	public void setDateTime(Long dateTime) {
		this.dateTime = dateTime;
	}
}
