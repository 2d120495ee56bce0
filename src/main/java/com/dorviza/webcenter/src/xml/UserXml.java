/*
 * Builds XML text for a user. dumpFieldsInXml appends the base-object fields, then the user's own
 * fields, then nested role, group and profile XML produced by the three helper serializers held in
 * fields. getInXml wraps that output in a user element carrying the object id. getSimpleInfoInXml
 * writes a short user element with only name and status fields, and getUserListInXml puts one such
 * short element per user inside a user_list element. Each method fills a new buffer and returns a
 * string, so the only state kept between calls is the three helpers.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.profile.defaults.UserProfile;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserInGroup;
import com.dorviza.webcenter.src.root.UserRole;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.time.TimezoneService;

import java.time.ZoneId;
import java.util.List;
import java.util.Vector;

/**
 * Used to translate a user to XML.
 */
public class UserXml extends BaseObjectXml {

    /**
     * Element name for one user; getInXml and getSimpleInfoInXml both open it with the user's
     * object id as an attribute.
     */
    public static final String XMLTAG = "user";

    public static final String XMLNAMETAG = "name";
    public static final String XMLGROUPLISTTAG = "group_list";
    public static final String XMLROLELISTTAG = "role_list";
    public static final String XMLLOCATIONIDTAG = "location_id";
    public static final String XMLASTNAMETAG = "last_name";
    public static final String XMLFIRSTNAMETAG = "first_name";
    public static final String XMLNCONSFAILEDLOGINSTAG = "n_consecutive_failed_logins";
    public static final String XMLPWRDLASTMODDATETAG = "password_last_modified";
    public static final String XMLPWRDFORCEDEXPIREDTAG = "password_forced_expired";
    public static final String XMLEMAILTAG = "email";
    public static final String XMLPHONENUMBERTAG = "phone_number";
    public static final String XMLMOBILENUMBERTAG = "mobile_number";
    public static final String XMLFUNCTIONTAG = "function";
    public static final String XMLMANAGERTAG = "is_project_manager";
    public static final String XMLCREATORTAG = "is_project_creator";
    public static final String XMLGUARANTEEDACCTAG = "has_guaranteed_access";
    public static final String XMLMAXSESSIONSTAG = "max_sessions";
    public static final String XMLTASKCREATORTAG = "can_create_task_type";
    public static final String XMLLDAPUSER= "ldap_user";
    public static final String XMLUSERCREATORTAG = "can_create_user";
    public static final String XMLOWNERIDTAG = "owner_id";
    public static final String XMLACTIVEUSERTAG = "is_active";
    public static final String XMLSUPPORTUSERTAG = "is_support";
    public static final String XMLDAYSACTIVEAFTERACTIVATION = "days_active_after_reactivation";
    public static final String XMLACTIVEUNTILDATE = "active_until_date";
   
    /**
     * Outer element of getUserListInXml; its children are the short form from getSimpleInfoInXml,
     * not the full form.
     */
    public static final String XMLUSERLIST = "user_list";

    public static final String XMLUSERISBUILTIN = "isBuiltIn";
    public static final String XMLREGISTEREDUSER = "registered_user";
    public static final String XMLAVATARURL = "avatar_url";

    public static final String XMLUSERTIMEZONE = "user_timezone";
    public static final String XMLUSERTIMEZONEWITHOFFSET = "user_timezone_with_offset";

    /**
     * Helper serializers for the nested role, group and profile elements, created once per UserXml
     * instance and reused on every call.
     */
    UserRoleXml userRoleXml = new UserRoleXml();
    UserInGroupXml userInGroupXml = new UserInGroupXml();
    UserProfileXml userProfileXml = new UserProfileXml();

    

