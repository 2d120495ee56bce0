-- Schema of projects, folders, documents, document versions and the file store's pointers
-- (plain PostgreSQL DDL, after 00-core.sql): the tables of ProjectDB, FolderDB, DocumentDB,
-- DocVersionDB, ProjectDocDB, ProjectStatusesDB and FilePointerDB, and the views their
-- *DB/*MgrDB classes read. Load it as the database's owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 30-projects.sql
-- Booleans are smallint 0/1, object ids varchar(16) "SSSSS_NNNNNNNNNN", binary data bytea.
SET search_path = webcenter, public;

-- One row per project or template (ProjectDB.Columns).
CREATE TABLE Projects (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    ProjectName varchar(2000),
    Manager_Id varchar(16),
    Description varchar(4000),
    Thumbnail_Url varchar(2000),
    Thumbnail_FP_ID varchar(16),
    IsTemplate smallint DEFAULT 0,
    Customer_Id varchar(16),
    Location_Id varchar(16),
    Salesperson_Id varchar(16),
    Modified_date timestamp,
    Category_Id varchar(16),
    Created_Date timestamp,
    Creator_Id varchar(16),
    Creator_Delegate_Id varchar(16),
    Status_id varchar(16),
    Status smallint,
    Due_Date timestamp,
    Group_PM smallint DEFAULT 0,
    Project_Priority smallint,
    Project_Creation_Form varchar(2000),
    SRC_PROJECT_ID varchar(16),
    DOC_LIB_TEMPLATE_ID varchar(16),
    DOC_LIB_TEMPLATE_Type integer,
    AutoName_Prefix varchar(2000),
    AutoName_Suffix varchar(2000),
    AutoName_Counter_Length integer,
    AutoName_Option integer,
    TemplateConfigID varchar(16),
    RuleSet_Collection_ID varchar(16),
    DueDate_Attribute_ID varchar(16),
    DueDate_Offset integer,
    SRC_TEMPLATE_ID varchar(16),
    DocRendering_Setup_XML bytea
);

-- Built-in and custom project statuses (ProjectStatusesDB.Columns); IsActiveFlag is the status
-- type: 0 non active, 1 active, 2 completed, 3 archived (CustomProjectStatus.ProjectStatusTypes).
CREATE TABLE Project_Statuses (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Status_Name varchar(2000),
    Icon_URL varchar(2000),
    Icon_ID varchar(16),
    Display_Order integer,
    IsActiveFlag smallint,
    Translation_Tag varchar(2000),
    Color_RGB varchar(64)
);

-- The built-in statuses of ProjectStatusesDB.StandardStatusesID; new projects get ACTIVE.
INSERT INTO Project_Statuses (ID, Status_Name, Display_Order, IsActiveFlag) VALUES
    ('00001_0000000001', 'Active', 1, 1),
    ('00001_0000000002', 'Non Active', 2, 0),
    ('00001_0000000003', 'Completed', 3, 2),
    ('00001_0000000005', 'On Hold', 4, 0),
    ('00001_0000000006', 'Canceled', 5, 0),
    ('00001_0000000007', 'Archived', 6, 3);

-- Folders of a project (FolderDB.Columns).
CREATE TABLE Project_Folder (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    FolderName varchar(2000),
    Project_Id varchar(16),
    Description varchar(4000),
    Thumbnail_Url varchar(2000),
    Thumbnail_FP_ID varchar(16),
    Push_Though_Folder varchar(4000)
);

-- Push-through folders and workflow connections (PushThroughconfigDB.Columns; Workflow_Connection 1
-- for the latter). A document pushed through a folder whose Push_Though_Folder names an active row
-- (ProjectMgrDB.copyDocumentToDestinationUNC) is copied to DestinationUNC under the RenameTo smart
-- name (Type 0/1 a plain copy, 2/3 in a new folder with webcenter.xml); Status 0 after a good copy,
-- 1 after a failed one.
CREATE TABLE Push_Through_Folders (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Name varchar(2000),
    DestinationUNC varchar(4000),
    RenameTo varchar(2000),
    Type smallint,
    Active smallint DEFAULT 0,
    Status smallint,
    Workflow_Connection smallint DEFAULT 0,
    Synchronization_Type smallint,
    Doc_Archive_LocationUNC varchar(4000)
);

-- Documents (DocumentDB.Columns); the versions hang below them.
CREATE TABLE Documents (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    DocName varchar(2000),
    Description varchar(4000),
    Checked_Owner_Id varchar(16),
    Thumbnail_Url varchar(2000),
    Thumbnail_FP_ID varchar(16),
    Checked_TS timestamp,
    Last_Version_Index integer DEFAULT 0,
    isUrl smallint DEFAULT 0,
    UrlName varchar(2000),
    last_Revision integer DEFAULT 0
);

-- Versions of a document (DocVersionDB.Columns); the data file is a File_Pointer row.
CREATE TABLE Doc_Version (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Doc_Id varchar(16),
    Encoded_Name varchar(2000),
    Doc_Data_FP_ID varchar(16),
    Comments varchar(4000),
    Category_Id varchar(16),
    Author_Id varchar(16),
    Created_Date timestamp DEFAULT CURRENT_TIMESTAMP,
    Romd varchar(2000),
    ROMD_Data_FP_ID varchar(16),
    Version_counter integer,
    upload_doc_type_id varchar(16),
    orig_file_name varchar(2000),
    sourceid varchar(2000),
    PDF_proofing integer DEFAULT 0,
    File_Size double precision,
    App_Status_ID varchar(16),
    App_Cycle integer DEFAULT 0,
    Revision integer DEFAULT 0,
    View3D integer DEFAULT 0,
    Delegate_Id varchar(16)
);

-- Sub versions of a document version, per perspective and author, with the file in the row
-- (DocSubVersionStorageDB.Columns).
CREATE TABLE Doc_SubVersion_Storage (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Doc_version_id varchar(16),
    Perspective_type_id varchar(16),
    Owner_id varchar(16),
    name varchar(2000),
    Description varchar(4000),
    Category_id varchar(16),
    File_Blob bytea,
    File_Size integer
);
CREATE INDEX doc_subversion_storage_version ON Doc_SubVersion_Storage (Doc_version_id);

-- Links of a document version into a project and folder (ProjectDocDB.Columns).
CREATE TABLE Project_Docs (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    Folder_Id varchar(16),
    Doc_Id varchar(16),
    Version_Id varchar(16),
    PushThroughStatus smallint DEFAULT 0
);

-- Files kept by the file store: the accessor and the location inside it (FilePointerDB.Columns).
CREATE TABLE File_Pointer (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    LOCATION_REF varchar(4000),
    ACCESSOR_ID varchar(16),
    NAME varchar(2000),
    ASSET_TYPE integer,
    FILE_HASH varchar(2000),
    FILE_SIZE bigint
);

-- Where the view files of a document version are kept: the accessor and the location inside it
-- (ViewLocationDB.Columns).
CREATE TABLE VIEW_LOCATION (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Doc_Version_ID varchar(16),
    Accessor_ID varchar(16),
    Location_Ref varchar(4000)
);
CREATE INDEX view_location_version ON VIEW_LOCATION (Doc_Version_ID);

-- Links of a document version to its document in a DAM connection (DocumentDAMLinkDB.Columns).
CREATE TABLE Document_DAM_Link (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Doc_Ver_Id varchar(16),
    Dam_Id varchar(16),
    External_Document_Id varchar(2000)
);

-- Connections to outside digital asset stores (DAMConnectionDB.Columns; Data is the provider's
-- settings); DocumentDAMLinkDB joins them to its links of document versions.
CREATE TABLE DAMConnections (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Name varchar(2000),
    Url varchar(2000),
    Provider varchar(2000),
    Data bytea
);

-- Discussion threads on a document and their messages (DocThreadDB.Columns,
-- DocThreadMessageDB.Columns).
CREATE TABLE Doc_Threads (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Doc_ID varchar(16),
    Title varchar(2000),
    Author_Id varchar(16),
    Created_Date timestamp,
    Last_Updated_Date timestamp,
    Total_Messages integer DEFAULT 0
);
CREATE INDEX doc_threads_doc ON Doc_Threads (Doc_ID);

CREATE TABLE Doc_Thread_Messages (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Doc_ID varchar(16),
    Thread_Id varchar(16),
    Author_Id varchar(16),
    Reply_Id varchar(16),
    Message text,
    Quoted_Message text,
    Posted_Date timestamp
);
CREATE INDEX doc_thread_messages_thread ON Doc_Thread_Messages (Thread_Id);

-- Document thread messages with their author (DocThreadMessageDB.VIEWNAME, ViewColumns).
CREATE VIEW Doc_Thread_MessagesQ AS
SELECT m.ID AS DTM_Id, m.Deleted AS DTM_Deleted, m.last_modified AS DTM_Last_Modified, m.Doc_ID AS DTM_Doc_Id,
       m.Thread_Id AS DTM_Thread_Id, m.Reply_Id AS DTM_Reply_Id, m.Message AS DTM_Message,
       m.Quoted_Message AS DTM_Quoted_Message, m.Author_Id AS DTM_Author_Id, m.Posted_Date AS DTM_Posted_Date,
       u.UserName AS UPTM_UserName, u.FirstName AS UPTM_FirstName, u.LastName AS UPTM_LastName,
       u.Deleted AS UPTM_Deleted, u.Active_Until AS UPTM_ACTIVE_UNTIL, u.Registered_User AS UPTM_Registered_User
FROM Doc_Thread_Messages m
LEFT JOIN Users u ON u.ID = m.Author_Id;

-- Document threads with their author and their latest message with its author
-- (DocThreadDB.VIEWNAME, ViewColumns, DocThreadDB.loadDataFromView).
CREATE VIEW Doc_ThreadsQ AS
SELECT t.ID AS DT_Id, t.Deleted AS DT_Deleted, t.last_modified AS DT_last_modified, t.Doc_ID AS DT_Doc_Id,
       t.Title AS DT_Title, t.Author_Id AS DT_Author_Id, t.Total_Messages AS DT_Total_Messages,
       t.Last_Updated_Date AS DT_Last_Updated_Date, t.Created_Date AS DT_Created_Date,
       u.UserName AS U_UserName, u.FirstName AS U_FirstName, u.LastName AS U_LastName, u.Deleted AS U_Deleted,
       u.Active_Until AS U_Active_Until, u.Registered_User AS U_Registered_User, m.*
FROM Doc_Threads t
LEFT JOIN Users u ON u.ID = t.Author_Id
LEFT JOIN LATERAL (SELECT * FROM Doc_Thread_MessagesQ WHERE DTM_Thread_Id = t.ID
                   ORDER BY DTM_Posted_Date DESC LIMIT 1) m ON true;

-- Projects with their manager (user or group), customer company and status type
-- (ProjectDB.VIEWNAME, ProjectDB.ViewColumns, UserDB/GroupDB/CompanyDB view columns).
CREATE VIEW ProjectsQ AS
SELECT p.ID AS P_Id, p.Deleted AS P_Deleted, p.last_modified AS P_Last_Modified, p.ProjectName AS P_ProjectName,
       p.Manager_Id AS P_Manager_Id, p.Description AS P_Description, p.Thumbnail_Url AS P_Thumbnail_Url,
       p.Thumbnail_FP_ID AS P_Thumbnail_FP_ID, p.IsTemplate AS P_IsTemplate, p.Customer_Id AS P_Customer_Id,
       p.Location_Id AS P_Location_Id, p.Salesperson_Id AS P_Salesperson_Id, p.Modified_date AS P_Modified_date,
       p.Category_Id AS P_Category_Id, p.Created_Date AS P_Created_Date, p.Creator_Id AS P_Creator_Id,
       p.Creator_Delegate_Id AS P_Creator_Delegate_Id, p.Status_id AS P_Status_id, p.Due_Date AS P_Due_Date,
       p.DueDate_Attribute_ID AS P_DueDate_Attribute_ID, p.DueDate_Offset AS P_DueDate_Offset,
       p.Group_PM AS P_Group_PM, ps.IsActiveFlag AS P_Is_project_status_active,
       p.Project_Creation_Form AS P_Project_Creation_Form, p.SRC_PROJECT_ID AS P_SRC_PROJECT_ID,
       p.SRC_TEMPLATE_ID AS P_SRC_TEMPLATE_ID, p.DOC_LIB_TEMPLATE_ID AS P_DOC_LIB_TEMPLATE_ID,
       p.DOC_LIB_TEMPLATE_Type AS P_Doc_Lib_Template_Type, p.AutoName_Prefix AS P_AutoName_Prefix,
       p.AutoName_Suffix AS P_AutoName_Suffix, p.AutoName_Counter_Length AS P_AutoName_Counter_Length,
       p.AutoName_Option AS P_AutoName_Option, p.Project_Priority AS P_Project_Priority,
       u.ID AS U_Id, u.Deleted AS U_Deleted, u.last_modified AS U_Last_Modified, u.UserName AS U_UserName,
       u.Location_Id AS U_Location_Id, u.LastName AS U_LastName, u.FirstName AS U_FirstName, u.Email AS U_Email,
       u.PhoneNumber AS U_PhoneNumber, u.MobileNumber AS U_MobileNumber, u.UserFunction AS U_Function,
       u.Active_Until AS U_Active_Until, u.guaranteed_access AS U_Guaranteed_Access,
       u.Registered_User AS U_Registered_User, u.Avatar_Filename AS U_Avatar_Filename, u.Avatar_ID AS U_Avatar_ID,
       u.Timezone_Id AS U_Timezone_Id, u.Creation_Date AS U_Creation_Date,
       g.ID AS G_Id, g.Deleted AS G_Deleted, g.last_modified AS G_Last_Modified, g.GroupName AS G_GroupName,
       g.Vis_Type AS G_Vis_Type, g.IsRole AS G_IsRole,
       c.ID AS C_Id, c.Deleted AS C_Deleted, c.last_modified AS C_Last_Modified, c.CompanyName AS C_CompanyName,
       c.LegalName AS C_LegalName, c.Menu_ID AS C_Menu_ID
FROM Projects p
LEFT JOIN Users u ON u.ID = p.Manager_Id AND p.Group_PM = 0
LEFT JOIN Groups g ON g.ID = p.Manager_Id AND p.Group_PM = 1
LEFT JOIN Companies c ON c.ID = p.Customer_Id
LEFT JOIN Project_Statuses ps ON ps.ID = p.Status_id;

-- Folders (FolderDB.VIEWNAME).
CREATE VIEW Project_FoldersQ AS
SELECT f.ID AS F_Folder_ID, f.Deleted AS F_Deleted, f.last_modified AS F_Last_Modified, f.FolderName AS F_FolderName,
       f.Description AS F_Description, f.Thumbnail_Url AS F_Thumbnail_Url, f.Thumbnail_FP_ID AS F_Thumbnail_FP_ID,
       f.Push_Though_Folder AS F_PushThroughFolder, f.Project_Id AS F_Project_Id
FROM Project_Folder f;

-- Document versions with their document and delegate (DocVersionDB.VIEWNAME).
CREATE VIEW Document_VersionQ AS
SELECT v.ID AS V_Id, v.Deleted AS V_Deleted, v.last_modified AS V_Last_Modified, v.Doc_Id AS V_Doc_Id,
       v.Encoded_Name AS V_Encoded_Name, v.Doc_Data_FP_ID AS V_Doc_Data_FP_ID, v.Comments AS V_Comments,
       v.Category_Id AS V_Category_Id, v.Author_Id AS V_Author_Id, v.Created_Date AS V_Created_Date,
       v.Romd AS V_Romd, v.ROMD_Data_FP_ID AS V_ROMD_Data_FP_ID, v.Version_counter AS V_Version_counter,
       v.upload_doc_type_id AS V_Doc_Type_Id, v.orig_file_name AS V_Orig_File_Name, v.PDF_proofing AS V_PDF_proofing,
       v.File_Size AS V_File_Size, v.App_Cycle AS V_App_Cycle, v.App_Status_ID AS V_App_Status_ID,
       v.Revision AS V_Revision, v.View3D AS V_View3D, v.Delegate_Id AS V_Delegate_Id,
       d.ID AS D_Id, d.Deleted AS D_Deleted, d.last_modified AS D_Last_Modified, d.DocName AS D_DocName,
       d.Description AS D_Description, d.Checked_Owner_Id AS D_Checked_Owner_Id, d.Thumbnail_Url AS D_Thumbnail_Url,
       d.Thumbnail_FP_ID AS D_Thumbnail_FP_ID, d.Checked_TS AS D_Checked_TS, d.Last_Version_Index AS D_Last_Version_Index,
       d.isUrl AS D_IsUrl, d.UrlName AS D_UrlName, d.last_Revision AS D_last_Revision,
       del.ID AS DEL_Id, del.UserName AS DEL_Username, del.FirstName AS DEL_Firstname, del.LastName AS DEL_Lastname,
       del.Email AS DEL_Email, del.Active_Until AS DEL_Active_Until
FROM Doc_Version v
JOIN Documents d ON d.ID = v.Doc_Id
LEFT JOIN Users del ON del.ID = v.Delegate_Id;

-- Document versions with the projects and folders they are linked into; a version in no project
-- has null project columns (ProjectDocDB.PROJDOCVERSION_VIEWNAME).
CREATE VIEW Project_Doc_VersionQ AS
SELECT dv.*,
       pd.ID AS PFDV_Id, pd.Project_Id AS PFDV_Project_Id, pd.Folder_Id AS PFDV_Folder_Id,
       pd.Deleted AS PFDV_Deleted, pd.last_modified AS PFDV_Last_Modified,
       pd.PushThroughStatus AS PFDV_PushThrough_Status, pd.Doc_Id AS PFDV_Doc_Id, pd.Version_Id AS PFDV_Version_Id,
       p.ID AS P_Id, p.Deleted AS P_Deleted, p.last_modified AS P_Last_Modified, p.ProjectName AS P_ProjectName,
       p.Manager_Id AS P_Manager_Id, p.Description AS P_Description, p.Thumbnail_Url AS P_Thumbnail_Url,
       p.Thumbnail_FP_ID AS P_Thumbnail_FP_ID, p.IsTemplate AS P_IsTemplate, p.Customer_Id AS P_Customer_Id,
       p.Location_Id AS P_Location_Id, p.Salesperson_Id AS P_Salesperson_Id, p.Modified_date AS P_Modified_date,
       p.Category_Id AS P_Category_Id, p.Created_Date AS P_Created_Date, p.Creator_Id AS P_Creator_Id,
       p.Creator_Delegate_Id AS P_Creator_Delegate_Id, p.Status_id AS P_Status_id, p.Due_Date AS P_Due_Date,
       p.DueDate_Attribute_ID AS P_DueDate_Attribute_ID, p.DueDate_Offset AS P_DueDate_Offset,
       p.Group_PM AS P_Group_PM, p.Project_Priority AS P_Project_Priority
FROM Document_VersionQ dv
LEFT JOIN Project_Docs pd ON pd.Version_Id = dv.V_Id
LEFT JOIN Projects p ON p.ID = pd.Project_Id;

-- Each document version with every live project its document is linked into, through this or
-- another version; a version of a document in no project has null project columns
-- (DocVersionDB.DOCVER_ALL_VERSIONS_IN_PROJECT_VIEWNAME, read by
-- ProjectDocMgrDB.loadProjectDocVersionsAccordingToRevisions). P_IsDirectlyLinkedIntoVersion is 1
-- where the project's link is to this version; V_IsLatestVersionOfRevision is 1 where the version
-- has the highest counter of the live versions of its revision (revisions above 0, as
-- DocVersionDB.findLatestVersionOfRevisions has them).
CREATE VIEW Document_Version_And_ProjectQ AS
SELECT dv.*,
       CASE WHEN dv.V_Revision > 0 AND dv.V_Version_counter = (SELECT MAX(o.Version_counter) FROM Doc_Version o
                 WHERE o.Doc_Id = dv.V_Doc_Id AND o.Revision = dv.V_Revision AND o.Deleted = 0)
            THEN 1 ELSE 0 END AS V_IsLatestVersionOfRevision,
       CASE WHEN pd.Version_Id = dv.V_Id THEN 1 ELSE 0 END AS P_IsDirectlyLinkedIntoVersion,
       pd.Folder_Id AS PFDV_Folder_Id,
       p.ID AS P_Id, p.Deleted AS P_Deleted, p.last_modified AS P_Last_Modified, p.ProjectName AS P_ProjectName,
       p.Manager_Id AS P_Manager_Id, p.Description AS P_Description, p.Thumbnail_Url AS P_Thumbnail_Url,
       p.Thumbnail_FP_ID AS P_Thumbnail_FP_ID, p.IsTemplate AS P_IsTemplate, p.Customer_Id AS P_Customer_Id,
       p.Location_Id AS P_Location_Id, p.Salesperson_Id AS P_Salesperson_Id, p.Modified_date AS P_Modified_date,
       p.Category_Id AS P_Category_Id, p.Created_Date AS P_Created_Date, p.Creator_Id AS P_Creator_Id,
       p.Creator_Delegate_Id AS P_Creator_Delegate_Id, p.Status_id AS P_Status_id, p.Due_Date AS P_Due_Date,
       p.DueDate_Attribute_ID AS P_DueDate_Attribute_ID, p.DueDate_Offset AS P_DueDate_Offset,
       p.Group_PM AS P_Group_PM, p.Project_Priority AS P_Project_Priority
FROM Document_VersionQ dv
LEFT JOIN (Project_Docs pd JOIN Projects p ON p.ID = pd.Project_Id AND p.Deleted = 0)
     ON pd.Doc_Id = dv.V_Doc_Id AND pd.Deleted = 0;

-- Project document links with their document and version (ProjectDocDB.PROJECTDOCUMENT_VIEWNAME).
CREATE VIEW ProjectDocumentQ AS
SELECT pd.ID AS pd_Id, pd.Deleted AS pd_Deleted, pd.last_modified AS pd_Last_Modified, pd.Project_Id AS pd_Project_Id,
       pd.Folder_Id AS pd_Folder_Id, pd.Doc_Id AS pd_Doc_Id, pd.Version_Id AS pd_Version_Id,
       pd.PushThroughStatus AS pd_PushThroughStatus, dv.*
FROM Project_Docs pd
JOIN Document_VersionQ dv ON dv.V_Id = pd.Version_Id;

-- The folders of each project with the document versions in them, one row per folder and document;
-- an empty folder gives one row without document, and documents outside any folder come with
-- null folder columns (ProjectDocDB.VIEWNAME: ProjectDocDB.loadDataFromView(rs, Folder, DocVersionCheckoutView)).
CREATE VIEW Project_DocumentsQ AS
SELECT COALESCE(f.F_Folder_ID, pd.Folder_Id) AS F_Folder_ID, COALESCE(f.F_Deleted, 0) AS F_Deleted,
       f.F_Last_Modified, f.F_FolderName, f.F_Description, f.F_Thumbnail_Url, f.F_Thumbnail_FP_ID, f.F_PushThroughFolder,
       pd.ID AS PFDV_Id, COALESCE(pd.Project_Id, f.F_Project_Id) AS PFDV_Project_Id,
       COALESCE(pd.Folder_Id, f.F_Folder_ID) AS PFDV_Folder_Id, COALESCE(pd.Deleted, 0) AS PFDV_Deleted,
       pd.last_modified AS PFDV_Last_Modified, COALESCE(pd.PushThroughStatus, 0) AS PFDV_PushThrough_Status,
       pd.Doc_Id AS PFDV_Doc_Id, pd.Version_Id AS PFDV_Version_Id,
       dv.V_Id, COALESCE(dv.V_Deleted, 0) AS V_Deleted, dv.V_Last_Modified, dv.V_Doc_Id, dv.V_Encoded_Name,
       dv.V_Doc_Data_FP_ID, dv.V_Comments, dv.V_Category_Id, dv.V_Author_Id, dv.V_Created_Date, dv.V_Romd,
       dv.V_ROMD_Data_FP_ID, dv.V_Version_counter, dv.V_Doc_Type_Id, dv.V_Orig_File_Name, dv.V_PDF_proofing,
       dv.V_File_Size, dv.V_App_Cycle, dv.V_App_Status_ID, dv.V_Revision, dv.V_View3D, dv.V_Delegate_Id,
       dv.D_Id, COALESCE(dv.D_Deleted, 0) AS D_Deleted, dv.D_Last_Modified, dv.D_DocName, dv.D_Description,
       dv.D_Checked_Owner_Id, dv.D_Thumbnail_Url, dv.D_Thumbnail_FP_ID, dv.D_Checked_TS, dv.D_Last_Version_Index,
       dv.D_IsUrl, dv.D_UrlName, dv.D_last_Revision,
       dv.DEL_Id, dv.DEL_Username, dv.DEL_Firstname, dv.DEL_Lastname, dv.DEL_Email, dv.DEL_Active_Until,
       u.ID AS U_Id, COALESCE(u.Deleted, 0) AS U_Deleted, u.last_modified AS U_Last_Modified, u.UserName AS U_UserName,
       u.Location_Id AS U_Location_Id, u.LastName AS U_LastName, u.FirstName AS U_FirstName, u.Email AS U_Email,
       u.PhoneNumber AS U_PhoneNumber, u.MobileNumber AS U_MobileNumber, u.UserFunction AS U_Function,
       u.Active_Until AS U_Active_Until, u.guaranteed_access AS U_Guaranteed_Access,
       u.Registered_User AS U_Registered_User, u.Avatar_Filename AS U_Avatar_Filename, u.Avatar_ID AS U_Avatar_ID,
       u.Timezone_Id AS U_Timezone_Id, u.Creation_Date AS U_Creation_Date
FROM Project_FoldersQ f
FULL JOIN Project_Docs pd ON pd.Folder_Id = f.F_Folder_ID
LEFT JOIN Document_VersionQ dv ON dv.V_Id = pd.Version_Id
LEFT JOIN Users u ON u.ID = dv.D_Checked_Owner_Id;

-- Document types (DocTypeDB.Columns); the built-in ids are DocTypeDB.DocTypeIDValues.
CREATE TABLE Doc_Types (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Type_Name varchar(2000),
    Label_Tag varchar(2000),
    CheckIn_XSL varchar(2000),
    AdvSearch_JSP varchar(2000),
    SearchData_XSL varchar(2000),
    Details_Menu varchar(2000),
    View_JSP varchar(2000),
    View_Open_New_Window smallint DEFAULT 0,
    UploadNameTag varchar(2000),
    Upload_Hint varchar(2000),
    CanRecreateThumbnail smallint DEFAULT 0,
    SearchGen_XSL varchar(2000),
    Display_order integer,
    Enabled smallint DEFAULT 1,
    Upload_JSP varchar(2000),
    Autonumber_Prefix varchar(2000),
    Autonumber_Suffix varchar(2000),
    Autonumber_Length integer,
    Autonumber_Counter integer
);

-- The built-in document types under the names of DocTypeDB.DocTypeIDValues, enabled (DocTypeDB
-- loads the licensed ones as disabled without their licence).
INSERT INTO Doc_Types (ID, Type_Name) VALUES
    ('00001_0000000001', 'Design'),
    ('00001_0000000002', 'Manufacturing'),
    ('00001_0000000003', 'TreeD'),
    ('00001_0000000004', 'GraphicDesign'),
    ('00001_0000000005', 'Other'),
    ('00001_0000000006', 'GraphicStepNRepeat'),
    ('00001_0000000007', 'DigitalFilm'),
    ('00001_0000000008', 'Cape'),
    ('00001_0000000009', 'DesktopGraphics'),
    ('00001_0000000010', 'EXTERNAL_RESOURCE'),
    ('00001_0000000011', 'ScopeGraphics'),
    ('00001_0000000012', 'ImageGraphics'),
    ('00001_0000000013', 'UnknownGraphics'),
    ('00001_0000000014', 'PageList'),
    ('00001_0000000015', 'CustomerSpecific'),
    ('00001_0000000016', 'ZippedCollada'),
    ('00001_0000000017', 'Collada'),
    ('00001_0000000018', 'Chili'),
    ('00001_0000000019', 'TextContent'),
    ('00001_0000000020', 'Canvas'),
    ('00001_0000000021', 'Component'),
    ('00001_0000000022', 'StructuredContent'),
    ('00001_0000000023', 'InDesign');

-- Per project (or system wide, without project) document naming, category and task settings of
-- each document type (DocTypeAutonamingDB.Columns).
CREATE TABLE DOCTYPE_AUTONAMING (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_ID varchar(16),
    DocType_ID varchar(16),
    Prefix varchar(2000),
    Suffix varchar(2000),
    Counter_Length integer,
    Autoname_Option integer,
    Scope integer,
    Category_Id varchar(16),
    Category_Option integer,
    StartTask_New_TaskTypeID varchar(16),
    StartTask_New_Option integer,
    StartTask_Version_TaskTypeID varchar(16),
    StartTask_Version_Option integer
);

-- The highest number following the prefix in the names of live projects, 0 when there is none
-- (ProjectDB.getProjectAutoNameNumber, "{? = call get_highest_projectname(?)}"); the prefix comes
-- with the LIKE wild cards and backslash escaped.
CREATE FUNCTION get_highest_projectname(p_prefix varchar) RETURNS bigint
LANGUAGE sql STABLE AS $$
    SELECT COALESCE(MAX(n.Num::bigint), 0)
    FROM (SELECT substr(p.ProjectName, length(regexp_replace(p_prefix, '\\(.)', '\1', 'g')) + 1) AS Num
          FROM Projects p
          WHERE p.Deleted = 0 AND p.ProjectName LIKE p_prefix || '%') n
    WHERE n.Num ~ '^[0-9]+$';
$$;

-- The highest number between the prefix (LIKE-escaped as above) and the suffix (an upper case
-- extension) in the names of live documents, compared in upper case, of the project or, for an
-- empty project id, of all projects; 0 when there is none (DocumentDB.getDocumentAutoNameNumber,
-- "{? = call get_highest_documentname(?,?,?)}").
CREATE FUNCTION get_highest_documentname(p_prefix varchar, p_suffix varchar, p_project_id varchar) RETURNS bigint
LANGUAGE sql STABLE AS $$
    SELECT COALESCE(MAX(n.Num::bigint), 0)
    FROM (SELECT substr(upper(d.DocName), length(regexp_replace(p_prefix, '\\(.)', '\1', 'g')) + 1,
                        GREATEST(length(d.DocName) - length(regexp_replace(p_prefix, '\\(.)', '\1', 'g')) - length(p_suffix), 0)) AS Num
          FROM Documents d
          WHERE d.Deleted = 0 AND upper(d.DocName) LIKE upper(p_prefix) || '%'
            AND right(upper(d.DocName), length(p_suffix)) = p_suffix
            AND (p_project_id = '' OR EXISTS (SELECT 1 FROM Project_Docs pd WHERE pd.Doc_Id = d.ID
                                              AND pd.Project_Id = p_project_id AND pd.Deleted = 0))) n
    WHERE n.Num ~ '^[0-9]+$';
$$;
