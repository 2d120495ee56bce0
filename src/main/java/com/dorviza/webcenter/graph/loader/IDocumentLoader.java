/*
 * Loads Document entities by key or id, plus the characteristics attached to a document.
 */
package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentCharacteristic;

import java.util.Collection;

public interface IDocumentLoader extends IEntityLoader<Document> {

    Collection<DocumentCharacteristic> loadDocumentCharacteristics(Document setup);

}
