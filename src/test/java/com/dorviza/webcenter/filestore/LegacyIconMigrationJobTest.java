package com.dorviza.webcenter.filestore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorviza.webcenter.src.root.Icon;
import com.dorviza.webcenter.src.root.IconDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/**
 * The one-time migration of the icons in the legacy statuses directory (LegacyIconMigrator): each
 * icon file gets a file pointer and an Icon row, and a status that names the icon file in its
 * Icon_URL is linked to that Icon row. A call whose linking failed leaves the migration to the
 * next call, which stores no icon a second time.
 */
class LegacyIconMigrationJobTest
{
	@Test
	void legacyIconIsStoredOnceAndLinkedToItsStatus() throws Exception
	{
		AppContext ctx = TestContext.build();
		String name = "icon_" + System.nanoTime() + ".png";
		Path iconsDir = Paths.get(LegacyAccessor.getIconAccessor().getBaseDirPath());
		Path icon = iconsDir.resolve(name);
		String statusID = ctx.getIdGenerator().getNextIconID(ctx.getSiteID());
		try
		{
			execute(ctx, "DELETE FROM profile_defaults WHERE DefaultName = ?", "MIGRATION_WC_LEGACY_ICON");
			Files.createDirectories(iconsDir);
			Files.write(icon, new byte[] { (byte) 0x89, 'P', 'N', 'G' });
			execute(ctx, "INSERT INTO Project_Statuses (ID, Status_Name, Icon_URL) VALUES (?, ?, ?)", statusID, "Legacy icon status", name);

			// an icon of the same name stored before makes the status match two icons, so the
			// first call fails in linking; once it is gone the next call completes
			Icon other = new Icon();
			other.setFileName(name);
			new IconDB().insert(ctx, ctx.getIdGenerator().getNextIconID(ctx.getSiteID()), other);
			assertThrows(WebCenterRemoteException.class, () -> new LegacyIconMigrator(ctx).migrate());
			execute(ctx, "DELETE FROM Icon WHERE ID = ?", other.getObjectID());

			new LegacyIconMigrator(ctx).migrate();

			assertEquals(1, count(ctx, "SELECT COUNT(*) FROM File_Pointer WHERE LOCATION_REF = ?", name));
			assertEquals(1, count(ctx, "SELECT COUNT(*) FROM Icon WHERE File_Name = ?", name));
			assertEquals(1, count(ctx, "SELECT COUNT(*) FROM Project_Statuses s JOIN Icon i ON i.ID = s.Icon_ID WHERE s.ID = ? AND i.File_Name = ?", statusID, name));
		}
		finally
		{
			Files.deleteIfExists(icon);
			execute(ctx, "DELETE FROM Project_Statuses WHERE ID = ?", statusID);
			execute(ctx, "DELETE FROM Icon WHERE File_Name = ?", name);
			execute(ctx, "DELETE FROM File_Pointer WHERE LOCATION_REF = ?", name);
			ctx.releaseConnections();
		}
	}

	private static void execute(AppContext ctx, String sql, String... values) throws Exception
	{
		try (PreparedStatement ps = ctx.getConnection().prepareStatement(sql))
		{
			for (int i = 0; i < values.length; i++)
			{
				ps.setString(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}

	private static int count(AppContext ctx, String sql, String... values) throws Exception
	{
		try (PreparedStatement ps = ctx.getConnection().prepareStatement(sql))
		{
			for (int i = 0; i < values.length; i++)
			{
				ps.setString(i + 1, values[i]);
			}
			try (ResultSet rs = ps.executeQuery())
			{
				rs.next();
				return rs.getInt(1);
			}
		}
	}
}
