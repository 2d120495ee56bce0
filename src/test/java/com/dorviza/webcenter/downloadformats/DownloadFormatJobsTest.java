/*
 * Runs two database scenarios, each building a TestContext and releasing its connections in
 * finally. Names carry a nanoTime suffix so rows from earlier runs do not clash with name checks.
 * The format test runs in order: formats exist before the grants, the user joins the group before
 * the group grant can reach them, and the format is disabled only after the first read so the
 * second read shows the change. The preset test reads the whole table, so presets from other runs
 * take part; its checks only compare relative order and the two listings.
 */
package com.dorviza.webcenter.downloadformats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import com.dorviza.webcenter.downloadformats.view.DownloadGroupPermissionView;
import com.dorviza.webcenter.downloadpresets.DownloadPresetsConstants;
import com.dorviza.webcenter.downloadpresets.DownloadPresetsDB;
import com.dorviza.webcenter.downloadpresets.DownloadPresetsData;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.src.root.DocTypeDB;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.GroupDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.UserInGroupMgrDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * Download formats through the context built by the start: formats of a document type are
 * defined (DownloadFormatMgrDB), one is granted to a user (DownloadUserPermissionMgrDB), one to a
 * group the user belongs to (DownloadGroupPermissionMgrDB), and the formats the user may use are
 * read back (loadUserAvailableFormatsByDocType, as AccessControlMgr calls it).
 */
class DownloadFormatJobsTest
{
	/**
	 * Every format is defined for this document type, and both read-backs ask for it.
	 */
	private static final String DOC_TYPE = DocTypeDB.DocTypeIDValues.Other;

	@Test
	void defineFormatsGrantThemAndReadUsersFormats() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			int site = ctx.getSiteID();
			String suffix = Long.toString(System.nanoTime());
			DownloadFormatMgrDB formatMgr = new DownloadFormatMgrDB();
			String direct = defineFormat(ctx, formatMgr, "Direct " + suffix);
			String viaGroup = defineFormat(ctx, formatMgr, "Group " + suffix);
			String notGranted = defineFormat(ctx, formatMgr, "None " + suffix);

			DownloadFormat loaded = new DownloadFormat();
			// load fills the object passed in and returns whether the row was found.
			assertTrue(formatMgr.load(ctx, direct, loaded));
			assertEquals("Direct " + suffix, loaded.getName());
			assertEquals(DOC_TYPE, loaded.getDocTypeID());
			assertTrue(loaded.isEnabled());
			// a second live format of the same name and document type is refused
			DownloadFormat twin = newFormat("Direct " + suffix);
			// The twin gets a fresh id, so the conflict can only come from the name and document
			// type.
			assertThrows(NameConflictException.class,
					() -> formatMgr.insert(ctx, ctx.getIdGenerator().getNextDownloadFormatID(site), twin));

			String userId = ctx.getIdGenerator().getNextUserID(site);
			User user = new User();
			user.setName("DL_" + suffix);
			user.setLastName("Downloader");
			new UserDB().insert(ctx, userId, user);
			String groupId = ctx.getIdGenerator().getNextGroupID(site);
			Group group = new Group();
			group.setName("DL group " + suffix);
			new GroupDB().insert(ctx, groupId, group);
			assertTrue(new UserInGroupMgrDB().addUserToGroups(ctx, userId, List.of(groupId)));

			// A direct grant to the user. The next line grants the group, so the user reaches that
			// format only through membership.
			new DownloadUserPermissionMgrDB().setUserPermission(ctx, userId, direct, true);
			new DownloadGroupPermissionMgrDB().setGroupPermission(ctx, groupId, viaGroup, true);

			Vector<DownloadFormat> available = new Vector<>();
			new DownloadUserPermissionMgrDB().loadUserAvailableFormatsByDocType(ctx, userId, DOC_TYPE, available);
			Set<String> ids = available.stream().map(DownloadFormat::getObjectID).collect(Collectors.toSet());
			assertTrue(ids.contains(direct));
			assertTrue(ids.contains(viaGroup));
			// notGranted is enabled and of the same document type, so only the missing grant keeps
			// it out.
			assertFalse(ids.contains(notGranted));

