/*
 * Adds a document name and a version number to a project document. clear, clone and compareTo each
 * let ProjectDoc handle its own fields first and then deal with the two extra ones.
 */
package com.dorviza.webcenter.src.root;

import java.util.Objects;

/**
 * This class extends the project document with the document name and the
 * version number.
 *
 *
 */

public class ProjectDocSDK extends ProjectDoc
{
    private static final long serialVersionUID = 1L;

    private String            _docName;
    private int               _versionNr;

    @Override
    public void clear ()
    {
        super.clear();
        // Set to "" here, while a newly constructed object keeps null until clear is called.
        _docName = "";
        _versionNr = 0;
    }

    public void clone (ProjectDocSDK sourceObj)
    {
        // A null source is also passed to the parent; the copy of the extra fields below has its
        // own null guard.
        super.clone(sourceObj);
        if (sourceObj != null) {
            _docName = sourceObj.getDocName();
            _versionNr = sourceObj.getVersionNr();
        }
    }

    public boolean compareTo (ProjectDocSDK doc)
    {
        boolean result;

        // Checked before the parent comparison, which reads the argument's fields.
        if (doc == null)
            return false;
        result = super.compareTo(doc);
        result = result && Objects.equals(_docName, doc.getDocName());
        // The ints are boxed, so this is a plain value comparison.
        result = result && Objects.equals(_versionNr, doc.getVersionNr());

        return result;
    }

    /**
     * This is the version number of the document.
     *
     * @return the version number
     */
    public int getVersionNr ()
    {
        return _versionNr;
    }

    public void setVersionNr (int versionNr)
    {
        _versionNr = versionNr;
    }

    public String getDocName ()
    {
        return _docName;
    }

    public void setDocName (String docName)
    {
        _docName = docName;
    }

}
