package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.PageListPageProperties;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

/**
 * PageListPagePropertiesListXml class
 */
public class PageListPagePropertiesListXml extends BaseObjectXml {

	protected PageListPagePropertiesXml _pageListPagePropertiesXml =
		new PageListPagePropertiesXml();

	public static final String LISTTAG = "page_list";

	Xml xmlUtility = new Xml();

	/**
	* returns the XML for the entire list
	*
	* @param	list			list of PageListPageProperties objects
	*
	* @return	string			XML representation of the object
	*
	* @exception	XmlException			"errors while retrieving XML for list"
	* @exception	InvalidParameterException				"invalid XML arguments for retrieving in XML"
	*
	* @see Xml#getBeginTag(String)
	* @see Xml#getEndTag(String)
	*/
	public static String getInXml(Vector list)
	throws XmlException, InvalidParameterException {
		// The static method ignores the _pageListPagePropertiesXml field and calls the static
		// serializer directly.
		StringBuffer xmlBuffer = new StringBuffer();

		// add the listtag
		xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");

		// add the non-deleted PageListPageProperties objects as xml elements
		for (int i = 0; i < list.size(); i++) {
			PageListPageProperties pageListPageProperties = (PageListPageProperties)list.elementAt(i);
			// Deleted entries are left out, so an all-deleted or empty vector gives an empty
			// page_list element; a null element throws NullPointerException.
			if(!pageListPageProperties.isDeleted())
			{
				xmlBuffer.append(PageListPagePropertiesXml.getInXml(pageListPageProperties));
			} // if
		} // for

		// close the listtag
		xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
		return xmlBuffer.toString();
	} // getInXml
}
