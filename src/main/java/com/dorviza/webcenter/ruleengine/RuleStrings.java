/*
 * Key names for a rule set and its rules, grouped under XML: owner ID and name, and per rule its
 * id, name, description, order, enabled flag and JSON.
 */
package com.dorviza.webcenter.ruleengine;

public class RuleStrings {
	
	public static class XML {
		public static String RuleSet = "rule_set";
		public static String RuleSetOwnerID = "owner";
		public static String RuleSetOwnerName = "owner_name";
		public static String Rule = "rule";
		public static String RuleID = "id";
		public static String RuleName = "name";
		public static String RuleDescription = "description";
		public static String RuleOrder = "order";
		public static String RuleEnabled = "enabled";
		public static String RuleJSON = "json";
	}
}
