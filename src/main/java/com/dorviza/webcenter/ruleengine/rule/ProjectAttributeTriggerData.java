/*
 * Trigger data of type ATTRIBUTE_TYPE that names one project attribute and an optional
 * AttributeValueFilter. Gson writes and reads the filter through AttributeValueFilterTypeAdapter
 * as a flat object with a type key, plus a filter key for EQUALS_TO. getAttributeFilter wraps the
 * possibly null field in an Optional.
 */
package com.dorviza.webcenter.ruleengine.rule;

import com.google.gson.annotations.JsonAdapter;

import jakarta.annotation.Nullable;

import java.util.Optional;

public class ProjectAttributeTriggerData extends RuleTriggerData {
	
	private static final long serialVersionUID = 1L;
	protected String attributeID;
	
	//The attributeFilter may be null! Use Optional for access
	@JsonAdapter(AttributeValueFilter.AttributeValueFilterTypeAdapter.class)
	private AttributeValueFilter attributeFilter;
	
	public ProjectAttributeTriggerData() {
		super(RuleTriggerData.TriggerStrings.ATTRIBUTE_TYPE.getValue());
	}

	/**
	 * A null filter is stored as null, and no EmptyFilter is put in its place.
	 */
	public ProjectAttributeTriggerData(String attributeID, @Nullable AttributeValueFilter attributeValueFilter) {
		super(RuleTriggerData.TriggerStrings.ATTRIBUTE_TYPE.getValue());
		this.attributeID = attributeID;
		this.attributeFilter = attributeValueFilter;
	}

	public String getAttributeID() {
		return attributeID;
	}

	public void setAttributeID(String attributeID) {
		this.attributeID = attributeID;
	}
	
	public Optional<AttributeValueFilter> getAttributeFilter() {
		return Optional.ofNullable(this.attributeFilter);
	}
}
