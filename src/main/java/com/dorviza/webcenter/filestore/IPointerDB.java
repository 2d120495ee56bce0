/*
 * Shared query logic for the pointer tables. Subclasses name the table and the accessor-ID column,
 * add their own exclusion filters and turn a result row into a pointer. Each method clears the
 * formatter taken from the context and adds a view, filters and result fields. It then runs the
 * resulting SQL on a Statement from the context's connection, and try-with-resources closes both
 * the statement and the result set. The queries cover per-accessor and all-accessor counts,
 * ID-ordered pages of pointers, an existence check by ID and a list of IDs, and any SQLException
 * is logged at SEVERE and rethrown unchanged.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Methods common to the pointer tables.
 */
abstract class IPointerDB<P extends IPointer> extends BaseObjectDB<P>
{
    private final static Logger logger = LogMgr.getLogger(IPointerDB.class);

    @Override
    protected abstract String tableName();

    /**
     * Column holding the owning accessor's ID. It is used as a filter, and
     * getAmountOfFilesInAllAccessors also uses it as the grouping column and the map key.
     */
    protected abstract String accessorIDColumn();

    /**
     * Hook for subclass-specific filters. Only the left-to-migrate count and the paged load apply
     * it; getAmountOfFilesInAccessor and the other queries do not.
     */
    protected abstract void addExtraExclusionCriteria(SqlSelectFormatter formatter, Accessor sourceAccessor);

    /**
     * Maps the current result-set row to a pointer; the paged load calls it once for each row
     * returned.
     */
    protected abstract P loadData(ResultSet data, String objectID) throws SQLException;

    final int getAmountOfFilesLeftToMigrate(AppContext ctx, Accessor sourceAccessor) throws SQLException
    {
        // The shared setup returns the formatter unfinished, so the subclass criteria can still be
        // added before the SQL text is taken from it.
        SqlSelectFormatter formatter = setupCountForAccessorQuery(ctx, sourceAccessor.getObjectID());
        addExtraExclusionCriteria(formatter, sourceAccessor);

        try (Statement s = ctx.getConnection().createStatement())
        {
            try (ResultSet rs = s.executeQuery(formatter.getStatement()))
            {
                // Only the first row is read, and its column 1 is returned as the count.
                rs.next();
                return JdbcUtility.getInt(rs, 1);
            }
        } catch (SQLException e)
        {
            logger.log(Level.SEVERE, "FilePointerDB::getAmountOfFilesInAccessor", e);
            throw e;
        }
    }

    /**
     * Builds the count query shared by both per-accessor counts: one result field on ID with the
     * extra argument 9, the table, the accessor filter and the not-migrated clause.
     */
    protected final SqlSelectFormatter setupCountForAccessorQuery(AppContext ctx, String accessorID)
    {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        // clear() comes first so that no fields from an earlier query built on this formatter
        // carry over into this one.
        formatter.clear();

        formatter.addResultField("ID", (short) 9);
        formatter.setView(tableName());
        formatter.addIdWhereField(accessorID, accessorIDColumn());
        addNotMigratedClause(formatter);
        return formatter;
    }

    final List<P> loadPointersToMigrateOfAccessor(AppContext ctx, Accessor sourceAccessor, int start, int amount) throws SQLException
    {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

        formatter.setView(tableName());
        formatter.addIdWhereField(sourceAccessor.getObjectID(), accessorIDColumn());
        addNotMigratedClause(formatter);
        addExtraExclusionCriteria(formatter, sourceAccessor);
        // Ordering by ID keeps the row order fixed, so successive pages neither skip nor repeat
        // rows while the table is unchanged.
        formatter.addOrderByField("ID");

        try (Statement s = ctx.getConnection().createStatement())
        {
            // Paging takes a start bound and an end bound; for example, start 100 and amount 50
            // give the bounds 100 and 150.
            try (ResultSet rs = s.executeQuery(formatter.getIndexedPagedStatement(start, start + amount)))
            {
                List<P> pointers = new ArrayList<P>();
                while (rs.next())
                    pointers.add(loadData(rs, ""));
                return pointers;
            }
        } catch (SQLException e)
        {
            logger.log(Level.SEVERE, "FilePointerDB::loadFilePointersOfAccessor", e);
            throw e;
        }
    }

