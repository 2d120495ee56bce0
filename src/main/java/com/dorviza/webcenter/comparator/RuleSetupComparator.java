/*
 * Compares two rule setups: first name, description, order and enabled flag, each with its own
 * handler, then the trigger lists and the action lists. The lists are walked by
 * CollectionUtils.compareLists, which passes an index and a pair of Optionals to
 * compareRuleTriggers or compareRuleActions, so implementations compare each element themselves.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.ruleengine.RuleWrapper;
import com.dorviza.webcenter.ruleengine.rule.RuleActionData;
import com.dorviza.webcenter.ruleengine.rule.RuleTriggerData;

import java.util.List;
import java.util.Optional;

public interface RuleSetupComparator extends ConfigurationComparator<RuleWrapper> {

    void handleNameDifference(RuleWrapper source, RuleWrapper target);

    void handleDescriptionDifference(RuleWrapper source, RuleWrapper target);

    void handleOrderDifference(RuleWrapper source, RuleWrapper target);

    void handleEnabledDifference(RuleWrapper source, RuleWrapper target);

    /**
     * The index identifies the list position; the Optionals allow for one side having no element
     * there.
     */
    void compareRuleTriggers(int index, Optional<RuleTriggerData> source, Optional<RuleTriggerData> target);

    void compareRuleActions(int index, Optional<RuleActionData> source, Optional<RuleActionData> target);

    @Override
    default void compare(RuleWrapper source, RuleWrapper target) {
        if (!StringUtils.valueEquals(source.getName(), target.getName())) {
            handleNameDifference(source, target);
        }
        if (!StringUtils.valueEquals(source.getDescription(), target.getDescription())) {
            handleDescriptionDifference(source, target);
        }
        if(source.getOrder() != target.getOrder()){
            handleOrderDifference(source, target);
        }
        if(source.isEnabled() != target.isEnabled()){
            handleEnabledDifference(source, target);
        }

        List<RuleTriggerData> sourceTriggers = source.getTriggers();
        List<RuleTriggerData> targetTriggers = target.getTriggers();
        // Triggers are compared before actions, so trigger callbacks run before the first action
        // callback.
        CollectionUtils.compareLists(
            sourceTriggers,
            targetTriggers,
            this::compareRuleTriggers
        );

        List<RuleActionData> sourceActions = source.getActions();
        List<RuleActionData> targetActions = target.getActions();
        CollectionUtils.compareLists(
            sourceActions,
            targetActions,
            this::compareRuleActions
        );
    }

}
