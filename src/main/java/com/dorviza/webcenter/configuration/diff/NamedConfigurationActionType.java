/*
 * Lists six edit kinds; isAdditiveAction picks out the three that the action result does not flag
 * as removals.
 */
package com.dorviza.webcenter.configuration.diff;

public enum NamedConfigurationActionType {
    ADD_REFERENCE, REMOVE_REFERENCE, ADD_BOUNDARY, REMOVE_BOUNDARY, INCLUDE_DOCUMENTS, EXCLUDE_DOCUMENTS;

    public static boolean isAdditiveAction(NamedConfigurationActionType actionType) {
        return actionType == ADD_REFERENCE || actionType == REMOVE_BOUNDARY || actionType == INCLUDE_DOCUMENTS;
    }
}
