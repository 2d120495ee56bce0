-- Project membership and permissions (plain PostgreSQL DDL, after 30-projects.sql): the users and
-- groups invited on a project (ProjectUserMemberDB, ProjectGroupMemberDB), their project, folder
-- and task permissions (ProjectUser/GroupPermissionDB, FolderUser/GroupPermissionDB,
-- ProjectTaskUser/GroupPermissionDB), the views their *MgrDB classes read, the built-in role rows
-- the code names (RoleDefinition) and the project side tables ProjectDB.markAsDeleted touches.
-- Load it as the database's owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 32-membership.sql
-- Booleans are smallint 0/1, object ids varchar(16) "SSSSS_NNNNNNNNNN", binary data bytea.
SET search_path = webcenter, public;

-- Conditions given as text are compared in upper case (BaseObjectDB.updateByConditions, string
-- where fields with function 4), also on smallint columns such as Projects.Group_PM when
-- UserDB.markAsDeletedForce hands a user's projects over; SQL Server converts such a column to
-- text by itself, PostgreSQL needs this overload.
CREATE OR REPLACE FUNCTION upper(smallint) RETURNS text
    LANGUAGE sql IMMUTABLE AS $$ SELECT upper($1::text) $$;

-- The built-in roles with the fixed ids of RoleDefinition (ADMINISTRATOR_ID, PROJECT_MANAGER_ID,
-- PROJECT_CREATOR_ID): ProjectDB asks a user project manager to hold the project manager role.
INSERT INTO Role_Definitions (ID, DefName, Description) VALUES
    ('00001_0000000001', 'Administrator', 'Administrator'),
    ('00001_0000000002', 'Project Manager', 'Project Manager'),
    ('00001_0000000003', 'Project Creator', 'Project Creator');

-- The built-in ADMIN user holds the administrator role (UserRoleDB keeps it from being removed;
-- MenuScopeXml gives user 00001_0000000001 with that role the admin menu).
INSERT INTO User_Roles (ID, User_Id, Role_Id) VALUES ('00001_0000000001', '00001_0000000001', '00001_0000000001');

-- Users and groups invited on a project, optionally in a project role; a group member may name
-- the group user a role is assigned to (ProjectUserMemberDB.Columns, ProjectGroupMemberDB.Columns).
CREATE TABLE Project_User_Members (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    User_ID varchar(16),
    Role_ID varchar(16)
);
CREATE INDEX project_user_members_project ON Project_User_Members (Project_Id);
CREATE INDEX project_user_members_user ON Project_User_Members (User_ID);

CREATE TABLE Project_Group_Members (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    Group_ID varchar(16),
    Role_ID varchar(16),
    Assignee_ID varchar(16)
);
CREATE INDEX project_group_members_project ON Project_Group_Members (Project_Id);
CREATE INDEX project_group_members_group ON Project_Group_Members (Group_ID);

-- Permissions of one project member (PermissionDB.Columns: V view, A add, U update, D delete,
-- Ch check in, SA start/stop approval, Dl download, T change task, CA change approval, CB change
-- BOM). Folder rows write no T and CB (PermissionDB.setupFolderPermission); they stay 0.
CREATE TABLE Project_User_Permissions (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    User_Id varchar(16),
    User_Member_Id varchar(16),
    V smallint DEFAULT 0, A smallint DEFAULT 0, U smallint DEFAULT 0, D smallint DEFAULT 0,
    Ch smallint DEFAULT 0, SA smallint DEFAULT 0, Dl smallint DEFAULT 0, T smallint DEFAULT 0,
    CA smallint DEFAULT 0, CB smallint DEFAULT 0
);
CREATE INDEX project_user_permissions_member ON Project_User_Permissions (User_Member_Id);
CREATE INDEX project_user_permissions_project ON Project_User_Permissions (Project_Id, User_Id);

CREATE TABLE Project_Group_Permissions (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    Group_Id varchar(16),
    Group_Member_Id varchar(16),
    V smallint DEFAULT 0, A smallint DEFAULT 0, U smallint DEFAULT 0, D smallint DEFAULT 0,
    Ch smallint DEFAULT 0, SA smallint DEFAULT 0, Dl smallint DEFAULT 0, T smallint DEFAULT 0,
    CA smallint DEFAULT 0, CB smallint DEFAULT 0
);
CREATE INDEX project_group_permissions_member ON Project_Group_Permissions (Group_Member_Id);
CREATE INDEX project_group_permissions_project ON Project_Group_Permissions (Project_Id, Group_Id);

CREATE TABLE Folder_User_Permissions (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    Folder_Id varchar(16),
    User_Id varchar(16),
    User_Member_Id varchar(16),
    V smallint DEFAULT 0, A smallint DEFAULT 0, U smallint DEFAULT 0, D smallint DEFAULT 0,
    Ch smallint DEFAULT 0, SA smallint DEFAULT 0, Dl smallint DEFAULT 0, T smallint DEFAULT 0,
    CA smallint DEFAULT 0, CB smallint DEFAULT 0
);
CREATE INDEX folder_user_permissions_folder ON Folder_User_Permissions (Folder_Id, User_Id);
CREATE INDEX folder_user_permissions_member ON Folder_User_Permissions (User_Member_Id);

