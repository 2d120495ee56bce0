/*
 * Looks up an attribute value on a document version held in the injected in-memory model, and
 * fills in document details on the document references that value carries. findDocAttributeValue
 * fetches the version, picks the first attribute with the matching id, and hands each of its
 * references to completeView, which reads the referred version and its document from the same
 * model.
 */
package com.dorviza.webcenter.inject.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.IMemoryModel;
import com.dorviza.webcenter.inject.loader.IDocumentVersionAttributeLoader;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.inject.Inject;

import java.util.List;
import java.util.Optional;

public class InMemoryDocumentVersionAttributeLoader implements IDocumentVersionAttributeLoader {

    @Inject
    private IMemoryModel datamodel;

    @Override
    public Optional<DocVerAttrValue> findDocAttributeValue(String versionId, String attributeId) {

        Optional<DocVersion> docVersion = datamodel.getByID(EntityType.DOCUMENT_VERSION, versionId);

        if (!docVersion.isPresent()) {
            return Optional.empty();
        }
        return docVersion.get().getAttributeList().stream()
                .filter(att -> attributeId.equals(att.getAttributeID()))
                .filter(att -> {
                    List<DocumentReferenceAttributeView> result = att.getDocReferences();
                    if (result != null) {
                        for (DocumentReferenceAttributeView view : result) {
                            completeView(view);
                        }
                    }
                    return true;
                })
                .findFirst();
    }

    private void completeView(DocumentReferenceAttributeView view) {
        // Only references whose document id is not in ID format are filled from the referred
        // version; if that version or its document is absent, the view stays unchanged.
        if (!IdGenerator.isIDFormat(view.getDocumentId())) {
            Optional<DocVersion> referred = datamodel.getByID(EntityType.DOCUMENT_VERSION, view.getDocVersionID());
            Optional<Document> document = referred.flatMap(v -> datamodel.getByID(EntityType.DOCUMENT, v.getDocumentID()));
            document.ifPresent(doc -> view.setBasicDocProperties(doc.getName(), doc.getObjectID(), doc.getVersionIndex(), referred.get().getDocTypeID()));
        }
    }
}
