/*
 * Diffs two approval stages field by field and leaves the reaction to each difference to the
 * implementer. The default compare runs fifteen scalar checks in a fixed order and calls the
 * matching handle method for each field that differs. It then passes both approver collections to
 * CollectionUtils.compareCollections. That call pairs approvers by
 * ComplexStageApproverComparator.getComparisonKey and sends each pair to compareStageApprover, so
 * the key rules in that interface decide which approvers count as the same.
 */
package com.dorviza.webcenter.comparator.nested;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.comparator.ConfigurationComparator;
import com.dorviza.webcenter.src.root.ComplexApprovalStage;
import com.dorviza.webcenter.src.root.ComplexStageApprover;

import java.util.Objects;
import java.util.Optional;

/**
 * compare is the only method with a body here, so each handle method and compareStageApprover must
 * be supplied by the implementer.
 */
public interface ComplexApprovalStageComparator extends ConfigurationComparator<ComplexApprovalStage> {

    /**
     * Both stages are dereferenced without checks, so neither may be null. Several handlers can
     * fire for one pair, always in the order below, and approvers are compared only after every
     * scalar field.
     */
    @Override
    default void compare(final ComplexApprovalStage obj1,
                         final ComplexApprovalStage obj2) {
        // approvalRuleID
        if (!StringUtils.valueEquals(obj1.approvalRuleID(), obj2.approvalRuleID())) {
            handleApprovalRuleDifference(obj1, obj2);
        }

        // name
        if (!StringUtils.valueEquals(obj1.name(), obj2.name())) {
            handleNameDifference(obj1, obj2);
        }

        // counter
        if (obj1.counter() != obj2.counter()) {
            handleCounterDifference(obj1, obj2);
        }

        // dueDate
        if (!Objects.equals(obj1.dueDate(), obj2.dueDate())) {
            // Objects.equals lets two null due dates count as equal instead of throwing, and
            // compares non-null dates by their own equals.
            handleDueDateDifference(obj1, obj2);
        }

        // leadTime
        if (obj1.leadTime() != obj2.leadTime()) {
            handleLeadTimeDifference(obj1, obj2);
        }

        // condApprovalAllowed
        if (obj1.isCondApprovalAllowed() != obj2.isCondApprovalAllowed()) {
            handleCondApprovalAllowedDifference(obj1, obj2);
        }

        // fwdApprovalLinkAllowed
        if (obj1.isFwdApprovalLinkAllowed() != obj2.isFwdApprovalLinkAllowed()) {
            handleFwdApprovalLinkAllowedDifference(obj1, obj2);
        }

        // keepForwardApprovalNewVersion
        if (obj1.isKeepForwardedApprovalNewVersion() != obj2.isKeepForwardedApprovalNewVersion()) {
            handleKeepForwardedApprovalNewVersionDifference(obj1, obj2);
        }

        // uponrejection
        if (obj1.uponrejection() != obj2.uponrejection()) {
            handleUponRejectionDifference(obj1, obj2);
        }

        // requireReviewState
        if (obj1.getRequireReviewState() != obj2.getRequireReviewState()) {
            handleRequireReviewStateDifference(obj1, obj2);
        }

        // approvalCycleState
        if (obj1.getApprovalCycleState() != obj2.getApprovalCycleState()) {
            handleApprovalCycleStateDifference(obj1, obj2);
        }

        // inheritPreviousApprovals
        if (obj1.getInheritPreviousApprovals() != obj2.getInheritPreviousApprovals()) {
            handleInheritPreviousApprovalsDifference(obj1, obj2);
        }

        // dueDateAttributeID
        if (!StringUtils.valueEquals(obj1.getDueDateAttributeID(), obj2.getDueDateAttributeID())) {
            // The stage carries its own due-date attribute and offset, checked here apart from the
            // same-named settings that ComplexApprovalRuleComparator checks on the rule.
            handleDueDateAttributeDifference(obj1, obj2);
        }

        // dueDateOffset
        if (obj1.getDueDateOffset() != obj2.getDueDateOffset()) {
            handleDueDateOffsetDifference(obj1, obj2);
        }

        // workflowTaskID
        if (!StringUtils.valueEquals(obj1.getWorkflowTaskID(), obj2.getWorkflowTaskID())) {
            handleWorkflowTaskDifference(obj1, obj2);
        }

        // stage approvers
        CollectionUtils.compareCollections(obj1.approvers(), obj2.approvers(),
                                           ComplexStageApproverComparator::getComparisonKey,
                                           this::compareStageApprover);
    }

    /**
     * Receives approvers paired by their comparison key. That key is built from user, group,
     * original approver and forwarding data, so changing one of those fields usually changes the
     * key itself, and the two versions are then no longer paired with each other.
     */
    void compareStageApprover(Optional<ComplexStageApprover> obj1,
                              Optional<ComplexStageApprover> obj2);

    void handleApprovalRuleDifference(ComplexApprovalStage obj1,
                                      ComplexApprovalStage obj2);

    void handleNameDifference(ComplexApprovalStage obj1,
                              ComplexApprovalStage obj2);

    void handleCounterDifference(ComplexApprovalStage obj1,
                                 ComplexApprovalStage obj2);

    void handleDueDateDifference(ComplexApprovalStage obj1,
                                 ComplexApprovalStage obj2);

    void handleLeadTimeDifference(ComplexApprovalStage obj1,
                                  ComplexApprovalStage obj2);

    void handleCondApprovalAllowedDifference(ComplexApprovalStage obj1,
                                             ComplexApprovalStage obj2);

    void handleFwdApprovalLinkAllowedDifference(ComplexApprovalStage obj1,
                                                ComplexApprovalStage obj2);

    void handleKeepForwardedApprovalNewVersionDifference(ComplexApprovalStage obj1,
                                                         ComplexApprovalStage obj2);

    void handleUponRejectionDifference(ComplexApprovalStage obj1,
                                       ComplexApprovalStage obj2);

    void handleRequireReviewStateDifference(ComplexApprovalStage stage1,
                                            ComplexApprovalStage stage2);

    void handleApprovalCycleStateDifference(ComplexApprovalStage stage1,
                                            ComplexApprovalStage stage2);

    void handleInheritPreviousApprovalsDifference(ComplexApprovalStage obj1,
                                                  ComplexApprovalStage obj2);

    void handleDueDateAttributeDifference(ComplexApprovalStage stage1,
                                          ComplexApprovalStage stage2);

    void handleDueDateOffsetDifference(ComplexApprovalStage stage1,
                                       ComplexApprovalStage stage2);

    void handleWorkflowTaskDifference(ComplexApprovalStage obj1,
                                      ComplexApprovalStage obj2);

}
