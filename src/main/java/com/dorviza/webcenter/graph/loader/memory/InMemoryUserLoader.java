/*
 * Stores and loads users in the in-memory model under USER. Inserts with generated ids come from
 * InMemorySaver, and updates use User.copy.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IUserLoader;
import com.dorviza.webcenter.graph.saver.IUserSaver;
import com.dorviza.webcenter.src.root.User;

public class InMemoryUserLoader extends InMemorySaver<User> implements IUserLoader, IUserSaver {

    @Override
    protected EntityType getType() {
        return EntityType.USER;
    }

    @Override
    protected void copy(User source, User target) {
        target.copy(source);
    }


}
