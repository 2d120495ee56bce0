package com.dorviza.webcenter.src.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of the manifest.xml of a zipped Collada (.zae) document: picks up the
 * <code>dae_root</code> element (the main .dae file) and an optional <code>preview</code> element
 * (a preview image). Both are given as file names without their folder path, the way the caller
 * looks entries up in the zip.
 */
public class ColladaManifestXmlHandler extends DefaultHandler {

	private static final String DAE_ROOT_TAG = "dae_root";
	private static final String PREVIEW_TAG = "preview";

	private String _daeRoot = "";
	private String _preview = "";

	/**
	 * Non-null only while inside a dae_root or preview element, so text outside those two elements
	 * is never collected.
	 */
	private StringBuilder _text = null;

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// A namespace-aware parser fills localName; otherwise only qName is set, and it may carry
		// a prefix.
		String tag = tagName(localName, qName);
		if (DAE_ROOT_TAG.equalsIgnoreCase(tag) || PREVIEW_TAG.equalsIgnoreCase(tag)) {
			_text = new StringBuilder();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (_text != null) {
			_text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (_text == null) {
			return;
		}
		String tag = tagName(localName, qName);
		// SAX may hand one element's text over several characters calls, so the value is taken
		// only at the element's end.
		String value = fileName(_text.toString());
		if (DAE_ROOT_TAG.equalsIgnoreCase(tag)) {
			_daeRoot = value;
		} else if (PREVIEW_TAG.equalsIgnoreCase(tag)) {
			_preview = value;
		}
		// If a tag appears twice, the later value replaces the earlier one.
		_text = null;
	}

	private static String tagName(String localName, String qName) {
		String name = localName != null && !localName.isEmpty() ? localName : qName;
		int colon = name.indexOf(':');
		// Drops a namespace prefix: "c:dae_root" gives "dae_root".
		return colon < 0 ? name : name.substring(colon + 1);
	}

	private static String fileName(String path) {
		String trimmed = path.trim();
		// Either separator counts, so "models\box.dae" and "models/box.dae" both give "box.dae".
		// With no separator, slash is -1 and the whole trimmed text is kept.
		int slash = Math.max(trimmed.lastIndexOf('/'), trimmed.lastIndexOf('\\'));
		return trimmed.substring(slash + 1);
	}

	/**
	 * @return the file name of the main .dae file, or "" when the manifest names none
	 */
	public String getDaeRoot() {
		return _daeRoot;
	}

	/**
	 * @return the file name of the preview image, or "" when the manifest names none
	 */
	public String getPreview() {
		return _preview;
	}
}
