/*
 * Maps document versions between the Doc_Version table or its views and DocVersion objects,
 * building each SQL statement with the context's select and update formatters. Rows are read into
 * objects by loadData for table rows and loadDataFromView for V_-prefixed view rows. Writes go
 * through the base class, with setupData choosing either every column or only the columns of the
 * filter set by updateWithFilter. update first syncs the approval cycle and status from the
 * version's ongoing approval stage inside a sub-transaction. insert numbers versions from a static
 * per-document counter cache, which markAsDeleted clears for the document. The remaining methods
 * soft-delete or destroy a version with its dependent rows, persist and load attribute values, and
 * run ID queries such as all versions of a document, the latest version per revision, versions by
 * document type, versions for an index rebuild and versions sharing a file pointer.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.approval.ApprovalUtility;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.dam.DocumentDAMLinkDB;
import com.dorviza.webcenter.src.root.view.AttributeValueView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sql.SubTransaction;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * This class is responsible for working with the Document_Version objects in the Database.
 */
public class DocVersionDB extends BaseObjectDB<DocVersion> implements IDestroy {

    private static final Logger _logger = LogMgr.getLogger(DocVersionDB.class);

    /**
     * Base table that load, insert, update, markAsDeleted, destroy and most of the ID queries here
     * operate on.
     */
    public static final String TABLENAME = "Doc_Version";
    public static final String VIEWNAME = "Document_VersionQ";
    public static final String VIEWNAME_WITH_PROJECT_ONLYREVISION = "DocVerProjectsInRevisionsQ";
    public static final String DOCVER_DOCTYPEVIEWNAME = "DocVersion_ByTypeQ";
    public static final String DOCVER_APPROVALTODOVIEWNAME = "Approval_ToDoListQ";
    public static final String DOCVER_ALL_VERSIONS_IN_PROJECT_VIEWNAME = "Document_Version_And_ProjectQ";

    /**
     * Physical column names of Doc_Version, read by loadData and written by setupData,
     * setDocCategory and the ID queries.
     */
    public class Columns {

        public static final String DOCUMENT_ID = "Doc_Id";
        public static final String ENCODED_NAME = "Encoded_Name";
        public static final String DOCUMENT_DATA_REMOTE_ID = "Doc_Data_FP_ID";
        public static final String COMMENTS = "Comments";
        public static final String CATEGORY_ID = "Category_Id";
        public static final String AUTHOR_ID = "Author_Id";
        public static final String CREATED_DATE = "Created_Date";
        public static final String ROMD = "Romd";
        public static final String ROMD_REMOTE_ID = "ROMD_Data_FP_ID";
        public static final String VERSION = "Version_counter";
        public static final String DOCTYPE_ID = "upload_doc_type_id";
        public static final String ORIG_FILE_NAME = "orig_file_name";
        public static final String SOURCEID = "sourceid";
        public static final String PDFPROOFING = "PDF_proofing";
        public static final String FILESIZE = "File_Size";
        public static final String App_Status_ID = "App_Status_ID";
        public static final String App_Cycle = "App_Cycle";
        public static final String REVISION = "Revision";
        public static final String VIEW3D = "View3D";
        public static final String DELEGATE_ID = "Delegate_Id";
    }

    /**
     * Column names of a per-type version listing, pairing document and version IDs with their
     * separate deleted flags.
     */
    class DocTypeViewColumns {

        public static final String DOCVERCOL_DOCID = "doc_Id";
        public static final String DOCVERCOL_DOCTYPEID = "docVer_typeId";
        public static final String DOCVERCOL_DOCDELETED = "doc_deleted";
        public static final String DOCVERCOL_DOCVERSID = "docVer_Id";
        public static final String DOCVERCOL_DOCVERDELETED = "docVer_deleted";
    }

    /**
     * Column names of rows that combine project, folder, document and version IDs with a user ID
     * and PR_-prefixed columns.
     */
    class DocProjUserPermViewColumns {

        public static final String DOCVERCOL_PROJID = "PFDV_Project_Id";
        public static final String DOCVERCOL_FOLDERID = "PFDV_Folder_Id";
        public static final String DOCVERCOL_DOCID = "PFDV_Doc_Id";
        public static final String DOCVERCOL_VERSID = "PFDV_Version_Id";

        public static final String USERID = "PR_User_Id";
        public static final String V = "PR_V";
        public static final String A = "PR_A";
        public static final String U = "PR_U";
        public static final String D = "PR_D";
        public static final String CH = "PR_CH";
        public static final String DL = "PR_DL";
        public static final String T = "PR_T";
        public static final String CA = "PR_CA";
    }

    /**
     * Same layout as DocProjUserPermViewColumns, except that the rows are keyed by a group ID
     * instead of a user ID.
     */
    class DocProjGroupPermViewColumns {

        public static final String DOCVERCOL_PROJID = "PFDV_Project_Id";
        public static final String DOCVERCOL_FOLDERID = "PFDV_Folder_Id";
        public static final String DOCVERCOL_DOCID = "PFDV_Doc_Id";
        public static final String DOCVERCOL_VERSID = "PFDV_Version_Id";

        public static final String GROUPID = "PR_Group_Id";
        public static final String V = "PR_V";
        public static final String A = "PR_A";
        public static final String U = "PR_U";
        public static final String D = "PR_D";
        public static final String CH = "PR_CH";
        public static final String DL = "PR_DL";
        public static final String T = "PR_T";
        public static final String CA = "PR_CA";

    }

    /**
     * Result column names of the version view: each Doc_Version column carries a V_ prefix, the
     * delegate's user columns a DEL_ prefix, and two further flag columns come last.
     */
    public class ViewColumns {

        public static final String VERSION_ID = "V_Id";
        public static final String VERSION_DELETED = "V_Deleted";
        public static final String VERSION_LAST_MODIFIED = "V_Last_Modified";
        public static final String VERSION_DOC_ID = "V_Doc_Id";
        public static final String VERSION_ENCODED_NAME = "V_Encoded_Name";
        public static final String DOCUMENT_DATA_REMOTE_ID = "V_Doc_Data_FP_ID";
        public static final String VERSION_COMMENTS = "V_Comments";
        public static final String VERSION_CATEGORY_ID = "V_Category_Id";
        public static final String VERSION_AUTHOR_ID = "V_Author_Id";
        public static final String VERSION_CREATED_DATE = "V_Created_Date";
        public static final String VERSION_ROMD = "V_Romd";
        public static final String ROMD_REMOTE_ID = "V_ROMD_Data_FP_ID";
        public static final String VERSION_COUNTER = "V_Version_counter";
        public static final String VERSION_DOCTYPE_ID = "V_Doc_Type_Id";
        public static final String VERSION_ORIG_FILE_NAME = "V_Orig_File_Name";
        public static final String VERSION_PDFPROOFING = "V_PDF_proofing";
        public static final String VERSION_FILE_SIZE = "V_File_Size";
        public static final String VERSION_APP_CYCLE = "V_App_Cycle";
        public static final String VERSION_APP_STATUS = "V_App_Status_ID";
        public static final String VERSION_REVISION = "V_Revision";
        public static final String VERSION_VIEW3D = "V_View3D";
        public static final String VERSION_DELEGATE_ID = "V_Delegate_Id";
        public static final String DELEGATE_ID = "DEL_Id";
        public static final String DELEGATE_NAME = "DEL_Username";
        public static final String DELEGATE_FIRSTNAME = "DEL_Firstname";
        public static final String DELEGATE_LASTNAME = "DEL_Lastname";
        public static final String DELEGATE_EMAIL = "DEL_Email";
        public static final String DELEGATE_ACTIVE_UNTIL = "DEL_Active_Until";
        public static final String VERSION_ISLATESTVERSIONOFREVISION = "V_IsLatestVersionOfRevision";
        public static final String PROJECT_ISDIRECTLYLINKEDINTOVERSION = "P_IsDirectlyLinkedIntoVersion";
    }

