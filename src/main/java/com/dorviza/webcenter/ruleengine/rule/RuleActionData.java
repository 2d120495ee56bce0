/*
 * Base type for rule actions, identified by a type string, with Gson deserialization routed to
 * ActionJsonDeserializer. ActionStrings holds the action type values and the names of action
 * fields, each paired with a language tag. The task type and script ID accessors here return null
 * or do nothing, and StartTaskActionData and JavaScriptActionData override the pair each one uses.
 */
package com.dorviza.webcenter.ruleengine.rule;

import com.dorviza.webcenter.gson.adapter.ActionJsonDeserializer;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@JsonAdapter(ActionJsonDeserializer.class)
public class RuleActionData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String type;
	
	public enum ActionStrings {
		TYPE("type", "TYPE"), 
		EXECUTE_JS("JavaScriptAction", "EXECUTE_JS"),
		JAVA_SCRIPT_ID("javaScriptID", "JAVA_SCRIPT_ID"),
		START_TASK("StartTask", "START_TASK"),
		TASK_TYPE_ID("taskTypeID", "TASK_TYPE_ID");

		/**
		 * Built in the static block from each constant's value. labelOf("StartTask") returns
		 * "START_TASK". Unlike the trigger version, labelOf has no guard for an empty value.
		 */
		private static Map<String, ActionStrings> valuesToActionStrings = new HashMap<>();
		private String value;
		private String languageTag;

		static {
			for (ActionStrings actionString : ActionStrings.values()) {
				valuesToActionStrings.put(actionString.getValue(), actionString);
			}

		}

		private ActionStrings(String value, String languageTag) {
			this.value = value;
			this.languageTag = languageTag;
		}

		public String getValue() {
			return this.value;
		}
		
		public String getLanguageTag() {
			return this.languageTag;
		}

		public static String labelOf(String value) {
			return valuesToActionStrings.get(value).getLanguageTag();
		}
	}
	
	public RuleActionData(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getTaskTypeID() {
		return null;
	}
	
	public void setTaskTypeID(String id) {
	}
	
	public String getScriptId() {
		return null;
	}
	
	public void setScriptId(String id) {
	}
}
