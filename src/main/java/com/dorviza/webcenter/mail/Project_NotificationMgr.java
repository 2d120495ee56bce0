/*
 * Builds the XML data that project notification emails are rendered from, and picks the XSLT
 * template used to render it. The body and subject source methods both check and cast the incoming
 * properties, call getXMLData, and wrap a non-empty result in a StreamSource; any failure is
 * logged and turned into null. getXMLData writes the root element and the general host, timezone,
 * language and project data. It then adds one section for each change flag or non-null value set
 * on the properties, and closes with the notification-center link and the acting user. getXSLFile
 * chooses a template from the "project" template directory, and the scheduled variants return
 * null.
 */
package com.dorviza.webcenter.mail;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.audittrail.OldNewValueContainer;
import com.dorviza.webcenter.mail.xml.DocumentNotificationXML;
import com.dorviza.webcenter.mail.xml.NotificationXMLUtil;
import com.dorviza.webcenter.mail.xml.ProjectNotificationXML;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

/**
 * Notification manager for project events; it keeps no per-instance state, and XML is built from
 * the ProjectNotificationProperties passed to each call.
 */
public class Project_NotificationMgr extends Customizable implements NotificationMgr {

	/**
	 * Shared logger; every failure path in this class logs here before returning null or an empty
	 * path.
	 */
	private static Logger logger = Logger.getLogger(Project_NotificationMgr.class.getName());
	// XML Tag Constants
	public static final String PROJECTMESSAGEROOTTAG = "project_notification";
	
	/**
	 * Template subdirectory passed to TemplateDirectoryUtil.chooseTemplateFile when resolving XSLT
	 * files.
	 */
	private static final String PROJECTDIR = "project";
	/**
	 * Base template name used for bundled notifications, before the HTML/body postfixes are
	 * appended.
	 */
	private static final String PROJECT_XSLT_FILE = "project_notification";
	/**
	 * Placeholder written as the category name when a category has no name value, so the XML
	 * always carries a name.
	 */
	private static final String NO_CAT_ASSIGNED = "NO_CAT_ASSIGNED";

	/**
	 * Returns null when data is null, is not a ProjectNotificationProperties, or getXMLData throws
	 * one of its three checked exceptions. Otherwise it returns a StreamSource over the generated
	 * string, or null if that string is empty.
	 */
	@Override
	public Source createMessageBodyXMLSource(NotificationProperties data) {
		Source result = null;
		ProjectNotificationProperties projectData = null;
		if (data != null) {
			// A non-project properties object yields null here and is reported by the else branch
			// below rather than failing with a ClassCastException.
			projectData = recastPropertiesType(data);
			String BodyXMLDataString = "";
			if (projectData != null) {
				try {
					BodyXMLDataString = getXMLData(projectData);
				} catch (InvalidParameterException e) {
					logger.log(Level.WARNING,"Project_NotificationMgr::createMessageBodyXMLSource() > InvalidParameterException raised while creating XML data for email notification message body !");
					return null;
				} catch (UnsupportedEncodingException e) {
					logger.log(Level.WARNING,"Project_NotificationMgr::createMessageBodyXMLSource() > UnsupportedEncodingException raised while creating XML data for email notification message body !", e.toString());
					return null;
				} catch (XmlException e) {
					logger.log(Level.WARNING,"Project_NotificationMgr::createMessageBodyXMLSource() > XmlException raised while creating XML data for email notification message body !");
					return null;
				}
				// Only a non-empty XML string is wrapped; an empty string leaves result null, the
				// same as the failure paths.
				if (BodyXMLDataString.length() > 0) {
					result = new StreamSource(new StringReader(BodyXMLDataString));
				}
				return result;
			} else {
				logger.log(Level.WARNING,"Project_NotificationMgr::createMessageBodyXMLSource() > Notification Properties passed are not of the desired ProjectNotificationProperties type (the actual type is - " + data.getClass().getName() + ") !");
				return null;
			}
		} else {
			logger.log(Level.WARNING,"Project_NotificationMgr::createMessageBodyXMLSource() > Notification Properties passed are null !");
			return null;
		}
	}