    /**
     * Values accepted by updateWithFilter; setupData switches on them to restrict which columns an
     * update writes.
     */
    public class UpdateFilters {
        public static final String DOCTYPE = "Doctype";
    }

    /**
     * Loads the data from the result set into the Document Version object.
     *
     * @param rs ResultSet from the DB
     * @param base Document Version object that is to be loaded shall be of type
     * DocumentVersion
     * @return true if the load was successful
     * @exception java.sql.SQLException
     */
    @Override
    public boolean loadData(ResultSet rs, DocVersion base) throws SQLException {

        // The base class loads the shared columns first, and the version-specific columns below
        // are read only when it reports success, so a false result leaves them unset.
        boolean retval = false;

        //calling loadData of base class
        retval = super.loadData(rs, base);

        DocVersion docVersion = base;

        // load data
        if (retval) {
            try {

                // Each getter reads one Doc_Version column by name, so every column listed here
                // must be present in the result set; a missing one raises SQLException, which is
                // logged and rethrown below.
                docVersion.setDocumentID(JdbcUtility.getID(rs, Columns.DOCUMENT_ID));
                docVersion.setEncodedName(JdbcUtility.getString(rs, Columns.ENCODED_NAME));
                docVersion.setDocumentDataRemoteID(JdbcUtility.getID(rs, Columns.DOCUMENT_DATA_REMOTE_ID));
                docVersion.setComments(JdbcUtility.getString(rs, Columns.COMMENTS));
                docVersion.setAttributeCategoryID(JdbcUtility.getID(rs, Columns.CATEGORY_ID));
                docVersion.setAuthorID(JdbcUtility.getID(rs, Columns.AUTHOR_ID));
                docVersion.setDelegateId(JdbcUtility.getString(rs, Columns.DELEGATE_ID));
                docVersion.setCreatedDate(rs.getTimestamp(Columns.CREATED_DATE));
                docVersion.setROMD(JdbcUtility.getString(rs, Columns.ROMD));
                docVersion.setROMDRemoteID(JdbcUtility.getID(rs, Columns.ROMD_REMOTE_ID));
                // Integer columns are narrowed through Integer.shortValue, so a stored value
                // outside -32768..32767 wraps; for example, 32768 is loaded as -32768.
                docVersion.setVersionCounter((new Integer(JdbcUtility.getInt(rs, Columns.VERSION))).shortValue());
                docVersion.setDocTypeID(JdbcUtility.getID(rs, Columns.DOCTYPE_ID));
                docVersion.setOrigFileName(JdbcUtility.getString(rs, Columns.ORIG_FILE_NAME));
                docVersion.setSourceID(JdbcUtility.getString(rs, Columns.SOURCEID));
                docVersion.setPDFForProofing((new Integer(JdbcUtility.getInt(rs, Columns.PDFPROOFING))).shortValue());
                docVersion.setFileSize(JdbcUtility.getDouble(rs, Columns.FILESIZE));
                docVersion.setApprovalCycle((new Integer(JdbcUtility.getInt(rs, Columns.App_Cycle))).shortValue());
                docVersion.setApprovalStatus(JdbcUtility.getString(rs, Columns.App_Status_ID));
                docVersion.setRevision(JdbcUtility.getInt(rs, Columns.REVISION));
                // Any non-zero View3D value, such as 1 or 2, counts as having a 3D view; setupData
                // writes the flag back as 1 or 0.
                docVersion.setHas3DView(JdbcUtility.getInt(rs, Columns.VIEW3D) != 0);

                docVersion.successfulUpdate();

                retval = true;

            } catch (SQLException ex) {
                // Both exception kinds are logged and rethrown unchanged, so callers still see the
                // failure and no partial load counts as success.
                _logger.log(Level.SEVERE, "DocVersionDB:loadData", ex);
                throw ex;
            } catch (RuntimeException ex) {
                _logger.log(Level.SEVERE, "DocVersionDB:loadData", ex);
                throw ex;
            }
        }

        return retval;
    }

    /**
     * Appends the V_ column names as a comma-separated list with no trailing comma, for use as a
     * select list against the version view. It leaves out the delegate and View3D columns, which
     * is why loadDataFromView reads those only when hasColumn finds them.
     */
    public void setupViewResultFields(StringBuilder fields) {
        fields.append(ViewColumns.VERSION_APP_CYCLE);
        fields.append(',');
        fields.append(ViewColumns.VERSION_APP_STATUS);
        fields.append(',');
        fields.append(ViewColumns.VERSION_AUTHOR_ID);
        fields.append(',');
        fields.append(ViewColumns.VERSION_CATEGORY_ID);
        fields.append(',');
        fields.append(ViewColumns.VERSION_COMMENTS);
        fields.append(',');
        fields.append(ViewColumns.VERSION_COUNTER);
        fields.append(',');
        fields.append(ViewColumns.VERSION_CREATED_DATE);
        fields.append(',');
        fields.append(ViewColumns.VERSION_DELETED);
        fields.append(',');
        fields.append(ViewColumns.VERSION_DOC_ID);
        fields.append(',');
        fields.append(ViewColumns.VERSION_DOCTYPE_ID);
        fields.append(',');
        fields.append(ViewColumns.VERSION_ENCODED_NAME);
        fields.append(',');
        fields.append(ViewColumns.DOCUMENT_DATA_REMOTE_ID);
        fields.append(',');
        fields.append(ViewColumns.VERSION_FILE_SIZE);
        fields.append(',');
        fields.append(ViewColumns.VERSION_ID);
        fields.append(',');
        fields.append(ViewColumns.VERSION_LAST_MODIFIED);
        fields.append(',');
        fields.append(ViewColumns.VERSION_ORIG_FILE_NAME);
        fields.append(',');
        fields.append(ViewColumns.VERSION_PDFPROOFING);
        fields.append(',');
        fields.append(ViewColumns.VERSION_REVISION);
        fields.append(',');
        fields.append(ViewColumns.VERSION_ROMD);
        fields.append(',');
        fields.append(ViewColumns.ROMD_REMOTE_ID);
    }

