/*
 * Implements the named-user license model. Licenses are consumed by membership in SC_EDITORS and
 * SC_REVIEWERS, and a reviewer counts only if they are not also an editor. The validation hooks
 * throw NoLicenseException when a group addition, a removal from editors, or a reactivation would
 * exceed the purchased count. Active counts and violation flags are derived from the groups
 * themselves; the provider argument is not used.
 */
package com.dorviza.webcenter.license.module;

import com.dorviza.webcenter.exceptions.NoLicenseException;
import com.dorviza.webcenter.exceptions.StructuredContentErrorTags;
import com.dorviza.webcenter.license.LicenseMgr;
import com.dorviza.webcenter.src.accesscontrol.AccessControlObject;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.Optional;
import java.util.logging.Level;

/**
 * This is the implementation of {@link LicenseModule} for Structured Content named user license model.
 */
public class StructuredContentNamedModule extends StructuredContentBaseModule {

  public StructuredContentNamedModule(final AppContext ctx) {
    super(ctx);
  }

  @Override
  public LicenseModel getLicenseModel() {
    return LicenseModel.NAMED;
  }

  /**
   * User creation is not checked here; license use is checked in the group and reactivation hooks.
   */
  @Override
  public void validateUserCreation(final User user) throws SQLException, NoLicenseException {
    // no validation
  }

  @Override
  public void validateUserChanges(final User newUser, final User originalUser) throws SQLException, NoLicenseException {
    // Only an inactive-to-active change is checked; every other change passes. Editor membership
    // is tested first, so a user in both groups is checked against the editor pool alone.
    if (newUser.isActiveUser() && !originalUser.isActiveUser()) { // user re-activation
      final Optional<Group> editorGroup = loadGroupByName("SC_EDITORS");
      final Optional<Group> reviewerGroup = loadGroupByName("SC_REVIEWERS");

      if (editorGroup.isPresent() && isUserGroupMember(editorGroup, newUser.getObjectID())) {
        final int editorLicenseCount = getEditorLicenseCount();
        final int groupMemberCount = groupMemberCount(editorGroup.get());

        // Rejects once the member count reaches the purchased count. With 3 licenses, 3 members
        // throws and 2 passes.
        if (groupMemberCount >= editorLicenseCount) {
          throw new NoLicenseException(StructuredContentErrorTags.ALL_SC_EDITOR_NAMED_LICS_IN_USE.parameterize(ACTIVATE, editorLicenseCount));
        }
      } else if (reviewerGroup.isPresent() && isUserGroupMember(reviewerGroup, newUser.getObjectID())) {
        final int reviewerLicenseCount = getReviewerLicenseCount();
        final int groupMemberCount = calculateReviewerCount(editorGroup, reviewerGroup);

        if (groupMemberCount >= reviewerLicenseCount) {
          throw new NoLicenseException(StructuredContentErrorTags.ALL_SC_REVIEWER_NAMED_LICS_IN_USE.parameterize(ACTIVATE, reviewerLicenseCount));
        }
      }
    }
  }

  @Override
  public void validateUserGroupAddition(final String userId, final String newGroupId) throws SQLException, NoLicenseException {
    // loadGroupById throws if the group cannot be loaded. Groups with any other name pass
    // unchecked.
    final Group group = loadGroupById(newGroupId);

    if ("SC_EDITORS".equals(group.getName())) {
      final int editorLicenseCount = getEditorLicenseCount();
      final int groupMemberCount = groupMemberCount(group);

      // The count is taken before the user is added, so >= lets membership reach exactly the
      // purchased count. With 4 licenses, adding to 4 existing members is rejected.
      if (groupMemberCount >= editorLicenseCount) {
        throw new NoLicenseException(StructuredContentErrorTags.ALL_SC_EDITOR_NAMED_LICS_IN_USE.parameterize(ADD, editorLicenseCount));
      }
    } else if ("SC_REVIEWERS".equals(group.getName())) {
      final Optional<Group> editorGroup = loadGroupByName("SC_EDITORS");
      final int reviewerLicenseCount = getReviewerLicenseCount();
      // Editors are excluded from the reviewer count; if SC_EDITORS is missing, every reviewer
      // counts.
      final int groupMemberCount = calculateReviewerCount(editorGroup, Optional.of(group));

      if (groupMemberCount >= reviewerLicenseCount) {
        throw new NoLicenseException(StructuredContentErrorTags.ALL_SC_REVIEWER_NAMED_LICS_IN_USE.parameterize(ADD, reviewerLicenseCount));
      }
    }
  }

