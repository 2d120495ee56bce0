/*
 * Wraps folder-user permission views in a folder_user_permission_list element. Each is rendered by
 * one shared FolderUserPermissionViewXml, and a CRLF follows the start and end tags.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.FolderUserPermissionView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

public class FolderUserPermissionViewListXml extends BaseObjectXml
{
	


	/**
	 * This is the same tag name that FolderUserPermissionListXml uses, so both list forms share
	 * one outer element name.
	 */
	public static final String XMLTAG = "folder_user_permission_list";
	
	public String getInXml(Vector folderUserPermissionViewList)
	throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		FolderUserPermissionViewXml folderUserPermissionViewXml = new FolderUserPermissionViewXml();
		xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");
		for (int i=0;i<folderUserPermissionViewList.size();i++) {
			// The cast requires every element to be a FolderUserPermissionView; any other type
			// throws ClassCastException.
			xmlBuffer.append(folderUserPermissionViewXml.getInXml((FolderUserPermissionView)folderUserPermissionViewList.elementAt(i)));
		}
		xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");
		return xmlBuffer.toString();
	}   
}
