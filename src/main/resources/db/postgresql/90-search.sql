-- Views that only the search and list jobs read (plain PostgreSQL DDL, after the projects,
-- attributes and tasks files). Load it as the database's owner:
--   psql -v ON_ERROR_STOP=1 -d DBNAME -f 90-search.sql
SET search_path = webcenter, public;

-- The admin project and template lists paged by ProjectMgrDB.loadListViewByPage (P_/U_/G_
-- columns of ProjectsQ); deleted projects are left out, they have their own list.
CREATE VIEW AdminProjectListQ AS
SELECT q.*
FROM ProjectsQ q
WHERE q.P_Deleted = 0;

