/*
 * Builds XML fragments for notification e-mails by appending elements to a caller-supplied
 * StringBuffer, one public static writer per kind of event data: project details, changed general
 * info, attribute changes, members, permissions, BOM changes, program links, rule results, script
 * actions, folder moves, approval setup, downloads, URLs and characteristics. The class keeps no
 * state beyond constant tag names, so a caller builds a message by calling several writers in turn
 * on the same buffer, and the call order sets the element order. The two discussion-event entry
 * points gather values from their property objects and delegate to the full writeProjectDataXML.
 * Most optional values are omitted entirely when they fail StringUtils.checkForValue rather than
 * written as empty elements.
 */
package com.dorviza.webcenter.mail.xml;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.audittrail.OldNewValueContainer;
import com.dorviza.webcenter.bom.ProjectDocBOM;
import com.dorviza.webcenter.bom.ProjectDocBOMXml;
import com.dorviza.webcenter.mail.DiscussionNotificationProperties;
import com.dorviza.webcenter.mail.MultiCtxDiscussionNotificationProperties;
import com.dorviza.webcenter.mail.NotificationTypes;
import com.dorviza.webcenter.ruleengine.IActionError;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;
import com.dorviza.webcenter.src.xml.CategoryXml;
import com.dorviza.webcenter.src.xml.ProjectXml;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Every member is static, so the writers are called on the class and never need an instance.
 */
public class ProjectNotificationXML {

    /**
     * Tag names for the emitted elements; changing a value renames that element in every fragment
     * that uses the constant.
     */
    private static final String PROJECTTAG = "project";
    private static final String PROJECTNAMETAG = "project_name";
    private static final String PROJECTDESCRIPTIONTAG = "project_description";
    private static final String PROJECTMANAGERTAG = "project_manager";
    private static final String PROJECTMANAGEREMAILTAG = "project_manager_email";
    private static final String PROJECTCUSTOMERTAG = "project_customer";
    private static final String PROJECTSTATUSTAG = "project_status";
    private static final String PROJECTDUEDATETAG = "project_due_date";
    private static final String PROJECTDUEDATETIMETAG = "project_due_date_time";
    private static final String PROJECTDUEDATEEXTTAG = "project_due_date_ext";
    private static final String ISPROJECTPRIORITYCHANGED = "is_project_priority_changed";
    private static final String PROJECTLINKTAG = "project_link";
    private static final String PROJECTATTTAG = "project_attributes_link";
    private static final String PROJECTTASKTAG = "project_tasks_link";
    /**
     * Root of the block written by writeProjectGeneralInfoDataXML, separate from the project
     * element.
     */
    private static final String PROJECGENINFOROOTTTAG = "project_general_info";
    private static final String ACTIONNAME_TAG = "action_name";
    private static final String MULTIPROJECT_CONTEXT_ROOT_TAG = "multiple_project_context";
    /**
     * Written as an empty element after the project list when the caller passes tooManyProjects.
     */
    private static final String MULTIPROJECT_CONTEXT_TOO_MANY = "too_many";

    private static final String PROJATTRIBUTELISTROOTTAG = "project_attribute_list";
    private static final String PROJATTRIBUTEROOTTAG = "project_attribute";

    private static final String PROJATTRIBUTENAMETAG = "project_attribute_name";
    private static final String PROJATTRIBUTEVALUETAG = "project_attribute_value";
    private static final String PROJATTRIBUTEFORMATTEDVALUETAG = "project_attribute_formatted_value";
    private static final String PROJATTRIBUTEVALUERTLTAG = "project_attribute_rtl";
	
	/**
	 * MEMBERNAMETAG is shared by the members list and the members_removed list, so both hold
	 * member_name children.
	 */
	private static final String MEMBERSTAG = "members";
	private static final String MEMBERNAMETAG = "member_name";
    private static final String MEMBERSREMOVEDTAG = "members_removed";

