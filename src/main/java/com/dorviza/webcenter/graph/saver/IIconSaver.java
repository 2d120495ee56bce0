/*
 * Binds IEntitySaver to icons without adding any behavior of its own.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.src.root.Icon;

public interface IIconSaver extends IEntitySaver<Icon>
{

}
