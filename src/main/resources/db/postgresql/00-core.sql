-- Core schema of the program's start (plain PostgreSQL DDL): the site row and its id counters,
-- the file store's accessors, users, groups, companies and locations, and the workflow data of
-- project tasks. The code names its tables without schema prefix, so the database's search_path
-- is set to schema webcenter below. Load it as the database's owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 00-core.sql
-- Booleans are smallint 0/1, object ids varchar(16) "SSSSS_NNNNNNNNNN", binary data bytea.

CREATE SCHEMA IF NOT EXISTS webcenter;
DO $$ BEGIN EXECUTE format('ALTER DATABASE %I SET search_path = webcenter, public', current_database()); END $$;
SET search_path = webcenter, public;

-- One row per site (SiteDB). Each counter column holds the last index handed out for one kind of
-- object (IdGeneratorBean); they start above the ids the code reserves for built-in rows.
CREATE TABLE sites (
    ID integer PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    SiteName varchar(255),
    Description varchar(2000),
    LastAttrCatMapIndex integer NOT NULL DEFAULT 1000,
    LastCategoryIndex integer NOT NULL DEFAULT 1000,
    LastCharacteristicIndex integer NOT NULL DEFAULT 1000,
    LastCharacteristicMapIndex integer NOT NULL DEFAULT 1000,
    LastCompanyIndex integer NOT NULL DEFAULT 1000,
    LastDesignCharIndex integer NOT NULL DEFAULT 1000,
    LastDesignDetIndex integer NOT NULL DEFAULT 1000,
    LastDocAttrIndex integer NOT NULL DEFAULT 1000,
    LastDocumentIndex integer NOT NULL DEFAULT 1000,
    LastDocVerIndex integer NOT NULL DEFAULT 1000,
    LastFavoritesIndex integer NOT NULL DEFAULT 1000,
    LastFolderGroupPermIndex integer NOT NULL DEFAULT 1000,
    LastFolderIndex integer NOT NULL DEFAULT 1000,
    LastFolderUserPermIndex integer NOT NULL DEFAULT 1000,
    LastGroupIndex integer NOT NULL DEFAULT 1000,
    LastGroupRoleIndex integer NOT NULL DEFAULT 1000,
    LastGroupMgmntHistoryIndex integer NOT NULL DEFAULT 1000,
    LastSystemHistoryIndex integer NOT NULL DEFAULT 1000,
    LastProfileIndex integer NOT NULL DEFAULT 1000,
    LastProjAttrIndex integer NOT NULL DEFAULT 1000,
    LastProjCharIndex integer NOT NULL DEFAULT 1000,
    LastProjDocIndex integer NOT NULL DEFAULT 1000,
    LastProjectIndex integer NOT NULL DEFAULT 1000,
    LastProjGroupPermIndex integer NOT NULL DEFAULT 1000,
    LastProjGrpIndex integer NOT NULL DEFAULT 1000,
    LastProjUserIndex integer NOT NULL DEFAULT 1000,
    LastProjUserPermIndex integer NOT NULL DEFAULT 1000,
    LastPredefinedRSetMapIndex integer NOT NULL DEFAULT 1000,
    LastCustomProjStatusIndex integer NOT NULL DEFAULT 1000,
    LastProjStatusesListIndex integer NOT NULL DEFAULT 1000,
    LastRoleDefIndex integer NOT NULL DEFAULT 1000,
    LastRSetIndex integer NOT NULL DEFAULT 1000,
    LastRSetValueIndex integer NOT NULL DEFAULT 1000,
    LastTaskPermIndex integer NOT NULL DEFAULT 1000,
    LastUserfieldIndex integer NOT NULL DEFAULT 1000,
    LastUserfieldAttributeMapIndex integer NOT NULL DEFAULT 1000,
    LastUserIndex integer NOT NULL DEFAULT 1000,
    LastUserRoleIndex integer NOT NULL DEFAULT 1000,
    LastUsersInGroupIndex integer NOT NULL DEFAULT 1000,
    LastInnerGroupsInGroupIndex integer NOT NULL DEFAULT 1000,
    LastDocTypeIndex integer NOT NULL DEFAULT 1000,
    LastCompanyTypeIndex integer NOT NULL DEFAULT 1000,
    LastLocationIndex integer NOT NULL DEFAULT 1000,
    LastAttributeIndex integer NOT NULL DEFAULT 1000,
    LastAttributeUnitIndex integer NOT NULL DEFAULT 1000,
    LastConversionIndex integer NOT NULL DEFAULT 1000,
    LastPerspectiveIndex integer NOT NULL DEFAULT 1000,
    LastApprovalStatusIndex integer NOT NULL DEFAULT 1000,
    LastApprovalCommentIndex integer NOT NULL DEFAULT 1000,
    LastApprovalTypeIndex integer NOT NULL DEFAULT 1000,
    Last_Doc_Approver_Index integer NOT NULL DEFAULT 1000,
    Last_Doc_Approval_Rule_Index integer NOT NULL DEFAULT 1000,
    Last_Project_Approver_Index integer NOT NULL DEFAULT 1000,
    Last_Proj_Aprl_Rule_Index integer NOT NULL DEFAULT 1000,
    LastDownloadFormatIndex integer NOT NULL DEFAULT 1000,
    LastDownloadUserPermIndex integer NOT NULL DEFAULT 1000,
    LastDownloadGroupPermIndex integer NOT NULL DEFAULT 1000,
    LastSavedSearchIndex integer NOT NULL DEFAULT 1000,
    LastProjectTaskIndex integer NOT NULL DEFAULT 1000,
    LastProjectDocTaskIndex integer NOT NULL DEFAULT 1000,
    LastProjTaskUserPermIndex integer NOT NULL DEFAULT 1000,
    LastProjTaskGroupPermIndex integer NOT NULL DEFAULT 1000,
    LastProjTaskParamIndex integer NOT NULL DEFAULT 1000,
    LastDocApprovalInfoIndex integer NOT NULL DEFAULT 1000,
    LastDocVerAppInfoIndex integer NOT NULL DEFAULT 1000,
    LastProjThreadIndex integer NOT NULL DEFAULT 1000,
    LastProjThreadMesgIndex integer NOT NULL DEFAULT 1000,
    LastDocThreadIndex integer NOT NULL DEFAULT 1000,
    LastDocThreadMesgIndex integer NOT NULL DEFAULT 1000,
    LastDocTaskIndex integer NOT NULL DEFAULT 1000,
    LastDocVerAnnotationIndex integer NOT NULL DEFAULT 1000,
    LastDocVersionDownloadTrackerIndex integer NOT NULL DEFAULT 1000,
    LastUserTodoIndex integer NOT NULL DEFAULT 1000,
    LastWcTaskTypeIndex integer NOT NULL DEFAULT 1000,
    LastWcTaskTypeSpecIndex integer NOT NULL DEFAULT 1000,
    LastWcTaskTypeCheckIndex integer NOT NULL DEFAULT 1000,
    LastWcTaskTypeStatusIndex integer NOT NULL DEFAULT 1000,
    LastWcStatusIndex integer NOT NULL DEFAULT 1000,
    LastProjWcTaskIndex integer NOT NULL DEFAULT 1000,
    LastProjWcTaskDocIndex integer NOT NULL DEFAULT 1000,
    LastProjWcTaskSpecIndex integer NOT NULL DEFAULT 1000,
    LastWcTaskCheckIndex integer NOT NULL DEFAULT 1000,
    LastProjWcTaskThreadIndex integer NOT NULL DEFAULT 1000,
    LastProjWcTaskThreadMesgIndex integer NOT NULL DEFAULT 1000,
    LastEventIndex integer NOT NULL DEFAULT 1000,
    LastProjEventHistIndex integer NOT NULL DEFAULT 1000,
    LastDocEventIndex integer NOT NULL DEFAULT 1000,
    LastProjHistoryIndex integer NOT NULL DEFAULT 1000,
    LastWcReportIndex integer NOT NULL DEFAULT 1000,
    LastWcReportOutputSetupIndex integer NOT NULL DEFAULT 1000,
    LastWcReportGroupPermIndex integer NOT NULL DEFAULT 1000,
    LastMgrCompanyVisIndex integer NOT NULL DEFAULT 1000,
    LastMgrGroupVisIndex integer NOT NULL DEFAULT 1000,
    LastUserMgmntHistoryIndex integer NOT NULL DEFAULT 1000,
    LastPushThroughFolderIndex integer NOT NULL DEFAULT 1000,
    LastWcTasksRelationsIndex integer NOT NULL DEFAULT 1000,
    LastDocCharIndex integer NOT NULL DEFAULT 1000,
    LastDocStoreIndex integer NOT NULL DEFAULT 1000,
    LastDocVerStoreIndex integer NOT NULL DEFAULT 1000,
    LastDocSubVerStoreIndex integer NOT NULL DEFAULT 1000,
    LastDocSubVerAttrIndex integer NOT NULL DEFAULT 1000,
    LastDocSubCharIndex integer NOT NULL DEFAULT 1000,
    LastProjFolderThumbIndex integer NOT NULL DEFAULT 1000,
    LastPerspTypeIndex integer NOT NULL DEFAULT 1000,
    LastPLDocumentIndex integer NOT NULL DEFAULT 1000,
    LastPLDocVersionIndex integer NOT NULL DEFAULT 1000,
    LastPLUserApprovalIndex integer NOT NULL DEFAULT 1000,
    LastPLPageApprovalIndex integer NOT NULL DEFAULT 1000,
    LastPLUserApprovalSTPIndex integer NOT NULL DEFAULT 1000,
    LastCAppRuleIndex integer NOT NULL DEFAULT 1000,
    LastCAppStageIndex integer NOT NULL DEFAULT 1000,
    LastCStageApproverIndex integer NOT NULL DEFAULT 1000,
    LastCAppMasterIndex integer NOT NULL DEFAULT 1000,
    LastMenuIndex integer NOT NULL DEFAULT 1000,
    LastHPSectionIndex integer NOT NULL DEFAULT 1000,
    LastHPSectionRoleGroupIndex integer NOT NULL DEFAULT 1000,
    LastDefaultHPSectionSetupIndex integer NOT NULL DEFAULT 1000,
    LastUserHPSectionSetupIndex integer NOT NULL DEFAULT 1000,
    LastCompanyHPSectionSetupIndex integer NOT NULL DEFAULT 1000,
    LastCompHPSimpleGUIIndex integer NOT NULL DEFAULT 1000,
    LastHPSectionUserPrefsIndex integer NOT NULL DEFAULT 1000,
    LastProjectWFConIndex integer NOT NULL DEFAULT 1000,
    LastFluteIndex integer NOT NULL DEFAULT 1000,
    LastMediumIndex integer NOT NULL DEFAULT 1000,
    LastBoardIndex integer NOT NULL DEFAULT 1000,
    LastBoardFolderIndex integer NOT NULL DEFAULT 1000,
    LastHierBoardIndex integer NOT NULL DEFAULT 1000,
    LastBoardLocationVisIndex integer NOT NULL DEFAULT 1000,
    LastProjDocBomIndex integer NOT NULL DEFAULT 1000,
    LastDocTypeAutoNamingIndex integer NOT NULL DEFAULT 1000,
    LastProjCreationRoleSetupIndex integer NOT NULL DEFAULT 1000,
    LastRoleToRoleAssignRightIndex integer NOT NULL DEFAULT 1000,
    LastTemplateConfigSetupIndex integer NOT NULL DEFAULT 1000,
    LastSessionTrackerIndex integer NOT NULL DEFAULT 1000,
    LastFailedLoginRecordIndex integer NOT NULL DEFAULT 1000,
    LastWaitTriggerIndex integer NOT NULL DEFAULT 1000,
    LastExternalWebConfigIndex integer NOT NULL DEFAULT 1000,
    LastExternalAPIIndex integer NOT NULL DEFAULT 1000,
    LastExternalAPI_ConfigurationIndex integer NOT NULL DEFAULT 1000,
    LastDAMConnectionIndex integer NOT NULL DEFAULT 1000,
    LastDocumentDAMLink integer NOT NULL DEFAULT 1000,
    LastWCListIndex integer NOT NULL DEFAULT 1000,
    LastSsoInstanceConfigIndex integer NOT NULL DEFAULT 1000,
    LastSsoUserConfigIndex integer NOT NULL DEFAULT 1000,
    LastDocRefAttrIndex integer NOT NULL DEFAULT 1000,
    LastDocRefAttrPropIndex integer NOT NULL DEFAULT 1000,
    LastSSVisibilityIndex integer NOT NULL DEFAULT 1000,
    LastCartIndex integer NOT NULL DEFAULT 1000,
    LastCartItemIndex integer NOT NULL DEFAULT 1000,
    LastProjectRelationsIndex integer NOT NULL DEFAULT 1000,
    LastRuleEngineRulesIndex integer NOT NULL DEFAULT 1000,
    LastRERulesCollectionIndex integer NOT NULL DEFAULT 1000,
    LastRECollectionID integer NOT NULL DEFAULT 1000,
    LastRETriggersID integer NOT NULL DEFAULT 1000,
    LastJavaScriptIndex integer NOT NULL DEFAULT 1000,
    LastDashboardScriptIndex integer NOT NULL DEFAULT 1000,
    LastDelegationIndex integer NOT NULL DEFAULT 1000,
    LastPasswordHistoryIndex integer NOT NULL DEFAULT 1000,
    LastDiscussionThreadIndex integer NOT NULL DEFAULT 1000,
    LastDiscussionMessageIndex integer NOT NULL DEFAULT 1000,
    LastDiscussionParticipantIndex integer NOT NULL DEFAULT 1000,
    LastDiscussionSettingsIndex integer NOT NULL DEFAULT 1000,
    LastDiscussionMentionIndex integer NOT NULL DEFAULT 1000,
    LastDashboardIndex integer NOT NULL DEFAULT 1000,
    LastDashboardUSIndex integer NOT NULL DEFAULT 1000,
    LastDocVersionContentHashIndex integer NOT NULL DEFAULT 1000,
    LastWorkspaceIndex integer NOT NULL DEFAULT 1000,
    LastForwardedActionIndex integer NOT NULL DEFAULT 1000,
    LastCascadingListIndex integer NOT NULL DEFAULT 1000,
    LastCascadingColumnIndex integer NOT NULL DEFAULT 1000,
    CHILISetupIndex integer NOT NULL DEFAULT 1000,
    LastQAToolIndex integer NOT NULL DEFAULT 1000,
    LastFileAccessorIndex integer NOT NULL DEFAULT 1000,
    LastFilePointerIndex integer NOT NULL DEFAULT 1000,
    LastAccessorSetupIndex integer NOT NULL DEFAULT 1000,
    LastAccessorMigrationIndex integer NOT NULL DEFAULT 1000,
    LastAvatarIndex integer NOT NULL DEFAULT 1000,
    LastViewFileLocationIndex integer NOT NULL DEFAULT 1000,
    LastSCAnnotationIndex integer NOT NULL DEFAULT 1000,
    LastSCAnnotationVersionIndex integer NOT NULL DEFAULT 1000,
    LastThemeIndex integer NOT NULL DEFAULT 1000,
    LastIconIndex integer NOT NULL DEFAULT 1000,
    LastNamedConfigurationIndex integer NOT NULL DEFAULT 1000,
    LastContentPermissionIndex integer NOT NULL DEFAULT 1000,
    LastContentMappingIndex integer NOT NULL DEFAULT 1000,
    LastUsageTrackingDataIndex integer NOT NULL DEFAULT 1000,
    LastDownloadPresetsIndex integer NOT NULL DEFAULT 1000,
    LastPerspectiveStatusIndex integer NOT NULL DEFAULT 1000,
    LastShareSecureLinkIndex integer NOT NULL DEFAULT 1000,
    LastShareSecureLinkDocumentsIndex integer NOT NULL DEFAULT 1000,
    LastNotificationCenterEventIndex integer NOT NULL DEFAULT 1000,
    LastDictionarySuggestionsIndex integer NOT NULL DEFAULT 1000,
    LastCategoryDashboardsIndex integer NOT NULL DEFAULT 1000,
    LastS2ApplicationsIndex integer NOT NULL DEFAULT 1000
);

