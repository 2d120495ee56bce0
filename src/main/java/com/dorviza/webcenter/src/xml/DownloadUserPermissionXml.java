/*
 * Renders one DownloadUserPermission as a download_user_permission element whose opening tag
 * carries the object id. After the base fields from the parent class, it writes the user id,
 * download id and three flags: granted, inherited and used in group. The granted flag is
 * normalised so that it is written as true only when the value equals Boolean.TRUE.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.downloadformats.DownloadUserPermission;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
* Helper methods used to stream in XML object data associated with the DownloadUserPermission 
* database object and associated controllers and views.
*/
public class DownloadUserPermissionXml extends BaseObjectXml {

    /**
     * Only the element name is public; the child tag names stay private to this serializer.
     */
    public static final String  XMLTAG = "download_user_permission";
    private static final String XMLUSERIDTAG = "user_id";
    private static final String XMLDOWNLOADIDTAG = "download_id";
    private static final String XMLGRANTEDTAG = "granted";
    private static final String XMLINHERITEDTAG = "inherited";
    private static final String XML_USED_IN_GROUP_TAG = "used_in_group";

    /**
    * Stream-in a WebCenter download permission Object.
    * @param userPerm : object to be streamed-in.
    */
	public String getInXml(DownloadUserPermission userPerm) throws XmlException, InvalidParameterException {

		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, userPerm.getObjectID()));
        xmlBuffer.append(super.getFieldsInXml(userPerm));

        xmlBuffer.append(Xml.getFieldXml(XMLUSERIDTAG, userPerm.getUserID()));
        xmlBuffer.append(Xml.getFieldXml(XMLDOWNLOADIDTAG, userPerm.getDownloadID()));
        // Boolean.TRUE.equals turns any result other than Boolean.TRUE, including null, into
        // false, so the granted element is always written as a definite true or false.
        xmlBuffer.append(Xml.getFieldXml(XMLGRANTEDTAG, Boolean.TRUE.equals(userPerm.isGranted())));
        // Unlike granted, the inherited and used-in-group values are passed on without
        // normalisation.
        xmlBuffer.append(Xml.getFieldXml(XMLINHERITEDTAG, userPerm.isInherited()));
		xmlBuffer.append(Xml.getFieldXml(XML_USED_IN_GROUP_TAG, userPerm.isUsedInGroup()));

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }


}
