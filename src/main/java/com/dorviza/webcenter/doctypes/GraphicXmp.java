/*
 * Parses an XMP-style XML stream into a DOM and pulls three values from it: a master-file URL, a
 * vertical image resolution and a notes count. Each constructor hands the stream to init, which
 * parses it through SecureXmlProcessingFactoryProvider and passes the Document to parse. parse
 * scans the direct children of every rdf:Description element. It then falls back to FILEUNC
 * children of the root when no URL was found. Results stay in fields that the getters read, and
 * the parsed Document is kept for getDocument.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GraphicXmp {

	/**
	 * Stays null until a URL is found; isProxy reports only whether this was set.
	 */
	private URL masterFileUrl = null;
	/**
	 * -1 is the "no egGr:vresolution parsed" sentinel that isImage compares against.
	 */
	private double imageResolution = -1;
	/**
	 * Stays 0 when no wcNotes:amount element is present.
	 */
	private int hasNotes = 0;

	public static final String RDF_DESCRIPTION = "rdf:Description"; //$NON-NLS-1$

	private Document domObject;

	private Map<String, Map<String, Object>> regMap = new HashMap<String, Map<String, Object>>();

	public GraphicXmp(WCRFile file) throws Exception {
		// try-with-resources closes the stream after parsing, including when parsing throws.
		try (final InputStream inputStream = file.openInputStream()) {
			init(inputStream);
		}
	}

	/**
	 * The caller keeps ownership of this stream; it is not closed here.
	 */
	public GraphicXmp(final InputStream inputStream) throws Exception {
		init(inputStream);
	}

	private void init(final InputStream inputStream) throws Exception {
		InputSource inSource = new InputSource(inputStream);

		final Document doc = SecureXmlProcessingFactoryProvider.parseXMLDocument(inSource);
		// A null result from the parser becomes an IllegalArgumentException rather than a later
		// NullPointerException in parse.
		if (null == doc) {
			throw new IllegalArgumentException("Null " + Document.class.getName() + " instance");
		}

		parse(doc);
	}

	public boolean isImage() {
		return (imageResolution != -1);
	}

	public boolean isProxy() {
		return (masterFileUrl != null);
	}

	public int getNotes() {
		return hasNotes;
	}

	protected void parse(final Document dom) throws Exception {

		Element root;
		NodeList rdfDesciptions;
		Node rdfDescription, childNode;
		NodeList childNodes;
		Element element;
		int i, j;
		String tagName;

		root = dom.getDocumentElement();

		rdfDesciptions = root.getElementsByTagName(RDF_DESCRIPTION);

		for (i = 0; i < rdfDesciptions.getLength(); i++) {

			rdfDescription = rdfDesciptions.item(i);

			childNodes = rdfDescription.getChildNodes();

			for (j = 0; j < childNodes.getLength(); j++) {

				childNode = childNodes.item(j);

				if (childNode.getNodeType() == Node.ELEMENT_NODE) {

					element = (Element) childNode;
					tagName = element.getTagName();

					// Each branch breaks the inner loop, so only the first recognised child of a
					// description is handled. A description holding egGr:vresolution before
					// wcNotes:amount sets only the resolution. A later description overwrites
					// values set by an earlier one.
					if ("egPrF:DerivedFrom".equals(tagName)) {
						parseMasterFileURL(element);
						break;
					} else if ("egGr:vresolution".equals(tagName)) {
						parseImageResolution(element);
						break;
					} else if (tagName.startsWith("egCadReg:")) {
						// An egCadReg: tag ends the scan of this description without storing
						// anything, so recognised tags after it are skipped.
						break;
					} else if (tagName.equalsIgnoreCase("wcNotes:amount")) {
						parseNotes(element);
						break;
					}
				}
			} // inner loop
		} // outer loop

		// Assigned only after both loops, so a NumberFormatException from a resolution or notes
		// value leaves the Document unset and propagates to the constructor.
		this.domObject = dom;

		if (this.masterFileUrl == null) {
			// The fallback looks only at direct children of the root, not deeper descendants, and
			// stops at the first FILEUNC with non-empty text.
			rdfDesciptions = root.getChildNodes();
			for (int k = 0; k < rdfDesciptions.getLength(); k++) {
				final Node node = rdfDesciptions.item(k);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					String nodeName = node.getNodeName();
					if ("FILEUNC".equalsIgnoreCase(nodeName)) //$NON-NLS-1$
					{
						// A FILEUNC element with no child node is skipped.
						String url = node.getFirstChild() == null ? null : node.getFirstChild().getNodeValue();
						if ((url != null) && (url.length() > 0)) {
							try {
								this.masterFileUrl = new URL(url);
							} catch (MalformedURLException e) {
								// Text that is not a valid URL, such as a plain path, is turned
								// into a file: URL.
								this.masterFileUrl = new File(url).toURL();
							}
							break;
						}
					}
				}
			}
		}

	}

	/**
	 * Uses the first stRef:instanceID child whose first child has non-empty text; other children
	 * are ignored.
	 */
	private void parseMasterFileURL(final Element element) throws MalformedURLException {

		NodeList nodeList;
		Node node;
		int j;
		String nodeName;

		nodeList = element.getChildNodes();

		for (j = 0; j < nodeList.getLength(); j++) {

			node = nodeList.item(j);

			if (node.getNodeType() == Node.ELEMENT_NODE) {

				nodeName = node.getNodeName();

				if ("stRef:instanceID".equalsIgnoreCase(nodeName)) {

					// assume the first child is the text node
					String url = node.getFirstChild() == null ? null : node.getFirstChild().getNodeValue();

					if (url != null && url.length() > 0) {

						try {
							this.masterFileUrl = new URL(url);
						} catch (MalformedURLException e) {
							this.masterFileUrl = new File(url).toURL();
						}
						break;
					}
				}
			}
		}

	}

	/**
	 * getText returns "" for an element with no text child, so an empty element makes parseDouble
	 * throw NumberFormatException.
	 */
	private void parseImageResolution(final Element element) throws NumberFormatException {

		String value;
		value = getText(element);
		this.imageResolution = Double.parseDouble(value);
	}

	private void parseNotes(Element element) throws NumberFormatException {
		String value = getText(element);
		hasNotes = Integer.parseInt(value);
	}

	/**
	 * Attributes give their value and elements the value of their first text child, or "" if there
	 * is none; every other node type gives null.
	 */
	public static String getText(final Node node) {
		String ret;

		ret = null;

		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			ret = node.getNodeValue();
		} else if (node.getNodeType() == Node.ELEMENT_NODE) {
			Node textNode = getTextNode(node);
			if (textNode == null) {
				ret = ""; // empty element node
			} else {
				ret = textNode.getNodeValue();
			}
		} else {
			ret = null;
		}

		return ret;
	}

	/**
	 * Returns only the first direct TEXT_NODE child, so CDATA sections and nested text are not
	 * considered, and split text is not joined.
	 */
	public static Node getTextNode(final Node node) {
		if (node == null) {
			throw new IllegalArgumentException("null node argument");
		}
		NodeList nodeList;
		Node n;

		nodeList = node.getChildNodes();

		for (int i = 0; i < nodeList.getLength(); i++) {

			n = nodeList.item(i);

			if (n.getNodeType() == Node.TEXT_NODE) {
				return n;
			}
		}
		return null;
	}

	public URL getMasterFile() {
		return this.masterFileUrl;
	}

	public Document getDocument() {
		return this.domObject;
	}

	public double getImageResolution() {
		return this.imageResolution;
	}

	public Map<String, Map<String, Object>> getLayoutRegistrations() {
		return regMap;
	}
}
