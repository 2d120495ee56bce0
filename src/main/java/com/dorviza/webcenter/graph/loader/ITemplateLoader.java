package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.ruleengine.RuleWrapper;
import com.dorviza.webcenter.src.root.Template;

import java.util.List;

/**
 * Loads Template entities by key or id, plus the rule setup of a template.
 */
public interface ITemplateLoader extends IEntityLoader<Template> {

    List<RuleWrapper> loadRuleSetup(Template rule);

}