CREATE TABLE Folder_Group_Permissions (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    Folder_Id varchar(16),
    Group_Id varchar(16),
    Group_Member_Id varchar(16),
    V smallint DEFAULT 0, A smallint DEFAULT 0, U smallint DEFAULT 0, D smallint DEFAULT 0,
    Ch smallint DEFAULT 0, SA smallint DEFAULT 0, Dl smallint DEFAULT 0, T smallint DEFAULT 0,
    CA smallint DEFAULT 0, CB smallint DEFAULT 0
);
CREATE INDEX folder_group_permissions_folder ON Folder_Group_Permissions (Folder_Id, Group_Id);
CREATE INDEX folder_group_permissions_member ON Folder_Group_Permissions (Group_Member_Id);

-- Task permissions of a project member (ProjectTaskUser/GroupPermissionDB.setupData).
CREATE TABLE Project_Task_User_Permissions (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    User_Id varchar(16),
    User_Member_Id varchar(16),
    FTP smallint DEFAULT 0,
    Deliverable smallint DEFAULT 0,
    Step smallint DEFAULT 0,
    TemplateStep smallint DEFAULT 0
);
CREATE INDEX project_task_user_permissions_project ON Project_Task_User_Permissions (Project_Id, User_Id);

CREATE TABLE Project_Task_Group_Permissions (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    Group_Id varchar(16),
    Group_Member_Id varchar(16),
    FTP smallint DEFAULT 0,
    Deliverable smallint DEFAULT 0,
    Step smallint DEFAULT 0,
    TemplateStep smallint DEFAULT 0
);
CREATE INDEX project_task_group_permissions_project ON Project_Task_Group_Permissions (Project_Id, Group_Id);

-- Is the user a project admin: the project's user manager, a user of its manager group, or a
-- holder of the administrator role (directly or through a group). Project admins get every
-- permission (PR_isAdmin > 0 in the permission views).
CREATE VIEW Project_AdminsQ AS
SELECT p.ID AS Project_Id, p.Manager_Id AS User_Id
FROM Projects p
WHERE p.Group_PM = 0 AND p.Manager_Id IS NOT NULL
UNION
SELECT p.ID, uig.User_Id
FROM Projects p
JOIN Users_In_Group uig ON uig.Group_Id = p.Manager_Id AND uig.Deleted = 0
WHERE p.Group_PM = 1;

CREATE VIEW System_Admin_UsersQ AS
SELECT ur.User_Id
FROM User_Roles ur
WHERE ur.Role_Id = '00001_0000000001' AND ur.Deleted = 0
UNION
SELECT gr.U_User_Id
FROM UserInGroupsRolesQ gr
WHERE gr.R_id = '00001_0000000001';

-- Project members' project permissions with the user (ProjectUserPermissionDB.VIEWNAME,
-- ProjectUserPermissionDB.ViewColumns, UserDB.ViewColumns).
CREATE VIEW User_PermissionsQ AS
SELECT pr.ID AS PR_Id, pr.Deleted AS PR_Deleted, pr.last_modified AS PR_Last_Modified,
       pr.Project_Id AS PR_Project_id, pr.User_Id AS PR_User_Id, pr.User_Member_Id AS PR_Member_Id,
       pr.V AS PR_V, pr.A AS PR_A, pr.U AS PR_U, pr.D AS PR_D, pr.Ch AS PR_CH, pr.SA AS PR_SA, pr.Dl AS PR_DL,
       pr.T AS PR_T, pr.CA AS PR_CA, pr.CB AS PR_CB,
       CASE WHEN EXISTS (SELECT 1 FROM Project_AdminsQ pa WHERE pa.Project_Id = pr.Project_Id AND pa.User_Id = pr.User_Id)
              OR EXISTS (SELECT 1 FROM System_Admin_UsersQ sa WHERE sa.User_Id = pr.User_Id)
            THEN 1 ELSE 0 END AS PR_isAdmin,
       u.ID AS U_Id, u.Deleted AS U_Deleted, u.last_modified AS U_Last_Modified, u.UserName AS U_UserName,
       u.Pwrd AS U_Pwrd, u.Location_Id AS U_Location_Id, u.LastName AS U_LastName, u.FirstName AS U_FirstName,
       u.Email AS U_Email, u.PhoneNumber AS U_PhoneNumber, u.MobileNumber AS U_MobileNumber,
       u.UserFunction AS U_Function, u.Active_Until AS U_Active_Until, u.guaranteed_access AS U_Guaranteed_Access,
       u.Registered_User AS U_Registered_User, u.Avatar_Filename AS U_Avatar_Filename, u.Avatar_ID AS U_Avatar_ID,
       u.Timezone_Id AS U_Timezone_Id, u.Creation_Date AS U_Creation_Date
