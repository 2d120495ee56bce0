/*
 * Carries a report, its optional output setup and a list of visibility group strings together as
 * one value through final fields. The constructor stores the references as given, and the getters
 * return those same objects.
 */
package com.dorviza.webcenter.src.root;

import java.util.List;
import java.util.Optional;

public class ComplexChangeReportEventData {
    
    private final WcReport report;
    private final Optional<WcReportOutputSetup> outputSetup;
    private final List<String> visibilityGroupsList;
    
    /**
     * No argument is checked or copied, so the caller's list stays shared with this object.
     */
    public ComplexChangeReportEventData(WcReport report, Optional<WcReportOutputSetup> outputSetup, List<String> visibilityGroupsList) {
        this.report = report;
        this.outputSetup = outputSetup;
        this.visibilityGroupsList = visibilityGroupsList;
    }

    
    /**
     * @return the report
     */
    public WcReport getReport() {
        return report;
    }

    
    /**
     * @return the outputSetup
     */
    public Optional<WcReportOutputSetup> getOutputSetup() {
        return outputSetup;
    }
    
    /**
     * @return the visibilityGroupsList
     */
    public List<String> getVisibilityGroupsList() {
        return visibilityGroupsList;
    }

}
