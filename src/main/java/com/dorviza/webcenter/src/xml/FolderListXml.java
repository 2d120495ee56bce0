/*
 * Writes a folder_list element with one entry for each folder that is not deleted. Each entry is
 * rendered by FolderXml together with that folder's permissions when a map is given.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.HashMap;
import java.util.Vector;

public class FolderListXml
{
	

	/**
	 * Shared FolderXml used for every folder; it is protected and not final, so a subclass can use
	 * or replace it.
	 */
	protected FolderXml _folderXml = new FolderXml();

	public static final String LISTTAG = "folder_list";
	
	
    public String getInXml(Vector<Folder> list, HashMap<String, Permission> folderPermissionsMap)
	throws XmlException, InvalidParameterException
	{
    	
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append(Xml.getBeginTag(LISTTAG)).append("\r\n");
		for (int i=0;i<list.size();i++)
		{
		   Folder folder = list.elementAt(i);
		   // Deleted folders are skipped entirely, so a three-folder list with one deleted folder
		   // gives two entries.
		   if (!folder.isDeleted()) {
              Permission folderPermissions = null;
              if (folderPermissionsMap != null) {
                 // Permissions are looked up by the folder's object id; a null map and a missing
                 // key both pass null to FolderXml.
                 folderPermissions = folderPermissionsMap.get(folder.getObjectID());
              }
              xmlBuffer.append(_folderXml.getInXml(folder, folderPermissions));		         
	       }
		}
		xmlBuffer.append(Xml.getEndTag(LISTTAG)).append("\r\n");
		return xmlBuffer.toString();
	}
   


    public String getInXml(Vector<Folder> list)
	throws XmlException, InvalidParameterException
	{
		return getInXml(list, null);
	}
}
