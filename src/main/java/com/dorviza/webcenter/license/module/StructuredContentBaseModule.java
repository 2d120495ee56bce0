/*
 * Provides the shared base for the Structured Content license modules. Licenses map to the groups
 * named SC_EDITORS and SC_REVIEWERS. Helpers load users and groups through the module's AppContext
 * and count group members. A reviewer who is also an editor is never counted as a reviewer.
 * Subclasses supply purchased counts, active counts and violation flags, and toXml combines them
 * into a fixed sequence of XML fields. SQL failures inside the helpers called from lambdas are
 * rethrown as unchecked WebCenterRemoteException, so those helpers can be used in Optional and
 * stream pipelines.
 */
package com.dorviza.webcenter.license.module;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.GroupDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.UserInGroup;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Xml;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * This is the base class for the Structured Content {@link LicenseModule} implementations.
 */
public abstract class StructuredContentBaseModule implements LicenseModule {

  protected static final Logger logger = LogMgr.getLogger(StructuredContentBaseModule.class);

  /**
   * These constants are the field keys written by toXml, one per reported figure.
   */
  protected static final String SC_LICENSE_MODEL = "sc_license_model";
  protected static final String SC_EDITOR_LIC_COUNT_PURCHASED = "sc_editor_license_count_purchased";
  protected static final String SC_EDITOR_LIC_COUNT_USED = "sc_editor_license_count_used";
  protected static final String SC_EDITOR_LIC_VIOLATION = "sc_editor_license_violation";
  protected static final String SC_REVIEWER_LIC_COUNT_PURCHASED = "sc_reviewer_license_count_purchased";
  protected static final String SC_REVIEWER_LIC_COUNT_USED = "sc_reviewer_license_count_used";
  protected static final String SC_REVIEWER_LIC_VIOLATION = "sc_reviewer_license_violation";

  /**
   * These verbs are passed as the first parameter of the NoLicenseException error tags, naming
   * which operation ran out of licenses.
   */
  protected static final String ADD = "Adding";
  protected static final String REMOVE = "Removing";
  protected static final String ACTIVATE = "Activating";

  protected final AppContext ctx;
  /**
   * Each module instance holds its own DB helpers and uses them with ctx for every lookup.
   */
  protected final GroupDB groupDB = new GroupDB();
  protected final UserDB userDB = new UserDB();

  protected StructuredContentBaseModule(final AppContext ctx) {
    this.ctx = ctx;
  }

  protected User loadUser(final String userId) throws SQLException {
    User base = new User();
    // This throws only when load returns false and the object also reports itself as not loaded. A
    // false return with a loaded object still yields the user.
    if (!userDB.load(ctx, userId, base) && !base.isLoaded()) {
      throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Unable to load User with ID \"" + userId + "\".");
    }

