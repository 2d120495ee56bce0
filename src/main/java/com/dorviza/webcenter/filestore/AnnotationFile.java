/*
 * Immutable, serializable pair of an annotation file name and a page number, where a number of
 * zero or below means no page.
 */
package com.dorviza.webcenter.filestore;

import java.io.Serializable;
import java.util.Optional;

/**
 * A simple object which represents an annotation file.
 */
public class AnnotationFile implements Serializable
{
    private static final long serialVersionUID = 1L;
    private final String name;
    private final int pageNumber;

    public AnnotationFile( String name, int pageNumber ) {
        this.name = name;
        this.pageNumber = pageNumber;
    }

    public String name() {
        return name;
    }

    public Optional<Integer> pageNumber() {
        // For example, 3 gives Optional.of(3), while 0 or -1 gives an empty Optional.
        return pageNumber > 0 ? Optional.of( pageNumber ) : Optional.empty();
    }
}
