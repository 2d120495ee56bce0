/*
 * Compares two project user permissions by user ID and ten permission flags. The flag handlers,
 * implemented from ProjectUserPermissionComparator, receive Permission objects rather than
 * ProjectUserPermission. Each one passes the same boolean from both sides under a label from
 * fields. Some labels differ from the getter they read, so the handlers define the mapping.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.ProjectUserPermissionComparator;
import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.root.ProjectUserPermission;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class ProjectUserPermissionComparison extends ConfigComparison<ProjectUserPermission>
        implements ProjectUserPermissionComparator
{
    /**
     * One label for each flag handler below.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(
            new String[]
                    {
                            "VIEW", "ADD", "CHANGE_PROPERTIES", "DELETE", "DOWNLOAD", "LOCK_OR_UPDATE",
                            "CHANGE_APPROVAL", "START_OR_STOP_APPROVAL", "CHANGE_TASK", "CHANGE_BOM"
                    });

    /**
     * The constructor is protected, so only this package and subclasses create instances.
     */
    protected ProjectUserPermissionComparison(ProjectUserPermission source, ProjectUserPermission target)
    {
        super(source, target);
    }

    @Override
    public void handleViewPermissionDifference(Permission obj1, Permission obj2)
    {
        addDifference("VIEW", obj1.isView(), obj2.isView());
    }

    @Override
    public void handleAddPermissionDifference(Permission obj1, Permission obj2)
    {
        addDifference("ADD", obj1.isAdd(), obj2.isAdd());
    }

    @Override
    public void handleChangePropertiesPermissionDifference(Permission obj1, Permission obj2)
    {
        // CHANGE_PROPERTIES is read from isUpdate, not from a getter with a matching name.
        addDifference("CHANGE_PROPERTIES", obj1.isUpdate(), obj2.isUpdate());
    }

    @Override
    public void handleDeletePermissionDifference(Permission obj1, Permission obj2)
    {
        addDifference("DELETE", obj1.isDelete(), obj2.isDelete());
    }

    @Override
    public void handleDownloadPermissionDifference(Permission obj1, Permission obj2)
    {
        addDifference("DOWNLOAD", obj1.isDownload(), obj2.isDownload());
    }

    @Override
    public void handleLockOrUpdatePermissionDifference(Permission obj1, Permission obj2)
    {
        // LOCK_OR_UPDATE is read from isCheckin, so a check-in difference appears under this
        // label.
        addDifference("LOCK_OR_UPDATE", obj1.isCheckin(), obj2.isCheckin());
    }

    @Override
    public void handleStartOrStopApprovalPermissionDifference(Permission obj1, Permission obj2)
    {
        addDifference("START_OR_STOP_APPROVAL", obj1.isStartStopApproval(), obj2.isStartStopApproval());
    }

    @Override
    public void handleChangeApprovalPermissionDifference(Permission obj1, Permission obj2)
    {
        addDifference("CHANGE_APPROVAL", obj1.isChangeApproval(), obj2.isChangeApproval());
    }

    @Override
    public void handleChangeTaskPermissionDifference(Permission obj1, Permission obj2)
    {
        addDifference("CHANGE_TASK", obj1.isChangeTask(), obj2.isChangeTask());
    }

    @Override
    public void handleChangeBOMPermissionDifference(Permission obj1, Permission obj2)
    {
        addDifference("CHANGE_BOM", obj1.isChangeBOM(), obj2.isChangeBOM());
    }

    @Override
    public void handleUserDifference(ProjectUserPermission obj1, ProjectUserPermission obj2)
    {
        // This is the only handler given whole ProjectUserPermission objects, and it compares
        // their user IDs.
        addDifference("USER", obj1.getUserID(), obj2.getUserID());
    }
}
