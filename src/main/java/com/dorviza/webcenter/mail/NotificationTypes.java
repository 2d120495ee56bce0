/*
 * Catalogues the notification events known to the mail code and ties each one to its handling
 * manager, stored event ID, display label and XSL template name. Each EventType points to an
 * EventTypeGroup, and the group holds the NotificationMgr instance, so a caller reaches an event's
 * manager through eventTypeGroup().getNotificationMgr(). Stored IDs are turned back into constants
 * by findByEventID, which reads a map filled once when the EventType enum is initialised.
 * BOMEventType stands apart and carries only fixed integer codes for BOM changes.
 */
package com.dorviza.webcenter.mail;

import java.util.HashMap;
import java.util.Map;

/**
 * definition of all notification event type groups and event types
 */
public class NotificationTypes {

  /**
   * Each group builds its manager once, when the enum class is initialised, and every event of
   * that group shares that one instance. NULL carries no manager, so getNotificationMgr returns
   * null for it and callers must check before use.
   */
  public enum EventTypeGroup {
    NULL(null),
    /**
     * An exception thrown by any manager's constructor here fails initialisation of the whole
     * enum, and with it of EventType, whose constants refer to these groups.
     */
    APPROVAL(new Approval_NotificationMgr()),
    PROJECT(new Project_NotificationMgr()),
    TASK(new Task_NotificationMgr()),
    DUEDATE(new DueDate_NotificationMgr()),
    USER(new User_NotificationMgr()),
    DISCUSSION(new Discussion_NotificationMgr()),
    GENERIC(new Generic_NotificationMgr()),
    DICTIONARY(new DictionaryNotificationMgr());

    /**
     * Set only in the constructor and never reassigned, so the pairing of a group with its manager
     * is fixed for the life of the class.
     */
    private NotificationMgr notificationMgr;

    EventTypeGroup(final NotificationMgr notMgr) {
      notificationMgr = notMgr;
    }

    public NotificationMgr getNotificationMgr() {
      return notificationMgr;
    }

  }

  //db event ids for notifications
  public enum EventType {

