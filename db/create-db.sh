#!/usr/bin/env bash
# Creates (anew) the PostgreSQL database named by $1 (default webcenter), owned by role
# webcenter (password webcenter), from the schema files shipped with the main code.
# Run as root on the database machine, from the repository root.
set -euo pipefail
db=${1:-webcenter}
su postgres -c "psql -q -tc \"SELECT 1 FROM pg_roles WHERE rolname = 'webcenter'\"" | grep -q 1 \
  || su postgres -c "psql -q -v ON_ERROR_STOP=1 -c \"CREATE ROLE webcenter LOGIN PASSWORD 'webcenter'\""
su postgres -c "dropdb --if-exists $db && createdb -O webcenter $db"
for f in src/main/resources/db/postgresql/*.sql; do
  PGPASSWORD=webcenter psql -h localhost -U webcenter -d "$db" -v ON_ERROR_STOP=1 -q -f "$f"
done
