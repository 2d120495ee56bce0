/*
 * Defines task-related error tags as public static constants. Each is built once, at class
 * initialization, by the makeErrorTag method inherited from ErrorTag, from a key string and a
 * default English message. Code that rejects a task operation hands over one of these constants as
 * its error tag. Messages with {0} or {1} leave slots for values such as the task name, an
 * assignee or an attribute list. The class is final with a private constructor, so it serves only
 * as a holder for these constants.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

/**
 * Static collection of task error tags.
 *
 * Note that this class should be used as the storage for error tags only, thus
 * it cannot be instantiated nor directly extended.
 */
public final class TaskErrorTags extends ErrorTag {

	public static final ErrorTag NO_BASIC_TASK_MGMNT_LICENSE = makeErrorTag("NO_BASIC_TASK_MGMNT_LICENSE", "You do not have Basic Task management license to perform this action.");
	public static final ErrorTag NO_ADVANCED_TASK_MGMNT_LICENSE = makeErrorTag("NO_ADVANCED_TASK_MGMNT_LICENSE", "You do not have Advanced Task management license to perform this action.");
	
	/**
	 * In this message and the task tags below it, {0} stands for the name of the task being
	 * checked, as the quoted text around it shows.
	 */
	public static final ErrorTag PROJ_TASK_PENDING_PREDECESSORS = makeErrorTag("PROJ_TASK_PENDING_PREDECESSORS", "Not all task's predecessors are completed for task \"{0}\".");
	public static final ErrorTag PROJ_TASK_PENDING_CHECKLIST = makeErrorTag("PROJ_TASK_PENDING_CHECKLIST", "Mandatory checklist is not filled out for task \"{0}\".");
	public static final ErrorTag PROJ_TASK_PENDING_SPECIFICATIONS = makeErrorTag("PROJ_TASK_PENDING_SPECIFICATIONS", "All required specifications are not filled out for task \"{0}\".");
	public static final ErrorTag PROJ_TASK_NO_DOC_ATTACHED = makeErrorTag("PROJ_TASK_NO_DOC_ATTACHED", "Task \"{0}\" needs to have at least one attached document.");
	public static final ErrorTag PROJ_TASK_PENDING_DOC_APPROVALS = makeErrorTag("PROJ_TASK_PENDING_DOC_APPROVALS", "All required approvals of attached documents are not finished for task \"{0}\".");
	/**
	 * Self reference and cycle are separate tags: this one is for a task set as its own master,
	 * the next for a cyclic dependency through Workflow Tasks.
	 */
	public static final ErrorTag PROJ_TASK_MASTER_SELF_REFERENCE = makeErrorTag("PROJ_TASK_MASTER_SELF_REFERENCE", "A task cannot have itself as master task.");
	public static final ErrorTag PROJ_TASK_MASTER_CYCLIC_DEPENDENCY = makeErrorTag("PROJ_TASK_MASTER_CYCLIC_DEPENDENCY", "A cyclic dependency with Workflow Tasks detected.");
	/**
	 * The 250 exists only as literal text here, so it has to be kept in step with whatever length
	 * check raises this tag.
	 */
	public static final ErrorTag PROJ_TASK_NAME_TOO_LONG = makeErrorTag("PROJ_TASK_NAME_TOO_LONG", "A Task name cannot be longer than 250 characters.");
	/**
	 * The field name and the key differ (the key is BADTASKNAME), so a search for the field name
	 * will not find the key string, and the reverse.
	 */
	public static final ErrorTag BAD_PROJ_TASK_NAME = makeErrorTag("BADTASKNAME", "The Task name cannot be left blank. Enter a valid name");
	/**
	 * Same as the name limit above: the 800 lives only in this text.
	 */
	public static final ErrorTag PROJ_TASK_DESCRIPTION_TOO_LONG = makeErrorTag("PROJ_TASK_DESCRIPTION_TOO_LONG", "A Task description cannot be longer than 800 characters.");
	/**
	 * The two literals are joined at class initialization. The text covers a task that did start
	 * but could not be resubmitted to the Workflow Engine.
	 */
	public static final ErrorTag PROJ_TASK_WORKFLOW_RESUBMIT_FAILED = makeErrorTag("PROJ_TASK_WORKFLOW_RESUBMIT_FAILED",
			"The task is started in WebCenter, but it could not be resubmitted to the Workflow Engine. " +
			"Make sure all workflow nodes found in the report can still be found in the new workflow.");
	// Task Assignee
	public static final ErrorTag MAIN_TASK_ASSIGNEE_CHANGE = makeErrorTag(
			"MAIN_TASK_ASSIGNEE_CHANGE", "Can not reassign the main task " +
					"assignee for task \"{0}\", only admin users can do this.");
	/**
	 * {0} is the task being reassigned, and {1} the main task assignee that the new assignee has
	 * to be a member of.
	 */
	public static final ErrorTag MAIN_TASK_ASSIGNEE_CONSTRAINT = makeErrorTag(
			"MAIN_TASK_ASSIGNEE_CONSTRAINT", "Can not reassign task " +
					"\"{0}\" since the new assignee is not a member of the main " +
					"task assignee \"{1}\".");
	public static final ErrorTag MAIN_TASK_ASSIGNEE_CONSTRAINT_MA_INVALID = makeErrorTag(
			"MAIN_TASK_ASSIGNEE_CONSTRAINT_MA_INVALID", "Cannot save task " +
					"\"{0}\" select a valid assignee as the Allowed Assignee.");
	public static final ErrorTag MAIN_TASK_ASSIGNEE_CONSTRAINT_INITIAL_MA_INVALID = makeErrorTag(
			"MAIN_TASK_ASSIGNEE_CONSTRAINT_INITIAL_MA_INVALID",
			"Cannot create task as the selected Task Type has assignment " +
					"restrictions. Go back to the previous page and select a Group or " +
					"Role as the allowed assignee.");
	public static final ErrorTag TASK_ASSIGNEE_CANNOT_BE_INACTIVE_USER = makeErrorTag("TASK_ASSIGNEE_CANNOT_BE_INACTIVE_USER", "Cannot start Task because the Task Assignee is a deactivated User.");

