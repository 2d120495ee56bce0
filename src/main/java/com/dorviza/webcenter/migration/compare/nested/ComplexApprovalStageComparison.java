/*
 * Compares two complex approval stages field by field, recording named differences through
 * extractors. Rejection, review-state and cycle-state codes are converted to enum comparison tags
 * first. Approvers are compared as a nested list: each approver pair goes to a
 * ComplexStageApproverComparison and lands in the APPROVERS collection, keyed by the approver
 * comparator's comparison key. The rule comparison creates an instance for each stage pair through
 * its constructor reference and uses the fields list as the field set of its stage collection.
 */
package com.dorviza.webcenter.migration.compare.nested;

import com.dorviza.webcenter.comparator.nested.ComplexApprovalStageComparator;
import com.dorviza.webcenter.comparator.nested.ComplexStageApproverComparator;
import com.dorviza.webcenter.enums.ApprovalCycleState;
import com.dorviza.webcenter.enums.ApprovalRequireReviewOption;
import com.dorviza.webcenter.enums.ApprovalUponRejectionOption;
import com.dorviza.webcenter.migration.compare.ConfigWithSubListsComparison;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.src.root.ComplexApprovalStage;
import com.dorviza.webcenter.src.root.ComplexStageApprover;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Optional;

public class ComplexApprovalStageComparison extends ConfigWithSubListsComparison<ComplexApprovalStage> implements ComplexApprovalStageComparator {

    /**
     * Reported field names, passed by the rule comparison when it creates its APPROVAL_STAGES
     * collection. APPROVERS matches the nested collection below.
     */
    public static final  Collection<String> fields = ImmutableList.copyOf(new String[] {"NAME", "COUNTER", "DUE_DATE", "LEAD_TIME","COND_APPROVAL_ALLOWED", "FWD_APPROVAL_LINK_ALLOWED","KEEP_FORWARD_APPROVAL_NEW_VERSION", "UPON_REJECTION_OPTION","REQUIRE_REVIEW_STATE_OPTION", "APPROVAL_CYCLE_STATE", "INHERIT_PREVIOUS_APPROVALS", "DUE_DATE_ATTRIBUTE", "DUE_DATE_OFFSET","TASK", "APPROVERS",});

    /**
     * Holds approver differences under APPROVERS, using the approver comparison's field list.
     */
    private final DifferenceCollection approverDifferences =  createListCollection("APPROVERS", ComplexStageApproverComparison.fields);

    /**
     * Protected, so apart from subclasses only code in this package can create it, such as the
     * rule comparison's constructor reference.
     */
    protected ComplexApprovalStageComparison(ComplexApprovalStage obj1, ComplexApprovalStage obj2) {
        super(obj1, obj2);
    }


    @Override
    public void compareStageApprover(Optional<ComplexStageApprover> obj1, Optional<ComplexStageApprover> obj2) {
        // Uses the addDifference overload that takes a collection, a comparison factory and a key
        // function; getComparisonKey supplies the label for each approver entry.
        addDifference(approverDifferences, obj1, obj2, ComplexStageApproverComparison::new,
                      ComplexStageApproverComparator::getComparisonKey);
    }

    @Override
    public void handleApprovalRuleDifference(ComplexApprovalStage obj1, ComplexApprovalStage obj2) {

    }

    @Override
    public void handleNameDifference(ComplexApprovalStage obj1, ComplexApprovalStage obj2) {
        addDifference("NAME", ComplexApprovalStage::name);
    }

    @Override
    public void handleCounterDifference(ComplexApprovalStage obj1, ComplexApprovalStage obj2) {
        // The counter recorded here is also the value behind the "Stage: n" label in the rule
        // comparison.
        addDifference("COUNTER", ComplexApprovalStage::counter);
    }

    @Override
    public void handleDueDateDifference(ComplexApprovalStage obj1, ComplexApprovalStage obj2) {
        // Due dates are passed as values read from both stages rather than through an extractor.
        addDifference("DUE_DATE", obj1.dueDate(), obj2.dueDate());
    }

    @Override
    public void handleLeadTimeDifference(ComplexApprovalStage obj1, ComplexApprovalStage obj2) {
        addDifference("LEAD_TIME", ComplexApprovalStage::leadTime);
    }

    @Override
    public void handleCondApprovalAllowedDifference(ComplexApprovalStage obj1, ComplexApprovalStage obj2) {
        addDifference("COND_APPROVAL_ALLOWED", ComplexApprovalStage::isCondApprovalAllowed);
    }

    @Override
    public void handleFwdApprovalLinkAllowedDifference(ComplexApprovalStage obj1, ComplexApprovalStage obj2) {
        addDifference("FWD_APPROVAL_LINK_ALLOWED", ComplexApprovalStage::isFwdApprovalLinkAllowed);
    }

    @Override
    public void handleKeepForwardedApprovalNewVersionDifference(ComplexApprovalStage obj1, ComplexApprovalStage obj2) {
        addDifference("KEEP_FORWARD_APPROVAL_NEW_VERSION", ComplexApprovalStage::isKeepForwardedApprovalNewVersion);
    }

    @Override
    public void handleUponRejectionDifference(ComplexApprovalStage obj1, ComplexApprovalStage obj2) {
        // The rejection option code is mapped through ApprovalUponRejectionOption, and its
        // comparison tag is recorded.
        addDifference("UPON_REJECTION_OPTION", (stage) -> ApprovalUponRejectionOption.valueOf(stage.uponrejection()).getComparisonTag());
    }

    @Override
    public void handleRequireReviewStateDifference(ComplexApprovalStage obj1, ComplexApprovalStage obj2) {
        // The require-review-state code is recorded as its ApprovalRequireReviewOption comparison
        // tag.
        addDifference("REQUIRE_REVIEW_STATE_OPTION", (stage) -> ApprovalRequireReviewOption.valueOf(stage.getRequireReviewState())
                .getComparisonTag());
    }

    @Override
    public void handleApprovalCycleStateDifference(ComplexApprovalStage obj1, ComplexApprovalStage obj2) {
        // The approval cycle state code is recorded as its ApprovalCycleState comparison tag.
        addDifference("APPROVAL_CYCLE_STATE", (stage) -> ApprovalCycleState.valueOf(stage.getApprovalCycleState())
                .getComparisonTag());
    }

    @Override
    public void handleInheritPreviousApprovalsDifference(ComplexApprovalStage obj1, ComplexApprovalStage obj2) {
        addDifference("INHERIT_PREVIOUS_APPROVALS", ComplexApprovalStage::getInheritPreviousApprovals);
    }

    @Override
    public void handleDueDateAttributeDifference(ComplexApprovalStage obj1, ComplexApprovalStage obj2) {
        addDifference("DUE_DATE_ATTRIBUTE", ComplexApprovalStage::getDueDateAttributeID);
    }

    @Override
    public void handleDueDateOffsetDifference(ComplexApprovalStage obj1, ComplexApprovalStage obj2) {
        addDifference("DUE_DATE_OFFSET", ComplexApprovalStage::getDueDateOffset);
    }

    @Override
    public void handleWorkflowTaskDifference(ComplexApprovalStage obj1, ComplexApprovalStage obj2) {
        // The workflow task ID is recorded under TASK, the name used in the fields list.
        addDifference("TASK", ComplexApprovalStage::getWorkflowTaskID);
    }
}
