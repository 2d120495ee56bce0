-- Project templates (plain PostgreSQL DDL, after 30-projects.sql): a template is a Projects row
-- with IsTemplate = 1; its configuration setup (document creation setup XML, gzipped landing
-- page JSON, project status lock) is kept per template (TemplateConfigSetupDB.Columns, read by
-- TemplateConfigSetupMgrDB joined to Projects).
-- Load it as the database's owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 36-templates.sql
-- Booleans are smallint 0/1, object ids varchar(16) "SSSSS_NNNNNNNNNN", binary data bytea.
SET search_path = webcenter, public;

CREATE TABLE Template_Config_Setup (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Template_Id varchar(16),
    DocCreation_Setup_XML bytea,
    landing_page_JSON bytea,
    lock_project_status smallint DEFAULT 0
);
CREATE INDEX template_config_setup_template ON Template_Config_Setup (Template_Id);

-- User memberships of projects (ProjectUserMemberDB.VIEWNAME, ViewColumns) with the member user
-- in the UserDB view columns (company_userQ), deleted ones included; read when a project's
-- members are listed or copied from a template (TemplateDB.copyMembers).
CREATE VIEW User_MembersQ AS
SELECT m.ID AS M_Id, m.Deleted AS M_Deleted, m.last_modified AS M_Last_Modified, m.User_ID AS M_User_Id,
       m.Project_Id AS M_Project_id, m.Role_ID AS M_Role_ID, cu.*
FROM Project_User_Members m
JOIN company_userQ cu ON cu.U_Id = m.User_ID;

-- Group memberships of projects (ProjectGroupMemberDB.VIEWNAME, ViewColumns) with the member
-- group in G_ columns, deleted ones included.
CREATE VIEW Group_MembersQ AS
SELECT m.ID AS M_Id, m.Deleted AS M_Deleted, m.last_modified AS M_Last_Modified, m.Group_ID AS M_Group_Id,
       m.Project_Id AS M_Project_Id, m.Role_ID AS M_Role_Id, m.Assignee_ID AS M_Assignee_Id,
       g.ID AS G_Id, g.Deleted AS G_Deleted, g.last_modified AS G_Last_Modified, g.GroupName AS G_GroupName,
       g.Vis_Type AS G_Vis_Type, g.IsRole AS G_IsRole
FROM Project_Group_Members m
JOIN Groups g ON g.ID = m.Group_ID;

-- The project statuses a project (or template) uses, each with an optional due date attribute
-- and offset in seconds (ProjectStatusesListDB.Columns); copied onto a project created from a
-- template (TemplateDB.copyProjectStatuses).
CREATE TABLE Project_Statuses_List (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    Status_Id varchar(16),
    DueDate_Attribute_ID varchar(16),
    DueDate_Offset integer
);
CREATE INDEX project_statuses_list_project ON Project_Statuses_List (Project_Id);

-- Rules of the rule engine (RuleEngine_RuleDB.Columns); RuleData is the gzipped rule.
CREATE TABLE RuleEngine_Rules (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    RuleName varchar(2000),
    RuleDescription varchar(4000),
    RuleData bytea
);

-- The rules of a rule set (Projects.RuleSet_Collection_ID), in order (RuleEngine_RulesCollectionDB.Columns);
-- TemplateDB.makeProjectTemplate gives the template its own copy of the set (RuleEngineMgrDB).
CREATE TABLE RuleEngine_RulesCollection (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Rule_ID varchar(16),
    COLLECTION_ID varchar(16),
    Rule_Order integer,
    Enabled smallint DEFAULT 1
);
CREATE INDEX ruleengine_rulescollection_collection ON RuleEngine_RulesCollection (COLLECTION_ID);
