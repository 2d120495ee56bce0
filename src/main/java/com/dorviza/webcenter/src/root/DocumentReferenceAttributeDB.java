/*
 * Reads and writes rows of the document-reference table, where each row points at one document
 * version and hangs off one parent column: a project attribute, a document attribute, a task
 * attribute or a document sub-version attribute. Instance methods load, insert, update and save
 * single references through the BaseObjectDB hooks (tableName, makeItem, loadData, setupData,
 * saveSubitems). Static methods do set-based work: soft-deleting the references under an attribute
 * or a parent object, and repointing references from one document version to another. The
 * set-based paths first run a SELECT built on the context's shared SqlSelectFormatter to collect
 * the affected IDs, then issue an UPDATE through the shared SqlUpdateFormatter, so each formatter
 * is cleared before it is reused. The parent kind is carried as a small integer type code, and its
 * mapping to columns is repeated in loadData, loadViewData, loadDocReferences and setupData, so
 * these places must stay aligned.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

/**
 * database operation class for the DocumentReferenceAttribute class.
 *
 */
public class DocumentReferenceAttributeDB extends BaseObjectDB<DocumentReferenceAttribute> implements IDestroy {

    private static final Logger _logger = LogMgr.getLogger(DocumentReferenceAttributeDB.class);
    /**
     * Physical table name. It serves as the view for plain selects and updates, and as the join
     * target that the deletion and repointing queries alias as TABLENAME_ALIAS.
     */
    public static final String TABLENAME = "DocRef_Attributes";
    /**
     * Alias under which the reference table is joined inside sub-selects. The repointing UPDATE
     * correlates its EXISTS clause through TABLENAME.ID = TABLENAME_ALIAS.ID, and that correlation
     * needs the two names to differ.
     */
    public static final String TABLENAME_ALIAS = "DocRef_Attr_Alias";

    /**
     * Used only by saveDocumentReference, to load the stored and the incoming version when it
     * checks their version counters.
     */
    protected DocVersionDB _docVersionDB = new DocVersionDB();

    /**
     * the names of the columns for the database table
     *
     */
    public static class Columns {

        /**
         * the order the DocumentRef shall be displayed
         */
        public static final String ReferenceOrder = "Doc_Ref_Order";
        /**
         * the referenced document version
         */
        public static final String DocRefVersionID = "DocRef_Version_Id";
        /**
         * the document attribute this reference belongs to
         */
        public static final String DocAttrValueID = "Doc_Attr_Id";
        /**
         * the project attribute this reference belongs to
         */
        public static final String ProjAttrValueID = "Proj_Attr_Id";
        /**
         * the project id
         */
        public static final String ProjectId = "Project_Id";

        /**
         * Parent columns for task attributes and document sub-version attributes. When several
         * parent columns hold an ID, loadData takes the first valid one in the order document,
         * project, sub-version, task.
         */
        public static final String TaskAttrValueID = "Task_Attr_Id";
        public static final String SubVersionAttrValueID = "Sub_Version_Attr_Id";
    }

    /**
     * the names of the db view columns for document references
     */
    public static class ViewColumns {

        /**
         * These view column names differ from the table's own names in Columns, so loadViewData
         * can only read rows selected with setupViewResultFields, and loadData can only read rows
         * from the table itself.
         */
        public static final String ID = "DOCREF_Id";
        public static final String Deleted = "DOCREF_Deleted";
        public static final String LastModified = "DOCREF_Last_Modified";
        public static final String ReferenceOrder = "DOCREF_Order";
        public static final String DocRefVersionID = "DOCREF_DocVersion_Id";
        public static final String DocAttrValueID = "DOCREF_DocAttr_Id";
        public static final String ProjAttrValueID = "DOCREF_ProjAttr_Id";
        public static final String TaskAttrValueID = "DOCREF_TaskAttr_Id";
        public static final String SubVersionAttrValueID = "DOCREF_SubVersionAttr_Id";
        /**
         * The columns from here on describe the referenced document and version. They are selected
         * and read only when loadAll is true.
         */
        public static final String DocumentName = "DOCREF_DocName";
        public static final String DocumentId = "DOCREF_DocId";
        public static final String VersionAppStatus = "DOCREF_AppStatus";
        public static final String VersionAppCycle = "DOCREF_AppCycle";
        public static final String VersionCounter = "DOCREF_VersionCounter";
        public static final String DocTypeId = "DOCREF_DocTypeId";
    }

    /**
     * Adds no extra result fields to the base class's selection. loadData then reads the reference
     * columns by name from whatever that selection returns.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter Formatter) {
        // Nothing to setup
    }

    /**
     * Fills a reference from a table row. The base fields come from super.loadData, and the order,
     * version ID and parent are read only when that call succeeds. The parent is the first of the
     * four parent columns that holds a valid ID, checked in the order document, project,
     * sub-version, task, with type codes 1, 0, 3 and 2. If none holds one, setTypeAndParent is not
     * called, and the item keeps whatever type and parent it already had. Errors are logged and
     * rethrown unchanged.
     */
    @Override
    protected boolean loadData(ResultSet Rs, DocumentReferenceAttribute Base) throws SQLException {
        boolean retval = false;

        retval = super.loadData(Rs, Base);

        if (retval) {
            try {
                Base.setOrder(JdbcUtility.getInt(Rs, Columns.ReferenceOrder));

                Base.setDocVersionID(JdbcUtility.getString(Rs, Columns.DocRefVersionID));
                String docAttrID = JdbcUtility.getString(Rs, Columns.DocAttrValueID);
                String projectAttrID = JdbcUtility.getString(Rs, Columns.ProjAttrValueID);
                String subVersionAttrID = JdbcUtility.getString(Rs, Columns.SubVersionAttrValueID);
                String taskID = JdbcUtility.getString(Rs, Columns.TaskAttrValueID);
                // Example: a row with Doc_Attr_Id set and Proj_Attr_Id empty gives type 1 with the
                // document attribute as parent. If both columns were set, the document column
                // would still win, because it is tested first.
                if (IdGenerator.isIDFormat(docAttrID)) {
                    Base.setTypeAndParent(1, docAttrID);
                } else if (IdGenerator.isIDFormat(projectAttrID)) {
                    Base.setTypeAndParent(0, projectAttrID);
                } else if (IdGenerator.isIDFormat(subVersionAttrID)) {
                    Base.setTypeAndParent(3, subVersionAttrID);
                } else if (IdGenerator.isIDFormat(taskID)) {
                    Base.setTypeAndParent(2, taskID);
                }
                retval = true;
            } catch (SQLException ex) {
                _logger.severe(ex.getMessage());
                throw ex;
            } catch (RuntimeException ex) {
                _logger.severe(ex.getMessage());
                throw ex;
            }
        }
        return retval;
    }

