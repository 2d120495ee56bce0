/*
 * Implements the concurrent license model. It accepts every user creation, user change and group
 * change unchecked. Purchased counts come from the concurrent license figures. Active counts are
 * asked of an optional LicenseCountProvider with a null AccessControlObject, so the count covers
 * all users. canPerform grants actions by group membership, and isOverLimit compares the
 * provider's count against the purchased figure. The XML violation flags are always "false".
 */
package com.dorviza.webcenter.license.module;

import com.dorviza.webcenter.exceptions.NoLicenseException;
import com.dorviza.webcenter.license.LicenseMgr;
import com.dorviza.webcenter.src.accesscontrol.AccessControlObject;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.Optional;
import java.util.logging.Level;

/**
 * This is the implementation of {@link LicenseModule} for Structured Content concurrent license model.
 */
public class StructuredContentConcurrentModule extends StructuredContentBaseModule {

  public StructuredContentConcurrentModule(final AppContext ctx) {
    super(ctx);
  }

  @Override
  public LicenseModel getLicenseModel() {
    return LicenseModel.CONCURRENT;
  }

  @Override
  public void validateUserCreation(final User user) throws SQLException, NoLicenseException {
    // no validation
  }

  @Override
  public void validateUserChanges(final User newUser, final User originalUser) throws SQLException, NoLicenseException {
    // no validation
  }

  @Override
  public void validateUserGroupAddition(final String userId, final String newGroupId) throws SQLException, NoLicenseException {
    // no validation
  }

  @Override
  public void validateUserGroupRemoval(final String userId, final String groupId) throws SQLException, NoLicenseException {
    // no validation
  }

  @Override
  public int getEditorLicenseCount() {
    // A negative license figure is reported as 0.
    int count = LicenseMgr.getLicenses().getSCConcurrentEditorLicenses();
    return count > 0 ? count : 0;
  }

  @Override
  public int getEditorActiveCount(final Optional<LicenseCountProvider> licenseCountProvider) {
    // A null aco asks for the count across all users; an absent provider reports 0 in use.
    return licenseCountProvider.map(p -> p.count(null, ModuleActions.SC_EDIT_FONTO_DOC)).orElse(0);
  }

  @Override
  public int getReviewerLicenseCount() {
    int count = LicenseMgr.getLicenses().getSCConcurrentReviewerLicenses();
    return count > 0 ? count : 0;
  }

  @Override
  public int getReviewerActiveCount(final Optional<LicenseCountProvider> licenseCountProvider) {
    return licenseCountProvider.map(p -> p.count(null, ModuleActions.SC_REVIEW_FONTO_DOC)).orElse(0);
  }

  @Override
  public boolean canPerform(final AccessControlObject aco, final ModuleAction action) {
    if (!LicenseMgr.getLicenses().hasStructuredContentLicense()) { // no Structured Content license, no action allowed
      return false;
    }

    final String userId = aco.getUserId();
    try {
      // The editor group is loaded for both actions. Any action other than the two names, or any
      // SQLException (which is logged), ends in false.
      final Optional<Group> editorGroup = loadGroupByName("SC_EDITORS");

      if ("SC_EDIT_FONTO_DOC".equals(action.getAction())) {
        return isUserGroupMember(editorGroup, userId);
      } else if ("SC_REVIEW_FONTO_DOC".equals(action.getAction())) {
        // editors may review as well
        final Optional<Group> reviewerGroup = loadGroupByName("SC_REVIEWERS");
        return isUserGroupMember(editorGroup, userId) || isUserGroupMember(reviewerGroup, userId);
      }
    } catch (SQLException ex) {
      logger.log(Level.SEVERE, ex, () -> "Unexpected exception when checking action " + action.getAction() + " for user " + userId);
    }

    return false;
  }

  @Override
  public boolean isOverLimit(final AccessControlObject aco, final ModuleAction action, final Optional<LicenseCountProvider> licenseCountProvider) {
    // The action argument is not consulted: membership in SC_EDITORS selects the editor pool,
    // otherwise the reviewer pool is used. The license figures here are used as read, without
    // clamping. Example: with 5 editor licenses, a provider count of 6 gives true and 5 gives
    // false. An absent provider counts 0.
    final ModuleAction actionBasedOnGroup = isUserGroupMember("SC_EDITORS", aco.getUserId()) ? ModuleActions.SC_EDIT_FONTO_DOC
        : ModuleActions.SC_REVIEW_FONTO_DOC;
    final int availableCount = ModuleActions.SC_EDIT_FONTO_DOC.equals(actionBasedOnGroup) ? LicenseMgr.getLicenses().getSCConcurrentEditorLicenses()
        : LicenseMgr.getLicenses().getSCConcurrentReviewerLicenses();

    final int activeCount = licenseCountProvider.map(p -> p.count(null, actionBasedOnGroup)).orElse(0);

    return activeCount > availableCount;
  }

  @Override
  protected String getEditorLicenseViolation() throws SQLException {
    // The concurrent model never reports a violation.
    return "false";
  }

  @Override
  protected String getReviewerLicenseViolation() throws SQLException {
    return "false";
  }

}
