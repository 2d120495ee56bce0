/*
 * Serializable, read-only archive payload made of a version number, a description and the resolved
 * entity graph, exposed through getters with no setters.
 */
package com.dorviza.webcenter.archive;

import com.dorviza.webcenter.graph.ResolvedEntityGraph;

import java.io.Serializable;

public class WebCenterArchiveData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int version;
    private String description;
    private ResolvedEntityGraph data;

    public ResolvedEntityGraph getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public int getVersion() {
        return version;
    }
}
