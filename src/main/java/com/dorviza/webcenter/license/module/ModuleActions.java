package com.dorviza.webcenter.license.module;

import com.dorviza.webcenter.license.LicenseMgr;

/**
 * This class represents the module specific actions defined on the API of {@link LicenseModule}
 * interface. These actions are used when consuming the {@link LicenseModule#canPerform(AccessControlObject, ModuleAction)}.
 * <p>In order to create new actions, the user MUST use the {@link ModuleAction#ModuleAction(LicenseMgr.ModuleType, String)}
 * constructor.
 */
public class ModuleActions {

  /**
   * Both the action string and the module type take part in equality, and the modules also compare
   * the raw string, so these text values must not change.
   */
  public static final ModuleAction SC_EDIT_FONTO_DOC = new ModuleAction(LicenseMgr.ModuleType.STRUCTURED_CONTENT,
      "SC_EDIT_FONTO_DOC");
  public static final ModuleAction SC_REVIEW_FONTO_DOC = new ModuleAction(LicenseMgr.ModuleType.STRUCTURED_CONTENT,
      "SC_REVIEW_FONTO_DOC");

  private ModuleActions() {
    // Static Declarations Class
  }
}