    private static final String SECURITYTAG = "security";
	private static final String PERMMEMEBERNAMETAG = "target_project_member_name";
	private static final String PERMFOLDERTAG = "project_folder_name";
	private static final String PERMISSIONTYPESTAG = "permission_types";
	private static final String PERMISSIONTYPETAG = "permission_type";
	private static final String PERMISSIONTYPENAMETAG = "permission_type_name";
	private static final String PERMISSIONTYPEVALUETAG = "permission_type_value";

	private static final String BOMTAG = "bom";
	private static final String BOMTYPETAG = "bom_type";
	private static final String BOMCOUNTTAG = "bom_count";

	private static final String PROGRAMMANAGEMENTTAG = "program_management";
	private static final String PROGRAMMANAGEMENTLINKTAG = "program_management_link";
	private static final String PROGRAMMANAGEMENTPARENTTAG = "program_management_parent";
	private static final String PROGRAMMANAGEMENTDELETEDTAG = "program_management_deleted";

	private static final String RULEENGINETAG = "rule_engine";
	private static final String RULEENGINERULE = "rule";
	private static final String RULEENGINERULENAME = "rule_name";
	private static final String RULEENGINEERRORS = "errors";
	private static final String RULEENGINEERROR = "error";
	private static final String RULEENGINEERRORMESSAGE = "message";

	private static final String JAVASCRIPTRULEACTIONTAG = "javascript_rule_action";
	private static final String JAVASCRIPTNAME = "js_name";
	private static final String JAVASCRIPTDESCRIPTION = "js_description";
	private static final String JAVASCRIPTLINK = "js_link";

	private static final String OLDFOLDERTAG = "old_folder";
	private static final String NEWFOLDERTAG = "new_folder";
	/**
	 * FOLDERNAME ("name") is reused for folder elements and for each document name in a download
	 * block.
	 */
	private static final String FOLDERNAME = "name";
	/**
	 * Filled from Folder.getLanConfig in writeProjectFolderModifiedDataXML.
	 */
	private static final String PUSHTROUGHID = "push_through_config";

	private static final String FROMIP = "from_ip";
    private static final String DOCDOWNLOAD = "doc_download";

    private static final String PERSPECTIVE_DOWNLOAD_URL = "perspective_download_url";
    private static final String NOTIFICATION_CENTER_URL = "notification_center_url";

    private static final String APPROVALSETUPMODIFIED = "approval_setup_modified";

    private static final String CHARACTERISTICS = "characteristics";
    private static final String CHARACTERISTICADDED = "added";
    private static final String CHARACTERISTICREMOVED = "removed";
    private static final String CHARACTERISTICREADABLEFULLPATH = "readable_full_path";

	/**
	 * Picks the manager from the project view: a group manager when the project uses a group PM,
	 * else the user manager; if the matching manager is null, name and e-mail stay null and both
	 * tags are omitted.
	 */
	public static void writeProjectDataXMLForDiscussionEvent(StringBuffer buf, DiscussionNotificationProperties props) throws InvalidParameterException, XmlException{
		
		ProjectView projView = props.getProjectView();
		
		String projectMangerName = null;
		String projectMangerEmail = null;
		if(projView.getProject().isGroupPM() && projView.getProjectGroupManager()!=null){
		    // A group gives its upper-cased name and never an e-mail address.
		    projectMangerName = projView.getProjectGroupManager().getName().toUpperCase();
		} else if (!projView.getProject().isGroupPM() && projView.getProjectUserManager()!=null) {
		    projectMangerName = projView.getProjectUserManager().getDisplayNameAndUserId();
		    // The e-mail is passed only when it has a value, so a user without one yields a
		    // manager tag but no e-mail tag.
		    if( StringUtils.checkForValue(projView.getProjectUserManager().getEmail()) ) {
		        projectMangerEmail = projView.getProjectUserManager().getEmail();
		    }
		}
		
		String projectCust =props.getProjectCustomerDisplayName();
		String projectLink = props.getProjectLink();
		String projectAttributesLink = props.getProjectAttributesLink();
		String projectTasksLink = props.getProjectTaskLink();
		// Passing 14 arguments selects the full overload; status, due date, due time, due-date ext
		// and sub-action are null, so only the priority flag (always false here), manager,
		// customer and the three links are added beyond the project's own data.
		writeProjectDataXML(buf,projView.getProject(),projectMangerName, projectMangerEmail,projectCust,null,null,null, null, false, projectLink,projectAttributesLink,projectTasksLink, null);
		
	}
	
