package com.dorviza.webcenter.graph.versionhandler;

import com.dorviza.webcenter.graph.ResolvedEntityGraph;

/**
 * Handler for applying version specific modifications to a {@link ResolvedEntityGraph}.
 */
public interface VersionHandler {
    /**
     * Version number this handler upgrades to, for example '25.07'.
     */
    String getVersion();

    /**
     * Receives the source version, which is null when the graph carries no version, so
     * implementations must handle null.
     */
    void process(ResolvedEntityGraph resolvedEntityGraph, String version);
}
