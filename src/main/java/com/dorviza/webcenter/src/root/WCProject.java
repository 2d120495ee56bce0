/*
 * Extends Project with the data that web views show for one project: customer and location,
 * salesperson, creator and delegate, a manager that is either a user or a group,
 * favorites/overdue/workflow flags, a characteristic subtree, member lists, folder and version
 * view lists, attribute values, permissions and custom statuses. Other code fills it through
 * setters; nothing here loads data itself. clear resets the base object and then every field
 * declared here. Some list setters empty the previous Vector in place before replacing it, and
 * some setters ignore null so the earlier value stays.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.projectworkflow.ProjectWorkflow;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.ProjectView;

import java.io.Serializable;
import java.util.Vector;

/** Derived project class for Webcenter apps.
 *  Holds extra information on a project that is displayed on the web in different views.
 */
public class WCProject extends Project implements Serializable
{
   protected String _Thumbnail_Url = "";
    protected Company _customer;
    protected Location _customerLocation;
    protected User _salespersonUser;
    protected User _projectCreator;
    protected User _projectCreatorDelegate;

    /**
     * Chooses which of _managerGroup and _managerUser applies; setManager sets it together with
     * the matching manager field, while setMangerIsGroupType changes only the flag.
     */
    protected boolean _managerIsGroup;
    protected Group _managerGroup = null;
    protected User _managerUser = null;


    protected boolean _isInMyFavorites;
    protected boolean _isOverdue;
    protected boolean _isWorkflowProject;
    protected ProjectWorkflow _projectWorkflow = null;
    
    
    /**
     * Package-private, unlike the other fields, so code outside the package reaches it only
     * through setCharacteristicSubTree and getCharacteristicSubTree.
     */
    WCCharacteristicSubTree characteristicsSubTree = null;

    protected Vector _memberUserList = null;
    protected Vector _memberGroupList = null;

    protected Vector _docFolderViewList = null;
    protected Vector<DocVersionView> _docVersionViewList = null;
    protected Vector _attributeValueViewList = null;
    protected boolean _isAttributeValueListLoaded = false;  // Does the attribute value list hold values or not?
    protected Permission _projPermission = null;

    /** This is the list of user permissions per folder in the project. */
    protected Vector<FolderUserPermission> _folderUserPermissionList = null;

    protected Vector<CustomProjectStatus> _projStatusList = null;
    
    public WCProject(Project project)
    {
        // The fields declared here already hold their initializer values when copy runs.
        copy(project);
    }

    public void clear()
    {
    	// Base state is reset first, then each field added by this class goes back to its initial
    	// value.
    	super.clear();

        _Thumbnail_Url = "";
        _projPermission = null;
        _folderUserPermissionList = null;
        _projStatusList = null;
        _customer = null;
        _customerLocation = null;
        _salespersonUser = null;
        _projectCreator = null;
        _projectCreatorDelegate = null;
        _managerIsGroup = false;
        _managerGroup = null;
        _managerUser = null;


        _isInMyFavorites = false;
        _isOverdue = false;
        _isWorkflowProject = false;
        _projectWorkflow = null;
        characteristicsSubTree = null;

        _memberUserList = null;
        _memberGroupList = null;

        _docFolderViewList = null;
        _docVersionViewList = null;
        _attributeValueViewList = null;
        _isAttributeValueListLoaded = false;
    }

    public String getThumbnailUrl()
    {
        return _Thumbnail_Url;
    }

    public void setThumbnailUrl(String url)
    {
        _Thumbnail_Url = url;
    }

    
    public Company getCustomer()
    {
        return _customer;
    }

    public Location getCustomerLocation()
    {
        return _customerLocation;
    }

    public User getUserManager()
    {
        return _managerUser;
    }

    public User getSalesperson()
    {
        return _salespersonUser;
    }

    public User getProjectCreatorDelegate()
    {
        return _projectCreatorDelegate;
    }

    public User getProjectCreator()
    {
        return _projectCreator;
    }

    public void setProjectCreator(User creator)
    {
        _projectCreator = creator;
    }

    public void setProjectCreatorDelegate(User creatorDelegate)
    {
        _projectCreatorDelegate = creatorDelegate;
    }

    public Group getGroupManager()
    {
        return _managerGroup;
    }

    public boolean isGroupProjectManager()
    {
        return _managerIsGroup;
    }

    public void setCustomer(Company customer)
    {
        _customer = customer;
    }

    public void setCustomerLocation(Location customerLocation)
    {
        _customerLocation = customerLocation;
    }

    public void setUserManager(User manager)
    {
        _managerUser = manager;
    }

    public void setSalesperson(User manager)
    {
        _salespersonUser = manager;
    }

    public void setGroupManager(Group manager)
    {
        _managerGroup = manager;
    }

    public void setMangerIsGroupType(boolean isGroupPM)
    {
        _managerIsGroup = isGroupPM;
    }

    public void setIsInMyFavorites(boolean isInMyFavorites)
    {
        _isInMyFavorites = isInMyFavorites;
    }