FROM Project_User_Permissions pr
JOIN Users u ON u.ID = pr.User_Id;

-- Project members' project permissions with the group (ProjectGroupPermissionDB.VIEWNAME).
CREATE VIEW Group_PermissionsQ AS
SELECT pr.ID AS PR_Id, pr.Deleted AS PR_Deleted, pr.last_modified AS PR_Last_Modified,
       pr.Project_Id AS PR_Project_id, pr.Group_Id AS PR_Group_Id, pr.Group_Member_Id AS PR_Member_Id,
       pr.V AS PR_V, pr.A AS PR_A, pr.U AS PR_U, pr.D AS PR_D, pr.Ch AS PR_CH, pr.SA AS PR_SA, pr.Dl AS PR_DL,
       pr.T AS PR_T, pr.CA AS PR_CA, pr.CB AS PR_CB,
       CASE WHEN EXISTS (SELECT 1 FROM Projects p WHERE p.ID = pr.Project_Id AND p.Group_PM = 1 AND p.Manager_Id = pr.Group_Id)
              OR EXISTS (SELECT 1 FROM Group_Roles gr WHERE gr.Group_Id = pr.Group_Id AND gr.Deleted = 0
                         AND gr.Role_Id = '00001_0000000001')
            THEN 1 ELSE 0 END AS PR_isAdmin,
       g.ID AS G_Id, g.Deleted AS G_Deleted, g.last_modified AS G_Last_Modified, g.GroupName AS G_GroupName,
       g.Vis_Type AS G_Vis_Type, g.IsRole AS G_IsRole
FROM Project_Group_Permissions pr
JOIN Groups g ON g.ID = pr.Group_Id;

-- Folder permissions of project members with the user and the folder
-- (FolderUserPermissionDB.VIEWNAME, FolderDB.ViewColumns).
CREATE VIEW User_Folder_PermissionsQ AS
SELECT pr.ID AS PR_Id, pr.Deleted AS PR_Deleted, pr.last_modified AS PR_Last_Modified,
       pr.Project_Id AS PR_Project_id, pr.Folder_Id AS PR_Folder_id, pr.User_Id AS PR_User_Id,
       pr.User_Member_Id AS PR_Member_Id,
       pr.V AS PR_V, pr.A AS PR_A, pr.U AS PR_U, pr.D AS PR_D, pr.Ch AS PR_CH, pr.SA AS PR_SA, pr.Dl AS PR_DL,
       pr.T AS PR_T, pr.CA AS PR_CA, pr.CB AS PR_CB,
       CASE WHEN EXISTS (SELECT 1 FROM Project_AdminsQ pa WHERE pa.Project_Id = pr.Project_Id AND pa.User_Id = pr.User_Id)
              OR EXISTS (SELECT 1 FROM System_Admin_UsersQ sa WHERE sa.User_Id = pr.User_Id)
            THEN 1 ELSE 0 END AS PR_isAdmin,
       u.ID AS U_Id, u.Deleted AS U_Deleted, u.last_modified AS U_Last_Modified, u.UserName AS U_UserName,
       u.Pwrd AS U_Pwrd, u.Location_Id AS U_Location_Id, u.LastName AS U_LastName, u.FirstName AS U_FirstName,
       u.Email AS U_Email, u.PhoneNumber AS U_PhoneNumber, u.MobileNumber AS U_MobileNumber,
       u.UserFunction AS U_Function, u.Active_Until AS U_Active_Until, u.guaranteed_access AS U_Guaranteed_Access,
       u.Registered_User AS U_Registered_User, u.Avatar_Filename AS U_Avatar_Filename, u.Avatar_ID AS U_Avatar_ID,
       u.Timezone_Id AS U_Timezone_Id, u.Creation_Date AS U_Creation_Date,
       f.F_Folder_ID, f.F_Deleted, f.F_Last_Modified, f.F_FolderName, f.F_Description, f.F_Thumbnail_Url,
       f.F_Thumbnail_FP_ID, f.F_PushThroughFolder, f.F_Project_Id
FROM Folder_User_Permissions pr
JOIN Users u ON u.ID = pr.User_Id
JOIN Project_FoldersQ f ON f.F_Folder_ID = pr.Folder_Id;

