/*
 * Turns due-date notification properties into XML that a stylesheet renders as mail, and finds
 * those stylesheets. The body and subject methods each accept approval or task due-date
 * properties. They pick one of two static builders by runtime type and wrap any non-empty result
 * in a StreamSource. Null input, an unexpected type, or a builder exception is logged and gives a
 * null Source. getXSLFile builds a file name from the event type plus HTML/body postfixes and
 * resolves it inside the due_date template subfolder.
 */
package com.dorviza.webcenter.mail;

import com.dorviza.webcenter.mail.xml.DueDateNotificationXML;
import com.dorviza.webcenter.mail.xml.NotificationXMLUtil;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.StringReader;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

public class DueDate_NotificationMgr extends Customizable implements NotificationMgr {

	/* ------------ */
	/* LOG SETTINGS */
	/* ------------ */

	private static Logger logger = Logger.getLogger(DueDate_NotificationMgr.class.getName());

	/* ---------- */
	/* STRING Tag */
	/* ---------- */
    // ROOT TAG
    public static final String APPROVALDUEDATEMESSAGEROOTTAG = "approval_due_date_message";
    /**
     * Root element for task XML; approval XML uses the tag above, so the root tells the two kinds
     * apart.
     */
    public static final String TASKDUEDATEMESSAGEROOTTAG = "task_due_date_message";
	/**
	 * Both builders wrap their per-project entries in this element, the task builder included.
	 */
	public static final String PROJECTSTAG = "projects";
	public static final String TASKSSTAG = "tasks";
	
	// ext. subfolder 
	private static final String DUEDATEDIR = "due_date";

	/* ---------------- */
	/* PUBLIC FUNCTIONS */
	/* ---------------- */

	@Override
	public Source createMessageBodyXMLSource(NotificationProperties data) {
		// Stays null unless a builder returns non-empty XML; every early return hands it back
		// unchanged.
		Source result = null;
		
		boolean isApprovalDueDate = false;
		boolean isTaskDueDate = false;
		
		ApprovalDueDateNotificationProperties approvalDueDateData = null;
		TaskDueDateNotificationProperties taskDueDateData = null;
		
		if (data != null) {
			
			// Check whether we have the correct type
			if (data instanceof ApprovalDueDateNotificationProperties) {
				// Approval is tested first, so an object matching both checks takes this branch.
				isApprovalDueDate = true;
				approvalDueDateData = (ApprovalDueDateNotificationProperties)data;
			} else if (data instanceof TaskDueDateNotificationProperties) {
				isTaskDueDate = true;
				taskDueDateData = (TaskDueDateNotificationProperties)data;
			} else {
				// Any other NotificationProperties subtype produces no XML, and the caller
				// receives null.
				logger.log(Level.WARNING, "DueDate_NotificationMgr::createMessageBodyXMLSource() > " +
						"Notification Properties passed are not of the correct type. The actual type is " + data.getClass().getName() + " !");
				return result;
			}
			
			// An empty string marks failure: if a builder throws, this stays empty and the length
			// check below leaves result null.
			String XMLDataString = "";
					
			if (isApprovalDueDate && (approvalDueDateData != null)) {
				try {
					// Builder exceptions are caught, logged and printed but not rethrown, so
					// callers only ever see a null Source.
					XMLDataString = createApprovalDueDateNotificationBodyXML(approvalDueDateData);
					
				} catch (InvalidParameterException e) {
					logger.log(Level.WARNING, "DueDate_NotificationMgr::createMessageBodyXMLSource() > " +
							"InvalidParameterException raised while creating XML data for approval overdue notification message body XML data.");
					e.printStackTrace();
				} catch (XmlException e) {
					logger.log(Level.WARNING, "DueDate_NotificationMgr::createMessageBodyXMLSource() > " +
							"XmlException raised while creating XML data for approval overdue notification message body XML data.");
					e.printStackTrace();
				}
				
			} else if (isTaskDueDate && (taskDueDateData != null)) {
				try {
					XMLDataString = createTaskDueDateNotificationBodyXML(taskDueDateData);
					
				} catch (InvalidParameterException e) {
					logger.log(Level.WARNING, "DueDate_NotificationMgr::createMessageBodyXMLSource() > " +
							"InvalidParameterException raised while creating XML data for task overduer notification message body XML data.");
					e.printStackTrace();
				} catch (XmlException e) {
					logger.log(Level.WARNING, "DueDate_NotificationMgr::createMessageBodyXMLSource() > " +
							"XmlException raised while creating XML data for approval due date notification message body XML data.");
					e.printStackTrace();
				}				
			} else {
				
				if (data != null) {
					logger.log(Level.WARNING, "DueDate_NotificationMgr::createMessageBodyXMLSource() > " +
							"NotificationProperties passed are of a wrong type (ApprovalDueDateNotificationProperties/TaskDueDateNotificationProperties expected" +
							" -> " + data.getClass().getName() + " was supplied)");
				}
				return result;
			}
			
			// A successful build gets a new StringReader over the string, so each returned Source
			// has its own reader.
			if (XMLDataString.length() > 0) {
				result = new StreamSource(new StringReader(XMLDataString));
			}
			
		} else {
			// Null input is logged rather than thrown, matching the null-Source contract of the
			// other failure paths.
			logger.log(Level.WARNING, "DueDate_NotificationMgr::createMessageBodyXMLSource() > " +
					"Notification Properties passed are null !");
		}
		return result;
		
	}

