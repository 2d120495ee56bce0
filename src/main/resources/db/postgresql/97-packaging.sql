SET search_path = webcenter, public;

-- Flutes of corrugated board (FluteDB.Columns); soft-deleted flutes get a renamed fluteCode.
CREATE TABLE Flute (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    fluteCode varchar(2000),
    fluteheight double precision,
    flutePitch double precision,
    takeupFactor double precision
);

-- A board/flute pair used as a board's medium M1 to M4 (MediumDB.Columns).
CREATE TABLE Medium (
    ID varchar(16) PRIMARY KEY,
    Deleted smallint NOT NULL DEFAULT 0,
    last_modified timestamp DEFAULT CURRENT_TIMESTAMP,
    boardid varchar(16),
    fluteid varchar(16)
);
