/*
 * Wraps folder-user permissions in a folder_user_permission_list element. Each is rendered with
 * one shared FolderUserPermissionXml, and a CRLF follows the start and end tags.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.FolderUserPermission;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

public class FolderUserPermissionListXml extends BaseObjectXml
{
	


	public static final String XMLTAG = "folder_user_permission_list";
	
	public String getInXml(Vector folderUserPermissionList)
	throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		FolderUserPermissionXml folderUserPermissionXml = new FolderUserPermissionXml();
		xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");
		for (int i=0;i<folderUserPermissionList.size();i++) {
			// Each element is cast to FolderUserPermission, so the raw Vector must hold only that
			// type; an empty vector gives only the wrapper tags.
			xmlBuffer.append(folderUserPermissionXml.getInXml((FolderUserPermission)folderUserPermissionList.elementAt(i)));
		}
		xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");
		return xmlBuffer.toString();
	}   
}
