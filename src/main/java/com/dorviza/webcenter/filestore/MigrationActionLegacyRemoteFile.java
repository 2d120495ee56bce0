/*
 * Moves files referenced by legacy table columns into the file API, one database row at a time,
 * for the legacy asset type that matches the source accessor ID. It counts the pending rows, then
 * repeatedly fetches the first page of them and passes each row's fallback ID and name to
 * handleLegacy. The callback writes the new remote ID into the row's target ID column. Each row
 * runs in its own sub-transaction, and any failure aborts the whole migration. The shared fields
 * totalAmountOfFiles and filesLeft report progress, and startTime and endTime bracket the run.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.filestore.MigrationAction.MigrationType;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sql.SubTransaction;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MigrationActionLegacyRemoteFile extends AMigrationAction {

    private static final Logger logger = LogMgr.getLogger(MigrationActionLegacyRemoteFile.class);

    /**
     * Each constant names the table to scan, the column holding the legacy file name, the column
     * that receives the new remote ID, the column passed as fallback ID, and the default asset
     * type. The hooks are empty by default.
     */
    private enum LegacyAssetType {
        /**
         * Document versions add upload_doc_type_id as a fourth result column and an inner join to
         * Documents that drops rows flagged isUrl. They also pick the asset type per row from that
         * document type.
         */
        DocumentData("Doc_Version", "Encoded_Name", "Doc_Data_FP_ID", "ID", AssetType.DocumentData) {

            @Override
            void addExtraResultField(SqlSelectFormatter formatter) {
                formatter.addResultField("Doc_Version.upload_doc_type_id");
            }

            @Override
            void addExtraCriteria(SqlSelectFormatter formatter) {
                formatter.addJoin("Documents", "Documents", "Documents.ID", "Doc_Version.Doc_Id", JoinField.JOIN_INNER);
                formatter.addBooleanWhereField(false, "Documents.isUrl");
            }

            @Override
            AssetType getAssetType(ResultSet rs) throws SQLException {
                // Column 4 is upload_doc_type_id, because getLegacyFiles adds ID, fallback ID and
                // name as columns 1 to 3 before calling addExtraResultField.
                return AssetType.getAssetTypeFromDocTypeID(rs.getString(4));
            }
        },
        Perspectives("Perspectives", "FileName", "FP_ID", "Version_id", AssetType.Perspective),
        ROMD("Doc_Version", "Romd", "ROMD_Data_FP_ID", "ID", AssetType.ROMD),
        DocumentThumbnail("Documents", "Thumbnail_Url", "Thumbnail_FP_ID", "ID", AssetType.DocumentThumbnail),
        ProjectThumbnail("Projects", "Thumbnail_Url", "Thumbnail_FP_ID", "ID", AssetType.ProjectThumbnail),
        FolderThumbnail("Project_Folder", "Thumbnail_Url", "Thumbnail_FP_ID", "ID", AssetType.FolderThumbnail),
        AVATAR("Avatar", "File_Name", "FP_ID", "ID", AssetType.AVATAR),
        ICON("Icon", "File_Name", "FP_ID", "ID", AssetType.Icon);

        private final String table;
        private final String urlColumn;
        private final String targetIDColumn;
        private final String fallbackIDColumn;
        private final AssetType assetType;

        /**
         * Linear search by the asset type's legacy accessor ID. Objects.equals means a null
         * argument only matches a constant whose legacy ID is also null. No match throws with
         * ILLEGALARGUMENTEXCEPTION_TAG.
         */
        static LegacyAssetType byAccessorID(String accessorID) {
            for (LegacyAssetType type : values()) {
                if (Objects.equals(accessorID, type.assetType.getLegacyAccessorID())) {
                    return type;
                }
            }
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Unknown legacy accessorID: " + accessorID);
        }

        LegacyAssetType(String table, String urlColumn, String targetIDColumn, String fallbackIDColumn, AssetType assetType) {
            this.table = table;
            this.urlColumn = urlColumn;
            this.targetIDColumn = targetIDColumn;
            this.fallbackIDColumn = fallbackIDColumn;
            this.assetType = assetType;
        }

        void addExtraResultField(SqlSelectFormatter formatter) {

        }

        void addExtraCriteria(SqlSelectFormatter formatter) {

        }

        /**
         * The default ignores the row and returns the constant's fixed asset type.
         */
        AssetType getAssetType(ResultSet rs) throws SQLException {
            return assetType;
        }
    }

    /**
     * Holds one fetched row: id is the row key used in the update's WHERE clause, while
     * fallbackID, name and assetType are handed to handleLegacy.
     */
    private class FileWrapper {
        private final String id;
        private final String fallbackID;
        private final String name;
        private final AssetType assetType;

        public FileWrapper(String id, String fallbackID, String name, AssetType assetType) {
            this.id = id;
            this.fallbackID = fallbackID;
            this.name = name;
            this.assetType = assetType;
        }
    }

    public MigrationActionLegacyRemoteFile(String sourceAccessorID) {
        super(sourceAccessorID);
    }

    @Override
    public void performMigration(AppContext ctx, AtomicBoolean isRunning) throws Exception {
        try {
            startTime = new Timestamp(System.currentTimeMillis());
            prepare(ctx, LegacyAssetType.byAccessorID(sourceAccessorID), isRunning);
        } finally {
            endTime = new Timestamp(System.currentTimeMillis());
        }
    }

    /**
     * The accessor is loaded once from the asset type's legacy accessor ID and reused for every
     * row.
     */
    private void prepare(AppContext ctx, LegacyAssetType type, AtomicBoolean isRunning) throws Exception {
        Accessor accessor = new AccessorDB().load(ctx, type.assetType.getLegacyAccessorID());
        totalAmountOfFiles = getAmountOfLegacyFiles(ctx,type);
        filesLeft = totalAmountOfFiles;
        // A row drops out of the query once its target ID column is filled, so the first page
        // always holds unmigrated rows and no offset is needed.
        while (filesLeft > 0) {
            for (FileWrapper filewrapper : getLegacyFiles(ctx,type)) {
                // Checked before each row; returning leaves filesLeft at the count still pending.
                if (!isRunning.get()) {
                    return;
                }
                try {
                    SubTransaction transaction = SubTransaction.getSubTransaction(ctx.getConnection());
                    try {
                        // The callback receives the migrated file and sets targetIDColumn to its
                        // remote ID on the row whose ID matches. An SQLException is logged and
                        // rethrown wrapped with UNKNOWNSQLEXCEPTION_TAG.
                        ctx.fileAPI().handleLegacy(accessor, filewrapper.assetType, filewrapper.fallbackID, filewrapper.name, rf -> {
                            SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
                            formatter.clear();
                            formatter.setView(type.table);
                            formatter.addIdField(type.targetIDColumn, rf.getRemoteID());
                            formatter.addIdWhereField(filewrapper.id, "ID");
                            try (Statement s = ctx.getConnection().createStatement()) {
                                s.executeUpdate(formatter.getUpdateStatement());
                            } catch (SQLException e1) {
                                logger.log(Level.SEVERE, "LegacyAccessorMigration", e1);
                                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e1);
                            }
                        });

                        // The commit happens only after handleLegacy and the callback both return.
                        // Any exception rolls back, is rethrown and ends the migration, and the
                        // sub-transaction is closed in every case.
                        transaction.commit();
                        filesLeft--;
                    } catch (Exception e) {
                        transaction.rollback();
                        throw e;
                    } finally {
                        transaction.close();
                    }
                } catch (Exception e) {
                    throw e;
                }

            }
            // The recount after each batch decides whether another page is fetched.
            filesLeft = getAmountOfLegacyFiles(ctx,type);
        }
    }

    /**
     * Uses the same table, filters and extra criteria as getLegacyFiles, so the count matches the
     * rows that loop will fetch. The value is read from column 1 of the first row.
     */
    private int getAmountOfLegacyFiles(AppContext ctx, LegacyAssetType type) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        formatter.addResultField(type.table + ".ID", (short) 9);
        formatter.setView(type.table);
        formatter.addIsNotNullWhereField(type.table + "." + type.urlColumn);
        formatter.addStringWhereField("", type.table + "." + type.urlColumn, (short) 11, (short) -1);
        formatter.addIsNullWhereField(type.table + "." + type.targetIDColumn);
        type.addExtraCriteria(formatter);
        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getStatement())) {
            rs.next();
            return JdbcUtility.getInt(rs, 1);
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "LegacyAccessorMigration::getAmountOfLegacyFiles", e);
            throw e;
        }
    }

    /**
     * Result columns are 1 = ID (aliased itemID, also the sort key), 2 = fallback ID, 3 = name,
     * plus any extra fields. Only the first BATCH_SIZE rows in ID order are returned.
     */
    private List<FileWrapper> getLegacyFiles(AppContext ctx, LegacyAssetType type) throws SQLException {
        SqlSelectFormatter formatter = ctx.getSqlSelectFormatter();
        formatter.clear();
        String idColumn = "itemID";
        formatter.addResultField(type.table + ".ID", idColumn);
        formatter.addResultField(type.table + "." + type.fallbackIDColumn);
        formatter.addResultField(type.table + "." + type.urlColumn);
        type.addExtraResultField(formatter);
        formatter.setView(type.table);
        formatter.addIsNotNullWhereField(type.table + "." + type.urlColumn);
        formatter.addStringWhereField("", type.table + "." + type.urlColumn, (short) 11, (short) -1);
        formatter.addIsNullWhereField(type.table + "." + type.targetIDColumn);
        type.addExtraCriteria(formatter);
        formatter.addOrderByField(idColumn);
        try (Statement s = ctx.getConnection().createStatement(); ResultSet rs = s.executeQuery(formatter.getPagedStatement(0, BATCH_SIZE))) {
            List<FileWrapper> files = new ArrayList<>();
            while (rs.next()) {
                String id = rs.getString(1);
                String fallbackID = rs.getString(2);
                String name = rs.getString(3);
                AssetType assetType = type.getAssetType(rs);
                files.add(new FileWrapper(id, fallbackID, name, assetType));
            }
            return files;
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "LegacyAccessorMigration", e);
            throw e;
        }
    }

    @Override
    MigrationType getMigrationType() {
        return MigrationType.LegacyRemoteFile;
    }

    /**
     * Nothing is left behind to remove: rows are updated in place.
     */
    @Override
    public void cleanup(AppContext ctx) {
    }
}
