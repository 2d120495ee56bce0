/*
 * Integration tests that build a live application context, create rows through the DB classes and
 * check what the loaders, manager classes and membership views return for them. Every test follows
 * the same order: TestContext.build, then inserts in dependency order (manager user before the
 * project that names it, project and role before the members that refer to them), then reads and
 * assertions, and finally releaseConnections in a finally block. Names carry System.nanoTime so
 * each run makes distinct names, and IDs come from the context's generator for the current site.
 * createProjectManager is also called by the task tests, which need a manager for their projects.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import com.dorviza.webcenter.src.root.view.ProjectUserMemberView;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.root.view.UserMemberView;

import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * Projects through the context built by the start: a project with a folder is created through
 * ProjectDB.insert (which also saves its folders) and read back from the table and the ProjectsQ view;
 * a member holding a project role is found as assigned to it (ProjectMgrDB.userIsAssignedToRole),
 * and the users of a manager group are the managers of its project (ProjectMgrDB.loadProjectPMUserIDs).
 * A project with a user invited in a role and a group invited in a role for one of its users lists
 * its users, groups and roles through the membership views, leaves its members out of the potential
 * members, and lets the other user of the group act for the chosen one.
 */
public class ProjectJobsTest
{
	/** The built-in project manager role (UserDB.isProjectManager). */
	static final String PM_ROLE_ID = "00001_0000000002";

	@Test
	void createProjectAndReadItBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// the stored default of the setting: project auto naming optional
			new ProfileDefaultDB().updateProfile(ctx, "WC_PROJECT_AUTONAME_FORCE", "0");
			// The manager is created first so the project can name an existing user, holding the
			// project manager role, as both its manager and its creator.
			String managerID = createProjectManager(ctx);
			String name = "PRJ_" + System.nanoTime();

