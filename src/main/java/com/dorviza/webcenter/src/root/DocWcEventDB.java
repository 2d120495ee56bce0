package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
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

/**
 * Database manager for Webcenter Document Events.
 * 
 */
public class DocWcEventDB extends BaseObjectDB<DocWcEvent> implements IDestroy
{
  /** Logger variable */
  final private static Logger logger = LogMgr.getLogger(DocWcEventDB.class);

  /** database column definitions */
  public class Columns
  {
    public static final String EVENT_ID = "Event_Id";
    public static final String PROJECT_ID = "Project_Id";
    public static final String DOC_ID = "Doc_Id";
    public static final String DOCVERSION_ID = "DocVersion_ID";

    public static final String FIRE_HISTORY_EVENT = "Fire_History_Event";
    public static final String FIRE_MAIL_EVENT = "Fire_Mail_Event";
    public static final String NOTIFY_AT = "NotifyAt";
  }

  /**
   * The table name in the database.
   */
  public static final String TABLENAME = "doc_wc_event";

  /**
   * The default Constructor.
   */
  public DocWcEventDB()
  { // nothing to do
  }

  /**
   * No additional result fields are set up for this table.
   */
  @Override
  protected void setupResultFields(SqlSelectFormatter formatter)
  {
  }// setupResultFields

  /**
   * Load the fields from the ResultSet and fill the given DocWcEvent
   */
  @Override
  public boolean loadData(ResultSet rs, DocWcEvent base) throws SQLException
  {
    boolean retval = false;
    // The base class must load its common fields first; the event columns are read only when that
    // succeeds, so a false result leaves them untouched.
    retval = super.loadData(rs, base);
    if (retval)
    {
      try
      {
        base.setEventID(JdbcUtility.getID(rs, Columns.EVENT_ID));
        base.setProjectID(JdbcUtility.getID(rs, Columns.PROJECT_ID));
        base.setDocID(JdbcUtility.getID(rs, Columns.DOC_ID));
        base.setDocVersionID(JdbcUtility.getID(rs, Columns.DOCVERSION_ID));
        base.setFireHistoryEvent(JdbcUtility.getBoolean(rs, Columns.FIRE_HISTORY_EVENT));
        base.setFireMailEvent(JdbcUtility.getBoolean(rs, Columns.FIRE_MAIL_EVENT));
        base.setNotifyAt(JdbcUtility.getInt(rs, Columns.NOTIFY_AT));
        // Marks the freshly read event as unmodified and loaded, so a later save does not treat
        // database values as user edits.
        base.successfulUpdate();
        retval = true;
      }
      catch (SQLException ex)
      {
        logger.logp(Level.SEVERE, "UserDB", "loadData", ex.getMessage());
        throw ex;
      }
      catch (RuntimeException ex)
      {
        logger.logp(Level.SEVERE, "UserDB", "loadData", ex.getMessage());
        throw ex;
      }
    }
    return retval;
  }// loadData

  /**
   * Load a DocWCEvent with the given Id from the Database
   * @param Id the DocWCEvent ID to load
   * @return true if the DocWCEvent was found and could be loaded from DB
   * @throws SQLException On Database Error
   * @throws Exception on internal error
   */
  public boolean load(AppContext ctx, String Id, DocWcEvent base) throws SQLException, Exception
  {
    return super.load(ctx, TABLENAME, Id, base);
  }// load

