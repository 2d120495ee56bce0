/*
 * Reads and writes per-user discussion thread settings, namely the watching flag and the last-read
 * timestamp, using the context's shared SQL formatters and the inherited insert, update and
 * loadData. Every loader orders rows by last_modified descending and keeps the first row per
 * thread, or per user. It collects the object IDs of later rows, and doRemoveDuplicates then marks
 * those rows Deleted. Large ID collections are split into groups of 999 with Guava's
 * Iterables.partition. The writers load the current row first, then either insert a new row with a
 * fresh site-scoped ID or update the row they found.
 */
package com.dorviza.webcenter.discussions;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.google.common.collect.Iterables;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Extends the table mapper so that loadData, insert and update all target the same table.
 */
public class DiscussionThreadUserSettingsMgrDB extends DiscussionThreadUserSettingsDB
{
    private static final Logger _logger = LogMgr.getLogger(DiscussionThreadUserSettingsMgrDB.class);

    // Set whether a single user is watching the thread
    public void watchUnwatchDiscussionThread(AppContext ctx, String userID, String discussionThreadID, boolean watching) throws Exception
    {
        // Load the user's thread settings, if they exist
        DiscussionThreadUserSettings settingsObj = loadDiscussionThreadUserSettings(ctx, userID, discussionThreadID);

        // A null settingsObj means no undeleted row exists for this user and thread. Any exception
        // from insert or update is logged with its stack trace and rethrown unchanged.
        try {
            // If not, then create a new object and insert it
            if (settingsObj == null) {
                // We need to create a new settings entry
                settingsObj = new DiscussionThreadUserSettings(userID, discussionThreadID, watching);
                // The new row's ID comes from the context's ID generator for the current site.
                this.insert(ctx, ctx.getIdGenerator().getNextDiscussionUserSettingsID(ctx.getSiteID()), settingsObj);
            } else {
                // We found an existing entry, so set the "Watching" setting
                settingsObj.setWatching(watching);
                this.update(ctx, settingsObj);
            }
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "Exception during WatchUnwatch", ex);
            throw ex;
        }
    }

    // Support watching a single thread for multiple users
    public void watchUnwatchDiscussionThread(AppContext ctx, Set<String> users, String discussionThreadID, boolean watching) throws Exception
    {
        // Each user gets a separate load-then-write. If one throws, the loop stops, and the users
        // already processed keep their changes as far as this method goes. An empty set writes
        // nothing.
        for(String userId: users)
            this.watchUnwatchDiscussionThread(ctx, userId, discussionThreadID, watching);
        return;
    }

    /**
     * When delegateUserID has ID format, builds an unsaved settings object. Watching comes only
     * from userID's row, or is false if that row is missing. Last-read comes from the delegate's
     * row whenever that row exists, even if its timestamp is null, and otherwise from userID's
     * row. Example: userID watching with T1 and a delegate row with T2 gives watching true and T2;
     * with no delegate row it gives T1. The merged object has no user ID set. Without delegation
     * this returns userID's row or null.
     */
    public DiscussionThreadUserSettings loadDiscussionThreadUserSettings(
        AppContext ctx, String userID, String delegateUserID, String discussionThreadID) throws SQLException
    {
        if(IdGenerator.isIDFormat(delegateUserID))
        {
            DiscussionThreadUserSettings delegatorSettings = loadDiscussionThreadUserSettings(ctx, userID, discussionThreadID);
            DiscussionThreadUserSettings delegateSettings = loadDiscussionThreadUserSettings(ctx, delegateUserID, discussionThreadID);
            DiscussionThreadUserSettings merged = new DiscussionThreadUserSettings();
            merged.setDiscussionThreadID(discussionThreadID);
            boolean isWatching = false;
            if(delegatorSettings != null)
                isWatching = delegatorSettings.isWatching();
            merged.setWatching(isWatching);
            Timestamp lastReadTimestamp = null;
            if(delegateSettings != null)
                lastReadTimestamp = delegateSettings.getLastRead();
            else
            if(delegatorSettings != null)
                lastReadTimestamp = delegatorSettings.getLastRead();
            merged.setLastRead(lastReadTimestamp);
            return merged;
        }
        else
            return loadDiscussionThreadUserSettings(ctx, userID, discussionThreadID);
    }

    // Load the user's settings for the discussion thread indicated
    public DiscussionThreadUserSettings loadDiscussionThreadUserSettings(AppContext ctx, String userID, String discussionThreadID) throws SQLException
    {
        // Rows arrive newest first by last_modified, so the first row read is the most recently
        // modified one.
        DiscussionThreadUserSettings result = null;
        boolean loaded = false;
        Collection<String> dusIDsForRemoval = new ArrayList<String>();

        String statementString = "";
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            // The formatter is shared through the context and is cleared first so that conditions
            // from earlier queries are not carried over.
            formatter.clear(); 
            formatter.setView(TABLENAME);
             formatter.addIdWhereField(discussionThreadID, DiscussionThreadUserSettingsDB.Columns.DISCUSSION_THREAD_ID, (short) 1);
             formatter.addIdWhereField(userID, DiscussionThreadUserSettingsDB.Columns.USER_ID, (short) 1);
             formatter.addNotDeletedWhereField();
             // This descending order is what lets "first row wins" pick the newest record in every
             // loader.
             formatter.addOrderByField("last_modified", (short) -1, SqlSelectFormatter.Order.DESCENDING);
             statementString = formatter.getStatement();
            _logger.log(Level.INFO, statementString);

        // Get all DiscussionThreadUserSettings records
        try(Statement s=ctx.getConnection().createStatement();
            ResultSet rs= s.executeQuery(formatter.getStatement()))
        {
            while (rs.next()) {
                DiscussionThreadUserSettings settingsObj = new DiscussionThreadUserSettings();
                this.loadData(rs, settingsObj);
                // Any further row for the same user and thread is a duplicate, and its object ID
                // is queued for soft deletion.
                if(!loaded) {
                    result = settingsObj;
                    loaded = true;
                }
                else
                    dusIDsForRemoval.add(settingsObj.getObjectID());
            }
        }catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        }

        // Cleanup Any Duplicates
        doRemoveDuplicates(ctx, dusIDsForRemoval);

        return result;
    }

    // Load the user's settings for the discussion threads indicated
    public void loadDiscussionThreadUserSettings(AppContext ctx, String userID, Collection<DiscussionThreadView> threads, boolean forceLoad) throws SQLException
    {
        Set<String> processedThreadIDs = new HashSet<>();
        List<String> dusIDsForRemoval = new ArrayList<String>();

        // Example: 2,500 views give three queries, covering 999, 999 and 502 views before
        // filtering.
        int partitionSize = 999;

        for (List<DiscussionThreadView> set : Iterables.partition(threads, partitionSize)) {
            // Maps each thread's object ID to its view, built afresh per batch. If two views in
            // one batch share a thread ID, only the later one is in the map and receives settings.
            Map<String, DiscussionThreadView> map = new HashMap<>();
            for (DiscussionThreadView thread : set) {
                if (forceLoad || thread.getUserSettings() == null) {
                    map.put(thread.getDiscussionThread().getObjectID(), thread);
                }
            }
            String statementString = "";
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addIdSetWhereField(map.keySet(), Columns.DISCUSSION_THREAD_ID);
            formatter.addIdWhereField(userID, DiscussionThreadUserSettingsDB.Columns.USER_ID, (short) 1);
            formatter.addNotDeletedWhereField();
            formatter.addOrderByField("last_modified", (short) -1, SqlSelectFormatter.Order.DESCENDING);
            statementString = formatter.getStatement();
            _logger.log(Level.INFO, statementString);

            try (Statement s = ctx.getConnection().createStatement();
                 ResultSet rs = s.executeQuery(formatter.getStatement())) {
                while (rs.next()) {
                    DiscussionThreadUserSettings settings = new DiscussionThreadUserSettings();
                    this.loadData(rs, settings);
                    if (!processedThreadIDs.contains(settings.getDiscussionThreadID())) {
                        processedThreadIDs.add(settings.getDiscussionThreadID());

                        DiscussionThreadView thread = map.get(settings.getDiscussionThreadID());
                        if (thread != null) {
                            thread.setUserSettings(settings);
                        }
                    } else {
                        dusIDsForRemoval.add(settings.getObjectID());
                    }
                }
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, statementString, ex);
                throw ex;
            }
        }

        // Cleanup Any Duplicates
        doRemoveDuplicates(ctx, dusIDsForRemoval);

        return;
    }

    /**
     * Returns thread ID mapped to that user's newest settings row. Threads with no row are absent
     * from the map, and an empty threadIDs gives an empty map with no query.
     */
    public Map<String, DiscussionThreadUserSettings> getMapOfUserSettingsForThreadIDs(AppContext ctx, String userID, Collection<String> threadIDs) throws SQLException {
        Map<String, DiscussionThreadUserSettings> returnMap = new HashMap<>(threadIDs.size());
        Set<String> processedThreadIDs = new HashSet<>(threadIDs.size());
        List<String> dusIDsForRemoval = new ArrayList<String>();

        int partitionSize = 999;
        String statementString = "";

        // One formatter is reused and cleared at the start of each batch of 999 IDs.
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        for (List<String> threadIDsSubset : Iterables.partition(threadIDs, partitionSize)) {
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addIdSetWhereField(threadIDsSubset, Columns.DISCUSSION_THREAD_ID);
            formatter.addIdWhereField(userID, Columns.USER_ID, (short) 1);
            formatter.addNotDeletedWhereField();
            formatter.addOrderByField("last_modified", (short) -1, SqlSelectFormatter.Order.DESCENDING);
            statementString = formatter.getStatement();
            _logger.log(Level.INFO, statementString);

            try (Statement s = ctx.getConnection().createStatement();
                 ResultSet rs = s.executeQuery(formatter.getStatement())) {
                while (rs.next()) {
                    DiscussionThreadUserSettings settings = new DiscussionThreadUserSettings();
                    // A row for which loadData returns false is skipped entirely: it is neither
                    // kept nor queued for deletion.
                    if (this.loadData(rs, settings)) {
                        if (!processedThreadIDs.contains(settings.getDiscussionThreadID())) {
                            returnMap.put(settings.getDiscussionThreadID(), settings);
                            processedThreadIDs.add(settings.getDiscussionThreadID());
                        } else {
                            dusIDsForRemoval.add(settings.getObjectID());
                        }
                    }
                }
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, statementString, ex);
                throw ex;
            }
        }

        // Cleanup Any Duplicates
        doRemoveDuplicates(ctx, dusIDsForRemoval);

        return returnMap;
    }

    // Load all of the users who are watching the discussion thread indicated
    public List<String> loadWatchingUsers(AppContext ctx, String discussionThreadID) throws SQLException
    {
        List<String> watcherUserIds = new ArrayList<String>();

        // Load in all user records
        Collection<DiscussionThreadUserSettings> allDUSRecords = getAllUserSettingsForThread(ctx, discussionThreadID);

        // Find all of the users watching this thread
        for( DiscussionThreadUserSettings curDUS: allDUSRecords)
            if(curDUS.isWatching())
                watcherUserIds.add(curDUS.getUserID());

        return watcherUserIds;
    }

    /**
     * Creates a row with watching false and the given timestamp if the user has none. Otherwise it
     * overwrites only last-read on the existing row. A null timestamp is stored as SQL NULL by
     * setupData.
     */
    public void setLastReadMessageTimestamp(AppContext ctx, String userID, String discussionThreadID, Timestamp timestamp) throws Exception
    {
        // We figure out what the user's settings are for this thread, and then set the value
        DiscussionThreadUserSettings settingsObj = loadDiscussionThreadUserSettings(ctx, userID, discussionThreadID);

        try {
             if(settingsObj == null){
                 // We need to create a new settings object for this thread
                 settingsObj = new DiscussionThreadUserSettings(userID, discussionThreadID, false, timestamp);
                 this.insert(ctx, ctx.getIdGenerator().getNextDiscussionUserSettingsID(ctx.getSiteID()), settingsObj);
             }
             else {
                 // We have an existing entry, so merely update the timestamp
                 settingsObj.setLastRead(timestamp);
                 this.update(ctx, settingsObj);
             }
        }
        catch (Exception ex)
        {
            _logger.log(Level.SEVERE, "Exception during setLastReadMessageTimestamp", ex);
            throw ex;
        }
    }

    /**
     * Returns at most one settings object per user for the thread, the newest by last_modified,
     * and soft-deletes that user's older rows. Rows are read through a separate
     * DiscussionThreadUserSettingsDB instance. Its loadData is the same method this subclass
     * inherits, and its return value is ignored here.
     */
    public Collection<DiscussionThreadUserSettings> getAllUserSettingsForThread(AppContext ctx, String threadId) throws SQLException
    {
        Set<String> processedUserIDs = new HashSet<>();
        List<String> dusIDsForRemoval = new ArrayList<String>();
        Collection<DiscussionThreadUserSettings> result = new ArrayList<DiscussionThreadUserSettings>();
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
          formatter.clear();
          formatter.setView(TABLENAME);
          formatter.addNotDeletedWhereField();
          formatter.addIdWhereField(threadId, Columns.DISCUSSION_THREAD_ID, (short) 1);
          formatter.addOrderByField("last_modified", (short) -1, SqlSelectFormatter.Order.DESCENDING);
          String statementString = formatter.getStatement();
        DiscussionThreadUserSettingsDB settingsDB = new DiscussionThreadUserSettingsDB();
        _logger.log(Level.INFO, statementString);

        // Get all DiscussionThreadUserSettings records
        try(Statement s=ctx.getConnection().createStatement();
            ResultSet rs= s.executeQuery(formatter.getStatement()))
        {
            while (rs.next()) {
                DiscussionThreadUserSettings settingsObj = new DiscussionThreadUserSettings();
                settingsDB.loadData(rs, settingsObj);
                // Deduplication here is per user, because every row already belongs to the one
                // thread.
                if(!processedUserIDs.contains(settingsObj.getUserID())){
                    processedUserIDs.add(settingsObj.getUserID());
                    result.add(settingsObj);
                }
                else
                    dusIDsForRemoval.add(settingsObj.getObjectID());
            }
        }catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        }

        // Cleanup Any Duplicates
        doRemoveDuplicates(ctx, dusIDsForRemoval);

        return result;
    }

    /**
     * Assigns settings to every view with no forceLoad check, batching the queries per user.
     * Without delegation, a view with no stored row gets null. With delegation, a missing caller
     * row becomes an unsaved default holding only the thread and user IDs, and a non-null delegate
     * last-read overwrites the caller's in memory only. Example: caller T1 with delegate null
     * keeps T1; with delegate T2 it gives T2.
     */
    public void loadUserSettingsForThreads(AppContext ctx, Collection < DiscussionThreadView > threads, String userID, String userDelegateID) throws
    SQLException
    {
        Set<String> threadIDs = DiscussionUtils.getThreadIDsFromThreadViewList(threads);
        Map<String, DiscussionThreadUserSettings> callerUserDUSMap = getMapOfUserSettingsForThreadIDs(ctx, userID, threadIDs);
        Map<String, DiscussionThreadUserSettings> delegateUserDUSMap = null;

        // Uses the same ID-format test as the single-thread overload to decide whether delegation
        // applies.
        boolean isDelegating = IdGenerator.isIDFormat(userDelegateID);
        if(isDelegating){
            delegateUserDUSMap = getMapOfUserSettingsForThreadIDs(ctx, userDelegateID, threadIDs);
        }

        for(DiscussionThreadView thread : threads){
            DiscussionThreadUserSettings callerUserDUS =
                callerUserDUSMap.get(thread.getDiscussionThread().getObjectID());
            if(isDelegating)
            {
                if(callerUserDUS == null){
                    // DUS does not exist for user. Create a default DUS object without writing
                    callerUserDUS = new DiscussionThreadUserSettings();
                    callerUserDUS.setDiscussionThreadID(thread.getDiscussionThread().getObjectID());
                    callerUserDUS.setUserID(userID);
                }

                DiscussionThreadUserSettings callerDelegateUserDUS =
                    delegateUserDUSMap.get(thread.getDiscussionThread().getObjectID());

                // If the delegate has a Last_Read timestamp for the thread, use it
                if(callerDelegateUserDUS != null && callerDelegateUserDUS.getLastRead() != null)
                    callerUserDUS.setLastRead(callerDelegateUserDUS.getLastRead());
            }

            // May set null here when not delegating and the user has no row for this thread.
            thread.setUserSettings(callerUserDUS);
        }
    }

    /**
     * Soft-deletes rows by setting Deleted to true where the ID column is in each group of 999
     * IDs. An empty collection yields no groups and issues no statement. A failure in one group
     * stops the loop, while earlier groups have already been executed.
     */
    private void doRemoveDuplicates(AppContext ctx, Collection<String> dusIDsForRemoval) throws SQLException
    {
        SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
        int partitionSize = 999;
        for (List<String> workingIDsList : Iterables.partition(dusIDsForRemoval, partitionSize)) {
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addIdSetWhereField(workingIDsList, "ID");
            formatter.addBooleanField("Deleted", true);
            String statementString = formatter.getUpdateStatement();

            try (Statement s = ctx.getConnection().createStatement()) {
                s.executeUpdate(statementString);
                _logger.log(Level.INFO, "Removed duplicate Discussion User Settings records. IDs: " + workingIDsList);
            }catch (SQLException ex) {
                _logger.log(Level.SEVERE, "SQL Exception encountered when removing duplicate Discussion User Settings records: " + statementString, ex);
                throw ex;
            }
        }
    }
}
