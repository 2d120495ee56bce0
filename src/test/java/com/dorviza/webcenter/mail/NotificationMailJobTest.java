/*
 * Two mail builds share one pattern: set up database objects, wrap them in a notification
 * properties object in English, and ask the event group's NotificationMgr for an XSL file and an
 * XML source, which MailTransformer.transformSource turns into text. The getXSLFile flags are used
 * as follows: (false, false, false) gives the subject, (false, true, false) the text body and
 * (false, true, true) the HTML body. The first test also saves mail server settings and reads them
 * back before building anything. Each test releases its connections in finally.
 */
package com.dorviza.webcenter.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.discussions.DiscussionJobsTest;
import com.dorviza.webcenter.discussions.DiscussionMessageMgrDB;
import com.dorviza.webcenter.discussions.DiscussionThread;
import com.dorviza.webcenter.discussions.DiscussionThread.ThreadContextType;
import com.dorviza.webcenter.discussions.DiscussionThreadDB;
import com.dorviza.webcenter.discussions.DiscussionThreadMessage;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.DocVersionPair;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.root.ProjectDocumentJobsTest;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.view.ProjectView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * A notification mail for a discussion message: the mail settings are saved and read back through
 * ProfileDefaultDB, subject and body are built by the event's NotificationMgr from the shipped
 * templates (MailTransformer) for the recipient list. The repo holds no code that sends the mail.
 */
class NotificationMailJobTest
{
	@Test
	void discussionMessageMailIsBuilt() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			EmailConfig settings = new EmailConfig();
			settings.setHostURL("localhost");
			settings.setHostPort(2525);
			settings.setFromAddress("webcenter@example.com");
			// The settings are written into the profile defaults; a fresh EmailConfig is then
			// loaded to show the port came back from the database.
			new ProfileDefaultDB().update(ctx, settings);
			EmailConfig config = new EmailConfig();
			new ProfileDefaultDB().load(ctx, config);
			assertEquals(2525, config.getHostPort());

			String authorID = DiscussionJobsTest.newUser(ctx, "Ann");
			String recipientID = DiscussionJobsTest.newUser(ctx, "Bea");
			// The helpers create both users and a project whose owner is the author.
			String projectID = DiscussionJobsTest.newProject(ctx, authorID);
			DiscussionThread thread = new DiscussionThread();
			thread.setContextType(ThreadContextType.PROJECT);
			thread.setContextObjID(projectID);
			// The project ID in the thread subject makes the expected mail subject unique to this
			// run.
			thread.setSubject("Print proof " + projectID);
			thread.setOwnerID(authorID);
			String threadID = ctx.getIdGenerator().getNextDiscussionThreadID(ctx.getSiteID());
			new DiscussionThreadDB().insert(ctx, threadID, thread);
			DiscussionThreadMessage message = new DiscussionThreadMessage();
			message.setThreadID(threadID);
			message.setAuthorID(authorID);
			message.setMessage("<div>The proof is ready.</div>");
			new DiscussionMessageMgrDB().insert(ctx, ctx.getIdGenerator().getNextDiscussionMessageID(ctx.getSiteID()), message);

			ProjectView projectView = new ProjectView();
			assertTrue(new ProjectDB().loadProjectView(ctx, projectID, projectView, false));
			Operator operator = new Operator(authorID);
			// The operator is the message author; its objects are loaded before it goes into the
			// properties.
			operator.loadObjects(ctx);
			DiscussionNotificationProperties props = new DiscussionNotificationProperties("http://localhost/WebCenter/",
					projectView, null, operator, thread, message);
			props.setLanguage("en");
			// The event is found by its ID; its group supplies the NotificationMgr that chooses
			// the templates and builds the XML sources.
			NotificationTypes.EventType event = NotificationTypes.EventType.findByEventID("00001_0000000057");
			NotificationMgr mgr = event.eventTypeGroup().getNotificationMgr();
			// Third flag false selects the subject template, which is built from the subject XML
			// source.
			String subject = MailTransformer.transformSource(mgr.getXSLFile(event, false, false, false),
					mgr.createMessageSubjectXMLSource(props));
			// Third flag true selects the body template, built from the body XML source.
			String body = MailTransformer.transformSource(mgr.getXSLFile(event, false, true, false),
					mgr.createMessageBodyXMLSource(props));

			RecipientList recipients = new RecipientList(event);
			User recipient = new User();
			new UserDB().load(ctx, recipientID, recipient);
			// The recipient is loaded from the database so the list holds the stored user with its
			// email.
			recipients.addAuthenticatedRecipientUser(recipient);

			// The expected subject is the event title followed by the thread subject.
			assertEquals("Discussion Message added: Print proof " + projectID, subject);
			assertEquals("bea@example.com", recipients.getAuthenticatedUsers().iterator().next().getEmail());
			String text = body;
			assertTrue(text.contains("The proof is ready."), text);
			assertTrue(text.contains("Ann"), text); // the author, as source_action_user
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** The approval mails are built from the _list templates of the default directory. */
	@Test
	void approvalCycleMailNamesUserAndDocument() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = DiscussionJobsTest.newUser(ctx, "Ann");
			String projectID = DiscussionJobsTest.newProject(ctx, userID);
			String docName = "label_" + System.nanoTime() + ".pdf";
			// A null folder argument is passed, and a minimal PDF header serves as the file
			// content.
			DocVersionPair pair = ProjectDocumentJobsTest.addDocument(ctx, userID, projectID, null, docName,
					"%PDF-1.4".getBytes(StandardCharsets.UTF_8));
			Project project = new Project();
			new ProjectDB().load(ctx, projectID, project);
			Document doc = new Document();
			new DocumentDB().load(ctx, pair.getDocID(), doc);
			DocVersion version = new DocVersion();
			new DocVersionDB().load(ctx, pair.getVersionID(), version);
			Operator operator = new Operator(userID);
			operator.loadObjects(ctx);
			ApprovalNotificationProperties props = new ApprovalNotificationProperties(operator, "http://localhost/WebCenter/",
					project, null, null, null, doc, version, true);
			props.setLanguage("en");
			NotificationTypes.EventType event = NotificationTypes.EventType.APPROVAL_CYCLE_STARTED;
			NotificationMgr mgr = event.eventTypeGroup().getNotificationMgr();

			// For an approval event the subject ends with the document name rather than a thread
			// subject.
			assertEquals("Approval Cycle Started: " + docName, MailTransformer.transformSource(
					mgr.getXSLFile(event, false, false, false), mgr.createMessageSubjectXMLSource(props)));
			String text = MailTransformer.transformSource(mgr.getXSLFile(event, false, true, false),
					mgr.createMessageBodyXMLSource(props));
			assertTrue(text.contains(docName) && text.contains("By: Ann"), text);
			// The fourth flag true selects the HTML template, so the document name and author
			// appear inside table cells.
			String html = MailTransformer.transformSource(mgr.getXSLFile(event, false, true, true),
					mgr.createMessageBodyXMLSource(props));
			assertTrue(html.contains("<td>" + docName + "</td>") && html.contains("<td>Ann"), html);
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
