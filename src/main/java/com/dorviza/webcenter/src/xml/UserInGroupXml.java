/*
 * Renders one UserInGroup, a record that joins user and group properties, as a user_group element
 * whose id attribute is the record's object id. The inherited base fields from getFieldsInXml come
 * first. Then come the user's id, names, and active and registered flags, followed by the group
 * id, group name and manager flag, and finally the email. That append order is the element order
 * in the output, and the string ends in CRLF so the list wrapper can join records line by line.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.UserInGroup;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * This class represents all properties of a single User_in_group object These derive from the User and Group objects.
 * It might be called a denormalisation thereof.
 *
 */

public class UserInGroupXml extends BaseObjectXml {

    public static final String XMLTAG           = "user_group";
    public static final String XMLUSERID        = "user_id";
    public static final String XMLUSERNAME      = "user_name";
    public static final String XMLLASTNAME      = "last_name";
    public static final String XMLFIRSTNAME     = "first_name";
    public static final String XMLISACTIVE      = "is_active";
    public static final String XMLREGISTEREDUSER = "registered_user";
    public static final String XMLGROUPID       = "group_id";
    public static final String XMLGROUPNAME     = "group_name";
    public static final String XMLISGROUPMANAGER = "is_group_manager";
    public static final String XMLEMAIL         = "email";

    /**
     * Gives the default XML-representation of this object.
     *
     * @return String is the XML
     */

    public String getInXml(UserInGroup userInGroup) throws XmlException, InvalidParameterException {
        StringBuffer xmlBuffer = new StringBuffer();
        // The attribute holds this record's own object id, while user_id and group_id below carry
        // the separate values of getUserID and getGroupID.
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, userInGroup.getObjectID()));
        xmlBuffer.append(super.getFieldsInXml(userInGroup));
        xmlBuffer.append(Xml.getFieldXml(XMLUSERID, userInGroup.getUserID()));
        xmlBuffer.append(Xml.getFieldXml(XMLUSERNAME, userInGroup.getUserName()));
        xmlBuffer.append(Xml.getFieldXml(XMLLASTNAME, userInGroup.getUserLastName()));
        xmlBuffer.append(Xml.getFieldXml(XMLFIRSTNAME, userInGroup.getUserFirstName()));
        xmlBuffer.append(Xml.getFieldXml(XMLISACTIVE, userInGroup.getUserIsActive()));
        xmlBuffer.append(Xml.getFieldXml(XMLREGISTEREDUSER, userInGroup.getUserIsRegistered()));
        xmlBuffer.append(Xml.getFieldXml(XMLGROUPID, userInGroup.getGroupID()));
        xmlBuffer.append(Xml.getFieldXml(XMLGROUPNAME, userInGroup.getGroupName()));
        xmlBuffer.append(Xml.getFieldXml(XMLISGROUPMANAGER, userInGroup.getIsGroupManager()));
        // Email is written last, after the group fields, although it comes from the user.
        xmlBuffer.append(Xml.getFieldXml(XMLEMAIL, userInGroup.getUserEmail()));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }

}
