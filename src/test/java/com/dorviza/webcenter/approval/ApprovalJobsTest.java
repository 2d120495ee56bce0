/*
 * Exercises the approval workflow against the database reached through an AppContext from
 * TestContext.build(). Each test builds its own context and releases its connections in a finally
 * block, even when an assertion fails. Most tests first create fresh rows through the nested Setup
 * helper: users, a project with one document version, and a started one-stage rule. They then
 * drive ApprovalUtility, ForwardActionMgr and the DB classes and check what is stored or reported.
 * Setup keeps the stage id and the stage's approver list, which its feedback and status helpers
 * pass to ApprovalUtility, so that list must match what the database holds.
 */
package com.dorviza.webcenter.approval;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.forwardaction.ForwardAction;
import com.dorviza.webcenter.forwardaction.ForwardActionFeedbackWrapper;
import com.dorviza.webcenter.forwardaction.ForwardActionMgr;
import com.dorviza.webcenter.forwardaction.ForwardActionType;
import com.dorviza.webcenter.mail.event.ApprovalEventProperties;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.root.ApprovalRule;
import com.dorviza.webcenter.src.root.ApprovalStatus;
import com.dorviza.webcenter.src.root.ApprovalStatusDB;
import com.dorviza.webcenter.src.root.ApprovalStatusListDB;
import com.dorviza.webcenter.src.root.ComplexApprovalMaster;
import com.dorviza.webcenter.src.root.ComplexApprovalMasterDB;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.ComplexApprovalRuleDB;
import com.dorviza.webcenter.src.root.ComplexApprovalStage;
import com.dorviza.webcenter.src.root.ComplexApprovalStageDB;
import com.dorviza.webcenter.src.root.ComplexStageApprover;
import com.dorviza.webcenter.src.root.ComplexStageApproverDB;
import com.dorviza.webcenter.src.root.DocApprovalRuleDB;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfoMgr;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.GroupDB;
import com.dorviza.webcenter.src.root.PageListUserApproval;
import com.dorviza.webcenter.src.root.Permission;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectApprovalRuleDB;
import com.dorviza.webcenter.src.root.ProjectApproverDB;
import com.dorviza.webcenter.src.root.ProjectApproverMgr;
import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.ProjectDocDB;
import com.dorviza.webcenter.src.root.ProjectDocMgrDB;
import com.dorviza.webcenter.src.root.ProjectUserMember;
import com.dorviza.webcenter.src.root.ProjectUserMemberDB;
import com.dorviza.webcenter.src.root.ProjectUserPermission;
import com.dorviza.webcenter.src.root.ProjectUserPermissionDB;
import com.dorviza.webcenter.src.root.RoleDefinition;
import com.dorviza.webcenter.src.root.RoleDefinitionDB;
import com.dorviza.webcenter.src.root.SubmittedApprovalDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.UserRole;
import com.dorviza.webcenter.src.root.UserRoleDB;
import com.dorviza.webcenter.src.root.UserToDo;
import com.dorviza.webcenter.src.root.UserToDoMgrDB;
import com.dorviza.webcenter.src.root.view.ComplexApprovalMasterView;
import com.dorviza.webcenter.src.root.view.DocVersionApprovalCommentView;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.SubmittedApprovalView;
import com.dorviza.webcenter.src.root.view.UserToDoView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Approval of a document version through the context built by the start: a one-stage rule with
 * two approvers (invited into the project with the view right, which the start checks) is saved
 * and started, the approvers give their feedback through
 * ApprovalUtility.saveApprovalOnSinglePage, and the document's status is worked out from the
 * stored submissions by ApprovalUtility.calculatePageApprovalStatus. An approver forwards the
 * approval to another user (ForwardActionMgr), who then gives it in the approver's place. The
 * stage's due date has passed, so the approvers' open to-dos are among the overdue approvals
 * (UserToDoMgrDB.loadOngoingApprovalsByPassedDueDate), and the project's documents list with the
 * running stage (ProjectDocMgrDB.loadDocumentsByApproval); the approver's feedback is among the
 * approvals the approver submitted (SubmittedApprovalDB.loadByUserID). The version's approval
 * master, the uploader, is handed to the project manager role and then found as the manager
 * (ComplexApprovalMasterDB); a project's approver list entries are deleted (ProjectApproverDB).
 */
