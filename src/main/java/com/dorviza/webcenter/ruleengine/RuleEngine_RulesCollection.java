package com.dorviza.webcenter.ruleengine;

import com.dorviza.webcenter.src.root.BaseObject;

import java.io.Serializable;

/**
 * JavaBean for a RuleEngine_RulesCollection entry: links a rule to a rule set (collection), with
 * the rule's order in the set and whether it is enabled there.
 */
public class RuleEngine_RulesCollection extends BaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String ruleId;
	protected String collectionId;
	/**
	 * Position of the rule within this collection. A rule in several collections has one entry,
	 * and so one order, per collection.
	 */
	protected int order;
	/**
	 * Enabled per entry, so a rule can be off in one set and on in another.
	 */
	protected boolean enabled;

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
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
}
