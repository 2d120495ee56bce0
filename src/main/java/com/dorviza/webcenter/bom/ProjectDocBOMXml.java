/*
 * Serializes a ProjectDocBOM into an XML element string. getInXml writes a project_doc_bom tag
 * carrying the object id, then the fields from dumpFieldsInXml: the BaseObjectXml base fields, the
 * project and document ids, an inclusion flag, the details XML and the count, order and revision
 * fields. The count is formatted so whole numbers show no decimal part.
 */
package com.dorviza.webcenter.bom;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.BaseObjectXml;

/**
 * ProjectDocBOMXml.java
 */
public class ProjectDocBOMXml extends BaseObjectXml {
	public final static String XMLLISTTAG = "project_doc_bom_list";
	public final static String XMLTAG = "project_doc_bom";
	public final static String XMLPROJECTIDTAG = "project_id";
	public final static String XMLDOCIDTAG = "doc_id";
	public final static String XMLINCLUDEDTAG = "is_included";
	public final static String XMLCOUNTTAG = "count";
	public final static String XMLORDERTAG = "order";
	public final static String XMLREVISIONTAG = "revision";
	public final static String XMLDETAILSTAG = "details_xml";
	Xml xmlUtility = new Xml();

	/**
	 * return the document fields except header
	 */
	protected String dumpFieldsInXml(ProjectDocBOM projDoc) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(super.getFieldsInXml(projDoc));

		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG, projDoc.getProjectID()));
		xmlBuffer.append(Xml.getFieldXml(XMLDOCIDTAG, projDoc.getDocumentID()));
		// is_included is written as true in every case, whatever state the ProjectDocBOM holds.
		xmlBuffer.append(Xml.getFieldXml(XMLINCLUDEDTAG, true));
		xmlBuffer.append(Xml.getFieldXml(XMLDETAILSTAG, projDoc.getDetailsXml()));
		// The count, order and revision fields come last, after the details XML.
		xmlBuffer.append(dumpBomSpecificFieldsInXml(projDoc));

		// terminate the line
		xmlBuffer.append("\r\n"); // new line

		return xmlBuffer.toString();
	}

	/**
	 * Returns the count, order and revision fields in xml.
	 */
	public String dumpBomSpecificFieldsInXml(ProjectDocBOM projDoc) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getFieldXml(XMLCOUNTTAG, getFormattedCountForXml(projDoc.getCount())));
		xmlBuffer.append(Xml.getFieldXml(XMLORDERTAG, projDoc.getDocOrder()));
		xmlBuffer.append(Xml.getFieldXml(XMLREVISIONTAG, projDoc.getRevision()));

		return xmlBuffer.toString();
	}

	/**
	 * Return the document in xml
	 */
	public String getInXml(ProjectDocBOM projDoc) throws XmlException, InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();
		// The object id goes into the opening tag as its id attribute rather than as a separate
		// field.
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, projDoc.getObjectID()));

		xmlBuffer.append(dumpFieldsInXml(projDoc));

		// terminate the object
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		// dumpFieldsInXml already ended the field line, and this second CRLF after the end tag
		// puts each element on its own line.
		xmlBuffer.append("\r\n"); // new line
		return xmlBuffer.toString();
	}

	public static String getFormattedCountForXml(double count) {
		/*
		 * '1' is shown instead of '1.0'; 1.5 is shown as '1.5'
		 */
		String formattedCount = null;
		// Example: 2.0 casts to 2 and compares equal, giving "2". 1.5 casts to 1, so it falls
		// through to "%s" and gives "1.5". 3e10 casts to Integer.MAX_VALUE, so it gives "3.0E10".
		// NaN casts to 0, so it gives "NaN".
		if (count == (int) count) {
			formattedCount = String.format("%d", (int) count);
		} else {
			formattedCount = String.format("%s", count);
		}
		return formattedCount;
	}

}
