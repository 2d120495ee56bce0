package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.CustomProjectStatus;
import com.dorviza.webcenter.src.root.ProjectStatusesList;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Writes project status lists either by attribute ID for the client or by attribute name for
 * import and export.
 */
public class ProjectStatusesListXml extends BaseObjectXml
{
    public static final String DUEDATE_ATTRIBUTE_NAME_TAG = "duedate_attribute_name";
    public static final String DUEDATE_OFFSET_TAG = "duedate_offset";
    public static final String PROJECT_STATUSES_LIST = "project_statuses_list";
    private static final String PROJECT_STATUSES_LIST_LIST = "project_statuses_list_list";
    private static final String DUEDATE_ATTRIBUTE_ID_TAG = "duedate_attribute_id";

    /** Get the Project Statuses List in XML format, which consists of the status ID and due date information.
     *
     * @param projectStatusesListCollection
     * @return String containing the passed {@link com.dorviza.webcenter.src.root.ProjectStatusesList} objects that
     * have a due date attribute link, including status ID and due date information, as XML
     */
    public String getInXml(Collection<ProjectStatusesList> projectStatusesListCollection)
    {
        // The collection must not be null; an empty collection still yields the enclosing list
        // tags.
        StringBuilder xmlBuilder = new StringBuilder();
        xmlBuilder.append(Xml.getBeginTag(PROJECT_STATUSES_LIST_LIST));
        for (ProjectStatusesList projectStatusesList : projectStatusesListCollection)
        {
            // Statuses without a due date attribute link are omitted entirely rather than written
            // as empty elements.
            if (projectStatusesList.hasDueDateAttributeLink())
            {
                xmlBuilder.append(Xml.getBeginTagWithIdAttribute(PROJECT_STATUSES_LIST, projectStatusesList.getStatusID()));
                xmlBuilder.append(Xml.getFieldXml(DUEDATE_ATTRIBUTE_ID_TAG, projectStatusesList.getDueDateAttributeID()));
                xmlBuilder.append(Xml.getFieldXml(DUEDATE_OFFSET_TAG, projectStatusesList.getDueDateOffset()));
                xmlBuilder.append(Xml.getEndTag(PROJECT_STATUSES_LIST));
            }
        }
        xmlBuilder.append(Xml.getEndTag(PROJECT_STATUSES_LIST_LIST)).append("\r\n");
        return xmlBuilder.toString();
    }

    /**
     * Get the Project Statuses List in XML format, which consists of the information needed for importing/exporting the
     * project statuses list collection. Attributes are written by name instead of ID, and the status icon
     * is written via the passed icon map.
     *
     * @param projectStatuses
     * @return String containing the passed {@link com.dorviza.webcenter.src.root.CustomProjectStatus} objects, including
     * status fields and due date information, as XML
     */
    public String getInExportXml(
        Vector<CustomProjectStatus> projectStatuses,
        Collection<ProjectStatusesList> projectStatusesListCollection,
        Hashtable<String, Attribute> attrs,
        Map<String, String> statusIconMap) throws InvalidParameterException, XmlException
    {
        CustomProjectStatusXml customProjectStatusXML = new CustomProjectStatusXml();
        // Indexes by status ID; with duplicate IDs the later list wins.
        Map<String, ProjectStatusesList> projectStatusesListAsMap = new HashMap<>();

        for (ProjectStatusesList projectStatusesList : projectStatusesListCollection) {
            projectStatusesListAsMap.put(projectStatusesList.getStatusID(), projectStatusesList);
        }

        // run through statuses
        StringBuilder xmlBuilder = new StringBuilder();
        // Every status is written, even when it has no matching status list or no due date link.
        for (CustomProjectStatus status : projectStatuses) {
            xmlBuilder.append(Xml.getBeginTag(PROJECT_STATUSES_LIST));
            // The icon is looked up by URL, so statusIconMap must not be null; a missing URL gives
            // a null icon argument.
            xmlBuilder.append(customProjectStatusXML.dumpFieldsInXml(status, statusIconMap.get(status.getIconURL())));
            ProjectStatusesList projectStatusesList = projectStatusesListAsMap.get(status.getObjectID());
            if (projectStatusesList != null && projectStatusesList.hasDueDateAttributeLink()) {
                if (attrs != null) {
                    // The attribute name is exported in place of its ID so the output does not
                    // depend on local IDs; an unknown ID drops only the name, and the offset is
                    // still written.
                    Attribute attr = attrs.get(projectStatusesList.getDueDateAttributeID());
                    if (attr != null) {
                        xmlBuilder.append(Xml.getFieldXml(DUEDATE_ATTRIBUTE_NAME_TAG, attr.getName()));
                    }
                }
                xmlBuilder.append(Xml.getFieldXml(DUEDATE_OFFSET_TAG, projectStatusesList.getDueDateOffset()));
            }
            xmlBuilder.append(Xml.getEndTag(PROJECT_STATUSES_LIST));

        }
        // There is no enclosing list tag here, unlike getInXml; the caller supplies it.
        return xmlBuilder.toString();
    }
}
