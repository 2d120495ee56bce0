/*
 * Converts a list definition to and from its column info XML, in static methods without state.
 * fromXML parses the text with XMLDomParser, checks the root tag, then reads column and
 * query_definition children into a new ListDefinition. toXML builds the same layout with
 * XmlDomWriter and returns it as a string. Both directions use the tag and attribute constants
 * below, so what toXML writes is what fromXML reads back.
 */
package com.dorviza.webcenter.list.io;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.list.definition.ColumnDefinition;
import com.dorviza.webcenter.list.definition.ListDefinition;
import com.dorviza.webcenter.list.definition.QueryDefinition;
import com.dorviza.webcenter.src.util.XMLDomParser;
import com.dorviza.webcenter.src.util.XmlDomWriter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Reads and writes the column info XML of a list:
 *
 * <pre>
 * &lt;list_definition&gt;
 *   &lt;column name="input name" column_name="TABLE_COLUMN" unique="1"/&gt;
 *   &lt;query_definition&gt;
 *     &lt;script&gt;...&lt;/script&gt;
 *     &lt;query&gt;...&lt;/query&gt;
 *     &lt;reference type="LIST" id="..." key="..."/&gt;
 *   &lt;/query_definition&gt;
 * &lt;/list_definition&gt;
 * </pre>
 *
 * The query definition is only there for scriptable view lists, and its query only once generated.
 */
public class ListDefinitions {

	public static final String ROOT_TAG = "list_definition";
	private static final String COLUMN_TAG = "column";
	private static final String NAME_ATTR = "name";
	private static final String COLUMN_NAME_ATTR = "column_name";
	private static final String UNIQUE_ATTR = "unique";
	private static final String QUERY_DEFINITION_TAG = "query_definition";
	private static final String SCRIPT_TAG = "script";
	private static final String QUERY_TAG = "query";
	private static final String REFERENCE_TAG = "reference";
	private static final String TYPE_ATTR = "type";
	private static final String ID_ATTR = "id";
	private static final String KEY_ATTR = "key";

	private ListDefinitions() { /* prevent instantiation */ }

	public static ListDefinition fromXML(byte[] xml) {
		// The bytes are decoded as UTF-8 before parsing.
		return fromXML(new String(xml, StandardCharsets.UTF_8));
	}

	/**
	 * Parses column info XML; XML that cannot be parsed or has another root throws
	 * WebCenterRemoteException. Empty column info (a list without definition) gives null. The
	 * definition is not validated here.
	 */
	public static ListDefinition fromXML(String xml) {
		// Null or blank text returns null before any parsing, so callers must be ready for a null
		// definition.
		if (!StringUtils.checkForValue(xml)) {
			return null;
		}
		Document doc;
		try {
			doc = new XMLDomParser().getDocument(xml, false);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Cannot parse list column info xml", e);
		}
		// A null document is rejected with the same error as a wrong root tag.
		Element root = doc == null ? null : doc.getDocumentElement();
		if (root == null || !ROOT_TAG.equals(root.getTagName())) {
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Not a list column info xml");
		}

		ListDefinition definition = new ListDefinition();
		// Child elements other than column and query_definition are skipped. A missing name or
		// column_name attribute comes back from DOM as an empty string, not null. Unique is true
		// only for "1" or "true" in any case, so "0", "yes" or a missing attribute give false.
		for (Element child : XMLDomParser.getElementNodes(root)) {
			if (COLUMN_TAG.equals(child.getTagName())) {
				definition.addColumn(new ColumnDefinition(child.getAttribute(NAME_ATTR), child.getAttribute(COLUMN_NAME_ATTR),
						"1".equals(child.getAttribute(UNIQUE_ATTR)) || "true".equalsIgnoreCase(child.getAttribute(UNIQUE_ATTR))));
			} else if (QUERY_DEFINITION_TAG.equals(child.getTagName())) {
				definition.setQueryDefinition(readQueryDefinition(child));
			}
		}
		return definition;
	}

	private static QueryDefinition readQueryDefinition(Element element) {
		QueryDefinition queryDefinition = new QueryDefinition();
		for (Element child : XMLDomParser.getElementNodes(element)) {
			// When script or query occurs more than once, the last one is kept; unknown child tags
			// are ignored.
			switch (child.getTagName()) {
				case SCRIPT_TAG:
					queryDefinition.setScript(child.getTextContent());
					break;
				case QUERY_TAG:
					queryDefinition.setQuery(child.getTextContent());
					break;
				case REFERENCE_TAG:
					String key = child.getAttribute(KEY_ATTR);
					String id = child.getAttribute(ID_ATTR);
					// DOM returns an empty string for a missing attribute, so an empty key or id
					// becomes null. A missing or unknown type makes EntityType.valueOf throw
					// IllegalArgumentException, which is not wrapped in WebCenterRemoteException.
					queryDefinition.addReference(new EntityReference(StringUtils.checkForValue(key) ? key : null,
							EntityType.valueOf(child.getAttribute(TYPE_ATTR)), StringUtils.checkForValue(id) ? id : null));
					break;
				default:
					break;
			}
		}
		return queryDefinition;
	}

	public static String toXML(ListDefinition definition) {
		XmlDomWriter writer = new XmlDomWriter();
		Element root = writer.makeNewRootElement(ROOT_TAG);
		for (ColumnDefinition column : definition.getColumns()) {
			Element columnElement = writer.appendNewElement(root, COLUMN_TAG);
			writer.addAttribute(columnElement, NAME_ATTR, column.getName());
			writer.addAttribute(columnElement, COLUMN_NAME_ATTR, column.getColumnName());
			// Unique is written as "1" or "0", which the reader maps back to true and false.
			writer.addAttribute(columnElement, UNIQUE_ATTR, column.isUnique() ? "1" : "0");
		}
		definition.getQueryDefinition().ifPresent(queryDefinition -> {
			Element queryElement = writer.appendNewElement(root, QUERY_DEFINITION_TAG);
			// A null script gets no element at all. A blank query also gets none, because getQuery
			// returns empty for it.
			if (queryDefinition.getScript() != null) {
				writer.appendNewElement(queryElement, SCRIPT_TAG, queryDefinition.getScript());
			}
			queryDefinition.getQuery().ifPresent(query -> writer.appendNewElement(queryElement, QUERY_TAG, query));
			for (EntityReference reference : queryDefinition.getReferences()) {
				Element referenceElement = writer.appendNewElement(queryElement, REFERENCE_TAG);
				writer.addAttribute(referenceElement, TYPE_ATTR, reference.getType().name());
				// Id and key are written only when not null, matching the reader, which turns a
				// missing attribute into null. For example, a reference with key "k" and no id is
				// written as type and key only, and is read back with a null id.
				if (reference.getId() != null) {
					writer.addAttribute(referenceElement, ID_ATTR, reference.getId());
				}
				if (reference.getKey() != null) {
					writer.addAttribute(referenceElement, KEY_ATTR, reference.getKey());
				}
			}
		});
		return writer.writeToString(root.getOwnerDocument());
	}
}
