/*
 * Compares two complex approval rules by recording a named difference for each differing property,
 * with the value read from each rule by an extractor. Each handle method supplies the field name
 * and the extractor. Upload, master, due-date and notification option codes are first mapped to
 * their enum's comparison tag, so the tags are what get recorded. Notification events and approval
 * stages go into their own list collections. Each entry pair there is compared by a nested
 * comparison created through a constructor reference and labelled with a readable name.
 */
package com.dorviza.webcenter.migration.compare.nested;

import com.dorviza.webcenter.comparator.nested.ComplexApprovalRuleComparator;
import com.dorviza.webcenter.enums.ApprovalDueDateOption;
import com.dorviza.webcenter.enums.ApprovalMasterOption;
import com.dorviza.webcenter.enums.ApprovalNotificationOption;
import com.dorviza.webcenter.enums.ApprovalUploadNewVersionType;
import com.dorviza.webcenter.enums.Events;
import com.dorviza.webcenter.migration.compare.ConfigWithSubListsComparison;
import com.dorviza.webcenter.migration.compare.data.DifferenceCollection;
import com.dorviza.webcenter.migration.compare.preferences.WcEventComparison;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.ComplexApprovalStage;
import com.dorviza.webcenter.src.root.WcEvent;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Optional;

public class ComplexApprovalRuleComparison extends ConfigWithSubListsComparison<ComplexApprovalRule> implements ComplexApprovalRuleComparator  {

    /**
     * Names of the fields this comparison can report; the last two match the names given to the
     * two list collections below.
     */
    public static final Collection<String> fields = ImmutableList.copyOf(new String[] {"APPROVAL_UPLOAD_NEW_VERSION", "APPROVAL_MASTER_OPTION", "APPROVAL_DUE_DATE_OPTION", "APPROVAL_NOTIFICATION_OPTION", "APPROVAL_MASTER_USER", "APPROVAL_MASTER_GROUP", "FIXED_DUE_DATE", "DUE_DATE_ATTRIBUTE", "DUE_DATE_OFFSET","NOTIFICATIONS", "APPROVAL_STAGES"});

    /**
     * Gathers per-event differences under NOTIFICATIONS, using the notify-only field set from
     * WcEventComparison as its fields.
     */
    private final DifferenceCollection notificationDifferences = createListCollection("NOTIFICATIONS", WcEventComparison.notifyOnlyFields);
    /**
     * Gathers per-stage differences under APPROVAL_STAGES with the stage comparison's field list,
     * so stage fields sit nested under the rule.
     */
    private final DifferenceCollection stageDifferences = createListCollection("APPROVAL_STAGES", ComplexApprovalStageComparison.fields);

    public ComplexApprovalRuleComparison(ComplexApprovalRule obj1, ComplexApprovalRule obj2) {
        super(obj1, obj2);
    }

    @Override
    public void compareNotificationEvent(Optional<WcEvent> obj1, Optional<WcEvent> obj2) {
        // Either side may be an empty Optional. Each event pair is compared by a
        // WcEventComparison. Its label is the label of the Events entry found by its object ID.
        // When no entry matches or that label is null, the raw object ID becomes the label: an
        // unknown ID "X" is listed as "X".
        addListDifference(notificationDifferences, obj1, obj2, WcEventComparison::new, (evt) -> Events.getByID(evt.getObjectID())
                .filter(t -> t.getLabel() != null).map(Events::getLabel).orElse(evt.getObjectID()));

    }

    @Override
    public void compareStage(int index, Optional<ComplexApprovalStage> stage1, Optional<ComplexApprovalStage> stage2) {
        // Stages are labelled by counter, so a stage with counter 2 shows as "Stage: 2", and two
        // stages sharing a counter get the same label.
        addListDifference(stageDifferences, stage1, stage2, ComplexApprovalStageComparison::new, (s) -> "Stage: " + Integer.toString(s.counter()));
    }
    

    @Override
    public void handleProjectDifference(ComplexApprovalRule obj1, ComplexApprovalRule obj2) {

    }

    @Override
    public void handleFolderDifference(ComplexApprovalRule obj1, ComplexApprovalRule obj2) {

    }

    @Override
    public void handleDocumentVersionDifference(ComplexApprovalRule obj1, ComplexApprovalRule obj2) {

    }

    @Override
    public void handleDocumentDifference(ComplexApprovalRule obj1, ComplexApprovalRule obj2) {

    }

    @Override
    public void handleUponNewVersionDifference(ComplexApprovalRule obj1, ComplexApprovalRule obj2) {
        // The stored code is mapped through ApprovalUploadNewVersionType, and its comparison tag
        // is recorded rather than the raw code.
        addDifference("APPROVAL_UPLOAD_NEW_VERSION", (r) -> ApprovalUploadNewVersionType.valueOf(r.uponNewVersion()).getComparisonTag());
    }

    @Override
    public void handleMasterOptionDifference(ComplexApprovalRule obj1, ComplexApprovalRule obj2) {
        // The master option code is recorded as its ApprovalMasterOption comparison tag.
        addDifference("APPROVAL_MASTER_OPTION", (r) -> ApprovalMasterOption.valueOf(r.stageMasterOption()).getComparisonTag());
    }

    @Override
    public void handleMasterUserDifference(ComplexApprovalRule obj1, ComplexApprovalRule obj2) {
        addDifference("APPROVAL_MASTER_USER", ComplexApprovalRule::masterUserID);
    }

    @Override
    public void handleMasterGroupDifference(ComplexApprovalRule obj1, ComplexApprovalRule obj2) {
        addDifference("APPROVAL_MASTER_GROUP", ComplexApprovalRule::masterGroupID);
    }

    @Override
    public void handleDueDateOptionDifference(ComplexApprovalRule obj1, ComplexApprovalRule obj2) {
        // The due-date option code is recorded as its ApprovalDueDateOption comparison tag.
        addDifference("APPROVAL_DUE_DATE_OPTION", r -> ApprovalDueDateOption.valueOf(r.dueDateOption()).getComparisonTag());
    }

    @Override
    public void handleFixedDueDateDifference(ComplexApprovalRule obj1, ComplexApprovalRule obj2) {
        // Passes both rules' fixed due dates as values read here from obj1 and obj2, rather than
        // as an extractor.
        addDifference("FIXED_DUE_DATE", obj1.fixedDueDate(), obj2.fixedDueDate());
    }

    @Override
    public void handleDueDateAttributeDifference(ComplexApprovalRule obj1, ComplexApprovalRule obj2) {
        addDifference("DUE_DATE_ATTRIBUTE", ComplexApprovalRule::getDueDateAttributeID);
    }

    @Override
    public void handleDueDateOffsetDifference(ComplexApprovalRule obj1, ComplexApprovalRule obj2) {
        addDifference("DUE_DATE_OFFSET", ComplexApprovalRule::getDueDateOffset);
    }

    @Override
    public void handleNotificationOptionDifference(ComplexApprovalRule obj1, ComplexApprovalRule obj2) {
        // The notification option code is recorded as its ApprovalNotificationOption comparison
        // tag.
        addDifference("APPROVAL_NOTIFICATION_OPTION", (r) -> ApprovalNotificationOption.valueOf(r.notificationOption()).getComparisonTag());
    }
}
