/*
 * Defines the categories that group admin rights. Each category carries an optional parent, a key
 * equal to its constant name and a translation key. FlexibleAdminTree follows the parent links to
 * nest categories.
 */
package com.dorviza.webcenter.flexibleadmin;

import java.util.Optional;

public enum FlexibleAdminCategory implements FlexibleAdminTree.Wrapper {
  ACCESS_MANAGEMENT(null, "ACCESS_MANAGEMENT"),
  CAD(null, "CAD"),
  SETUP(null, "SETUP"),
  /**
   * A parent must be declared above its children, because an enum constant cannot refer to a
   * constant declared after it.
   */
  ATTRIBUTES_CATEGORY(SETUP, "ATTRIBUTES_CATEGORY"),
  TASK_TYPES_CATEGORY(SETUP, "TASK_TYPES_CATEGORY"),
  PREFERENCES(SETUP, "PREFERENCES"),
  CONFIGURATION(SETUP, "CONFIGURATION"),
  PROJECTS(SETUP, "PROJECTS"),
  PROJECT_MANAGEMENT(null, "PROJECT_MANAGEMENT");

  private final FlexibleAdminCategory parentCategory;
  private final String languageKey;

  FlexibleAdminCategory(FlexibleAdminCategory parent, String languageKey) {
    this.parentCategory = parent;
    this.languageKey = languageKey;
  }

  @Override
  public String getKey() {
    return name();
  }

  @Override
  public String getTranslationKey() {
    return languageKey;
  }

  @Override
  public Optional<FlexibleAdminCategory> getParentCategory() {
    return Optional.ofNullable(parentCategory);
  }

}
