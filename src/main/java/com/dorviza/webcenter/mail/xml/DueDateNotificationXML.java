/*
 * Serializes one project's due-date notification data as XML text appended to a caller-supplied
 * StringBuffer. There are two parallel variants: one nests the project's documents for approval
 * reminders, the other nests its tasks for task reminders. Both emit a project element, then
 * optional project fields in a fixed order, then, unless the nested table is empty, a wrapper
 * element holding one child element per table entry. Each entry's values are read from an inner
 * Hashtable by string keys, and an entry field is written only when it is non-null and non-empty.
 */
package com.dorviza.webcenter.mail.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.mail.ApprovalDueDateNotificationProperties;
import com.dorviza.webcenter.mail.TaskDueDateNotificationProperties;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Enumeration;
import java.util.Hashtable;

public class DueDateNotificationXML {

	/**
	 * Tag names shared by both writers for the project element and its fields; the fields appear
	 * in the output in the order the writers test them, not the order declared here.
	 */
	private static final String PROJECTTAG = "project";
	private static final String PROJECTLINKTAG = "project_link";
	private static final String PROJECTNAMETAG = "project_name";
	private static final String PROJECTDESCRIPTIONTAG = "project_description";
	private static final String PROJECTMANAGERTAG = "project_manager";
	private static final String PROJECTMANAGEREMAILTAG = "project_manager_email";
	private static final String PROJECTCUSTOMERTAG = "project_customer";
	private static final String PROJECTSTATUSTAG = "project_status";
	private static final String PROJECTDUEDATETAG = "project_due_date";
	private static final String PROJECTDUEDATETIMETAG = "project_due_date_time";
	
	/**
	 * Tag names for the document list of approval notifications; the inner data table is read with
	 * string literals equal to these names, so renaming a constant changes only the emitted tag,
	 * not which value is read.
	 */
	private static final String DOCUMENTSTAG = "documents";
	private static final String DOCUMENTTAG = "document";
	private static final String DOCUMENTNAMETAG = "doc_name";
	private static final String DOCUMENTDUEDATETAG = "doc_due_date";
	private static final String DOCUMENTLINKTAG = "doc_link";
    private static final String DOCUMENTDEFAULTLINKTAG = "doc_default_link";
    