  /**
   * Load a DocWCEvent with the given DocID, DocVersionID and EventID from the Database
   * @param docID the Doc-ID to Seach
   * @param docVersionID the Doc-Version-ID to Seach
   * @param eventID the Event-ID to Seach
   * @return the DocWCEvent found, or null if none was found
   * @throws SQLException On Database Error
   * @throws Exception on internal error
   */
  public DocWcEvent loadByDocIDDocVersionIDEventID(AppContext ctx, String docID, String docVersionID, String eventID)
    throws Exception
  {
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;
    boolean retval = false;
    int notifyAt = -1;
    DocWcEvent wcEvent = null;
    try
    {
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView(TABLENAME);

      // A null docID adds no document filter, so the lookup then matches across all documents.
      if (docID != null)
      {
        final short master = 1;
        formatter.addIdWhereField(docID, Columns.DOC_ID, master);
      }
      if (docVersionID != null)
      {
        final short master = 1;
        formatter.addIdWhereField(docVersionID, Columns.DOCVERSION_ID, master);
      }
      else
      {
        // With no version, the query matches only rows whose DocVersion_ID is null, that is,
        // events on the document itself rather than on any version.
        final short master = 1;
        final short allowNull = -1;
        formatter.addStringWhereField(null, Columns.DOCVERSION_ID, master, allowNull);
      }

      {
        final short master = 1;
        formatter.addIdWhereField(eventID, Columns.EVENT_ID, master);
      }
      // Rows marked as deleted are ignored, so save inserts a fresh row instead of reviving a
      // deleted one.
      formatter.addBooleanWhereField(false, "Deleted");

      statementString = formatter.getStatement();

      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);
      final boolean existRecord = false;
      // Only the first matching row is used; further duplicates with the same document, version
      // and event are ignored.
      if (rs.next())
      { // data found
        DocWcEventDB eventDB = new DocWcEventDB();
        wcEvent = new DocWcEvent();
        loadData(rs, wcEvent);
      }
    }
    catch (SQLException ex)
    {
      logger.logp(Level.SEVERE, "WcEventDefaultMgrDB", "isFireHistoryProjectEvent", statementString, ex);
      throw ex;
    }
    catch (Exception ex)
    {
      logger.logp(Level.SEVERE, "WcEventDefaultMgrDB", "isFireHistoryProjectEvent", statementString, ex);
      throw ex;
    }
    finally
    {
      try
      {
        // Both are closed even when the query fails; an error while closing is swallowed so it
        // cannot hide the original exception.
        if (null != rs)
        {
          rs.close();
        }

        if (null != s)
        {
          s.close();
        }

      }
      catch (SQLException e)
      {
      }
    }
    return wcEvent;
  }// loadByDocIDDocVersionIDEventID

  /**
   * Save a DocWcEvent: insert it if no event with its DocID, DocVersionID and EventID exists,
   * otherwise update the notifyAt value of the existing one.
   * @param base the event to save
   * @throws Exception on internal error
   */
  public void save(AppContext ctx, DocWcEvent base) throws SQLException, Exception
  {
    // The lookup by document, version and event decides between insert and update, keeping at most
    // one live row per combination as long as all writes go through here.
    DocWcEvent event = loadByDocIDDocVersionIDEventID(ctx, base.getDocID(), base.getDocVersionID(), base.getEventID());
    if (event == null)
    {
      String newID = ctx.getIdGenerator().getNextDocEventID(ctx.getSiteID());
      insert(ctx, newID, base);
    }
    else
    { // data found, update notifyAt
      // Only notifyAt is taken from the given event on update; its fire flags and project are not
      // copied onto the stored row.
      event.setNotifyAt(base.getNotifyAt());
      update(ctx, event);
    }
  }// save

  /**
   * setup the formatter for update and insert operations
   * 
   * @param formatter
   * @param event
   */
  @Override
  public void setupData(SqlUpdateFormatter formatter, DocWcEvent event)
  {
    formatter.addIdField(DocWcEventDB.Columns.EVENT_ID, event.getEventID());
    formatter.addIdField(DocWcEventDB.Columns.PROJECT_ID, event.getProjectID());
    formatter.addIdField(DocWcEventDB.Columns.DOC_ID, event.getDocID());
    formatter.addIdField(DocWcEventDB.Columns.DOCVERSION_ID, event.getDocVersionID());
    formatter.addBooleanField(DocWcEventDB.Columns.FIRE_HISTORY_EVENT, event
      .isFireHistoryEvent());
    formatter.addBooleanField(DocWcEventDB.Columns.FIRE_MAIL_EVENT, event.isFireMailEvent());
    formatter.addIntField(DocWcEventDB.Columns.NOTIFY_AT, event.getNotifyAt());

    // The deleted flag is written on every insert and update, so updating a revived event also
    // clears its deleted state in the table.
    formatter.addBooleanField("Deleted", event.isDeleted());
  }// setupData

  /**
   * Insert a new DocWcEvent into the database.
   * 
   */
  @Override
  public void insert(AppContext ctx, String Id, DocWcEvent base) throws SQLException, Exception
  {

    super.insert(ctx, TABLENAME, Id, base);

  }// insert

  /**
   * Update an existing DocWcEvent in the database.
   * 
   */
  @Override
  public void update(AppContext ctx, DocWcEvent base) throws SQLException, Exception
  {
    super.update(ctx, TABLENAME, base);
  }// update

  /**
   * Destroy the object from the database
   * 
   * @param Id the id to destroy.
   */
  @Override
  public void destroy(AppContext ctx, String Id) throws SQLException, Exception
  {
    // A database error during destroy is logged and not rethrown, so the caller cannot tell a
    // failed delete from a successful one.
    try
    {
      destroy(ctx, Id, TABLENAME);
    }
    catch (SQLException x)
    {
      logger.logp(Level.SEVERE, "UserDB", "destroy", x.getMessage());
    }
  }// destroy

  @Override
  protected void saveSubitems(AppContext ctx, DocWcEvent base) throws SQLException, Exception
  {
  }// saveSubitems

  /**
   * Mark the object from the database as deleted
   * 
   * @param Id the id to mark as deleted.
   */
  public void markAsDeleted(AppContext ctx, String Id) throws SQLException, SQLForeignKeyException, Exception
  {
    // Marks the row as deleted instead of removing it; queries that filter on Deleted then stop
    // returning it.
    markAsDeleted(ctx, Id, TABLENAME, null, false);
  }// markAsDeleted

}
