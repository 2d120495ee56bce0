/*
 * Error tags for project operations: naming, parent-child relations, role assignment, deletion,
 * project manager changes and permissions. Each constant is built once, when the class loads, by
 * makeErrorTag from a key string and a default message. Some messages hold indexed placeholders
 * such as {0} and {1}. The class only holds constants and cannot be instantiated from outside.
 */
package com.dorviza.webcenter.exceptions;

import com.valvonex.wc.ejb.ErrorTag;

public class ProjectErrorTags extends ErrorTag
{

	/**
	 * The private constructor keeps the class from being instantiated or subclassed outside
	 * itself, so it serves only as a holder of constants.
	 */
	private ProjectErrorTags(){}
	/**
	 * This message uses {0} for the role, while the group variant below adds {1} for the group, so
	 * the two tags take different argument counts.
	 */
	public static final ErrorTag ROLEMGT_USER_SELF_REMOVAL_FROM_USER_ASSIGNMENT    = makeErrorTag("ROLEMGT_USER_SELF_REMOVAL_FROM_USER_ASSIGNMENT", "You can not uninvite/replace yourself in the role {0} while also changing other assignments in the role.");
	public static final ErrorTag ROLEMGT_USER_SELF_REMOVAL_FROM_GROUP_ASSIGNMENT   = makeErrorTag("ROLEMGT_USER_SELF_REMOVAL_FROM_GROUP_ASSIGNMENT" , "You can not uninvite/replace the group {1} from the role {0} , since you're a member of it, this is not allowed while also changing other assignments in the role.");
	/**
	 * Name collision and blank name are separate tags: PROJECT_NAME_IN_USE is for uniqueness, and
	 * BADPROJNAME is for an empty name, which by its text also covers templates.
	 */
	public static final ErrorTag PROJECT_NAME_IN_USE 							   = makeErrorTag("PROJECT_NAME_IN_USE"            , "Project with the specified name already exists. Project name must be unique.");
	public static final ErrorTag BADPROJNAME          							   = makeErrorTag("BADPROJNAME"                    , "The Project or Template name cannot be left blank. Enter a valid name.");
	/**
	 * The four PROJECT_RELATION tags cover parent-child links: a refused deletion, a template used
	 * at either end, a project attached to itself, and a link that would close a cycle.
	 */
	public static final ErrorTag PROJECT_RELATION_CANNOT_DELETE                    = makeErrorTag("PROJECT_RELATION_CANNOT_DELETE" , "Parent-child Project relation cannot be deleted.");
	public static final ErrorTag PROJECT_RELATION_CANNOT_SET_TEMPLATE              = makeErrorTag("PROJECT_RELATION_CANNOT_SET_TEMPLATE" , "Cannot set a template as a Parent or Child Project.");
	public static final ErrorTag PROJECT_RELATION_SAME_PARENT_CHILD                = makeErrorTag("PROJECT_RELATION_SAME_PARENT_CHILD" , "Cannot attach the same Project as a Child Project.");
	public static final ErrorTag PROJECT_RELATION_CYCLIC_DEPENDENCY                = makeErrorTag("PROJECT_RELATION_CYCLIC_DEPENDENCY" , "Cannot attach a Child Project, it would result in a cyclic dependency.");

	/**
	 * Its message ends with the label "Project: " rather than a placeholder.
	 */
	public static final ErrorTag LIST_DELPROJ_DOCINUSE_TAG                         = makeErrorTag("LIST_DELPROJ_DOCINUSE_TAG", "The Project cannot be deleted because it contains Document(s) that is in use by a list. Project: ");                                                              
	public static final ErrorTag ERR_CANNOT_REMOVE_PROJ_DOCS_W_APROVAL_ACTIONS_BLOCKING = makeErrorTag("ERR_CANNOT_REMOVE_PROJ_DOCS_W_APROVAL_ACTIONS_BLOCKING", "Cannot remove Project(s) as they contain Document(s) with Approval actions.");
	public static final ErrorTag UPLCONF_DELTEMPL_INUSE_TAG                        = makeErrorTag("UPLCONF_DELTEMPL_INUSE_TAG", "The Template you try to delete is used by other Project(s) for storing the Document upload configuration. If you want to delete the Template, go to the Document creation config and assign another Template.");
	public static final ErrorTag PHGROUPNOTPROJECTMEMBER                           = makeErrorTag("PHGROUPNOTPROJECTMEMBER",  "The specified role is currently not a member of project > {0}");
	public static final ErrorTag PHROLENOTEMPTY                                    = makeErrorTag("PHROLENOTEMPTY", "The specified role is not empty (it contains User Members)");                                                                                                      
	
	public static final ErrorTag PROJECT_LOADING_FAILED                            = makeErrorTag("PROJECT_LOADING_FAILED", "Failed to load Project.");
	
	/**
	 * The key string differs from the field name, with ERROR_ in front and a doubled underscore,
	 * so a search by field name will not match the key passed to makeErrorTag.
	 */
	public static final ErrorTag CANNOT_CHANGE_PM_APPROVAL_ONGOING				   = makeErrorTag("ERROR_CANNOT_CHANGE_PM__APPROVAL_ONGOING", "You cannot change the Project Manager for this Project because the current Project Manager is an approver on ongoing Approval cycles. First stop the Approval cycles and then change the Project Manager.");
	/**
	 * The key follows the same pattern as the tag above, so the field name and key differ here
	 * too.
	 */
	public static final ErrorTag CANNOT_CHANGE_PM_TASK_OWNER            		   = makeErrorTag("ERROR_CANNOT_CHANGE_PM__TASK_OWNER", "You cannot change the Project Manager for this Project because the current Project Manager is a Task Assignee. First reassign the appropriate Task(s) to another Project Member and then change the Project Manager.");
	
	/**
	 * Its message covers a manager that is neither a Group nor a User with manager rights, while a
	 * missing manager has its own tag, EMPTY_PROJECT_MANAGER.
	 */
	public static final ErrorTag INVALID_PROJECT_MANAGER            		   	   = makeErrorTag("INVALID_PROJECT_MANAGER", "Invalid Project Manager. The Project Manager needs to be a Group or User with Project Manager rights.");
	/**
	 * In both the status and due-date messages, {0} sits inside escaped quotes, so the project
	 * name appears quoted.
	 */
	public static final ErrorTag INVALID_PROJECT_STATUS            		   	   = makeErrorTag("INVALID_PROJECT_STATUS", "Invalid Project Status. The specified project status is not available for project \"{0}\".");
	public static final ErrorTag INVALID_PROJECT_LINKED_DUE_DATE            	   = makeErrorTag("INVALID_PROJECT_LINKED_DUE_DATE", "Invalid Linked Project Due Date. The specified attribute is not available for project \"{0}\".");

	public static final ErrorTag EMPTY_PROJECT_MANAGER							   = makeErrorTag("EMPTY_PROJECT_MANAGER", "Missing Project Manager. A valid Project Manager must be specified.");
	/**
	 * These permission tags for creating and copying a project are separate from the name and
	 * relation tags above.
	 */
	public static final ErrorTag CANNOT_CREATE_PROJECT			   				   = makeErrorTag("CANNOT_CREATE_PROJECT", "You don't have enough permissions to create a project.");
	public static final ErrorTag CANNOT_COPY_PROJECT		   					   = makeErrorTag("CANNOT_COPY_PROJECT", "You don't have enough permissions to copy this project.");
	
	

	
	
	/**
	 * This is declared after the tags, but as a compile-time constant its position does not affect
	 * class initialization.
	 */
	private static final long serialVersionUID = 5092151822746417184L;


}
