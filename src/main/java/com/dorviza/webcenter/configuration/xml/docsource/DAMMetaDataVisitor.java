/*
 * Walks DAM metadata JSON and reports the entities it names to a listener. A root savedSearch
 * field becomes an external saved-search reference, and inside objects reached under the
 * attributeMapping field, ID-formatted values become attribute references. The inherited
 * JSONDomVisitor drives the walk through the onRoot and onElement overrides, and this class keeps
 * no state beyond the listener.
 */
package com.dorviza.webcenter.configuration.xml.docsource;

import com.dorviza.webcenter.configuration.visitor.GsonUtils;
import com.dorviza.webcenter.configuration.visitor.JSONDomVisitor;
import com.dorviza.webcenter.configuration.visitor.JsonNameIdPair;
import com.dorviza.webcenter.configuration.visitor.VisitorListener;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DAMMetaDataVisitor extends JSONDomVisitor {

    public static final String ATTRIBUTE_MAPPING = "attributeMapping";
    public static final String ATTRIBUTE_ID = "attributeId";
    public static final String VALUE = "value";
    public static final String SAVEDSEARCH = "savedSearch";
    public static final String INTERNAL_ATTRIBUTE = "internalAttribute";
    public static final String EXTERNAL_ATTRIBUTE = "externalAttribute";
    private final VisitorListener listener;

    public DAMMetaDataVisitor(VisitorListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onRoot(JsonObject element) {
        if (element.has(SAVEDSEARCH)) {
            JsonElement savedSearchElement = element.get(SAVEDSEARCH);
            // The reference is reported only when savedSearch reads as text; the pair carries the
            // root object and field name, not the value read here.
            GsonUtils.asText(savedSearchElement).ifPresent(name -> {
                listener.onExternalReference(new JsonNameIdPair(EntityType.SAVED_SEARCH, element, null, SAVEDSEARCH));
            });
        }
    }

    @Override
    protected void onElement(String field, JsonObject element) {
        if (ATTRIBUTE_MAPPING.equals(field)) {

            // Each of the four fields is checked on its own, so one mapping can yield up to four
            // references; absent values or values not in ID format are skipped.
            GsonUtils.asText(element.get(ATTRIBUTE_ID)).filter(IdGenerator::isIDFormat).ifPresent(id -> {
                listener.onReference(new JsonNameIdPair(EntityType.ATTRIBUTE, element, null, ATTRIBUTE_ID));
            });
            GsonUtils.asText(element.get(VALUE)).filter(IdGenerator::isIDFormat).ifPresent(id -> {
                listener.onReference(new JsonNameIdPair(EntityType.ATTRIBUTE, element, null, VALUE));
            });

            GsonUtils.asText(element.get(INTERNAL_ATTRIBUTE)).filter(IdGenerator::isIDFormat).ifPresent(id -> {
                listener.onReference(new JsonNameIdPair(EntityType.ATTRIBUTE, element, null, INTERNAL_ATTRIBUTE));
            });

            // Unlike the other three fields, externalAttribute goes to onExternalReference.
            GsonUtils.asText(element.get(EXTERNAL_ATTRIBUTE)).filter(IdGenerator::isIDFormat).ifPresent(id -> {
                listener.onExternalReference( new JsonNameIdPair(EntityType.ATTRIBUTE, element, null, EXTERNAL_ATTRIBUTE));
            });

        }
    }

}
