/*
 * Names the three perspectives, each with a display name returned by getName.
 */
package com.dorviza.webcenter.enums;

public enum Perspectives {
	NATIVE_FORMAT("Native Format"),
	NATIVE("Native"),
	PROOF_REPORT("Proof Report");
	
	private final String name;
	
	private Perspectives(final String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
