/*
 * Immutable serializable holder that pairs one Attribute with one Category. Both references are
 * stored exactly as given.
 */
package com.dorviza.webcenter.vdp;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.Category;

import java.io.Serializable;

public class VDPAssetsAttributeInfo implements Serializable {

    private static final long serialVersionUID = 1773827735491563320L;

    private final Attribute attribute;
    private final Category  category;

    public VDPAssetsAttributeInfo(Attribute attribute, Category category) {
        this.attribute = attribute;
        this.category = category;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public Category getCategory() {
        return category;
    }
}
