/*
 * Holds the editor metadata as three strings set one at a time, and covers all three in equality
 * and hash.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.Objects;

/**
 * The wfEditor element: which editor build, type and user agent last saved the workflow.
 */
public class WFEditor {

	private String buildString;
	private String type;
	private String userAgent;

	public void setBuildString(String buildString) {
		this.buildString = buildString;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		WFEditor other = (WFEditor) obj;
		// Every field counts, so the same workflow saved from a different user agent compares as
		// unequal.
		return Objects.equals(buildString, other.buildString) && Objects.equals(type, other.type)
				&& Objects.equals(userAgent, other.userAgent);
	}

	@Override
	public int hashCode() {
		return Objects.hash(buildString, type, userAgent);
	}
}
