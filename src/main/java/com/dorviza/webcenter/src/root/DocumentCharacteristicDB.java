package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Persists the link between a document and a characteristic in the Doc_Characteristics table and
 * reads it back from the Doc_CharacteristicQ view. Every insert, update or delete also touches the
 * owning row in Documents so that document's last-update time moves forward.
 */
public class DocumentCharacteristicDB extends BaseObjectDB<DocumentCharacteristic>
        implements IDestroy
{
    private static final Logger logger = LogMgr.getLogger(DocumentCharacteristicDB.class);
    public static final String TABLENAME = "Doc_Characteristics";
    public static final String VIEWNAME = "Doc_CharacteristicQ";

    /**
     * Column names of the base table. These are the names written by setupData and read by
     * loadData.
     */
    public class Columns
    {
        public static final String CHARACTERISTIC_ID = "Char_Id";
        public static final String DOC_ID = "Doc_Id";
    }

    /**
     * Column names of the view, which prefixes document characteristic columns with DCHR_. Columns
     * of the joined characteristic carry a CH_ prefix and are named inline.
     */
    public class ViewColumns
    {
        public static final String ID = "DCHR_Id";
        public static final String DELETED = "DCHR_Deleted";
        public static final String LAST_MODIFIED = "DCHR_Last_Modified";
        public static final String DOC_ID = "DCHR_Doc_Id";
    }

    /**
     * Load all characteristics into this document characteristic object.
     *
     * @param rs
     *            The record set returned from the document characteristic
     *            characteristic table query.
     * @param object
     *            The document characteristic object to load.
     * @return Whether or not loading everything was successful.
     *
     * @exception SQLException
     *                Exceptions from SQL.
     */
    @Override
    protected boolean loadData(ResultSet rs, DocumentCharacteristic object) throws SQLException
    {
        boolean retval = false;

        // The two link fields are read only if the base class load succeeded. On false the method
        // returns false and the object keeps whatever the base class left in it.
        retval = super.loadData(rs, object);

        // Load in the base fields (with Id, Deleted and ModTimeStamp)
        if (retval)
        {
            try {
                object.setDocumentID(JdbcUtility.getString(rs, Columns.DOC_ID));
                object.setCharacteristicID(JdbcUtility.getString(rs, Columns.CHARACTERISTIC_ID));
                // Marks the freshly read state as the saved baseline, so a load is not taken for a
                // pending change.
                object.successfulUpdate();
                retval = true;
            }
            catch (SQLException ex) {
                logger.logp(Level.SEVERE, "DocCharacteristicDB", "loadData", ex.getMessage());
                throw ex;
            }
            catch (RuntimeException ex) {
                logger.logp(Level.SEVERE, "DocCharacteristicDB", "loadData", ex.getMessage());
                throw ex;
            }
        }
        return retval;
    } // loadData()

    /**
     * Load all characteristics into this document characteristic object from the view
     *
     * @param rs
     *            The record set returned from the document characteristic
     *            view query.
     * @param projChar
     *            The document characteristic object to load.
     * @return Whether or not loading everything was successful.
     *
     * @exception SQLException
     *                Exceptions from SQL.
     */
    protected boolean loadDataFromView(ResultSet rs, DocumentCharacteristic projChar)
            throws SQLException
    {
        boolean retval = false;
        try {
            projChar.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
            projChar.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.DELETED));
            projChar.setModTimeStamp(rs.getTimestamp(ViewColumns.LAST_MODIFIED));
            projChar.setCharacteristicID(JdbcUtility.getID(rs, "CH_Id"));
            projChar.setDocumentID(JdbcUtility.getID(rs, ViewColumns.DOC_ID));
            retval = true;
        }
        catch (SQLException ex) {
            logger.logp(Level.SEVERE, "ProjectCharacteristicDB", "loadDataFromView", ex.getMessage());
            throw ex;
        }
        return retval;
    }

    /**
     * Load in a document characteristic from the database by its unique
     * identifier.
     *
     * @param ctx
     *            The application context used to query the database.
     * @param Id
     *            The unique id for this document characteristic.
     * @param base
     *            (inout) object that will hold characteristic that is read.
     * @return Whether or not loading was successful. The output parameter returns
     *         the loaded document characteristic if successful, otherwise the state
     *         of the object will be undetermined.
     *
     * @exception SQLException
     *                Indicates trouble with the database handling the document
     *                characteristic.
     * @exception Exception
     *                Trouble with the document characteristic not directly related
     *                to the database.
     */
    public boolean load(AppContext ctx, String Id, DocumentCharacteristic base)
            throws SQLException, Exception
    {
        return super.load(ctx, TABLENAME, Id, base);
    } // load()

    /**
     * find an existing record in the document characteristic table by Doc Id and
     * Char Id
     *
     * @param ctx
     *            The application context
     * @param docId
     *            The Document ID to be searched
     * @param charId
     *            The Characteristic ID to be searched
     * @param applyDeletedFlag
     *            Whether to skip records marked as deleted
     * @return the document character found or null if not found
     *
     * @exception SQLException
     *                Exceptions from the SQL engine.
     * @exception Exception
     *                Generic problems (date conversion, etc.)
     *
     */

    public DocumentCharacteristic findDocumentCharacteristic(AppContext ctx,
            String docId, String charId,
            boolean applyDeletedFlag) throws SQLException, Exception
    {
        DocumentCharacteristic object = null;
        String statementString = "";
        ResultSet rs = null;
        Statement statement = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();

            // Queries the base table, not the view, so loadData can read Char_Id and Doc_Id under
            // their table column names.
            formatter.setView(TABLENAME);
            formatter.addStringWhereField(docId, Columns.DOC_ID,
                    (short) 1, (short) -1);
            formatter.addStringWhereField(charId, Columns.CHARACTERISTIC_ID,
                    (short) 1, (short) -1);
            // With the flag false, a soft-deleted row is also returned. insert relies on this to
            // find rows it can revive.
            if (applyDeletedFlag)
            {
                formatter.addBooleanWhereField(false, "Deleted");
            }

            statementString = formatter.getStatement();
            statement = ctx.getConnection().createStatement();
            rs = statement.executeQuery(statementString);
            if (rs.next())
            {
                object = new DocumentCharacteristic();
                loadData(rs, object);
                object.setLoaded(true);
                object.setModified(false);
            }
        }
        catch (SQLException ex) {
            logger.logp(Level.SEVERE, "DocVersionCharacteristicDB", "findDocVersionCharacteristic", statementString, ex);
            throw ex;
        }
        catch (Exception ex) {
            logger.logp(Level.SEVERE, "DocVersionCharacteristicDB", "findDocVersionCharacteristic", statementString , ex);
            throw ex;
        }
        finally {
            // Close failures are swallowed so they cannot hide the result or the exception from
            // the query.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (statement != null) {
                    statement.close();
                }
            }
            catch (SQLException ex) {
                // Nothing.
            }
        }

        return object;
    }

    /**
     * Inserts the document characteristic. If a record with the same document
     * ID and characteristic ID already exists and is marked as deleted, that
     * record is undeleted and loaded into the given object instead of creating
     * a new one. This is necessary to be able to reuse a deleted document
     * characteristic instead of trying to always recreate it.
     *
     * @param ctx
     *            The application context
     * @param Id
     *            The unique Id from the base object
     * @param base
     *            The document characteristic to insert
     *
     * @exception SQLException
     *                Exceptions from the SQL engine.
     * @exception Exception
     *                Generic problems (date conversion, etc.)
     *
     * @see DocumentCharacteristicDB#markAsDeleted(AppContext, String, String)
     *
     */
    @Override
    public void insert(AppContext ctx, String Id, DocumentCharacteristic base)
            throws SQLException, Exception
    {
        // See if the document characteristic already exists and if so reuse it
        String docId = base.getDocumentID();
        String charId = base.getCharacteristicID();
        DocumentCharacteristic existObject = new DocumentCharacteristic();
        existObject = findDocumentCharacteristic(ctx, docId, charId, false);
        if (existObject != null)
        {
            if (existObject.isDeleted())
            {
                unmarkAsDeleted(ctx, existObject.getObjectID(), TABLENAME);
                // Id now names the revived row. The new id the caller passed in is not used.
                Id = existObject.getObjectID();
                // base is cleared before the reload, so none of its previous state mixes with the
                // stored row.
                base.clear();
                load(ctx, Id, base);
            }
        }
        else
        {
            super.insert(ctx, TABLENAME, Id, base);
        }

        //update the lastupdate account with this insertion.
        Date today = new Date();
        Timestamp lastUpdateTimestamp = new java.sql.Timestamp(today.getTime());
        // Runs on every path, including the no-op case of an existing live row.
        updateRecordTimestamp(ctx, "Documents", base.getDocumentID(), lastUpdateTimestamp);
    } // insert()

    @Override
    public void update(AppContext ctx, DocumentCharacteristic base) throws SQLException, Exception
    {
        super.update(ctx, TABLENAME, base);
        // update the lastupdate account with this update.
        Date today = new Date();
        Timestamp lastUpdateTimestamp = new java.sql.Timestamp(today.getTime());
        updateRecordTimestamp(ctx, "Documents", base.getDocumentID(), lastUpdateTimestamp);
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter)
    {
    }

    @Override
    protected void setupData(SqlUpdateFormatter formatter, DocumentCharacteristic object)
    {
        // Writes only the two links and the deleted flag. The id and timestamp fields are
        // presumably handled by the base class. An exception is logged and not rethrown, so the
        // save goes on with whatever fields were added before the failure.
        try {
            formatter.addIdField(Columns.DOC_ID, object.getDocumentID());
            formatter.addIdField(Columns.CHARACTERISTIC_ID, object.getCharacteristicID());
            formatter.addBooleanField("Deleted", object.isDeleted());
        }
        catch (Exception ex) {
            logger.logp(Level.SEVERE, "DocVersionCharacteristicDB", "setupData", ex.getMessage());
        }
    }

    @Override
    protected void saveSubitems(AppContext ctx, DocumentCharacteristic object) throws SQLException, Exception
    {
    }

    /**
     * The row is loaded first only to learn its document id, which is needed for the timestamp
     * touch after the soft delete.
     */
    public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception
    {
        DocumentCharacteristic projChar = new DocumentCharacteristic();
        load(ctx, Id, projChar);
        markAsDeleted(ctx, Id, TABLENAME, null, false);
        //update the lastupdate account with this update.
        Date today = new Date();
        Timestamp lastUpdateTimestamp = new java.sql.Timestamp(today.getTime());
        updateRecordTimestamp(ctx, "Documents", projChar.getDocumentID(), lastUpdateTimestamp);
    }

    /**
     * Soft-deletes by foreign key rather than by row id. The characteristic id is always part of
     * the match. The document id is added only when it has id format; otherwise the link to that
     * characteristic is deleted for every document, and no document timestamp is touched.
     */
    @Override
    public void markAsDeleted(AppContext ctx, String docID, String charID) throws SQLException
    {
        Hashtable<String, String> foriegnKeyTable = new Hashtable<String, String>();

        foriegnKeyTable.put(Columns.CHARACTERISTIC_ID, charID);
        if (IdGenerator.isIDFormat(docID))
        {
            foriegnKeyTable.put(Columns.DOC_ID, docID);
            //update the lastupdate account with this update.
            Date today = new Date();
            Timestamp lastUpdateTimestamp = new java.sql.Timestamp(today.getTime());
            updateRecordTimestamp(ctx, "Documents", docID, lastUpdateTimestamp);
        }
        boolean toUpper = false;
        markAsDeletedByForeignKey(ctx, foriegnKeyTable, TABLENAME, null, toUpper);
    }

    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception
    {
        destroy(ctx, Id, TABLENAME);
    }
}
