package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.configuration.NamedConfiguration;

/**
 * Loader contract for NamedConfiguration entities, found by key or id.
 */
public interface INamedConfigurationLoader extends IEntityLoader<NamedConfiguration> {
}
