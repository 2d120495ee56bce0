-- Schema of the users part (plain PostgreSQL DDL, after 00-core.sql and the projects, tasks and
-- lists files): group memberships as the code reads them, failed login records, session trackers,
-- password history and policy, viewer workspaces, usage tracking, and the views the
-- checks of a user's deletion need. Load it as the database's owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 60-users.sql
-- Booleans are smallint 0/1, object ids varchar(16) "SSSSS_NNNNNNNNNN".
SET search_path = webcenter, public;

-- Live group memberships of live users in live groups (UserInGroupDB.VIEWNAME). Soft-deleted
-- memberships are left out: UserInGroupDB revives them from the Users_In_Group table itself.
-- Replaces the view of 00-core.sql, keeping its columns first, to add the row's ID and
-- U_Registered_User (UserInGroupDB.loadByGroupID).
CREATE OR REPLACE VIEW find_User_In_Group AS
SELECT uig.ID AS max_id, u.ID AS user_id, u.UserName AS username, u.LastName AS lastname, u.FirstName AS firstname,
       u.Email AS email, u.Active_Until AS U_Active_Until, u.Owner_Id AS U_Owner_Id,
       u.Avatar_Filename AS U_Avatar_Filename, u.Avatar_ID AS U_Avatar_ID,
       g.GroupName AS groupname, g.ID AS group_id, uig.Group_Manager, uig.Deleted,
       uig.ID, uig.last_modified, u.Registered_User AS U_Registered_User
FROM Users_In_Group uig
JOIN Users u ON u.ID = uig.User_Id AND u.Deleted = 0
JOIN Groups g ON g.ID = uig.Group_Id AND g.Deleted = 0
WHERE uig.Deleted = 0;

-- Users holding the administrator role (00001_0000000001), given directly or through a group,
-- with the columns of company_userQ (UserDB.ADMIN_USERS_VIEWNAME).
CREATE VIEW ADMIN_USERS AS
SELECT cu.*
FROM company_userQ cu
WHERE cu.U_Deleted = 0
  AND (EXISTS (SELECT 1 FROM User_Roles ur
               WHERE ur.User_Id = cu.U_Id AND ur.Role_Id = '00001_0000000001' AND ur.Deleted = 0)
       OR EXISTS (SELECT 1 FROM UserInGroupsRolesQ gr
                  WHERE gr.U_User_Id = cu.U_Id AND gr.R_id = '00001_0000000001'));

-- Companies with their locations (CompanyDB.VIEWNAME; LocationDB.loadLocationView,
-- CompanyMgrDB). A company without locations has one row with null location columns.
CREATE VIEW company_list_with_locationsQ AS
SELECT c.ID AS C_Id, c.Deleted AS C_Deleted, c.last_modified AS C_Last_Modified, c.CompanyName AS C_CompanyName,
       c.LegalName AS C_LegalName, c.Validated AS C_Validated, c.Menu_ID AS C_Menu_ID,
       l.ID AS L_Id, l.Deleted AS L_Deleted, l.last_modified AS L_Last_Modified, l.LocationName AS L_LocationName,
       l.LocationShortName AS L_LocationShortName, l.Company_ID AS L_Company_ID, l.Addr1 AS L_Addr1,
       l.Addr2 AS L_Addr2, l.City AS L_City, l.LocationState AS L_LocationState, l.Zip AS L_Zip,
       l.Country AS L_Country, l.Phone AS L_Phone, l.Fax AS L_Fax
FROM Companies c
LEFT JOIN Locations l ON l.Company_ID = c.ID;

-- Locations (and so companies) a manager may see users of (MgrCompanyVisDB).
CREATE TABLE managers_company_visibility (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    User_ID varchar(16),
    Location_ID varchar(16)
);

CREATE VIEW Managers_Company_VisibilityQ AS
SELECT v.ID, v.Deleted, v.last_modified, v.ID AS max_id, v.User_ID, u.UserName AS username,
       u.LastName AS lastname, u.FirstName AS firstname, v.Location_ID, l.LocationName AS locationname,
       l.Company_ID AS company_id
FROM managers_company_visibility v
JOIN Users u ON u.ID = v.User_ID
JOIN Locations l ON l.ID = v.Location_ID;

-- Groups a manager may see (MgrGroupVisDB).
CREATE TABLE managers_group_visibility (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    User_ID varchar(16),
    Group_ID varchar(16)
);