class ApprovalJobsTest
{
	/**
	 * The three status ids that the tests give as feedback and expect back from
	 * ApprovalUtility.calculatePageApprovalStatus. They are compared by string equality, so they
	 * are used exactly as written.
	 */
	static final String REJECTED = "00001_0000000001";
	static final String PENDING = "00001_0000000002";
	static final String APPROVED = "00001_0000000003";

	/**
	 * Walks the whole one-stage cycle. The status stays PENDING until both approvers answer, and
	 * after the first answer the overdue count, the submitted list, the pending approvers and both
	 * to-do lists are checked before the second approval completes the stage.
	 */
	@Test
	void approversApproveTheVersion() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			Setup s = new Setup(ctx);
			assertEquals(PENDING, s.status());
			// Both approvers' to-dos count as overdue, because Setup gives the stage a fixed
			// timestamp in the past and sets dueDateOption 2 so that the stage's own date applies.
			assertEquals(2, s.overdue());
			// The project is fresh and holds a single version, so entry 0 of the checkout list is
			// the version that Setup created.
			DocVersionView listed = new ProjectDocMgrDB().loadDocumentsByApproval(ctx, s._projectID, null)
					.getDocVersionCheckoutList().get(0);
			assertEquals(s._versionID, listed.getDocVersion().getObjectID());
			// The value 1 is the cycle state that the listing reports for the running stage; the
			// submitted approval below is checked for the same value.
			assertEquals(1, listed.getDocVersionApproval().getApprovalCycleState());
			s.feedback(0, APPROVED);
			// The user is fresh from Setup, so every submitted approval listed for them comes from
			// the feedback just given; at most 10 rows are asked for.
			Vector<SubmittedApprovalView> submitted = new SubmittedApprovalDB().loadByUserID(ctx, s._approverIDs[0], null, 10, (short) 0, true);
			assertEquals(1, submitted.size()); // the approver's submitted approvals list the feedback
			assertEquals(s._versionID, submitted.get(0).getDocVersion().getObjectID());
			assertEquals(APPROVED, submitted.get(0).getSubmittedApproval().getApprovalStatus());
			assertEquals(1, submitted.get(0).getDocVersionApprovalInfo().getApprovalCycleState());
			assertEquals(1, s.overdue()); // the answered to-do is no longer overdue
			assertEquals(PENDING, s.status()); // the second approver has not answered yet
			// Checked per user: the answer removes only the first approver from the version's
			// pending approvers and leaves the second approver's entry in place.
			assertEquals(0, ApprovalUtility.getPendingApprovers(ctx, s._approverIDs[0], s._versionID).size());
			assertEquals(1, ApprovalUtility.getPendingApprovers(ctx, s._approverIDs[1], s._versionID).size());
			// One vector is reused for both loads. The second assertion expects 0 after a load
			// into a vector that already holds 1 entry, so it relies on loadUserToDoListPersonal
			// replacing the contents rather than appending to them.
			Vector<UserToDoView> todo = new Vector<>();
			new UserToDoMgrDB().loadUserToDoListPersonal(ctx, s._approverIDs[1], null, todo, true, null);
			assertEquals(1, todo.size()); // the stage put the version on the approver's to-do list
			new UserToDoMgrDB().loadUserToDoListPersonal(ctx, s._approverIDs[0], null, todo, true, null);
			assertEquals(0, todo.size()); // and the feedback took it off the first approver's list
			// The second approval completes the stage, and with both answers APPROVED the
			// calculated status moves from PENDING to APPROVED.
			s.feedback(1, APPROVED);
			assertEquals(APPROVED, s.status());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** A copy of an approver's to-do with another approved date is the same to-do, in a hash set too. */
	@Test
	void toDoCopyWithAnotherApprovedDateIsTheSameToDo() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			Setup s = new Setup(ctx);
			Vector<UserToDo> todos = new Vector<>();
			// The current time is used as the cutoff, so the stage's past due date qualifies. The
			// limit of 1000 rows leaves room for other projects' to-dos in the same database, and
			// the project filter below removes those.
			new UserToDoMgrDB().loadOngoingApprovalsByPassedDueDate(ctx, todos, new Timestamp(System.currentTimeMillis()),
					null, 1000, null);
			// orElseThrow fails the test if none of Setup's to-dos is among the overdue ones.
			UserToDo todo = todos.stream().filter(t -> t.getProjectID().equals(s._projectID)).findFirst().orElseThrow();
			UserToDo copy = todo.clone(todo);
			// Only the approved date differs between the two objects, so equals and hashCode must
			// both ignore that field for the two assertions to pass.
			copy.setApprovedDate(new Timestamp(System.currentTimeMillis()));
			assertEquals(todo, copy);
			// A set of size 1 shows that hashCode agrees with equals for the original and its
			// copy.
			assertEquals(1, new HashSet<>(List.of(todo, copy)).size());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * A single REJECTED answer settles the stage, so the second approver never gives feedback in
	 * this test.
	 */
	@Test
	void oneRejectionStopsTheStage() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			Setup s = new Setup(ctx);
			s.feedback(0, REJECTED);
			// the stage stops at a rejection (Upon_Rejection 1) without waiting for the other approver
			assertEquals(REJECTED, s.status());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void forwardedApprovalIsGivenByTheOtherUser() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			Setup s = new Setup(ctx);
			// The forward target gets the same project invitation with the view right as the
			// approvers before the forward is made.
			String toID = s.newUser("FWD");
			s.invite(toID);
			// The first approver's stage entry is found by user id rather than by its position in
			// _approvers; get() fails the test if it is absent.
			ComplexStageApprover first = s._approvers.stream().filter(a -> s._approverIDs[0].equals(a.approverUserID())).findFirst().get();
			// REPLACE_APPROVER with approval type ALL hands the first approver's answer to toID.
			// The delegate is null, as in a forward made directly.
			ForwardActionFeedbackWrapper forwarded = new ForwardActionMgr().saveForwardedActions(ctx, s._approverIDs[0], null,
					List.of(toID), s._versionID, first, "over to you", ForwardActionType.ApproverOptionEnum.REPLACE_APPROVER,
					ForwardActionType.ApprovalTypeEnum.ALL);
			// An empty failed list means the single forward went through, and its action is read
			// from the successful list.
			assertEquals(List.of(), forwarded.getFailedActions());
			ForwardAction action = forwarded.getSuccessfulActions().get(0);
			// The stage's approvers are reloaded after the forward, so the list later passed to
			// ApprovalUtility reflects what the forward stored instead of the list Setup read
			// before it.
			s._approvers = new ComplexStageApproverDB().findApproversByStageID(ctx, s._stageID);

