/*
 * Lists the workflow engine's lifecycle states: stopped, starting, started.
 */
package com.dorviza.webcenter.wfe;

public enum WFEngineState {
	STOPPED,
	STARTING,
	STARTED
}
