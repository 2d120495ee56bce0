/*
 * Compares two templates by extending the project-level comparison with landing pages, rule setup,
 * the lock-project-statuses flag and the document creation config. Landing pages and rules are
 * compared item by item into two sub-collections built in the constructor, with
 * LandingPageComparison and RuleSetupComparison producing each row. The lock flag comes from the
 * resolved template configuration, with a default configuration used when none is available.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.TemplateComparator;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.landingpage.LandingPage;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.ruleengine.RuleWrapper;
import com.dorviza.webcenter.src.root.Template;
import com.dorviza.webcenter.src.root.TemplateConfigSetup;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Optional;

public class TemplateComparison extends AbstractProjectComparison<Template> implements TemplateComparator {

	/**
	 * The parent's keys come first, followed by the five template keys, and ImmutableList.copyOf
	 * turns them into a fixed list.
	 */
	public static final Collection<String> fields = ImmutableList.copyOf(Iterables.concat(
			AbstractProjectComparison.fields,
			Lists.newArrayList("LANDING_PAGES", "TEMPLATE_APPROVAL_SETUP", "RULE_SETUP", "LOCK_PROJECT_STATUSES", "DOC_CREATION_CONFIG")
	));

	private final DifferenceCollection landingPageDifferences;
	private final DifferenceCollection ruleSetupDifferences;

	public TemplateComparison(Template source, Template target) {
		// TEMPLATE_APPROVAL_SETUP is handed to the base constructor and is also listed among the
		// template keys in fields.
		super(source, target, "TEMPLATE_APPROVAL_SETUP");

		landingPageDifferences = createListCollection("LANDING_PAGES", LandingPageComparison.fields);
		ruleSetupDifferences = createListCollection("RULE_SETUP", RuleSetupComparison.fields);
	}

	@Override
	public void compareLandingPage(int index, Optional<LandingPage> obj1, Optional<LandingPage> obj2) {
		// The row label ignores the page and uses its position, so index 0 gives "Page: 1" and
		// index 4 gives "Page: 5".
		addDifference(landingPageDifferences, obj1, obj2, LandingPageComparison::new, (l) -> "Page: " + Integer.toString(index + 1));
	}

	@Override
	public void compareRulesSetup(Optional<RuleWrapper> obj1, Optional<RuleWrapper> obj2) {
		// Rows are labelled by the rule's order rather than its position; for example, order 3
		// gives "Rule: 3".
		addDifference(ruleSetupDifferences, obj1, obj2, RuleSetupComparison::new, (r) -> "Rule: " + Integer.toString(r.getOrder()));
	}

	@Override
	public void handleIsLockProjectStatus(Template obj1, Template obj2) {
		// If a template is not resolved or has no configuration, a new TemplateConfigSetup is used
		// for that side, so its default lock flag is what gets compared.
		TemplateConfigSetup config1 = EntityTypes.template.castResolved(obj1).flatMap(ResolvedTemplate::getTemplateConfiguration).orElse(new TemplateConfigSetup());
		TemplateConfigSetup config2 = EntityTypes.template.castResolved(obj2).flatMap(ResolvedTemplate::getTemplateConfiguration).orElse(new TemplateConfigSetup());
		// Both lock flags are recorded as they are set on each side.
		addDifference("LOCK_PROJECT_STATUSES", config1.isLockProjectStatus(), config2.isLockProjectStatus());
	}

	@Override public void handleDocCreationConfigDifference(Template obj1, Template obj2) {
		// Fixed BINARY_DATA label on both sides, so the entry marks a difference without showing
		// the config content.
		this.addDifference("DOC_CREATION_CONFIG", "BINARY_DATA", "BINARY_DATA");
	}
}
