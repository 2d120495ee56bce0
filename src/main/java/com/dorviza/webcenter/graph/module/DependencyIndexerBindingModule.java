/*
 * Binds one existing DependencyIndexer, together with the entity graph it holds, into Guice, along
 * with a shared dependency cache and shared search factories. The constructor reads the indexer's
 * mode once. configure then uses that stored mode to decide which IndexDocumentStore
 * implementation to bind, if any.
 */
package com.dorviza.webcenter.graph.module;

import com.dorviza.webcenter.configuration.migration.IndexDocumentStore;
import com.dorviza.webcenter.configuration.migration.IndexDocumentStoreForComparison;
import com.dorviza.webcenter.configuration.migration.IndexDocumentStoreForPreview;
import com.dorviza.webcenter.enums.NamedConfigurationMode;
import com.dorviza.webcenter.graph.DependencyIndexer;
import com.dorviza.webcenter.graph.EntityGraph;
import com.dorviza.webcenter.graph.indexlistener.DependencyCache;
import com.dorviza.webcenter.graph.searchconfig.IndexingSearchFactory;
import com.dorviza.webcenter.graph.searchconfig.ResolvingSearchFactory;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

public class DependencyIndexerBindingModule extends AbstractModule {

    private final DependencyIndexer indexer;
    private final NamedConfigurationMode mode;

    public DependencyIndexerBindingModule(DependencyIndexer indexer) {

        this.indexer = indexer;
        // The mode is read at construction, so changing the options after this module exists does
        // not alter the bindings. A null indexer fails here with a NullPointerException.
        this.mode = indexer.getOptions().getMode();
    }

    @Override
    protected void configure() {
        bind(DependencyIndexer.class).toInstance(indexer);
        // The graph is fetched from the indexer when Guice runs configure, so every consumer
        // shares that one graph object.
        bind(EntityGraph.class).toInstance(indexer.getGraph());
        // These are untargeted bindings: Guice builds each concrete class itself, once per
        // injector.
        bind(DependencyCache.class).in(Singleton.class);
        bind(IndexingSearchFactory.class).in(Singleton.class);
        bind(ResolvingSearchFactory.class).in(Singleton.class);
        bindIndexDocumentStore();
    }

    private void bindIndexDocumentStore() {
        // Only the preview and comparison modes get an index document store bound.
        if (mode == NamedConfigurationMode.PREVIEW) {
            bind(IndexDocumentStore.class).to(IndexDocumentStoreForPreview.class).in(Singleton.class);
        } else if (mode == NamedConfigurationMode.COMPARISON) {
            bind(IndexDocumentStore.class).to(IndexDocumentStoreForComparison.class).in(Singleton.class);
        }
    }
}
