SET search_path = webcenter, public;

-- Annotation comments on a page of a document version (AnnotationDB.Columns).
CREATE TABLE annotation_comment (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Doc_Version_ID varchar(16),
    User_ID varchar(16),
    Delegate_ID varchar(16),
    Project_ID varchar(16),
    Annotation_Text varchar(4000),
    Annotation_File varchar(2000),
    Version_Page_Index integer
);
CREATE INDEX annotation_comment_version ON annotation_comment (Doc_Version_ID);

-- Annotation comments with their version's document and the annotating user
-- (AnnotationDB.VIEWNAME, AnnotationDB.ViewColumns, UserDB.ViewColumns).
CREATE VIEW DocVersion_AnnotationCommentsQ AS
SELECT a.ID AS DVANNC_Id, a.Deleted AS DVANNC_Deleted, a.last_modified AS DVANNC_Last_Modified,
       a.Doc_Version_ID AS DVANNC_DocVer_ID, a.User_ID AS DVANNC_User_ID, a.Delegate_ID AS DVANNC_Delegate_ID,
       a.Project_ID AS DVANNC_Project_ID, a.Annotation_File AS DVANNC_Annotation_File,
       a.Annotation_Text AS DVANNC_Annotation_Text, a.Version_Page_Index AS DVANNC_Page_Index,
       v.Doc_Id AS V_Doc_Id,
       u.ID AS U_Id, u.Deleted AS U_Deleted, u.last_modified AS U_Last_Modified, u.UserName AS U_UserName,
       u.Location_Id AS U_Location_Id, u.LastName AS U_LastName, u.FirstName AS U_FirstName, u.Email AS U_Email,
       u.PhoneNumber AS U_PhoneNumber, u.MobileNumber AS U_MobileNumber, u.UserFunction AS U_Function,
       u.Active_Until AS U_Active_Until, u.guaranteed_access AS U_Guaranteed_Access,
       u.Registered_User AS U_Registered_User, u.Avatar_Filename AS U_Avatar_Filename, u.Avatar_ID AS U_Avatar_ID,
       u.Timezone_Id AS U_Timezone_Id, u.Creation_Date AS U_Creation_Date
FROM annotation_comment a
JOIN Doc_Version v ON v.ID = a.Doc_Version_ID
JOIN Users u ON u.ID = a.User_ID;

-- Structured-content annotations (FontoAnnotationDB.Columns) and their versions, one per save,
-- with the annotation's JSON gzipped (FontoAnnotationVersionDB.Columns).
CREATE TABLE SC_Annotation (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Created_In_DocVer_ID varchar(16),
    Author_ID varchar(16),
    Status smallint
);

CREATE TABLE SC_Annotation_Version (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Annotation_ID varchar(16),
    DocVersion_ID varchar(16),
    JSON_data bytea
);
CREATE INDEX sc_annotation_version_annotation ON SC_Annotation_Version (Annotation_ID);

-- Every version of the annotations that are not deleted, with the document version it was stored
-- on and the author (FontoAnnotationDB.VIEWNAME, ViewColumns).
CREATE VIEW SC_AnnotationQ AS
SELECT a.ID AS A_ID, a.last_modified AS A_Last_Modified, a.Created_In_DocVer_ID AS A_Created_In_DocVer_ID,
       a.Author_ID AS A_Author_ID, a.Status AS A_Status,
       av.ID AS AV_Version_ID, av.DocVersion_ID AS AV_DocVersion_ID, av.JSON_data AS AV_JSON_data,
       v.Version_counter AS DV_Version_Counter, v.Doc_Id AS DV_Document_ID,
       u.UserName AS U_UserName, u.LastName AS U_LastName, u.FirstName AS U_FirstName, u.Email AS U_Email
FROM SC_Annotation a
JOIN SC_Annotation_Version av ON av.Annotation_ID = a.ID
JOIN Doc_Version v ON v.ID = av.DocVersion_ID
LEFT JOIN Users u ON u.ID = a.Author_ID
WHERE a.Deleted = 0;

-- Favourite projects with the project and its manager (FavoriteProjectDB.VIEWNAME,
-- FavoriteProjectDB.ViewColumns, ProjectsQ columns).
CREATE VIEW Favorite_ProjectsQ AS
SELECT f.ID AS F_Id, f.Deleted AS F_Deleted, f.last_modified AS F_Last_Modified, f.Project_Id AS F_Project_id,
       f.User_Id AS F_User_Id, f.Added_Date AS F_Added_Date, pq.*
FROM Favorite_Projects f
JOIN ProjectsQ pq ON pq.P_Id = f.Project_Id;

-- Corrugated boards of the board library (BoardDB.Columns).
CREATE TABLE Board (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    boardCode varchar(2000),
    description varchar(2000),
    boardCaliper double precision,
    boardFlute varchar(16),
    validated smallint,
    testCode varchar(2000),
    testValue double precision,
    insideLoss double precision,
    outsideGain double precision,
    roundingValue double precision,
    basisWeight double precision,
    basisCost double precision,
    L1 varchar(16),
    M1 varchar(16),
    L2 varchar(16),
    M2 varchar(16),
    L3A varchar(16),
    L3B varchar(16),
    M3 varchar(16),
    L4 varchar(16),
    M4 varchar(16),
    L5 varchar(16),
    transparency double precision,
    outsideDiffuseColor integer,
    outsideAmbientColor integer,
    outsideSpecularColor integer,
    insideDiffuseColor integer,
    insideAmbientColor integer,
    insideSpecularColor integer,
    outsideTextureimage varchar(2000),
    outsideTextureHeight double precision,
    outsideTextureWidth integer,
    insideTextureimage varchar(2000),
    insideTextureHeight double precision,
    insideTextureWidth integer,
    fluteTextureimage varchar(2000),
    fluteTexturewidth integer,
    fluteTextureOption integer,
    adhesiveWeight double precision,
    adhesiveCost double precision
);