			// Passing the forward action's id marks this feedback as given for the forwarded
			// approval, in the first approver's place.
			s.feedback(toID, action.getObjectID(), APPROVED);
			// With the forwarded answer and the second approver's own answer, the stage ends
			// APPROVED.
			s.feedback(1, APPROVED);
			assertEquals(APPROVED, s.status());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** A forward made by a delegate lists that delegate, and one made directly lists none. */
	@Test
	void forwardsListTheDelegateWhoMadeThem() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			Setup s = new Setup(ctx);
			String delegateID = s.newUser("DEL");
			String viaDelegateID = s.newUser("FWD1");
			String directID = s.newUser("FWD2");
			ForwardActionMgr mgr = new ForwardActionMgr();
			// Both forwards keep the approver and pass no stage approver. The first passes
			// delegateID as the user acting for the approver, and the second passes null.
			mgr.saveForwardedActions(ctx, s._approverIDs[0], delegateID, List.of(viaDelegateID), s._versionID, null, "from my delegate",
					ForwardActionType.ApproverOptionEnum.KEEP_APPROVER);
			mgr.saveForwardedActions(ctx, s._approverIDs[0], null, List.of(directID), s._versionID, null, "from me",
					ForwardActionType.ApproverOptionEnum.KEEP_APPROVER);

