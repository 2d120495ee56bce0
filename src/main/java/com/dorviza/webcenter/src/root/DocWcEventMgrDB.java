/*
 * Reads and writes document event rows through DocWcEventDB, sharing the AppContext's connection
 * and SQL formatter. loadDocWcEventDefinitions builds a select, runs it and refills the caller's
 * vector with the loaded events. changeDocEvents takes the wanted events and, matching by event
 * ID, either updates an existing event or inserts a new one with a caller-supplied ID.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Webcenter Document Event Manager Database class.
 * 
 */
public class DocWcEventMgrDB
{

  public DocWcEventMgrDB()
  {
    // nothing to do
  }

  /**
   * Fill vector with the event definitions for the given doc ID
   * 
   * @param list
   * @param projectID
   * @param docID
   * @param docVersionID
   * @param applyDeletedFlag
   * @throws Exception
   * @throws SQLException
   * @return boolean loaded
   */
  public boolean loadDocWcEventDefinitions(AppContext ctx, Vector<DocWcEvent> list, String projectID,
    String docID, String docVersionID, boolean applyDeletedFlag) throws SQLException, Exception
  {
    String statementString = "";
    Statement s = null;
    ResultSet rs = null;
    boolean retval = false;

    try
    {
      // The formatter comes from the shared context and is cleared first, so conditions left from
      // an earlier query are not carried into this one.
      SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
      formatter.clear();
      formatter.setView(DocWcEventDB.TABLENAME);

      // A null or empty project ID adds no project condition, so events of the document from any
      // project match.
      if (projectID != null && projectID.length() > 0)
      {
        final short master = 1;
        formatter.addIdWhereField(projectID, DocWcEventDB.Columns.PROJECT_ID, master);
      }

      {
        final short master = 1;
        formatter.addIdWhereField(docID, DocWcEventDB.Columns.DOC_ID, master);
      }

      if (docVersionID != null)
      {
        final short master = 1;
        formatter.addIdWhereField(docVersionID, DocWcEventDB.Columns.DOCVERSION_ID, master);
      }
      else
      { // events of the document itself, without a version
        final short master = 1;
        final short allowNull = -1;
        formatter.addStringWhereField(null, DocWcEventDB.Columns.DOCVERSION_ID, master,
          allowNull);
      }

      // Without this flag, rows marked as deleted are returned as well.
      if (applyDeletedFlag)
      {
        formatter.addBooleanWhereField(false, "Deleted");
      }

      statementString = formatter.getStatement();

      s = ctx.getConnection().createStatement();
      rs = s.executeQuery(statementString);

      DocWcEventDB eventDB = new DocWcEventDB();
      DocWcEvent event = null;

      // The list is emptied only after the query has run, so if the query throws, the caller's
      // list keeps its old contents.
      list.removeAllElements();
      while (rs.next())
      { // data found
        event = new DocWcEvent();
        // retval holds only the last loadData result, so the method returns false when no row is
        // found; otherwise it returns the outcome for the last row.
        if (retval = eventDB.loadData(rs, event))
        {
          list.addElement(event);
        }
      }
    }
    catch (SQLException ex)
    {
      // The statement text is logged together with the exception, and the same exception is
      // rethrown.
      LogMgr.getLogger().logp(Level.SEVERE, "WcEventDefaultMgrDB", "loadEventDefaults",
        statementString, ex);
      throw ex;
    }
    catch (Exception ex)
    {
      LogMgr.getLogger().logp(Level.SEVERE, "WcEventDefaultMgrDB", "loadEventDefaults",
        statementString, ex);
      throw ex;
    }
    finally
    {
      // Errors while closing are ignored, so they cannot replace the method's result or the
      // exception already thrown.
      try
      {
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

    return retval;
  }// loadDocWcEventDefinitions

  /**
   * ids is read at the same index as objectList, so it must have at least as many entries, even
   * though only new events use theirs. Example: with objectList [A, B] and existing {A}, A is
   * updated in place and B is inserted under ids.get(1).
   */
  public static void changeDocEvents(AppContext ctx, Vector<String> ids, Vector<DocWcEvent> objectList,
    Vector<DocWcEvent> existingProjEventList, String projectID, String docID) throws Exception
  {
    DocWcEventDB docEventDB = new DocWcEventDB();
    Hashtable<String, DocWcEvent> existingProjEventTable = new Hashtable<String, DocWcEvent>();

    if (existingProjEventList != null)
    {
      for (int j = 0; j < existingProjEventList.size(); j++)
      {
        DocWcEvent projevent = existingProjEventList.get(j);
        // If two existing events share an event ID, the later one in the list wins.
        existingProjEventTable.put(projevent.getEventID(), projevent);
      }
    }
    for (int index = 0; index < objectList.size(); index++)
    {
      DocWcEvent projevent = objectList.get(index);

      String eventID = projevent.getEventID();
      boolean newFireHistory = projevent.isFireHistoryEvent();
      boolean newFireMail = projevent.isFireMailEvent();
      int notifyAt = projevent.getNotifyAt();

      DocWcEvent existingProjevent = existingProjEventTable.get(eventID);

      // Existing events missing from objectList are left untouched; nothing is removed here.
      if (existingProjevent != null)
      {
        existingProjevent.setFireHistoryEvent(newFireHistory);
        existingProjevent.setFireMailEvent(newFireMail);
        existingProjevent.setNotifyAt(notifyAt);
        if (existingProjevent.isDeleted())
        {
          // event was marked as deleted beforehand, activate it again
          existingProjevent.setDeleted(false);
        }
        docEventDB.update(ctx, existingProjevent);
      }
      else
      {
        existingProjevent = new DocWcEvent();
        existingProjevent.setProjectID(projectID);
        existingProjevent.setDocID(docID);
        existingProjevent.setEventID(eventID);
        existingProjevent.setFireHistoryEvent(newFireHistory);
        existingProjevent.setFireMailEvent(newFireMail);
        existingProjevent.setNotifyAt(notifyAt);
        String curID = ids.get(index);
        docEventDB.insert(ctx, curID, existingProjevent);
      }
    }
  }// changeDocEvents

}
