package com.dorviza.webcenter.mail;

import com.dorviza.webcenter.exceptions.EmailNotificationTransformationException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.XMLUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * MailTransformer merges notification information into a static mail text template in HTML or 
 * plain text format.
 */
public class MailTransformer
{
  private static final Logger log = LogMgr.getLogger(MailTransformer.class);
  
  /** Constant for building default notification message path */
  public static final String DEFAULTDIR = "\\default";

  /** Constant for building custom (localized) notification message path */
  public static final String CUSTOMDIR = "\\custom";

  /** Constant for building custom notification message path. 
   * It represents the parent folder for the email XSLs 
   */
  public static final String DOUBLEBACKSLASH = "\\";
  
  /** Constant for the html mail style file (html postfix) */
  public static final String HTMLPOSTFIX = "_html";

  /** Constant for the mail body style file (body postfix) */
  public static final String BODYPOSTFIX = "_body";

  /** Constant for the mail subject style file (subject postfix) */
  public static final String SUBJECTPOSTFIX = "_subject";

  /** Constant for the XSL file (xsl postfix) */
  public static final String XSLTPOSTFIX = ".xsl";

  /** NotificationTypes represents the different notification bundles which may exist. */
  public class NotificationTypes
  {
    public static final String TEST_TAG = "test_notification_bundle";
    public static final String APPROVAL_TAG = "approval_notification_bundle";
    public static final String TASK_TAG = "task_notification_bundle";
    public static final String PROJ_MNG_TAG = "project_management_notification_bundle";    
  }

  /**
   * Transforms the XML source with the given stylesheet and returns the
   * UTF-8 result without a leading DOCTYPE declaration.
   * 
   * @param XSLFilePath              the path to the stylesheet
   * @param XMLSource                the xml data to transform
   * 
   * @return the transformed String
   * 
   * @exception IOException
   * @exception TransformerException
   */
  public static String transformSource(String XSLFilePath, Source XMLSource)
    throws java.io.IOException,
           javax.xml.transform.TransformerException
  {
    String result = "";
    
    // The path is used as given; an empty or missing path makes the transform throw rather than
    // return an empty string.
    Source xslSource = new StreamSource(new File(XSLFilePath));
    
    try (ByteArrayOutputStream baos = new ByteArrayOutputStream())
    {
//    Try the workaround ResultStream in which incoming surrogates are removed from the transformed output
      com.dorviza.webcenter.src.util.XMLUtils.transformWithSurrogateCharactersWorkaround(xslSource, XMLSource, new StreamResult(baos), true); 
      // The bytes are decoded as UTF-8, so the stylesheet output encoding must be UTF-8 or
      // non-ASCII characters come out garbled.
      result = baos.toString("utf-8");
      
      // Drops a leading declaration so callers get markup starting at the first real element.
      result = removeXSLHeader(result);
    }
    return result;
  }

  /**
   * Appends the appropriate postfixes for the notification
   * mail text filename based on html format and subject/body
   * flag.
   * 
   * @param sourceString             append to this string
   * @param useHTML                  true if using HTML
   * @param isBody                   true if is a body
   */
  public static void appendPostfixes(StringBuffer sourceString, boolean useHTML, boolean isBody)
  {
    // Order matters: the body or subject postfix comes first, then the optional HTML postfix, then
    // the extension, e.g. "x" becomes "x_body_html.xsl" or "x_subject.xsl".
    if (isBody)
    {
      sourceString.append(BODYPOSTFIX);
    }
    else
    {
      sourceString.append(SUBJECTPOSTFIX);
    }

    if (useHTML)
    {
      sourceString.append(HTMLPOSTFIX);
    }

    sourceString.append(XSLTPOSTFIX);
  }
  
  /**
   * If a DOCTYPE declaration is set in the XSL, remove it before further processing.
   * 
   * @param sourceString - the transformed String value; always of String type
   * @return - the transformed String without XSL DOCTYPE references
   */
  private static String removeXSLHeader(String sourceString)
  {
    String result = sourceString;
    
    String doctypeMarker = "<!";
    // Only a declaration at the very start is removed; one after leading whitespace or text is
    // kept.
    if (sourceString.startsWith(doctypeMarker))
    {
      // Searches for the next "<" after the marker, so everything up to the following tag goes. If
      // no "<" follows, index is -1 and substring throws.
      int index = sourceString.indexOf("<", sourceString.indexOf(doctypeMarker) + 1);
      result = sourceString.substring(index,sourceString.length());
    }

    return result;
  }
  
  /**
   * Returns the notification mail message body text
   * for the notification event.
   * 
   * @param pMailType                notification event
   * @param pMessageXMLSource        XML input message with
   *          notification data
   * 
   * @return String containing email body text
   * 
   * @exception EmailNotificationTransformationException
   */
  public static String getBundledEmailBody(short pMailType, Source pMessageXMLSource) throws EmailNotificationTransformationException
  {
    String result = "";
    try
    {           
      // The stylesheet path is empty here, so the transform receives a File with an empty name and
      // pMailType does not take part in choosing it.
      String XSLFile = "";
      result = transformSource(XSLFile, pMessageXMLSource);
    }
    catch (IOException e)
    {
      String err = "Error while transforming temporary XML email data to an email body String via XSLT; caused by: " + e;
      log.log(Level.SEVERE, err);
      e.printStackTrace();
     
      // Both failure kinds are wrapped with the same message so callers only handle
      // EmailNotificationTransformationException.
      throw new EmailNotificationTransformationException(err, e);
    }
    catch (TransformerException e)
    {
      String err = "Error while transforming temporary XML email data to an email body String via XSLT; caused by: " + e;
      log.log(Level.SEVERE, err);
      e.printStackTrace();
     
      throw new EmailNotificationTransformationException(err, e);
    }
        
    // transformSource already strips the header; a second pass only matters if the output began
    // with two declarations.
    return removeXSLHeader(result);
  }
}
