package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;

/**
 * Serializes a list of projects as one project_list element, delegating each entry to a single
 * shared ProjectXml instance.
 */
public class ProjectListXml
{
    protected ProjectXml _ProjectXml = new ProjectXml();
    public static final String LISTTAG = "project_list";

    /**
     * @param projectsList projects list to return in XML
     * @return XML string containing information about all the passed projects.
     * @throws com.dorviza.webcenter.src.util.XmlException
     * @throws InvalidParameterException - if one of the parameters is invalid
     */
    public String getInXml(List<? extends Project> projectsList) throws XmlException, InvalidParameterException
    {
        // Defaults to no permissions map and full information for every project.
        return getInXml(projectsList, null, true);
    }

    /**
     * @param projectsList projects list to return in XML
     * @param fullInfo     - true to return full information about every project,
     *                     false to return only basic information
     * @return XML string containing information about all the passed projects.
     * @throws com.dorviza.webcenter.src.util.XmlException
     * @throws InvalidParameterException - if one of the parameters is invalid
     */
    public String getInXml(List<? extends Project> projectsList, boolean fullInfo) throws XmlException, InvalidParameterException
    {
        // Passes a null permissions map, which the full overload forwards unchanged to ProjectXml.
        return getInXml(projectsList, null, fullInfo);
    }

    /**
     * @param projectsList        projects list to return in XML
     * @param projPermissionsMap  project permissions map: <<PROJ_ID, ROLE_GROUP_PERMISSION>>, tells for each
     *                            project what is the user's role on it; may be null.
     * @return XML string containing information about all the passed projects.
     * @throws com.dorviza.webcenter.src.util.XmlException
     * @throws InvalidParameterException - if one of the parameters is invalid
     */
    public String getInXml(List<? extends Project> projectsList, HashMap<String, Permission> projPermissionsMap) throws XmlException, InvalidParameterException
    {
        // Keeps full project information while attaching the caller's per-project permissions.
        return getInXml(projectsList, projPermissionsMap, true);
    }

    /**
     * @param projectsList        projects list to return in XML
     * @param projPermissionsMap  project permissions map: <<PROJ_ID, ROLE_GROUP_PERMISSION>>, tells for each
     *                            project what is the user's role on it; may be null.
     * @param fullInfo            - true to return full information about every project,
     *                            false to return only basic information
     * @return XML string containing information about all the passed projects.
     * @throws com.dorviza.webcenter.src.util.XmlException
     * @throws InvalidParameterException - if one of the parameters is invalid
     */
    public String getInXml(List<? extends Project> projectsList, HashMap<String, Permission> projPermissionsMap, boolean fullInfo) throws XmlException, InvalidParameterException
    {
        // The list must not be null; an empty list still yields an opening and closing
        // project_list tag with nothing between.
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");

        for ( int i = 0 ; i < projectsList.size() ; i++ )
        {
            // The second argument is always true here and the fourth always null, so only fullInfo
            // and the permissions map vary per call.
            xmlBuffer.append(_ProjectXml.getInXml(projectsList.get(i), true, fullInfo, null, projPermissionsMap));
        }

        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");

        return xmlBuffer.toString();
    }

    /**
     * @param projectList source projects list to dump in XML
     * @param xmlWriterStream - stream to dump objects to
     * @throws java.io.IOException
     * @throws com.dorviza.webcenter.src.util.XmlException
     * @throws InvalidParameterException - if one of the parameters is invalid
     */
    public void getInXml(List<? extends Project> projectList, Writer xmlWriterStream) throws IOException, XmlException, InvalidParameterException
    {
        // Streaming variant: writes straight to the writer, so nothing is buffered and a failure
        // partway leaves a partial document already written.
        xmlWriterStream.write(Xml.getBeginTag(LISTTAG) + "\r\n");

        for ( int i = 0 ; i < projectList.size() ; i++ )
            _ProjectXml.getInXml(projectList.get(i), xmlWriterStream);

        xmlWriterStream.write(Xml.getEndTag(LISTTAG) + "\r\n");
    }

}