    /**
     * Several constants share one event ID, as here, where both cycle-started variants use the
     * same ID and differ only in label and template. findByEventID can return only one of them.
     */
    APPROVAL_CYCLE_STARTED(EventTypeGroup.APPROVAL, "00001_0000000010", "Approval Cycle Started", "cycle_started"),
    APPROVAL_CYCLE_STARTED_PERSONAL(EventTypeGroup.APPROVAL, "00001_0000000010", "Approval Cycle Started (Personalized)", "cycle_started_personal"),
    APPROVAL_CYCLE_FINISHED(EventTypeGroup.APPROVAL, "00001_0000000009", "Approval Cycle Finished", "cycle_finished"),
    APPROVAL_REJECTED_STATUS_SUBMITTED(EventTypeGroup.APPROVAL, "00001_0000000013", "Document Rejected", "user_rejected"), //user_rejected
    APPROVAL_STATUS_SUBMITTED(EventTypeGroup.APPROVAL, "00001_0000000008", "Approval Status_Submitted", "status_submitted"),  //status_submitted
    APPROVAL_STAGE_FINISHED(EventTypeGroup.APPROVAL, "00001_0000000035", "Approval Stage Finished", "stage_finished"),
    APPROVAL_DUE_DATE_CHANGED(EventTypeGroup.APPROVAL, "00001_0000000052", "Approval Due Date Changed", "due_date_changed"),
    APPROVAL_STOPPED(EventTypeGroup.APPROVAL, "00001_0000000064", "Approval Stopped", "approval_stopped"), //approval_stopped
    DOCUMENT_APPROVAL_SETUP_CHANGED(EventTypeGroup.APPROVAL, "00001_0000000065", "Approval Setup changed", "document_approval_setup_modified"), //document_approval_setup_modified
    APPROVAL_FORWARD(EventTypeGroup.APPROVAL, "00001_0000000143", "Document Approval Forwarded", "approval_forwarded"),
    APPROVAL_FORWARD_EMAIL(EventTypeGroup.APPROVAL, "00001_0000000143", "Document Approval Forwarded", "approval_forwarded_email"),
    APPROVAL_REVOKED(EventTypeGroup.APPROVAL, "00001_0000000144", "Document Approval Revoked", "approval_revoked"),
    TASK_ASSIGNEE_CHANGED(EventTypeGroup.TASK, "00001_0000000003", "Task Assigned", "task_assigned"),
    TASK_DATES_CHANGED(EventTypeGroup.TASK, "00001_0000000004", "Task Date(s) Changed", "task_dates_changed"),
    TASK_STATUS_CHANGED(EventTypeGroup.TASK, "00001_0000000002", "Task Status Changed", "task_status_changed"),
    TASK_CREATED(EventTypeGroup.TASK, "00001_0000000012", "New Task Created", "task_created"),
    TASK_DELETED(EventTypeGroup.TASK, "00001_0000000014", "Task Deleted", "task_deleted"),
    TASK_SPECIFICATION_CHANGED(EventTypeGroup.TASK, "00001_0000000031", "Task Specification Changed", "task_specifications_changed"), //task_specifications_changed
    TASK_GEN_INFO_CHANGED(EventTypeGroup.TASK, "00001_0000000032", "Task General Info Changed", "task_gen_info_changed"), //task_gen_info_changed
    TASK_PREDECESSOR_CHANGED(EventTypeGroup.TASK, "00001_0000000015", "Task Predecessor Changed", "task_predecessor_changed"), //task_predecessor_changed
    TASK_STARTED(EventTypeGroup.TASK, "00001_0000000033", "Task Started", "task_started"), //task_started
    TASK_COMPLETED(EventTypeGroup.TASK, "00001_0000000034", "Task Completed", "task_completed"), //task_completed
    TASK_WF_CANCELED(EventTypeGroup.TASK, "00001_0000000037", "Workflow Canceled", "workflow_canceled"), //workflow_canceled
    TASK_DOCUMENT_CHANGED(EventTypeGroup.TASK, "00001_0000000066", "Task Document(s) changed", "task_doc_changed"), //task_doc_changed
    TASK_CHECKLIST_CHANGED(EventTypeGroup.TASK, "00001_0000000067", "Task Checklist changed", "task_checklist_changed"), //task_checklist_changed
    PROJECT_NEW_DOC_UPLOADED(EventTypeGroup.PROJECT, "00001_0000000006", "New Document Uploaded", "new_doc_uploaded"), //new_doc_uploaded
    PROJECT_DOC_VERSION_UPLOADED(EventTypeGroup.PROJECT, "00001_0000000007", "New Document Version Uploaded", "doc_version_uploaded"), //doc_version_uploaded
    PROJECT_ATTRIBUTE_CHANGED(EventTypeGroup.PROJECT, "00001_0000000005", "Project Attribute/Characteristic Changed", "attribute_changed"), //attribute_changed
    PROJECT_STATUS_CHANGED(EventTypeGroup.PROJECT, "00001_0000000001", "Project Status Changed", "status_changed"), //status_changed
    PROJECT_MEMBER_INVITED(EventTypeGroup.PROJECT, "00001_0000000011", "Member Was Invited To Project", "member_invited"), //member_invited
    PROJECT_MEMBER_INVITED_PERSONAL(EventTypeGroup.PROJECT, "00001_0000000011", "Member Was Invited To Project (Personalized)", "member_invited_personal"),
    PROJECT_MEMBER_REMOVED(EventTypeGroup.PROJECT, "00001_0000000062", "Member Was Removed From Project", "member_removed"), //member_removed
    PROJECT_DUEDATE_CHANGED(EventTypeGroup.PROJECT, "00001_0000000026", "Project DueDate Changed", "due_date_changed"), //due_date_changed
    PROJECT_INFO_CHANGED(EventTypeGroup.PROJECT, "00001_0000000027", "Project Info Changed", "project_info_changed"), //project_info_changed
    PROJECT_SECURITY_CHANGED(EventTypeGroup.PROJECT, "00001_0000000028", "Project Security Changed", "project_security_changed"), //project_security_changed
    PROJECT_FOLDER_MODIFIED(EventTypeGroup.PROJECT, "00001_0000000061", "Project Folder modified", "project_folder_modified"), //project_folder_modified
    PROJECT_DOC_INFO_CHANGED(EventTypeGroup.PROJECT, "00001_0000000029", "Document Info Changed", "doc_info_changed"), //doc_info_changed
    PROJECT_DOC_ATTRIBUTE_CHANGED(EventTypeGroup.PROJECT, "00001_0000000030", "Document Attribute (Category) Changed", "doc_attribute_changed"), //doc_attribute_changed
    PROJECT_DOC_DELETED(EventTypeGroup.PROJECT, "00001_0000000025", "Document Deleted", "doc_deleted"), //doc_deleted
    PROJECT_BOM_CHANGED(EventTypeGroup.PROJECT, "00001_0000000036", "BOM Changed", "bom_changed"), //bom_changed
    PROJECT_PROGRAM_MANAGEMENT_LINK_CHANGED(EventTypeGroup.PROJECT, "00001_0000000048", "Program Management Link Changed", "programmanagement_link_changed"),
    PROJECT_RULEENGINE_RULE_EVALUATED_SUCCESS(EventTypeGroup.PROJECT, "00001_0000000049", "Rule Engine rule evaluated (success)", "ruleengine_rule_evaluated"),
    PROJECT_RULEENGINE_RULE_EVALUATED_FAIL(EventTypeGroup.PROJECT, "00001_0000000050", "Rule Engine rule evaluated (failure)", "ruleengine_rule_evaluated"),
    PROJECT_JAVASCRIPT_EVALUATED(EventTypeGroup.PROJECT, "00001_0000000051", "JavaScript Rule Action evaluated", "javascript_rule_action_evaluated"),
    PROJECT_DOC_DOWNLOADED(EventTypeGroup.PROJECT, "00001_0000000063", "Document Downloaded", "doc_download"),
    PROJECT_PERSPECTIVE_CREATED(EventTypeGroup.PROJECT, "00001_0000000212", "Perspective Created", "perspective_created"), //perspective_created
    PROJECT_PERSPECTIVE_FAILURE(EventTypeGroup.PROJECT, "00001_0000000246", "Perspective Failure", "perspective_failure"), //perspective_failure