    /**
     * Returns true when the table has at least one row whose ID equals migratedID. Only the
     * presence of a row is checked.
     */
    final boolean pointerExists(AppContext ctx, String migratedID) throws SQLException
    {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

        formatter.addResultField("ID");
        formatter.setView(tableName());
        formatter.addIdWhereField(migratedID, "ID");

        try (Statement s = ctx.getConnection().createStatement())
        {
            try (ResultSet rs = s.executeQuery(formatter.getStatement()))
            {
                return rs.next();
            }
        } catch (SQLException e)
        {
            logger.log(Level.SEVERE, "FilePointerDB::filePointerExists", e);
            throw e;
        }
    }

    /**
     * Lists the IDs of the accessor's rows that pass the ID filter below; the list is empty when
     * no row matches.
     */
    final List<String> findAllMigratedPointersOfAccessor(AppContext ctx, String accessorID) throws SQLException
    {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

        formatter.addResultField("ID");
        formatter.setView(tableName());
        formatter.addIdWhereField(accessorID, accessorIDColumn());
        // Uses the same literal and column as addNotMigratedClause, but with 2 instead of 16 as
        // the third argument, so it applies a different test on ID.
        formatter.addStringWhereField("99999", "ID", (short) 2, (short) -1);

        try (Statement s = ctx.getConnection().createStatement())
        {
            try (ResultSet rs = s.executeQuery(formatter.getStatement()))
            {
                List<String> pointers = new ArrayList<>();
                while (rs.next())
                    pointers.add(JdbcUtility.getID(rs, "ID"));
                return pointers;
            }
        } catch (SQLException e)
        {
            logger.log(Level.SEVERE, "FilePointerDB::findAllOldFilePointersOfAccessor", e);
            throw e;
        }
    }


    /**
     * The count setup, the paged load and the all-accessor totals all call this, so they apply the
     * same test on ID.
     */
    protected final void addNotMigratedClause(SqlSelectFormatter formatter)
    {
        formatter.addStringWhereField("99999", "ID", (short) 16, (short) -1);
    }

    /**
     * Counts the same way as getAmountOfFilesLeftToMigrate but skips the subclass exclusion
     * criteria.
     */
    public int getAmountOfFilesInAccessor(AppContext ctx,
                                                 String accessorID
    ) throws SQLException
    {
        SqlSelectFormatter formatter = setupCountForAccessorQuery(ctx, accessorID);
        try (Statement s = ctx.getConnection().createStatement())
        {
            try (ResultSet rs = s.executeQuery(formatter.getStatement()))
            {
                rs.next();
                return JdbcUtility.getInt(rs, 1);
            }
        } catch (SQLException e)
        {
            logger.log(Level.SEVERE, "FilePointerDB::getAmountOfFilesInAccessor", e);
            throw e;
        }
    }

    /**
     * Builds one total per accessor. The accessor column is selected and grouped, a second field
     * on it with argument 9 is named filePointerCount, and deleted rows are left out.
     */
    public Map<String, Integer> getAmountOfFilesInAllAccessors(AppContext ctx) throws SQLException
    {
        Map<String, Integer> result = new HashMap<>();
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

        formatter.addResultField(accessorIDColumn());
        formatter.addResultField(accessorIDColumn(), (short) 9, "filePointerCount");
        formatter.setView(tableName());
        formatter.addNotDeletedWhereField();
        addNotMigratedClause(formatter);
        formatter.addGroupByField(accessorIDColumn());

        try (Statement s = ctx.getConnection().createStatement())
        {
            try (ResultSet rs = s.executeQuery(formatter.getStatement()))
            {
                while (rs.next())
                {
                    // An accessor with no matching rows produces no group, so it is absent from
                    // the map rather than mapped to zero.
                    String accessorID = JdbcUtility.getID(rs, accessorIDColumn());
                    int fileCount = JdbcUtility.getInt(rs, "filePointerCount");
                    result.put(accessorID, fileCount);
                }
            }
        } catch (SQLException e)
        {
            logger.log(Level.SEVERE, "FilePointerDB::getAmountOfFilesInAllAccessors", e);
            throw e;
        }
        return result;
    }
}
