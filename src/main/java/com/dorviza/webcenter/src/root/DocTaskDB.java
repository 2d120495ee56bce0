package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Database for Doc_Tasks table
 * 
 */
public class DocTaskDB
    extends BaseObjectDB<DocTask>
    implements IDestroy {

  private static final Logger logger = LogMgr.getLogger(DocTaskDB.class);
  
  public static final String TABLENAME="Doc_Tasks";
  /** Maximum value length of cloud data column in database. */
  public static final short  MAX_CLOUD_DATA_LENGTH = 800;
  /** Maximum value length of In Design data column in database. */
  public static final short  MAX_INDESIGN_DATA_LENGTH = 800;

  /* (non-Javadoc)
   * @see com.dorviza.webcenter.src.root.BaseObjectDB#setupResultFields(com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter)
   */
  @Override
  protected void setupResultFields(SqlSelectFormatter formatter) {
  }

  /* (non-Javadoc)
   * @see com.dorviza.webcenter.src.root.BaseObjectDB#loadData(java.sql.ResultSet, com.dorviza.webcenter.src.root.BaseObject)
   */
  @Override
  public boolean loadData(ResultSet rs,
                          DocTask       base) throws SQLException {
    boolean retval = false;
    
    // Base fields are read first; task columns are only read when the base load succeeded.
    retval = super.loadData(rs, base);
    if (retval) {
      try{
        base.setDocVersionID(JdbcUtility.getID(rs, Columns.DOC_VERSION_ID));
        
        // Calls the Timestamp overloads, so SQL NULL clears the date and both calls always set
        // _Modified.
        base.setFinishedDate(rs.getTimestamp(Columns.FINISHED_DATE));
        base.setStartedDate(rs.getTimestamp(Columns.STARTED_DATE));
        
        base.setStatusID(JdbcUtility.getID(rs, Columns.STATUS_ID));
        base.setViewType(JdbcUtility.getInt(rs, Columns.VIEW_TYPE));
        base.setMessage(JdbcUtility.getString(rs, Columns.MESSAGE));
        base.setLogFile(JdbcUtility.getString(rs, Columns.LOG_FILE));
        base.setAnnotation(JdbcUtility.getInt(rs, Columns.ANNOTATION));
        // An over-length stored value makes setCloudData throw, which is logged and rethrown
        // below.
        base.setCloudData(JdbcUtility.getString(rs, Columns.CLOUD_DATA));
        // Stored ordinal is decoded here; unknown numbers fall back to NONE.
        base.setRetryState(DocTask.RetryState.fromInt(JdbcUtility.getInt(rs, Columns.RETRY_STATE)));        
        base.setInDesignData(JdbcUtility.getString(rs, Columns.INDESIGN_DATA));
        // Already true from the base load; kept explicit.
        retval = true;
      }
      catch (SQLException ex){
        // Logged then rethrown so the caller still sees the failure.
        logger.logp(Level.SEVERE, "DocTaskDB", "loadData", ex.getMessage());
        throw ex;
      }
      catch (RuntimeException ex) {
        logger.logp(Level.SEVERE, "DocTaskDB", "loadData", ex.getMessage());
        throw ex;
      }
    }
    return retval;
  }
  
  /**
   * Load a DocTask Object
   * @param ctx The Application Context
   * @param Id the Id of the object
   * @param base The Base object
   * @throws SQLException If a sql error occurred
   * @throws Exception Unexpected exception
   * @return true if object has been loaded
   */
  public boolean load(AppContext ctx,
                      String       Id,
                      DocTask       base) throws SQLException,
                                                  Exception {

    return super.load(ctx, TABLENAME, Id, base);
  }

  /**
   * Set Column/Values for all columns
   * @param formatter The SQL Formatter
   * @param base The Base object
   */
  @Override
  protected void setupData(SqlUpdateFormatter formatter,
                           DocTask base) {
    // Any exception while adding fields is only logged, so the update may run with a partial field
    // list.
    try {
      formatter.addTimestampField(Columns.STARTED_DATE,   base.getStartedDate());
      formatter.addTimestampField(Columns.FINISHED_DATE,  base.getFinishedDate());
      formatter.addIdField(Columns.DOC_VERSION_ID,        base.getDocVersionID());
      formatter.addIdField(Columns.STATUS_ID,             base.getStatusID());
      // Message and log file may be null after resetFieldsToOngoingTask; the formatter receives
      // them as is.
      formatter.addStringField(Columns.MESSAGE,           base.getMessage(),    false);
      formatter.addStringField(Columns.LOG_FILE,          base.getLogFile(),    false);
      formatter.addIntField(Columns.VIEW_TYPE,            base.getViewType());
      formatter.addIntField(Columns.ANNOTATION,           base.getAnnotation());
      formatter.addStringField(Columns.CLOUD_DATA, base.getCloudData(), false);
      // Written as the ordinal, matching RetryState.fromInt on load; a null retry state would
      // throw here and be swallowed by the catch.
      formatter.addIntField(Columns.RETRY_STATE,          base.getRetryState().ordinal());
      formatter.addStringField(Columns.INDESIGN_DATA,     base.getInDesignData(), false);
      // The Deleted flag is written with every update or insert, not only via markAsDeleted.
      formatter.addBooleanField("Deleted", base.isDeleted());

    }
    catch (Exception ex){
      logger.logp(Level.SEVERE, "DocThreadDB", "setupData", ex.getMessage());
    }
  }

  /**
   * Update the object
   * @param ctx The Application Context
   * @param base the base object
   * @throws SQLException on a sql error
   * @throws Exception Unexpected exception
   */
  @Override
  public void update(AppContext ctx,
                     DocTask      base)
                                            throws SQLException,
                                                   Exception {

    super.update(ctx, TABLENAME, base);
  }
  
  /**
   * Insert the object
   * @param ctx The Application Context
   * @param Id The id of the object
   * @param base the object to insert
   * @throws SQLException on a sql error
   * @throws Exception Unexpected exception
   */
  @Override
  public void insert(AppContext ctx,
                     String Id,
                     DocTask base)
                                            throws SQLException,
                                                   Exception {

    super.insert(ctx, TABLENAME, Id, base);
  }

  /**
   * Override method from BaseObjectDB.
   * @param ctx         application context
   * @param object      object that needs to be saved
   * @throws Exception
   * @throws SQLException
   */
  @Override
  protected void saveSubitems(
      AppContext ctx, 
      DocTask object) 
      throws SQLException, 
      Exception {}

  /**
   * Mark an object as deleted
   * @param ctx The Application Context
   * @param Id Id of object to delete
   * @throws SQLForeignKeyException if the object is still referenced
   * @throws SQLException          on a sql error
   * @throws Exception Unexpected exception
   */
  public void markAsDeleted(AppContext ctx,
                            String     Id)
      throws SQLForeignKeyException,
      SQLException,
      Exception {
    super.markAsDeleted(ctx, Id, TABLENAME);
  }

  /**
   * Destroy ( Physically delete ) an object.
   * @param ctx The Application Context
   * @param Id Id of object to destroy
   * @throws SQLException on a sql error
   * @throws Exception Unexpected exception
   */
  @Override
  public void destroy(AppContext ctx,
                      String    Id) throws SQLException,
  Exception {
    // A SQL failure on destroy is logged and rethrown, so callers can tell the row was
    // kept.
    try {
      super.destroy(ctx, Id, TABLENAME);
    } 
    catch (SQLException x) {
      logger.logp(Level.SEVERE, "DocThreadDB", "destroy", x.getMessage());
      throw x;
    }
  }

  /** DB Columns */
  public class Columns {
    public static final String DOC_VERSION_ID = "Doc_Version_Id";
    /**
     * Column name spelled as stored in the table; queries depend on this exact text.
     */
    public static final String STATUS_ID      = "Statis_id";
    public static final String VIEW_TYPE      = "View_type";    
    public static final String STARTED_DATE   = "Started_Date";
    public static final String FINISHED_DATE  = "Finished_Date";
    public static final String MESSAGE        = "Message";
    public static final String LOG_FILE       = "Log_File";
    public static final String ANNOTATION     = "annotation";
    public static final String CLOUD_DATA = "cloud_data";
    /**
     * Holds the RetryState ordinal.
     */
    public static final String RETRY_STATE    = "retry";
    public static final String INDESIGN_DATA = "indesign_data";
  }
  
}
