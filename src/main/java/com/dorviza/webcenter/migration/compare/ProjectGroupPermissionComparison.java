/*
 * Records differences between two project group permission sets for the migration comparison. The
 * permission flag handlers receive Permission objects and add each side's flag value under an
 * entry name from fields. A separate handler compares the group IDs of the two
 * ProjectGroupPermission records.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ProjectGroupPermissionComparator;
import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.root.ProjectGroupPermission;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

/**
 * Class representing the comparison between 2 ProjectGroupPermission objects
 */
public class ProjectGroupPermissionComparison extends ConfigComparison<ProjectGroupPermission> implements ProjectGroupPermissionComparator {

    /**
     * Several entry names differ from the accessor they report: for example, CHANGE_PROPERTIES
     * reads isUpdate and LOCK_OR_UPDATE reads isCheckin.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{
            "VIEW",
            "ADD",
            "CHANGE_PROPERTIES",
            "DELETE",
            "DOWNLOAD",
            "LOCK_OR_UPDATE",
            "CHANGE_APPROVAL",
            "START_OR_STOP_APPROVAL",
            "CHANGE_TASK",
            "CHANGE_BOM"
    });

    /**
     * Because the constructor is protected, new instances can only be created from this package or
     * from subclasses.
     */
    protected ProjectGroupPermissionComparison(ProjectGroupPermission source, ProjectGroupPermission target) {
        super(source, target);
    }

    @Override
    public void handleViewPermissionDifference(Permission obj1, Permission obj2) {
        addDifference("VIEW", obj1.isView(), obj2.isView());
    }

    @Override
    public void handleAddPermissionDifference(Permission obj1, Permission obj2) {
        addDifference("ADD", obj1.isAdd(), obj2.isAdd());
    }

    @Override
    public void handleChangePropertiesPermissionDifference(Permission obj1, Permission obj2) {
        addDifference("CHANGE_PROPERTIES", obj1.isUpdate(), obj2.isUpdate());
    }

    @Override
    public void handleDeletePermissionDifference(Permission obj1, Permission obj2) {
        addDifference("DELETE", obj1.isDelete(), obj2.isDelete());
    }

    @Override
    public void handleDownloadPermissionDifference(Permission obj1, Permission obj2) {
        addDifference("DOWNLOAD", obj1.isDownload(), obj2.isDownload());
    }

    @Override
    public void handleLockOrUpdatePermissionDifference(Permission obj1, Permission obj2) {
        // LOCK_OR_UPDATE takes each side's check-in flag.
        addDifference("LOCK_OR_UPDATE", obj1.isCheckin(), obj2.isCheckin());
    }

    @Override
    public void handleStartOrStopApprovalPermissionDifference(Permission obj1, Permission obj2) {
        addDifference("START_OR_STOP_APPROVAL", obj1.isStartStopApproval(), obj2.isStartStopApproval());
    }

    @Override
    public void handleChangeApprovalPermissionDifference(Permission obj1, Permission obj2) {
        addDifference("CHANGE_APPROVAL", obj1.isChangeApproval(), obj2.isChangeApproval());
    }

    @Override
    public void handleChangeTaskPermissionDifference(Permission obj1, Permission obj2) {
        addDifference("CHANGE_TASK", obj1.isChangeTask(), obj2.isChangeTask());
    }

    @Override
    public void handleChangeBOMPermissionDifference(Permission obj1, Permission obj2) {
        addDifference("CHANGE_BOM", obj1.isChangeBOM(), obj2.isChangeBOM());
    }

    @Override
    public void handleGroupDifference(ProjectGroupPermission obj1, ProjectGroupPermission obj2) {
        // The group is compared by ID taken from the ProjectGroupPermission records themselves,
        // not from their Permission parts.
        addDifference("GROUP", obj1.getGroupID(), obj2.getGroupID());
    }
}
