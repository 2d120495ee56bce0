/*
 * Exercises document handling against a live context from TestContext.build, one scenario per test
 * method. Each test opens its own context, creates a project manager through
 * ProjectJobsTest.createProjectManager, builds a project with one folder and documents in it
 * through the shared helpers createProject and addDocument, then asserts what the database and the
 * file store return. Every test releases the context's connections in a finally block, so a
 * failing assertion or call still frees them. Names carry System.nanoTime() so runs against the
 * same database do not collide, and createProject and addDocument are public static so other test
 * classes can call them.
 */
package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import com.dorviza.webcenter.doctypes.ARDPlugin;
import com.dorviza.webcenter.document.BackendDocArchive;
import com.dorviza.webcenter.document.upload.DocumentUploadWrapper;
import com.dorviza.webcenter.exceptions.CheckoutException;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.exceptions.NotCheckedOutByUserException;
import com.dorviza.webcenter.filestore.InstantUploadAPI;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.ViewLocationDB;
import com.dorviza.webcenter.jsp.DocTypeIdUtils;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.accesscontrol.AccessControlObject;
import com.dorviza.webcenter.src.root.view.DocThreadMessageView;
import com.dorviza.webcenter.src.root.view.DocVersionCheckoutView;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.ProjDocGroupVPermView;
import com.dorviza.webcenter.src.root.view.ProjDocUserVPermView;
import com.dorviza.webcenter.src.root.view.ProjectDocFolderView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;
import com.dorviza.webcenter.upload.InstantUploadChunk;
import com.dorviza.webcenter.upload.InstantUploadCompleted;
import com.dorviza.webcenter.textcontent.TextContentErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import org.junit.jupiter.api.Test;

/**
 * Documents through the context built by the start: a file is stored through the file store,
 * added to a project folder as a new document with its first version (ProjectMgrDB.addDocToProject),
 * and the version and the stored bytes are read back, as is the project's document list; the
 * document is then linked into a second project (ProjectMgrDB.linkDocToProject; the version lists
 * both projects, ProjectDocMgrDB.loadProjectDocVersionsAccordingToRevisions) and checked out
 * (DocumentDB.checkOut, listed by DocumentMgrDB), checked in as a new version (ProjectMgrDB.checkinDoc) and
 * its checkout with a sub version undone; a document with a thread is deleted and purged
 * (DocumentMgrDB.cleanup), and a version's view file is found again through FileAPI.views. A document
 * uploaded into a folder with a push-through configuration is copied to its destination
 * (TemplateDB.pushDocumentToDestination), and a version's content hash is found through its project
 * (DocVersionContentHashDB). A file
 * uploaded in chunks (InstantUploadAPI) is found by its pointer id and made into a document that
 * reads back. An uploaded file's name gives its document type and plug-in; a type whose licence
 * is missing is disabled and the file counts as Other. The view right of a member group (from its
 * project permission) and of a member user (from its folder permission) on a project document are
 * listed (ProjectDocDB), and the numbers already used after a name prefix are found for documents
 * and projects (the auto naming of DocumentDB and ProjectDB).
 */
