package com.dorviza.webcenter.src.xml;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.view.DocVersionCheckoutView;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import com.dorviza.webcenter.src.root.view.UserToDoView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Builds the XML that lists what still ties a user to other objects, one list element per kind of
 * dependency.
 */
public class DeleteInUseUserXml extends BaseObjectXml {

	private static final String	XMLUSERDEPENDENCIES			  = "user_dependency_data";
	private static final String	XMLONGOINGAPPROVALTAG		  = "ongoing_approval_list";
	private static final String XMLLISTTRUNCATED		      = "list_truncated";
	private static final String	XMLOWNPROJECTTAG				= "owns_projects_list";
	private static final String XMLPROJECTMEMBERTAG		  = "projects_member_list";
	private static final String XMLPROJECTAPPROVERTAG       = "project_approver_list";
	private static final String XMLDOCUMENTAPPROVERTAG      = "document_approver_list";
	private static final String XMLDOCUMENTAPPROVERLISTTRUNCTAG = "document_approver_list_truncated";
	private static final String XMLOWNTASKTAG			  = "own_task_list";
	private static final String	XMLCHECKOUTTAG			      = "document_checkouts_list";
	private static final String XMLLOGGEDIN				 = "user_logged_in";

    public DeleteInUseUserXml() {

	}

	/**
	 * gets all the dependencies of the given user
	 * 
	 * @param ongoingApprovalList
	 * @param ownProjectList
	 * @param memberProjectList
	 * @param projectApproverList
	 * @param documentApproverList
	 * @param documentApproverListTruncated
	 * @param ownTaskList
	 * @param checkoutList
	 * @param loggedIn
	 * 
	 * @return
	 * 
	 */
	public String getAllDependenciesInXml(List<UserToDoView> ongoingApprovalList, List<Project> ownProjectList, List<Project> memberProjectList, List<Project> projectApproverList, List<DocVersionView> documentApproverList, 
			boolean documentApproverListTruncated, List<ProjectWcTaskView> ownTaskList, List<DocVersionCheckoutView> checkoutList, boolean loggedIn)	throws InvalidParameterException, XmlException, IOException {

		// Every list element is written even when its list is null or empty, so readers always see
		// the same set of tags.
		StringBuffer xmlBuffer = new StringBuffer();
      ProjectListXml projListXml = new ProjectListXml();
      DocVersionViewListXml docVersionViewListXml = new DocVersionViewListXml();
      ProjectWcTaskViewXml taskViewXml = new ProjectWcTaskViewXml();
      UserToDoViewXml todoXml = new UserToDoViewXml();

		xmlBuffer.append(Xml.getBeginTag(XMLUSERDEPENDENCIES));
		xmlBuffer.append("\r\n");

      // we start with the projects that are in an ongoing approval
		xmlBuffer.append(Xml.getBeginTag(XMLONGOINGAPPROVALTAG));
		xmlBuffer.append("\r\n");
		if (!VectorUtils.isEmptyOrNull(ongoingApprovalList)) {
			for (UserToDoView curUTDView : ongoingApprovalList) {
				xmlBuffer.append(todoXml.getInXml(curUTDView));
			}
      }
		xmlBuffer.append(Xml.getEndTag(XMLONGOINGAPPROVALTAG));
      xmlBuffer.append("\r\n");


      // then we process the list of projects owned by the user
		xmlBuffer.append(Xml.getBeginTag(XMLOWNPROJECTTAG));
		xmlBuffer.append("\r\n");
		if (!VectorUtils.isEmptyOrNull(ownProjectList)) {
			xmlBuffer.append(projListXml.getInXml(ownProjectList));
		}
		xmlBuffer.append(Xml.getEndTag(XMLOWNPROJECTTAG));
      xmlBuffer.append("\r\n");

      // then we process the list of projects where the user is a member
		xmlBuffer.append(Xml.getBeginTag(XMLPROJECTMEMBERTAG));
		xmlBuffer.append("\r\n");
		if (!VectorUtils.isEmptyOrNull(memberProjectList)) {
			xmlBuffer.append(projListXml.getInXml(memberProjectList));
		}
		xmlBuffer.append(Xml.getEndTag(XMLPROJECTMEMBERTAG));
		xmlBuffer.append("\r\n");    

		// then we process the list of projects where the user is a project approver
		xmlBuffer.append(Xml.getBeginTag(XMLPROJECTAPPROVERTAG));
		xmlBuffer.append("\r\n");
		if (!VectorUtils.isEmptyOrNull(projectApproverList)) {
			xmlBuffer.append(projListXml.getInXml(projectApproverList));
		}
		xmlBuffer.append(Xml.getEndTag(XMLPROJECTAPPROVERTAG));
		xmlBuffer.append("\r\n");

       // then we process the list of documents where the user is a document approver
		xmlBuffer.append(Xml.getBeginTag(XMLDOCUMENTAPPROVERTAG));
		xmlBuffer.append("\r\n");
		if (!VectorUtils.isEmptyOrNull(documentApproverList)) {
			xmlBuffer.append(docVersionViewListXml.getInXml(documentApproverList));
		}
		xmlBuffer.append(Xml.getEndTag(XMLDOCUMENTAPPROVERTAG));
		xmlBuffer.append("\r\n");
		
		// The truncation marker is written only when the flag is set; a false value adds no
		// element.
		if (documentApproverListTruncated) {
			xmlBuffer.append(Xml.getFieldXml(XMLDOCUMENTAPPROVERLISTTRUNCTAG, documentApproverListTruncated));
		}

		// then we process the tasks owned by the user
		xmlBuffer.append(Xml.getBeginTag(XMLOWNTASKTAG));
		xmlBuffer.append("\r\n");
		if (!VectorUtils.isEmptyOrNull(ownTaskList)) {
			for (ProjectWcTaskView curTaskView : ownTaskList) {
				xmlBuffer.append(taskViewXml.dumpFieldsInXml(curTaskView));
            }
		}
		xmlBuffer.append(Xml.getEndTag(XMLOWNTASKTAG)); 
		xmlBuffer.append("\r\n");

       // then we process the documents checked out by the user
		xmlBuffer.append(Xml.getBeginTag(XMLCHECKOUTTAG));
		xmlBuffer.append("\r\n");
		if (!VectorUtils.isEmptyOrNull(checkoutList)) {
			xmlBuffer.append(docVersionViewListXml.getInXml(checkoutList));
		}
		xmlBuffer.append(Xml.getEndTag(XMLCHECKOUTTAG));
		xmlBuffer.append("\r\n");

		// finally we give some information about the current status of the user
		xmlBuffer.append(Xml.getFieldXml(XMLLOGGEDIN, loggedIn));

		xmlBuffer.append("\r\n");
		xmlBuffer.append(Xml.getEndTag(XMLUSERDEPENDENCIES));
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}


