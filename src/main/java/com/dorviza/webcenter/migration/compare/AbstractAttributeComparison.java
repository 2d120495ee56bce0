/*
 * Compares a source and a target attribute value and records what differs in a
 * DifferenceCollection keyed by the source attribute ID. String values are compared using the unit
 * types of their attributes, looked up in the entity graph. Document reference values are turned
 * into per-document data, with missing reference properties filled in as empty entries, and then
 * compared position by position in a separate sub-list. getRefPropertyAttributesFromXML lets
 * subclasses find, in rendering XML, which attributes a reference attribute points to.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.comparator.BaseAttrValueComparator;
import com.dorviza.webcenter.comparator.data.DocRefAttributeValueData;
import com.dorviza.webcenter.configuration.xml.IndexingListener;
import com.dorviza.webcenter.configuration.xml.docrender.DocumentRenderXmlVisitor;
import com.dorviza.webcenter.enums.AttributeUnits;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.data.DifferenceObjectType;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocumentRefAttrProperty;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class AbstractAttributeComparison<T extends BaseAttrValue> extends ConfigWithSubListsComparison<T>
        implements BaseAttrValueComparator<T> {

    /**
     * Field tags that this comparison reports at object level. The only one, UNIT_TYPE, is the tag
     * written by handleUnitTypeDifference.
     */
    protected static final Collection<String> fields = ImmutableList.copyOf(new String[]{"UNIT_TYPE"});


    /**
     * Sub-list that holds one entry per compared document reference, using the field tags of
     * DocRefAttributeValuesComparison.
     */
    private final DifferenceCollection docRefValuesDifferences;

    /**
     * Top-level result returned by getDifferences. Its key is set to the source attribute ID in
     * the constructor, so source must not be null.
     */
    DifferenceCollection collection = new DifferenceCollection(DifferenceObjectType.Object);
    protected AbstractAttributeComparison(T source, T target) {
        super(source, target);
        collection.setKey(source.getAttributeID());
        docRefValuesDifferences = createListCollection("DOC_REF_VALUES", DocRefAttributeValuesComparison.fields);
    }

    @Override
    public void setFields(boolean isDocRef) {
        // A doc reference attribute reports its values under DOC_REF_VALUES; any other attribute
        // reports them under VALUE.
        collection.addField(isDocRef ? "DOC_REF_VALUES" : "VALUE");
    }

    @Override
    public DifferenceCollection getDifferences() {
        // Differences are attached only when a list is present. Otherwise the collection is
        // returned with its key and fields but nothing set as differences.
        getDifferencesList().ifPresent(collection::setDifferences);
        return collection;
    }

    /**
     * We need gather attributes to compare units
     *
     * @param source attribute value
     * @return underlying attribute
     */
    @Override
    public Attribute fetchAttributeFromGraph(T source) {

        // Returns null when the value has no graph or the graph has no entity with this ID or key.
        // Class.cast throws if the entity found is not an Attribute.
        return getGraph(source).flatMap(graph -> graph.getByKeyOrID(EntityType.ATTRIBUTE, source.getAttributeID()))
                               .map(Attribute.class::cast)
                               .orElse(null);
    }

    @Override
    public List<DocRefAttributeValueData> getDocRefAttributeValues(T source) {

        // Values without document references give an empty list, not null.
        if (!source.hasDocReferences()) {
            return Collections.emptyList();
        }

        // Keeps the sort order of the references. Entries whose document version is not in the
        // graph come back null and are dropped, so the list can be shorter than the number of
        // references.
        return source.getDocReferencesSortedByOrder()
                     .stream()
                     .map(documentReferenceAttributeView -> createDocRefAttributeValueData(source, documentReferenceAttributeView))
                     .filter(Objects::nonNull)
                     .collect(Collectors.toList());
    }

    private DocRefAttributeValueData createDocRefAttributeValueData(T source, DocumentReferenceAttributeView documentReferenceAttributeView) {

        // Runs before the lookup, so it adds empty properties to the view even when the document
        // version is not found afterwards.
        populateGhostValuesforDocRefs(source, documentReferenceAttributeView);

        return getGraph(source).flatMap(g -> g.getByID(EntityType.DOCUMENT_VERSION, documentReferenceAttributeView.getDocVersionID()))
                               .map(docVersion -> new DocRefAttributeValueData(documentReferenceAttributeView, (DocVersion) docVersion))
                               .orElse(null);
    }

    @Override
    public void handleStringValueDifference(T obj1, T obj2) {

        final Attribute attribute1 = fetchAttributeFromGraph(obj1);
        final Attribute attribute2 = fetchAttributeFromGraph(obj2);

        // values of doc ref properties are reported under their own tag
        final String valueTag = obj1 instanceof DocumentRefAttrProperty ? "REF_PROP_VALUE" : "VALUE";

        if (attribute1 != null && attribute2 != null) {

            // Unit type IDs that AttributeUnits does not know are treated as TEXT, so the values
            // are still compared as text.
            AttributeUnits units1 = AttributeUnits.getByID(attribute1.getUnitTypeID())
                                                  .orElse(AttributeUnits.TEXT);
            AttributeUnits units2 = AttributeUnits.getByID(attribute2.getUnitTypeID())
                                                  .orElse(AttributeUnits.TEXT);
            addDifference(valueTag, t -> t.getValueAsString(true), units1, units2);

        } else {
            // If either attribute is not in the graph, the values are compared as strings without
            // unit information.
            addDifference(valueTag, t -> t.getValueAsString(true));
        }
    }

    @Override
    public void handleUnitTypeDifference(Attribute obj1, Attribute obj2) {
        addDifference("UNIT_TYPE", obj1.getUnitTypeID(), obj2.getUnitTypeID());
    }

    @Override
    public void compareDocRefValues(int index, Optional<DocRefAttributeValueData> obj1, Optional<DocRefAttributeValueData> obj2) {
        // The index is zero-based, but the label is one-based: index 0 becomes "Document : 1".
        addDifference(docRefValuesDifferences, obj1, obj2, DocRefAttributeValuesComparison::new, row -> "Document : " + (index + 1));
    }

    /**
     * Ensure all the attributes are present.
     * 
     * @param referenceCategoryAttributes attributes defined for the document reference
     * @param properties properties of the document reference, completed with empty ones
     */
    public void populateGhostValuesforDocRefs(Set<EntityReference> referenceCategoryAttributes,
            Collection<DocumentRefAttrProperty> properties) {
        // For example, if the reference category defines attributes A, B and C and the properties
        // hold only A, this adds empty properties for B and C. The collection must accept add.
        Set<String> propertyAttributeIDs = properties.stream().map(BaseAttrValue::getAttributeID).collect(Collectors.toSet());
        for (EntityReference attr : referenceCategoryAttributes) {
            // An entity reference's key is matched against each property's attribute ID. IDs
            // already present are left untouched, so existing values are kept.
            if (!propertyAttributeIDs.contains(attr.getKey())) {
                DocumentRefAttrProperty ghostAttr = new DocumentRefAttrProperty();
                ghostAttr.setAttributeIDUnchecked(attr.getKey());
                properties.add(ghostAttr);
            }
        }
    }

    protected void populateGhostValuesforDocRefs(T source, DocumentReferenceAttributeView documentReferenceAttributeView) {
        // Creates the properties collection when it is missing, so the ghost entries below have
        // somewhere to go.
        if (documentReferenceAttributeView.getDocRefProperties() == null) {
            documentReferenceAttributeView.initializeDocRefProperties();
        }

        final Collection<DocumentRefAttrProperty> properties = documentReferenceAttributeView.getDocRefProperties();

        Set<EntityReference> referenceCategoryAttributes = getReferenceCategoryAttributes(source);
        // If CollectionUtils.checkForValue rejects the set, no ghost properties are added and the
        // view keeps only its own properties.
        if (!CollectionUtils.checkForValue(referenceCategoryAttributes)) {
            return;
        }
        populateGhostValuesforDocRefs(referenceCategoryAttributes, properties);
    }

    protected Set<EntityReference> getRefPropertyAttributesFromXML(Supplier<byte[]> getter, String attributeName) {
        byte[] xml = getter.get();

        IndexingListener listener = new IndexingListener();
        DocumentRenderXmlVisitor visitor = new DocumentRenderXmlVisitor(listener);
        // Parsing the XML fills the visitor's map from each attribute name to the entities that
        // attribute references.
        visitor.read(xml);

        if (!visitor.getAttributeToRefAttributes()
                    .containsKey(attributeName)) {
            // An attribute name that does not appear in the XML gives an empty set rather than
            // null.
            return Collections.emptySet();
        }
        return visitor.getAttributeToRefAttributes()
                      .get(attributeName)
                      .stream()
                      .filter(ref -> ref.getType()
                                        .equals(EntityType.ATTRIBUTE))
                      .collect(Collectors.toSet());
    }

}
