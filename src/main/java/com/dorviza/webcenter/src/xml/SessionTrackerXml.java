/*
 * Serializes session-tracking records into XML fragments built from begin and end tags and
 * per-field elements produced by Xml. The SessionTracker dump writes the raw session fields. The
 * SessionTrackerView dump nests that complete output inside its own element, then appends the
 * joined user, from-user, company, location and sign-on details. The class is abstract because the
 * view dump calls translateKey, which a subclass supplies, to label sessions whose sign-on name
 * cannot be resolved.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.SessionTracker;
import com.dorviza.webcenter.src.root.view.SessionTrackerView;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.Xml;

/**
 * A XML serialization class for SessionTracker and SessionTrackerView entities
 */
public abstract class SessionTrackerXml extends BaseObjectXml {

    /**
     * Outer element names: a view element wraps a complete SessionTracker element, so a view dump
     * contains both.
     */
    public static final String XML_SESSIONTRACKERVIEW_TAG = "SessionTrackerView";
    public static final String XML_SESSIONTRACKER_TAG = "SessionTracker";

    /**
     * Ids of the session's user and from-user. From_Id is always written by the tracker dump,
     * while the from-user detail tags follow only when the id has the expected format.
     */
    public static final String XML_USER_ID_TAG = "User_Id";
    public static final String XML_FROM_ID_TAG = "From_Id";

    /**
     * Times and Duration are written as the numbers returned by getTime(). They are written as
     * empty elements while the session has no logout time.
     */
    public static final String XML_LOGIN_TIME_TAG = "Login_Time";
    public static final String XML_LOGOUT_TIME_TAG = "Logout_Time";
    public static final String XML_DURATION_TAG = "Duration";
    public static final String XML_SSOI_ID_TAG = "SSOI_Id";

    public static final String XML_LOGIN_METHOD_TAG = "Login_Method";
    public static final String XML_LOGOUT_METHOD_TAG = "Logout_Method";

    public static final String XML_IP_ADDRESS_TAG = "IP_Address";

    /**
     * Tags with the U_, FROM_, C_, L_ and SSOIC_ prefixes hold view-only details of the user,
     * from-user, company, location and sign-on entry.
     */
    public static final String XML_USER_NAME_TAG = "U_UserName";
    public static final String XML_USER_FIRST_NAME_TAG = "U_FirstName";
    public static final String XML_USER_LAST_NAME_TAG = "U_LastName";
    public static final String XML_USER_EMAIL_TAG = "U_Email";
    public static final String XML_USER_DELETED = "U_Deleted";
    public static final String XML_USER_IS_ACTIVE = "U_IsActive";
    public static final String XML_FROM_NAME_TAG = "FROM_UserName";
    public static final String XML_FROM_FIRST_NAME_TAG = "FROM_FirstName";
    public static final String XML_FROM_LAST_NAME_TAG = "FROM_LastName";
    public static final String XML_FROM_EMAIL_TAG = "FROM_Email";
    public static final String XML_FROM_DELETED = "FROM_Deleted";
    public static final String XML_FROM_IS_ACTIVE = "FROM_IsActive";

    public static final String XML_COMPANY_ID = "C_Id";
    public static final String XML_COMPANY_NAME = "C_CompanyName";
    public static final String XML_COMPANY_LEGAL_NAME = "C_LegalName";
    public static final String XML_COMPANY_DELETED = "C_Deleted";

    public static final String XML_LOCATION_ID = "L_Id";
    public static final String XML_LOCATION_NAME = "L_LocationName";
    public static final String XML_LOCATION_SHORT_NAME = "L_LocationShortName";
    public static final String XML_LOCATION_DELETED = "L_Deleted";

    public static final String XML_SSOI_NAME = "SSOIC_name";
    public static final String XML_SSOI_DELETED = "SSOIC_deleted";

    // callback for user interface translations
    public abstract String translateKey( String key );

