/*
 * Names the two stores a configuration history record can come from.
 */
package com.dorviza.webcenter.audittrail.configuration;

public enum ConfigurationHistorySource {
  projectHistory, systemHistory
}
