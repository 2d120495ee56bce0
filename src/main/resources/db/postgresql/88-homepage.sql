-- Schema of the homepage part (plain PostgreSQL DDL, after 00-core.sql and the users file): the
-- homepage ("My Work") sections, the role groups a section is limited to, the site-wide, company
-- and user section layouts with the views that join them to their sections, the users' section
-- preferences, the company "simplified GUI" flag, and the stored menus. Load it as the database's
-- owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 88-homepage.sql
-- Booleans are smallint 0/1, object ids varchar(16) "SSSSS_NNNNNNNNNN".
SET search_path = webcenter, public;

-- Homepage sections (HomepageSectionDB; HomepageSectionMgrDB reads the table itself as its view).
CREATE TABLE Homepage_sections (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Name varchar(2000),
    Label_tag varchar(2000),
    URL varchar(2000),
    Scope smallint NOT NULL DEFAULT 0,
    License_type smallint NOT NULL DEFAULT 0,
    Is_default smallint NOT NULL DEFAULT 0,
    Default_order smallint NOT NULL DEFAULT 999
);

-- Role groups a section is limited to (HomepageSectionRoleDB).
CREATE TABLE Homepage_section_roles (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    HP_Section_ID varchar(16),
    Role_group_ID varchar(16)
);

-- Live role groups of a section with the group's name (HomepageSectionRoleDB.VIEWNAME). Deleted
-- role rows are left out: HomepageSectionRoleDB revives them from the table itself.
CREATE VIEW Homepage_section_rolesQ AS
SELECT r.ID AS HPSR_ID, r.HP_Section_ID AS HPS_ID, g.ID AS G_Id, g.GroupName AS G_GroupName
FROM Homepage_section_roles r
JOIN Groups g ON g.ID = r.Role_group_ID AND g.Deleted = 0
WHERE r.Deleted = 0;

-- Site-wide default layout (DefaultHomepageSectionSetupDB).
CREATE TABLE Default_Homepage_Setup (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Homepage_Section_ID varchar(16),
    Default_Order smallint NOT NULL DEFAULT 0,
    Layout_Column smallint NOT NULL DEFAULT 0
);

-- Company default layout (CompanyHomepageSectionSetupDB).
CREATE TABLE Company_Homepage_Setup (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Company_ID varchar(16),
    Homepage_Section_ID varchar(16),
    Section_Order smallint NOT NULL DEFAULT 0,
    Layout_Column smallint NOT NULL DEFAULT 0
);

-- A user's own layout (UserHomepageSectionSetupDB).
CREATE TABLE User_Homepage_Setup (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    User_ID varchar(16),
    Homepage_Section_ID varchar(16),
    Section_Order smallint NOT NULL DEFAULT 0,
    Layout_Column smallint NOT NULL DEFAULT 0
);

-- Live layout items joined to their live sections (HomepageSectionSetupMgrDB; the setup DB
-- classes read the setup columns and HomepageSectionDB.loadDataFromView the HPS_ columns).
CREATE VIEW Default_Homepage_SetupQ AS
SELECT d.ID AS DHPSS_ID, d.Default_Order AS DHPSS_Default_Order, d.Layout_Column AS DHPSS_Layout_Column,
       s.ID AS HPS_ID, s.Name AS HPS_Name, s.Label_tag AS HPS_Label_Tag, s.URL AS HPS_URL,
       s.Scope AS HPS_Scope, s.License_type AS HPS_License_Type, s.Is_default AS HPS_Is_Default,
       s.Default_order AS HPS_Default_Order
FROM Default_Homepage_Setup d
JOIN Homepage_sections s ON s.ID = d.Homepage_Section_ID AND s.Deleted = 0
WHERE d.Deleted = 0;

