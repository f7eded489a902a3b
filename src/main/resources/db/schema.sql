-- Connections that custom widgets use; such a connection cannot be deleted.
CREATE TABLE IF NOT EXISTS CWConnectionMapping (
    CWConnectionMappingID BIGINT PRIMARY KEY,
    ConnectionID BIGINT NOT NULL
);
