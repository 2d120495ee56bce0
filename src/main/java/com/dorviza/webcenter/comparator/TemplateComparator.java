/*
 * Compares two templates and reports each kind of difference through abstract hooks that
 * implementing classes fill in. It first runs the inherited project-level comparison, then
 * compares landing pages and rule setups through CollectionUtils. Last, it checks the template
 * configuration, which covers the creation setup XML, the configuration ID and the
 * lock-project-status flag. Each getter below falls back to an empty default (new model, empty
 * list, new config) when a template is not resolved or has no configuration, so the comparison
 * keeps going and compares against defaults instead of stopping.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.configuration.comparison.XmlComparator;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.landingpage.LandingPage;
import com.dorviza.webcenter.landingpage.LandingPageModel;
import com.dorviza.webcenter.ruleengine.RuleWrapper;
import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.root.Template;
import com.dorviza.webcenter.src.root.TemplateConfigSetup;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;

public interface TemplateComparator extends GenericProjectComparator<Template> {

	/**
	 * Runs the checks in a fixed order (project items, landing pages, rules, configuration), so
	 * implementers see hook calls in that order.
	 */
	@Override
	default void compare(Template obj1, Template obj2) {
		// this will compare the items for Project
		GenericProjectComparator.super.compare(obj1, obj2);
		// Compare landingPage
		LandingPageModel model1 = getLandingPageModel(obj1);
		LandingPageModel model2 = getLandingPageModel(obj2);
		// Each landing page pair goes to compareLandingPage, which receives an index and Optional
		// wrappers for the two sides.
		CollectionUtils.compareLists(model1, model2, this::compareLandingPage);

		// compare RuleSetup

		Collection<RuleWrapper> rule1 = getRule(obj1);
		Collection<RuleWrapper> rule2 = getRule(obj2);

		// Rules are keyed by their order number turned into a string, so the rule with order 2 on
		// one side is paired with the rule with order 2 on the other.
		CollectionUtils.compareCollections(rule1, rule2, r -> Integer.toString(r.getOrder()), this::compareRulesSetup);

		// compare TemplateConfigSetup
		TemplateConfigSetup config1 = EntityTypes.template.castResolved(obj1)
				.flatMap(ResolvedTemplate::getTemplateConfiguration).orElse(new TemplateConfigSetup());

		TemplateConfigSetup config2 = EntityTypes.template.castResolved(obj2)
				.flatMap(ResolvedTemplate::getTemplateConfiguration).orElse(new TemplateConfigSetup());
		
		// Either an XML difference or a different config ID triggers the same hook, and it is
		// called only once even when both differ.
		if (!new XmlComparator().isEqual(config1.getCreationSetupXML(), config2.getCreationSetupXML())
				|| !Objects.equals(obj1.getTemplateConfigID(), obj2.getTemplateConfigID())) {
			handleDocCreationConfigDifference(obj1, obj2);
		}

		// Compared against the values in the fallback TemplateConfigSetup when a template has no
		// resolved configuration.
		if (config1.isLockProjectStatus() != config2.isLockProjectStatus()) {
			handleIsLockProjectStatus(obj1, obj2);
		}

	}

	default LandingPageModel getLandingPageModel(Template template) {
		// orElseGet builds the empty model only when the chain yields nothing.
		return EntityTypes.template.castResolved(template).flatMap(ResolvedTemplate::getTemplateConfiguration)
				.flatMap(TemplateConfigSetup::getLandingPageModel).orElseGet(LandingPageModel::new);
	}

	default Collection<RuleWrapper> getRule(Template template) {
		// Non-resolved templates give an empty rule list, so all rules on the other side appear
		// unmatched.
		return EntityTypes.template.castResolved(template).map(ResolvedTemplate::getRulesList)
				.orElse(Collections.emptyList());
	}

	void compareLandingPage(int index, Optional<LandingPage> landingPage1, Optional<LandingPage> landingPage2);

	void compareRulesSetup(Optional<RuleWrapper> rule1, Optional<RuleWrapper> rule2);

	void handleDocCreationConfigDifference(Template obj1, Template obj2);

	void handleIsLockProjectStatus(Template obj1, Template obj2);

	/**
	 * Redeclared abstract here, so every implementer must supply the attribute list used by the
	 * inherited project comparison.
	 */
	@Override
	Collection<ProjectAttribute> getAttributeList(Template obj2);

}