	/**
	 * Wraps one project element per entry in multiple_project_context; an empty list yields the
	 * root with only the optional too_many marker.
	 */
	public static void writeProjectDataXMLForMultiContextDiscussionEvent(StringBuffer buf, List<MultiCtxDiscussionNotificationProperties.NotificationProjectData> projDataList, boolean tooManyProjects) throws InvalidParameterException, XmlException{
		buf.append(Xml.getBeginTag(MULTIPROJECT_CONTEXT_ROOT_TAG));
		buf.append("\r\n");
		for (MultiCtxDiscussionNotificationProperties.NotificationProjectData projData : projDataList) {
			// Each entry contributes only its project and link, so the element carries the
			// ProjectXml output, name, description, the false priority flag and project_link.
			writeProjectDataXML(buf,projData.getProjectView().getProject(),null, null,null,null,null,null,null, false, projData.getProjectLink(),null,null, null);
		}

		if (tooManyProjects){
			// The marker follows all project elements, so it always appears last inside the root.
			buf.append(Xml.getEnclosedTagElemXml(MULTIPROJECT_CONTEXT_TOO_MANY));
		}
		buf.append(Xml.getEndTag(MULTIPROJECT_CONTEXT_ROOT_TAG));
		buf.append("\r\n");
	}
	

	
	/**
	 * Thirteen-argument form without a due-date ext; it forwards null for that slot, so no
	 * project_due_date_ext tag is written.
	 */
	public static void writeProjectDataXML(StringBuffer buf,Project project, String projectManagerName,String projectManagerEMail,String projectCustomer, String projectStatus, String projectDueDate, String projectDueDateTime, boolean isProjectPriorityChanged, String projectLink,String projectAttsLink, String projectTasksLink, String subActionName) throws XmlException, InvalidParameterException{
	    writeProjectDataXML(buf, project, projectManagerName, projectManagerEMail, projectCustomer, projectStatus, projectDueDate, projectDueDateTime, null, isProjectPriorityChanged, projectLink, projectAttsLink, projectTasksLink, subActionName);
	}
	
