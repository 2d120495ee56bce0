/*
 * Serializable, immutable wrapper around a CustomProjectStatus that carries three strings
 * alongside it: a due-date attribute name, a due-date offset and a Base64 icon. It can also report
 * whether the status ID is in the current ID format.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.src.root.CustomProjectStatus;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;

public class ImportProjectStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private final CustomProjectStatus status;
    private final String dueDateAttributeName;
    private final String dueDateOffset;
    private final String iconImageBase64Encoded;


    public ImportProjectStatus(CustomProjectStatus status, String dueDateAttributeName, String dueDateOffset, String iconBase64Encoded) {
        this.status = status;
        this.dueDateAttributeName = dueDateAttributeName;
        this.dueDateOffset = dueDateOffset;
        this.iconImageBase64Encoded = iconBase64Encoded;
    }

    /**
     * Shorthand for a status with no due-date rule: attribute name and offset become empty strings
     * and the icon is null.
     */
    public ImportProjectStatus(CustomProjectStatus status) {
        this(status, "", "", null);
    }

    public CustomProjectStatus getStatus() {
        return status;
    }

    public String getDueDateAttributeName() {
        return dueDateAttributeName;
    }

    public String getDueDateOffset() {
        return dueDateOffset;
    }

    public String getIconImageBase64Encoded() {
        return iconImageBase64Encoded;
    }

    /**
     * True when the status object ID fails IdGenerator.isIDFormat. The status passed in must
     * therefore be non-null before this is called.
     */
    public boolean isLegacyXML() {
        return !IdGenerator.isIDFormat(status.getObjectID());
    }

}
