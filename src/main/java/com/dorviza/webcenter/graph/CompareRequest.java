/*
 * Serializable request carrying the resolved entity graph to compare together with a debug flag,
 * both set through plain accessors.
 */
package com.dorviza.webcenter.graph;

import java.io.Serializable;

public class CompareRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private ResolvedEntityGraph graph;

	private boolean debug;

	public ResolvedEntityGraph getGraph() {
		return graph;
	}

	public void setGraph(ResolvedEntityGraph graph) {
		this.graph = graph;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

}
