/*
 * Extends CategoryDashboard with the display names of the linked category and dashboard, using the
 * same change-only setModified pattern in its setters. equals and hashCode add both names to the
 * inherited comparison of ids and type.
 */
package com.dorviza.webcenter.src.root;

import java.util.Objects;

public class CategoryDashboardWithNames extends CategoryDashboard {
  private static final long serialVersionUID = 1313112394324622530L;

  private String categoryName;
  private String dashboardName;

  public CategoryDashboardWithNames() {
    super();
  }

  public String getCategoryName() {
    return categoryName;
  }

  public void setCategoryName(String categoryName) {
    if (!Objects.equals(this.categoryName, categoryName)) {
      this.categoryName = categoryName;
      setModified(true);
    }
  }

  public String getDashboardName() {
    return dashboardName;
  }

  public void setDashboardName(String dashboardName) {
    if (!Objects.equals(this.dashboardName, dashboardName)) {
      this.dashboardName = dashboardName;
      setModified(true);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Both sides must be this subclass; super.equals checks the ids and type first, and only then
    // are the two names compared.
    if (o instanceof CategoryDashboardWithNames that) {
      if (!super.equals(o)) {
        return false;
      }
      return Objects.equals(categoryName, that.categoryName) && Objects.equals(dashboardName, that.dashboardName);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), categoryName, dashboardName);
  }
}
