/*
 * Gives named configuration savers a default createEmpty that builds a fresh NamedConfiguration
 * named after the reference key.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.configuration.NamedConfiguration;
import com.dorviza.webcenter.graph.EntityReference;

import java.util.Optional;

public interface INamedConfigurationSaver extends IEntitySaver<NamedConfiguration> {


    default NamedConfiguration createEmpty(EntityReference reference,
                                           Optional<NamedConfiguration> sourceData) {
        // Only the name is filled in, and every other field keeps the NamedConfiguration
        // constructor's defaults.
        NamedConfiguration namedConfiguration = new NamedConfiguration();
        namedConfiguration.setName(reference.getKey());
        return namedConfiguration;
    }

}
