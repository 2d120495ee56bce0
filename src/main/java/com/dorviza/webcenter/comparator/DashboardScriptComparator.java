/*
 * Compares two dashboard scripts field by field (name, description, context, type, script body)
 * and calls one handler per difference. The context and type handlers receive only the differing
 * values, while the others receive both scripts.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.util.text.CollapseWhitespaceIterator;
import com.dorviza.webcenter.dashboardscript.DashboardScript;
import com.dorviza.webcenter.enums.DashboardContext;
import com.dorviza.webcenter.enums.DashboardScriptType;

import java.util.Objects;

public interface DashboardScriptComparator extends ConfigurationComparator<DashboardScript> {
    @Override
    default void compare(DashboardScript obj1, DashboardScript obj2) {
        if (!StringUtils.valueEquals(obj1.getName(), obj2.getName())) {
            handleNameDifference(obj1, obj2);
        }
        if (!StringUtils.valueEquals(obj1.getDescription(), obj2.getDescription())) {
            handleDescriptionDifference(obj1, obj2);
        }

        // The contexts are fetched once, so the values compared are the same ones passed to the
        // handler.
        var context1 = obj1.getContext();
        var context2 = obj2.getContext();
        if (!Objects.equals(context1, context2)) {
            handleContextDifference(context1, context2);
        }

        if (!Objects.equals(obj1.getType(), obj2.getType())) {
            handleTypeDifference(obj1.getType(), obj2.getType());
        }

        // The script body goes through CollapseWhitespaceIterator.equals rather than
        // String.equals, so that method's equality rule, not exact text, decides whether a
        // difference is reported.
        if (!CollapseWhitespaceIterator.equals(obj1.getScript(), obj2.getScript())) {
            handleScriptDifference(obj1, obj2);
        }
    }

    void handleNameDifference(DashboardScript obj1, DashboardScript obj2);
    void handleDescriptionDifference(DashboardScript obj1, DashboardScript obj2);
    void handleContextDifference(DashboardContext context1, DashboardContext context2);
    void handleTypeDifference(DashboardScriptType type1, DashboardScriptType type2);
    void handleScriptDifference(DashboardScript obj1, DashboardScript obj2);
}
