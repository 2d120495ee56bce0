/*
 * Renders a Vector of DownloadGroupPermissionView objects inside a download_group_permission_list
 * element. It can either return the whole list as a String or write it piece by piece to a Writer.
 * Both paths put a CRLF after the begin and end tags and delegate each element to
 * DownloadGroupPermissionViewXml. The Vector is raw, so each element is cast, and an element of
 * another type throws ClassCastException.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.downloadformats.view.DownloadGroupPermissionView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
* Helper methods used to stream in XML object data associated with the DownloadGroupPermission 
* database object and associated controllers and views.
*/
public class DownloadGroupPermissionViewListXml extends BaseObjectXml {
	 
    public static final String  XMLTAG = "download_group_permission_list";

    protected   DownloadGroupPermissionViewXml  _permXml = new DownloadGroupPermissionViewXml();


    /**
    * Stream in the passed in Vector of DownloadGroupPermissionView 
    * @param downloadGroupPermissionViewList : Vector of downloadgrouppermission objets to stream-in.
    */
	public String getInXml(Vector downloadGroupPermissionViewList) throws XmlException, InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();
        
		// The string form builds a fresh view serializer on each call instead of using the shared
		// _permXml field.
		DownloadGroupPermissionViewXml groupPermissionViewXml = new DownloadGroupPermissionViewXml();

        xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");

        // An empty Vector yields only the opening and closing list tags.
        for (int i = 0; i < downloadGroupPermissionViewList.size(); i++)
            xmlBuffer.append(groupPermissionViewXml.getInXml((DownloadGroupPermissionView) downloadGroupPermissionViewList.elementAt(i)));

        xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");

        return xmlBuffer.toString();

    }

    /**
     * The streaming form sends each element to the writer as soon as it is built, so the whole
     * list is never held in one buffer. An IOException partway through leaves partial output in
     * the writer, which this method neither flushes nor closes.
     */
    public void getInXml(Vector list, Writer  xmlWriterStream) throws IOException, XmlException, InvalidParameterException {

        xmlWriterStream.write(Xml.getBeginTag(XMLTAG) + "\r\n");
        for (int i = 0; i < list.size(); i++) {
            xmlWriterStream.write(_permXml.getInXml((DownloadGroupPermissionView)list.elementAt(i)));
        }
        xmlWriterStream.write(Xml.getEndTag(XMLTAG) + "\r\n");

        return;
    }

}
