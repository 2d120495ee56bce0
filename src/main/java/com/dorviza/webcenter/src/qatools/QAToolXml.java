/*
 * Renders QATool objects as XML text. getListInXml wraps each item in a qatools element, getInXml
 * opens a qatool element that carries the object's ID as an attribute, and dumpFieldsInXml fills
 * it with the base-class fields followed by the seven tool fields, each built through
 * Xml.getFieldXml. Each item, and the list's opening and closing tags, end with a CRLF line break.
 */
package com.dorviza.webcenter.src.qatools;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.BaseObjectXml;

import java.util.List;

public class QAToolXml 
extends BaseObjectXml
{	
	public static final String LISTTAG = "qatools";
	public static final String XMLTAG = "qatool";
	
	private static final String NAMETAG = "name";
	private static final String URLTAG  = "url";
	private static final String DATATAG  = "data";
	private static final String PROVIDERTAG  = "provider";
	private static final String REPORTFOLDERTAG  = "report_folder";
	private static final String REPORTFOLDERTYPETAG  = "report_folder_type";
	private static final String REPORTSUFFIXTAG  = "report_suffix";
	
	Xml xmlUtility;
	
	public QAToolXml() 
	{	
		super();
		xmlUtility = new Xml();
	}

	/**
	 * Base-class fields come first, then the tool fields in a fixed order; changing the order of
	 * these appends changes the element order in the output.
	 */
	private String dumpFieldsInXml(QATool object)
	throws XmlException, InvalidParameterException
	{
		StringBuffer sB = new StringBuffer();

		sB.append(super.getFieldsInXml(object));
		
		sB.append(Xml.getFieldXml(NAMETAG, object.getName()));
		sB.append(Xml.getFieldXml(URLTAG, object.getUrl()));
		sB.append(Xml.getFieldXml(PROVIDERTAG, object.getProvider()));
		sB.append(Xml.getFieldXml(DATATAG, object.getData()));
		sB.append(Xml.getFieldXml(REPORTFOLDERTAG, object.getReportFolder()));
		sB.append(Xml.getFieldXml(REPORTFOLDERTYPETAG, object.getReportFolderType()));
		sB.append(Xml.getFieldXml(REPORTSUFFIXTAG, object.getReportSuffix()));
		sB.append("\r\n");
		
		return sB.toString();
	}

	public String getInXml(QATool object)
	throws XmlException, InvalidParameterException
	{	
		StringBuffer sB = new StringBuffer();
		
		sB.append(Xml.getBeginTagWithIdAttribute(XMLTAG, object.getObjectID()));
		sB.append(dumpFieldsInXml(object));
		sB.append(Xml.getEndTag(XMLTAG));
		sB.append("\r\n");
		
		return sB.toString();
	}

	/**
	 * Iterates by index, so an empty list yields only the opening and closing qatools tags, and a
	 * null list throws on size().
	 */
	public String getListInXml(List<QATool> list)
	throws XmlException, InvalidParameterException
	{
		StringBuffer sB = new StringBuffer();
		sB.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
		
		for( int i = 0; i < list.size(); i++ ) {
			QATool qaTool = list.get(i);
			sB.append(getInXml(qaTool));
		}
		
		sB.append(Xml.getEndTag(LISTTAG)).append("\r\n");
		return sB.toString();
	}
	
}
