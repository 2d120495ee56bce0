/*
 * Matches local and remote menu lists by menu name and compares each pair with MenuComparison,
 * declaring its three fields.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.Menu;

import java.util.List;

public class MenuListComparison extends ConfigListComparison<Menu> {

	public MenuListComparison(List<Menu> local, List<Menu> remote) {
		// Menus sharing a name are treated as the same menu across both lists.
		super(local, remote, Menu::getMenuName, EntityType.MENU);
	}

	@Override
	protected ConfigComparison<Menu> getComparison(Menu source, Menu target) {
		return new MenuComparison(source, target);
	}
	
	@Override
	protected DifferenceCollection createDifferences() {
		DifferenceCollection coll = super.createDifferences();
		// MenuComparison.fields is an array, so it goes through the array form of addFields.
		coll.addFields(MenuComparison.fields);
		return coll;
	}

}
