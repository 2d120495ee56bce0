package com.dorviza.webcenter.datastore.data;

/**
 * Payload of a WORKFLOW_REPORT record, read and written through Gson by StoredData.
 */
public class StoredWorkflowReport {
}
