-- Schema of custom lists, saved searches and dashboards (plain PostgreSQL DDL, after 00-core.sql,
-- 20-core.sql, 30-projects.sql and 40-tasks.sql, whose WCTask_type DashboardMgrDB reads): the list
-- rows of WcListDB and their cascading configurations, the saved searches of SavedSearchDB with
-- their visibility, the dashboards of DashboardDB with their category links, user settings and
-- scripts. Load it as the database's owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 50-lists.sql
-- Booleans are smallint 0/1, object ids varchar(16) "SSSSS_NNNNNNNNNN", binary data bytea.
-- The data table of a list (WC_LIST + ten digits, one string column per list column) is not made
-- here: WcListMgrDB.createWcListTable makes it through the DDL formatter (PostgreSQLDDLFormatter).

SET search_path = webcenter, public;

-- One row per list (WcListDB.Columns); Column_Info_Xml holds the list definition XML
-- (ListDefinitions), Wcr_Database_Table the name of the list's own data table.
CREATE TABLE Wc_Lists (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Name varchar(255),
    Description varchar(2000),
    Input_Type smallint NOT NULL DEFAULT 0,
    Source_Document_Id varchar(16),
    Log_File_Document_Id varchar(16),
    Data_Location varchar(2000),
    Flush_Data smallint NOT NULL DEFAULT 0,
    Pw_Req_On_Delete smallint NOT NULL DEFAULT 0,
    Wcr_Database_Table varchar(255),
    Column_Info_Xml bytea,
    Creator_ID varchar(16),
    Last_Doc_Version varchar(16)
);

-- The tables of the database by name (WcListDB.WCR_TABLE_VIEW): WcListMgrDB.checkDatabaseTable
-- counts the rows of a list's data table name here.
CREATE VIEW wcrTablesQ AS
SELECT t.table_name AS Name
FROM information_schema.tables t
WHERE t.table_schema = 'webcenter';

-- Cascading configurations over a list (CascadingListConfigDB.Columns) and their columns
-- (ListCascadingColumnDB.Columns).
CREATE TABLE List_Cascading (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Name varchar(255),
    Description varchar(2000),
    List_ID varchar(16),
    Correct_Entries smallint NOT NULL DEFAULT 0,
    Other_Values smallint NOT NULL DEFAULT 0,
    Autoselect_Matching smallint NOT NULL DEFAULT 0
);

CREATE TABLE List_Cascading_Columns (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Cascading_ID varchar(16),
    DB_Column varchar(255),
    Attribute_ID varchar(16),
    Multiple_Values smallint NOT NULL DEFAULT 0,
    Display_Order integer
);

-- Saved searches (SavedSearchDB.Columns); XMLCriteria holds the search setup XML
-- (SearchModelXmlWriter), Scope_Type 0 global, 1 personal.
CREATE TABLE Saved_Searches (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Name varchar(255),
    Title varchar(2000),
    Type varchar(255),
    User_Id varchar(16),
    XMLCriteria text,
    Scope_Type smallint NOT NULL DEFAULT 1,
    Smart_Name_Context smallint NOT NULL DEFAULT 0,
    Conditional_Formatting smallint NOT NULL DEFAULT 0
);

-- Who sees a global saved search: a group, a company or a location per row
-- (SavedSearchVisibilityDB.Columns), and the view with the names (ViewColumns).
CREATE TABLE Saved_Search_Visibility (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Saved_Search_ID varchar(16),
    Group_ID varchar(16),
    Company_ID varchar(16),
    Location_ID varchar(16)
);

CREATE VIEW Saved_Search_VisibilityQ AS
SELECT v.ID AS SSV_ID,
       v.Deleted,
       v.last_modified,
       s.ID AS SS_Id,
       s.Name AS SS_Name,
       g.ID AS G_Id,
       g.GroupName AS G_GroupName,
       c.ID AS C_Id,
       c.CompanyName AS C_CompanyName,
       l.ID AS L_Id,
       l.LocationName AS L_LocationName
FROM Saved_Search_Visibility v
JOIN Saved_Searches s ON s.ID = v.Saved_Search_ID
LEFT JOIN Groups g ON g.ID = v.Group_ID
LEFT JOIN Companies c ON c.ID = v.Company_ID
LEFT JOIN Locations l ON l.ID = v.Location_ID;

-- Dashboards (DashboardDB.Columns): Configuration is the dashboard JSON as UTF-8 bytes; a user's,
-- a company's, a global (named) or the default dashboard (no user, company or name).
CREATE TABLE Dashboards (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Configuration bytea,
    User_ID varchar(16),
    Company_ID varchar(16),
    Name varchar(255),
    Context varchar(255),
    Tasktype_ID varchar(16)
);

-- Dashboards linked to categories (DashboardMgrDB.loadLinkedCategory, CategoryDB).
CREATE TABLE CategoryDashboards (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Category_ID varchar(16),
    Dashboard_ID varchar(16),
    Type varchar(255)
);

-- A user's settings of one dashboard or one saved search dashboard (DashboardUserSettingsDB.Columns);
-- Settings is JSON as UTF-8 bytes.
CREATE TABLE Dashboard_User_Settings (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Settings bytea,
    User_ID varchar(16),
    Dashboard_ID varchar(16),
    Saved_Search_ID varchar(16)
);

-- Dashboard scripts (DashboardScriptMgrDB): Script is the gzipped script text.
CREATE TABLE Dashboard_Scripts (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Name varchar(255),
    Description varchar(2000),
    Context varchar(255),
    Type varchar(255),
    Script bytea
);
