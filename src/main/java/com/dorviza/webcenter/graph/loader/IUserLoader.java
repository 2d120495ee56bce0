package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.User;

/**
 * Loader contract for User entities, found by key or id.
 */
public interface IUserLoader extends IEntityLoader<User> {
}
