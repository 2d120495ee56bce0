package com.dorviza.webcenter.migration;

/**
 * Migration holder for a task of an imported project.
 */
public class ImportTask extends ImportObject {

	/**
	 * Keep this fixed unless the serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
}
