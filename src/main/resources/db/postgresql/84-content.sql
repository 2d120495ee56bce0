-- Schema of content settings and content indexes: text content permissions, content hashes of
-- document versions and the setups of the CHILI editor servers.
SET search_path = webcenter, public;

-- Named text content permissions (ContentPermissionDB.Columns); TCP is the list of
-- TextContentPermission entries as a UTF-8 JSON array.
CREATE TABLE Content_Permission (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Name varchar(2000),
    TCP bytea
);

-- Hash codes of the content of document versions, by content type (DocVersionContentHashDB.Columns);
-- the finders keep to the versions linked into given projects or documents through Project_Docs.
CREATE TABLE DocVersionContentHash (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Doc_Version_Id varchar(16),
    Hash integer,
    Created timestamp,
    Content_Type varchar(2000)
);
CREATE INDEX docversioncontenthash_version ON DocVersionContentHash (Doc_Version_Id);

-- Connections to CHILI editor servers (ChiliSetupDB.Columns); User_Passwd holds the password
-- encrypted by ChiliSetupDB.
CREATE TABLE Chili_Setup (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Environment varchar(2000),
    User_Login varchar(2000),
    User_Passwd varchar(2000),
    Name varchar(2000),
    Url varchar(2000),
    ChiliShare varchar(2000),
    UseSideBySide smallint DEFAULT 0,
    SyncTrimText smallint DEFAULT 0,
    LegacyPreview smallint DEFAULT 0,
    SaveLoadNewVersion smallint DEFAULT 1,
    UseRestApi smallint DEFAULT 1,
    CloudChiliServer smallint DEFAULT 0
);

-- The CHILI setup a document version was registered with (ChiliSetupDB.SETUP_BY_DOCVERSION_VIEWNAME,
-- ViewColumns). No class of this code writes it; ChiliSetupDB.getChiliId gives a version without a
-- row the default setup (ChiliSetup.DEFAULT_ID).
CREATE TABLE CHILI_SETUP_FOR_DOCVERSION (
    DOCVERSION_ID varchar(16) PRIMARY KEY,
    SETUP_ID varchar(16)
);
