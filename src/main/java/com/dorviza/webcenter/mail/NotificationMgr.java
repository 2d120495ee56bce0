package com.dorviza.webcenter.mail;

import javax.xml.transform.Source;

/**
 * A NotificationMgr Interface creates individual email
 * notification for project, task and document related events.
 * 
 * The subject and body of each mail/each type of 
 * notification are generated from templates, which insert current 
 * values from the XML file, e.g. document name for attached document.
 * 
 * 
 */
public interface NotificationMgr
{
  /** mail language manager */
  public static final EmailLanguageMgr _languageMgr = EmailLanguageMgr.getInstance();

  /**
   * Return a Source containing the message body.
   * @param notProps - properties of the mail to be transformed
   */
  Source createMessageBodyXMLSource(NotificationProperties notProps);

  /**
   * Return a Source containing the message subject.
   * @param notProps - properties of the mail to be transformed
   */
  Source createMessageSubjectXMLSource(NotificationProperties notProps);

  /**
   * Creates a message body for schedule notifications from the specified NotificationProperties
   * 
   * @param notProps         properties to provide the language description
   *          of the notification mail
   * @return message body
   */
  String createScheduledMessageBodyXML(NotificationProperties notProps);

  /**
   * Creates a message subject for schedule notifications from the specified NotificationProperties
   * 
   * @param notProps         properties to provide the language description
   *          of the notification mail
   * @return mail subject
   */
  String createScheduledMessageSubjectXML(NotificationProperties notProps);

  /**
   * Retrieves html template used for mail generation
   * 
   * @param notificationType      types of notification mail templates
   * @param isApproval            if it is an approval type message
   * @param isMultiContextMessage if it is a multi context message
   * @param makeAbsolute          if template URLs should be transformed to absolute
   *          path
   * @return String representing location of XSL template
   */
  String getXSLFile(NotificationTypes.EventType notificationType, boolean isApproval, boolean isMultiContextMessage, boolean makeAbsolute);
}
