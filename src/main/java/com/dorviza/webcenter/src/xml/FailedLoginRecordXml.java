/*
 * Renders a failed-login record, wrapped in a view that may carry user details, as one XML element
 * string. Subclasses supply translateKey, which gives the localized label for an SSO instance that
 * cannot be named. The SSO instance name comes from matching the record's SSO id against an
 * optional list of configured instances, then against one fixed id. Otherwise it falls back to the
 * translated unknown label with the id in parentheses. User elements are written only when the
 * view has a user id.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.wcr.sso.mgmt.SSOInstanceConfigRecord;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.FailedLoginRecord;
import com.dorviza.webcenter.src.root.view.FailedLoginRecordView;
import com.dorviza.webcenter.src.util.Xml;

import java.util.List;

public abstract class FailedLoginRecordXml extends BaseObjectXml
{
   public static final String  XML_FAILED_LOGIN_TAG      = "FailedLoginRecord";

   public static final String  XML_USER_NAME_TAG         = "User_Name";
   public static final String  XML_LOGIN_TIME_TAG        = "Login_Time";
   public static final String  XML_SSOI_ID_TAG           = "SSOI_Id";
   public static final String  XML_SSOI_NAME_TAG         = "SSOI_Name";
   public static final String  XML_LOGIN_METHOD_TAG      = "Login_Method";
   public static final String  XML_LOGIN_FAIL_CAUSE      = "Login_Fail_Cause";
   public static final String  XML_IP_ADDRESS_TAG        = "IP_Address";

   public static final String  XML_USER_FIRST_NAME_TAG   = "U_FirstName";
   public static final String  XML_USER_LAST_NAME_TAG    = "U_LastName";
   public static final String  XML_USER_DELETED_TAG      = "U_Deleted";
   public static final String  XML_USER_EMAIL_TAG        = "U_Email";
   public static final String  XML_USER_ID_TAG           = "U_Id";

   /**
    * Gives localized text for a key; here it is used only to build the fallback label for an
    * unresolved SSO instance.
    */
   abstract public String translateKey(String key);
   
   /**
    * Passes no instance list, so the name comes either from the fixed-id check or from the unknown
    * fallback.
    */
   public String dumpFieldsInXml(FailedLoginRecordView failedLogin)
   {
      return dumpFieldsInXml(failedLogin, null);
   }
   
   /**
    * Element order is: id attribute, login time, method, fail cause, SSO id, SSO name, user name,
    * IP address, then the optional user fields. The record's time, method, cause and SSO id are
    * read with no null checks, so each must be set.
    */
   public String dumpFieldsInXml(FailedLoginRecordView failedLoginRecordView, List<Pair<SSOInstanceConfigRecord, Boolean>> ssoInstances)
   {
      FailedLoginRecord failedLogin = failedLoginRecordView.getFailedLoginRecord();
      StringBuffer xmlBuffer = new StringBuffer();
      xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XML_FAILED_LOGIN_TAG, failedLogin.getObjectID()));

      xmlBuffer.append(Xml.getFieldXml(XML_LOGIN_TIME_TAG, failedLogin.getLoginTime().getTime()));
      xmlBuffer.append(Xml.getFieldXml(XML_LOGIN_METHOD_TAG, failedLogin.getLoginMethod().getLangKey()));
      xmlBuffer.append(Xml.getFieldXml(XML_LOGIN_FAIL_CAUSE, failedLogin.getLoginFailCause().getLangKey()));
      xmlBuffer.append(Xml.getFieldXml(XML_SSOI_ID_TAG, failedLogin.getSSOID()));
      
      // Records whether an SSOI_Name element has been written, so the unknown fallback is added
      // only when nothing matched.
      boolean ssoiNameFound = false;
      if (ssoInstances != null)
      {
         for (Pair<SSOInstanceConfigRecord, Boolean> ssoi : ssoInstances)
         {
            SSOInstanceConfigRecord ssoConfigBaseObject = ssoi.getLeft();
            // Only the left side of each pair is read and the Boolean is ignored; the loop stops
            // at the first instance whose object id equals the record's SSO id.
            if (ssoConfigBaseObject.getObjectID().equals(failedLogin.getSSOID()))
            {
               xmlBuffer.append(Xml.getFieldXml(XML_SSOI_NAME_TAG, ssoi.getLeft().getName()));
               ssoiNameFound = true;
               break;
            }
         }
      }
      // This literal id is checked on its own, apart from the list lookup, and is given a fixed
      // display name.
      if (failedLogin.getSSOID().equals("00001_0000000001"))
      {
         xmlBuffer.append(Xml.getFieldXml(XML_SSOI_NAME_TAG, "Localhost Password Override"));
         ssoiNameFound = true;
      }
      
      // For example, an unmatched id abc with a translation T gives the name "T (abc)".
      if (!ssoiNameFound)
      {
         // SSO instance not known: show it by id
         xmlBuffer.append(Xml.getFieldXml(XML_SSOI_NAME_TAG, translateKey("LOGINBY_UNKNOWN") + " (" + failedLogin.getSSOID() + ")"));
      }
      
      // User name and IP address come from the record itself and are written whether or not a user
      // was matched.
      xmlBuffer.append(Xml.getFieldXml(XML_USER_NAME_TAG, failedLogin.getUserName()));
      xmlBuffer.append(Xml.getFieldXml(XML_IP_ADDRESS_TAG, failedLogin.getIpAddress()));
      
      // Add known fields of user
      if (failedLoginRecordView.getUserId() != null)
      {
         // A null user id means the view carries no user, so all five user elements are left out
         // together; the deleted and active flags are booleans read from the view.
         xmlBuffer.append(Xml.getFieldXml(XML_USER_ID_TAG, failedLoginRecordView.getUserId()));
         xmlBuffer.append(Xml.getFieldXml(XML_USER_FIRST_NAME_TAG, failedLoginRecordView.getUserFirstName()));
         xmlBuffer.append(Xml.getFieldXml(XML_USER_LAST_NAME_TAG, failedLoginRecordView.getUserLastName()));
         xmlBuffer.append(Xml.getFieldXml(XML_USER_DELETED_TAG, failedLoginRecordView.isUserDeleted()));
         xmlBuffer.append(Xml.getFieldXml("U_IsActive", failedLoginRecordView.isUserActive()));
      }
      xmlBuffer.append(Xml.getEndTag(XML_FAILED_LOGIN_TAG));
      return xmlBuffer.toString();
   }
}
