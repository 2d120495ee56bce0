/*
 * Reads rows of the document-characteristic view named by VIEWNAME and gathers them into
 * per-document collections, with a static cleanup hook at the end. Two loaders build
 * Characteristic objects through CharacteristicDB.loadDataFromView, and two build
 * DocumentCharacteristic objects through the inherited loadDataFromView. Each query method first
 * clears the formatter it gets from the context, sets the view, filters and order, then runs the
 * SQL on a new statement. The result set and statement are closed in a finally block.
 * Single-document methods append to a caller's Vector and report whether it is non-empty;
 * multi-document methods fill a map keyed by document id.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentCharacteristicMgrDB extends DocumentCharacteristicDB
{
    private static final Logger log = LogMgr.getLogger(DocumentCharacteristicMgrDB.class);

    /**
     * For this document, get the list of characteristics
     *
     * @param  ctx     The application context used to query the database.
     * @param  docId   Id of document for which characteristics are fetched
     * @param  list    List of characteristics attached to document
     */
    public boolean loadCharacteristicsByDocumentId(AppContext ctx, String docId, Vector<Characteristic> list) throws SQLException
    {
        boolean retval = false;
        String statementString = "";

        Statement statement = null;
        ResultSet rs = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();

            formatter.setView(VIEWNAME);
            // A null or empty docId adds no document filter, so the query returns the undeleted
            // rows of every document, ordered by document id and then by characteristic name.
            if ((docId != null) && (docId.length() > 0)) {
                formatter.addIdWhereField(docId, ViewColumns.DOC_ID, (short) 1);
            }
            // Deleted link rows are dropped in SQL; the check below also drops any characteristic
            // that CharacteristicDB's loader marks as deleted.
            formatter.addBooleanWhereField(false, ViewColumns.DELETED);
            formatter.addOrderByField(ViewColumns.DOC_ID);
            formatter.addOrderByField("CH_Name");
            statementString = formatter.getStatement();
            statement = ctx.getConnection().createStatement();
            rs = statement.executeQuery(statementString);

            CharacteristicDB objectDB = new CharacteristicDB();

            while (rs.next()) {
                Characteristic object = new Characteristic();
                // retval is overwritten on every row, so it only decides whether this row is kept;
                // the method's result is recomputed after the loop.
                retval = objectDB.loadDataFromView(rs, object);
                if (retval && (!object.isDeleted())) {
                    object.setLoaded(true);
                    object.setModified(false);
                    list.addElement(object);
                }
            }
            // The list is never cleared here, so a caller passing a list that already holds
            // elements gets true even if the query added nothing.
            retval = list.size() > 0;
        }
        catch (SQLException ex) {
            // The failure is logged and then rethrown, so callers still see the SQLException.
            log.log(Level.SEVERE, "DocVersionCharacteristicMgrDB::loadCharacteristicsByDocumentId", ex);
            throw ex;
        }
        finally {
            try {
                // Failures while closing are ignored, so they never hide the method's result or
                // the original exception.
                if (rs != null)
                    rs.close();
                if (statement != null)
                    statement.close();
            }
            catch (SQLException ex) {
                // Nothing.
            }
        }
        return retval;
    } // loadCharacteristicsByDocumentId()

    /**
     * Get the characteristics for many documents in one go.
     *
     * @param  ctx     The application context used to query the database.
     * @param  docIds   list of document ids
     * @param  result    mapping from document id to list of characteristics
     */
    public boolean loadCharacteristicsByDocumentIds(AppContext ctx, Collection<String> docIds, Map<String, List<Characteristic>> result) throws SQLException
    {
        boolean retval = false;
        String statementString = "";

        Statement statement = null;
        ResultSet rs = null;

        // An empty id collection clears result and returns true without touching the database.
        // Otherwise result is not cleared, and new rows are appended to any lists it already
        // holds. A null collection throws here before any query runs.
        if (docIds.isEmpty()) {
            result.clear();
            return true;
        }

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();

            formatter.setView(VIEWNAME);
            // Matches every requested document id in one set filter, so all documents are loaded
            // with a single query.
            formatter.addIdSetWhereField(docIds, ViewColumns.DOC_ID);
            formatter.addBooleanWhereField(false, ViewColumns.DELETED);
            // Unlike the single-document loader, this one also excludes rows whose characteristic
            // is flagged deleted in CH_Deleted.
            formatter.addBooleanWhereField(false, "CH_Deleted");
            formatter.addOrderByField(ViewColumns.DOC_ID);
            formatter.addOrderByField("CH_Name");
            statementString = formatter.getStatement();
            log.logp(Level.INFO, "DocVersionCharacteristicMgrDB", "loadCharacteristicsByDocumentIds", statementString);
            statement = ctx.getConnection().createStatement();
            rs = statement.executeQuery(statementString);

            CharacteristicDB objectDB = new CharacteristicDB();

            while (rs.next()) {
                Characteristic object = new Characteristic();
                // retval ends as the outcome of the last row loaded, and it stays false when the
                // query returns no rows.
                retval = objectDB.loadDataFromView(rs, object);
                if (retval) {
                    object.setLoaded(true);
                    object.setModified(false);
                    // Rows are grouped by the document id read from each row. A list is created
                    // the first time an id is seen, so documents with no matching rows get no key
                    // in result.
                    String docId = JdbcUtility.getID(rs, ViewColumns.DOC_ID);
                    List<Characteristic> characteristics = result.get(docId);
                    if (characteristics == null)
                    {
                        characteristics = new ArrayList<Characteristic>();
                        result.put(docId, characteristics);
                    }
                    characteristics.add(object);
                }
            }
        }
        catch (SQLException ex) {
            log.logp(Level.SEVERE, "DocVersionCharacteristicMgrDB", "loadCharacteristicsByDocumentId", statementString , ex);
            throw ex;
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
                if (statement != null)
                    statement.close();
            }
            catch (SQLException ex) {
                // Here a failure to close is logged and rethrown, unlike the other loaders, which
                // ignore it.
                log.logp(Level.SEVERE, "DocVersionCharacteristicMgrDB", "loadCharacteristicsByDocumentId", statementString , ex);
                throw ex;
            }
        }
        return retval;
    }

    /**
     * For this document, get the list of document characteristics
     *
     * @param  ctx      The application context used to query the database.
     * @param  docId    Id of document for which characteristics are fetched
     * @param  list     List of document characteristics attached to document
     */
    public boolean loadDocCharacteristicsByDocumentId(AppContext ctx, String docId, Vector<DocumentCharacteristic> list) throws Exception, SQLException
    {
        boolean retval = false;
        String statementString = "";

        Statement statement = null;
        ResultSet rs = null;
        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();

            formatter.setView(VIEWNAME);
            // As in loadCharacteristicsByDocumentId, a null or empty docId leaves the query
            // unfiltered by document.
            if ((docId != null) && (docId.length() > 0)) {
                formatter.addIdWhereField(docId, ViewColumns.DOC_ID, (short) 1);
            }
            // No deleted filter is added in SQL; deleted link rows and deleted characteristics are
            // skipped row by row below instead.
            formatter.addOrderByField(ViewColumns.DOC_ID);
            formatter.addOrderByField("CH_Name");
            statementString = formatter.getStatement();
            LogMgr.getLogger().logp(Level.INFO, "DocVersionCharacteristicMgrDB", "loadDocCharacteristicsByDocumentId", statementString);
            statement = ctx.getConnection().createStatement();
            rs = statement.executeQuery(statementString);

            while (rs.next()) {
                DocumentCharacteristic object = new DocumentCharacteristic();
                // The inherited loadDataFromView either returns true or throws, so retval is true
                // for every row that reaches the next line.
                retval = loadDataFromView(rs, object);
                // CH_Deleted is read directly from the view row because DocumentCharacteristic
                // holds only the link's own deleted flag.
                boolean isCharDeleted = JdbcUtility.getBoolean(rs, "CH_Deleted");
                if (retval && (!object.isDeleted()) && (!isCharDeleted)) {
                    object.setLoaded(true);
                    object.setModified(false);
                    list.addElement(object);
                }
            }
            // As above, the result is true whenever the caller's list is non-empty after the loop,
            // including elements added before this call.
            retval = list.size() > 0;
        }
        catch (SQLException ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "DocVersionCharacteristicMgrDB", "loadDocCharacteristicsByDocumentId", statementString , ex);
            throw ex;
        }
        catch (Exception ex) {
            LogMgr.getLogger().logp(Level.SEVERE, "DocVersionCharacteristicMgrDB", "loadDocCharacteristicsByDocumentId", statementString , ex);
            throw ex;
        }
        finally {
            try {
                if (rs != null)
                    rs.close();
                if (statement != null)
                    statement.close();
            }
            catch (SQLException ex) {
                // Nothing.
            }
        }
        return retval;
    } // loadDocCharacteristicsByDocumentId()

    /**
     * From a list of document Ids, load all of the characteristics for each
     * of the given documents.
     *
     * @param ctx AppContext
     * @param idList The list of document ids whose characteristics should be loaded.
     * @param docCharTable Table of document characteristics (out)
     * @return true if the load was successful; false otherwise.
     * @throws SQLException problem talking with db
     */
    public boolean loadDocCharacteristicsByDocIds(AppContext ctx, List<String> idList, Hashtable<String, Vector<DocumentCharacteristic>> docCharTable) throws SQLException
    {
        boolean retval = false;
        String statementString = "";
        Statement statement = null;
        ResultSet rs = null;

        // Callers must pass a non-null table to see any results; a null argument gets a local
        // table that is dropped when the method returns.
        if (docCharTable == null)
        {
            docCharTable = new Hashtable<String, Vector<DocumentCharacteristic>>();
        }
        // The table is cleared before use, so it holds only the documents from this call.
        docCharTable.clear();
        // When checkForValue rejects idList, the method returns true with an empty table and runs
        // no query.
        if (!CollectionUtils.checkForValue(idList))  // nothing to do here
        {
            return true;
        }
        try
        {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.clear();

            formatter.setView(VIEWNAME);
            formatter.addIdSetWhereField(idList, ViewColumns.DOC_ID);
            formatter.addBooleanWhereField(false, ViewColumns.DELETED);
            formatter.addBooleanWhereField(false, "CH_Deleted");
            // The grouping loop below depends on all rows of one document arriving together, which
            // this ordering by document id provides.
            formatter.addOrderByField(ViewColumns.DOC_ID);
            statementString = formatter.getStatement();
            statement = ctx.getConnection().createStatement();
            rs = statement.executeQuery(statementString);

            // The loop groups rows by control break. For rows A, A, B, the first row sets
            // saveDocID to A and both A rows are added to charList. At B, the A list is copied
            // into the table, charList is emptied, B's row is added and saveDocID becomes B. After
            // the loop, B's list is written.
            String saveDocID = "";
            String docID = "";
            Vector<DocumentCharacteristic> charList = new Vector<DocumentCharacteristic>();
            int rowCount = 0;
            while (rs.next())
            {

                docID = JdbcUtility.getID(rs, ViewColumns.DOC_ID);
                if (++rowCount == 1)
                {
                    saveDocID = docID;
                }

                // The comparison ignores case, so ids that differ only in letter case fall into
                // the same group.
                if (saveDocID.equalsIgnoreCase(docID))
                {
                    DocumentCharacteristic object = new DocumentCharacteristic();
                    if (loadDataFromView(rs, object))
                    {
                        charList.addElement(object);
                    }
                }
                else  //processing new document ID
                {
                    // A copy is stored because charList is reused and cleared on the next line,
                    // which would otherwise empty the stored entry.
                    Vector<DocumentCharacteristic> cloneList = new Vector<DocumentCharacteristic>();
                    cloneList.addAll(charList);
                    docCharTable.put(saveDocID, cloneList);
                    charList.removeAllElements();
                    DocumentCharacteristic object = new DocumentCharacteristic();
                    if (loadDataFromView(rs, object))
                    {
                        charList.addElement(object);
                    }
                    saveDocID = docID;
                }
            }

            //write out the remaining table
            Vector<DocumentCharacteristic> cloneList = new Vector<DocumentCharacteristic>();
            // This write also runs when the query returns no rows, storing an empty vector under
            // the initial saveDocID value. In that case the table is non-empty and the method
            // returns true.
            cloneList.addAll(charList);
            docCharTable.put(saveDocID, cloneList);

            // The write just above always adds an entry, so this test is true whenever the query
            // succeeds.
            if (!docCharTable.isEmpty())
            {
                retval = true;
            }
            else
            {
                retval = false;
            }

        }
        catch (SQLException ex)
        {
            LogMgr.getLogger().logp(Level.SEVERE, "DocVersionCharacteristicMgrDB", "loadDocCharacteristicsByIds", statementString , ex);
            throw ex;
        }
        finally
        {
            try {
                if (rs != null)
                    rs.close();
                if (statement != null)
                    statement.close();
            }
            catch (SQLException ex) {
                // Nothing.
            }
        }
        return retval;
    }

    /**
     * Cleanup any stray document characteristic.
     *
     * @param  ctx   The application context used to query the database.
     * @param  age The maximum age in days
     *
     * @exception SQLException Indicates trouble with the database handling the document characteristics.
     * @exception Exception  Trouble with the document not directly related to the database.
     */
	public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException,Exception {
		 // Delegates to BaseMgr.cleanup with this table's name, a new DocumentCharacteristicDB
		 // instance and the caller's running flag. Per the doc comment, age is a maximum in days.
		 BaseMgr.cleanup(ctx, age, running, TABLENAME, new DocumentCharacteristicDB());
	    }
}
