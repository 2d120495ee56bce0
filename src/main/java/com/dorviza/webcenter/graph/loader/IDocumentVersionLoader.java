package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.dam.DocumentDAMLink;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Predicate;

public interface IDocumentVersionLoader extends IEntityLoader<DocVersion> {

    /**
     * Loads the attributes for the given document version
     *
     * @param docVersion the document version owning the selected attributes
     * @param filter     a filter on the attributes
     * @return The {@link DocVerAttrValue}'s matching the selection criteria
     */
    Collection<DocVerAttrValue> loadAttributes(DocVersion docVersion, Predicate<DocVerAttrValue> filter);

    /**
     * Returns the DAM link of the document version, or an empty optional when it has none.
     */
    Optional<DocumentDAMLink> loadDAMConnection(DocVersion docVersion);

}
