package com.dorviza.webcenter.doctypes;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

/**
 * SAX handler that fills a Collada_ROMD with the author and authoring tool text found under
 * COLLADA/asset/contributor; every other element and its text is ignored.
 */
public class Collada_ROMDHandler implements ContentHandler {

	private Collada_ROMD _romd = new Collada_ROMD();

	/**
	 * Nesting flags: each one is only set while its parent flag is set, so an author or
	 * authoring_tool element outside COLLADA/asset/contributor leaves its flag false.
	 */
	private boolean _inCollada = false;
	private boolean _inAsset = false;
	private boolean _inContributor = false;
	private boolean _inAuthor = false;
	private boolean _inAuthoringTool = false;

	// Temporary buffer used by the characters() method
	private StringBuffer _buf = new StringBuffer();

	@Override
	public void startDocument() {
	}// startDocument

	@Override
	public void endDocument() {
	}// endDocument

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		/*
		 * <?xml version="1.0" encoding="utf-8"?> <COLLADA
		 * xmlns="http://www.collada.org/2005/11/COLLADASchema" version="1.4.1">
		 * <asset> <contributor> <author>artist</author> //we use this
		 * <authoring_tool>3D Studio Max</authoring_tool> //we use this
		 * <comments>This is a test file</comments> </contributor>
		 * <created>2004-09-20T08:36:01</created>
		 * <modified>2004-09-20T08:36:01</modified><unit name="meter"
		 * meter="0.70"/> <up_axis>Y_UP</up_axis> </asset>
		 */
		if (qName.equalsIgnoreCase(Collada_ROMDXml.COLLADA))
			_inCollada = true;
		else if (qName.equalsIgnoreCase(Collada_ROMDXml.ASSET) && _inCollada)
			_inAsset = true;
		else if (qName.equalsIgnoreCase(Collada_ROMDXml.CONTRIBUTOR) && _inAsset)
			_inContributor = true;
		else if (qName.equalsIgnoreCase(Collada_ROMDXml.AUTHOR) && _inContributor)
			_inAuthor = true;
		else if (qName.equalsIgnoreCase(Collada_ROMDXml.AUTHORING_TOOL) && _inContributor)
			_inAuthoringTool = true;
	}// startElement

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		// Closing tags clear the flags in the same order and under the same parent checks as
		// startElement sets them.
		if (qName.equalsIgnoreCase(Collada_ROMDXml.COLLADA))
			_inCollada = false;
		else if (qName.equalsIgnoreCase(Collada_ROMDXml.ASSET) && _inCollada)
			_inAsset = false;
		else if (qName.equalsIgnoreCase(Collada_ROMDXml.CONTRIBUTOR) && _inAsset)
			_inContributor = false;
		else if (qName.equalsIgnoreCase(Collada_ROMDXml.AUTHOR) && _inContributor)
			_inAuthor = false;
		else if (qName.equalsIgnoreCase(Collada_ROMDXml.AUTHORING_TOOL) && _inContributor)
			_inAuthoringTool = false;
	}// endElement

	@Override
	public void characters(char[] ch, int start, int length) {
		// The buffer holds only the current chunk; any text accumulation happens in the ROMD
		// fields below.
		_buf.setLength(0); // empty the buffer
		_buf.append(ch, start, length);
		// The parser may split one text node into several characters() calls, so chunks are
		// appended to what is already stored instead of replacing it.
		if (_inAuthor) {
			// Assumes getAuthor() never returns null; a null value would throw here.
			if (_romd.getAuthor().length() > 0) {
				_romd.setAuthor(_romd.getAuthor() + _buf.toString());
			} else {
				_romd.setAuthor(_buf.toString());
			}
		} else if (_inAuthoringTool) {
			if (_romd.getAuthoringTool().length() > 0) {
				_romd.setAuthoringTool(_romd.getAuthoringTool() + _buf.toString());
			} else {
				_romd.setAuthoringTool(_buf.toString());
			}
		}
	}// characters

	// The following methods are implementations of the other methods of the
	// ContentHandler class we don't need these methods.

	@Override
	public void startPrefixMapping(String prefix, String uri) {

	}

	@Override
	public void endPrefixMapping(String prefix) {
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length) {
	}

	@Override
	public void processingInstruction(String target, String data) {
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void skippedEntity(String name) {
	}

	// End of ContentHandler Interface

	public Collada_ROMD getROMD() {
		return _romd;
	}

	/**
	 * Replaces the target object; text parsed afterwards is appended to whatever the new object
	 * already holds.
	 */
	public void setROMD(Collada_ROMD romd) {
		_romd = romd;
	}

}
