package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.PageListPageProperties;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * PageListPagePropertiesXml class
 */
public class PageListPagePropertiesXml extends BaseObjectXml {

	public static final String XMLTAG = "page";
	private static final String XMLDOCVERSIONIDTAG = "docVersionID";
	private static final String XMLPAGEINDEXTAG = "versionpageindex";
	private static final String XMLAPPROVALTAG = "approval_status";
	private static final String XMLPAGENAMETAG = "pagename";
	private static final String XMLSOURCEIDTAG = "sourceid";
	private static final String XMLSHEETNAMETAG = "sheetname";
	private static final String XMLSHEETSIDETAG = "sheetside";
	private static final String XMLBLANKTAG = "blank";
	private static final String XMLANNOTATIONTAG = "annotation";

	private static final String XMLAPPDETAILSTAG = "approval_details";
	private static final String XMLANNDETAILSTAG = "annotation_details";

	Xml xmlUtility = new Xml();

	/**
	* dump the fields to XML
	* @param	pageListPageProperties		the PageListPageProperties object
	* @param	approvalDetails				xml fragment with approval details, may be null
	* @param	annotationDetails			xml fragment with annotation details, may be null
	* @return	string						XML representation of the PageListPageProperties
	* @exception	XmlException			"errors while dumping XML"
	* @exception	InvalidParameterException				"invalid XML arguments for dumping to XML"
	*/
	protected static String dumpFieldsInXml(
		PageListPageProperties pageListPageProperties,
		String approvalDetails, String annotationDetails)
	throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
xmlBuffer.append(Xml
		.getFieldXml(
			XMLDOCVERSIONIDTAG,
			pageListPageProperties.getDocVersionID()));
xmlBuffer.append(Xml
		.getFieldXml(
			XMLPAGEINDEXTAG,
			pageListPageProperties.getVersionPageIndex()));
xmlBuffer.append(Xml
		.getFieldXml(
			XMLPAGENAMETAG,
			pageListPageProperties.getPageName()));
xmlBuffer.append(Xml
		.getFieldXml(
			XMLAPPROVALTAG,
			pageListPageProperties.getApprovalStatus()));
xmlBuffer.append(Xml
		.getFieldXml(
			XMLSOURCEIDTAG,
			pageListPageProperties.getSourceID()));
xmlBuffer.append(Xml
		.getFieldXml(
			XMLSHEETNAMETAG,
			pageListPageProperties.getSheetName()));
xmlBuffer.append(Xml
		.getFieldXml(
			XMLSHEETSIDETAG,
			pageListPageProperties.getSheetSide()));
xmlBuffer.append(Xml
		.getFieldXml(
			XMLBLANKTAG,
			pageListPageProperties.getBlank()));
		// The flag is written as a boolean, so any value other than 1 comes out false.
		xmlBuffer.append(Xml
		.getFieldXml(
			XMLANNOTATIONTAG, pageListPageProperties.getHasAnnotation() == 1));
		// approval xml info
		if ( approvalDetails != null )  {
			xmlBuffer.append(Xml.getBeginTag(XMLAPPDETAILSTAG));
			xmlBuffer.append(approvalDetails);
			xmlBuffer.append(Xml.getEndTag(XMLAPPDETAILSTAG));
		}
		// annotation xml info
		if ( annotationDetails != null )  {
			xmlBuffer.append(Xml.getBeginTag(XMLANNDETAILSTAG));
			xmlBuffer.append(annotationDetails);
			xmlBuffer.append(Xml.getEndTag(XMLANNDETAILSTAG));
		}
		xmlBuffer.append( "\r\n" );
		return xmlBuffer.toString();
	}

	/**
	* returns the XML for the object
	*
	* @param	pageListPageProperties				PageListPageProperties Object 
	*
	* @return	string					XML representation of the object
	*
	* @exception	XmlException			"errors while retrieving XML"
	* @exception	InvalidParameterException				"invalid XML arguments for retrieving in XML"
	*
	* @see Xml#getFieldXml(String, String)
	*/
	public  static String getInXml(
		PageListPageProperties pageListPageProperties)
	throws XmlException, InvalidParameterException {
		// Passing null for both skips the approval_details and annotation_details wrappers.
		return getInXml(pageListPageProperties, null, null);
	}

	/**
	* returns the XML for the object
	*
	* @param	pageListPageProperties				PageListPageProperties Object 
	* @param	approvalDetails						xml fragment with approval details
	* @param	annotationDetails					xml fragment with annotation details
	*
	* @return	string					XML representation of the object
	*
	* @exception	XmlException			"errors while retrieving XML"
	* @exception	InvalidParameterException				"invalid XML arguments for retrieving in XML"
	*
	* @see Xml#getFieldXml(String, String)
	*/
	public  static String getInXml(
		PageListPageProperties pageListPageProperties,
		String approvalDetails, String annotationDetails)
	throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml
		.getBeginTagWithIdAttribute(XMLTAG, pageListPageProperties.getObjectID()));
		xmlBuffer.append(dumpFieldsInXml(pageListPageProperties, approvalDetails, annotationDetails));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}

}
