package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.Objects;

/**
 * The webcenterinfo element: URL and version of the server the workflow was saved on.
 */
public class WebCenterInfo {

	private String url;
	private String version;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		WebCenterInfo other = (WebCenterInfo) obj;
		// A workflow saved on another server URL or version compares unequal, as both fields
		// count.
		return Objects.equals(url, other.url) && Objects.equals(version, other.version);
	}

	@Override
	public int hashCode() {
		return Objects.hash(url, version);
	}
}
