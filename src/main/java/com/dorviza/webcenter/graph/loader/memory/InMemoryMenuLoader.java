/*
 * Loads and saves menus in memory as EntityType.MENU entities through InMemorySaver, copying by
 * delegating to Menu.copy on the target.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IMenuLoader;
import com.dorviza.webcenter.graph.saver.IMenuSaver;
import com.dorviza.webcenter.src.root.Menu;

public class InMemoryMenuLoader extends InMemorySaver<Menu> implements IMenuLoader, IMenuSaver {
    @Override
    protected EntityType getType() {
        return EntityType.MENU;
    }

    @Override
    protected void copy(Menu from, Menu to) {
        to.copy(from);
    }
}