    /**
     * Task counterparts of the document tags; the same literal-key rule applies, and
     * TASKDESCRIPTION lacks the TAG suffix but is used the same way.
     */
    private static final String TASKSTAG = "tasks";
	private static final String TASKTAG = "task";
	private static final String TASKNAMETAG = "task_name";
	private static final String TASKDESCRIPTION = "task_description";
	private static final String TASKDUEDATETAG = "task_due_date";
	private static final String TASKLINKTAG = "task_link";

	
	/**
	 * Writes out the information pertaining to projects and their docs for the approval
	 * due date notifications. The xml text is appended to the given string buffer.
	 * @param buf The text is appended to this.
	 * @param projectDocs The information to serialize to xml.
	 * @throws XmlException
	 */
	public static void writeProjectDocumentsDataXML(StringBuffer buf, ApprovalDueDateNotificationProperties.ProjectDocuments projectDocs) throws XmlException, InvalidParameterException
	{	
		// The begin tag is appended before any getter runs, so if a getter or Xml call throws, the
		// buffer is left holding an unclosed project element.
		buf.append(Xml.getBeginTag(PROJECTTAG));
		buf.append("\r\n");

		String projectName = projectDocs.getProjectName();
		String projectManager = projectDocs.getProjectManager();
		String projectManagerEmail = projectDocs.getProjectManagerEmail();
		String projectCustomer = projectDocs.getProjectCustomer();
		String projectDescription = projectDocs.getProjectDescription();
		String projectStatus = projectDocs.getProjectStatus();
		String projectDueDate = projectDocs.getProjectDueDate();
		String projectDueDateTime = projectDocs.getProjectDueDateTime();
		String projectLink = projectDocs.getProjectLink();
		
		// Most project fields are written whenever they are non-null, so an empty string still
		// produces an element; only the due date time below is screened with
		// StringUtils.checkForValue.
		if (projectName != null)
		{
			buf.append(Xml.getFieldXml(PROJECTNAMETAG, projectName));
		}
		if(projectLink != null)
		{
			buf.append(Xml.getFieldXml(PROJECTLINKTAG, projectLink));
		}
		if (projectManager != null)
		{
			buf.append(Xml.getFieldXml(PROJECTMANAGERTAG, projectManager));
		}
		if (projectManagerEmail != null)
		{
			buf.append(Xml.getFieldXml(PROJECTMANAGEREMAILTAG, projectManagerEmail));
		}
		if (projectCustomer != null)
		{
			buf.append(Xml.getFieldXml(PROJECTCUSTOMERTAG, projectCustomer));
		}
		if (projectDescription != null)
		{
			buf.append(Xml.getFieldXml(PROJECTDESCRIPTIONTAG, projectDescription));
		}
		if (projectStatus != null)
		{
			buf.append(Xml.getFieldXml(PROJECTSTATUSTAG, projectStatus));
		}
		
		if(projectDueDate != null)
		{
			buf.append(Xml.getFieldXml(PROJECTDUEDATETAG, projectDueDate));
		}
		if(StringUtils.checkForValue(projectDueDateTime))
		{
			buf.append(Xml.getFieldXml(PROJECTDUEDATETIMETAG, projectDueDateTime));
		}
		
		// Outer keys are document version IDs used only to fetch each inner table; the ID itself
		// is not written to the XML.
		Hashtable<String, Hashtable<String, String> > documents = projectDocs.getDocuments();
		
		// With no documents the project element is closed at once and no empty documents wrapper
		// is emitted.
		if (documents.isEmpty())
		{
			buf.append(Xml.getEndTag(PROJECTTAG));
			buf.append("\r\n");
			return;
		}
		
		buf.append(Xml.getBeginTag(DOCUMENTSTAG));
        buf.append("\r\n");
        
        // Hashtable enumeration order depends on hashing rather than insertion, so document
        // elements can come out in any order.
        Enumeration<String> docIDKeys = documents.keys();
        
        while(docIDKeys.hasMoreElements())
        {
            String curDocVersionID = docIDKeys.nextElement();
            
            buf.append(Xml.getBeginTag(DOCUMENTTAG));
            buf.append("\r\n");
            
            Hashtable<String, String> curDocData = documents.get(curDocVersionID);
            
            String documentName = curDocData.get("doc_name");
            String documentDueDate = curDocData.get("doc_due_date");
            String documentLink = curDocData.get("doc_link");
            String documentDefaultLink = curDocData.get("doc_default_link");
            
            // Inner fields need both non-null and length > 0, stricter than the project fields; an
            // entry with all four values missing still yields an empty document element.
            if (documentName != null&&documentName.length()>0)
            {
                buf.append(Xml.getFieldXml(DOCUMENTNAMETAG, documentName));
            }
            if (documentDueDate != null&&documentDueDate.length()>0)
            {
                buf.append(Xml.getFieldXml(DOCUMENTDUEDATETAG, documentDueDate));
            }
            if (documentLink != null&&documentLink.length()>0)
            {
                buf.append(Xml.getFieldXml(DOCUMENTLINKTAG, documentLink));
            }
            if(documentDefaultLink != null && documentDefaultLink.length()>0)
            {
                buf.append(Xml.getFieldXml(DOCUMENTDEFAULTLINKTAG, documentDefaultLink));
            }
            buf.append(Xml.getEndTag(DOCUMENTTAG));
            buf.append("\r\n");
        }
        
        buf.append(Xml.getEndTag(DOCUMENTSTAG));
        buf.append("\r\n");

        // Closing order mirrors opening (document, documents, project), each end tag followed by
        // CRLF like the begin tags.
        buf.append(Xml.getEndTag(PROJECTTAG));
        buf.append("\r\n");
	}
	
