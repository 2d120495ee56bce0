/*
 * Compares two rule triggers. Type, subtype and attribute ID are checked for every trigger. The
 * attribute value filter is checked only when both are project attribute triggers, and the status
 * only when both are project status triggers. Offset and date-time are then checked for all
 * triggers, offset first, and each difference goes to its own handler; the subtype-specific
 * handlers receive the cast objects.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.ruleengine.rule.ProjectAttributeTriggerData;
import com.dorviza.webcenter.ruleengine.rule.ProjectStatusTriggerData;
import com.dorviza.webcenter.ruleengine.rule.RuleTriggerData;

public interface RuleTriggerComparator extends ConfigurationComparator<RuleTriggerData> {

    void handleTypeDifference(RuleTriggerData source, RuleTriggerData target);

    void handleSubtypeDifference(RuleTriggerData source, RuleTriggerData target);

    void handleAttributeDifference(RuleTriggerData source, RuleTriggerData target);

    void handleAttributeValueFilterDifference(ProjectAttributeTriggerData source, ProjectAttributeTriggerData target);

    void handleStatusDifference(ProjectStatusTriggerData source, ProjectStatusTriggerData target);

    void handleDateTimeDifference(RuleTriggerData source, RuleTriggerData target);

    void handleOffsetDifference(RuleTriggerData source, RuleTriggerData target);

    @Override
    default void compare(RuleTriggerData source, RuleTriggerData target) {

        if (!StringUtils.valueEquals(source.getType(), target.getType())) {
            handleTypeDifference(source, target);
        }
        if (!StringUtils.valueEquals(source.getSubtype(), target.getSubtype())) {
            handleSubtypeDifference(source, target);
        }
        if (!StringUtils.valueEquals(source.getAttributeID(), target.getAttributeID())) {
            handleAttributeDifference(source, target);
        }
        // A source attribute trigger paired with a target of another class skips the filter check
        // entirely, leaving the difference to the type and subtype checks above.
        if (source instanceof ProjectAttributeTriggerData sourceAttTrigger) {
            if (target instanceof ProjectAttributeTriggerData targetAttTrigger) {
                // Calls equals on the source filter, so a source attribute trigger is expected to
                // have a non-null filter.
                if (!sourceAttTrigger.getAttributeFilter().equals(targetAttTrigger.getAttributeFilter())) {
                    handleAttributeValueFilterDifference(sourceAttTrigger, targetAttTrigger);
                }
            }
        }
        if (source instanceof ProjectStatusTriggerData sourceStatusTrigger) {
            if (target instanceof ProjectStatusTriggerData targetStatusTrigger) {
                // equals is called on the source status ID, so it is expected to be non-null.
                if (!sourceStatusTrigger.statusID().equals(targetStatusTrigger.statusID())) {
                    handleStatusDifference(sourceStatusTrigger, targetStatusTrigger);
                }
            }
        }
        // Offset and date-time are compared by calling equals on the source values, so both are
        // expected to be non-null for every trigger type. The offset handler runs before the
        // date-time one, the reverse of their declaration order.
        if (!source.getOffset().equals(target.getOffset())) {
            handleOffsetDifference(source, target);
        }
        if (!source.getDateTime().equals(target.getDateTime())) {
            handleDateTimeDifference(source, target);
        }
    }




}
