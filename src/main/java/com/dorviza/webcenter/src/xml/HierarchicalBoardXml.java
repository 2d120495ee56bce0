package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.HierarchicalBoard;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/*
 * HierarchicalBoard object to XML.
 */
public class HierarchicalBoardXml extends BaseObjectXml
{
	/**
	 * Not read by any method in this class; dumpFieldsInXml uses a local StringBuffer of the same
	 * name.
	 */
	Xml	xmlBuffer		= new Xml();

	public static final String	XMLTAG			= "hierarchical_board";
	public static final String	XMLBOARDIDTAG	= "board_id";				// reference
	public static final String	XMLFOLDERIDTAG	= "folder_id";				// reference
	public static final String	XMLPATHTAG		= "path";
	public static final String	XMLLEVELTAG		= "level";


	public HierarchicalBoardXml()
	{
	}

	/**
	 * Dump the object fields in XML format
	 * 
	 * @param task
	 *            The object to output
	 * @return A string with the object in XML format
	 * 
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
	public String dumpFieldsInXml(HierarchicalBoard task) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, task.getObjectID()));
		// only output the tag when it is deleted
		if (task.isDeleted()) xmlBuffer.append(Xml.getFieldXml("deleted", task.isDeleted()));
		
		// description part
		xmlBuffer.append(Xml.getFieldXml(XMLBOARDIDTAG, task.getBoardID()));
		xmlBuffer.append(Xml.getFieldXml(XMLFOLDERIDTAG, task.getFolderID()));
		xmlBuffer.append(Xml.getFieldXml(XMLPATHTAG, task.getFullPath()));
		xmlBuffer.append(Xml.getFieldXml(XMLLEVELTAG, task.getLevel()));

		
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		return xmlBuffer.toString();
	}

	/**
	 * Get the object fields in XML format, followed by a line break
	 * 
	 * @param task
	 *            The object to output
	 * @return A string with the object in XML format
	 * 
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
	public String getInXml(HierarchicalBoard task) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(dumpFieldsInXml(task));
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}

}
