/*
 * Compares two menus by name, description and configuration for the MenuComparator interface. Only
 * in debug mode are the raw configuration strings shown.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.MenuComparator;
import com.dorviza.webcenter.src.root.Menu;

public class MenuComparison extends ConfigComparison<Menu> implements MenuComparator {

    public static final String[] fields = {"NAME", "DESCRIPTION", "CONFIGURATION"};

    public MenuComparison(Menu menu1, Menu menu2) {
        super(menu1, menu2);
    }

    @Override
    public void handleNameDifference(Menu object1, Menu object2) {
    	addDifference("NAME", Menu::getMenuName);
    }

    @Override
    public void handleDescriptionDifference(Menu object1, Menu object2) {
    	addDifference("DESCRIPTION", Menu::getMenuDescription);
    }

	@Override
	public void handleXMLStringDifference(Menu object1, Menu object2) {
		// In debug mode both JSON strings are reported. Otherwise both sides show the placeholder
		// "BINARY_DATA", which marks that the configuration differs without exposing its content.
		if (isDebug()) {
			addDifference("CONFIGURATION", object1.getMenuJSONString(), object2.getMenuJSONString());
		} else {
			addDifference("CONFIGURATION", "BINARY_DATA", "BINARY_DATA");
		}
	}

}
