/*
 * Maps Perspective objects to rows of the Perspectives table and runs the queries that read,
 * soft-delete and search them. loadData copies one result-set row into a Perspective after the
 * base class has loaded its own columns, and setupData supplies the same columns for the inserts
 * and updates that the base class performs. Every query is built through the context's shared
 * select or update formatter, which is cleared first so that no criteria from an earlier query
 * remain, and is then run on the context's connection. Deletion here is soft: the flush methods
 * set Deleted to true and set last_modified, and several lookups filter on Deleted being false. A
 * nested fetcher lets a FetchHandler batch lookups by version ID into one query.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.doctypes.DocTypePlugin;
import com.dorviza.webcenter.enums.Perspectives;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.bulkloading.FetchHandler;
import com.dorviza.webcenter.src.util.bulkloading.FetchResult;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;
import com.dorviza.webcenter.src.util.sqlformatter.FormatterWhereField;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PerspectiveDB extends BaseObjectDB<Perspective> implements IDestroy {

    private static final Logger logger = LogMgr.getLogger(PerspectiveDB.class);

    /**
     * Table name used as the view for nearly every query here; PerspectiveMgrDB also reads it.
     */
    public final static String TABLENAME = "Perspectives";

    /**
     * Column names of the Perspectives table, shared by loadData, setupData, the queries here and
     * PerspectiveMgrDB.
     */
    public class Columns {
        public final static String Name = "PerspectiveName";
        public final static String FileName = "FileName";
        public final static String Version_id = "Version_id";
        public final static String RemoteID = "FP_ID";
        public final static String FirstDownloaded = "First_Downloaded";
    }

    /**
     * Passed as the source class name to every logp call in this class.
     */
    private static String CLASSNAME = "PerspectiveDB";

    /**
     * One of the perspective names that flushAllPerspectives soft-deletes.
     */
    public static final String CAPE_REPORT = "CAPE_REPORT";

    /**
     * This and the next two constants are column names of the Project_DocumentsQ view, used only
     * in the subquery of getLucenePerspectives.
     */
    public static final String VersionId = "V_Id";

    public static final String DocTypeId = "V_doc_type_id";

    public static final String PFDV_Deleted = "PFDV_Deleted";

    /**
     * The base class loads its own columns first, and the perspective-specific columns are read
     * only if it reports success. A failure while reading them is logged under this class and
     * rethrown, so the object may be partly filled but true is never returned for it.
     */
    @Override
    protected boolean loadData(ResultSet rs, Perspective perspective) throws SQLException {
        boolean retval = false;
        retval = super.loadData(rs, perspective);
        if (retval) {
            try {
                perspective.setName(JdbcUtility.getString(rs, Columns.Name));
                perspective.setFileName(JdbcUtility.getString(rs, Columns.FileName));
                perspective.setRemoteID(JdbcUtility.getID(rs, Columns.RemoteID));
                perspective.setVersionID(JdbcUtility.getID(rs, Columns.Version_id));
                perspective.setFirstDownloaded(JdbcUtility.getTimestamp(rs, PerspectiveDB.Columns.FirstDownloaded));
                retval = true;
            } catch (SQLException ex) {
                logger.logp(Level.SEVERE, CLASSNAME, "loadData", ex.getMessage());
                throw ex;
            } catch (RuntimeException ex) {
                logger.logp(Level.SEVERE, CLASSNAME, "loadData", ex.getMessage());
                throw ex;
            }
        }
        return retval;
    }

    @Override
    public void insert(AppContext ctx, String Id, Perspective base) throws SQLException, Exception {
        super.insert(ctx, TABLENAME, Id, base);
    }

    @Override
    public void update(AppContext ctx,  Perspective base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }

    /**
     * Looks up the row without the Deleted filter, so a live or a deleted row can match. The
     * perspective is returned only if the loaded row carries the deleted flag. If several rows
     * match, only the first one read is considered.
     */
    public Optional<Perspective> findDeletedByVersionIdAndName(AppContext ctx, String docVersionId, String perspectiveName) throws SQLException {
        Perspective perspective = new Perspective();
        findByVersionIdAndName(ctx, docVersionId, perspectiveName, perspective, false);
        return perspective.isDeleted() ? Optional.of(perspective) : Optional.empty();
    }

    /**
     * Adds nothing to the formatter, so the selects that call this get no extra result columns
     * from this class.
     */
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
    }

    /**
     * Writes the columns that loadData reads, plus the Deleted flag, so an insert or update
     * through the base class also stores the soft-deletion state.
     */
    @Override
    protected void setupData(SqlUpdateFormatter formatter, Perspective object) {
        formatter.addStringField(Columns.Name, object.getName(), false);
        formatter.addStringField(Columns.FileName, object.getFileName(), false);
        formatter.addIdField(Columns.RemoteID, object.getRemoteID());
        formatter.addIdField(Columns.Version_id, object.getVersionID());
        formatter.addTimestampField(PerspectiveDB.Columns.FirstDownloaded, object.getFirstDownloaded());
        formatter.addBooleanField("Deleted", object.isDeleted());
    }

    /**
     * Perspectives have no sub-items to persist.
     */
    @Override
    protected void saveSubitems(AppContext ctx, Perspective object) throws SQLException, Exception {
    }

    /**
     * Delegates to the base loader with this class's table name.
     */
    public boolean load(AppContext ctx, String Id, Perspective base) throws SQLException, Exception {
        return super.load(ctx, TABLENAME, Id, base);
    }

    @Override
    public void destroy(AppContext ctx, String Id) throws SQLException, Exception {
        destroy(ctx, Id, TABLENAME);
    }

    /**
     * Soft-deletes, in a single UPDATE, the rows whose name matches any of the names listed below,
     * setting Deleted and last_modified while keeping the rows. Every name criterion is added with
     * the same pair of formatter codes. The statement is closed in finally. A failure on close is
     * only logged, so it cannot replace an exception already thrown by the update.
     */
    public void flushAllPerspectives(AppContext ctx) throws SQLException {
        String statementString = "";
        Statement s = null;
        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addTimestampField("last_modified");
            formatter.addBooleanField("Deleted", true);
            // Each call adds one name criterion to the where clause, and adding a call here
            // extends which perspectives are flushed.
            formatter.addStringWhereField("Lucene_20.0", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("PREVIEW", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("THUMBNAIL", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("THUMBNAIL_50", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("THUMBNAIL_100", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("THUMBNAIL_200", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("THUMBNAIL_500", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("MAXHEIGHT_50", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("MAXHEIGHT_100", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("MAXHEIGHT_200", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("MAXHEIGHT_500", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("MAXDIM_50", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("MAXDIM_100", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("MAXDIM_200", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("MAXDIM_500", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("3DVIEWCOLLADA", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("3DVIEWCOLLADA_CBOR", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("XMP_RAW", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("ARTWORK_TEMPLATE_ELEMENTS", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("INDESIGN_DOC_ROMD", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("INDESIGN_DOC_XML", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("2DVIEW", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("3DVIEW", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("ESVG", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("VIEW", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("ESVG", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("VIEW3D", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField("esvg", Columns.Name, (short) 11, (short) 4);
            formatter.addStringWhereField(PerspectiveDB.CAPE_REPORT, Columns.Name, (short) 11, (short) 4);
            // The SQL text is produced only after all the criteria are in place. Adding a
            // criterion after this point would have no effect on the statement.
            statementString = formatter.getUpdateStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);

        } catch (SQLException ex) {
            logger.logp(Level.SEVERE, CLASSNAME, "flushAllPerspectives", ex.getMessage());
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
                logger.logp(Level.SEVERE, CLASSNAME, "flushAllPerspectives", ex.getMessage());
            }

        }

    }

    /**
     * Soft-deletes the live perspectives with the given name whose document version was uploaded
     * with the given doc type. The rows are chosen by a subquery that joins Perspectives to
     * Doc_Version on Version_id, and the update's where clause tests ID against that inner select.
     */
    public void flushPerspectivesByNameAndDocTypeID(AppContext ctx, String perspectiveName, String docTypeID) throws SQLException {
        String statementString = "";
        Statement s = null;
        try {
            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addTimestampField("last_modified");
            formatter.addBooleanField("Deleted", true);
            // The lambda only describes the inner select. It is handed to addStringInWhereField
            // below rather than run here, and it uses its own formatter instead of the outer
            // update formatter.
            Consumer<SqlSelectFormatter> subFormatterConsumer = (idSelectFormatter) -> {
                idSelectFormatter.setView(PerspectiveDB.TABLENAME);
                idSelectFormatter.addResultField(TABLENAME + ".ID");
                idSelectFormatter.addJoin("Doc_Version", "Doc_Version", "Doc_Version.ID", TABLENAME + "." + Columns.Version_id, JoinField.JOIN_INNER);
                // Rows that are already deleted are excluded, so their last_modified is not set
                // again.
                idSelectFormatter.addBooleanWhereField(false, TABLENAME + ".Deleted");
                idSelectFormatter.addStringWhereField(perspectiveName, TABLENAME + "." + Columns.Name);
                idSelectFormatter.addIdWhereField(docTypeID, "Doc_Version.upload_doc_type_id", (short) 1);
            };
            formatter.addStringInWhereField(subFormatterConsumer, "ID", (short) 9, (short) -1);
            statementString = formatter.getUpdateStatement();
            s = ctx.getConnection().createStatement();
            s.executeUpdate(statementString);
        } catch (SQLException ex) {
            logger.logp(Level.SEVERE, CLASSNAME, "flushPerspectivesByNameAndDocTypeID", ex.getMessage());
            throw ex;
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException ex) {
                logger.logp(Level.SEVERE, CLASSNAME, "flushPerspectivesByNameAndDocTypeID", ex.getMessage());
            }
        }
    }

    /**
     * Convenience form that always hides soft-deleted rows.
     */
    public boolean findByVersionIdAndName(AppContext ctx, String versionId, String Name, Perspective base) throws SQLException, Exception {
        boolean applyDeleted = true;
        return findByVersionIdAndName(ctx,versionId,Name,base,applyDeleted);
    }

    /**
     * Hands the lookup to the FetchHandler. The handler can combine requests for many version IDs
     * with the same name into one query through the fetcher below.
     */
    public FetchResult<Perspective> findByVersionIdAndName(FetchHandler fh, AppContext ctx, String versionId, String name) {
        return fh.requestItem(ctx, versionId, new FindByVersionIdAndNameFetcher(name, true));
    }

    /**
     * Batch loader for the FetchHandler. It is keyed by version ID and fixed to one perspective
     * name and one deletion filter.
     */
    private class FindByVersionIdAndNameFetcher implements Fetcher<AppContext, String, Perspective> {

        private final String type;
        private final boolean applyDeleted;

        public FindByVersionIdAndNameFetcher(String type, boolean applyDeleted) {
            this.type = type;
            this.applyDeleted = applyDeleted;
        }

        /**
         * Combines the class name, the perspective name and the flag, so only requests with the
         * same name and the same deletion filter share a batch. For example, a request for PREVIEW
         * with the filter on gets the suffix /PREVIEW/true.
         */
        @Override
        public String getBulkIdentifier() {
            return FindByVersionIdAndNameFetcher.class.getName() + "/" + type + "/" + applyDeleted;
        }

        /**
         * Runs one query over the whole ID set against Version_id. The results are keyed by the
         * loaded version ID, so a version with no matching row is absent from the map. If two rows
         * share a version, the one read later replaces the earlier one.
         */
        @Override
        public Map<String, Perspective> load(AppContext ctx, List<String> ids) throws Exception {
            Map<String, Perspective> results = new HashMap<>();
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addIdSetWhereField(ids, Columns.Version_id);
            formatter.addStringWhereField(type, Columns.Name, (short) 1, (short) 4);
            if(applyDeleted){
                formatter.addBooleanWhereField(false, "Deleted");
            }
            try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {
                while (rs.next()) {
                    Perspective base = new Perspective();
                    if(loadData(rs,base)){
                        // Marking the object loaded and unmodified keeps a later save from
                        // treating freshly read data as a change.
                        base.setLoaded(true);
                        base.setModified(false);
                        results.put(base.getVersionID(), base);
                    }
                }
                return results;
            }catch (SQLException ex) {
                logger.logp(Level.SEVERE, CLASSNAME, "findByVersionIdAndName", ex.getMessage());
                throw ex;
            }
        }
    }

    /**
     * Only the first row of the result is loaded into base. The method returns false when nothing
     * matches or loadData rejects the row, and in that case the loaded and modified flags of base
     * are not touched. If applyDeleted is false, soft-deleted rows can match as well.
     */
    public boolean findByVersionIdAndName(AppContext ctx, String versionId, String Name, Perspective base, boolean applyDeleted) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addIdWhereField(versionId, Columns.Version_id, (short) 1);
        formatter.addStringWhereField(Name, Columns.Name, (short) 1, (short) 4);
        if(applyDeleted){
            formatter.addBooleanWhereField(false, "Deleted");
        }
        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {
            boolean loaded = false;
            if (rs.next()) {
                loaded = loadData(rs, base);
                if (loaded) {
                    base.setLoaded(true);
                    base.setModified(false);
                }
            }
            return loaded;
        } catch (SQLException ex) {
            logger.logp(Level.SEVERE, CLASSNAME, "findByVersionIdAndName", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Returns every perspective of the version, deleted or not, whose name matches namePrefix
     * under the formatter's criterion code 2. Rows that loadData rejects are left out.
     */
    public List<Perspective> findByVersionIdAndNamePrefix(AppContext ctx, String versionId, String namePrefix) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addIdWhereField(versionId, Columns.Version_id, (short) 1);
        formatter.addStringWhereField(namePrefix, Columns.Name, (short) 2, (short) -1);
        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {
            List<Perspective> result = new ArrayList<>();
             while (rs.next()) {
                Perspective perspective = new Perspective();
                if (loadData(rs, perspective)) {
                    perspective.successfulUpdate();
                    result.add(perspective);
                }
            }
            return result;
        } catch (SQLException ex) {
            throw ex;
        }
    }

    // will return true if a 3D perspective has been found, false if no perspective or no 3d perspective exist.
    public boolean docHas3DPerspective(AppContext ctx, String versionID) throws SQLException {
        // The ThreeDPerspective criteria are placed inside grouping markers 1 and 2 so that the
        // name alternatives form one bracketed group, apart from the version and Deleted
        // conditions. The formatter is cleared first, so no criteria from an earlier query remain
        // in effect.
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(PerspectiveDB.TABLENAME);
        formatter.addIdWhereField(versionID, Columns.Version_id);
        formatter.addBooleanWhereField(false, "Deleted");
        formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.BEGINGROUPING, 1);
        // Each ThreeDPerspective value adds its own name criteria inside the group opened above.
        for (DocTypePlugin.Perspective.ThreeDPerspective perspective : DocTypePlugin.Perspective.ThreeDPerspective.values()) {
            perspective.addCriteria(formatter, PerspectiveDB.Columns.Name, 2);
        }
        formatter.addGroupingWhereField(FormatterWhereField.GroupFormatting.ENDGROUPING, 1);
            // Only existence matters, so the first row decides. The statement and result set are
            // closed on both returns.
            try ( Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {
            if (rs.next()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Loads every perspective, deleted or not, whose Version_id matches substring under criterion
     * code 2. The generated SQL is logged at INFO level before it runs.
     */
    public Vector<Perspective> loadPerspectiveWithDocversionIdLikeSubString(AppContext ctx, String substring) throws SQLException, Exception {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        Vector<Perspective> perspectives = new Vector<Perspective>();
        try {

            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            setupResultFields(formatter);
            formatter.setView(TABLENAME);
            formatter.addStringWhereField(substring, Columns.Version_id, (short) 2, (short) -1);
            statementString = formatter.getStatement();
            logger.logp(Level.INFO, CLASSNAME, "loadPerspectiveWithDocversionIdLikeSubString", statementString);
            s = ctx.getConnection().createStatement();
            rs = s.executeQuery(statementString);
            Perspective perspective = null;
            while (rs.next()) {
                perspective = new Perspective();
                loadData(rs, perspective);
                perspectives.addElement(perspective);
            }
            return perspectives;
        } catch (Exception ex) {
            logger.logp(Level.SEVERE, CLASSNAME, "loadVersionWithIdLikeSubString", ex.getMessage());
            throw ex;
        } finally {
            // The result set is closed before its statement. Close failures are ignored so they
            // cannot hide an exception thrown in the try block.
            try {
                if ( rs != null ) { rs.close(); }
            }
            catch ( SQLException e ) { ; }
            try {
                if ( s != null ) { s.close(); }
            }
            catch ( SQLException e ) { ; }
        }
    }

    /**
     * Delegates to the base markAsDeleted with this table, the name column and false. What those
     * arguments select is decided by the base class.
     */
    public void markAsDeletedForce(AppContext ctx, String Id) throws SQLException, Exception {
        markAsDeleted(ctx, Id, TABLENAME, Columns.Name, false);
    }

    /**
     * Appends to list the version IDs of live Lucene_20.0 perspectives whose last_modified matches
     * the timestamp criterion and whose version ID is returned by a subquery. The subquery takes
     * V_Id from Project_DocumentsQ rows of the given doc type that are not deleted. The list is
     * not cleared, so new IDs are added after whatever the caller already put there.
     */
    public void getLucenePerspectives(AppContext ctx, Timestamp timestamp, String docTypeId, Vector<String> list) throws SQLException, Exception {
        String statementString = "";
        Statement s = null;
        ResultSet rs = null;
        boolean retval = false;
        Perspective perspective = new Perspective();
        perspective.clear();
        PerspectiveDB perspectiveDB = new PerspectiveDB();
        try {
            Consumer<SqlSelectFormatter> subFormatterConsumer = (formatterSelect) -> {
                formatterSelect.setView("Project_DocumentsQ");
                formatterSelect.addResultField(VersionId);
                formatterSelect.addIdWhereField(docTypeId, DocTypeId, (short) 1);
                formatterSelect.addBooleanWhereField(false, PFDV_Deleted);
            };
            SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
            formatter.clear();
            formatter.setView(TABLENAME);
            setupResultFields(formatter);
            formatter.addTimestampWhereField(timestamp, "last_modified", (short) 5);
            formatter.addBooleanWhereField(false, "Deleted");
            formatter.addStringWhereField("Lucene_20.0", Columns.Name, (short) 1, (short) 4);
            formatter.addStringInWhereField(subFormatterConsumer, Columns.Version_id, (short) 9, (short) -1 );
            statementString = formatter.getStatement();
            logger.logp(Level.INFO, CLASSNAME, "getLucenePerspectives", statementString);
            s = ctx.getConnection().createStatement();
           rs = s.executeQuery(statementString);
           while (rs.next() ) {
               // One Perspective object is refilled for every row. Only its version ID string is
               // copied out each time, so the list entries do not share that object.
               retval = perspectiveDB.loadData(rs, perspective);
               if(retval){
                   list.add(perspective.getVersionID());
               }
            }
        } catch (SQLException ex) {
            logger.logp( Level.SEVERE, CLASSNAME, "getLucenePerspectives", ex.getMessage() );
            throw ex;
        } catch (Exception ex) {
            logger.logp( Level.SEVERE, CLASSNAME, "getLucenePerspectives", ex.getMessage() );
            throw ex;
        } finally {
            try {
                if ( s != null ) { s.close(); }
            }
            catch ( SQLException e ) { ; }
        }
    }

    /**
     * Returns the non-deleted perspectives whose names begin with the name of
     * Perspectives.PROOF_REPORT. This query is written directly as SQL rather than built through
     * the formatter.
     */
    public List<Perspective> getAllProofReportPerspectives(AppContext ctx) throws SQLException {
        String query = "SELECT * FROM Perspectives WHERE Deleted = 0 AND PerspectiveName LIKE ?";
        List<Perspective> perspectives = new ArrayList<>();
        try (PreparedStatement stmt = ctx.getConnection().prepareStatement(query)) {
            // The name is bound as a parameter with % appended for the LIKE. Any name that starts
            // with it matches, not only an exact match.
            stmt.setString(1, Perspectives.PROOF_REPORT.getName()+"%");
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    Perspective perspective = new Perspective();
                    loadData(rs, perspective);
                    perspectives.add(perspective);
                }
            }
        }
        return perspectives;
    }
}