    /**
     * Fills a DocVersion from a version view row without calling the base loader, so the object
     * ID, the deleted flag and the modification timestamp are set here directly from their V_
     * columns.
     */
    public boolean loadDataFromView(ResultSet rs, DocVersion base) throws SQLException {

        boolean retval = false;
        try {
            DocVersion docVersion = base;
            base.setObjectID(JdbcUtility.getID(rs, ViewColumns.VERSION_ID));
            base.setDeleted(JdbcUtility.getBoolean(rs, ViewColumns.VERSION_DELETED));

            Timestamp lastModified = rs.getTimestamp(ViewColumns.VERSION_LAST_MODIFIED);
            base.setModTimeStamp(lastModified);

            docVersion.setAttributeCategoryID(JdbcUtility.getID(rs, ViewColumns.VERSION_CATEGORY_ID));
            docVersion.setAuthorID(JdbcUtility.getID(rs, ViewColumns.VERSION_AUTHOR_ID));
            // The delegate and View3D columns are optional in the view row; when they are absent,
            // the object keeps its existing delegate and 3D-view values.
            if (hasColumn(rs, ViewColumns.VERSION_DELEGATE_ID)) {
                docVersion.setDelegateId(JdbcUtility.getID(rs, ViewColumns.VERSION_DELEGATE_ID));
            }
            docVersion.setComments(JdbcUtility.getString(rs, ViewColumns.VERSION_COMMENTS));
            Timestamp createdDate = rs.getTimestamp(ViewColumns.VERSION_CREATED_DATE);
            docVersion.setCreatedDate(createdDate);
            docVersion.setDocumentID(JdbcUtility.getID(rs, ViewColumns.VERSION_DOC_ID));
            docVersion.setEncodedName(JdbcUtility.getString(rs, ViewColumns.VERSION_ENCODED_NAME));
            docVersion.setDocumentDataRemoteID(JdbcUtility.getID(rs, ViewColumns.DOCUMENT_DATA_REMOTE_ID));
            docVersion.setROMD(JdbcUtility.getString(rs, ViewColumns.VERSION_ROMD));
            docVersion.setROMDRemoteID(JdbcUtility.getID(rs, ViewColumns.ROMD_REMOTE_ID));
            // Same short narrowing as in loadData, so counters above 32767 wrap.
            docVersion.setVersionCounter((new Integer(JdbcUtility.getInt(rs, ViewColumns.VERSION_COUNTER))).shortValue());
            docVersion.setDocTypeID(JdbcUtility.getID(rs, ViewColumns.VERSION_DOCTYPE_ID));
            docVersion.setOrigFileName(JdbcUtility.getString(rs, ViewColumns.VERSION_ORIG_FILE_NAME));
            docVersion.setPDFForProofing((new Integer(JdbcUtility.getInt(rs, ViewColumns.VERSION_PDFPROOFING))).shortValue());
            docVersion.setFileSize(JdbcUtility.getDouble(rs, ViewColumns.VERSION_FILE_SIZE));
            docVersion.setApprovalCycle((new Integer(JdbcUtility.getInt(rs, ViewColumns.VERSION_APP_CYCLE))).shortValue());
            // The approval status is read with getID here, while loadData reads the same value as
            // a plain string.
            docVersion.setApprovalStatus(JdbcUtility.getID(rs, ViewColumns.VERSION_APP_STATUS));
            docVersion.setRevision(JdbcUtility.getInt(rs, ViewColumns.VERSION_REVISION));
            if (hasColumn(rs, ViewColumns.VERSION_VIEW3D)) {
                docVersion.setHas3DView(JdbcUtility.getInt(rs, ViewColumns.VERSION_VIEW3D) != 0);
            }
            docVersion.successfulUpdate();
            retval = true;

        } catch (RuntimeException ex) {
            // Only runtime errors are caught and logged here; an SQLException, such as one from a
            // missing required column, propagates to the caller without being logged.
            _logger.log(Level.SEVERE, "DocVersionDB:loadDataFromView", ex);
            throw ex;
        }
        return retval;
    }

    @Override
    protected String tableName() {
        return TABLENAME;
    }

    @Override
    protected DocVersion makeItem() {
        return new DocVersion();
    }

