package com.dorviza.webcenter.license.module;

import com.dorviza.webcenter.license.LicenseMgr;

import java.io.Serializable;
import java.util.Objects;

/**
 * This class represents any actions that are module specific.
 */
public class ModuleAction implements Serializable {

  private static final long serialVersionUID = 1L;

  private final LicenseMgr.ModuleType type;
  private final String action;

  /**
   * The constructor for {@link ModuleAction} objects.
   *
   * @param type   the {@link LicenseMgr.ModuleType} of the {@link LicenseModule} the action is intended for.
   * @param action the actual action annotation which is module specific.
   */
  public ModuleAction(final LicenseMgr.ModuleType type, final String action) {
    this.type = type;
    this.action = action;
  }

  public LicenseMgr.ModuleType getType() {
    return type;
  }

  public String getAction() {
    return action;
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal actions hash alike and can serve as map or set
    // keys.
    return Objects.hash(action, type);
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof ModuleAction)) {
      return false;
    }

    final ModuleAction other = (ModuleAction) obj;

    // Type is an enum, so reference comparison is enough; two actions with the same string but
    // different module types are not equal.
    return Objects.equals(action, other.action) && type == other.type;
  }

}
