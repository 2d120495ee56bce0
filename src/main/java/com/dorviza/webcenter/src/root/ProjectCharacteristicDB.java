/*
 * Maps project-to-characteristic assignment rows between the Project_Characteristics table (or the
 * project_characteristicQ view) and ProjectCharacteristic objects, passing the table name to
 * BaseObjectDB's shared load, insert, update, delete and destroy routines. Rows come in through
 * loadData, which reads the table's columns on top of the base fields, or through
 * loadDataFromView, which reads the view's own column names. Rows go out through setupData. insert
 * first looks for an existing assignment of the same characteristic to the same project, deleted
 * or not, and then either revives it, replaces it, or refuses the insert.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProjectCharacteristicDB
    extends BaseObjectDB<ProjectCharacteristic>
    implements IDestroy
{

    private static final Logger _logger =
        LogMgr.getLogger(ProjectCharacteristicDB.class);
    public static final String TABLENAME = "Project_Characteristics";
    public static final String VIEWNAME = "project_characteristicQ";

    /**
     * Column names of the assignment table, shared by the queries here and by
     * ProjectCharacteristicMgrDB.
     */
    public class Columns
    {
        public static final String CHARACTERISTIC_ID = "Char_Id";
        public static final String PROJECT_ID = "Project_Id";

    }

    /**
     * The two IDs are read only when the base loader succeeded, so a false result leaves them
     * unset; a read failure is logged and rethrown, not turned into false.
     */
    @Override
    protected boolean loadData(ResultSet rs, ProjectCharacteristic object)
        throws SQLException
    {
        boolean retval = false;

        // Call the base class implementation first!
        retval = super.loadData(rs, object);

        if (retval)
        {
            try
            {
                object.setProjectID(JdbcUtility.getString(rs,
                    Columns.PROJECT_ID));
                object.setCharacteristicID(JdbcUtility.getString(rs,
                    Columns.CHARACTERISTIC_ID));

                retval = true;
            }
            catch (SQLException ex)
            {
                _logger.log(Level.SEVERE, "ProjectCharacteristicDB::loadData",
                    ex);
                throw ex;
            }
        }

        return retval;
    }

    /**
     * Does not call the base loader, because the view exposes ID, Deleted and last_modified under
     * its own names and uses CH_Id and P_Id for the two IDs; it returns true whenever every read
     * succeeds.
     */
    protected boolean loadDataFromView(ResultSet rs,
        ProjectCharacteristic charData) throws SQLException
    {
        boolean retval = false;

        try
        {
            charData.setObjectID(JdbcUtility.getID(rs,
                "ID"));
            charData.setDeleted(JdbcUtility.getBoolean(rs,
                "Deleted"));
            charData.setModTimeStamp(rs
                .getTimestamp("last_modified"));

            charData.setCharacteristicID(JdbcUtility.getID(rs,
                "CH_Id"));
            charData.setProjectID(JdbcUtility.getID(rs,
                "P_Id"));
            charData.setName(JdbcUtility.getID(rs,
                "CH_Name"));
            retval = true;
        }
        catch (SQLException ex)
        {
            _logger.log(Level.SEVERE,
                "ProjectCharacteristicDB::loadDataFromView", ex);
            throw ex;
        }

        return retval;
    }

    public boolean load(AppContext ctx, String Id,
        ProjectCharacteristic base)
        throws SQLException, Exception
    {
        return super.load(ctx, TABLENAME, Id, base);
    }

    /**
     * Returns the first row of the table with both IDs, or null when none matches. With
     * applyDeletedFlag false, soft-deleted rows are found as well, which insert relies on to
     * detect an assignment it can revive.
     */
    public ProjectCharacteristic findProjectCharacteristic(AppContext ctx,
        String projectId, String charId,
        boolean applyDeletedFlag)
        throws SQLException, Exception
    {
        ProjectCharacteristic object = null;
        String statementString = "";
        ResultSet rs = null;
        Statement s = null;

        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addStringWhereField(projectId, Columns.PROJECT_ID,
                (short) 1,
                (short) -1);
            formatter.addStringWhereField(charId, Columns.CHARACTERISTIC_ID,
                (short) 1,
                (short) -1);
            if (applyDeletedFlag)
            {
                formatter.addBooleanWhereField(false,
                    "Deleted");
            }

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // Only the first matching row is loaded; any further duplicate rows are ignored.
            if (rs.next())
            {
                object = new ProjectCharacteristic();
                loadData(rs, object);

                object.setLoaded(true);
                object.setModified(false);
            }
        }
        catch (SQLException ex)
        {
            _logger.log(Level.SEVERE,
                "ProjectCharacteristicDB::findProjectCharacteristic", ex);
            throw ex;
        }
        catch (Exception ex)
        {
            _logger.log(Level.SEVERE,
                "ProjectCharacteristicDB::findProjectCharacteristic", ex);
            throw ex;
        }
        finally
        {
            // Closing happens in finally so the statement is released on success and on failure,
            // and close errors are swallowed so they cannot replace the exception already being
            // thrown.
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

        return object;
    }

    @Override
    public void update(AppContext ctx, ProjectCharacteristic base)
        throws SQLException, Exception
    {
        super.update(ctx, TABLENAME, base);
    }

    /**
     * Example for project P and characteristic C. If a deleted P/C row exists, it is undeleted and
     * reloaded into base, and no new row is written. If a live P/C row exists and C itself is
     * deleted, the old row is marked deleted and a new row is inserted. If the P/C row and C are
     * both live, an exception is thrown. With no P/C row at all, a plain insert runs.
     */
    @Override
    public void insert(AppContext ctx, String Id, ProjectCharacteristic base)
        throws SQLException, Exception
    {
        String projectId = base.getProjectID();
        String charId = base.getCharacteristicID();
        ProjectCharacteristic existObject = new ProjectCharacteristic();
        // false so that soft-deleted assignments are found and can be revived rather than
        // duplicated.
        existObject = findProjectCharacteristic(ctx, projectId, charId, false);
        if (existObject != null)
        {
            if (existObject.isDeleted())
            {
                // if char project assignment is a deleted object,
                // just un-delete it; this assigns the old object to the caller
                unmarkAsDeleted(ctx, existObject.getObjectID(), TABLENAME);

                //load new object from db
                Id = existObject.getObjectID();
                // Clearing before the load leaves base holding only the stored row's values, not
                // leftovers from the caller's object.
                base.clear();
                load(ctx, Id, base);
            }
            else
            {
                CharacteristicDB charDB = new CharacteristicDB();
                Characteristic currnetChar = new Characteristic();
                charDB.load(ctx, charId, currnetChar);

                if (currnetChar != null && currnetChar.isLoaded()
                    && currnetChar.isDeleted())
                {
                    // if char object itself is defined as deleted, mark the
                    // old char project assignment as deleted.
                    markAsDeleted(ctx, existObject.getObjectID());
                    super.insert(ctx, TABLENAME, Id, base);
                }
                else
                {
                    throw new Exception(
                        "Characteristic ID " + charId + " is already in a "
                            + "project " + projectId);
                }
            }
        }
        else
        {
            super.insert(ctx, TABLENAME, Id, base);
        }
    }

    /**
     * No extra result fields are added for this table.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter)
    {
    }

    /**
     * Only the two IDs and the deleted flag are written by this class.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter,
        ProjectCharacteristic object)
    {
        formatter.addIdField(Columns.PROJECT_ID, object.getProjectID());
        formatter.addIdField(Columns.CHARACTERISTIC_ID,
            object.getCharacteristicID());
        formatter.addBooleanField("Deleted",
            object.isDeleted());
    }

    @Override
    protected void saveSubitems(AppContext ctx, ProjectCharacteristic object)
        throws SQLException, Exception
    {

    }

    /**
     * Loads the row before delegating the soft delete to the base routine with null and false.
     */
    public void markAsDeleted(AppContext ctx, String Id)
        throws SQLException, Exception
    {
        ProjectCharacteristic projChar= new ProjectCharacteristic();
        load(ctx, Id, projChar);
        markAsDeleted(ctx, Id, TABLENAME, null, false);
    }

    @Override
    public void destroy(AppContext ctx, String Id)
        throws SQLException, Exception
    {
        // Removes the row through the base destroy routine, as opposed to the soft delete in
        // markAsDeleted.
        destroy(ctx, Id, TABLENAME);
    }
}
