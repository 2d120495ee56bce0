package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.downloadformats.view.DownloadUserPermissionView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
* Helper methods used to stream in XML object data associated with the DownloadUserPermission 
* database object and associated controllers and views.
*/
public class DownloadUserPermissionViewListXml extends BaseObjectXml {
	 
    public static final String  XMLTAG = "download_user_permission_list";

    protected   DownloadUserPermissionViewXml  _permXml = new DownloadUserPermissionViewXml();


    /**
    * Stream in the passed in download user permissions list.
    * @param downloadUserPermissionViewList : List of download user permission objects.
    */
	public String getInXml(Vector downloadUserPermissionViewList) throws XmlException, InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();
        
		// Uses a new writer per call; _permXml is used only by the streaming overload.
		DownloadUserPermissionViewXml userPermissionViewXml = new DownloadUserPermissionViewXml();

        xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");

        // Raw Vector elements are cast to DownloadUserPermissionView and throw on any other type.
        for (int i = 0; i < downloadUserPermissionViewList.size(); i++)
            xmlBuffer.append(userPermissionViewXml.getInXml((DownloadUserPermissionView) downloadUserPermissionViewList.elementAt(i)));

        xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");

        return xmlBuffer.toString();

    }

    /**
     * Typed Vector removes the cast; output matches the String overload entry for entry.
     */
    public void getInXml(Vector<DownloadUserPermissionView> list, Writer  xmlWriterStream) throws IOException, XmlException, InvalidParameterException {

        xmlWriterStream.write(Xml.getBeginTag(XMLTAG) + "\r\n");
        for (int i = 0; i < list.size(); i++) {
            xmlWriterStream.write(_permXml.getInXml(list.elementAt(i)));
        }
        xmlWriterStream.write(Xml.getEndTag(XMLTAG) + "\r\n");

        return;
    }


}