			Project project = new Project();
			project.setName(name);
			project.setDescription("job test");
			project.setManagerID(managerID);
			project.setCreatorID(managerID);
			Folder folder = new Folder();
			folder.setName("Artwork");
			project.getFolderList().add(folder);
			// ProjectDB.insert takes the ID as an argument, so it is drawn from the site's
			// generator first; the same ID is then used for every read below.
			String id = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, id, project);

			Project loaded = new Project();
			// load fills the object passed in and returns whether the project was found; the flag
			// is asserted before any field is compared.
			assertTrue(new ProjectDB().load(ctx, id, loaded));
			assertEquals(name, loaded.getName());
			assertEquals(managerID, loaded.getManagerID());
			// No status was set on the project before insert, so this checks that the insert gives
			// a new project the standard active status.
			assertEquals(ProjectStatusesDB.StandardStatusesID.ACTIVE, loaded.getStatusID());

			Vector<Folder> folders = new Vector<>();
			// The one folder added to the project's list before insert is expected back as exactly
			// one row with the same name, so insert saved the folder list along with the project.
			assertTrue(new ProjectDB().loadFolders(ctx, id, folders));
			assertEquals(1, folders.size());
			assertEquals("Artwork", folders.get(0).getName());

			ProjectView view = new ProjectView();
			// The view carries the project together with its manager user, whose object ID must
			// equal the one given to setManagerID.
			assertTrue(new ProjectDB().loadProjectView(ctx, id, view, false));
			assertEquals(name, view.getProject().getName());
			assertEquals(managerID, view.getProjectUserManager().getObjectID());
		}
		finally
		{
			// Runs even when an assertion throws, so the connections the context opened are
			// released after every test.
			ctx.releaseConnections();
		}
	}

	@Test
	void addProjectMemberReadBackAndDeleteProject() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String managerID = createProjectManager(ctx);
			Project project = new Project();
			project.setName("PRJ_" + System.nanoTime());
			project.setManagerID(managerID);
			project.setCreatorID(managerID);
			String id = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			// Only name, manager and creator are set here; the project has no folders and no
			// description.
			new ProjectDB().insert(ctx, id, project);

			String memberID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			User user = new User();
			user.setName("MEMBER_" + System.nanoTime());
			user.setLastName("Member");
			// The member is a plain user without the project manager role, unlike the manager
			// created above.
			new UserDB().insert(ctx, memberID, user);

			Group role = new Group();
			role.setName("Reviewer " + System.nanoTime());
			// The group is flagged as a role so that a project member can be given it through
			// setRoleID.
			role.setIsRole(true);
			new GroupDB().insert(ctx, ctx.getIdGenerator().getNextGroupID(ctx.getSiteID()), role);

			// the member is saved with the project, as ProjectDB.update saves its sub items
			Project loaded = new Project();
			// The project is reloaded before the member is added, so update works on the stored
			// state rather than on the object passed to insert.
			assertTrue(new ProjectDB().load(ctx, id, loaded));
			ProjectUserMember member = new ProjectUserMember();
			member.setUserMemberID(memberID);
			member.setRoleID(role.getObjectID());
			loaded.addUserMember(member);
			new ProjectDB().update(ctx, loaded);
			ProjectMgrDB projectMgr = new ProjectMgrDB();
			// The member holds the role through its membership row, so it counts as assigned; the
			// fourth argument is left null.
			assertTrue(projectMgr.userIsAssignedToRole(ctx, loaded, memberID, null, role));
			// The manager has no membership with this role, so owning the project does not make it
			// assigned to the role.
			assertFalse(projectMgr.userIsAssignedToRole(ctx, loaded, managerID, null, role));

			ProjectUserMemberMgrDB memberMgr = new ProjectUserMemberMgrDB();
			List<ProjectUserMember> members = memberMgr.getProjectUserMemberListByProject(ctx, id);
			// Exactly one member row is expected for the project, holding the member's user ID.
			assertEquals(List.of(memberID), members.stream().map(ProjectUserMember::getUserMemberID).toList());
			Vector<ProjectView> memberProjects = new Vector<>();
			// The same trailing arguments are passed again after deletion, so the two results can
			// be compared directly.
			assertTrue(memberMgr.getProjectsByMember(ctx, memberID, memberProjects, null, true, false, 1));
			assertEquals(List.of(id), memberProjects.stream().map(v -> v.getProject().getObjectID()).toList());
			// all users of the project: the member through its membership, the manager as owner
			Vector<ProjectView> memberOf = new Vector<>();
			assertTrue(memberMgr.getUsersProjectsByMembership(ctx, memberID, memberOf, null, false, 0));
			// The member belongs to one project here, so the first entry is that project, and its
			// view still carries the project's manager.
			assertEquals(managerID, memberOf.get(0).getProjectUserManager().getObjectID());
			Vector<String> owned = new Vector<>();
			// The manager owns the project without any member row, so ownership is read through
			// its own loader.
			assertTrue(new UserDB().loadOwnProjectsIDs(ctx, managerID, owned, false));
			assertEquals(List.of(id), owned);

			// markAsDeleted keeps the row: load still finds the project afterwards, with its
			// deleted flag set.
			new ProjectDB().markAsDeleted(ctx, id);
			Project deleted = new Project();
			new ProjectDB().load(ctx, id, deleted);
			assertTrue(deleted.isDeleted());
			// After deletion both the project's member list and the member's project list are
			// expected empty, although no member row was removed explicitly.
			assertTrue(memberMgr.getProjectUserMemberListByProject(ctx, id).isEmpty());
			memberProjects.clear();
			memberMgr.getProjectsByMember(ctx, memberID, memberProjects, null, true, false, 1);
			assertTrue(memberProjects.isEmpty());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void groupManagedProjectHasTheGroupUsersAsManagers() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = createProjectManager(ctx);
			String groupID = ctx.getIdGenerator().getNextGroupID(ctx.getSiteID());
			Group group = new Group();
			group.setName("Managers " + System.nanoTime());
			new GroupDB().insert(ctx, groupID, group);
			// The user joins the group before the project names that group as its manager.
			new UserInGroupMgrDB().addUserToGroups(ctx, userID, List.of(groupID));

			Project project = new Project();
			project.setName("PRJ_" + System.nanoTime());
			project.setManagerID(groupID);
			// With the group flag set, the manager ID holds a group ID rather than a user ID.
			project.setIsGroupPM(true);
			project.setCreatorID(userID);
			String id = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, id, project);

			// The manager users are resolved through group membership: one group holding one user
			// yields a one-element list with that user.
			assertEquals(List.of(userID), new ProjectMgrDB().loadProjectPMUserIDs(ctx, id));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void usersGroupsAndRolesOfAProject() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// Read once, since every ID below is drawn for the same site.
			int site = ctx.getSiteID();
			String managerID = createProjectManager(ctx);
			Project project = new Project();
			project.setName("PRJ_" + System.nanoTime());
			project.setManagerID(managerID);
			project.setCreatorID(managerID);
			String id = ctx.getIdGenerator().getNextProjectID(site);
			new ProjectDB().insert(ctx, id, project);
			// Three plain users: Direct is invited on its own, while First and Second reach the
			// project only through the team group.
			String directID = newUser(ctx, "Direct");
			String firstID = newUser(ctx, "First");
			String secondID = newUser(ctx, "Second");
			String roleID = ctx.getIdGenerator().getNextGroupID(site);
			Group role = new Group();
			role.setName("Checker " + System.nanoTime());
			role.setIsRole(true);
			new GroupDB().insert(ctx, roleID, role);
			String teamID = ctx.getIdGenerator().getNextGroupID(site);
			Group team = new Group();
			team.setName("Team " + System.nanoTime());
			new GroupDB().insert(ctx, teamID, team);
			// Both users join the team, so the team invitation reaches both while First alone is
			// named as assignee.
			new UserInGroupMgrDB().addUserToGroups(ctx, firstID, List.of(teamID));
			new UserInGroupMgrDB().addUserToGroups(ctx, secondID, List.of(teamID));

			Project loaded = new Project();
			assertTrue(new ProjectDB().load(ctx, id, loaded));
			ProjectUserMember direct = new ProjectUserMember();
			direct.setUserMemberID(directID);
			direct.setRoleID(roleID);
			loaded.addUserMember(direct);
			ProjectGroupMember teamMember = new ProjectGroupMember();
			teamMember.setGroupMemberID(teamID);
			teamMember.setRoleID(roleID);
			teamMember.setAssigneeID(firstID);
			loaded.addGroupMember(teamMember);
			// A single update saves both the user member and the group member added to the loaded
			// project.
			new ProjectDB().update(ctx, loaded);

			ProjectUserMemberMgrDB userMembers = new ProjectUserMemberMgrDB();
			Vector<UserMemberView> all = new Vector<>();
			assertTrue(userMembers.getProjectAllUserMembers(ctx, id, all, null));
			// All user members include users reached through a group: Direct plus the two team
			// users give three IDs, and the manager is not among them.
			assertEquals(Set.of(directID, firstID, secondID), all.stream().map(v -> v.getUser().getObjectID()).collect(Collectors.toSet()));
			// Direct is flagged as invited directly because it was added as a user member, not
			// through the team.
			assertTrue(all.stream().filter(v -> v.getUser().getObjectID().equals(directID)).findFirst().orElseThrow().isInvitedDirectly());
			Vector<ProjectUserMemberView> views = new Vector<>();
			assertTrue(userMembers.getProjectUserMemberViews(ctx, id, views, null, false));
			assertEquals(roleID, views.get(0).getRoleGroup().getObjectID());
			// Second holds no membership row, yet its groups and roles in the project are the team
			// it belongs to and the role the team was invited in.
			assertEquals(Set.of(teamID, roleID), Set.copyOf(userMembers.getUsersGroupAndRolesInProject(ctx, id, secondID)));

			ProjectGroupMemberMgrDB groupMembers = new ProjectGroupMemberMgrDB();
			assertEquals(List.of(teamID), groupMembers.getAllGroupMembers(ctx, id));
			assertEquals(List.of(id), new GroupMgrDB().getProjectIDsForGroupMember(ctx, teamID, false));
			assertEquals(1, groupMembers.getProjectGroupMembersCount(ctx, id));
			assertEquals(List.of(teamID), groupMembers.getProjectIndirectGroupMembersByUserId(ctx, id, secondID));
			Vector<ProjectUserMember> inRole = new Vector<>();
			userMembers.getProjectUserMemberInARoleListByProject(ctx, id, inRole);
			// Only Direct is listed as a user member in a role; First and Second, reached through
			// the team, are not.
			assertEquals(List.of(directID), inRole.stream().map(ProjectUserMember::getUserMemberID).toList());
			Vector<ProjectView> teamProjects = new Vector<>();
			assertTrue(groupMembers.getProjectsByMember(ctx, teamID, teamProjects, null, 1));
			assertEquals(List.of(id), teamProjects.stream().map(v -> v.getProject().getObjectID()).toList());
			Vector<User> actFor = new Vector<>();
			// Second can act for First, the team's assignee; the list holds First alone, so Second
			// does not appear for itself.
			assertTrue(new UserToDoMgrDB().loadUsersThatUserCanExecuteWorkIndirectly(ctx, secondID, actFor));
			assertEquals(List.of(firstID), actFor.stream().map(User::getObjectID).toList());

			Vector<User> potential = new Vector<>();
			new ProjectDB().loadPotentialUserMembers(ctx, id, potential, null, false);
			List<String> potentialIDs = potential.stream().map(User::getObjectID).toList();
			// First is still offered as a potential member although the team reaches it, while
			// Direct, already a direct member, is left out.
			assertTrue(potentialIDs.contains(firstID) && !potentialIDs.contains(directID));
			Vector<Group> potentialGroups = new Vector<>();
			new ProjectDB().loadPotentialGroupMembers(ctx, id, potentialGroups, null);
			// The team, already a group member, is not offered again as a potential group.
			assertFalse(potentialGroups.stream().anyMatch(g -> g.getObjectID().equals(teamID)));
			// The manager owns the project although it was never added as a member.
			assertTrue(new UserDB().isUserOwnerOfProject(ctx, managerID, id));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** A project's modified date is stored as given and kept by an update that leaves it alone. */
	@Test
	void updateWithoutModifiedDateKeepsIt() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String managerID = createProjectManager(ctx);
			// A fixed timestamp is set before insert so the loaded value can be compared with it
			// exactly.
			Timestamp modified = Timestamp.valueOf("2020-01-02 03:04:05");
			Project project = new Project();
			project.setName("PRJ_" + System.nanoTime());
			project.setManagerID(managerID);
			project.setCreatorID(managerID);
			project.setModifiedDate(modified);
			String id = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, id, project);

			Project loaded = new Project();
			assertTrue(new ProjectDB().load(ctx, id, loaded));
			assertEquals(modified, loaded.getModifiedDate());
			loaded.setDescription("renamed");
			// Updated with false as the last argument; after the reload the description shows the
			// change while the modified date still equals the stored one.
			new ProjectDB().update(ctx, loaded, false);
			Project reloaded = new Project();
			assertTrue(new ProjectDB().load(ctx, id, reloaded));
			assertEquals("renamed", reloaded.getDescription());
			assertEquals(modified, reloaded.getModifiedDate());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** A role hidden at project creation is stored as neither required nor taking several assignees. */
	@Test
	void hiddenCreationRoleIsNotRequired() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			int site = ctx.getSiteID();
			String managerID = createProjectManager(ctx);
			Project project = new Project();
			project.setName("PRJ_" + System.nanoTime());
			project.setManagerID(managerID);
			project.setCreatorID(managerID);
			String id = ctx.getIdGenerator().getNextProjectID(site);
			new ProjectDB().insert(ctx, id, project);
			String roleID = ctx.getIdGenerator().getNextGroupID(site);
			Group role = new Group();
			role.setName("Checker " + System.nanoTime());
			role.setIsRole(true);
			new GroupDB().insert(ctx, roleID, role);

			ProjectCreationRolesSetupDB setupDB = new ProjectCreationRolesSetupDB();
			// The setup's index comes from its own generator sequence, not from the project or
			// group sequences.
			setupDB.insert(ctx, ctx.getIdGenerator().getNextProjCreationRoleSetupIndex(site),
					new ProjectCreationRolesSetup(id, roleID, false, true, true, ""));
			// Two of the flags were passed as true, yet after the load all three getters return
			// false for this hidden role.
			ProjectCreationRolesSetup loaded = setupDB.loadByProjectIDRoleID(ctx, id, roleID);
			assertFalse(loaded.getShow());
			assertFalse(loaded.getRequired());
			assertFalse(loaded.getAllowMultiple());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	private static String newUser(AppContext ctx, String lastName) throws Exception
	{
		// Inserts a plain user without any role; the name is the upper-cased last name plus
		// nanoTime, so "Direct" gives a name starting with "DIRECT_".
		String id = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
		User user = new User();
		user.setName(lastName.toUpperCase() + "_" + System.nanoTime());
		user.setLastName(lastName);
		new UserDB().insert(ctx, id, user);
		return id;
	}

	/** A new user holding the project manager role, through UserDB and UserRoleDB. */
	public static String createProjectManager(AppContext ctx) throws Exception
	{
		RoleDefinitionDB roleDB = new RoleDefinitionDB();
		// The role definition is inserted only when load finds none, so repeated calls against the
		// same database reuse the existing row.
		if (!roleDB.load(ctx, PM_ROLE_ID, new RoleDefinition()))
		{
			RoleDefinition pm = new RoleDefinition();
			pm.setName("Project Manager");
			roleDB.insert(ctx, PM_ROLE_ID, pm);
		}
		String userID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
		User user = new User();
		user.setName("PM_" + System.nanoTime());
		user.setLastName("Manager");
		new UserDB().insert(ctx, userID, user);
		UserRole role = new UserRole();
		role.setUserID(userID);
		role.setRoleDefinitionID(PM_ROLE_ID);
		// The user-role row links the new user to the project manager role once both the user and
		// the role definition exist.
		new UserRoleDB().insert(ctx, ctx.getIdGenerator().getNextUserRoleID(ctx.getSiteID()), role);
		return userID;
	}
}
