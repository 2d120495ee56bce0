package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.FolderUserPermission;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
*
* This is an XML writer class. It can write out a folder_user_permission object in xml format<p>
*/
public class FolderUserPermissionXml extends BaseObjectXml {

    /**
     * The name of the root xml tag.
     */
    public static final String XMLTAG = "folder_user_permission";

    /**
     * The xml tag for the folder id field
     */
    public static final String XMLFOLDERIDTAG = "folder_id";

    /**
     * The xml tag for the folder name field.
     */
    public static final String XMLFOLDERNAMETAG = "folder_name";

    /**
     * The xml tag for the thumbnail url field.
     */
    public static final String XMLTHUMBNAILTAG = "thumbnail_url";

    /**
     * The xml tag for the project id field.
     */
    public static final String XMLPROJECTIDTAG = "project_id";

    /**
     * The xml tag for the user id.
     */
    public static final String XMLUSERIDTAG = "user_id";

    /**
     * The xml tag for the LAN Folder field.
     */
    private static final String XMLLANFOLDERTAG = "lanFolder";
    /**
     * The xml tag for the PushThroughConfig.
     */
    private static final String XMLPUSHTHROUGHCONRFIGTAG = "PushThroughConfigID";
    
    /**
     * the PermissionXml class.
     */
    private PermissionXml _permissionXml = new PermissionXml();


    /**
     * When called, this function will accept a folder-user-permission object and dump its fields and values
     * to an xml stream.
     *
     * @param hostFolderUserPermission  the object to dump to xml.
     *
     * @return XML for the folder-user-permission object.
     * @exception XmlException
     * @exception InvalidParameterException
     *
     */
    public String getInXml(FolderUserPermission hostFolderUserPermission) throws XmlException,
                                                                          InvalidParameterException
    {
    	// The field order here fixes the order of the child elements in the output, with the
    	// permission block written last before the closing tag.
    	StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTag(XMLTAG));
        xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG, hostFolderUserPermission.getProjectID()));
        xmlBuffer.append(Xml.getFieldXml(XMLFOLDERIDTAG, hostFolderUserPermission.getFolderID()));
        xmlBuffer.append(Xml.getFieldXml(XMLFOLDERNAMETAG, hostFolderUserPermission.getFolderName()));
        xmlBuffer.append(Xml.getFieldXml(XMLTHUMBNAILTAG, hostFolderUserPermission.getThumbnailUrl()));
        xmlBuffer.append(Xml.getFieldXml(XMLUSERIDTAG, hostFolderUserPermission.getUserID()));
        // This tag name matches FolderXml's lanFolder tag, but it is private to this class.
        xmlBuffer.append(Xml.getFieldXml(XMLLANFOLDERTAG, hostFolderUserPermission.getIsLanFolder()));
        // The tag is spelled PushThroughConfigID even though the constant is named for the
        // push-through setting.
        xmlBuffer.append(Xml.getFieldXml(XMLPUSHTHROUGHCONRFIGTAG, hostFolderUserPermission.getPushThroughSetting()));

        // getPerm() is written as its own nested element, inside the root tag and after all the
        // plain fields.
        xmlBuffer.append(_permissionXml.getInXml(hostFolderUserPermission.getPerm()));

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
}
