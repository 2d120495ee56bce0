package com.dorviza.webcenter.comparator;

import com.dorviza.wcr.sso.mgmt.SSOSystemConfig;

/**
 * Interface SSOSystemConfigComparator extends {@link ConfigurationComparator}
 * and provides an interface for comparing two {@link SSOSystemConfig}
 * instances.
 * 
 */
public interface SSOSystemConfigComparator extends ConfigurationComparator<SSOSystemConfig> {

  /**
   * Only the allow-PM-change flag is compared; both configs must be non-null.
   */
  @Override
  default void compare(SSOSystemConfig one, SSOSystemConfig two) {
    if (one.isAllowPmChange() != two.isAllowPmChange()) {
      handleAllowPmChangeDifference(one, two);
    }
  }

  void handleAllowPmChangeDifference(SSOSystemConfig one, SSOSystemConfig two);
}
