/*
 * Holds one folder group permission together with its group member and the member key that matched
 * them. FolderImportModel builds these records and keeps at most one per member key on each side
 * of a folder.
 */
package com.dorviza.webcenter.graph.saver.diff.result;

import com.dorviza.webcenter.src.root.FolderGroupPermission;
import com.dorviza.webcenter.src.root.ProjectGroupMember;

public class FolderGroupPermissionRecord {

    private final FolderGroupPermission permission;

    private final ProjectGroupMember member;

    private final String memberKey;

    public FolderGroupPermissionRecord(String memberKey, ProjectGroupMember member, FolderGroupPermission permission) {
        this.memberKey = memberKey;
        this.member = member;
        this.permission = permission;
    }

    public String getMemberKey() {
        return memberKey;
    }

    public ProjectGroupMember getMember() {
        return member;
    }

    public FolderGroupPermission getPermission() {
        return permission;
    }
}
