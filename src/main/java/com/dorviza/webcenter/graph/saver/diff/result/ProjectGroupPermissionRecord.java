/*
 * Holds one project group permission with its group member and the member key that matched them.
 * ProjectGroupImportModel keeps at most one such record per member key on each of the source and
 * existing sides.
 */
package com.dorviza.webcenter.graph.saver.diff.result;

import com.dorviza.webcenter.src.root.ProjectGroupMember;
import com.dorviza.webcenter.src.root.ProjectGroupPermission;

public class ProjectGroupPermissionRecord {

    private final ProjectGroupPermission permission;

    private final ProjectGroupMember member;

    private final String memberKey;

    public ProjectGroupPermissionRecord(String memberKey, ProjectGroupMember member, ProjectGroupPermission permission) {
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

    public ProjectGroupPermission getPermission() {
        return permission;
    }
}
