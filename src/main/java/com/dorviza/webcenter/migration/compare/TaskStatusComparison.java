/*
 * Compares two task statuses by status name and icon name and records NAME and ICON rows.
 * TaskStatusListComparison creates one for each matched pair.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.TaskStatusComparator;
import com.dorviza.webcenter.src.root.WcStatus;

public class TaskStatusComparison extends ConfigComparison<WcStatus> implements TaskStatusComparator {

    /**
     * This array of the two keys is added to the list collection by TaskStatusListComparison.
     */
    public static final String[] fields = new String[]{
            "NAME",
            "ICON"
    };

    public TaskStatusComparison(WcStatus source, WcStatus target) {
        super(source, target);
    }

    @Override
    public void handleNameDifference(WcStatus obj1, WcStatus obj2) {
        addDifference("NAME", WcStatus::getStatusName);
    }

    @Override
    public void handleIconDifference(WcStatus obj1, WcStatus obj2) {
        addDifference("ICON", WcStatus::getIconName);
    }
}
