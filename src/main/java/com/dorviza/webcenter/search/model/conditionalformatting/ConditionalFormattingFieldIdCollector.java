/*
 * Goes through the row rules and then the cell rules of a conditional formatting configuration and
 * sends each rule's condition to the visitor methods below. All of them add field ids into one
 * shared set that the caller gets back. Cell targets are added after the condition's own fields,
 * rule by rule.
 */
package com.dorviza.webcenter.search.model.conditionalformatting;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingConfiguration;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingRule;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingRules;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the ids of all fields the conditional formatting of a setup needs: the fields the
 * conditions test, the fields non-static conditions compare against, and the target cells of cell
 * rules.
 */
public class ConditionalFormattingFieldIdCollector implements ConditionVisitor<Void, Collection<String>> {

    public Collection<String> getAllFieldIdsInConditionalFormatting(SearchConditionalFormattingConfiguration configuration) {
        // A LinkedHashSet keeps each field once, at the place it was first met, even when several
        // rules use it.
        Set<String> fieldIds = new LinkedHashSet<String>();
        collect(configuration.getRowRules(), fieldIds);
        collect(configuration.getCellRules(), fieldIds);
        return fieldIds;
    }

    private void collect(SearchConditionalFormattingRules rules, Collection<String> fieldIds) {
        for (SearchConditionalFormattingRule rule : rules.getRules()) {
            Condition condition = rule.getCondition();
            // A rule without a condition still adds its target cells below.
            if (condition != null) {
                condition.visit(this, fieldIds);
            }
            if (rule.getFormatting() instanceof CellFormatting) {
                for (String fieldId : ((CellFormatting) rule.getFormatting()).getFieldIds()) {
                    addFieldId(fieldIds, fieldId);
                }
            }
        }
    }

    private static void addFieldId(Collection<String> fieldIds, String fieldId) {
        // Ids that StringUtils.checkForValue rejects are left out, so empty targets or values
        // never enter the set.
        if (StringUtils.checkForValue(fieldId)) {
            fieldIds.add(fieldId);
        }
    }

    private static void addCompared(Collection<String> fieldIds, Condition condition, boolean isStatic, String value) {
        addFieldId(fieldIds, condition.getFieldId());
        // A non-static value names a second field that the row is compared against, so that field
        // is needed too; a static value is a literal. For example, a text condition on "price"
        // with the non-static value "cost" adds both.
        if (!isStatic) {
            addFieldId(fieldIds, value);
        }
    }

    @Override
    public Void visitTextCondition(TextCondition condition, Collection<String> fieldIds) {
        addCompared(fieldIds, condition, condition.isStatic(), condition.getValue());
        return null;
    }

    @Override
    public Void visitDateCondition(DateCondition condition, Collection<String> fieldIds) {
        addCompared(fieldIds, condition, condition.isStatic(), condition.getValue());
        return null;
    }

    @Override
    public Void visitIntegerCondition(IntegerCondition condition, Collection<String> fieldIds) {
        addCompared(fieldIds, condition, condition.isStatic(), condition.getValue());
        return null;
    }

    @Override
    public Void visitFloatCondition(FloatCondition condition, Collection<String> fieldIds) {
        addCompared(fieldIds, condition, condition.isStatic(), condition.getValue());
        return null;
    }

    @Override
    public Void visitEnumCondition(EnumCondition condition, Collection<String> fieldIds) {
        // Enum conditions add only the field they test; their values are never taken as field ids.
        addFieldId(fieldIds, condition.getFieldId());
        return null;
    }

    @Override
    public Void visitExternalCondition(ExternalCondition condition, Collection<String> fieldIds) {
        // the external marker is no field
        return null;
    }

    @Override
    public Void visitUnknownCondition(UnknownCondition condition, Collection<String> fieldIds) {
        addFieldId(fieldIds, condition.getFieldId());
        // Unknown conditions keep their raw data, so the flag and value are read from it by key; a
        // missing "static" entry parses as false, and the value is then added as a field id.
        if (condition.getData() != null && !Boolean.parseBoolean(condition.getData().getValue("static"))) {
            addFieldId(fieldIds, condition.getData().getValue("value"));
        }
        return null;
    }
}
