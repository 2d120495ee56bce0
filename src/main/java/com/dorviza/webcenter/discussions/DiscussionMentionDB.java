/*
 * Maps DiscussionMention objects to rows of the Discussion_Mention table and reads rows of the
 * Discussion_Mention_ListQ view into a MentionedObjects container. Inserts, updates and deletes
 * are delegated to the BaseObjectDB base class with TABLENAME; that base class takes column values
 * from setupData. loadData fills a DiscussionMention from a table row once the base class has
 * loaded the common fields. loadDataFromView turns one view row into a User, Group, Project or
 * Document and hands it to the container. DiscussionMentionMgrDB extends this class and drives
 * these methods row by row.
 */
package com.dorviza.webcenter.discussions;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DiscussionMentionDB extends BaseObjectDB<BaseObject> implements IDestroy {

  /**
   * The logger.
   */
  private static final Logger _logger = LogMgr.getLogger(DiscussionMentionDB.class);


  /** Database Table name */
  public static final String TABLENAME = "Discussion_Mention";

  /** Database View name */
  public static final String VIEWNAME = "Discussion_Mention_ListQ";

  /** Defines common names of columns for use in SQL statements */
  public class Columns {
    /**
     * These names serve the table in setupData and loadData, and ViewColumns prefixes them with
     * "DM_" to name the view's mention columns, so renaming one changes both the table and the
     * view lookups.
     */
    public static final String DISCUSSION_MESSAGE_ID = "Discussion_Message_ID";
    public static final String DISCUSSION_THREAD_ID = "Discussion_Thread_ID";
    public static final String USER_ID = "User_ID";
    public static final String GROUP_ID = "Group_ID";
    public static final String PROJECT_ID = "Project_ID";
    public static final String DOCUMENT_ID = "Document_ID";
  }


  /**
   * Defines common names of columns used in SQL views.
   * 
   */
  public class ViewColumns {
    // Mention information
    public static final String MENTION_ID = "DM_ID";
    public static final String MENTION_LAST_MODIFIED = "DM_Last_Modified";
    /**
     * For example, this evaluates to "DM_Discussion_Thread_ID", which DiscussionMentionMgrDB
     * filters on when loading mentioned objects.
     */
    public static final String MENTION_THREAD_ID = "DM_" + Columns.DISCUSSION_THREAD_ID;
    public static final String MENTION_MESSAGE_ID = "DM_" + Columns.DISCUSSION_MESSAGE_ID;
    public static final String MENTION_USER_ID = "DM_" + Columns.USER_ID;
    public static final String MENTION_GROUP_ID = "DM_" + Columns.GROUP_ID;
    public static final String MENTION_PROJECT_ID = "DM_" + Columns.PROJECT_ID;
    public static final String MENTION_DOCUMENT_ID = "DM_" + Columns.DOCUMENT_ID;

    // User object information
    public static final String USER_USERNAME = "U_Username";
    public static final String USER_FIRST_NAME = "U_First_Name";
    public static final String USER_LAST_NAME = "U_Last_Name";
    public static final String USER_EMAIL = "U_Email";
    public static final String USER_ACTIVE_UNTIL = "U_Active_Until";
    public static final String USER_DELETED = "U_Deleted";
    public static final String USER_REGISTERED = "U_Registered_User";

    // Group object information
    public static final String GROUP_NAME = "G_Group_Name";
    public static final String GROUP_IS_ROLE = "G_Is_Role";
    public static final String GROUP_DELETED = "G_Deleted";

    // Project object information
    public static final String PROJECT_NAME = "P_Project_Name";
    public static final String PROJECT_DELETED = "P_Deleted";

    // Document object information
    public static final String DOCUMENT_NAME = "D_Document_Name";
    public static final String DOCUMENT_DELETED = "D_Deleted";
  }

  /**
   * {@inheritDoc }
   */
  @Override
  public boolean loadData(ResultSet rs, BaseObject mention) throws SQLException {
    boolean retval = false;
    // The mention-specific columns are read only when the base class reports a successful load;
    // otherwise false is returned and the object is left as the base class left it.
    retval = super.loadData(rs, mention);
    if (retval) {
      // Each setter ignores null, so a NULL ID column leaves that field unchanged; on a freshly
      // constructed mention, as in loadDiscussionMentions, it stays null.
      try {
        ((DiscussionMention) mention).setDiscussionThreadId(JdbcUtility.getID(rs, Columns.DISCUSSION_THREAD_ID));
        ((DiscussionMention) mention).setDiscussionMessageId(JdbcUtility.getID(rs, Columns.DISCUSSION_MESSAGE_ID));
        ((DiscussionMention) mention).setUserId(JdbcUtility.getID(rs, Columns.USER_ID));
        ((DiscussionMention) mention).setGroupId(JdbcUtility.getID(rs, Columns.GROUP_ID));
        ((DiscussionMention) mention).setProjectId(JdbcUtility.getID(rs, Columns.PROJECT_ID));
        ((DiscussionMention) mention).setDocumentId(JdbcUtility.getID(rs, Columns.DOCUMENT_ID));
        retval = true;
      } catch (SQLException ex) {
        // Only the message is logged here; the exception is rethrown unchanged so the caller
        // decides how to handle it.
        _logger.log(Level.SEVERE, ex.getMessage());
        throw ex;
      }
    }
    return retval;
  }

  /**
   * This method loads information about the mentioned object and adds it to the given {@link MentionedObjects} container.
   * 
   * @param rs is the current resultset.
   * @param mentionedObjects is the {@link MentionedObjects} container instance.
   * @return True if the loading was successful and the information about the mentioned object was added to the container.
   * @throws SQLException if loading from the resultset failed
   */
  public boolean loadDataFromView(ResultSet rs, MentionedObjects mentionedObjects) throws SQLException {
    boolean retval = false;
    try {
      // The ID columns are tested in a fixed order (user, group, project, document), and only the
      // first one that StringUtils.checkForValue accepts produces an object. For example, a row
      // with an empty DM_User_ID and DM_Group_ID set to "G1" yields a Group. A row with none of
      // the four set adds nothing.
      if (StringUtils.checkForValue(JdbcUtility.getID(rs, ViewColumns.MENTION_USER_ID))) {
        User user = new User();

        user.setObjectID(JdbcUtility.getID(rs, ViewColumns.MENTION_USER_ID));
        user.setName(JdbcUtility.getString(rs, ViewColumns.USER_USERNAME));
        user.setFirstName(JdbcUtility.getString(rs, ViewColumns.USER_FIRST_NAME));
        user.setLastName(JdbcUtility.getString(rs, ViewColumns.USER_LAST_NAME));
        user.setEmail(JdbcUtility.getString(rs, ViewColumns.USER_EMAIL));
        // The timestamp is read straight from the ResultSet, so a NULL column gives a null
        // active-until value by the JDBC contract.
        user.setActiveUntilTimestamp(rs.getTimestamp(ViewColumns.USER_ACTIVE_UNTIL));
        user.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.USER_DELETED));
        user.setIsRegisteredUser(JdbcUtility.getBoolean(rs, ViewColumns.USER_REGISTERED));

        mentionedObjects.addUser(user);
      } else if (StringUtils.checkForValue(JdbcUtility.getID(rs, ViewColumns.MENTION_GROUP_ID))) {
        Group group = new Group();

        group.setObjectID(JdbcUtility.getID(rs, ViewColumns.MENTION_GROUP_ID));
        group.setName(JdbcUtility.getString(rs, ViewColumns.GROUP_NAME));
        // The view carries the role flag, so groups and roles arrive through the same branch and
        // are told apart only by this value.
        group.setIsRole(JdbcUtility.getBoolean(rs, ViewColumns.GROUP_IS_ROLE));
        group.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.GROUP_DELETED));

        mentionedObjects.addGroup(group);
      } else if (StringUtils.checkForValue(JdbcUtility.getID(rs, ViewColumns.MENTION_PROJECT_ID))) {
        Project project = new Project();

        project.setObjectID(JdbcUtility.getID(rs, ViewColumns.MENTION_PROJECT_ID));
        project.setName(JdbcUtility.getString(rs, ViewColumns.PROJECT_NAME));
        project.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.PROJECT_DELETED));

        mentionedObjects.addProject(project);
      } else if (StringUtils.checkForValue(JdbcUtility.getID(rs, ViewColumns.MENTION_DOCUMENT_ID))) {
        Document document = new Document();

        document.setObjectID(JdbcUtility.getID(rs, ViewColumns.MENTION_DOCUMENT_ID));
        document.setName(JdbcUtility.getString(rs, ViewColumns.DOCUMENT_NAME));
        document.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DOCUMENT_DELETED));

        mentionedObjects.addDocument(document);
      }
    } catch (SQLException ex) {
      _logger.log(Level.SEVERE, ex.getMessage());
      throw ex;
    }

    // True is returned whenever no SQLException occurred. This includes a row that matched none of
    // the four ID columns, so the result does not show whether anything was added to the
    // container.
    retval = true;
    return retval;
  }

  /**
   * {@inheritDoc }
   */
  @Override
  public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
    // Deletion is delegated to the base class with this table's name.
    destroy(ctx, Id, TABLENAME);
  }

  /**
   * {@inheritDoc }
   */
  @Override
  public void insert(AppContext ctx, String Id, BaseObject base) throws SQLException, Exception {
    // The caller supplies the new row's ID. The column values come from setupData, and
    // DiscussionMentionMgrDB relies on a constraint-violation SQLException from here to detect
    // duplicates.
    super.insert(ctx, TABLENAME, Id, base);
  }

  /**
   * {@inheritDoc }
   */
  @Override
  public void update(AppContext ctx, BaseObject base) throws SQLException, Exception {
    // Updates also go through the base class against the same table, with setupData providing the
    // columns.
    super.update(ctx, TABLENAME, base);
  }

  /**
   * {@inheritDoc }
   */
  @Override
  protected void saveSubitems(AppContext ctx, BaseObject object) throws SQLException, Exception {}

  /**
   * {@inheritDoc}
   */
  @Override
  protected void setupResultFields(SqlSelectFormatter formatter) {}

  /**
   * {@inheritDoc}
   */
  @Override
  protected void setupData(SqlUpdateFormatter formatter, BaseObject mention) {
    // The message and thread IDs are always written. Each mentioned-object ID is added only when
    // it is non-null, so absent ones stay out of the statement. DiscussionMention.create sets at
    // most one of them, matching the mention type.
    formatter.addIdField(Columns.DISCUSSION_MESSAGE_ID, ((DiscussionMention) mention).getDiscussionMessageId());
    formatter.addIdField(Columns.DISCUSSION_THREAD_ID, ((DiscussionMention) mention).getDiscussionThreadId());
    if (((DiscussionMention) mention).getUserId() != null) {
      formatter.addIdField(Columns.USER_ID, ((DiscussionMention) mention).getUserId());
    }
    if (((DiscussionMention) mention).getGroupId() != null) {
      formatter.addIdField(Columns.GROUP_ID, ((DiscussionMention) mention).getGroupId());
    }
    if (((DiscussionMention) mention).getDocumentId() != null) {
      formatter.addIdField(Columns.DOCUMENT_ID, ((DiscussionMention) mention).getDocumentId());
    }
    if (((DiscussionMention) mention).getProjectId() != null) {
      formatter.addIdField(Columns.PROJECT_ID, ((DiscussionMention) mention).getProjectId());
    }
  }

}
