/*
 * Date-time-reached trigger with subtype PROJECT_ATTRIBUTE that names a project attribute and an
 * offset, overriding the base getters that return null and 0.
 */
package com.dorviza.webcenter.ruleengine.rule;

public class DateTimeReachedProjectAttributeTriggerData extends DateTimeReachedTriggerData {

	private static final long serialVersionUID = 1L;
	private String attributeID;
	private Long offset;

	public DateTimeReachedProjectAttributeTriggerData() {
		super(SUBTYPE.PROJECT_ATTRIBUTE.getValue());
	}
	
	public DateTimeReachedProjectAttributeTriggerData(String attributeID, long offset) {
		super(SUBTYPE.PROJECT_ATTRIBUTE.getValue());
		this.attributeID = attributeID;
		this.offset = offset;
	}
	
	/**
	 * Delegates with offset 0, so the offset is set here, while the no-argument constructor leaves
	 * both fields null.
	 */
	public DateTimeReachedProjectAttributeTriggerData(String attributeID) {
		this(attributeID, 0);
	}

	public String getAttributeID() {
		return attributeID;
	}

	public void setAttributeID(String attributeID) {
		this.attributeID = attributeID;
	}

	public Long getOffset() {
		return offset;
	}

	public void setOffset(Long offset) {
		this.offset = offset;
	}
}
