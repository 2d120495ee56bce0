/*
 * Loads and saves icons in memory as EntityType.ICON entities through InMemorySaver, with the copy
 * step delegating to Icon.copy on the target.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IIconLoader;
import com.dorviza.webcenter.graph.saver.IIconSaver;
import com.dorviza.webcenter.src.root.Icon;

public class InMemoryIconLoader extends InMemorySaver<Icon> implements IIconLoader, IIconSaver {
    @Override
    protected EntityType getType() {
        return EntityType.ICON;
    }

    @Override
    protected void copy(Icon from, Icon to) {
        to.copy(from);
    }
}
