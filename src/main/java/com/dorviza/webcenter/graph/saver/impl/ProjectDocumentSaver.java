/*
 * Saves a project's document list by diffing the incoming documents against the existing
 * project's, after re-stamping each one to the project. Inserted documents additionally have their
 * approval rules saved through the injected rule saver.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.saver.diff.DiffListener;
import com.dorviza.webcenter.graph.saver.diff.ProjectDocumentsDiff;
import com.dorviza.webcenter.graph.saver.memory.nested.InMemoryComplexApprovalRuleSaver;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

public class ProjectDocumentSaver extends GenericDiffSaver<ProjectDoc>
{
	@Inject private ProjectDocumentsDiff diffhandler;
	@Inject InMemoryComplexApprovalRuleSaver approvalRuleSaver;

	/**
	 * Only inserts get extra handling; the inherited defaults still cover removal and update.
	 */
	@Override
	public void onInsert(ProjectDoc data) throws Exception
	{
		// A null is passed as the existing side, since an inserted document has no prior rules to
		// compare against.
		approvalRuleSaver.saveDocumentRules(data, null);
	}

	public <T extends Project> boolean saveProjectDocuments(T data, T existing)
	{
		// The protected overload lets a caller supply its own listener, and that listener then
		// replaces this saver's onInsert.
		return saveProjectDocuments(data, existing, this);
	}

	protected <T extends Project> boolean saveProjectDocuments(T data, T existing, DiffListener<ProjectDoc> listener)
	{
		List<ProjectDoc> newValues = getDocuments(data);
		List<ProjectDoc> oldValues = getDocuments(existing);

		// Two empty lists skip the diff and report no change.
		if (newValues.isEmpty() && oldValues.isEmpty())
			return false;

		for (ProjectDoc doc : newValues)
		{
			doc.setProjectID(data.getObjectID());
			// For documents matched in the diff, the inherited onUpdate restores the existing
			// object ID.
			doc.setObjectID(null);
			doc.setLoaded(true);
			doc.setModified(true);
		}

		return diffhandler.diff(newValues, oldValues, listener);
	}

	protected <T extends Project> List<ProjectDoc> getDocuments(T data)
	{
		// A null project or a null list yields an empty list.
		if (data != null && data.getDocumentList() != null)
			return data.getDocumentList();
		else
			return Collections.emptyList();
	}
}
