package com.dorviza.webcenter.migration;

/**
 * Migration holder for a JavaScript rule action of a self-contained project.
 */
public class ImportJavaScriptScript extends ImportObject {

	/**
	 * Keep this fixed unless the serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
}
