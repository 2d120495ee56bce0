package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.downloadformats.DownloadGroupPermission;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
* Helper methods used to stream in XML object data associated with the DownloadGroupPermission 
* database object and associated controllers and views.
*/
public class DownloadGroupPermissionXml extends BaseObjectXml {

    public static final String  XMLTAG = "download_group_permission";
    public static final String  XMLGROUPIDTAG = "group_id";
    public static final String  XMLDOWNLOADIDTAG = "download_id";
    public static final String  XMLGRANTEDTAG = "granted";


    /**
    * Stream-in the passed in download Group permissions
    * @param groupPerm : object containing download group permissions.
    */
	public String getInXml(DownloadGroupPermission groupPerm) throws XmlException, InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();
        
        
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, groupPerm.getObjectID()));
        xmlBuffer.append(super.getFieldsInXml(groupPerm));

        xmlBuffer.append(Xml.getFieldXml(XMLGROUPIDTAG, groupPerm.getGroupID()));
        xmlBuffer.append(Xml.getFieldXml(XMLDOWNLOADIDTAG, groupPerm.getDownloadID()));
        // Granted is passed as returned, with no null handling here, unlike the user permission
        // writer.
        xmlBuffer.append(Xml.getFieldXml(XMLGRANTEDTAG, groupPerm.isGranted()));

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }


}
