/*
 * Saves a project's characteristics by diffing the incoming list against the existing project's,
 * with this saver as listener, after re-stamping each incoming item to the project.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.saver.diff.ProjectCharacteristicsDiff;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectCharacteristic;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

public class ProjectCharacteristicSaver extends GenericDiffSaver<ProjectCharacteristic>
{
	@Inject ProjectCharacteristicsDiff diffHandler;

	public <T extends Project> boolean saveProjectCharacteristics(T data, T existing)
	{
		// Unlike existing, data must not be null.
		List<ProjectCharacteristic> newCharacteristics = data.getCharacteristicList()
				.orElseGet(Collections::emptyList);
		List<ProjectCharacteristic> oldCharacteristics = existing == null ? Collections.emptyList()
				: existing.getCharacteristicList().orElseGet(Collections::emptyList);

		// Two empty lists skip the diff and report no change.
		if (newCharacteristics.isEmpty() && oldCharacteristics.isEmpty())
			return false;

		for (ProjectCharacteristic value : newCharacteristics)
		{
			// Matched items get their object ID back through the inherited onUpdate.
			value.setObjectID(null);
			value.setProjectID(data.getObjectID());
			value.setLoaded(true);
			value.setModified(true);
		}

		return diffHandler.diff(newCharacteristics, oldCharacteristics, this);
	}

}
