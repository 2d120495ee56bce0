package com.dorviza.webcenter.search.romd;

import java.io.Serializable;

/**
 * A name with its value, kept in insertion order by the perspective data lists.
 */
public class NameValuePair implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
