/*
 * Structure reference for an assembly, with an optional GS1 state and an angle offset that starts
 * at 0.
 */
package com.dorviza.webcenter.packshot;

import java.util.Optional;

public class PackshotStructure {

	private String docVersionId;
	private Optional<String> gs1State = Optional.empty();
	private Integer angleOffset = 0;

	public String getDocVersionId() {
		return docVersionId;
	}

	public void setDocVersionId(String docVersionId) {
		this.docVersionId = docVersionId;
	}

	public Optional<String> getGS1State() {
		return gs1State;
	}

	public void setGS1State(String gs1State) {
		this.gs1State = Optional.of(gs1State);
	}

	/**
	 * setAngleOffset accepts null, unlike the Optional setters, so a caller that unboxes this
	 * result must allow for it.
	 */
	public Integer angleOffset() {
		return angleOffset;
	}

	public void setAngleOffset(Integer offset) {
		this.angleOffset = offset;
	}

}
