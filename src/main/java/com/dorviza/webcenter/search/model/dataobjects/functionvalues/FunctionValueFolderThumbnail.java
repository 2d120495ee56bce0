/*
 * Wraps a Folder reference, created only through the static generate factory. It keeps the object
 * itself, so later changes to that Folder show through this value.
 */
package com.dorviza.webcenter.search.model.dataobjects.functionvalues;

import com.dorviza.webcenter.search.model.dataobjects.FunctionValue;
import com.dorviza.webcenter.src.root.Folder;

public class FunctionValueFolderThumbnail implements FunctionValue {

    public final Folder folder;

    private FunctionValueFolderThumbnail(Folder folder) {
        this.folder = folder;
    }

    public static FunctionValueFolderThumbnail generate(Folder folder) {
        return new FunctionValueFolderThumbnail(folder);
    }
}
