/*
 * Compares document-version attribute values with the inherited attribute logic, adding only the
 * lookup of reference-property attributes for a value.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;

import java.util.Collections;
import java.util.Set;

public class DocumentVersionAttributeComparison extends AbstractAttributeComparison<DocVerAttrValue> {

    public DocumentVersionAttributeComparison(DocVerAttrValue source, DocVerAttrValue target) {
        super(source, target);
    }

    @Override
    public Set<EntityReference> getReferenceCategoryAttributes(DocVerAttrValue source) {
        // Resolves the owning document version from the graph by its ID, then its attribute
        // category, then reads that category's XML for the reference-property attributes of this
        // attribute ID. If any step finds nothing (no graph, no version, no category or no XML),
        // the method returns an empty set.
        final DocVersion docVersion = getGraph(source).flatMap(graph -> graph.getByKey(EntityType.DOCUMENT_VERSION, source.getDocumentVersionID())).map(DocVersion.class::cast).orElse(null);
        if (docVersion == null) return Collections.emptySet();
        final Category category = getGraph(source).flatMap(graph -> graph.getByKey(EntityType.CATEGORY, docVersion.getAttributeCategoryID())).map(Category.class::cast).orElse(null);
        if (category == null || category.getCategoryXML() == null) return Collections.emptySet();
        // The XML is passed as a method reference, so the helper reads it from the category
        // itself.
        return getRefPropertyAttributesFromXML(category::getCategoryXML, source.getAttributeID());
    }
}
