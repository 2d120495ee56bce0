/*
 * Appends XML fields for user notification emails, either password-reset data or a delegation
 * change, to a caller-supplied StringBuffer. Neither writer adds an enclosing root element, so the
 * caller supplies it.
 */
package com.dorviza.webcenter.mail.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.delegation.DelegationUtils;
import com.dorviza.webcenter.delegation.SavedDelegations;
import com.dorviza.webcenter.mail.EmailLanguageMgr;
import com.dorviza.webcenter.mail.UserNotificationProperties;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.UserXml;

public class UserNotificationXML
{

    private static final String USERNAMETAG = "username";
    private static final String PASSWORDTAG = "password";
    private static final String LOGINLINKTAG = "login_link";
    /**
     * One shared static UserXml instance formats both the delegator and the delegate.
     */
    private static UserXml userXml = new UserXml();
    
    /**
     * method that writes Reset Password Data to XML
     */
    public static void writeResetPasswordDataXML( StringBuffer buf, String userName, String password, String loginLink ) throws InvalidParameterException  
    {
        // Each of the three fields is written only when it has a value, so an empty password
        // produces no password tag.
        if (StringUtils.checkForValue(userName))
        {
            buf.append( Xml.getFieldXml( USERNAMETAG, userName ) );
        }
        if (StringUtils.checkForValue(password))
        {
            buf.append( Xml.getFieldXml( PASSWORDTAG, password ) );
        }
        if (StringUtils.checkForValue(loginLink))
        {
            buf.append( Xml.getFieldXml( LOGINLINKTAG, loginLink ) );
        }
    }

    
    /**
     * method that writes Delegation changed data to Xml
     */
    public static void writeDelegationChangedDataXML( StringBuffer buf,
            UserNotificationProperties data, EmailLanguageMgr languageMgr, String languageCode )
            throws InvalidParameterException, XmlException
    {
        // Everything is assembled in a local buffer and appended to buf only at the end, so an
        // exception thrown partway leaves buf unchanged. The order is delegator, delegate, source
        // action user info, then the saved delegations.
        StringBuffer delegationXML = new StringBuffer();

        delegationXML.append( Xml.getBeginTag( "delegator" ) );
        delegationXML.append( userXml.getSimpleInfoInXml( data.getDelegator() ) );
        delegationXML.append( Xml.getEndTag( "delegator" ) );

        delegationXML.append( Xml.getBeginTag( "delegate" ) );
        delegationXML.append( userXml.getSimpleInfoInXml( data.getDelegate() ) );
        delegationXML.append( Xml.getEndTag( "delegate" ) );

        NotificationXMLUtil.writeSourceActionUserInfoXML( delegationXML, data.getOperator() );

        SavedDelegations delegationInfo = data.getSavedDelegations();
        // The language manager and code are passed straight through to DelegationUtils.toEmailXML,
        // which returns the delegations block as a string.
        String delegationsXML = DelegationUtils.toEmailXML( delegationInfo, languageMgr, languageCode );

        delegationXML.append( delegationsXML );
        buf.append( delegationXML );
    }
}
