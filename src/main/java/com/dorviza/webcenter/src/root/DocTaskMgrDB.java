package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class DocTaskMgrDB {
    public class StatusTypes {
        public static final String started = "00001_0000000002";
        public static final String success = "00001_0000000003";
        public static final String warning = "00001_0000000004";
        public static final String error = "00001_0000000005";
        public static final String flushed = "00001_0000000006";
    }
    private static final Logger log = LogMgr.getLogger(DocTaskMgrDB.class);

    public static String VIEW_FILES_COPIED_SUCCESSFULLY = "VIEW_FILES_COPIED_SUCCESSFULLY";

    public FetchResult<Boolean> isPotentialViewable(FetchHandler fh, AppContext ctx, String docId) {
        return fh.requestItem(ctx, docId, new DocTaskMgrDB.LoadIsPotentialViewableFetcher());
    }
    public class LoadIsPotentialViewableFetcher implements Fetcher<AppContext, String, Boolean>{
        @Override
        public String getBulkIdentifier() {
            return this.getClass().getName();
        }
        @Override
        public Map<String, Boolean> load(AppContext ctx, List<String> docIds) throws Exception {
            // Every requested ID gets an entry set to false first, so the caller gets an answer
            // for each ID. Only IDs returned by the query are switched to true afterwards.
            Map<String, Boolean> result = new HashMap<String, Boolean>();
            for(String docId : docIds) {
                result.put(docId, false);
            }
            // An empty docIds batch makes this call throw IllegalArgumentException, so the fetcher
            // expects the bulk loader to pass at least one ID. Duplicate IDs collapse when the
            // list is turned into a set.
            Set<String> viewableDocVersions = loadViewProcessedDocumentsIDs(ctx, docIds.stream().collect(Collectors.toSet()));
            viewableDocVersions.forEach(viewableDocID -> result.put(viewableDocID, true));
            return result;
        }
    }


    /**
     * Given document IDs, determines which documents are potentially viewable. This method determines
     * if the last version of each document has a view task and is not
     * recycled/deleted.
     * @param ctx context
     * @param docIds document IDs of the documents to check
     * @return Set of documents, from docIds, that have a view task for their last version
     * @throws SQLException
     */
    public Set<String> loadViewProcessedDocumentsIDs(AppContext ctx, Set<String> docIds) throws SQLException {
        if (null == ctx) {
            throw new IllegalArgumentException("context parameter cannot be null or blank");
        }
        if (!CollectionUtils.checkForValue(docIds)) {
            throw new IllegalArgumentException("docIds cannot be null or empty");
        }
        Set<String> viewableDocIDs = new HashSet<>();

        // The formatter comes from the context and may still hold another query's view, joins or
        // filters. Clearing it first keeps that earlier state out of this statement.
        SqlSelectFormatter docTaskFormatter = ctx.getSqlSelectFormatter();
        docTaskFormatter.clear();

        docTaskFormatter.setView("Doc_Version");

        List<Pair<String, String>> joinFields = new ArrayList<>();
        joinFields.add(new Pair<String,String>("Documents.ID","Doc_Version.Doc_Id"));
        // Matching Last_Version_Index to Version_counter limits the join to the document's current
        // version. Older versions never count toward viewability.
        joinFields.add(new Pair<String,String>("Documents.Last_Version_Index","Doc_Version.Version_counter"));
        joinFields.add(new Pair<String,String>("Doc_Version.Deleted","0"));

        docTaskFormatter.addJoin("Documents", "Documents", JoinField.JOIN_INNER, joinFields);

        List<Pair<String, String>> taskJoinFields = new ArrayList<>();
        taskJoinFields.add(new Pair<String,String>("Doc_Tasks.Doc_Version_Id","Doc_Version.ID"));

        docTaskFormatter.addJoin("Doc_Tasks", "Doc_Tasks", JoinField.JOIN_INNER, taskJoinFields);
        docTaskFormatter.addIdSetWhereField(docIds, "Documents.ID");
        String statementString = docTaskFormatter.getStatement();
        try ( Statement s = ctx.getConnection().createStatement();
            ResultSet rs = s.executeQuery(statementString); ) {
            while (rs.next()) {
                // A document whose last version has several tasks comes back as several rows. The
                // set keeps each document ID only once.
                viewableDocIDs.add(JdbcUtility.getID(rs, "Doc_Id"));
            }
        } catch (SQLException ex) {
            log.log(Level.SEVERE, statementString, ex);
            throw ex;
        }
        return viewableDocIDs;
    }

    public void loadByDocID(AppContext ctx, String docID, ArrayList<DocTask> list) throws SQLException {
        if (null == ctx) {
            throw new IllegalArgumentException("context parameter cannot be null or blank");
        }
        if (null == docID) {
            throw new IllegalArgumentException("docID cannot be null");
        }
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {
            // This consumer builds the sub-select of non-deleted version IDs for docID. The
            // formatter calls it when it composes the outer statement.
            Consumer<SqlSelectFormatter> subStatementConsumer = (SqlSelectFormatter newSqlFormatter)->{
                newSqlFormatter.setView("Doc_Version");
                newSqlFormatter.addResultField("ID");
                newSqlFormatter.addIdWhereField(docID, "Doc_Id", (short) 1);
                newSqlFormatter.addBooleanWhereField(false, "Deleted");    
            };

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Doc_Tasks");
            formatter.addStringInWhereField(subStatementConsumer, "Doc_Version_Id", (short) 9, (short) -1);
            formatter.addBooleanWhereField(false, "Deleted"); 

            // Selects the non-deleted Doc_Tasks whose Doc_Version_Id is among the
            // non-deleted versions of docID (sub-select on Doc_Version)
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            DocTaskDB taskDB = new DocTaskDB();
            DocTask task = null;
            while (rs.next()) {
                task = new DocTask();
                taskDB.loadData(rs, task);
                task.successfulUpdate();
                list.add(task);
            }
        } catch (SQLException ex) {
            log.logp(Level.SEVERE,"DocTaskMgrDB", "loadByDocID", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            log.logp(Level.SEVERE,"DocTaskMgrDB", "loadByDocID", statementString, ex);
            throw ex;
        } finally {
            // Errors raised while closing are swallowed here. That way a SQLException from the
            // query itself reaches the caller instead of being replaced by the close failure.
            try {
                if (null != rs) {
                    rs.close();
                }
                if (null != s) {
                    s.close();
                }
            } catch (SQLException e) { 
            }
        }

    }
    
    public void saveDocTask(AppContext ctx, DocTask docTask) throws SQLException, Exception{
        DocTaskDB docTaskDB = new DocTaskDB();
        // A null docTask, or one that is not loaded, takes the insert path with a freshly
        // generated site-scoped ID. A loaded task is updated in place.
        if (docTask != null && docTask.isLoaded() == true) {
            docTaskDB.update(ctx, docTask);
        } else {
            String id = ctx.getIdGenerator().getDocTaskID(ctx.getSiteID());
            docTaskDB.insert(ctx, id, docTask);
        }        
    }
    
    /**
     * Loads and returns the task for loading a specific document version view
     * @param ctx context
     * @param docVersionID
     * @return View task for requested document version, or null if nothing found.
     * If multiple found, only first is returned.
     * @throws SQLException
     */
    public DocTask loadStatusByDocVersionID(AppContext ctx, String docVersionID)
            throws SQLException {
        if (null == ctx) {
            throw new IllegalArgumentException("context parameter cannot be null or blank");
        }
        if (null == docVersionID) {
            throw new IllegalArgumentException("docVersionID cannot be null");
        }
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        DocTask task = null;
        try {    
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Doc_Tasks");
            formatter.addIdWhereField(docVersionID, "Doc_Version_Id", (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");
            
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            DocTaskDB taskDB = new DocTaskDB();
            // Only the first row is read. No ORDER BY is set, so when a version has several
            // non-deleted tasks, which one is returned depends on the database.
            if (rs.next()) {
                task = new DocTask();	
                taskDB.loadData(rs, task);
                task.successfulUpdate();
            }
        } catch (SQLException ex) {
            log.logp(Level.SEVERE, "DocTaskMgrDB", "loadStatusByDocVersionID", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            log.logp(Level.SEVERE, "DocTaskMgrDB", "loadStatusByDocVersionID", statementString, ex);
            throw ex;
        } finally {
            try {
                if (null != rs) {
                    rs.close();
                }
                if (null != s) {
                    s.close();
                }
            } catch (SQLException e) { }
        }
        return task;
    }

    public Map<String, DocTask> loadStatusByDocVersionIDs(AppContext ctx, Set<String> docVersionIds) throws SQLException {
        if (null == ctx) {
            throw new IllegalArgumentException("context parameter cannot be null or blank");
        }
        if (!CollectionUtils.checkForValue(docVersionIds)) {
            throw new IllegalArgumentException("docVersionIds cannot be null or empty");
        }
        Map<String, DocTask> docTasks = new HashMap<>();
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Doc_Tasks");
        formatter.addIdSetWhereField(docVersionIds, "Doc_Version_Id");
        formatter.addBooleanWhereField(false, "Deleted");
        String query = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(query);) {
            DocTaskDB taskDB = new DocTaskDB();
            while (rs.next()) {
                DocTask task = new DocTask();
                taskDB.loadData(rs, task);
                task.successfulUpdate();
                // The map is keyed by version ID. If one version has several non-deleted tasks,
                // the row read last overwrites the earlier ones.
                docTasks.put(task.getDocVersionID(), task);
            }
        } catch (SQLException ex) {
            log.logp(Level.SEVERE, "DocTaskMgrDB", "loadStatusByDocVersionIds", query, ex);
            throw ex;
        }
        return docTasks;
    }
    
    /**
     * Loads and returns any task for loading or updating a specific document version view, including failed/retired tasks.
     * @param ctx context
     * @param docVersionID
     * @return First task for requested document version, or null if nothing found
     * @throws SQLException
     */
    public DocTask findByDocVersionID(AppContext ctx, String docVersionID) throws SQLException {
        if (null == ctx) {
            throw new IllegalArgumentException("context parameter cannot be null or blank");
        }
        if (null == docVersionID) {
            throw new IllegalArgumentException("docVersionID cannot be null");
        }
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        DocTask task = null;
        try {    
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Doc_Tasks");
            formatter.addIdWhereField(docVersionID, "Doc_Version_Id", (short) 1);
            formatter.addBooleanWhereField(false, "Deleted");
            
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            DocTaskDB taskDB = new DocTaskDB();
            if (rs.next()) {
                task = new DocTask();	
                taskDB.loadData(rs, task);
                task.successfulUpdate();
            }
        } catch (SQLException ex) {
            log.logp(Level.SEVERE, "DocTaskMgrDB", "loadStatusByDocVersionID", statementString, ex);
            throw ex;
        } catch (Exception ex) {
            log.logp(Level.SEVERE, "DocTaskMgrDB", "loadStatusByDocVersionID", statementString, ex);
            throw ex;
        } finally {
            try {
                if (null != rs) {
                    rs.close();
                }
                if (null != s) {
                    s.close();
                }
            } catch (SQLException e) { }
        }
        return task;
    }
    
    /**
     * Returns the most recently finished successful (or warning) view task
     * @param ctx context
     * @return The last successful view task, or null if none found.
     * @throws SQLException  
     * 
     */
    public DocTask findLastSuccessfull(AppContext ctx) throws SQLException {
        if (null == ctx) {
            throw new IllegalArgumentException("context parameter cannot be null or blank");
        }
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        DocTask task = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView("Doc_Tasks");
            formatter.specifyResultCountLimit(1);
            // These two status literals equal StatusTypes.success and StatusTypes.warning.
            // Together with the two calls' extra arguments they express "success or warning", as
            // the method doc states.
            formatter.addIdWhereField("00001_0000000003", "Statis_id", 
                (short) 1, 2, (short) 1);
            formatter.addIdWhereField("00001_0000000004", "Statis_id", (short) 1, 
                1, (short) 2);
            formatter.addBooleanWhereField(false, "Deleted");
            // Together with the descending order on Finished_Date and the limit of 1, this yields
            // the most recently finished matching task.
            formatter.addStringWhereField(null, "Finished_Date", (short) 11, (short) -1);
            formatter.addOrderByField("Finished_Date", (short) -1, SqlSelectFormatter.Order.DESCENDING);

            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            DocTaskDB taskDB = new DocTaskDB();
            if (rs.next()) {
                task = new DocTask();
                taskDB.loadData(rs, task);
                task.successfulUpdate();
            }
        } catch (SQLException ex) {
            log.log(Level.SEVERE, statementString, ex);
            throw ex;
        }
        finally {
            try {
                if (null != rs) {
                    rs.close();
                }
                if (null != s) {
                    s.close();
                }
            } catch (SQLException e) { }
        }
        return task;
    }
    
    /**
     * Returns count of all tasks currently in the DB that are pending and have
     * generated cloud data.
     * Must pass ageThresholdMS *and* modification interval thresholds to include a given DocTask in the set.
     * @param ctx AppContext
     * @param ageThresholdMS Only consider tasks older than now() minus this interval 
     * @param modifiedIntervalMS Only consider tasks whose last_modified timestamp is older than now() minus this interval 
     * @return int Count of matching tasks
     */
    public int countPendingCloudTasks(AppContext ctx, long ageThresholdMS, long modifiedIntervalMS)
        throws SQLException {
        if(ctx == null){
            throw new IllegalArgumentException("Invalid AppContext");	
        }
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        // Accept an age threshold
        long nowMS = System.currentTimeMillis();
        Timestamp absAgeThreshold = new Timestamp(nowMS- ageThresholdMS);
        Timestamp absModThreshold = new Timestamp(nowMS - modifiedIntervalMS);
        formatter.addResultField("ID", (short) 9);
        formatter.setView("Doc_Tasks");
        formatter.addStringWhereField(null, "cloud_data", (short) 11, (short) -1);
        // This literal equals StatusTypes.started, so only tasks still in progress are counted.
        formatter.addStringWhereField("00001_0000000002","Statis_id");
        // Only those with no retry
        formatter.addIntWhereField(DocTask.RetryState.NONE.ordinal(), "retry", (short) 1, (short) -1);
        // getPendingCloudTasks applies the same filters, so this count matches the number of rows
        // that method pages through.
        formatter.addTimestampWhereField(absAgeThreshold, "Started_Date", (short) 2);
        // Only tasks that haven't been touched within the modification interval
        formatter.addTimestampWhereField(absModThreshold, "last_modified", (short) 2);
        formatter.addNotDeletedWhereField();
        String query = formatter.getStatement();
        int count = 0;
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(query);){
            if (rs.next()) {
                count = JdbcUtility.getInt(rs, 1);
            }
        } catch (SQLException e) {
            log.log(Level.SEVERE, "Failed to get count:  " + query, e);
            throw e;
        }
        return count;
    }

    /**
     * Gets a set of task records that have generated cloud data, are pending, are older than the age threshold, 
     * and haven't been modified (touched) for at least modifiedIntervalMS
     * @param ctx AppContext
     * @param pageNum DB page number I want.
     * @param pageSize number per page. Set to "0" or less to get all.
     * @param ageThresholdMS Only consider tasks older than now()-ageTheshold
     * @param modifiedIntervalMS Only consider tasks whose last_modified timestamp is older than now()- modifiedIntervalMS
     * @return List<DocTask> 
     * @throws SQLException 
     */
    public List<DocTask> getPendingCloudTasks(
        AppContext ctx, int pageNum, int pageSize, long ageThresholdMS, long modifiedIntervalMS)
        throws SQLException {
        if (ctx == null){
            throw new IllegalArgumentException("Invalid AppContext");	
        }
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        // Accept an age threshold
        long nowMS = System.currentTimeMillis();
        Timestamp absAgeThreshold = new Timestamp(nowMS- ageThresholdMS);
        Timestamp absModThreshold = new Timestamp(nowMS - modifiedIntervalMS);

        formatter.setView("Doc_Tasks");
        formatter.addStringWhereField(null, "cloud_data", (short) 11, (short) -1);
        formatter.addStringWhereField("00001_0000000002","Statis_id");
        // Only those with no retry
        formatter.addIntWhereField(DocTask.RetryState.NONE.ordinal(), "retry", (short) 1, (short) -1);
        formatter.addTimestampWhereField(absAgeThreshold, "Started_Date", (short) 2);
        formatter.addTimestampWhereField(absModThreshold, "last_modified", (short) 2);
        formatter.addNotDeletedWhereField();
        // Ordering by ID keeps the pages stable between calls, so consecutive pageNum values
        // neither repeat nor skip rows unless the table changes.
        formatter.addOrderByField("ID");

        String query = formatter.getPagedStatement(pageNum, pageSize);
        List<DocTask> docTasks = new ArrayList<>();
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(query);){
            DocTaskDB docTaskDB =new DocTaskDB();
            DocTask task = null;
            while (rs.next()) {
                task = new DocTask();
                docTaskDB.loadData(rs, task);
                task.successfulUpdate();
                docTasks.add(task);
            }
        } catch (SQLException ex) {
            log.log(Level.SEVERE, "Failed to run/process query:  " + query, ex);
            throw ex;
        }
        return docTasks;
    }
    
    /**
     * Returns count of all tasks currently in the DB with one of the given statuses and retry states
     * @param ctx AppContext
     * @param statusSet Doc Task statuses (ignored if empty)
     * @param retryStateSet Retry states (ignored if empty)
     * @return int Count of matching tasks
     */
    public int countDocTasks(AppContext ctx, Set<String> statusSet, Set<DocTask.RetryState> retryStateSet)
        throws SQLException {
        if (ctx == null) {
            throw new IllegalArgumentException("Invalid AppContext");	
        }
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.addResultField("ID", (short) 9);
        formatter.setView("Doc_Tasks");
        // An empty or null status set adds no status filter at all, so every status is counted
        // rather than none.
        if (CollectionUtils.checkForValue(statusSet)) {
            formatter.addStringSetWhereField(statusSet, "Statis_id");
        }
        if (CollectionUtils.checkForValue(retryStateSet)) {
            // RetryState values are compared by ordinal, matching how the retry column is stored.
            Set<Integer> retryIntsSet = retryStateSet.stream().map(DocTask.RetryState::ordinal).collect(Collectors.toSet());
            formatter.addIntSetWhereField(retryIntsSet, "retry", 1, (short) 0);
        }
        formatter.addNotDeletedWhereField();
        String query = formatter.getStatement();
        int count = 0;
        try (Statement s = ctx.getConnection().createStatement();
            ResultSet rs = s.executeQuery(query);){
            if (rs.next()) {
                count = JdbcUtility.getInt(rs, 1);
            }
        } catch (SQLException e) {
            log.log(Level.SEVERE, "Failed to get count:  " + query, e);
            throw e;
        }
        return count;
    }
    
    /**
     * Returns a set of task records based on the given statuses and retry states
     * @param ctx AppContext
     * @param pageNum DB page number I want.
     * @param pageSize number per page. Set to "0" or less to get all.
     * @param statusSet Desired processing statuses of matching records (ignored if empty)
     * @param retryStateSet the desired DocTask.RetryState states (ignored if empty)
     * @return List<DocTask> 
     * @throws SQLException 
     */
    public List<DocTask> getDocTasks(
        AppContext ctx, 
        int pageNum, 
        int pageSize, 
        Set<String> statusSet, 
        Set<DocTask.RetryState> retryStateSet
        ) throws SQLException {
        if (ctx == null){
            throw new IllegalArgumentException("Invalid AppContext");	
        }
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Doc_Tasks");
        if (CollectionUtils.checkForValue(statusSet)) {
            formatter.addStringSetWhereField(statusSet, "Statis_id");
        }
        if (CollectionUtils.checkForValue(retryStateSet)) {
            Set<Integer> retryIntsSet = retryStateSet.stream().map(DocTask.RetryState::ordinal).collect(Collectors.toSet());
            formatter.addIntSetWhereField(retryIntsSet, "retry", 1, (short) 0);
        }
        formatter.addNotDeletedWhereField();
        // The ID order makes the paged results deterministic across calls.
        formatter.addOrderByField("ID");

        String query = formatter.getPagedStatement(pageNum, pageSize);
        List<DocTask> docTasks = new ArrayList<>();
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(query);){
            DocTaskDB docTaskDB =new DocTaskDB();
            DocTask task = null; 
            while(rs.next()) {
                task = new DocTask();
                docTaskDB.loadData(rs, task);
                task.successfulUpdate();
                docTasks.add(task);
            }
        } catch (SQLException e) {
            log.log(Level.SEVERE, "Failed to run/process query:  " + query, e);
            throw e;
        }
        return docTasks;
    }
    
   /**
    * Returns count of all tasks currently in the DB with the given status and retry state
    * @param ctx AppContext
    * @param status Doc Task status (MAY BE NULL)
    * @param retryState Retry state
    * @return int Count of tasks at the given status
    */
   public int countDocTasks(AppContext ctx, String status, DocTask.RetryState retryState)
       throws SQLException {
       // A null status or retry state becomes an empty set, and an empty set drops that filter
       // entirely. Passing null therefore means "any", not "none".
       return countDocTasks(
           ctx, 
           status != null ? Collections.singleton(status) : Collections.emptySet(), 	
           retryState != null ? Collections.singleton(retryState) : Collections.emptySet() 
       );
   }

    /**
    * Returns a set of task records based on the given status and retry state
    * @param ctx AppContext
    * @param pageNum DB page number I want.
    * @param pageSize number per page. Set to "0" or less to get all.
    * @param status Desired processing status of matching records (MAY BE NULL)
    * @param retryState the desired DocTask.RetryState state
    * @return List<DocTask> 
    * @throws SQLException 
    */
   public List<DocTask> getDocTasks(
	   AppContext ctx, 
	   int pageNum, 
	   int pageSize, 
	   String status, 
	   DocTask.RetryState retryState
	   ) throws SQLException {
	   // Null arguments widen the query the same way as in countDocTasks: an empty set drops that
	   // filter.
	   return getDocTasks(
		   ctx, 
		   pageNum, pageSize,
		   status != null ? Collections.singleton(status) : Collections.emptySet(), 	
		   retryState != null ? Collections.singleton(retryState) : Collections.emptySet()
	   );
   }
    /**
     * Gets a set of task records that have InDesign data, are pending, and are older than the age threshold
     * @param ctx AppContext
     * @param ageThresholdMS Only consider tasks older than now() minus this interval 
     * @return List<DocTask> 
     * @throws SQLException 
     */
    public List<DocTask> getPendingInDesignRequests(AppContext ctx,
                                                    long ageThresholdMS)
        throws SQLException {
        if (ctx == null) {
            throw new IllegalArgumentException("Invalid AppContext");
        }
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        // Accept an age threshold
        Timestamp ageThreshold = new Timestamp(System.currentTimeMillis() - ageThresholdMS);

        formatter.setView("Doc_Tasks");
        // This literal equals StatusTypes.started. This query has no paging and no ordering, so
        // every matching row is loaded at once, in no guaranteed order.
        formatter.addStringWhereField("00001_0000000002","Statis_id");
        formatter.addStringWhereField(null, "indesign_data", (short) 11, (short) -1);
        formatter.addTimestampWhereField(ageThreshold, "Started_Date", (short) 2);
        formatter.addNotDeletedWhereField();

        String query = formatter.getStatement();
        List<DocTask> docTasks = new ArrayList<>();
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(query);){
            DocTaskDB docTaskDB =new DocTaskDB();
            DocTask task = null;
            while (rs.next()) {
                task = new DocTask();
                docTaskDB.loadData(rs, task);
                task.successfulUpdate();
                docTasks.add(task);
            }
        } catch (SQLException ex) {
            log.log(Level.SEVERE, "Failed to run/process query:  " + query, ex);
            throw ex;
        }
        return docTasks;
    }

    public DocTask getLastTask(AppContext ctx) throws SQLException {
        if (ctx == null) {
            throw new IllegalArgumentException("Invalid AppContext");
        }
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Doc_Tasks");
        formatter.specifyResultCountLimit(1);
        formatter.addNotDeletedWhereField();
        // A descending ID order with a limit of 1 returns the non-deleted task with the highest
        // ID, or null when there is none.
        formatter.addOrderByField("ID", (short) -1, SqlSelectFormatter.Order.DESCENDING);
        String query = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(query);) {
            DocTaskDB docTaskDB = new DocTaskDB();
            if (rs.next()) {
                DocTask task = new DocTask();
                docTaskDB.loadData(rs, task);
                task.successfulUpdate();
                return task;
            }
            return null;
        } catch (SQLException e) {
            log.log(Level.SEVERE, "Failed to run/process query:  " + query, e);
            throw e;
        }
    }
    
    /**
     * Walks the tasks in ascending ID order, one page of at most pageSize rows at a time. firstId
     * is an optional bound and is skipped when it is null or blank. lastId is always applied, so
     * the caller passes the boundary from the previous page to continue.
     */
    public List<DocTask> getRegenerateTasks(AppContext ctx, String firstId, String lastId, int pageSize) throws SQLException {
        if (ctx == null) {
            throw new IllegalArgumentException("Invalid AppContext");	
        }
        List<Integer> viewTypes = Arrays.asList(0, 1, 7);
        // These literals equal StatusTypes.success, warning and error. Started and flushed tasks
        // are never selected for regeneration.
        List<String> statuses = Arrays.asList(
            "00001_0000000003",
            "00001_0000000004",
            "00001_0000000005");
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView("Doc_Tasks");
        if (StringUtils.checkForValue(firstId)) {
            formatter.addIdWhereField(firstId, "ID", (short) 6, 1, (short) 0);     
        }        
        formatter.addIdWhereField(lastId, "ID", (short) 5, 2, (short) 1);
        formatter.addIdWhereField(lastId, "ID", (short) 1, 1, (short) 2);
        formatter.addIntSetWhereField(viewTypes, "View_type", 1, (short) 0);
        formatter.addStringSetWhereField(statuses, "Statis_id");
        formatter.addNotDeletedWhereField();
        // The ID order must stay paired with the result limit. Otherwise the limit would keep an
        // arbitrary subset, and the ID boundaries would no longer mark where the next page starts.
        formatter.addOrderByField("ID");
        formatter.specifyResultCountLimit(pageSize);
        String query = formatter.getStatement();
        List<DocTask> docTasks = new ArrayList<>();
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(query);) {
            DocTaskDB docTaskDB = new DocTaskDB();
            while (rs.next()) {
                DocTask task = new DocTask();
                docTaskDB.loadData(rs, task);
                task.successfulUpdate();
                docTasks.add(task);
            }
        } catch (SQLException e) {
            log.log(Level.SEVERE, "Failed to run/process query:  " + query, e);
            throw e;
        }
        return docTasks;
    }
}
