/*
 * Turns a user's to-do view into XML text, built in a StringBuffer and returned as a string that
 * ends with CRLF. getInXmlGroupExt writes a flat, detailed user_todo_view element covering the
 * document, author, approver, project, due date and approval identities. getInXml writes a compact
 * element of the same name that nests the to-do's own XML from UserToDoXml and, when usable, the
 * approver's XML from UserXml. The two helper serializers are held as fields and reused on every
 * call to getInXml.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.approval.ApprovalIdentity;
import com.dorviza.webcenter.jsp.DocTypeIdUtils;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.UserToDoView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

public class UserToDoViewXml
{
	/**
	 * Used only by getInXml(UserToDoView) to nest the to-do's own element.
	 */
	protected UserToDoXml _userToDoXml = new UserToDoXml();

	/**
	 * Used only by getInXml(UserToDoView) to nest the approver user.
	 */
	protected UserXml _userXml = new UserXml();

	/**
	 * Root element name shared by both output methods.
	 */
	public static final String VIEWTAG = "user_todo_view";

	public static final String DOCNAMETAG = "doc_name";
	public static final String DOCDESCRIPTIONTAG = "doc_description";
	public static final String DOCVERIDTAG = "doc_version_id";
	public static final String DOCIDTAG = "doc_id";
	public static final String DOCTYPEIDTAG = "doctype_id";
	public static final String VERSIONCOUNTERTAG = "version_counter";
	public static final String REVISIONCOUNTERTAG = "revision_counter";
	public static final String VERSIONAUTHORTAG = "version_author";
	public static final String VERSIONAUTHORNAMETAG = "version_author_name";
	public static final String VERSIONAPPROVERNAMETAG = "version_approver_name";
	public static final String ISDOCVIEWABLETAG = "is_viewable";
	public static final String VERSIONHAS3DVIEW = "has3dview";

	public static final String GROUPIDTAG = "group_id";
	public static final String GROUPNAMETAG = "group_name";
	public static final String GROUPISROLEFLAGTAG = "group_is_role";
	public static final String APPIDSTAG = "approval_identities";
	public static final String APPGROUPTAG = "group";
	public static final String APPUSERTAG = "user";

	public static final String PROJECTNAMETAG = "project_name";
	public static final String PROJECTIDTAG = "project_id";
	public static final String PROJECTSTATUSTAG = "project_status_id";
	public static final String DUEDATETAG = "duedate";
	/**
	 * Derived name, giving "duedate_milliseconds".
	 */
	public static final String DUEDATETAGMILLSECTAG = DUEDATETAG + "_milliseconds";

	public static final String THUMBNAILTAG = "thumbnail";

	public static final String CONDAPPALLOWEDTAG = "cond_approval_allowed";

	public static final String ISUTDACCESSIBLE = "UTD_document_viewable";

	public static final String STAGEAPPROVERID = "stage_approver_id";

	private static final String XMLUSERCANSUBMITTAG = "user_can_submit";

	/**
	 * Builds the detailed view element. docOwnerList resolves the author's display name and is
	 * also passed to the identity XML; currentUserID decides the identity output and the
	 * can-submit flag; currentUser gives the fallback approver name, so it must be non-null
	 * whenever the view has no group ID.
	 */
	public String getInXmlGroupExt(String currentUserID, UserToDoView todoView, Vector<User> docOwnerList, User currentUser) throws XmlException, InvalidParameterException
	{
		var xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTag(UserToDoViewXml.VIEWTAG));
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.DOCNAMETAG, todoView.getDocName()));
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.DOCDESCRIPTIONTAG, todoView.getDocDescription()));
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.DOCVERIDTAG, todoView.getDocVersionID()));
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.DOCIDTAG, todoView.getDocID()));
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.DOCTYPEIDTAG, todoView.getDocTypeID()));
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.VERSIONCOUNTERTAG, todoView.getDocVersionCounter()));
		// The stored revision counter is written as the letter that DocVersion.getRevisionLetter
		// returns, not as the raw number.
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.REVISIONCOUNTERTAG, DocVersion.getRevisionLetter(todoView.getDocRevisionCounter())));
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.VERSIONAUTHORTAG, todoView.getAuthorID()));
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.VERSIONHAS3DVIEW, todoView.getHas3DView()));
		// Viewability is decided from both the doctype ID and the document name.
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.ISDOCVIEWABLETAG, DocTypeIdUtils.isViewableDocType(todoView.getDocTypeID(), todoView.getDocName())));
		// Makes sure version_author_name is written exactly once, as an empty value when no owner
		// matches.
		boolean writeBlankAuthorName = true;
		if (!VectorUtils.isEmptyOrNull(docOwnerList))

		{
			for (User curUserDocOwner : docOwnerList)
			{
				// IDs are compared without regard to case; the first match wins and the loop
				// breaks, so duplicate owners never repeat the tag.
				if ((curUserDocOwner.getObjectID()).equalsIgnoreCase(todoView.getAuthorID()))
				{
					String curUserDisplayName = curUserDocOwner.getDisplayName();
					xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.VERSIONAUTHORNAMETAG, curUserDisplayName));
					writeBlankAuthorName = false;
					break;
				}

			}
		}
		if (writeBlankAuthorName)
		{
			xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.VERSIONAUTHORNAMETAG, ""));
		}

		// For a group task the approver name is the group name; otherwise it is the current user's
		// display name.
		if (StringUtils.checkForValue(todoView.getGroupID()))
			xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.VERSIONAPPROVERNAMETAG, todoView.getGroupName()));
		else
			xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.VERSIONAPPROVERNAMETAG, currentUser.getDisplayName()));

		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.PROJECTNAMETAG, todoView.getProjectName()));
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.PROJECTIDTAG, todoView.getProjecID()));
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.PROJECTSTATUSTAG, todoView.getProjectStatusID()));
		var dueDate = todoView.getDueDate();
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.DUEDATETAG, dueDate));
		// A null due date becomes 0 milliseconds. The flag below treats null and epoch zero alike:
		// a date whose getTime() is 0 writes milliseconds 0 and has_approval_due_date "0".
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.DUEDATETAGMILLSECTAG, dueDate != null ? dueDate.getTime() : 0L));
		if (dueDate == null || dueDate.getTime() == 0)
		{
			xmlBuffer.append(Xml.getFieldXml("has_approval_due_date", "0"));
		}
		else
		{
			xmlBuffer.append(Xml.getFieldXml("has_approval_due_date", "1"));
		}
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.CONDAPPALLOWEDTAG, todoView.getCondApprovalAllowed()));
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.ISUTDACCESSIBLE, todoView.isCurUserAllowedAccess()));
		// group_id and group_name are written only for a non-empty group ID; an empty string
		// writes neither.
		if (todoView.getGroupID() != null && todoView.getGroupID().length() > 0)
		{
			xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.GROUPIDTAG, todoView.getGroupID()));
			xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.GROUPNAMETAG, todoView.getGroupName()));
		}

		var identities = todoView.getIdentities();
		// The identity XML and the can-submit flag come from the same identities list and the same
		// current user ID, so the two stay consistent.
		xmlBuffer.append(ApprovalIdentity.toXML(currentUserID, identities, docOwnerList));
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.XMLUSERCANSUBMITTAG, ApprovalIdentity.canUserSubmitApproval(currentUserID, identities)));

		Vector<String[]> appIdentities = todoView.getApproverIdentities();
		// The approval_identities wrapper appears only for a non-null list; an empty list gives an
		// empty wrapper.
		if (appIdentities != null)
		{
			xmlBuffer.append(Xml.getBeginTag(UserToDoViewXml.APPIDSTAG));
			for (int i = 0; i < appIdentities.size(); i++)
			{
				String GroupID = null;
				String GroupName = null;
				String GroupIsRole = null;
				String[] approvalIdentity = appIdentities.elementAt(i);
				// Entries that are null or not exactly three elements long are skipped. A triple
				// {id, name, "0" or "1"} becomes a group element. Any other triple, such as one
				// whose flag is "2" or whose name is null, becomes a user field with value "1".
				if (approvalIdentity != null && approvalIdentity.length == 3)
				{
					GroupID = approvalIdentity[0];
					GroupName = approvalIdentity[1];
					GroupIsRole = approvalIdentity[2];
					if (GroupID != null && GroupName != null && GroupIsRole != null && (GroupIsRole.equals("0") || GroupIsRole.equals("1")))
					{
						xmlBuffer.append(Xml.getBeginTag(UserToDoViewXml.APPGROUPTAG));
						xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.GROUPIDTAG, GroupID));
						xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.GROUPNAMETAG, GroupName));
						xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.GROUPISROLEFLAGTAG, GroupIsRole));
						xmlBuffer.append(Xml.getEndTag(UserToDoViewXml.APPGROUPTAG));
					}
					else
					{
						xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.APPUSERTAG, "1"));
					}
				}
			}
			xmlBuffer.append(Xml.getEndTag(UserToDoViewXml.APPIDSTAG));
			xmlBuffer.append("\r\n");
		}

		// The thumbnail URL is the last child, written just before the closing tag.
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.THUMBNAILTAG, todoView.getThumbnailUrl()));
		xmlBuffer.append(Xml.getEndTag(UserToDoViewXml.VIEWTAG));
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}

	/**
	 * Writes the compact view, with the to-do's object ID as the id attribute, so getTodo() must
	 * not return null.
	 */
	public String getInXml(UserToDoView todoView) throws XmlException, InvalidParameterException
	{

		StringBuffer xmlBuffer = new StringBuffer();

		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(UserToDoViewXml.VIEWTAG, todoView.getTodo().getObjectID()));

		// write todo information
		xmlBuffer.append(_userToDoXml.getInXml(todoView.getTodo()));

		// write user information if available
		User approver = todoView.getApproverUser();
		// The approver is nested only when it is non-null, loaded and not deleted; otherwise no
		// user element appears.
		if (approver != null && approver.isLoaded() && !approver.isDeleted())
			xmlBuffer.append(_userXml.getInXml(approver));

		// These three fields follow the nested elements; unlike in getInXmlGroupExt, group_id is
		// written even when it has no value.
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.PROJECTNAMETAG, todoView.getProjectName()));
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.DOCNAMETAG, todoView.getDocName()));
		xmlBuffer.append(Xml.getFieldXml(UserToDoViewXml.GROUPIDTAG, todoView.getGroupID()));

		xmlBuffer.append(Xml.getEndTag(UserToDoViewXml.VIEWTAG));
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();

	}
}
