package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.ProjectGroupPermission;
import com.dorviza.webcenter.src.root.view.ProjectGroupPermissionView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * Returns a project group permission view object in the XMLTAG
 * format e.g.
 * <pre>
 * &lt;project_group_permission&gt;
 * &lt;end_group&gt;&lt;/end_group&gt;
 * &lt;id&gt;6&lt;/id&gt;
 * &lt;name&gt;inspector&lt;/name&gt;
 * &lt;role&gt;&lt;/role&gt;
 * &lt;permission&gt;
 *	&lt;add&gt;&lt;/add&gt;
 *	&lt;assign&gt;&lt;/assign&gt;
 *	...
 *	&lt;unassign&gt;&lt;/unassign&gt;
 * &lt;/permission&gt;
 * &lt;member_id&gt;&lt;/member_id&gt;
 * &lt;is_admin&gt;&lt;/is_admin&gt;
 * &lt;/project_group_permission&gt;
 * </pre>
 */
public class ProjectGroupPermissionViewXml extends BaseObjectXml {

    public final static String XMLTAG = "project_group_permission";
    public final static String ISADMINTAG = "is_admin"; 
    public final static String MEMBERTAG = "member_id";
    
    private GroupXml _groupXml = new GroupXml();
    private PermissionXml _permissionXml = new PermissionXml();
    
    /**
     * The group comes first, followed by the role group if there is one, and then the permissions,
     * member id and admin flag. A null role simply omits the second group element.
     */
    protected String dumpFieldsInXml(Group group,
    		ProjectGroupPermission projectGroupPermission, boolean isAdmin, Group role)
            throws XmlException, InvalidParameterException {
    	
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(_groupXml.getInXml(group));
        if (role != null)
        	xmlBuffer.append(_groupXml.getInXml(role));
        
        xmlBuffer.append(_permissionXml.getInXml(projectGroupPermission.getPerm()));   
        xmlBuffer.append(Xml.getFieldXml(MEMBERTAG, projectGroupPermission.getMemberID()));
        xmlBuffer.append(Xml.getFieldXml(ISADMINTAG, isAdmin));

        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
	
	/**
    * Returns a String representation of a {@link ProjectGroupPermissionView} 
    * object succeeded with:
    * <pre>
    * &lt;<i>XMLTAG</i>&gt;
    * ...
    * &lt;/<i>XMLTAG</i>&gt;
    * </pre>
    * 
    * @param  projectGroupPermissionView a {@link ProjectGroupPermissionView}
	 * 			object to be converted to XML string
	 * @return String representation of the project group permission view object
    */
   public String getInXml(ProjectGroupPermissionView projectGroupPermissionView) throws XmlException, InvalidParameterException {
      StringBuffer xmlBuffer = new StringBuffer();
      Group group = projectGroupPermissionView.getGroup();
      ProjectGroupPermission permission = projectGroupPermissionView.getGroupPerm();
      boolean isAdmin = projectGroupPermissionView.isAdmin();
      
      xmlBuffer.append(Xml.getBeginTag(XMLTAG));
      // The role is passed only when a role is assigned, so an unassigned view gets a single group
      // element even if getRole would return a value.
      xmlBuffer.append(dumpFieldsInXml(group, permission, isAdmin, projectGroupPermissionView.isRoleAssigned() ? projectGroupPermissionView.getRole() : null));
      xmlBuffer.append(Xml.getEndTag(XMLTAG));
      xmlBuffer.append("\r\n");
      return xmlBuffer.toString();
   }
   
}
