package com.dorviza.webcenter.mail;

import com.dorviza.webcenter.mail.xml.NotificationXMLUtil;
import com.dorviza.webcenter.mail.xml.ProjectNotificationXML;
import com.dorviza.webcenter.mail.xml.TaskNotificationXML;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.StringReader;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

/**
 *  This object builds the XML data associated with a Task Notification
 *  and locates the XSLT File used to transform it. 
 * 
 */
public class Task_NotificationMgr extends Customizable implements NotificationMgr {

	private static Logger logger = 
		Logger.getLogger(Task_NotificationMgr.class.getName());
	
	public static final String TASKMESSAGEROOTTAG = "task_notification";
	
	/**
	 * Language-string key for the subject of every bundled task notification, whatever tasks the
	 * bundle holds.
	 */
	private static final String BUNDLEDSUBJECTTAG = "NOTSUBJECT_BUNDLED_TASK_NOTIFICATION";
	
	private static final String TASKDIR = "task";
	
	/**
	 * Base name of the bundled template. Postfixes are appended in getXSLFile before the file is
	 * looked up.
	 */
	public static final String TASK_XSLT_FILE = "task_notification";

	/**
	 * Given the Notification Properties available, an XML source is created
	 * representing the Message Body. Each Notification Manager creates the type
	 * of XML String(not necessarily the name of the Transformation File)
	 * depending on the Notification.
	 * 
	 * @param data
	 *            The Properties data object available for the notification
	 * @return Source of the Message Bodies XML format, or null
	 */
	@Override
	public Source createMessageBodyXMLSource(NotificationProperties data) {
		// Stays null for null input, a non-task properties type, a serialization exception or an
		// empty XML string. Callers must treat null as "no body".
		Source result = null;
		TaskNotificationProperties taskData = null;
		
		if (data != null) {
			// A null here means data is another NotificationProperties subclass. That case is
			// logged below rather than raising ClassCastException.
			taskData = recastPropertiesType(data);
			String BodyXMLDataString = "";
			
			if (taskData != null) {
				try {
					BodyXMLDataString = this.getBodyXMLData(taskData);
				} catch (InvalidParameterException e) {
					logger
						.log(
							Level.WARNING,
							"Task_NotificationMgr::createMessageBodyXMLSource() > InvalidParameterException raised while creating XML data for email notification message body !");
					// Nothing partial is returned; the half-built buffer is dropped with the
					// exception.
					return null;
				} catch (XmlException e) {
					logger
						.log(
							Level.WARNING,
							"Task_NotificationMgr::createMessageBodyXMLSource() > XmlException raised while creating XML data for email notification message body !");
					return null;
				}
				// An empty string leaves result null, so a transformer is never handed an empty
				// document.
				if (BodyXMLDataString.length() > 0) {
					result = new StreamSource(new StringReader(BodyXMLDataString));
				}
			} else {
				logger
					.log(
						Level.WARNING,
						"Task_NotificationMgr::createMessageBodyXMLSource() > Notification Properties passed are not of the desired TaskNotificationProperties type (the actual type is - "
							+ data.getClass().getName() + ") !");
			}
		} else {
			logger
				.log(
					Level.WARNING,
					"Task_NotificationMgr::createMessageBodyXMLSource() > Notification Properties passed are null !");
		}
		return result;
	}

	/**
	 * Given the Notification Properties available, an XML source is created
	 * representing the Message Subject. The Subject information is always
	 * included into the Body XML format - the only difference here is the
	 * xslfile used to transform the Subject String into an actual message.
	 * 
	 * @param data
	 *            The Properties data object available for the notification
	 * @return Source of the Message Subjects XML format, or null
	 */
	@Override
	public Source createMessageSubjectXMLSource(NotificationProperties data) {
		Source result = null;
		TaskNotificationProperties taskData = null;
		
		if (data != null) {
			taskData = recastPropertiesType(data);
			String SubjectXMLDataString = "";
			
			if (taskData != null) {
				try {
					// The subject is built from the same XML as the body; only the XSLT file
					// differs. Any element a subject template reads must therefore be written by
					// getBodyXMLData.
					SubjectXMLDataString = this.getBodyXMLData(taskData);
				} catch (InvalidParameterException e) {
					logger.log(
						Level.WARNING,
							"Task_NotificationMgr::createMessageSubjectXMLSource() > InvalidParameterException raised while creating XML data for email notification message body !");
						return null;
				} catch (XmlException e) {
					logger.log(
						Level.WARNING,
							"Task_NotificationMgr::createMessageSubjectXMLSource() > XmlException raised while creating XML data for email notification message body !");
						return null;
				}
				if (SubjectXMLDataString.length() > 0) {
					result = new StreamSource(new StringReader(SubjectXMLDataString));
				}
			} else {
				logger
					.log(
						Level.WARNING,
						"Task_NotificationMgr::createMessageSubjectXMLSource() > Notification Properties passed are not of the desired TaskNotificationProperties type (the actual type is - "
							+ data.getClass().getName() + ") !");
			}
		} else {
			logger
				.log(
					Level.WARNING,
					"Task_NotificationMgr::createMessageSubjectXMLSource() > Notification Properties passed are null !");
		}
		return result;
	}

