/*
 * Produces a doc_version_list element whose children come from a single DocVersionXml, either as a
 * returned String or written to a Writer. The three-argument overload also matches each version to
 * its author from a supplied user list, so the author can be rendered with the version. Each list
 * element is cast to DocVersion.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * This class converts a collection of DocVersion objects to XML.
 */
public class DocVersionListXml extends BaseObjectXml {

	/**
	 * This instance is shared by all three overloads and reused for every element.
	 */
	private DocVersionXml _docVersionXml = new DocVersionXml();

	public final static String VIEWTAG = "doc_version_list";

	public String getInXml(Vector list) throws com.dorviza.webcenter.src.util.XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTag(VIEWTAG)).append("\r\n");

		for (int i = 0; i < list.size(); i++) {
			xmlBuffer.append(_docVersionXml.getInXml((DocVersion) list.elementAt(i)));
		}

		xmlBuffer.append(Xml.getEndTag(VIEWTAG)).append("\r\n");
		return xmlBuffer.toString();
	}

	public void getInXml(Vector list, Writer xmlWriterStream) throws IOException, XmlException,
			InvalidParameterException {

		xmlWriterStream.write(Xml.getBeginTag(VIEWTAG) + "\r\n");

		for (int i = 0; i < list.size(); i++)
			xmlWriterStream.write(_docVersionXml.getInXml((DocVersion) list.elementAt(i)));

		xmlWriterStream.write(Xml.getEndTag(VIEWTAG) + "\r\n");
	}

	/**
	 * Each version's author is found by a linear scan of userList, so the cost grows with versions
	 * times users.
	 */
	public void getInXml(Vector list, Vector userList, Writer xmlWriterStream) throws IOException, XmlException,
			InvalidParameterException {

		xmlWriterStream.write(Xml.getBeginTag(VIEWTAG) + "\r\n");

		for (int i = 0; i < list.size(); i++) {
			DocVersion docVersion = (DocVersion) list.elementAt(i);
			String authorID = docVersion.getAuthorID();
			User user = null;
			// A null userList, or an author ID with no match, passes a null user to DocVersionXml.
			if (userList != null) {
				for (int j = 0; j < userList.size(); j++) {
					User userTmp = (User) userList.elementAt(j);
					// The match ignores case, so an author ID "AB12" finds user "ab12"; a null
					// authorID never matches because equalsIgnoreCase(null) returns false.
					if (userTmp.getObjectID().equalsIgnoreCase(authorID)) {
						user = userTmp;
						// Setting j to the list size ends the scan, so the first matching user
						// wins when IDs repeat.
						j = userList.size();
					}
				}
			}
			xmlWriterStream.write(_docVersionXml.getInXml((DocVersion) list.elementAt(i), user));
		}

		xmlWriterStream.write(Xml.getEndTag(VIEWTAG) + "\r\n");
	}

}
