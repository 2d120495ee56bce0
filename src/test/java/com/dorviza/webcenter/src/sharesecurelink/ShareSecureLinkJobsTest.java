/*
 * Sets up a user holding a role and a project with a folder and one stored text document. It saves
 * two secure links for that document version, one expiring in a day and one that expired a minute
 * ago. It then checks what getSharedLink returns for each and what cleanup leaves in the tables.
 * The Deleted flags are read with plain SQL, because getSharedLink hands out no expired link.
 * Names carry a nanoTime suffix and IDs are freshly generated, so runs on a shared test database
 * do not clash.
 */
package com.dorviza.webcenter.src.sharesecurelink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import com.dorviza.webcenter.document.BackendDocArchive;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.sharelink.ShareSecureLink;
import com.dorviza.webcenter.sharelink.ShareSecureLinkDocument;
import com.dorviza.webcenter.src.root.DocTypeDB;
import com.dorviza.webcenter.src.root.DocVersionPair;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.root.ProjectMgrDB;
import com.dorviza.webcenter.src.root.RoleDefinition;
import com.dorviza.webcenter.src.root.RoleDefinitionDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.UserRole;
import com.dorviza.webcenter.src.root.UserRoleDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import org.junit.jupiter.api.Test;

/**
 * A document version of a project is shared by a secure link (ShareSecureLinkMgrDB.saveShareLink,
 * which stores the link's documents through ShareSecureLinkDocumentsMgrDB); the link and its
 * documents are loaded back (getSharedLink); a link past its expiration is no longer found and the
 * cleanup job (ShareSecureLinkMgrDB.cleanup) marks it and its documents deleted.
 */
class ShareSecureLinkJobsTest
{
	/**
	 * A fixed ID rather than a generated one, so every run uses the same role row, which is
	 * created only when missing.
	 */
	private static final String PM_ROLE_ID = "00001_0000000002";

	@Test
	void shareDocumentVersionByLinkAndLoadItBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			int site = ctx.getSiteID();
			String suffix = Long.toString(System.nanoTime());
			String userId = ctx.getIdGenerator().getNextUserID(site);
			User user = new User();
			user.setName("SHARER_" + suffix);
			user.setLastName("Sharer");
			new UserDB().insert(ctx, userId, user);
			// only a project manager (role 00001_0000000002) may manage a project
			RoleDefinitionDB roleDB = new RoleDefinitionDB();
			// load returns false when no role has this ID; the role is then inserted once, and
			// later runs reuse it.
			if (!roleDB.load(ctx, PM_ROLE_ID, new RoleDefinition()))
			{
				RoleDefinition pm = new RoleDefinition();
				pm.setName("Project Manager");
				roleDB.insert(ctx, PM_ROLE_ID, pm);
			}
			UserRole role = new UserRole();
			role.setUserID(userId);
			role.setRoleDefinitionID(PM_ROLE_ID);
			new UserRoleDB().insert(ctx, ctx.getIdGenerator().getNextUserRoleID(site), role);

			Project project = new Project();
			project.setName("SHAREPRJ_" + suffix);
			project.setManagerID(userId);
			project.setCreatorID(userId);
			Folder folder = new Folder();
			folder.setName("Out");
			project.getFolderList().add(folder);
			String projectId = ctx.getIdGenerator().getNextProjectID(site);
			new ProjectDB().insert(ctx, projectId, project);
			String docName = "shared_" + suffix + ".txt";
			// The bytes go to the file store first. addDocToProject then records the stored file
			// as a document version in the project folder and returns its document and version
			// IDs.
			RemoteFile file = ctx.fileAPI().saveDocumentVersionFile(DocTypeDB.DocTypeIDValues.Other,
					new ByteArrayInputStream("shared".getBytes(StandardCharsets.UTF_8)), docName);
			DocVersionPair pair = new ProjectMgrDB().addDocToProject(ctx, new Operator(userId), projectId,
					folder.getObjectID(), new BackendDocArchive(file, docName, docName),
					DocTypeDB.DocTypeIDValues.Other, null, null, null);

