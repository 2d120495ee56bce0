/*
 * Guice module that wires the loader interfaces to their in-memory implementations over one shared
 * model. The model and a fixed Operator are bound as instances, and each loader is a singleton, so
 * all injection points share one copy. A listener taken from InMemoryIndexerModule is also
 * attached to the injections its matcher selects.
 */
package com.dorviza.webcenter.inject.loader.memory;

import com.dorviza.webcenter.graph.IMemoryModel;
import com.dorviza.webcenter.graph.loader.IAttributeLoader;
import com.dorviza.webcenter.graph.loader.ICategoryLoader;
import com.dorviza.webcenter.graph.loader.IDocumentLoader;
import com.dorviza.webcenter.graph.loader.IDocumentVersionLoader;
import com.dorviza.webcenter.graph.loader.IProjectLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryAttributeLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryCategoryLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryDocumentLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryDocumentVersionLoader;
import com.dorviza.webcenter.graph.loader.memory.InMemoryProjectLoader;
import com.dorviza.webcenter.graph.module.InMemoryIndexerModule;
import com.dorviza.webcenter.inject.loader.IDocumentVersionAttributeLoader;
import com.dorviza.webcenter.inject.loader.IProjectDocLoader;
import com.dorviza.webcenter.notification.Operator;
import com.google.inject.AbstractModule;
import com.google.inject.Scopes;

public class InMemoryLoaderModule extends AbstractModule {

    protected final IMemoryModel datamodel;

    protected final Operator operator;

    public InMemoryLoaderModule(IMemoryModel datamodel) {
        this.datamodel = datamodel;
        // Built once with a fixed id and a null second argument; this same instance is injected
        // wherever Operator is requested.
        this.operator = new Operator("00001_0000000001", null);
    }

    @Override
    protected void configure() {
        // Binding the model as an instance lets the @Inject model fields of the in-memory loaders
        // in this package receive the model passed to the constructor.
        bind(IMemoryModel.class).toInstance(datamodel);
        bind(Operator.class).toInstance(operator);
        bind(IDocumentVersionLoader.class).to(InMemoryDocumentVersionLoader.class).in(Scopes.SINGLETON);
        bind(IProjectLoader.class).to(InMemoryProjectLoader.class).in(Scopes.SINGLETON);
        bind(ICategoryLoader.class).to(InMemoryCategoryLoader.class).in(Scopes.SINGLETON);
        bind(IDocumentLoader.class).to(InMemoryDocumentLoader.class).in(Scopes.SINGLETON);
        bind(IAttributeLoader.class).to(InMemoryAttributeLoader.class).in(Scopes.SINGLETON);
        bind(IProjectDocLoader.class).to(InMemoryProjectDocLoader.class).in(Scopes.SINGLETON);
        bind(IDocumentVersionAttributeLoader.class).to(InMemoryDocumentVersionAttributeLoader.class).in(Scopes.SINGLETON);
        bindProjectLoaderListener();
    }

    private void bindProjectLoaderListener() {
        // Both the matcher, which decides which injected types the listener sees, and the listener
        // itself come from InMemoryIndexerModule's static details.
        InMemoryIndexerModule.InMemoryProjectListenerDetails listenerResult = InMemoryIndexerModule.getInMemoryProjectListenerDetails();
        bindListener(listenerResult.matcher(), listenerResult.listener());
    }
}
