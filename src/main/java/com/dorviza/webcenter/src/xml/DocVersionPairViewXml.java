/*
 * Lists document/version pairs as XML. Each pair becomes a document element carrying the document
 * name, document ID and version ID, and getListInXml wraps these in document_list. getInXml can
 * also be used alone for a single pair.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.DocVersionPairView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.util.Vector;

public class DocVersionPairViewXml extends BaseObjectXml {

	public final static String LISTTAG = "document_list";
	public final static String DOCTAG = "document";
	public final static String NAMETAG = "name";
	public final static String DOCIDTAG = "doc_id";
	public final static String VERSIONIDTAG = "version_id";

	/**
	 * Lists the document/version pairs as XML.
	 */
	public String getListInXml(Vector<DocVersionPairView> docVersionPairList) throws XmlException,
			InvalidParameterException, IOException {
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
		// The enhanced for loop throws NullPointerException on a null list; an empty list yields
		// only the list tags.
		for (DocVersionPairView docVersionPairView : docVersionPairList) {
			xmlBuffer.append(getInXml(docVersionPairView));
		}
		// Unlike each document element, the closing list tag gets no trailing CRLF.
		xmlBuffer.append(Xml.getEndTag(LISTTAG));
		return xmlBuffer.toString();
	}

	public String getInXml(DocVersionPairView docVersionPair) throws XmlException, InvalidParameterException,
			IOException {

		StringBuffer xmlBuffer = new StringBuffer();
		// Each document's begin and end tags are followed by CRLF, while the three field elements
		// are appended as getFieldXml returns them.
		xmlBuffer.append(Xml.getBeginTag(DOCTAG)).append("\r\n");
		xmlBuffer.append(Xml.getFieldXml(NAMETAG, docVersionPair.getDocName()));
		xmlBuffer.append(Xml.getFieldXml(DOCIDTAG, docVersionPair.getDocID()));
		xmlBuffer.append(Xml.getFieldXml(VERSIONIDTAG, docVersionPair.getVersionID()));
		xmlBuffer.append(Xml.getEndTag(DOCTAG)).append("\r\n");
		return xmlBuffer.toString();
	}

}
