/*
 * Reconciles a project group's incoming member permissions against the stored ones. update pairs
 * the two lists by member key through a DiffCollection and sends each outcome to an anonymous
 * listener. That listener prepares the records (member IDs, object ID, deleted flag) and then
 * calls this class's own onUpdate, onRemove or onInsert. Of those three, only onUpdate changes
 * data further: it copies the incoming permission values into the existing permission.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.saver.diff.DiffCollection;
import com.dorviza.webcenter.graph.saver.diff.DiffListener;
import com.dorviza.webcenter.graph.saver.diff.result.ProjectGroupImportModel;
import com.dorviza.webcenter.graph.saver.diff.result.ProjectGroupPermissionRecord;
import com.dorviza.webcenter.src.root.Permission;

public class ProjectGroupPermissionSaver {

    /**
     * Overwrites the stored permission's values in place with the incoming ones, so the existing
     * record's permission object is the one that ends up changed.
     */
    public void onUpdate(
            ProjectGroupPermissionRecord source,
            ProjectGroupPermissionRecord existing) throws Exception {
        existing.getPermission().getPerm().copy(source.getPermission().getPerm());
    }


    public void onRemove(ProjectGroupPermissionRecord existing) throws Exception {


    }

    public void onInsert(ProjectGroupPermissionRecord data) throws Exception {

    }

    public void update(ProjectGroupImportModel<?> model) {

        DiffCollection<ProjectGroupPermissionRecord> collection = new DiffCollection<>(
                ProjectGroupPermissionRecord::getMemberKey,
                null);

        collection.diff(model.getSourcePermissions(), model.getExistingPermissions(), new DiffListener<ProjectGroupPermissionRecord>() {

            @Override
            public void onUpdate(ProjectGroupPermissionRecord source, ProjectGroupPermissionRecord existing) throws Exception {
                // Pairs whose permission values already match are skipped, so onUpdate only runs
                // when the values really differ.
                if (Permission.isPermissionsEqual(source.getPermission().getPerm(), existing.getPermission().getPerm()))
                    return;

                source.getPermission().setMemberID(source.getMember().getObjectID());
                // The incoming permission takes the stored row's object ID so that both refer to
                // the same record.
                source.getPermission().setObjectID(existing.getPermission().getObjectID());
                ProjectGroupPermissionSaver.this.onUpdate(source, existing);
            }

            @Override
            public void onRemove(ProjectGroupPermissionRecord existing) throws Exception {
                existing.getPermission().setDeleted(true);
                ProjectGroupPermissionSaver.this.onRemove(existing);
            }

            @Override
            public void onInsert(ProjectGroupPermissionRecord data) throws Exception {
                data.getPermission().setMemberID(data.getMember().getObjectID());
                ProjectGroupPermissionSaver.this.onInsert(data);
            }
        });
    }

}
