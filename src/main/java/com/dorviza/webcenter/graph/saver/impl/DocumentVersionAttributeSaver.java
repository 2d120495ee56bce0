/*
 * Saves the attribute values of a document version. Each incoming attribute is re-stamped to the
 * version, and any document reference views it has that pointed at its previous version are
 * repointed. The attributes are then diffed against the existing version's list through
 * NestedListener. That listener applies this saver's inherited callbacks and also records each
 * change into a DocumentVersionAttributeChanges. The collected changes go to the audit store only
 * when the diff reports a change.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.configuration.migration.ImportAuditStore;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.saver.diff.DiffListener;
import com.dorviza.webcenter.graph.saver.diff.DocumentVersionAttributeDiff;
import com.dorviza.webcenter.graph.saver.diff.result.DocumentVersionAttributeChanges;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Collections;
import java.util.List;

public class DocumentVersionAttributeSaver extends GenericDiffSaver<DocVerAttrValue>
{
	@Inject DocumentVersionAttributeDiff diffHandler;
	@Inject Provider<ImportAuditStore> auditStore;

	public boolean saveAttributes(DocVersion docVersion, DocVersion existingDocVersion)
	{
		List<DocVerAttrValue> existingAttributes = existingDocVersion == null ? Collections.emptyList()
				: existingDocVersion.getAttributeList();
		// The flag is true when there is no existing version.
		DocumentVersionAttributeChanges attributeChanges = new DocumentVersionAttributeChanges(
				existingDocVersion == null);
		NestedListener listener = new NestedListener(attributeChanges);
		for (DocVerAttrValue attribute : docVersion.getAttributeList())
		{
			// The old version ID must be read before it is overwritten, because the view matching
			// below depends on it.
			String oldDocVersionID = attribute.getDocumentVersionID();
			attribute.setDocumentVersionID(docVersion.getObjectID());
			attribute.setObjectID(null);
			attribute.setLoaded(true);
			attribute.setModified(true);
			// Only views whose version ID equals the attribute's previous one are moved. For
			// example, if the attribute had "V1" and the new version is "V2", views on "V1" become
			// "V2" and views on any other version stay unchanged.
			if (attribute.hasDocReferences())
				/*
				 * When handling new document versions, just fix the docRef links to point to the
				 * "new" document
				 */
				for (DocumentReferenceAttributeView view : attribute.getDocReferences())
					if (oldDocVersionID.equals(view.getDocVersionID()))
						view.setDocVersionID(docVersion.getObjectID());
		}

		// NestedListener is passed instead of this, so every change is both applied and recorded.
		boolean changed = diffHandler.diff(docVersion.getAttributeList(), existingAttributes, listener);
		if (changed)
			auditStore.get().addEvent(EntityTypes.documentVersion.reference(docVersion),
					listener.attributeChanges);
		return changed;
	}

	/**
	 * Each callback runs the outer saver's method first and then records the change, so an updated
	 * source is recorded after it has taken the existing object ID.
	 */
	private class NestedListener implements DiffListener<DocVerAttrValue>
	{

		/**
		 * This is filled during the diff and read afterwards for the audit event.
		 */
		final DocumentVersionAttributeChanges attributeChanges;

		public NestedListener(DocumentVersionAttributeChanges attributeChanges)
		{
			this.attributeChanges = attributeChanges;
		}

		@Override
		public void onInsert(DocVerAttrValue data) throws Exception
		{
			DocumentVersionAttributeSaver.this.onInsert(data);
			attributeChanges.onInsert(data);
		}

		@Override
		public void onRemove(DocVerAttrValue existing) throws Exception
		{
			DocumentVersionAttributeSaver.this.onRemove(existing);
			attributeChanges.onRemove(existing);
		}

		@Override
		public void onUpdate(DocVerAttrValue source, DocVerAttrValue existing) throws Exception
		{
			DocumentVersionAttributeSaver.this.onUpdate(source, existing);
			attributeChanges.onUpdate(source, existing);
		}

	}

}
