/*
 * Decides whether one search field passes a filter. matches first applies the test chosen by the
 * filter Type, then requires the field's label, obtained through the optional FieldTranslator, to
 * contain a hit for the regex that FilterUtils builds from the filter text, and finally requires
 * the field to share a scope with includeScopes. All settings are final and set once by the
 * constructor, so one instance can be reused for many fields.
 */
package com.dorviza.webcenter.search.fields;

import com.dorviza.webcenter.search.model.conditionalformatting.ConditionType;
import com.dorviza.webcenter.src.util.FilterUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.regex.Pattern;

public class SearchFieldFilter implements Serializable {
	private static final long serialVersionUID = 1L;

	static public interface FieldTranslator {
		String resolveCustomizableLabel(SearchField field);
	}

	public static enum Type {
		HAS_CELLDATA, DOCUMENTATION, FACETS, RULE, VIEW, ACTIONS
	}

	public SearchFieldFilter(Type filterType) {
		// Only the type is given; translator, rule types, action settings, scopes and context are
		// null, so matchesScope lets every field through.
		this(filterType, "", null, null, null, null, null, null);
	}
	
	public SearchFieldFilter(Type filterType, String filter, FieldTranslator translator, Collection<ConditionType> ruleTypes, SearchFieldActionContext actionContext, SearchFieldActionType actionType, Collection<String> includeScopes, String filterContext) {
		this.filterType = filterType;
		this.filter = filter;
		this.fieldTranslator = translator;
		this.ruleTypes = ruleTypes;
		this.actionContext = actionContext;
		this.actionType = actionType;
		this.includeScopes = includeScopes;
		this.context = filterContext;
	}

	public Type getFilterType() {
		return filterType;
	}

	public String getFilter() {
		return filter;
	}

	public Pattern getFilterAsRegex() {
		// case-insensitive matching
		final String regex = FilterUtils.generateRegex(this.filter, true);
		// The pattern is rebuilt on every call, so matches compiles it once per field.
		return Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
	}

	/**
	 * @return the actual label of where the filter will be matched against.
	 * @param field effective field to be translated 
	 */
	public String translateField(SearchField field) {
		if(fieldTranslator != null){
			return fieldTranslator.resolveCustomizableLabel(field);
		}
		// Without a translator every field is matched against this same empty label.
		return "";
	}

	public Collection<ConditionType> getRuleType() {
		return ruleTypes;
	}

	public SearchFieldActionContext getActionContext(){
		return actionContext;
	}
	
	public SearchFieldActionType getActionType() {
		return actionType;
	}
	
	/** List of scope IDs that fields can be in, in order to get matched.
	 * If null then no filtering is applied and all fields are included */
	public Collection<String> getIncludeScopes() {
		return includeScopes;
	}

	public String getContext() {
		return context;
	}

	private final Type filterType;
	private final String filter;
	private final FieldTranslator fieldTranslator;
	private final SearchFieldActionContext actionContext;
	private final SearchFieldActionType actionType;
	
	private final Collection<ConditionType> ruleTypes;
	private final Collection<String> includeScopes;
	
	private final String context;

	public boolean matchesScope(SearchField field){
		// A null on either side means no scope restriction and counts as a match.
		if(includeScopes == null || field.getAvailableInScopes() == null){
			return true;
		}
		final String scopes[] = field.getAvailableInScopes();
		// Any single shared scope is enough: includeScopes {"a"} with field scopes ["b","a"]
		// matches on "a", while ["b"] or an empty array gives false.
		for (final String scope : scopes) {
			if(includeScopes.contains(scope)){
				return true;
			}
		}
		return false;
	}

	public boolean matches(SearchField field) {
		boolean add = false;
		// A type without a case leaves add false, so no field would match.
		switch(getFilterType()){
		case HAS_CELLDATA:
			add = true;
			// Action fields are excluded
			if((field.getActionContexts() != null) || (field.getActionTypes() != null) || (field.getActionImpl() != null)){
				add = false;					
			}
			break;
		case DOCUMENTATION:
			add = field.getUserConfigurableAsCanDisplay() || field.getUserConfigurableAsCanFilter();
			break;
		case FACETS:
			add = field.hasFacetInfo();
			break;
		case RULE:
			add = field.canBeUsedInConditionalFormattingRule(getRuleType());
			break;
		case VIEW:
			add = field.getUserConfigurableAsCanDisplay();
			break;
		case ACTIONS:
			// Field must support both the filter's action context and action type
			add = (field.getActionContexts() != null);
			add = add && field.getActionContexts().contains(getActionContext());
			// Each step is joined with &&, so contains is called only after its null check has
			// passed.
			add = add && (field.getActionTypes() != null);
			add = add && field.getActionTypes().contains(getActionType());
			break;
		default:
		}
		
		// The && short-circuit skips building the regex and the scope check once the type test has
		// failed.
		add = add && getFilterAsRegex().matcher(translateField(field)).find();
		add = add && this.matchesScope(field);
		return add;
	}
	
}
