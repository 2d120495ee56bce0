package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import com.dorviza.webcenter.document.BackendDocArchive;
import com.dorviza.webcenter.exceptions.CheckoutException;
import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.view.DocVersionCheckoutView;
import com.dorviza.webcenter.src.root.view.DocVersionView;
import com.dorviza.webcenter.src.root.view.ProjectDocFolderView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * Documents through the context built by the start: a file is stored through the file store,
 * added to a project folder as a new document with its first version (ProjectMgrDB.addDocToProject),
 * and the version and the stored bytes are read back, as is the project's document list; the
 * document is then linked into a second project (ProjectMgrDB.linkDocToProject; the version lists
 * both projects, ProjectDocMgrDB.loadProjectDocVersionsAccordingToRevisions) and checked out
 * (DocumentDB.checkOut, listed by DocumentMgrDB).
 */
public class ProjectDocumentJobsTest
{
	@Test
	void addDocumentVersionWithFileAndReadItBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String managerID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			String projectID = createProject(ctx, managerID, folder);
			String folderID = folder.getObjectID();

			byte[] content = ("spec " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
			String docName = "spec_" + System.nanoTime() + ".txt";
			DocVersionPair pair = addDocument(ctx, managerID, projectID, folderID, docName, content);

			DocVersion version = new DocVersion();
			assertTrue(new DocVersionDB().load(ctx, pair.getVersionID(), version));
			assertEquals(pair.getDocID(), version.getDocumentID());
			assertEquals(1, version.getVersionCounter());
			assertEquals((double) content.length, version.getFileSize());
			try (InputStream in = ctx.fileAPI().getDocVersionFile(version).openInputStream())
			{
				assertArrayEquals(content, in.readAllBytes());
			}

			Vector<ProjectDocFolderView> list = new Vector<>();
			assertTrue(new ProjectDB().loadDocuments(ctx, projectID, list, null));
			assertEquals(1, list.size());
			assertEquals(folderID, list.get(0).getFolder().getObjectID());
			assertEquals(1, list.get(0).getDocVersionCheckoutList().size());
			assertEquals(docName, list.get(0).getDocVersionCheckoutList().get(0).getDoc().getName());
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
			DocVersionPair linked = mgr.linkDocToProject(ctx, secondID, otherFolder.getObjectID(), pair.getDocID(), pair.getVersionID());
			assertEquals(pair.getVersionID(), linked.getVersionID());

			Vector<String> projectIDs = new Vector<>();
			mgr.loadIDsOfProjectsUsingDocument(ctx, pair.getDocID(), projectIDs);
			assertEquals(Set.of(firstID, secondID), new HashSet<>(projectIDs));
			Vector<DocVersionView> versions = new Vector<>();
			new ProjectDocMgrDB().loadProjectDocVersionsAccordingToRevisions(ctx, new Vector<>(Set.of(pair.getVersionID())),
					versions, true, false, null);
			assertEquals(1, versions.size());
			assertEquals(Set.of(firstID, secondID),
					versions.get(0).getProjectList().stream().map(Project::getObjectID).collect(Collectors.toSet()));
			Vector<ProjectDocFolderView> list = new Vector<>();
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
			documentDB.checkOut(ctx, pair.getDocID(), userID);

			Vector<DocVersionCheckoutView> checkouts = new Vector<>();
			new DocumentMgrDB().getMyCheckoutsDocList(ctx, userID, checkouts);
			assertEquals(1, checkouts.size());
			assertEquals(pair.getVersionID(), checkouts.get(0).getDocVersion().getObjectID());
			assertEquals(projectID, checkouts.get(0).getProjectList().get(0).getObjectID());
			// a checked out document cannot be checked out again
			assertThrows(CheckoutException.class, () -> documentDB.checkOut(ctx, pair.getDocID(), userID));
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
		folder.setName("Specs");
		project.getFolderList().add(folder);
		String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
		new ProjectDB().insert(ctx, projectID, project);
		return projectID;
	}

	/** Stores the bytes through the file store and adds them as a new document of the folder. */
	public static DocVersionPair addDocument(AppContext ctx, String userID, String projectID, String folderID,
			String docName, byte[] content) throws Exception
	{
		RemoteFile file = ctx.fileAPI().saveDocumentVersionFile(DocTypeDB.DocTypeIDValues.Other,
				new ByteArrayInputStream(content), docName);
		BackendDocArchive archive = new BackendDocArchive(file, docName, docName);
		return new ProjectMgrDB().addDocToProject(ctx, new Operator(userID), projectID, folderID,
				archive, DocTypeDB.DocTypeIDValues.Other, null, null, null);
	}
}
