/*
 * Diffs two approval rules field by field and leaves the reaction to each difference to the
 * implementing class. The default compare checks the rule's scalar settings in a fixed order and
 * calls the matching handle method for each one that differs. It then hands the notification
 * events and the stage list to CollectionUtils, which calls back into compareNotificationEvent and
 * compareStage. Nothing is returned, so any result lives in whatever state the handlers keep.
 */
package com.dorviza.webcenter.comparator.nested;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.comparator.ConfigurationComparator;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.ComplexApprovalStage;
import com.dorviza.webcenter.src.root.WcEvent;

import java.util.Objects;
import java.util.Optional;

/**
 * compare is the only method given a body here, so an implementation has to supply every handle
 * method and both element callbacks.
 */
public interface ComplexApprovalRuleComparator extends ConfigurationComparator<ComplexApprovalRule> {

    /**
     * Each check is independent, so one pair of rules can trigger several handlers, always in the
     * order written here. Both arguments are dereferenced straight away, so neither may be null.
     * Notifications are compared only after every scalar field, and stages come last.
     */
    @Override
    default void compare(final ComplexApprovalRule obj1,
                         final ComplexApprovalRule obj2) {
        // projectID
        if (!StringUtils.valueEquals(obj1.projectID(), obj2.projectID())) {
            handleProjectDifference(obj1, obj2);
        }

        // folderID
        if (!StringUtils.valueEquals(obj1.folderID(), obj2.folderID())) {
            handleFolderDifference(obj1, obj2);
        }

        // documentID
        if (!StringUtils.valueEquals(obj1.documentID(), obj2.documentID())) {
            handleDocumentDifference(obj1, obj2);
        }

        // versionID
        if (!StringUtils.valueEquals(obj1.docVersionID(), obj2.docVersionID())) {
            handleDocumentVersionDifference(obj1, obj2);
        }

        // uponNewVersion
        if (obj1.uponNewVersion() != obj2.uponNewVersion()) {
            handleUponNewVersionDifference(obj1, obj2);
        }

        // stageOption
        if (obj1.stageMasterOption() != obj2.stageMasterOption()) {
            handleMasterOptionDifference(obj1, obj2);
        }

        // masterUserID
        if (!StringUtils.valueEquals(obj1.masterUserID(), obj2.masterUserID())) {
            handleMasterUserDifference(obj1, obj2);
        }

        // masterGroupID
        if (!StringUtils.valueEquals(obj1.masterGroupID(), obj2.masterGroupID())) {
            handleMasterGroupDifference(obj1, obj2);
        }

        // dueDateOption
        if (obj1.dueDateOption() != obj2.dueDateOption()) {
            handleDueDateOptionDifference(obj1, obj2);
        }

        // fixedDueDate
        if (!Objects.equals(obj1.fixedDueDate(), obj2.fixedDueDate())) {
            // Objects.equals counts two null dates as equal and otherwise uses the date type's
            // equals, so distinct but equal instances are not reported.
            handleFixedDueDateDifference(obj1, obj2);
        }

        // dueDateAttributeID
        if (!StringUtils.valueEquals(obj1.getDueDateAttributeID(), obj2.getDueDateAttributeID())) {
            handleDueDateAttributeDifference(obj1, obj2);
        }

        // dueDateOffset
        if (obj1.getDueDateOffset() != obj2.getDueDateOffset()) {
            handleDueDateOffsetDifference(obj1, obj2);
        }

        // notification option
        if (obj1.notificationOption() != obj2.notificationOption()) {
            handleNotificationOptionDifference(obj1, obj2);
        }

        // Notifications
        CollectionUtils.compareCollections(obj1.getNotificationsAsEvents(), obj2.getNotificationsAsEvents(),
                                           BaseObject::getObjectID, this::compareNotificationEvent);

        // stages list
        CollectionUtils.compareLists(obj1.stages(), obj2.stages(), this::compareStage);
    }

    void handleProjectDifference(ComplexApprovalRule obj1,
                                 ComplexApprovalRule obj2);

    void handleFolderDifference(ComplexApprovalRule obj1,
                                ComplexApprovalRule obj2);

    void handleDocumentVersionDifference(ComplexApprovalRule obj1,
                                         ComplexApprovalRule obj2);

    void handleDocumentDifference(ComplexApprovalRule obj1,
                                  ComplexApprovalRule obj2);

    void handleUponNewVersionDifference(ComplexApprovalRule obj1,
                                        ComplexApprovalRule obj2);

    void handleMasterOptionDifference(ComplexApprovalRule obj1,
                                      ComplexApprovalRule obj2);

    void handleMasterUserDifference(ComplexApprovalRule obj1,
                                    ComplexApprovalRule obj2);

    void handleMasterGroupDifference(ComplexApprovalRule obj1,
                                     ComplexApprovalRule obj2);

    void handleDueDateOptionDifference(ComplexApprovalRule obj1,
                                       ComplexApprovalRule obj2);

    void handleFixedDueDateDifference(ComplexApprovalRule obj1,
                                      ComplexApprovalRule obj2);

    void handleDueDateAttributeDifference(ComplexApprovalRule rule1,
                                          ComplexApprovalRule rule2);

    void handleDueDateOffsetDifference(ComplexApprovalRule rule1,
                                       ComplexApprovalRule rule2);

    void handleNotificationOptionDifference(ComplexApprovalRule obj1,
                                            ComplexApprovalRule obj2);

    /**
     * Called by CollectionUtils.compareCollections for notification events paired by
     * BaseObject.getObjectID. The Optional arguments let either side be absent, as for an event
     * whose ID occurs in only one rule.
     */
    void compareNotificationEvent(Optional<WcEvent> event1,
                                  Optional<WcEvent> event2);

    /**
     * Called by CollectionUtils.compareLists, which takes no key function and so pairs stages by
     * position, given by index. Inserting a stage at the front therefore shifts every later
     * pairing.
     */
    void compareStage(int index,
                      Optional<ComplexApprovalStage> stage1,
                      Optional<ComplexApprovalStage> stage2);

}
