/*
 * Writes a login as a user element containing its ID attribute, name fields, role flags, any
 * flexible admin rights and the location ID. The caller chooses whether the ID attribute is the
 * profile's real user ID or the login's encrypted ID. A fixed placeholder location ID is written
 * as an empty location_id.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Login;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.Serializable;

/**
* This class contains facilities to convert Login profile information to XML.
*
*/
public class LoginXml implements Serializable {
	
	public static final String XMLTAG = "user";
	private static final String XMLNAMETAG = "name";
	private static final String XMLASTNAMETAG = "last_name";
	private static final String XMLFIRSTNAMETAG = "first_name";
	private static final String XMLPWRDLASTMODDATETAG = "password_last_modified";
	private static final String XMLPWRDFORCEDEXPIREDTAG = "password_forced_expired";
	private static final String XMLMANAGERTAG = "is_project_manager";
	private static final String XMLPROJECTCREATORTAG = "is_project_creator";
	private static final String XMLADMINTAG = "is_admin";
	private static final String XMLFLEXADMINRIGHTSTAG = "admin_rights";
	private static final String XMLLDAPUSER = "ldap_user";
	private static final String XMLLOCATIONIDTAG = "location_id";
	/**
	 * The location ID that getInXml replaces with an empty string; the comparison ignores case.
	 */
	private final static String NoLocation = "00000_0000000000";
      
	public String getInXml(Login loginObj, boolean useRealUserID) 
		  									throws XmlException, InvalidParameterException {		
		
		StringBuffer xmlBuffer = new StringBuffer();

		// With useRealUserID false, the encrypted ID goes into the id attribute instead of the
		// profile's user ID.
		String userID = useRealUserID ? loginObj.getProfile().getUserID() : loginObj.getEncryptedId();
		String locationID = loginObj.getLocationId();
		// getLocationId must not return null, since equalsIgnoreCase is called on its result.
		if (locationID.equalsIgnoreCase(NoLocation))
		   locationID = "";
		  

		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, userID));
		xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, loginObj.getUserName()));
		xmlBuffer.append(Xml.getFieldXml(XMLASTNAMETAG, loginObj.getLastName()));
		xmlBuffer.append(Xml.getFieldXml(XMLFIRSTNAMETAG, loginObj.getFirstName()));
		xmlBuffer.append(Xml.getFieldXml(XMLMANAGERTAG, loginObj.isMgr()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTCREATORTAG, loginObj.isProjectCreator()));
		xmlBuffer.append(Xml.getFieldXml(XMLADMINTAG, loginObj.isAdmin()));				
		
		// Full admins get only is_admin. The admin_rights block from FlexAdminXml is written only
		// for non-admins that hold flexible rights.
		if (loginObj.hasFlexibleAdminRights() && !loginObj.isAdmin()) {
			xmlBuffer.append(Xml.getBeginTag(XMLFLEXADMINRIGHTSTAG));
			xmlBuffer.append(FlexAdminXml.getInXml(loginObj));
			xmlBuffer.append(Xml.getEndTag(XMLFLEXADMINRIGHTSTAG));
		}
		
		// The location ID comes after the role flags and any admin_rights block, right before the
		// closing tag.
		xmlBuffer.append(Xml.getFieldXml(XMLLOCATIONIDTAG, locationID));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		
		return xmlBuffer.toString();
				
			
	}
}
