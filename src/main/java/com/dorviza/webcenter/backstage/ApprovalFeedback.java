/*
 * Builds XML fragments describing a document version's approval state by string concatenation into
 * StringBuffers. Small helpers emit single flag elements, and three approvalUserInfoString
 * overloads emit per-approver blocks. The thirteen-argument overload nests the seven-argument
 * approvalUser element inside an approvalInfo element. getInfoWhenCycleStopped is the one method
 * that loads data: it combines the flag helpers with the thirteen-argument overload into a
 * complete approval_overview element for a stopped cycle.
 */
package com.dorviza.webcenter.backstage;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.dorviza.webcenter.src.util.Xml;

import java.sql.Timestamp;
import java.util.logging.Level;

public class ApprovalFeedback {
	/**
	 * Element name used by hasAnnotationInfo through the Xml begin and end tag helpers.
	 */
	private final static String	XMLHASANNOTATIONTAG				= "has_annotation";

	public static String getInfoWhenCycleStopped(AppContext ctx, String userID, DocVersionApprovalInfo approvalStatus) {
		StringBuffer approvalInfo = new StringBuffer();
		String docVersionID = approvalStatus.getDocVersionID();
		// Always produces approval_succes false and approval_cancelled true, followed by one
		// approvalInfo block with status REJECTED. No stage name is passed, so that block has no
		// stage elements.
		LogMgr.getLogger().log(Level.INFO, "GetInfoWhenCycleStopped " + docVersionID);
		try {
			DocVersion docVersion = new DocVersion();
			DocVersionDB docVersionDB = new DocVersionDB();
			docVersionDB.load(ctx, docVersionID, docVersion);
			User user = new User();
			// When userID does not pass the ID-format check, the User stays freshly constructed
			// and its getters supply the name, email and date fields.
			if (IdGenerator.isIDFormat(userID)) {
				UserDB userDB = new UserDB();
				userDB.load(ctx, userID, user);
			}
			approvalInfo.append("<approval_overview>");
			String docVersionAppSuc = docVersionGlobalAppovalString(false);
			approvalInfo.append(docVersionAppSuc);
			approvalInfo.append(docVersionGlobalApprovalCancelledString(true));
			if (user != null) {
				String infoString = "Approval cycle on this document is stopped.";
				// The fixed info text becomes the approvalComment, and the approval record's
				// modification timestamp becomes the approvalDate.
				String UserInfoString = approvalUserInfoString(user.getName(), user.getFirstName(), user.getLastName(), user.getEmail(), null, null, false, infoString, null, approvalStatus.getModTimeStamp(), "REJECTED", null, 0);
				LogMgr.getLogger().log(Level.FINE, "Approval Info string when cycle is stopped : " + UserInfoString);
				approvalInfo.append(UserInfoString);
			}
			approvalInfo.append("</approval_overview>");
		} catch (Exception e) {
			LogMgr.getLogger().log(Level.SEVERE, "Naming Exception occured when trying to create EJBs ");
			LogMgr.getLogger().log(Level.SEVERE, "Exception details : " + e.toString());
		}
		return approvalInfo.toString();
	}

	/**
	 * Returns whether or not the content version is approved or rejected succesfull
	 * 
	 * @param ApprovalSucces
	 * @return xml string with the approval_succes tag
	 */
	public static String docVersionGlobalAppovalString(boolean ApprovalSucces) {

		StringBuffer infoString = new StringBuffer();
		// The element name is spelled approval_succes, and consumers of this XML read it under
		// that exact name.
		infoString.append("<approval_succes>");
		if (ApprovalSucces) {
			infoString.append("true");
		} else {
			infoString.append("false");
		}
		infoString.append("</approval_succes>");

		return infoString.toString();
	}

	/**
	 * Returns whether or not the version is approved with condition
	 * 
	 * @param appWithCondition
	 * @return resultString
	 */
	public static String appWithConditionString(boolean appWithCondition) {
		StringBuffer infoString = new StringBuffer();
		// Emits 1 or 0 rather than true or false, unlike the approval_succes and
		// approval_cancelled helpers.
		if (appWithCondition)
			infoString.append("<approved_with_condition>1</approved_with_condition>");
		else
			infoString.append("<approved_with_condition>0</approved_with_condition>");

		return infoString.toString();
	}

