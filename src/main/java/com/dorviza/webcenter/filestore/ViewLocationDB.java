/*
 * Reads and writes the VIEW_LOCATION table through the IPointerDB base, mapping each row to a
 * ViewFileLocation. loadViewFilesLocation finds a document version's row, and saveViewFiles uses
 * it to choose between update and insert. loadLocationWrapperByID joins the row with its
 * File_Accessor row and builds both objects from one result, selecting columns under distinct
 * prefixes so the two tables do not clash. Each query clears and reuses the formatter from the app
 * context.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ViewLocationDB extends IPointerDB<ViewFileLocation> {
    private static final Logger logger = LogMgr.getLogger(ViewLocationDB.class);
    public static final String TABLENAME = "VIEW_LOCATION";

    public static class Columns {
        public static final String DV_ID = "Doc_Version_ID";
        public static final String ACCESSORID = "Accessor_ID";
        public static final String LOCATIONREF = "Location_Ref";
    }

    /**
     * Given the document ID loads the file accessor and the opaque location of the view file
     * folder
     *
     * @param docVersionID the document ID
     * @return {@link java.util.Optional#empty()} no document information has been found
     */
    public Optional<ViewFileLocation> loadViewFilesLocation(AppContext ctx, String docVersionID)
            throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        // The formatter comes from the shared context, so it is cleared first to drop fields or
        // conditions left by an earlier query.
        formatter.clear();
        formatter.setView(TABLENAME);

        formatter.addIdWhereField(docVersionID, Columns.DV_ID);

        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(formatter.getStatement())) {
            // Only the first matching row is read and no row gives an empty Optional; the empty
            // prefix means columns are read by their plain names.
            if (rs.next()) {
                return Optional.of(loadData(rs, ""));
            }
        }

        return Optional.empty();
    }

    /**
     * Saves view files data for a document version
     *
     * @param ctx App context
     * @param docVersionID the document ID
     * @param location view files location data
     */
    public void saveViewFiles(AppContext ctx, String docVersionID, ViewFileLocation location)
            throws Exception {
        Optional<ViewFileLocation> optLocation = loadViewFilesLocation(ctx, docVersionID);
        // Works as an upsert keyed by doc version ID: an existing row lends its object ID so
        // update rewrites that row instead of adding a second one; otherwise a fresh view location
        // ID is drawn for the current site and a new row is inserted.
        if (optLocation.isPresent()) {
            location.setObjectID(optLocation.get().getObjectID());
            update(ctx, location);
        } else {
            insert(ctx, ctx.getIdGenerator().getNextViewLocationID(ctx.getSiteID()), location);
        }
    }

    @Override
    public void insert(AppContext ctx, String Id, ViewFileLocation base)
            throws SQLException, Exception {
        super.insert(ctx, TABLENAME, Id, base);
    }

    @Override
    public void update(AppContext ctx, ViewFileLocation base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
        // Do nothing
    }

    @Override
    protected void setupData(SqlUpdateFormatter formatter, ViewFileLocation location) {
        // The columns written on both insert and update.
        formatter.addIdField(Columns.ACCESSORID, location.getAccessorID());
        formatter.addIdField(Columns.DV_ID, location.getDocVersionID());
        formatter.addStringField(Columns.LOCATIONREF, location.getLocationRef(), false);
    }

    @Override
    protected void saveSubitems(AppContext ctx, ViewFileLocation object) throws SQLException, Exception {
        // Do nothing
    }

    @Override
    protected String tableName() {
        return TABLENAME;
    }

    @Override
    protected String accessorIDColumn() {
        return Columns.ACCESSORID;
    }

    @Override
    protected void addExtraExclusionCriteria(SqlSelectFormatter formatter, Accessor sourceAccessor) {
        // Adds a where condition on the accessor ID column using the active accessor ID of view
        // file assets.
        formatter.addIdWhereField(AssetType.ViewFiles.getActiveAccessorID(), Columns.ACCESSORID, (short) 11);
    }

    @Override
    protected ViewFileLocation loadData(ResultSet rs, String prefix) throws SQLException {
        // When StringUtils.checkForValue rejects the prefix it becomes "", and each column is read
        // as prefix plus name, so prefix vl reads vlDoc_Version_ID.
        String normalizedPrefix = StringUtils.checkForValue(prefix) ? prefix : "";
        ViewFileLocation location = new ViewFileLocation();

        super.loadDataWithPrefix(rs, location, prefix);

        location.setDocVersionID(JdbcUtility.getID(rs, normalizedPrefix + Columns.DV_ID));
        location.setAccessorID(JdbcUtility.getID(rs, normalizedPrefix + Columns.ACCESSORID));
        location.setLocationRef(JdbcUtility.getString(rs, normalizedPrefix + Columns.LOCATIONREF));

        // Called after the setters, each of which may have raised the modified flag on this
        // freshly built object.
        location.successfulUpdate();

        return location;
    }

    void setupResultFieldsWithPrefix(SqlSelectFormatter formatter, String prefix) {
        String normalizedPrefix = StringUtils.checkForValue(prefix) ? prefix : "";
        // Each column is selected under an alias of prefix plus column name, the same names
        // loadData reads back with that prefix.
        formatter.addResultField(TABLENAME + '.' + "ID", normalizedPrefix + "ID");
        formatter.addResultField(TABLENAME + '.' + "Deleted", normalizedPrefix + "Deleted");
        formatter.addResultField(TABLENAME + '.' + "last_modified", normalizedPrefix + "last_modified");
        formatter.addResultField(
            TABLENAME + '.' + Columns.ACCESSORID, normalizedPrefix + Columns.ACCESSORID);
        formatter.addResultField(TABLENAME + '.' + Columns.DV_ID, normalizedPrefix + Columns.DV_ID);
        formatter.addResultField(
            TABLENAME + '.' + Columns.LOCATIONREF, normalizedPrefix + Columns.LOCATIONREF);
    }

    public ViewFileLocationWrapper loadLocationWrapperByID(AppContext ctx, String pointerID)
            throws FileDoesNotExistException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();

        // Two different prefixes let accessor and location columns share one result row without
        // name collisions.
        String accessorPrefix = "acc";
        AccessorDB accessorDB = new AccessorDB();
        accessorDB.setupResultFieldsWithPrefix(formatter, accessorPrefix);
        String viewLocationPrefix = "vl";
        setupResultFieldsWithPrefix(formatter, viewLocationPrefix);

        formatter.setView(TABLENAME);
        // An inner join, so a view location whose accessor row is absent is not returned.
        formatter.addJoin(
                "File_Accessor",
                "File_Accessor",
                String.format("%s.%s", TABLENAME, Columns.ACCESSORID),
                String.format("%s.%s", "File_Accessor", "ID"),
                JoinField.JOIN_INNER);

        formatter.addIdWhereField(pointerID, String.format("%s.%s", TABLENAME, "ID"));

        // Rows flagged as deleted in either table are excluded and therefore surface as not found.
        formatter.addBooleanWhereField(
                false, String.format("%s.%s", TABLENAME, "Deleted"));
        formatter.addBooleanWhereField(
                false, String.format("%s.%s", "File_Accessor", "Deleted"));

        try (Statement s = ctx.getConnection().createStatement();
                ResultSet rs = s.executeQuery(formatter.getStatement())) {
            if (rs.next()) {
                Accessor acc = accessorDB.loadData(rs, accessorPrefix);
                ViewFileLocation location = loadData(rs, viewLocationPrefix);
                return new ViewFileLocationWrapper(acc, location);
            } else {
                throw new FileDoesNotExistException(
                        String.format(
                                "View File Location object corresponding to pointerID: %s was not"
                                        + " found in the DB",
                                pointerID));
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "RemoteFileDB::getRemoteFileByFilePointerID");
            // SQL failures are rethrown as an unchecked WebCenterRemoteException with the generic
            // SQL tag.
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
        }
    }
}
