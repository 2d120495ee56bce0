package com.dorviza.webcenter.datastore.data;

/**
 * Payload of a WORKFLOW_VERSION record, read and written through Gson by StoredData.
 */
public class StoredWorkflowVersion {
}
