/*
 * Compares two SSO instance records field by field and hands each mismatch to a handler that the
 * implementing class supplies. The default compare checks name, priority, enabled, listed, bypass,
 * allow and config in that order. A handler runs only for a field that differs, so identical
 * records trigger none.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.wcr.sso.mgmt.SSOInstanceConfigRecord;

import java.util.Arrays;
import java.util.Objects;

/**
 * Interface SSOInstanceConfigRecordComparator extends {@link ConfigurationComparator}
 * and provides an interface for comparing two {@link SSOInstanceConfigRecord}
 * instances.
 * 
 */
public interface SSOInstanceConfigRecordComparator
    extends ConfigurationComparator<SSOInstanceConfigRecord> {

  @Override
  default void compare(SSOInstanceConfigRecord one, SSOInstanceConfigRecord two) {
    // Objects.equals counts a null name on both sides as equal rather than throwing.
    if (!Objects.equals(one.getName(), two.getName())) {
      handleNameDifference(one, two);
    }
    if (one.getPriority() != two.getPriority()) {
      handlePriorityDifference(one, two);
    }
    if (one.isEnabled() != two.isEnabled()) {
      handleEnabledDifference(one, two);
    }
    if (one.isListed() != two.isListed()) {
      handleListedDifference(one, two);
    }
    if (one.isBypass() != two.isBypass()) {
      handleBypassDifference(one, two);
    }
    if (one.getAllow() != two.getAllow()) {
      handleAllowDifference(one, two);
    }
    // Arrays.equals compares the config arrays element by element, so two separate arrays with the
    // same contents match, and two null arrays match too.
    if (!Arrays.equals(one.getConfig(), two.getConfig())) {
      handleConfigDifference(one, two);
    }
  }

  void handleNameDifference(SSOInstanceConfigRecord one, SSOInstanceConfigRecord two);

  void handlePriorityDifference(SSOInstanceConfigRecord one, SSOInstanceConfigRecord two);

  void handleEnabledDifference(SSOInstanceConfigRecord one, SSOInstanceConfigRecord two);

  void handleListedDifference(SSOInstanceConfigRecord one, SSOInstanceConfigRecord two);

  void handleBypassDifference(SSOInstanceConfigRecord one, SSOInstanceConfigRecord two);

  void handleAllowDifference(SSOInstanceConfigRecord one, SSOInstanceConfigRecord two);

  void handleConfigDifference(SSOInstanceConfigRecord one, SSOInstanceConfigRecord two);
}