	/**
	 * @param buf the buffer to append to
	 * @param project project to serialize
	 * @param projectManagerName manager
	 * @param projectManagerEMail email
	 * @param projectCustomer customer
	 * @param projectStatus overrule the status of the project for email purposes
	 * @param projectDueDate overrule due date for email purposes
	 * @param projectDueDateTime overrule due time for email purposes
	 * @param projectDueDateExt overrule due time ext for email purposes
	 * @param isProjectPriorityChanged whether the project priority changed
	 * @param projectLink link to the project
	 * @param projectAttsLink link to the project attributes
	 * @param projectTasksLink link to the project tasks
	 * @param subActionName could be null
	 * @throws XmlException if anything went wrong when serializing
	 * @throws InvalidParameterException if anything went wrong when serializing
	 */
    public static void writeProjectDataXML(StringBuffer buf,Project project, String projectManagerName,String projectManagerEMail,String projectCustomer, String projectStatus, String projectDueDate, String projectDueDateTime, String projectDueDateExt, boolean isProjectPriorityChanged, String projectLink,String projectAttsLink, String projectTasksLink, String subActionName) throws XmlException, InvalidParameterException{
		// Element order is fixed: project data from ProjectXml, name and description, then
		// manager, e-mail, customer, status, due date, due time, due-date ext, the priority flag,
		// action name and the three links.
		buf.append(Xml.getBeginTag(PROJECTTAG));
		buf.append("\r\n");
		
		// For a null or unloaded project the ProjectXml output, name and description are skipped,
		// but the element is still opened and closed and the caller-supplied fields are still
		// written.
		if(project!=null&&project.isLoaded()){
			ProjectXml projXML = new ProjectXml();
			buf.append(projXML.getInXml(project));
		
			String projectName = project.getName();
			if(StringUtils.checkForValue(projectName)){
				buf.append(Xml.getFieldXml(PROJECTNAMETAG,projectName));
			}
	
			String projectDescription = project.getDescription();		
			if(StringUtils.checkForValue(projectDescription)){
				buf.append(Xml.getFieldXml(PROJECTDESCRIPTIONTAG,projectDescription));
			}
		}
		if(StringUtils.checkForValue(projectManagerName)){
			buf.append(Xml.getFieldXml(PROJECTMANAGERTAG,projectManagerName));
		}
		if(StringUtils.checkForValue(projectManagerEMail)){
		    buf.append(Xml.getFieldXml(PROJECTMANAGEREMAILTAG,projectManagerEMail));
		}
		if(StringUtils.checkForValue(projectCustomer)){
			buf.append(Xml.getFieldXml(PROJECTCUSTOMERTAG,projectCustomer));
		}

		if(StringUtils.checkForValue(projectStatus)){
			buf.append(Xml.getFieldXml(PROJECTSTATUSTAG,projectStatus));
		}

		if(StringUtils.checkForValue(projectDueDate)){
			buf.append(Xml.getFieldXml(PROJECTDUEDATETAG,projectDueDate));
		}

		if(StringUtils.checkForValue(projectDueDateTime)){
			buf.append(Xml.getFieldXml(PROJECTDUEDATETIMETAG,projectDueDateTime));
		}

		// This field is built with literal tags instead of Xml.getFieldXml, and the value is
		// appended to the buffer exactly as passed.
		if (StringUtils.checkForValue(projectDueDateExt)) {
	        buf.append("<").append(PROJECTDUEDATEEXTTAG).append(">");
	        buf.append(projectDueDateExt);
	        buf.append("</").append(PROJECTDUEDATEEXTTAG).append(">");
	        buf.append("\r\n");
	    }

		// Written for every call; StringBuffer.append(boolean) produces the text true or false.
		buf.append("<" + ISPROJECTPRIORITYCHANGED + ">");
		buf.append(isProjectPriorityChanged);
		buf.append("</" + ISPROJECTPRIORITYCHANGED + ">");
		buf.append("\r\n");
		
		// Checked by null and length instead of StringUtils.checkForValue, so any non-empty
		// string, even one that would fail that check, is written.
		if(subActionName!=null&&subActionName.length()>0){
			buf.append(Xml.getFieldXml(ACTIONNAME_TAG, subActionName));
		}
		
		if(StringUtils.checkForValue(projectLink)){
			buf.append(Xml.getFieldXml(PROJECTLINKTAG,projectLink));
		}

		if(StringUtils.checkForValue(projectAttsLink)){
			buf.append(Xml.getFieldXml(PROJECTATTTAG,projectAttsLink));
		}

		if(StringUtils.checkForValue(projectTasksLink)){
			buf.append(Xml.getFieldXml(PROJECTTASKTAG,projectTasksLink));
		}
		
		buf.append(Xml.getEndTag(PROJECTTAG));
		buf.append("\r\n");
	}

	/**
	 * Delegates wholly to CategoryXml and appends its result unchanged.
	 */
	public static void writeProjectAttributeCategoryDataXML(StringBuffer buf, Category cat) throws InvalidParameterException, XmlException, UnsupportedEncodingException{
		CategoryXml catXML = new CategoryXml();
		buf.append(catXML.getInXml(cat));
	}
	
