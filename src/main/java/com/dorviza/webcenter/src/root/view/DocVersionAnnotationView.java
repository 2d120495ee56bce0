/*
 * Joins an annotation with the user who made it, an optional delegate user and a document ID. The
 * annotation and annotator always start as fresh objects, while the delegate starts as null and
 * returns to null on clear.
 */
package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.Annotation;
import com.dorviza.webcenter.src.root.User;

import java.io.Serializable;

public class DocVersionAnnotationView implements Serializable
{

    // serial version ID
    private static final long serialVersionUID = 1L;

    protected Annotation _annotation;
    protected User _annotator;
    protected User _delegate;
    protected String _docID;

    public DocVersionAnnotationView() {
        _annotation = new Annotation();
        _annotator = new User();
        _delegate = null;
        _docID = "";
    }

    /**
     * Annotation and annotator are emptied in place, whereas the delegate is dropped by setting it
     * to null rather than cleared. Callers of getDelegateUser must therefore handle null after
     * construction or clear.
     */
    public void clear() {
        _annotation.clear();
        _annotator.clear();
        _docID = "";
        _delegate = null;
    }

    public Annotation getAnnotation() {
        return _annotation;
    }

    public void setAnnotation(Annotation annotation) {
        _annotation = annotation;
    }

    public User getAnnotatorUser() {
        return _annotator;
    }

    public void setAnnotatorUser(User annotator) {
        _annotator = annotator;
    }

    public User getDelegateUser() {
        return _delegate;
    }

    public void setDelegateUser(User del) {
        _delegate = del;
    }

    public String getDocID() {
        return _docID;
    }

    public void setDocID(String docID) {
        _docID = docID;
    }
}