	public static final ErrorTag LINK_DOC_TO_TASK_FAILED = makeErrorTag(
			"LINK_DOC_TO_TASK_FAILED", "Could not link Document to task.");
	public static final ErrorTag WRONG_TASK_ASSIGNEE_ID = makeErrorTag(
			"WRONG_TASK_ASSIGNEE_ID", "Cannot set task assignee with ID '{0}'.");
	
	public static final ErrorTag CANNOT_COMPLETE_TASK_WITHOUT_PASSWORD = makeErrorTag("CANNOT_COMPLETE_TASK_WITHOUT_PASSWORD", "User password is required in order to complete task \"{0}\".");

	public static final ErrorTag TASK_LOADING_FAILED = makeErrorTag(
			"TASK_LOADING_FAILED", "Failed to load Task.");

	public static final ErrorTag NO_AVAILABLE_TASK_TYPES = makeErrorTag("NO_AVAILABLE_TASK_TYPES", "There are no matching task types found. When a specific task type is preconfigured, check whether the restricted assignee (if set) is part of the project."); 
     
	public static final ErrorTag INVALID_TASK_TYPE_TAG = makeErrorTag("INVALID_TASK_TYPE_TAG", "Task Type to copy is not loaded."); 
	public static final ErrorTag DUPLICATE_TASK_TYPE_NAME = makeErrorTag("DUPLICATE_TASK_TYPE_NAME", "Task Type Name is not unique.");
	/**
	 * The key WCTASK_DUPLICATE_NAME_EXCEPTION_TAG does not match the field name, so look it up by
	 * the key string when tracing it.
	 */
	public static final ErrorTag DUPLICATE_TASK_NAME = makeErrorTag(
			"WCTASK_DUPLICATE_NAME_EXCEPTION_TAG", 
			"Specified Task name already exists in the Project. Please, choose a different one.");
    
    public static final ErrorTag USERISNOTTASKTYPECREATOR_TAG = makeErrorTag("USERISNOTTASKTYPECREATOR_TAG", "Task Type \"{0}\" can be deleted by its creator only."); 
    public static final ErrorTag TASKTYPEINUSE_TAG = makeErrorTag("TASKTYPEINUSE_TAG", "Task Type \"{0}\" is in use by existing Tasks.");
    
	public static final ErrorTag INVALID_TASK_STATUS = makeErrorTag("INVALID_TASK_STATUS", "Invalid Task Status. The specified task status is not available for task \"{0}\".");

	public static final ErrorTag TASK_ASSIGNEE_NOT_IN_PROJECT = makeErrorTag("TASK_ASSIGNEE_NOT_IN_PROJECT", "Can not reassign task \"{0}\" since the new assignee is not a member of the project.");
	public static final ErrorTag INVALID_TASK_LINKED_DUE_DATE = makeErrorTag("INVALID_TASK_LINKED_DUE_DATE", "Invalid Linked Task Due Date. The specified attribute is not part of project for task \"{0}\".");
	/**
	 * {0} comes at the end of the message and takes the attributes the user has to recheck before
	 * completing the task again.
	 */
	public static final ErrorTag TASK_COMPLETION_UNSYNCED_ATTRIBUTES = makeErrorTag("TASK_COMPLETION_UNSYNCED_ATTRIBUTES", "Task was not completed. Completing the task would overwrite with unseen value(s). Check the following attribute(s) value(s) and then complete the task again: {0}");

	private static final long serialVersionUID = -242908861619176959L;

	/**
	 * Together with the final class, this empty private constructor means no instance or subclass
	 * can exist, so the tags are reached only as static fields.
	 */
	private TaskErrorTags() {
		// Prevent instantiation
	}
}
