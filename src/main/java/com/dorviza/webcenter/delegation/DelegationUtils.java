/*
 * Converts delegations and delegation restrictions into JSON strings and back, and into XML
 * fragments for notification emails. Dates are carried as ints built as year*10000 + month*100 +
 * day. getDateAsGregorian and getDateAsInt turn them into GregorianCalendar values and back, and
 * the email XML uses those calendars to format dates for a language. The nested JSON and XML
 * classes hold the key and tag names that both the writers and the readers rely on. The list form
 * of toEmailXML renders the four change lists of a SavedDelegations, each under its own root tag,
 * through the single-delegation form.
 */
package com.dorviza.webcenter.delegation;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.mail.EmailLanguageMgr;
import com.dorviza.webcenter.mail.xml.NotificationXMLUtil;
import com.dorviza.webcenter.permission.RolePermission;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.GroupListXml;
import com.dorviza.webcenter.src.xml.UserXml;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelegationUtils {
    
    /**
     * Used to log JSON failures, which are then either swallowed per entry (toJSON,
     * getUserShowUponLoginFlagJSON) or rethrown to the caller.
     */
    private static final Logger _logger = LogMgr.getLogger(DelegationUtils.class);
    
    /**
     * fromJSON reads the same keys that toJSON writes, so renaming one of these changes the client
     * format and breaks the round trip.
     */
    public class JSON {
	public static final String AVATAR = "avatar";
	public static final String DELEGATIONID = "delegationID";
	public static final String DELEGATE = "delegate";
	public static final String DELEGATOR = "delegator";
	public static final String NAME = "name";
	public static final String FIRSTNAME = "firstName";
	public static final String LASTNAME = "lastName";
	public static final String ISACTIVE = "isActive";
	public static final String ID = "id";
	public static final String STARTDATE = "startDate";
	public static final String ENDDATE = "endDate";
	public static final String DESCRIPTION = "description";
	public static final String ISPOSSIBLEDELEGATE = "isPossibleDelegate";
	public static final String ISPOSSIBLEDELEGATOR = "isPossibleDelegator";
	public static final String NOTIFYDELEGATE = "notifyDelegate";
	public static final String APPROVALS = "approvals";
	public static final String TASKS  = "tasks";
	public static final String DELEGATORCOUNT = "delegatorcount";
	public static final String DELEGATORID = "delegatorID";
	public static final String SHOWDELEGATEDWORKUPONLOGIN = "showdelegatedworkuponlogin";
    }

    /**
     * Element names of the email XML built by both toEmailXML overloads and by
     * customPossibleDelegatesXML.
     */
    public class XML {
	public static final String NEWDELEGATIONS = "newDelegations";
	public static final String MODIFIEDDELEGATIONS = "modifiedDelegations";
	public static final String REMOVEDDELEGATIONS = "removedDelegations";
	public static final String UNMODIFIEDDELEGATIONS = "unmodifiedDelegations";
	public static final String DELEGATION = "delegation";
	public static final String STARTDATE = "startDate";
	public static final String STARTDATETIME = "startDateTime";
	public static final String ENDDATE = "endDate";
	public static final String ENDDATETIME = "endDateTime";
	public static final String DESCRIPTION = "description";
	public static final String DELEGATOR = "delegator";
	public static final String DELEGATE = "delegate";
	public static final String OPERATOR = "operator";
	public static final String NOPOSSIBLEDELEGATES = "noPossibleDelegates";
	public static final String DELEGATIONDISABLED = "delegationDisabled";
	public static final String CUSTOMPOSSIBLEDELEGATES = "customPossibleDelegates";
	public static final String NOTIFYDELEGATE = "notifyDelegate";
    }
    
    public class DelegationRestrictions {
        public static final String SYSTEMDEFAULT    = "-1";
        public static final String NODELEGATION     = "0";
        public static final String ALLVISIBLEUSERS  = "1";
        public static final String SAMECOMPANY      = "2";
        public static final String SAMELOCATION     = "4";
        public static final String SAMEGROUP        = "8";
        public static final String CUSTOMDELEGATES  = "16";
    }

    /**
     * Builds a JSON array string. impossibleIds holds user ids to flag with isPossibleDelegate or
     * isPossibleDelegator false, and a null set counts as empty, so then every present user is
     * flagged possible. A delegation whose conversion throws JSONException is logged and left out,
     * so the array can be shorter than the input list. A null list throws a NullPointerException.
     */
    public static String toJSON(List<Delegation> delegations, Set<String> impossibleIds) {
	JSONArray result = new JSONArray();

	if (impossibleIds == null) {
	    impossibleIds = new HashSet<String>();
	}

	for (Delegation delegation : delegations) {
	    User delegate = delegation.getDelegateUser();
	    User delegator = delegation.getDelegatorUser();

	    try {
		JSONObject delegationJSON = new JSONObject();

		delegationJSON.put(JSON.DELEGATIONID, delegation.getObjectID());

		// A missing delegate or delegator leaves out both its user object and its possible flag,
		// so clients must not expect those keys.
		if (delegate != null) {
		    delegationJSON.put(JSON.DELEGATE, getSimpleUserJSON(delegate));
		    delegationJSON.put(JSON.ISPOSSIBLEDELEGATE, !impossibleIds.contains(delegate.getObjectID()));
		}

		if (delegator != null) {
		    delegationJSON.put(JSON.DELEGATOR, getSimpleUserJSON(delegator));
		    delegationJSON.put(JSON.ISPOSSIBLEDELEGATOR, !impossibleIds.contains(delegator.getObjectID()));
		}
		
		delegationJSON.put(JSON.STARTDATE, delegation.getStartDate());

		// An end date of 0 or less means no end and the key is omitted. fromJSON maps a missing
		// endDate back to 0, which keeps the round trip stable.
		if (delegation.getEndDate() > 0) {
		    delegationJSON.put(JSON.ENDDATE, delegation.getEndDate());
		}

		String description = delegation.getDescription();
		if (StringUtils.checkForValue(description)) {
		    delegationJSON.put(JSON.DESCRIPTION, description);
		}

		delegationJSON.put(JSON.NOTIFYDELEGATE, delegation.isNotifyDelegate());

		result.put(delegationJSON);

	    } catch (JSONException e) {
		DelegationUtils._logger.log(Level.SEVERE, "Error when trying to convert delegation to json", e);
	    }
	}
	return result.toString();
    }

    /**
     * approvals and delegatorcount are always written. delegatorID is only added when
     * IdGenerator.isIDFormat accepts it, and a negative tasks value, such as -1, leaves the tasks
     * key out entirely.
     */
    public static JSONObject getAmountOfDelegatedWorkJSON(String delegatorId, int approvals, int tasks, int delegatorCount) throws JSONException {
	JSONObject delegatedWorkJSON = new JSONObject();

        if (IdGenerator.isIDFormat(delegatorId)) {
            delegatedWorkJSON.put(JSON.DELEGATORID, delegatorId);
        }

        delegatedWorkJSON.put(JSON.APPROVALS, approvals);

        if (tasks >= 0) {
            delegatedWorkJSON.put(JSON.TASKS, tasks);
        }

        delegatedWorkJSON.put(JSON.DELEGATORCOUNT, delegatorCount);
	return delegatedWorkJSON;
    }
    
    /**
     * Stores the flag as the string "true" or "false" rather than a JSON boolean, so readers must
     * compare strings. On a JSONException the error is logged and whatever the object holds at
     * that point is returned.
     */
    public static String getUserShowUponLoginFlagJSON(boolean flag) {
	String showAtLogin = "false";
	if(flag){
	    showAtLogin = "true";
	}
	JSONObject json = new JSONObject();
	try {
	    json.put(JSON.SHOWDELEGATEDWORKUPONLOGIN, showAtLogin);
	} catch (JSONException e) {
	    _logger.log(Level.SEVERE, "Error when trying to creating JSON", e);
	}
	
	return json.toString();
    }

    /**
     * Groups use the same id and name keys in getSimpleGroupJSON, so a reader can tell users from
     * groups only by the list they sit in, not by their shape.
     */
    private static JSONObject getSimpleUserJSON(User user) throws JSONException {
	JSONObject delegateJSON = new JSONObject();

	delegateJSON.put(JSON.ID, user.getObjectID());
	delegateJSON.put(JSON.NAME, user.getName());
	delegateJSON.put(JSON.FIRSTNAME, user.getFirstName());
	delegateJSON.put(JSON.LASTNAME, user.getLastName());
	delegateJSON.put(JSON.ISACTIVE, user.isActiveUser());
	delegateJSON.put(JSON.AVATAR, user.getAvatarURL());

	return delegateJSON;
    }

    private static JSONObject getSimpleGroupJSON(Group group) throws JSONException {
	JSONObject delegateJSON = new JSONObject();

	delegateJSON.put(JSON.ID, group.getId());
	delegateJSON.put(JSON.NAME, group.getName());

	return delegateJSON;
    }

    /**
     * Every delegation gets userID as its owner, and any delegator sent in the JSON is ignored.
     * Each element needs a delegate object with an id, an int startDate and a boolean
     * notifyDelegate. Otherwise a JSONException is logged and rethrown, and no partial list is
     * returned.
     */
    public static List<Delegation> fromJSON(String userID, String json) throws JSONException {
	List<Delegation> delegations = new ArrayList<Delegation>();
	try {
	    JSONArray delegationsArray = new JSONArray(json);
	    for (int i = 0; i < delegationsArray.length(); i++) {
		Delegation delegation = new Delegation();
		JSONObject delegationJSON = delegationsArray.getJSONObject(i);
		JSONObject delegateJSON = delegationJSON.getJSONObject(JSON.DELEGATE);

		// An absent delegationID yields a null object id. An absent description yields the empty
		// string through optString.
		delegation.setObjectID(delegationJSON.optString(JSON.DELEGATIONID, null));
		delegation.setUserId(userID);
		delegation.setDelegateId(delegateJSON.getString(JSON.ID));
		delegation.setStartDate(delegationJSON.getInt(JSON.STARTDATE));
		delegation.setEndDate(delegationJSON.optInt(JSON.ENDDATE, 0));
		delegation.setDescription(delegationJSON.optString(JSON.DESCRIPTION));
		delegation.setNotifyDelegate(delegationJSON.getBoolean(JSON.NOTIFYDELEGATE));

		delegations.add(delegation);
	    }
	    return delegations;
	} catch (JSONException e) {
	    DelegationUtils._logger.log(Level.SEVERE, "Error when converting JSON to java object", e);
	    throw e;
	}
    }

    /**
     * Emits one delegation element. The start date is given as both a date and a date-time,
     * formatted for languageCode. The end pair is only added when getDateAsGregorian returns a
     * calendar, i.e. when the end date is above 0.
     */
    public static String toEmailXML(Delegation delegation, EmailLanguageMgr langMgr, String languageCode) {
	StringBuffer buffer = new StringBuffer();

	buffer.append(Xml.getBeginTag(XML.DELEGATION));

	GregorianCalendar startDate = getDateAsGregorian(delegation.getStartDate());
	GregorianCalendar endDate = getDateAsGregorian(delegation.getEndDate());
	String description = delegation.getDescription();

	buffer.append(Xml.getFieldXml(XML.STARTDATE, NotificationXMLUtil.getFormattedDate(startDate, langMgr, languageCode)));
	buffer.append(Xml.getFieldXml(XML.STARTDATETIME, NotificationXMLUtil.getFormattedDateAndTime(startDate, langMgr, languageCode)));

	if (endDate != null) {
	    buffer.append(Xml.getFieldXml(XML.ENDDATE, NotificationXMLUtil.getFormattedDate(endDate, langMgr, languageCode)));
	    buffer.append(Xml.getFieldXml(XML.ENDDATETIME, NotificationXMLUtil.getFormattedDateAndTime(endDate, langMgr, languageCode)));
	}

	// Skips the description element whenever StringUtils.checkForValue rejects it.
	if (StringUtils.checkForValue(description)) {
	    buffer.append(Xml.getFieldXml(XML.DESCRIPTION, description));
	}

	// notifyDelegate is written only when true, so its absence in the XML means false.
	if (delegation.isNotifyDelegate()) {
	    buffer.append(Xml.getFieldXml(XML.NOTIFYDELEGATE, true));
	}

	buffer.append(Xml.getEndTag(XML.DELEGATION));

	return buffer.toString();
    }

    /**
     * Concatenates up to four sections in a fixed order: new, modified, removed, then unmodified.
     * The result has no single enclosing root element. The SavedDelegations old list is never
     * rendered.
     */
    public static String toEmailXML(SavedDelegations savedDelegations, EmailLanguageMgr langMgr, String languageCode) {
	List<Delegation> newDelegations = savedDelegations.getNewDelegations();
	List<Delegation> modifiedDelegations = savedDelegations.getModifiedDelegations();
	List<Delegation> removedDelegations = savedDelegations.getRemovedDelegations();
	List<Delegation> unchangedDelegations = savedDelegations.getUnchangedDelegations();

	StringBuffer buffer = new StringBuffer();

	buffer.append(getDelegationsListAsXML(XML.NEWDELEGATIONS, newDelegations, langMgr, languageCode));
	buffer.append(getDelegationsListAsXML(XML.MODIFIEDDELEGATIONS, modifiedDelegations, langMgr, languageCode));
	buffer.append(getDelegationsListAsXML(XML.REMOVEDDELEGATIONS, removedDelegations, langMgr, languageCode));
	buffer.append(getDelegationsListAsXML(XML.UNMODIFIEDDELEGATIONS, unchangedDelegations, langMgr, languageCode));

	return buffer.toString();
    }

    /**
     * A null or empty list returns an empty string, so no empty wrapper tag appears in the email
     * XML.
     */
    private static String getDelegationsListAsXML(String rootTag, List<Delegation> delegations, EmailLanguageMgr langMgr, String languageCode) {
	if (delegations != null && !delegations.isEmpty()) {
	    StringBuffer buffer = new StringBuffer();
	    buffer.append(Xml.getBeginTag(rootTag));

	    for (Delegation delegation : delegations) {
		buffer.append(DelegationUtils.toEmailXML(delegation, langMgr, languageCode));
	    }
	    buffer.append(Xml.getEndTag(rootTag));
	    return buffer.toString();
	}
	return "";
    }

    /**
     * Peels the digits off from the right. The last two are the day, the next two the month, and
     * the rest the year. The month is then decremented because Calendar months count from 0. Zero
     * or a negative value returns null, meaning no date. The default GregorianCalendar is lenient,
     * so an out-of-range day or month is not rejected here and rolls over into a later date
     * instead. The time is midnight in the default time zone.
     */
    public static GregorianCalendar getDateAsGregorian(int date) {
	GregorianCalendar calDate = null;
	if (date > 0) {
	    int day = date % 100;
	    date /= 100;
	    int month = date % 100;
	    int year = date / 100;

	    calDate = new GregorianCalendar(year, --month, day);
	}
	return calDate;
    }
    
    /**
     * Moves the start-of-day calendar forward by 23:59:59.999, giving the last millisecond of that
     * day so the date can act as an inclusive upper bound. A value of 0 or less still returns
     * null.
     */
    public static GregorianCalendar getEndDateAsGregorian(int date) {
	GregorianCalendar calDate = getDateAsGregorian(date);
	if (null != calDate) {
	    calDate.add(Calendar.HOUR_OF_DAY, 23);
	    calDate.add(Calendar.MINUTE, 59);
	    calDate.add(Calendar.SECOND, 59);
	    calDate.add(Calendar.MILLISECOND, 999);	    
	}	
	return calDate;
    }

    /**
     * Inverse of getDateAsGregorian. The month is incremented back from Calendar's zero-based
     * value. A null calendar yields 0, which the other methods treat as no date.
     */
    public static int getDateAsInt(GregorianCalendar date) {
	int intDate = 0;
	if (date != null) {
	    int year = date.get(Calendar.YEAR);
	    int month = date.get(Calendar.MONTH);
	    int day = date.get(Calendar.DAY_OF_MONTH);
	    month++;

	    intDate = (year * 10000) + (month * 100) + day;
	}
	return intDate;
    }
    
    /**
     * True only when the delegator's permission level is strictly greater than the delegate's.
     * Equal levels return false.
     */
    public static boolean checkUpwardsDelegation(RolePermission delegate, RolePermission delegator){
	return delegator.getPermissionLevel() > delegate.getPermissionLevel();
    }

    /**
     * Expects an object with both a "users" and a "groups" array of ids. If either key is missing,
     * a JSONException is logged and rethrown. Each id becomes a restriction owned by userID,
     * tagged USER or GROUP, with users listed before groups.
     */
    public static List<DelegationRestriction> delegationRestrictionsFromJSON(String userID, String customDelegatesJSON) throws JSONException {
	List<DelegationRestriction> restrictions = new ArrayList<DelegationRestriction>();
	try {
	    JSONObject json = new JSONObject(customDelegatesJSON);

	    JSONArray userDelegateIds = json.getJSONArray("users");
	    if (userDelegateIds.length() > 0) {
		for (int i = 0; i < userDelegateIds.length(); i++) {
		    DelegationRestriction restriction = new DelegationRestriction();
		    restriction.setDelegateId(userDelegateIds.getString(i));
		    restriction.setDelegatorId(userID);
		    restriction.setDelegateType(DelegationRestriction.DelegateType.USER);
		    restrictions.add(restriction);
		}
	    }

	    JSONArray groupDelegateIds = json.getJSONArray("groups");
	    if (groupDelegateIds.length() > 0) {
		for (int i = 0; i < groupDelegateIds.length(); i++) {
		    DelegationRestriction restriction = new DelegationRestriction();
		    restriction.setDelegateId(groupDelegateIds.getString(i));
		    restriction.setDelegatorId(userID);
		    restriction.setDelegateType(DelegationRestriction.DelegateType.GROUP);
		    restrictions.add(restriction);
		}
	    }

	    return restrictions;

	} catch (JSONException e) {
	    DelegationUtils._logger.log(Level.SEVERE, "Error when trying to convert json to delegation restrictions.", e);
	    throw e;
	}

    }

    /**
     * Splits the views by delegate type into "users" and "groups" arrays. An empty array is left
     * out, so an empty input gives "{}". Output that lacks either key would make
     * delegationRestrictionsFromJSON throw. Views of any other type are skipped. A USER or GROUP
     * view whose delegate object is null throws a NullPointerException inside the simple-JSON
     * helpers.
     */
    public static String delegationRestrictionsToJSON(List<DelegationRestrictionView> restrictionViews) throws JSONException {
	JSONObject result = new JSONObject();

	try {

	    JSONArray userList = new JSONArray();
	    JSONArray groupList = new JSONArray();

	    for (DelegationRestrictionView restrictionView : restrictionViews) {
		if (restrictionView.getDelegateType() == DelegationRestriction.DelegateType.USER) {
		    userList.put(getSimpleUserJSON(restrictionView.getDelegateUser()));
		} else if (restrictionView.getDelegateType() == DelegationRestriction.DelegateType.GROUP) {
		    groupList.put(getSimpleGroupJSON(restrictionView.getDelegateGroup()));
		}
	    }

	    if (userList.length() > 0) {
		result.put("users", userList);
	    }

	    if (groupList.length() > 0) {
		result.put("groups", groupList);
	    }

	} catch (JSONException e) {
	    DelegationUtils._logger.log(Level.SEVERE, "Error when trying to creating json from delegation restrictions.", e);
	    throw e;
	}

	return result.toString();
    }
    
    /**
     * Always emits the customPossibleDelegates wrapper, users first and then groups. Each part is
     * added only when CollectionUtils.checkForValue accepts its list, so with nothing to add the
     * result is just the begin and end tags. Groups are passed on as a new Vector copy of the
     * list.
     */
    public static String customPossibleDelegatesXML(List<User> users, List<Group> groups) throws InvalidParameterException, XmlException {
	StringBuilder result = new StringBuilder();

	result.append(Xml.getBeginTag(XML.CUSTOMPOSSIBLEDELEGATES));

	if (CollectionUtils.checkForValue(users)) {
	    UserXml userXml = new UserXml();
	    result.append(userXml.getUserListInXml(users));
	}

	if (CollectionUtils.checkForValue(groups)) {
	    GroupListXml groupListXml = new GroupListXml();
	    result.append(groupListXml.getInXml(new Vector<Group>(groups)));
	}

	result.append(Xml.getEndTag(XML.CUSTOMPOSSIBLEDELEGATES));

	return result.toString();

    }
}
