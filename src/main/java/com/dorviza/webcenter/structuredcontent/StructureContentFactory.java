/*
 * Turns parsed DITA XML into StructuredContent records. convertToDOMDocument parses a UTF-8 stream
 * with a per-thread builder factory, and parseDocument hands the DOM to the topic or map parser by
 * document type. Both parsers build a StructuredContent, take id and xml:lang from root elements
 * through getIdNameInMap, copy product names and othermeta pairs through getOtherMetadata, collect
 * href, conref and reusable-text references, and then write the SC_* properties. A document
 * without an id ends the parse with WFEngineNodeExecutionException. The map parser also gathers
 * key definitions for key maps and joins its references into SC_MAP_HREF.
 */
package com.dorviza.webcenter.structuredcontent;

import static com.dorviza.util.StringUtils.checkForValue;
import static com.dorviza.webcenter.structuredcontent.StructuredContentMgr.getTypeText;
import static com.dorviza.webcenter.structuredcontent.StructuredContentMgr.removeWCRIDFromDitaURI;
import static com.dorviza.webcenter.structuredcontent.StructuredContentMgr.visitXMLHRefs;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.dorviza.webcenter.structuredcontent.StructuredContentMgr.DocumentTypeEnum;
import com.dorviza.webcenter.structuredcontent.StructuredContentMgr.TopicTypeEnum;
import com.dorviza.webcenter.wfe.WFEngineNodeExecutionException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StructureContentFactory {
	
	private static final Logger log = LogMgr.getLogger(StructureContentFactory.class);

	// XML VALUES
	public static final String XML_ID = "id";
	/**
	 * Element and attribute names matched against DITA markup; getElementsByTagName compares them
	 * case-sensitively, while getIdNameInMap lowercases attribute names before comparing with id
	 * and xml:lang, so ID or XML:LANG also match there.
	 */
	public static final String XML_MAP = "map";
	public static final String XML_TASK = "task";
	public static final String XML_TOPIC = "topic";
	public static final String XML_LANGUAGE = "xml:lang";

	public static final String XML_TOPICMETA = "topicmeta";
	public static final String XML_PROLOG = "prolog";
	public static final String XML_OTHERMETA = "othermeta";
	public static final String XML_PRODUCTINFO = "prodinfo";
	public static final String XML_PRODUCTNAME = "prodname";
	public static final String XML_NAME = "name";
	public static final String XML_CONTENT = "content";
	public static final String XML_METADATA = "metadata";

	public static final String XML_HREF = "href";
	public static final String XML_TOPICREF = "topicref";
	public static final String XML_MAPREF = "mapref";

	public static final String XML_KEYDEF = "keydef";

	public static final String XML_IMAGE = "image";
	public static final String XML_FIG = "fig";
	public static final String XML_XREF = "xref";
	public static final String XML_CONREF = "conref";
	public static final String XML_KEYREF = "keyref";
	public static final String XML_KEYNAME = "keys";

	public static final String XML_P = "p"; // Paragraph
	public static final String XML_PH = "ph"; // Text
	public static final String XML_DIV = "div"; // Text writable area
	public static final String XML_TABLE = "table"; // Table
	public static final String XML_SECTION = "section"; // Section
	public static final String XML_SECTIONDIV = "sectiondiv"; // Division inside a section
	public static final String XML_NOTE = "note"; // note
	public static final String XML_UL = "ul"; // Unordered list
	public static final String XML_OL = "ol"; // Ordered list
	public static final String XML_SL = "sl"; // Simple list
	public static final String XML_TITLE = "title";
	public static final String XML_NAVTITLE = "navtitle";
	public static final String XML_TM = "tm"; // Special trademark character
	public static final String XML_TM_TYPE = "tmtype"; // Indicates special tm
													   // type
	public static final String XML_TM_TYPE_REG = "reg"; // Special Trademark
														// rendering
	public static final String XML_TM_TYPE_SERVICE = "service"; // Special
																// Trademark
																// rendering
	public static final String XML_Q = "q";
	public static final String XML_OUTPUTCLASS = "outputclass";

	public static final String XML_OTHERPROPS = "otherprops";
	public static final String XML_FORMAT = "format";
	public static final String XML_SEGMENT_PREFIX = "SEGMENT:";
	public static final String XML_PCM_PREFIX = "PCM:";
	public static final String XML_OTHERMETA_TITLE_NAME = "wcr-doc-title-for-fonto";
	public static final String XML_OTHERMETA_TITLE_PLACEHOLDER = "...";

    /**
     * Parser feature URI and the public and system identifiers of the DITA map, topic and general
     * task doctypes, visible to the whole package.
     */
    final static String DOCTYPE_FEATURE = "http://apache.org/xml/features/disallow-doctype-decl";
    final static String DOCTYPE_MAP_PUBLICID = "-//OASIS//DTD DITA Map//EN";
    final static String DOCTYPE_MAP_SYSTEMID = "map.dtd";
    final static String DOCTYPE_TOPIC_PUBLICID = "-//OASIS//DTD DITA Topic//EN";
    final static String DOCTYPE_TOPIC_SYSTEMID = "topic.dtd";
    final static String DOCTYPE_TASK_PUBLICID = "-//OASIS//DTD DITA General Task//EN";
    final static String DOCTYPE_TASK_SYSTEMID = "generalTask.dtd";

	/**
	 * JAXP factories are not guaranteed thread-safe, so each thread gets its own factory from
	 * SecureXmlProcessingFactoryProvider on first use and reuses it afterwards.
	 */
	private static final ThreadLocal<DocumentBuilderFactory> localDocBuilderFactory = ThreadLocal.withInitial(() -> {
		return SecureXmlProcessingFactoryProvider.getDocumentBuilderFactoryInstance(false);
	});

	/**
	 * Reads XML file and parses it to data of the structured content.
	 *
	 * @param doc
	 *            Document
	 * @param type
	 *            Type of the document (MAP or TOPIC)
	 * @return Extracted data from document, null for other types
	 * @throws SQLException
	 *             Database exception.
	 * @throws ParserConfigurationException
	 *             Exception occurred during configuration of parser.
	 * @throws SAXException
	 *             Exception occurred during SAX processing.
	 * @throws IOException
	 *             Exception during reading document.
	 */
	public static StructuredContent parseDocument(Document doc, final DocumentTypeEnum type, final String fileName,
			final String packageLanguage, final String masterLanguage)
			throws SQLException, ParserConfigurationException, SAXException, IOException {
		// Only DITA and DITAMAP are parsed; any other type returns null, so callers must handle a
		// null result.
		if (type == DocumentTypeEnum.DITA) {
			return parseTopicDocument(doc, fileName, packageLanguage, masterLanguage);
		} else if (type == DocumentTypeEnum.DITAMAP) {
			return parseMapDocument(doc, fileName, packageLanguage, masterLanguage);
		} else {
			return null;
		}
	}

	/**
	 * Reads XML file of a topic and parses it to data of the structured
	 * content.
	 *
	 * @param topicDoc
	 *            Topic document
	 * @return Extracted data from document
	 */
	public static StructuredContent parseTopicDocument(final Document topicDoc, final String filenameFromZIP, final String packageLanguage, final String masterLanguage) {
		// The constructor stores packageLanguage as SC_LANGUAGE; an xml:lang attribute on the root
		// element replaces it later in getIdNameInMap.
		StructuredContent structuredContent = new StructuredContent(packageLanguage, masterLanguage);

		// getElementsByTagName searches the whole document in document order, so this list
		// includes nested topic elements.
		final NodeList topicRoot = topicDoc.getElementsByTagName(XML_TOPIC);
		getNodeListProperties(topicRoot, structuredContent, TopicTypeEnum.TOPIC);

		final NodeList taskRoot = topicDoc.getElementsByTagName(XML_TASK);
		// Task runs after topic, so when both element kinds are present the topic type ends as
		// TASK and the task's id replaces the topic's in setID, while SC_ID collects both ids
		// joined by " | ".
		getNodeListProperties(taskRoot, structuredContent, TopicTypeEnum.TASK);

		// Prolog othermeta is read before the SC_SOURCE_ID fallback below, so a document's own
		// SC_SOURCE_ID othermeta entry takes precedence over the id.
		getOtherMetadata(topicDoc, XML_PROLOG, structuredContent);

		// References go into a HashSet, so an href and a conref naming the same target are stored
		// once; values that fail checkForValue after removeWCRIDFromDitaURI are skipped.
		visitXMLHRefs(topicDoc, element -> {
			String href = removeWCRIDFromDitaURI(element.getAttribute(XML_HREF));
			if (checkForValue(href)) {
				structuredContent.addXMLRef(href);
			}
			String conrefid = removeWCRIDFromDitaURI(element.getAttribute(XML_CONREF));
			if (checkForValue(conrefid)) {
				structuredContent.addXMLRef(conrefid);
			}
		});

		// Topics record the otherprops of every reusable-text reference, whereas the map parser
		// keeps only segment references.
		StructuredContentMgr.visitReusableTextContent(topicDoc, filenameFromZIP, (topicref, inDITAReference, index) -> {
			structuredContent.addXMLRef(inDITAReference.getOtherprops());
		});

		// The id can only come from a topic or task element, so a document with neither, or with
		// no id attribute on them, is rejected here.
		if(!checkForValue(structuredContent.getID())) {
			log.log(Level.SEVERE, () -> "There is no id in the XML of file " +filenameFromZIP);
			throw new WFEngineNodeExecutionException("wferror.scnoidxml");
		}

		// Reaching this point means a topic or task element supplied the id, so the topic type has
		// already been set.
		structuredContent.setKeyValue("SC_TOPIC_TYPE", getTypeText(structuredContent.getTopicType()));
		structuredContent.setKeyValue("SC_TYPE", DocumentTypeEnum.DITA.name());
		structuredContent.setKeyValue("SC_FILENAME", filenameFromZIP);
		structuredContent.setType(DocumentTypeEnum.DITA);
		// Falls back to the document id only when no SC_SOURCE_ID property was collected from
		// othermeta.
		if (!checkForValue(structuredContent.getValue("SC_SOURCE_ID"))) {
			structuredContent.setKeyValue("SC_SOURCE_ID", structuredContent.getID());
		}
		return structuredContent;
	}

	private static void getNodeListProperties(final NodeList nodeList, StructuredContent structuredContent, TopicTypeEnum type) {
		for (int index = 0; index < nodeList.getLength(); index++) {
			final Node node = nodeList.item(index);
			// Only element nodes set the topic type, so an empty list leaves it unchanged. The list
			// is in document order, so the first element is the outermost one; topics nested in it
			// keep their own ids and languages out of the content's identity.
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				structuredContent.setTopicType(type);
				final Element eElement = (Element) node;
				getIdNameInMap(eElement, structuredContent);
				break;
			}
		}
	}

	/**
	 * Reads XML file of a map and parses it to data of the structured content.
	 *
	 * @param mapDoc
	 *            Map document
	 * @return Extracted data from document
	 * @throws ParserConfigurationException
	 *             Exception occurred during configuration of parser.
	 */
	public static StructuredContent parseMapDocument(final Document mapDoc, final String filenameFromZIP, final String packageLanguage, final String masterLanguage) throws ParserConfigurationException {

		// Unlike the topic parser, every map element is visited, so with nested maps setID keeps
		// the last id while SC_ID accumulates each distinct one.
		StructuredContent structuredContent = new StructuredContent(packageLanguage, masterLanguage);
		final NodeList mapRoot = mapDoc.getElementsByTagName(XML_MAP);
		
		for (int index = 0; index < mapRoot.getLength(); index++) {
			final Node node = mapRoot.item(index);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				final Element eElement = (Element) node;
				final NamedNodeMap nodeMapAttributes = node.getAttributes();
				if (nodeMapAttributes != null) {
					getIdNameInMap(eElement, structuredContent);
				}
			}
		}

		// Map metadata sits under topicmeta instead of the topic prolog.
		getOtherMetadata(mapDoc, XML_TOPICMETA, structuredContent);

		// The id check runs before references are collected, so a map without an id fails without
		// visiting its hrefs.
		if (structuredContent.getID() == null) {
			log.log(Level.SEVERE, () -> "There is no id in the XML of file " + filenameFromZIP);
			throw new WFEngineNodeExecutionException("wferror.scnoidxml");
		}

		visitXMLHRefs(mapDoc, element -> {
			String href = removeWCRIDFromDitaURI(element.getAttribute(XML_HREF));
			if (checkForValue(href)) {
				structuredContent.addXMLRef(href);
			}
			String conrefid = removeWCRIDFromDitaURI(element.getAttribute(XML_CONREF));
			if (checkForValue(conrefid)) {
				structuredContent.addXMLRef(conrefid);
			}
		});

		// Only segment references are recorded for maps; other reusable-text references are
		// ignored here.
		StructuredContentMgr.visitReusableTextContent(mapDoc, filenameFromZIP, (topicref, inDITAReference, index) -> {
			if (inDITAReference.isSegment()) {
				structuredContent.addXMLRef(inDITAReference.getOtherprops());
			}
		});

		// Key definitions are collected only when the file name marks a key map.
		if (StructuredContentMgr.isDitaKeyMap(filenameFromZIP)) {
			// Trademark markup in key values is replaced by the matching symbols
			StructuredContentMgr.visitKeyDefs(mapDoc, (keydef, keyName, keyValue, keyType) -> {
				// Example: the value Foo<tm tmtype="reg"/> becomes Foo®; the trade and tm types
				// both give ™ and service gives ℠, and any other tmtype is left as markup.
				keyValue = keyValue.replaceAll("<tm tmtype=\"reg\"/>", "®");
				keyValue = keyValue.replaceAll("<tm tmtype=\"trade\"/>", "\u2122");
				keyValue = keyValue.replaceAll("<tm tmtype=\"tm\"/>", "\u2122");
				keyValue = keyValue.replaceAll("<tm tmtype=\"service\"/>", "\u2120");
				// addKeyDef throws StructuredContentException when the key name already exists and
				// the new value matches no stored value, so conflicting keys abort the parse.
				structuredContent.addKeyDef(new StructuredContentKey(keyName, keyValue, keyType));
			});
		}

		// getIdNameInMap already wrote SC_ID, and setKeyValue skips a value that is already
		// contained, so this normally leaves the property unchanged.
		structuredContent.setKeyValue("SC_ID", structuredContent.getID());
		structuredContent.setKeyValue("SC_TYPE", DocumentTypeEnum.DITAMAP.name());
		// Example: references a.dita and b.dita give "a.dita | b.dita" in HashSet iteration order;
		// a map with no references gives an empty string.
		structuredContent.setKeyValue("SC_MAP_HREF", getMultiValueAttribute(structuredContent.getXMLRefs()));
		structuredContent.setKeyValue("SC_FILENAME", filenameFromZIP);
		structuredContent.setType(DocumentTypeEnum.DITAMAP);
		if (!checkForValue(structuredContent.getValue("SC_SOURCE_ID"))) {
			structuredContent.setKeyValue("SC_SOURCE_ID", structuredContent.getID());
		}
		return structuredContent;
	}

	/**
	 * @param eElement
	 *            Element to extract Ids
	 * @param structuredContent
	 *            structured content object
	 */
	public static void getIdNameInMap(Element eElement, StructuredContent structuredContent) {
		// Copies the id and xml:lang attributes of one element into the content; other attributes
		// are ignored, and attributes that fail checkForValue are skipped.
		NamedNodeMap nodeAttributes = eElement.getAttributes();
		if (nodeAttributes == null) {
			return;
		}
		for (int i = 0; i < nodeAttributes.getLength(); i++) {
			Node node = nodeAttributes.item(i);
			String name = node.getNodeName();
			// The DOM parser has already resolved entities, so this unescapes the value a second
			// time: attribute text &amp; becomes &.
			String value = StringEscapeUtils.unescapeXml(node.getNodeValue());
			if (checkForValue(name) && checkForValue(value)) {
				if (Objects.equals(name.toLowerCase(), XML_ID)) {
					structuredContent.setID(value);
					structuredContent.setKeyValue("SC_ID", structuredContent.getID());
				} else if (Objects.equals(name.toLowerCase(), XML_LANGUAGE)) {
					// setPackageLanguage overwrites SC_LANGUAGE directly, so the following
					// setKeyValue finds the same value and adds nothing.
					structuredContent.setPackageLanguage(value);
					structuredContent.setKeyValue("SC_LANGUAGE", value);
				}
			}
		}
	}

	/**
	 * Reads product names and othermeta name/content pairs beneath every element named docPart and
	 * stores them as properties.
	 */
	private static void getOtherMetadata(Document document, final String docPart, StructuredContent structuredContent) {
		NodeList topicMetaRoot = document.getElementsByTagName(docPart);
		for (int index = 0; index < topicMetaRoot.getLength(); index++) {
			final Node node = topicMetaRoot.item(index);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				final Element eElement = (Element) node;
				// getElementsByTagName also returns descendants at any depth, so prodinfo nested
				// deeper under the part is included.
				final NodeList prodInfo = eElement.getElementsByTagName(XML_PRODUCTINFO);
				for (int product_index = 0; product_index < prodInfo.getLength(); product_index++) {
					final Node productNode = prodInfo.item(product_index);
					if (productNode.getNodeType() == Node.ELEMENT_NODE) {
						final NodeList prodName = ((Element) productNode).getElementsByTagName(XML_PRODUCTNAME);
						for (int prodName_index = 0; prodName_index < prodName.getLength(); prodName_index++) {
							final Node productName = prodName.item(prodName_index);
							String productNameText = productName.getTextContent();
							if (checkForValue(productNameText)) {
								// Several product names accumulate in SC_PRODUCT_NAME through
								// setKeyValue, joined by " | ".
								structuredContent.setKeyValue("SC_PRODUCT_NAME", productNameText);
							}

						}
					}
				}

				final NodeList otherMetaList = eElement.getElementsByTagName(XML_OTHERMETA);
				for (int meta_index = 0; meta_index < otherMetaList.getLength(); meta_index++) {
					final Node metaNode = otherMetaList.item(meta_index);
					final NamedNodeMap nodeMap = metaNode.getAttributes();
					// A missing name or content attribute yields null, and the pair is stored only
					// when both values pass checkForValue.
					String name = (nodeMap.getNamedItem(XML_NAME) != null) ? nodeMap.getNamedItem(XML_NAME).getNodeValue() : null;
					String content = ((nodeMap.getNamedItem(XML_CONTENT) != null)) ? nodeMap.getNamedItem(XML_CONTENT).getNodeValue() : null;
					if (checkForValue(name) && checkForValue(content)) {
						structuredContent.setKeyValue(name, content);
					}
				}
			}
		}
	}

	/**
	 * Joins the set's values with " | "; the order follows the set's iteration, which a HashSet
	 * does not fix.
	 */
	public static String getMultiValueAttribute(Set<String> unresolvedHrefs) {
		StringBuilder multivalueHRef = new StringBuilder("");
		unresolvedHrefs.forEach(href -> {
			if (multivalueHRef.length() > 0) {
				multivalueHRef.append(" | ");
			}
			multivalueHRef.append(href);
		});
		return multivalueHRef.toString();
	}

	public static Document convertToDOMDocument(InputStream inStream) throws ParserConfigurationException, SAXException, IOException {
		InputSource inSource = new InputSource(inStream);
		// The encoding is forced to UTF-8, overriding any encoding declared in the XML prolog.
		inSource.setEncoding(StandardCharsets.UTF_8.name());
		// A fresh DocumentBuilder is created on each call from the thread's factory.
		DocumentBuilder documentBuilder = localDocBuilderFactory.get().newDocumentBuilder();
		Document doc = documentBuilder.parse(inSource);
		// Normalizing merges adjacent text nodes so that later text reads see one node per run of
		// text.
		doc.getDocumentElement().normalize();
		return doc;
	}

}
