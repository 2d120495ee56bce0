/*
 * Compares two SSO settings objects in two stages. The system config goes to the comparator
 * returned by getConfigComparator. The instance lists then go to CollectionUtils keyed by instance
 * name, with compareInstance as the callback, whose Optional parameters let either side's instance
 * be absent.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.util.CollectionUtils;
import com.dorviza.wcr.sso.mgmt.SSOInstanceConfigRecord;
import com.dorviza.wcr.sso.mgmt.SSOSettings;

import java.util.Optional;

/**
 * Interface SSOSettingsComparator extends {@link ConfigurationComparator}
 * and provides an interface for comparing two {@link SSOSettings}
 * instances.
 * 
 */
public interface SSOSettingsComparator extends ConfigurationComparator<SSOSettings> {

  @Override
  default void compare(SSOSettings one, SSOSettings two) {
    getConfigComparator().compare(one.getConfig(), two.getConfig());
    CollectionUtils.compareCollections(one.getInstances(), two.getInstances(),
            SSOInstanceConfigRecord::getName, this::compareInstance);
  }

  void compareInstance(Optional<SSOInstanceConfigRecord> one, Optional<SSOInstanceConfigRecord> two);

  SSOSystemConfigComparator getConfigComparator();
}
