/*
 * Compares two document-reference attribute values. The document name, version counter and
 * revision letter go through accessors, and the reference properties form a nested list. Each
 * property pair is keyed by attribute ID and compared by an AbstractAttributeComparison, whose
 * results go into refPropertyDifferences.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.DocRefAttributeValuesComparator;
import com.dorviza.webcenter.comparator.data.DocRefAttributeValueData;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocumentRefAttrProperty;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Optional;

public class DocRefAttributeValuesComparison extends ConfigWithSubListsComparison<DocRefAttributeValueData> implements DocRefAttributeValuesComparator {

    /**
     * ImmutableList.copyOf gives a fixed copy of the four tags this class reports under.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[]{
            "REFERENCE_PROPERTY",
            "DOCUMENT_NAME",
            "VERSION_COUNTER",
            "REVISION"
    });

    /**
     * Sub-collection labeled REFERENCE_PROPERTY that uses the attribute comparison's fields; only
     * compareReferenceProperty fills it.
     */
    private final DifferenceCollection refPropertyDifferences = createListCollection("REFERENCE_PROPERTY", AbstractAttributeComparison.fields);


    public DocRefAttributeValuesComparison(DocRefAttributeValueData source, DocRefAttributeValueData target) {
        super(source, target);
    }

    @Override
    public void handleDocumentReferenceValueDifference(DocRefAttributeValueData obj1, DocRefAttributeValueData obj2) {
        addDifference("DOCUMENT_NAME", DocRefAttributeValueData::getDocumentName);
    }

    @Override
    public void handleDocumentVersionDifference(DocRefAttributeValueData obj1, DocRefAttributeValueData obj2) {
        addDifference("VERSION_COUNTER", DocRefAttributeValueData::getVersion);
    }

    @Override
    public void handleDocumentRevisionDifference(DocRefAttributeValueData obj1, DocRefAttributeValueData obj2) {
        addDifference("REVISION", DocRefAttributeValueData::getRevisionLetter);
    }

    @Override
    public void compareReferenceProperty(Optional<DocumentRefAttrProperty> obj1, Optional<DocumentRefAttrProperty> obj2) {
        // Either side may be an empty Optional. The pair, the comparison constructor and the
        // attribute-ID key are all handed to the inherited addDifference together with the
        // sub-collection.
        addDifference(refPropertyDifferences, obj1, obj2, AbstractAttributeComparison::new, BaseAttrValue::getAttributeID);
    }
}
