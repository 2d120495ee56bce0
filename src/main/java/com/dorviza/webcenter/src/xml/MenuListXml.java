package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Menu;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * MenuListXml class
 */
public class MenuListXml extends BaseObjectXml {

	public static final String XMLTAG = "menu_list";

	/**
	  * Creates a new MenuListXml object
	 */
	public MenuListXml() {

		super();
	}

	/**
	* returns the XML for the entire list
	*
	* @param	menuList				list of Menu objects
	*
	* @return	string					XML representation of the object
	*
	* @exception	XmlException			XML processing error
	* @exception	InvalidParameterException	invalid argument
	*
	* @see Xml#getBeginTag(String)
	* @see Xml#getEndTag(String)
	*/
	public String getInXml(Vector menuList)
	throws XmlException, InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();
		MenuXml menuXml = new MenuXml();

		// The begin and end tags each get a CRLF, while each menu element brings its own trailing
		// CRLF from getInXmlBasic.
		xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append( "\r\n" );
		// An empty vector still yields an empty menu_list element; a null vector throws
		// NullPointerException.
		for (int i = 0; i < menuList.size(); i++) {
			// Every element must be a Menu, or the cast throws ClassCastException; only the basic
			// fields are written, never the menu xml.
			xmlBuffer.append(menuXml.getInXmlBasic((Menu)menuList.elementAt(i)));
		} // for
		xmlBuffer.append(Xml.getEndTag(XMLTAG)).append( "\r\n" );
		return xmlBuffer.toString();
	} // getInXml

	/**
	* write out XML for the list to Writer
	*
	* @param	list				list of Menu objects
	* @param	xmlWriterStream		XML's output stream to which the XML should be written
	*
	* @exception	IOException				error writing to output stream
	* @exception	XmlException			XML processing error
	* @exception	InvalidParameterException	invalid argument
	*
	* @see Xml#getBeginTag(String)
	* @see Xml#getEndTag(String)
	* @see Writer#write(String)
	*/
	public void getInXml(Vector list, Writer xmlWriterStream)
	throws IOException, XmlException, InvalidParameterException {

		// One MenuXml instance is reused for every element, since getInXmlBasic keeps no state
		// between calls.
		MenuXml menuXml = new MenuXml();

		// Same output as the String overload, but streamed to the writer; if a write fails, part
		// of the list may already be written.
		xmlWriterStream.write(Xml.getBeginTag(XMLTAG) + "\r\n" );
		for (int i = 0; i < list.size(); i++) {
			xmlWriterStream.write(menuXml.getInXmlBasic((Menu)list.elementAt(i)));
		} // for
		xmlWriterStream.write(Xml.getEndTag(XMLTAG) + "\r\n" );
	} // getInXml

}
