/*
 * Reads and writes Delegation rows in the Delegations table through the SQL formatters and
 * connection held by an AppContext. save reconciles a user's submitted delegations with the rows
 * already stored: it updates, inserts or soft-deletes them and reports each outcome in a
 * SavedDelegations. The active-delegation queries share one date filter built from today's date.
 * Each query clears the formatter it gets from the context before using it, since that formatter
 * may still hold an earlier query. Rows are turned into Delegation objects by loadData.
 */
package com.dorviza.webcenter.delegation;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The class DelegationDB is used to retrieve information from the delegation table. <br/>
 */
public class DelegationDB extends BaseObjectDB<BaseObject> implements IDestroy
{
    private static final Logger _logger = LogMgr.getLogger(DelegationDB.class);

    /**
     * Table name passed to every inherited load, insert, update, destroy and markAsDeleted call,
     * and used as the view of every select.
     */
    public static final String TABLENAME = "Delegations";

    /**
     * Column names
     */
    public class Columns
    {
        /**
         * Column names shared by the select filters, setupData and loadData, so a rename here
         * changes reads and writes together.
         */
        public static final String USERID = "USER_ID";
        public static final String DELEGATEID = "DELEGATE_ID";
        public static final String STARTDATE = "START_DATE";
        public static final String ENDDATE = "END_DATE";
        public static final String DESCRIPTION = "DESCRIPTION";
        public static final String NOTIFYDELEGATE = "NOTIFY_DELEGATE";
    }

    public DelegationDB()
    {
        super();
    }

    public boolean load(AppContext ctx, String id, BaseObject base) throws SQLException
    {
        return super.load(ctx, TABLENAME, id, base);
    }

    /**
     * Returns every non-deleted delegation of one delegator, keyed by object ID. A userId that is
     * not in ID format returns an empty map without querying.
     */
    private Map<String, Delegation> loadDelegateMapByUserId(AppContext ctx, String userId) throws SQLException
    {
        Map<String, Delegation> delegationMap = new HashMap<>();
        if (!IdGenerator.isIDFormat(userId))
        {
            return delegationMap;
        }
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        // The formatter comes from the context and may be reused, so any earlier fields must be
        // cleared first.
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addIdWhereField(userId, Columns.USERID, (short) 1);
        formatter.addBooleanWhereField(false, "Deleted");
        String statementString = formatter.getStatement();
        try (Statement stmt = ctx.getConnection().createStatement(); ResultSet rs = stmt.executeQuery(statementString))
        {
            // A null result set is treated the same as no rows, which gives an empty map.
            if (rs == null)
            {
                return delegationMap;
            }
            while (rs.next())
            {
                Delegation delegation = new Delegation();
                loadData(rs, delegation);
                // Keying by object ID lets save match submitted delegations against stored ones; a
                // repeated ID keeps only the last row read.
                delegationMap.put(delegation.getObjectID(), delegation);
            }
        }
        catch (SQLException e)
        {
            // The error is logged here and then rethrown, so callers still see the failure.
            _logger.log(Level.SEVERE, "DelegationDB: loadDelegateMapByUserId", e);
            throw e;
        }
        return delegationMap;
    }

    @Override
    public void insert(AppContext ctx, String id, BaseObject base) throws SQLException, Exception
    {
        insert(ctx, TABLENAME, id, base);
    }

    @Override
    public void update(AppContext ctx, BaseObject base) throws SQLException, Exception
    {
        update(ctx, TABLENAME, base);
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter)
    {
    }

    @Override
    protected void setupData(SqlUpdateFormatter formatter, BaseObject object)
    {
        // Only Delegation objects are accepted; any other BaseObject fails this cast with
        // ClassCastException.
        Delegation delegation = (Delegation) object;
        formatter.addBooleanField("Deleted", delegation.isDeleted());
        formatter.addIdField(Columns.USERID, delegation.getUserId());
        formatter.addIdField(Columns.DELEGATEID, delegation.getDelegateId());
        formatter.addIntField(Columns.STARTDATE, delegation.getStartDate());
        // An end date of zero or less is written as NULL, which the active filter treats as
        // open-ended. For example, an end date of 0 stores END_DATE as NULL.
        if (delegation.getEndDate() > 0)
        {
            formatter.addIntField(Columns.ENDDATE, delegation.getEndDate());
        }
        else
        {
            formatter.addStringField(Columns.ENDDATE, null, false);
        }
        formatter.addStringField(Columns.DESCRIPTION, delegation.getDescription(), false);
        formatter.addBooleanField(Columns.NOTIFYDELEGATE, delegation.isNotifyDelegate());
    }

    @Override
    protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception
    {
    }

