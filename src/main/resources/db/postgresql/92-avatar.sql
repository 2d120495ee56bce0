-- Avatar images of users: the avatar's file pointer in the file store and its file name
-- (LegacyTableUtil.Avatar; FilePointerDB counts FP_ID as a reference to a file pointer).
-- Load it as the database's owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 92-avatar.sql
SET search_path = webcenter, public;

CREATE TABLE Avatar (
    ID varchar(16) PRIMARY KEY,
    User_ID varchar(16),
    FP_ID varchar(16),
    File_Name varchar(2000)
);

-- Icons kept in the file store (IconDB.Columns); FilePointerDB counts Icon.FP_ID as a reference too.
CREATE TABLE Icon (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    FP_ID varchar(16),
    File_Name varchar(255)
);

-- Content streams of a version's cloud content (LegacyTableUtil.DocVersionCloudContentStream),
-- the last table FilePointerDB's unreferenced-pointer check joins.
CREATE TABLE Doc_Version_Cloud_Content_Stream (
    Content_ID varchar(16) PRIMARY KEY,
    File_Pointer_ID varchar(16)
);
