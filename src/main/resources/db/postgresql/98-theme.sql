-- Dashboard themes (ThemeDB): the theme's layout as one JSON text stored as UTF-8 bytes in
-- Configuration; the default theme has the fixed id ThemeDB.DEFAULT_THEME_ID.
-- Load it as the database's owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 98-theme.sql
SET search_path = webcenter, public;

CREATE TABLE Themes (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    Configuration bytea
);
