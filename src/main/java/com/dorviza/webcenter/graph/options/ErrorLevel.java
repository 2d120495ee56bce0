package com.dorviza.webcenter.graph.options;

public enum ErrorLevel {
	/* Default handling of errors */
	DEFAULT,
	/**
	 * Not checked by the shown code; only LENIENT and STRICT have accessors in Options.
	 */
	STRICT,
	LENIENT
}
