/*
 * Reports which of ten permission flags differ between two Permission objects, with one abstract
 * handler per flag. Unlike the other comparators here, it does not extend ConfigurationComparator,
 * so callers invoke comparePermissions directly.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.Permission;

public interface PermissionComparator {
    void handleChangeBOMPermissionDifference(final Permission obj1, final Permission obj2);

    void handleAddPermissionDifference(final Permission obj1, final Permission obj2);

    void handleChangePropertiesPermissionDifference(final Permission obj1, final Permission obj2);

    void handleDeletePermissionDifference(final Permission obj1, final Permission obj2);

    void handleDownloadPermissionDifference(final Permission obj1, final Permission obj2);

    void handleLockOrUpdatePermissionDifference(final Permission obj1, final Permission obj2);

    void handleStartOrStopApprovalPermissionDifference(final Permission obj1, final Permission obj2);

    void handleChangeApprovalPermissionDifference(final Permission obj1, final Permission obj2);

    void handleChangeTaskPermissionDifference(final Permission obj1, final Permission obj2);

    void handleViewPermissionDifference(final Permission obj1, final Permission obj2);

    /**
     * Permission.isPermissionsEqual acts as a gate: when it reports the two objects equal, none of
     * the flag checks run. Otherwise each flag is tested in turn and every mismatch fires its
     * handler, so several handlers can fire for one pair. Both arguments are read for their flags
     * once past the gate, so they must be non-null.
     */
    default void comparePermissions(final Permission obj1, final Permission obj2) {
        if (!Permission.isPermissionsEqual(obj1, obj2)) {

            if (obj1.isView() != obj2.isView()) {
                handleViewPermissionDifference(obj1, obj2);
            }
            if (obj1.isAdd() != obj2.isAdd()) {
                handleAddPermissionDifference(obj1, obj2);
            }
            // The update flag is reported through the change-properties handler, not through a
            // handler named after update.
            if (obj1.isUpdate() != obj2.isUpdate()) {
                handleChangePropertiesPermissionDifference(obj1, obj2);
            }
            if (obj1.isDelete() != obj2.isDelete()) {
                handleDeletePermissionDifference(obj1, obj2);
            }
            if (obj1.isDownload() != obj2.isDownload()) {
                handleDownloadPermissionDifference(obj1, obj2);
            }
            // The checkin flag is likewise reported through the lock-or-update handler.
            if (obj1.isCheckin() != obj2.isCheckin()) {
                handleLockOrUpdatePermissionDifference(obj1, obj2);
            }
            if (obj1.isStartStopApproval() != obj2.isStartStopApproval()) {
                handleStartOrStopApprovalPermissionDifference(obj1, obj2);
            }
            if (obj1.isChangeApproval() != obj2.isChangeApproval()) {
                handleChangeApprovalPermissionDifference(obj1, obj2);
            }
            if (obj1.isChangeTask() != obj2.isChangeTask()) {
                handleChangeTaskPermissionDifference(obj1, obj2);
            }
            if (obj1.isChangeBOM() != obj2.isChangeBOM()) {
                handleChangeBOMPermissionDifference(obj1, obj2);
            }

        }
    }
}
