package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.view.ProjectThreadMessageView;
import com.dorviza.webcenter.src.root.view.ProjectThreadView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Maps ProjectThread to the Project_Threads table, and reads rows of the Project_ThreadsQ view
 * into ProjectThreadView objects.
 */
public class ProjectThreadDB extends BaseObjectDB<ProjectThread>
    implements IDestroy {
  private static final Logger logger = LogMgr.getLogger(ProjectThreadDB.class);

  ProjectThreadMessageDB messageDB = new ProjectThreadMessageDB();
  public static final String TABLENAME = "Project_Threads";
  public static final String VIEWNAME = "Project_ThreadsQ";

  public class Columns {
    public static final String PROJECT_ID = "Project_ID";
    public static final String TITLE = "Title";
    public static final String AUTHOR_ID = "Author_Id";
    public static final String CREATED_DATE = "Created_Date";
    public static final String LAST_UPDATED_DATE = "Last_Updated_Date";
    public static final String TOTAL_MESSAGES = "Total_Messages";
  }

  /**
   * These are the column names of the view; they differ from the table column names in Columns.
   */
  public class ViewColumns {
    public static final String OBJECT_ID = "PT_Id";
    public static final String DELETED = "PT_Deleted";
    public static final String LAST_MODIFIED = "PT_last_modified";
    public static final String PROJECT_ID = "PT_Project_Id";
    public static final String TITLE = "PT_Title";
    public static final String AUTHOR_ID = "PT_Author_Id";
    public static final String TOTAL_MESSAGES = "PT_Total_Messages";
    public static final String AUTHOR_NAME = "U_UserName";
    public static final String AUTHOR_FIRST_NAME = "U_UserFirstName";
    public static final String AUTHOR_LAST_NAME = "U_UserLastName";
    public static final String AUTHOR_DELETED = "U_Deleted";
    public static final String AUTHOR_ACTIVE_UNTIL = "U_Active_Until";
    public static final String AUTHOR_REGISTERED_USER = "U_Registered_User";
    public static final String LAST_UPDATED_DATE = "PT_Last_Updated_Date";
    public static final String CREATED_DATE = "PT_Created_Date";
  }

  /**
   * No result fields need to be set up for project threads.
   *
   * @param SqlSelectFormatter : Object representing the select statement.
   *
   * @exception none
   */
  protected void setupResultFields(SqlSelectFormatter formatter) {
  }

  /**
   * This member method would load the values of the rs referenced in the objects to be stored in
   * the variables _ProjectID, _CreatedDate, _LastUpdatedDate, _AuthorID, _Title, _TotalMessages of
   * the new ProectThread passed to it as a parameter.
   *
   * @param ProjectThread : Object containing referenced data in the parameters of the ProjectThread
   *                      class.
   *
   * @return boolean : Boolean values of load enabled.
   *
   * @exception SQLException : If a database access error occurred
   */
  public boolean loadData(ResultSet rs, ProjectThread thread)
    throws SQLException {
    // The thread fields are read only when the base class has already loaded its own part of the
    // row.
    boolean retval = false;

    retval = super.loadData(rs, thread);

    if (retval == true) {
      try {
        thread.setProjectID(JdbcUtility.getID(rs, Columns.PROJECT_ID));
        thread.setCreatedDate(rs.getTimestamp(Columns.CREATED_DATE));
        thread.setLastUpdatedDate(rs.getTimestamp(Columns.LAST_UPDATED_DATE));
        thread.setAuthorID(JdbcUtility.getID(rs, Columns.AUTHOR_ID));
        thread.setTitle(JdbcUtility.getString(rs, Columns.TITLE));
        thread.setTotalMessages(JdbcUtility.getInt(rs, Columns.TOTAL_MESSAGES));
        retval = true;
      } catch (SQLException ex) {
        logger.logp(Level.SEVERE, "ProjectThreadDB", "loadData", ex.getMessage());
        throw ex;
      } catch (RuntimeException ex) {
        logger.logp(Level.SEVERE, "ProjectThreadDB", "loadData", ex.getMessage());
        throw ex;
      }
    }

    return (retval);
  }

  /**
   * This member method would load the values of the rs referenced in the objects to be stored in
   * the variables _ProjectID, _CreatedDate, _LastUpdatedDate, _AuthorID, _Title, _TotalMessages of
   * the new ProectThread passed to it as a parameter and also set a last message to the thread.
   *
   * @param ProjectThreadView : Object containing referenced data in the parameters of the
   * ProjectThreadView class.
   *
   * @return boolean : values of load enabled.
   *
   * @exception Exception: If a database access error occurred
   */
  public boolean loadDataFromView(ResultSet rs, JdbcUtility jdbcUtil,
    ProjectThreadView threadView) throws Exception {
    boolean retval = false;
    boolean deletedMessage;

    try {
      // The setters mark the thread modified, so successfulUpdate is called afterwards to show
      // that the values match the stored row.
      ProjectThread thread = new ProjectThread();

      thread.setObjectID(JdbcUtility.getID(rs, ViewColumns.OBJECT_ID));
      thread.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
      thread.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
      thread.setProjectID(JdbcUtility.getID(rs, ViewColumns.PROJECT_ID));
      thread.setAuthorID(JdbcUtility.getID(rs, ViewColumns.AUTHOR_ID));
      thread.setLastUpdatedDate(rs.getTimestamp(ViewColumns.LAST_UPDATED_DATE));
      thread.setCreatedDate(rs.getTimestamp(ViewColumns.CREATED_DATE));
      thread.setTitle(JdbcUtility.getString(rs, ViewColumns.TITLE));
      thread.setTotalMessages(JdbcUtility.getInt(rs,
          ViewColumns.TOTAL_MESSAGES));
      thread.successfulUpdate();

      User threadAuthor = new User();
      threadAuthor.setObjectID(JdbcUtility.getID(rs, ViewColumns.AUTHOR_ID));
      threadAuthor.setName(JdbcUtility.getString(rs, ViewColumns.AUTHOR_NAME));
      threadAuthor.setFirstName(JdbcUtility.getString(rs,
          ViewColumns.AUTHOR_FIRST_NAME));
      threadAuthor.setLastName(JdbcUtility.getString(rs,
          ViewColumns.AUTHOR_LAST_NAME));
      threadAuthor.setDeleted(JdbcUtility.getBoolean(rs,
          ViewColumns.AUTHOR_DELETED));
      threadAuthor.setActiveUntilTimestamp(rs.getTimestamp(
          ViewColumns.AUTHOR_ACTIVE_UNTIL));
      threadAuthor.setIsRegisteredUser(JdbcUtility.getBoolean(rs,
          ViewColumns.AUTHOR_REGISTERED_USER));
      threadAuthor.successfulUpdate();

      // The message view is always passed to the thread view; when the row's last message is
      // marked deleted, it stays empty, holding no message or author.
      ProjectThreadMessageView mesView = new ProjectThreadMessageView();
      ProjectThreadMessage message = new ProjectThreadMessage();
      // These message columns are read by literal name, so they must match the names the view
      // uses.
      deletedMessage = JdbcUtility.getBoolean(rs, "PTM_Deleted");

      if (deletedMessage == false) {
        message.setObjectID(JdbcUtility.getID(rs, "PTM_Id"));
        message.setDeleted(deletedMessage);
        message.setModTimeStamp(rs.getTimestamp("PTM_Last_Modified"));
        message.setMessage(JdbcUtility.getString(rs, "PTM_Message"));
        message.setAuthorID(JdbcUtility.getID(rs, "PTM_Author_Id"));
        message.setPostedDate(rs.getTimestamp("PTM_Posted_Date"));
        message.successfulUpdate();

        User msgAuthor = new User();
        // The message author's ID comes from PTM_Author_Id, the same column that sets the
        // message's own author.
        msgAuthor.setObjectID(JdbcUtility.getID(rs, "PTM_Author_Id"));
        msgAuthor.setName(JdbcUtility.getString(rs, "UPTM_UserName"));
        msgAuthor.setFirstName(JdbcUtility.getString(rs, "UPTM_FirstName"));
        msgAuthor.setLastName(JdbcUtility.getString(rs, "UPTM_LastName"));
        msgAuthor.setDeleted(JdbcUtility.getBoolean(rs, "UPTM_Deleted"));
        msgAuthor.setActiveUntilTimestamp(rs.getTimestamp("UPTM_Active_Until"));
        msgAuthor.setIsRegisteredUser(JdbcUtility.getBoolean(rs,
            "UPTM_Registered_User"));
        msgAuthor.successfulUpdate();

        mesView.setAuthor(msgAuthor);
        mesView.setMessage(message);
      }

      threadView.setAuthor(threadAuthor);
      threadView.setLastMessage(mesView);
      threadView.setThread(thread);

      retval = true;
    } catch (Exception ex) {
      logger.logp(Level.SEVERE, "ProjectThreadDB", "loadDataFromView",
          ex.getMessage());
      throw ex;
    }

    return (retval);
  }

  /**
   * This member method would call the load method of the base class and get the result.
   *
   * @param AppContext: Object representing the database instance on which the objects would be
   *                    queries upon.
   * @param String: ID of the thread to load
   * @param ProjectThread new object containing all the data present in the database.
   *
   * @return boolean : Boolean result representing load success.
   *
   * @exception SQLException, Exception : If a database access error occurred.
   */
  public boolean load(AppContext ctx, String Id, ProjectThread base)
    throws SQLException, Exception {
    return (super.load(ctx, TABLENAME, Id, base));
  }

  /**
   * This member method would add all the values to be updated in the database.
   *
   * @param SqlUpdateFormatter: Object containing the information to be changed in the table.
   * @param ProjectThread: New project thread containing the new information.
   *
   * @return void
   *
   * @exception none
   */
  protected void setupData(SqlUpdateFormatter formatter,
    ProjectThread thread) {
    // A failure while adding a field is only logged, so the update statement can go out without
    // the remaining fields.
    try {
      formatter.addTimestampField(Columns.CREATED_DATE, thread.getCreatedDate());
      formatter.addTimestampField(Columns.LAST_UPDATED_DATE,
          thread.getLastUpdatedDate());
      formatter.addIdField(Columns.PROJECT_ID, thread.getProjectID());
      formatter.addIdField(Columns.AUTHOR_ID, thread.getAuthorID());
      formatter.addStringField(Columns.TITLE, thread.getTitle(), false);
      formatter.addIntField(Columns.TOTAL_MESSAGES, thread.getTotalMessages());
      // The deleted flag is written to a column named "Deleted", which does not appear in Columns.
      formatter.addBooleanField("Deleted", thread.isDeleted());
    } catch (Exception ex) {
      logger.logp(Level.SEVERE, "ProjectThreadDB", "setupData", ex.getMessage());
    }
  }

  /**
   * This member method would call the update method of the base class.
   *
   * @param AppContext: Object representing the database instance on which the objects would be
   *                    queries upon.
   * @param ProjectThread new object containing all the updated data.
   *
   * @return void
   *
   * @exception SQLException, Exception : If a database access error occurred.
   */
  public void update(AppContext ctx, ProjectThread base)
    throws SQLException, Exception {
    super.update(ctx, TABLENAME, base);
  }

  /**
   * This member method would call the insert method of the base class and insert
   * new information into the database.
   *
   * @param AppContext: Object representing the database instance on which the objects would be
   *                    queries upon.
   * @param String: ID of the new thread
   * @param ProjectThread new object containing all the updated data.
   *
   * @return void
   *
   * @exception SQLException, Exception : If a database access error occurred.
   */
  public void insert(AppContext ctx, String Id, ProjectThread base)
    throws SQLException, Exception {
    super.insert(ctx, TABLENAME, Id, base);
  }

  /**
   * Saves the modified messages of the thread, inserting the ones not loaded yet.
   *
   * @param AppContext: Object representing the database instance on which the objects would be
   *                    queries upon.
   * @param ProjectThread project thread containing the message to be stored.
   *
   * @return void
   *
   * @exception SQLException, Exception : If a database access error occurred
   */
  protected void saveSubitems(AppContext ctx, ProjectThread object)
    throws SQLException, Exception {
    String id = "";
    // This local messageDB hides the field of the same name; this method uses only the local one.
    ProjectThreadMessageDB messageDB = new ProjectThreadMessageDB();

    // The message list must not be null, or size() throws here.
    for (int i = 0; i < object.getMessageList().size(); i++) {
      ProjectThreadMessage message = (ProjectThreadMessage) object.getMessageList()
                                                                  .elementAt(i);

      // Only modified messages are written. Messages already loaded are updated; new ones first
      // take this thread's ID and a freshly generated message ID, then are inserted.
      if (message.isModified() == true) {
        if (message.isLoaded() == true) {
          messageDB.update(ctx, message);
        } else {
          message.setThreadID(object.getObjectID());
          id = ctx.getIdGenerator().getProjThreadMsgID(ctx.getSiteID());
          messageDB.insert(ctx, id, message);
        }

        // This marks the message as saved, so the next save skips it until it changes again.
        message.successfulUpdate();
      }
    }
  }

  /**
   * This member method would mark the thread and its messages as deleted but wont delete them
   * from the database.
   *
   * @param AppContext: Object representing the database instance on which the objects would be
   *                    queries upon.
   * @param String: ID of the thread
   *
   * @return void
   *
   * @exception SQLException, Exception : If a database access error occurred
   */
  public void markAsDeleted(AppContext ctx, String Id)
    throws SQLForeignKeyException, SQLException, Exception {
    // The messages are marked deleted first, matched by their Thread_Id foreign key, and then the
    // thread row itself.
    Hashtable foriegnKeyTable = new Hashtable();
    foriegnKeyTable.put("Thread_Id", Id);
    super.markAsDeletedByForeignKey(ctx, foriegnKeyTable,
        "Project_Thread_Messages", null, false);
    super.markAsDeleted(ctx, Id, TABLENAME);
  }

  /**
   * This member methos would call the destroy method of the base clas.
   *
   * @param AppContext: Object representing the database instance on which the objects would be
   *                    queries upon.
   * @param String: ID of the thread
   *
   * @return void
   *
   * @exception SQLException, Exception : If a database access error occurred
   */
  public void destroy(AppContext ctx, String Id)
    throws SQLException, Exception {
    try {
      // A SQLException from destroy is logged and thrown again, so callers can tell that the
      // delete failed; other exceptions also propagate.
      destroy(ctx, Id, TABLENAME);
    } catch (SQLException x) {
      logger.logp(Level.SEVERE, "ProjectThreadDB", "destroy", x.getMessage());
      throw x;
    }
  }
}
