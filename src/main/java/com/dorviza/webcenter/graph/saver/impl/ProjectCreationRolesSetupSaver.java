/*
 * Saves a project's or template's creation-role setups. Before diffing, a default setup is added
 * for every role, resolved from the project's group members through the importer, that has no
 * setup yet. The combined list is then re-stamped to the project and diffed against the existing
 * setups, with this saver as listener.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.saver.diff.ProjectCreationRolesSetupDiff;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectCreationRolesSetup;
import com.dorviza.webcenter.src.root.ProjectGroupMember;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ProjectCreationRolesSetupSaver extends GenericDiffSaver<ProjectCreationRolesSetup>
{
	@Inject
	private ProjectCreationRolesSetupDiff diffhandler;
	@Inject
	private DependencyImporter importer;

	public <T extends Project> boolean saveProjectCreationRolesSetup(T data, T existing)
	{
		List<ProjectCreationRolesSetup> newValues = getValues(data);
		List<ProjectCreationRolesSetup> oldValues = getValues(existing);
		// Defaults are added before the empty check, so a project with no explicit setups still
		// saves when its members resolve to roles.
		newValues = handleDefaultValues(newValues, data);

		if (newValues.isEmpty() && oldValues.isEmpty())
			return false;

		for (ProjectCreationRolesSetup setup : newValues)
		{
			setup.setObjectID(null);
			setup.setLoaded(true);
			setup.setModified(true);
			setup.setProjectID(data.getObjectID());
		}

		return diffhandler.diff(newValues, oldValues, this);
	}

	private <T extends Project> List<ProjectCreationRolesSetup> handleDefaultValues(List<ProjectCreationRolesSetup> newValues, T data)
	{
		// Role IDs that already have an explicit setup.
		Set<String> rolesWithSetup = newValues.stream()
				.map(ProjectCreationRolesSetup::getRoleID).collect(Collectors.toSet());
		// An empty input is replaced by a new ArrayList so that items can be added; a non-empty
		// list is added to in place.
		List<ProjectCreationRolesSetup> setups =  newValues.isEmpty() ? new ArrayList<>() : newValues;
		for (ProjectGroupMember member : data.getGroupMemberList())
		{
			// Members that do not resolve to a target role are skipped.
			Group role = importer.tryGetTargetObject(EntityTypes.role, member.getGroupMemberID()).map(ImportData::getData).orElse(null);
			// Example: with a setup for R1 and members resolving to R1 and R2, only one new setup,
			// for R2, is added.
			if (role != null && !rolesWithSetup.contains(role.getObjectID()))
			{
				ProjectCreationRolesSetup newSetup = new ProjectCreationRolesSetup();
				newSetup.setProjectID(data.getObjectID());
				newSetup.setRoleIDUnchecked(role.getObjectID());
				setups.add(newSetup);
			}
		}
		return setups;
	}

	protected <T extends Project> List<ProjectCreationRolesSetup> getValues(T data)
	{
		if (data == null)
			return Collections.emptyList();
		else
		{
			// Templates and projects are cast through their own entity type before reading the
			// setups.
			return data.isTemplate() ? 
					EntityTypes.template.safeCastResolved(data).getProjectCreationRoleSetup() 
					: EntityTypes.project.safeCastResolved(data).getProjectCreationRoleSetup();
		}
	}
}