    SECURE_LINK_CREATED(EventTypeGroup.GENERIC, "00001_0000000215", "Shared Secure Link Created", "shared_secure_link_created"), //shared_secure_link_created
    VERIFICATION_CODE_SENT(EventTypeGroup.GENERIC, "00001_0000000216", "Verification Code Sent", "verification_code_sent"), //verification_code_sent

    PROJECT_DOC_VERSION_VIEW_LINK_SHARED(EventTypeGroup.PROJECT, "00001_0000000141", "Document Version View Link Shared", "doc_view_link_shared"),
    PROJECT_DOC_VERSION_VIEW_LINK_SHARED_EMAIL(EventTypeGroup.PROJECT, "00001_0000000141", "Document Version View Link Shared", "doc_view_link_shared_email"),
    PROJECT_DOC_VERSION_VIEW_LINK_REVOKED(EventTypeGroup.PROJECT, "00001_0000000142", "Document Version View Link Revoked", "doc_view_link_revoked"),

    /**
     * These four reuse the template name of a constant declared above them, which is already
     * constructed when these arguments are evaluated. They must therefore stay below
     * PROJECT_FOLDER_MODIFIED, PROJECT_INFO_CHANGED and PROJECT_DOC_INFO_CHANGED.
     */
    FOLDER_APPROVAL_SETUP_CHANGED(EventTypeGroup.PROJECT, "00001_0000000061", "Project Folder changed-Approval Setup changed", PROJECT_FOLDER_MODIFIED.XSLFilename()),
    PROJECT_APPROVAL_SETUP_CHANGED(EventTypeGroup.PROJECT, "00001_0000000027", "Project Information changed-Approval Setup changed", PROJECT_INFO_CHANGED.XSLFilename()),


    PROJECT_CHARACTERISTICS_CHANGED(EventTypeGroup.PROJECT, "00001_0000000027", "Project Information changed", PROJECT_INFO_CHANGED.XSLFilename()),
    DOCUMENT_CHARACTERISTICS_CHANGED(EventTypeGroup.PROJECT, "00001_0000000029", "Document Information changed", PROJECT_DOC_INFO_CHANGED.XSLFilename()),


    USER_RESET_PASSWORD(EventTypeGroup.USER, "00001_0000000038", "User Reset Password", "reset_password"), //reset_password
    USER_DELEGATION_SETUP_CHANGED(EventTypeGroup.USER, "00001_0000000053", "Delegation Setup Changed", "delegation_changed"), //delegation_changed

    DISCUSSION_STARTED(EventTypeGroup.DISCUSSION, "00001_0000000054", "Discussion started", "thread_created"), //thread_created
    DISCUSSION_MESSAGE_ADDED(EventTypeGroup.DISCUSSION, "00001_0000000057", "Discussion Message added", "message_created"), //message_created
    DISCUSSION_MENTION_ADDED(EventTypeGroup.DISCUSSION, "00001_0000000060", "Discussion User Mention Added", "mention_added"), //mention_added
    DISCUSSION_MESSAGE_DELETED(EventTypeGroup.DISCUSSION, "00001_0000000059", "Discussion Message deleted", "message_deleted"), //message_deleted
    DISCUSSION_DELETED(EventTypeGroup.DISCUSSION, "00001_0000000056", "Discussion deleted", "thread_deleted"), //thread_deleted
    DISCUSSION_PARTICIPANT_ADDED(EventTypeGroup.DISCUSSION, "00001_0000000055", "Discussion modified", "participant_added"), //participant_added
    DISCUSSION_PARTICIPANT_ADDED_PERSONAL(EventTypeGroup.DISCUSSION, "00001_0000000055", "Discussion modified", "participant_added_personal"),
    DISCUSSION_PARTICIPANT_REMOVED(EventTypeGroup.DISCUSSION, "00001_0000000055", "Discussion modified", "participant_removed"), //participant_removed
    DISCUSSION_RESOLVED(EventTypeGroup.DISCUSSION, "00001_0000000213", "Discussion resolved", "thread_resolved"), //thread_resolved
    DISCUSSION_UNRESOLVED(EventTypeGroup.DISCUSSION, "00001_0000000214", "Discussion unresolved", "thread_unresolved"), //thread_unresolved