    /**
     * Writes out the information pertaining to projects and their tasks for the task
     * due date notifications. The xml text is appended to the given string buffer.
     * @param buf The text is appended to this.
     * @param projectTasks The information to serialize to xml.
     * @throws XmlException
     */
 public static void writeProjectTasksDataXML(StringBuffer buf, TaskDueDateNotificationProperties.ProjectTasks projectTasks) throws XmlException, InvalidParameterException
 {   
     // Same layout as the document writer: project begin tag, optional fields, then the nested
     // list or an early close.
     buf.append(Xml.getBeginTag(PROJECTTAG));
     buf.append("\r\n");

     String projectName = projectTasks.getProjectName();
     String projectLink = projectTasks.getProjectLink();
     String projectManager = projectTasks.getProjectManager();
     String projectManagerEmail = projectTasks.getProjectManagerEmail();
     String projectCustomer = projectTasks.getProjectCustomer();
     String projectDescription = projectTasks.getProjectDescription();
     String projectStatus = projectTasks.getProjectStatus();
     String projectDueDate = projectTasks.getProjectDueDate();
     String projectDueDateTime = projectTasks.getProjectDueDateTime();
     
     // The project link comes second here as in the document writer, so the project field order is
     // identical for both notification types.
     if (projectName != null)
     {
         buf.append(Xml.getFieldXml(PROJECTNAMETAG, projectName));
     }
     if(projectLink != null)
     {
    	 buf.append(Xml.getFieldXml(PROJECTLINKTAG, projectLink));
     }
     if (projectManager != null)
     {
         buf.append(Xml.getFieldXml(PROJECTMANAGERTAG, projectManager));
     }
     if (projectManagerEmail != null)
     {
         buf.append(Xml.getFieldXml(PROJECTMANAGEREMAILTAG, projectManagerEmail));
     }
     if (projectCustomer != null)
     {
         buf.append(Xml.getFieldXml(PROJECTCUSTOMERTAG, projectCustomer));
     }
     if (projectDescription != null)
     {
         buf.append(Xml.getFieldXml(PROJECTDESCRIPTIONTAG, projectDescription));
     }
     if (projectStatus != null)
     {
         buf.append(Xml.getFieldXml(PROJECTSTATUSTAG, projectStatus));
     }
     
     if(projectDueDate != null)
     {
         buf.append(Xml.getFieldXml(PROJECTDUEDATETAG, projectDueDate));
     }
     if(StringUtils.checkForValue(projectDueDateTime))
	 {
    	 buf.append(Xml.getFieldXml(PROJECTDUEDATETIMETAG, projectDueDateTime));
	 }
     
     Hashtable<String, Hashtable<String, String> > tasks = projectTasks.getTasks();
     
     // An empty task table closes the project and returns without a tasks wrapper.
     if (tasks.isEmpty())
     {
         buf.append(Xml.getEndTag(PROJECTTAG));
         buf.append("\r\n");
         return;
     }
     
     buf.append(Xml.getBeginTag(TASKSTAG));
     buf.append("\r\n");
     
     // As with documents, tasks follow the Hashtable's hash-based enumeration order.
     Enumeration<String> taskIDKeys = tasks.keys();
     
     while(taskIDKeys.hasMoreElements())
     {
         String curTaskVersionID = taskIDKeys.nextElement();
         
         buf.append(Xml.getBeginTag(TASKTAG));
         buf.append("\r\n");
         
         Hashtable<String, String> curTaskData = tasks.get(curTaskVersionID);
         
         // Values are read in one order but written as name, description, due date, link; the
         // written order is what the output shows.
         String taskName = curTaskData.get("task_name");
         String taskDueDate = curTaskData.get("task_due_date");
         String taskLink = curTaskData.get("task_link");
         String taskDescription = curTaskData.get("task_description");
         
         if (taskName != null&&taskName.length()>0)
         {
             buf.append(Xml.getFieldXml(TASKNAMETAG, taskName));
         }
         if (taskDescription != null&&taskDescription.length()>0)
         {
             buf.append(Xml.getFieldXml(TASKDESCRIPTION, taskDescription));
         }
         if (taskDueDate != null&&taskDueDate.length()>0)
         {
             buf.append(Xml.getFieldXml(TASKDUEDATETAG, taskDueDate));
         }
         if (taskLink != null&&taskLink.length()>0)
         {
             buf.append(Xml.getFieldXml(TASKLINKTAG, taskLink));
         }
         buf.append(Xml.getEndTag(TASKTAG));
         buf.append("\r\n");
     }
     
     buf.append(Xml.getEndTag(TASKSTAG));
     buf.append("\r\n");

     buf.append(Xml.getEndTag(PROJECTTAG));
     buf.append("\r\n");
 }
}
