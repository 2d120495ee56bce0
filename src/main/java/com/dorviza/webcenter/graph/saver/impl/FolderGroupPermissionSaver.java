/*
 * Reconciles folder-level group permissions for each folder in a project group import model. Each
 * folder's source records are diffed against its existing records, matched by member key. Updates
 * with differing permissions take the existing permission's object ID and the member's ID, and
 * then copy their values into the existing permission. Removals are marked deleted and passed on
 * with the member's source project permission. Inserts get a member ID and are passed on with the
 * member's existing project permission, if any. The onRemove and onInsert methods here have empty
 * bodies, so the work for those cases is what the anonymous listener does before calling them.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.saver.diff.DiffCollection;
import com.dorviza.webcenter.graph.saver.diff.DiffListener;
import com.dorviza.webcenter.graph.saver.diff.result.FolderGroupPermissionRecord;
import com.dorviza.webcenter.graph.saver.diff.result.ProjectGroupImportModel;
import com.dorviza.webcenter.src.root.Permission;

import java.util.Optional;

public class FolderGroupPermissionSaver
{

	public void onUpdate(FolderGroupPermissionRecord src, FolderGroupPermissionRecord tgt) throws Exception
	{
		// Copies the source permission values into the existing record's Permission object.
		tgt.getPermission().getPerm().copy(src.getPermission().getPerm());
	}

	public void onRemove(FolderGroupPermissionRecord tgt, Permission projectPermission) throws Exception
	{
	}

	public void onInsert(FolderGroupPermissionRecord folderPermission, Optional<Permission> projectPermission)
			throws Exception
	{
	}


	public void update(ProjectGroupImportModel<?> model)
	{
		for (ProjectGroupImportModel.FolderImportModel folder : model.getFolders())
		{
			// A new collection, keyed by member key, is built for each folder.
			DiffCollection<FolderGroupPermissionRecord> collection = 
					new DiffCollection<>(FolderGroupPermissionRecord::getMemberKey, null);
			collection.diff(folder.getSourcePermissions(), folder.getExistingPermissions(), 
					new DiffListener<FolderGroupPermissionRecord>()
			{
				@Override
				public void onUpdate(FolderGroupPermissionRecord source, FolderGroupPermissionRecord existing)
						throws Exception
				{
					// Records whose permissions are already equal are left untouched.
					if (Permission.isPermissionsEqual(source.getPermission().getPerm(), existing.getPermission().getPerm()))
						return;
					source.getPermission().setObjectID(existing.getPermission().getObjectID());
					source.getPermission().setMemberID(source.getMember().getObjectID());
					FolderGroupPermissionSaver.this.onUpdate(source, existing);
				}
				
				@Override
				public void onRemove(FolderGroupPermissionRecord existing) throws Exception
				{
					existing.getPermission().setDeleted(true);
					// When the source model has no permission for this member key, a new
					// Permission stands in for it.
					Permission sourceProjectPermission = model.getSourcePermissionByMemberKey(existing.getMemberKey()).map(r -> r.getPermission().getPerm()).orElse(new Permission());
					FolderGroupPermissionSaver.this.onRemove(existing, sourceProjectPermission);
				}
				
				@Override
				public void onInsert(FolderGroupPermissionRecord data) throws Exception
				{
					data.getPermission().setMemberID(data.getMember().getObjectID());
					// This is empty when the existing model has no record for the member key.
					Optional<Permission> existingProjectPermission = model.getExistingPermissionByMemberKey(data.getMemberKey()).map(r -> r.getPermission().getPerm());
					FolderGroupPermissionSaver.this.onInsert(data, existingProjectPermission);
				}
			});
		}
	}
}
