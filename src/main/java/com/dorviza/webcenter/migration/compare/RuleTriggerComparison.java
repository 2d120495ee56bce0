/*
 * Compares two rule triggers by type, subtype, date and time, due date offset, attribute,
 * attribute filter and project status, and serves as the row comparison for RuleSetupComparison's
 * TRIGGER list. Most handlers pass a getter to addDifference. The attribute filter and status
 * handlers instead take subtype-specific trigger arguments, convert them through the two function
 * fields at the bottom, and then record the resulting strings. Type and subtype codes are turned
 * into labels before they are recorded.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.RuleTriggerComparator;
import com.dorviza.webcenter.ruleengine.rule.AttributeValueFilter;
import com.dorviza.webcenter.ruleengine.rule.DateTimeReachedTriggerData;
import com.dorviza.webcenter.ruleengine.rule.ProjectAttributeTriggerData;
import com.dorviza.webcenter.ruleengine.rule.ProjectStatusTriggerData;
import com.dorviza.webcenter.ruleengine.rule.RuleTriggerData;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.function.Function;

public class RuleTriggerComparison extends ConfigComparison<RuleTriggerData> implements RuleTriggerComparator {
    /**
     * RuleSetupComparison passes these column keys when it creates the TRIGGER collection.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{
            "TYPE",
            "SUBTYPE",
            "DUE_DATE_OFFSET",
            "DATE_TIME",
            "ATTRIBUTE",
            "ATTRIBUTE_VALUE",
            "PROJECT_STATUS_ID"
    });

    public RuleTriggerComparison(RuleTriggerData source, RuleTriggerData target)
    {
        super(source,target);
    }

    @Override
    public void handleTypeDifference(RuleTriggerData obj1, RuleTriggerData obj2) {
        addDifference("TYPE",type -> RuleTriggerData.TriggerStrings.labelOf(type.getType()));
    }

    @Override
    public void handleSubtypeDifference(RuleTriggerData obj1, RuleTriggerData obj2) {
        // Subtype codes are always labelled through the date-time-reached trigger's SUBTYPE table.
        addDifference("SUBTYPE",sub -> DateTimeReachedTriggerData.SUBTYPE.labelOf(sub.getSubtype()));
    }

    @Override
    public void handleAttributeDifference(RuleTriggerData obj1, RuleTriggerData obj2) {
        addDifference("ATTRIBUTE",RuleTriggerData::getAttributeID);
    }

    @Override
    public void handleAttributeValueFilterDifference(ProjectAttributeTriggerData obj1, ProjectAttributeTriggerData obj2) {
        // Both sides go through filterValue, so the row shows "<empty>", the filter text or
        // "<any>" instead of a filter object.
        addDifference("ATTRIBUTE_VALUE",filterValue.apply(obj1),filterValue.apply(obj2));
    }

    @Override
    public void handleStatusDifference(ProjectStatusTriggerData obj1, ProjectStatusTriggerData obj2) {
        // A trigger without a status id shows an empty string on that side.
        addDifference("PROJECT_STATUS_ID",statusIDFromOptional.apply(obj1),statusIDFromOptional.apply(obj2));
    }

    @Override
    public void handleDateTimeDifference(RuleTriggerData obj1, RuleTriggerData obj2) {
        addDifference("DATE_TIME",RuleTriggerData::getDateTime);
    }

    @Override
    public void handleOffsetDifference(RuleTriggerData obj1, RuleTriggerData obj2) {
        addDifference("DUE_DATE_OFFSET",RuleTriggerData::getOffset);
    }


    // Describes the attribute filter; a missing filter matches any value
    private Function<ProjectAttributeTriggerData,String> filterValue = ruleTriggerData ->
        ruleTriggerData.getAttributeFilter().map(attributeFilter -> switch (attributeFilter){
            // The switch has no default branch, so it compiles only while these cases cover every
            // AttributeValueFilter type, and a new filter kind needs its own case here. For
            // example, an equals filter holding "red" yields "red".
            case AttributeValueFilter.EmptyFilter emptyFilter -> "<empty>";
            case AttributeValueFilter.EqualsToFilter(String filter) -> filter;
        }).orElse("<any>");

    /**
     * The status id is optional, and orElse("") gives a non-null string for each side.
     */
    private Function<ProjectStatusTriggerData,String> statusIDFromOptional = ruleTriggerData ->
            ruleTriggerData.statusID().orElse("");
}
