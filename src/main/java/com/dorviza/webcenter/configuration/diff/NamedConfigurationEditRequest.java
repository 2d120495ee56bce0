/*
 * Carries a batch of edit actions with the entity graph, the named configuration they apply to and
 * any failed lookups, as a mutable bean that round-trips through JSON. Writing uses
 * GSONProvider.gson while reading uses GSONProvider.graphJson, so a change to either instance
 * affects only one direction.
 */
package com.dorviza.webcenter.configuration.diff;

import com.dorviza.webcenter.configuration.NamedConfiguration;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
import com.dorviza.webcenter.gson.GSONProvider;

import java.util.List;

public class NamedConfigurationEditRequest {
    private List<NamedConfigurationAction> actions;
    private EntityGraph graph;
    private NamedConfiguration namedConfiguration;
    /**
     * No constructor or other setter fills this; it stays null unless set or present in parsed
     * JSON, and its getter returns it as is.
     */
    private List<FailedLookup> failedLookups;

    public List<NamedConfigurationAction> getActions() {
        return actions;
    }

    public void setActions(List<NamedConfigurationAction> actions) {
        this.actions = actions;
    }

    public EntityGraph getGraph() {
        return graph;
    }

    public void setGraph(EntityGraph graph) {
        this.graph = graph;
    }

    public NamedConfiguration getNamedConfiguration() {
        return namedConfiguration;
    }

    public void setNamedConfiguration(NamedConfiguration namedConfiguration) {
        this.namedConfiguration = namedConfiguration;
    }

    public String toJSON() {
        return GSONProvider.gson.toJson(this);
    }

    public static NamedConfigurationEditRequest fromJSON(String json) {
        return GSONProvider.graphJson.fromJson(json, NamedConfigurationEditRequest.class);
    }

    public List<FailedLookup> getFailedLookups() {
        return failedLookups;
    }

    public void setFailedLookups(List<FailedLookup> failedLookups) {
        this.failedLookups = failedLookups;
    }
}