			// the group's own view of its permissions
			Vector<DownloadGroupPermissionView> groupPerms = new Vector<>();
			new DownloadGroupPermissionMgrDB().loadEffectiveGroupPermission(ctx, groupId, DOC_TYPE, groupPerms);
			// Only views whose group permission is granted are kept; the expected set means the
			// direct user grant does not show up as a group grant.
			assertEquals(Set.of(viaGroup), groupPerms.stream()
					.filter(v -> v.getGroupPerm().isGranted())
					.map(v -> v.getFormat().getObjectID()).collect(Collectors.toSet()));

			// a disabled format is no longer offered, though the user was granted it
			formatMgr.changeStatus(ctx, direct, false, true);
			// The same Vector is passed again without being cleared, so the assertion holds only
			// if the call empties it before filling it.
			new DownloadUserPermissionMgrDB().loadUserAvailableFormatsByDocType(ctx, userId, DOC_TYPE, available);
			assertFalse(available.stream().anyMatch(f -> f.getObjectID().equals(direct)));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * Download presets read page by page follow one list: Native Format first, then the others by
	 * name ignoring case, whatever order they were stored in.
	 */
	@Test
	void presetPagesFollowTheSortedList() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String suffix = Long.toString(System.nanoTime());
			DownloadPresetsDB db = new DownloadPresetsDB();
			definePreset(ctx, db, "zeta " + suffix);
			definePreset(ctx, db, "Alpha " + suffix);
			// Native Format is added only when missing, so the test works whether or not the
			// database has it already.
			if (!db.isPresetAlreadyExist(ctx, DownloadPresetsConstants.NATIVE_FORMAT))
			{
				definePreset(ctx, db, DownloadPresetsConstants.NATIVE_FORMAT);
			}

			List<String> all = names(db.loadPage(ctx, 0, 10000));
			List<String> paged = new ArrayList<>();
			// Uses page size 1 with page index 0 to all.size()-1. With three presets, pages 0, 1
			// and 2 give one name each, and their concatenation must equal the full list.
			for (int page = 0; page < all.size(); page++)
			{
				paged.addAll(names(db.loadPage(ctx, page, 1)));
			}
			assertEquals(DownloadPresetsConstants.NATIVE_FORMAT, all.get(0));
			// zeta was stored first, so this order comes from the names.
			assertTrue(all.indexOf("Alpha " + suffix) < all.indexOf("zeta " + suffix));
			assertEquals(all, paged);
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	private static void definePreset(AppContext ctx, DownloadPresetsDB db, String name) throws Exception
	{
		DownloadPresetsData preset = new DownloadPresetsData();
		preset.setName(name);
		db.insert(ctx, ctx.getIdGenerator().getNextDownloadPresetsIndex(ctx.getSiteID()), preset);
	}

	private static List<String> names(List<DownloadPresetsData> presets)
	{
		return presets.stream().map(DownloadPresetsData::getName).collect(Collectors.toList());
	}

	/**
	 * Name and short name are the same. Enabled is set so the format counts as offered until
	 * changeStatus turns it off.
	 */
	private static DownloadFormat newFormat(String name)
	{
		DownloadFormat format = new DownloadFormat();
		format.setDocTypeID(DOC_TYPE);
		format.setName(name);
		format.setShortName(name);
		format.setEnabled(true);
		return format;
	}

	/**
	 * Returns the generated id, by which the test later grants, loads and disables the format.
	 */
	private static String defineFormat(AppContext ctx, DownloadFormatMgrDB mgr, String name) throws Exception
	{
		String id = ctx.getIdGenerator().getNextDownloadFormatID(ctx.getSiteID());
		mgr.insert(ctx, id, newFormat(name));
		return id;
	}
}