INSERT INTO sites (ID, SiteName, Description) VALUES (1, 'Site 1', 'Local site');

CREATE TABLE Users (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    UserName varchar(2000),
    Pwrd varchar(2000),
    Hash_Version integer,
    Location_Id varchar(16),
    FirstName varchar(2000),
    LastName varchar(2000),
    Email varchar(2000),
    PhoneNumber varchar(2000),
    MobileNumber varchar(2000),
    UserFunction varchar(2000),
    Active_Until timestamp,
    AutoDeacAfterActivation integer,
    User_key varchar(2000),
    guaranteed_access smallint,
    MaxSessions integer,
    Pwrd_Forced_Expired smallint,
    Pwrd_Last_Modified timestamp,
    LDAP_user smallint,
    Task_Type_Creator smallint,
    User_Creator smallint,
    Owner_Id varchar(16),
    N_Consecutive_Failed_Logins integer,
    Cons_Fail_Logins_Blocked_Date timestamp,
    Registered_User smallint,
    Avatar_Filename varchar(2000),
    Avatar_ID varchar(16),
    Support_User smallint NOT NULL DEFAULT 0,
    Timezone_Id varchar(2000),
    Creation_Date timestamp DEFAULT CURRENT_TIMESTAMP
);

-- The built-in users of User.BUILTIN_IDS under the names UserDB reserves for them.
INSERT INTO Users (ID, UserName) VALUES
    ('00001_0000000001', 'ADMIN'),
    ('00001_0000000002', 'CADX'),
    ('00001_0000000003', 'CLEANUP'),
    ('00001_0000000004', 'WORKFLOW');

