/*
 * Groups a component's document references by attribute name, keeps the matching Attribute under
 * the same key, and tells whether any reference holds a document that can be shown.
 */
package com.dorviza.webcenter.component;

import com.dorviza.webcenter.src.root.Attribute;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ViewableComponent implements Serializable {
    private static final long serialVersionUID = 3007548689577556059L;

    /** list of viewable doc references; key = attribute name*/
    private Map<String, ViewableComponentDocumentReference> documentReferencesByAttribute =
            new HashMap<>();
    private Map<String, Attribute> attributes = new HashMap<>();

    /**
     * Both maps are keyed by attribute.getName(), so adding a second reference under an existing
     * name replaces the earlier attribute and reference.
     */
    public void addDocRef(Attribute attribute, ViewableComponentDocumentReference docRef) {
        attributes.put(attribute.getName(), attribute);
        documentReferencesByAttribute.put(attribute.getName(), docRef);
    }

    public Map<String, ViewableComponentDocumentReference> getDocumentReferences() {
        return documentReferencesByAttribute;
    }

    public Attribute getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * Returns true at the first reference with a viewable document; with no references added it
     * returns false.
     */
    public boolean isViewable() {
        for (ViewableComponentDocumentReference componentDocRef: documentReferencesByAttribute.values()) {
            if (componentDocRef.hasViewableDocuments())
                return true;
        }
        return false;
    }
}
