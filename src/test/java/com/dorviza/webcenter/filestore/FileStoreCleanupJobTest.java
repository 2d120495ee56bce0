/*
 * Builds a project with one document version through the helpers in ProjectJobsTest and
 * ProjectDocumentJobsTest. It then saves a second file through saveDocumentVersionFile and
 * attaches it to nothing. After FileAPI.cleanup, the orphan's File_Pointer row and its file on
 * disk must both be gone. The document version's pointer must remain, and its content must still
 * read back byte for byte.
 */
package com.dorviza.webcenter.filestore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.root.DocTypeDB;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.DocVersionPair;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.ProjectDocumentJobsTest;
import com.dorviza.webcenter.src.root.ProjectJobsTest;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

/**
 * The file store cleanup (FileAPI.cleanup): a file pointer that no referencing column names is
 * removed together with its stored file, while the file of a document version stays.
 */
class FileStoreCleanupJobTest
{
	@Test
	void cleanupRemovesUnreferencedFileAndKeepsDocumentVersionFile() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String managerID = ProjectJobsTest.createProjectManager(ctx);
			Folder folder = new Folder();
			// The folder is filled in by createProject, and its object ID is used when the
			// document is added.
			String projectID = ProjectDocumentJobsTest.createProject(ctx, managerID, folder);
			// The nanoTime makes the kept content unique, so the final byte comparison cannot
			// match stale data.
			byte[] kept = ("kept " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
			DocVersionPair pair = ProjectDocumentJobsTest.addDocument(ctx, managerID, projectID,
					folder.getObjectID(), "kept_" + System.nanoTime() + ".txt", kept);
			DocVersion version = new DocVersion();
			assertTrue(new DocVersionDB().load(ctx, pair.getVersionID(), version));
			RemoteFile keptFile = ctx.fileAPI().getDocVersionFile(version);

			// The file is stored and given a pointer, but no row refers to it, which makes it the
			// orphan.
			RemoteFile orphan = ctx.fileAPI().saveDocumentVersionFile(DocTypeDB.DocTypeIDValues.Other,
					new ByteArrayInputStream("orphan".getBytes(StandardCharsets.UTF_8)),
					"orphan_" + System.nanoTime() + ".txt");
			// The path is taken from the file's URI so its presence on disk can be checked
			// directly.
			Path orphanPath = Paths.get(orphan.getURI());
			assertTrue(Files.exists(orphanPath));

			ctx.fileAPI().cleanup(new AtomicBoolean(true));

			assertFalse(pointerExists(ctx, orphan.getRemoteID()));
			assertFalse(Files.exists(orphanPath));
			assertTrue(pointerExists(ctx, keptFile.getRemoteID()));
			// The version file is fetched again after cleanup rather than reusing keptFile, so the
			// read goes through the current pointer.
			try (InputStream in = ctx.fileAPI().getDocVersionFile(version).openInputStream())
			{
				assertArrayEquals(kept, in.readAllBytes());
			}
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * Counts pointer rows with the ID. COUNT(*) always returns one row, hence the asserted next(),
	 * and a count of 1 means the pointer exists.
	 */
	private static boolean pointerExists(AppContext ctx, String id) throws Exception
	{
		try (PreparedStatement ps = ctx.getConnection().prepareStatement(
				"SELECT COUNT(*) FROM File_Pointer WHERE ID = ?"))
		{
			ps.setString(1, id);
			try (ResultSet rs = ps.executeQuery())
			{
				assertTrue(rs.next());
				return rs.getInt(1) == 1;
			}
		}
	}
}