CREATE TABLE Groups (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    GroupName varchar(2000),
    Vis_Type integer,
    IsRole smallint,
    Viewer_Workspace varchar(2000),
    Notify_Group smallint,
    Group_Email_Address varchar(2000),
    Group_Email_Language varchar(2000)
);

CREATE TABLE Companies (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    CompanyName varchar(2000),
    LegalName varchar(2000),
    Validated smallint,
    Menu_ID varchar(16)
);

CREATE TABLE Locations (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    LocationName varchar(2000),
    LocationShortName varchar(2000),
    Company_ID varchar(2000),
    Addr1 varchar(2000),
    Addr2 varchar(2000),
    LocationState varchar(2000),
    Zip varchar(2000),
    Country varchar(2000),
    Phone varchar(2000),
    Fax varchar(2000),
    City varchar(2000)
);

CREATE TABLE Users_In_Group (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    User_Id varchar(16),
    Group_Id varchar(16),
    Group_Manager smallint
);

CREATE TABLE Group_Roles (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Group_Id varchar(16),
    Role_Id varchar(16)
);

CREATE TABLE User_Roles (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    User_Id varchar(16),
    Role_Id varchar(16)
);

-- File store (FileAPI.onStartup inserts the legacy and default accessors and their setup).
CREATE TABLE File_Accessor (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    ACCESSOR_TYPE integer,
    CONFIG text,
    NAME varchar(2000)
);

