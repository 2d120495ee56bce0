/*
 * Builds XML text for Menu objects and rewrites menu XML that users supply. Both element forms
 * start with the same shared field block, and the full form then embeds the menu's stored XML. The
 * two static rewriters take a menu XML string, read it with parsers set up by
 * SecureXmlProcessingFactoryProvider, and write it back as UTF-8 text through XMLUtils. One works
 * on a DOM tree, the other on a SAX stream.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.dorviza.webcenter.src.root.Menu;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * MenuXml class
 */
public class MenuXml extends  BaseObjectXml {

	public static final String XMLTAG = "menu";
	public static final String XMLNAMETAG = "name";
	public static final String XMLLABELTAG = "description";
	public static final String XMLMENUTAG = "menu_xml";
	Xml xmlUtility = new Xml();

	/**
	* Creates a new MenuXml object
	*/
	public MenuXml() {
		super();
	}

	/**
	 * Appends the inherited base fields before name and description, so both the basic and the
	 * full element list their children in that order.
	 */
	private String getBasicFieldsInXml(Menu menu) {
		StringBuilder xmlBuffer = new StringBuilder();
		xmlBuffer.append(super.getFieldsInXml(menu));
		xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, menu.getMenuName()));
		xmlBuffer.append(Xml.getFieldXml(XMLLABELTAG, menu.getMenuDescription()));
		return xmlBuffer.toString();
	}


	/**
	* returns the XML for the object only basic info
	*
	* @param	menu				Menu Object 
	*
	* @return	string				XML representation of the object
	*
	* @see Xml#getFieldXml(String, String)
	*/
	public String getInXmlBasic(Menu menu)  {
		StringBuilder xmlBuffer = new StringBuilder();
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,
				menu.getObjectID()));
		xmlBuffer.append(getBasicFieldsInXml(menu));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}

	/**
	* returns the XML for the object with menuxml info
	*
	* @param	menu							Menu Object 
	*
	* @return	string							XML representation of the object
	*/

	public String getInXmlFull(Menu menu) throws XmlException, InvalidParameterException  {
		StringBuilder xmlBuffer = new StringBuilder();
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,
				menu.getObjectID()));
		xmlBuffer.append(getBasicFieldsInXml(menu));

		String menuXML = menu.getMenuXMLString();
		// Strips the declaration only when it is at index 0. Leading whitespace or a comment
		// before it leaves the declaration in place.
		if ( menuXML.indexOf("<?xml") == 0 )  {
			// cut off the <?xml ... ?> header before embedding the menu xml as a field
			int endXMLHead = menuXML.indexOf("?>");
			// A missing "?>" gives -1, so the string stays unchanged. Example: "<?xml
			// version='1.0'?><menus/>" has "?>" at index 19, which becomes 21, and substring(21)
			// leaves "<menus/>".
			if ( endXMLHead > 0 )  {
				endXMLHead += "?>".length();
				// When the declaration is the whole string, endXMLHead equals the length, and the
				// original text is kept rather than an empty one.
				if ( endXMLHead < menuXML.length() )
					menuXML = menuXML.substring(endXMLHead);
			}
		}

		// The menu XML is added after name and description, inside the same menu element.
		xmlBuffer.append(Xml.getXMLFieldXml(XMLMENUTAG, menuXML ));

		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}

	/**
	 * Returns the same fixed block on every call. The order of the appends is the order of the
	 * order elements.
	 */
	public static final String writeMenuOrderInXML()  {
		StringBuilder sb = new StringBuilder();
		sb.append("<menu_order>\r\n");
	    sb.append("<order>NON_ADMIN</order>\r\n");
	    sb.append("<order>PROJDETAILS</order>\r\n");
		sb.append("<order>DOCDETAILS</order>\r\n");
		sb.append("<order>TEMPLATEDETAILS</order>\r\n");
		sb.append("<order>TASKTYPEDETAILS</order>\r\n");
		sb.append("<order>TASKTYPEDETAILSRO</order>\r\n");
		sb.append("<order>MYUSERS</order>\r\n");
		sb.append("</menu_order>\r\n");

	return sb.toString();
	}
	
	public static String setModifiedMenu(String userMenuXMLString) throws Exception {
		ByteArrayInputStream inputStream = new ByteArrayInputStream(userMenuXMLString.getBytes("UTF-8"));
		Document doc = SecureXmlProcessingFactoryProvider.parseXMLDocument(new InputSource(inputStream));
		Element rootElement = doc.getDocumentElement();
		// Only direct children of the root count as menu items. Whitespace text nodes among them
		// are skipped by the ELEMENT_NODE test.
		NodeList menuItems = rootElement.getChildNodes();
		// mark every menu item without a <modified> element as custom
		for(int i=0;  i<menuItems.getLength(); i++)  {
			Node nodeMenuItem = menuItems.item(i);
			if ( nodeMenuItem.getNodeType() == Node.ELEMENT_NODE ) {
				Element menuItemElement = (Element) nodeMenuItem;
				// getElementsByTagName searches all descendants, so a modified element nested
				// deeper inside the item also stops the new one from being added.
				NodeList modifiednodelist = menuItemElement.getElementsByTagName("modified");
				Element modifiedEle = (Element)modifiednodelist.item(0);
				if ( modifiedEle == null ) {
				Element modified = doc.createElement("modified");
				menuItemElement.appendChild(modified);
				Text text = doc.createTextNode("custom");
				modified.appendChild(text);
				}
			}
		}
		DOMSource domSource = new DOMSource(doc);
		Properties outputProps = new Properties ();
		outputProps.put (OutputKeys.ENCODING, StandardCharsets.UTF_8.toString());
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		StreamResult streamResult =  new StreamResult(outputStream);
		// The ENCODING property makes the serializer declare and write UTF-8, which matches the
		// decoding on the return line.
		XMLUtils.transformWithSurrogateCharactersWorkaround(domSource, streamResult, outputProps);
		return outputStream.toString(StandardCharsets.UTF_8.toString());
	}
	public static String checkNameTagInMenuXml(String userMenuXMLString) throws Exception {
		// The anonymous filter sits between the parser and the transformer. It passes every event
		// on unchanged, except the text of name elements.
		XMLReader xr = new XMLFilterImpl(XMLReaderFactory.createXMLReader()) {
		    private String tagName = "";
	    @Override
	    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {    	
	    	// tagName holds only the most recently opened element. Any end tag clears it, so text
	    	// after a child element closes inside a name is not rewritten.
	    	tagName = qName;
	 	   super.startElement(uri, localName, qName, atts);
	    }
	    @Override
	    public void endElement(String uri, String localName, String qName) throws SAXException {
	    	tagName = "";
	    	super.endElement(uri, localName, qName);
	    }
		    @Override
		    public void characters(char[] ch, int start, int length)
		        throws SAXException {
		      // Compares qName exactly, so a prefixed name such as "x:name" is left alone. The
		      // parser may split one text node over several calls, and each chunk is rewritten
		      // separately.
		      if(tagName.equals("name"))
		      {
		    	String nameVal = new String(ch,start,length);
		    	// replaceAll takes a regex, but the space and the no-break space have no special
		    	// meaning, so every occurrence is replaced.
		    	nameVal=nameVal.replaceAll(" ", "_");//replace spaces in the <name> text with underscores
		    	nameVal=nameVal.replaceAll("\u00A0", "_");
		    	// Each replacement swaps one character for one, so the length stays the same. ch,
		    	// start and length are replaced so that super forwards the rewritten copy and not
		    	// the parser's buffer.
		    	start=0;
		    	length=nameVal.length();
		    	ch=nameVal.toCharArray();
		      }
		      super.characters(ch, start, length);
		    }
		  };
		  // The security settings must be applied before the transform starts the parse.
		  SecureXmlProcessingFactoryProvider.configureParserSecurity(xr);
		  ByteArrayInputStream inputStream = new ByteArrayInputStream(userMenuXMLString.getBytes(StandardCharsets.UTF_8.toString()));
		  SAXSource saxSource = new SAXSource(xr,new InputSource(inputStream));
		  Properties outputProps = new Properties ();
		  outputProps.put (OutputKeys.ENCODING, StandardCharsets.UTF_8.toString());
		  ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		  StreamResult streamResult =  new StreamResult(outputStream);
		  // The transform drives the parse through the filter, so the output is the document with
		  // its name text rewritten.
		  XMLUtils.transformWithSurrogateCharactersWorkaround(saxSource, streamResult, outputProps);
		  return outputStream.toString(StandardCharsets.UTF_8.toString());
	}
}
