/*
 * Compares two change-report event payloads: the reports always go to compareReport, visibility
 * group lists are checked ignoring order, and output setups are compared only when both sides have
 * one.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.root.ComplexChangeReportEventData;
import com.dorviza.webcenter.src.root.WcReport;
import com.dorviza.webcenter.src.root.WcReportOutputSetup;

public interface ComplexChangeReportEventDataComparator extends ConfigurationComparator<ComplexChangeReportEventData> {
    @Override
    default void compare(ComplexChangeReportEventData obj1, ComplexChangeReportEventData obj2) {
        compareReport(obj1.getReport(), obj2.getReport());

        if (!CollectionUtils.equalListsNoOrder(obj1.getVisibilityGroupsList(), obj2.getVisibilityGroupsList())) {
            handleVisibilityGroupsListDifference(obj1, obj2);
        }

        // If only one side has an output setup, nothing is reported for it; both Optionals must be
        // present to reach compareOutputSetup.
        if (obj2.getOutputSetup().isPresent() && obj1.getOutputSetup().isPresent()) {
            WcReportOutputSetup setup2 = obj2.getOutputSetup().get();
            WcReportOutputSetup setup1 = obj1.getOutputSetup().get();
            compareOutputSetup(setup1, setup2);
        }
    }

    void compareReport(WcReport report1, WcReport report2);

    void compareOutputSetup(WcReportOutputSetup setup1, WcReportOutputSetup setup2);

    void handleVisibilityGroupsListDifference(ComplexChangeReportEventData obj1, ComplexChangeReportEventData obj2);
}