	/**
	 * Builds exactly the same XML string as createMessageBodyXMLSource, through the same
	 * getXMLData call, and has the same null rules. Whatever separates subject from body must
	 * therefore come from the template, not from this data.
	 */
	@Override
	public Source createMessageSubjectXMLSource(NotificationProperties data) {
		Source result = null;
		ProjectNotificationProperties taskData = null;
		if (data != null) {
			taskData = recastPropertiesType(data);
			String SubjectXMLDataString = "";
			if (taskData != null) {
				try {
					SubjectXMLDataString = getXMLData(taskData);
				} catch (InvalidParameterException e) {
					logger.log(Level.WARNING,"Project_NotificationMgr::createMessageSubjectXMLSource() > InvalidParameterException raised while creating XML data for email notification message subject !");
					return null;
				} catch (UnsupportedEncodingException e) {
					logger.log(Level.WARNING,"Project_NotificationMgr::createMessageBodyXMLSource() > UnsupportedEncodingException raised while creating XML data for email notification message body !", e.toString());
					return null;
				} catch (XmlException e) {
					logger.log(Level.WARNING,"Project_NotificationMgr::createMessageSubjectXMLSource() > XmlException raised while creating XML data for email notification message subject !");
					return null;
				}
				if (SubjectXMLDataString.length() > 0) {
					result = new StreamSource(new StringReader(SubjectXMLDataString));
				}
				return result;
			} else {
				logger.log(Level.WARNING,"Project_NotificationMgr::createMessageSubjectXMLSource() > Notification Properties passed are not of the desired ProjectNotificationProperties type (the actual type is - " + data.getClass().getName() + ") !");
				return null;
			}
		} else {
			logger.log(Level.WARNING,"Project_NotificationMgr::createMessageSubjectXMLSource() > Notification Properties passed are null !");
			return null;
		}
	}

	/**
	 * Scheduled messages are not built by this manager; callers always get null.
	 */
	@Override
	public String createScheduledMessageBodyXML(NotificationProperties data) {
		return null;
	}

	/**
	 * Returns null for every input, like the scheduled body method.
	 */
	@Override
	public String createScheduledMessageSubjectXML(NotificationProperties data) {
		return null;
	}

	/**
	 * Bundled notifications always use the project_notification base name; otherwise the event
	 * type's own XSL name is used. That happens only when the event type belongs to the PROJECT
	 * group, and any other type returns null. The postfixes are then appended and the file is
	 * looked up under the project directory. A null or empty lookup result returns an empty
	 * string, so callers can tell an unsupported type (null) from a missing template ("").
	 */
	@Override
	public String getXSLFile(NotificationTypes.EventType eventType, boolean isBundle, boolean isBody, boolean isHTML) {
		StringBuffer buf = new StringBuffer();
		if (isBundle == true) {
			buf.append(PROJECT_XSLT_FILE);
		} else {
			if (eventType.eventTypeGroup() == NotificationTypes.EventTypeGroup.PROJECT) {
				buf.append(eventType.XSLFilename());
			} else {
				logger.log(Level.FINER, "Project Notification Type (" + eventType.toString() + ")is not supported. Requested XSLT File reference will be null !");
				return null;
			}
		}
		// The base name gains postfixes chosen by isHTML and isBody, so one event type maps to
		// separate HTML/text and body/subject templates.
		MailTransformer.appendPostfixes(buf, isHTML, isBody);
		String fileName = buf.toString();
		String templateFilePath = null;
		templateFilePath = TemplateDirectoryUtil.chooseTemplateFile(PROJECTDIR, fileName);
		if(templateFilePath != null  && templateFilePath.length() != 0) {
			return templateFilePath; 
		} else {
			logger.log(Level.FINER, "Notification XSLT Template (" + fileName + ") file path is invalid."); 
		}
		return "";
	}
	
