/*
 * Diffs rule wrappers keyed by their order as text and compares them with RuleSetupComparison.
 * Because the keys sort as strings, order 10 is visited before order 2.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.migration.compare.RuleSetupComparison;
import com.dorviza.webcenter.migration.compare.functional.ComparePredicates;
import com.dorviza.webcenter.ruleengine.RuleWrapper;

public class RulesSetupDiff extends DiffCollection<RuleWrapper> {
    public RulesSetupDiff() {
        super(rule -> Integer.toString(rule.getOrder()), ComparePredicates.isEqual(RuleSetupComparison::new));
    }


}
