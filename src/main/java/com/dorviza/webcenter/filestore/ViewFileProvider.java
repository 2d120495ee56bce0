package com.dorviza.webcenter.filestore;

import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Classes that provide view files, which can be used to copy/move files around, or read from their
 * contents
 */
public interface ViewFileProvider {
    Stream<ViewFile> getViewFiles();
    Stream<ViewFile> getViewFiles(boolean includeContentFile);
    /**
     * Returns one view file by name.
     */
    ViewFile getViewFile(String name);
    /**
     * Streams only the view files that pass the filter.
     */
    Stream<ViewFile> getViewFiles(Predicate<ViewFile> filter);
    /**
     * Deletes the file
     *
     * @param file the view file to delete
     */
    void deleteViewFile(ViewFile file);
}
