/*
 * Static helpers that append XML fragments describing a task and its changes to a caller-supplied
 * StringBuffer, for use by email templates. The ProjectWcTaskView overload works out the status
 * and assignee from the view and then hands off to the general task writer, so both produce the
 * same task element. The change writers (specifications, general info, predecessors) add nothing
 * at all when there is no data, while the document and checklist writers always emit their root
 * element. Most writers end each element with CRLF, but the document and checklist writers add no
 * line breaks.
 */
package com.dorviza.webcenter.mail.xml;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.audittrail.OldNewValueContainer;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.ProjectWcTask;
import com.dorviza.webcenter.src.root.ProjectWcTaskChecklistItem;
import com.dorviza.webcenter.src.root.WcTaskTypeChecklistItem;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.ProjectWcTaskView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Handles mapping between internal data and XML for email Templates
 */
public class TaskNotificationXML {

    /**
     * Tag names of the generated XML. TASKNAMETAG is shared by the task element, the general info
     * block and each predecessor entry, so changing it affects all three.
     */
    private static final String TASKROOTTAG                     = "task",
                                TASKNAMETAG                     = "task_name",
                                TASKSTATUSTAG                   = "task_status",
                                TASKDUEDATETAG                  = "task_due_date",
                                TASKDUEDATETIMETAG              = "task_due_date_time",
                                TASKASSIGNEENAMETAG             = "task_assignee_name",
                                TASKASSIGNEEEMAILTAG            = "task_assignee_email",
                                TASKLINKTAG                     = "task_link",
                                TASKSPECSLISTROOTTAG            = "task_specification_list",
                                TASKSPECROOTTAG                 = "task_specification",
                                TASKSPECNAMETAG                 = "task_spec_name",
                                TASKSPECVALUETAG                = "task_spec_value",
                                TASKSPECFORMATTEDVALUETAG       = "task_spec_formatted_value",
                                TASKSPECVALUETAGRTLTAG          = "task_spec_rtl",
                                TASKGENINFOROOTTAG              = "task_general_info",
                                TASKDESCRIPTIONTAG              = "task_description",
                                TASKPREDECESSORSROOTTAG         = "task_predecessors_data",
                                PREVIOUSPREDECESSORSROOTTAG     = "previous_predecessors_data",
                                PREVIOUSPREDECESSORTAG          = "previous_predecessor",
                                CURRENTPREDECESSORSROOTTAG      = "current_predecessors_data",
                                CURRENTPREDECESSORTAG           = "current_predecessor",
                                UNLINKEDOCROOTTAG               = "unlinked_documents",
                                LINKEDDOCROOTTAG                = "linked_documents",
                                DOCUMENTROOTTAG                 = "document_details";


    /**
     * method that writes ProjectWcTask data
     */
    public static void writeTaskDataXML(StringBuffer buf, ProjectWcTask task, String taskStatus, String taskDueDate, String taskDueDateTime, String taskAssignee, String taskAssigneeEmail, String taskLink)
            throws XmlException, InvalidParameterException {
        // The root element is written unconditionally, so a null task with every string empty
        // still yields an empty task element.
        buf.append(Xml.getBeginTag(TASKROOTTAG));
        buf.append("\r\n");

        // A null task only skips the name and description; the remaining fields come from the
        // separate string arguments.
        if (task != null) {
            // Task Name
            String   taskName = NotificationXMLUtil.removeDeletedObjectNameSuffix(task.getName());
            // The name is checked after NotificationXMLUtil.removeDeletedObjectNameSuffix has been
            // applied, so an empty result suppresses the tag.
            if (StringUtils.checkForValue(taskName)){
                buf.append(Xml.getFieldXml(TASKNAMETAG, taskName));
            }

            // Task Description
            String taskDescription = task.getDescription();
            if(StringUtils.checkForValue(taskDescription))
            {
                buf.append(Xml.getFieldXml(TASKDESCRIPTIONTAG, taskDescription));
            }
        }

        // Task Status
        if ( StringUtils.checkForValue(taskStatus)){
            // Each remaining field is optional: an empty or null value means its tag is left out
            // rather than written empty.
            buf.append(Xml.getFieldXml(TASKSTATUSTAG, taskStatus));
        }

        // Task Due Date
        if ( StringUtils.checkForValue(taskDueDate)){
            buf.append(Xml.getFieldXml(TASKDUEDATETAG, taskDueDate));
        }

        // Task Due Date Time
        if ( StringUtils.checkForValue(taskDueDateTime)){
            buf.append(Xml.getFieldXml(TASKDUEDATETIMETAG, taskDueDateTime));
        }

        // Task Assignee
        if ( StringUtils.checkForValue(taskAssignee)){
            buf.append(Xml.getFieldXml(TASKASSIGNEENAMETAG, taskAssignee));
        }

        // Task Assignee: E-mail address
        if ( StringUtils.checkForValue(taskAssigneeEmail)) {
            buf.append(Xml.getFieldXml(TASKASSIGNEEEMAILTAG, taskAssigneeEmail));
        }

        // Task Link
        if ( StringUtils.checkForValue(taskLink)){
            buf.append(Xml.getFieldXml(TASKLINKTAG, taskLink));
        }

        buf.append(Xml.getEndTag(TASKROOTTAG));
        buf.append("\r\n");
    }


