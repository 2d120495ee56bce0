/*
 * Produces a doc_version_list element from DocVersionView objects through one shared
 * DocVersionViewXml, either as a String or written to a Writer. The three-argument overload also
 * pairs each view with its author taken from a supplied user list. It uses the same root tag as
 * DocVersionListXml, so both give the same outer element.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * This class converts a collection of DocVersionView objects to XML.
 */
public class DocVersionViewListXml extends BaseObjectXml {

	/**
	 * The project-details setting is stored on this shared formatter, so
	 * setIncludeProjectDetailsXml must be called before getInXml and applies to every later call
	 * on this instance.
	 */
	private DocVersionViewXml _docVersionViewXml = new DocVersionViewXml();

	public final static String VIEWTAG = "doc_version_list";

	/**
	 * The type parameter lets a list of any DocVersionView subtype be passed here; the Writer
	 * overloads accept only List<DocVersionView>.
	 */
	public <T extends DocVersionView> String getInXml(List<T> list) throws XmlException, InvalidParameterException,
			IOException {

		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTag(VIEWTAG)).append("\r\n");

		for (int i = 0; i < list.size(); i++) {
			xmlBuffer.append(_docVersionViewXml.getInXml(list.get(i)));
		}

		xmlBuffer.append(Xml.getEndTag(VIEWTAG)).append("\r\n");
		return xmlBuffer.toString();
	}

	public void getInXml(List<DocVersionView> list, Writer xmlWriterStream) throws IOException, XmlException,
			InvalidParameterException {

		xmlWriterStream.write(Xml.getBeginTag(VIEWTAG) + "\r\n");

		for (int i = 0; i < list.size(); i++)
			xmlWriterStream.write(_docVersionViewXml.getInXml(list.get(i)));

		xmlWriterStream.write(Xml.getEndTag(VIEWTAG) + "\r\n");
	}

	public void getInXml(List<DocVersionView> list, List<User> authorList, Writer xmlWriterStream) throws IOException,
			XmlException, InvalidParameterException {

		xmlWriterStream.write(Xml.getBeginTag(VIEWTAG) + "\r\n");

		for (int i = 0; i < list.size(); i++) {
			DocVersionView docVersionView = list.get(i);
			// The author ID comes from the wrapped DocVersion, so a view whose getDocVersion
			// returns null throws NullPointerException here.
			String authorID = docVersionView.getDocVersion().getAuthorID();
			User author = null;
			if (authorList != null) {
				// The first user whose ID matches ignoring case is taken, and setting j to the
				// size stops the scan; a null list or no match passes a null author.
				for (int j = 0; j < authorList.size(); j++) {
					User user = authorList.get(j);
					if (user.getObjectID().equalsIgnoreCase(authorID)) {
						author = user;
						j = authorList.size();
					}
				}
			}
			xmlWriterStream.write(_docVersionViewXml.getInXml(list.get(i), author));
		}

		xmlWriterStream.write(Xml.getEndTag(VIEWTAG) + "\r\n");
	}

	public void setIncludeProjectDetailsXml(boolean projectDetailsXml) {
		_docVersionViewXml.setIncludeProjectDetailsXml(projectDetailsXml);
	}
}