CREATE TABLE FILE_ACCESSOR_SETUP (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    ACCESSOR_ID varchar(2000),
    ASSET_TYPE integer,
    ACTIVE smallint
);

-- Workflow definition and report XML of project tasks (WorkflowDefinitionDBDao, WorkflowReportDBDao).
CREATE TABLE PROJECT_WCTASKS_WFDATA (
    ID varchar(16) PRIMARY KEY,
    Workflow_XML bytea,
    Wf_Report_XML bytea,
    -- file pointers once migrated to the workflow blob storage (WorkflowXMLMigrationDBDao)
    Workflow_FP_ID varchar(16),
    Report_FP_ID varchar(16)
);

-- Users with their location, company and owner (UserDB.VIEWNAME).
CREATE VIEW company_userQ AS
SELECT u.ID AS U_Id, u.Deleted AS U_Deleted, u.last_modified AS U_Last_Modified, u.UserName AS U_UserName,
       u.Pwrd AS U_Pwrd, u.Location_Id AS U_Location_Id, u.LastName AS U_LastName, u.FirstName AS U_FirstName,
       u.Email AS U_Email, u.PhoneNumber AS U_PhoneNumber, u.MobileNumber AS U_MobileNumber,
       u.UserFunction AS U_Function, u.Active_Until AS U_Active_Until, u.guaranteed_access AS U_Guaranteed_Access,
       u.Registered_User AS U_Registered_User, u.Avatar_Filename AS U_Avatar_Filename, u.Avatar_ID AS U_Avatar_ID,
       c.LegalName AS C_LegalName, c.CompanyName AS C_CompanyName, c.ID AS C_Id,
       l.LocationName AS L_LocationName, l.ID AS L_Id,
       u.Pwrd_Forced_Expired AS U_Pwrd_Forced_Expired, u.Pwrd_Last_Modified AS U_Pwrd_Last_Modified,
       u.LDAP_user AS U_LDAP_user, u.Task_Type_Creator AS U_Task_Type_Creator, u.User_Creator AS U_User_Creator,
       u.Owner_Id AS U_Owner_Id, u.N_Consecutive_Failed_Logins AS U_N_Consecutive_Failed_Logins,
       u.Cons_Fail_Logins_Blocked_Date AS U_Cons_Fail_Logins_Block_Date, u.MaxSessions AS U_MaxSessions,
       o.ID AS O_Id, o.Deleted AS O_Deleted, o.UserName AS O_UserName, o.LastName AS O_LastName,
       o.FirstName AS O_FirstName, o.Active_Until AS O_Active_Until, o.Registered_User AS O_Registered_User,
       u.Support_User AS U_Support_User, u.Timezone_Id AS U_Timezone_Id, u.Creation_Date AS U_Creation_Date,
       c.Deleted AS C_Deleted, c.last_modified AS C_Last_Modified, c.Menu_ID AS C_Menu_ID,
       l.Deleted AS L_Deleted, l.last_modified AS L_Last_Modified, l.LocationShortName AS L_LocationShortName,
       l.Company_ID AS L_Company_ID, l.Addr1 AS L_Addr1, l.Addr2 AS L_Addr2, l.City AS L_City,
       l.LocationState AS L_LocationState, l.Zip AS L_Zip, l.Country AS L_Country, l.Phone AS L_Phone, l.Fax AS L_Fax
