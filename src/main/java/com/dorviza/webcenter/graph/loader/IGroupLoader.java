/*
 * Loads Group entities by key or id, plus the flexible admin rights of a group.
 */
package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.flexibleadmin.FlexibleAdminRight;
import com.dorviza.webcenter.src.root.Group;

import java.util.Collection;

public interface IGroupLoader extends IEntityLoader<Group> {

    Collection<FlexibleAdminRight> loadAdminRights(Group role);

}
