/*
 * Holds one permission record that links a project, a group and a member ID to a Permission value,
 * while BaseObject supplies the shared fields and the modified flag. Each setter ignores null and
 * sets _Modified only when it stores a value.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class ProjectGroupPermission extends BaseObject implements
        Serializable {
	private static final long serialVersionUID = -5865135648372058605L;
	protected String _ProjID = "";
    protected String _GroupID = "";
    protected String _MemberID = "";
    protected Permission perm = new Permission();

    @Override
    public void clear() {
        super.clear();
        _ProjID = "";
        _GroupID = "";
        _MemberID = "";
        this.perm.clear();
    }

    /**
     * The Permission is cleared and then copied into this object's own instance, whereas setPerm
     * stores the caller's reference itself.
     */
    public void copy(ProjectGroupPermission copyObject) {
        super.copy(copyObject);
        _ProjID = copyObject.getProjectID();
        _GroupID = copyObject.getGroupID();
        _MemberID = copyObject.getMemberID();
        this.perm.clear();
        this.perm.copy(copyObject.getPerm());
    }

    public String getGroupID() {
        return _GroupID;
    }

    public String getProjectID() {
        return _ProjID;
    }

    public Permission getPerm() {
        return perm;
    }

    public void setGroupID(String groupID) {
        if (groupID != null) {
            _GroupID = groupID;
            _Modified = true;
        }
    }

    public void setProjectID(String projID) {
        if (projID != null) {
            _ProjID = projID;
            _Modified = true;
        }
    }

    public void setPerm(Permission perm) {
        if (perm != null) {
            this.perm = perm;
            _Modified = true;
        }
    }

    public String getMemberID() {
        return _MemberID;
    }

    public void setMemberID(String memberID) {
        if (memberID != null) {
            _MemberID = memberID;
            _Modified = true;
        }
    }

    /**
     * The key is the member ID alone, so two permissions for the same member under different
     * projects get the same key.
     */
    public static String generateKey(ProjectGroupPermission prm) {
        return prm.getMemberID();
    }
}