FROM Users u
LEFT JOIN Locations l ON l.ID = u.Location_Id
LEFT JOIN Companies c ON c.ID = l.Company_ID
LEFT JOIN Users o ON o.ID = u.Owner_Id;

-- Group memberships of users (UserInGroupDB.VIEWNAME).
CREATE VIEW find_User_In_Group AS
SELECT uig.ID AS max_id, u.ID AS user_id, u.UserName AS username, u.LastName AS lastname, u.FirstName AS firstname,
       u.Email AS email, u.Active_Until AS U_Active_Until, u.Owner_Id AS U_Owner_Id,
       u.Avatar_Filename AS U_Avatar_Filename, u.Avatar_ID AS U_Avatar_ID,
       g.GroupName AS groupname, g.ID AS group_id, uig.Group_Manager, uig.Deleted
FROM Users_In_Group uig
JOIN Users u ON u.ID = uig.User_Id AND u.Deleted = 0
JOIN Groups g ON g.ID = uig.Group_Id AND g.Deleted = 0;

-- Role definitions (RoleDefinitionDB).
CREATE TABLE Role_Definitions (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    DefName varchar(255),
    Description varchar(2000),
    Company_Id varchar(16)
);

-- Roles given to users directly, with user and role definition (UserRoleDB.VIEWNAME).
CREATE VIEW UserRolesQ AS
SELECT u.ID AS U_Id, u.Deleted AS U_Deleted, u.last_modified AS U_Last_Modified, u.UserName AS U_UserName,
       u.Pwrd AS U_Pwrd, l.Company_ID AS U_Company_Id, u.Location_Id AS U_Location_Id, u.LastName AS U_LastName,
       u.FirstName AS U_FirstName, u.Active_Until AS U_Active_Until, u.Registered_User AS U_Registered_User,
       ur.ID AS UR_Id, ur.Deleted AS UR_Deleted, ur.last_modified AS UR_Last_Modified,
       r.ID AS R_id, r.Deleted AS R_Deleted, r.last_modified AS R_Last_Modified, r.DefName AS R_DefName,
       r.Description AS R_Description, r.Company_Id AS R_Company_Id
