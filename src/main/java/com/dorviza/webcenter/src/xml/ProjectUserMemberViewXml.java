package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.ProjectUserMember;
import com.dorviza.webcenter.src.root.view.ProjectUserMemberView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * <p>This contains the method used to dump the ProjectUserMemberView to an xml document.</p>
 * <p>Here is an example of the xml document for the Project User Member View object:</p>
 * <br>
 * <pre>
 * {@code
 * 
 * <project_user_member_view>
 * <project_id>89</project_id>
 * <member_user_id>32</member_user_id>
 * <member_id>34</member_id>
 * <role_group_id>39</role_group_id>
 * 	<user>
 * 		<user_id>34</user_id>
 * 		<user_name>John Doe</user_name>
 * 	</user>
 *  <role_assignment_data> 
 *  		<assigned_role_name>Project Assets Manager</assigned_role_name>
 *  		<assigned_role_name>Project Template Manager</assigned_role_name>
 *  </role_assignment_data> 
 * </project_user_member_view>
 * }
 * </pre>
 *
 */
public class ProjectUserMemberViewXml extends BaseObjectXml
{
	//Used to dump the User and Group part of the ProjectUserView properties
	protected  UserViewXml _userViewXml=new UserViewXml();
	protected  GroupXml _groupXml=new GroupXml();
	
	public static final String VIEWTAG="project_user_member_view";
	
	public static final String VIEWLISTTAG="project_user_member_view_list";
	
	public static final String ROLEASSIGNMENTDATATAG="role_assignment_data";
	public static final String ROLENAMETAG="assigned_role_name";
	
	
	//Xml tags and fields
	public static final String USERMEMBERIDTAG="member_user_id";
	public static final String MEMBERIDTAG="member_id";
	public static final String PROJECTIDTAG="project_id";
	public static final String ROLEGROUPIDTAG="role_group_id";
	
	/**
	 * Empty constructor.
	 */
	public ProjectUserMemberViewXml()
	{
		
		
	}
	
	/**
	 * Dump the ProjectUserMemberView to an xml document.
	 * @param projectUserMemberView The project user member view object to dump to xml.
	 * @param xmlWriterStream Used to write the resulting xml.
	 * @throws IOException Indicates a problem writing to xmlStreamWriter.
	 * @throws InvalidParameterException Indicates a project user member property is invalid.
	 * @throws XmlException Indicates a problem creating/cleaning the xml.
	 */
	public void getInXml(ProjectUserMemberView projectUserMemberView, Writer xmlWriterStream)
		throws IOException, InvalidParameterException, XmlException
	{
		//Begin the project user member view xml
		xmlWriterStream.write(Xml.getBeginTag(VIEWTAG)+"\r\n");
		
		//Dump the project user member information
		ProjectUserMember projUserMember=projectUserMemberView.getProjectUserMember();
		xmlWriterStream.write(Xml.getFieldXml(PROJECTIDTAG,projUserMember.getProjectID())+"\r\n");
		xmlWriterStream.write(Xml.getFieldXml(USERMEMBERIDTAG,projUserMember.getUserMemberID())+"\r\n");
		xmlWriterStream.write(Xml.getFieldXml(MEMBERIDTAG,projUserMember.getObjectID())+"\r\n");
		// role_group_id is written only when the role id has a value; otherwise the tag is left
		// out rather than written empty.
		if (StringUtils.checkForValue(projUserMember.getRoleID()))
		{
			xmlWriterStream.write(Xml.getFieldXml(ROLEGROUPIDTAG,projUserMember.getRoleID())+"\r\n");
		}
		
		//Dump the User View data
		_userViewXml.getInXml(projectUserMemberView.getUserView(),xmlWriterStream);
		
		//Dump the assigned role information, only when the role is loaded
		Group role=projectUserMemberView.getRoleGroup();
		// A role that is not loaded is left out, so the xml never carries a role name that was not
		// read.
		if ((role != null) && (role.isLoaded()))
		{
			// The role block has no line breaks, unlike the fields above it.
			xmlWriterStream.write(Xml.getBeginTag(ROLEASSIGNMENTDATATAG));
			xmlWriterStream.write(Xml.getFieldXml(ROLENAMETAG,role.getName()));
			xmlWriterStream.write(Xml.getEndTag(ROLEASSIGNMENTDATATAG));
		}

		
		//End the project user member view xml
		xmlWriterStream.write(Xml.getEndTag(VIEWTAG)+"\r\n");
	}
	
