package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.ProjectUserPermission;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.ProjectUserPermissionView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
 * <p>This contains the method used to dump a ProjectUserPermissionsView to an xml document.</p>
 * <p>Here is an example of the xml document for the Project Permission View object:</p>
 * <br>
 * <pre>
 * {@code
 * 
 * <project_user_permissions>
 * <user>
 * 		<user_id>34</user_id>
 * 		<user_name>John Doe</user_name>
 * </user>
 * <assigned_role>
 * 		<object_type>group</object_type>
 * 		<object_id>256</object_id>
 * </assigned_role>
 * <permission>
 * 		<object_type>destination</object_type>
 * 		<all_children>false</all_children>
 * 		<read>true</read>
 * 		<write>false</write>
 * 		<delete>false</delete>
 * 		<use>false</use>
 * 		<add>false</add>
 * 		<associate>false</associate>
 * </permission>
 * <member_id>89</member_id>
 * <is_admin>no</is_admin>
 * </project_user_permissions>
 * }
 * </pre>
 * 
 */
public class ProjectUserPermissionViewXml extends BaseObjectXml
{
	public static final String XMLTAG="project_user_permissions";
	
	public static final String ISADMINTAG="is_admin";
	public static final String MEMBERTAG="member_id";
	
	//Used to add the User, Role and Permission Data.
	private UserXml _userXml;
	private GroupXml _groupXml;
	private PermissionXml _permissionXml;
	
	/**
	 * Empty constructor.
	 */
	public ProjectUserPermissionViewXml()
	{
		_userXml=new UserXml();
		_groupXml=new GroupXml();
		_permissionXml=new PermissionXml();
		
	}
	
	/**
	 * Return a String containing the ProjectUserPermissionView's data as an xml document.
	 * @param user The user to add to the xml document.
	 * @param projectUserPermission The Project permission for the given user.
	 * @param isAdmin indicator for administrator permissions
	 * @param role The role assigned to the user, or null if none.
	 * @return a String containing the ProjectUserPermissionView's data as an xml document.
	 * @throws XmlException Indicates a problem in creating/cleaning the xml.
	 * @throws InvalidParameterException Indicates the ProjectPermission is invalid.
	 */
	protected String dumpFieldsInXml(User user,
		ProjectUserPermission projectUserPermission,
		boolean isAdmin,
		Group role)
		throws XmlException,InvalidParameterException
	{
		StringBuffer xmlBuffer=new StringBuffer();
		
		//Dump the user and permission data
		xmlBuffer.append(_userXml.getInXml(user)); 
		// The group element is written only for an assigned role; a null role leaves out
		// assigned_role entirely.
		if(role!=null)
			xmlBuffer.append(_groupXml.getInXml(role));		
		// The order is user, role, permission, member_id, is_admin, matching the example in the
		// class comment.
		xmlBuffer.append(_permissionXml.getInXml(projectUserPermission.getPerm()));
		
		//Dump the remaining necessary data
		xmlBuffer.append(Xml.getFieldXml(MEMBERTAG,projectUserPermission.getMemberID()));
		// The boolean is turned into text by Xml.getFieldXml; the example shows it as "no".
		xmlBuffer.append(Xml.getFieldXml(ISADMINTAG,isAdmin));

		//Add a line break
		xmlBuffer.append("\r\n");
		
		return xmlBuffer.toString();
	}
	
	/**
	 * Return a String containing the ProjectUserPermissionView's data as an xml document.
	 * @return a String containing the ProjectUserPermissionView's data as an xml document.
	 * @throws XmlException Indicates a problem in creating/cleaning the xml.
	 * @throws InvalidParameterException Indicates the ProjectPermission is invalid.
	 */
	public String getInXml(ProjectUserPermissionView projectUserPermissionView)
		throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer=new StringBuffer();
		
		User user=projectUserPermissionView.getUser();
		Group role=null;
		// getRole is called only when isRoleAssigned is true, so a view with no role passes null
		// on to dumpFieldsInXml.
		if(projectUserPermissionView.isRoleAssigned())
			role=projectUserPermissionView.getRole();
		
		ProjectUserPermission permission=projectUserPermissionView.getUserPerm();
		boolean isAdmin=projectUserPermissionView.isAdmin();
		
		//Begin the project permission xml
		xmlBuffer.append(Xml.getBeginTag(XMLTAG));
		
		//Dump the project permission fields
		xmlBuffer.append(dumpFieldsInXml(user,permission,isAdmin,role));
		
		//End the project permission xml
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		
		//Add a line break
		xmlBuffer.append("\r\n");
		
		return xmlBuffer.toString();
	}
}
