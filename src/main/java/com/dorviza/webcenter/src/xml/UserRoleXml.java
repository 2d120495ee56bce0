/*
 * Renders one UserRole, the link between a user and a role definition, as a role element. The
 * element carries the record's object id as its attribute, followed by the inherited base fields,
 * user_id and role_id, and ends in CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.UserRole;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class UserRoleXml extends BaseObjectXml {

	public static final String XMLTAG = "role";
	public static final String XMLUSERID = "user_id";
	public static final String XMLROLEID = "role_id";

	/**
	 * Gives the XML-representation of a user role.
	 * 
	 * @param userRole
	 *            is the UserRole object
	 * @return String is the XML
	 */
	public String getInXml(UserRole userRole) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, userRole.getObjectID()));
		xmlBuffer.append(super.getFieldsInXml(userRole));
		xmlBuffer.append(Xml.getFieldXml(XMLUSERID, userRole.getUserID()));
		// role_id carries the role definition's id, not this record's object id, which is already
		// in the attribute.
		xmlBuffer.append(Xml.getFieldXml(XMLROLEID, userRole.getRoleDefinitionID()));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}
}
