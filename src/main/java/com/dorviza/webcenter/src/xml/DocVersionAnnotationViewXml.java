/*
 * Writes a document-version annotation view as XML: the document ID, the annotation, the annotator
 * user and, when present, a delegate user wrapped in a delegate tag. The Vector overload
 * concatenates these elements with no surrounding list tag.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.DocVersionAnnotationView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

public class DocVersionAnnotationViewXml
{
	protected AnnotationXml _annotationXml = new AnnotationXml();
	protected UserXml _userXml = new UserXml();

	public DocVersionAnnotationViewXml()
	{
	}

	public static final String VIEWTAG = "doc_version_annotation_view";
	public static final String XMLDOCIDTAG = "doc_id";
	public static final String DELEGATE = "delegate";

	public String getInXml(DocVersionAnnotationView annotationView) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTag(VIEWTAG) + "\r\n");
		xmlBuffer.append(Xml.getFieldXml(XMLDOCIDTAG, annotationView.getDocID()));
		xmlBuffer.append(_annotationXml.getInXml(annotationView.getAnnotation()));
		xmlBuffer.append(_userXml.getInXml(annotationView.getAnnotatorUser()));
		// The delegate gets only the simple user info, unlike the annotator's full user XML; with
		// no delegate the tag is left out.
		User delegate = annotationView.getDelegateUser();
		if (delegate != null) {
			xmlBuffer.append(Xml.getBeginTag(DELEGATE));
			xmlBuffer.append(_userXml.getSimpleInfoInXml(delegate));
			xmlBuffer.append(Xml.getEndTag(DELEGATE));

		}
		xmlBuffer.append(Xml.getEndTag(VIEWTAG) + "\r\n");
		return xmlBuffer.toString();
	}
	
	/**
	 * A null Vector returns an empty string; each element is cast to DocVersionAnnotationView, so
	 * any other type throws ClassCastException.
	 */
	public String getInXml(Vector annotationViews) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		
        if(annotationViews !=  null)
        {
            for(int i=0; i< annotationViews.size(); i++)
            {
                DocVersionAnnotationView annotationView = (DocVersionAnnotationView)annotationViews.elementAt(i);
	            xmlBuffer.append(getInXml(annotationView));
			}
		}		
	
		return xmlBuffer.toString();
	}
}
