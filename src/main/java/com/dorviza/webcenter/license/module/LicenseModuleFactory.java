/*
 * Builds the license module for a module type from the installed licenses. It returns empty when
 * no module applies, so callers never get null.
 */
package com.dorviza.webcenter.license.module;

import com.dorviza.webcenter.cache.StructuredContentLicense;
import com.dorviza.webcenter.license.LicenseMgr;
import com.dorviza.webcenter.src.util.AppContext;

import java.util.Optional;

public class LicenseModuleFactory {

  private LicenseModuleFactory() {
    // Static Factory class
  }

  public static Optional<LicenseModule> createModule(final AppContext ctx, final LicenseMgr.ModuleType moduleType) {
    // STRUCTURED_CONTENT is the only type this factory handles. Any other type, or a missing
    // Structured Content license, yields empty.
    if (LicenseMgr.ModuleType.STRUCTURED_CONTENT == moduleType && StructuredContentLicense.hasLicense()) {
      return Optional.ofNullable(createStructuredContentModule(ctx));
    }

    return Optional.empty();
  }

  private static LicenseModule createStructuredContentModule(final AppContext ctx) {
    // The concurrent model is checked first, so if both licenses are present the concurrent module
    // wins.
    if (StructuredContentLicense.hasConcurrentLicense()) {
      return new StructuredContentConcurrentModule(ctx);
    }

    if (StructuredContentLicense.hasNamedLicense()) {
      return new StructuredContentNamedModule(ctx);
    }

    // Neither model matched; createModule turns this null into an empty Optional via ofNullable.
    return null;
  }

}
