/*
 * Renders ForwardAction objects as XML text by concatenating the strings produced by the Xml
 * helper. The single-object method appends one field element per property in a fixed order. It
 * then adds nested user elements for any forward-to, forward-by and delegate user objects that are
 * attached, and can wrap the whole in a forwarded_action element. The list method calls it with
 * wrapping for each action and concatenates the results. No enclosing element for the list is
 * added here, so the caller supplies one if it needs one.
 */
package com.dorviza.webcenter.forwardaction;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.BaseObjectXml;
import com.dorviza.webcenter.src.xml.UserXml;

import java.util.List;

public class ForwardActionXML extends BaseObjectXml
{
// The various XML tags to be used to represent a
  // forward action in XML format.
  protected String XMLFORWARDACTIONTAG   = "forwarded_action";
  public String XMLFORWARDACTIONSTAG     = "forwarded_actions";
  protected String XMLACTIONIDTAG        = "forwarded_action_id";
  protected String XMLLASTMODIFIEDTAG    = "forwarded_modified";
  protected String XMLFORWARDTOUSERIDTAG = "forwarded_to_user_id";
  protected String XMLFORWARDBYUSERIDTAG = "forwarded_by_user_id";
  protected String XMLFORWARDBYDELUSERIDTAG = "forwarded_by_delegate_user_id";
  protected String XMLFORWARDBYUSERTAG   = "forwarded_by_user";
  protected String XMLFORWARDTOUSERTAG   = "forwarded_to_user";
  protected String XMLFORWARDBYDELUSERTAG = "forwarded_by_delegate_user";
  protected String XMLORIGINALFORWARDACTIONTAG = "original_forward_action_id";
  protected String XMLDOCVERSIONTAG      = "docversion_id";
  protected String XMLSTAGEAPPROVALTAG   ="stage_approval_id";
  protected String XMLCOMMENTSTAG        = "comments";
  protected String XMLACTIVETAG          = "active";
  protected String XMLACTIVEUNTILTAG     = "active_until";

  /**
   * One UserXml instance, created with this object, renders the simple info of every nested user
   * element.
   */
  UserXml _userXml = new UserXml();

  /**
   * Gets an xml representation for a collection of forward actions.
   * @param actions a collection of actions.
   * @throws InvalidParameterException Occurs when null parameters are passed.
   * @throws XmlException Occurs when problems occur with generating xml.
   */
  public String getInXml(java.util.List<ForwardAction> actions) throws
    InvalidParameterException, XmlException
  {
    // A null or empty list gives an empty string rather than an error; a null element inside the
    // list is not checked and reaches the single-action method.
    StringBuffer xmlBuffer = new StringBuffer();

    if ( actions != null )
    {
      for ( final ForwardAction action : actions )
      {
        // Each action is wrapped in its own forwarded_action element, so the concatenated output
        // stays separable per action.
        xmlBuffer.append( getInXml( action, true ) );
      }
    }

    return xmlBuffer.toString();

  }

  /**
   * With includeTag false only the inner elements are produced, so a caller can place them inside
   * its own element; action must be non-null because its getters are called without a check.
   */
  public String getInXml(ForwardAction action, boolean includeTag)
  throws InvalidParameterException, XmlException
  {
    StringBuffer xmlBuffer = new StringBuffer();

    if ( includeTag == true )
      xmlBuffer.append(Xml.getBeginTag(XMLFORWARDACTIONTAG));

    // These nine fields are appended for every action; how a null value such as an absent delegate
    // ID is written is left to Xml.getFieldXml.
    xmlBuffer.append(Xml.getFieldXml(XMLACTIONIDTAG, action.getObjectID()));
    xmlBuffer.append(Xml.getFieldXml(XMLLASTMODIFIEDTAG, action.getModTimeStamp()));
    xmlBuffer.append(Xml.getFieldXml(XMLFORWARDTOUSERIDTAG, action.getForwardTo()));
    xmlBuffer.append(Xml.getFieldXml(XMLFORWARDBYUSERIDTAG, action.getForwardBy()));
    xmlBuffer.append(Xml.getFieldXml(XMLFORWARDBYDELUSERIDTAG, action.getForwardByDelegate()));
    xmlBuffer.append(Xml.getFieldXml(XMLORIGINALFORWARDACTIONTAG, action.getOriginalForwardAction()));
    xmlBuffer.append(Xml.getFieldXml(XMLDOCVERSIONTAG, action.getDocVersion()));
    xmlBuffer.append(Xml.getFieldXml(XMLSTAGEAPPROVALTAG, action.getStageApprover()));
    xmlBuffer.append(Xml.getFieldXml(XMLCOMMENTSTAG, action.getComment()));

    // active_until is written only when it is set, so a null date produces no element at all.
    if (action.getActiveUntil() != null) {
      xmlBuffer.append( Xml.getFieldXml( XMLACTIVEUNTILTAG
          , action.getActiveUntil() )
      );
    }

    // Each user block appears only when that user object is attached, next to the plain ID field
    // written above. It holds the simple user info plus a deleted element taken from that user.
    if ( action.getForwardToUser() != null )
    {
      xmlBuffer.append(Xml.getBeginTag(XMLFORWARDTOUSERTAG));
      xmlBuffer.append(_userXml.getSimpleInfoInXml(action.getForwardToUser()));
      xmlBuffer.append(Xml.getFieldXml("deleted", action.getForwardToUser().isDeleted()));
      xmlBuffer.append(Xml.getEndTag(XMLFORWARDTOUSERTAG));
    }

    if ( action.getForwardByUser() != null )
    {
      xmlBuffer.append(Xml.getBeginTag(XMLFORWARDBYUSERTAG));
      xmlBuffer.append(_userXml.getSimpleInfoInXml(action.getForwardByUser()));
      xmlBuffer.append(Xml.getFieldXml("deleted", action.getForwardByUser().isDeleted()));
      xmlBuffer.append(Xml.getEndTag(XMLFORWARDBYUSERTAG));
    }

    if ( action.getForwardByDelegateUser() != null )
    {
      xmlBuffer.append(Xml.getBeginTag(XMLFORWARDBYDELUSERTAG));
      xmlBuffer.append(_userXml.getSimpleInfoInXml(action.getForwardByDelegateUser()));
      xmlBuffer.append(Xml.getFieldXml("deleted", action.getForwardByDelegateUser().isDeleted()));
      xmlBuffer.append(Xml.getEndTag(XMLFORWARDBYDELUSERTAG));
    }

    // Closes the element opened at the start under the same flag, so wrapped output is always
    // balanced.
    if ( includeTag == true )
      xmlBuffer.append(Xml.getEndTag(XMLFORWARDACTIONTAG));

    return xmlBuffer.toString();

  }
}