     /** 
     * Returns user object in XML format
     * @param user com.dorviza.webcenter.src.root.User.
     * @return String. User object in XML form with no enclosing tags
     */
    public String dumpFieldsInXml(User user) throws XmlException, InvalidParameterException {

        StringBuffer xmlBuffer = new StringBuffer();

        // Base-object fields come first, so the user fields always follow whatever BaseObjectXml
        // emits for the object.
        xmlBuffer.append(super.getFieldsInXml(user));
        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, user.getName()));
        xmlBuffer.append(Xml.getFieldXml(XMLLOCATIONIDTAG, user.getLocationID()));
        xmlBuffer.append(Xml.getFieldXml(XMLASTNAMETAG, user.getLastName()));
        xmlBuffer.append(Xml.getFieldXml(XMLFIRSTNAMETAG, user.getFirstName()));
        xmlBuffer.append(Xml.getFieldXml(XMLEMAILTAG, user.getEmail()));
        xmlBuffer.append(Xml.getFieldXml(XMLPHONENUMBERTAG, user.getPhoneNumber()));
        xmlBuffer.append(Xml.getFieldXml(XMLMOBILENUMBERTAG, user.getMobileNumber()));
        xmlBuffer.append(Xml.getFieldXml(XMLFUNCTIONTAG, user.getFunction()));
        // The project manager and creator flags are written only when the user's roles are valid;
        // otherwise both tags are left out rather than written as false.
        if (user.rolesValid()) {
            xmlBuffer.append(Xml.getFieldXml(XMLMANAGERTAG, user.isProjectManager()));
            xmlBuffer.append(Xml.getFieldXml(XMLCREATORTAG, user.isProjectCreator()));
        }
        xmlBuffer.append(Xml.getFieldXml(XMLUSERISBUILTIN, user.isBuiltIn()));
        // The password date tag is omitted when no date is set, whereas the forced-expired flag
        // after it is always written.
        if (user.getPasswordLastModifiedDate() != null) {
            xmlBuffer.append(Xml.getFieldXml(XMLPWRDLASTMODDATETAG, user.getPasswordLastModifiedDate()));
        }
        xmlBuffer.append(Xml.getFieldXml(XMLPWRDFORCEDEXPIREDTAG, user.getPasswordForcedExpired()));
        // The deleted tag is written with a literal name, not one of the class constants.
        xmlBuffer.append(Xml.getFieldXml("deleted", user.isDeleted()));
        xmlBuffer.append(Xml.getFieldXml(XMLGUARANTEEDACCTAG, user.getGuaranteedAccess()));
        xmlBuffer.append(Xml.getFieldXml(XMLMAXSESSIONSTAG, user.getMaxSessions()));
        xmlBuffer.append(Xml.getFieldXml(XMLLDAPUSER, user.getLDAPUser()));
        xmlBuffer.append(Xml.getFieldXml(XMLTASKCREATORTAG, user.getCanCreateTaskType()));
        xmlBuffer.append(Xml.getFieldXml(XMLUSERCREATORTAG, user.getCanCreateUser()));
        xmlBuffer.append(Xml.getFieldXml(XMLOWNERIDTAG, user.getOwnerID()));
        // Both timezone tags come from the same optional: with a zone, the first holds its id and
        // the second the label from TimezoneService.getLabelWithOffset; with none, both are
        // written with an empty string, so the two tags are always present.
        xmlBuffer.append(Xml.getFieldXml(XMLUSERTIMEZONE, user.timezone().map(ZoneId::getId).orElse("")));
        xmlBuffer.append(Xml.getFieldXml(XMLUSERTIMEZONEWITHOFFSET, user.timezone().map(TimezoneService::getLabelWithOffset).orElse("")));
        xmlBuffer.append(Xml.getFieldXml(XMLNCONSFAILEDLOGINSTAG, user.getNumConsecutiveFailedLogins()));
        xmlBuffer.append(Xml.getFieldXml(XMLACTIVEUSERTAG, user.isActiveUser()));
        xmlBuffer.append(Xml.getFieldXml(XMLREGISTEREDUSER, user.isRegisteredUser()));
        xmlBuffer.append(Xml.getFieldXml(XMLAVATARURL, user.getAvatarURL()));
        // Days-active is written only for a positive count; 0 or a negative value drops the tag
        // entirely.
        if (user.getAutomaticallyDeactivateAfterReactivation() > 0)
            xmlBuffer.append(Xml.getFieldXml(XMLDAYSACTIVEAFTERACTIVATION, user.getAutomaticallyDeactivateAfterReactivation()));

        // The active-until tag is omitted when no timestamp is set; otherwise it carries the
        // timestamp's getTime() value rather than the timestamp object itself.
        if (user.getActiveUntilTimestamp() != null) {
            xmlBuffer.append(Xml.getFieldXml(XMLACTIVEUNTILDATE, user.getActiveUntilTimestamp().getTime()));
        }

        // An empty role list writes no role_list element at all rather than an empty one; when
        // roles exist, each is added by userRoleXml and both list tags are followed by CRLF.
        Vector<UserRole> roleList = user.getRoleList();
        if (roleList.size() > 0) {
            xmlBuffer.append(Xml.getBeginTag(XMLROLELISTTAG));
            xmlBuffer.append("\r\n");
            for (int i=0; i<roleList.size(); i++) {
                UserRole role = roleList.elementAt(i);
                xmlBuffer.append(userRoleXml.getInXml(role));
            }
            xmlBuffer.append(Xml.getEndTag(XMLROLELISTTAG));
            xmlBuffer.append("\r\n");
        }

        // Groups follow the same rule as roles: group_list appears only when the user has at least
        // one group membership.
        Vector<UserInGroup> groupList = user.getGroupList();
        if (groupList.size() > 0) {
            xmlBuffer.append(Xml.getBeginTag(XMLGROUPLISTTAG));
            xmlBuffer.append("\r\n");
            for (int i=0; i<groupList.size(); i++) {
                UserInGroup userInGroup = groupList.elementAt(i);
                xmlBuffer.append(userInGroupXml.getInXml(userInGroup));
            }
            xmlBuffer.append(Xml.getEndTag(XMLGROUPLISTTAG));
            xmlBuffer.append("\r\n");
        }

        // The profile is passed to its own isEmpty check; only a non-empty profile adds the nested
        // profile XML, which is always placed last.
        UserProfile profile = user.getUserProfile();
        if ( !profile.isEmpty(profile)) {
            xmlBuffer.append( userProfileXml.getInXml(profile) );
        }

        // No enclosing tag or trailing newline is added here; getInXml supplies the user element
        // around this text.
        return xmlBuffer.toString();
    }
    
    /** 
     * Returns user object in XML format
     * @param user com.dorviza.webcenter.src.root.User.
     * @return String. User object in XML form
     */
    public String getInXml(User user) throws XmlException, InvalidParameterException {

        StringBuffer xmlBuffer = new StringBuffer();

        // The user element carries the object id as attribute, holds the full field dump, and ends
        // with CRLF so consecutive users sit on separate lines.
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,user.getObjectID()));

        xmlBuffer.append(dumpFieldsInXml(user));

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
        }

    /** 
     * Returns user object in XML format
     * @param user com.dorviza.webcenter.src.root.User.
     * @return String. User object in XML form
     */
    public String getSimpleInfoInXml(User user) throws XmlException, InvalidParameterException {

        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,user.getObjectID()));

            // Short form: name, last and first name, failed-login count and the active and
            // registered flags are always written; base-object fields, roles, groups, profile and
            // timezone are left out.
            xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, user.getName()));
            xmlBuffer.append(Xml.getFieldXml(XMLASTNAMETAG, user.getLastName()));
            xmlBuffer.append(Xml.getFieldXml(XMLFIRSTNAMETAG, user.getFirstName()));
            xmlBuffer.append(Xml.getFieldXml(XMLNCONSFAILEDLOGINSTAG, user.getNumConsecutiveFailedLogins()));
            xmlBuffer.append(Xml.getFieldXml(XMLACTIVEUSERTAG, user.isActiveUser()));
            xmlBuffer.append(Xml.getFieldXml(XMLREGISTEREDUSER, user.isRegisteredUser()));
            // Email and avatar URL are added only when StringUtils.checkForValue accepts them, so
            // a user without them gets no such tags instead of empty ones.
            if(StringUtils.checkForValue(user.getEmail())) 
                xmlBuffer.append(Xml.getFieldXml(XMLEMAILTAG, user.getEmail()));
            if (StringUtils.checkForValue(user.getAvatarURL()))
                xmlBuffer.append(Xml.getFieldXml(XMLAVATARURL, user.getAvatarURL()));
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }

    /**
     * Returns the lists of users in XML format
     * @param users User list
     * @return String. User list object in XML form
     */
    public String getUserListInXml(List<User> users) throws InvalidParameterException, XmlException {
         StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTag(XMLUSERLIST));
        // A null list still yields a user_list element with nothing between its tags; unlike the
        // single-user methods, no CRLF follows the end tag.
        if (users != null) {
            for (User user : users) {
                xmlBuffer.append(getSimpleInfoInXml(user));
            }
        }
        xmlBuffer.append(Xml.getEndTag(XMLUSERLIST));
        
        return xmlBuffer.toString();
    }

}