			// The same checks run over the version's loaded actions and over the document's shared
			// actions, so each of the two sources must return both forwards.
			for (List<ForwardAction> actions : List.of(mgr.loadActions(ctx, s._versionID, null, true),
					mgr.loadSharedActions(ctx, s._documentID)))
			{
				assertEquals(2, actions.size());
				for (ForwardAction action : actions)
				{
					// The forwarding user is the approver in both actions, whoever acted for them.
					assertEquals(s._approverIDs[0], action.getForwardByUser().getObjectID());
					// The target tells the two forwards apart: only the forward sent to
					// viaDelegateID records a delegate.
					if (action.getForwardTo().equals(viaDelegateID))
						assertEquals(delegateID, action.getForwardByDelegateUser().getObjectID());
					else
						assertNull(action.getForwardByDelegateUser());
				}
			}
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * The legacy approval: a document's and a project's notification rules are stored and read
	 * back, and a status given on behalf of a group is stored once per user and group (a second
	 * status updates the row) and listed in the version's approval history with its group.
	 */
	@Test
	void legacyStatusesAndNotificationRules() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			Setup s = new Setup(ctx);
			ApprovalRule rule = new ApprovalRule();
			rule.setOwnerID(s._documentID);
			rule.setProjectID(s._projectID);
			// Only the user-rejection notification is set before the rule is stored as the
			// document's rule.
			rule.setNotify_UserRejection(ApprovalRule.Notifications.EMAIL_PROJECTOWNER);
			DocApprovalRuleDB ruleDB = new DocApprovalRuleDB();
			ruleDB.insert(ctx, ctx.getIdGenerator().getDocApprovalRuleID(ctx.getSiteID()), rule);
			ApprovalRule loaded = new ApprovalRule();
			// loadByDocId fills the passed rule and returns true when a rule is found for the
			// project and document.
			assertTrue(ruleDB.loadByDocId(ctx, s._projectID, s._documentID, loaded));
			assertEquals(ApprovalRule.Notifications.EMAIL_PROJECTOWNER, loaded.isNotify_UserRejection());
			// A notification that was never set reads back as NORULE.
			assertEquals(ApprovalRule.Notifications.NORULE, loaded.isNotify_UserApproval());
			rule.setNotify_AppCycleFinished(ApprovalRule.Notifications.EMAIL_ALLMEMBERS);
			// The same rule object, now with the cycle-finished notification also set, is stored
			// as the project's rule and loaded into the same object again.
			new ProjectApprovalRuleDB().insert(ctx, ctx.getIdGenerator().getProjectApprovalRuleID(ctx.getSiteID()), rule);
			assertTrue(new ProjectApprovalRuleDB().loadByProjectId(ctx, s._projectID, loaded));
			assertEquals(ApprovalRule.Notifications.EMAIL_ALLMEMBERS, loaded.isNotify_AppCycleFinished());

			String groupID = ctx.getIdGenerator().getNextGroupID(ctx.getSiteID());
			Group group = new Group();
			group.setName("Reviewers " + System.nanoTime());
			new GroupDB().insert(ctx, groupID, group);
			ApprovalStatusDB statusDB = new ApprovalStatusDB();
			// Two inserts with fresh ids but the same user, version and group, first PENDING and
			// then APPROVED. The history check below expects a single entry holding the later
			// status.
			for (String status : List.of(PENDING, APPROVED))
			{
				ApprovalStatus given = new ApprovalStatus();
				given.setProjectID(s._projectID);
				given.setDocID(s._documentID);
				given.setVersionID(s._versionID);
				given.setUserID(s._approverIDs[0]);
				given.setGroupID(groupID);
				given.setApprovalStatus(status);
				statusDB.insert(ctx, ctx.getIdGenerator().getNextApprovalStatusID(ctx.getSiteID()), given);
			}
			Vector<?> history = new ApprovalStatusListDB().loadDocVersionsApprovalHistory(ctx, s._projectID, s._documentID, s._versionID);
			assertEquals(1, history.size());
			// History entries come back as an untyped Vector, so each entry is cast to the comment
			// view, and its groups are cast to Group.
			DocVersionApprovalCommentView entry = (DocVersionApprovalCommentView) history.get(0);
			assertEquals(APPROVED, entry.getStatus().getApprovalStatus());
			assertEquals(s._approverIDs[0], entry.getApproverUser().getObjectID());
			assertEquals(groupID, ((Group) entry.getApproverGroups().get(0)).getObjectID());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void approvalMasterHandedToTheProjectManager() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			Setup s = new Setup(ctx);
			ComplexApprovalMasterDB masterDB = new ComplexApprovalMasterDB();
			// The master recorded for the version when the stage started is read from the database
			// rather than taken from Setup.
			String uploaderID = masterDB.loadByDocVersionID(ctx, s._versionID).getUserID();
			assertEquals(List.of(uploaderID), masterDB.loadUserIDsByDocVersionID(ctx, s._versionID));
			ComplexApprovalMasterView view = masterDB.loadByUserIDDocVersionID(ctx, uploaderID, s._versionID);
			assertEquals(s._versionID, view.getDocVersion().getObjectID());
			// The view also carries the version's approval info, checked here through its stage
			// counter.
			assertEquals(1, view.getDocVersionApprovalInfo().getStageCounter());

