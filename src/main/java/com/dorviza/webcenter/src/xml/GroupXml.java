package com.dorviza.webcenter.src.xml;

import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.GroupRole;
import com.dorviza.webcenter.src.root.UserInGroup;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

import javax.annotation.Nullable;

/**
 *
 * This is an XML writer class. It can write out a group object in xml format.
 * This class creates the group as XML.<p>
 */
public class GroupXml extends BaseObjectXml
{    /**
     * The name of the root xml tag.
     * The value is <code>group</code>.
     */
    public static final String XMLTAG = "group";

    /**
     * The name of the root xml tag for the group names.
     * The value is <code>group_names</code>.
     */
    public static final String XMLGROUPNAMESTAG = "group_names";

    /**
     * The xml tag for the name field of the group object.
     * The value is <code>name</code>.
     */
    public static final String XMLNAMETAG = "name";

    /**
     * The xml tag for the notify group field of the group object.
     * The value is <code>notify_group</code>.
     */
    public static final String XMLNOTIFYGROUPTAG = "notify_group";

    /**
     * The xml tag for the group email field of the group object.
     * The value is <code>group_email_address</code>.
     */
    public static final String XMLGROUPEMAILADDRESSTAG = "group_email_address";

    /**
     * The xml tag for the group email language field of the group object.
     * The value is <code>group_email_language</code>.
     */
    public static final String XMLGROUPEMAILLANGUAGETAG = "group_email_language";

    /**
     * The xml tag for the group visibility type field of the group object.
     * The value is <code>group_vis_type</code>.
     */
    public static final String XMLVISTYPETAG = "group_vis_type";

    /**
     * The xml tag for the user_group_list field of the group object.
     * The value is <code>user_group_list</code>.
     */
    public static final String XMLUSERINGROUPLISTTAG = "user_group_list";

    /**
     * The xml tag for the role_list field of the group object.
     * The value is <code>role_list</code>.
     */
    public static final String XMLROLELISTTAG = "role_list";

    /**
     * The xml tag for the location ID field of the group object.
     * The value is <code>location_id</code>.
     */
    public static final String XMLLOCATIONIDTAG = "location_id";

    /**
     * The xml tag for the company ID field of the group object.
     * The value is <code>company_id</code>.
     */
    public static final String XMLCOMPANYIDTAG = "company_id";


    /**
     * This is the xml tag name for the field.
     * The value is <code>empty_group</code>.
     */
    public static final String XMLEMPTYGROUPTAG = "empty_group";

    /**
     * This is the xml tag name for the field.
     * The value is <code>is_role</code>.
     */
    public static final String XMLISROLETAG = "is_role";

    /**
    * This is the xml tag name for the field.
    */
    public static final String XMLVIEWERWORKSPACE = "viewer_workspace";
    
    
    /** 
     * This is the xml tag for the flexible admin rights. 
     */ 
     public static final String XML_TAG_FLEXIBLE_ADMIN_RIGHTS = "has_flexible_admin_rights"; 
    
    
    /**
     * The Xml tag constants used when exporting groups.
     */
    
    public static final class ExportXml {
    	
    	  /**
         * The xml tag for the is deleted field of the group object.
         * The value is <code>deleted</code>.
         */
        public static final String DELETED_TAG = "deleted";
                

        /**
         * This is the xml tag name for the field.
         * The value is <code>empty_group</code>.
         */
        public static final String EMPTY_GROUP_TAG = "empty_group";
       
        /**
         * The xml tag for the group visibility type field of the group object.
         * The value is <code>group_vis_type</code>.
         */
        public static final String GROUP_VIS_TYPE_TAG = "group_vis_type";

        
        /**
         * The xml tag for the names of the user members of the group
         */
        public static final String USER_MEMBERS_TAG = "user_members";

        /**
         * The xml tag for the name of a user member of the group
         */
        public static final String USER_TAG = "user";

         /**
         * The xml tag for the name field of the group object and the user member
         */
        public static final String NAME_TAG = "name";
        
        /**
         * The xml tag for the user id for the group's manager user
         */
        public static final String GROUP_MANAGER_TAG = "group_manager";

        /**
         * The xml tag for the project manager - requires specification of visibility of group
         */
        public static final String PM_WITH_VISIBILITY_TAG = "PM_with_visibility";
       
        /**
         * The tag for the roles the group may manage, used when groups are exported.
         */
        public static final String MANAGEABLE_ROLES = "manageable_roles";
      
    }


    /**
     * When we add the group as XML we add the group_role object which is a form of
     * System Role.
     */
    GroupRoleXml groupRoleXml = new GroupRoleXml();


    /**
     * The list of users in the group is created as a bunch of xml objects and
     * this is how they are linked.
     */
    UserInGroupXml userInGroupXml = new UserInGroupXml();


    /**
     * When called, this function will accept a group object and dump its fields and values
     * to an xml stream.
     *
     * @param group  the group object to dump to xml.
     *
     * @return XML for the group object.
     * @exception XmlException
     * @exception InvalidParameterException
     */
    public String getInXml(Group group) throws XmlException, InvalidParameterException
    {
        boolean emptyGroup = false;
        // Same as the two-argument form with emptyGroup false.
        return getInXml(group, emptyGroup);
    }

