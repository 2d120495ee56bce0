SET search_path = webcenter, public;

-- Configuration export/import/compare (graph/, migration/, configuration/).

-- Specifications of a task type with their attributes (WcTaskTypeDB.loadSpecifications, through
-- WCTaskTypeCache when a task type is loaded for export): WCTTA_ columns of
-- WcTaskTypeSpecificationDB.ViewColumns, ATTR_ columns of AttributeDB.loadViewData.
CREATE VIEW WCTask_Type_SpecificationsQ AS
SELECT s.ID AS WCTTA_Id, s.Deleted AS WCTTA_Deleted, s.last_modified AS WCTTA_Last_Modified,
       s.Task_Type_ID AS WCTTA_Task_Type_ID, s.Attr_Id AS WCTTA_Attr_ID, s.Is_Required AS WCTTA_Is_Required,
       s.Display_order AS WCTTA_Display_order,
       a.ID AS ATTR_ID, a.Deleted AS ATTR_Deleted, a.last_modified AS ATTR_last_modified,
       a.AttributeName AS ATTR_AttributeName, a.Description AS ATTR_Description, a.Unit_Type_id AS ATTR_Unit_Type_id,
       a.RSet_Id AS ATTR_RSet_Id, a.Attr_Type AS ATTR_Type, a.DefExp AS ATTR_DefExp,
       a.Doc_Reference_Mode AS ATTR_DocRefMode, a.Reference_Category_Id AS ATTR_RefCategory_Id,
       a.languageTag AS ATTR_languageTag, a.RightToLeft AS ATTR_RightToLeft
FROM WCTask_Type_Specification_Map s
JOIN Attributes a ON a.ID = s.Attr_Id;

-- History of configuration changes (SystemHistoryDB.Columns), read by ConfigurationHistoryMgrDB
-- (SystemHistoryColumn) joined with wc_Events on the event's type; Object_ID is the changed
-- object (or, for global preferences, matched through the event).
CREATE TABLE System_History (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Event_ID varchar(16),
    Object_ID varchar(2000),
    Operator_ID varchar(16),
    Delegator_ID varchar(16),
    Details text,
    Version_Comment text
);
CREATE INDEX system_history_object ON System_History (Object_ID);

-- Named configurations (NamedConfigurationDB.Columns) and the objects each holds
-- (SubItemColumns: Item_Type is EntityType's database type, Item_Feature its feature bits); the
-- code writes items without id and revives them by configuration, item and type.
CREATE TABLE Named_Configuration (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Name varchar(2000),
    Description varchar(4000)
);

CREATE TABLE Named_Configuration_Item (
    Named_Config_ID varchar(16) NOT NULL,
    Item_ID varchar(16) NOT NULL,
    Item_Type integer NOT NULL,
    Item_Feature integer,
    Deleted smallint NOT NULL DEFAULT 0,
    PRIMARY KEY (Named_Config_ID, Item_ID, Item_Type)
);

-- Connections to outside web pages (ExternalWebConnectionDB.Columns).
CREATE TABLE ExternalWeb_Configurations (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Name varchar(2000),
    Url varchar(4000),
    Type smallint
);
