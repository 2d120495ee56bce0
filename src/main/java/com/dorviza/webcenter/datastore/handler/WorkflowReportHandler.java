/*
 * Handler for WORKFLOW_REPORT records, whose payload is a StoredWorkflowReport and whose new
 * records get version 1.
 */
package com.dorviza.webcenter.datastore.handler;

import com.dorviza.webcenter.datastore.StoredDataType;
import com.dorviza.webcenter.datastore.data.StoredWorkflowReport;

public class WorkflowReportHandler extends DataTypeHandler<StoredWorkflowReport> {
    public static final int CURRENT_VERSION = 1;

    WorkflowReportHandler() {
        super(StoredDataType.WORKFLOW_REPORT, StoredWorkflowReport.class, CURRENT_VERSION);
    }
}
