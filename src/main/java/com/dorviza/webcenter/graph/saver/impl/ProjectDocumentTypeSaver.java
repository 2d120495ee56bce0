/*
 * Saves a project's document-type autonaming settings by diffing the incoming list against the
 * existing project's, with this saver as listener.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.saver.diff.ProjectDocumentTypeDiff;
import com.dorviza.webcenter.src.root.DocTypeAutonaming;
import com.dorviza.webcenter.src.root.Project;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

public class ProjectDocumentTypeSaver extends GenericDiffSaver<DocTypeAutonaming>
{
	@Inject private ProjectDocumentTypeDiff diffhandler;

	public boolean saveDocType(Project data, Project existing)
	{
		List<DocTypeAutonaming> newValues = getValues(data);
		List<DocTypeAutonaming> oldValues = getValues(existing);

		// Two empty lists return false without diffing.
		if (newValues.isEmpty() && oldValues.isEmpty())
			return false;

		for (DocTypeAutonaming docType : newValues)
		{
			docType.setProjectID(data.getObjectID());
			// The object ID is cleared so unmatched settings stay new; the inherited onUpdate
			// restores it for matched ones.
			docType.setObjectID(null);
			docType.setLoaded(true);
			docType.setModified(true);
		}

		return diffhandler.diff(newValues, oldValues, this);
	}

	protected List<DocTypeAutonaming> getValues(Project data)
	{
		// A null project or a null list yields an empty list.
		if (data != null && data.getDocTypeAutonamingSettingsList() != null)
			return data.getDocTypeAutonamingSettingsList();
		else
			return Collections.emptyList();
	}
}
