/*
 * Picks the migration steps from the source accessor ID, and the first matching check wins. The
 * workflow blob default gets only the workflow step, and the legacy view-file accessor gets legacy
 * view-file then view-file. IDs starting with "00001" get legacy remote then remote, and every
 * other ID gets remote then view-file.
 */
package com.dorviza.webcenter.filestore;

public class MigrationActionFactory {
	private MigrationActionFactory() {
	}

	/**
	 * A null ID passes the first check but fails at the second, which calls equals on it.
	 */
	public static MigrationAction getMigrationAction(String sourceAccessorID) {
		if (AssetType.WORKFLOW_BLOB_STORAGE.getDefaultAccessorID().equals(sourceAccessorID)) {
			return new MigrationAction(sourceAccessorID, s -> new MigrationActionCompletedWorkflow());
		} else if (sourceAccessorID.equals(AssetType.ViewFiles.getLegacyAccessorID())) {
			return new MigrationAction(sourceAccessorID, MigrationActionLegacyViewFile::new, MigrationActionViewFile::new);
		} else if (sourceAccessorID.startsWith("00001")) {
			return new MigrationAction(sourceAccessorID, MigrationActionLegacyRemoteFile::new, MigrationActionRemoteFile::new);
		} else {
			return new MigrationAction(sourceAccessorID, MigrationActionRemoteFile::new, MigrationActionViewFile::new);
		}
	}
}
