/*
 * Models a resource filter as read from a workflow definition: settings and option texts, lists
 * that are set whole, and three rule lists filled one rule at a time. Equality and hash cover all
 * thirteen fields, so two filters match only when every part, including rule order within each
 * kind, matches.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The filter of a resource: implementation class, outputs, restricted set, sub-parameters, the
 * rules in document order per kind, the unmatched output and the option texts.
 */
public class Filter {

	private String filterClass;
	/**
	 * Outputs, restricted set and sub-parameters are null until set, and a null list never equals
	 * an empty one.
	 */
	private List<Output> outputs;
	private List<RestrictedSetValue> restrictedSet;
	private List<Parameter> subparameters;
	/**
	 * The three rule lists start empty and are never replaced, so they are never null; each add
	 * appends to the list of its own kind.
	 */
	private final List<EnumRule> enumRules = new ArrayList<>();
	private final List<StringRule> stringRules = new ArrayList<>();
	private final List<NumericRule> numericRules = new ArrayList<>();
	private Unmatched unmatched;
	private String type;
	private String parameter;
	private String handlepipesseperately;
	private String handlereasonsallstages;
	private String includeextension;

	public void setFilterClass(String filterClass) {
		this.filterClass = filterClass;
	}

	public List<Output> getOutputs() {
		return outputs;
	}

	public void setOutputs(List<Output> outputs) {
		this.outputs = outputs;
	}

	public List<RestrictedSetValue> getRestrictedSet() {
		return restrictedSet;
	}

	public void setRestrictedSet(List<RestrictedSetValue> restrictedSet) {
		this.restrictedSet = restrictedSet;
	}

	public List<Parameter> getSubparameters() {
		return subparameters;
	}

	public void setSubparameters(List<Parameter> subparameters) {
		this.subparameters = subparameters;
	}

	/**
	 * Rules of different kinds are kept apart, so their interleaving is lost: enum rule A then
	 * string rule B equals string rule B then enum rule A, while two enum rules A, B differ from
	 * B, A.
	 */
	public void addEnumRule(EnumRule rule) {
		enumRules.add(rule);
	}

	public void addStringRule(StringRule rule) {
		stringRules.add(rule);
	}

	public void addNumericRule(NumericRule rule) {
		numericRules.add(rule);
	}

	public void setUnmatched(Unmatched unmatched) {
		this.unmatched = unmatched;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public void setHandlepipesseperately(String handlepipesseperately) {
		this.handlepipesseperately = handlepipesseperately;
	}

	public void setHandlereasonsallstages(String handlereasonsallstages) {
		this.handlereasonsallstages = handlereasonsallstages;
	}

	public void setIncludeextension(String includeextension) {
		this.includeextension = includeextension;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Filter other = (Filter) obj;
		// getClass must match exactly, and the rule lists are compared directly since they cannot
		// be null.
		return Objects.equals(filterClass, other.filterClass) && Objects.equals(outputs, other.outputs)
				&& Objects.equals(restrictedSet, other.restrictedSet) && Objects.equals(subparameters, other.subparameters)
				&& enumRules.equals(other.enumRules) && stringRules.equals(other.stringRules)
				&& numericRules.equals(other.numericRules) && Objects.equals(unmatched, other.unmatched)
				&& Objects.equals(type, other.type) && Objects.equals(parameter, other.parameter)
				&& Objects.equals(handlepipesseperately, other.handlepipesseperately)
				&& Objects.equals(handlereasonsallstages, other.handlereasonsallstages)
				&& Objects.equals(includeextension, other.includeextension);
	}

	@Override
	public int hashCode() {
		// Covers the same fields as equals, so equal filters hash alike.
		return Objects.hash(filterClass, outputs, restrictedSet, subparameters, enumRules, stringRules, numericRules,
				unmatched, type, parameter, handlepipesseperately, handlereasonsallstages, includeextension);
	}
}
