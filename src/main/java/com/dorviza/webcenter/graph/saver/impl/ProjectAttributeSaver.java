/*
 * Saves a project's attribute list by diffing the incoming attributes against the existing
 * project's, after re-stamping each incoming attribute to the project and clearing its object ID.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.saver.diff.DiffListener;
import com.dorviza.webcenter.graph.saver.diff.ProjectAttributesDiff;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

public class ProjectAttributeSaver extends GenericDiffSaver<ProjectAttribute>
{
	@Inject ProjectAttributesDiff diffhandler;
	@Inject DependencyImporter importer;

	public <T extends Project> boolean saveProjectAttributes(T data, T existing)
	{
		// The public overload uses this saver as listener; the protected one lets a different
		// listener receive the callbacks.
		return saveProjectAttributes(data, existing, this);
	}

	protected <T extends Project> boolean saveProjectAttributes(T data, T existing,
			DiffListener<ProjectAttribute> listener)
	{
		List<ProjectAttribute> newValues = getAttributes(data);
		List<ProjectAttribute> existingValues = getAttributes(existing);

		// When both lists are empty, nothing is diffed and false is returned.
		if (newValues.isEmpty() && existingValues.isEmpty())
			return false;

		for (ProjectAttribute attribute : newValues)
		{
			attribute.setProjectID(data.getObjectID());
			// The cleared ID is restored for matched attributes by the inherited onUpdate.
			attribute.setObjectID(null);
			attribute.setLoaded(true);
			attribute.setModified(true);
		}

		return diffhandler.diff(newValues, existingValues, listener);
	}

	protected <T extends Project> List<ProjectAttribute> getAttributes(T data)
	{
		// A null project or a null list yields an empty list.
		if (data != null && data.getAttributeList() != null)
			return data.getAttributeList();
		else
			return Collections.emptyList();
	}
}
