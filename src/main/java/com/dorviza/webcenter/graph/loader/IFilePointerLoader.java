package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.filestore.FilePointer;

/**
 * Loader contract for FilePointer entities, found by key or id.
 */
public interface IFilePointerLoader extends IEntityLoader<FilePointer> {
}
