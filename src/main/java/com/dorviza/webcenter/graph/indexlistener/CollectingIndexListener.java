/*
 * Index listener that stores each entity in an injected DependencyCache once its dependencies have
 * been handled, and removes it again on removeDependency. getData exposes the cached objects
 * grouped by entity type.
 */
package com.dorviza.webcenter.graph.indexlistener;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.IIndexListener;
import com.google.inject.Inject;

import java.util.List;
import java.util.Map;

public class CollectingIndexListener implements IIndexListener {
    @Inject
    private DependencyCache dependencyCache;

    /**
     * Left empty on purpose: visiting alone stores nothing, and only postDependencyHandling adds
     * to the cache.
     */
    @Override
    public void onVisitData(Object data, EntityReference reference) {
        
    }

    @Override
    public void postDependencyHandling(Object data, EntityReference reference) {
        dependencyCache.addDependency(data, reference);
    }

    @Override
    public void removeDependency(EntityReference reference) {
        dependencyCache.removeDependency(reference);
    }

    public Map<EntityType, List<Object>> getData() {
        return dependencyCache.getData();
    }
}
