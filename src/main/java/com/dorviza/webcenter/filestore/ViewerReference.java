/*
 * Captures, once at construction, where a view file sits relative to the view store and the URI it
 * resolves to, both kept as serializable strings. The path is built as the id's sub directory,
 * then the doc version id, then the page folder if there is one, then the file name.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.File;
import java.io.Serializable;

public class ViewerReference implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String viewFileRelativePath;
    private final String viewFileURI;

    public ViewerReference(String docVersionId, ViewFile viewFile)
    {
        // For id "X", page folder 3 and file "a.jpg", the path becomes
        // <extractSubDir("X")>/X/3/a.jpg.
        File viewDir = new File(IdGenerator.extractSubDir(docVersionId), docVersionId);
        if (viewFile.pointer().folder().isPresent())
            viewDir = new File(viewDir, "" + viewFile.pointer().folder().get());

        this.viewFileRelativePath = new File(viewDir, viewFile.getFileName()).toPath().toString();
        this.viewFileURI = getViewFileURI(viewFile);
    }

    private static String getViewFileURI(ViewFile viewFile)
    {
        try
        {
            // A file that does not exist yet leaves the URI null instead of failing the
            // construction.
            return viewFile.getURI().toString();
        } catch (FileDoesNotExistException e)
        {
        }
        return null;
    }

    public String getRelativePath()
    {
        return this.viewFileRelativePath;
    }

    public String getViewFileURI()
    {
        return this.viewFileURI;
    }
}
