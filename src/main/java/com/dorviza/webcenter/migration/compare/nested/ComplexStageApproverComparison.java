/*
 * Compares two approvers of a complex approval stage, recording each differing property as a named
 * difference read through an extractor. User, group, original-approver, delegate and forward
 * properties are recorded as their raw values or IDs. Only the approver type is converted, into a
 * tag that also takes the approver's role flag. The stage comparison creates instances for each
 * approver pair, and the fields list is used there as the field set of the APPROVERS collection.
 */
package com.dorviza.webcenter.migration.compare.nested;

import com.dorviza.webcenter.comparator.nested.ComplexStageApproverComparator;
import com.dorviza.webcenter.enums.ApproverType;
import com.dorviza.webcenter.migration.compare.ConfigWithSubListsComparison;
import com.dorviza.webcenter.src.root.ComplexStageApprover;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

public class ComplexStageApproverComparison extends ConfigWithSubListsComparison<ComplexStageApprover> implements ComplexStageApproverComparator {

    /**
     * Field names this comparison reports, handed to the stage comparison's APPROVERS collection.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[] {"APPROVER_USER", "APPROVER_GROUP",
            "APPROVER_ORIGINAL", "APPROVER_ORIGINAL_GROUP", "APPROVER_TYPE", "FORWARD_BY_DELEGATE", "ORIGINAL_FORWARD_ACTION",
            "ACTIVE_UNTIL", "IS_FORWARD_EXPIRED", "ACTIVE"});

    /**
     * Protected constructor, reached by the stage comparison in this package through
     * ComplexStageApproverComparison::new.
     */
    protected ComplexStageApproverComparison(ComplexStageApprover obj1, ComplexStageApprover obj2) {
        super(obj1, obj2);
    }

    @Override
    public void handleApprovalStageDifference(ComplexStageApprover obj1, ComplexStageApprover obj2) {

    }

    @Override
    public void handleApprovalUserDifference(ComplexStageApprover obj1, ComplexStageApprover obj2) {
        addDifference("APPROVER_USER", ComplexStageApprover::approverUserID);
    }

    @Override public void handleApprovalGroupDifference(ComplexStageApprover obj1, ComplexStageApprover obj2) {
        addDifference("APPROVER_GROUP", ComplexStageApprover::approverGroupID);
    }

    @Override
    public void handleOriginalApproverDifference(ComplexStageApprover obj1, ComplexStageApprover obj2) {
        addDifference("APPROVER_ORIGINAL", ComplexStageApprover::originalApproverID);
    }

    @Override
    public void handleOriginalApproverGroupDifference(ComplexStageApprover obj1, ComplexStageApprover obj2) {
        addDifference("APPROVER_ORIGINAL_GROUP", ComplexStageApprover::originalApproverGroupID);
    }

    @Override
    public void handleOriginalApproverTypeDifference(ComplexStageApprover obj1, ComplexStageApprover obj2) {
        // getComparisonTag takes approverIsRole as an argument, so the role flag feeds into the
        // recorded APPROVER_TYPE value along with the type code.
        addDifference("APPROVER_TYPE", (app) -> ApproverType.valueOf(app.approverType()).getComparisonTag(app.approverIsRole()));
    }

    @Override
    public void handleApproverActiveDifference(ComplexStageApprover obj1, ComplexStageApprover obj2) {
        // ACTIVE records the approver's own active flag, separate from the forward's ACTIVE_UNTIL
        // value below.
        addDifference("ACTIVE", ComplexStageApprover::isActive);
    }

    @Override
    public void handleForwardByDelegateDifference(ComplexStageApprover obj1, ComplexStageApprover obj2) {
        addDifference("FORWARD_BY_DELEGATE", ComplexStageApprover::getForwardedByDelegateID);
    }

    @Override
    public void handleOringinalForwardActionDifference(ComplexStageApprover obj1, ComplexStageApprover obj2) {
        addDifference("ORIGINAL_FORWARD_ACTION", ComplexStageApprover::getOriginalForwardActionID);
    }

    @Override
    public void handleForwardCommentDifference(ComplexStageApprover obj1, ComplexStageApprover obj2) {
        addDifference("FORWARD_APPROVAL_COMMENT", ComplexStageApprover::getForwardComment);
    }

    @Override
    public void handleForwardActiveUntilDifference(ComplexStageApprover obj1, ComplexStageApprover obj2) {
        addDifference("ACTIVE_UNTIL", ComplexStageApprover::getForwardedActiveUntil);
    }

    @Override
    public void handleForwardExpiredDifference(ComplexStageApprover obj1, ComplexStageApprover obj2) {
        // The forward-expired flag is recorded as returned, without any tag conversion.
        addDifference("IS_FORWARD_EXPIRED", ComplexStageApprover::isForwardExpired);
    }
}