	/**
	 * Helper method for the <code>createMessageBodyXML/createMessageSubjectXML
	 * </code> methods. Creates the final XML String for the
	 * <code>createMessageBodyXML</code> method.
	 * 
	 * @param data
	 *            - - Project Notification Properties object indicating the
	 *            specific data needed to create the XML output String
	 * @return - - Message Body XML String - used later in the
	 *         <code>createMessageBodyXMLSource</code>
	 * @throws InvalidParameterException
	 * @throws XmlException
	 * @throws UnsupportedEncodingException
	 */
	private static String getXMLData(ProjectNotificationProperties data) throws InvalidParameterException, XmlException, UnsupportedEncodingException {
		// Sections are appended to one buffer in a fixed order: root start tag, general data,
		// project data, then the optional sections, then the notification-center link and source
		// user, then the root end tag. Moving a write call changes where its element lands in the
		// XML the template reads.
		StringBuffer buf = new StringBuffer();
		buf.append(Xml.getBeginTag(Project_NotificationMgr.PROJECTMESSAGEROOTTAG));
		buf.append("\r\n");

		// General Data XML:

		NotificationXMLUtil.writeHostURL(buf, data);
		NotificationXMLUtil.writeTimezone(buf, data);
		NotificationXMLUtil.writeLanguagesDataXML(buf, _languageMgr, data.getLanguage());
		// The project must be non-null, because its due date is read unconditionally on the next
		// lines; a null project throws NullPointerException, which is not among the exceptions
		// caught by the callers.
		Project project = data.getProject();
		String projectMngr = data.getProjectManager();
		String projectMngrEmail = data.getProjectManagerEmail();
		String projectCust = data.getProjectCustomer();
		String projectStatus = data.getProjectStatus();
		String projectDueDate = NotificationXMLUtil.getFormattedDate(project.getDueDate(), _languageMgr, data.getLanguage());
		String projectDueDateTime = NotificationXMLUtil.getFormattedDateAndTime(project.getDueDate(), _languageMgr, data.getLanguage());
		String projectLink = data.getProjectLink();
		String projectAttributesLink = data.getProjectAttributesLink();
		String projectTasksLink = data.getProjectTaskLink();
		ProjectNotificationXML.writeProjectDataXML(buf, project, projectMngr, projectMngrEmail, projectCust,
													projectStatus, projectDueDate, projectDueDateTime,
													data.getIsProjectPriorityChanged(), projectLink, 
													projectAttributesLink, projectTasksLink, 
													data.getActionSubTypeName());
		// When the general-info data carries no due date, both formatted values stay null and are
		// passed through as null.
		if(data.isProjectGeneralInfoDataSet()){
			String formattedDueDateVal = null;
			String formattedDueDateTimeVal = null;
			if(data.getProjectDueDate() != null){
				formattedDueDateVal = NotificationXMLUtil.getFormattedDate(data.getProjectDueDate(), _languageMgr, data.getLanguage());
				formattedDueDateTimeVal = NotificationXMLUtil.getFormattedDateAndTime(data.getProjectDueDate(), _languageMgr, data.getLanguage());
			}
			ProjectNotificationXML.writeProjectGeneralInfoDataXML(buf, data.getProjectName(), 
																	  data.getProjectDescription(), 
																	  formattedDueDateVal, formattedDueDateTimeVal);
		}
		if(data.isCategorySet()){
			Category cat = data.getCategory();
			// This overwrites the name on the category object obtained from the properties, so the
			// placeholder also stays on that object after the call.
			if (!StringUtils.checkForValue(cat.getName())){
				cat.setName(NO_CAT_ASSIGNED);
			}
			ProjectNotificationXML.writeProjectAttributeCategoryDataXML(buf, cat);
		}
		if(data.isDocumentCategorySet()){
			// getDocumentCategory() returns a category
			Category docCat = data.getDocumentCategory();
			// Same placeholder rule as for the project category, applied to the document category
			// before it is written.
			if (!StringUtils.checkForValue(docCat.getName())){
				docCat.setName(NO_CAT_ASSIGNED);
			}
			DocumentNotificationXML.writeDocumentAttributeCategoryDataXML(buf, docCat);
		}
		if(data.isAttributeDataSet()){
			// This method needs to return a Map
			Map<String, OldNewValueContainer> attributeList = data.getProjectAttributeList();		
			// This method takes a Map
			ProjectNotificationXML.writeProjectAttributeDataXML(buf, attributeList);
		}
		if(data.isDocAttributeDataSet()){
			// This method needs to return a Map
			Map<String, OldNewValueContainer> docAttributeList = data.getDocumentAttributeList();
			// This method takes a Map
			DocumentNotificationXML.writeDocumentAttributeDataXML(buf, docAttributeList);
		}
		if(data.isDocumentDataSet()){
			Document doc = data.getDocument();
			DocVersion docVersion = data.getDocVersion();
			DocVersionApprovalInfo dvApprovalInfo = data.getDocVersionApprovalInfo();
			String docDueDate = null;
			// Without approval info the document due date stays null; the approval info itself is
			// still passed, possibly null, to the writer.
			if(dvApprovalInfo != null){
				docDueDate = NotificationXMLUtil.getFormattedDate(dvApprovalInfo.getApprovalDueDate(), _languageMgr, data.getLanguage());
			}
			String docLink = data.getDocumentLink();
			String docApprovalLink = data.getDocumentApprovalLink();
			String docAttributesLink = data.getDocumentAttributesLink();
			String docViewerLink = data.getDocumentViewerLink();
			String docDefaultLink = data.getDocumentDefaultLink();
			DocumentNotificationXML.writeDocumentDataXML(buf, doc, docVersion, docLink,	docViewerLink, docApprovalLink,	
														 docAttributesLink, docDefaultLink,	dvApprovalInfo, docDueDate);
		}
		// Must return a Vector
		if(data.isMemberDataSet()){
			Vector<String> newMembers = data.getNewMemberData();
			ProjectNotificationXML.writeProjectMemberDataXML(buf, newMembers);
		}
		if(data.isRemovedMemberNamesSet()){
			ProjectNotificationXML.writeProjectMemberRemovedDataXML(buf, data.getRemovedMemberNames());
		}
		if(data.isSecurityDataSet()){
			String permissionProjectMemberName = data.getPermissionProjMemberName();
			String permissionFolderName = data.getPermissionFolderName();
			// getPermissionTypeValues() return a HashMap 
			HashMap<String, Boolean> permissionInfo = data.getPermissionTypeValues();
			ProjectNotificationXML.writeProjectPermissionDataXML(buf, permissionProjectMemberName,
																 permissionFolderName, permissionInfo);	
		}
		if(data.isDocumentInfoDataSet()){
			String documentName = data.getDocumentName();
			String documentDesc = data.getDocumentDescription();
			DocumentNotificationXML.writeDocumentGenInfoDataXML(buf, documentName, documentDesc);
		}
		// Unlike most sections, BOM, forwarded-user and revoked-user data are gated on a non-null
		// value, not on a set flag.
		if(data.getBOMSubType() != null){
			ProjectNotificationXML.writeProjectBOMDataXML(buf, data.getProjectDocBOM(), data.getBOMSubType());
		}
		if(data.getForwardedUsers() != null){
			DocumentNotificationXML.writeDocumentForwardLinkDataXML(buf, data.getForwardedUsers(), 
																	data.getForwardedComment(), 
																	data.getForwardedActiveUntil(),
																	data.getCurrForwardUrl());
		}
		if(data.getRevokedUsers() != null){
			DocumentNotificationXML.writeDocumentRevokeViewerLinkDataXML(buf, data.getRevokedUsers());
		}
		if(data.isProgramManagementLinkChanged()){
			ProjectNotificationXML.writeProgramManagementDataXML(buf, data.getNewProgramManagementLink(), 
																 data.isProjectParentOfRelation(), data.isProgramManagementLinkDeleted());
		}
		if(data.isRuleEvaluatedMessage()){
			ProjectNotificationXML.writeRuleEngineDataXML(buf, project, data.getRuleName(), 
														  data.isRuleSuccessful(), data.getRuleErrors());
		}
		if(data.isJavaScriptEvaluatedMessage()){
			ProjectNotificationXML.writeJavaScriptDataXML(buf, data.getJSRuleActionLink(), 
														  data.getJSRuleActionName(), data.getJSRuleActionDescription());
		}
		if(data.isProjectFolderDataSet()){
			ProjectNotificationXML.writeProjectFolderModifiedDataXML(buf, data.getNewFolder(), data.getOldFolder());
		}
		if(data.isDownloadedDocumentSet()){
			ProjectNotificationXML.writeDocumentDownloadedDataXML(buf, data.getDownloadedDocuments(),
																			data.getUnauthenticatedIP());	
		}
		// Folder-level and project-level approval setup changes share one writer: the folder case
		// passes the old folder, the project case passes null. If both flags are set, both
		// elements are written.
		if(data.isFolderApprovalSetupModified()){
			ProjectNotificationXML.writeApprovalSetupModifiedDataXML(buf, data.getOldFolder());
		}
		if(data.isProjectApprovalSetupModified()){
			ProjectNotificationXML.writeApprovalSetupModifiedDataXML(buf, null);
		}
		if(data.isCharsDataSet()){
			ProjectNotificationXML.writeCharacteristicsDataXML(buf, 
						data.getAddedChars(), data.getRemovedChars());		
		}
		// The perspective download URL is logged at INFO whether or not it is present; only a
		// non-null URL produces an element.
		if(data.getPerspectiveDownloadUrl() != null){
			logger.log(Level.INFO,"Project_NotificationMgr:getXMLData:perspectiveDownloadUrl: '"+data.getPerspectiveDownloadUrl()+"'");
			ProjectNotificationXML.writePerspectiveCreatedDataXML(buf, data.getPerspectiveDownloadUrl());
		}else{
			logger.log(Level.INFO,"Project_NotificationMgr:getXMLData:perspectiveDownloadUrl is NULL");
		}
		// The link is the properties' host URL with "/mynotificationcenter.jsp" appended.
		ProjectNotificationXML.writeNotificationCenterUrlDataXML(buf,data.getHostURL()+"/"+"mynotificationcenter.jsp");
		
		// for the source action user (for notification center)
		NotificationXMLUtil.writeSourceActionUserInfoXML(buf,data.getOperator());
		buf.append(Xml.getEndTag(Project_NotificationMgr.PROJECTMESSAGEROOTTAG));
		return buf.toString();
	}

	/**
	 * Returns a properly typed reference ((ProjectNotificationProperties) for the passed in
	 * NotificationProperties object provided as the <code>data</code> parameter.
	 * 
	 * @param data
	 *            - - Notification Properties object provided as input to other
	 *            other methods of this class
	 * @return - - the NotificationProperties object reference to the properly
	 *         typed Project Notification Properties object (ProjectNotificationProperties)
	 */
	private static ProjectNotificationProperties recastPropertiesType(NotificationProperties data) {
		// instanceof is false for null, so a null argument also yields null; callers treat null as
		// "wrong type".
		ProjectNotificationProperties result = null;
		if (data instanceof ProjectNotificationProperties) {
			result = (ProjectNotificationProperties) data;
		}
		return result;
	}

}
