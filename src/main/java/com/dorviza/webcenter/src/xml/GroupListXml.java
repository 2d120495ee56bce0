package com.dorviza.webcenter.src.xml;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Vector;

/**
 *
 * This class creates the group list as XML.<p>
 */
public class GroupListXml
{
    /**
     * GroupXml is a class that creates the OR root tag objects as XML.
     */
    protected GroupXml _groupXml = new GroupXml();

    /**
     * The tag for the list of the groups. The value is <code>group_list</code>
     */
    public static final String LISTTAG = "group_list";

    /**
     * The role list tag. The value is <code>role_list</code>
     */
    public static final String ROLELISTTAG = "role_list";


    /**
     * When called this function outputs the group list in xml format.
     *
     * @param groups the group list.
     * @return the groups in a list as XML.
     * @exception XmlException a problem with the xml message.
     * @exception InvalidParameterException a problem with the input data.
     */
    public String getInXml(List<Group> groups) throws XmlException,
                                                            InvalidParameterException
    {
    	StringBuffer xmlBuffer = new StringBuffer();

        // The list tags are always written, so an empty or missing list still gives an empty
        // group_list element.
        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");

        // The guard skips the loop for a null or empty list instead of throwing.
        if (CollectionUtils.checkForValue(groups)) {
        	for (Group group : groups) {
        		xmlBuffer.append(_groupXml.getInXml(group));
        	}
        }

        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
        return xmlBuffer.toString();
    }
    
    
    /**
     *
     * When called this function outputs the group list in xml format, but
     * wraps the list tag in the specified root tag.  This allows you to
     * use the group xml List method to create a list of groups and just 
     * change the root tag.This makes things more re-useable.
     *
     * @param groups the group list.
     * @param rootTag the label for the root tag.
     * @return the groups in a list as XML.
     * @exception XmlException a problem with the xml message.
     * @exception InvalidParameterException a problem with the input data.
     */
    public String getInXmlWithCustomRootTag(List<Group> groups, 
                                          String rootTag) throws XmlException,
                                                           InvalidParameterException
    {
    	StringBuffer xmlBuffer = new StringBuffer();

        // Unlike getInXml, there is no null or empty check here; a null list throws at the loop.
        // The group_list tag is nested inside the caller's root tag.
        xmlBuffer.append(Xml.getBeginTag(rootTag)).append("\r\n");        
        xmlBuffer.append(Xml.getBeginTag (LISTTAG)).append("\r\n");
       

        for (Group group : groups) {
        	xmlBuffer.append(_groupXml.getInXml(group));
        }

        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
        xmlBuffer.append(Xml.getEndTag(rootTag)).append("\r\n");
        return xmlBuffer.toString();
    }

    /**
     * Get the groups in a list as XML.
     *
     * @param userGroups - the user group list.
     * @param userRoles - the groups to flag as empty groups.
     * @return the groups in a list as XML.
     * @throws XmlException
     * @throws InvalidParameterException
     */
    public String getInXml(List<Group> userGroups, List<Group> userRoles )
    	throws XmlException, InvalidParameterException {

        // Without a second list there is nothing to flag, so this falls back to the plain list. A
        // null userGroups is then handled by that method, but not by the loop below.
        if (userRoles == null) {
            return getInXml(userGroups);
        }
        
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
        
        boolean isRole;
        for (Group group : userGroups) {
            // flag the group when its id is in the second list
            String currentID = group.getObjectID();
            isRole = false;
            for (Group innerGroup: userRoles) {
            	// IDs are compared without regard to case, and a group is flagged as soon as the
            	// first match is found. Each group is checked against every role, so the cost is
            	// groups times roles.
            	if (currentID.equalsIgnoreCase(innerGroup.getObjectID())) {
            		isRole = true;
            		break;
            	}
            }
            // The flag is passed as GroupXml's emptyGroup argument, so a matching group is marked
            // empty_group=1, not is_role.
            xmlBuffer.append(_groupXml.getInXml(group, isRole));
        }
        

        xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
        return xmlBuffer.toString();
    }

    public String getInXmlIndicateEmptyStatus(Vector<Group> groupList, Vector<String> emptyGroupIds ) throws XmlException, InvalidParameterException {

    	// A null or empty id list means nothing is flagged, so this falls back to the unflagged
    	// list.
    	if( VectorUtils.isEmptyOrNull(emptyGroupIds) ) {
    		return getInXml(groupList);
    	}
    	
    	StringBuffer xmlBuffer = new StringBuffer();
    	xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
    	for( Group g : groupList ) {
    		String currentID = g.getObjectID();
    		// Unlike the role lookup above, contains() matches IDs exactly, including case.
    		boolean isEmpty = emptyGroupIds.contains(currentID);
    		xmlBuffer.append(_groupXml.getInXml(g, isEmpty));
    	}
    	xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
    	
    	return xmlBuffer.toString();
    }

    /**
     * Write the groups in a list as XML.
     *
     * @param groupList - the group list.
     * @param xmlWriterStream - the stream to write the xml to.
     * @throws IOException
     * @throws XmlException
     * @throws InvalidParameterException
     */
    public void getInXml ( List<Group> groupList,
                          Writer xmlWriterStream
                        ) throws IOException,
                                 XmlException,
                                 InvalidParameterException {

        // The whole list is built in memory first and then written to the stream in one call.
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(getInXml(groupList));

        xmlWriterStream.write(xmlBuffer.toString());

    }

}

/* end of file */
