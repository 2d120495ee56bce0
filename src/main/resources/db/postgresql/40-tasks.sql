-- Schema of the tasks part (plain PostgreSQL DDL, after 00-core.sql and 30-projects.sql): task
-- statuses, task types with their statuses, checklists and specifications, project tasks with
-- their documents, checklists, specifications, relations and threads, document approval rules,
-- stages, approvers, submitted approvals and approval stage records, approver to-dos, forwarded
-- actions, delegations and project workflows, with the views their *DB/*MgrDB classes read.
-- Load it as the database's owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 40-tasks.sql
-- Booleans are smallint 0/1, object ids varchar(16) "SSSSS_NNNNNNNNNN", binary data bytea.
SET search_path = webcenter, public;

-- ---------------------------------------------------------------------------------------------
-- Task statuses and task types
-- ---------------------------------------------------------------------------------------------

-- Global task statuses (WcStatusDB); the built-in ones are WcStatus.CreatedID ... WorkflowCanceledID.
CREATE TABLE WC_Statuses (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Status_Name varchar(255),
    Status_Type smallint,
    Translation_Tag varchar(255),
    Display_Order integer,
    Icon_URL varchar(2000),
    Icon_ID varchar(16),
    real_image bytea
);

-- Status_Type values are WcStatus.StatusTypes (1 not started, 2 active, 3 completed, 4 failed, 6 cancelled).
INSERT INTO WC_Statuses (ID, Status_Name, Status_Type, Translation_Tag, Display_Order) VALUES
    ('00001_0000000001', 'Created', 1, 'Created', 1),
    ('00001_0000000002', 'In Progress', 2, 'In Progress', 2),
    ('00001_0000000003', 'Completed', 3, 'Completed', 3),
    ('00001_0000000004', 'Workflow Error', 4, 'Workflow Error', 4),
    ('00001_0000000005', 'Workflow Canceled', 6, 'Workflow Canceled', 5);

-- Task types (WcTaskTypeDB.Columns); the XML setups are blobs.
CREATE TABLE WCTask_type (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Type_Name varchar(255),
    Description varchar(2000),
    Creator_ID varchar(16),
    Finish_if_Compeleted smallint DEFAULT 0,
    Approximate_Length integer,
    Approximate_Time integer,
    Properties integer,
    def_doc_attr_cat_id varchar(16),
    def_doc_folder_name varchar(2000),
    documents_prefs integer,
    discussions_prefs integer,
    Discussion_Context integer,
    Show_Document_Discussions smallint DEFAULT 0,
    Workflow_XML bytea,
    Workflow_Signature text,
    Layout_XML bytea,
    Layout_XML_Dirty smallint DEFAULT 0,
    Icon_URL varchar(2000),
    Icon_ID varchar(16),
    DocCreation_Setup_XML bytea,
    DocRendering_Setup_XML bytea,
    Restrict_Assignees smallint DEFAULT 0,
    Main_Assignee_ID varchar(16),
    Empty_Spec_Clean_ProjAttr smallint DEFAULT 0,
    Notify_Creator smallint DEFAULT 0,
    Automatically_Deleted smallint DEFAULT 0,
    Deep_Validation smallint DEFAULT 0,
    DueDate_Attribute_ID varchar(16),
    DueDate_Offset integer,
    DueDate_Editable smallint DEFAULT 0,
    Passwd_Req_On_Completion integer,
    Dashboard_ID varchar(16),
    Creation_Dashboard_ID varchar(16),
    Execution_Dashboard_ID varchar(16),
    Execution_Dashboard_Opens_Viewer smallint DEFAULT 0
);

-- Statuses allowed for a task type (WcTaskTypeStatusDB).
CREATE TABLE WCTask_Type_Status (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Task_Type_ID varchar(16),
    Status_ID varchar(16)
);

-- Checklist items of a task type (WcTaskTypeChecklistItemDB).
CREATE TABLE WCTASK_TYPE_CHECKLIST (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Task_Type_ID varchar(16),
    Item_Name varchar(2000),
    Display_Order integer
);

-- Attributes a task type asks for (WcTaskTypeSpecificationDB).
CREATE TABLE WCTask_Type_Specification_Map (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Task_Type_ID varchar(16),
    Attr_Id varchar(16),
    Is_Required smallint DEFAULT 0,
    Display_order integer
);

-- Task types with their creator (WcTaskTypeDB.VIEWNAME, WcTaskTypeMgrDB); WCTT_HasWorkflow is '1'
-- when the type has a workflow definition.
CREATE VIEW wctask_typesQ AS
SELECT t.ID AS WCTT_Id, t.Deleted AS WCTT_Deleted, t.last_modified AS WCTT_Last_Modified,
       t.Type_Name AS WCTT_type_Name, t.Description AS WCTT_Description, t.Creator_ID AS WCTT_Creator_ID,
       t.Finish_if_Compeleted AS WCTT_Finish_if_Compeleted, t.Approximate_Length AS WCTT_Approximate_Length,
       t.Approximate_Time AS WCTT_Approximate_Time, t.Properties AS WCTT_Properties,
       t.def_doc_attr_cat_id AS WCTT_def_doc_attr_cat_id, t.def_doc_folder_name AS WCTT_def_doc_folder_name,
       t.documents_prefs AS WCTT_documents_prefs, t.discussions_prefs AS WCTT_discussions_prefs,
       t.Discussion_Context AS WCTT_Discussion_Context, t.Show_Document_Discussions AS WCTT_Show_Document_Discussions,
       t.Icon_URL AS WCTT_Icon_URL, t.Icon_ID AS WCTT_Icon_ID,
       CASE WHEN t.Workflow_XML IS NULL THEN '0' ELSE '1' END AS WCTT_HasWorkflow,
       t.Restrict_Assignees AS WCTT_Restrict_Assignees, t.Main_Assignee_ID AS WCTT_Main_Assignee_ID,
       t.Empty_Spec_Clean_ProjAttr AS WCTT_Empty_Spec_Clean_ProjAttr, t.Notify_Creator AS WCTT_Notify_Creator,
       t.Automatically_Deleted AS WCTT_Automatically_Deleted, t.Deep_Validation AS WCTT_Deep_Validation,
       t.DueDate_Attribute_ID AS WCTT_DueDate_Attribute_ID, t.DueDate_Offset AS WCTT_DueDate_Offset,
       t.DueDate_Editable AS WCTT_DueDate_Editable, t.Passwd_Req_On_Completion AS WCTT_Passwd_Req_On_Completion,
       t.Dashboard_ID AS WCTT_Dashboard_ID, t.Creation_Dashboard_ID AS WCTT_Creation_Dashboard_ID,
       t.Layout_XML_Dirty AS WCTT_Layout_XML_Dirty, t.Execution_Dashboard_ID AS WCTT_Execution_Dashboard_ID,
       t.Execution_Dashboard_Opens_Viewer AS WCTT_Execution_Dashboard_Opens_Viewer,
       cu.*
FROM WCTask_type t
LEFT JOIN company_userQ cu ON cu.U_Id = t.Creator_ID;

-- Status links of task types with the status and the type (WcTaskTypeStatusDB.VIEWNAME).
CREATE VIEW WCtask_type_statusQ AS
SELECT ts.ID AS WCT_ID, ts.Deleted AS WCT_Deleted, ts.last_modified AS WCT_Last_Modified,
       ts.Status_ID AS WCT_Task_Status_ID, ts.Task_Type_ID AS WCT_Task_type_ID,
       s.ID AS WCS_ID, s.Deleted AS WCS_Deleted, s.Status_Name AS WCS_Status_Name,
       s.Translation_Tag AS WCS_Translation_Tag, s.Icon_URL AS WCS_Icon_URL,
       s.Display_Order AS WCS_Display_Order, s.Status_Type AS WCS_Status_Type,
       t.WCTT_Id, t.WCTT_Deleted, t.WCTT_Last_Modified, t.WCTT_type_Name, t.WCTT_Description, t.WCTT_Creator_ID,
       t.WCTT_Finish_if_Compeleted, t.WCTT_Approximate_Length, t.WCTT_Approximate_Time, t.WCTT_Properties,
       t.WCTT_def_doc_attr_cat_id, t.WCTT_def_doc_folder_name, t.WCTT_documents_prefs, t.WCTT_discussions_prefs,
       t.WCTT_Discussion_Context, t.WCTT_Show_Document_Discussions, t.WCTT_Icon_URL, t.WCTT_HasWorkflow,
       t.WCTT_Restrict_Assignees, t.WCTT_Main_Assignee_ID, t.WCTT_Empty_Spec_Clean_ProjAttr,
       t.WCTT_Notify_Creator, t.WCTT_Automatically_Deleted, t.WCTT_Deep_Validation,
       t.WCTT_DueDate_Attribute_ID, t.WCTT_DueDate_Offset, t.WCTT_DueDate_Editable,
       t.WCTT_Passwd_Req_On_Completion, t.WCTT_Dashboard_ID, t.WCTT_Creation_Dashboard_ID,
       t.WCTT_Layout_XML_Dirty, t.WCTT_Execution_Dashboard_ID, t.WCTT_Execution_Dashboard_Opens_Viewer
FROM WCTask_Type_Status ts
JOIN WC_Statuses s ON s.ID = ts.Status_ID
JOIN wctask_typesQ t ON t.WCTT_Id = ts.Task_Type_ID;

-- ---------------------------------------------------------------------------------------------
-- Project tasks (the workflow XML and report live in PROJECT_WCTASKS_WFDATA of 00-core.sql)
-- ---------------------------------------------------------------------------------------------

-- Tasks of projects (ProjectWcTaskDB.Columns); Lead_Time and DueDate_Offset are seconds.
CREATE TABLE PROJECT_WCTASKS (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_ID varchar(16),
    Task_type_ID varchar(16),
    Task_Name varchar(255),
    Task_Description varchar(2000),
    Created_Date timestamp,
    Started_Date timestamp,
    Due_Date timestamp,
    Estimated_DAte timestamp,
    Completed_DAte timestamp,
    Lead_Time integer,
    Task_Status_ID varchar(16),
    Task_Owner_ID varchar(16),
    Group_Owner smallint DEFAULT 0,
    Task_Creator_ID varchar(16),
    Creator_Delegate_Id varchar(16),
    prev_owner_id varchar(16),
    Previous_Owner_Group smallint DEFAULT 0,
    OverDue_Notification_Sent smallint DEFAULT 0,
    OverDue_Notification_Sent_At timestamp,
    Link_Predecessors_Docs smallint DEFAULT 0,
    Start_Task_Condition smallint,
    Allow_Manual_Start smallint DEFAULT 0,
    New_Project_Status_ID varchar(16),
    Master_ID varchar(16),
    Workflow_Signature text,
    isWF smallint DEFAULT 0,
    Main_Assignee_ID varchar(16),
    DueDate_Attribute_ID varchar(16),
    DueDate_Offset integer,
    Delegate_Id varchar(16),
    Signed_Task smallint DEFAULT 0
);
CREATE INDEX project_wctasks_project ON PROJECT_WCTASKS (Project_ID);

-- Would making the master the master of the task close a loop: the number of tasks up the master
-- chain from the master (itself included) that are the task; > 0 means yes
-- (ProjectWcTaskMgrDB.checkForTaskMasterCyclicDependency, run when a task with a master is saved).
CREATE FUNCTION CHECK_CYCLIC_DEPENDENCY_WFTASK(p_task_id varchar, p_master_id varchar) RETURNS integer
LANGUAGE sql STABLE AS $$
WITH RECURSIVE chain (ID) AS (
    SELECT p_master_id
    UNION
    SELECT t.Master_ID FROM chain c JOIN PROJECT_WCTASKS t ON t.ID = c.ID WHERE t.Master_ID IS NOT NULL
)
SELECT COUNT(*)::integer FROM chain WHERE ID = p_task_id
$$;

-- The next free number after the name prefix (the task name and "_") among the live tasks of the
-- project: one above the highest in use, 0 when none is (ProjectWcTaskMgrDB.updateTaskNameByTaskTypeName,
-- "{? = call figureOutTaskName(?,?)}", which makes 0 a 1).
CREATE FUNCTION figureOutTaskName(p_project_id varchar, p_prefix varchar) RETURNS bigint
LANGUAGE sql STABLE AS $$
    SELECT COALESCE(MAX(n.Num::bigint) + 1, 0)
    FROM (SELECT substr(t.Task_Name, length(p_prefix) + 1) AS Num
          FROM PROJECT_WCTASKS t
          WHERE t.Project_ID = p_project_id AND t.Deleted = 0 AND left(t.Task_Name, length(p_prefix)) = p_prefix) n
    WHERE n.Num ~ '^[0-9]+$';
$$;

-- Document versions linked to a task (ProjectWcTaskDocDB).
CREATE TABLE Project_WCTask_Documents (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_ID varchar(16),
    Task_ID varchar(16),
    doc_version_ID varchar(16)
);

-- Checklist state of a task (ProjectWcTaskChecklistItemDB).
CREATE TABLE Project_WCTask_Checklist (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_ID varchar(16),
    Task_ID varchar(16),
    Checklist_ID varchar(16),
    Is_Checked smallint DEFAULT 0,
    Check_User_ID varchar(16),
    Check_Delegate_ID varchar(16),
    Check_Date timestamp
);

-- Specification values of a task (ProjectWcTaskSpecificationDB, BaseAttributeDB.Columns).
CREATE TABLE Project_WCTask_Specifications (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    Task_Id varchar(16),
    Attr_Id varchar(16),
    Attr_Value text,
    Attr_Value_XML bytea,
    Uses_XML_Value smallint DEFAULT 0
);

-- Predecessor links between tasks (WcTasksRelationsDB).
CREATE TABLE WcTasks_Relations (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    WcTask_Id varchar(16),
    Predecessor_Id varchar(16)
);

-- Discussion threads of tasks and their messages (ProjectWcTaskThreadDB, ProjectWcTaskThreadMessageDB).
CREATE TABLE Project_WcTask_Threads (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_ID varchar(16),
    Task_ID varchar(16),
    Title varchar(2000),
    Author_Id varchar(16),
    Created_Date timestamp,
    Last_Updated_Date timestamp,
    Total_Messages integer
);

CREATE TABLE Project_Wctask_Thread_Messages (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_ID varchar(16),
    Task_ID varchar(16),
    Thread_Id varchar(16),
    Author_Id varchar(16),
    Reply_Id varchar(16),
    Message text,
    Quoted_Message text,
    Posted_Date timestamp
);

CREATE VIEW Project_WcTask_MessagesQ AS
SELECT m.ID AS PWCTTM_Id, m.Deleted AS PWCTTM_Deleted, m.last_modified AS PWCTTM_Last_Modified,
       m.Project_ID AS PWCTTM_Project_Id, m.Task_ID AS PWCTTM_Task_Id, m.Thread_Id AS PWCTTM_Thread_Id,
       m.Reply_Id AS PWCTTM_Reply_Id, m.Message AS PWCTTM_Message, m.Quoted_Message AS PWCTTM_Quoted_Message,
       m.Author_Id AS PWCTTM_Author_Id, m.Posted_Date AS PWCTTM_Posted_Date,
       u.UserName AS UPWCTTM_UserName, u.FirstName AS UPWCTTM_FirstName, u.LastName AS UPWCTTM_LastName,
       u.Deleted AS UPWCTTM_Deleted, u.Active_Until AS UPWCTTM_Active_Until,
       u.Registered_User AS UPWCTTM_Registered_User
FROM Project_Wctask_Thread_Messages m
LEFT JOIN Users u ON u.ID = m.Author_Id;

-- Task threads with their author (U_) and their latest message with its author, all columns of
-- Project_WcTask_MessagesQ (ProjectWcTaskThreadDB.VIEWNAME, read by findProjWcTaskThreadView).
CREATE VIEW Project_WCTask_ThreadsQ AS
SELECT t.ID AS PWCTT_Id, t.Deleted AS PWCTT_Deleted, t.last_modified AS PWCTT_last_modified,
       t.Project_ID AS PWCTT_Project_Id, t.Task_ID AS PWCTT_Task_ID, t.Title AS PWCTT_Title,
       t.Author_Id AS PWCTT_Author_Id, t.Total_Messages AS PWCTT_Total_Messages,
       t.Last_Updated_Date AS PWCTT_Last_Updated_Date, t.Created_Date AS PWCTT_Created_Date,
       u.UserName AS U_UserName, u.FirstName AS U_FirstName, u.LastName AS U_LastName, u.Deleted AS U_Deleted,
       u.Active_Until AS U_Active_Until, u.Registered_User AS U_Registered_User, m.*
FROM Project_WcTask_Threads t
LEFT JOIN Users u ON u.ID = t.Author_Id
LEFT JOIN LATERAL (SELECT * FROM Project_WcTask_MessagesQ WHERE PWCTTM_Thread_Id = t.ID
                   ORDER BY PWCTTM_Posted_Date DESC LIMIT 1) m ON true;

-- Task type checklist items and task checklist state (ProjectWcTaskChecklistItemDB.VIEWNAME).
CREATE VIEW Project_WCtask_ChecklistQ AS
SELECT c.ID AS PWCTCHK_ID, c.Deleted AS PWCTCHK_Deleted, c.last_modified AS PWCTCHK_Last_Modified,
       c.Project_ID AS PWCTCHK_Project_ID, c.Task_ID AS PWCTCHK_Task_ID, c.Checklist_ID AS PWCTCHK_Checklist_ID,
       c.Is_Checked AS PWCTCHK_Is_Checked, c.Check_User_ID AS PWCTCHK_Check_User_ID,
       c.Check_Delegate_ID AS PWCTCHK_Check_Delegate_ID, c.Check_Date AS PWCTCHK_Check_Date,
       i.ID AS WCTCHK_id, i.Deleted AS WCTCHK_Deleted, i.last_modified AS WCTCHK_Last_Modified,
       i.Task_Type_ID AS WCTCHK_Task_Type_ID, i.Item_Name AS WCTCHK_Item_Name, i.Display_Order AS WCTCHK_Display_Order
FROM Project_WCTask_Checklist c
JOIN WCTASK_TYPE_CHECKLIST i ON i.ID = c.Checklist_ID;

-- Tasks with one predecessor each (WcTasksRelationsDB.VIEWNAME).
CREATE VIEW WcTasks_RelationsQ AS
SELECT r.ID AS R_Id, r.Deleted AS R_Deleted, r.last_modified AS R_Last_Modified,
       t.ID AS WCT_Id, t.Deleted AS WCT_Deleted, t.last_modified AS WCT_Last_Modified, t.Project_ID AS WCT_Project_ID,
       t.Task_type_ID AS WCT_Task_type_ID, t.Task_Name AS WCT_Task_Name, t.Task_Description AS WCT_Task_Description,
       t.Task_Status_ID AS WCT_Task_Status_ID, ts.Status_Name AS WCT_Task_Status_Name,
       t.Task_Owner_ID AS WCT_Task_Owner_ID, t.Group_Owner AS WCT_Group_Owner, t.Task_Creator_ID AS WCT_Task_creator_ID,
       t.prev_owner_id AS WCT_Prev_Owner_ID, t.Previous_Owner_Group AS WCT_Previous_Owner_Group,
       t.Due_Date AS WCT_Due_Date, t.DueDate_Attribute_ID AS WCT_DUEDATE_ATTRIBUTE_ID, t.DueDate_Offset AS WCT_DUEDATE_OFFSET,
       t.Started_Date AS WCT_Started_Date, t.Estimated_DAte AS WCT_Estimated_DAte, t.Completed_DAte AS WCT_Completed_DAte,
       t.Created_Date AS WCT_Created_Date, t.OverDue_Notification_Sent AS WCT_OverDue_Notification_Sent,
       t.OverDue_Notification_Sent_At AS WCT_ODue_Notification_Sent_At, t.Lead_Time AS WCT_Lead_Time,
       t.Link_Predecessors_Docs AS WCT_Link_Predecessors_Docs, t.Start_Task_Condition AS WCT_Start_Task_Condition,
       t.Allow_Manual_Start AS WCT_Allow_Manual_Start, t.New_Project_Status_ID AS WCT_New_Project_Status_ID,
       t.Signed_Task AS WCT_SIGNED_TASK,
       p.ID AS PRED_Id, p.Deleted AS PRED_Deleted, p.last_modified AS PRED_Last_Modified, p.Project_ID AS PRED_Project_ID,
       p.Task_type_ID AS PRED_Task_type_ID, p.Task_Name AS PRED_Task_Name, p.Task_Description AS PRED_Task_Description,
       p.Task_Status_ID AS PRED_Task_Status_ID, ps.Status_Name AS PRED_Task_Status_Name,
       p.Task_Owner_ID AS PRED_Task_Owner_ID, p.Group_Owner AS PRED_Group_Owner, p.Task_Creator_ID AS PRED_Task_creator_ID,
       p.prev_owner_id AS PRED_Prev_Owner_ID, p.Previous_Owner_Group AS PRED_Previous_Owner_Group,
       p.Due_Date AS PRED_Due_Date, p.DueDate_Attribute_ID AS PRED_DueDate_Attribute_ID, p.DueDate_Offset AS PRED_DueDate_Offset,
       p.Started_Date AS PRED_Started_Date, p.Estimated_DAte AS PRED_Estimated_DAte, p.Completed_DAte AS PRED_Completed_DAte,
       p.Created_Date AS PRED_Created_Date, p.OverDue_Notification_Sent AS PRED_OverDue_Notification_Sent,
       p.OverDue_Notification_Sent_At AS PRE_ODue_Notification_Sent_At, p.Lead_Time AS PRED_Lead_Time,
       p.Link_Predecessors_Docs AS PRED_Link_Predecessors_Docs, p.Start_Task_Condition AS PRED_Start_Task_Condition,
       p.Allow_Manual_Start AS PRED_Allow_Manual_Start, p.New_Project_Status_ID AS PRED_New_Project_Status_ID,
       p.Signed_Task AS PRED_SIGNED_TASK
FROM WcTasks_Relations r
JOIN PROJECT_WCTASKS t ON t.ID = r.WcTask_Id
JOIN PROJECT_WCTASKS p ON p.ID = r.Predecessor_Id
LEFT JOIN WC_Statuses ts ON ts.ID = t.Task_Status_ID
LEFT JOIN WC_Statuses ps ON ps.ID = p.Task_Status_ID
WHERE r.Deleted = 0;

-- Specifications of task types with their attribute (WcTaskTypeSpecificationDB.VIEWNAME) follow
-- the attribute tables; the view is created only when those are present.

-- Render/processing jobs on document versions (DocTaskDB).
CREATE TABLE Doc_Tasks (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Doc_Version_Id varchar(16),
    Statis_id varchar(16),
    View_type integer,
    Started_Date timestamp,
    Finished_Date timestamp,
    Message text,
    Log_File text,
    annotation integer,
    cloud_data text,
    retry integer,
    indesign_data text
);

-- Server jobs (TaskDB.Columns), with the built-in ones under the fixed ids and names of
-- TaskDB.TaskIDValues.
CREATE TABLE Tasks (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Task_Name varchar(2000),
    Label_Tag varchar(2000),
    Launch_JSP varchar(2000),
    Details_JSP varchar(2000),
    Task_EXE varchar(2000)
);

INSERT INTO Tasks (ID, Task_Name) VALUES
    ('00001_0000000001', 'TabularSR'),
    ('00001_0000000002', 'TemplateSR'),
    ('00001_0000000003', 'Ftp'),
    ('00001_0000000004', 'Generate');

-- Wait triggers of the workflow engine (WFEngineWaitDB).
CREATE TABLE wf_waittriggers (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Trigger_ID varchar(255),
    Workflow_ID varchar(255),
    Wait_Until timestamp
);

-- Project tasks with status, task type, project, owner and previous owner
-- (ProjectWcTaskDB.PROJWCTASKVIEWNAME). A task owned by a group gives one row per member of the
-- group in WCT_Owner_User_Id (PUGR_Assigned_To_Group 1); a task owned by a user gives one row.
CREATE VIEW project_wctasksQ AS
SELECT t.ID AS WCT_Task_Id, t.Deleted AS WCT_Deleted, t.last_modified AS WCT_Last_Modified,
       t.Task_Name AS WCT_Task_Name, t.Task_Description AS WCT_Task_Description,
       t.Created_Date AS WCT_Created_Date, t.Started_Date AS WCT_Started_Date, t.Due_Date AS WCT_Due_Date,
       t.Estimated_DAte AS WCT_Estimated_Date, t.Completed_DAte AS WCT_Completed_Date, t.Lead_Time AS WCT_Lead_Time,
       t.Task_Status_ID AS WCT_Task_Status_ID, s.Status_Name AS WCT_Task_Status_Name,
       s.Status_Type AS WCT_Task_Status_Type, s.Translation_Tag AS WCT_Task_Status_Transl_Tag,
       s.Display_Order AS WCT_Task_Status_Display_Order,
       t.OverDue_Notification_Sent AS WCT_OverDue_Notification_Sent,
       t.OverDue_Notification_Sent_At AS WCT_ODue_Notification_Sent_At,
       t.Task_Owner_ID AS WCT_Task_Owner_ID, t.Delegate_Id AS WCT_Task_Delegate_ID,
       ou.User_Id AS WCT_Owner_User_Id, t.Group_Owner AS WCT_Group_Owner, og.IsRole AS WCT_Owner_Is_Role,
       t.Group_Owner AS PUGR_Assigned_To_Group,
       t.Task_Creator_ID AS WCT_Task_Creator_ID, t.Creator_Delegate_Id AS WCT_TASK_CREATOR_DELEGATE_ID,
       t.prev_owner_id AS WCT_Prev_Owner_ID, t.Previous_Owner_Group AS WCT_Previous_Owner_Group,
       t.Link_Predecessors_Docs AS WCT_Link_Predecessors_Docs, t.Start_Task_Condition AS WCT_Start_Task_Condition,
       t.Allow_Manual_Start AS WCT_Allow_Manual_Start, t.New_Project_Status_ID AS WCT_New_Project_Status_ID,
       t.Master_ID AS WCT_Master_ID, t.Main_Assignee_ID AS WCT_Main_Assignee_ID, t.isWF AS WCT_isWF,
       t.DueDate_Attribute_ID AS WCT_DUEDATE_ATTRIBUTE_ID, t.DueDate_Offset AS WCT_DUEDATE_OFFSET,
       t.Signed_Task AS WCT_Signed_Task,
       tt.ID AS WCTT_Id, tt.Deleted AS WCTT_Deleted, tt.last_modified AS WCTT_Last_Modified,
       tt.Type_Name AS WCTT_type_Name, tt.Description AS WCTT_Description, tt.Creator_ID AS WCTT_Creator_ID,
       tt.Finish_if_Compeleted AS WCTT_Finish_if_Compeleted, tt.Approximate_Length AS WCTT_Approximate_Length,
       tt.Approximate_Time AS WCTT_Approximate_Time, tt.Properties AS WCTT_Properties,
       tt.def_doc_attr_cat_id AS WCTT_def_doc_attr_cat_id, tt.def_doc_folder_name AS WCTT_def_doc_folder_name,
       tt.documents_prefs AS WCTT_documents_prefs, tt.discussions_prefs AS WCTT_discussions_prefs,
       tt.Discussion_Context AS WCTT_Discussion_Context, tt.Show_Document_Discussions AS WCTT_Show_Document_Discussions,
       tt.Icon_URL AS WCTT_Icon_URL, CASE WHEN tt.Workflow_XML IS NULL THEN '0' ELSE '1' END AS WCTT_HasWorkflow,
       tt.Restrict_Assignees AS WCTT_Restrict_Assignees, tt.Main_Assignee_ID AS WCTT_Main_Assignee_ID,
       tt.Empty_Spec_Clean_ProjAttr AS WCTT_Empty_Spec_Clean_ProjAttr, tt.Notify_Creator AS WCTT_Notify_Creator,
       tt.Automatically_Deleted AS WCTT_Automatically_Deleted, tt.Deep_Validation AS WCTT_Deep_Validation,
       tt.DueDate_Attribute_ID AS WCTT_DueDate_Attribute_ID, tt.DueDate_Offset AS WCTT_DueDate_Offset,
       tt.DueDate_Editable AS WCTT_DueDate_Editable, tt.Passwd_Req_On_Completion AS WCTT_Passwd_Req_On_Completion,
       tt.Dashboard_ID AS WCTT_Dashboard_ID, tt.Creation_Dashboard_ID AS WCTT_Creation_Dashboard_ID,
       tt.Layout_XML_Dirty AS WCTT_Layout_XML_Dirty, tt.Execution_Dashboard_ID AS WCTT_Execution_Dashboard_ID,
       tt.Execution_Dashboard_Opens_Viewer AS WCTT_Execution_Dashboard_Opens_Viewer,
       p.ID AS P_Id, p.Deleted AS P_Deleted, p.ProjectName AS P_ProjectName, p.Status_id AS P_Status_id,
       p.Group_PM AS P_Group_PM, p.Manager_Id AS P_Manager_Id, p.IsTemplate AS P_IsTemplate,
       p.Description AS P_Description, p.Created_Date AS P_Created_Date, p.Modified_date AS P_Modified_date,
       p.Due_Date AS P_Due_Date, p.Salesperson_Id AS P_Salesperson_Id, p.Customer_Id AS P_Customer_Id,
       p.Location_Id AS P_Location_Id, p.Thumbnail_Url AS P_Thumbnail_Url,
       ps.IsActiveFlag AS P_Is_project_status_active,
       u.LastName AS U_LastName, u.FirstName AS U_FirstName, u.UserName AS U_UserName,
       og.GroupName AS TODO_Owner_Group_Name,
       pg.GroupName AS TODO_Prev_Owner_Group_Name, pg.IsRole AS TODO_Prev_Owner_Is_Role,
       pu.FirstName AS TODO_Prev_Owner_User_FName, pu.LastName AS TODO_Prev_Owner_User_LName
FROM PROJECT_WCTASKS t
JOIN Projects p ON p.ID = t.Project_ID
LEFT JOIN Project_Statuses ps ON ps.ID = p.Status_id
LEFT JOIN WCTask_type tt ON tt.ID = t.Task_type_ID
LEFT JOIN WC_Statuses s ON s.ID = t.Task_Status_ID
LEFT JOIN (SELECT ID AS Owner_Id, 0 AS Is_Group, ID AS User_Id FROM Users
           UNION ALL
           SELECT Group_Id, 1, User_Id FROM Users_In_Group WHERE Deleted = 0) ou
       ON ou.Owner_Id = t.Task_Owner_ID AND ou.Is_Group = t.Group_Owner
LEFT JOIN Users u ON u.ID = ou.User_Id
LEFT JOIN Groups og ON og.ID = t.Task_Owner_ID AND t.Group_Owner = 1
LEFT JOIN Groups pg ON pg.ID = t.prev_owner_id AND t.Previous_Owner_Group = 1
LEFT JOIN Users pu ON pu.ID = t.prev_owner_id AND t.Previous_Owner_Group = 0;

-- Open tasks (status type below 3: not started or active) of live projects that are no template,
-- one row per assigned user in WCT_Owner_User_Id (LegacyTaskTodoLoader.VIEWNAME; the filters of
-- TaskMyWorkLoader's task rows).
CREATE VIEW project_wctask_TodoQ AS
SELECT q.*
FROM project_wctasksQ q
WHERE q.WCT_Deleted = 0 AND q.P_Deleted = 0 AND q.P_IsTemplate = 0 AND q.WCT_Task_Status_Type < 3
      AND q.WCT_Owner_User_Id IS NOT NULL;

-- Project tasks with their linked document versions (ProjectWcTaskDB.VIEWNAME).
CREATE VIEW project_wctask_documentsQ AS
SELECT q.*, d.doc_version_ID AS WCPTD_doc_version_ID, dc.DocName AS WCPTD_doc_name, d.Deleted AS WCPTD_Deleted
FROM project_wctasksQ q
LEFT JOIN Project_WCTask_Documents d ON d.Task_ID = q.WCT_Task_Id
LEFT JOIN Doc_Version v ON v.ID = d.doc_version_ID
LEFT JOIN Documents dc ON dc.ID = v.Doc_Id;

-- Task document links with the task's name (ProjectWcTaskDocDB.VIEWNAME).
CREATE VIEW Project_WCTask_DocVersionQ AS
SELECT d.ID AS PTDV_ID, d.Deleted AS PTDV_deleted, d.last_modified AS PTDV_Last_Modified,
       d.Project_ID AS PTDV_Project_ID, d.Task_ID AS PTDV_Task_ID, d.doc_version_ID AS PTDV_doc_version_ID,
       t.Task_Name AS PTDV_Task_Name, dv.*
FROM Project_WCTask_Documents d
JOIN PROJECT_WCTASKS t ON t.ID = d.Task_ID
LEFT JOIN Document_VersionQ dv ON dv.V_Id = d.doc_version_ID;

-- ---------------------------------------------------------------------------------------------
-- Document approval
-- ---------------------------------------------------------------------------------------------

-- Approval rules of a project, folder, document or document version (ComplexApprovalRuleDB).
CREATE TABLE Approval_Rule (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_ID varchar(16),
    Folder_ID varchar(16),
    Document_ID varchar(16),
    DocVersion_ID varchar(16),
    UponNewVersion integer,
    STAGEMASTERTYPE integer,
    STAGEMASTERUSERID varchar(16),
    STAGEMASTERGROUPID varchar(16),
    DueDateType integer,
    DueDate timestamp,
    DueDate_Attribute_ID varchar(16),
    DueDate_Offset integer,
    NotificationType integer
);

-- Stages of a rule (ComplexApprovalStageDB); Upon_Rejection 1 stops the approval at a rejection.
CREATE TABLE Approval_Stage (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Approval_Rule_ID varchar(16),
    Stage_Name varchar(2000),
    Stage_Counter integer,
    Due_Date timestamp,
    Lead_Time double precision,
    Cond_Approval_Allowed smallint DEFAULT 0,
    Fwd_Approval_Link_Allowed smallint DEFAULT 0,
    Keep_Fwd_App_Upon_New_Version smallint DEFAULT 0,
    Upon_Rejection integer,
    Require_Review_State integer,
    Inherit_Previous_Approvals smallint DEFAULT 0,
    DueDate_Attribute_ID varchar(16),
    DueDate_Offset integer
);

-- Approvers (users or groups) of a stage (ComplexStageApproverDB).
CREATE TABLE Stage_Approvers (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Stage_ID varchar(16),
    User_ID varchar(16),
    Group_ID varchar(16),
    Approver_Type integer,
    Original_Approver_ID varchar(16),
    Original_Approver_Group_ID varchar(16),
    Original_Approver_Type integer,
    ACTIVE smallint DEFAULT 1
);

-- Approval masters of a document version (ComplexApprovalMasterDB).
CREATE TABLE Approval_Master (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    DocVersion_Id varchar(16),
    User_Id varchar(16),
    Group_Id varchar(16),
    Project_Id varchar(16),
    PMIsMaster smallint DEFAULT 0,
    STAGEMASTERTYPE integer,
    STAGEMASTERUSERID varchar(16),
    STAGEMASTERGROUPID varchar(16)
);

-- Approval stages run on a document version (DocVersionApprovalInfoDB); ApprovalCycleState
-- 0 stopped, 1 running, 2 finished, 3 waiting for a workflow.
CREATE TABLE docVersion_approval_info (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_ID varchar(16),
    DocVer_ID varchar(16),
    ApprovalState varchar(16),
    ApprovalCycleState smallint,
    Approval_Due_Date timestamp,
    DueDate_Attribute_ID varchar(16),
    DueDate_Offset integer,
    OverDue_Notification_Sent smallint DEFAULT 0,
    OverDue_Notification_Sent_At timestamp,
    Doc_ID varchar(16),
    Version_Counter smallint,
    Author_ID varchar(16),
    Stage_ID varchar(16),
    Stage_Name varchar(2000),
    Stage_Counter smallint,
    CopiedFrom varchar(16),
    Is_Current_Stage smallint DEFAULT 0,
    Cond_Approval_Allowed smallint DEFAULT 0,
    Fwd_Approval_Link_Allowed smallint DEFAULT 0,
    Keep_Fwd_App_Upon_New_Version smallint DEFAULT 0,
    ApprovalMasterUserID varchar(16),
    ApprovalMasterGroupID varchar(16),
    StartedDate timestamp,
    StartedUserID varchar(16),
    StartedDelegateID varchar(16),
    Workflow_Task_ID varchar(16),
    NewVersionPinStatus smallint
);

-- Submitted approvals: one status row (PageListUserApprovalDB) with one identity row per page,
-- user and group it was given for (PageListUserApprovalPagesAndGroupsDB); page -1 is the whole document.
CREATE TABLE Submitted_Approval_Status (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    DocVersion_Id varchar(16),
    Doc_Id varchar(16),
    Project_Id varchar(16),
    Approval_Status varchar(16),
    Approval_Comment text,
    Stage_ID varchar(16),
    Stage_Name varchar(2000),
    Stage_Counter integer,
    CopiedFrom varchar(16),
    ReasonsForRejection text,
    Submitted_Date timestamp DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE Submitted_Approval_Identity (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Submitted_Approval_Status_ID varchar(16),
    User_ID varchar(16),
    Delegate_Id varchar(16),
    Version_Page_Index integer,
    Group_ID varchar(16),
    Approver_ID varchar(16),
    Approver_Group_ID varchar(16),
    Signed_Approval smallint DEFAULT 0,
    Forwarded_Approver_ID varchar(16)
);

-- Pending approvals of approvers (UserToDoDB).
CREATE TABLE User_ToDo_List (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Doc_Version_ID varchar(16),
    User_ID varchar(16),
    Group_ID varchar(16),
    Approver_ID varchar(16),
    Approver_Group_ID varchar(16),
    Project_ID varchar(16),
    Approved_date timestamp,
    Is_Approval_Made smallint DEFAULT 0,
    Stage_Approver_ID varchar(16),
    Forwarded_Approver_ID varchar(16)
);

-- Approvals forwarded by an approver to another user (ForwardActionDB).
CREATE TABLE Forwarded_Actions (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    FORWARDED_TO_ID varchar(16),
    FORWARDED_BY_ID varchar(16),
    FORWARDED_BY_DELEGATE_ID varchar(16),
    ORG_FORWARDED_ACTION_ID varchar(16),
    VERSION_ID varchar(16),
    STAGE_APPROVER_ID varchar(16),
    COMMENTS text,
    ACTIVE_UNTIL timestamp,
    ACTIVE smallint DEFAULT 1
);

-- Approvers listed for a project (ProjectApproverDB): rows without an identity of their own,
-- addressed by project, user and group.
CREATE TABLE project_approver_list (
    ID varchar(16),
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_ID varchar(16),
    User_ID varchar(16),
    Group_ID varchar(16)
);

-- Legacy approval statuses given on a document version (ApprovalStatusDB).
CREATE TABLE approval_status (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Document_ID varchar(16),
    Document_Version_ID varchar(16),
    User_ID varchar(16),
    Project_ID varchar(16),
    On_Behalf_Of varchar(16),
    Approval_Status varchar(16),
    Approval_Comment text,
    Annotation_File varchar(2000)
);

-- Whom the approval events of a document in a project are mailed to (DocApprovalRuleDB.Columns)
-- and of a whole project (ProjectApprovalRuleDB.Columns): one ApprovalRule.Notifications code
-- per event, -1 for none.
CREATE TABLE approval_rules (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Document_ID varchar(16),
    Project_ID varchar(16),
    Notify_AppCycleStarted smallint,
    Notify_AppCycleFinished smallint,
    Notify_UserRejection smallint,
    Notify_UserStateChange smallint,
    Notify_UserApproval smallint
);

CREATE TABLE project_approval_rules (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_ID varchar(16),
    Notify_AppCycleStarted smallint,
    Notify_AppCycleFinished smallint,
    Notify_UserRejection smallint,
    Notify_UserStateChange smallint,
    Notify_UserApproval smallint
);

-- Legacy approval statuses with the approving user (ApprovalStatusDB.VIEWNAME, ViewColumns;
-- UserDB.ViewColumns), read by ApprovalStatusListDB.loadDocVersionsApprovalHistory.
CREATE VIEW DocVersion_ApprovalCommentsQ AS
SELECT a.ID AS DVAST_Id, a.Deleted AS DVAST_Deleted, a.last_modified AS DVAST_Last_Modified,
       a.Document_ID AS DVAST_Doc_ID, a.Document_Version_ID AS DVAST_DocVer_ID, a.User_ID AS DVAST_User_ID,
       a.Project_ID AS DVAST_Project_ID, a.On_Behalf_Of AS DVAST_On_Behalf_Of,
       a.Approval_Status AS DVAST_Approval_Status,
       u.ID AS U_Id, u.Deleted AS U_Deleted, u.last_modified AS U_Last_Modified, u.UserName AS U_UserName,
       u.Location_Id AS U_Location_Id, u.LastName AS U_LastName, u.FirstName AS U_FirstName, u.Email AS U_Email,
       u.PhoneNumber AS U_PhoneNumber, u.MobileNumber AS U_MobileNumber, u.UserFunction AS U_Function,
       u.Active_Until AS U_Active_Until, u.guaranteed_access AS U_Guaranteed_Access,
       u.Registered_User AS U_Registered_User, u.Avatar_Filename AS U_Avatar_Filename, u.Avatar_ID AS U_Avatar_ID,
       u.Timezone_Id AS U_Timezone_Id, u.Creation_Date AS U_Creation_Date
FROM approval_status a
JOIN Users u ON u.ID = a.User_ID;

-- Stages with their rule's context (ComplexApprovalStageDB.VIEWNAME): Deleted is the rule's.
CREATE VIEW Approval_Rule_StageQ AS
SELECT s.ID AS Stage_ID, s.Deleted AS stage_deleted, s.last_modified, s.Approval_Rule_ID, s.Stage_Name,
       s.Stage_Counter, s.Due_Date, s.Lead_Time, s.Cond_Approval_Allowed, s.Fwd_Approval_Link_Allowed,
       s.Keep_Fwd_App_Upon_New_Version, s.Upon_Rejection, s.Require_Review_State, s.Inherit_Previous_Approvals,
       s.DueDate_Attribute_ID, s.DueDate_Offset,
       r.Deleted, r.Project_ID, r.Folder_ID, r.Document_ID, r.DocVersion_ID
FROM Approval_Stage s
JOIN Approval_Rule r ON r.ID = s.Approval_Rule_ID;

-- Live approvers with their stage and rule (ComplexApprovalRuleDB.VIEWNAME).
CREATE VIEW App_Rule_Stage_ApproversQ AS
SELECT a.ID AS SA_ID, a.Stage_ID AS SA_Stage_ID, a.User_ID AS SA_User_ID, a.Group_ID AS SA_Group_ID,
       a.Approver_Type AS SA_Approver_Type, a.Original_Approver_ID AS SA_Original_Approver_ID,
       a.Original_Approver_Group_ID AS SA_Original_Approver_GROUP_ID,
       a.Original_Approver_Type AS SA_Original_Approver_Type, a.ACTIVE AS SA_ACTIVE,
       a.User_ID, a.Group_ID,
       r.ID, r.Deleted, r.last_modified, r.Project_ID, r.Folder_ID, r.Document_ID, r.DocVersion_ID,
       r.UponNewVersion, r.STAGEMASTERTYPE, r.STAGEMASTERUSERID, r.STAGEMASTERGROUPID, r.DueDateType, r.DueDate,
       r.DueDate_Attribute_ID, r.DueDate_Offset, r.NotificationType
FROM Stage_Approvers a
JOIN Approval_Stage s ON s.ID = a.Stage_ID AND s.Deleted = 0
JOIN Approval_Rule r ON r.ID = s.Approval_Rule_ID
WHERE a.Deleted = 0;

-- Submitted approvals, one row per identity row (PageListUserApprovalDB.VIEWNAME); ID is the
-- status row, CopiedFrom_* describe the approval it was copied from.
CREATE VIEW Submitted_Approval_StatusQ AS
SELECT s.ID, CASE WHEN s.Deleted = 1 OR i.Deleted = 1 THEN 1 ELSE 0 END AS Deleted, s.last_modified,
       s.DocVersion_Id, s.Doc_Id, s.Project_Id, i.Version_Page_Index AS VersionPageIndex, i.User_ID,
       i.Delegate_Id AS Delegate_ID, i.Group_ID, i.Approver_Group_ID, i.Approver_ID, i.Forwarded_Approver_ID,
       s.Approval_Status, s.Approval_Comment, i.Submitted_Approval_Status_ID, i.Signed_Approval,
       s.Stage_ID, s.Stage_Name, s.Stage_Counter, s.CopiedFrom, cv.Version_counter AS CopiedFrom_counter,
       c.Submitted_Date AS CopiedFrom_SubmittedDate, s.ReasonsForRejection, s.Submitted_Date
FROM Submitted_Approval_Status s
JOIN Submitted_Approval_Identity i ON i.Submitted_Approval_Status_ID = s.ID
LEFT JOIN Submitted_Approval_Status c ON c.ID = s.CopiedFrom
LEFT JOIN Doc_Version cv ON cv.ID = c.DocVersion_Id;

-- The approvals a user submitted (SubmittedApprovalDB.VIEWNAME): the rows of
-- Submitted_Approval_StatusQ with the version and document (Document_VersionQ), the current stage
-- record of the version in the project (DVAI_), the project's name and status type (3 archived)
-- and the name of the group the approval was given for.
CREATE VIEW Submitted_ApprovalsQ AS
SELECT s.*, dv.*,
       a.ID AS DVAI_Id, a.Deleted AS DVAI_Deleted, a.last_modified AS DVAI_Last_Modified,
       a.ApprovalState AS DVAI_ApprovalState, a.ApprovalCycleState AS DVAI_ApprovalCycleState,
       a.Approval_Due_Date AS DVAI_Approval_Due_Date, a.DueDate_Attribute_ID AS DVAI_DueDate_Attribute_ID,
       a.DueDate_Offset AS DVAI_DueDate_Offset, a.OverDue_Notification_Sent AS DVAI_OverDue_Notification_Sent,
       a.OverDue_Notification_Sent_At AS DVAIODue_Notification_Sent_At, a.Stage_Name AS DVAI_Stage_Name,
       a.Stage_Counter AS DVAI_Stage_Counter, a.Workflow_Task_ID AS DVAI_Workflow_Task_ID,
       a.NewVersionPinStatus AS DVAI_NewVersionPinStatus,
       p.ProjectName AS P_ProjectName, ps.IsActiveFlag AS P_Is_project_status_active, g.GroupName AS G_GroupName
FROM Submitted_Approval_StatusQ s
JOIN Document_VersionQ dv ON dv.V_Id = s.DocVersion_Id
JOIN Projects p ON p.ID = s.Project_Id
LEFT JOIN Project_Statuses ps ON ps.ID = p.Status_id
LEFT JOIN Groups g ON g.ID = s.Group_ID
LEFT JOIN docVersion_approval_info a ON a.DocVer_ID = s.DocVersion_Id AND a.Project_ID = s.Project_Id
     AND a.Is_Current_Stage = 1 AND a.Deleted = 0;

-- The project roles a user may act in for another user: a group invited in a role with a chosen
-- user (Assignee_ID) lets every other live user of the group (Indirect_Assignee_User_ID) do that
-- user's work in the role (RG_Id) in the project (UserToDoDB.TODOINDIRECTASSIGNMENTSVIEWNAME, read
-- by UserToDoMgrDB and ApprovalMyWorkLoader).
CREATE VIEW Indirect_Role_AssignmentsQ AS
SELECT gm.Project_Id AS P_Id, gm.Role_ID AS RG_Id, gm.Assignee_ID AS Assignee_ID, uig.User_Id AS Indirect_Assignee_User_ID
FROM Project_Group_Members gm
JOIN Users_In_Group uig ON uig.Group_Id = gm.Group_ID AND uig.Deleted = 0 AND uig.User_Id <> gm.Assignee_ID
WHERE gm.Deleted = 0 AND gm.Role_ID IS NOT NULL;

-- The users each live approval master stands for (ComplexApprovalMasterDB.VIEWNAME): the master
-- user, the users of the master group, or, with PMIsMaster, the project's managers (Project_AdminsQ),
-- in User_Id, with the columns ComplexApprovalMasterDB.loadByUserID gives its rows: the version and
-- document (Document_VersionQ), the current stage record (DVAI_), project and group names.
CREATE VIEW Approval_MasterQ AS
WITH masters AS (
    SELECT m.ID, m.Deleted, m.last_modified, m.DocVersion_Id, m.User_Id, m.Group_Id, m.Project_Id, m.PMIsMaster
    FROM Approval_Master m
    WHERE m.Deleted = 0 AND m.PMIsMaster = 0 AND m.User_Id IS NOT NULL
    UNION
    SELECT m.ID, m.Deleted, m.last_modified, m.DocVersion_Id, uig.User_Id, m.Group_Id, m.Project_Id, m.PMIsMaster
    FROM Approval_Master m
    JOIN Users_In_Group uig ON uig.Group_Id = m.Group_Id AND uig.Deleted = 0
    WHERE m.Deleted = 0 AND m.PMIsMaster = 0
    UNION
    SELECT m.ID, m.Deleted, m.last_modified, m.DocVersion_Id, pa.User_Id, m.Group_Id, m.Project_Id, m.PMIsMaster
    FROM Approval_Master m
    JOIN Project_AdminsQ pa ON pa.Project_Id = m.Project_Id
    WHERE m.Deleted = 0 AND m.PMIsMaster = 1
)
SELECT ms.ID, ms.Deleted, ms.last_modified, ms.DocVersion_Id, ms.User_Id, ms.Group_Id, ms.Project_Id, ms.PMIsMaster,
       p.ProjectName AS P_ProjectName, p.Status_id AS P_Status_id, ps.IsActiveFlag AS P_Is_project_status_active,
       CASE WHEN ms.Group_Id IS NULL THEN '' ELSE g.GroupName END AS G_GroupName, dv.*,
       a.ID AS DVAI_Id, a.Deleted AS DVAI_Deleted, a.last_modified AS DVAI_Last_Modified,
       a.ApprovalState AS DVAI_ApprovalState, a.ApprovalCycleState AS DVAI_ApprovalCycleState,
       a.Approval_Due_Date AS DVAI_Approval_Due_Date, a.DueDate_Attribute_ID AS DVAI_DueDate_Attribute_ID,
       a.DueDate_Offset AS DVAI_DueDate_Offset, a.OverDue_Notification_Sent AS DVAI_OverDue_Notification_Sent,
       a.OverDue_Notification_Sent_At AS DVAIODue_Notification_Sent_At, a.Stage_Name AS DVAI_Stage_Name,
       a.Stage_Counter AS DVAI_Stage_Counter, a.Workflow_Task_ID AS DVAI_Workflow_Task_ID,
       a.NewVersionPinStatus AS DVAI_NewVersionPinStatus, a.Cond_Approval_Allowed AS DVAI_Cond_Approval_Allowed,
       a.Fwd_Approval_Link_Allowed AS DVAI_Fwd_Approval_Link_Allowed,
       a.Keep_Fwd_App_Upon_New_Version AS DVAI_Keep_Fwd_App_New_Version
FROM masters ms
JOIN Document_VersionQ dv ON dv.V_Id = ms.DocVersion_Id
JOIN Projects p ON p.ID = ms.Project_Id
LEFT JOIN Project_Statuses ps ON ps.ID = p.Status_id
LEFT JOIN Groups g ON g.ID = ms.Group_Id
LEFT JOIN docVersion_approval_info a ON a.DocVer_ID = ms.DocVersion_Id AND a.Project_ID = ms.Project_Id
     AND a.Is_Current_Stage = 1 AND a.Deleted = 0;

-- Approval masters with a PM master resolved to the project's manager: the manager group in
-- Group_Id, or the manager user in User_Id (ComplexApprovalMasterDB.RESOLVED_PM_VIEWNAME).
CREATE VIEW Approval_Master_resolvePMQ AS
SELECT m.ID, m.Deleted, m.last_modified, m.DocVersion_Id,
       CASE WHEN m.PMIsMaster = 1 THEN CASE WHEN p.Group_PM = 1 THEN NULL ELSE p.Manager_Id END ELSE m.User_Id END AS User_Id,
       CASE WHEN m.PMIsMaster = 1 THEN CASE WHEN p.Group_PM = 1 THEN p.Manager_Id END ELSE m.Group_Id END AS Group_Id,
       m.Project_Id, m.PMIsMaster, m.STAGEMASTERTYPE, m.STAGEMASTERUSERID, m.STAGEMASTERGROUPID
FROM Approval_Master m
LEFT JOIN Projects p ON p.ID = m.Project_Id;

-- Approvers of the stages run on a document version: one row per live stage approver of each
-- live stage record (DocVersionApprovalInfoDB.DOCVERSIONAPPQ; ApprovalUtility's pending approvers).
-- All rows come from the stage's own approver list, so DVAI_IsIndirect is 0.
CREATE VIEW DocVersion_ApproversQ AS
SELECT a.ID AS DVAI_Id, a.Deleted AS DVAI_Deleted, a.last_modified AS DVAI_Last_Modified,
       a.Project_ID AS DVAI_Project_ID, a.DocVer_ID AS DVAI_DocVer_ID, a.ApprovalState AS DVAI_ApprovalState,
       a.ApprovalCycleState AS DVAI_ApprovalCycleState, a.Approval_Due_Date AS DVAI_Approval_Due_Date,
       a.DueDate_Attribute_ID AS DVAI_DueDate_Attribute_ID, a.DueDate_Offset AS DVAI_DueDate_Offset,
       a.OverDue_Notification_Sent AS DVAI_OverDue_Notification_Sent,
       a.OverDue_Notification_Sent_At AS DVAIODue_Notification_Sent_At, a.Doc_ID AS DVAI_Doc_ID,
       a.Version_Counter AS DVAI_Version_Counter, a.Author_ID AS DVAI_Author_ID, a.Stage_ID AS DVAI_Stage_ID,
       a.Stage_Name AS DVAI_Stage_Name, a.Stage_Counter AS DVAI_Stage_Counter, a.CopiedFrom AS DVAI_CopiedFrom,
       a.Is_Current_Stage AS DVAI_Is_Current_Stage, a.Cond_Approval_Allowed AS DVAI_Cond_Approval_Allowed,
       a.Fwd_Approval_Link_Allowed AS DVAI_Fwd_Approval_Link_Allowed,
       a.Keep_Fwd_App_Upon_New_Version AS DVAI_Keep_Fwd_App_New_Version, a.StartedDate AS DVAI_StartedDate,
       a.StartedUserID AS DVAI_StartedUserID, a.Workflow_Task_ID AS DVAI_Workflow_Task_ID,
       a.NewVersionPinStatus AS DVAI_NewVersionPinStatus, 0 AS DVAI_IsIndirect,
       sa.ID AS SA_ID, sa.Stage_ID AS SA_Stage_ID, sa.User_ID AS SA_User_ID, sa.Group_ID AS SA_Group_ID,
       sa.Approver_Type AS SA_Approver_Type, sa.Original_Approver_ID AS SA_Original_Approver_ID,
       sa.Original_Approver_Group_ID AS SA_Original_Approver_GROUP_ID,
       sa.Original_Approver_Type AS SA_Original_Approver_Type, sa.ACTIVE AS SA_ACTIVE
FROM docVersion_approval_info a
JOIN Stage_Approvers sa ON sa.Stage_ID = a.Stage_ID AND sa.Deleted = 0
WHERE a.Deleted = 0;

-- Versions of a document with their checked-out owner (the U_ columns of company_userQ), the
-- delegate (DEL_) and the current approval stage of each project running one, if any (DVAI_)
-- (DocVersionApprovalInfoMgr.getDocVersionsApprovalInfo).
CREATE VIEW DocVersion_ApprovalInfoQ AS
SELECT dv.*, cu.U_Id, cu.U_Deleted, cu.U_Last_Modified, cu.U_UserName, cu.U_Location_Id, cu.U_LastName,
       cu.U_FirstName, cu.U_Email, cu.U_PhoneNumber, cu.U_MobileNumber, cu.U_Function, cu.U_Active_Until,
       cu.U_Guaranteed_Access, cu.U_Registered_User, cu.U_Avatar_Filename, cu.U_Avatar_ID, cu.U_Timezone_Id,
       cu.U_Creation_Date, cu.C_Id, cu.C_CompanyName, cu.C_LegalName, cu.L_Id, cu.L_LocationName,
       a.ID AS DVAI_Id, a.Deleted AS DVAI_Deleted, a.last_modified AS DVAI_Last_Modified,
       a.Project_ID AS DVAI_Project_ID, a.DocVer_ID AS DVAI_DocVer_ID, a.ApprovalState AS DVAI_ApprovalState,
       a.ApprovalCycleState AS DVAI_ApprovalCycleState, a.Approval_Due_Date AS DVAI_Approval_Due_Date,
       a.DueDate_Attribute_ID AS DVAI_DueDate_Attribute_ID, a.DueDate_Offset AS DVAI_DueDate_Offset,
       a.OverDue_Notification_Sent AS DVAI_OverDue_Notification_Sent,
       a.OverDue_Notification_Sent_At AS DVAIODue_Notification_Sent_At, a.Doc_ID AS DVAI_Doc_ID,
       a.Version_Counter AS DVAI_Version_Counter, a.Author_ID AS DVAI_Author_ID, a.Stage_ID AS DVAI_Stage_ID,
       a.Stage_Name AS DVAI_Stage_Name, a.Stage_Counter AS DVAI_Stage_Counter, a.CopiedFrom AS DVAI_CopiedFrom,
       a.Is_Current_Stage AS DVAI_Is_Current_Stage, a.Cond_Approval_Allowed AS DVAI_Cond_Approval_Allowed,
       a.Fwd_Approval_Link_Allowed AS DVAI_Fwd_Approval_Link_Allowed,
       a.Keep_Fwd_App_Upon_New_Version AS DVAI_Keep_Fwd_App_New_Version, a.StartedDate AS DVAI_StartedDate,
       a.StartedUserID AS DVAI_StartedUserID, a.Workflow_Task_ID AS DVAI_Workflow_Task_ID,
       a.NewVersionPinStatus AS DVAI_NewVersionPinStatus
FROM Document_VersionQ dv
LEFT JOIN company_userQ cu ON cu.U_Id = dv.D_Checked_Owner_Id
LEFT JOIN docVersion_approval_info a ON a.DocVer_ID = dv.V_Id AND a.Is_Current_Stage = 1;

-- Documents of a project (ProjectDocumentQ) with the current approval stage record of each
-- version in that project, if any (ProjectDocDB.DOCVERSIONAPPROVAL_VIEWNAME; DVAI_ columns as
-- DocVersionApprovalInfoDB.loadViewData reads them).
CREATE VIEW Project_DocVersion_ApprovalQ AS
SELECT pdq.*,
       a.ID AS DVAI_Id, a.Deleted AS DVAI_Deleted, a.last_modified AS DVAI_Last_Modified,
       a.ApprovalState AS DVAI_ApprovalState, a.ApprovalCycleState AS DVAI_ApprovalCycleState,
       a.Approval_Due_Date AS DVAI_Approval_Due_Date, a.DueDate_Attribute_ID AS DVAI_DueDate_Attribute_ID,
       a.DueDate_Offset AS DVAI_DueDate_Offset, a.OverDue_Notification_Sent AS DVAI_OverDue_Notification_Sent,
       a.OverDue_Notification_Sent_At AS DVAIODue_Notification_Sent_At, a.Stage_Name AS DVAI_Stage_Name,
       a.Stage_Counter AS DVAI_Stage_Counter, a.Workflow_Task_ID AS DVAI_Workflow_Task_ID,
       a.NewVersionPinStatus AS DVAI_NewVersionPinStatus
FROM ProjectDocumentQ pdq
LEFT JOIN docVersion_approval_info a ON a.DocVer_ID = pdq.V_Id AND a.Project_ID = pdq.pd_Project_Id
     AND a.Is_Current_Stage = 1 AND a.Deleted = 0;

-- Live to-dos of approvers in a running approval cycle (ApprovalCycleState 1) of their project,
-- with the project's status type (1 active) and the cycle's due date and overdue notification
-- time (UserToDoMgrDB.loadOngoingApprovalsByPassedDueDate; UTD_ columns as UserToDoDB.loadViewData
-- reads them). The joins are those of ApprovalMyWorkLoader's to-do rows.
CREATE VIEW User_ToDo_ListQ AS
SELECT t.ID AS UTD_Id, t.Deleted AS UTD_Deleted, t.last_modified AS UTD_Last_Modified,
       t.Doc_Version_ID AS UTD_Doc_Version_Id, t.User_ID AS UTD_User_Id, t.Group_ID AS UTD_Group_Id,
       t.Approver_ID AS UTD_Approver_Id, t.Approver_Group_ID AS UTD_Approver_Group_Id,
       t.Project_ID AS UTD_Project_Id, t.Approved_date AS UTD_Approved_date,
       t.Is_Approval_Made AS UTD_Is_Approval_Made, t.Forwarded_Approver_ID AS UTD_Forwarded_Approver_Id,
       t.Stage_Approver_ID AS UTD_Stage_Approver_Id, ps.IsActiveFlag AS UTD_Is_Project_status_active,
       a.Approval_Due_Date AS DVAI_Approval_Due_Date, a.OverDue_Notification_Sent_At AS DVAIODue_Notification_Sent_At
FROM User_ToDo_List t
JOIN Projects p ON p.ID = t.Project_ID
JOIN Project_Statuses ps ON ps.ID = p.Status_id
JOIN docVersion_approval_info a ON a.DocVer_ID = t.Doc_Version_ID AND a.Project_ID = t.Project_ID
     AND a.Deleted = 0 AND a.ApprovalCycleState = 1
WHERE t.Deleted = 0;

-- Approval statuses of document versions (ApprovalTypeDB.Columns); Doc_Version.App_Status_ID and
-- the page and submitted approval statuses hold these ids.
CREATE TABLE approval_type (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Type_Name varchar(2000),
    Label_Tag varchar(2000),
    Approval_Level integer,
    Display_Order integer,
    Icon varchar(2000)
);

-- The built-in statuses with the fixed ids, type names, levels, display orders and icons of
-- enums.ApprovalStatuses (ApprovalStatusDB.ApprovalTypeIDValues).
INSERT INTO approval_type (ID, Type_Name, Approval_Level, Display_Order, Icon) VALUES
    ('00001_0000000001', 'REJECTED', 2, 3, 'rejected.gif'),
    ('00001_0000000002', 'PENDING', 3, 2, 'pending.gif'),
    ('00001_0000000003', 'APPROVED', 4, 1, 'approved.gif'),
    ('00001_0000000004', 'FORCED_REJ', 0, 5, 'rejectforce.gif'),
    ('00001_0000000005', 'FORCED_APP', 1, 0, 'approveforce.gif'),
    ('00001_0000000006', 'APPROVED_COMMENTS', 2, 6, 'approvedcond.gif'),
    ('00001_0000000007', 'FORCED_APP_COMMENTS', 3, 7, 'fappcond.gif');

-- Per project, how many of its live bill-of-material documents (Project_Doc_Bom, 32-membership.sql)
-- have their version in the project at each approval status and cycle (ProjectDocBOMDB.
-- DELIVERABLES_SUMMARY_VIEWNAME, DeliverablesSummaryViewColumns).
CREATE VIEW Bom_Deliverables_SummaryQ AS
SELECT b.Project_Id AS P_Project_Id, v.App_Status_ID AS A_Id, v.App_Cycle AS A_App_Cycle,
       t.Type_Name AS A_Type_Name, t.Icon AS A_Icon, t.Display_Order AS A_Display_Order,
       t.Label_Tag AS A_Label_Tag, COUNT(*) AS A_Count
FROM Project_Doc_Bom b
JOIN Project_Docs pd ON pd.Project_Id = b.Project_Id AND pd.Doc_Id = b.Doc_Id AND pd.Deleted = 0
JOIN Doc_Version v ON v.ID = pd.Version_Id
LEFT JOIN approval_type t ON t.ID = v.App_Status_ID
WHERE b.Deleted = 0
GROUP BY b.Project_Id, v.App_Status_ID, v.App_Cycle, t.Type_Name, t.Icon, t.Display_Order, t.Label_Tag;

-- ---------------------------------------------------------------------------------------------
-- Page lists: a document split in pages that its versions fill
-- ---------------------------------------------------------------------------------------------

-- The page list of a document: its page count and binding (PageListDocPropertiesDB.Columns).
CREATE TABLE PageList_Document_Properties (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Name varchar(2000),
    Doc_Id varchar(16),
    NrPages integer,
    Binding smallint
);

-- Where a version's pages start in the page list (1-based) and how many it holds
-- (PageListDocVersionPropertiesDB.Columns).
CREATE TABLE PageList_DocVersion_Properties (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    DocVersion_Id varchar(16),
    IndexInPageList integer,
    VersionNrPages integer
);

-- One page of a version (0-based VersionPageIndex) with its approval status
-- (PageListPagePropertiesDB.Columns).
CREATE TABLE PageList_Page_Properties (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    DocVersion_Id varchar(16),
    VersionPageIndex integer,
    PageName varchar(2000),
    Approval_Status varchar(16),
    SourceID varchar(2000),
    SheetName varchar(2000),
    SheetSide varchar(2000),
    Blank smallint DEFAULT 0,
    annotation integer DEFAULT 0
);
CREATE INDEX pagelist_page_properties_version ON PageList_Page_Properties (DocVersion_Id);

-- Live pages with their version and document (Document_VersionQ columns)
-- (PageListPagePropertiesDB.VIEWNAME, ViewColumns).
CREATE VIEW PageList_Page_DocVersionQ AS
SELECT dv.*,
       pl.VersionPageIndex AS PL_Page_versionIndex, pl.PageName AS PL_Page_Pagename,
       pl.Approval_Status AS PL_Page_Approval_Status, pl.SourceID AS PL_Page_SourceID,
       pl.SheetName AS PL_Page_SheetName, pl.SheetSide AS PL_Page_SheetSide, pl.Blank AS PL_Page_Blank,
       pl.annotation AS PL_Page_annotation
FROM PageList_Page_Properties pl
JOIN Document_VersionQ dv ON dv.V_Id = pl.DocVersion_Id
WHERE pl.Deleted = 0;

-- ---------------------------------------------------------------------------------------------
-- Delegations and project workflows
-- ---------------------------------------------------------------------------------------------

-- User A acts for user B during a period (DelegationDB); START_DATE/END_DATE are yyyyMMdd integers.
CREATE TABLE Delegations (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    USER_ID varchar(16),
    DELEGATE_ID varchar(16),
    START_DATE integer,
    END_DATE integer,
    DESCRIPTION varchar(2000),
    NOTIFY_DELEGATE smallint DEFAULT 0
);

-- Users and groups a user may choose as delegates (DelegationRestrictionDB).
CREATE TABLE Delegation_Restrictions (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Delegator_Id varchar(16),
    Delegate_Id varchar(16),
    Delegate_Type integer
);

-- External workflow a project is linked to (ProjectWorkflowDB).
CREATE TABLE PROJECT_WORKFLOW (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    PROJECT_ID varchar(16),
    WORKFLOW_ID varchar(255),
    COPY_DOC_OPTION integer,
    ALLOW_MANUAL_SYNC smallint DEFAULT 0,
    TEMPLATE_NAME varchar(2000),
    ORDER_ID varchar(255),
    SUBORDER_ID varchar(255),
    On_Proj_Status_Change varchar(16),
    Doc_Folder_ID varchar(16),
    SplitCompanyLocationID smallint DEFAULT 0
);

-- Notification events chosen for a document or document version, read with its approval rule
-- (DocWcEventDB, ComplexApprovalRuleDB.loadDocumentEvents).
CREATE TABLE doc_wc_event (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Event_Id varchar(16),
    Project_Id varchar(16),
    Doc_Id varchar(16),
    DocVersion_ID varchar(16),
    Fire_History_Event smallint DEFAULT 0,
    Fire_Mail_Event smallint DEFAULT 0,
    NotifyAt integer
);

-- Flexible admin rights of groups, asked when an approver's view right on the document is checked
-- (GroupFlexibleAdminRightDB); the table is shared with the admin part.
CREATE TABLE IF NOT EXISTS GROUP_FLEXIBLE_ADMIN_RIGHT (
    GROUP_ID varchar(16) NOT NULL,
    FLEXIBLE_ADMIN_RIGHT varchar(255) NOT NULL,
    LAST_MODIFIED timestamp DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (GROUP_ID, FLEXIBLE_ADMIN_RIGHT)
);
