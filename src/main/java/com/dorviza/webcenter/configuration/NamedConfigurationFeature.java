/*
 * Named features with int flags 0, 1 and 2; getFlag returns the number for each constant.
 */
package com.dorviza.webcenter.configuration;

public enum NamedConfigurationFeature {
  NONE(0), INCLUDE_DOCUMENTS(1), EXCLUSION(2);
  
  private final int flag;
  
  private NamedConfigurationFeature(int flag) {
    this.flag = flag;
  }

  /**
   * @return the flag
   */
  public int getFlag() {
    return flag;
  }
}
