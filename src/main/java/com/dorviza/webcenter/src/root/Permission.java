package com.dorviza.webcenter.src.root;

import com.dorviza.util.BitFlag;
import com.dorviza.webcenter.enums.PermissionType;
import com.dorviza.webcenter.src.root.json.PermissionAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The permission class defines actions a user can do on a project/folder.
 */
@JsonAdapter(PermissionAdapter.class)
public class Permission implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * List of permission type
     */
    public static final short ALL = 0;
    /**
     * Type indexes come from PermissionType; ALL is 0 and is not a bit of its own.
     */
    public static final short VIEW = PermissionType.VIEW.getIndex();
    public static final short ADD = PermissionType.ADD.getIndex();
    public static final short UPDATE = PermissionType.UPDATE.getIndex();
    public static final short DELETE = PermissionType.DELETE.getIndex();
    /**
     * Named CHECKOUT but holds the CHECKIN index.
     */
    public static final short CHECKOUT = PermissionType.CHECKIN.getIndex();
    public static final short STARTSTOPAPPROVAL = PermissionType.STARTSTOPAPPROVAL.getIndex();
    public static final short DOWNLOAD = PermissionType.DOWNLOAD.getIndex();
    public static final short CHANGETASK = PermissionType.CHANGETASK.getIndex();
    public static final short ISPROJECTMGR = PermissionType.ISPROJECTMGR.getIndex();
    public static final short CHANGEAPPROVAL = PermissionType.CHANGEAPPROVAL.getIndex();
    public static final short CHANGEBOM = PermissionType.CHANGEBOM.getIndex();

    /**
     * The permission action names and the order they are displayed in.
     */
    public static class Actions {
        public static final String
            VIEW = PermissionType.VIEW.getName(),
            ADD = PermissionType.ADD.getName(),
            UPDATE = PermissionType.UPDATE.getName(),
            DELETE = PermissionType.DELETE.getName(),
            CHECKIN = PermissionType.CHECKIN.getName(),
            STARTSTOPAPPROVAL = PermissionType.STARTSTOPAPPROVAL.getName(),
            DOWNLOAD = PermissionType.DOWNLOAD.getName(),
            CHANGETASK = PermissionType.CHANGETASK.getName(),
            ISPROJECTMGR = PermissionType.ISPROJECTMGR.getName(),
            CHANGEAPPROVAL = PermissionType.CHANGEAPPROVAL.getName(),
            CHANGEBOM = PermissionType.CHANGEBOM.getName();

        public static List<String> getDisplayOrder() {
            // ISPROJECTMGR is left out of the display order, and DOWNLOAD is shown before CHECKIN.
            return Arrays.asList(VIEW, ADD, UPDATE, DELETE, DOWNLOAD, CHECKIN, STARTSTOPAPPROVAL, CHANGEAPPROVAL, CHANGETASK, CHANGEBOM);
        }
    }

    /**
     * Permission bits, set per PermissionType.
     */
    private BitFlag flag = new BitFlag();
    /**
     * Set only when a setter actually changes a bit, by clear, or by setFlag.
     */
    protected boolean _Modified = false;

    /**
     * Bit flag positions of the permission types.
     */
    public class Position {

        public static final int VIEW = PermissionType.VIEW.getBitFlagIndex();
        public static final int ADD = PermissionType.ADD.getBitFlagIndex();
        public static final int UPDATE = PermissionType.UPDATE.getBitFlagIndex();
        public static final int DELETE = PermissionType.DELETE.getBitFlagIndex();
        public static final int CHECKIN = PermissionType.CHECKIN.getBitFlagIndex();
        public static final int STARTSTOPAPPROVAL = PermissionType.STARTSTOPAPPROVAL.getBitFlagIndex();
        public static final int DOWNLOAD = PermissionType.DOWNLOAD.getBitFlagIndex();
        public static final int CHANGETASK = PermissionType.CHANGETASK.getBitFlagIndex();
        public static final int ISPROJMANAGER = PermissionType.ISPROJECTMGR.getBitFlagIndex();
        public static final int CHANGEAPPROVAL = PermissionType.CHANGEAPPROVAL.getBitFlagIndex();
        public static final int CHANGEBOM = PermissionType.CHANGEBOM.getBitFlagIndex();
    }


    /**
     * View, add, check-in, delete and download only, with no update or project manager rights.
     */
    public static Permission permissionForListAdminOnListManagerProject() {
        Permission permission = new Permission();
        permission.setView(true);
        permission.setAdd(true);
        permission.setCheckin(true);
        permission.setDelete(true);
        permission.setDownload(true);
        return permission;
    }


    public static final String PROJECT = "project";

    public Permission() {
        clear();
    }

    public void clear() {
        flag.clear();
        _Modified = false;
    }

    public void copy(Permission perm) {
        // Builds a new BitFlag from the value, so later changes to either object do not affect the
        // other.
        flag = BitFlag.of(perm.flag.getValue());
        _Modified = perm.isModified();
    }

    private boolean isModified() {
        return _Modified;
    }

    /**
     * @return true if the user has add permission; false otherwise.
     */
    public boolean isAdd() {
        return has(PermissionType.ADD);
    }

    /**
     * @return true if the user has check-in permission; false otherwise.
     */
    public boolean isCheckin() {
        return has(PermissionType.CHECKIN);
    }


    /**
     * @return true if the user has start-stop approval permission; false otherwise.
     */
    public boolean isStartStopApproval() {
        return has(PermissionType.STARTSTOPAPPROVAL);
    }

    /**
     * @return true if the user has remove permission; false otherwise.
     */
    public boolean isDelete() {
        return has(PermissionType.DELETE);
    }

    /**
     * @return true if the user has download permission; false otherwise.
     */
    public boolean isDownload() {
        return has(PermissionType.DOWNLOAD);
    }

    /**
     * @return true if the user has update permission; false otherwise.
     */
    public boolean isUpdate() {
        return has(PermissionType.UPDATE);
    }

    /**
     * @return true if the user has view permission; false otherwise.
     */
    public boolean isView() {
        return has(PermissionType.VIEW);
    }


    /**
     * @return true if the user has change task permission; false otherwise.
     */
    public boolean isChangeTask() {
        return has(PermissionType.CHANGETASK);
    }

    /**
     * @return true if the user has project manager permission; false otherwise.
     */
    public boolean isProjectManager() {
        return has(PermissionType.ISPROJECTMGR);
    }


    /**
     * @return true if the user has change approval permission; false otherwise.
     */
    public boolean isChangeApproval() {
        return has(PermissionType.CHANGEAPPROVAL);
    }


    /**
     * @return true if the user has change bill permission; false otherwise.
     */
    public boolean isChangeBOM() {
        return has(PermissionType.CHANGEBOM);
    }


    /**
     * @param add true if the user has add permission on the item.
     */
    public void setAdd(boolean add) {
        set(PermissionType.ADD, add);
    }

    /**
     * @param checkin true if the user has check-in permission on the item.
     */
    public void setCheckin(boolean checkin) {
        set(PermissionType.CHECKIN, checkin);
    }

    /**
     * @param startStopApproval true if the user has start-stop approval permission on the item.
     */
    public void setStartStopApproval(boolean startStopApproval) {
        set(PermissionType.STARTSTOPAPPROVAL, startStopApproval);
    }

    /**
     * @param delete true if the user has delete permission on the item.
     */
    public void setDelete(boolean delete) {
        set(PermissionType.DELETE, delete);
    }

    /**
     * @param download true if the user has download permission on the item.
     */
    public void setDownload(boolean download) {
        set(PermissionType.DOWNLOAD, download);
    }

    /**
     * @param update true if the user has update permission on the item.
     */
    public void setUpdate(boolean update) {
        set(PermissionType.UPDATE, update);
    }

    /**
     * @param view true if the user has view permission on the item.
     */
    public void setView(boolean view) {
        set(PermissionType.VIEW, view);
    }


    /**
     * @param changeTask true if the user has change task permission on the item.
     */
    public void setChangeTask(boolean changeTask) {
        set(PermissionType.CHANGETASK, changeTask);
    }

    /**
     * @param changeTask true if the user has project manager permission on the item.
     */
    public void setIsProjectManager(boolean changeTask) {
        set(PermissionType.ISPROJECTMGR, changeTask);
    }

    /**
     * @param changeApproval true if the user has change approval permission on the item.
     */
    public void setChangeApproval(boolean changeApproval) {
        set(PermissionType.CHANGEAPPROVAL, changeApproval);
    }

    /**
     * @param changeBOM true if the user has change bill permission on the item.
     */
    public void setChangeBOM(boolean changeBOM) {
        set(PermissionType.CHANGEBOM, changeBOM);
    }


    /**
     * @param permission permission to set.
     * @param state true if the action is allowed.
     */
    public void set(PermissionType permission, boolean state) {
        // Keeps the flag true once set: a later set that changes nothing must not clear an earlier
        // change.
        _Modified = flag.set(permission, state) || _Modified;
    }

    /**
     * @param permission permission to retrieve.
     * @return true if the action is allowed, false otherwise.
     */
    public boolean has(PermissionType permission) {
        return flag.has(permission);
    }


    /**
     * 
     * @return Bit flag for permission
     */
    public BitFlag toBitFlag(){
        // Returns a copy, so callers cannot change this permission through it.
        return BitFlag.of(flag.getValue());
    }

    /**
     * Convert permission from flag to Permission object
     * @param flag Permission bit flag
     * @return {@link Permission Permission}
     */
    public static Permission fromBitFlag(BitFlag flag){
        Permission result = new Permission();
        result.setFlag(flag);
        return result;
    }

    /**
     * Check value of permission by position
     * @param permType permission position to look up
     * @return true if checked
     */
    public boolean getValueByPosition(short permType) {
        // Positions run from 1 to 32; position 1 maps to bit 0, so position 3 tests mask 4. Zero,
        // negative or above 32 give false.
        if (permType > 0 && permType <= 32) {
            return flag.has(1 << (permType - 1));
        }
        return false;
    }

    public static Permission getDefault() {
        Permission perm = new Permission();
        perm.setView(true);
        return perm;
    }

    /**
     * Currently the same as getDefault: view only.
     */
    public static Permission getFolderDefault() {
        Permission perm = new Permission();
        perm.setView(true);
        return perm;
    }

    /**
     * Sets every type one by one, so _Modified is set only if some bit was still off.
     */
    public void setAdminPerm() {
        set(PermissionType.ADD, true);
        set(PermissionType.CHECKIN, true);
        set(PermissionType.STARTSTOPAPPROVAL, true);
        set(PermissionType.DELETE, true);
        set(PermissionType.DOWNLOAD, true);
        set(PermissionType.UPDATE, true);
        set(PermissionType.VIEW, true);
        set(PermissionType.CHANGETASK, true);
        set(PermissionType.ISPROJECTMGR, true);
        set(PermissionType.CHANGEAPPROVAL, true);
        set(PermissionType.CHANGEBOM, true);
    }

    /**
     * Set permission
     * @param flag Permission bit flag
     */
    private void setFlag(BitFlag flag) {
        this.flag = BitFlag.of(flag.getValue());
        // Always marks as modified, even when the new value equals the old.
        _Modified = true;
    }

    /**
     * Compute resulting permissions (i.e. permOne | permTwo)
     * @param permOne Permission 1
     * @param permTwo Permission 2
     * @return {@link Permission}
     */
    public static Permission ORPermissions(Permission permOne, Permission permTwo) {
        // Null counts as no permission; only two nulls give null back.
        if ((permOne == null) && (permTwo == null))
            return null;
        Permission perm = new Permission();

        if (permOne == null) {
            // Copy keeps the modified state of the non-null argument.
            perm.copy(permTwo);
        } else if (permTwo == null) {
            perm.copy(permOne);
        } else {
            // Goes through setFlag, so an OR of two values is always marked modified.
            perm.setFlag(BitFlag.or(permOne.flag, permTwo.flag));
        }

        return perm;
    }

    /**
     * Check difference between previous permission and current permission
     * @param prevPerm Previous permission
     * @param curPerm Current permission
     * @return {@link HashMap<String, Boolean> key value HashMap}
     */
    public static HashMap<String, Boolean> getPermissionDifferences(Permission prevPerm, Permission curPerm) {

        HashMap<String, Boolean> permInfo = new HashMap<>();

        // A null side is treated as an empty permission, so every type set on the other side shows
        // as a difference.
        if (prevPerm == null) {
            prevPerm = new Permission();
        }

        if (curPerm == null) {
            curPerm = new Permission();
        }

        for (PermissionType type : PermissionType.values()) {
            if (prevPerm.has(type) != curPerm.has(type)) {
                // Maps each changed type name to its new value in curPerm.
                permInfo.put(type.getName(), curPerm.has(type));
            }
        }
        return permInfo;
    }

    /**
     * Check if 2 permissions are equal.
     * @param perm1 Permission 1
     * @param perm2 Permission 2
     * @return true if 2 permissions are equal, false otherwise.
     */
    public static boolean isPermissionsEqual(Permission perm1, Permission perm2) {
        // Both arguments must be non-null; only the PermissionType bits are compared, not the
        // modified state.
        for (PermissionType type : PermissionType.values()) {
            if (perm1.has(type) != perm2.has(type)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Make sure all permissions set have basic permissions.
     * @param permSet Permission set
     */
    public static void imposeDefaultPermissions(HashMap<String, Permission> permSet) {
        // Keys are copied first because entries are replaced while iterating.
        Vector<String> keys = new Vector<String>(permSet.keySet());

        for (String key : keys) {
            Permission curPerm = permSet.get(key);
            // Null entries and entries without view get the default OR'ed in; other bits are kept.
            if ((curPerm == null) || !curPerm.isView()) {
                Permission newPerms = ORPermissions(curPerm, PROJECT.equals(key) ? getDefault() : getFolderDefault());
                permSet.put(key, newPerms);
            }
        }
    }
}
