/*
 * Resolves an optional count provider for a given license module.
 */
package com.dorviza.webcenter.license.module;

import java.util.Optional;

public interface LicenseCountProviderFactory {
  Optional<LicenseCountProvider> get(final LicenseModule licenseModule);
}
