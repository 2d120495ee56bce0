/*
 * Contract for finding one attribute value on a document version, by version id and attribute id.
 */
package com.dorviza.webcenter.inject.loader;

import com.dorviza.webcenter.src.root.DocVerAttrValue;

import java.util.Optional;

public interface IDocumentVersionAttributeLoader {

    Optional<DocVerAttrValue> findDocAttributeValue(String versionId, String attributeId);
}
