/*
 * Compares two rule setups. The name, description, order and enabled flag become rows of the main
 * collection, while triggers and actions go into two nested lists. Triggers and actions are
 * labelled by position, and each pair is compared by a RuleTriggerComparison or
 * RuleActionComparison that writes into the matching nested collection. Name and description are
 * read through RuleEngine_Rule getters, while order and enabled come straight from the RuleWrapper
 * arguments.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.RuleSetupComparator;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.ruleengine.RuleEngine_Rule;
import com.dorviza.webcenter.ruleengine.RuleWrapper;
import com.dorviza.webcenter.ruleengine.rule.RuleActionData;
import com.dorviza.webcenter.ruleengine.rule.RuleTriggerData;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Optional;

public class RuleSetupComparison extends ConfigWithSubListsComparison<RuleWrapper> implements RuleSetupComparator {
    /**
     * Column keys of the main rule row; TRIGGER and ACTION name the two nested lists.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{
            "NAME",
            "DESCRIPTION",
            "RULEORDER",
            "RULEENABLED",
            "TRIGGER",
            "ACTION"
    });

    /**
     * Each nested collection uses the column keys of its row comparison, so trigger rows and
     * action rows line up with their own columns.
     */
    private final DifferenceCollection triggerDifferences = createListCollection("TRIGGER",RuleTriggerComparison.fields);
    private final DifferenceCollection actionDifferences = createListCollection("ACTION",RuleActionComparison.fields);

    public RuleSetupComparison(RuleWrapper source, RuleWrapper target)
    {
        super(source,target);
    }


    @Override
    public void handleNameDifference(RuleWrapper obj1, RuleWrapper obj2) {
        addDifference("NAME",RuleEngine_Rule::getName);
    }

    @Override
    public void handleDescriptionDifference(RuleWrapper obj1, RuleWrapper obj2) {
        addDifference("DESCRIPTION",RuleEngine_Rule::getDescription);
    }

    @Override
    public void handleOrderDifference(RuleWrapper obj1, RuleWrapper obj2) {
        // Order and enabled are read directly from the two handler arguments instead of through a
        // getter reference.
        addDifference("RULEORDER", obj1.getOrder(), obj2.getOrder());
    }

    @Override
    public void handleEnabledDifference(RuleWrapper obj1, RuleWrapper obj2) {
        addDifference("RULEENABLED",obj1.isEnabled(),obj2.isEnabled());
    }

    @Override
    public void compareRuleTriggers(int index, Optional<RuleTriggerData> obj1, Optional<RuleTriggerData> obj2) {
        // Rows are labelled by one-based position, so index 0 becomes "Trigger: 1". The optionals
        // allow one side to be empty at a given position.
        addDifference(triggerDifferences,obj1,obj2,RuleTriggerComparison::new,row -> "Trigger: " + (index + 1));
    }

    @Override
    public void compareRuleActions(int index, Optional<RuleActionData> obj1, Optional<RuleActionData> obj2) {
        // Actions use the same positional labelling, so index 2 gives "Action: 3".
        addDifference(actionDifferences,obj1,obj2,RuleActionComparison::new,row -> "Action: " + (index + 1));
    }
}