	/**
	 * Writes only the values that pass checkForValue, so with all four empty the result is an
	 * empty project_general_info element.
	 */
	public static void writeProjectGeneralInfoDataXML(StringBuffer buf, String projectName, String projectDescription, String projectDueDateVal, String projectDueDateTimeVal) throws InvalidParameterException, XmlException{
		buf.append(Xml.getBeginTag(PROJECGENINFOROOTTTAG));
		buf.append("\r\n");
		
		if(StringUtils.checkForValue(projectName)){
			buf.append(Xml.getFieldXml(PROJECTNAMETAG,projectName));
		}
		if(StringUtils.checkForValue(projectDescription)){
			buf.append(Xml.getFieldXml(PROJECTDESCRIPTIONTAG,projectDescription));
		}
		if(StringUtils.checkForValue(projectDueDateVal)){
			buf.append(Xml.getFieldXml(PROJECTDUEDATETAG,projectDueDateVal));
		}
		if(StringUtils.checkForValue(projectDueDateTimeVal)){
			buf.append(Xml.getFieldXml(PROJECTDUEDATETIMETAG,projectDueDateTimeVal));
		}
		
		buf.append(Xml.getEndTag(PROJECGENINFOROOTTTAG));
		buf.append("\r\n");
		
	}
	
	/**
	 * Writes nothing for a null or empty map. Each key is an attribute ID resolved through
	 * AttributeDB, and its OldNewValueContainer supplies the plain and formatted e-mail texts;
	 * entries appear in the map's iteration order.
	 */
	public static void writeProjectAttributeDataXML(StringBuffer buf, Map <String, OldNewValueContainer> attrMap) throws InvalidParameterException, XmlException{

		if(attrMap!=null&&!attrMap.isEmpty()){
			buf.append(Xml.getBeginTag(PROJATTRIBUTELISTROOTTAG));
			buf.append("\r\n");
	
			attrMap.entrySet().forEach(entry -> {
				buf.append(Xml.getBeginTag(PROJATTRIBUTEROOTTAG));
				buf.append("\r\n");
				
				String curAttrID = entry.getKey();
				// The attribute is looked up once per entry and used for both its name and its
				// right-to-left flag.
				Attribute curAttr = AttributeDB.getAttribute(curAttrID);		
				String curAttName = curAttr.getName();
				String curAttvalue = entry.getValue().getEmailMsg();
				String curAttFormattedvalue = entry.getValue().getFormattedEmailMsg();
			
				buf.append(Xml.getFieldXml(PROJATTRIBUTENAMETAG,curAttName));
				buf.append(Xml.getFieldXml(PROJATTRIBUTEVALUETAG,curAttvalue));
				buf.append(Xml.getFieldXml(PROJATTRIBUTEFORMATTEDVALUETAG,curAttFormattedvalue));
				// The rtl tag is added only for right-to-left attributes, so when present it
				// always carries true.
				if(curAttr.isRightToLeft()){
					buf.append(Xml.getFieldXml(PROJATTRIBUTEVALUERTLTAG,curAttr.isRightToLeft()));
				}
				
				buf.append(Xml.getEndTag(PROJATTRIBUTEROOTTAG));
				buf.append("\r\n");
			});
			buf.append(Xml.getEndTag(PROJATTRIBUTELISTROOTTAG));
			buf.append("\r\n");
		}	
	}
	
	/**
	 * An empty vector writes nothing. Null names are skipped inside the loop, so ["a", null] gives
	 * one member_name, and a vector of only nulls still gives an empty members element.
	 */
	public static void writeProjectMemberDataXML(StringBuffer buf, Vector<String> memberNames) throws InvalidParameterException, XmlException{
		
		if(!memberNames.isEmpty()){	
			buf.append(Xml.getBeginTag(MEMBERSTAG));
			buf.append("\r\n");
			Iterator<String> namesIter = memberNames.iterator();
			while(namesIter.hasNext()){
				String curName = namesIter.next();
				if(curName!=null){
					buf.append(Xml.getFieldXml(MEMBERNAMETAG, curName));
				}
			}
			buf.append(Xml.getEndTag(MEMBERSTAG));
			buf.append("\r\n");
		}		
	}

    /**
     * Writes nothing when CollectionUtils.checkForValue rejects the set; unlike most writers here
     * it adds no line breaks, and names appear in the set's iteration order.
     */
    public static void writeProjectMemberRemovedDataXML(StringBuffer buf, Set<String> removedMemberNames) {

        if (CollectionUtils.checkForValue(removedMemberNames)) {

            buf.append(Xml.getBeginTag(MEMBERSREMOVEDTAG));
            for (String userName : removedMemberNames) {
                buf.append(Xml.getFieldXml(MEMBERNAMETAG, userName));
            }
            buf.append(Xml.getEndTag(MEMBERSREMOVEDTAG));
        }

    }
	