CREATE VIEW Company_Homepage_SetupQ AS
SELECT c.ID AS CHPSS_ID, c.Section_Order AS CHPSS_Section_Order, c.Layout_Column AS CHPSS_Layout_Column,
       c.Company_ID AS C_Id,
       s.ID AS HPS_ID, s.Name AS HPS_Name, s.Label_tag AS HPS_Label_Tag, s.URL AS HPS_URL,
       s.Scope AS HPS_Scope, s.License_type AS HPS_License_Type, s.Is_default AS HPS_Is_Default,
       s.Default_order AS HPS_Default_Order
FROM Company_Homepage_Setup c
JOIN Homepage_sections s ON s.ID = c.Homepage_Section_ID AND s.Deleted = 0
WHERE c.Deleted = 0;

CREATE VIEW User_Homepage_SetupQ AS
SELECT u.ID AS UHPSS_ID, u.Section_Order AS UHPSS_Section_Order, u.Layout_Column AS UHPSS_Layout_Column,
       u.User_ID AS U_Id,
       s.ID AS HPS_ID, s.Name AS HPS_Name, s.Label_tag AS HPS_Label_Tag, s.URL AS HPS_URL,
       s.Scope AS HPS_Scope, s.License_type AS HPS_License_Type, s.Is_default AS HPS_Is_Default,
       s.Default_order AS HPS_Default_Order
FROM User_Homepage_Setup u
JOIN Homepage_sections s ON s.ID = u.Homepage_Section_ID AND s.Deleted = 0
WHERE u.Deleted = 0;

-- A user's preferences per section (HomePageUserPrefsDB).
CREATE TABLE HOMEPAGE_SECTION_PREFERENCES (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    HP_Section_ID varchar(16),
    USER_ID varchar(16),
    Preferences text,
    Expand smallint NOT NULL DEFAULT 0
);

-- A company's "simplified homepage GUI" flag (CompanySimplifiedGUIFlagDB).
CREATE TABLE Company_Show_Simplified_GUI (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Company_ID varchar(16),
    Show_Simplified_GUI smallint NOT NULL DEFAULT 0
);

-- Menus (MenuDB, MenuListDB; Companies.Menu_ID points here).
CREATE TABLE Menus (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Menu_Name varchar(2000),
    Menu_Description varchar(2000),
    Menu_XML bytea
);

-- The built-in default and admin menus (MenuDB.DEFAULTMENU, ADMINMENU; Menu.DEFAULT_MENU_NAME,
-- ADMIN_MENU_NAME). Their XML is left empty: MenuDB.correctDefaultMenus fills it from
-- DatabaseSchema/MenuXML the first time a user's menu is built.
INSERT INTO Menus (ID, Menu_Name) VALUES
    ('00001_0000000001', 'Default'),
    ('00001_0000000002', 'Admin');

-- The company list view of 60-users.sql with the company's menu (M_ columns, read by
-- CompanyMgrDB.setupResultFields and MenuDB.loadDataFromView); here because it joins Menus.
CREATE OR REPLACE VIEW company_list_with_locationsQ AS
SELECT c.ID AS C_Id, c.Deleted AS C_Deleted, c.last_modified AS C_Last_Modified, c.CompanyName AS C_CompanyName,
       c.LegalName AS C_LegalName, c.Validated AS C_Validated, c.Menu_ID AS C_Menu_ID,
       l.ID AS L_Id, l.Deleted AS L_Deleted, l.last_modified AS L_Last_Modified, l.LocationName AS L_LocationName,
       l.LocationShortName AS L_LocationShortName, l.Company_ID AS L_Company_ID, l.Addr1 AS L_Addr1,
       l.Addr2 AS L_Addr2, l.City AS L_City, l.LocationState AS L_LocationState, l.Zip AS L_Zip,
       l.Country AS L_Country, l.Phone AS L_Phone, l.Fax AS L_Fax,
       m.ID AS M_Id, m.Deleted AS M_Deleted, m.last_modified AS M_Last_Modified, m.Menu_Name AS M_Menu_Name,
       m.Menu_Description AS M_Menu_Description
FROM Companies c
LEFT JOIN Locations l ON l.Company_ID = c.ID
LEFT JOIN Menus m ON m.ID = c.Menu_ID;
