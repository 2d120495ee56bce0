package com.dorviza.webcenter.discussions;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.google.common.collect.Iterables;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * <p>
 * DiscussionParticipantMgrDB class.
 *
 * Handles the lower DB level - allows reading in and out of the participant records.
 * <p>
 * <b>Notes</b>
 * <BR> Non null checks should be done at the DiscussionParticipantMgr level.
 * <p>
 * There may be some exceptions to the latter rule, legacy (i.e. feature already in place) and should/could be checked with utmost care.
 *
 */
public class DiscussionParticipantMgrDB  extends DiscussionParticipantDB {

    private static final Logger _logger = LogMgr.getLogger(DiscussionParticipantMgrDB.class);

    
    /**
     * 
     * @param ctx
     * @param discussionThreadID
     * @return
     */
    public List<DiscussionParticipant> loadDiscussionParticipants(AppContext ctx, String discussionThreadID) throws SQLException {
        return loadDiscussionParticipantsImpl(ctx, discussionThreadID, null);
    }
    
    /**
     * Load participants only defining a subset as the complete original set may be too large sometimes.
     * <p>
     * Can be used if it's not entirely necessary to load the full list or otherwise available at the care of the caller.
     * 
     * @param ctx
     * @param discussionThreadID
     * @param specificParticipants
     * @return
     * @throws SQLException
     */
    public List<DiscussionParticipant> loadDiscussionParticipants(AppContext ctx, String discussionThreadID, List<DiscussionParticipant> specificParticipants) throws SQLException {
        return loadDiscussionParticipantsImpl(ctx, discussionThreadID, specificParticipants);
    }
    
    
    private List<DiscussionParticipant> loadDiscussionParticipantsImpl(AppContext ctx, String discussionThreadID, List<DiscussionParticipant> specificParticipants) throws SQLException {

        List<DiscussionParticipant> resultList = null;

        String statementString = "";

        Statement s = null;
        ResultSet rs = null;

        try {

          SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
          formatter.clear();
          formatter.setView(DiscussionParticipantDB.VIEWNAME);
          formatter.addIdWhereField(discussionThreadID,DiscussionParticipantDB.ViewColumns.DISCUSSION_THREAD_ID, (short) 1);
          
          // Only when a non-empty subset is passed are rows filtered by participant object id, so
          // every entry should already carry its object id.
          if(CollectionUtils.checkForValue(specificParticipants)) {
              formatter.addIdSetWhereField(specificParticipants.stream().map(p -> p.getObjectID()).collect(Collectors.toSet()), 
                                           DiscussionParticipantDB.ViewColumns.PARTICIPANT_OBJECT_ID);
          }
          // Sorted by user name; group rows have no user name, so where they fall depends on how
          // the database orders nulls.
          formatter.addOrderByField(DiscussionParticipantDB.ViewColumns.USER_NAME);

          statementString = formatter.getStatement();
          _logger.log(Level.INFO, statementString);

          s = ctx.getConnection().createStatement();
          rs = s.executeQuery(statementString);

          resultList = new ArrayList<>();
          
          while (rs.next()){
              DiscussionParticipant participant = new DiscussionParticipant();
              if(this.loadDataFromView(rs, participant)) {
                  resultList.add(participant);
              }
          }
          
        } catch(SQLException ex){
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch(SQLException exception) {
            }
        }
        return resultList;
    }
    
    
    /**
     * Will load the direct participants for the passed list of discussion thread ids from the Discussion_Participant table
     * and return this as a hashtable which uses the thread id as its keys.
     * <p>
     * This can be used by the Discussion class optimizations to load all required data in a more batched, efficient manner
     * in terms of database access.
     *
     * @param ctx
     * @param threadIDs
     * @return
     * @throws SQLException
     */
    public Hashtable<String, List<DiscussionParticipant>> loadParticipantsForThreadList(AppContext ctx, Set<String> threadIDs) throws SQLException {

        // Passing null for threadIDs throws here, before the empty check.
        Hashtable<String, List<DiscussionParticipant>> threadParticipantsMap = new Hashtable<>(threadIDs.size());
        String statementString = "";

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

        // An empty set returns an empty map without touching the database.
        if(threadIDs.size() ==0){
            return threadParticipantsMap;
        }
        
        // queries are batched in chunks of at most 999 ids
        Iterable<List<String>> batchList = Iterables.partition(threadIDs, 999);

        for(List<String> ids : batchList) {
            formatter.clear();
            formatter.setView(DiscussionParticipantDB.TABLENAME);
            formatter.addIdSetWhereField(ids, DiscussionParticipantDB.Columns.DISCUSSION_THREAD_ID);
            // Only rows not flagged as deleted are loaded.
            formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getStatement();
            _logger.log(Level.INFO, statementString);
            try (Statement s=ctx.getConnection().createStatement();
                ResultSet rs=s.executeQuery(formatter.getStatement())) {
                DiscussionParticipant participantObj = null;
                while (rs.next()) {
                    participantObj = new DiscussionParticipant();
                    if (this.loadData(rs, participantObj)) {
                        // Threads with no participants get no key, so callers must handle a null
                        // lookup.
                        List<DiscussionParticipant> threadParticipantlist = threadParticipantsMap.get(participantObj.getDiscussionThreadID());
                        if (null == threadParticipantlist) {
                            threadParticipantlist = new ArrayList<>();
                            threadParticipantsMap.put(participantObj.getDiscussionThreadID(), threadParticipantlist);
                        }
                        threadParticipantlist.add(participantObj);
                    }
                }
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, statementString, ex);
                throw ex;
            }
        }
        return threadParticipantsMap;
    }

    /**
     * Will attempt to verify the existence of the passed participant entries in the database.
     * If it exists, returns the participant with populated ID, if it does not exist, returns null.
     * <p>
     * If the call throws an exception, the given input Participant cannot be processed as a PK violation may occur otherwise.
     *
     * @param ctx
     * @param targetParticipantObject
     * @return
     * @throws InvalidParameterException
     * @throws SQLException
     */
    public DiscussionParticipant loadExistingParticipant (AppContext ctx, DiscussionParticipant targetParticipantObject)
            throws InvalidParameterException, SQLException{

        DiscussionParticipant existingObj = null;
        String statementString = "";

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();

        formatter.clear();
        formatter.setView(DiscussionParticipantDB.TABLENAME);
        formatter.addIdWhereField(targetParticipantObject.getDiscussionThreadID(), DiscussionParticipantDB.Columns.DISCUSSION_THREAD_ID, (short) 1);

        // The isGroup flag selects the column to match, so it has to agree with how the row was
        // saved in setupData.
        String refObjIDColName = (targetParticipantObject.isGroup()) ?
                DiscussionParticipantDB.Columns.GROUP_ID : DiscussionParticipantDB.Columns.USER_ID;

        String refObjIDVal = (targetParticipantObject.isGroup()) ?
                targetParticipantObject.getGroupID() : targetParticipantObject.getUserID();

        // This throws before any query runs if the chosen reference id is missing.
        if (!StringUtils.checkForValue(refObjIDVal)) {
            throw new InvalidParameterException("The passed DiscussionParticipant does not contain a valid User/Group ID reference value.");
        }

        formatter.addIdWhereField(refObjIDVal, refObjIDColName, (short) 1);

        statementString = formatter.getStatement();

        _logger.log(Level.INFO, statementString);

        try (Statement s=ctx.getConnection().createStatement();
            ResultSet rs=s.executeQuery(formatter.getStatement())) {

            // Only the first matching row is used; if none match, null is returned.
            if(rs.next()){
                existingObj = new DiscussionParticipant();
                if(this.loadData(rs, existingObj) == false){
                    return null;
                }
            }
        } catch(SQLException ex){
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        }

        return existingObj;
    }
  
}
