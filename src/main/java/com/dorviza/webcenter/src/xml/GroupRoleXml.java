package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.GroupRole;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
* 
*
* This is an XML writer class. It can write out a group_role object in xml format<p>
*/
public class GroupRoleXml extends BaseObjectXml
{
    /**
     * The name of the root xml tag
     * The value of <code>XMLTAG</code> is <code>group_role</code>.
     */
    public static final String XMLTAG = "group_role";


    /**
     * The xml tag for the group id field of the group role object.
     * The value of <code>XMLGROUPID</code> is <code>group_id</code>.
     */
    public static final String XMLGROUPID = "group_id";

    /**
     * The xml tag for the role_id field of the group role object.
     */
    public static final String XMLROLEID = "role_id";


    /**
     * The xml object that outputs the XML.
     */
    Xml xmlUtility = new Xml();

    /**
     * When called, this function will accept a group role object and dump its fields and values
     * to an xml stream.
     *
     * @param groupRole  the object to dump to xml.
     *
     * @return the group role object as XML.
     * @exception XmlException a problem with the xml message.
     * @exception InvalidParameterException a problem with the input data.
     */
    public String getInXml(GroupRole groupRole) throws XmlException, InvalidParameterException
    {

    	// The group role id goes into an attribute of the root tag. The base fields come before
    	// the group id and role id.
    	StringBuffer xmlBuffer = new StringBuffer();	
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,groupRole.getObjectID()));
        xmlBuffer.append(super.getFieldsInXml(groupRole));
        xmlBuffer.append(Xml.getFieldXml(XMLGROUPID,groupRole.getGroupID()));
        xmlBuffer.append(Xml.getFieldXml(XMLROLEID,groupRole.getRoleDefinitionID()));
    
    	// Only the end tag is followed by a line break.
    	xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");
        return xmlBuffer.toString();
    }
}