    public void setIsWorkflowConnected(boolean value, ProjectWorkflow projectWorkflow)
    {
        // Flag and workflow are stored together in one call, and the workflow is kept as given
        // whatever the flag says.
        _isWorkflowProject = value;
        _projectWorkflow = projectWorkflow;
    }

    public void setIsOverdue(boolean isoverdue)
    {
        _isOverdue = isoverdue;
    }

    public boolean getIsInMyFavorites()
    {
        return _isInMyFavorites;
    }

    public boolean getIsWorkflowConnected()
    {
        return _isWorkflowProject;
    }

    public ProjectWorkflow getProjectWorkflow()
    {
        return _projectWorkflow;
    }

    public boolean getIsOverdue()
    {
        return _isOverdue;
    }

    public void setCharacteristicSubTree(WCCharacteristicSubTree subTree)
    {
        characteristicsSubTree = subTree;
    }

    public WCCharacteristicSubTree getCharacteristicSubTree()
    {
        return characteristicsSubTree;
    }

    public void setMemberUserList(Vector newList)
    {
        _memberUserList = newList;
    }

    public void setMemberGroupList(Vector newList)
    {
        _memberGroupList = newList;
    }

    public Vector getMemberUserList()
    {
        return  _memberUserList;
    }

    public Vector getMemberGroupList()
    {
        return _memberGroupList;
    }

    public void setProjectDocFolderViewList(Vector docFolderViewList)
    {
        // The old list is emptied in place before the reference is replaced, so any other holder
        // of the previous Vector sees it empty afterwards.
        if(_docFolderViewList != null)
            _docFolderViewList.removeAllElements();

        _docFolderViewList = docFolderViewList;
    }

    public void setDocVersionViewList(Vector<DocVersionView> docFolderViewList)
    {
    	// As with the folder view list, the previous Vector is emptied before it is replaced.
    	if(_docVersionViewList != null)
    		_docVersionViewList.removeAllElements();
    	
    	_docVersionViewList = docFolderViewList;
    }

    public Vector getProjectDocFolderViewList()
    {
        return _docFolderViewList;
    }

    public Vector getDocVersionViewList()
    {
    	return _docVersionViewList;
    }

    
    public void setFolderList(Vector folderList)
    {
        // Writes the inherited _FolderList directly with no null check, unlike
        // setProjectCharacteristicList.
        _FolderList = folderList;
    }

    public void setManager(ProjectView project)
    {
        // The group branch needs the view to report a group manager and supply one; the user
        // branch needs the opposite flag and a user. Example: isPMGroup true with a null group
        // matches neither branch, so nothing changes. The inherited _isGroupPM is kept equal to
        // _managerIsGroup, and the manager field of the other kind is left as it was.
        if(project.isPMGroup() && project.getProjectGroupManager() != null)
        {
            _isGroupPM = true;
            _managerIsGroup = true;
            _managerGroup = project.getProjectGroupManager();
        }
        else if(!project.isPMGroup() && project.getProjectUserManager() != null)
        {
            _isGroupPM = false;
            _managerIsGroup = false;
            _managerUser = project.getProjectUserManager();
        }
    }

    public void setProjectCharacteristicList(Vector newList)
    {
        // A null list is ignored and the previous _CharacteristicList stays.
        if(null != newList)
            _CharacteristicList = newList;
    }

    /**
     * Reports the loaded flag, not whether _attributeValueViewList is set; only
     * setAttributeValueListLoaded and clear change that flag.
     */
    public boolean isAttributeValueList()
    {
        return _isAttributeValueListLoaded;
    }

    public void setAttributeValueListLoaded(boolean loaded)
    {
        _isAttributeValueListLoaded = loaded;
    }

    public void setAttributeValueViewList(Vector newList)
    {
        _attributeValueViewList = newList;
    }

    public Vector getAttributeValueViewList()
    {
        return _attributeValueViewList;
    }

    public Permission getProjectPermission()
    {
        return _projPermission;
    }

    public void setProjectPermission(Permission perm)
    {
        // Null is ignored, so once set the permission can only be replaced, or reset by clear.
        if(perm != null)
            _projPermission = perm;
    }

    public Vector<FolderUserPermission> getFolderPermissionList()
    {
        return _folderUserPermissionList;
    }

    public void setFolderPermissionList(Vector<FolderUserPermission> folderPermissionList)
    {
        // Null leaves the current list untouched; otherwise the old list is emptied in place, as
        // in the view list setters, and then replaced.
        if(folderPermissionList != null)
        {
            if(_folderUserPermissionList != null)
                _folderUserPermissionList.removeAllElements();

            _folderUserPermissionList = folderPermissionList;
        }
    }


    public Vector<CustomProjectStatus> getProjectStatusList()
    {
        return _projStatusList;
    }

    public void setProjectStatusList(Vector<CustomProjectStatus> projStatuses)
    {
        _projStatusList = projStatuses;
    }
}
