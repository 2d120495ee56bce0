/*
 * Defines the contract each license module follows. The four validate hooks check user and group
 * changes and reject them by throwing NoLicenseException. canPerform and isOverLimit gate
 * individual actions. toXml reports license figures, with an optional provider for active counts.
 * By default every action is allowed and nothing is over its limit.
 */
package com.dorviza.webcenter.license.module;

import com.dorviza.webcenter.exceptions.NoLicenseException;
import com.dorviza.webcenter.src.accesscontrol.AccessControlObject;
import com.dorviza.webcenter.src.root.User;

import java.sql.SQLException;
import java.util.Optional;

public interface LicenseModule {
  enum LicenseModel {
    NOT_INITIALIZED, NAMED, CONCURRENT
  }

  LicenseModel getLicenseModel();

  void validateUserCreation(final User user) throws SQLException, NoLicenseException;

  void validateUserChanges(final User newUser, final User originalUser) throws SQLException, NoLicenseException;

  void validateUserGroupAddition(final String userId, final String newGroupId) throws SQLException, NoLicenseException;

  void validateUserGroupRemoval(final String userId, final String groupId) throws SQLException, NoLicenseException;

  default boolean canPerform(final AccessControlObject aco, final ModuleAction action) {
    return true;
  }

  /**
   * The provider is optional, so implementations must handle an empty one; the default ignores all
   * arguments.
   */
  default boolean isOverLimit(final AccessControlObject aco, final ModuleAction action, final Optional<LicenseCountProvider> licenseCountProvider) {
    return false;
  }

  String toXml(final Optional<LicenseCountProvider> licenseCountProvider);
}
