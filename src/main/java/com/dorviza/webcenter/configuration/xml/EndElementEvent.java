package com.dorviza.webcenter.configuration.xml;

/**
 * An end tag read by SimpleXmlStreamParser with the text gathered since the last start tag.
 */
public class EndElementEvent implements ParseEvent {

	private final String tag;
	private final String text;

	public EndElementEvent(String tag, String text) {
		// Both values are stored as given, null included, and never change afterwards.
		this.tag = tag;
		this.text = text;
	}

	public String getTag() {
		return tag;
	}

	public String getText() {
		return text;
	}
}