    /**
     * method that writes ProjectWcTaskView data
     */
    public static void writeTaskDataXML(StringBuffer buf, ProjectWcTaskView taskView, String taskLink)
            throws InvalidParameterException, XmlException {

        // taskView and its status must be non-null; neither is checked before being dereferenced.
        String taskStatus = taskView.getTaskStatus().getStatusName();
        String taskAssigneeName = null;
        String taskAssigneeEmail = null;

        // For a group owner, the group name is upper-cased. For a user owner, the display name
        // plus user id is used, and only a user owner can supply an email. If the owner object for
        // the chosen kind is null, the assignee stays null and its tag is omitted.
        if (taskView.isOwnerGroup() && (taskView.getTaskOwner().getGroupOwner() != null)){
            taskAssigneeName = taskView.getTaskOwner().getGroupOwner().getName().toUpperCase();    // upper case only for group name
        } else if (!taskView.isOwnerGroup() && (taskView.getTaskOwner().getUserOwner() != null)){
            taskAssigneeName = taskView.getTaskOwner().getUserOwner().getDisplayNameAndUserId();
            if ( StringUtils.checkForValue(taskView.getTaskOwner().getUserOwner().getEmail())){
                taskAssigneeEmail = taskView.getTaskOwner().getUserOwner().getEmail();
            }
        }

        // The view is passed as the task itself. Null due date and due date time mean those two
        // tags never appear on this path.
        TaskNotificationXML.writeTaskDataXML( buf, taskView, taskStatus, null, null, taskAssigneeName, taskAssigneeEmail, taskLink);
    }


    /**
     * method that writes Task Specification Change Data to XML
     */
    public static void writeTaskSpecificationDataXML(StringBuffer buf, Map<String, OldNewValueContainer> taskSpecData)
            throws XmlException, InvalidParameterException {
        // Task Specifications
        if(!taskSpecData.isEmpty()) {
            // taskSpecData must be non-null; an empty map writes no list element at all.
            buf.append(Xml.getBeginTag(TASKSPECSLISTROOTTAG));
            buf.append("\r\n");

            // writes specs
            for (String curAttrID : taskSpecData.keySet()) {
                // general spec data
                Attribute curAttr = AttributeDB.getAttribute(curAttrID);
                // The attribute looked up for each key is used without a null check, so every key
                // must resolve through AttributeDB. Entries come out in the map's key iteration
                // order.
                String curAttrName = curAttr.getName();
                String curAttrValue = taskSpecData.get(curAttrID).getEmailMsg();
                String curAttrFormattedValue = taskSpecData.get(curAttrID).getFormattedEmailMsg();

                buf.append(Xml.getBeginTag(TASKSPECROOTTAG));
                buf.append("\r\n");
                buf.append(Xml.getFieldXml(TASKSPECNAMETAG, curAttrName));
                // Value and formatted value are written without a presence check, unlike the task
                // fields above.
                buf.append(Xml.getFieldXml(TASKSPECVALUETAG, curAttrValue));
                buf.append(Xml.getFieldXml(TASKSPECFORMATTEDVALUETAG, curAttrFormattedValue));
                if (curAttr.isRightToLeft()) {
                    // The RTL flag is written only when true, so its absence in the XML means
                    // left-to-right.
                    buf.append(Xml.getFieldXml(TASKSPECVALUETAGRTLTAG, curAttr.isRightToLeft()));
                }

                buf.append(Xml.getEndTag(TASKSPECROOTTAG));
                buf.append("\r\n");
            }

            buf.append(Xml.getEndTag(TASKSPECSLISTROOTTAG));
            buf.append("\r\n");
        }
    }


    /**
     * method that writes Task General Info Change Data (Name, Description) to XML
     */
    public static void writeTaskGeneralInfoDataXML(StringBuffer buf, String taskName, String taskDescription)
            throws XmlException, InvalidParameterException {
        // Task General Info
        if(StringUtils.checkForValue(taskName) || StringUtils.checkForValue(taskDescription)) {
            // The wrapper appears when at least one of name or description has a value; for
            // example, a description-only change yields a general info element containing only the
            // description tag.
            buf.append(Xml.getBeginTag(TASKGENINFOROOTTAG));
            buf.append("\r\n");

            // Task Name
            if ( StringUtils.checkForValue(taskName)){
                buf.append(Xml.getFieldXml(TASKNAMETAG, taskName));
            }

            // Task Description
            if(StringUtils.checkForValue(taskDescription))
            {
                buf.append(Xml.getFieldXml(TASKDESCRIPTIONTAG, taskDescription));
            }

            buf.append(Xml.getEndTag(TASKGENINFOROOTTAG));
            buf.append("\r\n");
        }
    }