FROM User_Roles ur
JOIN Users u ON u.ID = ur.User_Id
JOIN Role_Definitions r ON r.ID = ur.Role_Id
LEFT JOIN Locations l ON l.ID = u.Location_Id;

-- Roles users get through the groups they are in; only rows in force (UserRoleMgrDB).
CREATE VIEW UserInGroupsRolesQ AS
SELECT uig.User_Id AS U_User_Id, uig.Group_Id AS G_Group_Id,
       r.ID AS R_id, r.Deleted AS R_Deleted, r.last_modified AS R_Last_Modified, r.DefName AS R_DefName,
       r.Description AS R_Description, r.Company_Id AS R_Company_Id
FROM Users_In_Group uig
JOIN Groups g ON g.ID = uig.Group_Id AND g.Deleted = 0
JOIN Group_Roles gr ON gr.Group_Id = uig.Group_Id AND gr.Deleted = 0
JOIN Role_Definitions r ON r.ID = gr.Role_Id AND r.Deleted = 0
WHERE uig.Deleted = 0;

-- Users holding a role through a group, one row per group and role in force, with the user in the
-- columns of UserRolesQ (UserRoleDB.INHERITEDVIEWNAME, InheritedViewColumns; read by
-- UserRoleMgrDB.loadInheritedUserRolesByUserid).
CREATE VIEW UserInheritedRolesQ AS
SELECT gr.G_Group_Id AS GR_group_id, gr.R_id AS GR_role_id,
       u.ID AS U_Id, u.Deleted AS U_Deleted, u.last_modified AS U_Last_Modified, u.UserName AS U_UserName,
       u.Pwrd AS U_Pwrd, l.Company_ID AS U_Company_Id, u.Location_Id AS U_Location_Id, u.LastName AS U_LastName,
       u.FirstName AS U_FirstName, u.Active_Until AS U_Active_Until, u.Registered_User AS U_Registered_User