    /**
     * Saves the given delegations connected to the given userID.
     * Existing delegations that changed are updated, new ones are inserted and
     * stored delegations that are no longer given are marked as deleted.
     *
     * @param ctx {@link AppContext}
     * @param userID {@link String} - The user ID
     * @param newDelegations {@link List}<{@link Delegation}> - The new delegations
     * 
     * @return {@link SavedDelegations} - The new, modified, unchanged and removed delegations.
     * 
     * @throws SQLException - An SQL exception occurred.
     * @throws Exception - An exception occurred.
     */
    public SavedDelegations save(AppContext ctx, String userID, List<Delegation> newDelegations) throws SQLException, Exception
    {
        // Holds the stored rows still waiting to be matched; entries are removed as submitted
        // delegations claim them, and whatever is left is soft-deleted at the end.
        Map<String, Delegation> oldDelegations = loadDelegateMapByUserId(ctx, userID);
        SavedDelegations savedDelegations = new SavedDelegations();
        for (Delegation delegation : newDelegations)
        {
            String delegationID = delegation.getObjectID();
            // An ID that is not in ID format, or that is not among this user's stored rows, takes
            // the insert branch and gets a fresh ID. If the same ID is submitted twice, the first
            // claims the stored row and the second is inserted as new.
            if (IdGenerator.isIDFormat(delegationID) && oldDelegations.containsKey(delegationID))
            {
                // compareTo also calls the base comparison, so the stored copy is replaced only
                // when some compared field differs.
                if (!delegation.compareTo(oldDelegations.get(delegationID)))
                {
                    update(ctx, delegation);
                    savedDelegations.addModifiedDelegation(delegation);
                    // The old stored version is recorded next to the modified one, so callers can
                    // compare before and after.
                    savedDelegations.addOldDelegation(oldDelegations.get(delegationID));
                }
                else
                {
                    savedDelegations.addUnchangedDelegation(delegation);
                }
                // Removing the entry claims the stored row, so the loop below does not mark it
                // deleted.
                oldDelegations.remove(delegationID);
            }
            else
            {
                // New IDs come from the site's delegation index in the context's ID generator.
                delegationID = ctx.getIdGenerator()
                        .getNextDelegationIndex(ctx.getSiteID());
                insert(ctx, delegationID, delegation);
                savedDelegations.addNewDelegation(delegation);
            }
        }
        // Example: stored {A, B} and submitted [A changed, C new] gives A updated, C inserted, and
        // B marked deleted and reported as removed.
        for (String delegationId : oldDelegations.keySet())
        {
            markAsDeleted(ctx, delegationId);
            savedDelegations.addRemovedDelegation(oldDelegations.get(delegationId));
        }
        return savedDelegations;
    }

    @Override
    protected boolean loadData(ResultSet rs, BaseObject object) throws SQLException
    {
        boolean retval = false;
        // When the base class reports no data for the row, none of the delegation fields are set
        // and false is returned.
        retval = super.loadData(rs, object);
        if (retval)
        {
            try
            {
                Delegation delegation = (Delegation) object;
                // These setters mark the object modified whenever a value changes, which is why
                // successfulUpdate runs only after all of them.
                delegation.setUserId(JdbcUtility.getID(rs, Columns.USERID));
                delegation.setDelegateId(JdbcUtility.getID(rs, Columns.DELEGATEID));
                delegation.setStartDate(JdbcUtility.getInt(rs, Columns.STARTDATE));
                delegation.setEndDate(JdbcUtility.getInt(rs, Columns.ENDDATE));
                delegation.setDescription(JdbcUtility.getString(rs, Columns.DESCRIPTION));
                delegation.setNotifyDelegate(JdbcUtility.getBoolean(rs, Columns.NOTIFYDELEGATE));
                // All set and done.
                delegation.successfulUpdate();
                retval = true;
            }
            catch (SQLException e)
            {
                _logger.log(Level.SEVERE, "DelegationsDB: loadData", e);
                throw e;
            }
            catch (RuntimeException e)
            {
                // Catches runtime failures such as the cast above, logging them before rethrowing.
                _logger.log(Level.SEVERE, "DelegationsDB: loadData", e);
                throw e;
            }
        }
        return retval;
    }

    @Override
    public void destroy(AppContext ctx, String id) throws SQLException
    {
        destroy(ctx, id, TABLENAME);
    }

    /**
     * Soft delete that goes through the base class; save relies on it for rows that are no longer
     * submitted.
     */
    public void markAsDeleted(AppContext ctx, String delegationID) throws SQLException, Exception
    {
        markAsDeleted(ctx, delegationID, TABLENAME);
    }

