package com.dorviza.webcenter.search.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The unresolved setup a smart name resolved setup was made from, with the values each smart name
 * resolved to at that time.
 */
public class SmartNameResolvingSourceSetup implements Serializable {

	private static final long serialVersionUID = 1L;

	private final SearchSetupInformation setup;
	/**
	 * Keyed by smart name, each with the values it resolved to. The map is kept as given, not
	 * copied.
	 */
	private final Map<String, List<String>> resolvedSmartNames;

	public SmartNameResolvingSourceSetup(SearchSetupInformation setup, Map<String, List<String>> resolvedSmartNames) {
		this.setup = setup;
		this.resolvedSmartNames = resolvedSmartNames;
	}

	public SearchSetupInformation getSetup() {
		return setup;
	}

	public Map<String, List<String>> getResolvedSmartNames() {
		return resolvedSmartNames;
	}
}