    @Override
    protected String tableName() {
        return TABLENAME;
    }

    @Override
    protected DocumentReferenceAttribute makeItem() {
        return new DocumentReferenceAttribute();
    }

    /**
     * Adds the view's reference columns to a select. With loadAll it also adds the
     * document-version details from setupValuesResultFields, and loadViewData must then be called
     * with the same loadAll value to read them.
     */
    public static void setupViewResultFields(SqlSelectFormatter Formatter, boolean loadAll) {

        Formatter.addResultField(ViewColumns.ID);
        Formatter.addResultField(ViewColumns.Deleted);
        Formatter.addResultField(ViewColumns.LastModified);
        Formatter.addResultField(ViewColumns.ReferenceOrder);
        Formatter.addResultField(ViewColumns.DocRefVersionID);
        Formatter.addResultField(ViewColumns.DocAttrValueID);
        Formatter.addResultField(ViewColumns.ProjAttrValueID);
        Formatter.addResultField(ViewColumns.TaskAttrValueID);
        Formatter.addResultField(ViewColumns.SubVersionAttrValueID);
        if (loadAll) {
            setupValuesResultFields(Formatter);
        }

    }

    /**
     * Selects the columns that describe the referenced document and its version. loadViewData
     * reads them back and passes them to setBasicProperties.
     */
    public static void setupValuesResultFields(SqlSelectFormatter Formatter) {
        Formatter.addResultField(ViewColumns.DocumentName);
        Formatter.addResultField(ViewColumns.DocumentId);
        Formatter.addResultField(ViewColumns.VersionAppStatus);
        Formatter.addResultField(ViewColumns.VersionAppCycle);
        Formatter.addResultField(ViewColumns.VersionCounter);
        Formatter.addResultField(ViewColumns.DocTypeId);

    }

    /**
     * Fills a DocumentReferenceAttributeView from a row selected with setupViewResultFields. item
     * must be such a view, or the cast throws ClassCastException, which is logged and rethrown
     * like any other runtime error. The parent type code follows the same column order and codes
     * as loadData. When loadAll is true it also reads the document name and ID, the approval
     * status, cycle, version counter and type, and passes null as the last basic property. Returns
     * true whenever no exception is thrown.
     */
    public boolean loadViewData(ResultSet rs, BaseObject item, boolean loadAll) throws SQLException {
        boolean retval = false;

        try {
            DocumentReferenceAttributeView base = (DocumentReferenceAttributeView) item;

            base.setObjectID(JdbcUtility.getID(rs, ViewColumns.ID));
            base.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.Deleted));
            base.setModTimeStamp(rs.getTimestamp(ViewColumns.LastModified));
            base.setOrder(JdbcUtility.getInt(rs, ViewColumns.ReferenceOrder));
            // The version ID here is read with getID, while loadData reads the same value with
            // getString. Parent IDs are read as strings in both.
            base.setDocVersionID(JdbcUtility.getID(rs, ViewColumns.DocRefVersionID));
            String docAttrID = JdbcUtility.getString(rs, ViewColumns.DocAttrValueID);
            String projectAttrID = JdbcUtility.getString(rs, ViewColumns.ProjAttrValueID);
            String subVersionAttrID = JdbcUtility.getString(rs, ViewColumns.SubVersionAttrValueID);
            String taskID = JdbcUtility.getString(rs, ViewColumns.TaskAttrValueID);
            if (IdGenerator.isIDFormat(docAttrID)) {
                base.setTypeAndParent(1, docAttrID);
            } else if (IdGenerator.isIDFormat(projectAttrID)) {
                base.setTypeAndParent(0, projectAttrID);
            } else if (IdGenerator.isIDFormat(subVersionAttrID)) {
                base.setTypeAndParent(3, subVersionAttrID);
            } else if (IdGenerator.isIDFormat(taskID)) {
                base.setTypeAndParent(2, taskID);
            }

