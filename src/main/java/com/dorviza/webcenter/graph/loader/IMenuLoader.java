package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.Menu;

/**
 * Loader contract for Menu entities, found by key or id.
 */
public interface IMenuLoader extends IEntityLoader<Menu > {
}