	/**
	 * Returns an xml string whether or not an approver has an annotation
	 * 
	 * @param hasAnnotation
	 * @return resultString
	 * @throws InvalidParameterException
	 */
	public static String hasAnnotationInfo(boolean hasAnnotation) throws InvalidParameterException {

		StringBuffer infoString = new StringBuffer();
		// The begin and end tags come from the Xml helper, which is where the declared
		// InvalidParameterException can originate.
		infoString.append(Xml.getBeginTag(XMLHASANNOTATIONTAG));
		if (hasAnnotation)
			infoString.append("1");
		else
			infoString.append("0");
		infoString.append(Xml.getEndTag(XMLHASANNOTATIONTAG));
		return infoString.toString();
	}

	/**
	 * Returns whether or not the approval is cancelled.
	 * 
	 * @param ApprovalCancelled
	 * @return xml string with the approval_cancelled tag
	 */
	public static String docVersionGlobalApprovalCancelledString(boolean ApprovalCancelled) {

		StringBuffer infoString = new StringBuffer();
		// Paired with docVersionGlobalAppovalString; getInfoWhenCycleStopped emits this one as
		// true and that one as false.
		infoString.append("<approval_cancelled>");
		if (ApprovalCancelled) {
			infoString.append("true");
		} else {
			infoString.append("false");
		}
		infoString.append("</approval_cancelled>");

		return infoString.toString();
	}

	/**
	 * An adapted approval user info String when approve summary of the
	 * approvers are wanted.
	 * 
	 * @param userName
	 * @param userFirstName
	 * @param userLastName
	 * @param userEmail
	 * @param delegatorId
	 * @param groupName
	 * @param isRole
	 * @return approvalOverview
	 */
	public static String approvalUserInfoString(String userName, String userFirstName, String userLastName, String userEmail, String delegatorId, String groupName, boolean isRole) {

		StringBuffer approvalOverview = new StringBuffer();
		approvalOverview.append("<approvalUser>");
		// A null name, first name, last name or email still produces its element, left empty, so
		// the approvalUser block always contains these four children.
		if (userName != null)
			approvalOverview.append("<userName>").append(XMLUtils.encodeXml(userName)).append("</userName>");
		else
			approvalOverview.append("<userName>").append("</userName>");
		if (userFirstName != null)
			approvalOverview.append("<firstName>").append(XMLUtils.encodeXml(userFirstName)).append("</firstName>");
		else
			approvalOverview.append("<firstName>").append("</firstName>");
		if (userLastName != null)
			approvalOverview.append("<lastName>").append(XMLUtils.encodeXml(userLastName)).append("</lastName>");
		else
			approvalOverview.append("<lastName>").append("</lastName>");
		if (userEmail != null)
			approvalOverview.append("<email>").append(XMLUtils.encodeXml(userEmail)).append("</email>");
		else
			approvalOverview.append("<email>").append("</email>");
		// The delegator ID is written without XML encoding and is omitted entirely when null.
		if (delegatorId != null) {
			approvalOverview.append("<delegatorId>").append(delegatorId).append("</delegatorId>");
		}
		// isRole is written only alongside a non-null group name; with no group, an empty group
		// element is written and isRole is dropped.
		if (groupName != null) {
			approvalOverview.append("<group>").append(XMLUtils.encodeXml(groupName)).append("</group>");
			if (isRole)
				approvalOverview.append("<isRole>").append("true").append("</isRole>");
			else
				approvalOverview.append("<isRole>").append("false").append("</isRole>");
		} else {
			approvalOverview.append("<group>").append("</group>");
		}
		approvalOverview.append("</approvalUser>");
		return approvalOverview.toString();
	}

