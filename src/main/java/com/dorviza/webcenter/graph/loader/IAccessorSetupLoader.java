package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.filestore.AccessorSetup;

/**
 * Loader contract for AccessorSetup entities, found by key or id.
 */
public interface IAccessorSetupLoader extends IEntityLoader<AccessorSetup> {
}