FROM UserInGroupsRolesQ gr
JOIN Users u ON u.ID = gr.U_User_Id
LEFT JOIN Locations l ON l.ID = u.Location_Id;

-- The built-in roles each user holds, directly or through a group: one row per user with a role
-- in force (UserRoleDB.RESOLVEDVIEWNAME, ResolvedViewColumns; UserMgrDB joins it to company_userQ).
CREATE VIEW UserRolesResolvedQ AS
SELECT r.User_Id AS URR_userID,
       MAX(CASE WHEN r.Role_Id = '00001_0000000001' THEN 1 ELSE 0 END) AS URR_isAdmin,
       MAX(CASE WHEN r.Role_Id = '00001_0000000002' THEN 1 ELSE 0 END) AS URR_isProjectManager,
       MAX(CASE WHEN r.Role_Id = '00001_0000000003' THEN 1 ELSE 0 END) AS URR_isProjectCreator
FROM (SELECT ur.User_Id, ur.Role_Id FROM User_Roles ur WHERE ur.Deleted = 0
      UNION
      SELECT gr.U_User_Id, gr.R_id FROM UserInGroupsRolesQ gr) r
GROUP BY r.User_Id;

-- Does the user have the task type or user creation right (UserDB.isTaskTypeCreator and
-- isUserCreator, "{? = call is_task_type_creator(?)}", "{? = call is_user_creator(?)}"); > 0 means
-- yes.
CREATE FUNCTION is_task_type_creator(p_user_id varchar) RETURNS integer
LANGUAGE sql STABLE AS $$
    SELECT COALESCE(MAX(u.Task_Type_Creator), 0)::integer FROM Users u WHERE u.ID = p_user_id AND u.Deleted = 0;
