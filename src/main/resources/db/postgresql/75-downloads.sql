-- Download formats, their presets and their user/group permissions (downloadformats.*DB,
-- downloadpresets.DownloadPresetsDB), and secure share links with their documents
-- (src.sharesecurelink.ShareSecureLink*DB). Plain PostgreSQL DDL, after 32-membership.sql (which
-- holds DOWNLOAD_USER_PERMISSIONS). Load it as the database's owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 75-downloads.sql
-- Booleans are smallint 0/1, object ids varchar(16) "SSSSS_NNNNNNNNNN".
SET search_path = webcenter, public;

-- Download presets (DownloadPresetsDB.Columns); a format names its preset in Preset_ID.
CREATE TABLE Download_Presets (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Preset_Name varchar(2000),
    Graphic smallint DEFAULT 0,
    Image smallint DEFAULT 0,
    Other smallint DEFAULT 0,
    Graphic_Extensions varchar(2000),
    Image_Extensions varchar(2000),
    Other_Extensions varchar(2000),
    Output_Format varchar(2000),
    Scale integer,
    Dimension varchar(2000),
    Factor integer,
    Unit varchar(2000)
);

-- Download formats of a document type (DownloadFormatDB.Columns).
CREATE TABLE Download_Formats (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    FormatName varchar(2000),
    ShortName varchar(2000),
    Doc_Type_ID varchar(16),
    Enabled smallint DEFAULT 0,
    Caching smallint DEFAULT 0,
    Preset_ID varchar(16)
);
CREATE INDEX download_formats_doc_type ON Download_Formats (Doc_Type_ID);

-- Download formats granted to a group (DownloadGroupPermissionDB.Columns); soft deleted with the
-- group (GroupDB) and with the format (DownloadFormatDB.markAsDeleted).
CREATE TABLE DOWNLOAD_GROUP_PERMISSIONS (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Format_Id varchar(16),
    Group_Id varchar(16),
    Granted smallint DEFAULT 0
);
CREATE INDEX download_group_permissions_group ON DOWNLOAD_GROUP_PERMISSIONS (Group_Id);

-- A user's download permissions with the user and the format (DownloadUserPermissionDB.VIEWNAME,
-- ViewColumns, UserDB.ViewColumns, DownloadFormatDB.ViewColumns). DUPR_isAdmin is 1 for a
-- holder of the administrator role (directly or through a group).
CREATE VIEW User_Download_PermissionsQ AS
SELECT dp.ID AS DUPR_Id, dp.Deleted AS DUPR_Deleted, dp.last_modified AS DUPR_Last_Modified,
       dp.Format_Id AS DUPR_Format_Id, dp.User_Id AS DUPR_User_Id, dp.Granted AS DUPR_Granted,
       CASE WHEN EXISTS (SELECT 1 FROM System_Admin_UsersQ sa WHERE sa.User_Id = dp.User_Id)
            THEN 1 ELSE 0 END AS DUPR_isAdmin,
       u.ID AS U_Id, u.Deleted AS U_Deleted, u.last_modified AS U_Last_Modified, u.UserName AS U_UserName,
       u.Pwrd AS U_Pwrd, u.Location_Id AS U_Location_Id, u.LastName AS U_LastName, u.FirstName AS U_FirstName,
       u.Email AS U_Email, u.PhoneNumber AS U_PhoneNumber, u.MobileNumber AS U_MobileNumber,
       u.UserFunction AS U_Function, u.Active_Until AS U_Active_Until, u.guaranteed_access AS U_Guaranteed_Access,
       u.Registered_User AS U_Registered_User, u.Avatar_Filename AS U_Avatar_Filename, u.Avatar_ID AS U_Avatar_ID,
       u.Timezone_Id AS U_Timezone_Id, u.Creation_Date AS U_Creation_Date,
       df.ID AS DF_Id, df.Deleted AS DF_Deleted, df.last_modified AS DF_Last_Modified,
       df.FormatName AS DF_FormatName, df.ShortName AS DF_ShortName, df.Doc_Type_ID AS DF_Doc_Type_Id,
       df.Enabled AS DF_Enabled, df.Caching AS DF_Caching, df.Preset_ID AS DF_Preset_ID
FROM DOWNLOAD_USER_PERMISSIONS dp
JOIN Users u ON u.ID = dp.User_Id
JOIN Download_Formats df ON df.ID = dp.Format_Id;