-- Folder permissions of project group members with the group and the folder
-- (FolderGroupPermissionDB.VIEWNAME).
CREATE VIEW Group_Folder_PermissionsQ AS
SELECT pr.ID AS PR_Id, pr.Deleted AS PR_Deleted, pr.last_modified AS PR_Last_Modified,
       pr.Project_Id AS PR_Project_id, pr.Folder_Id AS PR_Folder_id, pr.Group_Id AS PR_Group_Id,
       pr.Group_Member_Id AS PR_Member_Id,
       pr.V AS PR_V, pr.A AS PR_A, pr.U AS PR_U, pr.D AS PR_D, pr.Ch AS PR_CH, pr.SA AS PR_SA, pr.Dl AS PR_DL,
       pr.T AS PR_T, pr.CA AS PR_CA, pr.CB AS PR_CB,
       CASE WHEN EXISTS (SELECT 1 FROM Projects p WHERE p.ID = pr.Project_Id AND p.Group_PM = 1 AND p.Manager_Id = pr.Group_Id)
              OR EXISTS (SELECT 1 FROM Group_Roles gr WHERE gr.Group_Id = pr.Group_Id AND gr.Deleted = 0
                         AND gr.Role_Id = '00001_0000000001')
            THEN 1 ELSE 0 END AS PR_isAdmin,
       g.ID AS G_Id, g.Deleted AS G_Deleted, g.last_modified AS G_Last_Modified, g.GroupName AS G_GroupName,
       g.Vis_Type AS G_Vis_Type, g.IsRole AS G_IsRole,
       f.F_Folder_ID, f.F_Deleted, f.F_Last_Modified, f.F_FolderName, f.F_Description, f.F_Thumbnail_Url,
       f.F_Thumbnail_FP_ID, f.F_PushThroughFolder, f.F_Project_Id
FROM Folder_Group_Permissions pr
JOIN Groups g ON g.ID = pr.Group_Id
JOIN Project_FoldersQ f ON f.F_Folder_ID = pr.Folder_Id;

-- Task permissions of project members with the user or group (ProjectTaskUser/GroupPermissionDB
-- VIEWNAME and ViewColumns).
CREATE VIEW User_Task_PermissionsQ AS
SELECT pr.ID AS PRT_Id, pr.Deleted AS PRT_Deleted, pr.last_modified AS PRT_Last_Modified,
       pr.Project_Id AS PRT_Project_id, pr.User_Id AS PRT_User_Id, pr.User_Member_Id AS PRT_User_Member_Id,
       pr.Step AS PRT_Step, pr.TemplateStep AS PRT_TemplateStep, pr.FTP AS PRT_FTP, pr.Deliverable AS PRT_Deliverable,
       CASE WHEN EXISTS (SELECT 1 FROM Project_AdminsQ pa WHERE pa.Project_Id = pr.Project_Id AND pa.User_Id = pr.User_Id)
              OR EXISTS (SELECT 1 FROM System_Admin_UsersQ sa WHERE sa.User_Id = pr.User_Id)
            THEN 1 ELSE 0 END AS PRT_isAdmin,
       u.ID AS U_Id, u.Deleted AS U_Deleted, u.last_modified AS U_Last_Modified, u.UserName AS U_UserName,
       u.Location_Id AS U_Location_Id, u.LastName AS U_LastName, u.FirstName AS U_FirstName, u.Email AS U_Email,
       u.PhoneNumber AS U_PhoneNumber, u.MobileNumber AS U_MobileNumber, u.UserFunction AS U_Function,
       u.Active_Until AS U_Active_Until, u.guaranteed_access AS U_Guaranteed_Access,
       u.Registered_User AS U_Registered_User, u.Avatar_Filename AS U_Avatar_Filename, u.Avatar_ID AS U_Avatar_ID,
       u.Timezone_Id AS U_Timezone_Id, u.Creation_Date AS U_Creation_Date
FROM Project_Task_User_Permissions pr
JOIN Users u ON u.ID = pr.User_Id;

CREATE VIEW Group_Task_PermissionsQ AS
SELECT pr.ID AS PRT_Id, pr.Deleted AS PRT_Deleted, pr.last_modified AS PRT_Last_Modified,
       pr.Project_Id AS PRT_Project_id, pr.Group_Id AS PRT_Group_Id, pr.Group_Member_Id AS PRT_Group_Member_Id,
       pr.Step AS PRT_Step, pr.TemplateStep AS PRT_TemplateStep, pr.FTP AS PRT_FTP, pr.Deliverable AS PRT_Deliverable,
       CASE WHEN EXISTS (SELECT 1 FROM Projects p WHERE p.ID = pr.Project_Id AND p.Group_PM = 1 AND p.Manager_Id = pr.Group_Id)
              OR EXISTS (SELECT 1 FROM Group_Roles gr WHERE gr.Group_Id = pr.Group_Id AND gr.Deleted = 0
                         AND gr.Role_Id = '00001_0000000001')
            THEN 1 ELSE 0 END AS PRT_isAdmin,
       g.ID AS G_Id, g.Deleted AS G_Deleted, g.last_modified AS G_Last_Modified, g.GroupName AS G_GroupName,
       g.Vis_Type AS G_Vis_Type, g.IsRole AS G_IsRole
FROM Project_Task_Group_Permissions pr
JOIN Groups g ON g.ID = pr.Group_Id;

-- Projects (ProjectsQ columns, manager in U_/G_) with the user memberships of each: one row per
-- Project_User_Members row, deleted ones included (ProjectUserMemberDB.PROJUSERMEMBERVIEWNAME,
-- ProjectUserMemberDB.ViewColumns).
CREATE VIEW Project_User_MembersQ AS
SELECT pq.*,
       m.ID AS M_Id, m.Deleted AS M_Deleted, m.last_modified AS M_Last_Modified, m.User_ID AS M_User_Id,
       m.Project_Id AS M_Project_id, m.Role_ID AS M_Role_ID, 1 AS invited_directly,
       CASE WHEN EXISTS (SELECT 1 FROM Project_AdminsQ pa WHERE pa.Project_Id = m.Project_Id AND pa.User_Id = m.User_ID)
            THEN 1 ELSE 0 END AS M_Is_Manager
