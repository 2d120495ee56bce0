/*
 * Exercises discussions in three tests. The first starts a project thread, posts a message whose
 * HTML mentions a second user, and reads thread, message and mention back through the managers.
 * The second lists a project's threads with filters that leave every thread in. The third flattens
 * two groups that contain each other, without a database. newUser and newProject are public static
 * and build the rows the database tests need.
 */
package com.dorviza.webcenter.discussions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.discussions.DiscussionThread.ThreadContextType;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.root.RoleDefinition;
import com.dorviza.webcenter.src.root.RoleDefinitionDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.UserRole;
import com.dorviza.webcenter.src.root.UserRoleDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Discussions through the context built by the start: a thread in a project is started, a message
 * mentioning a user is posted into it, and thread, message and mention are read back through the
 * discussions' *MgrDB classes and views.
 */
public class DiscussionJobsTest
{
	@Test
	void postMessageToThreadAndReadItBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// Two users: Ann writes the message and manages the project, Bea is the one mentioned.
			String authorID = newUser(ctx, "Ann");
			String mentionedID = newUser(ctx, "Bea");
			String projectID = newProject(ctx, authorID);

			DiscussionThread thread = new DiscussionThread();
			thread.setContextType(ThreadContextType.PROJECT);
			thread.setContextObjID(projectID);
			thread.setSubject("Colour of the logo");
			thread.setOwnerID(authorID);
			String threadID = ctx.getIdGenerator().getNextDiscussionThreadID(ctx.getSiteID());
			new DiscussionThreadDB().insert(ctx, threadID, thread);

			DiscussionMessageMgrDB messageDB = new DiscussionMessageMgrDB();
			DiscussionThreadMessage message = new DiscussionThreadMessage();
			message.setThreadID(threadID);
			message.setAuthorID(authorID);
			// The mention is a span with class "mention", data-mention-type "user" and
			// data-mention-id set to Bea's ID. The assertions below show saveMentions extracts her
			// ID from it.
			message.setMessage("<div>Please check, <span class=\"mention\" data-mention-type=\"user\" data-mention-id=\""
					+ mentionedID + "\">@Bea</span></div>");
			String messageID = ctx.getIdGenerator().getNextDiscussionMessageID(ctx.getSiteID());
			messageDB.insert(ctx, messageID, message);
			// insert takes the ID as a separate argument, so the object's ID is set afterwards.
			// This happens before saveMentions so the saved mention can later be loaded by
			// messageID.
			message.setObjectID(messageID);
			// The returned list holds the mentions to notify: one, for Bea.
			List<DiscussionMention> toNotify = new DiscussionMentionMgrDB().saveMentions(ctx, message);
			assertEquals(1, toNotify.size());
			assertEquals(mentionedID, toNotify.get(0).getUserId());

			DiscussionThreadView view = new DiscussionThreadMgrDB().loadDiscussionThreadView(ctx, threadID);
			assertEquals("Colour of the logo", view.getDiscussionThread().getSubject());
			assertEquals(ThreadContextType.PROJECT, view.getDiscussionThread().getThreadContextType());
			// The project ID comes back through the view's sub-item container under the PROJECTID
			// key.
			assertEquals(projectID, view.getSubItemsValueDataContainer().getValue(DiscussionThreadView.PROJECTID));

			// The pair's left holds the message views and its right the count, here 1.
			Pair<List<DiscussionThreadMessageView>, Integer> messages = messageDB.loadDiscussionThreadMessageView(ctx, threadID, -1);
			assertEquals(1, messages.getRight().intValue());
			DiscussionThreadMessageView read = messages.getLeft().get(0);
			assertEquals(message.getMessage(), read.getMessage().getMessage());
			assertEquals(authorID, read.getMessage().getAuthorID());
			// The author's first name comes from the user row that newUser inserted.
			assertEquals("Ann", read.getAuthorInfo(DiscussionThreadMessageView.AUTHOR_FIRSTNAME));
			assertEquals(messageID, messageDB.loadLastMessageIDForThread(ctx, threadID));

			List<DiscussionMention> mentions = new DiscussionMentionMgrDB().loadDiscussionMentions(ctx, messageID);
			assertEquals(1, mentions.size());
			assertEquals(mentionedID, mentions.get(0).getUserId());
			assertTrue(new DiscussionThreadMgrDB().existsThreadInContextBySubject(ctx, projectID, "Colour of the logo", ThreadContextType.PROJECT));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * Threads of a project listed through the filter: an unchecked "started by me" toggle and an
	 * empty context selection both leave every thread of the project in the list.
	 */
	@Test
	void listProjectThreadsWithOpenFilters() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String annID = newUser(ctx, "Ann");
			String beaID = newUser(ctx, "Bea");
			String projectID = newProject(ctx, annID);
			// Two threads in the same project, one owned by each user, so a "started by me" filter
			// for Bea would show only one.
			for (String ownerID : new String[] { annID, beaID })
			{
				DiscussionThread thread = new DiscussionThread();
				thread.setContextType(ThreadContextType.PROJECT);
				thread.setContextObjID(projectID);
				thread.setSubject("Started by " + ownerID);
				thread.setOwnerID(ownerID);
				new DiscussionThreadDB().insert(ctx, ctx.getIdGenerator().getNextDiscussionThreadID(ctx.getSiteID()), thread);
			}
			DiscussionThreadMgrDB mgr = new DiscussionThreadMgrDB();

