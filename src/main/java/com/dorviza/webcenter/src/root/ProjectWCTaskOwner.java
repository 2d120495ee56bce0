/*
 * Holds a task owner that is either a user or a group. Both constructors and both owner setters
 * ignore null, store the argument, set isGroup to match it, and turn isLoaded on when that owner
 * reports itself loaded, but never turn it off. Role assignment data is accepted only while the
 * owner is a group that isRole() confirms, so a group owner must be set before
 * setOwnerRoleAssignmentData. clone() rebuilds through the constructors, copying only the active
 * owner side and any role data, and shares the delegate reference.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.root.view.RoleAssignmentDataView;

import java.io.Serializable;

/**
 * Project related owner.
 * Holds either a user owner or a group (role) owner, an optional delegate user
 * and, for roles, the role assignment data.
 */
public class ProjectWCTaskOwner implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * Both owner fields start as empty objects, and the setters skip null while clear() creates
     * new ones, so getName and clone can dereference them.
     */
    private User _userOwner = new User();
    private User _delegateUser = null;
    private Group _groupOwner = new Group();
    private RoleAssignmentDataView _roleAssignmentData = null;
    private boolean isGroup = false;
    private boolean isLoaded = false;

    public ProjectWCTaskOwner(){}

    /**
     * A null owner leaves the default empty User with isGroup and isLoaded both false.
     */
    public ProjectWCTaskOwner(User owner){
        if (owner != null ){
            _userOwner = owner;
            if ( owner != null && owner.isLoaded() ) {
                isLoaded = true;
            }
            isGroup = false;
        }
    }

    public ProjectWCTaskOwner(Group owner) {
        if (owner != null ){
            _groupOwner = owner;
            if ( owner != null && owner.isLoaded() ) {
                isLoaded = true;
            }
            isGroup = true;
        }
    }

    /**
     * gets the group owner.
     */
    public Group getGroupOwner() {
        return _groupOwner;
    }

    /**
     * sets the group owner.
     */
    public void setGroupOwner(Group owner) {
        // The previous user owner is kept, and isLoaded stays true if it was already set, even
        // when this group is not loaded.
        if (owner != null ){
            _groupOwner = owner;
            if ( owner != null && owner.isLoaded() ) {
                isLoaded = true;
            }
            isGroup = true;
        }
    }

    /**
     * gets the user.
     */
    public User getUserOwner() {
        return _userOwner;
    }

    /**
     * sets the user.
     */
    public void setUserOwner(User owner) {
        if (owner != null ){
            _userOwner = owner;
            if ( owner != null && owner.isLoaded() ) {
                isLoaded = true;
            }
            isGroup = false;
        }
    }

    public boolean isGroup(){
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public boolean isLoaded(){
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public boolean isRole(){
        // The role flag must have been set on the group; a group whose flag was never set counts
        // as no role.
        return ((isGroup)&&(_groupOwner!=null)&&(_groupOwner.isIsRoleSet())&&(_groupOwner.isRole()));
    }

    public void clear(){
        _groupOwner = new Group();
        _userOwner = new User();
        _delegateUser = null;
        isGroup = false;
        isLoaded = false;
    }

    public ProjectWCTaskOwner clone()  {
        ProjectWCTaskOwner result = null;
        if ( isGroup() ) {
            Group sourceGroup = new Group();
            // Going through the constructor recomputes isGroup and isLoaded from the copied group.
            sourceGroup = getGroupOwner().cloneGroupBase();
            result = new ProjectWCTaskOwner(sourceGroup);
            // This runs after construction because the setter checks isRole() on the new owner;
            // with no group in place the data would be silently dropped.
            if ( getOwnerRoleAssignmentData() != null ){
                RoleAssignmentDataView clonedRoleAssignmentDataView = getOwnerRoleAssignmentData().clone();
                result.setOwnerRoleAssignmentData(clonedRoleAssignmentDataView);
            }

        } else {
            User sourceUser = new User();
            sourceUser = getUserOwner().clone();
            result = new ProjectWCTaskOwner(sourceUser);
        }

        result.setDelegateUser(getDelegateUser());

        return result;
    }

    public void setOwnerRoleAssignmentData(RoleAssignmentDataView targetRoleAssignmentData){
        // For a non-role owner the argument is ignored and any earlier value stays.
        if ( isRole() ){
            _roleAssignmentData = targetRoleAssignmentData;
        }
    }

    public RoleAssignmentDataView getOwnerRoleAssignmentData(){
        return _roleAssignmentData;
    }

    public User getDelegateUser() {
        return _delegateUser;
    }

    public void setDelegateUser(User delegate) {
        this._delegateUser = delegate;
    }

    public String getName() {
        // A loaded group wins even when isGroup is false; after setGroupOwner(loaded group) then
        // setUserOwner(user), the group's name is returned.
        if ((_groupOwner != null ) && (_groupOwner.isLoaded())){
            return  _groupOwner.getName( );
        } else {
            return _userOwner.getDisplayName();
        }
    }
}
