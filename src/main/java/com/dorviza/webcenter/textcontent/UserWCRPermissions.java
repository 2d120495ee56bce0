/*
 * Wraps one serializable flag, hasProperWcrPermissions, passed to the constructor and replaceable
 * through setProperWcrPermissions; there is no no-arg constructor.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;

public class UserWCRPermissions implements Serializable {

  private static final long serialVersionUID = -7514010647420366604L;

  private boolean hasProperWcrPermissions;

  public UserWCRPermissions(boolean hasProperWcrPermissions) {
    this.hasProperWcrPermissions = hasProperWcrPermissions;
  }

  public boolean hasProperWcrPermissions() {
    return hasProperWcrPermissions;
  }

  public void setProperWcrPermissions(boolean hasProperWcrPermissions) {
    this.hasProperWcrPermissions = hasProperWcrPermissions;
  }

}