			ShareSecureLinkMgrDB mgr = new ShareSecureLinkMgrDB();
			// The document's URL is read back with the share ID appended, checked below as url +
			// "&n=" + shareId.
			String url = "download?version=" + pair.getVersionID();
			// 86,400,000 ms is one day, so this link is still valid when loaded; saveShareLink
			// returns the new share ID.
			String shareId = mgr.saveShareLink(ctx, newLink(userId, System.currentTimeMillis() + 86_400_000L, pair.getVersionID(), url));

			ShareSecureLink loaded = mgr.getSharedLink(ctx, shareId, true);
			assertEquals(shareId, loaded.getShareId());
			assertEquals(userId, loaded.getCreatedBy());
			assertEquals("guest@example.com", loaded.getEmail());
			assertEquals("123456", loaded.getVerificationCode());
			List<ShareSecureLinkDocument> docs = loaded.getShareSecureLinkDocuments();
			assertEquals(1, docs.size());
			assertEquals(pair.getVersionID(), docs.get(0).getDocVersionId());
			assertEquals(url + "&n=" + shareId, docs.get(0).getDownloadURL());
			// Project IDs were never set on the link's document, so the loaded value is filled
			// from the project holding the version. isPerspectiveFileInUse then reports the
			// version as referenced by a share.
			assertEquals(List.of(projectId), docs.get(0).getProjectIds());
			assertTrue(new ShareSecureLinkDocumentsMgrDB().isPerspectiveFileInUse(ctx, pair.getVersionID()));

			// a link past its expiration is not handed out
			String expiredId = mgr.saveShareLink(ctx, newLink(userId, System.currentTimeMillis() - 60_000L, pair.getVersionID(), url));
			// An expired link comes back as an object with a null share ID, not as null, so
			// getShareId can be called on it.
			assertNull(mgr.getSharedLink(ctx, expiredId, true).getShareId());
			// the cleanup job marks the expired link and its documents deleted, and keeps the live one
			ShareSecureLinkMgrDB.cleanup(ctx);
			// The link row and its document rows keyed by Share_Id stay in the tables, with
			// Deleted set to 1.
			assertEquals(1, deletedFlag(ctx, "Share_Secure_Link", "ID", expiredId));
			assertEquals(1, deletedFlag(ctx, "Share_Secure_Link_Documents", "Share_Id", expiredId));
			// The live link still loads with its one document after cleanup.
			assertEquals(1, mgr.getSharedLink(ctx, shareId, true).getShareSecureLinkDocuments().size());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	/**
	 * Returns Deleted from the first row whose idColumn equals id, and fails the test if no row
	 * matches. The table and column names are concatenated into the SQL, so callers pass fixed
	 * names; only the ID is a bound parameter.
	 */
	private static int deletedFlag(AppContext ctx, String table, String idColumn, String id) throws Exception
	{
		try (PreparedStatement ps = ctx.getConnection().prepareStatement(
				"SELECT Deleted FROM " + table + " WHERE " + idColumn + " = ?"))
		{
			ps.setString(1, id);
			try (ResultSet rs = ps.executeQuery())
			{
				assertTrue(rs.next());
				return rs.getInt(1);
			}
		}
	}

	/**
	 * Builds an unsaved link with one document for the given version and URL; the two links in the
	 * test differ only in expiration.
	 */
	private static ShareSecureLink newLink(String userId, long expiration, String versionId, String url)
	{
		ShareSecureLink link = new ShareSecureLink();
		link.setCreatedBy(userId);
		link.setEmail("guest@example.com");
		link.setLinkExpiration(expiration);
		link.setVerificationCode("123456");
		ShareSecureLinkDocument doc = new ShareSecureLinkDocument();
		doc.setDocVersionId(versionId);
		doc.setDownloadURL(url);
		link.setShareSecureLinkDocuments(List.of(doc));
		return link;
	}
}
