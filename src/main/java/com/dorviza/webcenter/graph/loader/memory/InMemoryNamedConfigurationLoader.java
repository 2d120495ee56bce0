/*
 * Loads and saves named configurations in memory as EntityType.NAMED_CONFIGURATION entities
 * through InMemorySaver. Its copy step delegates to NamedConfiguration.copy on the target, which
 * decides which fields move.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.configuration.NamedConfiguration;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.INamedConfigurationLoader;
import com.dorviza.webcenter.graph.saver.INamedConfigurationSaver;

public class InMemoryNamedConfigurationLoader extends InMemorySaver<NamedConfiguration> implements INamedConfigurationLoader, INamedConfigurationSaver {

    @Override
    protected EntityType getType() {
        return EntityType.NAMED_CONFIGURATION;
    }

    @Override
    protected void copy(NamedConfiguration from, NamedConfiguration to) {
        to.copy(from);
    }
}
