/*
 * Stores and reads file accessors in the File_Accessor table, relying on BaseObjectDB for the
 * generic insert, update and soft-delete work. Each read first resolves the stored type code
 * through AccessorType, which builds the concrete Accessor subclass from the CONFIG text; the
 * common columns and NAME are filled in afterwards. Writes through update and addNewAccessor
 * refuse a name already held by another non-deleted accessor. Every query clears the SQL formatter
 * taken from the AppContext before building on it, because that formatter is shared between calls.
 * It also seeds legacy, default and fixed-ID accessors that are not yet stored.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class AccessorDB extends BaseObjectDB<Accessor> {
    private static final Logger logger = LogMgr.getLogger(AccessorDB.class);
    /**
     * Serves as the view for selects, the table for insert, update and markAsDeleted, and the
     * qualifier in the result field names.
     */
    public static final String TABLENAME = "File_Accessor";

    /**
     * Column names shared by setupData when writing and loadData when reading, so a rename here
     * changes both sides together; ID, Deleted and last_modified are written as literals
     * elsewhere.
     */
    public static class Columns {
        public static final String ACCESSOR_TYPE = "ACCESSOR_TYPE";
        public static final String CONFIG = "CONFIG";
        public static final String NAME = "NAME";
    }

    @Override
    public void insert(AppContext ctx, String Id, Accessor base) throws SQLException, Exception {
        super.insert(ctx, TABLENAME, Id, base);
    }

    @Override
    public void update(AppContext ctx, Accessor base) throws SQLException, Exception {
        // Enforces unique names among non-deleted rows. A match with the same object ID is the row
        // being saved, so keeping its own name passes. If accessor X is named "N", saving accessor
        // Y renamed to "N" throws.
        var existing = findByName(ctx, base.getName());
        if (existing.isPresent() && !Objects.equals(existing.get().getObjectID(), base.getObjectID())) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
            "Accessor with the name (" + base.getName() + ") already exists.");
        }
        
        super.update(ctx, TABLENAME, base);
    }
    
    /**
     * Aliases each column as prefix plus column name, so loadData(rs, prefix) reads the same
     * aliases back. With prefix "ACC_", File_Accessor.NAME comes back as ACC_NAME. A null or empty
     * prefix gives the plain names.
     */
    void setupResultFieldsWithPrefix(SqlSelectFormatter f, String prefix) {
        if (!StringUtils.checkForValue(prefix)) {
            prefix = "";
        }

        f.addResultField(TABLENAME + ".ID", prefix + "ID");
        f.addResultField(TABLENAME + ".Deleted", prefix + "Deleted");
        f.addResultField(TABLENAME + ".last_modified", prefix + "last_modified");

        f.addResultField(TABLENAME + "." + Columns.ACCESSOR_TYPE, prefix + Columns.ACCESSOR_TYPE);
        f.addResultField(TABLENAME + "." + Columns.CONFIG, prefix + Columns.CONFIG);
        f.addResultField(TABLENAME + "." + Columns.NAME, prefix + Columns.NAME);
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter f) {
    }

    @Override
    protected void setupData(SqlUpdateFormatter f, Accessor data) {
        // ID is not written here; insert receives it as a separate argument.
        f.addBooleanField("Deleted", data.isDeleted());
        f.addStringField(Columns.CONFIG, data.getConfig(), false);
        f.addStringField(Columns.NAME, data.getName(), false);
        // The type is derived from the accessor's own class rather than from a stored field.
        // loadData maps this code back with getTypeByDBCode, so each code must resolve to exactly
        // one type in both directions.
        f.addIntField(Columns.ACCESSOR_TYPE, AccessorType.getTypeByAccessor(data).getDBCode());
    }

    @Override
    protected void saveSubitems(AppContext ctx, Accessor data) throws SQLException, Exception {
        //
        // Saving just the base accessor at this time does not need to save any sub
        // items.
        //
    }

    /**
     * Loads all non-deleted accessors from datbase
     * @return list of all accessors
     */
    public List<Accessor> loadAllAccessors(AppContext ctx) {
        // The formatter comes from the context and is shared, so clear() removes clauses left over
        // from an earlier query before this one is built.
        SqlSelectFormatter sql = ctx.getSqlSelectFormatter();
        sql.clear();
        sql.setView(TABLENAME);
        sql.addNotDeletedWhereField();

        // Try-with-resources closes the result set and the statement even when loadData throws.
        // SQLException is logged and wrapped in WebCenterRemoteException, which must be unchecked
        // because this method declares no throws.
        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(sql.getStatement());) {
            List<Accessor> accessors = new ArrayList<>();

            while (rs.next()) {
                accessors.add(loadData(rs));
            }

            return accessors;
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "AccessorDB::loadAllAccessors", ex);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
        }
    }

    /**
     * Returns only a non-deleted row and throws instead of returning null when none matches.
     * Unlike the other readers in this class, it also calls successfulUpdate on the result.
     */
    public Accessor load(AppContext ctx, String ID) {
        SqlSelectFormatter sql = ctx.getSqlSelectFormatter();
        sql.clear();
        sql.setView(TABLENAME);
        sql.addIdWhereField(ID, "ID");
        sql.addNotDeletedWhereField();

        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(sql.getStatement());) {

            if (rs.next()) {
                Accessor acc = loadData(rs);
                acc.successfulUpdate();
                return acc;
            }

            // The catch below handles only SQLException, so this not-found exception reaches the
            // caller as it is.
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
                    "Cannot find accessor by ID: " + ID);
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "AccessorDB::load", ex);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
        }
    }

    Accessor loadData(ResultSet rs) throws SQLException {
        return loadData(rs, "");
    }

    /**
     * The type column has to be read first, because it picks the subclass that parses CONFIG.
     * After that, the base class fills the shared columns, then the name is set, and the object is
     * flagged as loaded.
     */
    Accessor loadData(ResultSet rs, String prefix) throws SQLException {
        if (!StringUtils.checkForValue(prefix)) {
            prefix = "";
        }

        int accessorType = JdbcUtility.getInt(rs, prefix + Columns.ACCESSOR_TYPE);
        var accessorTypeVal = AccessorType.getTypeByDBCode(accessorType);

        // Create the accessor based on the type
        Accessor result = accessorTypeVal.loadAccessorFromDB(JdbcUtility.getString(rs, prefix + Columns.CONFIG));

        // Load the common data for the accessor.
        loadDataWithPrefix(rs, result, prefix);
        result.setName(JdbcUtility.getString(rs, prefix + Columns.NAME));
        result.setLoaded(true);

        return result;
    }

    /**
     * Get accessor by NAME field. NAME must equal to parameter. Returns an empty
     * Optional if Accessor not found.
     * 
     * @param name           Name to find
     * @param addDeletedFlag only match accessors that are not deleted
     * @return Accessor or empty if not found
     */
    public Optional<Accessor> findAccessorByName(AppContext ctx, String name, boolean addDeletedFlag) throws SQLException {
        // Stays null unless a row matches, and Optional.ofNullable turns that into an empty
        // result. Only the first matching row is used.
        Accessor accessor = null;

        try {
            SqlSelectFormatter sql = ctx.getSqlSelectFormatter();
            sql.clear();
            sql.setView(TABLENAME);
            sql.addStringWhereField(name, Columns.NAME, (short) 1, (short) 4);
            if (addDeletedFlag) {
                sql.addBooleanWhereField(false, "Deleted");
            }
            
            String statementString = sql.getStatement();

            try (Statement tst = ctx.getConnection().createStatement();
                    ResultSet rs = tst.executeQuery(statementString);) {

                if (rs.next()) {
                    accessor = loadData(rs);
                }
            }
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "AccessorDB::findStatusByName", ex);
            // Rethrows the original checked SQLException, unlike the other finders here, which
            // wrap it.
            throw ex;
        }
        

        return Optional.ofNullable(accessor);
    }

    /**
     * Insert all legacy and default accessors if they are not already in the database.
     *
     * @param ctx application context
     */
    void insertLegacyAndDefaultAccessors(AppContext ctx) {
        // The existing IDs are read once, and every step below checks against this same snapshot.
        // Order of work: legacy accessors, then defaults for asset types with no active setup,
        // then setup links for those defaults, then the temp, JDF hotfolder and view cache
        // accessors with fixed IDs.
        List<String> databaseAccessorIds = loadAllAccessors(ctx)
                .stream()
                .map(BaseObject::getObjectID).collect(Collectors.toList());

        //Insert legacy accessors
        getMissingLegacyAccessors(databaseAccessorIds)
                .forEach(missingLegacyAccessor -> insertMissingAccessor(ctx, databaseAccessorIds, missingLegacyAccessor));
        
        // Default accessors are chosen by asset type coverage, not by ID. Each one is still
        // skipped at insert time if its ID is already in the snapshot.
        List<Accessor> defaultAccessorsNotInDatabase = getMissingDefaultAccessors(ctx);
        //Insert default accessors
        defaultAccessorsNotInDatabase.forEach(defaultAccessor -> insertMissingAccessor(ctx, databaseAccessorIds, defaultAccessor));

        var accessorSetupDB = new AccessorSetupDB();
        // Receives the whole missing-default list, whether or not each entry was inserted above.
        accessorSetupDB.createInitialDefaultAccessorLinks(ctx, defaultAccessorsNotInDatabase);
        var tempAccessor = getTempAccessor();
        insertMissingAccessor(ctx, databaseAccessorIds, tempAccessor);

        //Add ACCESSOR_JDF_HOTFOLDER
        var jdfHotfolderAccessor = getJDFHotfolderAccessor();
        insertMissingAccessor(ctx, databaseAccessorIds, jdfHotfolderAccessor);
        //Add ACCESSOR_VIEW_CACHE
        var viewCacheAccessor = getViewCacheAccessor();
        insertMissingAccessor(ctx, databaseAccessorIds, viewCacheAccessor);
    }

    private List<Accessor> getMissingLegacyAccessors(List<String> databaseAccessorIds) {
        return getMissingAccessors(databaseAccessorIds, AssetType.getLegacyAccessors());
    }

    /**
     *
     * @param ctx application context
     * @return default accessors not in database
     */
    private List<Accessor> getMissingDefaultAccessors(AppContext ctx) {
        // Asset types are compared by type code, so a default type counts as covered as soon as
        // any active setup row carries its code.
        var activeAssetTypeCodes = new AccessorSetupDB().loadActiveAccessors(ctx).stream()
                .map(AccessorSetup::getAssetType).map(AssetType::getTypeCode).toList();
        Set<AssetType> defaultAssetTypesNotInDb = AssetType.getDefaultAssetTypes().stream()
                .filter(assetType -> !activeAssetTypeCodes.contains(assetType.getTypeCode()))
                .collect(Collectors.toSet());
        return AssetType.getDefaultAccessors(defaultAssetTypesNotInDb);
    }

    /**
     * Filter out accessors that are already in the database.
     *
     * @param databaseAccessorIds accessors in the database
     * @param accessors           accessors to check
     * @return missing accessors
     */
    private List<Accessor> getMissingAccessors(List<String> databaseAccessorIds, List<Accessor> accessors) {
        // Returns an unmodifiable list, because Stream.toList produces one.
        return accessors.stream().filter(accessor -> isAccessorMissingFromDatabase(databaseAccessorIds, accessor)).toList();
    }

    /**
     * The fixed object ID lets later runs find this accessor in the ID snapshot and skip it.
     * setModified(true) flags the object as holding unsaved data.
     */
    private TempAccessor getTempAccessor() {
        TempAccessor tempAccessor = LegacyAccessor.getTempAccessor();
        tempAccessor.setObjectID("00001_0000000007");
        tempAccessor.setName("ACCESSOR_TEMP");
        tempAccessor.setModified(true);
        return tempAccessor;
    }

    private JDFHotfolderAccessor getJDFHotfolderAccessor() {
        JDFHotfolderAccessor jdfHotfolderAccessor = LegacyAccessor.getJDFHotfolderAccessor();
        jdfHotfolderAccessor.setObjectID("00001_0000000012");
        jdfHotfolderAccessor.setName("ACCESSOR_JDF_HOTFOLDER");
        jdfHotfolderAccessor.setModified(true);
        return jdfHotfolderAccessor;
    }

    private ViewCacheAccessor getViewCacheAccessor() {
        ViewCacheAccessor viewCacheAccessor = LegacyAccessor.getViewCacheAccessor();
        viewCacheAccessor.setObjectID("00001_0000000011");
        viewCacheAccessor.setName("ACCESSOR_VIEW_CACHE");
        viewCacheAccessor.setModified(true);
        return viewCacheAccessor;
    }

    /**
     * If the accessor is not in the database, insert it.
     *
     * @param databaseAccessorIds accessors in the database
     * @param accessor            accessor to check
     * @return ID of the inserted accessor, or empty if it was already in the database
     */
    private Optional<String> insertMissingAccessor(AppContext ctx, List<String> databaseAccessorIds, Accessor accessor) {
        // On an ID miss the accessor is inserted under its own object ID, and that ID is returned.
        // The callers in this class ignore the result. SQLException is wrapped under the SQL tag.
        // Any other exception is wrapped under UNKNOWN_EXCEPTION, including a
        // WebCenterRemoteException thrown by insert.
        if (isAccessorMissingFromDatabase(databaseAccessorIds, accessor)) {
            try {
                insert(ctx, accessor.getObjectID(), accessor);
                return Optional.of(accessor.getObjectID());
            } catch (SQLException ex) {
                logger.log(Level.SEVERE, "AccessorDB::insertLegacyAndDefaultAccessors", ex);
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "AccessorDB::insertLegacyAndDefaultAccessors", ex);
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, ex);
            }
        }
        return Optional.empty();
    }

    private boolean isAccessorMissingFromDatabase(List<String> databaseAccessorIds, Accessor accessor) {
        // Exact string match with a linear scan of the snapshot; the name is not considered.
        return !databaseAccessorIds.contains(accessor.getObjectID());
    }
    
    /**
     * Matches non-deleted rows only and returns the first one. update and addNewAccessor both use
     * this for their duplicate-name checks.
     */
    public Optional<Accessor> findByName(AppContext ctx, String name) {
        SqlSelectFormatter sql = ctx.getSqlSelectFormatter();
        sql.clear();
        sql.addStringWhereField(name, Columns.NAME);
        sql.addNotDeletedWhereField();
        sql.setView(TABLENAME);

        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(sql.getStatement());) {
            if (rs.next()) {
                return Optional.of(loadData(rs));
            }
            return Optional.empty();
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "AccessorDB::existsByName", ex);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
        }
    }
    
    /**
     * Persists the Accessor object passed in
     */
    public Accessor addNewAccessor(AppContext ctx, Accessor newAccessor) {
        try {
            // This exception is raised inside the try, so the catch (Exception) below rewraps it
            // and callers see it under UNKNOWN_EXCEPTION.
            if (findByName(ctx, newAccessor.getName()).isPresent()) {
                throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Accessor with the name (" + newAccessor.getName() + ") already exists.");
            }

            // A site-specific ID is taken from the context's generator. It is assigned to the
            // object only after insert succeeds, so a failed insert leaves the object's ID
            // unchanged.
            String newAccessorID = ctx.getIdGenerator().getNextFileAccessorID(ctx.getSiteID());

            insert(ctx, newAccessorID, newAccessor);

            newAccessor.setObjectID(newAccessorID);
            // The object now matches the stored row, so it is marked as not modified.
            newAccessor.setModified(false);
            return newAccessor;
        } catch (SQLException ex) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
        } catch (Exception ex) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, ex);
        }
    }
    
    /**
     * Gets accessors by given id list
     * @param ctx
     * @param ids
     * @return list if accessors that specified by the IDs in the arguments, regardless of Deleted flag
     */
    public List<Accessor> getAccessorsByIDList(AppContext ctx, Collection<String> ids) {
        // A null or empty ID collection returns this empty list without running a query. Deleted
        // rows are included, but rows rejected by checkLoadedObject are dropped.
        List<Accessor> accessors = new ArrayList<>();
        
        if (!CollectionUtils.checkForValue(ids)) {
            return accessors;
        }
        SqlSelectFormatter sql = ctx.getSqlSelectFormatter();
        sql.clear();
        sql.addIdSetWhereField(ids, "ID");
        sql.setView(TABLENAME);
        
        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(sql.getStatement());) {
            while (rs.next()) {
                Accessor acc = loadData(rs);
                if (BaseObject.checkLoadedObject(acc)) {
                    accessors.add(acc);
                }
            }
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "AccessorDB::getAccessorsByIDList", ex);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
        }
        
        return accessors;
    }
    
    /**
     * Sets the 'Deleted' flag in the database to true for the accessor with the passed ID
     */
    public void markAsDeleted(AppContext ctx, String ID) {
        try {
            markAsDeleted(ctx, ID, TABLENAME);
        } catch (SQLException ex) {
            logger.log(Level.SEVERE, "AccessorDB::delete", ex);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, ex);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "AccessorDB::delete", ex);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, ex);
        }
    }
    
}
