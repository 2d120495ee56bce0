package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.PageListPageProperties;
import com.dorviza.webcenter.src.root.view.PageListPageDocVersionView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * PageListPageDocVersionViewXml class
 */
public class PageListPageDocVersionViewXml extends BaseObjectXml {

	public static final String XMLLISTTAG = "pageList";
	public static final String XMLTAG = "page";
	private static final String XMLPAGEVERSIONTAG = "pageversion";
	private static final String XMLINDEXTAG = "page_index";
	private static final String XMLINDEXVIEWERTAG = "page_index_for_viewer";
	private static final String XMLIAPPROVEDTAG = "iapproved";


	Xml xmlUtility = new Xml();

	/**
	* dump the fields to XML
	* @param	pageListPageDocVersionView		the PageListPageDocVersionView object
	* @return	string								XML representation of the PageListPageDocVersion
	* @exception	XmlException					"errors while dumping XML"
	* @exception	InvalidParameterException		"invalid XML arguments for dumping to XML"
	*/
	protected static String dumpFieldsInXml(
		PageListPageDocVersionView pageListPageDocVersionView)
	throws XmlException, InvalidParameterException {
		// The page-properties and doc-version elements are nested inside this page element, after
		// the version fields.
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml
		.getFieldXml(
			XMLPAGEVERSIONTAG,
			pageListPageDocVersionView.getPageVersion()));
		xmlBuffer.append(Xml
		.getFieldXml(
			XMLIAPPROVEDTAG,
			pageListPageDocVersionView.getIApproved()));
		// add internal page_list_page_properties object
		PageListPageProperties pageListPageProperties =
			pageListPageDocVersionView.getPageListPageProperties();
		// The nested page properties are written without approval or annotation details.
		String pagePropertiesXML =
			PageListPagePropertiesXml.getInXml(pageListPageProperties);
		xmlBuffer.append(pagePropertiesXML);
		// add the doc version of this page
		DocVersionXml docVersionXML = new DocVersionXml();
		String docVersionString =
			docVersionXML.getInXml(pageListPageDocVersionView.getDocVersion());
		xmlBuffer.append(docVersionString);
		xmlBuffer.append( "\r\n" );
		return xmlBuffer.toString();
	}

	/**
	* returns the XML for the object
	*
	* @param	object							PageListPageDocVersionView Object 
	* @param	index							page index
	* @param	index_for_viewer				page index for the viewer
	*
	* @return	string					XML representation of the object
	*
	* @exception	XmlException			"errors while retrieving XML"
	* @exception	InvalidParameterException				"invalid XML arguments for retrieving in XML"
	*
	* @see Xml#getFieldXml(String, String)
	*/
	public static String getInXml(
		PageListPageDocVersionView object,
		final int index,
		final int index_for_viewer)
		throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
		// With a null object, no tags are emitted at all, not even an empty page element.
		if (object != null) { // a null object yields an empty string
			xmlBuffer.append(Xml.getBeginTagWithIdAttribute(
					XMLTAG,
					object.getPageListPageProperties().getObjectID()));
			xmlBuffer.append(dumpFieldsInXml(object));
			
			// index and index_for_viewer are written as given, with no range check.
			xmlBuffer.append(Xml.getBeginTag(XMLINDEXTAG)).append(index).append(
				Xml.getEndTag(XMLINDEXTAG));

			xmlBuffer.append(Xml.getBeginTag(XMLINDEXVIEWERTAG)).append(index_for_viewer).append(
				Xml.getEndTag(XMLINDEXVIEWERTAG));
			xmlBuffer.append(Xml.getEndTag(XMLTAG));
			xmlBuffer.append("\r\n");
		} // if
		return xmlBuffer.toString();
	}
}
