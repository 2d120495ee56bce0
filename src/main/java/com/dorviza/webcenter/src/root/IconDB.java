/*
 * Stores Icon objects in the Icon table through the BaseObjectDB helpers. loadData maps a result
 * row onto an Icon, and setupData maps an Icon onto update columns. The load methods build their
 * queries with the context's SqlSelectFormatter and clear it first. persist treats the file name
 * as the identity: it reuses and revives an existing row before falling back to update or insert.
 * Soft deletion also clears icon references in three linked tables, while destroy only removes the
 * row.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IconDB extends BaseObjectDB<Icon> implements IDestroy {
    
    private static final Logger _logger = LogMgr.getLogger(IconDB.class);

    public static final String TABLENAME = "Icon";

    public class Columns {
        public static final String FILE_POINTER_ID = "FP_ID";
        public static final String FILENAME        = "File_Name";
    }

    public IconDB() {
        super();
    }

    
    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {
        // n.a.
    }


    @Override
    protected void saveSubitems(AppContext ctx, Icon object) throws SQLException, Exception {
        // n.a.
    }


    @Override
    protected boolean loadData(ResultSet rs, Icon icon) throws SQLException {
        boolean retval = false;

        // Base columns are read first, and the icon columns only when that succeeded, so a false
        // return means the row was not mapped.
        retval = super.loadData(rs, icon);

        if (retval) {
            try {
                // These values go through the validating setters, so a malformed FP_ID or an empty
                // File_Name in the row leaves that field null on the new Icon.
                icon.setFilePointerID(JdbcUtility.getID(rs, Columns.FILE_POINTER_ID));
                icon.setFileName(JdbcUtility.getString(rs, Columns.FILENAME));

                icon.successfulUpdate();
                retval = true;
            }
            catch (SQLException ex) {
                _logger.log(Level.SEVERE, "IconDB::loadData", ex);
                throw ex;
            }
        }

        return retval;
    }


    public boolean load(AppContext ctx, String Id, Icon icon) throws SQLException {
        return super.load(ctx, TABLENAME, Id, icon);
    }


    @Override
    public void setupData(SqlUpdateFormatter formatter, Icon icon) {
        // Both columns are written even when null. Deleted is written explicitly, which is how
        // persist revives a soft-deleted row.
        formatter.addStringField(Columns.FILE_POINTER_ID, icon.getFilePointerID(), false);
        formatter.addStringField(Columns.FILENAME,        icon.getFileName(),      false);
        formatter.addBooleanField("Deleted", icon.isDeleted());
    }


    @Override
    public void update(AppContext ctx, Icon icon) throws SQLException, Exception {
        super.update(ctx, TABLENAME, icon);
    }


    @Override
    public void insert(AppContext ctx, String Id, Icon icon) throws SQLException, Exception {
        super.insert(ctx, TABLENAME, Id, icon);
    }
    
    
    /**
     * Example: saving an icon named "logo.png" when a row with that name exists copies the new
     * pointer onto that row, clears its deleted flag, updates it and returns the stored object,
     * not the argument. Otherwise an argument with a valid ID is updated, and one without a valid
     * ID gets a fresh ID and is inserted; in both of these cases the argument itself is returned.
     */
    public Icon persist(AppContext ctx, Icon icon) throws SQLException, Exception {
        // an icon is identified by its file name, not by its unique ID
        final Optional<Icon> existByFilenameOpt = loadByFilename(ctx, icon.getFileName());
        
        if (existByFilenameOpt.isPresent()) {
            // overwrite existing Icon properties with new values.
            final Icon overwriteIcon = existByFilenameOpt.get();
            
            // If the new pointer fails isIDFormat, the setter ignores it and the row keeps its old
            // pointer.
            overwriteIcon.setFilePointerID(icon.getFilePointerID());
            // loadByFilename does not exclude deleted rows, so a soft-deleted icon with the same
            // name is brought back here.
            overwriteIcon.setDeleted(false);
            
            update(ctx, overwriteIcon);
            
            return overwriteIcon;
        }
        else if (IdGenerator.isIDFormat(icon.getObjectID())) {
            // we already have a correct ID
            update(ctx, icon);
        }
        else {
            // The ID comes from the context's generator for the current site, so the insert never
            // reuses the argument's object ID.
            String id = ctx.getIdGenerator().getNextIconID(ctx.getSiteID());
            insert(ctx, id, icon);
        }
        
        return icon;
    }
    
    
    /**
     * Only the first matching row is used, and deleted rows are not filtered out. The result is
     * empty when nothing matches or the row could not be mapped. SQL errors are logged and
     * rethrown.
     */
    public Optional<Icon> loadByFilename(AppContext ctx, String filename) throws SQLException {
        final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        // The formatter comes from the context and may still hold clauses from an earlier query,
        // so it is reset before use.
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addStringWhereField(filename, Columns.FILENAME, (short) 1, (short) 4);
        
        try (Statement s = ctx.getConnection().createStatement(); 
                ResultSet rs = s.executeQuery(formatter.getStatement())) {
            if (rs.next()) {
                final Icon icon = new Icon();
                if (loadData(rs, icon)) {
                    return Optional.of(icon);
                }
            }
        }
        catch (SQLException e) {
            _logger.log(Level.WARNING, "IconDB::loadByFilename", e);
            throw e;
        }
        
        return Optional.empty();
    }
    
    
    /**
     * Returns empty when load finds no row for the ID in the Icon table.
     */
    public Optional<Icon> loadByID(AppContext ctx, String iconID) throws SQLException {
        final Icon iconObj = new Icon();
        if (load(ctx, iconID, iconObj)) {
            return Optional.of(iconObj);
        }
        
        return Optional.empty();
    }
    
    
    /**
     * The row is soft-deleted first, then every reference to it in the linked status and task-type
     * tables is cleared, so no linked row keeps pointing at a deleted icon.
     */
    public void markAsDeleted(AppContext ctx, String iconObjectId) throws SQLException, Exception {
        markAsDeleted(ctx, iconObjectId, TABLENAME, null, false);
        removeIconFromLinkedTables(ctx, iconObjectId);
    }
    
    @Override
    public void destroy(AppContext ctx, String iconObjectId) throws SQLException, Exception {
        // Deletes the row only; unlike markAsDeleted, it leaves references in linked tables
        // untouched.
        BaseObjectDB.destroy(ctx, iconObjectId, TABLENAME);
    }
    
    
    /**
     * The caller's original file name, not the RemoteFile's name, becomes the identity that
     * persist uses. Uploading again under the same original name therefore overwrites the existing
     * icon's pointer. The Icon returned may not be the one built here.
     */
    public Icon insertNewIcon(AppContext ctx, RemoteFile file, String originalFileName) throws SQLException, Exception {
        final Icon icon = new Icon();
        icon.setFilePointerID(file.getRemoteID());
        // the original name of the file is stored as the icon's file name
        icon.setFileName(originalFileName);
      
        return persist(ctx, icon);
    }
    
    
    /**
     * Results go into a HashSet, so icons that compare equal under Icon's equals collapse into one
     * entry and the order is lost.
     */
    public Set<Icon> loadNonDeleted(AppContext ctx) throws SQLException {
        final Set<Icon> icons = new HashSet<Icon>();
        
        final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addNotDeletedWhereField();
        
        try (Statement s = ctx.getConnection().createStatement(); 
                ResultSet rs = s.executeQuery(formatter.getStatement())) {
            
            while (rs.next()) {
                final Icon icon = new Icon();
                if (loadData(rs, icon)) {
                    icons.add(icon);
                }
            }
        }
        catch (SQLException e) {
            _logger.log(Level.SEVERE, "IconDB::loadNonDeleted", e);
            throw e;
        }

        return icons;
    }
    
    
    public List<Icon> loadIconList(AppContext ctx, Collection<String> iconIDs) throws SQLException {
        final List<Icon> icons = new ArrayList<Icon>();
        
        // paging - keeps each IN list below 1000 expressions
        final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        // Each batch of up to 999 IDs becomes one query with its own statement; 2,500 IDs give
        // batches of 999, 999 and 502. Results are appended batch by batch, and an ID with no row
        // adds nothing.
        for (final List<String> idList : CollectionUtils.batch(iconIDs, 999)) {
            // Cleared for each batch so the previous batch's ID list does not carry over.
            formatter.clear();
            formatter.setView(TABLENAME);
            formatter.addIdSetWhereField(idList, "ID");
            
            try (Statement s = ctx.getConnection().createStatement(); 
                    ResultSet rs = s.executeQuery(formatter.getStatement())) {
                
                while (rs.next()) {
                    final Icon icon = new Icon();
                    if (loadData(rs, icon)) {
                        icons.add(icon);
                    }
                }
            }
            catch (SQLException e) {
                _logger.log(Level.WARNING, "IconDB::loadIconList", e);
                throw e;
            }
        }

        return icons;
    }
    
    
    /**
     * Returns only non-deleted icons, as loadNonDeleted does, but in a list that keeps result
     * order and any equal entries.
     */
    public List<Icon> loadAllIcons(AppContext ctx) throws SQLException {
        final List<Icon> icons = new ArrayList<Icon>();
        
        final SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.setView(TABLENAME);
        formatter.addNotDeletedWhereField();
        
        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {
            while (rs.next()) {
                final Icon icon = new Icon();
                if (loadData(rs, icon)) {
                    icons.add(icon);
                }
            }
        }
        catch (SQLException e) {
            _logger.log(Level.WARNING, "IconDB::loadAllIcons", e);
            throw e;
        }

        return icons;
    }
    
    
    private void removeIconFromLinkedTables(AppContext ctx, String iconObjectId) throws SQLException {
        // clear the icon references in the tables Project_Statuses, WC_Statuses and WCTask_type
        removeIconFromLinkedTable(ctx, iconObjectId, "Icon_ID", "Icon_URL", "Project_Statuses");
        removeIconFromLinkedTable(ctx, iconObjectId, "Icon_ID", "Icon_URL", "WC_Statuses");
        removeIconFromLinkedTable(ctx, iconObjectId, "Icon_ID", "Icon_URL", "WCTask_type");
    }

    
    /**
     * In each row of tableName whose iconIdColumn equals iconObjectId, both iconIdColumn and
     * iconUrlColumn are set to null through updateByConditions. Each triplet carries the new
     * value, the column name and a short code, and each condition pairs a value with its column.
     */
    private void removeIconFromLinkedTable(AppContext ctx, String iconObjectId, String iconIdColumn, String iconUrlColumn,
            String tableName) throws SQLException {
        // set iconIdColumn and iconUrlColumn to null
        final List<Triplet<String, String, Short>> newValues = Arrays.asList( 
                new Triplet<String, String, Short>(null, iconIdColumn, (short) 8), 
                new Triplet<String, String, Short>(null, iconUrlColumn, (short) 4));
        // conditions that make up the WHERE clause
        final List<Pair<String, String>> conditions = Arrays.asList(new Pair<String, String>(iconObjectId, iconIdColumn));
        // update the rows where iconIdColumn has the given iconObjectId
        updateByConditions(ctx, tableName, newValues, conditions, true);
    }
    
}