    /**
     * Looks up a column name in the result set's metadata without regard to case, scanning JDBC's
     * 1-based indexes; for example, "v_view3d" matches a column reported as "V_VIEW3D". Columns
     * whose reported name is null are skipped, and a result with zero columns yields false.
     */
    public static boolean hasColumn(ResultSet rs, String columnName) throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        int columns = rsmd.getColumnCount();
        for (int x = 1; x <= columns; x++) {
            String column = rsmd.getColumnName(x);
            if (null != column) {
                if (columnName.toUpperCase().equals(rsmd.getColumnName(x).toUpperCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads only the version ID from a view row, for callers that need the ID without building a
     * whole DocVersion.
     */
    public String loadDocVersionViewId(ResultSet rs) throws SQLException {
        String docVersionID = null;
        try {
            docVersionID = JdbcUtility.getID(rs, ViewColumns.VERSION_ID);
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "DocVersionDB:loadDataFromView", ex);
            throw ex;
        }
        return docVersionID;
    }

    /**
     * Loads Document Version object from Database
     *
     * @param ctx Current application Context
     * @param ID Document Version ID that has to be loaded
     * @param base Base class object that should refer to the Document Version
     * @return true if the Load operation was successful, else false
     * @exception java.sql.SQLException
     */
    public boolean load(AppContext ctx, String ID, DocVersion base) throws SQLException {

        // Delegates to the base class with this class's table name.
        return super.load(ctx, TABLENAME, ID, base);
    }

    /**
     * Update an existing Document version record in the Doc_Version
     * table, with the information in the doc_version object
     *
     * @param ctx Application Context
     * @param base Document Version object that is to be updated
     * @exception java.sql.SQLException
     */
    @Override
    public void update(AppContext ctx, DocVersion base)
            throws SQLException, Exception {

        // The approval lookup and the write share one sub-transaction on the context's connection,
        // which is committed only after the base update has succeeded.
        SubTransaction tr = SubTransaction.getSubTransaction(ctx.getConnection());

        try {
            // The approval info of the version's ongoing stage supplies its cycle and status; when
            // there is none, or when the stage is workflow-managed, the version's own values are
            // written unchanged.
            DocVersionApprovalInfoDB docVersionApprovalInfoDB = new DocVersionApprovalInfoDB();
            DocVersionApprovalInfo approvalInfo = docVersionApprovalInfoDB.loadByDocVersionOngoingStage(ctx,
                    base.getObjectID());

            if (null != approvalInfo && !approvalInfo.isWorkflowManaged()) {

                String approvalState = approvalInfo.getApprovalState();

                // Two status IDs are remapped when the version has a stage approved with a
                // condition: 00001_0000000003 becomes 00001_0000000006 and 00001_0000000005
                // becomes 00001_0000000007. Any other status is copied as it is.
                if (approvalInfo.getApprovalState().equalsIgnoreCase("00001_0000000003")
                        || approvalInfo.getApprovalState().equalsIgnoreCase("00001_0000000005")) {
                    boolean existStageWithCondition = ApprovalUtility.existConditinalApprovedStage(ctx, base.getObjectID());
                    if (existStageWithCondition) {
                        if (approvalInfo.getApprovalState().equalsIgnoreCase("00001_0000000003")) {
                            approvalState = "00001_0000000006";
                        }

                        if (approvalInfo.getApprovalState().equalsIgnoreCase("00001_0000000005")) {
                            approvalState = "00001_0000000007";
                        }
                    }
                }

                // The cycle is always taken from the approval info, even when the status is not
                // remapped.
                base.setApprovalCycle(approvalInfo.getApprovalCycleState());
                base.setApprovalStatus(approvalState);
            }
            super.update(ctx, TABLENAME, base);
            tr.commit();
        } catch (Exception e) {
            // Any failure is logged with its message only, the sub-transaction is rolled back and
            // the original exception is rethrown; close runs in every case.
            _logger.logp(Level.SEVERE, "DocVersionDB", "update", e.getMessage());
            tr.rollback();
            throw e;
        } finally {
            tr.close();
        }
    }

    /**
     * Non-null only while updateWithFilter runs, and then setupData writes just the columns of
     * that filter. As instance state, it is shared by every call made on the same DocVersionDB
     * object.
     */
    private String _updateFilter = null;

    /**
     * Writes only the columns chosen by filter; for example, UpdateFilters.DOCTYPE writes the doc
     * type, ROMD, ROMD remote ID and PDF proofing. It calls the three-argument base update
     * directly, so the approval sync and the sub-transaction of update(ctx, base) are not applied.
     */
    public void updateWithFilter(AppContext ctx, DocVersion base, String filter) throws SQLException, Exception {
        _updateFilter = filter;
        update(ctx, TABLENAME, base);
        // Cleared after the write so that later updates through this object write every column
        // again.
        _updateFilter = null;
    }

    /**
     * Shared by all DocVersionDB instances and keyed by document ID. Each entry holds the next
     * version counter to hand out and expires five minutes after its last access; after that, the
     * next insert seeds the counter again from the caller's value.
     */
    private static final Cache<String, AtomicInteger> docVersionCounterCache = CacheBuilder.newBuilder()
            .expireAfterAccess(5, TimeUnit.MINUTES).build();

    @Override
    public void insert(AppContext ctx, String ID, DocVersion base) throws SQLException, Exception {

        // On the first insert for a document, the counter is seeded from the version's own
        // counter, and later inserts ignore their own value. Example: seeded with 3, three inserts
        // get 3, 4 and 5, even if all three objects carried 3.
        AtomicInteger counter = docVersionCounterCache.get(base.getDocumentID(), () -> new AtomicInteger(base.getVersionCounter()));
        // getAndIncrement is atomic, so concurrent inserts for one document within this JVM get
        // distinct counters; the cast to short wraps once the counter passes 32767.
        base.setVersionCounter((short)counter.getAndIncrement());

        super.insert(ctx, TABLENAME, ID, base);
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    /**
     * Sets up the fields that have to be updated in the Doc_Version table.
     * When an update filter is set, only the fields of that filter are written.
     *
     * @param formatter SQLUpdateFormatter object that is used in the update
     * operation
     * @param object Document Version whose data is written
     *
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, DocVersion object) {

        try {
            DocVersion docVersion = object;

            // A filter set by updateWithFilter restricts the write to its own columns; a filter
            // value that matches no case adds no fields at all.
            if (StringUtils.checkForValue(_updateFilter)) {
                switch (_updateFilter) {
                    case UpdateFilters.DOCTYPE:
                        formatter.addIdField(Columns.DOCTYPE_ID, docVersion.getDocTypeID());
                        formatter.addStringField(Columns.ROMD, docVersion.getROMD(), false);
                        formatter.addIdField(Columns.ROMD_REMOTE_ID, docVersion.getROMDRemoteID());
                        formatter.addIntField(Columns.PDFPROOFING, docVersion.getPDFForProofing());
                        break;

                }
            } else {

                // Without a filter, every mapped column is written, including the Deleted flag, so
                // a full update also stores isDeleted.
                formatter.addIdField(Columns.DOCUMENT_ID, docVersion.getDocumentID());
                formatter.addStringField(Columns.ENCODED_NAME, docVersion.getEncodedName(), false);
                formatter.addIdField(Columns.DOCUMENT_DATA_REMOTE_ID, docVersion.getDocumentDataRemoteID());
                formatter.addStringField(Columns.COMMENTS, docVersion.getComments(), false);
                formatter.addIdField(Columns.CATEGORY_ID, docVersion.getAttributeCategoryID());
                formatter.addIdField(Columns.AUTHOR_ID, docVersion.getAuthorID());
                formatter.addIdField(Columns.DELEGATE_ID, docVersion.getDelegateID());
                formatter.addStringField(Columns.ROMD, docVersion.getROMD(), false);
                formatter.addIdField(Columns.ROMD_REMOTE_ID, docVersion.getROMDRemoteID());
                formatter.addIntField(Columns.VERSION, docVersion.getVersionCounter());
                formatter.addIdField(Columns.DOCTYPE_ID, docVersion.getDocTypeID());
                formatter.addStringField(Columns.ORIG_FILE_NAME, docVersion.getOrigFileName(), false);
                formatter.addStringField(Columns.SOURCEID, docVersion.getSourceID(), false);
                formatter.addIntField(Columns.PDFPROOFING, docVersion.getPDFForProofing());
                formatter.addDoubleField(Columns.FILESIZE, docVersion.getFileSize());
                formatter.addIntField(Columns.App_Cycle, docVersion.getApprovalCycle());
                formatter.addIdField(Columns.App_Status_ID, docVersion.getApprovalStatus());
                formatter.addIntField(Columns.REVISION, docVersion.getRevision());
                // Stored as 1 or 0, matching loadData, which treats any non-zero value as true.
                formatter.addIntField(Columns.VIEW3D, (docVersion.getHas3DView() ? 1 : 0));
                formatter.addBooleanField("Deleted", object.isDeleted());
            }
        } catch (Exception ex) {
            // Exceptions while adding fields are logged and not rethrown, so the caller continues
            // with whatever fields were added before the failure.
            _logger.log(Level.SEVERE, "DocVersionDB:setupData", ex);
        }

    }

    @Override
    protected void saveSubitems(AppContext ctx, DocVersion object)
            throws SQLException, Exception {
        // Attribute values are the only subitems of a version, and saving them is handed to
        // saveDocVersionSubitems.
        saveDocVersionSubitems(ctx, object);
    }

    /**
     * Saves all the modified attribute values of a Doc Version to the
     * Doc_Attributes table
     *
     * @param ctx Application Context
     * @param docVersionID Doc Version ID
     * @param documentID Document ID
     * @param attributeList attribute values to save
     * @return true if any attribute value was saved
     * @exception java.sql.SQLException
     */
    public boolean saveDocVersionAttributes(AppContext ctx, String docVersionID,
            String documentID, List<DocVerAttrValue> attributeList) throws SQLException, Exception {

        DocVerAttrValueDB docVerAttrValueDB = new DocVerAttrValueDB();

        //read-in all existing attributes once
        Map<String, DocVerAttrValue> existingObjects = null;

        // Set as soon as any modified value is written, which tells the caller to refresh the
        // version's timestamp.
        boolean updateDocVersionTimestamp = false;

        // Null entries and unmodified values are skipped, so they never cause a write.
        for (int i = 0; i < attributeList.size(); i++) {
            DocVerAttrValue attrValue = attributeList.get(i);
            if (null == attrValue) {
                continue;
            }
            if (attrValue.isModified()) {
                // Values created without IDs take the document and version IDs passed in; values
                // that already hold an ID-formatted value keep it.
                if (!IdGenerator.isIDFormat(attrValue.getDocumentID())) {
                    //Set the document ID if it has not been set before
                    attrValue.setDocumentID(documentID);
                }

                if (!IdGenerator.isIDFormat(attrValue.getDocumentVersionID())) {
                    //Set the document VERSION ID if it has not been set before
                    attrValue.setDocumentVersionID(docVersionID);
                }

                // Values loaded from the database are updated in place; new ones go through insert
                // together with the stored value for the same attribute, if there is one.
                if (attrValue.isLoaded()) {
                    //Update
                    docVerAttrValueDB.update(ctx, attrValue);
                } else {
                    // Existing values are fetched at most once per call, using the IDs of the
                    // first new value; later new values are looked up in that same map by
                    // attribute ID, and get null when no stored value exists.
                    if (null == existingObjects) {
                        existingObjects = docVerAttrValueDB.findDocAttributeValues(ctx,
                                attrValue.getDocumentID(), attrValue.getDocumentVersionID(), false);
                    }
                    DocVerAttrValue existingObject = existingObjects.get(attrValue.getAttributeID());

                    docVerAttrValueDB.insert(ctx, existingObject, attrValue);
                }
                updateDocVersionTimestamp = true;
            }
        }
        return updateDocVersionTimestamp;
    }

    /**
     * Saves all the attribute values in the Doc Version object to the
     * Doc_Attributes table and updates the version's timestamp if anything
     * was saved
     *
     * @param ctx Application Context
     * @param object Doc Version Object
     * @exception java.sql.SQLException
     */
    public void saveDocVersionSubitems(AppContext ctx, BaseObject object)
            throws SQLException, Exception {

        // The cast requires a DocVersion; any other BaseObject causes a ClassCastException.
        DocVersion docVersion = (DocVersion) object;

        boolean updateDocVersionTimestamp = false;

        // Attributes are saved only when the version has an ID-formatted attribute category;
        // otherwise its attribute list is ignored.
        if (IdGenerator.isIDFormat(docVersion.getAttributeCategoryID())) {
            updateDocVersionTimestamp = saveDocVersionAttributes(ctx, docVersion.getObjectID(),
                    docVersion.getDocumentID(), docVersion.getAttributeList());
        }

        if (updateDocVersionTimestamp) {
            //mark MDO as modified
            Date today = new Date();
            java.sql.Timestamp lastUpdateTimestamp = new java.sql.Timestamp(today.getTime());
            // Only the record's timestamp changes, which marks the version as modified after its
            // attributes changed.
            updateRecordTimestamp(ctx, TABLENAME, object.getObjectID(), lastUpdateTimestamp);
        }
    }

    /**
     * Marks a Document Version as deleted in the Doc_Version table, together
     * with its dependent records, and updates the version index and last
     * revision of its document.
     *
     * @param ctx Application Context
     * @param deletedDocVersionId ID of the Document Version that is to be deleted
     * @param newHighestDocVersionId ID of the remaining highest Document Version, or null
     */
    @Override
    public void markAsDeleted(AppContext ctx, String deletedDocVersionId,
            String newHighestDocVersionId) throws SQLException, Exception {

        // The deleted version and its document are loaded first, so the document's version index
        // and last revision can be adjusted before any row is flagged.
        DocVersion version = new DocVersion();
        load(ctx, deletedDocVersionId, version);

        Document doc = new Document();
        DocumentDB docDB = new DocumentDB();
        docDB.load(ctx, version.getDocumentID(), doc);
        boolean shouldUpdateDoc = false;

        //retrieve current Version Index
        int versionIndex = doc.getVersionIndex();
        //check if we need to update version index
        if (versionIndex == version.getVersionCounter()) {
            //if version index == newest version counter of document
            //update version index to next lower
            if (versionIndex > 1) {
                // Example: an index of 5 with a deleted counter of 5 becomes 4; an index of 1
                // stays 1, yet the document is still rewritten because the indexes matched.
                doc.setVersionIndex(versionIndex - 1);
            }
            shouldUpdateDoc = true;
        }

        //retrieve current last revision
        int revisionIndex = doc.getLastRevision();
        // When a highest version remains, the document's last revision follows that version's
        // revision, for example dropping from 3 to 2 if revision 3 lost its only version; when no
        // version remains, it drops to 0.
        if (null != newHighestDocVersionId) {
            //document still has revisions
            DocVersion newHighestDocVersion = new DocVersion();
            load(ctx, newHighestDocVersionId, newHighestDocVersion);
            //check new last revision with old last revision
            if (revisionIndex != newHighestDocVersion.getRevision()) {
                //needs to update revision field for document
                doc.setLastRevision(newHighestDocVersion.getRevision());
                shouldUpdateDoc = true;
            }
        } else if (revisionIndex != 0) {
            //document has no more revisions
            //needs to update revision field for document
            doc.setLastRevision(0);
            shouldUpdateDoc = true;
        }
        if (shouldUpdateDoc) {
            // The document is written at most once, and only when one of the two fields changed.
            docDB.update(ctx, doc);
        }
        // One table is reused for every dependent table, and clearing it before each put leaves
        // exactly one foreign-key column per call.
        Hashtable<String, String> foriegnKeyTable = new Hashtable<>();

        foriegnKeyTable.clear();
        foriegnKeyTable.put("DocVer_ID", deletedDocVersionId);
        // Rows in approval info, approval rules, cart items, DAM links, forwarded actions,
        // annotations (matched on the version they were created in) and annotation versions are
        // flagged deleted, each through its own foreign-key column name.
        markAsDeletedByForeignKey(ctx, foriegnKeyTable, "docVersion_approval_info", null, false);

        foriegnKeyTable.clear();
        foriegnKeyTable.put("DocVersion_ID", deletedDocVersionId);
        markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Approval_Rule", null, false);

        foriegnKeyTable.clear();
        foriegnKeyTable.put("Doc_Version_Id", deletedDocVersionId);
        markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Cart_Item", null, false);

        foriegnKeyTable.clear();
        foriegnKeyTable.put("Doc_Ver_Id", deletedDocVersionId);
        markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Document_DAM_Link", null, false);

        foriegnKeyTable.clear();
        foriegnKeyTable.put("VERSION_ID", deletedDocVersionId);
        markAsDeletedByForeignKey(ctx, foriegnKeyTable, "Forwarded_Actions", null, false);

        foriegnKeyTable.clear();
        foriegnKeyTable.put("Created_In_DocVer_ID", deletedDocVersionId);
        markAsDeletedByForeignKey(ctx, foriegnKeyTable, "SC_Annotation", null, false);

        foriegnKeyTable.clear();
        foriegnKeyTable.put("DocVersion_ID", deletedDocVersionId);
        markAsDeletedByForeignKey(ctx, foriegnKeyTable, "SC_Annotation_Version", null, false);
        // The version row itself is flagged only after all of its dependents.
        markAsDeleted(ctx, deletedDocVersionId, TABLENAME, null, true);

        // Removing the cached counter makes the next insert for this document seed again from that
        // version's own counter, instead of continuing from the cached sequence.
        invalidateVersionCacheForDocumentID(version.getDocumentID());
    }

    /**
     * Destroys the Document Version and its file views. When cascade delete
     * is forced, the related attribute, project, perspective, DAM link and
     * forwarded action records are destroyed as well.
     */
    @Override
    public void destroy(AppContext ctx, String id) throws SQLException {
        // SQLExceptions from loading the version, the cascade, the file view cleanup or the
        // destroy are logged and rethrown to the caller. Any
        // other throwable passes through the outer catch unchanged.
        try {
            try {
                DocVersion docVersion = new DocVersion();
                // The version is loaded first because its document ID keys the cascade deletes and
                // its data is needed to clean up its file views.
                load(ctx, id, docVersion);

                // Dependent rows are removed only when the context forces cascade delete;
                // otherwise only the file views and the version row are destroyed.
                if (isForceCascadeDelete(ctx)) {
                    String docID = docVersion.getDocumentID();

                    Hashtable<String, String> foriegnKeyTable = new Hashtable<>();

                    // Attribute and project rows are matched on both document and version ID, so
                    // rows that belong to other versions of the same document remain.
                    foriegnKeyTable.put("Doc_Id", docID);
                    foriegnKeyTable.put("Version_Id", id);
                    destroyByForeignKey(ctx, foriegnKeyTable, "Doc_Attributes");

                    foriegnKeyTable.clear();
                    foriegnKeyTable.put("Doc_Id", docID);
                    foriegnKeyTable.put("Version_Id", id);
                    destroyByForeignKey(ctx, foriegnKeyTable, "Project_Docs");

                    foriegnKeyTable.clear();
                    foriegnKeyTable.put("Version_id", id);
                    destroyByForeignKey(ctx, foriegnKeyTable, "Perspectives");

                    DocumentDAMLinkDB docDamLinkDb = new DocumentDAMLinkDB();
                    // DAM links are removed through their own DB class rather than through
                    // destroyByForeignKey.
                    docDamLinkDb.destroyByFK(ctx, "Doc_Ver_Id", id);

                    foriegnKeyTable.clear();
                    foriegnKeyTable.put("VERSION_ID", id);
                    destroyByForeignKey(ctx, foriegnKeyTable, "Forwarded_Actions");
                }

                // File views are cleaned up before the row is removed; if the cleanup throws, the
                // row destroy below is not reached.
                ctx.fileAPI().views(docVersion).cleanup();

                destroy(ctx, id, TABLENAME);
            } catch (SQLException x) {
                _logger.log(Level.SEVERE, "destroy", x);
                throw x;
            }
        } catch (Throwable e) {
            throw e;

        }
    }

    /**
     * Loads all the attribute values for a Document Version from the Attribute database
     *
     * @param ctx Current Application Context
     * @param docVersionID Document Version ID
     * @param list receives the attribute values
     * @return TRUE if the load was successful
     * @exception java.sql.SQLException
     */
    public boolean loadAttributeValues(AppContext ctx, String docVersionID,
            Vector<DocVerAttrValue> list) throws SQLException {
        // Loads the version first to obtain its document ID; if nothing is loaded, the list is
        // left untouched and false is returned.
        DocVersion docVersion = new DocVersion();
        load(ctx, docVersionID, docVersion);
        if (docVersion.isLoaded()) {
            DocVerAttrMgrDB docAttrDB = new DocVerAttrMgrDB();
            return docAttrDB.loadAllDocAttrValues(ctx, docVersion.getDocumentID(), docVersionID, list);
        }
        return false;
    }

    /**
     * Loads all the attribute values for a Document from the Attribute database
     *
     * @param ctx Current Application Context
     * @param docID Document ID
     * @param versionID Version ID
     * @param list receives the attribute values
     * @return TRUE if the load was successful
     * @exception java.sql.SQLException
     */
    public boolean loadAttributeValues(AppContext ctx, String docID,
            String versionID, List<DocVerAttrValue> list) throws SQLException {
        // Unlike the Vector overload, this uses the caller's document ID as given and does not
        // check that the version exists.
        DocVerAttrMgrDB docAttrDB = new DocVerAttrMgrDB();
        return docAttrDB.loadAllDocAttrValues(ctx, docID, versionID, list);
    }

    /**
     * Loads all the attribute values of a document group by their category
     *
     * @param ctx Current Application Context
     * @param docId The document ID
     * @param versionId The document Version ID
     * @return the attribute values
     * @exception java.lang.Exception
     */
    public Vector<DocVerAttrValue> loadAttributeByCategory(AppContext ctx, String docId, String versionId)
            throws Exception {

        DocVerAttrMgrDB docAttrDB = new DocVerAttrMgrDB();
        return docAttrDB.loadAttributesByCategory(ctx, docId, versionId, null);
    }

    /**
     * Loads all the attribute value views of a document group by their category
     *
     * @param ctx Current Application Context
     * @param docId The document ID
     * @param versionId The document Version ID
     * @param list receives the attribute value views
     * @return TRUE if the load was successful
     * @exception java.sql.SQLException
     */
    public boolean loadAttributeViewByCategory(AppContext ctx, String docId, String versionId,
            Vector<AttributeValueView> list) throws SQLException {

        DocVerAttrMgrDB docAttrDB = new DocVerAttrMgrDB();
        return docAttrDB.loadAttributesViewByCategory(ctx, docId, versionId, list);
    }

    /**
     * Set the Category ID for a document version.
     *
     * @param docID Document ID
     * @param versionID Document version ID
     * @param categoryID Category ID
     * @exception java.sql.SQLException
     */
    public void setDocCategory(AppContext ctx, String docID, String versionID, String categoryID)
            throws SQLException {
        // assemble query
        String statementString = "";
        Statement s = null;

        try {

            // The context's update formatter is shared, so it is cleared first to drop any fields
            // left from an earlier statement.
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();

            formatter.setView(TABLENAME);
            // last_modified is refreshed along with the category, so the change counts as a
            // modification of the version.
            formatter.addTimestampField("last_modified");

            formatter.addIdField(Columns.CATEGORY_ID, categoryID);
            // Both the version ID and the document ID must match, so a version ID paired with the
            // wrong document updates no row.
            formatter.addIdWhereField(versionID, "ID", (short) 1);
            formatter.addIdWhereField(docID, Columns.DOCUMENT_ID, (short) 1);

            statementString = formatter.getUpdateStatement();

            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "DocVersionDB:setDocCategory", ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "DocVersionDB:setDocCategory", ex);
            throw ex;
        } finally {
            // Errors while closing are swallowed so that they never replace the update's result or
            // its exception.
            try {
                if (null != s) {
                    s.close();
                }
            } catch (SQLException e) {
            } // just ignore exceptions here
        }
    }

    /**
     * Queues a (document ID, version counter) lookup with the FetchHandler, so it can be loaded
     * together with other requests that share this fetcher's bulk identifier.
     */
    public FetchResult<DocVersion> loadVersionByDocIDAndCounter(FetchHandler fh, AppContext ctx, String docID, int versionCounter) {
        return fh.requestItem(ctx, new Pair<>(docID, versionCounter),
                new LoadVersionByDocIDAndCounter());
    }
    
    private class LoadVersionByDocIDAndCounter implements Fetcher<AppContext, Pair<String, Integer>, DocVersion> {
    
        @Override
        public String getBulkIdentifier() {
            // The class name serves as the identifier, so every request made through this fetcher
            // type shares one bulk identifier.
            return getClass().getName();
        }

        /**
         * Loads all requested pairs with one select over Doc_Version, matching document ID and
         * version counter as tuples and skipping deleted rows.
         */
        @Override
        public Map<Pair<String, Integer>, DocVersion> load(AppContext ctx, List<Pair<String, Integer>> ids) throws Exception {
            // assemble query
            String statementString = "";

            Map<Pair<String, Integer>, DocVersion> results = new HashMap<>();
            DocVersion docVersion = null;

            // The context's select formatter is shared, so it is cleared before the tuple query is
            // built.
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();

            formatter.setView(TABLENAME);
            formatter.addIdAndIntTupleSetWhereField(ids, Columns.DOCUMENT_ID, Columns.VERSION);
            formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getStatement();

            try (Statement s = ctx.getConnection().createStatement();
                    ResultSet rs = s.executeQuery(statementString)) {
                while (rs.next()) {
                    docVersion = new DocVersion();

                    if (loadData(rs, docVersion)) {
                        // The key is rebuilt from the loaded row, with the short counter widened
                        // to int, so it equals the requested Pair<String, Integer>; pairs without
                        // a non-deleted row are simply absent from the map.
                        results.put(new Pair<>(docVersion.getDocumentID(), (int) docVersion.getVersionCounter()), docVersion);
                    }
                }
                return results;
            } catch (SQLException ex) {
                _logger.log(Level.SEVERE, "DocVersionMgrDB:LoadVersionByDocIDAndCounter.load", ex);
                throw ex;
            } catch (RuntimeException ex) {
                _logger.log(Level.SEVERE, "DocVersionMgrDB:LoadVersionByDocIDAndCounter.load", ex);
                throw ex;
            }
        }
    }

    /**
     * Loads a Document version for the specified document and version counter
     * of the specified document.
     *
     * @param ctx Application Context
     * @param docID Document ID
     * @param versionCounter Version counter that is to be looked-up
     * @return Version object associated with the specified version counter
     * @exception java.sql.SQLException
     */
    public DocVersion loadVersionByDocIDAndCounter(AppContext ctx, String docID,
            int versionCounter) throws SQLException {
        // assemble query
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        DocVersion docVersion = null;

        try {

            // Cleared for the same reason as in the bulk loader, since the formatter is shared
            // through the context.
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();

            formatter.setView(TABLENAME);
            formatter.addIdWhereField(docID, Columns.DOCUMENT_ID, (short) 1);
            formatter.addIntWhereField(versionCounter, Columns.VERSION, (short) 1, (short) -1);
            formatter.addBooleanWhereField(false, "Deleted");

            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);

            // Only the first matching row is used, and null is returned when no non-deleted
            // version has that counter.
            if (rs.next()) {
                docVersion = new DocVersion();
                loadData(rs, docVersion);
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, "DocVersionMgrDB:loadVersionByDocIDAndCounter", ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, "DocVersionMgrDB:loadVersionByDocIDAndCounter", ex);
            throw ex;
        } finally {
            // The result set is closed before its statement, and errors while closing are ignored.
            try {
                if (null != rs) {
                    rs.close();
                }

                if (null != s) {
                    s.close();
                }
            } catch (SQLException e) {
            } // just ignore exceptions here
        }

        return docVersion;
    }

    /**
     * Returns the IDs of all non-deleted versions of the documents that the given versions belong
     * to; -1 disables the limit. A document requested through two of its versions contributes its
     * versions once per requested version, because each source ID gets its own list.
     */
    public List<String> loadAllVersionsStartingFromVersions(AppContext ctx, List<String> docVersions) throws SQLException {
        return loadXLatestVersionsStartingFromVersions(ctx, docVersions, -1)
                .values()
                .stream()
                .flatMap(l -> l.stream())
                .collect(Collectors.toList());
    }

    /**
     * Groups version IDs by the requested version they came from, using two CTEs: x maps each
     * non-deleted requested ID to its document, and y joins back to all non-deleted versions of
     * those documents. Requested IDs that are deleted or unknown have no key in the result.
     */
    public Map<String, List<String>> loadXLatestVersionsStartingFromVersions(AppContext ctx, List<String> docVersions, int amountOfVersions) throws SQLException {
        String cte1Name = "x";
        String cte2Name = "y";
        String srcIDColumn = "src_ID";
        String cte2MinVersionColumn = "min_version_counter";

        // cte 1: loads document ID's
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.addResultField("ID");
        formatter.addResultField(Columns.DOCUMENT_ID);
        formatter.setView(TABLENAME);
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addIdSetWhereField(docVersions, "ID");

        String cteQuery = "WITH " + cte1Name + "(" + srcIDColumn + ","
                + Columns.DOCUMENT_ID + ") AS(" + formatter.getStatement() + ")";

        // cte 2: loads all versions of those documents, with "srcID" (the originally requested version)
        // and, if limited, the lowest version counter to keep
        formatter.clear();
        formatter.addResultField(srcIDColumn);
        formatter.addResultField("ID");
        formatter.addResultField(Columns.VERSION);
        // With a positive limit, each row of y also carries the document's highest counter minus
        // the limit; for example, a limit of 2 and a highest counter of 7 give 5 on every row of
        // that document, which the final select compares with Version_counter.
        if (amountOfVersions > 0) {
            formatter.addResultField("MAX(" + Columns.VERSION + ") OVER(PARTITION BY " 
                    + cte1Name + "." + Columns.DOCUMENT_ID 
                    + ") - " + amountOfVersions);
        }
        formatter.setView(cte1Name);
        formatter.addJoin(TABLENAME, TABLENAME, 
                TABLENAME + "." + Columns.DOCUMENT_ID, 
                cte1Name + "." + Columns.DOCUMENT_ID, JoinField.JOIN_INNER);
        formatter.addBooleanWhereField(false, TABLENAME + ".Deleted");

        // The CTE column list renames x's ID to src_ID and adds min_version_counter only when the
        // window column exists, so the column count matches the select list.
        cteQuery += ", " + cte2Name + "(" + srcIDColumn + ",ID," + Columns.VERSION +
                (amountOfVersions > 0 ? "," + cte2MinVersionColumn : "") + ") AS(" + formatter.getStatement() + ")";

        // final query
        formatter.clear();
        formatter.setView(cte2Name);
        formatter.addResultField(srcIDColumn);
        formatter.addResultField("ID");
        if (amountOfVersions > 0) {
            formatter.addColumnWhereField(cte2MinVersionColumn, Columns.VERSION, (short) 4, 1, (short)0);
        }
        String statement = cteQuery + formatter.getStatement();
        // result statement has the structure:
        // srcID versionID

        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(statement)) {
            Map<String, List<String>> result = new HashMap<>();

            while (rs.next()) {
                String srcID = JdbcUtility.getID(rs, srcIDColumn);
                String docVersionID = JdbcUtility.getID(rs, "ID");

                // A list is created the first time a source ID appears; entries within it follow
                // the database's row order, since the query has no ORDER BY.
                if (!result.containsKey(srcID)) {
                    result.put(srcID, new ArrayList<>());
                }
                result.get(srcID).add(docVersionID);
            }
            
            return result;
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "DocVersionDB::loadAllVersionsStartingFromVersions", e);
            throw e;
        }
    }

