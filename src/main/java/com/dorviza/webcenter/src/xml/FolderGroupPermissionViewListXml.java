/*
 * Wraps a list of folder-group permission views in a folder_group_permission_list element. Each
 * entry is rendered by one shared FolderGroupPermissionViewXml, and a CRLF follows the start and
 * end tags.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.view.FolderGroupPermissionView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Vector;

public class FolderGroupPermissionViewListXml extends BaseObjectXml
{
	


	public static final String XMLTAG = "folder_group_permission_list";
	
	public String getInXml(Vector folderGroupPermissionViewList)
	throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		FolderGroupPermissionViewXml folderGroupPermissionViewXml = new FolderGroupPermissionViewXml();
		xmlBuffer.append(Xml.getBeginTag(XMLTAG)).append("\r\n");
  
		// Each element is cast to FolderGroupPermissionView, so any other type throws
		// ClassCastException; an empty vector gives only the start and end tags.
		for (int i=0;i<folderGroupPermissionViewList.size();i++) {
			xmlBuffer.append(folderGroupPermissionViewXml.getInXml((FolderGroupPermissionView)folderGroupPermissionViewList.elementAt(i)));
		}
		
		xmlBuffer.append(Xml.getEndTag(XMLTAG)).append("\r\n");
		return xmlBuffer.toString();
	}   
}
