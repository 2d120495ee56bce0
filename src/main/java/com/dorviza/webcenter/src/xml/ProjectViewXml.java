/*
 * Serializes a ProjectView into one project XML element built in a StringBuffer. The element holds
 * the project's own fields, then optional manager, company, thumbnail, permission, folder
 * permission, salesperson, creator, manager location, role assignment and deliverables sections,
 * then child and parent project lists and an optional status list. Each optional section is
 * written only when its data is present, so readers of the output must treat those elements as
 * possibly absent. getInXmlRelations is public and can also be used on its own to emit only the
 * related-project lists, optionally under a caller-chosen wrapper tag.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.bom.DeliverableSummaryXml;
import com.dorviza.webcenter.bom.DeliverablesSummaryView;
import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.root.CustomProjectStatus;
import com.dorviza.webcenter.src.root.FolderUserPermission;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.LocationView;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.root.view.RoleAssignmentDataView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Vector;

public class ProjectViewXml extends BaseObjectXml {
	public static final String XMLTAG = "project";
	public static final String XMLMANAGERTAG = "manager";
	public static final String XMLTHUMBURLTAG = "thumbnail_url";
	public static final String XMLCOMPANYTAG = "company";
	public static final String XMLSALESPERSONTAG = "salesperson";
	public static final String XMLPROJECTCREATORTAG = "projectcreator";
	public static final String XMLMGRLOCATIONTAG = "manager_locaiton";
	public static final String XMLROLEASSIGNMENTSTAG = "role_assignments";
	public static final String XMLDELIVERABLESSUMMARYTAG = "deliverables_summary";
	public static final String XMLDELIVERABLESTAG = "deliverables";
	public static final String XMLDELIVERABLESTOTALTAG = "deliverables_total";
	public static final String XMLDELIVERABLESSHOWALLTAG = "show_all";
	public static final String XMLPROJSTATUSLISTTAG = "project_status_list";
	public static final String XMLPARENTPROJECTLISTTAG = "parent_project_list";
	public static final String XMLCHILDPROJECTLISTTAG = "child_project_list";
	
	
	/**
	 * Helper serializers shared by every call on this instance; the one user serializer is used
	 * for the user manager, the salesperson and the creator alike.
	 */
	ProjectXml _projectXml = new ProjectXml();
	UserXml _userXml = new UserXml();
	GroupXml _groupXml = new GroupXml();
	CompanyXml _companyXml = new CompanyXml();
	DeliverableSummaryXml _deliverableSummaryXml = new DeliverableSummaryXml();
	/**
	 * Builds the whole string through the single-argument overload and writes it in one call; the
	 * writer is neither flushed nor closed here, so the caller keeps ownership of it.
	 */
	public void getInXml(ProjectView projectView, Writer xmlWriterStream) throws IOException, XmlException,InvalidParameterException 
	{
		xmlWriterStream.write(getInXml(projectView));
	}
	/**
	 * The cast is needed because a bare null would match both the Writer and the Vector overloads;
	 * passing no statuses means no project_status_list element is written.
	 */
	public String getInXml(ProjectView projectView) throws IOException, XmlException, InvalidParameterException {
    	return getInXml(projectView, (Vector<CustomProjectStatus>) null);		
	}
	/**
	 * @param projectView
	 * @param projStatuses optional list of project statuses to include
	 * @return
	 * @throws IOException
	 * @throws XmlException
	 * @throws InvalidParameterException
	 */
	public String getInXml(ProjectView projectView, Vector<CustomProjectStatus> projStatuses) throws IOException, XmlException, InvalidParameterException 
	{
    	// The project must be non-null, because its object id opens the element and its fields are
    	// dumped unconditionally.
    	Project project = projectView.getProject();
    	User userManager = projectView.getProjectUserManager();
    	Group groupManager = projectView.getProjectGroupManager();
    	User salesperson = projectView.getProjectSalesperson();
    	User projectCreator = projectView.getProjectCreator();
    	LocationView mgrLocation = projectView.getProjectUserManagerLocation();
    	Company company = projectView.getCompany();
		Vector<RoleAssignmentDataView> roleAssignmentList = projectView.getRoleAssignments();
		Vector<DeliverablesSummaryView> deliverablesSummaryViewList = projectView.getDeliverablesSummaryViewList();
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, project.getObjectID()));
		xmlBuffer.append(_projectXml.dumpFieldsInXml(project));
		
		// The project's group-PM flag picks which manager is written, never both. With the flag
		// set and a group present, the element holds the group's simple info; with the flag clear
		// and a user present, it holds the user's full fields. If the flag is set but the group is
		// null, no manager element is written even when a user manager exists, because the else-if
		// tests the flag again.
		if (project.isGroupPM() && groupManager != null)
		{
			xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLMANAGERTAG, groupManager.getObjectID()));
			xmlBuffer.append(_groupXml.getSimpleInfoInXml(groupManager));
			xmlBuffer.append(Xml.getEndTag(XMLMANAGERTAG));
		}
		else if (!project.isGroupPM() && userManager != null)
		{
			xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLMANAGERTAG, userManager.getObjectID()));
			xmlBuffer.append(_userXml.dumpFieldsInXml(userManager));
			xmlBuffer.append(Xml.getEndTag(XMLMANAGERTAG));
		}
		// Each branch above closes the manager element it opened.
		
		if (company != null && company.isLoaded()) {
			xmlBuffer.append(_companyXml.dumpFieldsInXml(company));
		}
		// The thumbnail field is written on every call, whatever the URL value is.
		xmlBuffer.append(Xml.getFieldXml(XMLTHUMBURLTAG, projectView.getThumbnail_Url()));
		
		if(projectView.getProjectPermission() != null) {
		 	PermissionXml permXml = new PermissionXml();
		 	String projectUserPermXmlStr =  permXml.getInXml(projectView.getProjectPermission());
		 	// The permission output is wrapped in a literal project_user_permission element by
		 	// string concatenation, not through the Xml helper.
		 	projectUserPermXmlStr = "<project_user_permission>" + projectUserPermXmlStr + "</project_user_permission>";
		 	xmlBuffer.append(projectUserPermXmlStr);
		 }
		
		Vector<FolderUserPermission> folderPermList = projectView.getFolderPermissionList();
		// A null or empty folder permission list adds nothing; otherwise the list serializer
		// supplies all of its own markup.
		if(folderPermList != null && folderPermList.size() > 0)
		{
			FolderUserPermissionListXml folderUserPermissionListXml = new FolderUserPermissionListXml();
			String folderUserPermissionListXmlStr = folderUserPermissionListXml.getInXml(folderPermList);
			xmlBuffer.append(folderUserPermissionListXmlStr);
		}
		
		// The salesperson and the creator are each emitted only when loaded, in an element that
		// carries their own object id around their full user fields.
		if(salesperson != null && salesperson.isLoaded())
		{
			xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLSALESPERSONTAG, salesperson.getObjectID()));
			xmlBuffer.append(_userXml.dumpFieldsInXml(salesperson));
			xmlBuffer.append(Xml.getEndTag(XMLSALESPERSONTAG));
		}
		
		if(projectCreator != null && projectCreator.isLoaded())
		{
			xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLPROJECTCREATORTAG, projectCreator.getObjectID()));
			xmlBuffer.append(_userXml.dumpFieldsInXml(projectCreator));
			xmlBuffer.append(Xml.getEndTag(XMLPROJECTCREATORTAG));
		}
		
		if (mgrLocation != null) {
			// The id attribute of the location element comes from the user manager's object id,
			// not from the location itself.
			xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLMGRLOCATIONTAG, userManager.getObjectID()));
			xmlBuffer.append(new LocationViewXml().dumpFieldsInXml(mgrLocation));
			xmlBuffer.append(Xml.getEndTag(XMLMGRLOCATIONTAG));
		}
		if (!VectorUtils.isEmptyOrNull(roleAssignmentList)) {
			RoleAssignmentDataViewXml radViewXML = new RoleAssignmentDataViewXml();
			xmlBuffer.append(Xml.getBeginTag(XMLROLEASSIGNMENTSTAG));
			for(RoleAssignmentDataView curRoleAssignmentDataView : roleAssignmentList) {
				// Every entry is serialized with the flag false, and all entries share the one
				// role_assignments element.
				xmlBuffer.append(radViewXML.getInXml(curRoleAssignmentDataView, false));
			}
			xmlBuffer.append(Xml.getEndTag(XMLROLEASSIGNMENTSTAG));
		}
		if (deliverablesSummaryViewList != null && deliverablesSummaryViewList.size() > 0)
		{
			xmlBuffer.append(Xml.getBeginTag(XMLDELIVERABLESSUMMARYTAG));
			xmlBuffer.append(Xml.getBeginTag(XMLDELIVERABLESTAG));
			DeliverableSummaryXml deliverableSummaryXml = new DeliverableSummaryXml();
			// deliverables_total sums each entry's approval status count, so entries with counts 2
			// and 5 give 7. show_all is "1" only when there is more than one entry, so a single
			// entry gives "0".
			int deliverablesTotal = 0;
			for (DeliverablesSummaryView deliverablesSummaryView:deliverablesSummaryViewList)
			{
				deliverablesTotal += deliverablesSummaryView.getApprovalStatusCount();
				xmlBuffer.append(deliverableSummaryXml.dumpFieldsInXml(deliverablesSummaryView));
			}
			xmlBuffer.append(Xml.getEndTag(XMLDELIVERABLESTAG));
			xmlBuffer.append(Xml.getFieldXml(XMLDELIVERABLESTOTALTAG, deliverablesTotal));
			xmlBuffer.append(Xml.getFieldXml(XMLDELIVERABLESSHOWALLTAG, deliverablesSummaryViewList.size() > 1 ? "1" : "0"));
			xmlBuffer.append(Xml.getEndTag(XMLDELIVERABLESSUMMARYTAG));
		}
		
		// Related projects come after the deliverables and are passed with no wrapper tag.
		xmlBuffer.append(getInXmlRelations(projectView.getChildProjectList(), projectView.getParentProjectList(), null));
		
		// Statuses come from the caller, not from the view; a null or empty list leaves out the
		// status list element.
		if(projStatuses != null && projStatuses.size() > 0) {
			xmlBuffer.append(Xml.getBeginTag(XMLPROJSTATUSLISTTAG));
			CustomProjectStatusXml projStatusXml = new CustomProjectStatusXml();
			for (CustomProjectStatus projStatus : projStatuses) {
				xmlBuffer.append(projStatusXml.dumpFieldsInXml(projStatus));
			}
			xmlBuffer.append(Xml.getEndTag(XMLPROJSTATUSLISTTAG));
		}
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		// The trailing CRLF puts each project element on its own line when several outputs are
		// concatenated.
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}

	/**
	 * The child list is always written before the parent list. Each list appears only when
	 * non-empty, is followed by a CRLF, and serializes every project with the same flags (true,
	 * false).
	 */
	public String getInXmlRelations(List<Project> childProjects, List<Project> parentProjects, String beginTag) throws InvalidParameterException, XmlException {
		StringBuffer xmlBuffer = new StringBuffer();
		// wrap in beginTag only when one is given and there is at least one related project
		boolean writeBeginTag = StringUtils.checkForValue(beginTag) && (!VectorUtils.isEmptyOrNull(childProjects) || !VectorUtils.isEmptyOrNull(parentProjects));
		if (writeBeginTag) {
			xmlBuffer.append(Xml.getBeginTag(beginTag));
		}
		if (!VectorUtils.isEmptyOrNull(childProjects)) {
			xmlBuffer.append(Xml.getBeginTag(XMLCHILDPROJECTLISTTAG));
			for (Project childProject : childProjects) {
				xmlBuffer.append(_projectXml.getInXml(childProject, true, false));
			}
			xmlBuffer.append(Xml.getEndTag(XMLCHILDPROJECTLISTTAG));
			xmlBuffer.append("\r\n");
		}
		if (!VectorUtils.isEmptyOrNull(parentProjects)) {
			xmlBuffer.append(Xml.getBeginTag(XMLPARENTPROJECTLISTTAG));
			for (Project parentProject : parentProjects) {
				xmlBuffer.append(_projectXml.getInXml(parentProject, true, false));
			}
			xmlBuffer.append(Xml.getEndTag(XMLPARENTPROJECTLISTTAG));
			xmlBuffer.append("\r\n");
		}
		// Reuses the flag computed before anything was appended, so the end tag is written exactly
		// when the begin tag was.
		if (writeBeginTag) {
			xmlBuffer.append(Xml.getEndTag(beginTag));
		}
		return xmlBuffer.toString();
	}
}