	@Override
	public Source createMessageSubjectXMLSource(NotificationProperties data) {
		
		// The subject is built with the same body builders, so subject and body stylesheets
		// receive identical XML.
		Source result = null;
		
		boolean isApprovalDueDate = false;
		boolean isTaskDueDate = false;
		
		ApprovalDueDateNotificationProperties approvalDueDateData = null;
		TaskDueDateNotificationProperties taskDueDateData = null;
		
		if (data != null) {
			
			// Check whether we have the correct type
			if (data instanceof ApprovalDueDateNotificationProperties) {
				isApprovalDueDate = true;
				approvalDueDateData = (ApprovalDueDateNotificationProperties)data;
			} else if (data instanceof TaskDueDateNotificationProperties) {
				isTaskDueDate = true;
				taskDueDateData = (TaskDueDateNotificationProperties)data;
			} else {
				logger.log(Level.WARNING, "DueDate_NotificationMgr::createMessageBodyXMLSource() > " +
						"Notification Properties passed are not of the correct type. The actual type is " + data.getClass().getName() + " !");
				return result;
			}
			
			String XMLDataString = "";
					
			// The type was already resolved above, so exactly one of these branches runs for
			// non-null input.
			if (isApprovalDueDate && (approvalDueDateData != null)) {
				try {
					XMLDataString = createApprovalDueDateNotificationBodyXML(approvalDueDateData);
					
				} catch (InvalidParameterException e) {
					logger.log(Level.WARNING, "DueDate_NotificationMgr::createMessageSubjectXMLSource() > " +
							"InvalidParameterException raised while creating XML data for approval due date notification message body XML data.");
					e.printStackTrace();
				} catch (XmlException e) {
					logger.log(Level.WARNING, "DueDate_NotificationMgr::createMessageSubjectXMLSource() > " +
							"XmlException raised while creating XML data for approval due date notification message body XML data.");
					e.printStackTrace();
				}
				
			} else if (isTaskDueDate && (taskDueDateData != null)) {
				try {
					XMLDataString = createTaskDueDateNotificationBodyXML(taskDueDateData);
					
				} catch (InvalidParameterException e) {
					logger.log(Level.WARNING, "DueDate_NotificationMgr::createMessageSubjectXMLSource() > " +
							"InvalidParameterException raised while creating XML data for task due date notification message body XML data.");
					e.printStackTrace();
				} catch (XmlException e) {
					logger.log(Level.WARNING, "DueDate_NotificationMgr::createMessageSubjectXMLSource() > " +
							"XmlException raised while creating XML data for task due date notification message body XML data.");
					e.printStackTrace();
				}				
			}
			
			// As in the body method, a builder failure leaves the string empty and the result
			// null.
			if (XMLDataString.length() > 0) {
				result = new StreamSource(new StringReader(XMLDataString));
			}
			
		} else {
			logger.log(Level.WARNING, "DueDate_NotificationMgr::createMessageBodyXMLSource() > " +
					"Notification Properties passed are null !");
		}
		return result;
	}

	@Override
	public String createScheduledMessageBodyXML(NotificationProperties data) {
		// Due-date mail has no scheduled form here; callers get null instead of XML.
		return null;
	}

	@Override
	public String createScheduledMessageSubjectXML(NotificationProperties data) {
		return null;
	}
	
