/*
 * Serializes a folder-group permission view as a folder_group_permission element. In order, it
 * holds the group, an optional role group, the folder, the permission, the member id and the admin
 * flag. The nested parts come from GroupXml, FolderXml and PermissionXml instances held by this
 * object. getInXml unpacks the view and dumpFieldsInXml writes the body.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.FolderGroupPermission;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.view.FolderGroupPermissionView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class FolderGroupPermissionViewXml extends BaseObjectXml
{
	


	public static final String XMLTAG = "folder_group_permission";
	public static final String ISADMINTAG = "is_admin";
	public static final String MEMBERTAG = "member_id";
	
	
	/**
	 * Helper instances reused for every view this object serializes.
	 */
	private GroupXml _groupXml = new GroupXml();
	private FolderXml _folderXml = new FolderXml();
	private PermissionXml _permissionXml = new PermissionXml();

	
	
	/**
	 * Returns only the body, without the surrounding element, which getInXml adds. The role is
	 * written as a second group element right after the main group and is skipped when null, so a
	 * reader can tell the two apart only by position.
	 */
	protected String dumpFieldsInXml(Group group, Folder folder, FolderGroupPermission folderGroupPermission, boolean isAdmin, Group role)
	throws XmlException, InvalidParameterException
	{
        StringBuffer xmlBuffer = new StringBuffer();

		//Append group
		xmlBuffer.append(_groupXml.getInXml(group));

		if (role != null) {
			xmlBuffer.append(_groupXml.getInXml(role));
		}
		//Append folder
		xmlBuffer.append(_folderXml.getInXml(folder));
		//Append perms
		xmlBuffer.append(_permissionXml.getInXml(folderGroupPermission.getPerm()));
        //Append member id
        xmlBuffer.append(Xml.getFieldXml(MEMBERTAG, folderGroupPermission.getMemberID()));
        
		xmlBuffer.append(Xml.getFieldXml(ISADMINTAG, isAdmin));
        xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}   
	
	

    public String getInXml(FolderGroupPermissionView folderGroupPermissionView)
	throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		Group group = folderGroupPermissionView.getGroup();
		Folder folder = folderGroupPermissionView.getFolder();
		// folderGroupPermission must be non-null, because its perm and its member id are both read
		// in dumpFieldsInXml.
		FolderGroupPermission folderGroupPermission = folderGroupPermissionView.getGroupPerm();
		boolean isAdmin = folderGroupPermissionView.isAdmin();
		
		xmlBuffer.append(Xml.getBeginTag(XMLTAG));
		xmlBuffer.append(dumpFieldsInXml(group, folder, folderGroupPermission, isAdmin, folderGroupPermissionView.getRole()));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}
}
