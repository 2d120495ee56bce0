/*
 * Serializes annotations into XML fragments by string concatenation. For one annotation, the
 * output is an opening tag that carries the object ID, then the base-object fields inherited from
 * BaseObjectXml, then the annotation's own fields, then a closing tag and CRLF. The Vector
 * overload joins these fragments in list order and adds no wrapping element, so the caller must
 * supply any enclosing tag. File, text and delegate elements are optional and are omitted when
 * their value is empty or not ID-shaped. All other fields are always written.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Annotation;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

public class AnnotationXml
        extends BaseObjectXml
{
	public static final String XMLTAG = "annotation";
	public static final String XMLPROJECTTAG = "project_id";
	public static final String XMLUSERTAG = "user_id";
	public static final String XMLDELEGATETAG = "delegate_id";
	public static final String XMLVERSIONTAG = "doc_version_id";
	public static final String XMLANNOTATIONFILETAG = "annotation_file";
	public static final String XMLANNOTATIONTEXTTAG = "annotation_text";
	public static final String XMLCOMMENTDATETAG = "comment_date";
	public static final String XMLPAGEINDEXTAG = "page_index";

	public AnnotationXml()
	{
	}

	/**
	 * A null Vector gives an empty string, and so does an empty Vector. Each element is cast to
	 * Annotation, so any other type throws ClassCastException partway through.
	 */
	public String getInXml(Vector annotations)
            throws XmlException,
            InvalidParameterException
	{
		// holds the xml-until here.
		StringBuffer xmlBuffer = new StringBuffer();

		if (annotations != null)
		{
			int size = annotations.size();

			for (int i = 0;
                 i < size;
                 i++)
			{
				xmlBuffer.append(getInXml((Annotation) annotations.elementAt(i)));
			}

		}
		return xmlBuffer.toString();
	}

	public String getInXml(Annotation annotation)
            throws XmlException,
            InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, annotation.getObjectID())); // add opening tag
		xmlBuffer.append(super.getFieldsInXml(annotation)); // add the fields

		// The comment date is not a separate field here; it is read from the modification
		// timestamp.
		xmlBuffer.append(Xml.getFieldXml(XMLCOMMENTDATETAG, annotation.getModTimeStamp()));

		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTTAG, annotation.getProjectID()));
		xmlBuffer.append(Xml.getFieldXml(XMLUSERTAG, annotation.getUserID()));
		xmlBuffer.append(Xml.getFieldXml(XMLVERSIONTAG, annotation.getDocVerID()));

		String text = annotation.getAnnotationFile();
		// Both null and "" skip the element entirely, so no empty annotation_file or
		// annotation_text tag is ever produced.
		if ((text != null) && (text.length() > 0))
		{
			xmlBuffer.append(Xml.getFieldXml(XMLANNOTATIONFILETAG, annotation.getAnnotationFile()));
		}
		text = annotation.getAnnotationText();
		if ((text != null) && (text.length() > 0))
		{
			xmlBuffer.append(Xml.getFieldXml(XMLANNOTATIONTEXTTAG, annotation.getAnnotationText()));
		}
		String delegateID = annotation.getDelegateID();
		// The delegate element is written only when IdGenerator.isIDFormat accepts the value, so a
		// delegate ID in any other form is silently left out.
		if (IdGenerator.isIDFormat(delegateID))
		{
			xmlBuffer.append(Xml.getFieldXml(XMLDELEGATETAG, delegateID));
		}

		// The page index is written on every annotation, with no check, even when the optional
		// elements above were skipped.
		xmlBuffer.append(Xml.getFieldXml(XMLPAGEINDEXTAG, annotation.getPageIndex()));

		xmlBuffer.append(Xml.getEndTag(XMLTAG)); // add the closing tag
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}
}
