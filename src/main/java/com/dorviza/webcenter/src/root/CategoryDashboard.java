/*
 * Holds the link between one category and one dashboard plus a CategoryDashboardType. Its setters
 * call setModified(true) only when the new value differs from the stored one. The three
 * generateMemberKey methods build text keys by joining the parts that are present with " - ", and
 * the two narrower ones each drop one of the two ids. validateAsInput checks an incoming object
 * before a create or update and throws a WebCenterRemoteException for the first rule it breaks.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.data.CategoryDashboardType;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.Arrays;
import java.util.Objects;

public class CategoryDashboard extends BaseObject {
  private static final long serialVersionUID = -470201903787339256L;

  private String categoryID;
  private String dashboardID;
  private CategoryDashboardType type;

  public CategoryDashboard() {
    super();
  }

  public CategoryDashboard(String categoryID, String dashboardID, CategoryDashboardType type) {
    this.categoryID = categoryID;
    this.dashboardID = dashboardID;
    this.type = type;
  }

  public String getCategoryID() {
    return categoryID;
  }

  public void setCategoryID(String categoryID) {
    if (!Objects.equals(this.categoryID, categoryID)) {
      this.categoryID = categoryID;
      setModified(true);
    }
  }

  public String getDashboardID() {
    return dashboardID;
  }

  public void setDashboardID(String dashboardID) {
    if (!Objects.equals(this.dashboardID, dashboardID)) {
      this.dashboardID = dashboardID;
      setModified(true);
    }
  }

  public CategoryDashboardType getType() {
    return type;
  }

  /**
   * Passes the enum constant whose toString equals typeString exactly to
   * setType(CategoryDashboardType). An unknown or null string matches nothing, so type and the
   * modified flag stay as they were.
   */
  public void setType(String typeString) {
    Arrays.stream(CategoryDashboardType.values())
        .filter(type -> type.toString().equals(typeString))
        .forEach(this::setType);
  }

  public void setType(CategoryDashboardType type) {
    if (!Objects.equals(this.type, type)) {
      this.type = type;
      setModified(true);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The pattern match also accepts subclasses, so from this side a CategoryDashboardWithNames
    // equals a plain CategoryDashboard with the same ids and type.
    if (o instanceof CategoryDashboard that) {
      return Objects.equals(categoryID, that.categoryID) && Objects.equals(dashboardID, that.dashboardID) && Objects.equals(type, that.type);
    }
    return false;
  }

  /**
   * Joins dashboard, category and type in that order and skips any part that fails
   * StringUtils.checkForValue; the separator is added only after existing text, so dashboard "D1",
   * an empty category and type "X" give "D1 - X". The type must be set, since getType().toString()
   * is called without a null check.
   */
  public String generateMemberKey() {
    StringBuilder b = new StringBuilder();

    String dashboard = getDashboardID();
    String category = getCategoryID();
    String type = getType().toString();
    if (StringUtils.checkForValue(dashboard)) {
      b.append(dashboard);
    }
    if (StringUtils.checkForValue(category)) {
      if (b.length() > 0) {
        b.append(" - ");
      }
      b.append(category);
    }
    if (StringUtils.checkForValue(type)) {
      if (b.length() > 0) {
        b.append(" - ");
      }
      b.append(type);
    }

    return b.toString();
  }

  /**
   * Leaves out the dashboard id; the category is appended without the checkForValue test that the
   * type gets.
   */
  public String generateMemberKeyForDashboard() {
    StringBuilder b = new StringBuilder();

    String category = getCategoryID();
    String type = getType().toString();
    b.append(category);
    if (StringUtils.checkForValue(type)) {
      if (b.length() > 0) {
        b.append(" - ");
      }
      b.append(type);
    }
    return b.toString();
  }

  /**
   * Like generateMemberKey without the category part: dashboard "D1" and type "X" give "D1 - X".
   */
  public String generateMemberKeyForCategory() {
    StringBuilder b = new StringBuilder();

    String dashboard = getDashboardID();
    String type = getType().toString();
    if (StringUtils.checkForValue(dashboard)) {
      b.append(dashboard);
    }
    if (StringUtils.checkForValue(type)) {
      if (b.length() > 0) {
        b.append(" - ");
      }
      b.append(type);
    }

    return b.toString();
  }

  @Override
  public int hashCode() {
    // Hashes only the two ids; type is left out, so objects that differ
    // only in type share a hash, which stays consistent with equals.
    return Objects.hash(categoryID, dashboardID);
  }

  /**
   * Checks run in this order and the first failure throws. On create no object id may be given,
   * and on update the object id must pass IdGenerator.isIDFormat. In both cases both linked ids
   * must pass that check, and the object may not be marked deleted.
   */
  public void validateAsInput(boolean isCreate) {
    if (isCreate && StringUtils.checkForValue(getObjectID())) {
      throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Not allowed to provide an ID for create");
    }
    if (!isCreate && !IdGenerator.isIDFormat(getObjectID())) {
      throw new WebCenterRemoteException(GeneralErrorTags.INVALIDPARAMETER_TAG, "No valid identifier specified");
    }
    if (!IdGenerator.isIDFormat(getCategoryID())) {
      throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "CategoryId is not in a valid format");

    }
    if (!IdGenerator.isIDFormat(getDashboardID())) {
      throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "DashboardId is not in a valid format");
    }
    if (isDeleted()) {
      throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Not allowed to set deleted to true");
    }
  }
}
