/*
 * Compares two rule actions on type, task type and script ID using StringUtils.valueEquals,
 * calling one handler for each differing field in that order. Both whole action objects are
 * passed, so handlers read the values themselves.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.ruleengine.rule.RuleActionData;

public interface RuleActionComparator extends ConfigurationComparator<RuleActionData> {
    void handleTypeDifference(RuleActionData source, RuleActionData target);

    void handleTaskTypeDifference(RuleActionData source, RuleActionData target);

    void handleJavascriptDifference(RuleActionData source, RuleActionData target);

    @Override
    default void compare(RuleActionData source, RuleActionData target) {
        if (!StringUtils.valueEquals(source.getType(), target.getType())) {
            handleTypeDifference(source, target);
        }
        if (!StringUtils.valueEquals(source.getTaskTypeID(), target.getTaskTypeID())) {
            handleTaskTypeDifference(source, target);
        }
        // A script ID mismatch is reported as a JavaScript difference.
        if (!StringUtils.valueEquals(source.getScriptId(), target.getScriptId())) {
            handleJavascriptDifference(source, target);
        }
    }
}
