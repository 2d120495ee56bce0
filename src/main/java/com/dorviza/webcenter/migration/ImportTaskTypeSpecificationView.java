/*
 * Pairs an import attribute with a task type specification. Both are created when the object is
 * built, and there are no setters, so the getters never return null and callers edit the returned
 * objects in place.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;

import java.io.Serializable;

public class ImportTaskTypeSpecificationView implements Serializable {
    private static final long serialVersionUID = 1L;
    private ImportAttribute attribute = new ImportAttribute();
    private WcTaskTypeSpecification taskTypeSpecification = new WcTaskTypeSpecification();

    public ImportAttribute getAttribute() {
        return this.attribute;
    }

    public WcTaskTypeSpecification getTaskTypeSpecification() {
        return this.taskTypeSpecification;
    }

}
