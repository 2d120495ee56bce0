/*
 * Serializes a project task stub into a project_wctask_stub element whose id attribute is the task
 * ID, with a CRLF after the closing tag. The two shorter dumpFieldsInXml overloads forward to the
 * three-argument one, passing null for the view and predecessor list they lack, and a null
 * argument just leaves that section out. The task name, start option, status and schedule status
 * are written on every call; dates and lead time only when set. Project fields come from the view,
 * and predecessor IDs are written by ProjectWcTaskViewXml.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskStub;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class transform a ProjectWcTaskStub object in Xml.
 */
public class ProjectWcTaskStubXml extends BaseObjectXml implements Serializable
{
    public static final String XMLTAG                     = "project_wctask_stub";
    public static final String XMLPROJECTIDTAG            = "project_id";
    public static final String XMLPROJECTNAMETAG          = "project_name";
    public static final String XMLPROJECTSTATUSTAG        = "project_status";
    public static final String XMLSTARTDATETAG            = "start_date";
    public static final String XMLDUEDATETAG              = "due_date";
    public static final String XMLDAYSLENGTHTAG           = "leadtime_days";
    public static final String XMLHOURSLENGTHTAG          = "leadtime_hours";
    public static final String XMLSTATUSTAG               = "wctask_status";
    public static final String XMLSTATUSIDTAG             = "status_id";
    public static final String XMLSTATUSNAMETAG           = "status_name";
    public static final String XMLSTATUSICONNAMETAG       = "status_icon_name";
    public static final String XMLSTATUSICONRULTAG        = "status_icon_url";
    public static final String XMLSCHEDULESTATUS          = "schedule_status";
    public static final String XMLSTARTTASKOPTIONTAG      = "start_task_option";

    public static final String XMLNAMETAG                 = "name";
    public static final String XMLTASKTYPETAG             = "task_type_id";
    public static final String XMLTASKTYPENAMETAG         = "task_type_name";
    public static final String XMLTASKPREDECESSORLIST     = "predecessor_list";
    public static final String XMLTRPREDECESSORID         = "predecessor_id";
//---------------------------------------------------------------------------------------//

    /**
     * Dump the task stub fields in XML format. 
     */
    public String dumpFieldsInXml(ProjectWcTaskStub task)
        throws XmlException, InvalidParameterException
    {
    	// With both extra arguments null, the output holds only the task's own fields, with no
    	// project info and no predecessor list.
    	return dumpFieldsInXml(task, null, null);
    }
//---------------------------------------------------------------------------------------//

    /**
     * Dump the task stub fields in XML format. 
     */
    public String dumpFieldsInXml(ProjectWcTaskStub task, ProjectWcTaskView view)
        throws XmlException, InvalidParameterException
    {
    	// The predecessor list stays null here, so only the project section is added when a view
    	// is given.
    	return dumpFieldsInXml(task, view, null);
    }
//---------------------------------------------------------------------------------------//

    /**
     * Dump the task stub fields in XML format, add the project info if a valid view object
     * is passed as parameter and the predecessor list info if not null. 
     */
    public String dumpFieldsInXml(ProjectWcTaskStub task, ProjectWcTaskView view, Vector<ProjectWcTask> predecessorList)
        throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        // Created on each call and used only to write the predecessor IDs.
        ProjectWcTaskViewXml taskViewXml = new ProjectWcTaskViewXml();
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(this.XMLTAG, task.getTaskID()));
        // The name is free text, so it goes through XMLUtils.safeEncodeXml; the project name gets
        // the same treatment.
        xmlBuffer.append(Xml.getFieldXml(this.XMLNAMETAG, XMLUtils.safeEncodeXml(task.getTaskName())));

        // A null date leaves its element out instead of writing an empty one, and due_date follows
        // the same rule.
        if (task.getStartDate() != null)
            xmlBuffer.append(Xml.getFieldXml(this.XMLSTARTDATETAG, task.getStartDate()));

        if (task.getDueDate() != null)
            xmlBuffer.append(Xml.getFieldXml(this.XMLDUEDATETAG, task.getDueDate()));
            
        // A value of -1 or below means no lead time, and then neither leadtime_days nor
        // leadtime_hours is written.
        long leadTime = task.getLeadTime();
        if (leadTime > -1) 
        {
	        // The lead time is in milliseconds; whole days are taken first and the leftover is
	        // turned into whole hours. For example 90,000,000 ms gives 1 day (86,400,000 ms) with
	        // 3,600,000 ms left, so 1 hour, and any minutes are dropped.
	        int days = (int) (leadTime / (24L * 3600L * 1000L));
	        // The cast to int comes before the division, which is fine because the remainder is
	        // less than one day of milliseconds.
	        int hours = (int) (leadTime % (24L * 3600L * 1000L)) / (3600 * 1000);
	        xmlBuffer.append(Xml.getFieldXml(this.XMLDAYSLENGTHTAG, days));
	        xmlBuffer.append(Xml.getFieldXml(this.XMLHOURSLENGTHTAG, hours));
        }
        xmlBuffer.append(Xml.getFieldXml(this.XMLSTARTTASKOPTIONTAG, task.getStartOption()));
        // The status is written as an empty element whose only content is the status ID attribute.
        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(this.XMLSTATUSTAG, task.getStatusID()));
        xmlBuffer.append(Xml.getEndTag(this.XMLSTATUSTAG) + "\r\n");
        xmlBuffer.append(Xml.getFieldXml(this.XMLSCHEDULESTATUS, task.getSchedStatus()));
        
        // The project ID, escaped name and status appear only when a view is passed.
        if (view != null) 
        {
        	xmlBuffer.append(Xml.getFieldXml(this.XMLPROJECTIDTAG, view.getProjectID()));
        	xmlBuffer.append(Xml.getFieldXml(this.XMLPROJECTNAMETAG, XMLUtils.safeEncodeXml(view.getProjectName())));
        	xmlBuffer.append(Xml.getFieldXml(this.XMLPROJECTSTATUSTAG, view.getProjectStatus()));
        }
        
        // The predecessor IDs sit inside the stub element, just before its closing tag.
        if (predecessorList != null)
        	xmlBuffer.append(taskViewXml.dumpPredecessorIDsInXml(predecessorList));
                    
        xmlBuffer.append(Xml.getEndTag(this.XMLTAG) + "\r\n");
        return xmlBuffer.toString(); 
    }
//---------------------------------------------------------------------------------------//
}