public class ProjectDocumentJobsTest
{
	@Test
	void addDocumentVersionWithFileAndReadItBack() throws Exception
	{
		// Everything after the context is built sits in the try, so releaseConnections in the
		// finally runs whichever call or assertion throws.
		AppContext ctx = TestContext.build();
		try
		{
			// The returned user id serves as manager and creator of the project, and as the
			// Operator that adds the document.
			String managerID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			// createProject adds the given folder to the new project, and inserting the project
			// gives the folder its object id, which is why the folder is created first and its id
			// is read only after this call.
			String projectID = createProject(ctx, managerID, folder);
			String folderID = folder.getObjectID();

			// The content is unique per run, so the byte comparison below cannot pass on bytes
			// left over from an earlier run.
			byte[] content = ("spec " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
			String docName = "spec_" + System.nanoTime() + ".txt";
			DocVersionPair pair = addDocument(ctx, managerID, projectID, folderID, docName, content);

			DocVersion version = new DocVersion();
			assertTrue(new DocVersionDB().load(ctx, pair.getVersionID(), version));
			assertEquals(pair.getDocID(), version.getDocumentID());
			// A document that has just been added has one version, and its counter starts at 1.
			assertEquals(1, version.getVersionCounter());
			// The file size is compared as a double with an exact match, so the byte count is
			// cast; a 24-byte content must read back as 24.0.
			assertEquals((double) content.length, version.getFileSize());
			// The stored bytes are reached again from the loaded version record, not from the
			// RemoteFile used to store them.
			try (InputStream in = ctx.fileAPI().getDocVersionFile(version).openInputStream())
			{
				assertArrayEquals(content, in.readAllBytes());
			}

			Vector<ProjectDocFolderView> list = new Vector<>();
			// loadDocuments returns one view per folder, so a project with one folder gives
			// exactly one entry.
			assertTrue(new ProjectDB().loadDocuments(ctx, projectID, list, null));
			assertEquals(1, list.size());
			assertEquals(folderID, list.get(0).getFolder().getObjectID());
			// Each folder view carries the folder's documents with their version and checkout
			// data; here that is only the document added above.
			assertEquals(1, list.get(0).getDocVersionCheckoutList().size());
			assertEquals(docName, list.get(0).getDocVersionCheckoutList().get(0).getDoc().getName());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** A deleted empty folder that sorts first adds no blank folder to the project's document groups. */
	@Test
	void deletedFolderLeavesNoBlankGroup() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String managerID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = createProject(ctx, managerID, folder);
			addDocument(ctx, managerID, projectID, folder.getObjectID(), "spec_" + System.nanoTime() + ".txt",
					"spec".getBytes(StandardCharsets.UTF_8));
			// A second folder is inserted on its own into the same project and then soft-deleted,
			// so it stays empty.
			Folder archive = new Folder();
			archive.setName("Archive");
			archive.setProjectID(projectID);
			FolderDB folderDB = new FolderDB();
			folderDB.insert(ctx, ctx.getIdGenerator().getNextProjectFolderID(ctx.getSiteID()), archive);
			folderDB.markAsDeleted(ctx, archive.getObjectID());

			Vector<ProjectDocFolderView> list = new Vector<>();
			ProjectDocMgrDB docMgr = new ProjectDocMgrDB();
			// The project still has a live folder holding a document, and the call reports true.
			assertTrue(docMgr.loadDocuments(ctx, projectID, list, null, new Hashtable<>(), false));
			// Only the live folder is listed: the deleted Archive folder adds no entry, blank or
			// otherwise.
			assertEquals(List.of(folder.getObjectID()), list.stream().map(v -> v.getFolder().getObjectID()).toList());
			assertEquals(1, list.get(0).getDocVersionCheckoutList().size());

			// with the documents' folder deleted too, only deleted folders are left
			folderDB.markAsDeleted(ctx, folder.getObjectID());
			// The vector still holds the earlier result, so it is cleared for the check below to
			// see only what the second call adds.
			list.clear();
			// With every folder of the project deleted, the call returns false and adds nothing to
			// the list.
			assertFalse(docMgr.loadDocuments(ctx, projectID, list, null, new Hashtable<>(), false));
			assertTrue(list.isEmpty());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void linkDocumentIntoSecondProject() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String managerID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String firstID = createProject(ctx, managerID, folder);
			String docName = "shared_" + System.nanoTime() + ".txt";
			DocVersionPair pair = addDocument(ctx, managerID, firstID, folder.getObjectID(), docName,
					"shared".getBytes(StandardCharsets.UTF_8));
			Folder otherFolder = new Folder();
			String secondID = createProject(ctx, managerID, otherFolder);

			ProjectMgrDB mgr = new ProjectMgrDB();
			// Linking passes the existing document and version ids, and the returned pair points
			// at the same version, so no new version is made.
			DocVersionPair linked = mgr.linkDocToProject(ctx, secondID, otherFolder.getObjectID(), pair.getDocID(), pair.getVersionID());
			assertEquals(pair.getVersionID(), linked.getVersionID());

			Vector<String> projectIDs = new Vector<>();
			// The ids come back in a Vector, so they are compared as a set and their order does
			// not matter.
			mgr.loadIDsOfProjectsUsingDocument(ctx, pair.getDocID(), projectIDs);
			assertEquals(Set.of(firstID, secondID), new HashSet<>(projectIDs));
			Vector<DocVersionView> versions = new Vector<>();
			// The version id set is turned into a Vector because the method takes one.
			new ProjectDocMgrDB().loadProjectDocVersionsAccordingToRevisions(ctx, new Vector<>(Set.of(pair.getVersionID())),
					versions, true, false, null);
			assertEquals(1, versions.size());
			// The single version view carries each project that uses the document, and both
			// projects must appear.
			assertEquals(Set.of(firstID, secondID),
					versions.get(0).getProjectList().stream().map(Project::getObjectID).collect(Collectors.toSet()));
			Vector<ProjectDocFolderView> list = new Vector<>();
			// The second project lists the linked document under its own folder, with the same
			// name as in the first project.
			assertTrue(new ProjectDB().loadDocuments(ctx, secondID, list, null));
			assertEquals(docName, list.get(0).getDocVersionCheckoutList().get(0).getDoc().getName());

			// a second link of the same document into the project is refused
			assertThrows(NameConflictException.class,
					() -> mgr.linkDocToProject(ctx, secondID, otherFolder.getObjectID(), pair.getDocID(), pair.getVersionID()));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void checkOutDocument() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = createProject(ctx, userID, folder);
			DocVersionPair pair = addDocument(ctx, userID, projectID, folder.getObjectID(),
					"co_" + System.nanoTime() + ".txt", "checkout".getBytes(StandardCharsets.UTF_8));

			DocumentDB documentDB = new DocumentDB();
			// The first checkout by the user succeeds; the second one below is expected to throw.
			documentDB.checkOut(ctx, pair.getDocID(), userID);

			Vector<DocVersionCheckoutView> checkouts = new Vector<>();
			// The user was created for this test, so its only checkout is this document, which is
			// why the list must hold exactly one entry.
			new DocumentMgrDB().getMyCheckoutsDocList(ctx, userID, checkouts);
			assertEquals(1, checkouts.size());
			assertEquals(pair.getVersionID(), checkouts.get(0).getDocVersion().getObjectID());
			// The checkout view names the project of the checked-out version.
			assertEquals(projectID, checkouts.get(0).getProjectList().get(0).getObjectID());
			// a checked out document cannot be checked out again
			assertThrows(CheckoutException.class, () -> documentDB.checkOut(ctx, pair.getDocID(), userID));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void documentFromChunkedUpload() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// The same access control object is passed to every upload call below, from creating
			// the upload folder to releasing its resources.
			AccessControlObject aco = new AccessControlObject();
			aco.setEncryptedValue("UPLOAD_" + System.nanoTime());
			InstantUploadAPI upload = ctx.fileAPI().instantUpload();
			// Creating the upload folder returns the upload id that every chunk and the completion
			// refer to.
			String uploadID = upload.createNewInstantUploadFolder(aco, DocTypeDB.DocTypeIDValues.Other).getUploadID();
			String[] chunks = { "one ", "two ", "three" };
			for (int i = 0; i < chunks.length; i++)
			{
				// Chunk numbers start at 1, so the loop sends chunks 1, 2 and 3 for indexes 0 to
				// 2.
				upload.uploadChunk(aco, new InstantUploadChunk(uploadID, i + 1, chunks[i].getBytes(StandardCharsets.UTF_8)));
			}
			// The completion names the file and gives the chunk count, 3 here.
			upload.completeUpload(aco, new InstantUploadCompleted(uploadID, "upload.txt", chunks.length));
			// The uploaded file is resolved to a data store entry by its remote id, and that entry
			// becomes the new document's file.
			RemoteFile file = ctx.fileAPI().getDataStoreEntry(upload.getUploadedFile(aco, uploadID).getRemoteID());
			// The upload's resources are released before the file is used, and the test expects
			// the data store entry to stay readable afterwards.
			upload.releaseFinishedUploadResources(aco, uploadID);

			String userID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = createProject(ctx, userID, folder);
			DocVersionPair pair = new ProjectMgrDB().addDocToProject(ctx, new Operator(userID), projectID,
					folder.getObjectID(), new BackendDocArchive(file, "upload.txt", "upload.txt"),
					DocTypeDB.DocTypeIDValues.Other, null, null, null);
			DocVersion version = new DocVersion();
			assertTrue(new DocVersionDB().load(ctx, pair.getVersionID(), version));
			try (InputStream in = ctx.fileAPI().getDocVersionFile(version).openInputStream())
			{
				// The chunks join in chunk order: "one " + "two " + "three" reads back as "one two
				// three".
				assertEquals("one two three", new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** A text content upload is checked against ./assets/pcm/TextContent.xsd and gets a thumbnail. */
	@Test
	void addTextContentWithThumbnail() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String managerID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = createProject(ctx, managerID, folder);
			// The content has one English element marked as master, and its rich text body is
			// XML-escaped inside the content tag.
			String wcc = "<wcc elementType=\"INGREDIENTS\" type=\"richtext\" version=\"18.1\">"
					+ "<element language=\"en\" master=\"true\"><content user=\"u1\">&lt;body&gt;&lt;p&gt;Water&lt;/p&gt;&lt;/body&gt;</content></element>"
					+ "</wcc>";
			// The helper stores the text as a TextContent document rather than Other, so the
			// upload goes through text content handling.
			DocVersionPair pair = addTextContent(ctx, managerID, projectID, folder.getObjectID(), wcc);
			Document doc = new Document();
			new DocumentDB().load(ctx, pair.getDocID(), doc);
			// Loading the document record gives the handle from which the file store finds its
			// thumbnail, which must exist for get() to succeed.
			try (InputStream in = ctx.fileAPI().getDocumentThumbnailFile(doc).get().openInputStream())
			{
				assertEquals(100, ImageIO.read(in).getWidth()); // drawn on ./assets/pcm/thumb_text.png
			}

			// the language of an element is required
			WebCenterRemoteException refused = assertThrows(WebCenterRemoteException.class,
					() -> addTextContent(ctx, managerID, projectID, folder.getObjectID(), wcc.replace(" language=\"en\"", "")));
			// The refusal carries the text validation error tag rather than a generic failure.
			assertEquals(TextContentErrorTags.ERR_TEXT_VALIDATION, refused.getTag());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	private static DocVersionPair addTextContent(AppContext ctx, String userID, String projectID, String folderID, String wcc) throws Exception
	{
		// The .wcc extension and the TextContent type go together; the name is used both for
		// storing the file and as the document's name.
		String docName = "text_" + System.nanoTime() + ".wcc";
		RemoteFile file = ctx.fileAPI().saveDocumentVersionFile(DocTypeDB.DocTypeIDValues.TextContent,
				new ByteArrayInputStream(wcc.getBytes(StandardCharsets.UTF_8)), docName);
		return new ProjectMgrDB().addDocToProject(ctx, new Operator(userID), projectID, folderID,
				new BackendDocArchive(file, docName, docName), DocTypeDB.DocTypeIDValues.TextContent, null, null, null);
	}

	@Test
	void checkInDocumentAndUndoCheckout() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = createProject(ctx, userID, folder);
			String docName = "ci_" + System.nanoTime() + ".txt";
			DocVersionPair pair = addDocument(ctx, userID, projectID, folder.getObjectID(), docName,
					"v1".getBytes(StandardCharsets.UTF_8));
			DocumentDB documentDB = new DocumentDB();
			ProjectMgrDB mgr = new ProjectMgrDB();
			// The first user checks the document out, so the checkin by another user must be
			// refused.
			documentDB.checkOut(ctx, pair.getDocID(), userID);
			// another user cannot check in over this user's checkout
			String otherID = ProjectJobsTest.createProjectManager(ctx);
			// The rejected file is stored before checkinDoc is called, so the refusal comes from
			// the checkout check and not from a missing upload.
			assertThrows(NotCheckedOutByUserException.class, () -> mgr.checkinDoc(ctx, new Operator(otherID),
					upload(ctx, docName, "other"), pair.getDocID(), "other", false, false, null, null));

			// checkinDoc returns the id of the new version, which is loaded below.
			String v2 = mgr.checkinDoc(ctx, new Operator(userID), upload(ctx, docName, "v2"), pair.getDocID(), "second",
					false, false, null, null);
			DocVersion version = new DocVersion();
			assertTrue(new DocVersionDB().load(ctx, v2, version));
			// A checkin after the first version gives counter 2.
			assertEquals(2, version.getVersionCounter());
			Document doc = new Document();
			documentDB.load(ctx, pair.getDocID(), doc);
			// Checking in ends the checkout, so the document is no longer locked.
			assertFalse(doc.isDocLocked());

			// a sub version saved during a checkout is dropped when the checkout is undone
			documentDB.checkOut(ctx, pair.getDocID(), userID);
			// The sub version is saved against the current version, v2, and the user.
			mgr.saveSubVersion(ctx, userID, pair.getDocID(), upload(ctx, docName, "draft"), "draft");
			DocSubVersionStorageDB subDB = new DocSubVersionStorageDB();
			// Before the undo, the sub version's stored perspective is found for v2 and the user.
			assertTrue(subDB.isDocSubVersionPerspectiveBlobExist(ctx, v2, "00001_0000000002", userID, false));
			// Undoing the checkout removes the sub version, as the following check shows.
			documentDB.undoCheckout(ctx, pair.getDocID());
			assertFalse(subDB.isDocSubVersionPerspectiveBlobExist(ctx, v2, "00001_0000000002", userID, false));

			// a document that is not checked out is checked in with automatic checkout
			String v3 = mgr.checkinDoc(ctx, new Operator(userID), upload(ctx, docName, "v3"), pair.getDocID(), "third",
					true, false, null, null);
			assertTrue(new DocVersionDB().load(ctx, v3, version));
			// The undone checkout added no version, so this checkin makes counter 3.
			assertEquals(3, version.getVersionCounter());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void deleteAndPurgeDocumentWithThreads() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = createProject(ctx, userID, folder);
			DocVersionPair pair = addDocument(ctx, userID, projectID, folder.getObjectID(),
					"del_" + System.nanoTime() + ".txt", "delete".getBytes(StandardCharsets.UTF_8));
			// The thread is stored with one message whose text is the same as its title.
			String threadID = addThread(ctx, pair.getDocID(), userID, "too dark");
			DocThreadDB threadDB = new DocThreadDB();

			DocThreadMessageMgrDB messageMgr = new DocThreadMessageMgrDB();
			Vector<DocThreadMessageView> messages = new Vector<>();
			// The thread's first message is the one stored with it, with the user as author.
			assertTrue(messageMgr.loadDocThreadMessagesView(ctx, pair.getDocID(), threadID, messages));
			assertEquals("too dark", messages.get(0).getMessage().getMessage());
			assertEquals(userID, messages.get(0).getAuthor().getObjectID());

			// Removing the document from its only project is expected to soft-delete the thread,
			// not remove it.
			new ProjectMgrDB().removeDocFromProject(ctx, projectID, pair.getDocID());
			DocThread deleted = new DocThread();
			assertTrue(threadDB.load(ctx, threadID, deleted));
			assertTrue(deleted.isDeleted());
			messageMgr.loadDocThreadMessagesView(ctx, pair.getDocID(), threadID, messages);
			assertTrue(messages.get(0).getMessage().isDeleted());
			// deleted just now, so a cleanup of what is a day old leaves its versions
			assertFalse(new DocumentMgrDB().getDocVersionIDsOfDocumentsThatCleanupRemoves(ctx, 1, null).containsKey(pair.getDocID()));

			// A cleanup of age 0 takes every deleted document, so the document, its version, the
			// thread and its messages are gone after it.
			DocumentMgrDB.cleanup(ctx, 0, new AtomicBoolean(true));
			// load returns false when no record is found, which is how each removal is checked.
			assertFalse(new DocumentDB().load(ctx, pair.getDocID(), new Document()));
			assertFalse(new DocVersionDB().load(ctx, pair.getVersionID(), new DocVersion()));
			assertFalse(threadDB.load(ctx, threadID, new DocThread()));
			assertFalse(messageMgr.loadDocThreadMessagesView(ctx, pair.getDocID(), threadID, messages));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void purgeOfADeletedThreadRemovesOnlyItsMessages() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = createProject(ctx, userID, folder);
			String docID = addDocument(ctx, userID, projectID, folder.getObjectID(),
					"thr_" + System.nanoTime() + ".txt", "threads".getBytes(StandardCharsets.UTF_8)).getDocID();
			String goneID = addThread(ctx, docID, userID, "gone");
			String keptID = addThread(ctx, docID, userID, "kept");
			DocThreadDB threadDB = new DocThreadDB();
			// Only one of the two threads on the document is deleted before the cleanup.
			threadDB.markAsDeleted(ctx, goneID);
			// the cut-off of a cleanup of age 0 is now, to the millisecond
			Thread.sleep(2);
			DocThreadMgrDB.cleanup(ctx, 0, new AtomicBoolean(true));
			DocThreadMessageMgrDB messageMgr = new DocThreadMessageMgrDB();
			Vector<DocThreadMessageView> messages = new Vector<>();
			// The deleted thread and its messages are purged, while the other thread on the same
			// document keeps its message.
			assertFalse(threadDB.load(ctx, goneID, new DocThread()));
			assertFalse(messageMgr.loadDocThreadMessagesView(ctx, docID, goneID, messages));
			assertTrue(threadDB.load(ctx, keptID, new DocThread()));
			assertTrue(messageMgr.loadDocThreadMessagesView(ctx, docID, keptID, messages));
			assertEquals("kept", messages.get(0).getMessage().getMessage());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** A thread of the document with one message, through DocThreadDB.insert. */
	private static String addThread(AppContext ctx, String docID, String userID, String text) throws Exception
	{
		// The message is added to the thread's message list, so the single DocThreadDB.insert
		// stores both.
		DocThread thread = new DocThread();
		thread.setDocID(docID);
		thread.setAuthorID(userID);
		thread.setTitle(text);
		DocThreadMessage message = new DocThreadMessage();
		message.setDocID(docID);
		message.setAuthorID(userID);
		message.setMessage(text);
		thread.getMessageList().add(message);
		String threadID = ctx.getIdGenerator().getDocThreadID(ctx.getSiteID());
		new DocThreadDB().insert(ctx, threadID, thread);
		return threadID;
	}

	@Test
	void viewRightsOfTheMembersOnAProjectDocument() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			int site = ctx.getSiteID();
			String managerID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = createProject(ctx, managerID, folder);
			DocVersionPair pair = addDocument(ctx, managerID, projectID, folder.getObjectID(),
					"perm_" + System.nanoTime() + ".txt", "perm".getBytes(StandardCharsets.UTF_8));
			ProjectDoc projectDoc = new ProjectDoc();
			// The ProjectDoc record links the project and the document, and its object id is the
			// key of the permission queries below.
			assertTrue(new ProjectDocDB().load(ctx, projectID, pair.getDocID(), projectDoc));

			String groupID = ctx.getIdGenerator().getNextGroupID(site);
			Group group = new Group();
			group.setName("Viewers " + System.nanoTime());
			new GroupDB().insert(ctx, groupID, group);
			ProjectGroupMember groupMember = new ProjectGroupMember();
			groupMember.setProjectID(projectID);
			groupMember.setGroupMemberID(groupID);
			String groupMemberID = ctx.getIdGenerator().getNextProjectGroupMemberID(site);
			// The group becomes a project member, and the member id ties the group's permission to
			// that membership.
			new ProjectGroupMemberDB().insert(ctx, groupMemberID, groupMember);
			// This Permission has only the view right set, and it is shared by the group's and the
			// user's project permissions.
			Permission view = new Permission();
			view.setView(true);
			ProjectGroupPermission groupView = new ProjectGroupPermission();
			groupView.setProjectID(projectID);
			groupView.setGroupID(groupID);
			groupView.setMemberID(groupMemberID);
			groupView.setPerm(view);
			// The group's view right is given on the project as a whole, with no folder permission
			// for the group.
			new ProjectGroupPermissionDB().insert(ctx, ctx.getIdGenerator().getNextProjectGroupPermissionID(site), groupView);

			// the user may view the project but not the folder
			String userID = ProjectJobsTest.createProjectManager(ctx);
			ProjectUserMember userMember = new ProjectUserMember();
			userMember.setProjectID(projectID);
			userMember.setUserMemberID(userID);
			String userMemberID = ctx.getIdGenerator().getNextProjectUserMemberID(site);
			// The user member id links the project permission and the folder permission below.
			new ProjectUserMemberDB().insert(ctx, userMemberID, userMember);
			ProjectUserPermission userView = new ProjectUserPermission();
			userView.setProjectID(projectID);
			userView.setUserID(userID);
			userView.setMemberID(userMemberID);
			userView.setPerm(view);
			new ProjectUserPermissionDB().insert(ctx, ctx.getIdGenerator().getNextProjectUserPermissionID(site), userView);
			FolderUserPermission folderNoView = new FolderUserPermission();
			folderNoView.setProjectID(projectID);
			folderNoView.setFolderID(folder.getObjectID());
			folderNoView.setUserID(userID);
			folderNoView.setMemberID(userMemberID);
			// A new Permission with no right set is given on the folder, so it carries no view
			// right.
			folderNoView.setPerm(new Permission());
			new FolderUserPermissionDB().insert(ctx, ctx.getIdGenerator().getNextFolderUserPermissionID(site), folderNoView);

			ProjectDocDB projectDocDB = new ProjectDocDB();
			Vector<ProjDocGroupVPermView> groups = new Vector<>();
			// The group is listed with the view right it gets from its project permission.
			assertTrue(projectDocDB.loadVPermGroupsByProjDocIds(ctx, Set.of(projectDoc.getObjectID()), groups, false));
			assertEquals(List.of(groupID), groups.stream().map(ProjDocGroupVPermView::getGroup_Id).toList());
			assertTrue(groups.get(0).isView_Permission());
			Vector<ProjDocUserVPermView> users = new Vector<>();
			// The user is listed but has no view right: for this listing the folder permission
			// decides over the project permission.
			assertTrue(projectDocDB.loadVPermUsersByProjDocIds(ctx, Set.of(projectDoc.getObjectID()), users, true));
			assertEquals(List.of(userID), users.stream().map(ProjDocUserVPermView::getUser_Id).toList());
			assertFalse(users.get(0).isView_Permission());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void autoNameNumbersOfDocumentsAndProjects() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String managerID = ProjectJobsTest.createProjectManager(ctx);
			String prefix = "AN" + System.nanoTime() + "_";
			Project project = new Project();
			// The project's name is the prefix followed by 12.
			project.setName(prefix + "12");
			project.setManagerID(managerID);
			project.setCreatorID(managerID);
			Folder folder = new Folder();
			folder.setName("Specs");
			project.getFolderList().add(folder);
			String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			new ProjectDB().insert(ctx, projectID, project);
			// The number after the prefix in existing project names is found: prefix + "12" gives
			// 12.
			assertEquals(12, new ProjectDB().getProjectAutoNameNumber(ctx, prefix));

			String folderID = folder.getObjectID();
			// Two documents numbered after the same prefix, with four digits and different
			// extensions, .pdf and .txt.
			addDocument(ctx, managerID, projectID, folderID, prefix + "0007.pdf", "seven".getBytes(StandardCharsets.UTF_8));
			addDocument(ctx, managerID, projectID, folderID, prefix + "0009.txt", "nine".getBytes(StandardCharsets.UTF_8));
			// The pattern ends in [ID4].pdf and the extension .pdf is passed, so only prefix +
			// "0007.pdf" counts: 0007 gives 7, while 0009 belongs to a .txt name and is left out.
			assertEquals(7, new DocumentDB().getDocumentAutoNameNumber(ctx, prefix + "[ID4].pdf", projectID, ".pdf"));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void viewFileOfVersionFoundThroughFileAPI() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = createProject(ctx, userID, folder);
			DocVersionPair pair = addDocument(ctx, userID, projectID, folder.getObjectID(),
					"view_" + System.nanoTime() + ".txt", "view".getBytes(StandardCharsets.UTF_8));
			byte[] thumb = ("thumb " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
			// Writing thumb.jpg into the version's view files is the only step that creates a view
			// file for this version.
			try (OutputStream out = ctx.fileAPI().views(pair.getVersionID()).getViewFile("thumb.jpg").openOutputStream())
			{
				out.write(thumb);
			}

			// the stored location leads a later lookup to the same view file
			assertTrue(new ViewLocationDB().loadViewFilesLocation(ctx, pair.getVersionID()).isPresent());
			// getThumbnailFile returns an Optional; orElseThrow fails the test if the thumbnail
			// written above is not found.
			try (InputStream in = ctx.fileAPI().views(pair.getVersionID()).getThumbnailFile().orElseThrow().openInputStream())
			{
				assertArrayEquals(thumb, in.readAllBytes());
			}
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void uploadedDocumentPushedThroughToTheFolderDestination() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// A fresh temporary directory stands as the push destination, so the pushed file can
			// be read straight from disk.
			Path destination = Files.createTempDirectory("pushthrough");
			PushThroughconfig config = new PushThroughconfig();
			config.setName("PT_" + System.nanoTime());
			config.setDestinationUNC(destination.toString());
			// The name pattern uses the version number and the document name; for version 1 of
			// push_N.txt it gives v1_push_N.txt.
			config.setRenameTo("v[documentversionnumber]_[documentname]");
			config.setActive(true);
			config.setStatus((short) 1); // an earlier push failed
			String configID = ctx.getIdGenerator().getNextPushThroughFolderID(ctx.getSiteID());
			PushThroughconfigDB configDB = new PushThroughconfigDB();
			configDB.insert(ctx, configID, config);

			String userID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			// The folder is tied to the push configuration by its id before the project and folder
			// are inserted.
			folder.setLanConfig(configID);
			String projectID = createProject(ctx, userID, folder);
			String docName = "push_" + System.nanoTime() + ".txt";
			DocVersionPair pair = addDocument(ctx, userID, projectID, folder.getObjectID(), docName,
					"pushed".getBytes(StandardCharsets.UTF_8));
			// The push returns 0 when the file reaches the destination.
			assertEquals(0, TemplateDB.pushDocumentToDestination(ctx, projectID, folder.getObjectID(), pair.getDocID(), pair.getVersionID()));

			// The file is named by the rename pattern, and its content is the document's bytes.
			assertEquals("pushed", Files.readString(destination.resolve("v1_" + docName)));
			PushThroughconfig stored = new PushThroughconfig();
			assertTrue(configDB.load(ctx, configID, stored));
			// A successful push sets the configuration's status back to 0 from the 1 it was given
			// above.
			assertEquals(0, stored.getStatus());
			ProjectDoc link = new ProjectDoc();
			assertTrue(new ProjectDocDB().loadByProjectIdAndVersionId(ctx, projectID, pair.getVersionID(), link, false));
			// The link between project and version records the push with status 1.
			assertEquals(1, link.getPushThroughStatus());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void contentHashOfVersionFoundThroughItsProject() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = createProject(ctx, userID, folder);
			DocVersionPair pair = addDocument(ctx, userID, projectID, folder.getObjectID(),
					"hash_" + System.nanoTime() + ".txt", "hashed".getBytes(StandardCharsets.UTF_8));
			DocVersionContentHash hash = new DocVersionContentHash();
			hash.setDocVersionId(pair.getVersionID());
			// The hash value and the content type are the keys of the lookup below, so the same 42
			// and "TEXT" are used there.
			hash.setHashCode(42);
			hash.setContentType("TEXT");
			hash.setCreated(new Timestamp(System.currentTimeMillis()));
			DocVersionContentHashDB hashDB = new DocVersionContentHashDB();
			// insertBatch stores the single hash and gives it the object id used by markAsDeleted
			// below.
			hashDB.insertBatch(ctx, List.of(hash));

			// The hash is found by its value and content type, limited to the given projects, and
			// leads back to the version.
			Vector<DocVersionContentHash> found = hashDB.findByTypeHashCodeProjIds(ctx, 42, "TEXT", List.of(projectID));
			assertEquals(List.of(pair.getVersionID()), found.stream().map(DocVersionContentHash::getDocVersionId).toList());
			// Looked up by the document's id, the one stored hash is returned.
			assertEquals(1, hashDB.loadContentHashByDocId(ctx, pair.getDocID(), true).size());
			hashDB.markAsDeleted(ctx, hash.getObjectID());
			// Once the hash is marked deleted, lookup by version id returns nothing.
			assertTrue(hashDB.loadContentHashByDocVerId(ctx, pair.getVersionID()).isEmpty());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	private static DocumentUploadWrapper upload(AppContext ctx, String docName, String text) throws Exception
	{
		// The new file is stored as type Other under the document's name and wrapped for
		// checkinDoc and saveSubVersion, which take an upload wrapper rather than a file.
		RemoteFile file = ctx.fileAPI().saveDocumentVersionFile(DocTypeDB.DocTypeIDValues.Other,
				new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), docName);
		return new DocumentUploadWrapper(new BackendDocArchive(file, docName, docName));
	}

	@Test
	void uploadFindsItsDocumentTypeAndPlugIn() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			// The type is derived from the file name: a .ard name gives the Design type.
			String design = DocTypeIdUtils.getDocTypeId(ctx, "box.ard");
			assertEquals(DocTypeDB.DocTypeIDValues.Design, design);
			// The plug-in registered for the Design type is an ARDPlugin.
			assertInstanceOf(ARDPlugin.class, DocTypeListDB.getDocTypePlugin(design));
			// A .chp name falls back to the Other type.
			assertEquals(DocTypeDB.DocTypeIDValues.Other, DocTypeIdUtils.getDocTypeId(ctx, "label.chp"));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** A new project with one folder, through ProjectDB.insert; the folder gets its id. */
	public static String createProject(AppContext ctx, String managerID, Folder folder) throws Exception
	{
		Project project = new Project();
		project.setName("DOCPRJ_" + System.nanoTime());
		project.setManagerID(managerID);
		project.setCreatorID(managerID);
		// Each project gets a folder named Specs; the folder joins the project's folder list
		// before the insert, so ProjectDB.insert stores it with the project.
		folder.setName("Specs");
		project.getFolderList().add(folder);
		String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
		// The project id comes from the site's id generator before the insert and is returned for
		// the callers' later lookups.
		new ProjectDB().insert(ctx, projectID, project);
		return projectID;
	}

	/** Stores the bytes through the file store and adds them as a new document of the folder. */
	public static DocVersionPair addDocument(AppContext ctx, String userID, String projectID, String folderID,
			String docName, byte[] content) throws Exception
	{
		// Every document added this way is of type Other, whatever its extension, and its name
		// serves as both names of the archive.
		RemoteFile file = ctx.fileAPI().saveDocumentVersionFile(DocTypeDB.DocTypeIDValues.Other,
				new ByteArrayInputStream(content), docName);
		BackendDocArchive archive = new BackendDocArchive(file, docName, docName);
		return new ProjectMgrDB().addDocToProject(ctx, new Operator(userID), projectID, folderID,
				archive, DocTypeDB.DocTypeIDValues.Other, null, null, null);
	}
}
