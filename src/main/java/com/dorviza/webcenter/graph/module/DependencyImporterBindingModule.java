/*
 * Exposes an already-built DependencyImporter to Guice as an instance binding, so every class
 * injected from the same injector receives that very object.
 */
package com.dorviza.webcenter.graph.module;

import com.dorviza.webcenter.graph.DependencyImporter;
import com.google.inject.AbstractModule;

public class DependencyImporterBindingModule extends AbstractModule {

    private final DependencyImporter importer;

    public DependencyImporterBindingModule(DependencyImporter importer) {
        this.importer = importer;
    }

    @Override
    protected void configure() {
        bind(DependencyImporter.class).toInstance(importer);
    }
}
