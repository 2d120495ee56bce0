package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.FolderUserPermission;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.view.FolderUserPermissionView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

/**
* 
*
* This class creates the folder user permission list
* as XML.<p>
*/
public class FolderUserPermissionViewXml extends BaseObjectXml {

    /**
     * The root XML tag. The value is <code>folder_user_permission</code>
     */
    public static final String XMLTAG = "folder_user_permission";

    /**
     * The is admin tag.
     */
    public static final String ISADMINTAG = "is_admin";

    /**
     * The member id tag.
     */
    public static final String MEMBERTAG = "member_id";

    /**
     * the UserXml class.
     */
    private UserXml _userXml = new UserXml();

    /**
     * the GroupXml class.
     */
    private GroupXml _groupXml = new GroupXml();


    /**
     * the FolderXml class.
     */
    private FolderXml _folderXml = new FolderXml();


    /**
     * the PermissionXml class.
     */
    private PermissionXml _permissionXml = new PermissionXml();

    /**
     * This function accepts the objects and then dumps their getters and values as XML.
     *
     * @param UserObject the user.
     * @param folder the folder.
     * @param Host_FolderUserPermission the user permission on the folder.
     * @param isAdmin  true if the user folder combination is an admin.
     * @param groupObject the group that links the user to this folder.
     * @return the fields as XML.
     */
    protected String dumpFieldsInXml(User UserObject,
                                     Folder folder,   
                                     FolderUserPermission Host_FolderUserPermission,
                                     boolean isAdmin,
                                     Group groupObject
                                    ) throws XmlException,InvalidParameterException {
        // Builds the inner fields only; the caller supplies the enclosing folder_user_permission
        // tags. The order here (user, folder, permission, member id, admin flag, then group) is
        // the order of the child elements in the output.
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append(_userXml.getInXml(UserObject));
        xmlBuffer.append(_folderXml.getInXml(folder));
        // Host_FolderUserPermission is dereferenced with no null check, so a null permission fails
        // here before any member id is written.
        xmlBuffer.append(_permissionXml.getInXml(Host_FolderUserPermission.getPerm()));
        xmlBuffer.append(Xml.getFieldXml(MEMBERTAG, Host_FolderUserPermission.getMemberID()));
        xmlBuffer.append(Xml.getFieldXml(ISADMINTAG, isAdmin));
        // The group element is written only when a linking group is given; a direct user
        // permission produces no group element at all.
        if (groupObject != null) {
            xmlBuffer.append(_groupXml.getInXml(groupObject));
        }
        
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }

    /**
     * Wraps the fields from dumpFieldsInXml in the folder_user_permission root tag, which is the
     * same tag FolderUserPermissionXml uses.
     */
    public String getInXml(FolderUserPermissionView userPermissionView) throws XmlException, InvalidParameterException
    {
		StringBuffer xmlBuffer = new StringBuffer();

		// get the items from the FolderUserPermissionView object
		User userObject = userPermissionView.getUser();
		Folder folderObject = userPermissionView.getFolder();
		FolderUserPermission folderUserPermission = userPermissionView.getUserPerm();
		boolean isAdmin = userPermissionView.isAdmin();
		// The role from the view is passed on as the group argument, so a null role leaves the
		// group element out.
		Group groupObject = userPermissionView.getRole();
		//same as the XML dump for folder_user_permission except adding users, folders, ...
		xmlBuffer.append(Xml.getBeginTag(XMLTAG));
		xmlBuffer.append(dumpFieldsInXml(userObject, folderObject, folderUserPermission, isAdmin, groupObject));
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");
		return xmlBuffer.toString();
	}
}


/* end of file */
