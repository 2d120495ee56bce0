package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.UserMemberView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;

/**
 * This class represents all properties of UserMemberView user_member_view element ) These derive from the UserMemberView object.
 * 
 */
public class UserMemberViewXml extends BaseObjectXml {

	protected UserXml _userXml = new UserXml();
	
    public static final String VIEWTAG = "user_member_view";
    public static final String IS_INVITED_DIRECTLY_TAG = "is_invited_directly";
	
	/**
	 * Writes the default XML-representation of the view object (with user and invite info) to the writer.
	 */

	public void getInXml(UserMemberView userView, Writer xmlWriterStream) throws IOException, XmlException,	InvalidParameterException {
		// The user element is nested inside the view tag, and the invite flag follows it as a
		// sibling field.
		xmlWriterStream.write(Xml.getBeginTag(VIEWTAG) + "\r\n");
		xmlWriterStream.write(_userXml.getInXml(userView.getUser()));
		// The flag is written after the user, so it comes after the whole nested user element.
		xmlWriterStream.write(Xml.getFieldXml(IS_INVITED_DIRECTLY_TAG, userView.isInvitedDirectly()));
		xmlWriterStream.write(Xml.getEndTag(VIEWTAG) + "\r\n");
	}

}