FROM Project_User_Members m
JOIN ProjectsQ pq ON pq.P_Id = m.Project_Id;

-- Projects (ProjectsQ columns) with the group memberships of each, deleted ones included
-- (ProjectGroupMemberDB.PROJGROUPMEMBERVIEWNAME, ProjectGroupMemberDB.ViewColumns).
CREATE VIEW Project_Group_MembersQ AS
SELECT pq.*,
       m.ID AS M_Id, m.Deleted AS M_Deleted, m.last_modified AS M_Last_Modified, m.Group_ID AS M_Group_Id,
       m.Project_Id AS M_Project_Id, m.Role_ID AS M_Role_Id, m.Assignee_ID AS M_Assignee_Id
FROM Project_Group_Members m
JOIN ProjectsQ pq ON pq.P_Id = m.Project_Id;

-- Every user of a project (ProjectUserMemberDB.PROJALLUSERMEMBERVIEWNAME) with the project
-- (ProjectsQ columns, the manager in U_/G_): the managers (the user manager or the users of the
-- manager group), one row each with M_Is_Manager 1, and the other users through each live
-- membership, directly (invited_directly 1) or through a member group (0). Only live membership
-- rows are listed.
CREATE VIEW Project_UsersQ AS
WITH managers AS (
    SELECT pa.Project_Id, pa.User_Id FROM Project_AdminsQ pa
), members AS (
    SELECT m.Project_Id, m.User_ID AS User_Id, m.ID AS Member_Id, m.Role_ID, m.last_modified, 1 AS invited_directly
    FROM Project_User_Members m
    WHERE m.Deleted = 0
    UNION ALL
    SELECT gm.Project_Id, uig.User_Id, gm.ID, gm.Role_ID, gm.last_modified, 0
    FROM Project_Group_Members gm
    JOIN Groups g ON g.ID = gm.Group_ID AND g.Deleted = 0
    JOIN Users_In_Group uig ON uig.Group_Id = gm.Group_ID AND uig.Deleted = 0
    WHERE gm.Deleted = 0
), rows AS (
    SELECT mg.Project_Id, mg.User_Id, CAST(NULL AS varchar(16)) AS Member_Id, CAST(NULL AS varchar(16)) AS Role_ID,
           CAST(NULL AS timestamp) AS last_modified, 0 AS invited_directly, 1 AS Is_Manager
    FROM managers mg
    UNION ALL
    SELECT mb.Project_Id, mb.User_Id, mb.Member_Id, mb.Role_ID, mb.last_modified, mb.invited_directly, 0
    FROM members mb
    WHERE NOT EXISTS (SELECT 1 FROM managers mg WHERE mg.Project_Id = mb.Project_Id AND mg.User_Id = mb.User_Id)
)
SELECT pq.*,
       r.Project_Id, r.Member_Id AS M_Id, 0 AS M_Deleted, r.last_modified AS M_Last_Modified,
       r.User_Id AS M_User_Id, r.Project_Id AS M_Project_id, r.Role_ID AS M_Role_ID,
       r.invited_directly, r.Is_Manager AS M_Is_Manager
FROM rows r
JOIN ProjectsQ pq ON pq.P_Id = r.Project_Id;

-- The users who manage each project: the user manager, or every live member of the manager group
-- (ProjectMgrDB.OWNPROJECTS_VIEWNAME, read by ProjectMgrDB.loadProjectPMUserIDs).
CREATE VIEW Own_ProjectsQ AS
SELECT p.ID AS P_Id, p.Deleted AS P_Deleted, p.Manager_Id AS U_Id
FROM Projects p
WHERE p.Group_PM = 0
UNION ALL
SELECT p.ID, p.Deleted, uig.User_Id
FROM Projects p
JOIN Users_In_Group uig ON uig.Group_Id = p.Manager_Id AND uig.Deleted = 0
WHERE p.Group_PM = 1;

