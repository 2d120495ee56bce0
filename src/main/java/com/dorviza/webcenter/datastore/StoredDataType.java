/*
 * Kinds of stored payload; StoredData writes and reads them by constant name.
 */
package com.dorviza.webcenter.datastore;

public enum StoredDataType {
	WORKFLOW_VERSION, WORKFLOW_REPORT,
}