    return base;
  }

  protected Group loadGroupById(final String groupId) throws SQLException {
    Group base = new Group();
    if (!groupDB.load(ctx, groupId, base) && !base.isLoaded()) {
      throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Unable to load Group with ID \"" + groupId + "\".");
    }

    return base;
  }

  protected Optional<Group> loadGroupByName(final String groupName) throws SQLException {
    Group base = new Group();

    // Unlike the load-by-ID helpers, a group that cannot be found is logged and returned as empty
    // instead of thrown. Callers then treat it as having no members.
    if (!groupDB.findGroupByName(ctx, groupName, base) && !base.isLoaded()) {
      logger.severe(() -> "Unable to load Group with name \"" + groupName + "\".");

      return Optional.empty();
    }

    return Optional.of(base);
  }

  protected boolean isUserGroupMember(final Optional<Group> group, final String userId) {
    // An empty group means "not a member". The SQLException is wrapped because the lambda passed
    // to Optional.map cannot throw a checked exception.
    return group.map(g -> {
      try {
        return groupDB.isUserGroupMember(ctx, g.getObjectID(), userId);
      } catch (SQLException ex) { //rethrow as a runtime exception
        throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
      }
    }).orElse(false);
  }

  /**
   * Fills a Vector via loadUserList and returns it. The SQL failure is rethrown unchecked so this
   * can serve as a method reference such as map(this::groupMemberCount).
   */
  protected List<UserInGroup> loadGroupMembers(final Group group) {
    try {
      final Vector<UserInGroup> members = new Vector<>();
      groupDB.loadUserList(ctx, group.getObjectID(), members, null, false, false, true);

      return members;
    } catch (SQLException ex) { //rethrow as a runtime exception
      throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
    }
  }

  /**
   * Counts every row loadGroupMembers returns, with no de-duplication.
   */
  protected int groupMemberCount(final Group group) {
    return loadGroupMembers(group).size();
  }

  public abstract int getEditorLicenseCount();

  public abstract int getEditorActiveCount(final Optional<LicenseCountProvider> licenseCountProvider) throws SQLException;

  public abstract int getReviewerLicenseCount();

  public abstract int getReviewerActiveCount(final Optional<LicenseCountProvider> licenseCountProvider) throws SQLException;

  protected abstract String getEditorLicenseViolation() throws SQLException;

  protected abstract String getReviewerLicenseViolation() throws SQLException;

  @Override
  public String toXml(final Optional<LicenseCountProvider> licenseCountProvider) {
    try {
      final int scEditorLicenses = getEditorLicenseCount();
      final int scEditorLicensesUsed = getEditorActiveCount(licenseCountProvider);
      final int scReviewerLicenses = getReviewerLicenseCount();
      final int scReviewerLicensesUsed = getReviewerActiveCount(licenseCountProvider);

      final StringBuilder licenseInfo = new StringBuilder();

      licenseInfo.append(Xml.getFieldXml(SC_LICENSE_MODEL, getLicenseModel().name()));

      licenseInfo.append(Xml.getFieldXml(SC_EDITOR_LIC_COUNT_PURCHASED, scEditorLicenses));
      licenseInfo.append(Xml.getFieldXml(SC_EDITOR_LIC_COUNT_USED, scEditorLicensesUsed));
      licenseInfo.append(Xml.getFieldXml(SC_EDITOR_LIC_VIOLATION, getEditorLicenseViolation()));

      licenseInfo.append(Xml.getFieldXml(SC_REVIEWER_LIC_COUNT_PURCHASED, scReviewerLicenses));
      licenseInfo.append(Xml.getFieldXml(SC_REVIEWER_LIC_COUNT_USED, scReviewerLicensesUsed));
      licenseInfo.append(Xml.getFieldXml(SC_REVIEWER_LIC_VIOLATION, getReviewerLicenseViolation()));

      return licenseInfo.toString();
    } catch (SQLException ex) {
      throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, "Error building license XML", ex);
    }
  }

  // reviewers that are also editors do not count as reviewers
  protected int calculateReviewerCount(final Optional<Group> editors, final Optional<Group> reviewers) {
    // Example: editors {a,b} and reviewers {b,c,d} give editorMemberIDs {a,b}, so only c and d
    // count, for 2. A missing editor group yields an empty set, so every reviewer counts; a
    // missing reviewer group yields 0. Each remaining row adds 1, so repeated rows for one user
    // would each count.
    final Set<String> editorMemberIDs = editors.map(e -> loadGroupMembers(e).stream().map(UserInGroup::getUserID).collect(Collectors.toSet()))
        .orElse(Collections.emptySet());

    return reviewers.map(r -> loadGroupMembers(r).stream().filter(uig -> !editorMemberIDs.contains(uig.getUserID())).mapToInt(e -> 1).sum())
        .orElse(0);
  }

  /**
   * The group is looked up by name on every call; an unknown name logs and returns false.
   */
  public boolean isUserGroupMember(final String groupName, final String userId) {
    try {
      return isUserGroupMember(loadGroupByName(groupName), userId);
    } catch (SQLException ex) {//rethrow as a runtime exception
      throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
    }
  }

  /**
   * Returns 0 when SC_EDITORS cannot be found.
   */
  public int getAssignedEditorCount() {
    try {
      return loadGroupByName("SC_EDITORS").map(this::groupMemberCount).orElse(0);
    } catch (SQLException e) {
      throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
    }
  }

  /**
   * Counts SC_REVIEWERS members who are not also in SC_EDITORS.
   */
  public int getAssignedReviewerCount() {
    try {
      return calculateReviewerCount(loadGroupByName("SC_EDITORS"), loadGroupByName("SC_REVIEWERS"));
    } catch (SQLException e) {
      throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
    }
  }

}