	/**
	 * An adapted approval user info String when the approve of a specific user
	 * is wanted.
	 * 
	 * @param userFirstName
	 * @param userLastName
	 * @param userEmail
	 * @param approvalComments
	 * @param modDate
	 * @param approvalTypeName
	 * @param stageName
	 * @param stageCounter
	 * @return approvalOverview
	 */
	public static String approvalUserInfoString(String userFirstName, String userLastName, String userEmail, String approvalComments, Timestamp modDate, String approvalTypeName, String stageName, int stageCounter) {

		StringBuffer approvalOverview = new StringBuffer();
		// Unlike the other two overloads, this one builds its approvalUser element inline and has
		// no userName, delegator or group children.
		approvalOverview.append("<approvalInfo>");
		approvalOverview.append("<approvalUser>");
		if (userFirstName != null)
			approvalOverview.append("<firstName>").append(XMLUtils.encodeXml(userFirstName)).append("</firstName>");
		else
			approvalOverview.append("<firstName>").append(userFirstName).append("</firstName>");
		if (userLastName != null)
			approvalOverview.append("<lastName>").append(XMLUtils.encodeXml(userLastName)).append("</lastName>");
		else
			approvalOverview.append("<lastName>").append(userLastName).append("</lastName>");
		if (userEmail != null)
			approvalOverview.append("<email>").append(XMLUtils.encodeXml(userEmail)).append("</email>");
		else
			approvalOverview.append("<email>").append(userEmail).append("</email>");
		approvalOverview.append("</approvalUser>");
		approvalOverview.append("<approvalStatus>");
		// The status name is appended without encoding, so it must already be valid XML text.
		approvalOverview.append(approvalTypeName);
		approvalOverview.append("</approvalStatus>");
		approvalOverview.append("<approvalComment>");
		approvalOverview.append(XMLUtils.encodeXml(approvalComments));
		approvalOverview.append("</approvalComment>");
		approvalOverview.append("<approvalDate>");
		// modDate must be non-null; the date is written as milliseconds since the epoch, not as
		// formatted text.
		approvalOverview.append(modDate.getTime());
		approvalOverview.append("</approvalDate>");
		// Stage elements appear only for a non-empty stage name. For example, a stage name with a
		// stageCounter of 2 adds an approvalStage element and an approvalStageCounter element
		// containing 2. With a null or empty name, the counter is not written at all.
		if (stageName != null && stageName.length() > 0) {
			approvalOverview.append("<approvalStage>");
			approvalOverview.append(XMLUtils.encodeXml(stageName));
			approvalOverview.append("</approvalStage>");
			approvalOverview.append("<approvalStageCounter>" + stageCounter + "</approvalStageCounter>");
		}
		approvalOverview.append("</approvalInfo>");
		return approvalOverview.toString();
	}

	/**
	 * An adapted approval user info String when the approval status is a
	 * finished status like rejected, approved, approved with condition
	 * 
	 * @param userName
	 * @param userFirstName
	 * @param userLastName
	 * @param userEmail
	 * @param delegatorId
	 * @param groupname
	 * @param isRole
	 * @param InfoString
	 * @param reasonsForRejection
	 * @param modDate
	 * @param approvalTypeName
	 * @param stageName
	 * @param stageCounter
	 * @return approvalOverview
	 */
	public static String approvalUserInfoString(String userName, String userFirstName, String userLastName, String userEmail, String delegatorId, String groupname, boolean isRole, String InfoString,
			String reasonsForRejection, Timestamp modDate, String approvalTypeName, String stageName, int stageCounter) {
		StringBuffer approvalOverview = new StringBuffer();
		approvalOverview.append("<approvalInfo>");
		// Reuses the seven-argument overload, so the null handling for user fields and the group
		// and isRole rules are the same in both outputs.
		approvalOverview.append(approvalUserInfoString(userName, userFirstName, userLastName, userEmail, delegatorId, groupname, isRole));
		approvalOverview.append("<approvalStatus>");
		approvalOverview.append(approvalTypeName);
		approvalOverview.append("</approvalStatus>");
		approvalOverview.append("<approvalComment>");
		// A newline is always appended after the encoded info text, inside the approvalComment
		// element.
		approvalOverview.append(XMLUtils.encodeXml(InfoString) + "\n");
		approvalOverview.append("</approvalComment>");
		// The reasonsForRejection element is added through Xml.getFieldXml only when
		// StringUtils.checkForValue accepts the text; getInfoWhenCycleStopped passes null here.
		if (StringUtils.checkForValue(reasonsForRejection)) {
			approvalOverview.append(Xml.getFieldXml("reasonsForRejection", reasonsForRejection));
		}
		approvalOverview.append("<approvalDate>");
		// Same millisecond date and stage rules as the eight-argument overload; modDate must be
		// non-null here as well.
		approvalOverview.append(modDate.getTime());
		approvalOverview.append("</approvalDate>");
		if (stageName != null && stageName.length() > 0) {
			approvalOverview.append("<approvalStage>");
			approvalOverview.append(XMLUtils.encodeXml(stageName));
			approvalOverview.append("</approvalStage>");
			approvalOverview.append("<approvalStageCounter>" + stageCounter + "</approvalStageCounter>");
		}
		approvalOverview.append("</approvalInfo>");
		return approvalOverview.toString();
	}

}
