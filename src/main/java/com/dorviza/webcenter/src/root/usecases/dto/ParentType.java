/*
 * Lists the three kinds of parent that ParentIdWithAttributeId carries.
 */
package com.dorviza.webcenter.src.root.usecases.dto;

public enum ParentType {
    PROJECT,
    TASK,
    DOC_VERSION
}