	/**
	 * The security element is always written, even when member name, folder name and permissions
	 * are all empty.
	 */
	public static void writeProjectPermissionDataXML(StringBuffer buf, String projectmemberName, String folderName, HashMap<String, Boolean> permissionTypeValuesInfo) throws InvalidParameterException, XmlException{
		
		buf.append(Xml.getBeginTag(SECURITYTAG));
		buf.append("\r\n");
		
		if(StringUtils.checkForValue(projectmemberName)){
			buf.append(Xml.getFieldXml(PERMMEMEBERNAMETAG, projectmemberName));
		}
		if(StringUtils.checkForValue(folderName)){
			buf.append(Xml.getFieldXml(PERMFOLDERTAG, folderName));
		}
		
		// Each map entry becomes one permission_type holding its name and boolean value; the order
		// follows HashMap iteration, not insertion.
		if(!permissionTypeValuesInfo.isEmpty()){
			
			buf.append(Xml.getBeginTag(PERMISSIONTYPESTAG));
			buf.append("\r\n");
			
			Iterator<String> permKeyIter = permissionTypeValuesInfo.keySet().iterator();
			while(permKeyIter.hasNext()){
				
				String curPermType = permKeyIter.next();
				boolean curPermTypeValue = permissionTypeValuesInfo.get(curPermType).booleanValue();
				buf.append(Xml.getBeginTag(PERMISSIONTYPETAG));
				buf.append("\r\n");
				buf.append(Xml.getFieldXml(PERMISSIONTYPENAMETAG, curPermType));
				buf.append(Xml.getFieldXml(PERMISSIONTYPEVALUETAG, curPermTypeValue));
				buf.append(Xml.getEndTag(PERMISSIONTYPETAG));
				buf.append("\r\n");
			}
			buf.append(Xml.getEndTag(PERMISSIONTYPESTAG));
			buf.append("\r\n");
		}
		
		buf.append(Xml.getEndTag(SECURITYTAG));
		buf.append("\r\n");			
	}

	/**
	 * The BOM type code is always written; the count is read from projectDocBOM only for
	 * COUNT_CHANGED and ADDED_TO_BOM, so other event types never touch that object.
	 */
	public static void writeProjectBOMDataXML(StringBuffer buf, ProjectDocBOM projectDocBOM, NotificationTypes.BOMEventType BOMSubType) throws InvalidParameterException{
		buf.append(Xml.getBeginTag(BOMTAG));
		buf.append(Xml.getFieldXml(BOMTYPETAG, BOMSubType.code()));

		if(BOMSubType == NotificationTypes.BOMEventType.COUNT_CHANGED || BOMSubType == NotificationTypes.BOMEventType.ADDED_TO_BOM)
		{
			// ProjectDocBOMXml formats the count so it matches how BOM counts appear in other XML.
			buf.append(Xml.getFieldXml(BOMCOUNTTAG,ProjectDocBOMXml.getFormattedCountForXml(projectDocBOM.getCount())));
			buf.append("\r\n");
		}

		buf.append(Xml.getEndTag(BOMTAG));
		buf.append("\r\n");
	}

	/**
	 * Records the linked project's name plus two flags telling whether that project is the parent
	 * and whether the link was deleted.
	 */
	public static void writeProgramManagementDataXML(StringBuffer buf, Project newLinkedProject, boolean isParent, boolean isDeleted) {
		buf.append(Xml.getBeginTag(PROGRAMMANAGEMENTTAG));
		buf.append("\r\n");
		buf.append(Xml.getFieldXml(PROGRAMMANAGEMENTLINKTAG, newLinkedProject.getName()));
		buf.append(Xml.getFieldXml(PROGRAMMANAGEMENTPARENTTAG, isParent));
		buf.append(Xml.getFieldXml(PROGRAMMANAGEMENTDELETEDTAG, isDeleted));
		buf.append(Xml.getEndTag(PROGRAMMANAGEMENTTAG));
		buf.append("\r\n");
	}

