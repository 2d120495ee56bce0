/*
 * Migrates legacy icon image files into file pointers and Icon rows, guarded by the
 * MIGRATION_WC_LEGACY_ICON flag. It walks the icon base directory recursively and keeps regular
 * files that pass the image-extension filter. For each file it stores a pointer located by the
 * bare file name and an Icon row with that name. It then fills Icon_ID in three tables by matching
 * their Icon_URL to the Icon file name.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.functional.FilePredicates;
import com.dorviza.webcenter.src.root.Icon;
import com.dorviza.webcenter.src.root.IconDB;
import com.dorviza.webcenter.src.util.AppContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.stream.Stream;

public class LegacyIconMigrator extends LegacyFileMigrator<Icon> {

	/**
	 * Each table must have Icon_URL and Icon_ID columns. The names are formatted straight into the
	 * SQL text, so only fixed names belong in this list.
	 */
	private static final List<String> LINKED_TABLE_NAMES = Arrays.asList("Project_Statuses", "WCTask_type", "WC_Statuses");
	private final IconDB iconDB = new IconDB();

	public LegacyIconMigrator(AppContext ctx) {
		super(ctx, "MIGRATION_WC_LEGACY_ICON", AssetType.Icon);
	}

	@Override
	protected Stream<Path> getPathsToMigrate() throws IOException {
		Path iconsDir = Paths.get(LegacyAccessor.getIconAccessor().getBaseDirPath());
		return Files.walk(iconsDir).filter((file) -> Files.isRegularFile(file)).filter(FilePredicates.imageFileExtension);
	}

	@Override
	protected String getLocationRef(Path path) {
		// Only the bare file name is used, so a/x.png and b/x.png share the location x.png.
		// Whichever is walked second is skipped by the existence check in migratePath.
		return path.getFileName().toString();
	}

	@Override
	protected Icon convertAndStore(Path path, FilePointer fp) throws Exception {
		Icon icon = new Icon();
		icon.setFileName(path.getFileName().toString());
		icon.setFilePointerID(fp.getObjectID());
		// The Icon gets the same bare file name that the link update later compares with Icon_URL.
		iconDB.insert(ctx, ctx.getIdGenerator().getNextIconID(ctx.getSiteID()), icon);
		return icon;
	}

	@Override
	protected void linkObjects() throws SQLException {
		for (String linkedTableName : LINKED_TABLE_NAMES) {
			migrateIconsLinkForTable(linkedTableName);
		}
	}

	private void migrateIconsLinkForTable(String linkedTableName) throws SQLException {
		// Matches on file name only; rows that already have an Icon_ID or no Icon_URL are left as
		// they are, so rerunning is harmless. The column set is not prefixed with the table name,
		// which PostgreSQL refuses.
		String sql = String.format(
			"UPDATE %1$s SET Icon_ID = (SELECT Icon.ID FROM Icon WHERE %1$s.Icon_URL = Icon.File_Name) WHERE %1$s.Icon_URL IS NOT NULL AND %1$s.Icon_ID IS NULL",
			linkedTableName);
		// The error is logged with the table name and then rethrown, so migrate stops before
		// setting the flag and the next run retries.
		try (PreparedStatement ps = ctx.getConnection().prepareStatement(sql)) {
			ps.executeUpdate();
		} catch (SQLException e) {
			log.log(Level.SEVERE, String.format("LegacyIconMigrator:migrateIconsLinkForTable %s", linkedTableName), e);
			throw e;
		}
	}

}