    /**
     * method that writes Predecessors Change Data to XML
     */
    public static void writeTaskPredecessorsDataXML(StringBuffer buf, Vector<String> previousPredecessors,
                                                    Vector<String> currentPredecessors)
            throws InvalidParameterException, XmlException {
        // The outer element appears if either list has entries, and each inner section is written
        // only for a non-empty list. For example, previous = [A] and current = empty gives one
        // previous_predecessor holding task_name A and no current section.
        if (!VectorUtils.isEmptyOrNull(previousPredecessors) || !VectorUtils.isEmptyOrNull(currentPredecessors)) {
            buf.append(Xml.getBeginTag(TASKPREDECESSORSROOTTAG));
            buf.append("\r\n");

            // previous
            if (!VectorUtils.isEmptyOrNull(previousPredecessors)) {
                buf.append(Xml.getBeginTag(PREVIOUSPREDECESSORSROOTTAG));
                buf.append("\r\n");

                // Each name gets its own wrapper element containing a single task_name field, in
                // the Vector's order.
                for (String curPreviousPredecessorTaskName : previousPredecessors) {
                    buf.append(Xml.getBeginTag(PREVIOUSPREDECESSORTAG));
                    buf.append("\r\n");

                    buf.append(Xml.getFieldXml(TASKNAMETAG, curPreviousPredecessorTaskName));

                    buf.append(Xml.getEndTag(PREVIOUSPREDECESSORTAG));
                    buf.append("\r\n");
                }

                buf.append(Xml.getEndTag(PREVIOUSPREDECESSORSROOTTAG));
                buf.append("\r\n");
            }

            // current
            if (!VectorUtils.isEmptyOrNull(currentPredecessors)) {
                buf.append(Xml.getBeginTag(CURRENTPREDECESSORSROOTTAG));
                buf.append("\r\n");
                
                // Same layout as the previous list, under the current-predecessor tags.
                for (String curCurrentPredecessorTaskName : currentPredecessors) {
                    buf.append(Xml.getBeginTag(CURRENTPREDECESSORTAG));
                    buf.append("\r\n");

                    buf.append(Xml.getFieldXml(TASKNAMETAG, curCurrentPredecessorTaskName));

                    buf.append(Xml.getEndTag(CURRENTPREDECESSORTAG));
                    buf.append("\r\n");
                }

                buf.append(Xml.getEndTag(CURRENTPREDECESSORSROOTTAG));
                buf.append("\r\n");
            }

            buf.append(Xml.getEndTag(TASKPREDECESSORSROOTTAG));
            buf.append("\r\n");
        }
    }


    /**
     * Writes the linked or unlinked documents of a task, chosen by isUnlink. The root element is
     * always written, so a null or empty list yields an empty root.
     */
    public static void writeTaskDocumentChangeXML(StringBuffer buf, List<DocVersionView> documentList, boolean isUnlink) throws InvalidParameterException, XmlException {
        String rootTag = isUnlink ? UNLINKEDOCROOTTAG : LINKEDDOCROOTTAG;
        buf.append(Xml.getBeginTag(rootTag));
        if(CollectionUtils.checkForValue(documentList)) {
            for(DocVersionView docVersionView: documentList) {
                buf.append(Xml.getBeginTag(DOCUMENTROOTTAG));

                buf.append(Xml.getBeginTag("document"));
                // Each document_details entry holds the document name and its version data as
                // sibling child elements.
                buf.append(Xml.getFieldXml("name", docVersionView.getDoc().getName()));
                buf.append(Xml.getEndTag("document"));

                DocVersion docVersion = docVersionView.getDocVersion();
                buf.append(Xml.getBeginTag("doc_version"));
                buf.append(Xml.getFieldXml("version_number", docVersion.getVersionCounter()));
                // A revision of 0 leaves out the revision_letter element, so only nonzero
                // revisions carry a letter from DocVersion.getRevisionLetter.
                if(docVersion.getRevision() != 0) {
                    buf.append(Xml.getFieldXml("revision_letter", DocVersion.getRevisionLetter(docVersion.getRevision())));
                }
                buf.append(Xml.getEndTag("doc_version"));

                buf.append(Xml.getEndTag(DOCUMENTROOTTAG));
            }
        }
        buf.append(Xml.getEndTag(rootTag));
    }


    /**
     * Combines the two items: the name comes from the task type's checklist item, and the checked
     * state from the project task's own item. Both must be non-null.
     */
    public static void writeTaskChecklistChangeXML(StringBuffer buf, ProjectWcTaskChecklistItem taskItem, WcTaskTypeChecklistItem item) {
        buf.append(Xml.getBeginTag("task_type_checklist_item"));
        buf.append(Xml.getFieldXml("task_type_checklist_item_name", item.getItemName()));
        // Checked state is signalled only by the presence of an empty checked element; an
        // unchecked item has none.
        if(taskItem.isIsChecked()) {
            buf.append(Xml.getEnclosedTagElemXml("checked"));
        }
        buf.append(Xml.getEndTag("task_type_checklist_item"));
    }
}
