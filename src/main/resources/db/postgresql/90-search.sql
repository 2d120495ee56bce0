-- Views that only the search and list jobs read (plain PostgreSQL DDL, after the projects,
-- attributes and tasks files). Load it as the database's owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 90-search.sql
SET search_path = webcenter, public;

-- The admin project and template lists paged by ProjectMgrDB.loadListViewByPage (P_/U_/G_
-- columns of ProjectsQ); deleted projects are left out, they have their own list.
CREATE VIEW AdminProjectListQ AS
SELECT q.*
FROM ProjectsQ q
WHERE q.P_Deleted = 0;

-- Parent/child links between projects (ProjectRelationDB.Columns), read by the project smart
-- names (Parent Project ID); shared with the project jobs, hence IF NOT EXISTS.
CREATE TABLE IF NOT EXISTS Project_Relations (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Parent_Project_Id varchar(16),
    Child_Project_Id varchar(16)
);
CREATE INDEX IF NOT EXISTS project_relations_child ON Project_Relations (Child_Project_Id);

-- Users and groups invited on a project, optionally in a project role (ProjectUserMemberDB and
-- ProjectGroupMemberDB Columns); the "my work" loaders find role-owned work through them.
-- Shared with the project member jobs, hence IF NOT EXISTS.
CREATE TABLE IF NOT EXISTS Project_User_Members (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    User_ID varchar(16),
    Role_ID varchar(16)
);
CREATE INDEX IF NOT EXISTS project_user_members_user ON Project_User_Members (User_ID);

CREATE TABLE IF NOT EXISTS Project_Group_Members (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    Group_ID varchar(16),
    Role_ID varchar(16),
    Assignee_ID varchar(16)
);
CREATE INDEX IF NOT EXISTS project_group_members_project ON Project_Group_Members (Project_Id);
