package com.dorviza.webcenter.src.root;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import com.dorviza.webcenter.doctypes.GraphicsPlugin;
import com.dorviza.webcenter.document.BackendDocArchive;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.perspectivestatus.PerspectiveStatus;
import com.dorviza.webcenter.src.perspectivestatus.PerspectiveStatusMgrDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * Perspectives (view files) of a document version through the context built by the start: a
 * generated file is stored through the file store (FileAPI.savePerspectiveFile) and recorded for
 * the version (ProjectMgrDB.addPerspective), read back by version and name (PerspectiveDB,
 * PerspectiveMgrDB, FileAPI.getPerspectiveFile) and replaced (ProjectMgrDB.updatePerspective);
 * the generation status is kept per version and perspective (PerspectiveStatusMgrDB). Perspective
 * types are stored, found by name and deleted (PerspectiveTypeDB). A graphics thumbnail perspective is
 * served from the cached thumbnail view file of its own size (GraphicsPlugin).
 */
class PerspectiveJobsTest
{
	@Test
	void savePerspectiveFileForVersionAndReadItBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ProjectJobsTest.createProjectManager(ctx);
			String versionID = addDocumentVersion(ctx, userID);
			ProjectMgrDB mgr = new ProjectMgrDB();

			byte[] preview = ("preview " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
			mgr.addPerspective(ctx, "PREVIEW", versionID, savePerspective(ctx, preview));

			Perspective perspective = new Perspective();
			assertTrue(new PerspectiveDB().findByVersionIdAndName(ctx, versionID, "preview", perspective));
			assertEquals(versionID, perspective.getVersionID());
			try (InputStream in = ctx.fileAPI().getPerspectiveFile(perspective).openInputStream())
			{
				assertArrayEquals(preview, in.readAllBytes());
			}
			List<Perspective> list = new ArrayList<>();
			new PerspectiveMgrDB().getDocPerspectivesByDocVersionID(ctx, versionID, false, list);
			assertEquals(1, list.size());
			assertEquals("PREVIEW", list.get(0).getName());

			// a new file replaces the one of the same perspective
			byte[] newer = ("newer " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
			mgr.updatePerspective(ctx, "PREVIEW", versionID, savePerspective(ctx, newer));
			Perspective updated = new Perspective();
			assertTrue(new PerspectiveDB().findByVersionIdAndName(ctx, versionID, "PREVIEW", updated));
			assertEquals(perspective.getObjectID(), updated.getObjectID());
			try (InputStream in = ctx.fileAPI().getPerspectiveFile(updated).openInputStream())
			{
				assertArrayEquals(newer, in.readAllBytes());
			}

			// generation status of the perspective: started, then finished
			PerspectiveStatusMgrDB statusMgr = new PerspectiveStatusMgrDB();
			PerspectiveStatus status = new PerspectiveStatus("PREVIEW", versionID, userID,
					PerspectiveStatusMgrDB.StatusTypes.started, "", new Timestamp(System.currentTimeMillis()));
			status.setCloudData("job-" + versionID);
			statusMgr.saveStatus(ctx, status);
			assertTrue(statusMgr.getStatus(ctx, versionID, "PREVIEW").isStarted());
			assertTrue(statusMgr.getPendingStatuses(ctx, 60_000L).stream()
					.anyMatch(s -> versionID.equals(s.getDocVersionId())));
			PerspectiveStatus running = statusMgr.getStatus(ctx, versionID, "PREVIEW");
			running.setStatusId(PerspectiveStatusMgrDB.StatusTypes.success);
			running.setFinishedDate(new Timestamp(System.currentTimeMillis()));
			statusMgr.saveStatus(ctx, running);
			PerspectiveStatus finished = statusMgr.getStatus(ctx, versionID, "PREVIEW");
			assertEquals(status.getObjectID(), finished.getObjectID());
			assertEquals(PerspectiveStatusMgrDB.StatusTypes.success, finished.getStatusId());
			assertFalse(finished.isStarted());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void mediumThumbnailIsNotServedFromACachedSmallerOne() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String userID = ProjectJobsTest.createProjectManager(ctx);
			DocVersion version = new DocVersion();
			new DocVersionDB().load(ctx, addDocumentVersion(ctx, userID), version);
			try (OutputStream out = ctx.fileAPI().views(version).getViewFile("art_50.JPG").openOutputStream())
			{
				out.write("small".getBytes(StandardCharsets.UTF_8));
			}

			// the cached 50-pixel thumbnail serves its own size, not the 200-pixel one, which has
			// no cached file and no ".0" view to be made from
			GraphicsPlugin plugin = new GraphicsPlugin();
			TempFile small = plugin.generatePerspective(ctx, "THUMBNAIL_50", version, null, null, null, null, null);
			assertEquals("art_50.JPG", small.getFileName());
			small.delete();
			assertNull(plugin.generatePerspective(ctx, "THUMBNAIL_200", version, null, null, null, null, null));
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void definePerspectiveTypeFindItByNameAndDeleteIt() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			PerspectiveTypeDB db = new PerspectiveTypeDB();
			String name = "Proof_" + System.nanoTime();
			PerspectiveType type = new PerspectiveType();
			type.setName(name);
			type.setDescription("Soft proof");
			String id = ctx.getIdGenerator().getNextPerspectiveTypeIndex(ctx.getSiteID());
			db.insert(ctx, id, type);
			assertEquals(id, PerspectiveTypeDB.getPerspectiveTypeIDByName(ctx, name.toUpperCase()));

			PerspectiveType loaded = new PerspectiveType();
			assertTrue(db.load(ctx, id, loaded));
			loaded.setDescription("Soft proof, coated");
			db.update(ctx, loaded);
			PerspectiveType updated = new PerspectiveType();
			db.load(ctx, id, updated);
			assertEquals("Soft proof, coated", updated.getDescription());

			// the soft delete renames the type, so its name no longer finds it
			db.markAsDeletedForce(ctx, id);
			assertEquals("", PerspectiveTypeDB.getPerspectiveTypeIDByName(ctx, name));
			PerspectiveType deleted = new PerspectiveType();
			db.load(ctx, id, deleted);
			assertTrue(deleted.isDeleted());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/** Stores the bytes as a generated perspective file does (PerspectiveFileGenerator). */
	private static RemoteFile savePerspective(AppContext ctx, byte[] content) throws Exception
	{
		TempFile temp = ctx.fileAPI().createTempPerspective("gen_", ".png");
		temp.copyFrom(new ByteArrayInputStream(content));
		try
		{
			return ctx.fileAPI().savePerspectiveFile(temp, "persp_", temp.getExtensionWithDot());
		}
		finally
		{
			temp.delete();
		}
	}

	/** A project with one folder and a document in it; returns the id of the document's version. */
	private static String addDocumentVersion(AppContext ctx, String userID) throws Exception
	{
		Project project = new Project();
		project.setName("PERSPPRJ_" + System.nanoTime());
		project.setManagerID(userID);
		project.setCreatorID(userID);
		Folder folder = new Folder();
		folder.setName("Art");
		project.getFolderList().add(folder);
		String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
		new ProjectDB().insert(ctx, projectID, project);
		String docName = "art_" + System.nanoTime() + ".txt";
		RemoteFile file = ctx.fileAPI().saveDocumentVersionFile(DocTypeDB.DocTypeIDValues.Other,
				new ByteArrayInputStream("art".getBytes(StandardCharsets.UTF_8)), docName);
		return new ProjectMgrDB().addDocToProject(ctx, new Operator(userID), projectID, folder.getObjectID(),
				new BackendDocArchive(file, docName, docName), DocTypeDB.DocTypeIDValues.Other, null, null, null)
				.getVersionID();
	}
}
