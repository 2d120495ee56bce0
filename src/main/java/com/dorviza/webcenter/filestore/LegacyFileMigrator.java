/*
 * Migrates files from a legacy on-disk location into file pointer records, and does so only once
 * for each flag. migrate() reads a profile-default flag, and if it has no value, it walks the
 * paths the subclass supplies. For each path it inserts a FilePointer unless one already exists
 * for that location and accessor, and has the subclass store its own object for it. The subclass
 * then links its objects, and the flag is written last. Subclasses supply the paths, the location
 * reference, the per-file conversion and the linking.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.IOException;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

public abstract class LegacyFileMigrator<T> {
	protected static final Logger log = LogMgr.getLogger(LegacyFileMigrator.class);

	protected final AppContext ctx;

	private final String legacyMigrationFlag;
	private final AssetType assetType;
	private final String accessorID;
	private final FilePointerDB filePointerDB;
	private final ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();

	protected LegacyFileMigrator(AppContext ctx, String legacyMigrationFlag, AssetType assetType) {
		this.ctx = ctx;
		this.legacyMigrationFlag = legacyMigrationFlag;
		this.assetType = assetType;
		// The accessor is read once, when the object is built, and every pointer this instance
		// looks up or inserts uses that value.
		accessorID = assetType.getActiveAccessorID();
		filePointerDB = new FilePointerDB();
	}

	/**
	 * The flag is written only after linking succeeds, so a failure at any step leaves the flag
	 * unset and the next call runs everything again. The existence check in migratePath keeps
	 * those reruns from inserting the same pointers twice. IOException and SQLException get their
	 * own error tags, a WebCenterRemoteException passes through unchanged, and anything else is
	 * tagged UNKNOWN_EXCEPTION.
	 */
	public void migrate() {
		try {
			if (requiresMigration()) {
				doMigration();
				this.linkObjects();
				markMigrationAsCompleted();
			}
		} catch (IOException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, e.getMessage());
		} catch (SQLException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e.getMessage());
		} catch (WebCenterRemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e.getMessage());
		}
	}

	public AssetType getAssetType() {
		return assetType;
	}

	private void doMigration() throws IOException {
		// Paths are handled one at a time in stream order. A path that fails with an SQL error is
		// skipped and the walk goes on with the next one.
		getPathsToMigrate().forEach(this::migratePath);
	}

	/**
	 * An SQLException is only logged, and that path is left unmigrated. Any other failure,
	 * including one thrown from convertAndStore, is rethrown and ends the whole migration.
	 */
	private void migratePath(Path path) {
		try {
			FilePointer fp = convertToFilePointer(path);
			// A location that already has its pointer was stored by an earlier call whose linking
			// failed, or by an earlier path of the same name; it is not stored again.
			if (filePointerDB.findByLocationAndAccessorID(ctx, fp.getLocation(), accessorID).isPresent()) {
				return;
			}
			filePointerDB.insert(ctx, ctx.getIdGenerator().getNextFilePointerID(ctx.getSiteID()), fp);
			// The subclass receives the same FilePointer that was just inserted, so it can tie its
			// own record to it.
			convertAndStore(path, fp);
		} catch (SQLException e) {
			log.log(Level.SEVERE, String.format("LegacyFileMigrator::migratePath: %s", e.getMessage()), e);
		} catch (Exception e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e.getMessage());
		}
	}

	protected abstract void linkObjects() throws SQLException;

	protected abstract Stream<Path> getPathsToMigrate() throws IOException;

	private FilePointer convertToFilePointer(Path path) {
		FilePointer filePointer = new FilePointer();
		filePointer.setName(path.getFileName().toString());
		filePointer.setLocation(getLocationRef(path));
		filePointer.setAssetType(assetType);
		filePointer.setAccessorID(accessorID);
		return filePointer;
	}

	protected abstract String getLocationRef(Path path);

	protected abstract T convertAndStore(Path path, FilePointer fp) throws Exception;

	/**
	 * Any value that StringUtils.checkForValue accepts counts as done. markMigrationAsCompleted
	 * writes "1" under the same key.
	 */
	private boolean requiresMigration() throws SQLException {
		// check if the migration has already been done
		return !StringUtils.checkForValue(profileDefaultDB.loadKey(ctx, legacyMigrationFlag));
	}

	private void markMigrationAsCompleted() throws Exception {
		profileDefaultDB.insert(ctx, legacyMigrationFlag, "1");
	}
}
