/*
 * Builds XML text for project tasks by appending element strings, made with the Xml helper, to a
 * StringBuffer and returning the result. The dumpFieldsInXml overloads and the five-argument
 * dumpFieldsInXmlWithDepIDs all funnel into the eight-argument dumpFieldsInXmlWithDepIDs. That
 * method writes project, date, owner, status, document, dependency, specification and checklist
 * data, but hands info level 1 to the shorter dumpBasicFieldsInXmlWithDepIDs. The deprecated
 * overloads first turn task vectors into ID vectors, and both the full and basic writers emit
 * dependencies through the shared predecessor and successor list writers. Each instance keeps four
 * sub-serializers built in the constructor and reused on every call, while user, group and role
 * serializers are created fresh inside each call.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.documentreference.DocRefHierarchyDataHelper;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.ProjectWCTaskOwner;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecificationView;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.view.DocVersionPairView;
import com.dorviza.webcenter.src.root.view.LocationView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskChecklistView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import com.dorviza.webcenter.src.root.view.RoleAssignmentDataView;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ProjectWcTaskViewXml extends BaseObjectXml {

	/**
	 * Root element name for a task; the full and basic writers put the task object ID on it as an
	 * attribute, and the ProjectWcTask overload uses it as the fallback root tag.
	 */
	public static final String XMLTAG="project_wctask";
	public static final String XMLPROJECTIDTAG="project_id";
	public static final String XMLPROJECTDESCRIPTIONTAG="project_description";
	public static final String XMLPROJECTNAMETAG="project_name";
	public static final String XMLPROJECTSTATUSTAG="project_status";
	public static final String XMLPROJECTMANAGERTAG="project_manger";
	public static final String XMLPROJECTCREATEDDATETAG="project_created_date";
	public static final String XMLPROJECTMODIFIEDDATETAG="project_modified_date";
	public static final String XMLPROJECTDUEDATETAG="project_due_date";
	public static final String XMLPROJECTTHUMBNAILURLTAG="project_thumbnail_url";
	public static final String XMLPROJECTSALESPERSONTAG="salesperson";
	public static final String XMLFIRSTNAMETAG="first_name";
	public static final String XMLLASTNAMETAG="last_name";
	public static final String XMLPROJECTCOMPANYTAG="company";
	public static final String XMLPROJECTLEGALNAMETAG="legal_name";
	public static final String XMLPROJECTLOCATIONTAG="location";
	public static final String XMLPROJECTLOCATIONNAMETAG="location_name";
	public static final String XMLPROJECTMANAGERLOCATIONTAG="manager_location";
	public static final String XMLPROJECTMANAGERLOCATIONNAMETAG="manager_location_name";
	public static final String XMLPROJECTMANAGERCOMPANYNAMETAG="manager_company_name";
	public static final String XMLPROJECTMANAGERTYPETAG="manager_type";
	public static final String XMLACTUAL_COMPLETED_DATE="actual_completed_date";
	public static final String XMLCREATEDDATETAG="created_date";
	public static final String XMLSTARTEDDATETAG="started_date";
	public static final String XMLDUEDATETAG="due_date";
	public static final String XMLESTIMATEDDATETAG="estimated_date";
	public static final String XMLMODIFIEDDATETAG="modified_date";
	public static final String XMLDAYSLENGTHTAG="approximate_length";
	public static final String XMLHOURSLENGTHTAG="approximate_time";
	/**
	 * The due date attribute ID and the offset are written as a pair, and only when the task has a
	 * due date attribute link.
	 */
	public static final String XMLDUEDATEATTRIBUTEIDTAG = "duedate_attribute_id";
	public static final String XMLDUEDATEATTRIBUTENAMETAG = "duedate_attribute_name";
	public static final String XMLDUEDATEOFFSETTAG = "duedate_offset";
	public static final String XMLSTATUSTAG="status";
	public static final String XMLSTATUSIDTAG="status_id";
	public static final String XMLSTATUSNAMETAG="status_name";
	public static final String XMLSTATUSICONNAMETAG="status_icon_name";
	public static final String XMLSTATUSICONRULTAG="status_icon_url";
	public static final String XMLCURRENTUSERCANMANAGE="logged_in_user_can_manage_task";
	public static final String XMLCURRENTUSERISOWNER="logged_in_user_is_owner";
	public static final String XMLOWNERIDTAG="task_owner_id";
	public static final String XMLOWNERNAMETAG="task_owner_name";
	public static final String XMLDELEGATE = "task_delegate";
	public static final String XMLOWNERTYPETAG="task_owner_type";
	public static final String XMLOWNERLOCATIONTAG="task_owner_location";
	public static final String XMLCREATORIDTAG="task_creator_id";
	public static final String XMLPREVOWNERIDTAG="previous_task_owner_id";
	public static final String XMLPREVOWNERNAMETAG="previous_task_owner_name";
	public static final String XMLHASPREVOWNERTAG="has_previous_task_owner";
	public static final String XMLPREVOWNERTYPETAG="previous_task_owner_type";
	public static final String XMLCREATORTAG="creator";
	public static final String XMLPREVIOUSOWNERTAG="previous_owner";
	public static final String XMLISCOMPLETETAG="is_complete";
	public static final String XMLISSIGNEDTAG="is_signed";
	public static final String XMLLINKEDTOTASK="linked_to_task";
	public static final String XMLUNLINKEDFROMTASK="unlinked_from_task";
	public static final String XMLLINKPREDECESSORSDOCSTAG="link_predecessors_docs";
	public static final String XMLSTARTTASKOPTIONTAG="start_task_option";
	public static final String XMLALLOWMANUALSTARTTAG="allow_manual_start";
	public static final String XMLPROJECTSTATUSAFTERCOMPLETIONTAG="project_status_after_completion";
	public static final String XMLDESCRIPTIONTAG = "description";
	public static final String XMLNAMETAG = "name";
	public static final String XMLIDTAG = "id";
	public static final String XMLTASKTYPETAG="task_type";
	public static final String XMLTASKTYPEIDTAG="task_type_id";
	public static final String XMLTASKTYPENAMETAG="task_type_name";
	public static final String XMLTASKTYPEDESCRIPTIONTAG="task_type_description";
	public static final String XMLTASKTYPEICONTAG="task_type_icon";
	public static final String XMLTASKMAINASSIGNEEIDTAG="main_assignee_id";
	public static final String XMLDOCLISTTAG="doc_version_list";
	public static final String XMLDOCVERSIONPAIRTAG="doc_version_pair";
	public static final String XMLDOCNAMETAG="doc_name";
	public static final String XMLTASKPREDECESSORLIST="predecessor_list";
	public static final String XMLTRPREDECESSORID="predecessor_id";
	public static final String XMLTASKSUCCESSORLIST="successor_list";
	public static final String XMLTRSUCCESSORID="successor_id";
	/**
	 * Values written into the manager_type, task_owner_type and previous_task_owner_type fields to
	 * say which kind of object follows.
	 */
	public static final String GROUPTYPE="group";
	public static final String USERTYPE="user";
	public static final String MASTERIDTAG="master_task_id";
	public static final String WORKFLOWXMLTAG="has_workflow";
	public static final String WORKFLOWREPORTXMLTAG="has_wfreport";
	public static final String XMLSPECIFICATIONSTAG = "specifications";

	/**
	 * Sub-serializers created once per instance and reused by every call to the full writer, so
	 * one instance carries no per-task state between calls.
	 */
	private ProjectCharacteristicListXml _projectCharacteristicListXml;
	private AttributeValueViewListXml _attributeValueViewListXml;
	private ProjectWcTaskSpecificationViewXml _taskSpecificationViewXml;
	private ProjectWcTaskChecklistViewXml _taskChecklistViewXml;
	
	
	public ProjectWcTaskViewXml(){
		_projectCharacteristicListXml=new ProjectCharacteristicListXml();
		_attributeValueViewListXml=new AttributeValueViewListXml();
		_taskSpecificationViewXml = new ProjectWcTaskSpecificationViewXml();
		_taskChecklistViewXml = new ProjectWcTaskChecklistViewXml();
	}
	
	/**
	 * Uses the defaults: no owner name, no predecessor or successor lists, container tags written,
	 * and info level 20 through the five-argument overload.
	 */
	public String dumpFieldsInXml(ProjectWcTaskView task) throws XmlException, InvalidParameterException, IOException {
		return dumpFieldsInXmlWithDepIDs(task,(String)null,(Vector<String>)null,(Vector<String>)null,true);
	}
	
	/**
	 * Lets the caller choose the info level; level 1 gives the basic output, and any other level
	 * gives the full output with container tags and no dependency lists.
	 */
	public String dumpFieldsInXml(ProjectWcTaskView task, int infoLevel) throws XmlException, InvalidParameterException, IOException {
		return dumpFieldsInXmlWithDepIDs(task, null, null, null, null, true, infoLevel, null);
	}
	
	public String dumpFieldsInXml(ProjectWcTaskView task, String taskOwnerName) throws XmlException, InvalidParameterException, IOException {
		return dumpFieldsInXmlWithDepIDs(task,taskOwnerName,(Vector<String>)null,(Vector<String>)null,true);
	}

	/**
	 * Same as the deprecated overload below, with container tags always written.
	 */
	public String dumpFieldsInXml(ProjectWcTaskView task,String taskOwnerName,Vector<ProjectWcTask> predecessorList, 
	    Vector<ProjectWcTask> successorList)throws XmlException, InvalidParameterException, IOException {
		return dumpFieldsInXml(task,taskOwnerName,predecessorList,successorList,true);
	}
	
	@Deprecated	
	public String dumpFieldsInXml(ProjectWcTaskView task,String taskOwnerName,Vector<ProjectWcTask> predecessorList, 
	    Vector<ProjectWcTask> successorList, boolean writeContainerTags)throws XmlException, InvalidParameterException, IOException {
	  // A null task vector stays a null ID vector, so the matching list element is left out
	  // entirely rather than written empty.
	  Vector<String> predecessorIDs = null;
	  if(predecessorList != null){
	    predecessorIDs = ProjectWcTask.getTaskIDsFromVector(predecessorList);
	  }
	  Vector<String> successorIDs = null;
	  if(successorList != null){
	    successorIDs = ProjectWcTask.getTaskIDsFromVector(successorList);
	  }
	  return dumpFieldsInXmlWithDepIDs(task,taskOwnerName,predecessorIDs,successorIDs,writeContainerTags);
	}
	
	/**
	 * Passes 20 as the info level, with no inherited specification set and no referenced document
	 * helper, both of which only reach the specification serializer.
	 */
	public String dumpFieldsInXmlWithDepIDs(ProjectWcTaskView task,String taskOwnerName,Vector<String> predecessorIDs, Vector<String> successorIDs, boolean writeContainerTags)throws XmlException, InvalidParameterException, IOException {
	    return dumpFieldsInXmlWithDepIDs(task, taskOwnerName, predecessorIDs, successorIDs, null, writeContainerTags, 20,null);
	}
	
	/**
	 * Full writer; the order of appends is the element order in the output, so reordering
	 * statements changes the XML layout seen by consumers.
	 */
	public String dumpFieldsInXmlWithDepIDs(ProjectWcTaskView task,String taskOwnerName,Vector<String> predecessorIDs, Vector<String> successorIDs, 
	        Set<String> inheritedSpecs, boolean writeContainerTags, int infoLevel, DocRefHierarchyDataHelper referencedDocuments)throws XmlException, InvalidParameterException, IOException {	  
		// Info level 1 ignores taskOwnerName, inheritedSpecs, referencedDocuments and
		// writeContainerTags; the basic writer always writes the root tags and is called without
		// the document list.
		if (infoLevel == 1) {
			return dumpBasicFieldsInXmlWithDepIDs(task, predecessorIDs, successorIDs, false);
		}
		
		StringBuffer xmlBuffer = new StringBuffer();
		
		// With writeContainerTags false the fields are emitted bare, and the caller must supply
		// the enclosing element.
		if(writeContainerTags){
			xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,task.getObjectID()));
		}
		
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG, task.getProjectID()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTDESCRIPTIONTAG, 
		    task.getProjectDescription()));
		
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTNAMETAG, task.getProjectName()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTSTATUSTAG, task.getProjectStatus()));
		// The thumbnail field is written only when StringUtils.checkForValue accepts the URL; the
		// other project fields above are always written, even when empty.
		if(StringUtils.checkForValue(task.getProjectThumbnailURL())){
		    xmlBuffer.append(Xml.getFieldXml(XMLPROJECTTHUMBNAILURLTAG, task.getProjectThumbnailURL()));
		}
		// The manager type is always written, even when the manager element below is skipped
		// because neither manager has an ID.
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTMANAGERTYPETAG,task.isPMGroup()?GROUPTYPE:USERTYPE));
		//  Project managers can be group or user. Based on
		//  manager_type field the proper manager object is dumped.
		if(task.getProjectGroupManager().getObjectID().length()>0 || task.getProjectUserManager().getObjectID().length()>0){
			xmlBuffer.append(Xml.getBeginTag(XMLPROJECTMANAGERTAG));
				// Any case where isPMGroup is false falls to the else branch and serializes the
				// user manager with simple info.
				if(task.isPMGroup() == true && task.getProjectGroupManager()!= null){
					GroupXml groupXml = new GroupXml();
					xmlBuffer.append(groupXml.getSimpleInfoInXml(task.getProjectGroupManager()));
				}else{
					UserXml userXml = new UserXml();
					xmlBuffer.append(userXml.getSimpleInfoInXml(task.getProjectUserManager()));
				}
			xmlBuffer.append(Xml.getEndTag(XMLPROJECTMANAGERTAG));
		}
		xmlBuffer.append(Xml.getFieldXml(XMLCURRENTUSERISOWNER, task.isLoggedInUserOwner()));
		xmlBuffer.append(Xml.getFieldXml(XMLCURRENTUSERCANMANAGE, task.canLoggedInUserManageTask()));
		if (task.getProjectCreatedDate()!=null) {
			xmlBuffer.append(Xml.getFieldXml(XMLPROJECTCREATEDDATETAG, task.getProjectCreatedDate()));
		}
		if (task.getProjectModifiedDate()!=null)	{
			xmlBuffer.append(Xml.getFieldXml(XMLPROJECTMODIFIEDDATETAG, task.getProjectModifiedDate()));
		}
		if (task.getProjectDueDate()!=null){
			xmlBuffer.append(Xml.getFieldXml(XMLPROJECTDUEDATETAG, task.getProjectDueDate()));
		}

		// Salesperson, customer company and project location each become an element carrying its
		// ID as an attribute, with each child field added only when its value is non-null.
		if(task.getProjectSalesPersonId()!=null){
			xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLPROJECTSALESPERSONTAG, task.getProjectSalesPersonId()));
			if (task.getProjectSalesPersonFirstName() != null){
				xmlBuffer.append(Xml.getFieldXml(XMLFIRSTNAMETAG,task.getProjectSalesPersonFirstName()));
			}
			if (task.getProjectSalesPersonLastName()!=null){
				xmlBuffer.append(Xml.getFieldXml(XMLLASTNAMETAG,task.getProjectSalesPersonLastName()));
			}
			if (task.getProjectSalesPersonName()!=null){
				xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG,task.getProjectSalesPersonName()));
			}
			xmlBuffer.append(Xml.getEndTag(XMLPROJECTSALESPERSONTAG));
		}
		
		if(task.getProjectCustomerId()!=null){
			xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLPROJECTCOMPANYTAG,task.getProjectCustomerId()));
			if (task.getProjectCustomerLegalName() != null){
				xmlBuffer.append(Xml.getFieldXml(XMLPROJECTLEGALNAMETAG,task.getProjectCustomerLegalName()));
			}
			xmlBuffer.append(Xml.getEndTag(XMLPROJECTCOMPANYTAG));
		}
		if(task.getProjectLocationId()!=null){
			xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLPROJECTLOCATIONTAG, task.getProjectLocationId()));
			if (task.getProjectLocationName()!=null){
				xmlBuffer.append(Xml.getFieldXml(XMLPROJECTLOCATIONNAMETAG,task.getProjectLocationName()));
			}	
			xmlBuffer.append(Xml.getEndTag(XMLPROJECTLOCATIONTAG));
		}
		// The manager location block depends on the user manager object and the manager ID being
		// non-null, not on isPMGroup, so it can appear alongside a group manager.
		if (task.getProjectUserManager()!= null){
			if(task.getProjectManagerID()!=null){
				xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLPROJECTMANAGERLOCATIONTAG, task.getProjectManagerLocationId()));
				if (task.getProjectManagerLocationName()!=null){
					xmlBuffer.append(Xml.getFieldXml(XMLPROJECTMANAGERLOCATIONNAMETAG,task.getProjectManagerLocationName()));
				}
				if (task.getProjectManagerCompanyName()!=null){
					xmlBuffer.append(Xml.getFieldXml(XMLPROJECTMANAGERCOMPANYNAMETAG,task.getProjectManagerCompanyName()));
				}
				xmlBuffer.append(Xml.getEndTag(XMLPROJECTMANAGERLOCATIONTAG));
			}
		}
		
		// Attribute values and characteristics are emitted through the shared sub-serializers only
		// when their lists are non-null and non-empty.
		if(task.getProjectAttributeValueViewList()!=null && task.getProjectAttributeValueViewList().size()>0){
			xmlBuffer.append(_attributeValueViewListXml.getInXml(task.getProjectAttributeValueViewList()));
		}
		if (task.getProjectCharacteristicList()!=null && task.getProjectCharacteristicList().size()>0){
			xmlBuffer.append(_projectCharacteristicListXml.getInXml(task.getProjectCharacteristicList()));
		}	
		if (task.getStartedDate()!=null){
				xmlBuffer.append(Xml.getFieldXml(XMLSTARTEDDATETAG, task.getStartedDate()));
		}
		if (task.getCreatedDate()!=null){
			xmlBuffer.append(Xml.getFieldXml(XMLCREATEDDATETAG, task.getCreatedDate()));
		}
        if (task.getActualCompletedDate()!=null){
            xmlBuffer.append(Xml.getFieldXml(XMLACTUAL_COMPLETED_DATE, task.getActualCompletedDate()));
        }
		if (task.getDueDate()!=null){
			xmlBuffer.append(Xml.getFieldXml(XMLDUEDATETAG, task.getDueDate()));
		}
		// Written here after the due date; the basic writer places the same pair after the lead
		// time instead.
		if (task.hasDueDateAttributeLink()) {		   
		   xmlBuffer.append(Xml.getFieldXml(XMLDUEDATEATTRIBUTEIDTAG, task.getDueDateAttributeID()));
		   xmlBuffer.append(Xml.getFieldXml(XMLDUEDATEOFFSETTAG, task.getDueDateOffset()));
		}
		if (task.getEstimatedDate()!=null){
			xmlBuffer.append(Xml.getFieldXml(XMLESTIMATEDDATETAG, task.getEstimatedDate()));
		}
		if (task.getModTimeStamp()!=null){
			xmlBuffer.append(Xml.getFieldXml(XMLMODIFIEDDATETAG, task.getModTimeStamp()));
		}
		// Lead time is in milliseconds and any negative value means none. Example: 106,200,000 ms
		// (1 day 5 h 30 min) gives days = 106200000 / 86400000 = 1, then remainder 19,800,000 /
		// 3,600,000 = 5 hours; the leftover 30 minutes are dropped by integer division.
		long leadTime=task.getLeadTime();
		if (leadTime>-1){
			int days=(int)(leadTime/(24*60*60*1000));
			int hours=(int)(leadTime%(24*60*60*1000))/(1000*60*60);
			xmlBuffer.append(Xml.getFieldXml(XMLDAYSLENGTHTAG, days));
			xmlBuffer.append(Xml.getFieldXml(XMLHOURSLENGTHTAG, hours));
		}
		// Owner types stay empty strings when the matching owner ID is empty; both getters are
		// dereferenced directly, so they must return non-null strings.
		String ownerType="";
		if (task.getOwnerID().length()>0){
			ownerType = task.isOwnerGroup()?GROUPTYPE:USERTYPE;
		}
		String previousOwnerType="";
		if (task.getPreviousOwnerID().length()>0){
			previousOwnerType =  task.isPreviousOwnerGroup()?GROUPTYPE:USERTYPE;
		}
				
		xmlBuffer.append(Xml.getFieldXml(XMLDESCRIPTIONTAG, task.getDescription()));
		xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, task.getName()));
		xmlBuffer.append(Xml.getFieldXml(XMLTASKTYPEIDTAG, task.getTaskTypeID()));
		xmlBuffer.append(Xml.getFieldXml(XMLTASKTYPENAMETAG, task.getTaskTypeName()));
		xmlBuffer.append(Xml.getFieldXml(XMLTASKTYPEDESCRIPTIONTAG, task.getTaskTypeDescription()));
		xmlBuffer.append(Xml.getFieldXml(MASTERIDTAG, task.getMasterID()));
		//Flag if it's a workflow task
		xmlBuffer.append(Xml.getFieldXml(WORKFLOWXMLTAG, task.isWorkflowTask() ? "1" : "0"));
		//Flag if has a workflow report stored
		xmlBuffer.append(Xml.getFieldXml(WORKFLOWREPORTXMLTAG, task.getWfReportXML()!=null?"1" : "0"));
		// The icon field comes before the optional full task type block, and it is written only
		// when getTaskIcon returns non-null.
		appendTaskIcon(task, xmlBuffer);
		WcTaskType taskType = task.getTaskType();
		// The nested task type XML is added only for a loaded task type, the same condition
		// getTaskIcon uses.
		if(taskType!=null && taskType.isLoaded()){
			WcTaskTypeViewXml taskTypeXml=new WcTaskTypeViewXml();
			xmlBuffer.append(taskTypeXml.dumpFieldsInXml(taskType));				
		}
		xmlBuffer.append(Xml.getFieldXml(XMLOWNERIDTAG, task.getOwnerID()));
		// The owner name comes only from the caller's argument; when null or empty the field is
		// left out while the owner ID and type are still written.
		if(taskOwnerName!=null && taskOwnerName.length()>0){
			xmlBuffer.append(Xml.getFieldXml(XMLOWNERNAMETAG, taskOwnerName));
		}
		xmlBuffer.append(Xml.getFieldXml(XMLOWNERTYPETAG, ownerType));
		//only add location for users		
		if(!task.isOwnerGroup()){
			LocationView ownerLocation=task.getTaskOwnerLocation();			
			if (ownerLocation!=null){
				// The location element's ID attribute comes from the LocationView's inner location
				// object, and the view's own fields are nested inside it.
				xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLOWNERLOCATIONTAG, ownerLocation.getLocation().getObjectID()));
				xmlBuffer.append(new LocationViewXml().dumpFieldsInXml(ownerLocation));
				xmlBuffer.append(Xml.getEndTag(XMLOWNERLOCATIONTAG));
			}
		}
		xmlBuffer.append(Xml.getFieldXml(XMLCREATORIDTAG, task.getCreatorID()));
		xmlBuffer.append(Xml.getFieldXml(XMLPREVOWNERIDTAG, task.getPreviousOwnerID()));
		// The previous owner name is a group's name or a user's display name, and stays empty
		// unless the previous owner object is loaded.
		String prevTaskOwnerName = "";
			if (task.getPreviousTaskOwner().isLoaded()) {
				prevTaskOwnerName = task.getPreviousTaskOwner().isGroup() ?
					task.getPreviousTaskOwner().getGroupOwner().getName() :
					task.getPreviousTaskOwner().getUserOwner().getDisplayName();
		}
		xmlBuffer.append(Xml.getFieldXml(XMLPREVOWNERNAMETAG, prevTaskOwnerName));
		xmlBuffer.append(Xml.getFieldXml(XMLPREVOWNERTYPETAG, previousOwnerType));
		
		// has_previous_task_owner is "1" for a non-empty previous owner ID and "0" otherwise,
		// including a null ID.
		if (task.getPreviousOwnerID() != null && task.getPreviousOwnerID().length() > 0) {
			xmlBuffer.append(Xml.getFieldXml(XMLHASPREVOWNERTAG, "1"));
		} else {
			xmlBuffer.append(Xml.getFieldXml(XMLHASPREVOWNERTAG, "0"));
		}
		// The status element takes the status ID as its attribute; the icon name child is added
		// only when non-empty, while the status image URL field after it is always written.
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLSTATUSTAG,task.getStatusID()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTATUSNAMETAG,task.getTaskStatus().getStatusName()));
		if (task.getTaskStatus().getIconName()!=null && task.getTaskStatus().getIconName().length()>0){
			xmlBuffer.append(Xml.getFieldXml(XMLSTATUSICONNAMETAG,task.getTaskStatus().getIconName()));
		}
		xmlBuffer.append(Xml.getEndTag(XMLSTATUSTAG));

		xmlBuffer.append(Xml.getFieldXml(XMLSTATUSICONRULTAG, task.getStatusImageURL()));
		xmlBuffer.append(Xml.getFieldXml(XMLISCOMPLETETAG, task.isTaskComplete()));
		xmlBuffer.append(Xml.getFieldXml(XMLISSIGNEDTAG, task.isSigned()));		
		xmlBuffer.append(Xml.getFieldXml(XMLLINKPREDECESSORSDOCSTAG, task.getLinkPredecsDocs()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTARTTASKOPTIONTAG, task.getStartTaskOption()));
		xmlBuffer.append(Xml.getFieldXml(XMLALLOWMANUALSTARTTAG, task.getAllowManualStart()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTSTATUSAFTERCOMPLETIONTAG, task.getNewProjectStatusID()));
		// A non-null list always yields the doc_version_list element, even when empty, and only
		// pairs whose version ID passes IdGenerator.isIDFormat become doc_version_pair entries.
		Vector<DocVersionPairView> docList= task.getDocList();
		if (docList!=null){
			xmlBuffer.append(Xml.getBeginTag(XMLDOCLISTTAG));
			for(int i=0;i< docList.size();i++){					
				DocVersionPairView element = docList.get(i);				
				if (IdGenerator.isIDFormat(element.getVersionID())){
					xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLDOCVERSIONPAIRTAG,element.getVersionID()));
					xmlBuffer.append(Xml.getFieldXml(XMLDOCNAMETAG,element.getDocName()));
					xmlBuffer.append(Xml.getEndTag(XMLDOCVERSIONPAIRTAG));
				}
			}
			xmlBuffer.append(Xml.getEndTag(XMLDOCLISTTAG));			
		}
		// These serializers are local to the call and shared by the owner, previous owner and
		// creator blocks below.
		UserXml userXml=new UserXml();
		GroupXml groupXml = new GroupXml();
		RoleAssignmentDataViewXml roleAssignmentXml = new RoleAssignmentDataViewXml();
		
		xmlBuffer.append(Xml.getFieldXml(XMLTASKMAINASSIGNEEIDTAG, task.getMainAssigneeID()));
		
		// The current owner is written without a wrapper element: a group gets simple info plus
		// its role assignment when the owner is a role that is assigned, a user gets full info,
		// and any delegate user follows inside task_delegate.
		ProjectWCTaskOwner owner = task.getTaskOwner();
		if (owner != null && owner.isLoaded()){
			boolean isGroupOwner = owner.isGroup();
			if (isGroupOwner == true) {
				xmlBuffer.append(groupXml.getSimpleInfoInXml(owner.getGroupOwner()));
				if (owner.isRole()){
					RoleAssignmentDataView curOwnerRoleAssignment = owner.getOwnerRoleAssignmentData();
					if (null != curOwnerRoleAssignment && curOwnerRoleAssignment.isAssigned()) {
						xmlBuffer.append(roleAssignmentXml.getInXml(curOwnerRoleAssignment));
					}
				}
			}
			else{
				xmlBuffer.append(userXml.getInXml(owner.getUserOwner()));
			}
			User delegate = owner.getDelegateUser();
			if (delegate != null) {
				xmlBuffer.append(Xml.getBeginTag(XMLDELEGATE));
				xmlBuffer.append(userXml.getSimpleInfoInXml(delegate));
				xmlBuffer.append(Xml.getEndTag(XMLDELEGATE));
			}
		}
		// The previous owner follows the same group and role rules as the current owner but is
		// wrapped in previous_owner and gets no delegate.
		ProjectWCTaskOwner prevOwner = task.getPreviousTaskOwner();
		if (prevOwner != null && prevOwner.isLoaded()){
			boolean isGroupOwner = prevOwner.isGroup();
			xmlBuffer.append(Xml.getBeginTag(XMLPREVIOUSOWNERTAG));
			if (isGroupOwner == true)	{
				xmlBuffer.append(groupXml.getSimpleInfoInXml(prevOwner.getGroupOwner()));
				if (prevOwner.isRole()){
					RoleAssignmentDataView curOwnerRoleAssignment = prevOwner.getOwnerRoleAssignmentData();
					if (null != curOwnerRoleAssignment && curOwnerRoleAssignment.isAssigned()) {
						xmlBuffer.append(roleAssignmentXml.getInXml(curOwnerRoleAssignment));
					}
				}
			}
			else{
				xmlBuffer.append(userXml.getInXml(prevOwner.getUserOwner()));
			}
			xmlBuffer.append(Xml.getEndTag(XMLPREVIOUSOWNERTAG));
		}
		// Creator and creator delegate use full user info, and the delegate element is nested
		// inside the creator element, which sets it apart from the owner's task_delegate.
		User creator = task.getTaskCreator();
		if (creator != null && creator.isLoaded()){
			xmlBuffer.append(Xml.getBeginTag(XMLCREATORTAG));
			xmlBuffer.append(userXml.getInXml(creator));
			User creatorDelegate = task.getTaskCreatorDelegate();
			if (creatorDelegate != null && creatorDelegate.isLoaded()) {
				xmlBuffer.append(Xml.getBeginTag(XMLDELEGATE));
				xmlBuffer.append(userXml.getInXml(creatorDelegate));
				xmlBuffer.append(Xml.getEndTag(XMLDELEGATE));
			}
			xmlBuffer.append(Xml.getEndTag(XMLCREATORTAG));
		}
		// A null ID vector adds nothing here; an empty vector adds an empty list element.
		xmlBuffer.append(dumpPredecessorIDsListInXml(predecessorIDs));
		xmlBuffer.append(dumpSuccessorIDsListInXml(successorIDs));
		// The inherited specification set, info level and referenced document helper are passed
		// through unchanged to the specification serializer.
		Vector<ProjectWcTaskSpecificationView> specificationViewList = task.getSpecificationViews();
		if(specificationViewList!=null){			
			xmlBuffer.append(_taskSpecificationViewXml.getListInXml(specificationViewList, inheritedSpecs, infoLevel, referencedDocuments));
		}
		List<ProjectWcTaskChecklistView> checklistItemView = task.getChecklistViews();
		// Checklist items are written only when CollectionUtils.checkForValue accepts the list.
		if(CollectionUtils.checkForValue(checklistItemView)) {
			xmlBuffer.append(_taskChecklistViewXml.getListInXml(checklistItemView));
		}
		if(writeContainerTags){
			xmlBuffer.append(Xml.getEndTag(XMLTAG));
		}		
		// The line break is appended even when container tags are omitted, so fragments join one
		// per line.
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}
		
	/**
	 * Basic output with no dependency lists and no document list.
	 */
	public String dumpBasicFieldsInXml(ProjectWcTaskView task) throws XmlException,
	        InvalidParameterException {
	    return dumpBasicFieldsInXmlWithDepIDs(task,(Vector<String>)null,(Vector<String>)null,false);
	}

	@Deprecated
	public String dumpBasicFieldsInXml(ProjectWcTaskView task,Vector<ProjectWcTask> predecessorList, Vector<ProjectWcTask> successorList) throws XmlException,
	 InvalidParameterException {
	// As in the full deprecated overload, a null task vector stays null and suppresses its list
	// element.
	Vector<String> predecessorIDs = null;
	if(predecessorList != null){
	  predecessorIDs = ProjectWcTask.getTaskIDsFromVector(predecessorList);
	}
	Vector<String> successorIDs = null;
	if(successorList != null){
	  successorIDs = ProjectWcTask.getTaskIDsFromVector(successorList);
	}
	return dumpBasicFieldsInXmlWithDepIDs(task,predecessorIDs,successorIDs,false);
	}

	/**
	 * Always writes the root element with the task ID attribute, leaves out project description,
	 * manager, sales and location data, and adds documents only when includeDocList is true.
	 */
	public String dumpBasicFieldsInXmlWithDepIDs(ProjectWcTaskView task, Vector<String> predecessorIDs, Vector<String> successorIDs, boolean includeDocList) throws XmlException,
	 InvalidParameterException {
	 	StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,task.getObjectID()));
		xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, task.getName()));
		xmlBuffer.append(Xml.getFieldXml(XMLTASKTYPEIDTAG, task.getTaskTypeID()));
		xmlBuffer.append(Xml.getFieldXml(XMLTASKTYPENAMETAG, task.getTaskTypeName()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG, task.getProjectID()));
		if(StringUtils.checkForValue(task.getProjectThumbnailURL())){
		    xmlBuffer.append(Xml.getFieldXml(XMLPROJECTTHUMBNAILURLTAG, task.getProjectThumbnailURL()));
		}
		if (task.getStartedDate()!=null){
			xmlBuffer.append(Xml.getFieldXml(XMLSTARTEDDATETAG, task.getStartedDate()));
		}
		if (task.getCreatedDate()!=null){
			xmlBuffer.append(Xml.getFieldXml(XMLCREATEDDATETAG, task.getCreatedDate()));
		}
        if (task.getActualCompletedDate()!=null){
            xmlBuffer.append(Xml.getFieldXml(XMLACTUAL_COMPLETED_DATE, task.getActualCompletedDate()));
        }
		if (task.getDueDate()!=null){
			xmlBuffer.append(Xml.getFieldXml(XMLDUEDATETAG, task.getDueDate()));
		}
		if (task.getEstimatedDate()!=null){
			xmlBuffer.append(Xml.getFieldXml(XMLESTIMATEDDATETAG, task.getEstimatedDate()));
		}
		if (task.getModTimeStamp()!=null){
			xmlBuffer.append(Xml.getFieldXml(XMLMODIFIEDDATETAG, task.getModTimeStamp()));
		}
		long leadTime=task.getLeadTime();
		if (leadTime>-1){
			int days=(int)(leadTime/(24*60*60*1000));
			int hours=(int)(leadTime%(24*60*60*1000))/(1000*60*60);
			xmlBuffer.append(Xml.getFieldXml(XMLDAYSLENGTHTAG, days));
			xmlBuffer.append(Xml.getFieldXml(XMLHOURSLENGTHTAG, hours));
		}
		if (task.hasDueDateAttributeLink()) {		   
		   xmlBuffer.append(Xml.getFieldXml(XMLDUEDATEATTRIBUTEIDTAG, task.getDueDateAttributeID()));
		   xmlBuffer.append(Xml.getFieldXml(XMLDUEDATEOFFSETTAG, task.getDueDateOffset()));
		}
		xmlBuffer.append(Xml.getFieldXml(MASTERIDTAG, task.getMasterID()));
		xmlBuffer.append(Xml.getFieldXml(WORKFLOWXMLTAG, task.isWorkflowTask() ? "1" : "0"));
		appendTaskIcon(task, xmlBuffer);
		// Created per call, like the serializers in the full writer.
		UserXml userXml=new UserXml();
		GroupXml groupXml = new GroupXml();
		ProjectWCTaskOwner taskOwner = task.getTaskOwner();
        // Owner ID, name and type are read from the loaded owner object rather than from
        // task.getOwnerID, so nothing about the owner is written when it is not loaded; user
        // owners use getName, not the display name.
        if(taskOwner != null && taskOwner.isLoaded()){
            String ownerID;
            String ownerName;
            String ownerType;
            if(taskOwner.isGroup()){
                Group gOwner = taskOwner.getGroupOwner();
                ownerID = gOwner.getObjectID();
                ownerName = gOwner.getName();
                ownerType = GROUPTYPE;
                xmlBuffer.append(groupXml.getSimpleInfoInXml(gOwner));
            }else{
                User uOwner = taskOwner.getUserOwner();
                ownerID = uOwner.getObjectID();
                ownerName = uOwner.getName();
                ownerType = USERTYPE;
                xmlBuffer.append(userXml.getSimpleInfoInXml(uOwner));
            }
            // Unlike the full writer, the delegate is written only when it is loaded, and with
            // simple info.
            if (taskOwner.getDelegateUser() != null && taskOwner.getDelegateUser().isLoaded()){
                xmlBuffer.append(Xml.getBeginTag(XMLDELEGATE));
                xmlBuffer.append(userXml.getSimpleInfoInXml(taskOwner.getDelegateUser()));
                xmlBuffer.append(Xml.getEndTag(XMLDELEGATE));
            }
            xmlBuffer.append(Xml.getFieldXml(XMLOWNERIDTAG, ownerID));
            xmlBuffer.append(Xml.getFieldXml(XMLOWNERNAMETAG, ownerName));
                xmlBuffer.append(Xml.getFieldXml(XMLOWNERTYPETAG, ownerType));
        }
		
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLSTATUSTAG,task.getStatusID()));
		xmlBuffer.append(Xml.getFieldXml(XMLSTATUSNAMETAG,task.getTaskStatus().getStatusName()));
		if (task.getTaskStatus().getIconName()!=null && task.getTaskStatus().getIconName().length()>0){
			xmlBuffer.append(Xml.getFieldXml(XMLSTATUSICONNAMETAG,task.getTaskStatus().getIconName()));
		}
		xmlBuffer.append(Xml.getEndTag(XMLSTATUSTAG));

		xmlBuffer.append(Xml.getFieldXml(XMLSTATUSICONRULTAG, task.getStatusImageURL()));
		xmlBuffer.append(Xml.getFieldXml(XMLISCOMPLETETAG, task.isTaskComplete()));
		xmlBuffer.append(Xml.getFieldXml(XMLISSIGNEDTAG, task.isSigned()));		
		
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTSTATUSAFTERCOMPLETIONTAG, task.getNewProjectStatusID()));
		
		// Documents need both includeDocList and a non-empty list here, and version IDs are
		// written without the isIDFormat check used in the full writer.
		if(includeDocList){
			Vector<DocVersionPairView> docList= task.getDocList();
			if (docList!=null && docList.size()>0){
				xmlBuffer.append(Xml.getBeginTag(XMLDOCLISTTAG));
				for(int i=0;i< docList.size();i++){
					DocVersionPairView element = docList.get(i);					
					xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLDOCVERSIONPAIRTAG,element.getVersionID()));
					xmlBuffer.append(Xml.getFieldXml(XMLDOCNAMETAG,element.getDocName()));
					xmlBuffer.append(Xml.getEndTag(XMLDOCVERSIONPAIRTAG));
				}
				xmlBuffer.append(Xml.getEndTag(XMLDOCLISTTAG));			
			}			
		}
		
		xmlBuffer.append(dumpPredecessorIDsListInXml(predecessorIDs));
		xmlBuffer.append(dumpSuccessorIDsListInXml(successorIDs));
		
		// Closing tag and line break are appended together, so basic output always ends with a
		// line break.
		xmlBuffer.append(Xml.getEndTag(XMLTAG)+"\r\n");
		return xmlBuffer.toString();
	}

	/**
	 * Works on a ProjectWcTask rather than a view: the ID becomes an id child element instead of
	 * an attribute, and no owner, status or icon data is written; a rootTag rejected by
	 * StringUtils.checkForValue falls back to project_wctask.
	 */
	public String dumpBasicFieldsInXml(ProjectWcTask task, String rootTag) {
		StringBuffer xmlBuffer = new StringBuffer();
		if (!StringUtils.checkForValue(rootTag)) {
			rootTag = XMLTAG;
		}
		xmlBuffer.append(Xml.getBeginTag(rootTag));
		xmlBuffer.append(Xml.getFieldXml(XMLIDTAG, task.getObjectID()));
		xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, task.getName()));
		xmlBuffer.append(Xml.getFieldXml(XMLTASKTYPEIDTAG, task.getTaskTypeID()));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG, task.getProjectID()));

		if (task.getStartedDate()!=null){
			xmlBuffer.append(Xml.getFieldXml(XMLSTARTEDDATETAG, task.getStartedDate()));
		}
		if (task.getCreatedDate()!=null){
			xmlBuffer.append(Xml.getFieldXml(XMLCREATEDDATETAG, task.getCreatedDate()));
		}
        if (task.getActualCompletedDate()!=null){
            xmlBuffer.append(Xml.getFieldXml(XMLACTUAL_COMPLETED_DATE, task.getActualCompletedDate()));
        }
		if (task.getDueDate()!=null){
			xmlBuffer.append(Xml.getFieldXml(XMLDUEDATETAG, task.getDueDate()));
		}

		if (task.getEstimatedDate()!=null){
			xmlBuffer.append(Xml.getFieldXml(XMLESTIMATEDDATETAG, task.getEstimatedDate()));
		}
		if (task.getModTimeStamp()!=null){
			xmlBuffer.append(Xml.getFieldXml(XMLMODIFIEDDATETAG, task.getModTimeStamp()));
		}
		// Same millisecond split into whole days and leftover whole hours as in the other writers.
		long leadTime=task.getLeadTime();
		if (leadTime>-1){
			int days=(int)(leadTime/(24*60*60*1000));
			int hours=(int)(leadTime%(24*60*60*1000))/(1000*60*60);
			xmlBuffer.append(Xml.getFieldXml(XMLDAYSLENGTHTAG, days));
			xmlBuffer.append(Xml.getFieldXml(XMLHOURSLENGTHTAG, hours));
		}

		xmlBuffer.append(Xml.getFieldXml(MASTERIDTAG, task.getMasterID()));
		xmlBuffer.append(Xml.getFieldXml(WORKFLOWXMLTAG, task.isWorkflowTask() ? "1" : "0"));
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTSTATUSAFTERCOMPLETIONTAG, task.getNewProjectStatusID()));

		xmlBuffer.append(Xml.getEndTag(rootTag));
		return xmlBuffer.toString();
	}

	/**
	 * Converts the task vector to IDs first; a null vector yields an empty string, so the caller's
	 * output gains nothing.
	 */
	public String dumpPredecessorIDsInXml(Vector<ProjectWcTask> predecessorList) throws XmlException, InvalidParameterException
	 {
		if(predecessorList == null){
	        return "";
	    }
		
		return dumpPredecessorIDsListInXml(ProjectWcTask.getTaskIDsFromVector(predecessorList));
	}
  
	/**
	 * Writes one predecessor_id field per entry in vector order, so two IDs give a
	 * predecessor_list element holding two predecessor_id fields; duplicates are written as they
	 * come.
	 */
	public String dumpPredecessorIDsListInXml(Vector<String> predecessorIDsList) throws XmlException, InvalidParameterException
	{
		if(predecessorIDsList == null){
	        return "";
	    }
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTag(XMLTASKPREDECESSORLIST));
		for(int i=0;i< predecessorIDsList.size();i++){			
	 		String element = predecessorIDsList.get(i);				 
	 		xmlBuffer.append(Xml.getFieldXml(XMLTRPREDECESSORID,element));				 
		}
		xmlBuffer.append(Xml.getEndTag(XMLTASKPREDECESSORLIST));
		
		return xmlBuffer.toString();
	}

	/**
	 * Successor counterpart of the task-vector predecessor writer, with the same null handling.
	 */
	public String dumpSuccessorIDsInXml(Vector<ProjectWcTask> successorList) throws XmlException, InvalidParameterException
	 {
		if(successorList == null){
	        return "";
	    }
		return dumpSuccessorIDsListInXml(ProjectWcTask.getTaskIDsFromVector(successorList));
	}
  
	/**
	 * Same layout as the predecessor list writer, using successor_list and successor_id.
	 */
	public String dumpSuccessorIDsListInXml(Vector<String> successorIDsList) throws XmlException, InvalidParameterException
	{
		if(successorIDsList == null){
	        return "";
	    }
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTag(XMLTASKSUCCESSORLIST));
		for(int i=0;i< successorIDsList.size();i++){			
	 		String element = successorIDsList.get(i);				 
	 		xmlBuffer.append(Xml.getFieldXml(XMLTRSUCCESSORID,element));				 
		}
		xmlBuffer.append(Xml.getEndTag(XMLTASKSUCCESSORLIST));
		
		return xmlBuffer.toString();
	}	

	/**
	 * Appends nothing when getTaskIcon returns null, that is when the task type is missing or not
	 * loaded.
	 */
	private void appendTaskIcon(ProjectWcTaskView task, StringBuffer xmlBuffer) {
		String iconurl = getTaskIcon(task);
		if (iconurl != null) {
			xmlBuffer.append(Xml.getFieldXml(XMLTASKTYPEICONTAG, iconurl));
		}
	}

	/**
	 * Returns a path for the task type icon. A stored icon is prefixed with images/statuses/, so
	 * "check.png" becomes "images/statuses/check.png", and an empty stored icon picks a static
	 * path from the workflow flag. getIconURL is used without a null check, so it must return a
	 * string for a loaded type.
	 */
	public static String getTaskIcon(ProjectWcTaskView task) {
		WcTaskType taskType = task.getTaskType();
		if (taskType!=null && taskType.isLoaded()) {
			String iconurl=taskType.getIconURL();
			if (iconurl.length()==0) {
				// fall back to a static icon depending on the workflow flag
				if (!task.isWorkflowTask()){
					iconurl = "workflow/images/hand.png";
				} else {
					iconurl = "workflow/images/task_XX_workflow_3.png";
				}
			} else {
				iconurl = "images/statuses/" + iconurl;
			}
			return iconurl;
		}
		return null;
	}
    
}
