/*
 * Turns UserToDo objects into a user_todo element whose id attribute is the to-do's object ID. The
 * full form can nest a user, a group, two original-approver groups, a forward action and a
 * forwarded-for user. Each of these is added only when the object is non-null and
 * IdGenerator.isIDFormat accepts its ID. The short form writes only the scalar fields. Both forms
 * start with the base fields from BaseObjectXml.getFieldsInXml and end with CRLF, and the
 * three-argument overload delegates to the six-argument one.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.forwardaction.ForwardActionXML;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserToDo;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class UserToDoXml extends BaseObjectXml
{
	public static final String XMLTAG = "user_todo";
	
	private static final String XMLVERSIONIDTAG = "version_id";
	private static final String XMLPROJECTIDTAG = "project_id";
	private static final String XMLISAPPROVALMADETAG = "is_approval_made";
	private static final String XMLAPPROVEDDATETAG = "approved_date";
	private static final String XMLAPPROVERIDTAG = "approver_id";
	private static final String XMLORIGAPPROVERTAG = "originalapprover";
	private static final String XMLORIGGROUPAPPROVERTAG = "originalgroupapprover";
	private static final String XMLFORWARDAPPROVERTAG = "forward_approval_id";
	private static final String XMLFORWARDEDUSERTAG = "forwarded_for_user";
	private static final String XMLISFORWARDEDTAG = "is_forwarded";
   
	/**
	 * Passes null for the original approvers and the forwarded-for user, so those sections are
	 * skipped.
	 */
	public String getInXml(UserToDo todo, User user, Group group) throws XmlException, InvalidParameterException
	{
		return getInXml(todo, user, group, null, null, null);
	}
	
	public String getInXml(UserToDo todo, User user, Group group,  Group originalApprover, Group originalGroupApprover, User forwardForUser) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		// One GroupXml instance serves the group section and both original-approver sections.
		GroupXml groupXml = new GroupXml();		
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(UserToDoXml.XMLTAG, todo.getObjectID()));

		xmlBuffer.append(super.getFieldsInXml(todo));
		
		
		xmlBuffer.append(Xml.getFieldXml(UserToDoXml.XMLVERSIONIDTAG, todo.getVersionID()));
		xmlBuffer.append(Xml.getFieldXml(UserToDoXml.XMLPROJECTIDTAG, todo.getProjectID()));
		// Uses the same ID-format test as the forward section below, so is_forwarded is "1"
		// exactly when forward_approval_id and the forward action are written.
		xmlBuffer.append(Xml.getFieldXml(UserToDoXml.XMLISFORWARDEDTAG, IdGenerator.isIDFormat(todo.getForwardApprovalID()) ? "1" : "0"));
		xmlBuffer.append(Xml.getFieldXml(UserToDoXml.XMLISAPPROVALMADETAG, todo.isApprovalMade()));
		// approved_date is left out entirely when it is null, not written empty.
		if (todo.getApprovedDate() != null)
			xmlBuffer.append(Xml.getFieldXml(UserToDoXml.XMLAPPROVEDDATETAG, todo.getApprovedDate()));

		// approver_id carries the to-do's user ID.
		xmlBuffer.append(Xml.getFieldXml(UserToDoXml.XMLAPPROVERIDTAG, todo.getUserID()));
		if (user != null && IdGenerator.isIDFormat(user.getObjectID()))
		{
			UserXml userXml = new UserXml();
			xmlBuffer.append(userXml.getInXml(user));
		}
		if (group != null && IdGenerator.isIDFormat(group.getObjectID()))
		{
			xmlBuffer.append(groupXml.getInXml(group));
		}
		
		// The original approvers get their own wrapper tags and only the simple group info, while
		// the main group uses the full group XML.
		if (originalApprover != null && IdGenerator.isIDFormat(originalApprover.getObjectID()))
		{
			xmlBuffer.append(Xml.getBeginTag(XMLORIGAPPROVERTAG))
			  .append(groupXml.getSimpleInfoInXml(originalApprover))
			  .append(Xml.getEndTag(XMLORIGAPPROVERTAG));
		}
			
		if (originalGroupApprover != null && IdGenerator.isIDFormat(originalGroupApprover.getObjectID()))
		{
			xmlBuffer.append(Xml.getBeginTag(XMLORIGGROUPAPPROVERTAG))
			  .append(groupXml.getSimpleInfoInXml(originalGroupApprover))
			  .append(Xml.getEndTag(XMLORIGGROUPAPPROVERTAG));
		}
		
		// Writes the forward approval ID and then the forward action's XML from
		// getForwardApproval().
		if (IdGenerator.isIDFormat(todo.getForwardApprovalID()))
		{
			xmlBuffer.append(Xml.getFieldXml(UserToDoXml.XMLFORWARDAPPROVERTAG, todo.getForwardApprovalID()));
			ForwardActionXML forwardActionXML = new ForwardActionXML();
			xmlBuffer.append(forwardActionXML.getInXml(todo.getForwardApproval(), false));
		}
		
		// The forwarded-for user is wrapped in forwarded_for_user with the full user XML inside.
		if (forwardForUser != null && IdGenerator.isIDFormat(forwardForUser.getObjectID()))
		{
			UserXml userXml = new UserXml();
			xmlBuffer.append(Xml.getBeginTag(UserToDoXml.XMLFORWARDEDUSERTAG))
			  .append(userXml.getInXml(forwardForUser))
			  .append(Xml.getEndTag(UserToDoXml.XMLFORWARDEDUSERTAG));
		}
		
		
		
		xmlBuffer.append(Xml.getEndTag(UserToDoXml.XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}

	/**
	 * Short form: it has no is_forwarded flag and no nested objects. forward_approval_id is
	 * written for any non-null value, without the ID-format check the full form applies.
	 */
	public String getInXml(UserToDo todo) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(UserToDoXml.XMLTAG, todo.getObjectID()));

		xmlBuffer.append(super.getFieldsInXml(todo));

		xmlBuffer.append(Xml.getFieldXml(UserToDoXml.XMLVERSIONIDTAG, todo.getVersionID()));
		xmlBuffer.append(Xml.getFieldXml(UserToDoXml.XMLPROJECTIDTAG, todo.getProjectID()));
		xmlBuffer.append(Xml.getFieldXml(UserToDoXml.XMLISAPPROVALMADETAG, todo.isApprovalMade()));
		if (todo.getApprovedDate() != null)
			xmlBuffer.append(Xml.getFieldXml(UserToDoXml.XMLAPPROVEDDATETAG, todo.getApprovedDate()));
		xmlBuffer.append(Xml.getFieldXml(UserToDoXml.XMLAPPROVERIDTAG, todo.getUserID()));

		if(todo.getForwardApprovalID()!= null)
		   xmlBuffer.append(Xml.getFieldXml(UserToDoXml.XMLFORWARDAPPROVERTAG, todo.getForwardApprovalID()));
		xmlBuffer.append(Xml.getEndTag(UserToDoXml.XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}
}
