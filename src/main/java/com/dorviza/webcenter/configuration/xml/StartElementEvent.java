package com.dorviza.webcenter.configuration.xml;

import java.util.HashMap;
import java.util.Map;

/**
 * A start tag read by SimpleXmlStreamParser: the local name and the attributes by local name.
 */
public class StartElementEvent implements ParseEvent {

	private final String tag;
	/**
	 * A HashMap, so the document's attribute order is not kept.
	 */
	private final Map<String, String> attributes = new HashMap<>();

	public StartElementEvent(String tag) {
		this.tag = tag;
	}

	/**
	 * A second attribute with the same local name (other namespace) replaces the first.
	 */
	public void addAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String getTag() {
		return tag;
	}

	/**
	 * Compared with equals, so attribute order does not matter.
	 */
	public Map<String, String> getAttributes() {
		// This returns the live map, not a copy, so a caller's changes alter this event.
		return attributes;
	}
}
