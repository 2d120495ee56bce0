/*
 * Compares two task relations by task ID and predecessor ID and reports each mismatch through its
 * own handler.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.WcTaskRelation;

import java.util.Objects;

public interface PredecessorComparator extends ConfigurationComparator<WcTaskRelation> {
    void handlePredecessorDifference(final WcTaskRelation obj1, final WcTaskRelation obj2);

    void handleTaskDifference(final WcTaskRelation obj1, final WcTaskRelation obj2);


    @Override
    default void compare(final WcTaskRelation obj1, final WcTaskRelation obj2) {

        // Both IDs are checked independently with Objects.equals, task first, so a relation that
        // differs in both fires two handlers, and null matches null.
        if(!Objects.equals(obj1.getTaskID(), obj2.getTaskID())){
            handleTaskDifference(obj1, obj2);
        }
        if(!Objects.equals(obj1.getPredecessorID(), obj2.getPredecessorID())){
            handlePredecessorDifference(obj1, obj2);
        }
    }
}
