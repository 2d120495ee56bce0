/*
 * Compares two rule actions and records TYPE, TASK_TYPE and JAVASCRIPT rows. RuleSetupComparison
 * uses it for each pair in its ACTION list.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.RuleActionComparator;
import com.dorviza.webcenter.ruleengine.rule.RuleActionData;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class RuleActionComparison extends ConfigComparison<RuleActionData> implements RuleActionComparator {
    /**
     * RuleSetupComparison passes these column keys when it creates the ACTION collection.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{
            "TYPE"
    });

    public RuleActionComparison(RuleActionData source, RuleActionData target)
    {
        super(source,target);
    }

    @Override
    public void handleTypeDifference(RuleActionData obj1, RuleActionData obj2) {
        // The type code goes through ActionStrings.labelOf, so the row shows readable labels
        // instead of raw codes.
        addDifference("TYPE", action -> RuleActionData.ActionStrings.labelOf(action.getType()));
    }

    @Override
    public void handleTaskTypeDifference(RuleActionData obj1, RuleActionData obj2) {
        // Task types and scripts are compared by their ids as stored.
        addDifference("TASK_TYPE",RuleActionData::getTaskTypeID);
    }

    @Override
    public void handleJavascriptDifference(RuleActionData obj1, RuleActionData obj2) {
        addDifference("JAVASCRIPT",RuleActionData::getScriptId);
    }
}
