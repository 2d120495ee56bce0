/*
 * Models a group record that can also act as a role. It holds a name, a visibility level,
 * notification email settings and two member lists: role assignments (GroupRole) and user
 * memberships (UserInGroup). Setters raise the inherited _Modified flag only when a value really
 * changes. List edits keep loaded entries but flag them deleted, while entries that were never
 * loaded are dropped. compareTo checks base fields, both lists and then the group's own properties
 * in turn, and static helpers filter, search, sort and extract IDs from vectors of groups.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.wcr.ssoapi.plugapi.SSOGroup;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;
import java.util.Vector;

public class Group extends BaseObject implements Serializable, SSOGroup {

    private static final long serialVersionUID = -8041918092712628462L;

    // Visibility Types
    public static final int EVERYBODY = 0;
    public static final int ADMIN_ONLY = 1;
    public static final int MANAGERS_LIST = 2;

    // Group Name
    protected String _Name = "";

    // Visibility
    protected int _VisType = EVERYBODY;

    /**
     * _IsRoleSet records whether setIsRole was ever called; compareBaseProperties treats a
     * compared group as unequal unless that group's flag is set.
     */
    protected boolean _IsRole = false;
    protected boolean _IsRoleSet = false;

    /**
     * Starts null and setViewerWorkspace never stores null, so once set it can only change to
     * another non-null value until clear resets it.
     */
    protected String _ViewerWorkspace = null;

    /**
     * Both lists start empty with capacity 5 and grow by 5; loadUserList and setSysRoleList
     * replace them with the caller's vectors and set the matching loaded flag.
     */
    protected Vector<UserInGroup> _UserList = new Vector<>(5, 5);
    protected Vector<GroupRole> _SysRoleList = new Vector<>(5, 5);
    protected boolean _isSysRoleListLoaded = false;
    protected boolean _isUserListLoaded = false;

    /**
     * Notification defaults to true; the email and its language stay null when unset, because
     * their setters turn an empty string into null.
     */
    protected boolean _DoNotifyGroup = true;
    protected String _groupEmail = null;
    protected String _groupEmailLang = null;

    /**
     * GroupRoleDB.markAsDeleted refuses to delete role rows whose group is named ADMINS or USERS,
     * compared ignoring case.
     */
    public static final String ADMINS = "ADMINS";
    public static final String ADMINS_ID = "00001_0000000001";
    public static final String USERS = "USERS";
    public static final String USERS_ID = "00001_0000000002";
    public static final String REQUESTOR = "_REQUESTOR";
    public static final String GROUP_PREFIX = "G";
    public static final String GROUP_ROLE_ASSIGNMENT_USER_REPRESENTATIVE_PREFIX = "_UA";

    /**
     * Every field, including both lists and their loaded flags, returns to its initial value; the
     * list vectors are emptied rather than replaced, so references to them held elsewhere see them
     * empty.
     */
    @Override
    public void clear() {
        super.clear();

        _Name = "";
        _VisType = EVERYBODY;
        _IsRole = false;
        _IsRoleSet = false;
        _ViewerWorkspace = null;
        _SysRoleList.removeAllElements();
        _UserList.removeAllElements();
        _isSysRoleListLoaded = false;
        _isUserListLoaded = false;
        _DoNotifyGroup = true;
        _groupEmail = null;
        _groupEmailLang = null;
    }

    /**
     * Copies the base record state and the scalar group fields into a new Group but neither member
     * list, so the clone starts with empty lists whose loaded flags are false;
     * filterOutAdminsOnlyVisibleGroups returns such copies.
     */
    public Group cloneGroupBase() {
        Group clonedGroup = new Group();

        clonedGroup.setObjectID(getObjectID());
        clonedGroup.setLoaded(isLoaded());
        clonedGroup.setDeleted(isDeleted());
        clonedGroup.setModTimeStamp(getModTimeStamp());

        clonedGroup._Name = getName();
        clonedGroup._VisType = getVisType();
        clonedGroup._IsRole = isRole();
        clonedGroup._IsRoleSet = isIsRoleSet();

        clonedGroup._ViewerWorkspace = getViewerWorkspace();

        clonedGroup._DoNotifyGroup = getDoNotifyGroup();
        clonedGroup._groupEmail = getGroupEmail();
        clonedGroup._groupEmailLang = getGroupEmailLang();

        return clonedGroup;
    }

    /**
     * Takes over all scalar fields and rebuilds both lists from the source's elements in the same
     * order. The GroupRole and UserInGroup objects themselves are shared, not duplicated, so
     * editing an element through either group affects both. The list loaded flags are left as they
     * were.
     */
    public void copy(Group group) {
        super.copy(group);
        this._Name = group.getName();
        this._VisType = group.getVisType();
        this._IsRole = group.isRole();
        this._IsRoleSet = group.isIsRoleSet();
        this._ViewerWorkspace = group.getViewerWorkspace();
        this._DoNotifyGroup = group.getDoNotifyGroup();
        this._groupEmail = group.getGroupEmail();
        this._groupEmailLang = group.getGroupEmailLang();

        _SysRoleList.removeAllElements();
        for (int i = 0; i < group.getSysRoleList().size(); i++) {
            _SysRoleList.add(i, group.getSysRoleList().elementAt(i));
        }

        _UserList.removeAllElements();
        for (int i = 0; i < group.getUserList().size(); i++) {
            _UserList.add(i, group.getUserList().elementAt(i));
        }
    } // end copy

    public String getName() {
        return _Name;
    }

    public String getId() {
        return getObjectID();
    }

    /**
     * A null name is ignored; the check is case-sensitive, so renaming "Sales" to "sales" counts
     * as a change and sets _Modified.
     */
    public void setName(String newName) {
        if (null == newName) {
            return;
        }

        if (0 != newName.compareTo(_Name)) {
            _Name = newName;
            _Modified = true;
        }
    }

    /**
     * _IsRoleSet becomes true on every call, even when the value is unchanged and _Modified stays
     * false.
     */
    public void setIsRole(boolean IsRole) {
        if (_IsRole != IsRole) {
            _IsRole = IsRole;
            _Modified = true;
        }

        _IsRoleSet = true;
    }

    public boolean isRole() {
        return _IsRole;
    }

    public boolean isIsRoleSet() {
        return _IsRoleSet;
    }

    public int getVisType() {
        return _VisType;
    }

    public void setVisType(int newVisType) {
        if (_VisType != newVisType) {
            _VisType = newVisType;
            _Modified = true;
        }
    }

    public String getViewerWorkspace() {
        return _ViewerWorkspace;
    }

    /**
     * Null is ignored, so this setter cannot clear the workspace; only a different non-null value
     * is stored and marks the group modified.
     */
    public void setViewerWorkspace(String viewerWorkspace) {
        if ((null != viewerWorkspace)
                && (viewerWorkspace.equals(_ViewerWorkspace) == false)) {
            _ViewerWorkspace = viewerWorkspace;
            _Modified = true;
        }
    }

    /**
     * True only when the inherited compareTo holds and both list sizes match. Every role must also
     * find a partner with the same object ID, and every user entry a partner with the same user
     * ID, and each pair must compare equal. Finally compareBaseProperties must hold. Matching is
     * by ID, so list order does not matter: [r1, r2] equals [r2, r1].
     */
    public boolean compareTo(Group group) {
        boolean retval = false;
        retval = super.compareTo(group);
        if (retval) {
            if ((null == _SysRoleList) && (group.getSysRoleList().size() > 0)) {
                retval = false;
            } else if ((null != _SysRoleList) && (null == group
                    .getSysRoleList())) {
                retval = false;
            } else if (_SysRoleList.size() != group.getSysRoleList().size()) {
                retval = false;

            } else {
                retval = true;
            }
        }
        if (retval) {
            for (int i = 0; (i < (_SysRoleList.size())) && retval; i++) {
                GroupRole role;

                role = _SysRoleList.elementAt(i);
                boolean found;
                GroupRole _correspondingRole = null;

                found = false;
                for (int j = 0; (j < (group.getSysRoleList().size()))
                        && !found; j++) {
                    _correspondingRole = group
                            .getSysRoleList().elementAt(j);
                    // The inner search stops at the first entry with an equal object ID;
                    // Objects.equals lets two null IDs match.
                    if (Objects.equals(role.getObjectID(), _correspondingRole
                            .getObjectID())) {
                        found = true;
                        break;
                    }
                }

                if (found) {
                    // Only the partner found for this ID decides the result; a false here ends the
                    // outer loop at its next check.
                    retval = role.compareTo(_correspondingRole);
                } else {
                    retval = false;
                }

            }
        }

        // lets do the same for the UserInGroup Vector
        if (retval) {
            if ((null == _UserList) && (group.getUserList().size() > 0)) {
                retval = false;
            } else if ((null != _UserList) && (null == group.getUserList())) {
                retval = false;
            } else if (_UserList.size() != group.getUserList().size()) {
                retval = false;
            } else {
                retval = true;
            }
        }
        if (retval) {
            for (int i = 0; (i < (_UserList.size())) && retval; i++) {
                UserInGroup userInGroup;

                userInGroup = _UserList.elementAt(i);
                boolean found;
                UserInGroup _correspondingUserInGroup = null;

                found = false;
                for (int j = 0; (j < (group.getUserList().size()))
                        && !found; j++) {
                    _correspondingUserInGroup = group.getUserList().elementAt(j);
                    // Users are paired by exact user ID here, while addUsersToGroup,
                    // addUserIntoList and the remove methods match user IDs ignoring case.
                    if (Objects.equals(userInGroup.getUserID(), _correspondingUserInGroup
                            .getUserID())) {
                        found = true;
                        break;
                    }
                }

                if (found) {
                    retval = userInGroup.compareTo(_correspondingUserInGroup);
                } else {
                    retval = false;
                }

            }
        }

        // The group's own fields are checked last, only after both lists agree.
        if (retval) {
            retval = compareBaseProperties(group);
        }
        return retval;
    }

    // returns True if all base-properties are equal, else false
    // Note: additionally it is neccessary to check sub-lists!
    public boolean compareBaseProperties(Group group) {
        boolean sameValue = true;

        if (sameValue) {
            // Names compare ignoring case here, so "Sales" and "SALES" are equal although setName
            // treats them as different.
            sameValue = 0 == _Name.compareToIgnoreCase(group.getName());
        }
        if (sameValue) {
            sameValue = (_VisType == group.getVisType());
        }
        if (sameValue) {
            // Besides equal role values, the other group must have had setIsRole called; a freshly
            // constructed group never passes this check.
            sameValue = (_IsRole == group.isRole()) && (group.isIsRoleSet());
        }

        if (sameValue) {
            sameValue = (_DoNotifyGroup == group.getDoNotifyGroup());
        }
        if (sameValue) {
            // Null on both sides counts as equal for the email and its language; non-null values
            // compare case-sensitively.
            sameValue = ((_groupEmail != null) ? _groupEmail.equals(group.getGroupEmail())
                    : (group.getGroupEmail() == null));
        }
        if (sameValue) {
            sameValue = ((_groupEmailLang != null) ? _groupEmailLang
                    .equals(group.getGroupEmailLang()) : (group.getGroupEmailLang() == null));
        }

        return sameValue;
    }

    /**
     * Returns the internal vector itself, so callers that add or remove elements change this group
     * directly.
     */
    public Vector<GroupRole> getSysRoleList() {
        return _SysRoleList;
    }

    public Vector<UserInGroup> getUserList() {
        return _UserList;
    }

    /**
     * Only the role definition ID of the argument is used; a new GroupRole is built rather than
     * storing the given object.
     */
    public void addSysRoleIntoList(GroupRole newSysRole) {
        addSysGroupToRole(newSysRole.getRoleDefinitionID());
    }

    /**
     * Adds a new GroupRole for this group unless an entry with the same role definition ID,
     * ignoring case, is already present. An entry flagged deleted also counts as present and keeps
     * its deleted flag.
     */
    public void addSysGroupToRole(String sysRoleID) {
        boolean existRecord = false;

        for (int i = 0; i < _SysRoleList.size(); i++) {
            GroupRole sysRole = _SysRoleList.elementAt(i);

            if (sysRole.getRoleDefinitionID().compareToIgnoreCase(sysRoleID) == 0) {
                existRecord = true;
                break;
            }
        }

        /* Add the record only if it does not exist yet */
        if (false == existRecord) {
            GroupRole addSysRole;

            addSysRole = new GroupRole();
            // The entry takes the group's object ID as it is at this moment.
            addSysRole.setGroupID(_ObjectId);
            addSysRole.setRoleDefinitionID(sysRoleID);
            _SysRoleList.addElement(addSysRole);
        }
    }

    public void removeGroupFromSysRole(GroupRole removeSysRole) {
        removeGroupFromSysRole(removeSysRole.getRoleDefinitionID());
    }

    /**
     * Acts only on the first entry whose role definition ID matches ignoring case; an entry that
     * is not loaded is taken out of the vector, and nothing happens when no entry matches.
     */
    public void removeGroupFromSysRole(String sysRoleID) {
        int i = 0;

        while (i < _SysRoleList.size()) {
            GroupRole sysRole = _SysRoleList.elementAt(i);

            if (sysRole.getRoleDefinitionID().compareToIgnoreCase(sysRoleID) == 0) {
                if (true == sysRole.isLoaded()) {
                    // Loaded records are only marked as deleted
                    sysRole.setDeleted(true);
                } else {
                    _SysRoleList.removeElementAt(i);
                }
                break;
            }
            i++;
        }
    }

    /**
     * For each ID, adds a UserInGroup bound to this group's object ID unless a member with that
     * user ID, ignoring case, already exists. New entries join _UserList at once, so an input such
     * as ["u1", "U1"] adds only one member.
     */
    public void addUsersToGroup(Vector<String> userIdList) {
        for (int k = 0; k < userIdList.size(); k++) {
            boolean found = false;
            String Id = userIdList.elementAt(k);

            for (int i = 0; (i < _UserList.size()) && !found; i++) {
                UserInGroup group = _UserList.elementAt(i);
                if (0 == group.getUserID().compareToIgnoreCase(Id)) {
                    found = true;
                }
            }

            if (!found) {
                UserInGroup addGroup = new UserInGroup();
                addGroup.setUserID(Id);
                addGroup.setGroupID(_ObjectId);

                _UserList.addElement(addGroup);
            }
        }
    }

    /**
     * Handles only the first match per ID, searching from the end and ignoring case; a loaded
     * member is flagged deleted and stays in the list, while an unloaded one is removed.
     */
    public void removeUsersFromGroup(Vector<String> userIdList) {
        for (int k = 0; k < userIdList.size(); k++) {
            boolean found = false;
            String Id = userIdList.elementAt(k);

            for (int i = _UserList.size() - 1; (i >= 0) && !found; i--) {
                UserInGroup group = _UserList.elementAt(i);
                if (0 == group.getUserID().compareToIgnoreCase(Id)) {

                    if (group.isLoaded()) {
                        group.setDeleted(true);
                    } else {
                        _UserList.removeElementAt(i);
                    }

                    found = true;
                }
            }
        }
    }

    /**
     * The previous vector is emptied before the reference is swapped, so anyone still holding it
     * sees an empty list. The given vector is kept without duplicate checks, and the list then
     * counts as loaded.
     */
    public void loadUserList(Vector<UserInGroup> userList) {
        _UserList.removeAllElements();
        _UserList = userList;
        _isUserListLoaded = true;
    }

    /**
     * Only the user ID of the argument is used; the stored entry is a new UserInGroup bound to
     * this group, added only when no member matches that ID ignoring case.
     */
    public void addUserIntoList(UserInGroup userInGroup) {
        boolean existRecord = false;
        String userID = userInGroup.getUserID();

        for (int i = 0; i < _UserList.size(); i++) {
            UserInGroup user = _UserList.elementAt(i);

            if (user.getUserID().compareToIgnoreCase(userID) == 0) {
                existRecord = true;
                break;
            }
        }

        /* Add the record only if it does not exist yet */
        if (false == existRecord) {
            UserInGroup addGroup;

            addGroup = new UserInGroup();
            addGroup.setUserID(userID);
            addGroup.setGroupID(_ObjectId);
            _UserList.addElement(addGroup);
        }
    } // end addUserIntoList(UserInGroup userInGroup)

    /**
     * Follows the same rule as removeGroupFromSysRole, keyed by the argument's user ID ignoring
     * case and affecting only the first match.
     */
    public void removeUserFromList(UserInGroup userInGroup) {
        String userID = userInGroup.getUserID();
        int i = 0;

        while (i < _UserList.size()) {
            UserInGroup user = _UserList.elementAt(i);

            if (user.getUserID().compareToIgnoreCase(userID) == 0) {
                if (true == user.isLoaded()) {
                    // Loaded records are only marked as deleted
                    user.setDeleted(true);
                } else {
                    _UserList.removeElementAt(i);
                }
                break;
            }
            i++;
        }
    }

    public boolean isSysRoleListLoaded() {
        return _isSysRoleListLoaded;
    }

    public boolean isUserListLoaded() {
        return _isUserListLoaded;
    }

    public void setIsSysRoleListLoaded(boolean isSysRoleListLoaded) {
        this._isSysRoleListLoaded = isSysRoleListLoaded;
    }

    public void setIsUserListLoaded(boolean isUserListLoaded) {
        this._isUserListLoaded = isUserListLoaded;
    }

    public boolean getDoNotifyGroup() {
        return _DoNotifyGroup;
    }

    public void setDoNotifyGroup(boolean flagValue) {
        if (_DoNotifyGroup != flagValue) {
            _Modified = true;
            _DoNotifyGroup = flagValue;
        }
    }

    public String getGroupEmail() {
        return _groupEmail;
    }

    /**
     * An empty string is stored as null, and _Modified is raised only on a real change: "" while
     * the field is already null changes nothing, while "" over a stored value clears it and marks
     * the group modified.
     */
    public void setGroupEmail(String groupEmail) {
        if ("".equals(groupEmail)) {
            groupEmail = null;
        }
        if (groupEmail != null) {
            if (!groupEmail.equals(_groupEmail)) {
                _Modified = true;
                _groupEmail = groupEmail;
            }
        } else if (_groupEmail != null) {
            _Modified = true;
            _groupEmail = groupEmail;
        }
    }

    public String getGroupEmailLang() {
        return _groupEmailLang;
    }

    /**
     * Same rules as setGroupEmail, applied to the language value.
     */
    public void setGroupEmailLang(String groupEmailLang) {
        if ("".equals(groupEmailLang)) {
            groupEmailLang = null;
        }
        if (groupEmailLang != null) {
            if (!groupEmailLang.equals(_groupEmailLang)) {
                _Modified = true;
                _groupEmailLang = groupEmailLang;
            }
        } else if (_groupEmailLang != null) {
            _Modified = true;
            _groupEmailLang = groupEmailLang;
        }
    }

    /**
     * Identity is the object ID alone, compared case-sensitively. Calling this on a group without
     * an ID throws IllegalStateException, while a null or non-Group argument just gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (getObjectID() == null) {
            throw new IllegalStateException(
                    "missing id in source instance");
        }

        boolean equal = false;
        if ((obj != null) && (obj instanceof Group)) {
            equal = this.getObjectID().equals(((Group) obj).getObjectID());
        }

        return equal;
    }

    /**
     * A null argument leaves the list and its flag untouched. Otherwise the old vector is emptied
     * and replaced by the caller's own vector, which later edits then change in place.
     */
    public void setSysRoleList(Vector<GroupRole> sysRoleList) {
        if (null == sysRoleList) {
            return;
        }

        _SysRoleList.removeAllElements();

        _SysRoleList = sysRoleList;
        _isSysRoleListLoaded = true;
    }

    /**
     * Matches the decimal text of EVERYBODY, so "0" gives true and "00" or " 0" give false;
     * ignoring case has no effect on digits.
     */
    public static boolean isVisByEverybody(String val) {
        return String.valueOf(EVERYBODY).equalsIgnoreCase(val);
    }

    public static boolean isVisByAdminOnly(String val) {
        return String.valueOf(ADMIN_ONLY).equalsIgnoreCase(val);
    }

    public static boolean isVisByListedManagers(String val) {
        return String.valueOf(MANAGERS_LIST).equalsIgnoreCase(val);
    }

    /**
     * Collects object IDs in list order, keeping duplicates and skipping null groups or groups
     * without an ID; a null list yields an empty vector.
     */
    public static Vector<String> getGroupIDsFromVector(Vector<Group> groupList) {
        Vector<String> ret = new Vector<>();
        if (groupList != null) {
            for (int i = 0; i < groupList.size(); i++) {
                Group group = groupList.elementAt(i);
                if (group != null && group.getObjectID() != null) {
                    ret.add(group.getObjectID());
                }
            }
        }
        return ret;
    }

    /**
     * Keeps the group IDs of non-null entries that IdGenerator.isIDFormat accepts, in order and
     * with duplicates; an input that CollectionUtils.checkForValue rejects yields an empty vector.
     */
    public static Vector<String> getGroupIDsFromUserInGroupVector(
            Vector<UserInGroup> userInGroups) {
        Vector<String> result = new Vector<String>();
        if (CollectionUtils.checkForValue(userInGroups)) {
            for (UserInGroup uig : userInGroups) {
                if ((uig != null) && (IdGenerator.isIDFormat(uig.getGroupID()))) {
                    result.add(uig.getGroupID());
                }
            }
        }
        return result;
    }

    /**
     * Returns cloneGroupBase copies, without their member lists, of every group whose visibility
     * is not ADMIN_ONLY; the source vector and its groups stay unchanged. sourceGroupList must be
     * non-null because its size is read first.
     */
    public static Vector<Group> filterOutAdminsOnlyVisibleGroups(
            Vector<Group> sourceGroupList) {

        Vector<Group> tempList = new Vector<Group>(sourceGroupList.size());
        for (Group group : sourceGroupList) {
            tempList.add(group.cloneGroupBase());
        }

        Vector<Group> resultList = new Vector<Group>();

        if (!VectorUtils.isEmptyOrNull(tempList)) {
            for (Group curGroup : tempList) {
                if (curGroup.getVisType() != ADMIN_ONLY) {
                    resultList.add(curGroup);
                }
            }
        }

        return resultList;
    }

    /**
     * True when any group in emptyGroups has the same object ID ignoring case; the group and its
     * ID must be non-null.
     */
    public static boolean isGroupEmpty(Group group, Vector<Group> emptyGroups) {
        String groupID = group.getObjectID();

        for (Group curEmptyGroup : emptyGroups) {
            if (groupID.equalsIgnoreCase(curEmptyGroup.getObjectID())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first group whose object ID equals targetGroupID exactly. It returns null when
     * none matches, the list is empty or null, or StringUtils.checkForValue rejects the ID.
     */
    public static Group getGroupFromListByID(Vector<Group> sourceList,
            String targetGroupID) {
        Group result = null;
        if (!VectorUtils.isEmptyOrNull(sourceList)
                && StringUtils.checkForValue(targetGroupID)) {
            for (Group curGroup : sourceList) {
                if (curGroup.getObjectID().equals(targetGroupID)) {
                    result = curGroup;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Sort the Vector<Group> into alphabetical order based on Group Name
     *
     */
    public static Vector<Group> sortList(Vector<Group> sourceList) {
        // Sorts the given vector in place and returns that same vector, and null passes through.
        // Names compare case-sensitively, so "Zeta" comes before "alpha" because uppercase letters
        // sort first.
        if (sourceList == null) {
            return null;
        }

        Collections.sort(sourceList, new Comparator<Group>() {
            @Override
            public int compare(Group result1, Group result2) {
                return result1.getName().compareTo(result2.getName());
            }

        });
        return sourceList;
    }
}