-- A group's download permissions with the group and the format (DownloadGroupPermissionDB.VIEWNAME,
-- ViewColumns, GroupDB.ViewColumns). DGPR_isAdmin is 1 for a group holding the administrator role.
CREATE VIEW Group_Download_PermissionsQ AS
SELECT dp.ID AS DGPR_Id, dp.Deleted AS DGPR_Deleted, dp.last_modified AS DGPR_Last_Modified,
       dp.Format_Id AS DGPR_Format_Id, dp.Group_Id AS DGPR_Group_Id, dp.Granted AS DGPR_Granted,
       CASE WHEN EXISTS (SELECT 1 FROM Group_Roles gr WHERE gr.Group_Id = dp.Group_Id AND gr.Deleted = 0
                         AND gr.Role_Id = '00001_0000000001')
            THEN 1 ELSE 0 END AS DGPR_isAdmin,
       g.ID AS G_Id, g.Deleted AS G_Deleted, g.last_modified AS G_Last_Modified, g.GroupName AS G_GroupName,
       g.Vis_Type AS G_Vis_Type, g.IsRole AS G_IsRole,
       df.ID AS DF_Id, df.Deleted AS DF_Deleted, df.last_modified AS DF_Last_Modified,
       df.FormatName AS DF_FormatName, df.ShortName AS DF_ShortName, df.Doc_Type_ID AS DF_Doc_Type_Id,
       df.Enabled AS DF_Enabled, df.Caching AS DF_Caching, df.Preset_ID AS DF_Preset_ID
FROM DOWNLOAD_GROUP_PERMISSIONS dp
JOIN Groups g ON g.ID = dp.Group_Id
JOIN Download_Formats df ON df.ID = dp.Format_Id;

-- Cached perspectives (derived files) of document versions (PerspectiveDB.Columns): flushed when
-- a format's caching is switched off (DownloadFormatMgrDB.changeStatus, synchronize), removed by
-- ShareSecureLinkMgrDB.cleanup for expired shares. Shared with the perspectives part.
CREATE TABLE IF NOT EXISTS Perspectives (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    PerspectiveName varchar(2000),
    FileName varchar(2000),
    Version_id varchar(16),
    FP_ID varchar(16),
    First_Downloaded timestamp
);
CREATE INDEX IF NOT EXISTS perspectives_version ON Perspectives (Version_id);

-- Secure share links (ShareSecureLinkDB.Columns): a link is valid while Link_Expiration lies in
-- the future; ShareSecureLinkMgrDB.cleanup marks expired links deleted.
CREATE TABLE Share_Secure_Link (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Created_By varchar(16),
    Email varchar(2000),
    Link_Expiration timestamp,
    Verification_Code varchar(2000),
    Code_Expiration timestamp
);
CREATE INDEX share_secure_link_created_by ON Share_Secure_Link (Created_By);

-- The document versions shared by a link (ShareSecureLinkDocumentsDB.Columns).
CREATE TABLE Share_Secure_Link_Documents (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Share_Id varchar(16),
    Doc_Version_Id varchar(16),
    Download_URL varchar(4000)
);
CREATE INDEX share_secure_link_documents_share ON Share_Secure_Link_Documents (Share_Id);
CREATE INDEX share_secure_link_documents_version ON Share_Secure_Link_Documents (Doc_Version_Id);

-- Is the group an administrators' group (GroupDB.isAdmin, "{? = call is_Admin_Group(?)}"): the
-- ADMINS group itself or a group holding the Administrator role; > 0 means yes. Shared with the
-- groups part, hence OR REPLACE.
CREATE OR REPLACE FUNCTION is_Admin_Group(p_group_id varchar) RETURNS integer
LANGUAGE sql STABLE AS $$
    SELECT CASE WHEN p_group_id = '00001_0000000001'
                  OR EXISTS (SELECT 1 FROM Group_Roles gr WHERE gr.Group_Id = p_group_id AND gr.Deleted = 0
                             AND gr.Role_Id = '00001_0000000001')
                THEN 1 ELSE 0 END;
$$;

-- The projects a document (version) is placed in (ProjectMgrDB PROJECTDOCPROJECT_VIEWNAME:
-- loadProjectsUsingDocVersion, which ShareSecureLinkDocumentsMgrDB uses for a shared document's
-- projects): each Project_Docs row with the project columns of ProjectsQ.
CREATE VIEW ProjectDocProjectQ AS
SELECT pd.ID AS pd_Id, pd.Deleted AS pd_Deleted, pd.last_modified AS pd_Last_Modified,
       pd.Project_Id AS pd_Project_Id, pd.Folder_Id AS pd_Folder_Id, pd.Doc_Id AS pd_Doc_Id,
       pd.Version_Id AS pd_Version_Id,
       pq.*
FROM Project_Docs pd
JOIN ProjectsQ pq ON pq.P_Id = pd.Project_Id;
