package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.RestrictedSet;

/**
 * Loads RestrictedSet entities by key or id; loadValues returns nothing.
 */
public interface IRestrictedSetLoader extends IEntityLoader<RestrictedSet> {
    void loadValues(RestrictedSet restrictedSet);
}
