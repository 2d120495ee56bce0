/*
 * Writes a BoardLocationVisibility as a board_location_def_vis element with its id as a tag
 * attribute, followed by the deleted, board_id and location_id fields.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.BoardLocationVisibility;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;

public class BoardLocationVisibilityXml extends BaseObjectXml {
	
	public static final String XMLTAG = "board_location_def_vis";	
	public static final String XMLBOARDIDTAG = "board_id";
	public static final String XMLLOCATIONIDTAG = "location_id";
	
	/**
	 * Emits the inner fields without an enclosing tag, so the view subclass can reuse them inside
	 * its own element.
	 */
	protected String dumpFieldsInXml(BoardLocationVisibility boardLocation)
			throws XmlException, InvalidParameterException, IOException {
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(super.getFieldsInXml(boardLocation));
		xmlBuffer.append(Xml.getFieldXml(XMLBOARDIDTAG, boardLocation.getBoardID()));
		xmlBuffer.append(Xml.getFieldXml(XMLLOCATIONIDTAG, boardLocation.getLocationID()));
		return xmlBuffer.toString();
	}

	/**
	 * XMLTAG here always resolves to this class's constant, because static fields are not
	 * overridden. The element ends with a CRLF.
	 */
	public String getInXml(BoardLocationVisibility boardLocation) throws XmlException,
			InvalidParameterException, IOException {
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, boardLocation.getObjectID()));
		xmlBuffer.append(dumpFieldsInXml(boardLocation));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return (xmlBuffer.toString());
	}


}
