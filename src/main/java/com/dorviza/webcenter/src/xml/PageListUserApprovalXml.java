/*
 * Turns approval records into "userapproval" XML elements, built by plain string appending. Each
 * public getInXml overload first finds the user, delegate and groups that belong to an approval,
 * then hands them to the eight-argument getInXml. That method writes the element with the
 * approval's id, asks dumpFieldsInXml for the field body, and then adds the delegate, the
 * forwarded user and the forwarded flag. The overload taking a ComplexStageApprover list also
 * follows a forwarded approval back to its original approver. For a group approver it rewrites the
 * group and approval identity on the passed approval object before writing it.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.src.root.ComplexStageApprover;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.PageListUserApproval;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;

public class PageListUserApprovalXml extends BaseObjectXml {
	/**
	 * Element name that wraps each approval; getInXml opens it with the approval's object id as an
	 * attribute and closes it after all fields and sub-elements.
	 */
	public static final String XMLTAG = "userapproval";
	
	private static final String XMLDOCVERSIONIDTAG = "docVersionid";
	private static final String XMLPAGEINDEXTAG = "versionpageindex";
	private static final String XMLUSERIDTAG = "userid";
	private static final String XMLGROUPIDTAG = "groupid";
	private static final String XMLORIGAPPROVERTAG = "originalapprover";
	private static final String XMLORIGGROUPAPPROVERTAG = "originalgroupapprover";
	private static final String XMLDATETAG = "modified_date";
	private static final String XMLSIGNEDAPPROVALTAG = "signed_approval";
	private static final String XMLAPPROVALIDTAG = "approvalid";
	private static final String XMLAPPROVALCOMMENTTAG = "approvalcomment";
	private static final String XMLAPPROVALREASONSFORREJECTION = "reasonsForRejection";
	private static final String XMLSTAGEIDTAG = "stageid";
	private static final String XMLSTAGECOUNTERTAG = "stagecounter";
	private static final String XMLSTAGENAMETAG = "stagename";
	private static final String XMLCOPIEDFROMVERSIONTAG = "copied_from_version";
	private static final String XMLDELEGATETAG = "delegate";
	private static final String XMLFORWARDEDUSERTAG = "forwarded_for_user";
	private static final String XMLISFORWARDEDTAG = "is_forwarded";
	
	Xml xmlUtility = new Xml();

	/**
	 * With all four extra arguments null, the output holds only plain fields and no user, group or
	 * original-approver sub-elements.
	 */
	protected static String dumpFieldsInXml(PageListUserApproval pageListUserApproval)
			throws XmlException, InvalidParameterException {
		return dumpFieldsInXml(pageListUserApproval, null, null, null, null);
	}

	/**
	 * Adds matching user and group sub-elements but never the original-approver sections, because
	 * both original-approver arguments are passed as null.
	 */
	protected static String dumpFieldsInXml(PageListUserApproval pageListUserApproval, User user, Group group)
			throws XmlException, InvalidParameterException {
		return dumpFieldsInXml(pageListUserApproval, user, group, null, null);
	}

	/**
	 * Dumps individual approval specific fields in xml.
	 * 
	 * @param pageListUserApproval
	 * @param user
	 * @param originalApprover  The original approver in case the current one was forwarded.
	 * @param originalGroupApprover The group the original approver was part of in case the current approver was forwarded.
	 * @return
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
	protected static String dumpFieldsInXml(PageListUserApproval pageListUserApproval, User user, Group group, Group originalApprover, Group originalGroupApprover)
			throws XmlException, InvalidParameterException {
		GroupXml groupXml = new GroupXml();
		StringBuffer xmlBuffer = new StringBuffer();
		// The order of these appends is the order of child elements in the output, so moving a
		// line changes the element order readers of this XML see.
		xmlBuffer.append(Xml.getFieldXml(XMLDOCVERSIONIDTAG, pageListUserApproval.getDocVersionID()));
		xmlBuffer.append(Xml.getFieldXml(XMLPAGEINDEXTAG, pageListUserApproval.getVersionPageIndex()));
		xmlBuffer.append(Xml.getFieldXml(XMLUSERIDTAG, pageListUserApproval.getUserID()));
		xmlBuffer.append(Xml.getFieldXml("deleted", pageListUserApproval.isDeleted()));
		String groupID = pageListUserApproval.getGroupID();

		// The forwarded flag is written as 1 whenever the approval itself carries a forwarded
		// approval id in ID format, regardless of the isForwarded argument that getInXml receives.
		if(IdGenerator.isIDFormat(pageListUserApproval.getForwardedApprovalID())){
			xmlBuffer.append(Xml.getFieldXml(XMLISFORWARDEDTAG, 1));
		}

		// The groupid field is omitted entirely unless the group id passes the ID-format check, so
		// a user-only approval has no groupid element.
		if (IdGenerator.isIDFormat(groupID)) {
			xmlBuffer.append(Xml.getFieldXml(XMLGROUPIDTAG, groupID));
		}
		xmlBuffer.append(Xml.getFieldXml(XMLDATETAG, pageListUserApproval.getModTimeStamp()));
		xmlBuffer.append(Xml.getFieldXml(XMLSIGNEDAPPROVALTAG, pageListUserApproval.getSignedApproval()));
		xmlBuffer.append(Xml.getFieldXml(XMLAPPROVALIDTAG, pageListUserApproval.getApprovalStatus()));
		xmlBuffer.append(Xml.getFieldXml(XMLAPPROVALCOMMENTTAG, pageListUserApproval.getApprovalComment()));
		xmlBuffer.append(Xml.getFieldXml(XMLAPPROVALREASONSFORREJECTION, pageListUserApproval.getReasonsForRejection()));

		// The full user element is written only when the supplied user's id equals the approval's
		// user id, ignoring case; a non-matching user is dropped without error.
		if (user != null && user.getObjectID().equalsIgnoreCase(pageListUserApproval.getUserID())) {
			UserXml userXml = new UserXml();
			xmlBuffer.append(userXml.getInXml(user));
		}
		// Same rule as the user: the group element appears only when its id matches the approval's
		// group id, ignoring case.
		if (pageListUserApproval.getGroupID() != null && group!= null
				&& group.getObjectID().equalsIgnoreCase(pageListUserApproval.getGroupID()))
			xmlBuffer.append(groupXml.getInXml(group));
		// Only the short group info is nested inside originalapprover, and only when that group's
		// own object id is in ID format.
		if (originalApprover != null && IdGenerator.isIDFormat(originalApprover.getObjectID()))
			xmlBuffer.append(Xml.getBeginTag(XMLORIGAPPROVERTAG))
					.append(groupXml.getSimpleInfoInXml(originalApprover))
					.append(Xml.getEndTag(XMLORIGAPPROVERTAG));

		// This test checks the approval's own identity-group id, not the passed group's id, so a
		// non-null group is skipped when the approval has no such id in ID format.
		if (originalGroupApprover != null && IdGenerator.isIDFormat(pageListUserApproval.getApprovalIdentityGroup()))
			xmlBuffer.append(Xml.getBeginTag(XMLORIGGROUPAPPROVERTAG))
					.append(groupXml.getSimpleInfoInXml(originalGroupApprover))
					.append(Xml.getEndTag(XMLORIGGROUPAPPROVERTAG));

		xmlBuffer.append(Xml.getFieldXml(XMLSTAGEIDTAG, pageListUserApproval.getStageID()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTAGECOUNTERTAG, pageListUserApproval.getStageCounter()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTAGENAMETAG, pageListUserApproval.getStageName()));
		xmlBuffer.append(Xml.getFieldXml(XMLCOPIEDFROMVERSIONTAG, pageListUserApproval.getCopiedFromVersion()));
		// Each field block ends with CRLF so that consecutive approvals land on separate lines.
		xmlBuffer.append("\r\n");
		return (xmlBuffer.toString());
	}

	/**
	 * Resolves related objects by linear scans: for each approval every user and every group is
	 * compared, so the cost grows as approvals times (users plus groups). If two entries match,
	 * the later one wins. No forwarded user is resolved here, and isForwarded is always false.
	 * When checkForValue rejects the approval list, an empty string is returned.
	 */
	public static String getInXml(String userID, Vector<PageListUserApproval> pageListUserApprovals,Vector<User> users,
			Vector<Group> groups) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
		if (CollectionUtils.checkForValue(pageListUserApprovals)) {
			for (PageListUserApproval pageListUserApproval : pageListUserApprovals) {
				User appuser = null;
				User delegate = null;
				if (CollectionUtils.checkForValue(users)) {
					for (User _appuser : users) {
						// The user match ignores case, while the delegate match below uses
						// Objects.equals, which is case-sensitive and treats two nulls as equal.
						if (pageListUserApproval.getUserID().equalsIgnoreCase(_appuser.getObjectID()))
							appuser = _appuser;
						if (Objects.equals(pageListUserApproval.getDelegateID(),_appuser.getObjectID()))
							delegate = _appuser;
					}
				}
				Group appgroup = null;
				Group approvalIdentity = null;
				Group approvalGroupIdentity = null;
				if (CollectionUtils.checkForValue(groups)) {
					for (Group _appgroup : groups) {
						if (pageListUserApproval.getGroupID().equalsIgnoreCase(_appgroup.getObjectID()))
							appgroup = _appgroup;
						// Both identity ids are the same for every group in the loop; they are
						// re-read on each pass but never change within one approval.
						String approvalID = pageListUserApproval.getApprovalIdentity();
						String approvalGroupID = pageListUserApproval.getApprovalIdentityGroup();
						if(IdGenerator.isIDFormat(approvalID) && approvalID.equalsIgnoreCase(_appgroup.getObjectID()))
							approvalIdentity= _appgroup;
						if(IdGenerator.isIDFormat(approvalGroupID) && approvalGroupID.equalsIgnoreCase(_appgroup.getObjectID()))
							approvalGroupIdentity = _appgroup;
					}
				}
				// This path never passes a forwarded user.
				xmlBuffer.append(getInXml(pageListUserApproval, appuser, delegate, null, appgroup, approvalIdentity, approvalGroupIdentity,false));
			}
		}
		return xmlBuffer.toString();
	}

	public static String getInXml(PageListUserApproval pageListUserApproval) throws XmlException, InvalidParameterException{
		return getInXml(pageListUserApproval, null, null);
	}
	
	/**
	 * Convenience form with no delegate, forwarded user or original approvers, and isForwarded
	 * false.
	 */
	public static String getInXml(PageListUserApproval pageListUserApproval, User user, Group group)
			throws XmlException, InvalidParameterException {
		return getInXml(pageListUserApproval, user, null, null, group , null, null ,false);
	}


	/**
	 * Returns the userapproval object in xml format.
	 * @param pageListUserApproval The PageListUserApproval object for which the xml needs to be generated.
	 * @param user The User object for the pageListUserApproval. This can be the actual or forwarded approval.
	 * @param delegate The user who receives the action notification on behalf of the approval owner
	 * @param forwardedUser The original user that this current userapproval was created for.
	 * @param group The Group object for the pageListUserApproval
	 * @param originalApprover 	The approver if another approval was forwarded.
	 * @param originalGroupApprover The group of the approver in case the approver was part of a group.
	 * @param isForwarded indicates if the userapproval was forwarded.
	 * @return The userapproval tag with its fields
	 * @throws InvalidParameterException
	 * @throws XmlException
	 */

	public static String getInXml(PageListUserApproval pageListUserApproval, User user,User delegate,User forwardedUser, Group group,
								  Group originalApprover, Group originalGroupApprover, boolean isForwarded)
			throws InvalidParameterException, XmlException {
		StringBuffer xmlBuffer = new StringBuffer();
		// The approval's object id goes into the id attribute of the opening tag rather than into
		// a child field.
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, pageListUserApproval.getObjectID()));
		xmlBuffer.append(
				dumpFieldsInXml(pageListUserApproval, user, group, originalApprover, originalGroupApprover));
		// The delegate is written only as the short user info inside a delegate element, unlike
		// the full user element that dumpFieldsInXml writes.
		if (delegate != null) {
			xmlBuffer.append(Xml.getBeginTag(XMLDELEGATETAG));
			xmlBuffer.append(new UserXml().getSimpleInfoInXml(delegate));
			xmlBuffer.append(Xml.getEndTag(XMLDELEGATETAG));
		}
		if (forwardedUser != null) {
			xmlBuffer.append(Xml.getBeginTag(XMLFORWARDEDUSERTAG));
			xmlBuffer.append(new UserXml().getSimpleInfoInXml(forwardedUser));
			xmlBuffer.append(Xml.getEndTag(XMLFORWARDEDUSERTAG));
		}
		// Written only when true, so a missing is_forwarded element means false.
		if(isForwarded){
			xmlBuffer.append(Xml.getFieldXml(XMLISFORWARDEDTAG, isForwarded));
		}
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return (xmlBuffer.toString());
	}

	/**
	 * Generates xml for the given userApprovals, resolving forwarded approvals
	 * to the user or group of their original approver.
	 * @param approversList
	 * @param pageListUserApprovalList
	 * @param userMap
	 * @param groupMap
	 * @return
	 * @throws InvalidParameterException
	 * @throws XmlException
	 */
	public static String getInXml(List<ComplexStageApprover> approversList, List<PageListUserApproval> pageListUserApprovalList, Map<String, User> userMap,
								  Map<String, Group> groupMap) throws InvalidParameterException, XmlException {
		// Looks up related objects by id in the maps instead of scanning lists; a missing key
		// gives null, and then the matching sub-element is simply left out.
		StringBuilder xml = new StringBuilder();
		if(CollectionUtils.checkForValue(pageListUserApprovalList)){
			for(PageListUserApproval userApproval: pageListUserApprovalList){
				User user = userMap.get(userApproval.getUserID());
				User delegate = userMap.get(userApproval.getDelegateID());
				Group group = groupMap.get(userApproval.getGroupID());
				Group approverIdentity = groupMap.get(userApproval.getApprovalIdentity());
				Group approverGroupIdentity = groupMap.get(userApproval.getApprovalIdentityGroup());
				String forwardApprovalID = userApproval.getForwardedApprovalID();
				ComplexStageApprover originalApprover = null;
				User forwardedUser = null;
				// Forwarded resolution runs in two steps: find the stage approver that owns this
				// forwarded approval, then find the non-forwarded approver it came from. Example:
				// approval A carries forwarded id F; approver X is forwarded with forwarded
				// approval F and stage approver S; approver S is a group approver for group G. A
				// is then written with groupid G.
				if(IdGenerator.isIDFormat(forwardApprovalID)){
					Optional<ComplexStageApprover> actualApproverOptional = approversList.stream().filter(approver -> approver.isForwardedApproval()
							&& approver.getForwardedApproval().getObjectID().equalsIgnoreCase(forwardApprovalID)).findAny();
					if(actualApproverOptional.isPresent()) {
						originalApprover = actualApproverOptional.get();
						//search for the original approver
						String approvalObjectID = originalApprover.getForwardedApproval().getStageApprover();
						Optional<ComplexStageApprover> actualOriginalApproverOptional = approversList.stream().filter(approver -> !approver.isForwardedApproval() && approver.getObjectID().equalsIgnoreCase(approvalObjectID)).findAny();
						if (actualOriginalApproverOptional.isPresent()) {
							ComplexStageApprover actualOriginalApprover = actualOriginalApproverOptional.get();
							// For a user approver, only forwardedUser is set; the group and
							// identities looked up from the approval stay unchanged.
							if (actualOriginalApprover.isUserApprover()) {
								forwardedUser = userMap.get(actualOriginalApprover.approverUserID());
							} else {
								// For a group approver, the local group and identities are
								// replaced and the approval object itself is updated with setters.
								// dumpFieldsInXml reads groupid and the identity group from that
								// object, so these setters change what it writes, and the caller's
								// list elements stay changed afterwards.
								group = groupMap.get(actualOriginalApprover.approverGroupID());
								approverIdentity = groupMap.get(actualOriginalApprover.originalApproverID());
								approverGroupIdentity = groupMap.get(actualOriginalApprover.originalApproverGroupID());
								userApproval.setGroupID(actualOriginalApprover.approverGroupID());
								userApproval.setApprovalIdentity(actualOriginalApprover.originalApproverID(), actualOriginalApprover.originalApproverGroupID(), null);
							}
						}
					}
				}
				// isForwarded comes from the id format alone, so the flag is still written when no
				// matching approver is found in approversList.
				xml.append(getInXml(userApproval, user, delegate, forwardedUser, group, approverIdentity, approverGroupIdentity, IdGenerator.isIDFormat(forwardApprovalID)));
			}

		}
		return xml.toString();
	}
}
