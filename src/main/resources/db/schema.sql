-- Connections that a mapping still names; isValidUser refuses to delete them.
CREATE TABLE IF NOT EXISTS CWConnectionMapping (
    CWConnectionMappingID BIGINT PRIMARY KEY,
    ConnectionID BIGINT NOT NULL
);
