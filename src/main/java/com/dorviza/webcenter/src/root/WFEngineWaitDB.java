/*
 * Stores WFEngineWait objects in the wf_waittriggers table through the BaseObjectDB template:
 * setupData maps the three fields to columns on write, and loadData reads them back after the base
 * columns. save assigns a fresh ID before inserting, and insert and update fix the table name. The
 * query and delete helpers each build SQL with the context's formatter, which they clear first.
 * They run it on a new statement from the context connection, log and rethrow SQL and runtime
 * errors, and close what they opened while ignoring close failures.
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WFEngineWaitDB extends BaseObjectDB<WFEngineWait>
{
    private final Logger _logger = LogMgr.getLogger(WFEngineWaitDB.class);
    public static final String TABLENAME = "wf_waittriggers";
    
    /**
     * Column names of the table; the Deleted column queried in loadWorkflowsWithWaits is named
     * inline instead.
     */
    public class Columns
    {
        public static final String Trigger_ID = "Trigger_ID";
        public static final String Workflow_ID = "Workflow_ID";
        public static final String WaitUntilTime = "Wait_Until";
    }

    public WFEngineWaitDB()
    {
        super();
    }

    public void save(AppContext ctx, WFEngineWait wait) throws SQLException, Exception
    {
        // Each save takes the next wait-trigger index for the context's site as the object ID, so
        // calling save twice on one object inserts two rows rather than updating one.
        wait.setObjectID(ctx.getIdGenerator().getNextWaitTriggerIndex(ctx.getSiteID()));
        wait.setDeleted(false);
        wait.setModified(true);

        super.insert(ctx, TABLENAME, wait.getObjectID(), wait);
    }

    @Override
    public void insert(AppContext ctx, String Id, WFEngineWait base) throws SQLException, Exception
    {
        super.insert(ctx, TABLENAME, Id, base);
    }

    @Override
    public void update(AppContext ctx, WFEngineWait base) throws SQLException, Exception
    {
        super.update(ctx, TABLENAME, base);
    }
    
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter)
    {

    }

    @Override
    protected void setupData(SqlUpdateFormatter formatter, WFEngineWait object)
    {
        formatter.addTimestampField(Columns.WaitUntilTime, object.getWaitUntil());
        formatter.addStringField(Columns.Trigger_ID, object.getTriggerID(), false);
        formatter.addStringField(Columns.Workflow_ID, object.getWorkflowID(), false);
    }

    @Override
    protected boolean loadData(ResultSet rs, WFEngineWait base) throws SQLException
    {
        boolean retval = false;
        // Fields of this class are read only when the base load succeeds; otherwise false is
        // returned and base keeps its prior values.
        retval = super.loadData(rs, base);
        if(retval)
        {
            try
            {
                base.setTriggerID(JdbcUtility.getID(rs, Columns.Trigger_ID));
                base.setWorkflowID(JdbcUtility.getID(rs, Columns.Workflow_ID));
                base.setWaitUntil(rs.getTimestamp(Columns.WaitUntilTime));
                // Runs after all three setters, which flag the object modified whenever a value
                // differs from what it held.
                base.successfulUpdate();
                retval = true;
            }
            catch (SQLException ex)
            {
                _logger.logp(Level.SEVERE, "WFEngineWaitDB", "loadData", ex.getMessage());
                throw ex;
            }
            catch (RuntimeException ex)
            {
                _logger.logp(Level.SEVERE, "WFEngineWaitDB", "loadData", ex.getMessage());
                throw ex;
            }
        }

        return retval;
    }

    @Override
    protected void saveSubitems(AppContext ctx, WFEngineWait object) throws SQLException, Exception
    {
    }
    
    public Collection<String> loadWorkflowsWithWaits(AppContext ctx)
            throws SQLException
    {
        // Stays empty when no row matches; DISTINCT makes each workflow appear once however many
        // wait rows it has.
        Collection<String> result = new ArrayList<>();
        String statementString = "";

        Statement s = null;
        ResultSet rs = null;
        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setDistinct(true);
            formatter.addResultField(Columns.Workflow_ID);
            formatter.setView(TABLENAME);
            // Only rows whose Deleted column is false are included; the value comes first and the
            // column name second, as with the string where helpers.
            formatter.addBooleanWhereField(false,
                    "Deleted");
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            while (rs.next())
            {
                String wfid = JdbcUtility.getString(rs, Columns.Workflow_ID);
                result.add(wfid);
            }

        }
        catch (SQLException ex)
        {
            _logger.log(Level.SEVERE, "SQLException in loadWorkflowsWithWaits", ex);
            throw ex;
        }
        catch (RuntimeException ex)
        {
            _logger.log(Level.SEVERE, "RuntimeException in loadWorkflowsWithWaits",
                    ex);
            throw ex;
        } finally {
            // Close failures are swallowed so they cannot replace the result or an exception
            // already being thrown.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e) {
            }
        }
        return result;
    }

    public WFEngineWait findByTriggerID(AppContext ctx, String triggerID)
            throws SQLException
    {
        // Created up front so the method never returns null: with no matching row the caller gets
        // a blank WFEngineWait with unset fields.
        WFEngineWait object = new WFEngineWait();
        String statementString = "";

        Statement s = null;
        ResultSet rs = null;
        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addStringWhereField(triggerID, Columns.Trigger_ID);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            // Only the first matching row is loaded, and the where clause has no Deleted filter,
            // so rows flagged deleted are returned too; if the base load reports false the object
            // stays blank.
            if (rs.next())
            {
                loadData(rs, object);
            }
        }
        catch (SQLException ex)
        {
            _logger.logp(Level.SEVERE, "WFEngineWaitDB",
                    "findWaitObjectByTriggerID", statementString, ex);
            throw ex;
        }
        catch (RuntimeException ex)
        {
            _logger.logp(Level.SEVERE, "WFEngineWaitDB",
                    "findWaitObjectByTriggerID", statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e) {
            }
        }

        return object;
    }

    public void deleteByWorkflowID(AppContext ctx, String workflowID)
            throws SQLException
    {
        String statementString = "";
        Statement s = null;
        try
        {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            // The where clause holds only the workflow ID, so every row for the workflow is
            // removed whatever its Deleted value.
            formatter.addStringWhereField(workflowID, Columns.Workflow_ID);
            statementString = formatter.getDeleteStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        }
        catch (SQLException ex)
        {
            _logger.logp(Level.SEVERE, "WFEngineWaitDB",
                    "deleteByWorkflowID", statementString, ex);
            throw ex;
        }
        catch (RuntimeException ex)
        {
            _logger.logp(Level.SEVERE, "WFEngineWaitDB",
                    "deleteByWorkflowID", statementString, ex);
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e) {
            }
        }
    }

    public void deleteByTriggerID(AppContext ctx, String triggerID)
            throws SQLException, Exception
    {
        String statementString = "";
        Statement s = null;
        try
        {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            // Removes each row with this trigger ID, whatever its Deleted value.
            formatter.addStringWhereField(triggerID, Columns.Trigger_ID);
            statementString = formatter.getDeleteStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        }
        catch (SQLException ex)
        {
            _logger.logp(Level.SEVERE, "WFEngineWaitDB",
                    "deleteByTriggerID", statementString, ex);
            throw ex;
        }
        catch (RuntimeException ex)
        {
            _logger.logp(Level.SEVERE, "WFEngineWaitDB",
                    "deleteByTriggerID", statementString, ex);
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e) {
            }
        }
    }


}