	/**
	 * Given the Notification Properties available, an XML string is created
	 * representing the Message Body that is to be place on a schedule model.
	 * Each Notification Manager creates the type of XML String ( not
	 * necessarily the name of the Transformation File ) depending on the
	 * Notification.
	 * 
	 * @param data
	 *            The Properties data object available for the notification
	 * @return String representation of the Message Bodies XML format
	 */
	@Override
	public String createScheduledMessageBodyXML(NotificationProperties data) {
		// Returns the raw string rather than a Source so it can be held for a scheduled message.
		// Every failure, including empty output, yields null.
		TaskNotificationProperties taskData = null;
		
		if (data != null) {
			taskData = recastPropertiesType(data);
			String BodyXMLDataString = "";
			if (taskData != null) {
				try {
					BodyXMLDataString = this.getBodyXMLData(taskData);
				} catch (InvalidParameterException e) {
					logger
						.log(
							Level.WARNING,
									"Task_NotificationMgr::createMessageBodyXMLSource() > InvalidParameterException raised while creating XML data for email notification message body !");
					return null;
				} catch (XmlException e) {
					logger
						.log(
							Level.WARNING,
									"Task_NotificationMgr::createMessageBodyXMLSource() > XmlException raised while creating XML data for email notification message body !");
					return null;
				}
				if (BodyXMLDataString.length() > 0) {
					return BodyXMLDataString;
				} 
				else {
					return null;
				}
			} 
			else {
				logger.log(Level.WARNING,
							"Task_NotificationMgr::createMessageBodyXMLSource() > Notification Properties passed are not of the desired TaskNotificationProperties type (the actual type is - "
								+ data.getClass().getName() + ") !");
			}
		} 
		else {
			logger.log(Level.WARNING,
						"Task_NotificationMgr::createMessageBodyXMLSource() > Notification Properties passed are null !");
		}
		return null;
	}

	/**
	 * Returns the Subject String used for scheduled (bundled) task
	 * notifications, looked up in the email language strings.
	 * 
	 * @param data
	 *            The Properties data object available for the notification
	 * @return The bundled task notification Subject String
	 */
	@Override
	public String createScheduledMessageSubjectXML(NotificationProperties data) {
		// Scheduled Notifications can only have a common static Subject String
		// value
		return this._languageMgr.getEmailLangString(data.getLanguage(), BUNDLEDSUBJECTTAG);
	}

	/**
	 * Given the type of email notification message a string representing
	 * the file path of the matching XSLT File is returned
	 * 
	 * @param eventType
	 *            : The type of email notification
	 * @param isBundle
	 *            : Is the email message data bundled
	 * 
	 * @return : String representing the file path of an XSLT File
	 */
	@Override
	public String getXSLFile(NotificationTypes.EventType eventType, boolean isBundle, boolean isBody, boolean isHTML) {

		StringBuffer buf = new StringBuffer();
		String fileName, templateFilePath;
		
		// A bundled message always uses the generic task template, and eventType is not read on
		// this path.
		if (isBundle) {
			buf.append(TASK_XSLT_FILE);
		} else {
			// Only TASK-group events get a per-event template. Any other group returns null, which
			// callers can tell apart from the "" returned when no file is found.
			if (eventType.eventTypeGroup() == NotificationTypes.EventTypeGroup.TASK) {
				buf.append(eventType.XSLFilename());
			} else {
				logger.log(Level.FINER,
							"Task Notification Type (" + eventType.toString()
									+ ")is not supported. Requested "
											+ "XSLT File reference will be null !");
				return null;
			}
		}
		
		// The flags change the file name, so body and subject, HTML and plain text each resolve to
		// their own template.
		MailTransformer.appendPostfixes (buf, isHTML, isBody);

		fileName = buf.toString();

		templateFilePath = null;
		
		// A file in the custom directory overrides the default one of the same name.
		templateFilePath = TemplateDirectoryUtil.chooseTemplateFile (TASKDIR, fileName);
		
		// A missing template gives "" rather than null.
		if ( (templateFilePath == null) ||
			 (templateFilePath.length() == 0) ) {
			logger.log(Level.FINER, 
					"Notification XSLT Template (" + fileName +") file path is invalid.");
			return "";
		}
	
		return templateFilePath;
	}