	/**
	 * gets the ongoing approval and task dependencies of the given user,
	 * each list limited to maxAmount entries
	 * 
	 * 
	 * @param ongoingApprovalList
	 * @param ownTaskList
	 * @param loggedIn
	 * @param maxAmount
	 * 
	 * @return
	 * 
	 */
	public String getTaskAndApprovalDependenciesInXml(List<UserToDoView> ongoingApprovalList, Vector<ProjectWcTaskView> ownTaskList, boolean loggedIn, int maxAmount) 
		throws InvalidParameterException, XmlException, IOException {

		StringBuffer xmlBuffer = new StringBuffer();
		UserToDoViewXml todoXml = new UserToDoViewXml();
		ProjectWcTaskViewXml taskViewXml = new ProjectWcTaskViewXml();
      
  		xmlBuffer.append(Xml.getBeginTag(XMLUSERDEPENDENCIES));
		xmlBuffer.append("\r\n");

      // we start with the projects that are in an ongoing approval
		xmlBuffer.append(Xml.getBeginTag(XMLONGOINGAPPROVALTAG));
		xmlBuffer.append("\r\n");
		if (!VectorUtils.isEmptyOrNull(ongoingApprovalList)) {
			// Keeps at most maxAmount entries and adds a list_truncated marker first; for example,
			// 12 entries with maxAmount 10 writes the marker and 10 entries. A maxAmount of 0 or
			// below against a non-empty list writes only the marker.
			int last = ongoingApprovalList.size();
			if (maxAmount < ongoingApprovalList.size()) {
				last = maxAmount;
				xmlBuffer.append(Xml.getFieldXml(XMLLISTTRUNCATED, "1"));
			}

			for (int i =0 ; i< last; i++){
				xmlBuffer.append(todoXml.getInXml(ongoingApprovalList.get(i)));
		    }
		}
		xmlBuffer.append(Xml.getEndTag(XMLONGOINGAPPROVALTAG));
		xmlBuffer.append("\r\n");

       // then we process the tasks owned by the user
		if (!VectorUtils.isEmptyOrNull(ownTaskList)) {

			xmlBuffer.append(Xml.getBeginTag(XMLOWNTASKTAG));
			xmlBuffer.append("\r\n");

			int last = ownTaskList.size();
			if (maxAmount < ownTaskList.size()) {
				last = maxAmount;
				xmlBuffer.append(Xml.getFieldXml(XMLLISTTRUNCATED, "1"));
			}

			for (int i = 0; i < last; i++) {
				xmlBuffer.append(taskViewXml.dumpFieldsInXml(ownTaskList.get(i)));
            }

			xmlBuffer.append(Xml.getEndTag(XMLOWNTASKTAG));
			xmlBuffer.append("\r\n");
		}

		// then we give some information about the current status of the user
		xmlBuffer.append(Xml.getFieldXml(XMLLOGGEDIN, loggedIn));

		xmlBuffer.append("\r\n");
		xmlBuffer.append(Xml.getEndTag(XMLUSERDEPENDENCIES));
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}
}
