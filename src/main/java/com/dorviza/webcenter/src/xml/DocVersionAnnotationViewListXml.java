/*
 * Wraps a Vector of annotation views in a doc_version_annotation_view_list element, one line per
 * tag. A null list throws, and an empty list gives only the opening and closing tags.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.DocVersionAnnotationView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

public class DocVersionAnnotationViewListXml
{
	public static final String VIEWTAG = "doc_version_annotation_view_list";

	/**
	 * One renderer is reused for every call and item.
	 */
	private DocVersionAnnotationViewXml _annotationViewXml = new DocVersionAnnotationViewXml();

	public DocVersionAnnotationViewListXml()
	{
	}

	public String getInXml(Vector<DocVersionAnnotationView> list) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTag(VIEWTAG)).append("\r\n");
		for (int i = 0; i < list.size(); i++)
		{
			xmlBuffer.append(_annotationViewXml.getInXml(list.get(i)));
		}
		xmlBuffer.append(Xml.getEndTag(VIEWTAG)).append("\r\n");
		return xmlBuffer.toString();
	}
}
