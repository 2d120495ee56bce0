package com.dorviza.webcenter.search.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A main search setup with the child setups it refers to (for example the setups of embedded
 * searches), keyed by their setup id.
 */
public class SetupInfoCluster implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The main setup is fixed for the life of the cluster.
	 */
	private final SearchSetupInformation setup;
	/**
	 * LinkedHashMap keeps children in the order first added; replacing a child keeps its place.
	 */
	private final Map<String, SearchSetupInformation> childSetups = new LinkedHashMap<String, SearchSetupInformation>();

	public SetupInfoCluster(SearchSetupInformation setup) {
		this.setup = setup;
	}

	public SearchSetupInformation getSetup() {
		return setup;
	}

	/**
	 * The map is the cluster's own; callers add and replace children through it.
	 */
	public Map<String, SearchSetupInformation> getChildSetups() {
		return childSetups;
	}
}
