/*
 * Adds list-style queries over project characteristic assignments. One reads the view to collect
 * the distinct project IDs that match a characteristic path. Another reads the table to collect
 * every live assignment of one characteristic. The file also provides a cleanup entry point and a
 * reusable select-builder callback for project IDs. The query methods append to a list supplied by
 * the caller instead of returning a new one.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.filter.Criteria;
import com.dorviza.webcenter.src.filter.Filter;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectCharacteristicMgrDB
    extends ProjectCharacteristicDB
{

    private static final Logger _logger =
        LogMgr.getLogger(ProjectCharacteristicMgrDB.class);

    /**
     * Selects non-deleted view rows whose CH_FullPathExt matches charPathId and whose project has
     * the given template flag, plus any caller criteria, ordered by project name. It appends each
     * project ID not already in list. It returns true when list is non-empty afterwards, which
     * also counts entries the caller put in beforehand.
     */
    public boolean loadCharacteristicsByCharIdandProjectName(AppContext ctx,
        String charPathId,
        List<Criteria> filterList,
        boolean templateFlag,
        List<String> list)
        throws SQLException
    {
        boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

            formatter.clear();
            formatter.setView(ProjectCharacteristicDB.VIEWNAME);
            formatter.addStringWhereField(charPathId,
                "CH_FullPathExt",
                (short) 4,
                (short) 4);
            //add filter for template flag for projects
            formatter.addBooleanWhereField(templateFlag,
                "P_IsTemplate");
            // set to order by project name
            formatter.addOrderByField("P_ProjectName");
            // A null or empty criteria list adds no extra conditions.
            if (filterList != null && filterList.size() > 0)
            {
                Filter filter = new Filter();
                filter.buildWhereClause(formatter, filterList);
            }
            formatter.addBooleanWhereField(false,
                "Deleted");
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next())
            {
                ProjectCharacteristic object =
                    new ProjectCharacteristic();
                // retval is reset after the loop, so a row that fails to load is still added, just
                // not marked loaded.
                retval = loadDataFromView(rs, object);

                if (retval)
                {
                    object.setLoaded(true);
                    object.setModified(false);
                }
                // Keeps list free of duplicates. For example, two characteristics under the same
                // path in one project yield that project's ID once, at the position of its first
                // row in name order.
                if (!list.contains(object.getProjectID()))
                {
                    list.add(object.getProjectID());
                }

            }
            retval = list.size() > 0;

        }
        catch (SQLException ex)
        {
            _logger.log(Level.SEVERE,
                "ProjectCharacteristicMgrDB::loadCharacteristicsByCharIdandProjectName",
                ex);
            throw ex;
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }

                if (s != null)
                {
                    s.close();
                }
            }
            catch (SQLException ex)
            {
                // ignore exceptions when closing stuff up
            }
        }

        return retval;
    }

    /**
     * Reads the table, not the view, so rows go through loadData. Every non-deleted assignment of
     * charId is appended to list, even one whose loadData returned false, which is then left
     * unmarked as loaded.
     */
    public boolean loadCharacteristicsByCharId(AppContext ctx,
        String charId,
        List<ProjectCharacteristic> list)
        throws SQLException
    {
        boolean retval = false;
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(ProjectCharacteristicDB.TABLENAME);
            formatter.addIdWhereField(charId,
                ProjectCharacteristicDB.Columns.CHARACTERISTIC_ID,
                (short) 1);
            formatter.addBooleanWhereField(false,
                "Deleted");
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            while (rs.next())
            {
                ProjectCharacteristic object =
                    new ProjectCharacteristic();
                retval = loadData(rs, object);

                if (retval)
                {
                    object.setLoaded(true);
                    object.setModified(false);
                }
                list.add(object);
            }

            // The result is computed from the whole list, including anything the caller had
            // already placed in it.
            retval = CollectionUtils.checkForValue(list);
        }

        catch (SQLException ex)
        {
            _logger.log(Level.SEVERE,
                "ProjectCharacteristicMgrDB::loadCharacteristicsByCharId",
                ex);
            throw ex;
        }
        finally
        {
            try
            {
                if (rs != null)
                {
                    rs.close();
                }

                if (s != null)
                {
                    s.close();
                }
            }
            catch (SQLException ex)
            {
               //ignore
            }

        }

        return retval;
    }

    // Clean up the project characteristics table.
    public static void cleanup(AppContext ctx, int age, AtomicBoolean running)
        throws SQLException, Exception
    {
        // Delegates to the shared cleanup with this table and a fresh ProjectCharacteristicDB; age
        // and running are passed through unchanged.
        BaseMgr.cleanup(ctx, age, running, TABLENAME,
            new ProjectCharacteristicDB());
    }

    /**
     * Returns a callback that configures a caller's formatter to select Project_Id from
     * non-deleted rows instead of running a query. A null charId drops the characteristic
     * condition, which selects every live row's project. The callback does not clear the
     * formatter, so its fields are added to whatever the formatter already holds.
     */
    public static Consumer<SqlSelectFormatter> getProjectIDsByCharIDStatement(String charId)
    {
        return (formatter) ->
        {
            formatter.addResultField(ProjectCharacteristicDB.Columns.PROJECT_ID);
            formatter.setView(ProjectCharacteristicDB.TABLENAME);
            if (charId != null)
            {
                formatter.addIdWhereField(charId,
                    ProjectCharacteristicDB.Columns.CHARACTERISTIC_ID,
                    (short) 1);
            }
            formatter.addBooleanWhereField(false,
                "Deleted");
        };

    }

}
