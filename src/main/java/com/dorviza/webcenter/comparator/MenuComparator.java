/*
 * Compares two menus by name, description and menu XML, but skips the comparison altogether when
 * Menu.isDefaultOrAdminMenu holds for either object ID.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.configuration.comparison.XmlComparator;
import com.dorviza.webcenter.src.root.Menu;

public interface MenuComparator extends ConfigurationComparator<Menu> {

  default void compare(Menu obj1, Menu obj2) {
    // Because of this early return, a pair where either ID is accepted by isDefaultOrAdminMenu
    // reports nothing, even if names or XML differ.
    if (Menu.isDefaultOrAdminMenu(obj1.getObjectID()) || Menu.isDefaultOrAdminMenu(obj2.getObjectID())) {
      return;
    }
    if (!StringUtils.valueEquals(obj1.getMenuName(), obj2.getMenuName())) {
      handleNameDifference(obj1, obj2);
    }
    if (!StringUtils.valueEquals(obj1.getMenuDescription(), obj2.getMenuDescription())) {
      handleDescriptionDifference(obj1, obj2);
    }
    // A fresh XmlComparator is built on each call, and the XML strings go through its isEqual
    // rather than plain string equality.
    if (!new XmlComparator().isEqual(obj1.getMenuXML(), obj2.getMenuXML())) {
      handleXMLStringDifference(obj1, obj2);
    }
  }

  void handleNameDifference(Menu obj1, Menu obj2);
  void handleDescriptionDifference(Menu obj1, Menu obj2);
  void handleXMLStringDifference(Menu obj1, Menu obj2);
}
