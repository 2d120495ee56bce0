/*
 * Diffs two stage approvers field by field and builds the string key used to match approvers
 * between two stages. The default compare checks twelve fields in a fixed order and calls the
 * matching handle method for each difference. The static key methods build a readable key whose
 * form depends on originalApproverType and on whether a forwarded approval is attached.
 * getComparisonKey picks the builder, and the stage comparator uses it to pair approvers before
 * their fields are compared.
 */
package com.dorviza.webcenter.comparator.nested;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.comparator.ConfigurationComparator;
import com.dorviza.webcenter.src.root.ComplexStageApprover;

import java.util.Objects;

/**
 * Implementers supply every handle method; the key builders are static, so the stage comparator
 * can call them without an instance.
 */
public interface ComplexStageApproverComparator extends ConfigurationComparator<ComplexStageApprover> {

    /**
     * Both approvers must be non-null. Every check runs regardless of earlier ones, so a single
     * pair can trigger several handlers in the order below. Fields left out of the pairing key,
     * such as the user when allOfGroupKey keys on a group ID, can still differ and be reported
     * here.
     */
    @Override
    default void compare(final ComplexStageApprover obj1,
                         final ComplexStageApprover obj2) {
        // approvalStageID
        if (!StringUtils.valueEquals(obj1.approvalStageID(), obj2.approvalStageID())) {
            handleApprovalStageDifference(obj1, obj2);
        }

        // approverUserID
        if (!StringUtils.valueEquals(obj1.approverUserID(), obj2.approverUserID())) {
            handleApprovalUserDifference(obj1, obj2);
        }

        // approverGroupID
        if (!StringUtils.valueEquals(obj1.approverGroupID(), obj2.approverGroupID())) {
            handleApprovalGroupDifference(obj1, obj2);
        }

        // originalApproverID
        if (!StringUtils.valueEquals(obj1.originalApproverID(), obj2.originalApproverID())) {
            handleOriginalApproverDifference(obj1, obj2);
        }

        // originalApproverGroupID
        if (!StringUtils.valueEquals(obj1.originalApproverGroupID(), obj2.originalApproverGroupID())) {
            handleOriginalApproverGroupDifference(obj1, obj2);
        }

        // originalApproverType
        if (obj1.originalApproverType() != obj2.originalApproverType()) {
            handleOriginalApproverTypeDifference(obj1, obj2);
        }

        // active
        if (obj1.isActive() != obj2.isActive()) {
            handleApproverActiveDifference(obj1, obj2);
        }

        // forwardedByDelegateID
        if (!StringUtils.valueEquals(obj1.getForwardedByDelegateID(), obj2.getForwardedByDelegateID())) {
            handleForwardByDelegateDifference(obj1, obj2);
        }

        // origFwdActionID
        if (!StringUtils.valueEquals(obj1.getOriginalForwardActionID(), obj2.getOriginalForwardActionID())) {
            handleOringinalForwardActionDifference(obj1, obj2);
        }

        // fwdComment
        if (!StringUtils.valueEquals(obj1.getForwardComment(), obj2.getForwardComment())) {
            handleForwardCommentDifference(obj1, obj2);
        }

        // fwdActiveUntil
        if (!Objects.equals(obj1.getForwardedActiveUntil(), obj2.getForwardedActiveUntil())) {
            // Objects.equals makes two null expiry values equal and avoids a NullPointerException
            // when only one side is set.
            handleForwardActiveUntilDifference(obj1, obj2);
        }

        // forwardExpired
        if (obj1.isForwardExpired() != obj2.isForwardExpired()) {
            handleForwardExpiredDifference(obj1, obj2);
        }
    }

    void handleApprovalStageDifference(ComplexStageApprover obj1,
                                       ComplexStageApprover obj2);

    void handleApprovalUserDifference(ComplexStageApprover obj1,
                                      ComplexStageApprover obj2);

    void handleApprovalGroupDifference(ComplexStageApprover obj1,
                                       ComplexStageApprover obj2);

    void handleOriginalApproverDifference(ComplexStageApprover obj1,
                                          ComplexStageApprover obj2);

    void handleOriginalApproverGroupDifference(ComplexStageApprover obj1,
                                               ComplexStageApprover obj2);

    void handleOriginalApproverTypeDifference(ComplexStageApprover obj1,
                                              ComplexStageApprover obj2);

    void handleApproverActiveDifference(ComplexStageApprover obj1,
                                        ComplexStageApprover obj2);

    void handleForwardByDelegateDifference(ComplexStageApprover obj1,
                                           ComplexStageApprover obj2);

    void handleOringinalForwardActionDifference(ComplexStageApprover obj1,
                                                ComplexStageApprover obj2);

    void handleForwardCommentDifference(ComplexStageApprover obj1,
                                        ComplexStageApprover obj2);