			// the project manager (the uploader here) becomes master through the role, not by id
			masterDB.reAssignAppMasterToPM(ctx, uploaderID, null, s._projectID);
			// Right after the hand-over, the plain load returns an empty stored user id.
			assertEquals("", masterDB.loadByDocVersionID(ctx, s._versionID).getUserID());
			// The load with true and false resolves the role-held master to a user id, which gives
			// the uploader again.
			ComplexApprovalMaster resolved = masterDB.loadByDocVersionID(ctx, s._versionID, true, false);
			assertEquals(uploaderID, resolved.getUserID());
			assertEquals(List.of(uploaderID), masterDB.loadUserIDsByDocVersionID(ctx, s._versionID));

			// A project approver list row is written with plain SQL so that markAsDeleted has a
			// row to act on; only the project and user columns are set.
			try (PreparedStatement ps = ctx.getConnection().prepareStatement(
					"insert into project_approver_list (Project_ID, User_ID) values (?, ?)"))
			{
				ps.setString(1, s._projectID);
				ps.setString(2, s._approverIDs[0]);
				ps.executeUpdate();
			}
			// markAsDeleted flags the row instead of removing it: the select below still finds the
			// row and reads Deleted as 1.
			new ProjectApproverDB().markAsDeleted(ctx, s._projectID, s._approverIDs[0], null);
			try (PreparedStatement ps = ctx.getConnection().prepareStatement(
					"select Deleted from project_approver_list where Project_ID = ?"))
			{
				ps.setString(1, s._projectID);
				ResultSet rs = ps.executeQuery();
				assertTrue(rs.next());
				assertEquals(1, rs.getInt(1));
			}
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** A project's own approval rule makes its approver a project approver there, not elsewhere. */
	@Test
	void projectApproverOnlyOnTheRulesProject() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			Setup s = new Setup(ctx);
			// A second rule with only the project set and no document or version makes this the
			// project's own rule; its single stage has the first approver.
			ComplexApprovalRule rule = new ComplexApprovalRule();
			rule.initialize(s._projectID, null, null, null);
			ComplexApprovalStage stage = new ComplexApprovalStage();
			stage.initialize(null, "", 1, null, 0, false, false, false, 1, 0, false, null, null, 0);
			ComplexStageApprover approver = new ComplexStageApprover();
			approver.initialize(null, s._approverIDs[0]);
			stage.addApprover(approver);
			rule.addStage(stage);
			new ComplexApprovalRuleDB().saveComplexAppRule(ctx, rule);

			ProjectApproverMgr mgr = new ProjectApproverMgr();
			assertTrue(mgr.isProjectApprover(ctx, s._projectID, s._approverIDs[0], false));
			// A freshly generated project id has no rule, so the same user is not a project
			// approver there.
			assertFalse(mgr.isProjectApprover(ctx, ctx.getIdGenerator().getNextProjectID(ctx.getSiteID()), s._approverIDs[0], false));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** A project with a document version and a started one-stage rule with two approvers. */
	private static class Setup
	{
		final AppContext _ctx;
		final String _projectID;
		final String _documentID;
		final String _versionID;
		/**
		 * Index 0 and index 1 are the two approvers; feedback(int, String) picks the approver by
		 * this index.
		 */
		final String[] _approverIDs = new String[2];
		/**
		 * Set once the stage has started. The forward test later replaces _approvers with a
		 * reloaded list.
		 */
		String _stageID;
		Vector<ComplexStageApprover> _approvers;

		Setup(AppContext ctx) throws Exception
		{
			_ctx = ctx;
			String pmID = newUser("PM");
			// The manager gets the project manager role before the project insert names them as
			// manager.
			giveProjectManagerRole(pmID);
			_approverIDs[0] = newUser("APP1");
			_approverIDs[1] = newUser("APP2");

			Project project = new Project();
			// The nanoTime suffix keeps project names distinct between tests that share one
			// database.
			project.setName("APRJ_" + System.nanoTime());
			project.setManagerID(pmID);
			project.setCreatorID(pmID);
			Folder folder = new Folder();
			folder.setName("Artwork");
			project.getFolderList().add(folder);
			_projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, _projectID, project);
			// The approvers are invited with the project id just generated and inserted.
			for (String approverID : _approverIDs)
				invite(approverID);

