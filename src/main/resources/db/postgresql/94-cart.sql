-- The carts' joined view (CartMgrDB) and the QA tool definitions (qatools.QAToolDB). Plain
-- PostgreSQL DDL, after 20-core.sql (which holds Cart and Cart_Item). Load it as the database's owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 94-cart.sql
-- Booleans are smallint 0/1, object ids varchar(16) "SSSSS_NNNNNNNNNN".
SET search_path = webcenter, public;

-- One row per cart item with its cart (CartDB.ViewColumns, CartItemDB.ViewColumns); a cart
-- without items has no row.
CREATE VIEW cart_cartitems_viewQ AS
SELECT c.ID AS C_Id,
       c.Deleted AS C_Deleted,
       c.last_modified AS C_Last_Modified,
       c.Name AS C_Name,
       c.User_Id AS C_User_Id,
       ci.ID AS CI_Id,
       ci.Deleted AS CI_Deleted,
       ci.last_modified AS CI_Last_Modified,
       ci.Cart_Id AS CI_Cart_Id,
       ci.Project_Id AS CI_Project_Id,
       ci.Doc_Version_Id AS CI_Doc_Version_Id
  FROM Cart c
  JOIN Cart_Item ci ON ci.Cart_Id = c.ID;

-- QA tool definitions (QAToolDB.Columns); ReportFolderType is one of QATool.REPORT_*.
CREATE TABLE QATools (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Name varchar(255),
    Url varchar(2000),
    Provider varchar(255),
    Data text,
    ReportSuffix varchar(255),
    ReportFolderType integer DEFAULT -1,
    ReportFolder varchar(2000)
);