-- Who holds each project role (a role group, RG_) in each project, from the live user and group
-- memberships that name the role: RG_Assignment_Type 'U' rows carry the user in U_, 'G' rows the
-- group in G_ and the group's chosen user, if any, in U_ (ProjectMgrDB.PROJECT_ROLE_ASSIGNMENTS_VIEWNAME,
-- GroupDB.RoleGroupViewColumns, read by ProjectMgrDB.loadRoleAssignmentDataView).
CREATE VIEW Project_Role_AssignmentsQ AS
WITH assignments AS (
    SELECT m.Project_Id, m.Role_ID, 'U' AS Assignment_Type, m.User_ID, CAST(NULL AS varchar(16)) AS Group_ID
    FROM Project_User_Members m
    WHERE m.Deleted = 0 AND m.Role_ID IS NOT NULL
    UNION ALL
    SELECT m.Project_Id, m.Role_ID, 'G', m.Assignee_ID, m.Group_ID
    FROM Project_Group_Members m
    WHERE m.Deleted = 0 AND m.Role_ID IS NOT NULL
)
SELECT a.Project_Id AS P_Id,
       rg.ID AS RG_Id, rg.Deleted AS RG_Deleted, rg.last_modified AS RG_Last_Modified, rg.GroupName AS RG_GroupName,
       rg.Vis_Type AS RG_Vis_Type, rg.Viewer_Workspace AS RG_Viewer_Workspace, a.Assignment_Type AS RG_Assignment_Type,
       u.ID AS U_Id, u.Deleted AS U_Deleted, u.last_modified AS U_Last_Modified, u.UserName AS U_UserName,
       u.Location_Id AS U_Location_Id, u.LastName AS U_LastName, u.FirstName AS U_FirstName, u.Email AS U_Email,
       u.PhoneNumber AS U_PhoneNumber, u.MobileNumber AS U_MobileNumber, u.UserFunction AS U_Function,
       u.Active_Until AS U_Active_Until, u.guaranteed_access AS U_Guaranteed_Access,
       u.Registered_User AS U_Registered_User, u.Avatar_Filename AS U_Avatar_Filename, u.Avatar_ID AS U_Avatar_ID,
       u.Timezone_Id AS U_Timezone_Id, u.Creation_Date AS U_Creation_Date,
       g.ID AS G_Id, g.Deleted AS G_Deleted, g.last_modified AS G_Last_Modified, g.GroupName AS G_GroupName,
       g.Vis_Type AS G_Vis_Type, g.IsRole AS G_IsRole
FROM assignments a
JOIN Groups rg ON rg.ID = a.Role_ID
LEFT JOIN Users u ON u.ID = a.User_ID
LEFT JOIN Groups g ON g.ID = a.Group_ID;

-- Every user of a project through its memberships, deleted ones included (M_Deleted): the users
-- invited directly (invited_directly 'U') and the users of the member groups and roles ('G'),
-- with the user in the columns of company_userQ (ProjectUserMemberDB.ALLMEMBERSVIEWNAME, read by
-- ProjectUserMemberMgrDB.getProjectAllUserMembers).
CREATE VIEW Project_all_user_membersQ AS
SELECT m.Project_Id AS P_Id, m.Deleted AS M_Deleted, 'U' AS invited_directly, cu.*
FROM Project_User_Members m
JOIN company_userQ cu ON cu.U_Id = m.User_ID
UNION ALL
SELECT gm.Project_Id, gm.Deleted, 'G', cu.*
FROM Project_Group_Members gm
JOIN Users_In_Group uig ON uig.Group_Id = gm.Group_ID AND uig.Deleted = 0
JOIN company_userQ cu ON cu.U_Id = uig.User_Id;

-- The groups and roles invited on each project, live memberships only, with the project and the
-- member group (ProjectGroupMemberDB.PROJALLGROUPMEMEBRSVIEWNAME).
CREATE VIEW Project_all_group_membersQ AS
SELECT p.ID AS P_Id, p.Deleted AS P_Deleted, p.ProjectName AS P_ProjectName, p.IsTemplate AS P_IsTemplate,
       g.ID AS G_Id, g.Deleted AS G_Deleted, g.last_modified AS G_Last_Modified, g.GroupName AS G_GroupName,
       g.Vis_Type AS G_Vis_Type, g.IsRole AS G_IsRole
FROM Project_Group_Members m
JOIN Groups g ON g.ID = m.Group_ID
JOIN Projects p ON p.ID = m.Project_Id
WHERE m.Deleted = 0;

-- The live users of the live member groups of each project, one row per group and user, with the
-- user in the columns of company_userQ (ProjectGroupMemberDB.PROJGROUPWITHUSERSMEMBERVIEWNAME), and
-- the bare ids (PROJINDIRECTUSERSGROUPSVIEWNAME).
CREATE VIEW project_user_group_memebersQ AS
SELECT gm.Project_Id AS P_Id, g.ID AS G_Id, g.GroupName AS G_GroupName, cu.*
FROM Project_Group_Members gm
JOIN Groups g ON g.ID = gm.Group_ID AND g.Deleted = 0
JOIN Users_In_Group uig ON uig.Group_Id = gm.Group_ID AND uig.Deleted = 0
JOIN company_userQ cu ON cu.U_Id = uig.User_Id AND cu.U_Deleted = 0
WHERE gm.Deleted = 0;

CREATE VIEW project_user_group_IDsQ AS
SELECT P_Id, U_Id, G_Id FROM project_user_group_memebersQ;

