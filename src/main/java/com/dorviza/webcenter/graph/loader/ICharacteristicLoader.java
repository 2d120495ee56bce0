package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.Characteristic;

/**
 * Loader contract for Characteristic entities, found by key or id.
 */
public interface ICharacteristicLoader extends IEntityLoader<Characteristic> {
}