CREATE VIEW Managers_Group_VisibilityQ AS
SELECT v.ID, v.Deleted, v.last_modified, v.ID AS max_id, v.User_ID, u.UserName AS username,
       u.LastName AS lastname, u.FirstName AS firstname, v.Group_ID, g.GroupName AS groupname,
       g.IsRole AS is_role, g.Vis_Type AS vis_type
FROM managers_group_visibility v
JOIN Users u ON u.ID = v.User_ID
JOIN Groups g ON g.ID = v.Group_ID;

-- SSO instances, as far as the session and failed login views name them.
CREATE TABLE IF NOT EXISTS sso_instance_config (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    name varchar(2000)
);

-- Logins refused, with their cause (FailedLoginRecordDB); SSOI_Id null for the built-in login.
CREATE TABLE Failed_Login_Records (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Login_Time timestamp,
    SSOI_Id varchar(16),
    IP_Address varchar(255),
    Login_Method varchar(50),
    Fail_Cause varchar(50),
    User_Name varchar(2000)
);

-- Failed logins with the user of that name, if any (FailedLoginRecordDB.VIEWNAME).
CREATE VIEW Failed_Login_Records_ViewQ AS
SELECT f.ID AS FLR_Id, f.Deleted AS FLR_Deleted, f.last_modified AS FLR_Last_Modified,
       f.Login_Time AS FLR_Login_Time, f.SSOI_Id AS FLR_SSOI_Id, f.IP_Address AS FLR_IP_Address,
       f.Login_Method AS FLR_Login_Method, f.Fail_Cause AS FLR_Fail_Cause, f.User_Name AS FLR_User_Name,
       u.ID AS U_Id, u.FirstName AS U_FirstName, u.LastName AS U_LastName, u.Email AS U_Email,
       u.Deleted AS U_Deleted, u.Active_Until AS U_Active_Until
FROM Failed_Login_Records f
LEFT JOIN Users u ON u.UserName = f.User_Name AND u.Deleted = 0;

-- One row per session: login, logout and the licence counts at login (SessionTrackerDB).
CREATE TABLE Session_Trackers (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Login_Time timestamp,
    Logout_Time timestamp,
    User_Id varchar(16),
    From_Id varchar(16),
    SSOI_Id varchar(16),
    Login_Method varchar(50),
    Logout_Method varchar(50),
    IP_Adress varchar(255),
    Editor_Lic_Used integer,
    Pow_Lic_Used integer,
    Conc_Lic_Used integer,
    SDK_sessions integer,
    AdminPM_Users integer,
    Regular_Users integer,
    ProjectCreator_Users integer
);

-- Sessions with their user, the user they were opened from, company, location and SSO instance
-- (SessionTrackerDB.VIEWNAME).
CREATE VIEW Session_Trackers_ViewQ AS
SELECT st.ID AS ST_Id, st.User_Id AS ST_User_Id, st.From_Id AS ST_From_Id, st.Deleted AS ST_Deleted,
       st.last_modified AS ST_Last_Modified, st.Login_Time AS ST_Login_Time, st.Logout_Time AS ST_Logout_Time,
       st.Login_Method AS ST_Login_Method, st.Logout_Method AS ST_Logout_Method, st.SSOI_Id AS ST_SSOI_Id,
       st.IP_Adress AS ST_IP_Adress,
       u.UserName AS U_UserName, u.FirstName AS U_FirstName, u.LastName AS U_LastName, u.Email AS U_Email,
       u.Deleted AS U_Deleted, u.Active_Until AS U_Active_Until, u.Registered_User AS U_Registered_User,
       f.UserName AS FROM_UserName, f.FirstName AS FROM_FirstName, f.LastName AS FROM_LastName,
       f.Email AS FROM_Email, f.Deleted AS FROM_Deleted, f.Active_Until AS FROM_Active_Until,
       f.Registered_User AS FROM_Registered_User,
       c.ID AS C_Id, c.CompanyName AS C_CompanyName, c.LegalName AS C_LegalName, c.Deleted AS C_Deleted,
       l.ID AS L_Id, l.LocationName AS L_LocationName, l.LocationShortName AS L_LocationShortName,
       l.Deleted AS L_Deleted,
       s.name AS SSOIC_name, s.Deleted AS SSOIC_deleted
FROM Session_Trackers st
LEFT JOIN Users u ON u.ID = st.User_Id
LEFT JOIN Users f ON f.ID = st.From_Id
LEFT JOIN Locations l ON l.ID = u.Location_Id
LEFT JOIN Companies c ON c.ID = l.Company_ID
LEFT JOIN sso_instance_config s ON s.ID = st.SSOI_Id;