    /**
     * Load all delegators for a given delegate ID who have active delegations.
     *
     * @param ctx {@link AppContext}
     * @param delegateID {@link String} - The delegate ID
     * 
     * @return {@link Set}<{@link String}> - All delegators
     * 
     * @throws SQLException - An SQL exception occurred.
     */
    public Set<String> loadActiveDelegatorIds(AppContext ctx, String delegateID)
            throws SQLException
    {
        // The result is empty when the delegate has no active, non-deleted delegations.
        Set<String> delegatorIds = new HashSet<>();
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addResultField(Columns.USERID);
        // DISTINCT returns each delegator once even when they have several active delegations to
        // the same delegate.
        formatter.setDistinct(true);
        // These filters name the columns with the table prefix, while the other queries use bare
        // column names.
        formatter.addBooleanWhereField(false, "Delegations.Deleted");
        formatter.addIdWhereField(delegateID, "Delegations.DELEGATE_ID", (short) 1);
        addActiveDelegationWhereClause(formatter);
        String query = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(query))
        {
            while (rs.next())
            {
                delegatorIds.add(JdbcUtility.getString(rs, Columns.USERID));
            }
        }
        catch (SQLException e)
        {
            _logger.log(Level.SEVERE, "DelegationDB:loadActiveDelegatorIds", e);
            throw e;
        }
        return delegatorIds;
    }

    /**
     * Loads a list of active delegations, for the given delegator and delegate
     *
     * @param ctx {@link AppContext}
     * @param delegatorID {@link String} (required, not null)
     * @param delegateID {@link String} (required, not null)
     * 
     * @return {@link List}<{@link Delegation}> - A list of active delegations
     * 
     * @throws SQLException - An SQL exception occurred.
     */
    public List<Delegation> loadActiveDelegationsByDelegatorAndDelegate(AppContext ctx, String delegatorID, String delegateID) throws SQLException
    {
        // A delegator can have more than one active delegation to the same delegate, so a list is
        // returned.
        List<Delegation> delegations = new ArrayList<>();
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addIdWhereField(delegatorID, Columns.USERID, (short) 1);
        formatter.addIdWhereField(delegateID, Columns.DELEGATEID, (short) 1);
        addActiveDelegationWhereClause(formatter);
        String query = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(query))
        {
            while (rs.next())
            {
                Delegation delegation = new Delegation();
                loadData(rs, delegation);
                delegations.add(delegation);
            }
        }
        catch (SQLException e)
        {
            _logger.log(Level.SEVERE, "DelegationDB:loadActiveDelegationsByDelegatorAndDelegate", e);
            throw e;
        }
        return delegations;
    }

    /**
     * Restricts the query to delegations that have started and have not ended yet (or have no end date).
     *
     * @param formatter
     */
    private void addActiveDelegationWhereClause(SqlFormatter formatter)
    {
        // The date is computed on each call, using the JVM's default time zone, and compared with
        // START_DATE and END_DATE, which Delegation documents as yyyyMMdd integers.
        int currentDate = DelegationUtils.getDateAsInt(new GregorianCalendar());
        formatter.addIntWhereField(currentDate, Columns.STARTDATE, (short) 5, (short) -1);
        formatter.addIntWhereField(currentDate, Columns.ENDDATE, (short) 4, (short) -1, 2, (short) 1);
        formatter.addIsNullWhereField(Columns.ENDDATE, 1, (short) 2);
    }

    /**
     * Counts the active delegations for the given delegate ID.
     *
     * @param ctx {@link AppContext}
     * @param delegateId {@link String} - The delegate ID.
     * 
     * @return {@link int} - The amount of active delegators for the given delegate, or -1 if no count was returned.
     * 
     * @throws SQLException - An SQL exception occurred.
     */
    public int loadAmountOfDelegatorUsers(AppContext ctx, String delegateId) throws SQLException
    {
        // Stays -1 when the query returns no row, which lets callers tell that case apart from a
        // real count of zero.
        int amountOfDelegatorUsers = -1;
        // The same alias is set on the result field and used to read it back, so the two must
        // match.
        String DELEGATORCOUNT = "delegator_count";
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addResultField(Columns.USERID, (short) 15, DELEGATORCOUNT);
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addIdWhereField(delegateId, Columns.DELEGATEID, (short) 1);
        addActiveDelegationWhereClause(formatter);
        String statement = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(statement))
        {
            // The aggregate query is expected to return a single row, so only the first row is
            // read.
            if (rs.next())
            {
                amountOfDelegatorUsers = JdbcUtility.getInt(rs, DELEGATORCOUNT);
            }
        }
        catch (SQLException e)
        {
            _logger.log(Level.SEVERE, "DelegationDB:loadAmountOfDelegatorUsers", e);
            throw e;
        }
        return amountOfDelegatorUsers;
    }
}
