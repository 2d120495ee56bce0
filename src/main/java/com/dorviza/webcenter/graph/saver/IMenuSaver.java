/*
 * Supplies the menu saver's default way to build an empty menu from a reference: IndexUtils
 * validates the reference key first, and only then is the key set as the name of a new menu
 * instance taken from EntityTypes.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.utils.IndexUtils;
import com.dorviza.webcenter.src.root.Menu;

public interface IMenuSaver extends IEntitySaver<Menu> {

    default Menu createEmpty(EntityReference reference) {
        IndexUtils.validateEntityKey(reference);
        Menu result = EntityTypes.menu.newInstance();
        result.setMenuName(reference.getKey());
        return result;
    }
}
