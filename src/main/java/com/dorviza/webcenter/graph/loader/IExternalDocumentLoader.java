package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.dam.DocumentDAMLink;

/**
 * Loader contract for DocumentDAMLink entities, found by key or id.
 */
public interface IExternalDocumentLoader extends IEntityLoader<DocumentDAMLink> {
}