	/**
	 * Dump the ProjectUserMemberView to an xml document.
	 * @param projectUserMemberView The project user member view object to dump to xml.
	 * @param xmlWriterStream Used to write the resulting xml.
	 * @param roleGroupNames The names of the roles assigned to the member.
	 * @throws IOException Indicates a problem writing to xmlStreamWriter.
	 * @throws InvalidParameterException Indicates a project user member property is invalid.
	 * @throws XmlException Indicates a problem creating/cleaning the xml.
	 */
	public void getInXml(ProjectUserMemberView projectUserMemberView, Writer xmlWriterStream, Vector<String> roleGroupNames)
		throws IOException, InvalidParameterException, XmlException
	{
		//Begin the project user member view xml
		xmlWriterStream.write(Xml.getBeginTag(VIEWTAG)+"\r\n");
		boolean hasRoleGroup = false;
		//Dump the project user member information
		ProjectUserMember projUserMember=projectUserMemberView.getProjectUserMember();
		// The role id check is done once, before any fields are written, and its result decides
		// below whether role_group_id is written.
		hasRoleGroup = StringUtils.checkForValue(projUserMember.getRoleID());
		xmlWriterStream.write(Xml.getFieldXml(PROJECTIDTAG,projUserMember.getProjectID())+"\r\n");
		xmlWriterStream.write(Xml.getFieldXml(USERMEMBERIDTAG,projUserMember.getUserMemberID())+"\r\n");
		xmlWriterStream.write(Xml.getFieldXml(MEMBERIDTAG,projUserMember.getObjectID())+"\r\n");	
		if (hasRoleGroup)
		{
			xmlWriterStream.write(Xml.getFieldXml(ROLEGROUPIDTAG,projUserMember.getRoleID())+"\r\n");
		}
		
		//Dump the User View data
		_userViewXml.getInXml(projectUserMemberView.getUserView(),xmlWriterStream);
		
		//Dump the assigned roles information
		if (!VectorUtils.isEmptyOrNull(roleGroupNames))
		{
			xmlWriterStream.write(Xml.getBeginTag(ROLEASSIGNMENTDATATAG));
			for(String curRoleGroupName : roleGroupNames)
			{
				xmlWriterStream.write(Xml.getFieldXml(ROLENAMETAG,curRoleGroupName));
			}
			xmlWriterStream.write(Xml.getEndTag(ROLEASSIGNMENTDATATAG));
		}

		
		//End the project user member view xml
		xmlWriterStream.write(Xml.getEndTag(VIEWTAG)+"\r\n");
	}
	
	/**
	 * Dump the ProjectUserMemberView list to an xml document, skipping duplicated users.
	 * @param projectUserMemberViewsList The project user member views to dump to xml.
	 * @param xmlWriterStream Used to write the resulting xml.
	 * @throws IOException Indicates a problem writing to xmlStreamWriter.
	 * @throws InvalidParameterException Indicates a project user member property is invalid.
	 * @throws XmlException Indicates a problem creating/cleaning the xml.
	 */
	public void getListInXml(Vector<ProjectUserMemberView> projectUserMemberViewsList, Writer xmlWriterStream)
		throws IOException, InvalidParameterException, XmlException
	{
		// By default duplicated users are skipped and merged into one entry.
		getListInXml(projectUserMemberViewsList, true, xmlWriterStream);
	}
	
