/*
 * Base type for rule triggers, identified by a type string, with Gson deserialization routed to
 * TriggerJsonDeserializer. TriggerStrings lists the trigger type values together with the names of
 * fields that subclasses declare (subtype, attributeID, attributeFilter, statusID, offset,
 * dateTime), each paired with a language tag. The attribute ID, subtype, offset and date-time
 * accessors are defaults for subclasses to override: null for attribute ID and subtype, 0 for
 * offset and date-time, and a setter that does nothing.
 */
package com.dorviza.webcenter.ruleengine.rule;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.gson.adapter.TriggerJsonDeserializer;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@JsonAdapter(TriggerJsonDeserializer.class)
public class RuleTriggerData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String type;

	public static enum TriggerStrings {
		
		TYPE("type", "TYPE"), 
		SUBTYPE("subtype", "SUBTYPE"),
		ATTRIBUTE_TYPE("ProjectAttribute", "PROJECT_ATTRIBUTE_CHANGE"),
		ATTRIBUTE_ID("attributeID", "ATTRIBUTE_ID"),
		ATTRIBUTE_FILTER("attributeFilter", "ATTRIBUTE_FILTER"),
		PROJECT_STATUS_TYPE("ProjectStatus", "PROJECT_STATUS_CHANGE"),
		PROJECT_STATUS_ID("statusID", "PROJECT_STATUS_ID"),
		PROJECT_DUE_DATE_TYPE("ProjectDueDate", "PROJECT_DUE_DATE_CHANGE"),
		DATE_TIME_REACHED("DateTimeReached", "DATE_TIME_REACHED"),
		AFTER_PROJECT_CREATION_TYPE("AfterProjectCreation", "AFTER_PROJECT_CREATION"),
		OFFSET("offset", "OFFSET"),
		DATE_TIME("dateTime", "DATE_TIME");

		/**
		 * Filled by the static block; all values are distinct, so no entry overwrites another, and
		 * labelOf("ProjectAttribute") gives "PROJECT_ATTRIBUTE_CHANGE".
		 */
		private static Map<String, TriggerStrings> valuesToTriggerStrings = new HashMap<>();
		
		private final String value;
		private final String languageTag;

		static {
			for (TriggerStrings triggerString : TriggerStrings.values()) {
				valuesToTriggerStrings.put(triggerString.getValue(), triggerString);
			}
		}

		private TriggerStrings(String value, String languageTag) {
			this.value = value;
			this.languageTag = languageTag;
		}

		public String getValue() {
			return this.value;
		}

		public String getLanguageTag() {
			return this.languageTag;
		}

		/**
		 * A null or empty value yields an empty label without a map lookup.
		 */
		public static String labelOf(String value) {
			return StringUtils.checkForValue(value) ? valuesToTriggerStrings.get(value).getLanguageTag() : "";
		}
	}
	
	public RuleTriggerData(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getAttributeID() {
		return null;
	}

	public void setAttributeID(String id) {
	}
	
	public String getSubtype() {
		return null;
	}
	
	/**
	 * Triggers without an offset, such as ProjectStatusTriggerData, report 0 here.
	 */
	public Long getOffset() {
		return 0l;
	}
	
	public Long getDateTime() {
		return 0l;
	}
	
}
