/*
 * Serializes one DownloadUserPermissionView as a download_user_permission_view element with no id
 * attribute. It takes out the user, download format and user permission and renders each in turn
 * with its own serializer. The result ends with a CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.downloadformats.DownloadFormat;
import com.dorviza.webcenter.downloadformats.DownloadUserPermission;
import com.dorviza.webcenter.downloadformats.view.DownloadUserPermissionView;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
* Helper methods used to stream in XML object data associated with the DownloadUserPermission 
* database object and associated controllers and views.
*/
public class DownloadUserPermissionViewXml {
	 
    public static final String  XMLTAG = "download_user_permission_view";

    /**
     * These serializers are created once per instance and shared by all calls to getInXml on it.
     */
    private UserXml                        _userXml = new UserXml();
    private DownloadFormatXml               _formatXml = new DownloadFormatXml();
    private DownloadUserPermissionXml      _permissionXml = new DownloadUserPermissionXml();


    /**
    * Stream in Passed in DownloadUserPermissionView object 
    * @param downloadUserPermissionView : Object to be streamed in.
    */
	public String getInXml(DownloadUserPermissionView downloadUserPermissionView) throws XmlException, InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();
        
		// The user, format and permission are fetched first and handed unchanged to
		// dumpFieldsInXml, which fixes their output order.
		User user         = downloadUserPermissionView.getUser();
		DownloadFormat format   = downloadUserPermissionView.getFormat();
		DownloadUserPermission permission   = downloadUserPermissionView.getUserPerm();

        xmlBuffer.append(Xml.getBeginTag(XMLTAG));
        xmlBuffer.append(dumpFieldsInXml(user, format, permission));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }


    /**
     * Protected hook for the inner content; it appends the user, then the format, then the
     * permission, plus a CRLF before the wrapper's end tag.
     */
    protected String dumpFieldsInXml(   User user,
                                        DownloadFormat format, 
                                        DownloadUserPermission permission) throws XmlException, InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(_userXml.getInXml(user));
        // The one-argument call leaves out the pdf profile status, because DownloadFormatXml
        // writes that element only when a non-null status is given.
        xmlBuffer.append(_formatXml.getInXml(format));
        xmlBuffer.append(_permissionXml.getInXml(permission));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }
    

}
