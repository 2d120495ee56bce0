/*
 * Renders a list of DocVersionCheckoutView objects as a doc_version_checkout_list element,
 * delegating each entry to a single DocVersionCheckoutViewXml. One overload streams to a Writer
 * and the other returns a String with the same content. Every element is cast to
 * DocVersionCheckoutView, so other types throw ClassCastException.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.DocVersionCheckoutView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class DocVersionCheckoutViewListXml extends BaseObjectXml {

	public final static String VIEWTAG = "doc_version_checkout_list";
	/**
	 * One formatter instance is reused for every entry of every call.
	 */
	private DocVersionCheckoutViewXml _docVersionCheckoutViewXml = new DocVersionCheckoutViewXml();

	public void getInXml(Vector list, Writer xmlWriterStream) throws IOException, XmlException,
			InvalidParameterException {
		// Output goes to the writer piece by piece, so if an entry fails, the opening tag and any
		// earlier entries have already been written.
		xmlWriterStream.write(Xml.getBeginTag(VIEWTAG) + "\r\n");

		for (int i = 0; i < list.size(); i++) {
			xmlWriterStream.write(_docVersionCheckoutViewXml.getInXml((DocVersionCheckoutView) list.elementAt(i)));
		}

		xmlWriterStream.write(Xml.getEndTag(VIEWTAG) + "\r\n");
	}

	/**
	 * An empty list gives just the opening and closing tags, each followed by CRLF; a null list
	 * throws NullPointerException at size().
	 */
	public String getInXml(Vector list) throws com.dorviza.webcenter.src.util.XmlException, InvalidParameterException,
			IOException {

		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTag(VIEWTAG) + "\r\n");

		for (int i = 0; i < list.size(); i++) {
			xmlBuffer.append(_docVersionCheckoutViewXml.getInXml((DocVersionCheckoutView) list.elementAt(i)));
		}

		xmlBuffer.append(Xml.getEndTag(VIEWTAG) + "\r\n");

		return xmlBuffer.toString();
	}


}
