/*
 * Checks that a homepage section tied to a role group reaches only that group's members. Two users
 * are made through newUser, only one joins a new group, and the section is stored with a role row
 * linking it to that group. The manager then reads the section back by id, lists sections per
 * user, and loads each user's homepage layout after both are given the same setup row. The test
 * ends by saving, clearing and saving again a company's simplified interface flag. The context is
 * built at the start and its connections are released in finally, whether or not an assertion
 * fails.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;
import com.dorviza.webcenter.src.xml.HomepageSetupXml;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * A homepage section is defined and limited to a role group; a member of the group sees it among
 * the sections offered to him and on his own homepage layout, a user outside the group does not.
 */
class HomepageSectionJobsTest
{
	@Test
	void sectionLimitedToRoleGroupIsSeenByItsMembersOnly() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			int site = ctx.getSiteID();
			// The nanoTime suffix keeps the user, group, label and URL values of this run apart
			// from rows left by other runs.
			String suffix = Long.toString(System.nanoTime());
			String memberId = newUser(ctx, "HPMEMBER_" + suffix);
			String otherId = newUser(ctx, "HPOTHER_" + suffix);

			String groupId = ctx.getIdGenerator().getNextGroupID(site);
			Group group = new Group();
			group.setName("HP_GROUP_" + suffix);
			new GroupDB().insert(ctx, groupId, group);
			assertTrue(new UserInGroupMgrDB().addUserToGroups(ctx, memberId, List.of(groupId)));

			String sectionId = ctx.getIdGenerator().getNextHPSectionIndex(site);
			HomepageSection section = new HomepageSection();
			section.setName("Section " + suffix);
			section.setLabelTag("HP_LABEL_" + suffix);
			section.setURL("/mywork/section" + suffix);
			section.setDefaultOrder((short) 5);
			new HomepageSectionDB().insert(ctx, sectionId, section);

			HomepageSectionRole role = new HomepageSectionRole();
			role.setHPSectionID(sectionId);
			role.setRoleGroupID(groupId);
			// This role row is the only link between the section and the group, and every per-user
			// check below depends on it.
			new HomepageSectionRoleDB().insert(ctx, ctx.getIdGenerator().getNextHPSectionRoleGroupIndex(site), role);

			HomepageSectionMgrDB mgr = new HomepageSectionMgrDB();
			HomepageSection loaded = new HomepageSection();
			assertTrue(mgr.loadSectionByID(ctx, sectionId, loaded));
			assertEquals("/mywork/section" + suffix, loaded.getURL());
			assertEquals(5, loaded.getDefaultOrder());
			// Loading by id also fills the section's role groups, here the single group, reported
			// by its name.
			assertEquals(List.of("HP_GROUP_" + suffix),
					loaded.getRoleGroups().stream().map(HomepageSectionRole::getRoleGroupName).toList());

			Vector<HomepageSection> sections = new Vector<>();
			assertTrue(mgr.loadAllHPSectionsForUser(ctx, memberId, true, sections));
			assertTrue(sections.stream().anyMatch(s -> s.getObjectID().equals(sectionId)));
			// The same vector is reused without clearing, so the assertFalse below can only pass
			// if this load replaces the list's contents rather than appending to them.
			mgr.loadAllHPSectionsForUser(ctx, otherId, true, sections);
			assertFalse(sections.stream().anyMatch(s -> s.getObjectID().equals(sectionId)));

			HomepageSectionSetupMgrDB setupMgr = new HomepageSectionSetupMgrDB();
			// Both users get an identical setup row in the right column, so the different layouts
			// loaded below come from group membership alone.
			for (String userId : List.of(memberId, otherId))
			{
				UserHomepageSectionSetup setup = new UserHomepageSectionSetup();
				setup.setUserID(userId);
				setup.setHomepageSectionID(sectionId);
				setup.setColumn(HomepageSectionSetup.SectionColumn.RIGHT_COLUMN);
				setup.setOrder((short) 1);
				new UserHomepageSectionSetupDB().insert(ctx, ctx.getIdGenerator().getNextUserHPSectionSetupIndex(site), setup);
			}
			Vector<HomepageSectionSetup> homepage = setupMgr.loadHomepageForUser(ctx, memberId);
			assertEquals(1, homepage.size());
			assertEquals(sectionId, homepage.get(0).getHomepageSectionID());
			assertEquals("Section " + suffix, homepage.get(0).getHomepageSection().getName());
			assertEquals(HomepageSectionSetup.SectionColumn.RIGHT_COLUMN, homepage.get(0).getColumn());
			// written in list order when not sorted by column
			assertTrue(new HomepageSetupXml().getItemsInXml(homepage, false).contains(sectionId));
			assertTrue(setupMgr.loadHomepageForUser(ctx, otherId).isEmpty());

			// a company setting that was cleared takes effect again when the same value is saved
			String companyId = ctx.getIdGenerator().getNextCompanyID(site);
			// Taking the negation of the site default makes the company value differ from the
			// site's, so the final check can tell the two apart.
			boolean simple = !setupMgr.getSiteDefaultShowSimplifiedGUIFlag(ctx);
			setupMgr.saveCompanyDefaultShowSimplifiedGUIFlag(ctx, simple, companyId);
			setupMgr.clearCompanyDefaultShowSimplifiedGUIFlag(ctx, companyId);
			setupMgr.saveCompanyDefaultShowSimplifiedGUIFlag(ctx, simple, companyId);
			assertEquals(simple, setupMgr.getCompanyDefaultShowSimplifiedGUIFlag(ctx, companyId));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * Inserts a user with the given first name and a fixed last name, and returns the id taken
	 * from the site's id generator.
	 */
	private static String newUser(AppContext ctx, String name) throws Exception
	{
		String id = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
		User user = new User();
		user.setName(name);
		user.setLastName("Homepage");
		new UserDB().insert(ctx, id, user);
		return id;
	}
}
