package com.dorviza.webcenter.audittrail.configuration;

/**
 * Request for loading configuration history. See
 * {@link ConfigurationHistoryRequest}
 */
public class ConfigurationHistoryLoadRequest {
  /**
   * ID of the currently loaded NamedConfiguration.
   */
  private String namedConfigurationId;

  /**
   * Returns null when the request was built without an ID; there is no setter, so the value only
   * arrives through deserialization.
   */
  public String getNamedConfigurationId() {
    return this.namedConfigurationId;
  }
}
