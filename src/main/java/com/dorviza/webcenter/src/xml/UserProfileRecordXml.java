/*
 * Renders one UserProfileRecord, a single named profile value belonging to a user, as a
 * profile_record element whose id attribute is the record's object id. The inherited base fields
 * come first, then user_id, profile_name and profile_value, and the string ends in CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.profile.defaults.UserProfileRecord;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class UserProfileRecordXml extends BaseObjectXml 
{
	public static final String XMLTAG                 = "profile_record";
	private static final String XMLUSERID             = "user_id";
	private static final String XMLPROFILE_NAME       = "profile_name";
	private static final String XMLPROFILE_VALUE      = "profile_value";	

    /**
     * Gives the XML-representation of a profile record.
     *
     * @param profileRecord is the UserProfileRecord object
     * @return String is the XML
     */
    public String getInXml(UserProfileRecord  profileRecord) throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, profileRecord.getObjectID()));
        // Base fields must follow the begin tag directly so they sit inside the element, ahead of
        // the record-specific fields.
        xmlBuffer.append(super.getFieldsInXml(profileRecord));
        xmlBuffer.append(Xml.getFieldXml(XMLUSERID,       profileRecord.getUserID()));
        xmlBuffer.append(Xml.getFieldXml(XMLPROFILE_NAME, profileRecord.getProfileName()));
        xmlBuffer.append(Xml.getFieldXml(XMLPROFILE_VALUE,profileRecord.getProfileValue()));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
}