    /**
     * Returns, for each positive revision of the document, the ID of its non-deleted version with
     * the highest counter, using a grouped CTE joined back to Doc_Version on document, revision
     * and counter.
     */
    public List<String> findLatestVersionOfRevisions(AppContext ctx, String documentID) throws SQLException {
        /*
        WITH cte(Doc_Id, Revision, max_version_counter) AS 
        (
            SELECT Doc_Id, Revision, MAX(Version_counter) FROM Doc_Version 
            WHERE Deleted=0 AND Doc_Id=<documentID> AND Revision>0
            GROUP BY Doc_Id, Revision
        )
        SELECT Doc_Version.ID FROM Doc_Version 
        INNER JOIN cte 
        ON Doc_Version.Doc_Id=cte.Doc_Id AND Doc_Version.Revision=cte.Revision AND Doc_Version.Version_counter=cte.max_version_counter
        */

        String cte = "cte";
        // The alias must be the same in the CTE column list and in the join condition, because the
        // join compares Version_counter with it.
        String maxVersionAlias = "max_version_counter";

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

        formatter.addResultField(Columns.DOCUMENT_ID);
        formatter.addResultField(Columns.REVISION);
        formatter.addResultField(Columns.VERSION, (short) 11);
        formatter.setView(TABLENAME);
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addIdWhereField(documentID, Columns.DOCUMENT_ID);
        formatter.addIntWhereField(0, Columns.REVISION, (short) 3, (short) -1);
        formatter.addGroupByField(Columns.DOCUMENT_ID);
        formatter.addGroupByField(Columns.REVISION);

        String cteQuery = formatter.getStatement();

        formatter.clear();
        formatter.addResultField(TABLENAME + ".ID");
        formatter.setView(TABLENAME);
        // When two rows of one revision share the highest counter, both of their IDs are returned.
        formatter.addJoin(cte, cte, JoinField.JOIN_INNER, Arrays.asList(
            new Pair<String,String>(TABLENAME + "." + Columns.DOCUMENT_ID, cte + "." + Columns.DOCUMENT_ID),
            new Pair<String,String>(TABLENAME + "." + Columns.REVISION, cte + "." + Columns.REVISION),
            new Pair<String,String>(TABLENAME + "." + Columns.VERSION, cte + "." + maxVersionAlias)
        ));

        // The formatter builds only the inner selects, and the WITH clause is added by
        // concatenation, so the three CTE column names must match the three grouped result fields
        // in order.
        String query = "WITH " + cte + 
        "(" + Columns.DOCUMENT_ID + "," + Columns.REVISION + "," + maxVersionAlias + ") AS (" +
        cteQuery + ") " + formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement();
            ResultSet rs = s.executeQuery(query);) {
            List<String> latestVersionList = new ArrayList<>();
            while (rs.next()) {
                latestVersionList.add(
                    JdbcUtility.getID(rs, "ID"));
            }
            return latestVersionList;
        } catch (SQLException e) {
            _logger.log(Level.SEVERE, "DocVersionDB::findLatestVersionOfRevisions");
            throw e;
        }
    }

    /**
     * Lists the IDs of all (non-deleted) document versions, that are of the
     * specified document type
     *
     * @param ctx Application Context
     * @param docTypeID Document Type for which IDs shall be fetched
     * @param descending Whether or not the order of output should be descending
     * or ascending
     * @return Collection of String objects
     */
    public Collection<String> listNonDeletedIDsOfDocType(AppContext ctx, String docTypeID,
            boolean descending)
            throws SQLException {

        ArrayList<String> out = new ArrayList<>();

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

        formatter.setView(tableName());
        formatter.addResultField("ID");
        formatter.addBooleanWhereField(false, "Deleted");

        formatter.setDistinct(true);

        // The type filter applies only to a non-empty, ID-formatted docTypeID; otherwise the IDs
        // of all non-deleted versions are returned.
        if (StringUtils.checkForValue(docTypeID) && IdGenerator.isIDFormat(docTypeID)) {
            formatter.addStringWhereField(docTypeID,
                    Columns.DOCTYPE_ID);
        }

        formatter.addOrderByField("ID",
                (short) -1,
                descending ? (short) 1
                        : (short) 0);

        String statementString = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(statementString)) {
            while (rs.next()) {
                out.add(rs.getString("ID"));
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        }
        // Logs the number of IDs at INFO level on every call.
        _logger.log(Level.INFO, "Will return " + out.size() + " ids for " + tableName() + ".");
        return out;
    }

    /**
     * Works like listNonDeletedIDsOfDocType, but can bound the rows by last_modified and can
     * include deleted rows.
     */
    public Collection<String> listIDsForIndexRebuild(AppContext ctx, boolean descending,
            long modifiedStart, long modifiedEnd, boolean modifiedIncludeDeleted, String docTypeID)
            throws SQLException {

        ArrayList<String> out = new ArrayList<>();

        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

        formatter.setView(tableName());
        formatter.addResultField("ID");

        // Long.MIN_VALUE and Long.MAX_VALUE mean no bound, and other values are epoch milliseconds
        // turned into Timestamps; passing both with modifiedIncludeDeleted true and no doc type
        // lists every version ID in the table.
        if (modifiedStart != Long.MIN_VALUE) {
            formatter.addTimestampWhereField(new Timestamp(modifiedStart),
                    "last_modified", (short) 4);
        }
        if (modifiedEnd != Long.MAX_VALUE) {
            formatter.addTimestampWhereField(new Timestamp(modifiedEnd),
                    "last_modified", (short) 5);
        }
        if (!modifiedIncludeDeleted) {
            formatter.addBooleanWhereField(false, "Deleted");
        }

        formatter.setDistinct(true);

        if (StringUtils.checkForValue(docTypeID) && IdGenerator.isIDFormat(docTypeID)) {
            formatter.addStringWhereField(docTypeID,
                    Columns.DOCTYPE_ID);
        }

        formatter.addOrderByField("ID",
                (short) -1,
                descending ? (short) 1
                        : (short) 0);

        String statementString = formatter.getStatement();
        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(statementString)) {
            while (rs.next()) {
                out.add(rs.getString("ID"));
            }
        } catch (SQLException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        } catch (RuntimeException ex) {
            _logger.log(Level.SEVERE, statementString, ex);
            throw ex;
        }
        _logger.log(Level.INFO, "Will return " + out.size() + " ids for " + tableName() + ".");
        return out;
    }

    /**
     * Self-joins Doc_Version on Doc_Data_FP_ID to return the IDs of all non-deleted versions that
     * share the given version's file pointer, including the version itself. The list is empty when
     * the given version is deleted or missing.
     */
    public List<String> loadVersionsWithSameFilePointer(AppContext ctx, String docVersionID) throws SQLException {
        /*
         * SELECT dv.ID FROM Doc_Version
         * INNER JOIN Doc_Version dv ON Doc_Version.Doc_Data_FP_ID=dv.Doc_Data_FP_ID
         * WHERE Doc_Version.Deleted=0 AND Doc_Version.ID=<docVersionID> AND dv.Deleted=0
         */
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        String tableAlias = "dv";
        formatter.addResultField(String.format("%s.%s", tableAlias, "ID"));
        formatter.setView(TABLENAME);
        formatter.addJoin(TABLENAME, tableAlias,
                String.format("%s.%s",TABLENAME,Columns.DOCUMENT_DATA_REMOTE_ID),
                String.format("%s.%s",tableAlias, Columns.DOCUMENT_DATA_REMOTE_ID),
                JoinField.JOIN_INNER);
        formatter.addIdWhereField(docVersionID, 
                String.format("%s.%s",TABLENAME,"ID"));
        formatter.addBooleanWhereField(false, String.format("%s.%s",TABLENAME, "Deleted"));
        formatter.addBooleanWhereField(false, String.format("%s.%s",tableAlias, "Deleted"));

        try (Statement s = ctx.getConnection().createStatement();
            ResultSet rs = s.executeQuery(formatter.getStatement())) {
            List<String> result = new ArrayList<>();
            while (rs.next()) {
                // Reads the only result column by index, since the select list holds just dv.ID.
                result.add(JdbcUtility.getString(rs, 1));
            }
            return result;
        }
    }

    /**
     * Called by markAsDeleted; removing the entry makes the next insert for the document seed its
     * counter again.
     */
    protected void invalidateVersionCacheForDocumentID(String documentID) {
        docVersionCounterCache.invalidate(documentID);
    }
    
    /**
     * Refreshes the timestamps of the given Doc_Version rows through the base class.
     */
    public void updateModifiedDates(AppContext ctx, Collection<String> docVersionIDs) throws SQLException {
        this.updateTimestampOfRecords(ctx, TABLENAME, docVersionIDs);
    }

}