            if (loadAll) {
                String docName = JdbcUtility.getString(rs, ViewColumns.DocumentName);
                String docId = JdbcUtility.getString(rs, ViewColumns.DocumentId);
                String appStatusId = JdbcUtility.getString(rs, ViewColumns.VersionAppStatus);

                short appCycle = JdbcUtility.getShort(rs, ViewColumns.VersionAppCycle);
                int verCounter = JdbcUtility.getInt(rs, ViewColumns.VersionCounter);
                String docTypeId = JdbcUtility.getString(rs, ViewColumns.DocTypeId);

                base.setBasicProperties(docName, docId, appStatusId, appCycle, verCounter, docTypeId, null);
            }

        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "loadViewData", ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "loadViewData", ex);
            throw ex;
        }
        retval = true;

        return retval;
    }

    /**
     * loads a object by its ID. This method loads the plain object without loading any subobjects
     *
     * @param ctx the execution context for the operation
     * @param id the id of the record
     * @param base the object to load
     * @return true if the record was loaded, false if not
     * @throws SQLException
     */
    public boolean load(AppContext ctx, String id, DocumentReferenceAttribute base) throws SQLException {
        return super.load(ctx, TABLENAME, id, base);
    }

    /**
     * Returns null instead of an empty object when no row matches the ID. Callers can therefore
     * tell "not found" apart by a null check.
     */
    public DocumentReferenceAttribute loadById(AppContext ctx, String id) throws SQLException {
        DocumentReferenceAttribute retval = new DocumentReferenceAttribute();
        if (load(ctx, id, retval)) {
            return retval;
        }
        return null;
    }

    /**
     * Lists the references under one parent, sorted by reference order. loadType picks the parent
     * column with the codes setTypeAndParent uses: 0 project, 1 document, 2 task, 3 sub-version.
     * Any other value adds no parent filter, so rows are then filtered only by the deleted flag.
     * Deleted rows are left out unless showDeletedItems is true. Rows go through loadData, and a
     * row it rejects is still added as a null entry, so positions in the vector follow the result
     * order.
     */
    public Vector<DocumentReferenceAttributeView> loadDocReferences(AppContext ctx, int loadType, String id, boolean showDeletedItems) throws SQLException {

        Statement s = null;
        ResultSet rs = null;
        Vector<DocumentReferenceAttributeView> docReferences = new Vector<DocumentReferenceAttributeView>();
        String statement = "";

        try {

            // The select formatter belongs to the context and is shared. Clearing it first
            // discards anything an earlier caller built on it, so a statement string taken from it
            // earlier must not be expected to survive.
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);

            if (loadType == 0) {
                formatter.addIdWhereField(id, Columns.ProjAttrValueID, (short) 1);
            }
            if (loadType == 1) {
                formatter.addIdWhereField(id, Columns.DocAttrValueID, (short) 1);
            }
            if (loadType == 3) {
                formatter.addIdWhereField(id, Columns.SubVersionAttrValueID, (short) 1);
            }
            if (loadType == 2) {
                formatter.addIdWhereField(id, Columns.TaskAttrValueID, (short) 1);
            }
            if (!showDeletedItems) {
                formatter.addBooleanWhereField(false, "Deleted");
            }
            formatter.addOrderByField(Columns.ReferenceOrder);

            statement = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statement);

            while (rs.next()) {
                DocumentReferenceAttributeView refView = new DocumentReferenceAttributeView();
                if (!loadData(rs, refView)) {
                    refView = null;
                }
                docReferences.add(refView);
            }

        } catch (SQLException ex) {
            _logger.severe(ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            _logger.severe(ex.getMessage());
            throw ex;
        } finally {
            // Errors while closing are swallowed, so they cannot replace the result or an
            // exception already on its way out.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
        return docReferences;
    }

    /**
     * sets the basic fields in a SqlModificationFormatter
     *
     * @param Formatter the SqlModificationFormatter
     * @param Base the document reference to read the values from
     */
    @Override
    protected void setupData(SqlUpdateFormatter Formatter, DocumentReferenceAttribute Base) {

        // Writes the order, the version ID, the parent ID into the column that matches the
        // reference kind, and the deleted flag. The kind checks run in the order project,
        // document, sub-version, task, so a reference reporting more than one kind is written
        // under the first that applies. Exceptions here are logged and not rethrown to the caller.
        try {

            Formatter.addIntField(Columns.ReferenceOrder, Base.getOrder());
            Formatter.addStringField(Columns.DocRefVersionID, Base.getDocVersionID(), false);
            String columnName = null;
            if (Base.isProjectReference()) {
                columnName = Columns.ProjAttrValueID;
            } else if (Base.isDocumentReference()) {
                columnName = Columns.DocAttrValueID;
            } else if (Base.isSubVersionReference()) {
                columnName = Columns.SubVersionAttrValueID;
            } else if (Base.isTaskReference()) {
                columnName = Columns.TaskAttrValueID;
            }
            Formatter.addIdField(columnName, Base.getParentObjectID());

            Formatter.addBooleanField("Deleted", Base.isDeleted());

        } catch (Exception ex) {
            _logger.severe(ex.getMessage());
        }
    }

    /**
     * deletes the DocRefAttribute record
     *
     * @param ctx the execution context for the operation
     * @param id the id of the record
     */
    @Override
    public void destroy(AppContext ctx, String id) throws SQLException, Exception {
        // Removes the row through the base class using this table name. update calls it for
        // references flagged as deleted.
        destroy(ctx, id, TABLENAME);
    }

    /**
     * Maps a parent view name, compared without regard to case, to the reference column that
     * points at it. Any name other than the three listed falls through to the sub-version column.
     * Example: "doc_attributes" gives Doc_Attr_Id, and "Doc_Subversion_Attributes" or any unknown
     * name gives Sub_Version_Attr_Id.
     */
    private static String getDocRefcolumnName(String viewName) {
        if (viewName.equalsIgnoreCase("Project_Attributes")) {
            return Columns.ProjAttrValueID;
        } else if (viewName.equalsIgnoreCase("Doc_Attributes")) {
            return Columns.DocAttrValueID;
        } else if (viewName.equalsIgnoreCase("Project_WCTask_Specifications")) {
            return Columns.TaskAttrValueID;
        } else {
            return Columns.SubVersionAttrValueID;
        }
    }

    /**
     * Builds a select of reference IDs joined to viewName rows by viewName.ID = the given
     * reference column, limited to rows whose Attr_Id equals attID. It compares attID as a string,
     * while markAsDeletedByAttrID uses an ID comparison. The text is taken from the shared
     * formatter, so it must be read before that formatter is reused.
     */
    private static String getSelectStatementForDeletionByAttrId(AppContext ctx, String viewName, String columnID, String attID) throws SQLException {
        SqlSelectFormatter formatterSubStatement = ctx.getSqlSelectFormatter();
        formatterSubStatement.clear();
        formatterSubStatement.setView(viewName);
        formatterSubStatement.addResultField(TABLENAME + ".ID");
        formatterSubStatement.addColumnWhereField(viewName + ".ID", TABLENAME + "." + columnID);
        formatterSubStatement.addStringWhereField(attID, viewName + ".Attr_Id");
        return formatterSubStatement.getStatement();
    }

    /**
     * Soft-deletes every reference whose parent row in viewName has Attr_Id equal to attID, and
     * marks those references' properties deleted as well. An attID not in ID format returns at
     * once, without touching the database. The IDs come from a DISTINCT select over an inner join.
     * They are split by CollectionUtils.batch with size 1000, and each batch becomes its own
     * UPDATE.
     */
    public static void markAsDeletedByAttrID(AppContext ctx, String attID, String viewName) throws SQLException {
        if (!IdGenerator.isIDFormat(attID)) {
            return;
        }
        String columnName = getDocRefcolumnName(viewName);
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(viewName);
        formatter.setDistinct(true);
        formatter.addResultField(TABLENAME_ALIAS + ".ID");
        // The join links viewName.ID to the column chosen by getDocRefcolumnName, so viewName
        // alone decides which parent column is matched.
        formatter.addJoin(TABLENAME, TABLENAME_ALIAS, viewName + ".ID", columnName, JoinField.JOIN_INNER);
        formatter.addIdWhereField(attID, viewName + ".Attr_Id", (short) 1);
        // All IDs are read, and the result set closed, before any UPDATE runs. The updates
        // therefore never change rows under an open cursor, and the shared formatters are free for
        // deleteDocRefRecords to reuse.
        List<String> docRefAttrIDsToDelete = readDocRefAttrIDsToDeleteFromDB(ctx, formatter.getStatement());
        List<List<String>> docRefAttrIDsbatches = CollectionUtils.batch(docRefAttrIDsToDelete, 1000);
        for (List<String> docRefAttrIDsbatch : docRefAttrIDsbatches) {
            deleteDocRefRecords(ctx, docRefAttrIDsbatch);
        }
    }

    /**
     * Runs the given select and collects its ID column, skipping any value not in ID format. The
     * statement and result set are closed by try-with-resources. On failure, the statement text is
     * logged together with the message, and the exception is rethrown.
     */
    private static List<String> readDocRefAttrIDsToDeleteFromDB(AppContext ctx, String statementString) throws SQLException {
        List<String> docRefAttrIDsToDelete = new ArrayList<>();
        try (Statement s = ctx.getConnection().createStatement()) {
            try (ResultSet rs = s.executeQuery(statementString)) {

                while (rs.next()) {
                    String id = rs.getString("ID");
                    if (IdGenerator.isIDFormat(id)) {
                        docRefAttrIDsToDelete.add(id);
                    }
                }
            }
            return docRefAttrIDsToDelete;
        } catch (Exception ex) {
            _logger.severe("statement " + statementString + ". Details: " + ex.getMessage());
            throw ex;
        }
    }

    /**
     * Soft-deletes the references under the attribute rows of one parent object. viewName,
     * compared without regard to case, picks which key of keyHash holds the parent ID and which
     * reference column is joined: Doc_Attributes uses Doc_Id, Project_Attributes uses Project_Id,
     * Project_WCTask_Specifications uses Task_Id, and Doc_Subversion_Attributes uses Version_Id.
     * Any other view name returns without running a query.
     */
    public static void markAsDeletedByParentObject(AppContext ctx, Map<String, String> keyHash, String viewName) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(viewName);
        formatter.setDistinct(true);
        formatter.addResultField(TABLENAME_ALIAS + ".ID");
        if (viewName.equalsIgnoreCase("Doc_Attributes")) {
            String objectID = keyHash.get("Doc_Id");
            if (IdGenerator.isIDFormat(objectID)) {
                addJoinToSelectFromDocRefAttributesFormatter(formatter, objectID, "Doc_Attributes", "Doc_Id", Columns.DocAttrValueID);
            }
        } else if (viewName.equalsIgnoreCase("Project_Attributes")) {
            String objectID = keyHash.get("Project_Id");
            if (IdGenerator.isIDFormat(objectID)) {
                addJoinToSelectFromDocRefAttributesFormatter(formatter, objectID, "Project_Attributes", "Project_Id", Columns.ProjAttrValueID);
            }
        } else if (viewName.equalsIgnoreCase("Project_WCTask_Specifications")) {
            String objectID = keyHash.get("Task_Id");
            if (IdGenerator.isIDFormat(objectID)) {
                addJoinToSelectFromDocRefAttributesFormatter(formatter, objectID, "Project_WCTask_Specifications", "Task_Id", Columns.TaskAttrValueID);
            }
        } else if (viewName.equalsIgnoreCase("Doc_Subversion_Attributes")) {
            String objectID = keyHash.get("Version_Id");
            if (IdGenerator.isIDFormat(objectID)) {
                addJoinToSelectFromDocRefAttributesFormatter(formatter, objectID, "Doc_Subversion_Attributes", "Version_Id", Columns.SubVersionAttrValueID);
            }
        } else {
            return;
        }
        // Uses the same read-then-batch soft delete as markAsDeletedByAttrID, through the same two
        // helpers, so both paths flag references and their properties identically.
        List<String> docRefAttrIDsToDelete = readDocRefAttrIDsToDeleteFromDB(ctx, formatter.getStatement());
        List<List<String>> docRefAttrIDsbatches = CollectionUtils.batch(docRefAttrIDsToDelete, 1000);
        for (List<String> docRefAttrIDsbatch : docRefAttrIDsbatches) {
            deleteDocRefRecords(ctx, docRefAttrIDsbatch);
        }
    }

    /**
     * Inner-joins the reference table under its alias on referenceTableName.ID = joinColumnName,
     * and limits referenceTableName.referenceColumnName to ObjectID. The join column is passed
     * without a table prefix.
     */
    private static void addJoinToSelectFromDocRefAttributesFormatter(SqlSelectFormatter formatter, String ObjectID, String referenceTableName, String referenceColumnName, String joinColumnName) {
        formatter.addJoin(TABLENAME, TABLENAME_ALIAS, referenceTableName + ".ID", joinColumnName, JoinField.JOIN_INNER);
        formatter.addIdWhereField(ObjectID, referenceTableName + "." + referenceColumnName, (short) 1);
    }

    /**
     * insert a new document reference into the database. This method only
     * inserts the plain document reference, without subfields
     *
     * @param ctx the execution context for the transfer
     * @param id the database Id for the record to insert
     * @param base the document reference object to insert.
     */
    @Override
    public void insert(AppContext ctx, String id, DocumentReferenceAttribute base) throws SQLException, Exception {
        // The caller supplies the new row ID; saveDocumentReference draws it from the context's ID
        // generator.
        super.insert(ctx, TABLENAME, id, base);
    }

    /**
     * updates the database record for the document reference, or deletes it
     * if it is marked as deleted. This method only updates the plain
     * document reference, without subfields.
     *
     * @param ctx the execution context for the transfer
     * @param base the document reference object with changed values to store in the
     * database
     */
    @Override
    public void update(AppContext ctx, DocumentReferenceAttribute base) throws SQLException, Exception {
        // A deleted reference is removed through destroy here. The static mark-as-deleted paths,
        // by contrast, only set the Deleted column and keep the row.
        if (base.isDeleted()) {
            destroy(ctx, base.getObjectID());
        } else {
            super.update(ctx, TABLENAME, base);
        }
    }

    /**
     * Inserts a reference whose object ID is not in ID format, under a new ID, without looking up
     * any attribute. Otherwise it updates the reference, returning true in both cases. For an
     * existing reference it first looks up the attribute referenceAttrID, and returns false
     * without saving if none is found. When that attribute's reference mode is 0, the incoming
     * version ID is valid and the reference is not deleted, the stored row is loaded for
     * comparison. Switching to a version of the same document with a lower version counter returns
     * false without saving.
     */
    public boolean saveDocumentReference(AppContext context, DocumentReferenceAttribute reference, String referenceAttrID) throws SQLException, Exception {
        if (IdGenerator.isIDFormat(reference.getObjectID())) {
            Attribute attr = AttributeDB.getAttribute(referenceAttrID);
            if (attr == null) {
                return false;
            }
            if (attr.getDocReferenceMode() == 0 && IdGenerator.isIDFormat(reference.getDocVersionID()) && !reference.isDeleted()) {
                DocumentReferenceAttribute docReference = new DocumentReferenceAttribute();
                load(context, reference.getObjectID(), docReference);
                // If the stored row is not found, or already points at the same version, the
                // counter check is skipped and the update goes ahead.
                if (docReference.isLoaded() && !docReference.getDocVersionID().equals(reference.getDocVersionID())) {
                    //refuse to switch the reference to an older version of the same document
                    DocVersion newVersion = new DocVersion();
                    DocVersion oldVersion = new DocVersion();
                    _docVersionDB.load(context, reference.getDocVersionID(), newVersion);
                    _docVersionDB.load(context, docReference.getDocVersionID(), oldVersion);
                    // Versions of different documents, or versions that fail to load, are not
                    // compared, so such a switch proceeds to the update. Example: stored counter 5
                    // and new counter 3 of the same document return false, while new counter 7
                    // proceeds.
                    if (oldVersion.isLoaded() && newVersion.isLoaded() && oldVersion.getDocumentID().equals(newVersion.getDocumentID())) {
                        if (oldVersion.getVersionCounter() > newVersion.getVersionCounter()) {
                            return false;
                        }
                    }
                }
            }
            update(context, reference);
        } else {
            // The new ID is drawn for the context's site before the insert, so the insert never
            // runs without an ID.
            String docRefID = context.getIdGenerator().getNextDocRefAttrId(context.getSiteID());
            insert(context, docRefID, reference);
        }
        return true;

    }

    /**
     * Returns the first non-deleted reference with the same parent and the same order as the given
     * one. It returns null when nothing matches or when loadData rejects the row. The parent
     * filter is added for every kind check that is true on the given reference; if none is true,
     * only the order and the deleted flag filter the rows. Only the first row is read and no ORDER
     * BY is set, so with several matches the database decides which row comes back.
     */
    public DocumentReferenceAttribute findByReferenceObjectIDAndOrder(AppContext ctx, DocumentReferenceAttribute referecence) throws SQLException {
        String statement = "";
        ResultSet rs = null;
        Statement s = null;

        try {
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);

            if (referecence.isProjectReference()) {
                formatter.addIdWhereField(referecence.getParentObjectID(), Columns.ProjAttrValueID, (short) 1);
            }
            if (referecence.isSubVersionReference()) {
                formatter.addIdWhereField(referecence.getParentObjectID(), Columns.SubVersionAttrValueID, (short) 1);
            }
            if (referecence.isDocumentReference()) {
                formatter.addIdWhereField(referecence.getParentObjectID(), Columns.DocAttrValueID, (short) 1);
            }
            if (referecence.isTaskReference()) {
                formatter.addIdWhereField(referecence.getParentObjectID(), Columns.TaskAttrValueID, (short) 1);
            }

            formatter.addIntWhereField(referecence.getOrder(), Columns.ReferenceOrder, (short) 1, (short) -1);
            formatter.addBooleanWhereField(false, "Deleted");

            statement = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statement);

            if (!rs.next()) {
                return null;
            }

            DocumentReferenceAttribute retval = new DocumentReferenceAttribute();
            if (!loadData(rs, retval)) {
                retval = null;
            }
            return retval;

        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "findByReferenceObjectIDAndOrder", ex);
            throw ex;
        } catch (Exception ex) {
            _logger.log(Level.SEVERE, "findByReferenceObjectIDAndOrder", ex);
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
            }
        }
    }

    /**
     * Saves the reference's property list through DocumentRefAttrPropertyDB, keyed by the
     * reference's object ID.
     */
    @Override
    protected void saveSubitems(AppContext context, DocumentReferenceAttribute object) throws SQLException, Exception {
        DocumentRefAttrPropertyDB refpropDB = new DocumentRefAttrPropertyDB();
        refpropDB.saveDocRefProperties(context, object.getObjectID(), object.getDocRefProperties());
    }

    /**
     * Repoints references held by document attributes from origDocVersion to newDocVersion, and
     * returns the IDs of the document versions that own those attributes, or null when none
     * qualify. The sub-select first runs on its own to collect the owning version IDs into
     * changedDocVersionIds. That set is created when null and otherwise added to, so IDs from
     * earlier calls count toward the empty check. The sub-select is then correlated to the outer
     * row by ID and used as the EXISTS filter of the UPDATE, after which the modified dates of the
     * collected versions are updated.
     */
    public static HashSet<String> updateDocRefDocVersionAttributes(AppContext ctx, DocVersion origDocVersion, DocVersion newDocVersion, boolean sameRevision, HashSet<String> changedDocVersionIds,
            boolean overrideSelectedVersion, String onlyUpdateDocRefsOfDocumentsInProjectId, boolean skipSelfReferences,
            @Nullable Predicate<String> docVersionUpdateChecker) throws SQLException {
        if (changedDocVersionIds == null) {
            changedDocVersionIds = new HashSet<>();
        }
        String newDocVersionID;
        newDocVersionID = newDocVersion.getObjectID();
        ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
        // Only the exact profile value "1" turns on the approval-status restriction in the
        // sub-select. A missing or any other value leaves it off.
        String noChangeAppDocAttr = profileDefaultDB.loadKey(ctx, "WC_PHARMA_NOCHANGEAPPROVEDDOCATTRIBUTES");
        boolean noUpdateApprovedDocflag = StringUtils.checkForValue(noChangeAppDocAttr) && noChangeAppDocAttr.equals("1");

        SqlSelectFormatter formatterSubStatement = getDocVersionSubStatementFormatter(ctx, origDocVersion.getObjectID(), sameRevision, noUpdateApprovedDocflag,
                overrideSelectedVersion, onlyUpdateDocRefsOfDocumentsInProjectId, skipSelfReferences, newDocVersionID);
        String selectSubstatement = formatterSubStatement.getStatement();
        getObjectIDs(ctx, selectSubstatement, changedDocVersionIds);
        if (changedDocVersionIds.isEmpty()) {
            // When nothing matches, null is returned instead of an empty set, and no UPDATE runs.
            return null;
        }
        // Adding the ID correlation to the already-built formatter turns the standalone select
        // into a sub-select that matches only the outer row. It must come after getObjectIDs has
        // run the uncorrelated form.
        formatterSubStatement.addColumnWhereField(TABLENAME + ".ID", TABLENAME_ALIAS + ".ID");
        selectSubstatement = formatterSubStatement.getStatement();
        // The checker sees every collected version ID, including any the caller passed in, before
        // any row changes. A single refusal throws WebCenterRemoteException with
        // PERMISSION_DENIED, and nothing is updated.
        if (docVersionUpdateChecker != null) {
            for (String changingDocVersion : changedDocVersionIds) {
                if (!docVersionUpdateChecker.test(changingDocVersion)) {
                    _logger.log(Level.SEVERE, "Permission denied, not allowed to updated DocVersion: " + changingDocVersion);
                    throw new WebCenterRemoteException(GeneralErrorTags.PERMISSION_DENIED);
                }
            }
        }
        updateDocRefRecords(ctx, newDocVersionID, selectSubstatement);
        new DocVersionDB().updateModifiedDates(ctx, changedDocVersionIds);
        return changedDocVersionIds;
    }

    /**
     * Follows the same collect-then-update flow as updateDocRefDocVersionAttributes, for
     * references held by project attributes, and returns the affected project IDs or null. When
     * its profile key is exactly "1", matches are limited to projects that are not deleted and
     * whose status has IsActiveFlag 1.
     */
    public static HashSet<String> updateDocRefProjectAttributes(AppContext ctx, DocVersion origDocVersion, DocVersion newDocVersion, boolean sameRevision, HashSet<String> changedProjectIds) throws SQLException {
        if (changedProjectIds == null) {
            changedProjectIds = new HashSet<>();
        }
        ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
        String noChangeInactiveProject = profileDefaultDB.loadKey(ctx, "WC_PHARMA_NOCHANGEINACTIVEPROJATTRIBUTES");
        boolean noUpdateApprovedDocflag = StringUtils.checkForValue(noChangeInactiveProject) && noChangeInactiveProject.equals("1");

        SqlSelectFormatter formatterSubStatement = getProjectsSubStatementFormatter(ctx, origDocVersion.getObjectID(), sameRevision, noUpdateApprovedDocflag);
        String selectSubstatement = formatterSubStatement.getStatement();
        getObjectIDs(ctx, selectSubstatement, changedProjectIds);
        if (changedProjectIds.isEmpty()) {
            return null;
        }
        formatterSubStatement.addColumnWhereField(TABLENAME + ".ID", TABLENAME_ALIAS + ".ID");
        selectSubstatement = formatterSubStatement.getStatement();
        updateDocRefRecords(ctx, newDocVersion.getObjectID(), selectSubstatement);
        // Modified dates are updated for every ID in the set, including any the caller passed in
        // before this call.
        new ProjectDB().updateModifiedDates(ctx, changedProjectIds);
        return changedProjectIds;
    }

    /**
     * Task counterpart of updateDocRefProjectAttributes. It reads the same profile key as the
     * project variant, so one setting governs both.
     */
    public static HashSet<String> updateDocRefTaskAttributes(AppContext ctx, DocVersion origDocVersion, DocVersion newDocVersion, boolean sameRevision, HashSet<String> changedTaskIds) throws SQLException {
        if (changedTaskIds == null) {
            changedTaskIds = new HashSet<>();
        }
        ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
        String noChangeInactiveProject = profileDefaultDB.loadKey(ctx, "WC_PHARMA_NOCHANGEINACTIVEPROJATTRIBUTES");
        boolean noUpdateApprovedDocflag = StringUtils.checkForValue(noChangeInactiveProject) && noChangeInactiveProject.equals("1");

        SqlSelectFormatter formatterSubStatement = getTasksSubStatementFormatter(ctx, origDocVersion.getObjectID(), sameRevision, noUpdateApprovedDocflag);
        String selectSubstatement = formatterSubStatement.getStatement();
        getObjectIDs(ctx, selectSubstatement, changedTaskIds);
        if (changedTaskIds.isEmpty()) {
            return null;
        }
        formatterSubStatement.addColumnWhereField(TABLENAME + ".ID", TABLENAME_ALIAS + ".ID");
        selectSubstatement = formatterSubStatement.getStatement();
        updateDocRefRecords(ctx, newDocVersion.getObjectID(), selectSubstatement);
        new ProjectWcTaskDB().updateModifiedDates(ctx, changedTaskIds);
        return changedTaskIds;
    }

    /**
     * Loads both versions by ID into fresh objects and delegates to the overload below.
     */
    public static void updateDocRefAttributes(AppContext ctx, String origDocVersionID, String newDocVersionID, HashSet<String> changedDocVersionIds, HashSet<String> changedProjectIds, HashSet<String> changedTaskIds) throws SQLException {
        DocVersion origDocVersion = new DocVersion();
        DocVersion newDocVersion = new DocVersion();
        DocVersionDB docVersionDB = new DocVersionDB();
        docVersionDB.load(ctx, newDocVersionID, newDocVersion);
        docVersionDB.load(ctx, origDocVersionID, origDocVersion);
        updateDocRefAttributes(ctx, origDocVersion, newDocVersion, changedDocVersionIds, changedProjectIds, changedTaskIds);
    }

    /**
     * Runs the document, project and task repointing in that order, with the same revision
     * comparison for all three. The document pass uses no override, no project filter and no
     * permission checker, and does not skip self-references. The returned sets are discarded, so
     * callers see results only through the sets they pass in. A null argument is replaced by a new
     * set inside the callee, and its contents are lost to the caller.
     */
    public static void updateDocRefAttributes(AppContext ctx, DocVersion origDocVersion, DocVersion newDocVersion, HashSet<String> changedDocVersionIds, HashSet<String> changedProjectIds, HashSet<String> changedTaskIds) throws SQLException {
        // Example: revision 2 to revision 2 gives sameRevision true, while revision 2 to revision
        // 3 gives false. The value selects the reference-mode branch in each sub-select builder.
        boolean sameRevision = origDocVersion.getRevision() == newDocVersion.getRevision();

        updateDocRefDocVersionAttributes(ctx, origDocVersion, newDocVersion, sameRevision, changedDocVersionIds, false, null, false, null);
        updateDocRefProjectAttributes(ctx, origDocVersion, newDocVersion, sameRevision, changedProjectIds);
        updateDocRefTaskAttributes(ctx, origDocVersion, newDocVersion, sameRevision, changedTaskIds);
    }

    /**
     * Runs a select and adds the first column of each row to changedObjectIDs, creating a new set
     * when null is passed. The callers in this class pass a non-null set and read that set, since
     * they ignore the return value. Duplicate IDs collapse because the target is a set. Errors
     * while closing are logged but not thrown.
     */
    private static HashSet<String> getObjectIDs(AppContext ctx, String statementString, HashSet<String> changedObjectIDs) throws SQLException {

        ResultSet rs = null;
        Statement s = null;

        if (changedObjectIDs == null) {
            changedObjectIDs = new HashSet<String>();
        }

        try {
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            while (rs.next()) {
                String objectID = rs.getString(1);
                changedObjectIDs.add(objectID);
            }
        } catch (SQLException ex) {
            _logger.severe(ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            _logger.severe(ex.getMessage());
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
                _logger.severe(x.getMessage());
            }
        }
        return changedObjectIDs;
    }

    /**
     * Sets the version column on every reference row for which the given sub-select returns a row.
     * The sub-select must already be correlated to the outer row; otherwise EXISTS would hold for
     * all rows whenever the sub-select matches anything. Failures log the full statement text and
     * are rethrown.
     */
    private static void updateDocRefRecords(AppContext ctx, String docVersionId, String selectStatementString) throws SQLException {
        Statement s = null;
        String statement = null;

        try {

            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addIdField(Columns.DocRefVersionID, docVersionId);
            formatter.addExistsStatement(selectStatementString);

            statement = formatter.getUpdateStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statement);

        } catch (SQLException ex) {
            _logger.severe("statement " + statement + ". Details: " + ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            _logger.severe("statement " + statement + ". Details: " + ex.getMessage());
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException x) {
                _logger.severe(x.getMessage());
            }
        }
    }

    /**
     * Marks the given reference IDs deleted and stamps last_modified in one UPDATE, then marks
     * their properties deleted. The property step runs only after the UPDATE succeeds. A failure
     * is logged with the statement and rethrown, which leaves the properties untouched.
     */
    private static void deleteDocRefRecords(AppContext context, List<String> docRefAttrIDs) throws SQLException {
        String statement = null;

        SqlUpdateFormatter formatter = context.getSqlUpdateFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addBooleanField("Deleted", true);
        formatter.addTimestampField("last_modified");
        formatter.addIdSetWhereField(docRefAttrIDs, "ID");
        statement = formatter.getUpdateStatement();

        try (Statement s = context.getConnection().createStatement()) {
            s.executeUpdate(statement);
        } catch (Exception ex) {
            _logger.severe("statement " + statement + ". Details: " + ex.getMessage());
            throw ex;
        }
        DocumentRefAttrPropertyDB.markAsDeletedDocRefProps(context, docRefAttrIDs);
    }

    /**
     * Builds a select of project IDs whose project attributes hold a non-deleted reference to
     * origDocVersion through an attribute that meets the reference-mode conditions below. With
     * noUpdateApprovedDocflag, the projects and their statuses are joined in so that only
     * non-deleted projects with IsActiveFlag 1 qualify. The formatter is returned unbuilt, so the
     * caller can take its text, add the correlation and take the text again.
     */
    private static SqlSelectFormatter getProjectsSubStatementFormatter(AppContext context, String origDocVersion, boolean sameRevision, boolean noUpdateApprovedDocflag) {
        SqlSelectFormatter formatterSubStatement = context.getSqlSelectFormatter();

        formatterSubStatement.clear();
        formatterSubStatement.setView("Project_Attributes");
        formatterSubStatement.addResultField("Project_Attributes.Project_Id");

        formatterSubStatement.addJoin(DocumentReferenceAttributeDB.TABLENAME, DocumentReferenceAttributeDB.TABLENAME_ALIAS,
                "Project_Attributes.ID",
                DocumentReferenceAttributeDB.Columns.ProjAttrValueID, JoinField.JOIN_INNER);

        formatterSubStatement.addJoin("Attributes", "Attributes",
                "Project_Attributes.Attr_Id",
                "Attributes.ID", JoinField.JOIN_INNER);

        if (noUpdateApprovedDocflag) {
            formatterSubStatement.addJoin("Projects", "Projects",
                    "Projects.ID",
                    "Project_Attributes.Project_Id", JoinField.JOIN_INNER);
            formatterSubStatement.addJoin("Project_Statuses", "Project_Statuses",
                    "Project_Statuses.ID",
                    "Projects.Status_id", JoinField.JOIN_INNER);
            formatterSubStatement.addIntWhereField(1, "Project_Statuses.IsActiveFlag", (short) 1, (short) -1);
        }

        formatterSubStatement.addIdWhereField(origDocVersion, TABLENAME_ALIAS + "." + Columns.DocRefVersionID, (short) 1);

        //the accepted reference modes depend on whether the revision stays the same
        if (sameRevision) {
            formatterSubStatement.addIntWhereField(0, "Attributes.Doc_Reference_Mode",
                    (short) 1, (short) -1, 2, (short) 1);
            formatterSubStatement.addIntWhereField(2, "Attributes.Doc_Reference_Mode",
                    (short) 1, (short) -1, 1, (short) 2);
        } else {
            formatterSubStatement.addIntWhereField(0, "Attributes.Doc_Reference_Mode",
                    (short) 1, (short) -1);
        }
        formatterSubStatement.addBooleanWhereField(false, TABLENAME_ALIAS + ".Deleted");
        formatterSubStatement.addBooleanWhereField(false, "Project_Attributes.Deleted");
        if (noUpdateApprovedDocflag) {
            formatterSubStatement.addBooleanWhereField(false, "Projects.Deleted");
        }
        return formatterSubStatement;
    }

    /**
     * Appends conditions on Doc_Version.App_Status_ID and Doc_Version.App_Cycle. It can therefore
     * only be used on a formatter where Doc_Version is already joined, as
     * getDocVersionSubStatementFormatter does when its flag is set.
     */
    private static void addApprovalStatusWhereStatement(SqlSelectFormatter formatter) {
        //restrict to the listed approval statuses and the approval cycle
        formatter.addStringWhereField("00001_0000000003", "Doc_Version.App_Status_ID",
                (short) 11, (short) -1, 1, (short) 1);
        formatter.addStringWhereField("00001_0000000006", "Doc_Version.App_Status_ID",
                (short) 11, (short) -1, 1, (short) 0);
        formatter.addStringWhereField("00001_0000000005", "Doc_Version.App_Status_ID",
                (short) 11, (short) -1, 1, (short) 0);
        formatter.addStringWhereField("00001_0000000007", "Doc_Version.App_Status_ID",
                (short) 11, (short) -1, 2, (short) 2);
        formatter.addIntWhereField(-1, "Doc_Version.App_Cycle", (short) 1, (short) -1);
    }

    /**
     * Task counterpart of getProjectsSubStatementFormatter. It selects task IDs from task
     * specifications joined to references and attributes, restricts to active projects through the
     * specification's Project_Id when the flag is set, and uses the same reference-mode branches.
     */
    private static SqlSelectFormatter getTasksSubStatementFormatter(AppContext context, String origDocVersion, boolean sameRevision, boolean noUpdateApprovedDocflag) {
        SqlSelectFormatter formatterSubStatement = context.getSqlSelectFormatter();
        formatterSubStatement.clear();
        formatterSubStatement.setView("Project_WCTask_Specifications");
        formatterSubStatement.addResultField("Project_WCTask_Specifications.Task_Id");
        formatterSubStatement.addJoin(DocumentReferenceAttributeDB.TABLENAME, DocumentReferenceAttributeDB.TABLENAME_ALIAS, "Project_WCTask_Specifications.ID",
                DocumentReferenceAttributeDB.Columns.TaskAttrValueID, JoinField.JOIN_INNER);
        formatterSubStatement.addJoin("Attributes", "Attributes",
                "Project_WCTask_Specifications.Attr_Id", "Attributes.ID",
                JoinField.JOIN_INNER);

        if (noUpdateApprovedDocflag) {
            formatterSubStatement.addJoin("Projects", "Projects",
                    "Projects.ID",
                    "Project_WCTask_Specifications.Project_Id", JoinField.JOIN_INNER);
            formatterSubStatement.addJoin("Project_Statuses", "Project_Statuses",
                    "Project_Statuses.ID",
                    "Projects.Status_id",  JoinField.JOIN_INNER);
            formatterSubStatement.addIntWhereField(1, "Project_Statuses.IsActiveFlag",
                    (short) 1, (short) -1);
        }

        if (sameRevision) {
            formatterSubStatement.addIntWhereField(0, "Attributes.Doc_Reference_Mode",
                    (short) 1, (short) -1, 2, (short) 1);
            formatterSubStatement.addIntWhereField(2, "Attributes.Doc_Reference_Mode",
                    (short) 1, (short) -1, 1, (short) 2);
        } else {
            formatterSubStatement.addIntWhereField(0, "Attributes.Doc_Reference_Mode",
                    (short) 1, (short) -1);
        }
        formatterSubStatement.addIdWhereField(origDocVersion, TABLENAME_ALIAS + "." + Columns.DocRefVersionID, (short) 1);
        formatterSubStatement.addBooleanWhereField(false, "Project_WCTask_Specifications.Deleted");
        formatterSubStatement.addBooleanWhereField(false, TABLENAME_ALIAS + ".Deleted");
        if (noUpdateApprovedDocflag) {
            formatterSubStatement.addBooleanWhereField(false, "Projects.Deleted");
        }

        return formatterSubStatement;
    }

    /**
     * Builds a select of the document version IDs whose document attributes hold a non-deleted
     * reference to origDocVersion. It is joined through Project_Docs, so only versions with a
     * non-deleted project-document row count. A version in several projects can appear more than
     * once, and those duplicates collapse in the caller's set. overrideDifferentVersion adds extra
     * reference-mode conditions in both revision branches. skipSelfReferences adds a condition
     * comparing Doc_Attributes.Version_Id with newDocVersionId.
     */
    private static SqlSelectFormatter getDocVersionSubStatementFormatter(AppContext context, String origDocVersion, boolean sameRevision, boolean noUpdateApprovedDocflag,
            boolean overrideDifferentVersion, String onlySelectDocVersionsFromProjectId, boolean skipSelfReferences, String newDocVersionId) {
        SqlSelectFormatter formatterSubStatement = context.getSqlSelectFormatter();
        formatterSubStatement.clear();
        formatterSubStatement.setView("Doc_Attributes");
        formatterSubStatement.addResultField("Doc_Attributes.Version_Id");
        formatterSubStatement.addJoin(DocumentReferenceAttributeDB.TABLENAME, DocumentReferenceAttributeDB.TABLENAME_ALIAS, "Doc_Attributes.ID", DocumentReferenceAttributeDB.Columns.DocAttrValueID, JoinField.JOIN_INNER);
        formatterSubStatement.addJoin("Attributes", "Attributes", "Doc_Attributes.Attr_Id",
                "Attributes.ID", JoinField.JOIN_INNER);
        formatterSubStatement.addJoin("Project_Docs", "Project_Docs",
                "Project_Docs.Version_Id",
                "Doc_Attributes.Version_Id", JoinField.JOIN_INNER);

        // Doc_Version is joined only under this flag, because the status conditions added next
        // refer to its columns.
        if (noUpdateApprovedDocflag) {
            formatterSubStatement.addJoin("Doc_Version", "Doc_Version",
                    "Doc_Version.ID",
                    "Doc_Attributes.Version_Id", JoinField.JOIN_INNER);
            // With the flag set, status conditions are wrapped in where-grouping
            // BEGINGROUPING..ENDGROUPING so they combine as one block against the other conditions;
            // keep the open and close calls paired around addApprovalStatusWhereStatement.
            formatterSubStatement.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);
            addApprovalStatusWhereStatement(formatterSubStatement);
            formatterSubStatement.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);

        }
        //the accepted reference modes depend on the revision and the override flag
        if (sameRevision) {
            formatterSubStatement.addIntWhereField(0, "Attributes.Doc_Reference_Mode",
                    (short) 1, (short) -1, 2, (short) 1);
            if (overrideDifferentVersion) {
                formatterSubStatement.addIntWhereField(1,
                        "Attributes.Doc_Reference_Mode", (short) 1, (short) -1,
                        2, (short) -1);
            }
            formatterSubStatement.addIntWhereField(2,
                    "Attributes.Doc_Reference_Mode", (short) 1, (short) -1,
                    1, (short) 2);

        } else {
            if (overrideDifferentVersion) {

                formatterSubStatement.addIntWhereField(0,
                        "Attributes.Doc_Reference_Mode", (short) 1, (short) -1,
                        2, (short) 1);
                formatterSubStatement.addIntWhereField(1,
                        "Attributes.Doc_Reference_Mode", (short) 1, (short) -1,
                        1, (short) 2);
            } else {
                formatterSubStatement
                        .addIntWhereField(0,
                                "Attributes.Doc_Reference_Mode", (short) 1,
                                (short) -1);
            }
        }
        formatterSubStatement.addIdWhereField(origDocVersion, TABLENAME_ALIAS + "." + Columns.DocRefVersionID, (short) 1);
        // The project filter is added only when checkForValue holds for the given ID. Otherwise
        // versions from all projects qualify.
        if (StringUtils.checkForValue(onlySelectDocVersionsFromProjectId)) {
            formatterSubStatement.addIdWhereField(onlySelectDocVersionsFromProjectId, "Project_Docs.Project_Id", (short) 1);
        }
        if (skipSelfReferences) {
            formatterSubStatement.addIdWhereField(newDocVersionId, "Doc_Attributes.Version_Id", (short) 11);
        }
        formatterSubStatement.addBooleanWhereField(false, "Doc_Attributes.Deleted");
        formatterSubStatement.addBooleanWhereField(false, "Project_Docs.Deleted");
        formatterSubStatement.addBooleanWhereField(false, TABLENAME_ALIAS + ".Deleted");
        return formatterSubStatement;
    }

    /**
     * Returns the members of docVersionIds that are still referenced by a non-deleted reference
     * row, each at most once because of DISTINCT. Versions that are not referenced are simply
     * absent from the result. SQL failures are logged and rethrown wrapped in
     * WebCenterRemoteException with UNKNOWNSQLEXCEPTION_TAG, so callers do not handle
     * SQLException.
     */
    public List<String> checkIfDocVersionUsed(AppContext context, List<String> docVersionIds) {

        SqlSelectFormatter sqlSelectFormatter = context.getSqlSelectFormatter();
        sqlSelectFormatter.clear();
        sqlSelectFormatter.setDistinct(true);
        sqlSelectFormatter.setView(TABLENAME);
        sqlSelectFormatter.addResultField(Columns.DocRefVersionID);
        sqlSelectFormatter.addBooleanWhereField(false, "Deleted");
        sqlSelectFormatter.addIdSetWhereField(docVersionIds, Columns.DocRefVersionID);

        try (Statement s = context.getConnection().createStatement(); ResultSet rs = s.executeQuery(sqlSelectFormatter.getStatement())) {
            List<String> usedDocRefVersionIds = new ArrayList<>();
            while (rs.next()) {
                usedDocRefVersionIds.add(JdbcUtility.getID(rs, Columns.DocRefVersionID));
            }
            return usedDocRefVersionIds;
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "DocumentReferenceAttributeDB::checkIfDocVersionUsed", e);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
    }

}
