/*
 * Diffs task type checklist items keyed by item name and passes no equality predicate to the base
 * class.
 */
package com.dorviza.webcenter.graph.saver.diff;

import com.dorviza.webcenter.src.root.WcTaskTypeChecklistItem;

public class TaskTypeCheckListsDiff extends DiffCollection<WcTaskTypeChecklistItem> {

    public TaskTypeCheckListsDiff() {
        super(WcTaskTypeChecklistItem::getItemName, null);
    }
}
