package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.Icon;

/**
 * Loader contract for Icon entities, found by key or id.
 */
public interface IIconLoader extends IEntityLoader<Icon> {
}
