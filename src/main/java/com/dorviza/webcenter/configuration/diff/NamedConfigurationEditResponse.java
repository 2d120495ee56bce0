/*
 * Carries the outcome of an edit back: the updated graph and named configuration, the result of
 * the applied action, and failed lookups. It is filled either through the four-argument
 * constructor or through setters after the no-argument one. JSON conversion matches the edit
 * request, writing with GSONProvider.gson and reading with GSONProvider.graphJson.
 */
package com.dorviza.webcenter.configuration.diff;

import com.dorviza.webcenter.configuration.NamedConfiguration;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.indexer.FailedLookup;
import com.dorviza.webcenter.gson.GSONProvider;

import java.util.Collections;
import java.util.List;

public class NamedConfigurationEditResponse {
	private EntityGraph graph;
	private NamedConfiguration namedConfiguration;
	private NamedConfigurationActionResult result;
	private List<FailedLookup> failedLookups;

	public NamedConfigurationEditResponse() {
	}

	public NamedConfigurationEditResponse(EntityGraph graph, NamedConfiguration namedConfiguration,
			NamedConfigurationActionResult result, List<FailedLookup> failedLookups) {
		this.graph = graph;
		this.namedConfiguration = namedConfiguration;
		this.result = result;
		this.failedLookups = failedLookups;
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

	public NamedConfigurationActionResult getResult() {
		return result;
	}

	public void setResult(NamedConfigurationActionResult result) {
		this.result = result;
	}

	public String toJSON() {
		return GSONProvider.gson.toJson(this);
	}

	public static NamedConfigurationEditResponse fromJSON(String json) {
		return GSONProvider.graphJson.fromJson(json, NamedConfigurationEditResponse.class);
	}

	public List<FailedLookup> getFailedLookups() {
		// A null list, as when the field was never set or absent from parsed JSON, reads as an
		// immutable empty list, so callers can iterate without a null check but cannot add to it.
		if (failedLookups == null) {
			return Collections.emptyList();
		}
		return failedLookups;
	}

	public void setFailedLookups(List<FailedLookup> failedLookups) {
		this.failedLookups = failedLookups;
	}
}
