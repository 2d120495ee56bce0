/*
 * Shared string keys and type names for the dashboard configuration JSON: top-level keys, block
 * fields, button block fields and scripting fields. Several names share the same value, so code
 * that matches on one of them also matches the others.
 */
package com.dorviza.webcenter.dashboard;

public class DashboardConstants {

  public static final String ID = "id";
  /**
   * Same value as ID.
   */
  public static final String PCM_ATTTRIBUTE_ID = "id";
  public static final String TYPE = "type";
  public static final String NAME = "name";
  public static final String CONFIG = "config";
  public static final String CONTEXT = "context";

  public static final String CONFIG_PARAMETERS = "parameters";
  /**
   * Same value as BLOCKS; both name the object that maps block ids to blocks.
   */
  public static final String CONFIG_BLOCKS = "blocks";
  /**
   * The factory reads this key as an integer, and a value that is not numeric becomes a null
   * version.
   */
  public static final String VERSION = "version";
  public static final String BLOCKS = "blocks";
  /**
   * Names the block that sits at the top of the tree. When a block's parent is looked up, the
   * children of this block are used as the fallback.
   */
  public static final String ROOTBLOCKID = "rootBlockId";
  /**
   * An array of block ids. Removing a block also removes its id from the parent's array, and the
   * other ids keep their order.
   */
  public static final String CHILDBLOCKIDS = "childBlockIds";
  public static final String SECTIONID = "sectionID";

  /**
   * The factory copies this object into displayContext and also keeps it among the extra
   * properties.
   */
  public static final String ITEMDISPLAYCONTEXT = "itemDisplayContext";

  public static final String APPROVAL_DASHBOARD = "approvalDashboard";
  public static final String TASK_DASHBOARD = "taskDashboard";
  public static final String DASHBOARD = "dashboard";
  /**
   * Same value as TASKCREATION_BTN.
   */
  public static final String BUTTONBLOCK_MODE_TASKCREATION = "taskCreation";

  public static final String SAVED_SEARCH = "savedSearch";
  public static final String TEMPLATE = "template";
  public static final String CATGEORY = "category";
  public static final String TASK_TYPE = "taskType";
  public static final String PROJECT_ID = "projectId";
  public static final String TASKCREATION_BTN = "taskCreation";
  public static final String TASKTYPE_ID = "taskTypeId";
  public static final String PROJECT = "project";
  public static final String DOCUMENT = "document";
  public static final String DOC_VER_ID = "docVersionId";
  public static final String SETTINGS = "settings";
  public static final String SOURCE_ID = "sourceId";

  // Button Block
  public static final String CATEGORY_DATA = "categoryData";
  public static final String TASKTYPE_DATA = "taskTypeData";
  public static final String BUTTON_ICON = "buttonIcon";
  public static final String ICON = "icon";
  public static final String ICON_TYPE = "iconType";
  public static final String IMAGE = "image";
  //User Scripting
  public static final String DASHBOARDSCRIPTING = "dashboardScripting";
  public static final String DASHBOARDSCRIPTS = "dashboardScripts";  
  public static final String RENDERFWID = "renderfwId";

  public static final String BUTTON_BLOCK_TYPE = "dashboard/blocks/wcr/ButtonBlock";
  public static final String BUTTON_BLOCK_LINK_TYPE = "linkType";
  public static final String BUTTON_BLOCK_LINK_TYPE_PROJECT_CREATION = "projectCreation";
  /**
   * Same value as CHILD_PROJECT_CREATION.
   */
  public static final String BUTTON_BLOCK_LINK_TYPE_CHILD_PROJECT_CREATION = "childProjectCreation";

  public static final String CHILD_PROJECT_CREATION = "childProjectCreation";
  /**
   * Same string as the dashboardId key that Dashboard drops from comparable configurations.
   */
  public static final String CHILD_PROJECT_CREATION_DASHBOARD_ID = "dashboardId";
  public static final String CHILD_PROJECT_CREATION_POPUP_WIDTH = "popupWidth";

  /**
   * A root block of any other type makes isScrollableColumnsDashboard return true, and the empty
   * dashboard configuration uses this type for its root.
   */
  public static final String LISTLAYOUT_TYPE = "dashboard/layout/ListLayout";
  
  public static final String SCRIPT = "script";
  public static final String SCRIPTS = "scripts";
  public static final String SCRIPTING_SUBTYPE = "subType";
  /**
   * One of the two values of SCRIPTING_SUBTYPE, the other being SCRIPTING_SUBTYPE_USER_WRITTEN.
   */
  public static final String SCRIPTING_SUBTYPE_SYSTEM_ASSISTED = "systemassisted";
  public static final String SCRIPTING_SUBTYPE_USER_WRITTEN = "userwritten";
  public static final String SCRIPTING_OUTCOMES = "outcomes";
  /**
   * The three outcomes that a script can set are visible, editable and required.
   */
  public static final String SCRIPTING_OUTCOME_VISIBLE = "visible";
  public static final String SCRIPTING_OUTCOME_EDITABLE = "editable";
  public static final String SCRIPTING_OUTCOME_REQUIRED = "required";
  public static final String SCRIPTING_ROLES = "roles";
  public static final String SCRIPTING_GROUPS = "groups";
  public static final String SCRIPT_ID = "scriptId";
  public static final String SCRIPTING_IS_COLUMN_SCRIPT = "isColumnScript";
  public static final String COLUMN_VISIBILITY_SCRIPT = "column_visibility_script";

}