    /**
     * Dump SessionTracker fields in XML
     *
     * @param sessionTracker
     *            the object to dump in XML
     * @return an xml fragment (not well-formed doc)
     */
    public String dumpFieldsInXml( SessionTracker sessionTracker )
    {
        StringBuffer xmlBuffer = new StringBuffer();

        // The id attribute is the tracker's object id, and the closing tag appended at the end
        // must use the same tag name.
        xmlBuffer.append( Xml.getBeginTagWithIdAttribute( XML_SESSIONTRACKER_TAG, sessionTracker.getObjectID() ) );

        // dump the simple, concrete fields
        xmlBuffer.append( Xml.getFieldXml( XML_LOGIN_TIME_TAG, sessionTracker.getLoginTime().getTime() ) );
        // An open session has no logout time. Logout_Time and Duration are still emitted, empty,
        // so every tracker element carries the same set of fields.
        if ( sessionTracker.getLogoutTime() != null )
        {
            xmlBuffer.append( Xml.getFieldXml( XML_LOGOUT_TIME_TAG, sessionTracker.getLogoutTime().getTime() ) );
            // Duration is logout minus login in getTime() units; for example, a login of 1000 and
            // a logout of 61000 give 60000.
            long duration = sessionTracker.getLogoutTime().getTime() - sessionTracker.getLoginTime().getTime();
            xmlBuffer.append( Xml.getFieldXml( XML_DURATION_TAG, duration ) );
        } else
        {
            xmlBuffer.append( Xml.getFieldXml( XML_LOGOUT_TIME_TAG, "" ) );
            xmlBuffer.append( Xml.getFieldXml( XML_DURATION_TAG, "" ) );
        }
        xmlBuffer.append( Xml.getFieldXml( XML_USER_ID_TAG, sessionTracker.getUserId() ) );
        xmlBuffer.append( Xml.getFieldXml( XML_FROM_ID_TAG, sessionTracker.getFromID() ) );
        xmlBuffer.append( Xml.getFieldXml( XML_SSOI_ID_TAG, sessionTracker.getSSOID() ) );
        // The login method is dereferenced without a null check, so every tracker must have one.
        // It is written as its language key, not as translated text.
        xmlBuffer.append( Xml.getFieldXml( XML_LOGIN_METHOD_TAG, sessionTracker.getLoginMethod().getLangKey() ) );
        // The logout method, like the logout time, may be absent, and in that case it becomes an
        // empty element.
        if ( sessionTracker.getLogoutMethod() != null )
        {
            xmlBuffer.append( Xml.getFieldXml( XML_LOGOUT_METHOD_TAG, sessionTracker.getLogoutMethod().getLangKey() ) );
        } else
        {
            xmlBuffer.append( Xml.getFieldXml( XML_LOGOUT_METHOD_TAG, "" ) );
        }
        xmlBuffer.append( Xml.getFieldXml( XML_IP_ADDRESS_TAG, sessionTracker.getIPAddress() ) );

        xmlBuffer.append( Xml.getEndTag( XML_SESSIONTRACKER_TAG ) );

        return xmlBuffer.toString();
    }