    /**
     * When called, this function will accept a group object and dump its fields and values
     * to an xml stream.  The difference of this method is that a flag can be set on the group
     * indcateing that the group is an empty group
     *
     * @param group  the group object to dump to xml.
     * @param emptyGroup - true if the group is an empty group
     *
     * @return XML for the group object.
     * @exception XmlException
     * @exception InvalidParameterException
     */
    public String getInXml(Group group, boolean emptyGroup)
    	throws XmlException, InvalidParameterException
    {
        // Writes the enclosing tags and leaves out the flexible admin rights element.
        return getInXml(group, emptyGroup, true, null);
    }

    /**
     * With includeTags false, only the inner fields are written, so the caller can supply its own
     * wrapper. hasFlexibleAdminRightsSet is three-state: null leaves the element out, and true or
     * false writes it.
     */
    public String getInXml(Group group, boolean emptyGroup, boolean includeTags, @Nullable Boolean hasFlexibleAdminRightsSet)
            throws XmlException, InvalidParameterException
    {

        StringBuffer xmlBuffer =  new StringBuffer();

        if (includeTags) {
            xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, group.getObjectID()));
        }
        xmlBuffer.append(super.getFieldsInXml(group));
        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG,group.getName()));
        xmlBuffer.append(Xml.getFieldXml(XMLNOTIFYGROUPTAG,group.getDoNotifyGroup()));
        // A null email or language is written as an empty string rather than passed on as null.
        xmlBuffer.append(Xml.getFieldXml(XMLGROUPEMAILADDRESSTAG, (group.getGroupEmail() == null ?"" :group.getGroupEmail())));
        xmlBuffer.append(Xml.getFieldXml(XMLGROUPEMAILLANGUAGETAG, (group.getGroupEmailLang() == null ? "" : group.getGroupEmailLang())));

        // add it to the list of fields if it is empty
        if (emptyGroup) {
            xmlBuffer.append(Xml.getFieldXml(XMLEMPTYGROUPTAG, "1") );
        }

        // is_role is written only when the group's role flag has been set, so readers must treat
        // its absence as unknown.
        if (group.isIsRoleSet()) {
            xmlBuffer.append(Xml.getFieldXml(XMLISROLETAG, group.isRole()) );
        }

        xmlBuffer.append(Xml.getFieldXml(XMLVISTYPETAG,group.getVisType()));

        if (hasFlexibleAdminRightsSet != null) {
            xmlBuffer.append(Xml.getFieldXml(XML_TAG_FLEXIBLE_ADMIN_RIGHTS, hasFlexibleAdminRightsSet.booleanValue()));
        }

        Vector<UserInGroup> userList=group.getUserList();
        // getUserList() and getSysRoleList() are used with no null check. An empty list leaves out
        // its wrapper element entirely.
        if (userList.size()>0)
        {
            xmlBuffer.append(Xml.getBeginTag(XMLUSERINGROUPLISTTAG));
            xmlBuffer.append("\r\n");
            for (int i=0;i<userList.size();i++)
            {
                UserInGroup userInGroup=userList.elementAt(i);
                xmlBuffer.append(userInGroupXml.getInXml(userInGroup));
            }
            xmlBuffer.append(Xml.getEndTag(XMLUSERINGROUPLISTTAG));
            xmlBuffer.append("\r\n");
        }

        Vector<GroupRole> sysRolelist=group.getSysRoleList();
        if (sysRolelist.size()>0)
        {
            xmlBuffer.append(Xml.getBeginTag(XMLROLELISTTAG));
            xmlBuffer.append("\r\n");
            for (int i=0;i<sysRolelist.size();i++)
            {
                GroupRole groupRole=sysRolelist.elementAt(i);
                xmlBuffer.append(groupRoleXml.getInXml(groupRole));
            }
            xmlBuffer.append(Xml.getEndTag(XMLROLELISTTAG));
            xmlBuffer.append("\r\n");
        }

        // viewer_workspace always comes last, after any user and role lists.
        xmlBuffer.append(Xml.getFieldXml(XMLVIEWERWORKSPACE,group.getViewerWorkspace()));
        if (includeTags) {
            xmlBuffer.append(Xml.getEndTag(XMLTAG));
        }
        
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }

    /**
     * This is a reduced form of getInXml: id, base fields, name, visibility and the role flag
     * only, with no lists, email or empty flag.
     */
    public String getSimpleInfoInXml(Group group) throws XmlException, InvalidParameterException
    {
    	StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, group.getObjectID()));
        xmlBuffer.append(super.getFieldsInXml(group));
        xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG,group.getName()));
        xmlBuffer.append(Xml.getFieldXml(XMLVISTYPETAG,group.getVisType()));
        if (group.isIsRoleSet()) {
            xmlBuffer.append(Xml.getFieldXml(XMLISROLETAG, group.isRole()) );
        }

        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }

    public String getGroupNamesXML(Vector<String> vecGroups) throws InvalidParameterException, XmlException {

    	// A null or empty input returns an empty string, not an empty group_names element.
    	if(VectorUtils.isEmptyOrNull(vecGroups)) {
    		return "";
    	}
    	
    	StringBuffer xmlBuffer = new StringBuffer();

    	xmlBuffer.append(Xml.getBeginTag(XMLGROUPNAMESTAG));

    	// Each name is written as a repeated name element inside group_names.
    	for( String curGroupName : vecGroups ) {
    		xmlBuffer.append( Xml.getFieldXml(XMLNAMETAG, curGroupName) );
    	}

    	xmlBuffer.append(Xml.getEndTag(XMLGROUPNAMESTAG));
        xmlBuffer.append("\r\n");

        return xmlBuffer.toString();
    }

}

/* end of file */