-- Folders of the board library (BoardFolderDB.Columns).
CREATE TABLE board_folder (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    folderName varchar(2000)
);

-- Nodes of the board/folder tree; board_folder_key is the concatenation of the ancestors' ids,
-- "0" at the root (HierarchicalBoardDB.Columns).
CREATE TABLE hierarchical_boards (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    boardid varchar(16),
    folderid varchar(16),
    board_folder_key varchar(256)
);
CREATE INDEX hierarchical_boards_key ON hierarchical_boards (board_folder_key);

-- Tree nodes with their board or folder (HierarchicalBoardDB.VIEWNAME, HierarchicalBoardDB.ViewColumns,
-- BoardDB.ViewColumns).
CREATE VIEW hierarchical_boards_view AS
SELECT hb.ID AS HB_ID, hb.Deleted AS HB_DELETED, hb.last_modified AS HB_Last_Modified,
       hb.board_folder_key AS HB_board_folder_key,
       b.ID AS B_ID, b.Deleted AS B_DELETED, b.last_modified AS B_Last_Modified, b.boardCode AS B_Code,
       b.boardCaliper AS B_boardCaliper, b.description AS B_Description, b.boardFlute AS B_boardFlute,
       b.validated AS B_validated, b.testCode AS B_testCode, b.testValue AS B_testValue,
       b.insideLoss AS B_insideLoss, b.outsideGain AS B_outsideGain, b.roundingValue AS B_roundingValue,
       b.basisWeight AS B_basisWeight, b.basisCost AS B_basisCost,
       b.L1 AS B_L1, b.M1 AS B_M1, b.L2 AS B_L2, b.M2 AS B_M2, b.L3A AS B_L3A, b.L3B AS B_L3B, b.M3 AS B_M3,
       b.L4 AS B_L4, b.M4 AS B_M4, b.L5 AS B_L5, b.transparency AS B_transparency,
       b.outsideDiffuseColor AS B_outsideDiffuseColor, b.outsideAmbientColor AS B_outsideAmbientColor,
       b.outsideSpecularColor AS B_outsideSpecularColor, b.insideDiffuseColor AS B_insideDiffuseColor,
       b.insideAmbientColor AS B_insideAmbientColor, b.insideSpecularColor AS B_insideSpecularColor,
       b.outsideTextureimage AS B_outsideTextureimage, b.outsideTextureHeight AS B_outsideTextureHeight,
       b.outsideTextureWidth AS B_outsideTextureWidth, b.insideTextureimage AS B_insideTextureimage,
       b.insideTextureHeight AS B_insideTextureHeight, b.insideTextureWidth AS B_insideTextureWidth,
       b.fluteTextureimage AS B_fluteTextureimage, b.fluteTexturewidth AS B_fluteTexturewidth,
       b.fluteTextureOption AS B_fluteTextureOption, b.adhesiveWeight AS B_adhesiveWeight,
       b.adhesiveCost AS B_adhesiveCost,
       f.ID AS BF_id, f.folderName AS BF_folderName, f.Deleted AS BF_Deleted, f.last_modified AS BF_Last_Modified
FROM hierarchical_boards hb
LEFT JOIN Board b ON b.ID = hb.boardid
LEFT JOIN board_folder f ON f.ID = hb.folderid;

-- Locations a board is visible at (BoardLocationVisibilityDB.Columns); written by BoardDB when a
-- board is saved with a location list.
CREATE TABLE board_location_def_vis (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Board_ID varchar(16),
    Location_ID varchar(16)
);

-- Board/location links with their board (B_), location (L_) and the location's company (C_)
-- (BoardLocationVisibilityDB.VIEWNAME, ViewColumns).
CREATE VIEW board_location_def_visQ AS
SELECT v.ID AS BL_id, v.Deleted AS BL_deleted, v.last_modified AS BL_Last_Modified,
       b.ID AS B_ID, b.Deleted AS B_DELETED, b.boardCode AS B_Code, b.description AS B_Description,
       l.ID AS L_Id, l.Deleted AS L_Deleted, l.last_modified AS L_Last_Modified, l.LocationName AS L_LocationName,
       l.LocationShortName AS L_LocationShortName, l.Company_ID AS L_Company_ID, l.Addr1 AS L_Addr1,
       l.Addr2 AS L_Addr2, l.City AS L_City, l.LocationState AS L_LocationState, l.Zip AS L_Zip,
       l.Country AS L_Country, l.Phone AS L_Phone, l.Fax AS L_Fax,
       c.ID AS C_Id, c.Deleted AS C_Deleted, c.last_modified AS C_Last_Modified, c.CompanyName AS C_CompanyName,
       c.LegalName AS C_LegalName, c.Menu_ID AS C_Menu_ID
FROM board_location_def_vis v
JOIN Board b ON b.ID = v.Board_ID
JOIN Locations l ON l.ID = v.Location_ID
LEFT JOIN Companies c ON c.ID = l.Company_ID;