	/**
	 * Writes one rule element with the project name and rule name; the errors block appears only
	 * when the list is non-empty, with each message wrapped in error/message.
	 */
	public static void writeRuleEngineDataXML(StringBuffer buf, Project project, String ruleName, boolean isSuccessful, List<IActionError> errors) {
		buf.append(Xml.getBeginTag(RULEENGINETAG));
		buf.append("\r\n");
		buf.append(Xml.getBeginTag(RULEENGINERULE));
		buf.append(Xml.getFieldXml(PROJECTNAMETAG, project.getName()));
		buf.append(Xml.getFieldXml(RULEENGINERULENAME, ruleName));
		if (!errors.isEmpty()) {
			buf.append(Xml.getBeginTag(RULEENGINEERRORS));
			for (IActionError error : errors) {
				buf.append(Xml.getBeginTag(RULEENGINEERROR));
				buf.append(Xml.getFieldXml(RULEENGINEERRORMESSAGE, error.getMessage()));
				buf.append(Xml.getEndTag(RULEENGINEERROR));
			}
			buf.append(Xml.getEndTag(RULEENGINEERRORS));
		}
		buf.append(Xml.getEndTag(RULEENGINERULE));
		buf.append(Xml.getEndTag(RULEENGINETAG));
		buf.append("\r\n");
	}
	
	/**
	 * All three fields are written in every call, in the order link, name, description, with no
	 * line breaks.
	 */
	public static void writeJavaScriptDataXML(StringBuffer buf, String scriptLink, String scriptName, String scriptDescription) {
		buf.append(Xml.getBeginTag(JAVASCRIPTRULEACTIONTAG));
		buf.append(Xml.getFieldXml(JAVASCRIPTLINK, scriptLink));
		buf.append(Xml.getFieldXml(JAVASCRIPTNAME, scriptName));
		buf.append(Xml.getFieldXml(JAVASCRIPTDESCRIPTION, scriptDescription));

		buf.append(Xml.getEndTag(JAVASCRIPTRULEACTIONTAG));
	}

	/**
	 * The new and old folders are written independently, new first, and either is skipped when
	 * null.
	 */
	public static void writeProjectFolderModifiedDataXML(StringBuffer buf, Folder newFolder, Folder oldFolder){
		if(newFolder != null){
			buf.append(Xml.getBeginTag(NEWFOLDERTAG));
			buf.append(Xml.getFieldXml(FOLDERNAME,newFolder.getName()));
			// push_through_config is always present inside a folder element; an empty element is
			// written when the folder's LAN config has no value, so readers can expect the tag.
			if (StringUtils.checkForValue(newFolder.getLanConfig())) {
				buf.append(Xml.getFieldXml(PUSHTROUGHID, newFolder.getLanConfig()));
			} else {
				buf.append(Xml.getEnclosedTagElemXml(PUSHTROUGHID));
			}
			buf.append(Xml.getEndTag(NEWFOLDERTAG));
		}
		if(oldFolder != null){
			buf.append(Xml.getBeginTag(OLDFOLDERTAG));
			buf.append(Xml.getFieldXml(FOLDERNAME,oldFolder.getName()));
			if (StringUtils.checkForValue(oldFolder.getLanConfig())) {
				buf.append(Xml.getFieldXml(PUSHTROUGHID, oldFolder.getLanConfig()));
			} else {
				buf.append(Xml.getEnclosedTagElemXml(PUSHTROUGHID));
			}			
			buf.append(Xml.getEndTag(OLDFOLDERTAG));
		}
	}

    /**
     * The approval_setup_modified element is always written; the folder name is nested in
     * old_folder only when a folder is given.
     */
    public static void writeApprovalSetupModifiedDataXML(StringBuffer buf, Folder folder) {

        buf.append(Xml.getBeginTag(APPROVALSETUPMODIFIED));

        if (null != folder) {
            buf.append(Xml.getBeginTag(OLDFOLDERTAG));
            buf.append(Xml.getFieldXml(FOLDERNAME, folder.getName()));
            buf.append(Xml.getEndTag(OLDFOLDERTAG));
        }

        buf.append(Xml.getEndTag(APPROVALSETUPMODIFIED));
    }