    /**
     * @return the template file path chosen from the due_date directory, an empty string if none was found,
     *         or null if the event type is not a due date event
     */
	@Override
	public String getXSLFile(NotificationTypes.EventType eventType, boolean isBundle, boolean isBody, boolean isHTML) {
		// When isBundle is true, eventType is neither checked nor read, and the name consists only
		// of the postfixes.
		StringBuffer buf = new StringBuffer();
		String templateFilePath = null;
		
		if (!isBundle) {
			// For non-bundle requests eventType is dereferenced here, so a null eventType throws
			// NullPointerException.
			if(eventType.eventTypeGroup()==NotificationTypes.EventTypeGroup.DUEDATE) {
			    buf.append(eventType.XSLFilename());
			}else {
				logger.log(Level.FINER,"Due Date Notification Type (" + eventType.toString() + ")is not supported. Requested XSLT File reference will be null !");
				// Null signals an unsupported event type, kept distinct from the empty string
				// returned when no file is found.
				return null;
			}				
		}
		
		// The final name is the event's XSL file name followed by whatever appendPostfixes adds
		// for isHTML and isBody.
		MailTransformer.appendPostfixes(buf, isHTML, isBody);
		String fileName = buf.toString();
		
		// The lookup is confined to the due_date subfolder of the template directories.
		templateFilePath=TemplateDirectoryUtil.chooseTemplateFile(DUEDATEDIR,fileName);
		
		// A null lookup result is also turned into "", so this method returns null only for an
		// unsupported event type.
		if(templateFilePath == null || templateFilePath.length()==0) {
			logger.log(Level.FINER,"Notification XSLT Template (" + fileName + ") file path is invalid!");
			return "";
		}
		
		return templateFilePath;
	}

	/* ---------------- */
	/* PRIVATE FUNCTION */
	/* ---------------- */
	private static String  createApprovalDueDateNotificationBodyXML(ApprovalDueDateNotificationProperties data) 
			throws InvalidParameterException, XmlException{		
		
        // The XML is written by hand as text, with each tag followed by CRLF: root, host URL,
        // timezone, language data, then the projects list.
        StringBuffer buf = new StringBuffer();

        buf.append(Xml.getBeginTag(APPROVALDUEDATEMESSAGEROOTTAG));
        buf.append("\r\n");

        NotificationXMLUtil.writeHostURL(buf, data);
        NotificationXMLUtil.writeTimezone(buf,data);
        // Language data comes from _languageMgr for the language set in the properties.
        NotificationXMLUtil.writeLanguagesDataXML(buf, _languageMgr, data.getLanguage());  
        
        buf.append(Xml.getBeginTag(PROJECTSTAG));
        buf.append("\r\n");
            
        // getProjectDocuments must not return null or this throws; an empty list still yields an
        // empty projects element.
        Iterator<ApprovalDueDateNotificationProperties.ProjectDocuments> projDocsIter = data.getProjectDocuments().iterator();
        while(projDocsIter.hasNext()) {
        	ApprovalDueDateNotificationProperties.ProjectDocuments curProjectDocuments = projDocsIter.next();
        	// Each project's documents are appended straight into buf, in the list's iteration
        	// order.
        	DueDateNotificationXML.writeProjectDocumentsDataXML(buf, curProjectDocuments);
        }
        
        buf.append(Xml.getEndTag(PROJECTSTAG));
        buf.append("\r\n");
                    
        // Closing tags mirror the opening order; changing it would make the XML passed to the
        // stylesheet malformed.
        buf.append(Xml.getEndTag(APPROVALDUEDATEMESSAGEROOTTAG));
        buf.append("\r\n");

        return buf.toString();
    }	
	
	private static String  createTaskDueDateNotificationBodyXML(TaskDueDateNotificationProperties data) 
			throws InvalidParameterException, XmlException{
		
        // Same layout as the approval builder, but with the task root tag and one entry per
        // ProjectTasks inside the projects element.
        StringBuffer buf = new StringBuffer();

        buf.append(Xml.getBeginTag(TASKDUEDATEMESSAGEROOTTAG));
        buf.append("\r\n");

        NotificationXMLUtil.writeHostURL(buf, data);
        NotificationXMLUtil.writeTimezone(buf,data);
        NotificationXMLUtil.writeLanguagesDataXML(buf, _languageMgr, data.getLanguage());  
        
        buf.append(Xml.getBeginTag(PROJECTSTAG));
        buf.append("\r\n");
            
        // A null task list throws here; an empty one yields an empty projects element.
        Iterator<TaskDueDateNotificationProperties.ProjectTasks> projTasksIter = data.getProjectTasksList().iterator();
        while(projTasksIter.hasNext()) {
        	TaskDueDateNotificationProperties.ProjectTasks curProjectTasks = projTasksIter.next();
        	DueDateNotificationXML.writeProjectTasksDataXML(buf, curProjectTasks);
        }
        
        buf.append(Xml.getEndTag(PROJECTSTAG));
        buf.append("\r\n");
                    
        buf.append(Xml.getEndTag(TASKDUEDATEMESSAGEROOTTAG));
        buf.append("\r\n");

        return buf.toString();
    }	
}