-- The groups and roles through which a user is in a project (ProjectUserMemberDB.PROJUSERGROUPROLESVIWENAME):
-- the member groups the user is in, the role a user was invited in, and the role a member group
-- was invited in, for each user of that group; live rows only.
CREATE VIEW Project_Users_Groups_RolesQ AS
SELECT P_Id, U_Id, G_Id FROM project_user_group_memebersQ
UNION
SELECT m.Project_Id, m.User_ID, m.Role_ID
FROM Project_User_Members m
WHERE m.Deleted = 0 AND m.Role_ID IS NOT NULL
UNION
SELECT gm.Project_Id, uig.User_Id, gm.Role_ID
FROM Project_Group_Members gm
JOIN Users_In_Group uig ON uig.Group_Id = gm.Group_ID AND uig.Deleted = 0
WHERE gm.Deleted = 0 AND gm.Role_ID IS NOT NULL;

-- User memberships of projects, deleted ones included, with the user, location and company in the
-- columns of company_userQ and the role the user was invited in (RG_, GroupDB.RoleGroupViewColumns)
-- (ProjectUserMemberDB.LOCATIONVIEWNAME, read by ProjectUserMemberMgrDB.getProjectUserMemberViews).
CREATE VIEW PROJECT_USRMEMBERS_LOCATIONQ AS
SELECT m.ID AS M_Id, m.Deleted AS M_Deleted, m.last_modified AS M_Last_Modified, m.User_ID AS M_User_Id,
       m.Project_Id AS M_Project_id, m.Role_ID AS M_Role_ID, cu.*,
       rg.ID AS RG_Id, rg.Deleted AS RG_Deleted, rg.last_modified AS RG_Last_Modified, rg.GroupName AS RG_GroupName,
       rg.Vis_Type AS RG_Vis_Type, rg.Viewer_Workspace AS RG_Viewer_Workspace
FROM Project_User_Members m
JOIN company_userQ cu ON cu.U_Id = m.User_ID
LEFT JOIN Groups rg ON rg.ID = m.Role_ID;

-- The view right of each live member group (or role) and member user on each live project document
-- (ProjectDocDB.PROJDOC_GROUPVPERMVIEWNAME, PROJDOC_USERVPERMVIEWNAME): the member's permission on
-- the document's folder, else its project permission, else none.
CREATE VIEW ProjDoc_ByGroupViewPermQ AS
SELECT pd.ID AS projdoc_Id, gm.Group_ID AS group_Id, COALESCE(g.IsRole, 0) AS isRole,
       COALESCE(fp.V, pp.V, 0) AS view_Permission
FROM Project_Docs pd
JOIN Project_Group_Members gm ON gm.Project_Id = pd.Project_Id AND gm.Deleted = 0
JOIN Groups g ON g.ID = gm.Group_ID
LEFT JOIN Folder_Group_Permissions fp ON fp.Group_Member_Id = gm.ID AND fp.Folder_Id = pd.Folder_Id AND fp.Deleted = 0
LEFT JOIN Project_Group_Permissions pp ON pp.Group_Member_Id = gm.ID AND pp.Deleted = 0
WHERE pd.Deleted = 0;

CREATE VIEW ProjDoc_ByUserViewPermQ AS
SELECT pd.ID AS projdoc_Id, m.User_ID AS user_Id, m.Role_ID AS role_Id,
       COALESCE(fp.V, pp.V, 0) AS view_Permission
FROM Project_Docs pd
JOIN Project_User_Members m ON m.Project_Id = pd.Project_Id AND m.Deleted = 0
LEFT JOIN Folder_User_Permissions fp ON fp.User_Member_Id = m.ID AND fp.Folder_Id = pd.Folder_Id AND fp.Deleted = 0
LEFT JOIN Project_User_Permissions pp ON pp.User_Member_Id = m.ID AND pp.Deleted = 0
WHERE pd.Deleted = 0;

-- How many live memberships the user or group has in the project (ProjectUserMemberMgrDB and
-- ProjectGroupMemberMgrDB list only users and groups with none as potential members), and is the
-- user a manager of the project (UserDB.isUserOwnerOfProject); > 0 means yes.
CREATE FUNCTION project_user_members_count(p_project_id varchar, p_user_id varchar) RETURNS integer
LANGUAGE sql STABLE AS $$
    SELECT COUNT(*)::integer FROM Project_User_Members m
    WHERE m.Project_Id = p_project_id AND m.User_ID = p_user_id AND m.Deleted = 0;
$$;

CREATE FUNCTION project_group_members_count(p_project_id varchar, p_group_id varchar) RETURNS integer
LANGUAGE sql STABLE AS $$
    SELECT COUNT(*)::integer FROM Project_Group_Members m
    WHERE m.Project_Id = p_project_id AND m.Group_ID = p_group_id AND m.Deleted = 0;
$$;

CREATE FUNCTION user_is_PM_of_project(p_user_id varchar, p_project_id varchar) RETURNS integer
LANGUAGE sql STABLE AS $$
    SELECT COUNT(*)::integer FROM Project_AdminsQ pa WHERE pa.User_Id = p_user_id AND pa.Project_Id = p_project_id;
$$;

-- Project side tables that ProjectDB.markAsDeleted soft deletes by project id.

