/*
 * Serializes project-creation role settings to XML. The list form of getInXml wraps every setup in
 * a project_creation_role_setup element. For each setup it looks up a display name in a vector of
 * Group objects by matching object IDs, then hands the setup and that name to the single-object
 * getInXml. The single-object getInXml opens a role_setup element carrying the setup's object ID.
 * dumpFieldsInXml then writes the base-object fields, followed by the setup's own fields. The
 * role_name and default_assignee elements are written only when StringUtils.checkForValue accepts
 * their values.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.ProjectCreationRolesSetup;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

public class ProjectCreationRolesSetupXml extends BaseObjectXml {
	public static final String XMLLISTTAG          	 = "project_creation_role_setup";
	public static final String XMLTAG          	     = "role_setup";
	public static final String XMLPROJECTIDTAG       = "project_id";
	public static final String XMLROLEIDTAG          = "role_id";
	public static final String XMLROLENAMETAG        = "role_name";
	public static final String XMLSHOWTAG          	 = "show";
	public static final String XMLREQUIREDTAG        = "required";
	public static final String XMLALLOWMULTIPLETAG   = "allow_multiple";
	public static final String XMLDEFAULTASSIGNEETAG = "default_assignee";
	
	Xml xmlUtility         = new Xml();
	
	
	/**
	 * Writes the inherited fields from BaseObjectXml first, then the setup fields in a fixed
	 * order. It writes no surrounding tag, because getInXml supplies one.
	 */
	private String dumpFieldsInXml(ProjectCreationRolesSetup object,String name)  throws XmlException, InvalidParameterException {
			StringBuffer xmlBuffer = new StringBuffer();
			String       defaultAssignee = null;
			
			xmlBuffer.append(super.getFieldsInXml(object));
				
			xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG,       object.getProjectID()));
			xmlBuffer.append(Xml.getFieldXml(XMLROLEIDTAG,          object.getRoleID()));
			// When getRoleName finds no matching group, the name passed in is null; role_name is
			// written only if checkForValue accepts the name.
			if(StringUtils.checkForValue(name)){
				xmlBuffer.append(Xml.getFieldXml(XMLROLENAMETAG, name));
			}
			xmlBuffer.append(Xml.getFieldXml(XMLSHOWTAG,            object.getShow()));
			xmlBuffer.append(Xml.getFieldXml(XMLREQUIREDTAG,        object.getRequired()));
			xmlBuffer.append(Xml.getFieldXml(XMLALLOWMULTIPLETAG,   object.getAllowMultiple()));
			// The assignment inside the condition keeps the getter's result, so the same value is
			// both tested and written.
			if(StringUtils.checkForValue(defaultAssignee = object.getDefaultAssignee())){
				xmlBuffer.append(Xml.getFieldXml(XMLDEFAULTASSIGNEETAG, defaultAssignee));
			}
			return xmlBuffer.toString();
	}
	
	/**
	 * Produces one role_setup element whose id attribute is the setup's object ID, with
	 * dumpFieldsInXml's output inside it.
	 */
	public String getInXml(ProjectCreationRolesSetup object,String name) throws XmlException, InvalidParameterException {
			StringBuffer xmlBuffer = new StringBuffer();
			
			xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, object.getObjectID()));
			xmlBuffer.append(dumpFieldsInXml(object,name));
			xmlBuffer.append(Xml.getEndTag(XMLTAG));
			
			return xmlBuffer.toString();
	}
	
	/**
	 * Does a linear search through roles and returns the name of the first group whose object ID
	 * equals roleID, compared case-sensitively. Groups whose ID fails IdGenerator.isIDFormat are
	 * skipped. It returns null when roles is null or nothing matches.
	 */
	private String getRoleName(String roleID,Vector<Group> roles){
		if(roles != null){
			for(Group group : roles){
				if(IdGenerator.isIDFormat(group.getObjectID())){
					if(group.getObjectID().equals(roleID)){
						return group.getName();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * A null rolesSetupList yields an empty String with no wrapper tags, while an empty list
	 * yields just the opening and closing list tags. A null roles vector is allowed; every setup
	 * then goes to getInXml with a null name.
	 */
	public String getInXml(Vector<ProjectCreationRolesSetup> rolesSetupList,Vector<Group> roles) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
        
        if (rolesSetupList != null ) {    
        	xmlBuffer.append(Xml.getBeginTag(XMLLISTTAG));
            for (ProjectCreationRolesSetup roleSetup : rolesSetupList) {
            	xmlBuffer.append(getInXml(roleSetup,getRoleName(roleSetup.getRoleID(),roles)));
            }
            xmlBuffer.append(Xml.getEndTag(XMLLISTTAG));
        }
        
        return xmlBuffer.toString();
             
	}

}