$$;

CREATE FUNCTION is_user_creator(p_user_id varchar) RETURNS integer
LANGUAGE sql STABLE AS $$
    SELECT COALESCE(MAX(u.User_Creator), 0)::integer FROM Users u WHERE u.ID = p_user_id AND u.Deleted = 0;
$$;

-- Has the group no live member users (GroupMgrDB.loadEmptyGroupsList, "{? = call
-- is_group_empty(?)}"): 1 empty, 0 not.
CREATE FUNCTION is_group_empty(p_group_id varchar) RETURNS integer
LANGUAGE sql STABLE AS $$
    SELECT CASE WHEN EXISTS (SELECT 1 FROM Users_In_Group uig JOIN Users u ON u.ID = uig.User_Id AND u.Deleted = 0
                             WHERE uig.Group_Id = p_group_id AND uig.Deleted = 0)
                THEN 0 ELSE 1 END;
$$;

-- System-wide profile defaults and the users' own profile values (ProfileDefaultDB, UserProfileDB).
CREATE TABLE profile_defaults (
    DefaultName varchar(255) PRIMARY KEY,
    Value text,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP
);

-- The defaults (ProfileDefault) of the keys the code reads without a fallback: the default menu
-- (MenuDB.DEFAULTMENU, AccessControlMgr.getUserMenu), forwarding an approval (ForwardActionMgr),
-- forcing an approval or rejection (ApprovalUtility) and the simplified home page flag, which
-- HomepageSectionSetupMgrDB saves only over an existing row.
INSERT INTO profile_defaults (DefaultName, Value) VALUES
    ('WC_MENU_CONFIG', '00001_0000000001'),
    ('WC_FORWARD_APPROVAL_LIMITED_REG_USER', '0'),
    ('WC_PHARMA_NOFORCEAPPROVAL', '1'),
    ('WC_PHARMA_NOFORCEREJECTION', '1'),
    ('WC_MW_SHOW_SIMPLIFIED_GUI', '0');

-- Profile defaults kept with the format of their value (ProfileDefaultBlobDB, by the names of
-- ProfileDefaultBlob.DefaultName).
CREATE TABLE Profile_Default_Blob (
    DefaultName varchar(255) PRIMARY KEY,
    Value text,
    Value_Format varchar(255),
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE user_profile (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    user_Id varchar(16),
    Profile_Name varchar(255),
    Value text
);

CREATE VIEW view_user_profile AS
SELECT p.ID, p.Deleted, p.last_modified, p.user_Id, u.UserName AS userName,
       p.Profile_Name AS profile_name, p.Value AS profile_value
FROM user_profile p
JOIN Users u ON u.ID = p.user_Id;
