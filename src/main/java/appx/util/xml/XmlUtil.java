package appx.util.xml;

import org.w3c.dom.Node;

/**
 * DOM helpers.
 */
public final class XmlUtil {

	private XmlUtil() {
	}

	/**
	 * @return the text of the node (the value of an attribute, the text content of an element),
	 *         or null for a null node
	 */
	public static String getText(Node node) {
		// For an element this joins the text of all its descendants.
		return node == null ? null : node.getTextContent();
	}
}
