/*
 * Gson-mapped holder of a rule's trigger and action lists, which RuleEngine_RuleDB reads from the
 * stored rule string; toJson writes it back through the shared Gson instance under the keys
 * triggers and actions.
 */
package com.dorviza.webcenter.ruleengine;

import com.dorviza.webcenter.gson.GSONProvider;
import com.dorviza.webcenter.ruleengine.rule.RuleActionData;
import com.dorviza.webcenter.ruleengine.rule.RuleTriggerData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * This is a helper class to transform rule data into JSON format
 */
public class RuleEngine_RuleData implements Serializable {
	private static final long serialVersionUID = -1325641751476259784L;

	@SerializedName("triggers")
	private List<RuleTriggerData> triggers;

	@SerializedName("actions")
	private List<RuleActionData> actions;

	public List<RuleActionData> getActions() {
		// Gson leaves a field null when its key is absent, so callers get an immutable empty list
		// rather than null.
		if (this.actions == null) {
			return Collections.emptyList();
		}
		return this.actions;
	}
	
	public void setActions(List<RuleActionData> ruleActions) {
		this.actions = ruleActions;
	}

	public List<RuleTriggerData> getTriggers() {
		if (this.triggers == null) {
			return Collections.emptyList();
		}
		return this.triggers;
	}
	
	public void setTriggers(List<RuleTriggerData> ruleTriggers) {
		this.triggers = ruleTriggers;
	}

	public String toJson() {
		return GSONProvider.gson.toJson(this);
	}
	
	@Override
	public String toString() {
		// Prints the raw fields, so an absent list shows as null here, unlike through the getters.
		return String.format("Triggers: %s | Actions: %s", triggers, actions);
	}
	
}