  @Override
  public void validateUserGroupRemoval(final String userId, final String groupId) throws SQLException, NoLicenseException {
    // Only removal from SC_EDITORS is checked, since a user who is also a reviewer then starts
    // consuming a reviewer license.
    final Group group = loadGroupById(groupId);
    if ("SC_EDITORS".equals(group.getName())) {
      final Optional<Group> reviewerGroup = loadGroupByName("SC_REVIEWERS");

      if (isUserGroupMember(reviewerGroup, userId)) {
        final int reviewerLicenseCount = getReviewerLicenseCount();
        // the removed editor stays a reviewer and then takes a reviewer license
        final int groupMemberCount = calculateReviewerCount(Optional.of(group), reviewerGroup) + 1;

        // Uses > because the +1 already counts the user. With 5 reviewer licenses, 5 non-editor
        // reviewers gives 6 > 5 and throws, while 4 gives 5 and passes.
        if (groupMemberCount > reviewerLicenseCount) {
          throw new NoLicenseException(StructuredContentErrorTags.ALL_SC_REVIEWER_NAMED_LICS_IN_USE.parameterize(REMOVE, reviewerLicenseCount));
        }
      }
    }
  }

  @Override
  public int getEditorLicenseCount() {
    // A negative license figure is reported as 0.
    int count = LicenseMgr.getLicenses().getSCEditorLicenses();
    return count > 0 ? count : 0;
  }

  @Override
  public int getEditorActiveCount(final Optional<LicenseCountProvider> licenseCountProvider) throws SQLException {
    final Optional<Group> editorGroup = loadGroupByName("SC_EDITORS");
    return editorGroup.map(this::groupMemberCount).orElse(0);
  }

  @Override
  public int getReviewerLicenseCount() {
    int count = LicenseMgr.getLicenses().getSCReviewerLicenses();
    return count > 0 ? count : 0;
  }

  @Override
  public int getReviewerActiveCount(final Optional<LicenseCountProvider> licenseCountProvider) throws SQLException {
    final Optional<Group> reviewerGroup = loadGroupByName("SC_REVIEWERS");
    final Optional<Group> editorGroup = loadGroupByName("SC_EDITORS");

    return calculateReviewerCount(editorGroup, reviewerGroup);
  }

  @Override
  public boolean canPerform(final AccessControlObject aco, final ModuleAction action) {
    if (!LicenseMgr.getLicenses().hasStructuredContentLicense()) { // no Structured Content license, no action allowed
      return false;
    }

    final String userId = aco.getUserId();
    try {
      final Optional<Group> editorGroup = loadGroupByName("SC_EDITORS");

      // This uses the same dispatch as the concurrent model: an unknown action or a SQLException
      // yields false.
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
  protected String getEditorLicenseViolation() throws SQLException {
    final Optional<Group> editorGroup = loadGroupByName("SC_EDITORS");
    final int scEditorLicensesUsed = editorGroup.map(this::groupMemberCount).orElse(0);
    final int scEditorLicenses = getEditorLicenseCount();

    // A violation means strictly more members than licenses; being exactly at the limit is
    // "false". The flag is returned as a string for the XML field.
    return scEditorLicensesUsed > scEditorLicenses ? "true" : "false";
  }

  @Override
  protected String getReviewerLicenseViolation() throws SQLException {
    final Optional<Group> editorGroup = loadGroupByName("SC_EDITORS");
    final Optional<Group> reviewerGroup = loadGroupByName("SC_REVIEWERS");
    final int scReviewerLicenses = getReviewerLicenseCount();
    final int scReviewerLicensesUsed = calculateReviewerCount(editorGroup, reviewerGroup);

    // Same rule for reviewers, counting only those not also in SC_EDITORS.
    return scReviewerLicensesUsed > scReviewerLicenses ? "true" : "false";
  }

}