			Document doc = new Document();
			doc.setName("artwork_" + System.nanoTime() + ".pdf");
			_documentID = ctx.getIdGenerator().getNextDocumentID(ctx.getSiteID());
			new DocumentDB().insert(ctx, _documentID, doc);
			DocVersion version = new DocVersion();
			version.setDocumentID(_documentID);
			version.setAuthorID(pmID);
			version.setVersionCounter((short) 1);
			_versionID = ctx.getIdGenerator().getNextDocVersionID(ctx.getSiteID());
			new DocVersionDB().insert(ctx, _versionID, version);
			ProjectDoc link = new ProjectDoc();
			link.setProjectID(_projectID);
			link.setDocumentID(_documentID);
			link.setVersionID(_versionID);
			link.setFolderID(folder.getObjectID());
			new ProjectDocDB().insert(ctx, ctx.getIdGenerator().getNextProjectDocID(ctx.getSiteID()), link);

			// a simple approval: one stage without a name; a rejection stops it
			ComplexApprovalRule rule = new ComplexApprovalRule();
			rule.initialize(_projectID, null, _documentID, _versionID);
			rule.setDueDateOption(2); // the stage's own due date, which has passed
			ComplexApprovalStage stage = new ComplexApprovalStage();
			// The stage's due date is a fixed timestamp in the past, so its to-dos count as
			// overdue as soon as the stage starts.
			stage.initialize(null, "", 1, Timestamp.valueOf("2024-03-01 12:00:00"), 0, false, false, false, 1, 0, false,
					null, null, 0);
			for (String approverID : _approverIDs)
			{
				ComplexStageApprover approver = new ComplexStageApprover();
				approver.initialize(null, approverID);
				stage.addApprover(approver);
			}
			rule.addStage(stage);
			new ComplexApprovalRuleDB().saveComplexAppRule(ctx, rule);

			DocVersion saved = new DocVersion();
			// startNextStage is given the version as read back from the database, after the rule
			// has been saved.
			new DocVersionDB().load(ctx, _versionID, saved);
			Pair<DocVersionApprovalInfo, ForwardActionFeedbackWrapper> started = DocVersionApprovalInfoMgr.startNextStage(ctx,
					new Operator(pmID), saved, null, null, false, new ApprovalEventProperties(), null);
			assertNotNull(started);
			// The left side of the returned pair is the approval info, whose stage id the feedback
			// and status calls use.
			_stageID = started.getLeft().getStageID();
			_approvers = new ComplexStageApproverDB().findApproversByStageID(ctx, _stageID);
			// Both approvers must be stored for the started stage before any feedback is given.
			assertEquals(2, _approvers.size());
		}

		/** The built-in project manager role (00001_0000000002), which ProjectDB asks of a manager. */
		void giveProjectManagerRole(String userID) throws Exception
		{
			String pmRoleID = "00001_0000000002";
			RoleDefinitionDB roleDB = new RoleDefinitionDB();
			// The role row is created only when it is absent, so tests that share a database reuse
			// one role.
			if (!roleDB.load(_ctx, pmRoleID, new RoleDefinition()))
			{
				RoleDefinition pm = new RoleDefinition();
				pm.setName("Project Manager");
				roleDB.insert(_ctx, pmRoleID, pm);
			}
			UserRole role = new UserRole();
			role.setUserID(userID);
			role.setRoleDefinitionID(pmRoleID);
			new UserRoleDB().insert(_ctx, _ctx.getIdGenerator().getNextUserRoleID(_ctx.getSiteID()), role);
		}

		/** Invites the user into the project with the view right (a direct project invitation). */
		void invite(String userID) throws Exception
		{
			ProjectUserMember member = new ProjectUserMember();
			member.setProjectID(_projectID);
			member.setUserMemberID(userID);
			String memberID = _ctx.getIdGenerator().getNextProjectUserMemberID(_ctx.getSiteID());
			new ProjectUserMemberDB().insert(_ctx, memberID, member);
			ProjectUserPermission permission = new ProjectUserPermission();
			permission.setProjectID(_projectID);
			permission.setUserID(userID);
			// The permission refers to the member id just inserted, which ties the view right to
			// this invitation.
			permission.setMemberID(memberID);
			Permission view = new Permission();
			view.setView(true);
			permission.setPerm(view);
			new ProjectUserPermissionDB().insert(_ctx, _ctx.getIdGenerator().getNextProjectUserPermissionID(_ctx.getSiteID()), permission);
		}

