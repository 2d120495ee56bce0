/*
 * Stores and reads per-version content hash rows in the DocVersionContentHash table, leaving
 * single-row insert, update and delete to BaseObjectDB with this table's name. setupData writes
 * the column values for the base insert and update paths and for insertBatch, and loadData reads
 * the same columns back once the base class's loadData has succeeded. Each of the four finders
 * clears the context's shared SqlSelectFormatter and selects only rows whose Deleted flag is
 * false. Three of them limit Doc_Version_Id to an inner select of Version_Id from Project_Docs.
 * Every finder loads rows one at a time into a new Vector and closes its statement and result set
 * in finally.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocVersionContentHashDB extends BaseObjectDB<DocVersionContentHash> {

    private static final Logger _logger = LogMgr.getLogger(DocVersionDB.class);
    /**
     * Passed to every base-class call and used as the view of every finder, so renaming the table
     * only needs this constant changed.
     */
    public static final String TABLENAME = "DocVersionContentHash";

    /**
     * Column names shared by setupData, loadData and the WHERE clauses; the Deleted column is
     * written as a literal wherever it is used.
     */
    public class Columns {

        public static final String DOC_VERSION_ID = "Doc_Version_Id";
        public static final String HASH_CODE = "Hash";
        public static final String CREATED = "Created";
        public static final String CONTENT_TYPE = "Content_Type";
    }

    @Override
    public void insert(AppContext ctx, String Id, DocVersionContentHash base) throws java.sql.SQLException, java.lang.Exception {
        super.insert(ctx, DocVersionContentHashDB.TABLENAME, Id, base);
    }

    @Override
    public void update(AppContext ctx, DocVersionContentHash base) throws java.sql.SQLException, java.lang.Exception {
        super.update(ctx, DocVersionContentHashDB.TABLENAME, base);
    }

    /**
     * Issues one base-class update per element, in Vector order. An exception stops the loop, and
     * the elements before it have already been sent as updates.
     */
    public void updateMultipleRecords(AppContext ctx, Vector<DocVersionContentHash> contentHashVector) throws java.sql.SQLException, java.lang.Exception {
        for (DocVersionContentHash baseObj : contentHashVector) {
            super.update(ctx, DocVersionContentHashDB.TABLENAME, baseObj);
        }
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    /**
     * Any exception here is logged and not rethrown, so the caller goes on with a formatter that
     * holds only the fields added before the failure.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, DocVersionContentHash object) {
        try {
            formatter.addStringField(DocVersionContentHashDB.Columns.DOC_VERSION_ID, object.getDocVersionId(), false);
            formatter.addIntField(DocVersionContentHashDB.Columns.HASH_CODE, object.getHashCode());
            formatter.addStringField(DocVersionContentHashDB.Columns.CONTENT_TYPE, object.getContentType(), false);
            formatter.addTimestampField(DocVersionContentHashDB.Columns.CREATED, object.getCreated());
            // The Deleted value comes from the object's own flag, so an insert of an object
            // already flagged as deleted stores it as deleted.
            formatter.addBooleanField("Deleted", object.isDeleted());
        } catch (Exception ex) {
            _logger.logp(Level.SEVERE, "DocumentDB", "setupData", ex.getMessage());
        }
    }

    @Override
    protected void saveSubitems(AppContext ctx, DocVersionContentHash object) throws SQLException, Exception {
    }

    /**
     * Fills this class's fields only when the base class's loadData returns true; otherwise it
     * returns false and leaves these fields as they were. SQL and runtime errors are logged and
     * rethrown, so a partly filled object never reaches the caller as a success.
     */
    @Override
    protected boolean loadData(ResultSet rs, DocVersionContentHash object) throws java.sql.SQLException {
        boolean retval = false;

        retval = super.loadData(rs, object);

        if (retval) {
            try {
                object.setDocVersionId(JdbcUtility.getString(rs, DocVersionContentHashDB.Columns.DOC_VERSION_ID));
                object.setHashCode(JdbcUtility.getInt(rs, DocVersionContentHashDB.Columns.HASH_CODE));
                object.setCreated(rs.getTimestamp(DocVersionContentHashDB.Columns.CREATED));
                object.setContentType(JdbcUtility.getString(rs, DocVersionContentHashDB.Columns.CONTENT_TYPE));
                object.successfulUpdate();
                retval = true;
            } catch (java.sql.SQLException ex) {
                _logger.log(Level.SEVERE, "ProjectDB:loadData", ex);
                throw ex;
            } catch (java.lang.RuntimeException ex) {
                _logger.log(Level.SEVERE, "ProjectDB:loadData", ex);
                throw ex;
            }
        }
        return retval;
    }

    /**
     * Returns non-deleted hash rows that match both the hash value and the content type, and whose
     * version appears in a non-deleted Project_Docs row of one of the given projects. ctx,
     * hashCode and type are checked for null, but projectIds goes straight to the id-set filter.
     * If no rows match, the result is an empty Vector, not null.
     */
    public Vector<DocVersionContentHash> findByTypeHashCodeProjIds(final AppContext ctx, Integer hashCode, String type,
            final Collection<String> projectIds) throws java.sql.SQLException, IllegalArgumentException, java.lang.Exception {

        if (null == ctx) {
            throw new IllegalArgumentException("context parameter cannot be null");
        }
        if (null == hashCode) {
            throw new IllegalArgumentException("hashCode parameter cannot be null");
        }
        if (null == type) {
            throw new IllegalArgumentException("type parameter cannot be null");
        }

        Vector<DocVersionContentHash> contentHashVector = new Vector<>();
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {

            // Describes the inner select of Version_Id from Project_Docs that the IN condition on
            // Doc_Version_Id below is built from; it captures projectIds, so that parameter must
            // stay effectively final.
            final Consumer<SqlSelectFormatter> subFormatterConsumer = formatter1 -> {
                formatter1.addResultField("Version_Id");
                formatter1.setView("Project_Docs");
                formatter1.addBooleanWhereField(false, "Deleted");
                formatter1.addIdSetWhereField(projectIds, "Project_Id");
            };
            final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            // The formatter is owned by the context and reused across queries, so clearing it
            // first keeps fields from an earlier query out of this statement.
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addIntWhereField(hashCode, Columns.HASH_CODE, (short) 1, (short) -1);
            formatter.addStringWhereField(type, Columns.CONTENT_TYPE, (short) 1, (short) 4);
            formatter.addBooleanWhereField(false, "Deleted");
            // restrict to versions belonging to the given projects
            formatter.addStringInWhereField(subFormatterConsumer, Columns.DOC_VERSION_ID, (short) 9, (short) -1);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            boolean retval = false;
            DocVersionContentHash contentHash = null;
            // Each row gets a fresh object, and rows where loadData returns false are dropped
            // instead of added half-filled.
            while (rs.next()) {
                contentHash = new DocVersionContentHash();
                retval = loadData(rs, contentHash);
                if (retval == true) {
                    contentHash.successfulUpdate();
                    contentHashVector.add(contentHash);
                }
            }
        } catch (java.sql.SQLException ex) {
            _logger.log(Level.SEVERE, "DocVersionContentHashDB: findByHashCodeProjIdType ", ex);
            throw ex;
        } catch (java.lang.Exception ex) {
            _logger.log(Level.SEVERE, "DocVersionContentHashDB: findByHashCodeProjIdType", ex);
            throw ex;
        } finally {
            try {
                if (null != rs) {
                    rs.close();
                }
                if (null != s) {
                    s.close();
                }
            } catch (java.sql.SQLException e) {
            }
        }

        return contentHashVector;
    }

    /**
     * Returns the non-deleted hash rows of every version that Project_Docs links to projectId.
     * When includeDeletedProject is false, deleted Project_Docs rows are left out of the inner
     * select; when it is true, they count as well. The hash rows' own Deleted filter applies
     * either way.
     */
    public Vector<DocVersionContentHash> findByProjectID(final AppContext ctx, final String projectId, final boolean includeDeletedProject) throws java.sql.SQLException, IllegalArgumentException, java.lang.Exception {

        if (null == ctx) {
            throw new IllegalArgumentException("context parameter cannot be null");
        }

        Vector<DocVersionContentHash> contentHashVector = new Vector<>();
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {

            // The Deleted condition is added to the inner select on Project_Docs and not to the
            // hash table, which the outer formatter filters separately.
            final Consumer<SqlSelectFormatter> subFormatterConsumer = formatter1 -> {
                formatter1.addResultField("Version_Id");
                formatter1.setView("Project_Docs");
                formatter1.addIdWhereField(projectId, "Project_Id", (short) 1);
                if (!includeDeletedProject) {
                    formatter1.addBooleanWhereField(false, "Deleted");
                }
            };
            final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addStringInWhereField(subFormatterConsumer, Columns.DOC_VERSION_ID, (short) 9, (short) -1);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            boolean retval = false;
            DocVersionContentHash contentHash = null;
            while (rs.next()) {
                contentHash = new DocVersionContentHash();
                retval = loadData(rs, contentHash);
                if (retval == true) {
                    contentHash.successfulUpdate();
                    contentHashVector.add(contentHash);
                }
            }
        } catch (java.sql.SQLException ex) {
            _logger.log(Level.SEVERE, "DocVersionContentHashDB: findByProjectID ", ex);
            throw ex;
        } catch (java.lang.Exception ex) {
            _logger.log(Level.SEVERE, "DocVersionContentHashDB: findByProjectID", ex);
            throw ex;
        } finally {
            try {
                if (null != rs) {
                    rs.close();
                }
                if (null != s) {
                    s.close();
                }
            } catch (java.sql.SQLException e) {
            }
        }

        return contentHashVector;
    }

    /**
     * Returns the non-deleted hash rows of the versions that Project_Docs links to docId. When
     * isDeleted is true, the inner select adds Deleted = false on Project_Docs; when it is false,
     * Project_Docs rows match whatever their Deleted value.
     */
    public Vector<DocVersionContentHash> loadContentHashByDocId(final AppContext ctx, final String docId, final boolean isDeleted) throws java.sql.SQLException, IllegalArgumentException, java.lang.Exception {

        if (null == ctx) {
            throw new IllegalArgumentException("context parameter cannot be null");
        }
        if (null == docId) {
            throw new IllegalArgumentException("docId parameter cannot be null");
        }

        Vector<DocVersionContentHash> contentHashVector = new Vector<>();
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {

            final Consumer<SqlSelectFormatter> subFormatterConsumer = formatter1 -> {
                formatter1.addResultField("Version_Id");
                formatter1.setView("Project_Docs");
                formatter1.addIdWhereField(docId, "Doc_Id", (short) 1);
                if (isDeleted) {
                    formatter1.addBooleanWhereField(false, "Deleted");
                }
            };
            final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addStringInWhereField(subFormatterConsumer, Columns.DOC_VERSION_ID, (short) 9, (short) -1);
            statementString = formatter.getStatement();

            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            boolean retval = false;
            DocVersionContentHash contentHash = null;
            while (rs.next()) {
                contentHash = new DocVersionContentHash();
                retval = loadData(rs, contentHash);
                if (retval == true) {
                    contentHash.successfulUpdate();
                    contentHashVector.add(contentHash);
                }
            }
        } catch (java.sql.SQLException ex) {
            _logger.log(Level.SEVERE, "DocVersionContentHashDB: findByHashCodeProjIdType ", ex);
            throw ex;
        } catch (java.lang.Exception ex) {
            _logger.log(Level.SEVERE, "DocVersionContentHashDB: findByHashCodeProjIdType", ex);
            throw ex;
        } finally {
            try {
                if (null != rs) {
                    rs.close();
                }
                if (null != s) {
                    s.close();
                }
            } catch (java.sql.SQLException e) {
            }
        }

        return contentHashVector;
    }

    /**
     * Filters Doc_Version_Id directly, with no Project_Docs subquery, so it finds the hashes of
     * one version even when that version is linked to no project.
     */
    public Vector<DocVersionContentHash> loadContentHashByDocVerId(final AppContext ctx, final String docVerId) throws java.sql.SQLException, IllegalArgumentException, java.lang.Exception {

        if (null == ctx) {
            throw new IllegalArgumentException("context parameter cannot be null");
        }
        if (null == docVerId) {
            throw new IllegalArgumentException("docId parameter cannot be null");
        }

        Vector<DocVersionContentHash> contentHashVector = new Vector<>();
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        try {
            final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addIdWhereField(docVerId, Columns.DOC_VERSION_ID, (short) 1);
            statementString = formatter.getStatement();
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            boolean retval = false;
            DocVersionContentHash contentHash = null;
            while (rs.next()) {
                contentHash = new DocVersionContentHash();
                retval = loadData(rs, contentHash);
                if (retval == true) {
                    contentHash.successfulUpdate();
                    contentHashVector.add(contentHash);
                }
            }
        } catch (java.sql.SQLException ex) {
            _logger.log(Level.SEVERE, "DocVersionContentHashDB: findByHashCodeProjIdType ", ex);
            throw ex;
        } catch (java.lang.Exception ex) {
            _logger.log(Level.SEVERE, "DocVersionContentHashDB: findByHashCodeProjIdType", ex);
            throw ex;
        } finally {
            try {
                if (null != rs) {
                    rs.close();
                }
                if (null != s) {
                    s.close();
                }
            } catch (java.sql.SQLException e) {
            }
        }

        return contentHashVector;
    }

    /**
     * Passes this table's name to the base class, which carries out the delete for the given row
     * ID.
     */
    public void markAsDeleted(AppContext ctx, String Id) throws java.sql.SQLException, java.lang.Exception {
        super.markAsDeleted(ctx, Id, TABLENAME);
    }

    /**
     * Takes a fresh ID for each element, builds its insert from the ID plus setupData, queues it
     * and sends the whole queue with one executeBatch. The Statement is closed by
     * try-with-resources even when the batch fails.
     */
    public void insertBatch(AppContext ctx, List<DocVersionContentHash> contHashList) throws java.sql.SQLException {
        try (final Statement s = ctx.getConnection().createStatement();) {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            for (DocVersionContentHash tch : contHashList) {
                // The formatter is reused for every element, so it is cleared each time; otherwise
                // the fields of the previous insert would carry over.
                formatter.clear();

                String newID = ctx.getIdGenerator().getNextDocVersionContentHashID(ctx.getSiteID());
                formatter.setView(TABLENAME);
                formatter.addIdField("ID", newID);
                setupData(formatter, tch);
                s.addBatch(formatter.getInsertStatement());
                // The object receives its ID when its insert is queued, not after the batch runs,
                // so if executeBatch throws, the objects already hold IDs whose rows may not
                // exist.
                tch.setObjectID(newID);
            }
            s.executeBatch();
        }
    }
}
