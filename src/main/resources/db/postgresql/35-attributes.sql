-- Schema of attributes, their categories, units, restricted sets (value lists) and
-- characteristics, and of the attribute values kept on projects, document versions and sub
-- versions (plain PostgreSQL DDL, after 00-core.sql and 30-projects.sql): the tables of
-- AttributeDB, AttributeUnitDB, ConversionDB, RestrictedSetDB, RestrictedSetValueDB,
-- PredefinedRSetMapDB, CategoryDB, AttributeCategoryDB, ProjectAttributeDB, DocVerAttrValueDB,
-- DocSubVersionAttrValueDB, DocumentReferenceAttributeDB, DocumentRefAttrPropertyDB,
-- UserfieldDB, PredefinedUserfieldDB, PredefinedUserfieldValueDB, UserfieldAttributeMapDB,
-- CharacteristicDB, CharacteristicsMapDB, ProjectCharacteristicDB and
-- DocumentCharacteristicDB, and the views their *DB/*MgrDB classes read.
-- Load it as the database's owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 35-attributes.sql
-- Booleans are smallint 0/1, object ids varchar(16) "SSSSS_NNNNNNNNNN", binary data bytea.
SET search_path = webcenter, public;

-- ---------------------------------------------------------------------------------------------
-- Units and their conversions

-- Attribute units (AttributeUnitDB.Columns); Type is AttributeUnit.Types, Imp_Id/Met_Id the
-- imperial and metric conversion.
CREATE TABLE Attrib_units (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Attrib_Unit_Name varchar(2000),
    Imp_Id varchar(16),
    Met_Id varchar(16),
    Type smallint DEFAULT 0
);

-- The built-in units the code names by id (AttributeUnit, enums.AttributeUnits: unit name and
-- AttributeUnitTypes value). The code gives no conversions for them, so Imp_Id and Met_Id stay empty.
INSERT INTO Attrib_units (ID, Attrib_Unit_Name, Type) VALUES
    ('00001_0000000001', 'Text', 0),
    ('00001_0000000002', 'Integer', 1),
    ('00001_0000000003', 'Float', 2),
    ('00001_0000000004', 'Distance', 3),
    ('00001_0000000005', 'Area', 3),
    ('00001_0000000006', 'Volume', 3),
    ('00001_0000000007', 'Weight', 3),
    ('00001_0000000008', 'Distance1', 3),
    ('00001_0000000009', 'Area1', 3),
    ('00001_0000000010', 'Area2', 3),
    ('00001_0000000011', 'Volume1', 3),
    ('00001_0000000012', 'Volume2', 3),
    ('00001_0000000013', 'Weight1', 3),
    ('00001_0000000020', 'DateTime', 4),
    ('00001_0000000021', 'RichText', 5),
    ('00001_0000000022', 'DocumentReference', 6);

-- Unit conversions (ConversionDB.Columns).
CREATE TABLE Conversions (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    From_Tag varchar(2000),
    To_Tag varchar(2000),
    Factor double precision
);

-- One row per unit and each of its conversions (AttributeUnitMgrDB.COMBINED_VIEWNAME,
-- AttributeUnitDB.ViewColumns, ConversionDB.ViewColumns).
CREATE VIEW attributeUnits_ConversionsQ AS
SELECT u.ID AS AU_ID, u.Deleted AS AU_Deleted, u.last_modified AS AU_last_modified,
       u.Attrib_Unit_Name AS AU_Name, u.Imp_Id AS AU_Imp_Id, u.Met_Id AS AU_Met_Id, u.Type AS AU_Type,
       c.ID AS CONV_ID, c.Deleted AS CONV_Deleted, c.last_modified AS CONV_last_modified,
       c.From_Tag AS CONV_From_Tag, c.To_Tag AS CONV_To_Tag, c.Factor AS CONV_Factor
FROM Attrib_units u
JOIN Conversions c ON c.ID = u.Imp_Id OR c.ID = u.Met_Id;

-- ---------------------------------------------------------------------------------------------
-- Restricted sets (value lists)

-- Restricted sets (RestrictedSetDB.Columns).
CREATE TABLE Restricted_Sets (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    RSetName varchar(2000),
    AllowManual smallint DEFAULT 0,
    Unit_Type_id varchar(16),
    RightToLeft smallint DEFAULT 0
);

-- The values of a restricted set (RestrictedSetValueDB.Columns).
CREATE TABLE Restricted_Set_Values (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    RSet_Id varchar(16),
    Value varchar(2000)
);
CREATE INDEX restricted_set_values_rset ON Restricted_Set_Values (RSet_Id);

-- One row per set and value; a set without values gives one row with null value columns
-- (RestrictedSetDB.VIEWNAME, RestrictedSetDB.ViewColumns, RestrictedSetValueDB.ViewColumns).
CREATE VIEW Restricted_Set_valuesQ AS
SELECT rs.ID AS RSET_Id, rs.Deleted AS RSET_Deleted, rs.last_modified AS RSET_Last_Modified,
       rs.RSetName AS RSET_Name, rs.AllowManual AS RSET_AllowManual, rs.Unit_Type_id AS RSET_unit_type_id,
       rs.RightToLeft AS RSET_RightToLeft,
       v.ID AS RSETVAL_Id, v.Deleted AS RSETVAL_Deleted, v.last_modified AS RSETVAL_Last_Modified,
       v.Value AS RSETVAL_Value
FROM Restricted_Sets rs
LEFT JOIN Restricted_Set_Values v ON v.RSet_Id = rs.ID;

-- Restricted sets taking the values of a predefined user field, per location
-- (PredefinedRSetMapDB.Columns).
CREATE TABLE PREDEFINED_RSET_MAP (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Predefined_Id varchar(2000),
    Location_Id varchar(16),
    RSet_Id varchar(16)
);

-- ---------------------------------------------------------------------------------------------
-- Attributes and categories

-- Attribute definitions (AttributeDB.Columns); Attr_Type tells project, document and task use.
CREATE TABLE Attributes (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    AttributeName varchar(2000),
    Description varchar(2000),
    Unit_Type_id varchar(16),
    RSet_Id varchar(16),
    Attr_Type integer DEFAULT 0,
    DefExp varchar(2000),
    Doc_Reference_Mode smallint DEFAULT 0,
    Reference_Category_Id varchar(16),
    languageTag varchar(255),
    RightToLeft smallint DEFAULT 0
);

-- Attribute categories with their layout XML (CategoryDB.Columns).
CREATE TABLE Categories (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    CategoryName varchar(2000),
    Description varchar(2000),
    CategoryXML bytea,
    CategoryXMLDirty smallint DEFAULT 0
);

-- The attributes of a category in display order (AttributeCategoryDB.Columns).
CREATE TABLE Attribute_Category_Map (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Category_Id varchar(16),
    Attr_Id varchar(16),
    display_order integer DEFAULT 0,
    Ref_Prop_Restricted_Attr_Id varchar(16)
);
CREATE INDEX attribute_category_map_category ON Attribute_Category_Map (Category_Id);

-- Categories with their attributes, one row per map entry (CategoryListDB.VIEWNAME,
-- CategoryDB/AttributeCategoryDB/AttributeDB.ViewColumns).
CREATE VIEW category_AttributesQ AS
SELECT c.ID AS CAT_ID, c.Deleted AS CAT_Deleted, c.last_modified AS CAT_last_modified,
       c.CategoryName AS CAT_CategoryName, c.Description AS CAT_Description, c.CategoryXML AS CAT_CategoryXML,
       m.ID AS ATTRCAT_ID, m.Deleted AS ATTRCAT_Deleted, m.last_modified AS ATTRCAT_last_modified,
       m.Category_Id AS ATTRCAT_Category_Id, m.Attr_Id AS ATTRCAT_Attr_Id, m.display_order AS ATTRCAT_ORDER_FIELD,
       m.Ref_Prop_Restricted_Attr_Id AS ATTRCAT_Ref_Prop_Restricted_Attr_Id,
       a.ID AS ATTR_ID, a.Deleted AS ATTR_Deleted, a.last_modified AS ATTR_last_modified,
       a.AttributeName AS ATTR_AttributeName, a.Description AS ATTR_Description, a.Unit_Type_id AS ATTR_Unit_Type_id,
       a.RSet_Id AS ATTR_RSet_Id, a.Attr_Type AS ATTR_Type, a.DefExp AS ATTR_DefExp,
       a.Doc_Reference_Mode AS ATTR_DocRefMode, a.Reference_Category_Id AS ATTR_RefCategory_Id,
       a.languageTag AS ATTR_languageTag, a.RightToLeft AS ATTR_RightToLeft
FROM Categories c
JOIN Attribute_Category_Map m ON m.Category_Id = c.ID
JOIN Attributes a ON a.ID = m.Attr_Id;

-- Document reference attributes with the live attributes of their reference category, their
-- reference properties (AttributeCategoryDB.REFERENCE_PROPERTIES_VIEWNAME, ATTR_ and REFPROP_
-- columns).
CREATE VIEW referencePropertiesQ AS
SELECT a.ID AS ATTR_ID, a.Deleted AS ATTR_Deleted, a.last_modified AS ATTR_last_modified,
       a.AttributeName AS ATTR_AttributeName, a.Description AS ATTR_Description, a.Unit_Type_id AS ATTR_Unit_Type_id,
       a.RSet_Id AS ATTR_RSet_Id, a.Attr_Type AS ATTR_Type, a.DefExp AS ATTR_DefExp,
       a.Doc_Reference_Mode AS ATTR_DocRefMode, a.Reference_Category_Id AS ATTR_RefCategory_Id,
       a.languageTag AS ATTR_languageTag, a.RightToLeft AS ATTR_RightToLeft,
       m.ID AS REFPROP_ID, m.Deleted AS REFPROP_Deleted, m.last_modified AS REFPROP_last_modified,
       m.Category_Id AS REFPROP_Category_Id, m.Attr_Id AS REFPROP_Attr_Id, m.display_order AS REFPROP_ORDER_FIELD,
       m.Ref_Prop_Restricted_Attr_Id AS REFPROP_Ref_Prop_Restricted_Attr_Id
FROM Attributes a
JOIN Attribute_Category_Map m ON m.Category_Id = a.Reference_Category_Id AND m.Deleted = 0;

-- User fields of a document type (UserfieldDB.Columns; the id is a number chosen by the caller,
-- unique within the document type), and the predefined fields with their value lists
-- (PredefinedUserfieldDB, PredefinedUserfieldValueDB).
CREATE TABLE Userfields (
    ID integer NOT NULL,
    Doc_Type_Id varchar(16) NOT NULL,
    UserfieldName varchar(2000),
    Description varchar(2000),
    Unit_Id varchar(16),
    Predefined_id varchar(16),
    FieldDefExp varchar(2000),
    Standard smallint NOT NULL DEFAULT 0,
    PRIMARY KEY (ID, Doc_Type_Id)
);

CREATE TABLE PREDEFINED_USERFIELDS (
    Id varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    PredefinedName varchar(2000),
    AllowManual smallint NOT NULL DEFAULT 0,
    Unit_Id varchar(16)
);

CREATE TABLE PREDEFINED_USERFIELD_Values (
    Id varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Predefined_id varchar(16),
    Value varchar(2000)
);
CREATE INDEX predefined_userfield_values_field ON PREDEFINED_USERFIELD_Values (Predefined_id);

-- Attributes that take the value of a user field of a document type, per location
-- (UserfieldAttributeMapDB.Columns).
CREATE TABLE Userfield_Attribute_Map (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Userfield_Id integer,
    Doc_Type_Id varchar(16),
    Location_Id varchar(16),
    Attribute_Id varchar(16)
);

-- ---------------------------------------------------------------------------------------------
-- Attribute values (BaseAttributeDB.Columns: Attr_Id, Attr_Value, Attr_Value_XML when
-- Uses_XML_Value is set)

-- Values on projects (ProjectAttributeDB.Columns).
CREATE TABLE Project_Attributes (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    Attr_Id varchar(16),
    Attr_Value text,
    Attr_Value_XML bytea,
    Uses_XML_Value smallint DEFAULT 0
);
CREATE INDEX project_attributes_project ON Project_Attributes (Project_Id);

-- Values on document versions (DocVerAttrValueDB.Columns).
CREATE TABLE Doc_Attributes (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Doc_Id varchar(16),
    Version_Id varchar(16),
    Attr_Id varchar(16),
    Attr_Value text,
    Attr_Value_XML bytea,
    Uses_XML_Value smallint DEFAULT 0
);
CREATE INDEX doc_attributes_version ON Doc_Attributes (Version_Id);

-- Values on a sub version of a document version, per author (DocSubVersionAttrValueDB.Columns).
CREATE TABLE Doc_Subversion_Attributes (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Owner_id varchar(16),
    Version_Id varchar(16),
    Attr_Id varchar(16),
    Attr_Value text,
    Attr_Value_XML bytea,
    Uses_XML_Value smallint DEFAULT 0
);

-- The document versions a document reference value points to; the owning value is in one of
-- the *_Attr_Id columns (DocumentReferenceAttributeDB.Columns). Shared with document references.
CREATE TABLE IF NOT EXISTS DocRef_Attributes (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Doc_Ref_Order integer DEFAULT 0,
    DocRef_Version_Id varchar(16),
    Doc_Attr_Id varchar(16),
    Proj_Attr_Id varchar(16),
    Project_Id varchar(16),
    Task_Attr_Id varchar(16),
    Sub_Version_Attr_Id varchar(16)
);

-- Every document version reachable through the document references of the given version, as
-- (referring version, referenced version) pairs; the attribute id is a LIKE pattern ("%" for any)
-- (DocumentDB.getReferencedDocVersionMap selects from it).
CREATE OR REPLACE FUNCTION FIND_ALL_DOC_REFS(p_version_id varchar, p_attr_id varchar)
    RETURNS TABLE (VerId varchar, RefVerId varchar) LANGUAGE sql STABLE AS $$
WITH RECURSIVE refs (Ver_Id, Ref_Ver_Id) AS (
    SELECT da.Version_Id, dra.DocRef_Version_Id
    FROM webcenter.Doc_Attributes da JOIN webcenter.DocRef_Attributes dra ON dra.Doc_Attr_Id = da.ID
    WHERE da.Version_Id = p_version_id AND da.Attr_Id LIKE p_attr_id AND da.Deleted = 0 AND dra.Deleted = 0
    UNION
    SELECT da.Version_Id, dra.DocRef_Version_Id
    FROM refs r JOIN webcenter.Doc_Attributes da ON da.Version_Id = r.Ref_Ver_Id
    JOIN webcenter.DocRef_Attributes dra ON dra.Doc_Attr_Id = da.ID
    WHERE da.Attr_Id LIKE p_attr_id AND da.Deleted = 0 AND dra.Deleted = 0
)
SELECT Ver_Id, Ref_Ver_Id FROM refs
$$;

-- Property values of one document reference (DocumentRefAttrPropertyDB.Columns).
CREATE TABLE IF NOT EXISTS DocRefAttr_Properties (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    DocRefAttrID varchar(16),
    Attr_Id varchar(16),
    Attr_Value text,
    Attr_Value_XML bytea,
    Uses_XML_Value smallint DEFAULT 0
);

-- ---------------------------------------------------------------------------------------------
-- Characteristics

-- The characteristic tree (CharacteristicDB.Columns): FullPath is the ids of the ancestors,
-- 16 characters each, or "0" on the root level.
CREATE TABLE Characteristics (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    CharName varchar(2000),
    FullPath varchar(2000)
);

-- Characteristics found by an outside code, per location (CharacteristicsMapDB.Columns).
CREATE TABLE Characteristics_Map (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Code varchar(2000),
    Location_Id varchar(16),
    Characteristic_Id varchar(16),
    FullPath varchar(2000)
);

-- Design characteristics read by DesignCharacteristicMgrDB: FullPath is 4 characters per level.
CREATE TABLE design_Characteristics (
    Code varchar(2000),
    Description varchar(2000),
    FullPath varchar(2000)
);

-- Characteristics set on projects (ProjectCharacteristicDB.Columns).
CREATE TABLE Project_Characteristics (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Project_Id varchar(16),
    Char_Id varchar(16)
);

-- Characteristics set on documents (DocumentCharacteristicDB.Columns).
CREATE TABLE Doc_Characteristics (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Doc_Id varchar(16),
    Char_Id varchar(16)
);

-- Characteristics of a document version's sub version, with the sub version's author
-- (DocSubVersionCharacteristicDB.Columns; DocSubVersionStorageDB saves them with its sub version).
CREATE TABLE doc_subversion_char (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Char_Id varchar(16),
    Version_Id varchar(16),
    Owner_id varchar(16)
);

-- Project characteristics with their characteristic and project (ProjectCharacteristicDB.VIEWNAME):
-- ID, Deleted and last_modified are the link's; CH_FullPathExt is the characteristic's path
-- including its own id, the path of its children.
CREATE VIEW project_characteristicQ AS
SELECT pc.ID, pc.Deleted, pc.last_modified, pc.Project_Id, pc.Char_Id,
       ch.ID AS CH_Id, ch.Deleted AS CH_Deleted, ch.last_modified AS CH_Last_Modified, ch.CharName AS CH_Name,
       ch.FullPath AS CH_FullPath,
       CASE WHEN ch.FullPath = '0' THEN ch.ID ELSE ch.FullPath || ch.ID END AS CH_FullPathExt,
       p.*
FROM Project_Characteristics pc
JOIN Characteristics ch ON ch.ID = pc.Char_Id
JOIN ProjectsQ p ON p.P_Id = pc.Project_Id;

-- Document characteristics with their characteristic (DocumentCharacteristicDB.VIEWNAME).
CREATE VIEW Doc_CharacteristicQ AS
SELECT dc.ID AS DCHR_Id, dc.Deleted AS DCHR_Deleted, dc.last_modified AS DCHR_Last_Modified,
       dc.Doc_Id AS DCHR_Doc_Id, dc.Char_Id AS DCHR_Char_Id,
       ch.ID AS CH_Id, ch.Deleted AS CH_Deleted, ch.last_modified AS CH_Last_Modified, ch.CharName AS CH_Name,
       ch.FullPath AS CH_FullPath
FROM Doc_Characteristics dc
JOIN Characteristics ch ON ch.ID = dc.Char_Id;
