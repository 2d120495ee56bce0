/*
 * Collects document version attribute changes as two parallel lists filled by the DiffListener
 * callbacks. Each insert, remove or update adds exactly one old value and one new value, so entry
 * i of both lists describes the same change. For an insert or a remove, the missing side is filled
 * with a blank value that carries only the attribute, document and document version IDs. The
 * initial-event flag is only stored and reported.
 */
package com.dorviza.webcenter.graph.saver.diff.result;

import com.dorviza.webcenter.graph.saver.diff.DiffListener;
import com.dorviza.webcenter.src.root.DocVerAttrValue;

import java.util.ArrayList;
import java.util.List;

public class DocumentVersionAttributeChanges implements DiffListener<DocVerAttrValue> {
    private List<DocVerAttrValue> oldValues = new ArrayList<>();
    private List<DocVerAttrValue> newValues = new ArrayList<>();
    private boolean initialEvent = false;

    public DocumentVersionAttributeChanges(boolean initialEvent) {
        this.initialEvent = initialEvent;
    }

    public boolean isInitialEvent() {
        return initialEvent;
    }

    @Override
    public void onInsert(DocVerAttrValue data) throws Exception {
        DocVerAttrValue existing = new DocVerAttrValue();
        existing.setAttributeID(data.getAttributeID());
        existing.setDocumentID(data.getDocumentID());
        existing.setDocumentVersionID(data.getDocumentVersionID());

        oldValues.add(existing);
        newValues.add(data);
    }

    @Override
    public void onRemove(DocVerAttrValue existing) throws Exception {

        DocVerAttrValue source = new DocVerAttrValue();
        source.setAttributeID(existing.getAttributeID());
        source.setDocumentID(existing.getDocumentID());
        source.setDocumentVersionID(existing.getDocumentVersionID());

        // The old value is a copy of the removed object with its deleted flag cleared, so the
        // entry does not read as deleted even when the existing object does.
        DocVerAttrValue clone = new DocVerAttrValue();
        clone.copy(existing);
        clone.setDeleted(false);

        oldValues.add(clone);
        newValues.add(source);
    }

    @Override
    public void onUpdate(DocVerAttrValue source, DocVerAttrValue existing) throws Exception {

        oldValues.add(existing);
        newValues.add(source);
    }

    public List<DocVerAttrValue> getOldValues() {
        return oldValues;
    }

    public List<DocVerAttrValue> getNewValues() {
        return newValues;
    }

}
