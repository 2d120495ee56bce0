/*
 * Table element that adds a group, a standard and the copy elements it contains. It uses the
 * inherited identity and location fields.
 */
package com.dorviza.webcenter.doctypes.xmp.dynamicart;

import java.io.Serializable;
import java.util.Collection;

/**
 * Contains data relevant to a ContentRelatedInfo.DynamicTable.CopyElements.TableElement element
 *
 */
public class DynamicTableElement extends DynamicArtElement implements Serializable {
    private static final long serialVersionUID = 6661472656177993999L;
    private String group;
    private String standard;
    private Collection<DynamicCopyElement> copyElements;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    /**
     * Stores the given collection as is; it may be null, and toString then prints null.
     */
    public void setCopyElements(Collection<DynamicCopyElement> copyElements) {
        this.copyElements = copyElements;
    }

    public Collection<DynamicCopyElement> getCopyElements() {
        return copyElements;
    }

    /**
     * Builds its own text rather than calling the base toString. It leaves out uid, document
     * version, chili variable and expected occurrences, and prints the contained copy elements
     * through their toString.
     */
    @Override
    public String toString() {
        return "InstanceId:" + instanceId + ", ElementType:" + elementType + ", Group:" + group + ", Standard:" + standard + ",\n LocationList:" + locationList + ",\n SourceReference:" + sourceReference + ",\n CopyElementList:" + copyElements + "\n\n";
    }

}