    DICTIONARY_WORD_APPROVED(EventTypeGroup.DICTIONARY, "00001_0000000233", "Dictionary Word Approved", "word_approved"), //word_approved
    DICTIONARY_WORD_REJECTED(EventTypeGroup.DICTIONARY, "00001_0000000234", "Dictionary Word Rejected", "word_rejected"), //word_rejected

    /**
     * Unlike the others, these two IDs are words rather than the numbered form, which changes what
     * shortID returns for them.
     */
    OVERDUE_APPROVAL_DUE_DATE_PASSED(EventTypeGroup.DUEDATE, "Approval_Overdue_Event_ID", "Approval OverDue Reminder", "approval_due_date_passed"),
    OVERDUE_TASK_DUE_DATE_PASSED(EventTypeGroup.DUEDATE, "Task_Overdue_Event_ID", "Task OverDue Reminder", "task_due_date_passed");

    private final String eventID;
    private final EventTypeGroup eventTypeGroup;
    private final String label;
    private final String XSLTemplateFilename;

    EventType(EventTypeGroup eventTypeGroup, final String eventID, final String label, final String XSLTemplateFilename) {
      this.eventID = eventID;
      this.eventTypeGroup = eventTypeGroup;
      this.label = label;
      this.XSLTemplateFilename = XSLTemplateFilename;
    }

    public EventTypeGroup eventTypeGroup() {
      return eventTypeGroup;
    }

    public String ID() {
      return eventID;
    }

    public String label() {
      return label;
    }

    /**
     * Not unique: "due_date_changed" serves both the approval and the project due-date events, and
     * both rule-engine results share one template.
     */
    public String XSLFilename() {
      return XSLTemplateFilename;
    }

    /**
     * Must stay declared before the static block: enum constants are built first, then static
     * fields and blocks run in text order, so the map exists by the time the loop fills it.
     */
    private static final Map<String, EventType> mapByEventIDs = new HashMap<>();

    static {
      // Later constants overwrite earlier ones on the same ID. For example, "00001_0000000010"
      // maps to APPROVAL_CYCLE_STARTED_PERSONAL, and "00001_0000000027" maps to
      // PROJECT_CHARACTERISTICS_CHANGED, the last of its three users.
      for (EventType v : EventType.values()) {
        mapByEventIDs.put(v.eventID, v);
      }
    }

    /**
     * Returns null for an unknown ID, and also for null, since no constant stores a null ID. The
     * match is exact and case-sensitive.
     */
    public static EventType findByEventID(String eventID) {
      return mapByEventIDs.get(eventID);
    }

    /**
     * Printing or concatenating a constant gives its label, such as "Task Assigned", not its name,
     * so valueOf cannot parse toString output back.
     */
    @Override
    public String toString() {
      return label;
    }

    //event id cut before the second '_', at most 16 characters long
    public String shortID() {
      // For "00001_0000000010" there is no second underscore, so endIndex is min(16, 16) and the
      // whole ID is returned. For "Task_Overdue_Event_ID" the second underscore sits at 12, giving
      // "Task_Overdue"; for "Approval_Overdue_Event_ID" it sits at 16, giving "Approval_Overdue".
      // An ID with no underscore at all also takes the no-second-underscore branch.
      int secondUnderscore = eventID.indexOf('_', eventID.indexOf('_') + 1);
      int endIndex = secondUnderscore < 0 ? Math.min(16, eventID.length()) : Math.min(16, secondUnderscore);
      return eventID.substring(0, endIndex);
    }

  }

  /**
   * Codes run from 1 to 3 and are set explicitly, so they stay stable if the constants are
   * reordered, unlike ordinal(), which starts at 0.
   */
  public enum BOMEventType {
    ADDED_TO_BOM(1),
    REMOVED_FROM_BOM(2),
    COUNT_CHANGED(3);

    private final int code;

    BOMEventType(int code) {
      this.code = code;
    }

    public int code() {
      return code;
    }
  }

}
