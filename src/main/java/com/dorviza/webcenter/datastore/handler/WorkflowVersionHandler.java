/*
 * Handler for WORKFLOW_VERSION records, whose payload is a StoredWorkflowVersion and whose new
 * records get version 1.
 */
package com.dorviza.webcenter.datastore.handler;

import com.dorviza.webcenter.datastore.StoredDataType;
import com.dorviza.webcenter.datastore.data.StoredWorkflowVersion;

class WorkflowVersionHandler extends DataTypeHandler<StoredWorkflowVersion> {
    public static final int CURRENT_VERSION = 1;

    WorkflowVersionHandler() {
        super(StoredDataType.WORKFLOW_VERSION, StoredWorkflowVersion.class, CURRENT_VERSION);
    }
}