    /**
     * Each map key is a document name paired with its DocVersion; every document gets its version
     * counter, and the from_ip field follows all documents when an IP is given.
     */
    public static void writeDocumentDownloadedDataXML(StringBuffer buf, Map<String, DocVersion> downloadedDocuments, String unauthorizedIP){

    	buf.append(Xml.getBeginTag(DOCDOWNLOAD));
    	for(String documentName : downloadedDocuments.keySet()){
    		buf.append(Xml.getBeginTag("document"));
    		buf.append(Xml.getFieldXml(FOLDERNAME,documentName));
    		DocVersion docVersion = downloadedDocuments.get(documentName);
    		buf.append(Xml.getFieldXml("version_number",docVersion.getVersionCounter()));
    		// A revision of 0 or below writes no revision tag; a positive revision is converted by
    		// DocVersion.getRevisionLetter before writing.
    		if(docVersion.getRevision()>0){
        		buf.append(Xml.getFieldXml("revision", DocVersion.getRevisionLetter(docVersion.getRevision())));
    		}    		
    		buf.append(Xml.getEndTag("document"));
    	}
    	if(StringUtils.checkForValue(unauthorizedIP)){
    		buf.append(Xml.getFieldXml(FROMIP, unauthorizedIP));
    	}
    	buf.append(Xml.getEndTag(DOCDOWNLOAD));
    }

    /**
     * Writes a single field with no wrapper or line break.
     */
    public static void writePerspectiveCreatedDataXML(StringBuffer buf, String perspectiveDownloadUrl){
        buf.append(Xml.getFieldXml(PERSPECTIVE_DOWNLOAD_URL, perspectiveDownloadUrl));
    }

    /**
     * Writes the given value as the notification_center_url field.
     */
    public static void writeNotificationCenterUrlDataXML(StringBuffer buf, String perspectiveDownloadUrl){
        buf.append(Xml.getFieldXml(NOTIFICATION_CENTER_URL, perspectiveDownloadUrl));
    }

    /**
     * Nothing is written unless at least one list has a value; added characteristics come before
     * removed ones, and each sub-element appears only when its own list has a value.
     */
    public static void writeCharacteristicsDataXML(StringBuffer buf, List<Characteristic> addedChars, List<Characteristic> removedChars)
            throws InvalidParameterException,XmlException {

        if (CollectionUtils.checkForValue(addedChars) || CollectionUtils.checkForValue(removedChars)) {
            buf.append(Xml.getBeginTag(CHARACTERISTICS));

            if (CollectionUtils.checkForValue(addedChars)) {
                buf.append(Xml.getBeginTag(CHARACTERISTICADDED));
                writeCharacteristicDataXML(buf, addedChars);
                buf.append(Xml.getEndTag(CHARACTERISTICADDED));
            }

            if (CollectionUtils.checkForValue(removedChars)) {
                buf.append(Xml.getBeginTag(CHARACTERISTICREMOVED));
                writeCharacteristicDataXML(buf, removedChars);
                buf.append(Xml.getEndTag(CHARACTERISTICREMOVED));
            }

            buf.append(Xml.getEndTag(CHARACTERISTICS));
        }
    }

    /**
     * Writes id, name and readable full path for each characteristic; shared by the added and
     * removed lists so both use the same structure.
     */
    private static void writeCharacteristicDataXML(StringBuffer buf, List<Characteristic> charList){
        for (Characteristic characteristic : charList) {
            buf.append(Xml.getBeginTag("characteristic"));
            buf.append(Xml.getFieldXml("id", characteristic.getObjectID()));
            buf.append(Xml.getFieldXml("name", characteristic.getName()));
            buf.append(Xml.getFieldXml(CHARACTERISTICREADABLEFULLPATH, characteristic.getReadableFullPath()));
            buf.append(Xml.getEndTag("characteristic"));
        }
    }
}
