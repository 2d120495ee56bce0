package com.dorviza.webcenter.mail;

import com.dorviza.webcenter.mail.xml.NotificationXMLUtil;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONObject;
import org.json.XML;

/********************************************************************************
 * Notification manager for generic notifications.
 * The notification data map is written into the message XML.
 ********************************************************************************/
public class Generic_NotificationMgr
    extends Customizable
    implements NotificationMgr
{
    private static Logger logger = Logger.getLogger( Generic_NotificationMgr.class.getName() );
    private static final String GENERICDIR = "generic";
    public static final String GENERICMESSAGEROOTTAG ="generic_notification";
    
    /***************************************************************************
     *
     * Method Name: createMessageBodyXMLSource()
     * Description:
     *      General Method for all the notification Classes.
     *      For the given notification properties generate the information needed for a message,
     *      Using xml as the data interchage format.
     * @param eventProps
     **************************************************************************/
    public Source createMessageBodyXMLSource(NotificationProperties eventProps)
    {
        // return value
        Source result = null;
	
        // Check if the parameter passed is valid
        if ( eventProps != null )
        {
            // Recast the NotificationProperties object as the appropriate (GenericNotificationProperties) object
            GenericNotificationProperties genericNotificationProperties = recastPropertiesType(eventProps);

            if ( genericNotificationProperties != null )
            {
                String BodyXMLDataString;
                try
                {
                    BodyXMLDataString = getXMLData(genericNotificationProperties );    
                }
                catch (InvalidParameterException e)
                {
                    // Log the exception details
                        logger.log(Level.WARNING, "Generic_NotificationMgr::createMessageBodyXMLSource() > InvalidParameterException raised while creating XML data for email notification message body !" );
                        // Each failure yields null instead of a source, so callers must handle a
                        // missing body.
                        return null;  
                }
                catch (UnsupportedEncodingException e)
                {
                    // Log the exception details
                        logger.log(Level.WARNING, "Generic_NotificationMgr::createMessageBodyXMLSource() > UnsupportedEncodingException raised while creating XML data for email notification message body !" , e.toString() );
                        return null;  
                }
                catch (XmlException e)
                {
                    // Log the exception details
                        logger.log(Level.WARNING, "Generic_NotificationMgr::createMessageBodyXMLSource() > XmlException raised while creating XML data for email notification message body !" );
                        return null;    
                }        

                // Create the actual  XML source
                if (0 < BodyXMLDataString.length() )
                    result = new StreamSource(new StringReader( BodyXMLDataString ) );
       
            }
            else
            {
                // NotificationProperties object is not of the desired object type GenericNotificationProperties
                // Log details of the wrong type passed
					logger.log(Level.WARNING, "Generic_NotificationMgr::createMessageBodyXMLSource() > Notification Properties passed are not of the desired GenericNotificationProperties type (the actual type is - " + eventProps.getClass().getName() + ") !" );
                return null;
            }
        }
        else
        {
            // NotificationProperties object is null, cannot process it
                logger.log(Level.WARNING, "Generic_NotificationMgr::createMessageBodyXMLSource() > Notification Properties passed are null!" );
                return null;
        }
        
        return result;
    }
    
    /***************************************************************************
     *
     * Method Name: createMessageSUBJECTXMLSource()
     * Description:
     *      Same as message body
     **************************************************************************/
    public Source createMessageSubjectXMLSource(NotificationProperties data)
    {
        // Subject and body share the same XML data; only the XSL template differs.
        return createMessageBodyXMLSource(data);
    }
    
    /**
     * Scheduled messages are not supported for generic notifications.
     * @return null
     */
    public String createScheduledMessageBodyXML(NotificationProperties eventProps)
    {
        return null;
    }
    
    /**
     * Scheduled messages are not supported for generic notifications.
     * @return null
     */
    public String createScheduledMessageSubjectXML(NotificationProperties eventProps)
    {
        return null;
    }
    
    /**
     * Returns the XSLT File name based on the eventType, isBody, isHTML flags.
     * @param eventType  the event type is the generic_notification group
     * @param isBundle  Is the bundle xsl
     * @param isBody    Is this the body xsl
     * @param isHTML    Is this the HTML version.
     * @return Filename of the XSL
     */
    public String getXSLFile(NotificationTypes.EventType eventType,
                             boolean isBundle,
                             boolean isBody,
                             boolean isHTML)
    {
        StringBuffer buf = new StringBuffer();
        //if not a bundle file then the filename is needed.
        if(!isBundle)
        {
            // make sure event type is generic, it better be or this will not work.
            //check if eventType.eventTypeGroup() is different from EventGroup.GENERIC value
            if (eventType.eventTypeGroup() !=  NotificationTypes.EventTypeGroup.GENERIC)
                {
                    logger.log(Level.FINER, "Generic Notification Type (" + eventType + ") is not supported. Requested XSLT File reference will be null!");
                    return null;
                }

            buf.append(eventType.XSLFilename());
        }
        
        // append the postfixes
        MailTransformer.appendPostfixes(buf, isHTML, isBody);
        String fileName = buf.toString();
        String templateFilePath = null;
        
        // locate the template file
        templateFilePath = TemplateDirectoryUtil.chooseTemplateFile(GENERICDIR, fileName);
        
        //Check the template found for the file path
        if(templateFilePath == null || templateFilePath.isEmpty())
        {
            logger.log(Level.FINER, "Notification XSLT Template (" + fileName + ") file path is invalid.");
            return "";
        }
        
        return templateFilePath;
    }
    
    
    /**
     * Recasts the passed NotificationProperties object to a GenericNotificationProperties object
     * 
     * @param props   NotificationProperties object to be cast
     * @return        The passed object as GenericNotificationProperties, or null if it is of another type
     */
    private static GenericNotificationProperties recastPropertiesType ( NotificationProperties props )
    {
        GenericNotificationProperties result = null;
        
        if ( props instanceof GenericNotificationProperties )
        {
            result = ( GenericNotificationProperties ) props;          
        }
        
        return result;
    }
   
    private static String getXMLData( GenericNotificationProperties notificationProperties ) throws InvalidParameterException, XmlException, UnsupportedEncodingException 
    {        
        StringBuffer buf = new StringBuffer();
        buf.append(Xml.getBeginTag(GENERICMESSAGEROOTTAG));
        buf.append("\r\n");
        NotificationXMLUtil.writeHostURL(buf,notificationProperties);
        NotificationXMLUtil.writeTimezone(buf,notificationProperties);
        // Language data is written before the map so the message XML holds the strings for the
        // recipient language.
        NotificationXMLUtil.writeLanguagesDataXML(buf, _languageMgr, notificationProperties.getLanguage());
        
        // The map becomes child elements named after its keys via org.json XML.toString, so keys
        // must be valid XML element names; a null map gives an empty JSON object.
        buf.append(XML.toString(convertMapToJSONObject(notificationProperties.getData())));
        
        NotificationXMLUtil.writeSourceActionUserInfoXML(buf,notificationProperties.getOperator());
        buf.append(Xml.getEndTag(GENERICMESSAGEROOTTAG));
        return buf.toString();
    }    
    
    private static JSONObject convertMapToJSONObject(Map<String, String> data) 
    {        
        return new JSONObject(data);
	}
}