		String newUser(String prefix) throws Exception
		{
			// Only the name and last name are set; the nanoTime suffix makes each generated name
			// differ.
			String id = _ctx.getIdGenerator().getNextUserID(_ctx.getSiteID());
			User user = new User();
			user.setName(prefix + "_" + System.nanoTime());
			user.setLastName(prefix);
			new UserDB().insert(_ctx, id, user);
			return id;
		}

		/** The approver's feedback on the whole document (page -1). */
		void feedback(int approver, String status) throws Exception
		{
			// Passes no forward action, so the feedback counts as the approver's own.
			feedback(_approverIDs[approver], null, status);
		}

		/** The feedback of a user, for a forwarded approval when given its forward action. */
		void feedback(String userID, String forwardActionID, String status) throws Exception
		{
			PageListUserApproval approval = new PageListUserApproval();
			// The forwarded id is set only for a forward; otherwise it is left as a new
			// PageListUserApproval holds it.
			if (forwardActionID != null)
				approval.setForwardedApprovalID(forwardActionID);
			approval.setDocVersionID(_versionID);
			approval.setDocID(_documentID);
			approval.setProjectID(_projectID);
			// status() reads the same index -1, so the feedback and the calculated status refer to
			// the same entry.
			approval.setVersionPageIndex(-1);
			approval.setUserID(userID);
			approval.setStageID(_stageID);
			approval.setApprovalStatus(status);
			// A null result from saveApprovalOnSinglePage fails the test. The current _approvers
			// list is passed as the stage's approvers.
			assertNotNull(ApprovalUtility.saveApprovalOnSinglePage(_ctx, approval, _documentID, _projectID, _approvers));
		}

		/** The open to-dos of this project whose due date has passed. */
		long overdue() throws Exception
		{
			Vector<UserToDo> todos = new Vector<>();
			new UserToDoMgrDB().loadOngoingApprovalsByPassedDueDate(_ctx, todos, new Timestamp(System.currentTimeMillis()),
					null, 1000, null);
			// Counting only this project's to-dos keeps rows from other tests in the same database
			// out of the result.
			return todos.stream().filter(t -> t.getProjectID().equals(_projectID)).count();
		}

		String status() throws Exception
		{
			// The status for index -1 in Setup's stage, judged against the approver list Setup
			// holds.
			return ApprovalUtility.calculatePageApprovalStatus(_ctx, _versionID, -1, _stageID, _approvers);
		}
	}

	/**
	 * A rule for ids without stored rows is saved twice: first with a stage that has no due date,
	 * then after the stage is given an id that no stored stage has.
	 */
	@Test
	void stageWithAnUnknownIdAndNoDueDateIsSavedAsNew() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String versionID = ctx.getIdGenerator().getNextDocVersionID(ctx.getSiteID());
			ComplexApprovalRule rule = new ComplexApprovalRule();
			rule.initialize(ctx.getIdGenerator().getNextProjectID(ctx.getSiteID()), null,
					ctx.getIdGenerator().getNextDocumentID(ctx.getSiteID()), versionID);
			ComplexApprovalStage stage = new ComplexApprovalStage();
			stage.initialize(null, "", 1, null, 0, false, false, false, 1, 0, false, null, null, 0);
			rule.addStage(stage);
			new ComplexApprovalRuleDB().saveComplexAppRule(ctx, rule);
			ComplexApprovalStageDB stageDB = new ComplexApprovalStageDB();
			assertNull(stageDB.loadStagesOfDocumentVersion(ctx, versionID).get(0).dueDate()); // no due date, not 1970

			stage.setObjectID(ctx.getIdGenerator().getNextCAppStageIndex(ctx.getSiteID())); // an id no stored stage has
			new ComplexApprovalRuleDB().saveComplexAppRule(ctx, rule);
			// load on the Approval_Stage table returning true for the new id shows that the second
			// save inserted a row for that id.
			assertTrue(stageDB.load(ctx, "Approval_Stage", stage.getObjectID(), new ComplexApprovalStage())); // inserted as new
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
