/*
 * Serializes one DownloadGroupPermissionView by taking out its group, download format and group
 * permission. Each part is rendered with its own serializer, in that order, inside a
 * download_group_permission_view element. Unlike the nested elements, the wrapper tag has no id
 * attribute. The output ends with a CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.downloadformats.DownloadFormat;
import com.dorviza.webcenter.downloadformats.DownloadGroupPermission;
import com.dorviza.webcenter.downloadformats.view.DownloadGroupPermissionView;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
* Helper methods used to stream in XML object data associated with the DownloadGroupPermission 
* database object and associated controllers and views.
*/
public class DownloadGroupPermissionViewXml {
	 
    public static final String  XMLTAG = "download_group_permission_view";

    /**
     * The three serializers are created once per instance and reused for every view rendered.
     */
    private GroupXml                        _groupXml = new GroupXml();
    private DownloadFormatXml               _formatXml = new DownloadFormatXml();
    private DownloadGroupPermissionXml      _permissionXml = new DownloadGroupPermissionXml();


    /**
    * Stream in the passed in DownloadGroupPermissionView Object
    * @param downloadGroupPermissionView : DownloadGroupPermission object to stream-in.
    */
	public String getInXml(DownloadGroupPermissionView downloadGroupPermissionView) throws XmlException, InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();
        
		// All three parts are read before any output is built, and each is passed straight to its
		// serializer.
		Group group         = downloadGroupPermissionView.getGroup();
		DownloadFormat format   = downloadGroupPermissionView.getFormat();
		DownloadGroupPermission permission   = downloadGroupPermissionView.getGroupPerm();

        xmlBuffer.append(Xml.getBeginTag(XMLTAG));
        xmlBuffer.append(dumpFieldsInXml(group, format, permission));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }


    /**
     * Protected, so a subclass can replace the inner content while keeping the wrapper. The format
     * is rendered with the one-argument DownloadFormatXml call, so no pdf_profile_status element
     * is written here. The trailing CRLF places an extra line break after the permission element,
     * before the closing wrapper tag.
     */
    protected String dumpFieldsInXml(   Group group,
                                        DownloadFormat format, 
                                        DownloadGroupPermission permission) throws XmlException, InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(_groupXml.getInXml(group));
        xmlBuffer.append(_formatXml.getInXml(format));
        xmlBuffer.append(_permissionXml.getInXml(permission));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }
    

}