-- Projects a user marked as favourite (FavoriteProjectDB.Columns).
CREATE TABLE Favorite_Projects (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    User_Id varchar(16),
    Added_Date timestamp DEFAULT CURRENT_TIMESTAMP
);
CREATE INDEX favorite_projects_user ON Favorite_Projects (User_Id);

-- Discussion threads of a project and their messages (ProjectThreadDB.Columns,
-- ProjectThreadMessageDB.Columns).
CREATE TABLE Project_Threads (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_ID varchar(16),
    Title varchar(2000),
    Author_Id varchar(16),
    Created_Date timestamp,
    Last_Updated_Date timestamp,
    Total_Messages integer DEFAULT 0
);
CREATE INDEX project_threads_project ON Project_Threads (Project_ID);

CREATE TABLE Project_Thread_Messages (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_ID varchar(16),
    Thread_Id varchar(16),
    Author_Id varchar(16),
    Reply_Id varchar(16),
    Message text,
    Quoted_Message text,
    Posted_Date timestamp
);
CREATE INDEX project_thread_messages_thread ON Project_Thread_Messages (Thread_Id);

-- The bill of materials of a project: documents with count, order, revision and details XML
-- (bom.ProjectDocBOMDB.Columns).
CREATE TABLE Project_Doc_Bom (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    Doc_Id varchar(16),
    FractionalCount double precision,
    DocOrder integer,
    Revision integer,
    Details bytea
);
CREATE INDEX project_doc_bom_project ON Project_Doc_Bom (Project_Id);

-- Event settings of a project or folder (ProjectWcEventDB.Columns).
CREATE TABLE project_wc_event (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Event_Id varchar(16),
    Project_Id varchar(16),
    Folder_Id varchar(16),
    Fire_History_Event smallint DEFAULT 0,
    Fire_Mail_Event smallint DEFAULT 0,
    NotifyAt integer,
    syncToWF smallint DEFAULT 0
);
CREATE INDEX project_wc_event_project ON project_wc_event (Project_Id);

-- History entries of a project (ProjectHistoryDB.Columns).
CREATE TABLE Project_History (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_id varchar(16),
    DocVersion_ID varchar(16),
    Task_ID varchar(16),
    Event_id varchar(16),
    Operator_id varchar(16),
    Delegator_Id varchar(16),
    Event_Date timestamp,
    Old_Value varchar(4000),
    New_Value varchar(4000),
    Extra_Info varchar(4000)
);
CREATE INDEX project_history_project ON Project_History (Project_id);

-- Stored thumbnails of projects (isProject 1) and folders (ProjectThumbnailStorageDB.Columns,
-- FolderThumbnailStorageDB).
CREATE TABLE proj_folder_thumbnail_storage (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_ID varchar(16),
    Folder_ID varchar(16),
    isProject smallint DEFAULT 0,
    Thumbnail_Url varchar(2000),
    File_Blob bytea
);
CREATE INDEX proj_folder_thumbnail_storage_project ON proj_folder_thumbnail_storage (Project_ID);

-- Which project roles the project creation form shows, requires and pre-assigns
-- (ProjectCreationRolesSetupDB.Columns).
CREATE TABLE Project_Creation_Roles_Setup (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    Role_Id varchar(16),
    Show smallint DEFAULT 0,
    Required smallint DEFAULT 0,
    AllowMultiple smallint DEFAULT 0,
    Default_Assignee varchar(2000)
);
CREATE INDEX project_creation_roles_setup_project ON Project_Creation_Roles_Setup (Project_Id);

-- Parent/child links between projects (ProjectRelationDB.Columns), also read by the project
-- smart names (Parent Project ID).
CREATE TABLE Project_Relations (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Parent_Project_Id varchar(16),
    Child_Project_Id varchar(16)
);
CREATE INDEX project_relations_child ON Project_Relations (Child_Project_Id);
CREATE INDEX project_relations_parent ON Project_Relations (Parent_Project_Id);

-- Where a report's output goes: file name, format and the project folder it is saved into
-- (WcReportOutputSetupDB.Columns; Params_Xml is written and read as a large column).
CREATE TABLE WC_Reports_Output_Setup (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Name varchar(2000),
    Type smallint,
    Report_ID varchar(16),
    File_Name varchar(2000),
    Format smallint,
    Make_Viewable smallint DEFAULT 0,
    Project_ID varchar(16),
    Folder_ID varchar(16),
    Folder_Name varchar(2000),
    Language varchar(255),
    Params_Xml bytea
);
CREATE INDEX wc_reports_output_setup_project ON WC_Reports_Output_Setup (Project_ID);

-- Download formats granted to a user (downloadformats.DownloadUserPermissionDB.Columns); soft
-- deleted with the user by UserDB.markAsDeletedForce.
CREATE TABLE DOWNLOAD_USER_PERMISSIONS (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Format_Id varchar(16),
    User_Id varchar(16),
    Granted smallint DEFAULT 0
);
CREATE INDEX download_user_permissions_user ON DOWNLOAD_USER_PERMISSIONS (User_Id);
