/*
 * Writes a Medium as a medium element tagged with its object ID, holding the base object fields
 * plus the board and flute IDs.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Medium;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
* This class contains facilities to convert mediums to XML.
*
*/
public class MediumXml extends BaseObjectXml{
	
	Xml xmlBuffer = new Xml();

    public static final String XMLTAG = "medium";

    public static final String XMLBOARDIDTAG = "board_id";
	public static final String XMLFLUTEIDTAG = "flute_id";


	/** Default constructor. */
	public MediumXml(){
		super(); // Call the baseObject init
	}
		
	
	/**
	 * Unlike LocationXml's field method, this one emits the complete medium element, begin and end
	 * tags included, so callers need no wrapper.
	 */
	public String dumpFieldsInXml(Medium task) throws XmlException, InvalidParameterException {
	
		StringBuffer xmlBuffer = new StringBuffer();
		
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, task.getObjectID()));
		xmlBuffer.append(super.getFieldsInXml(task));
		xmlBuffer.append(Xml.getFieldXml(XMLBOARDIDTAG, task.getBoardID()));
		xmlBuffer.append(Xml.getFieldXml(XMLFLUTEIDTAG, task.getFluteID()));	
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		
		
		return xmlBuffer.toString();
		
	}

	/**
	* Returns the medium in Xml format.
	*
	*/	
	public String getInXml(Medium task) throws XmlException, InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();
		
		// The only addition over dumpFieldsInXml is the trailing CRLF.
		xmlBuffer.append(dumpFieldsInXml(task));
		xmlBuffer.append("\r\n");		

  		return xmlBuffer.toString();
			
	}   
}
