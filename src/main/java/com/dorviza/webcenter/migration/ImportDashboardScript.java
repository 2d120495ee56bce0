package com.dorviza.webcenter.migration;

/**
 * Migration holder for a dashboard script of a self-contained project.
 */
public class ImportDashboardScript extends ImportObject {

	/**
	 * Keep this fixed unless the serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
}
