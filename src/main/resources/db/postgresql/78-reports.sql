-- Reports, the generation status of perspectives and the perspective types (plain PostgreSQL
-- DDL). Report output setups are in 32-membership.sql, the Perspectives table in 75-downloads.sql.
SET search_path = webcenter, public;

-- Report definitions (WcReportDB.Columns); the definition file (.jrxml, .zip or .sql) is written
-- and read as a large column.
CREATE TABLE WC_Reports (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Report_Name varchar(2000),
    Report_description varchar(2000),
    Jsp_Page_Name varchar(2000),
    Creator_id varchar(16),
    Format smallint,
    Type smallint,
    Definition bytea
);

-- Groups allowed to run a report (WcReportGroupPermissionsDB.Columns).
CREATE TABLE WC_Reports_Group_Permissions (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Report_ID varchar(16),
    Group_ID varchar(16)
);
CREATE INDEX wc_reports_group_permissions_report ON WC_Reports_Group_Permissions (Report_ID);

-- Live reports with their creator (UserDB view columns) and, one row per permitted group member,
-- the group permission columns (WcReportDB.ViewColumns); a report without permitted groups has one
-- row with empty G_ columns.
CREATE VIEW WC_ReportQ AS
SELECT r.ID AS R_ID, r.Deleted AS R_Deleted, r.last_modified AS R_Last_Modified,
       r.Report_Name AS R_Report_Name, r.Report_description AS R_Description,
       r.Jsp_Page_Name AS R_Jsp_Page_Name, r.Creator_id AS R_Creator_id, r.Format AS R_Format, r.Type AS R_Type,
       u.ID AS U_Id, u.Deleted AS U_Deleted, u.last_modified AS U_Last_Modified, u.UserName AS U_UserName,
       u.Location_Id AS U_Location_Id, u.LastName AS U_LastName, u.FirstName AS U_FirstName,
       u.Email AS U_Email, u.PhoneNumber AS U_PhoneNumber, u.MobileNumber AS U_MobileNumber,
       u.UserFunction AS U_Function, u.guaranteed_access AS U_Guaranteed_Access, u.Active_Until AS U_Active_Until,
       u.Registered_User AS U_Registered_User, u.Avatar_Filename AS U_Avatar_Filename, u.Avatar_ID AS U_Avatar_ID,
       u.Timezone_Id AS U_Timezone_Id, u.Creation_Date AS U_Creation_Date,
       g.ID AS G_Group_Id, g.IsRole AS G_IsRole, uig.User_Id AS G_User_Id
FROM WC_Reports r
LEFT JOIN Users u ON u.ID = r.Creator_id
LEFT JOIN WC_Reports_Group_Permissions p ON p.Report_ID = r.ID AND p.Deleted = 0
LEFT JOIN Groups g ON g.ID = p.Group_ID AND g.Deleted = 0
LEFT JOIN Users_In_Group uig ON uig.Group_Id = g.ID AND uig.Deleted = 0
WHERE r.Deleted = 0;

-- Progress of perspective generation per document version (PerspectiveStatusDB.Columns).
CREATE TABLE Perspective_Status (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Perspective_Name varchar(2000),
    Doc_Version_Id varchar(16),
    User_Id varchar(16),
    Status_Id varchar(16),
    Message varchar(2000),
    Started_Date timestamp,
    Finished_Date timestamp,
    Cloud_Data varchar(800)
);
CREATE INDEX perspective_status_version ON Perspective_Status (Doc_Version_Id);

-- Kinds of perspectives (PerspectiveTypeDB.Columns), looked up by name.
CREATE TABLE Perspective_Types (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Name varchar(2000),
    Description varchar(2000)
);
