/*
 * Kinds of event an import run reports to listeners and stores in import messages.
 */
package com.dorviza.webcenter.graph.importer;

public enum ImportEvent {
    INSERT_PLACEHOLDER,
    UPDATE,
    INSERT,
    KEEP,
    IMPORT_COMPLETE,
    IMPORT_INTERRUPTED, MISSING_DATA, 
    NO_IMPORTER, NO_SAVER, 
    ERROR, WARNING, INFO, NOT_FOUND;
}