	/**
	 * Dump the ProjectUserMemberView list to an xml document.
	 * @param projectUserMemberViewsList The project user member views to dump to xml.
	 * @param skipduplicatedusers Whether a user already dumped with its roles is skipped.
	 * @param xmlWriterStream Used to write the resulting xml.
	 * @throws IOException Indicates a problem writing to xmlStreamWriter.
	 * @throws InvalidParameterException Indicates a project user member property is invalid.
	 * @throws XmlException Indicates a problem creating/cleaning the xml.
	 */
	public void getListInXml(Vector<ProjectUserMemberView> projectUserMemberViewsList, boolean skipduplicatedusers, Writer xmlWriterStream)
		throws IOException, InvalidParameterException, XmlException
	{
		// The role-name map is built over the whole list first, because a user with several member
		// rows needs all of their role names before their first row is written.
		HashMap<String, Vector<String>> memberRoleNamesMap = getAssignedRolesGroupNameMap(projectUserMemberViewsList);

		ProjectUserMemberView curView;
		String curMemberUserID;
		// This holds the member user ids already written with roles; a user whose rows had no role
		// names is never added, so later rows for that user are still written.
		Vector<String> processedMemberUserID=new Vector<String> (projectUserMemberViewsList.size());
		Vector<String> curRoleGroupNames;
		
		//Begin the project user member view list xml
		xmlWriterStream.write(Xml.getBeginTag(VIEWLISTTAG)+"\r\n");

		for(int i=0;i<projectUserMemberViewsList.size();i++)
		{
			curView=projectUserMemberViewsList.elementAt(i);
			curMemberUserID = curView.getProjectUserMember().getUserMemberID();
			// With skipping on, only the first row per user is written, and it carries every role
			// name that user has across the list.
			if (skipduplicatedusers && processedMemberUserID.contains(curMemberUserID))
			{
				continue;
			}
			
			// A fresh vector per row, so the role names listed under one member never leak into
			// the next.
			curRoleGroupNames = new Vector<String>();
			if(memberRoleNamesMap != null)
			{
				if(skipduplicatedusers)
				{
					// This may give back null when none of the user's rows had a role group; the
					// three-argument getInXml then writes no role_assignment_data block.
					curRoleGroupNames = memberRoleNamesMap.get(curMemberUserID);
				}
				else
				{
					// Without skipping, each row lists only its own role name, so a user with two
					// roles appears twice, with one name each time.
					if(curView.getRoleGroup() != null)
						curRoleGroupNames.addElement(curView.getRoleGroup().getName());
				}
				if(!VectorUtils.isEmptyOrNull(curRoleGroupNames))
				{
					processedMemberUserID.addElement(curMemberUserID);
				}
			}
			// Rows are written in list order; a skipped duplicate adds nothing, not even an empty
			// view element.
			getInXml(curView,xmlWriterStream, curRoleGroupNames);

		}
	
		//End the project user member view list xml
		xmlWriterStream.write(Xml.getEndTag(VIEWLISTTAG)+"\r\n");
	}

	/**
	 * 
	 * @param projectUserMemberViewsList The project user member views to collect the role names from.
	 * @return ProjectUserMemberView in one map object: key -> MemberUserID, value as Group objects assignment data.
	 */
	private static HashMap<String, Vector<String>> getAssignedRolesGroupNameMap(Vector<ProjectUserMemberView> projectUserMemberViewsList)
	{
		HashMap<String, Vector<String>> map=new HashMap<String, Vector<String>>(projectUserMemberViewsList.size());
		String curMemberUserID;
		ProjectUserMemberView curUserMemberView;
		Vector<String> curGroupMemberRoleGroupNames;
		Group curRoleGroup;
		for(int i=0;i<projectUserMemberViewsList.size();i++)
		{
			curUserMemberView = projectUserMemberViewsList.elementAt(i);
			curRoleGroup = curUserMemberView.getRoleGroup();
			if(curRoleGroup != null)
			{
				curMemberUserID = curUserMemberView.getProjectUserMember().getUserMemberID();
				
				// Names are collected per member user id. A role name already in that user's
				// vector is not added again, so {"B","a","B"} becomes "a","B" once the
				// case-insensitive sort below has run.
				curGroupMemberRoleGroupNames = map.get(curMemberUserID);
					
				if(!VectorUtils.isEmptyOrNull(curGroupMemberRoleGroupNames))
				{
					if (!curGroupMemberRoleGroupNames.contains(curRoleGroup.getName()))
					{	
						curGroupMemberRoleGroupNames.addElement(curRoleGroup.getName());
					}
					// This put is redundant, since the vector held in the map was changed in
					// place, but it is harmless.
					map.put(curMemberUserID, curGroupMemberRoleGroupNames);
				}
				else
				{
					curGroupMemberRoleGroupNames = new Vector<String>();
					curGroupMemberRoleGroupNames.addElement(curRoleGroup.getName());
					map.put(curMemberUserID, curGroupMemberRoleGroupNames);
				}	
			}
		}

		// The role names are sorted case-insensitively so the xml order does not depend on list
		// order; for example "b","A" becomes "A","b".
		if(!map.isEmpty())
		{							
			Set<String> mapKeys = map.keySet( );
			Iterator<String> mapKeysIt = mapKeys.iterator( );
            while( mapKeysIt.hasNext( ) ) {
               String curUserID = mapKeysIt.next( );
               Vector<String> curUserAssignmentDataMap=map.get(curUserID);
               if (!VectorUtils.isEmptyOrNull(curUserAssignmentDataMap))
   			   {
               	Collections.sort(curUserAssignmentDataMap,String.CASE_INSENSITIVE_ORDER);	
               }		
            }
        }
		return map;
	}
	
}
