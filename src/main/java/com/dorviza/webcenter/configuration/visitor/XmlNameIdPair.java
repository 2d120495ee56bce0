/*
 * Adapts a pair of DOM elements, one holding the name and one the id, to VisitorReference; either
 * element may be null. Reads go through XMLUtils.text, and writes replace the element's text
 * content in place, so edits land in the document the elements belong to.
 */
package com.dorviza.webcenter.configuration.visitor;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.util.XMLUtils;

import java.util.Optional;

import org.w3c.dom.Element;

public class XmlNameIdPair implements VisitorReference {

    private final EntityType type;
    private final Element nameElement;
    private final Element idElement;

    public XmlNameIdPair(final EntityType type, final Element nameElement, final Element idElement) {
        this.type = type;
        this.nameElement = nameElement;
        this.idElement = idElement;
    }

    public Optional<String> getName() {
        return nameElement == null ? Optional.empty(): XMLUtils.text(nameElement);
    }

    public Optional<String> getId() {
        return idElement == null ? Optional.empty() : XMLUtils.text(idElement);
    }

    /**
     * Presence means an element was supplied; its text is not checked, unlike the JSON variant,
     * which checks for the property.
     */
    public boolean hasId() {
        return idElement != null;
    }

    public boolean hasName() {
        return nameElement != null;
    }

    public void setName(final String name) {
        if (nameElement == null) {
            throw new IllegalArgumentException();
        }
        // setTextContent removes all of the element's children and puts in a single text node, so
        // any nested markup is lost; a null name leaves the element empty.
        nameElement.setTextContent(name);
    }

    public void setId(final String id) {
        if (idElement == null) {
            throw new IllegalArgumentException();
        }
        idElement.setTextContent(id);
    }

    @Override
    public EntityType getType() {
        return type;
    }
}
