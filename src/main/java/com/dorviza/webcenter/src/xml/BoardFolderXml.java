/*
 * Writes a BoardFolder as a board_folder element that carries the folder's id as a tag attribute,
 * followed by the shared deleted field and the folder name.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.BoardFolder;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class BoardFolderXml extends BaseObjectXml {
	Xml xmlBuffer = new Xml();
	
	public static final String XMLTAG = "board_folder";
	public static final String XMLNAMETAG = "folder_name";
	

	public String dumpFieldsInXml(BoardFolder task) throws XmlException,
		InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, task.getObjectID()));
		xmlBuffer.append(super.getFieldsInXml(task));
		xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, task.getFolderName()));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		return xmlBuffer.toString();
	}	
	
	/**
	 * Produces the same fragment as dumpFieldsInXml plus a trailing CRLF, so concatenated folders
	 * each take one line.
	 */
	public String getInXml(BoardFolder task) throws XmlException,
		InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(dumpFieldsInXml(task));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}

}