-- Earlier password hashes of users (PasswordHistoryDB).
CREATE TABLE Password_History (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    USER_ID varchar(16),
    Hash_Version integer,
    Hash_Salt varchar(2000),
    Hash_Value varchar(2000)
);

-- Password policy, one row per setting by name (PasswordSettingsDB; names in
-- PasswordSettingsFields). The code only updates existing rows, so every setting is seeded, with
-- the values PasswordSettings starts from; where it starts without a value that loads, with no
-- maximum age, no lockout and one remembered password (the least its setter takes).
CREATE TABLE password_settings (
    DefaultName varchar(255) PRIMARY KEY,
    Value varchar(2000),
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP
);

INSERT INTO password_settings (DefaultName, Value) VALUES
    ('WC_COMPLEX_PASSWORDS_REQUIRED', '1'),
    ('WC_MAX_PASSWORD_AGE_DAYS', '0'),
    ('WC_APPROVAL_PASSWORD_REQUIRED', '0'),
    ('WC_ALLOW_ALTERNATIVE_PASSWORD', '0'),
    ('WC_PASSWORD_MAX_CONSECUTIVE_FAILED_LOGINS', '0'),
    ('WC_PASSWORD_MAX_CONSECUTIVE_FAILED_LOGINS_ENABLED', 'false'),
    ('WC_MIN_PASSWORD_LENGTH', '8'),
    ('WC_MIN_UNIQUE_PASSWORDS', '1'),
    ('WC_USERNAME_RETYPE_REQUIRED', '0'),
    ('WC_SIGNATURE_AUTO_COMPLETE_ENABLED', '1');