			// The toggle is marked as used but left unchecked. Loading as Bea must still return
			// both threads, Ann's included.
			DiscussionThreadFilter notStartedByMeOnly = new DiscussionThreadFilter(ThreadContextType.PROJECT, false, false, false);
			notStartedByMeOnly.getStartedByMeOnly().setIsUsed(true);
			notStartedByMeOnly.getStartedByMeOnly().setChecked(false);
			assertEquals(2, mgr.loadDiscussionThreadViewsForContext(ctx, projectID, ThreadContextType.PROJECT, -1,
					notStartedByMeOnly, null, null, beaID, null, false, null).getLeft().size());

			// With every constructor flag false and no contexts selected, both threads still come
			// back when listing as Bea.
			DiscussionThreadFilter anyContext = new DiscussionThreadFilter(false, false, false, false, false, false);
			List<DiscussionThreadView> threads = mgr.loadDiscussionThreadViewsForContext(ctx, projectID, ThreadContextType.PROJECT, -1,
					anyContext, null, null, beaID, null, true, null).getLeft();
			assertEquals(2, threads.size());
			// Each listed thread belongs to the project passed in, not to some other context.
			for (DiscussionThreadView view : threads)
			{
				assertEquals(projectID, view.getDiscussionThread().getContextObjID());
			}
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** Two groups that hold each other, each with one user, flatten to the two users. */
	@Test
	void flatUsersOfNestedGroupsThatHoldEachOther()
	{
		// Groups and users are built in memory. Ann and Bea are plain users because isGroup is
		// only set on the two groups.
		DiscussionParticipant design = new DiscussionParticipant();
		design.setGroupID("00001_0000000101");
		design.setIsGroup(true);
		DiscussionParticipant print = new DiscussionParticipant();
		print.setGroupID("00001_0000000102");
		print.setIsGroup(true);
		DiscussionParticipant ann = new DiscussionParticipant();
		ann.setUserID("00001_0000000201");
		DiscussionParticipant bea = new DiscussionParticipant();
		bea.setUserID("00001_0000000202");
		design.getMembers().add(ann);
		design.getMembers().add(print);
		print.getMembers().add(bea);
		// This closes the cycle design to print to design, so flattening has to stop at groups it
		// has already visited.
		print.getMembers().add(design);

		DiscussionParticipantSet participants = new DiscussionParticipantSet();
		participants.getDirectParticipants().add(design);
		// A set is compared, so order is ignored, and each user ID appears once even though the
		// cycle reaches both groups repeatedly.
		assertEquals(Set.of("00001_0000000201", "00001_0000000202"), participants.getFlatUserIDsList());
	}

	public static String newUser(AppContext ctx, String firstName) throws Exception
	{
		String id = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
		User user = new User();
		user.setName("DISC_" + System.nanoTime());
		user.setFirstName(firstName);
		user.setLastName("Tester");
		user.setEmail(firstName.toLowerCase() + "@example.com");
		new UserDB().insert(ctx, id, user);
		return id;
	}

	/** A project managed by the user, who is given the built-in project manager role first. */
	public static String newProject(AppContext ctx, String managerID) throws Exception
	{
		// A fixed role ID that is loaded first and inserted only when absent, so repeated calls
		// across tests do not insert it twice.
		String pmRoleID = "00001_0000000002";
		RoleDefinitionDB roleDB = new RoleDefinitionDB();
		if (!roleDB.load(ctx, pmRoleID, new RoleDefinition()))
		{
			RoleDefinition pm = new RoleDefinition();
			pm.setName("Project Manager");
			roleDB.insert(ctx, pmRoleID, pm);
		}
		UserRole role = new UserRole();
		role.setUserID(managerID);
		role.setRoleDefinitionID(pmRoleID);
		// A new role assignment is inserted on every call, under a fresh ID.
		new UserRoleDB().insert(ctx, ctx.getIdGenerator().getNextUserRoleID(ctx.getSiteID()), role);

		Project project = new Project();
		project.setName("DISC_PRJ_" + System.nanoTime());
		project.setManagerID(managerID);
		project.setCreatorID(managerID);
		String id = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
		new ProjectDB().insert(ctx, id, project);
		return id;
	}
}
