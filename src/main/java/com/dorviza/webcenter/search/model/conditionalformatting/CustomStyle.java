package com.dorviza.webcenter.search.model.conditionalformatting;

import com.dorviza.webcenter.search.model.dataobjects.ValueData;

import java.io.Serializable;

/**
 * A named style defined in a search setup; formattings refer to it by name.
 */
public class CustomStyle implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The key formattings look this style up by; the class does not check it for null or
     * uniqueness.
     */
    private final String name;
    /**
     * The reference passed in is kept, so later changes to that ValueData show through.
     */
    private final ValueData data;

    public CustomStyle(String name, ValueData data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public ValueData getData() {
        return data;
    }
}
