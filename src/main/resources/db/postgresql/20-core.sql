-- Schema of the core data layer part (plain PostgreSQL DDL, after 00-core.sql): the carts of
-- CartDB and CartItemDB, on which the purge of soft-deleted rows (BaseMgr.cleanup, reached
-- through CartMgrDB.cleanup) is tested. Load it as the database's owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 20-core.sql
-- Booleans are smallint 0/1, object ids varchar(16) "SSSSS_NNNNNNNNNN".
SET search_path = webcenter, public;

-- One row per cart (CartDB.Columns); a user's live carts have distinct names.
CREATE TABLE IF NOT EXISTS Cart (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Name varchar(255),
    User_Id varchar(16)
);

-- One row per project or document version put into a cart (CartItemDB.Columns).
CREATE TABLE IF NOT EXISTS Cart_Item (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Cart_Id varchar(16),
    Project_Id varchar(16),
    Doc_Version_Id varchar(16)
);
