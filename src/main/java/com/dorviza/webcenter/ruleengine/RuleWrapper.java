/*
 * Extends a stored rule with its place in a collection (order, enabled flag, collection ID) and
 * keeps its triggers and actions in a lazily created RuleEngine_RuleData. Trigger and action
 * getters fall back to an empty list while no details exist, and the setters create the details
 * object on first use, so neither side needs a null check.
 */
package com.dorviza.webcenter.ruleengine;

import com.dorviza.webcenter.ruleengine.rule.RuleActionData;
import com.dorviza.webcenter.ruleengine.rule.RuleTriggerData;

import java.util.Collections;
import java.util.List;

public class RuleWrapper extends RuleEngine_Rule {
	
	private static final long serialVersionUID = 6943243886672202527L;
	private int order;
	private boolean enabled;
	private String collectionID;
	private RuleEngine_RuleData ruleDetails;
	
	/**
	 * Triggers and actions go through the setters, so this wrapper keeps or creates its own
	 * ruleDetails instead of taking the source's object; the lists are passed on exactly as the
	 * source returns them.
	 */
	public void copy(RuleWrapper rule) {
		
		this.ruleName = rule.getName();
		this.ruleDescription = rule.getDescription();
		this.ruleData = rule.getRuleData();
		this.order = rule.getOrder();
		this.enabled = rule.isEnabled();
		this.collectionID = rule.getCollectionID();
		this.setTriggers(rule.getTriggers());
		this.setActions(rule.getActions());
	}
	
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * For example "Rule name: Approve, Order: 2, Enabled: true".
	 */
	public String toString() {
        return String.format("Rule name: %s, Order: %d, Enabled: %s", this.ruleName, this.order, this.enabled);
    }

	public RuleEngine_RuleData getRuleDetails() {
		return ruleDetails;
	}

	public void setRuleDetails(RuleEngine_RuleData ruleDetails) {
		this.ruleDetails = ruleDetails;
	}
	
	/**
	 * With no details this returns an immutable empty list, so callers must not add to it.
	 */
	public List<RuleTriggerData> getTriggers() {
		if(ruleDetails == null)
			return Collections.emptyList();
		return this.ruleDetails.getTriggers();
	}
	
	public List<RuleActionData> getActions() {
		if(ruleDetails == null)
			return Collections.emptyList();
		return this.ruleDetails.getActions();
	}
	
	/**
	 * Either setter may come first, since both create the details object when it is missing.
	 */
	public void setTriggers(List<RuleTriggerData> triggers) {
		if(ruleDetails == null)
			ruleDetails = new RuleEngine_RuleData();
		this.ruleDetails.setTriggers(triggers);
	}
	
	public void setActions(List<RuleActionData> actions) {
		if(ruleDetails == null)
			ruleDetails = new RuleEngine_RuleData();
		this.ruleDetails.setActions(actions);
	}

	public String getCollectionID() {
		return collectionID;
	}

	public void setCollectionID(String collectionID) {
		this.collectionID = collectionID;
	}
	
	/**
	 * Builds a collection entry from the placement fields and the inherited object ID; triggers
	 * and actions are not carried over.
	 */
	public static RuleEngine_RulesCollection getCollectionInstance(RuleWrapper ruleWrapper) {
		RuleEngine_RulesCollection collection = new RuleEngine_RulesCollection();
		collection.setCollectionId(ruleWrapper.getCollectionID());
		collection.setOrder(ruleWrapper.getOrder());
		collection.setRuleId(ruleWrapper.getObjectID());
		collection.setEnabled(ruleWrapper.isEnabled());
		return collection;
	}
}
