/*
 * Loads and saves documents in the in-memory model together with their document characteristics.
 * Before every save, clearLocalInfo overwrites the incoming document's revision, version indexes
 * and checkout fields so they come from the target's existing document or start fresh, never from
 * the imported data. After the base save, the injected characteristic saver stores the
 * characteristics.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.IDocumentLoader;
import com.dorviza.webcenter.graph.saver.IDocumentSaver;
import com.dorviza.webcenter.graph.saver.impl.DocumentCharacteristicSaver;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentCharacteristic;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;

public class InMemoryDocumentLoader extends InMemorySaver<Document> implements IDocumentLoader, IDocumentSaver
{

  @Inject
  DocumentCharacteristicSaver characteristicSaver;

  @Override
  protected EntityType getType()
  {
    return EntityType.DOCUMENT;
  }

  @Override
  public Collection<DocumentCharacteristic> loadDocumentCharacteristics(Document document)
  {
    // A missing characteristic list reads as an empty collection.
    return document.getDocCharList().orElse(Collections.emptyList());
  }

  private void clearLocalInfo(Document data, Document existing)
  {
    // With no existing document, as on insert, revision and last version index start at 0, version
    // index at 1 and the checked date is null; on update all four are taken from the existing
    // target document, and the checked-out owner is cleared in both cases.
    data.setLastRevision(existing != null ? existing.getLastRevision() : 0);
    data.setLastVersionIndex(existing != null ? existing.getLastVersionIndex() : 0);
    data.setVersionIndex(existing != null ? existing.getVersionIndex() : 1);
    data.setCheckedDate(existing != null ? existing.getCheckedOutTimestamp() : null);
    data.setCheckedOwnerID(null);
    
  }
  
  @Override
  public Document update(Document data, ImportData<Document> existing) throws Exception
  {
    // Must run before the base update so the stored copy already carries the target's own version
    // and checkout values.
    clearLocalInfo(data, existing.getData());
    
    Document result = super.update(data, existing);

    characteristicSaver.saveCharacteristics(data, existing.getData());

    // The returned document gets the incoming characteristic list, or an empty list when none is
    // set.
    result.setDocCharList(data.getDocCharList().orElse(Collections.emptyList()));

    return result;
  }

  @Override
  public Document insert(Document data) throws Exception
  {
    // Null existing means the insert starts at revision 0 and version index 1.
    clearLocalInfo(data, null);
    
    Document result = super.insert(data);

    characteristicSaver.saveCharacteristics(data, null);

    return result;
  }

  @Override
  protected void copy(Document source, Document target)
  {
    target.copy(source);
  }
}
