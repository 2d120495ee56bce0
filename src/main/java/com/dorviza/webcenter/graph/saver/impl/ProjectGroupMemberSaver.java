/*
 * Builds a ProjectGroupImportModel from the source reference, project, importer and existing
 * project, and then diffs the model's source members against its existing members. The anonymous
 * listener marks removed members deleted, gives updated members the existing object ID and
 * assignee, and collects inserted members. After each of these steps it calls an overridable hook.
 * The hooks have empty bodies here, and onChanged receives the inserted members only when the diff
 * reports a change. The model is returned on every path.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.saver.diff.DiffListener;
import com.dorviza.webcenter.graph.saver.diff.ProjectGroupMembersDiff;
import com.dorviza.webcenter.graph.saver.diff.result.ProjectGroupImportModel;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectGroupMember;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProjectGroupMemberSaver
{
	@Inject protected ProjectGroupMembersDiff diffHandler;
	@Inject protected DependencyImporter importer;

	protected void onInsert(ProjectGroupMember data) throws Exception
	{

	}

	protected void onRemove(ProjectGroupMember existing) throws Exception
	{

	}

	protected void onUpdate(ProjectGroupMember source, ProjectGroupMember existing) throws Exception
	{

	}

	protected void onChanged(String projectID, List<ProjectGroupMember> insertedMembers)
	{

	}

	public <T extends Project> ProjectGroupImportModel<T> saveProjectGroupMembers(EntityReference sourceReference,
			T data, T existingProject) throws Exception
	{
		ProjectGroupImportModel<T> model = new ProjectGroupImportModel<>(sourceReference, data, importer, existingProject);
		Collection<ProjectGroupMember> newGroupMembers = model.getSourceMembers();
		Collection<ProjectGroupMember> oldGroupMembers = model.getExistingMembers();

		// With no members on either side, the model is returned without a diff and without calling
		// onChanged.
		if (newGroupMembers.isEmpty() && oldGroupMembers.isEmpty())
			return model;

		// Filled by onInsert during the diff.
		List<ProjectGroupMember> insertedMembers = new ArrayList<>();

		boolean changed = diffHandler.diff(newGroupMembers, oldGroupMembers, new DiffListener<ProjectGroupMember>()
		{

			@Override
			public void onInsert(ProjectGroupMember data) throws Exception
			{
				ProjectGroupMemberSaver.this.onInsert(data);
				insertedMembers.add(data);
			}

			@Override
			public void onRemove(ProjectGroupMember existing) throws Exception
			{
				existing.setDeleted(true);
				ProjectGroupMemberSaver.this.onRemove(existing);
			}

			@Override
			public void onUpdate(ProjectGroupMember source, ProjectGroupMember existing) throws Exception
			{
				// The source takes both the existing object ID and the existing assignee, so an
				// incoming assignee is replaced.
				source.setObjectID(existing.getObjectID());

				/* Keep the assignee of the existing member */
				source.setAssigneeID(existing.getAssigneeID());
				ProjectGroupMemberSaver.this.onUpdate(source, existing);
			}

		});
		if (changed)
		{
			// This can run with an empty list when the only changes were updates or removals.
			onChanged(data.getObjectID(), insertedMembers);
		}
		return model;
	}

}
