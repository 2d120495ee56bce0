/*
 * Builds a source project with a folder, an inserted user as member and a rule set holding one
 * rule. It turns the project into a template, attaches a configuration setup and creates a new
 * project from it, reading each step back. Every ID comes from the context's generator for its
 * site, and the names carry System.nanoTime so repeated runs on one test database stay apart. The
 * order of steps matters. The rule set is linked to the project before makeProjectTemplate, so
 * there is a set to copy. The template exists before its setup and the copy refer to its ID.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;

import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.ruleengine.RuleEngine_Rule;
import com.dorviza.webcenter.ruleengine.RuleEngine_RuleDB;
import com.dorviza.webcenter.ruleengine.RuleEngine_RulesCollection;
import com.dorviza.webcenter.ruleengine.RuleEngine_RulesCollectionDB;
import com.dorviza.webcenter.ruleengine.RuleWrapper;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * Templates through the context built by the start: a project with a folder, a member and a rule set
 * of one rule is made a template (TemplateDB.makeProjectTemplate, which gives the template its own
 * copy of the rule set), given a configuration setup (TemplateConfigSetupDB), and a
 * new project is created from it through TemplateDB.createProjectFromTemplate, all read back.
 */
class TemplateJobsTest
{
	@Test
	void makeTemplateWithSetupAndCreateProjectFromIt() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String managerID = ProjectJobsTest.createProjectManager(ctx);
			String templateName = "TPL_" + System.nanoTime();
			Project source = new Project();
			source.setName(templateName);
			source.setManagerID(managerID);
			source.setCreatorID(managerID);
			// Folder and member travel on the Project object into ProjectDB.insert; the project
			// created from the template is later expected to carry this folder name and this
			// member.
			Folder folder = new Folder();
			folder.setName("Artwork");
			source.getFolderList().add(folder);
			String memberID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			User user = new User();
			user.setName("MEMBER_" + System.nanoTime());
			user.setLastName("Member");
			// The member is inserted as a user row first, so the project member refers to an
			// existing user.
			new UserDB().insert(ctx, memberID, user);
			ProjectUserMember member = new ProjectUserMember();
			member.setUserMemberID(memberID);
			source.addUserMember(member);
			RuleEngine_Rule rule = new RuleEngine_Rule();
			rule.setName("Notify on upload");
			// Stored as UTF-8 bytes; after the copy it is compared as the string returned by
			// RuleWrapper.getRuleData.
			rule.setData("{\"trigger\":\"upload\"}".getBytes(StandardCharsets.UTF_8));
			rule.setModified(true);
			String ruleID = ctx.getIdGenerator().getNextRuleEngineRuleIndex(ctx.getSiteID());
			RuleEngine_RuleDB ruleDB = new RuleEngine_RuleDB();
			ruleDB.insert(ctx, ruleID, rule);
			RuleEngine_RulesCollection entry = new RuleEngine_RulesCollection();
			entry.setRuleId(ruleID);
			// No separate collection row is inserted: the set is only this generated ID plus the
			// entry that links the rule to it with order 1 and enabled.
			String ruleSetID = ctx.getIdGenerator().getNextRuleEngineCollectionID(ctx.getSiteID());
			entry.setCollectionId(ruleSetID);
			entry.setOrder(1);
			entry.setEnabled(true);
			entry.setModified(true);
			new RuleEngine_RulesCollectionDB().insert(ctx, ctx.getIdGenerator().getNextRuleEngineRulesCollectionIndex(ctx.getSiteID()), entry);
			String templateID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, templateID, source);
			// The rule set is linked after the insert, by project ID, so the template step below
			// finds a set to copy.
			new ProjectDB().updateProjectRuleSet(ctx, templateID, ruleSetID);

			TemplateMgrDB templateMgr = new TemplateMgrDB();
			templateMgr.makeProjectTemplate(ctx, source, true);
			assertTrue(templateMgr.isProjectTemplate(ctx, templateID));
			Vector<Template> templates = new Vector<>();
			assertTrue(templateMgr.loadList(ctx, templates, null));
			assertTrue(templates.stream().anyMatch(t -> t.getObjectID().equals(templateID) && t.isTemplate()));
			// After templating, the project points at a new rule set ID. The original set still
			// has its one rule (checked below), so the template got a copy rather than sharing the
			// set.
			String copiedSetID = new ProjectDB().loadProjectRuleSet(ctx, templateID);
			assertNotEquals(ruleSetID, copiedSetID);
			List<RuleWrapper> copiedRules = ruleDB.loadRulesWithCollectionID(ctx, copiedSetID);
			assertEquals(1, copiedRules.size());
			// The copied rule has its own object ID but keeps the name and the data of the
			// original.
			assertNotEquals(ruleID, copiedRules.get(0).getObjectID());
			assertEquals("Notify on upload", copiedRules.get(0).getName());
			assertEquals("{\"trigger\":\"upload\"}", copiedRules.get(0).getRuleData());
			assertEquals(1, ruleDB.loadRulesWithCollectionID(ctx, ruleSetID).size()); // the original set stays

			// The setup refers to the template only by ID; the extended object loaded back also
			// carries the template's name, here the source project's name.
			TemplateConfigSetup setup = new TemplateConfigSetup();
			setup.setTemplateID(templateID);
			setup.setCreationSetupXML("<setup/>");
			setup.setLockProjectStatus(true);
			new TemplateConfigSetupDB().insert(ctx, ctx.getIdGenerator().getNextTemplateConfSetupIndex(ctx.getSiteID()), setup);
			TemplateConfigSetupExt loadedSetup = new TemplateConfigSetupMgrDB().loadConfigByTemplateID(ctx, templateID);
			assertEquals(templateName, loadedSetup.getTemplateName());
			assertTrue(loadedSetup.isLockProjectStatus());
			// getCreationSetupXML returns bytes, so the expected value is the string's bytes in
			// the platform default charset; for this ASCII text the common charsets agree.
			assertArrayEquals("<setup/>".getBytes(), loadedSetup.getCreationSetupXML());

			CopyProject copy = new CopyProject();
			copy.setFromProjectID(templateID);
			copy.setProjectName("FROM_TPL_" + System.nanoTime());
			copy.setCopyFolders(true);
			copy.setCopyMembers(true);
			// The caller chooses the new project's ID up front and hands it over through
			// CopyProject, so it can load the project by that ID afterwards.
			String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			copy.setNewProjectId(projectID);
			// Runs as the manager, wrapped in an Operator; the copy flags ask for folders and
			// members, which are checked below.
			new TemplateDB().createProjectFromTemplate(ctx, new Operator(managerID), copy, new Project(), null, null);

			Project created = new Project();
			assertTrue(new ProjectDB().load(ctx, projectID, created));
			// The result is a plain project that records its source template. The expected manager
			// is both the template's manager and the operator, so this assertion does not tell
			// which of the two the copy takes.
			assertFalse(created.isTemplate());
			assertEquals(templateID, created.getSrcTemplateID());
			assertEquals(managerID, created.getManagerID());
			Vector<Folder> folders = new Vector<>();
			assertTrue(new ProjectDB().loadFolders(ctx, projectID, folders));
			assertEquals(List.of("Artwork"), folders.stream().map(Folder::getName).toList());
			assertFalse(templateMgr.isProjectTemplate(ctx, projectID));
			List<ProjectUserMember> members = new ProjectUserMemberMgrDB().getProjectUserMemberListByProject(ctx, projectID);
			assertEquals(List.of(memberID), members.stream().map(ProjectUserMember::getUserMemberID).toList());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
