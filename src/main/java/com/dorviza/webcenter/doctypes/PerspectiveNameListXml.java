package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.BaseObjectXml;

import java.util.Vector;

/**
 * This class is responsible for converting an perspective name list to XML
 */

public class PerspectiveNameListXml extends BaseObjectXml {

	/**
	 * Varible Declarations and Initializations
	 */
	public static final String XMLTAG = "perspective_name_list";
	
	/** 
	 * Constructor 
	 */
	public PerspectiveNameListXml() {
	} 		

	/**
	 * Convert the list to XML
	 * 
	 * @param perspectiveNameList Vector containing perspective name beans
	 * @return XML's String representation
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
	
	public String getInXml(Vector perspectiveNameList) throws XmlException, InvalidParameterException {
		// A null vector causes a NullPointerException. An empty vector yields just the open and
		// close perspective_name_list tags.
		StringBuffer xmlBuffer = new StringBuffer();
	    // A single converter is reused for every element, since it holds no per-item state.
	    PerspectiveNameXml perspectiveNameXmlXml = new PerspectiveNameXml();
	    
		xmlBuffer.append( Xml.getBeginTag(XMLTAG) ).append( "\r\n" );
		
		// Every element is cast to PerspectiveName, so any other type in the vector throws a
		// ClassCastException.
		for(int i = 0; i < perspectiveNameList.size(); i++) {			
			xmlBuffer.append(perspectiveNameXmlXml.getInXml((PerspectiveName)perspectiveNameList.elementAt(i)));
		}
		
		xmlBuffer.append( Xml.getEndTag(XMLTAG) ).append( "\r\n" );								
		return xmlBuffer.toString();
		
	}
}
