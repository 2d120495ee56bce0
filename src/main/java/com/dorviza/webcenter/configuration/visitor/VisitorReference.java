/*
 * Common view of an entity reference whose name and id may each be absent, letting callers read
 * and overwrite them without knowing whether they are stored in XML or JSON.
 */
package com.dorviza.webcenter.configuration.visitor;

import com.dorviza.webcenter.graph.EntityType;

import java.util.Optional;

public interface VisitorReference {
    Optional<String> getName();
    Optional<String> getId();
    EntityType getType();

    void setId(String id);
    void setName(String name);

    boolean hasId();
    boolean hasName();

}
