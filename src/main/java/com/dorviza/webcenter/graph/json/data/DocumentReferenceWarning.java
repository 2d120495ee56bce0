/*
 * Serializable-style holder that pairs one source project reference with a set of warning entity
 * references; the no-argument constructor leaves both null, while the other stores the given
 * objects directly, so getters hand back those same instances.
 */
package com.dorviza.webcenter.graph.json.data;

import com.dorviza.webcenter.graph.EntityReference;

import java.util.Set;

public class DocumentReferenceWarning {

    private EntityReference sourceProject;
    private Set<EntityReference> warnings;

    public DocumentReferenceWarning() {
    }

    public DocumentReferenceWarning(EntityReference projectRef, Set<EntityReference> docVerRefs) {
        this.sourceProject = projectRef;
        this.warnings = docVerRefs;
    }

    public EntityReference getSourceProject() {
        return sourceProject;
    }

    public Set<EntityReference> getWarnings() {
        return warnings;
    }
}