    void handleForwardActiveUntilDifference(ComplexStageApprover obj1,
                                            ComplexStageApprover obj2);

    void handleForwardExpiredDifference(ComplexStageApprover obj1,
                                        ComplexStageApprover obj2);

    /**
     * Values 1, 2 and 3 of originalApproverType select the three specialised builders, and any
     * other value, including 0, falls back to userKey. For example, type 3 with original approver
     * r1 and no forwarding yields r1.
     */
    static String getComparisonKey(final ComplexStageApprover obj) {
        return switch (obj.originalApproverType()) {
            case 1 -> oneOfGroupKey(obj);
            case 2 -> allOfGroupKey(obj);
            case 3 -> oneOfRoleKey(obj);
            default -> userKey(obj);
        };
    }

    /**
     * A forwarded approval is present when getForwardedApproval returns non-null. Every key
     * builder uses this test to choose between its forwarded and plain formats.
     */
    static boolean hasForwardedApproval(final ComplexStageApprover stageApprover) {
        return stageApprover.getForwardedApproval() != null;
    }

    /**
     * With user u1 and no forwarding the key is "User: u1"; forwarded to u2 it is "User: u1
     * forwarded to User: u2". A null user ID is formatted as the text null rather than rejected.
     */
    static String userKey(final ComplexStageApprover obj) {
        final var user = obj.approverUserID();
        if (hasForwardedApproval(obj)) {
            return String.format("User: %s forwarded to User: %s", user, obj.getForwardedApproval()
                                                                            .getForwardTo());
        }
        return String.format("User: %s", user);
    }

    static String oneOfGroupKey(final ComplexStageApprover obj) {
        final var user = obj.approverUserID();
        final var group = obj.approverGroupID();
        // approverType 0 prefixes the user ID, and any other value uses the bare group ID. With
        // type 0, user u1, group g1 and original approver g1 the key is "User: u1"; original
        // approver g2 gives "User: u1, g2".
        final var userOrGroup = obj.approverType() == 0 ? "User: " + user : group;
        final var originalApprover = obj.originalApproverID();
        if (hasForwardedApproval(obj)) {
            final var forwardTo = obj.getForwardedApproval()
                                     .getForwardTo();
            if (obj.approverType() == 0) {
                return String.format("%s of %s forwarded to User: %s", userOrGroup, originalApprover, forwardTo);
            }
            // For a non-zero approverType, the forwarded key names the group and the original
            // approver when the two differ. When they match, it names the forwarding user from
            // getForwardBy instead, so forwards of the same group by different users stay
            // distinct.
            if (!StringUtils.valueEquals(originalApprover, group)) {
                return String.format("%s of %s forwarded to User: %s", group, originalApprover, forwardTo);
            }
            return String.format("User:%s of %s forwarded to User: %s", obj.getForwardedApproval()
                                                                             .getForwardBy(), group, forwardTo);
        }
        if (!StringUtils.valueEquals(originalApprover, group)) {
            return String.format("%s, %s", userOrGroup, originalApprover);
        }
        return userOrGroup;
    }

    static String allOfGroupKey(final ComplexStageApprover obj) {
        final var user = obj.approverUserID();
        final var originalApproverID = obj.originalApproverID();
        final var originalApproverGroupID = obj.originalApproverGroupID();

        if (hasForwardedApproval(obj)) {
            return String.format("User:%s of %s forwarded to User: %s", user, originalApproverID, obj.getForwardedApproval()
                                                                                                      .getForwardTo());
        }

        // A set approver group ID forms the key on its own, so approvers sharing that group ID get
        // identical keys whatever their user. The user appears only in the forwarded form above
        // and the two fallbacks below.
        if (StringUtils.checkForValue(obj.approverGroupID())) {
            return String.format("%s", obj.approverGroupID());
        }

        // The original approver group is added only when it has a value and differs from the
        // original approver. User u1, group g1 and original a1 give "User: u1, g1, a1"; with no
        // group the key is "User: u1, a1".
        if (StringUtils.checkForValue(originalApproverGroupID) && !StringUtils.valueEquals(originalApproverID, originalApproverGroupID)) {
            return String.format("User: %s, %s, %s", user, originalApproverGroupID, originalApproverID);
        }
        return String.format("User: %s, %s", user, originalApproverID);
    }

    static String oneOfRoleKey(final ComplexStageApprover obj) {
        final var originalApproverID = obj.originalApproverID();
        if (hasForwardedApproval(obj)) {
            final var forwardTo = obj.getForwardedApproval()
                                     .getForwardTo();
            // Unlike the other builders, role keys carry no "User:" prefix on either side of the
            // forwarding text.
            return String.format("%s forwarded to %s", originalApproverID, forwardTo);
        }

        // Formatting through %s turns a null original approver ID into the text null, so this
        // method never returns null.
        return String.format("%s", originalApproverID);
    }

}
