/*
 * Holds the state of one transform run: the result being built, an optional update request, and
 * the index of the '$' that starts the placeholder being scanned.
 */
package com.dorviza.webcenter.graph.transform;

import com.dorviza.webcenter.graph.EntityTypeHandler;
import com.dorviza.webcenter.graph.loader.IEntityLoader;
import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.Optional;

public class TransformContext {

    /**
     * Set when '${' is found; each scan step returns this index to signal failure, and warnings
     * are positioned relative to it.
     */
    private int patternStart;

    @Inject
    private Injector injector;

    private TransformResult result = new TransformResult();

    private UpdateRequest updateRequest;

    public void setUpdateRequest(UpdateRequest updateRequest) {
        this.updateRequest = updateRequest;
    }

    public Optional<UpdateRequest> getUpdateRequest() {
        return Optional.ofNullable(updateRequest);
    }

    public TransformResult getResult() {
        return result;
    }

    public void setPatternStart(int patternStart) {
        this.patternStart = patternStart;
    }

    public int getPatternStart() {
        return patternStart;
    }

    @SuppressWarnings("unchecked")
    public <T> IEntityLoader<T> getLoader(EntityTypeHandler<T> handler) {
        // Asks the injector for the handler's loader class; the cast is unchecked.
        return (IEntityLoader<T>) injector.getInstance(handler.getLoaderClass());
    }
}
