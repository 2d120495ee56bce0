/*
 * Receives import progress. One abstract method takes event, source, target and message, and the
 * other overloads forward to it with null for the parts they leave out.
 */
package com.dorviza.webcenter.graph.importer;

import com.dorviza.webcenter.graph.EntityReference;

/**
 * Implementers may receive notifications while the importer is running
 *
 */
public interface ImportListener {
    void onEvent(ImportEvent event, EntityReference source, EntityReference target, String message);
    
    /**
     * Implementations must accept a null target and message, because each of these overloads
     * passes at least one null.
     */
    default void onEvent(ImportEvent event, EntityReference ref) {
        onEvent(event, ref, null, null);
    }
    default void onEvent(ImportEvent event, String message) {
        onEvent(event, null, null, message);
    }
    default void onEvent(ImportEvent event, EntityReference source, String message) {
        onEvent(event, source, null, message);
    }
    
    default void onEvent(ImportEvent event, EntityReference source, EntityReference target) {
        onEvent(event, source, target, null);
    }
}
