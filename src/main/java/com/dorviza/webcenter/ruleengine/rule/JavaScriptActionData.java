/*
 * Action data of type EXECUTE_JS that refers to a script by ID; its accessors override the base
 * no-op pair, so the ID can be read through a RuleActionData reference.
 */
package com.dorviza.webcenter.ruleengine.rule;

public class JavaScriptActionData extends RuleActionData {

	private static final long serialVersionUID = 1L;
	private String javaScriptID;

	public JavaScriptActionData() {
		super(ActionStrings.EXECUTE_JS.getValue());
	}
	
	public JavaScriptActionData(String javaScriptID) {
		super(ActionStrings.EXECUTE_JS.getValue());
		this.javaScriptID = javaScriptID;
	}
	
	public String getScriptId() {
		return javaScriptID;
	}

	public void setScriptId(String javaScriptID) {
		this.javaScriptID = javaScriptID;
	}
}
