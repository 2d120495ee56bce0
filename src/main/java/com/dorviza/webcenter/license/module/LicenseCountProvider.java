package com.dorviza.webcenter.license.module;

import com.dorviza.webcenter.src.accesscontrol.AccessControlObject;

/**
 * Supplies the number of licenses currently in use for an action; the concurrent module reads this
 * instead of group sizes, while the named module ignores it.
 */
public interface LicenseCountProvider {
  /**
   * @param aco
   *          the {@link AccessControlObject} to use for filtering when populating the count (can be null) e.g. when
   *          someone wants to assess the active count of specific users or something on a specific folder
   * @param policy
   *          the {@link ModuleAction} to use for filtering when populating the count.
   * @return the count of active licenses for the given {@link ModuleAction}.
   */
  int count(AccessControlObject aco, ModuleAction policy);
}
