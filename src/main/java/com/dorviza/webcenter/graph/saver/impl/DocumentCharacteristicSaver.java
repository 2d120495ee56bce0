/*
 * Saves a document's characteristics by diffing the incoming list against the existing document's
 * list, with this saver as listener. Each incoming item is first re-stamped to the document and
 * stripped of its object ID. An audit event is recorded only when the diff reports a change.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.configuration.migration.ImportAuditStore;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.saver.diff.DocumentCharacteristicsDiff;
import com.dorviza.webcenter.graph.saver.diff.result.DocumentCharacteristicChanges;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentCharacteristic;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Collections;
import java.util.List;

public class DocumentCharacteristicSaver extends GenericDiffSaver<DocumentCharacteristic>
{
	@Inject DocumentCharacteristicsDiff diffHandler;
	@Inject Provider<ImportAuditStore> auditStore;

	public boolean saveCharacteristics(Document doc, Document existingDoc)
	{
		// A null existing document counts as a new one, with no characteristics to match.
		List<DocumentCharacteristic> existingCharacteristics = existingDoc == null ? Collections.emptyList()
				: existingDoc.getDocCharList().orElse(Collections.emptyList());
		List<DocumentCharacteristic> characteristics = doc.getDocCharList().orElse(Collections.emptyList());

		for (DocumentCharacteristic ch : characteristics)
		{
			ch.setDocumentID(doc.getObjectID());
			// The ID is cleared so that unmatched items stay new; for matched ones, the inherited
			// onUpdate copies the existing object ID back.
			ch.setObjectID(null);
			ch.setLoaded(true);
			ch.setModified(true);
		}

		boolean changed = diffHandler.diff(characteristics, existingCharacteristics, this);
		// The event records whether the document is new, plus both the old and the new lists; the
		// audit store is fetched from its provider only at this point.
		if (changed)
			auditStore.get().addEvent(EntityTypes.document.reference(doc),
					new DocumentCharacteristicChanges(existingDoc == null, existingCharacteristics, characteristics));

		return changed;
	}

}