    /**
     * Dump SessionTrackerView fields in XML
     *
     * @param sessionTrackerView
     *            the object to dump in XML
     * @return an xml fragment (not well-formed doc)
     */
    public String dumpFieldsInXml( SessionTrackerView sessionTrackerView )
    {
        SessionTracker sessionTracker = sessionTrackerView.getSessionTracker();

        StringBuffer xmlBuffer = new StringBuffer();

        // The view element reuses the tracker's object id, and the full tracker element is nested
        // inside it before the view fields.
        xmlBuffer.append( Xml.getBeginTagWithIdAttribute( XML_SESSIONTRACKERVIEW_TAG, sessionTracker.getObjectID() ) );
        xmlBuffer.append( dumpFieldsInXml( sessionTracker ) );

        // this part is specific to the view
        xmlBuffer.append( Xml.getFieldXml( XML_USER_NAME_TAG, sessionTrackerView.getUserName() ) );
        xmlBuffer.append( Xml.getFieldXml( XML_USER_FIRST_NAME_TAG, sessionTrackerView.getUserFirstName() ) );
        xmlBuffer.append( Xml.getFieldXml( XML_USER_LAST_NAME_TAG, sessionTrackerView.getUserLastName() ) );
        xmlBuffer.append( Xml.getFieldXml( XML_USER_EMAIL_TAG, sessionTrackerView.getUserEmail() ) );
        xmlBuffer.append( Xml.getFieldXml( XML_USER_DELETED, sessionTrackerView.isUserDeleted() ) );
        xmlBuffer.append( Xml.getFieldXml( XML_USER_IS_ACTIVE, sessionTrackerView.isUserActive() ) );

        // From-user details are emitted only when the from id has the IdGenerator id format.
        // Otherwise the FROM_ elements are left out entirely rather than written empty.
        if ( IdGenerator.isIDFormat( sessionTrackerView.getSessionTracker().getFromID() ) )
        {
            xmlBuffer.append( Xml.getFieldXml( XML_FROM_NAME_TAG, sessionTrackerView.getFromUserName() ) );
            xmlBuffer.append( Xml.getFieldXml( XML_FROM_FIRST_NAME_TAG, sessionTrackerView.getFromUserFirstName() ) );
            xmlBuffer.append( Xml.getFieldXml( XML_FROM_LAST_NAME_TAG, sessionTrackerView.getFromUserLastName() ) );
            xmlBuffer.append( Xml.getFieldXml( XML_FROM_EMAIL_TAG, sessionTrackerView.getFromUserEmail() ) );
            xmlBuffer.append( Xml.getFieldXml( XML_FROM_DELETED, sessionTrackerView.isFromUserDeleted() ) );
            xmlBuffer.append( Xml.getFieldXml( XML_FROM_IS_ACTIVE, sessionTrackerView.isFromUserActive() ) );
        }

        xmlBuffer.append( Xml.getFieldXml( XML_COMPANY_ID, sessionTrackerView.getCompanyId() ) );
        xmlBuffer.append( Xml.getFieldXml( XML_COMPANY_NAME, sessionTrackerView.getCompanyName() ) );
        xmlBuffer.append( Xml.getFieldXml( XML_COMPANY_LEGAL_NAME, sessionTrackerView.getCompanyLegalName() ) );
        xmlBuffer.append( Xml.getFieldXml( XML_COMPANY_DELETED, sessionTrackerView.isCompanyDeleted() ) );

        xmlBuffer.append( Xml.getFieldXml( XML_LOCATION_ID, sessionTrackerView.getLocationId() ) );
        xmlBuffer.append( Xml.getFieldXml( XML_LOCATION_NAME, sessionTrackerView.getLocationName() ) );
        xmlBuffer.append( Xml.getFieldXml( XML_LOCATION_SHORT_NAME, sessionTrackerView.getLocationShortName() ) );
        xmlBuffer.append( Xml.getFieldXml( XML_LOCATION_DELETED, sessionTrackerView.isLocationDeleted() ) );

        // The sign-on name is chosen in order: two fixed sign-on ids get fixed labels, then a
        // non-empty name from the view is used, and otherwise the translated LOGINBY_UNKNOWN text
        // is written. Because equals is called on getSSOID(), that id must not be null.
        if ( sessionTrackerView.getSessionTracker().getSSOID().equals( "00001_0000000001" ) )
        {
            xmlBuffer.append( Xml.getFieldXml( XML_SSOI_NAME, "Localhost Password Override" ) );
        } else if ( sessionTrackerView.getSessionTracker().getSSOID().equals( "00001_0000000002" ) )
        {
            xmlBuffer.append( Xml.getFieldXml( XML_SSOI_NAME, "Switch to user" ) );
        } else if ( StringUtils.checkForValue( sessionTrackerView.getSsoiName() ) )
        {
            xmlBuffer.append( Xml.getFieldXml( XML_SSOI_NAME, sessionTrackerView.getSsoiName() ) );
        } else
        {
            // For an id X with no stored name, this yields the translation of LOGINBY_UNKNOWN, a
            // space and (X).
            xmlBuffer.append( Xml.getFieldXml( XML_SSOI_NAME, translateKey( "LOGINBY_UNKNOWN" ) + " ("
                + sessionTrackerView.getSessionTracker().getSSOID() + ")" ) );
        }
        // The sign-on deleted flag is written after the name in every branch, just before the view
        // element closes.
        xmlBuffer.append( Xml.getFieldXml( XML_SSOI_DELETED, sessionTrackerView.isSSOIDeleted() ) );
        xmlBuffer.append( Xml.getEndTag( XML_SESSIONTRACKERVIEW_TAG ) );

        return xmlBuffer.toString();
    }

}