	/**
	 * Construct the XML version of passed in NotificationProperties
	 * 
	 * @param data : The properties data to serialize
	 * @return : String containing the serialized data
	 */
	private static String getBodyXMLData(TaskNotificationProperties data)
			throws InvalidParameterException, XmlException {
		// The writers append in turn, so the order of calls here is the order of elements inside
		// the root tag.
		StringBuffer buf = new StringBuffer();

		buf.append(Xml.getBeginTag(TASKMESSAGEROOTTAG));
		buf.append("\r\n");

		// Need to put in the Hosturl, timezone and language info !!!
		NotificationXMLUtil.writeHostURL(buf, data);

		NotificationXMLUtil.writeTimezone(buf, data);

		NotificationXMLUtil.writeLanguagesDataXML(buf, _languageMgr, data
					.getLanguage());

		// project and task are dereferenced for their due dates and must be non-null. A
		// NullPointerException is not among the exceptions the callers catch.
		Project project = data.getProject();
		String projectMngr = data.getProjectManager();
		String projectMngrEmail = data.getProjectManagerEmail();
		String projectCust = data.getProjectCustomer();
		String projectStatus = data.getProjectStatus();
		// The same due date is written twice, as date only and as date with time, both formatted
		// for the notification's language.
		String projectDueDate = NotificationXMLUtil.getFormattedDate(project
				.getDueDate(), _languageMgr, data.getLanguage());
		String projectDueDateTime = NotificationXMLUtil.getFormattedDateAndTime(project
				.getDueDate(), _languageMgr, data.getLanguage());
		String projectLink = data.getProjectLink();
		String projectAttsLink = data.getProjectAttributesLink();
		String projectTasksLink = data.getProjectTaskLink();

		// Write the Project Data to the buffer
		ProjectNotificationXML.writeProjectDataXML(buf, project, projectMngr,
				projectMngrEmail, projectCust, projectStatus, projectDueDate,
				projectDueDateTime, null, false, projectLink, projectAttsLink,
				projectTasksLink, null);

		ProjectWcTask task = data.getTask();
		String taskStatus = data.getTaskStatus();
		String taskDueDate = NotificationXMLUtil.getFormattedDate(task.getDueDate(), _languageMgr, data
				.getLanguage());
		String taskDueDateTime = NotificationXMLUtil.getFormattedDateAndTime(task.getDueDate(), _languageMgr,
				data.getLanguage());
		String taskAssigneeName = data.getTaskAssignee();
		String taskAssigneeEmail = data.getTaskAssigneeEmail();
		String taskLink = data.getTaskLink();

		// Write the Task Data to the buffer
		TaskNotificationXML.writeTaskDataXML(buf, task, taskStatus,
				taskDueDate, taskDueDateTime, taskAssigneeName,
				taskAssigneeEmail, taskLink);

		// Each optional section is written only when its flag is set, and the sections are
		// independent of one another.
		if (data.isSpecificationDataSet()) {
			TaskNotificationXML.writeTaskSpecificationDataXML(buf, data.getSpecificationData());
		}

		if (data.isTaskGeneralInfoSet()) {
			String taskName = data.getTaskName();
			String taskDescription = data.getTaskDescription();

			TaskNotificationXML.writeTaskGeneralInfoDataXML(buf, taskName,
					taskDescription);
		}

		if (data.isPredecessorsDataSet()) {
			// The old and new predecessor lists are both passed so the template can show the
			// change.
			Vector<String> previousPredecessorTaskNames = data.getPreviousPredecessorsData();
			Vector<String> currentPredecessorTaskNames = data.getCurrentPredecessorsData();

			TaskNotificationXML.writeTaskPredecessorsDataXML(buf,
					previousPredecessorTaskNames, currentPredecessorTaskNames);

		}

		// Write the linked/unlinked Documents
		if (data.isChangedDocumentDataSet()) {
			// isUnlink decides whether the listed documents are reported as linked or unlinked.
			TaskNotificationXML.writeTaskDocumentChangeXML(buf,
					data.getChangedDocumentList(), data.isUnlink());
		}

		if (data.isCheckListDataSet()) {
			TaskNotificationXML.writeTaskChecklistChangeXML(buf,
					data.getTaskChecklistItem(), data.getChangedChecklistItem());
		}

		// Write the operator data to the XML Buffer
		NotificationXMLUtil.writeSourceActionUserInfoXML(buf, data.getOperator());
		
		// The operator block is always the last child before the root is closed.
		buf.append(Xml.getEndTag(TASKMESSAGEROOTTAG));

		return buf.toString();
	}


	/**
	 * Simple Method to cast the passed in Notification Properties to a
	 * TaskNotificationProperties instance
	 * 
	 * @param data :
	 *            The Notification Propreties instance to cast
	 * @return : The cast of the type TaskNotificationProperties, or null
	 */
	private static TaskNotificationProperties recastPropertiesType(
			NotificationProperties data) {
		TaskNotificationProperties result = null;
		// instanceof is false for null, so null input also yields null.
		if (data instanceof TaskNotificationProperties) {
			result = (TaskNotificationProperties) data;
		}
		return result;
	}

}