-- Viewer workspaces (WorkspaceDB.Columns; Config is the workspace's JSON as UTF-8 bytes), named
-- by Groups.Viewer_Workspace.
CREATE TABLE Viewer_Workspaces (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Name varchar(2000),
    Config bytea
);

-- Recorded usage events (UsageTrackingDB; Event_Data at most 800 characters).
CREATE TABLE Usage_Tracking_Data (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Event_Data varchar(800)
);

-- Checked-out documents: the latest version of each document someone holds checked out, with
-- the user holding it (the U_ columns of company_userQ), the delegate of the version (DEL_) and
-- each live project holding the document (none: one row without project)
-- (DocumentDB.CHECKOUTVIEWNAME; DocumentMgrDB.getMyCheckoutsDocList, one of the checks before a
-- user leaves a group).
CREATE VIEW CheckedOutDocumentsQ AS
SELECT dv.*, cu.U_Deleted, cu.U_Last_Modified, cu.U_UserName, cu.U_Location_Id, cu.U_LastName, cu.U_FirstName,
       cu.U_Email, cu.U_PhoneNumber, cu.U_MobileNumber, cu.U_Function, cu.U_Active_Until, cu.U_Guaranteed_Access,
       cu.U_Registered_User, cu.U_Avatar_Filename, cu.U_Avatar_ID, cu.U_Timezone_Id, cu.U_Creation_Date,
       cu.U_Id, cu.C_Id, cu.C_CompanyName, cu.C_LegalName, cu.L_Id, cu.L_LocationName,
       pd.ID AS pd_Id, pd.Project_Id AS pd_Project_Id, p.ProjectName AS P_ProjectName
FROM Document_VersionQ dv
JOIN company_userQ cu ON cu.U_Id = dv.D_Checked_Owner_Id
LEFT JOIN Project_Docs pd ON pd.Doc_Id = dv.D_Id AND pd.Deleted = 0
LEFT JOIN Projects p ON p.ID = pd.Project_Id AND p.Deleted = 0
WHERE dv.D_Deleted = 0 AND dv.V_Deleted = 0
  AND dv.V_Version_counter = (SELECT MAX(v2.Version_counter) FROM Doc_Version v2
                              WHERE v2.Doc_Id = dv.D_Id AND v2.Deleted = 0);

-- History of user and group management (UserManagementHistoryDB.Columns,
-- GroupManagementHistoryDB.Columns), read together by UserManagementHistoryMgrDB (UNION ALL,
-- column by column) and by GroupManagementHistoryMgrDB; long values are chunked by
-- HistoryUtil.chunkHistoryRecord as in Project_History.
CREATE TABLE User_Management_History (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Event_user_id varchar(16),
    Event_id varchar(16),
    Operator_id varchar(16),
    Delegator_id varchar(16),
    Event_Date timestamp,
    Old_Value varchar(4000),
    New_Value varchar(4000)
);
CREATE INDEX user_management_history_user ON User_Management_History (Event_user_id);

CREATE TABLE Group_Management_History (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Group_id varchar(16),
    User_id varchar(16),
    Event_id varchar(16),
    Operator_id varchar(16),
    Delegator_id varchar(16),
    Event_Date timestamp,
    Old_Value varchar(4000),
    New_Value varchar(4000)
);
CREATE INDEX group_management_history_group ON Group_Management_History (Group_id);

-- Which role may assign which other role to project members (RoleToRoleAssignRightDB.Columns);
-- GroupDB.markAsDeleted drops a deleted role's rights in both directions.
CREATE TABLE Role_To_Role_Assign_Right (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Assignee_RoleId varchar(16),
    Assigner_RoleId varchar(16)
);

-- The groups that may manage a project (GroupMgrDB.loadFilteredPMGroupList): live groups, no
-- roles, with a live user holding the project manager or administrator role, directly or through
-- a group (as ProjectDB.isValidProjectManager asks of a manager group); the Groups columns.
CREATE VIEW ManagerGroupsQ AS
SELECT g.*
FROM Groups g
WHERE g.Deleted = 0 AND COALESCE(g.IsRole, 0) = 0
  AND EXISTS (SELECT 1 FROM Users_In_Group uig JOIN Users u ON u.ID = uig.User_Id AND u.Deleted = 0
              WHERE uig.Group_Id = g.ID AND uig.Deleted = 0
                AND (EXISTS (SELECT 1 FROM User_Roles ur WHERE ur.User_Id = uig.User_Id AND ur.Deleted = 0
                             AND ur.Role_Id IN ('00001_0000000001', '00001_0000000002'))
                     OR EXISTS (SELECT 1 FROM UserInGroupsRolesQ gr WHERE gr.U_User_Id = uig.User_Id
                                AND gr.R_id IN ('00001_0000000001', '00001_0000000002'))));

-- Merges a company into another (CompanyDB.mergeCompanies, "{call MERGE_COMPANIES(?,?)}", which
-- then deletes the source): its locations, the projects it is the customer of, and the saved search
-- visibilities and roles given to it move to the target.
CREATE FUNCTION MERGE_COMPANIES(p_source_id varchar, p_target_id varchar) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
    UPDATE Locations SET Company_ID = p_target_id, last_modified = CURRENT_TIMESTAMP WHERE Company_ID = p_source_id;
    UPDATE Projects SET Customer_Id = p_target_id, last_modified = CURRENT_TIMESTAMP WHERE Customer_Id = p_source_id;
    UPDATE Saved_Search_Visibility SET Company_ID = p_target_id, last_modified = CURRENT_TIMESTAMP WHERE Company_ID = p_source_id;
    UPDATE Role_Definitions SET Company_Id = p_target_id, last_modified = CURRENT_TIMESTAMP WHERE Company_Id = p_source_id;
END
$$;

-- Merges a location into another (LocationDB.mergeLocations, "{call MERGE_LOCATIONS_AND_COMPANIES(?,?)}",
-- which then deletes the source): its users, its projects (which take the target's company as
-- customer), and the manager, saved search and board visibilities given to it move to the target.
CREATE FUNCTION MERGE_LOCATIONS_AND_COMPANIES(p_from_id varchar, p_to_id varchar) RETURNS void
LANGUAGE plpgsql AS $$
BEGIN
    UPDATE Users SET Location_Id = p_to_id, last_modified = CURRENT_TIMESTAMP WHERE Location_Id = p_from_id;
    UPDATE Projects SET Location_Id = p_to_id, Customer_Id = (SELECT l.Company_ID FROM Locations l WHERE l.ID = p_to_id),
           last_modified = CURRENT_TIMESTAMP
    WHERE Location_Id = p_from_id;
    UPDATE managers_company_visibility SET Location_ID = p_to_id, last_modified = CURRENT_TIMESTAMP WHERE Location_ID = p_from_id;
    UPDATE Saved_Search_Visibility SET Location_ID = p_to_id, Company_ID = (SELECT l.Company_ID FROM Locations l WHERE l.ID = p_to_id),
           last_modified = CURRENT_TIMESTAMP
    WHERE Location_ID = p_from_id;
    UPDATE board_location_def_vis SET Location_ID = p_to_id, last_modified = CURRENT_TIMESTAMP WHERE Location_ID = p_from_id;
END
$$;
